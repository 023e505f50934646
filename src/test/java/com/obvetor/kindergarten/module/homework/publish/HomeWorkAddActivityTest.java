/*
 * Exercises the publish-homework screen reached from the homework list's "+" button, under
 * Robolectric against the stub server. The photo test checks the validation toasts in order, fills
 * nine pictures from the album and the camera, binds the upload service by hand, publishes, and
 * hands the result back to the list. It then downloads each stored picture and compares it with
 * the file it wrote. The recommended-activity test pages the recommended list, publishes one item
 * and passes each screen's result back to its caller one step at a time. The last test checks that
 * an expired session met while refreshing that list leads to login.
 */
package com.obvetor.kindergarten.module.homework.publish;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;

import com.obvetor.kindergarten.MediaStoreProvider;
import com.obvetor.kindergarten.R;
import com.obvetor.kindergarten.StubbedAppRule;
import com.obvetor.kindergarten.application.ResultCode;
import com.obvetor.kindergarten.common.bean.HomeworkInteractiveBean.ResultData.DataList;
import com.obvetor.kindergarten.framework.PictureDirSelectedActivity;
import com.obvetor.kindergarten.module.homework.HomeworkActivity;
import com.obvetor.kindergarten.module.homework.detail.HomeworkAddRecommendItemActivity;
import com.obvetor.kindergarten.module.homework.detail.HomworkItemContentActivity;
import com.obvetor.kindergarten.module.user.LoginActivity;
import com.obvetor.kindergarten.service.UpQiNiuService;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

import static com.obvetor.kindergarten.StubbedAppRule.logInElsewhere;
import static com.obvetor.kindergarten.StubbedAppRule.open;
import static com.obvetor.kindergarten.StubbedAppRule.waitUntil;
import static com.obvetor.kindergarten.module.homework.HomeworkActivityTest.homework;
import static com.obvetor.kindergarten.module.homework.HomeworkActivityTest.pullDown;
import static com.obvetor.kindergarten.module.homework.HomeworkActivityTest.rows;
import static com.obvetor.kindergarten.module.homework.HomeworkActivityTest.tapFooter;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Publishing homework ("+" on the homework list): own homework with photos, or a recommended activity. */
@RunWith(RobolectricTestRunner.class)
public class HomeWorkAddActivityTest {

    @Rule
    public StubbedAppRule app = new StubbedAppRule();

    /** A picture file of the given size, as the album finds it. */
    private static File picture(File file, int size) throws Exception {
        // The album and camera paths lie in subfolders that may not exist yet, so the folders are
        // created before writing.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // A size-by-size PNG makes each picture's bytes differ (sizes 1 to 9), so the byte
            // comparison at the end can tell the nine uploads apart.
            Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    private static byte[] fetch(String url) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        // A non-200 reply gives an empty array instead of an exception, so the waitUntil at the
        // end keeps polling until the upload reaches the stub.
        if (connection.getResponseCode() != 200) {
            return new byte[0];
        }
        try (InputStream in = connection.getInputStream()) {
            return in.readAllBytes();
        }
    }

    /**
     * The add screen and the recommended-item screen both publish through this title-bar button.
     */
    private static void tapPublish(Activity screen) {
        screen.findViewById(R.id.kindergarten_rightbtn).performClick();
    }

    @Test
    @Config(shadows = MediaStoreProvider.Gallery.class)
    public void aNewHomeworkWithPhotosIsUploadedAndListedFirst() throws Exception {
        // Installed before the screens open; the camera step below reads
        // MediaStoreProvider.scanned to learn where the picture should go.
        MediaStoreProvider.install();
        HomeworkActivity list = homework();
        list.findViewById(R.id.kindergarten_rightbtn_image).performClick();
        // The add screen is started for a result, so its intent is kept to hand the result back to
        // the list at the end.
        Intent addIntent = shadowOf(list).getNextStartedActivityForResult().intent;
        HomeWorkAddActivity add = open(addIntent);
        EditText title = (EditText) add.findViewById(R.id.ed_add_homework_title);
        EditText content = (EditText) add.findViewById(R.id.ed_add_homework_contents);
        // The checks come in a fixed order: an empty title is reported first, then empty content,
        // then a title over 50 characters.
        tapPublish(add);
        assertEquals("标题不能为空", ShadowToast.getTextOfLatestToast());
        title.setText("观察蚂蚁 1+1");
        tapPublish(add);
        assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());
        content.setText("和孩子一起观察蚂蚁搬家，画下来。");
        // Builds 51 copies of one character, one more than the 50-character limit.
        title.setText(new String(new char[51]).replace('\0', '蚁'));
        tapPublish(add);
        assertEquals("标题不能超出50个字符", ShadowToast.getTextOfLatestToast());
        title.setText("观察蚂蚁 1+1");

        // Eight from the album and one from the camera; the camera refuses a tenth.
        add.findViewById(R.id.photo_layout).performClick();
        IntentForResult album = shadowOf(add).getNextStartedActivityForResult();
        assertEquals(PictureDirSelectedActivity.class.getName(), album.intent.getComponent().getClassName());
        ArrayList<String> photos = new ArrayList<>();
        // Writes p1.png to p8.png with sizes 1 to 8, for the album to return as paths in the
        // "position_list" extra.
        for (int i = 1; i <= 8; i++) {
            photos.add(picture(new File(add.getCacheDir(), "album/p" + i + ".png"), i).getPath());
        }
        shadowOf(add).receiveResult(album.intent, Activity.RESULT_OK, new Intent().putStringArrayListExtra("position_list", photos));
        add.findViewById(R.id.camera_layout).performClick();
        IntentForResult camera = shadowOf(add).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // Under Robolectric no camera writes a file, so the ninth picture (size 9) is written to
        // the first scanned path. RESULT_OK then comes back with no data.
        photos.add(picture(new File(MediaStoreProvider.scanned.get(0)), 9).getPath());
        shadowOf(add).receiveResult(camera.intent, Activity.RESULT_OK, null);
        // Nine pictures give ten grid items, so the grid holds one item beyond the pictures.
        assertEquals(10, ((GridView) add.findViewById(R.id.addhomework_selector_image_gridview)).getAdapter().getCount());
        add.findViewById(R.id.camera_layout).performClick();
        // With nine pictures already chosen, a further camera tap is refused with a toast instead
        // of starting the camera.
        assertEquals("最多只能添加九张哦,请删除一张再拍照", ShadowToast.getTextOfLatestToast());

        add.findViewById(R.id.remind_patriarch).performClick();
        // Toggling the parent reminder swaps the selector image to the selected drawable, checked
        // by its resource ID.
        assertEquals(R.drawable.classmanage_select,
                shadowOf(((ImageView) add.findViewById(R.id.homework_add_selector)).getDrawable()).getCreatedFromResId());

        // The system binds the upload service for the screen.
        UpQiNiuService service = Robolectric.buildService(UpQiNiuService.class).create().get();
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(add, UpQiNiuService.class), service.onBind(null));
        tapPublish(add);
        // Publishing waits for the upload, so the test waits until the screen finishes rather than
        // checking at once.
        waitUntil(add::isFinishing);
        assertEquals(ResultCode.PUBLISH_WORK, shadowOf(add).getResultCode());
        // The list gets the add screen's result by hand, since Robolectric does not pass results
        // between activities.
        shadowOf(list).receiveResult(addIntent, ResultCode.PUBLISH_WORK, shadowOf(add).getResultIntent());
        waitUntil(() -> rows(list).get(0).getTITLE().equals("观察蚂蚁 1+1"));
        // The new list row's picture is the local path of the first chosen photo.
        assertEquals(photos.get(0), rows(list).get(0).getPIC());

        // Its detail shows the nine pictures the upload stored on the stub.
        ((ListView) list.findViewById(R.id.homework_list)).performItemClick(null, 1, 1);
        HomworkItemContentActivity detail = open(shadowOf(list).getNextStartedActivity());
        GridView pictures = (GridView) detail.findViewById(R.id.classdynamic_gridview);
        // The detail's picture grid gets its adapter only after the detail has loaded, so the tap
        // waits for it.
        waitUntil(() -> pictures.getAdapter() != null);
        pictures.performItemClick(null, 0, 0);
        ArrayList<String> urls = shadowOf(detail).getNextStartedActivity().getStringArrayListExtra("Pic_List");
        assertEquals(9, urls.size());
        for (int i = 0; i < 9; i++) {
            byte[] photo = Files.readAllBytes(new File(photos.get(i)).toPath());
            String url = urls.get(i);
            // The stub may store the uploads after publishing ends, so each URL is polled until
            // its bytes equal the local file's.
            waitUntil(() -> Arrays.equals(photo, fetch(url)));
        }
    }

    @Test
    public void aRecommendedActivityIsPublishedAsHomework() throws Exception {
        HomeworkActivity list = homework();
        list.findViewById(R.id.kindergarten_rightbtn_image).performClick();
        Intent addIntent = shadowOf(list).getNextStartedActivityForResult().intent;
        HomeWorkAddActivity add = open(addIntent);
        ListView recommended = (ListView) add.findViewById(R.id.list);
        HeaderViewListAdapter adapter = (HeaderViewListAdapter) recommended.getAdapter();
        // The first page of recommended activities has 10 items; the footer tap loads an 11th,
        // read at index 10.
        waitUntil(() -> adapter.getWrappedAdapter().getCount() == 10);
        tapFooter(recommended);
        waitUntil(() -> adapter.getWrappedAdapter().getCount() == 11);
        assertEquals("亲子手工：纸杯花", ((DataList) adapter.getWrappedAdapter().getItem(10)).getTITLE());

        // Tapping list position 2 opens the recommended item "厨房小帮手", started for a result.
        recommended.performItemClick(null, 2, 2);
        Intent itemIntent = shadowOf(add).getNextStartedActivityForResult().intent;
        HomeworkAddRecommendItemActivity item = open(itemIntent);
        assertEquals("厨房小帮手", ((android.widget.TextView) item.findViewById(R.id.homework_add_recommend_title_content)).getText().toString());
        tapPublish(item);
        waitUntil(item::isFinishing);
        // The item screen's result is passed to the add screen, which then finishes as well. Its
        // own result is passed on to the list in turn.
        shadowOf(add).receiveResult(itemIntent, shadowOf(item).getResultCode(), shadowOf(item).getResultIntent());
        assertTrue(add.isFinishing());
        shadowOf(list).receiveResult(addIntent, shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());
        waitUntil(() -> rows(list).get(0).getTITLE().equals("厨房小帮手"));
        // A row published from a recommendation carries the seed picture of that recommendation.
        assertEquals("http://static.kidcampus.example/seed/pic2.png", rows(list).get(0).getPIC());
    }

    @Test
    public void aStaleSessionOnTheRecommendedListGoesToLogin() throws Exception {
        HomeworkActivity list = homework();
        list.findViewById(R.id.kindergarten_rightbtn_image).performClick();
        HomeWorkAddActivity add = open(shadowOf(list).getNextStartedActivityForResult().intent);
        // logInElsewhere is called after the add screen opens, so the session expires on the
        // refresh, not on the first load.
        logInElsewhere();
        pullDown((ListView) add.findViewById(R.id.list));
        waitUntil(add::isFinishing);
        assertEquals(LoginActivity.class.getName(), shadowOf(add).getNextStartedActivity().getComponent().getClassName());
    }
}
