/*
 * Drives the daily records screen of the MANIFESTATION tab in Robolectric against the stub that
 * StubbedAppRule sets up, logging in as one of three teacher accounts whose setting picks the day,
 * week or month view. openRecords fills the shared fields screen and list, which the other helpers
 * read, so every test calls it first. record() starts the entry screen from the "+" button, tick
 * and choose fill it in, and the tests hand each finished screen's result back through
 * onActivityResult themselves. Some tests also change the stub's data under the open screen, by
 * posting to it directly or by logging the user in elsewhere.
 */
package com.obvetor.kindergarten.module.everydaymanage.baby;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.obvetor.kindergarten.R;
import com.obvetor.kindergarten.StubbedAppRule;
import com.obvetor.kindergarten.application.RequestCode;
import com.obvetor.kindergarten.common.util.helper.android.util.StatusCacheUtils;
import com.obvetor.kindergarten.module.everydaymanage.record.EveryBabydayRecordActivity;
import com.obvetor.kindergarten.module.user.LoginActivity;
import com.obvetor.kindergarten.service.LoadStatusService;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.net.URLEncoder;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static com.obvetor.kindergarten.StubbedAppRule.logInElsewhere;
import static com.obvetor.kindergarten.StubbedAppRule.mainScreen;
import static com.obvetor.kindergarten.StubbedAppRule.open;
import static com.obvetor.kindergarten.StubbedAppRule.post;
import static com.obvetor.kindergarten.StubbedAppRule.tapTab;
import static com.obvetor.kindergarten.StubbedAppRule.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Daily baby management: the day, week or month view, a child's record, recording new entries and
 * editing one. The second card is bound to 李老师 (week view) so that all three views can log in.
 */
@RunWith(RobolectricTestRunner.class)
public class EverydayManageBabyActivityTest {

    @Rule
    public StubbedAppRule app = new StubbedAppRule("\"CARD_ID\": \"K0002\", \"TEACHER_ID\": \"\"", "\"CARD_ID\": \"K0002\", \"TEACHER_ID\": \"T02\"");

    /**
     * Read once when the class loads; every expected date label below is built from it, so the
     * tests follow the real calendar rather than a fixed day.
     */
    private static final LocalDate TODAY = LocalDate.now();

    private EverydayManageBabyActivity screen;
    private ListView list;

    /** Logs in, taps the MANIFESTATION tab and waits for the records of the period. */
    private void openRecords(String user, String password, int recorded) throws Exception {
        // The records load asynchronously, so the attendance label serves as the readiness signal:
        // with recorded 2 this waits for "全班4人,已记录2人".
        screen = open(tapTab(mainScreen(user, password), "MANIFESTATION"));
        list = (ListView) screen.findViewById(R.id.dailymanage_list);
        waitUntil(() -> ("全班4人,已记录" + recorded + "人").equals(text(screen, R.id.tv_everydaymanage_attendent_record)));
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private View row(int position) {
        // The list wraps its adapter in a HeaderViewListAdapter, so row(n) takes a data position,
        // while performItemClick positions count the header: row(0) is the child that is clicked
        // as position 1.
        Adapter rows = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        // A null convertView makes the adapter inflate a fresh row, so the text read reflects the
        // adapter's data whether or not the row is on screen.
        return rows.getView(position, null, list);
    }

    /** Taps "+" and opens the record screen it starts, listing the two attending children not yet recorded. */
    private EveryBabydayRecordActivity record() throws Exception {
        screen.findViewById(R.id.kindergarten_rightbtn_image).performClick();
        // getNextStartedActivityForResult takes the intent off the shadow's queue, so two calls to
        // record() open two separate record screens.
        EveryBabydayRecordActivity record = open(shadowOf(screen).getNextStartedActivityForResult().intent);
        GridView grid = (GridView) record.findViewById(R.id.everydaymanage_record_gridview);
        waitUntil(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 2);
        return record;
    }

    /** Taps a child of the record screen's grid. */
    private static void tick(EveryBabydayRecordActivity record, int position) {
        GridView grid = (GridView) record.findViewById(R.id.everydaymanage_record_gridview);
        // The view is built fresh for the click, and the position is passed as both position and
        // id.
        grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
    }

    /** Chooses a value of the record screen's item. */
    private static void choose(EveryBabydayRecordActivity record, int item, int value) {
        // item is the row index in the status list; value is the id of a RadioButton inside that
        // row, such as R.id.progress or R.id.go.
        ListView items = (ListView) record.findViewById(R.id.everydaymanage_record_status_list);
        ((RadioButton) items.getAdapter().getView(item, null, items).findViewById(value)).performClick();
    }

    @Test
    public void theWeekSettingShowsTheRecordsOfTheWeek() throws Exception {
        openRecords("13800000002", "654321", 2);
        // Monday of the week containing today; with Sunday six days later this spans Monday to
        // Sunday, so a Wednesday the 10th expects "Y.M.8-Y.M.14", with month and day unpadded.
        LocalDate monday = TODAY.with(DayOfWeek.MONDAY);
        LocalDate sunday = monday.plusDays(6);
        assertEquals(monday.getYear() + "." + monday.getMonthValue() + "." + monday.getDayOfMonth() + "-"
                + sunday.getYear() + "." + sunday.getMonthValue() + "." + sunday.getDayOfMonth(), text(screen, R.id.tv_dailymanage_date));

        // 王老师 (day view) records 张小明 on another day of this week too: two rows, one child recorded.
        LocalDate otherDay = TODAY.equals(monday) ? TODAY.plusDays(1) : TODAY.minusDays(1);
        // otherDay is the day before today, or Tuesday when today is Monday, so it always falls in
        // the same Monday-to-Sunday week. The regex pulls the SESSION_ID out of the other login's
        // response so that the direct post is authenticated.
        Matcher session = Pattern.compile("\"SESSION_ID\":\"([^\"]+)\"").matcher(logInElsewhere("13800000001", "123456"));
        assertTrue(session.find());
        // ITEMVALUE is a JSON array, URL-encoded as UTF-8 because it travels in a form body. The
        // check only looks for a quoted OK in the reply.
        assertTrue(post("round3/saveDailyeManagement.do", "SESSION_ID=" + session.group(1) + "&TEACHER_ID=T01&CHILDRENID=S01&START_TIME=" + otherDay
                + "&END_TIME=" + otherDay + "&COMMENT=&ITEMVALUE=" + URLEncoder.encode("[{\"ITEMID\":\"I01\",\"ITEMVALUE\":\"GOOD\"}]", "UTF-8")).contains("\"OK\""));
        screen.onRefresh();
        // Three rows: the two shown before plus the one just posted.
        waitUntil(() -> ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount() == 3);
        assertEquals("全班4人,已记录2人", text(screen, R.id.tv_everydaymanage_attendent_record));
    }

    @Test
    public void theMonthSettingShowsTheRecordsOfTheMonth() throws Exception {
        openRecords("13800000003", "111111", 2);
        // The month view's label has no day, for example "Y年6月".
        assertEquals(TODAY.getYear() + "年" + TODAY.getMonthValue() + "月", text(screen, R.id.tv_dailymanage_date));
    }

    @Test
    public void theDaySettingListsTheChildrenWithTheirRecordsAndStoresTheItemPictures() throws Exception {
        openRecords("13800000001", "123456", 2);
        assertEquals(TODAY.getYear() + "年" + TODAY.getMonthValue() + "月" + TODAY.getDayOfMonth() + "日", text(screen, R.id.tv_dailymanage_date));
        assertEquals("张小明", text(row(0), R.id.dailymanage_child_name));
        assertEquals("教师点评 : 今天吃饭很认真", text(row(0), R.id.dailymanage_description));
        assertEquals("李小红", text(row(1), R.id.dailymanage_child_name));
        assertEquals("教师点评 : 暂无点评", text(row(1), R.id.dailymanage_description));

        Intent started;
        // Robolectric records startService calls instead of running them. This drains that queue
        // and runs only the LoadStatusService intents, by hand, with flags 0 and start id 1; any
        // other service intent is dropped.
        while ((started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            if (started.getComponent() != null && LoadStatusService.class.getName().equals(started.getComponent().getClassName())) {
                Robolectric.buildService(LoadStatusService.class, started).create().startCommand(0, 1);
            }
        }
        for (String item : new String[]{"I01", "I02", "I03"}) {
            // After that, the tab waits until each of the three items has a cached status image.
            waitUntil(() -> StatusCacheUtils.getStatusImageCache(screen, item) != null);
        }
    }

    @Test
    public void aChildsRecordShowsTheKindergartenAndTheHomeTab() throws Exception {
        openRecords("13800000001", "123456", 2);
        // Position 1 is the first child, because the header takes position 0.
        list.performItemClick(null, 1, 0);
        EverydayManageDetailsActivity details = open(shadowOf(screen).getNextStartedActivityForResult().intent);
        waitUntil(() -> text(details, R.id.comment).equals("老师点评：今天吃饭很认真"));
        // Both tabs reuse R.id.gridview, so the kindergarten grid is found under the parent of
        // R.id.comment rather than anywhere in the activity.
        View kindergarten = (View) details.findViewById(R.id.comment).getParent();
        GridView items = (GridView) kindergarten.findViewById(R.id.gridview);
        assertEquals(3, items.getAdapter().getCount());
        assertEquals("午睡", text(items.getAdapter().getView(1, null, items), R.id.name));

        waitUntil(() -> text(details, R.id.comment_1).equals("宝宝在家最棒的地方：主动收拾玩具"));
        assertEquals("宝宝还需要加油的地方：睡得有点晚", text(details, R.id.comment_2));
        // The home tab's grid is found the same way, through the parent of comment_1.
        View home = (View) details.findViewById(R.id.comment_1).getParent();
        assertEquals(2, ((GridView) home.findViewById(R.id.gridview)).getAdapter().getCount());
        ((ViewPager) details.findViewById(R.id.everyday_pager)).setCurrentItem(1);
        // After the pager moves to page 1, the home page, the edit button is gone; the later edit
        // test taps it while page 0 is showing.
        assertEquals(View.GONE, details.findViewById(R.id.kindergarten_rightbtn).getVisibility());
    }

    @Test
    public void newEntriesAreRecordedUntilTheClassIsFullAndAnEntryIsEdited() throws Exception {
        openRecords("13800000001", "123456", 2);
        EveryBabydayRecordActivity record = record();
        record.findViewById(R.id.kindergarten_rightbtn).performClick();
        // With no child ticked, saving only shows this toast.
        assertEquals("请选择相应的学生！", ShadowToast.getTextOfLatestToast());

        tick(record, 0);
        tick(record, 1);
        // Ticking children makes the item list visible.
        assertEquals(View.VISIBLE, record.findViewById(R.id.everydaymanage_record_status_list).getVisibility());
        // Item 1 set to progress; the details screen later shows progress_select at grid position
        // 1.
        choose(record, 1, R.id.progress);
        ((EditText) record.findViewById(R.id.ed_value)).setText("午睡有点晚，其他都很好");
        record.findViewById(R.id.kindergarten_rightbtn).performClick();
        // The screen finishes itself once the save has succeeded.
        waitUntil(record::isFinishing);
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());

        // The result code is read from the finished screen's shadow and passed back under
        // RequestCode.ADD_EVERYDAY, the code the records screen handles.
        screen.onActivityResult(RequestCode.ADD_EVERYDAY, shadowOf(record).getResultCode(), null);
        // Two more children ticked and saved takes the class from 2 to 4 recorded.
        waitUntil(() -> "全班4人,已记录4人".equals(text(screen, R.id.tv_everydaymanage_attendent_record)));
        assertEquals("教师点评 : 午睡有点晚，其他都很好", text(row(3), R.id.dailymanage_description));
        screen.findViewById(R.id.kindergarten_rightbtn_image).performClick();
        // With every child recorded, "+" answers with this toast and opens nothing.
        assertEquals("已全部记录", ShadowToast.getTextOfLatestToast());

        // Position 4 is row(3), the child just recorded, plus the header.
        list.performItemClick(null, 4, 0);
        EverydayManageDetailsActivity details = open(shadowOf(screen).getNextStartedActivityForResult().intent);
        waitUntil(() -> text(details, R.id.comment).equals("老师点评：午睡有点晚，其他都很好"));
        GridView values = (GridView) ((View) details.findViewById(R.id.comment).getParent()).findViewById(R.id.gridview);
        ImageView nap = (ImageView) values.getAdapter().getView(1, null, values).findViewById(R.id.value);
        // getCreatedFromResId tells which drawable resource the ImageView was given.
        assertEquals(R.drawable.progress_select, shadowOf(nap.getDrawable()).getCreatedFromResId());
        details.findViewById(R.id.kindergarten_rightbtn).performClick();
        EveryBabydayRecordActivity edit = open(shadowOf(details).getNextStartedActivityForResult().intent);
        // The edit screen opens with the stored comment already filled in.
        assertEquals("午睡有点晚，其他都很好", text(edit, R.id.ed_value));
        choose(edit, 1, R.id.go);
        ((EditText) edit.findViewById(R.id.ed_value)).setText("今天表现很好");
        edit.findViewById(R.id.kindergarten_rightbtn).performClick();
        waitUntil(edit::isFinishing);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        // The details screen reloads when it is handed the result under RequestCode.EDIT.
        details.onActivityResult(RequestCode.EDIT, shadowOf(edit).getResultCode(), null);
        waitUntil(() -> text(details, R.id.comment).equals("老师点评：今天表现很好"));
    }

    @Test
    public void selectAllTicksTheChildrenNotYetRecordedWithoutSayingNoneAreLeft() throws Exception {
        openRecords("13800000001", "123456", 2);
        EveryBabydayRecordActivity record = record();
        // The toast count taken before select-all shows that the tap produces no toast at all, so
        // the "nothing left" message does not appear while children remain.
        int toasts = ShadowToast.shownToastCount();
        record.findViewById(R.id.tv_btn_allselect).performClick();
        assertEquals(toasts, ShadowToast.shownToastCount());
        assertTrue(EveryBabydayRecordActivity.mIsChange);
        assertEquals(View.VISIBLE, record.findViewById(R.id.everydaymanage_record_status_list).getVisibility());
    }

    @Test
    public void aChildRecordedMeanwhileIsRefusedWithTheServersReason() throws Exception {
        openRecords("13800000001", "123456", 2);
        EveryBabydayRecordActivity first = record();
        // Both screens are opened from the same state and list the same two children.
        EveryBabydayRecordActivity second = record();
        tick(second, 0);
        second.findViewById(R.id.kindergarten_rightbtn).performClick();
        waitUntil(second::isFinishing);

        // The first screen ticks the same grid position that the second has already saved, so the
        // stub refuses it and its reason appears as a toast while the screen stays open.
        tick(first, 0);
        first.findViewById(R.id.kindergarten_rightbtn).performClick();
        waitUntil(() -> "陈乐乐已有记录".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(first.isFinishing());
    }

    @Test
    public void aStaleSessionGoesBackToTheLoginScreen() throws Exception {
        openRecords("13800000001", "123456", 2);
        // With the session replaced elsewhere, the next reload finishes the screen and starts the
        // login screen with a plain startActivity.
        logInElsewhere();
        screen.onRefresh();
        waitUntil(screen::isFinishing);
        assertEquals(LoginActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }
}
