/*
 * Exercises the baby-files flow reached from the main screen's BABYFILE tab. firstChildsFile opens
 * the children grid, waits for its five entries, taps the first one, and waits for the detail
 * screen to load. From there the tests open the growth diary and the class album. They read rows
 * through row and contents, which skip list headers and footers, and jumpTo picks a date in the
 * date dialog. A screen started for a result gets its answer back only through receiveResult, so
 * jumpTo and the tests hand each result back explicitly.
 */
package com.obvetor.kindergarten.module.classmanage.record;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.obvetor.kindergarten.R;
import com.obvetor.kindergarten.StubbedAppRule;
import com.obvetor.kindergarten.common.support.video.VideoPlayActivity;
import com.obvetor.kindergarten.framework.PictureBrowerAcitivty;
import com.obvetor.kindergarten.module.MainActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.obvetor.kindergarten.StubbedAppRule.logInElsewhere;
import static com.obvetor.kindergarten.StubbedAppRule.mainScreen;
import static com.obvetor.kindergarten.StubbedAppRule.open;
import static com.obvetor.kindergarten.StubbedAppRule.tapTab;
import static com.obvetor.kindergarten.StubbedAppRule.waitUntil;
import static com.obvetor.kindergarten.module.homework.HomeworkActivityTest.tapFooter;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Baby files (BABYFILE tab): the class's children, one child's file, its growth diary and class album. */
@RunWith(RobolectricTestRunner.class)
public class RecordActivityTest {

    @Rule
    public StubbedAppRule app = new StubbedAppRule();

    /**
     * This is the common prefix of every expected picture and video URL in these tests.
     */
    private static final String FILES = "http://static.kidcampus.example/seed/";

    /** The file of the first child of the class (张小明), loaded. */
    private static RecordDetailActivity firstChildsFile() throws Exception {
        RecordActivity children = open(tapTab(mainScreen(), "BABYFILE"));
        GridView grid = (GridView) children.findViewById(R.id.record_gridview);
        // Waits for the adapter to exist and to hold all five children, since the grid is filled
        // after a request.
        waitUntil(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 5);
        grid.performItemClick(null, 0, 0);
        RecordDetailActivity file = open(shadowOf(children).getNextStartedActivity());
        // Waits until the sex field shows the expected value, which is taken as the sign that the
        // file has loaded.
        waitUntil(() -> "男".equals(text(file, R.id.sex)));
        return file;
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /**
     * Offsets by the header count so that index 0 is the first data row, and builds a new view on
     * each call.
     */
    private static View row(ListView list, int index) {
        return list.getAdapter().getView(list.getHeaderViewsCount() + index, null, list);
    }

    private static List<String> contents(ListView list) {
        List<String> texts = new ArrayList<>();
        // The number of data rows is the adapter count minus headers and footers. For example, no
        // header, one footer and a count of 3 mean 2 entries.
        for (int i = 0; i < list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount(); i++) {
            texts.add(((TextView) row(list, i).findViewById(R.id.content)).getText().toString());
        }
        return texts;
    }

    /** Opens the date dialog of a diary or album screen, taps the date of that year and day, and hands its answer back. */
    private static void jumpTo(Activity screen, int yearRow, int dateIndex) throws Exception {
        screen.findViewById(R.id.date).performClick();
        // The date dialog is started for a result, so it is fetched with
        // getNextStartedActivityForResult rather than getNextStartedActivity.
        Intent dialogIntent = shadowOf(screen).getNextStartedActivityForResult().intent;
        Activity dialog = open(dialogIntent);
        ListView years = (ListView) dialog.findViewById(R.id.list);
        // yearRow picks the year's row, and dateIndex picks a child inside that row's date
        // container.
        ViewGroup dates = (ViewGroup) row(years, yearRow).findViewById(R.id.record_date_item_dates);
        dates.getChildAt(dateIndex).performClick();
        // Tapping a date must finish the dialog; its result code and intent are then passed back
        // to the screen that opened it.
        assertTrue(dialog.isFinishing());
        shadowOf(screen).receiveResult(dialogIntent, shadowOf(dialog).getResultCode(), shadowOf(dialog).getResultIntent());
    }

    private static Intent started(Activity screen, Class<? extends Activity> type) {
        // If nothing was started this is null, and the class check fails with
        // NullPointerException.
        Intent intent = shadowOf(screen).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return intent;
    }

    @Test
    public void aChildsFileShowsItsDatesAndCallsAParent() throws Exception {
        RecordDetailActivity file = firstChildsFile();
        assertEquals("2019-03-02", text(file, R.id.recorddetail_birthday));
        assertEquals("2022-09-01", text(file, R.id.recorddetail_enrol));
        assertTrue(text(file, R.id.kindergarten_title).startsWith("张小明的档案(已使用"));

        // The call button lists the child's two parents in a dialog. Item 1, the second parent,
        // becomes an ACTION_CALL with a tel: URI.
        file.findViewById(R.id.recorddetail_call_imgBtn).performClick();
        ListView parents = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.list);
        assertEquals(2, parents.getAdapter().getCount());
        parents.performItemClick(null, 1, 1);
        Intent call = shadowOf(file).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:13900000002", call.getDataString());
    }

    @Test
    public void theGrowthDiaryByDateWithPicturesAndVideo() throws Exception {
        RecordDetailActivity file = firstChildsFile();
        file.findViewById(R.id.record_grow).performClick();
        RecordgrowListActivity diary = open(started(file, RecordgrowListActivity.class));
        ListView list = (ListView) diary.findViewById(R.id.list);
        // The first page has two entries; tapping the footer, with the helper from the homework
        // test, adds a third.
        waitUntil(() -> contents(list).equals(Arrays.asList("和小朋友一起搭积木。", "午饭吃得很干净。")));
        tapFooter(list);
        waitUntil(() -> contents(list).size() == 3);
        assertEquals("给老师唱了一首歌。", contents(list).get(2));

        ((ViewGroup) row(list, 0).findViewById(R.id.class_pic_grid)).getChildAt(2).performClick();
        // Tapping the third picture of the first entry passes all three of that entry's pictures
        // plus position 2, so the browser opens on the tapped one.
        Intent browser = started(diary, PictureBrowerAcitivty.class);
        assertEquals(Arrays.asList(FILES + "pic5.png", FILES + "pic6.png", FILES + "pic1.png"), browser.getStringArrayListExtra("Pic_List"));
        assertEquals(2, browser.getIntExtra("Pic_Position", 0));
        // An entry with one picture shows it in a single view, and its list holds only that URL.
        row(list, 1).findViewById(R.id.class_pic).performClick();
        assertEquals(Arrays.asList(FILES + "pic4.png"), started(diary, PictureBrowerAcitivty.class).getStringArrayListExtra("Pic_List"));
        row(list, 2).findViewById(R.id.video_bf).performClick();
        assertEquals(FILES + "video1.mp4", started(diary, VideoPlayActivity.class).getStringExtra("URL"));

        // Picking the first date of the second year row replaces the list with that date's single
        // entry.
        jumpTo(diary, 1, 0);
        waitUntil(() -> contents(list).equals(Arrays.asList("第一次自己穿好了外套。")));
    }

    @Test
    public void theClassAlbumByDateAndDeletingOnesOwnEntry() throws Exception {
        RecordDetailActivity file = firstChildsFile();
        file.findViewById(R.id.record_class).performClick();
        Intent albumIntent = started(file, RecordClassListActivity.class);
        RecordClassListActivity album = open(albumIntent);
        ListView list = (ListView) album.findViewById(R.id.list);
        waitUntil(() -> contents(list).equals(Arrays.asList("科学小实验：彩虹。", "户外活动：跳房子。")));
        // Only the user's own entry, row 0, shows a delete button.
        assertEquals(View.GONE, row(list, 1).findViewById(R.id.class_item_delete).getVisibility());
        View own = row(list, 0).findViewById(R.id.class_item_delete);
        assertEquals(View.VISIBLE, own.getVisibility());
        own.performClick();
        // The right-hand dialog button confirms the deletion.
        ShadowDialog.getLatestDialog().findViewById(R.id.common_dialog_right_btn).performClick();
        waitUntil(() -> contents(list).equals(Arrays.asList("户外活动：跳房子。")));

        // Opening the same album intent again builds a new screen that reloads, so the missing
        // entry proves that the deletion was kept.
        RecordClassListActivity again = open(albumIntent);
        ListView kept = (ListView) again.findViewById(R.id.list);
        waitUntil(() -> contents(kept).equals(Arrays.asList("户外活动：跳房子。")));
        // The third date of the first year row holds one entry with a video.
        jumpTo(again, 0, 2);
        waitUntil(() -> contents(kept).equals(Arrays.asList("班级小合唱。")));
        row(kept, 0).findViewById(R.id.video_bf).performClick();
        assertEquals(FILES + "video1.mp4", started(again, VideoPlayActivity.class).getStringExtra("URL"));
    }

    @Test
    public void aStaleSessionShowsTheStubsReason() throws Exception {
        MainActivity main = mainScreen();
        // The session ends before the tab opens, so the very first load fails, and its message is
        // shown as a toast.
        logInElsewhere();
        open(tapTab(main, "BABYFILE"));
        waitUntil(() -> "您的账号已在其他设备登录，请重新登录".equals(ShadowToast.getTextOfLatestToast()));
    }
}
