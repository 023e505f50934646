/*
 * Drives the whole publish flow for class moments: opening the publish screen from the list,
 * choosing parents to remind, setting switches, attaching album or camera photos or a video, and
 * returning to the list. The three static helpers publishRequest, publish and published are shared
 * with the edit and upload-queue tests. Those tests call them in that order: start the request,
 * fill in and submit, then poll the list. Submitting does not block. A queued moment appears at
 * the top of the list at once, and the tests poll until the upload queue is empty and the server
 * has assigned an id.
 */
package com.obvetor.kindergarten.module.classmanage;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.obvetor.kindergarten.MediaStoreProvider;
import com.obvetor.kindergarten.R;
import com.obvetor.kindergarten.application.RequestCode;
import com.obvetor.kindergarten.common.bean.ClassMonmentsBean;
import com.obvetor.kindergarten.common.db.dao.UploadingDb;
import com.obvetor.kindergarten.common.support.video.VideoListActivity;
import com.obvetor.kindergarten.common.util.helper.java.file.FileUtil;
import com.obvetor.kindergarten.framework.PictureDirSelectedActivity;
import com.obvetor.kindergarten.module.MainActivity;
import com.obvetor.kindergarten.module.classmanage.dynamic.DynamicActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;

import static com.obvetor.kindergarten.StubbedAppRule.mainScreen;
import static com.obvetor.kindergarten.StubbedAppRule.open;
import static com.obvetor.kindergarten.StubbedAppRule.tapTab;
import static com.obvetor.kindergarten.StubbedAppRule.waitUntil;
import static com.obvetor.kindergarten.module.classmanage.ClassDynamicRule.dynamicScreen;
import static com.obvetor.kindergarten.module.classmanage.ClassDynamicRule.moment;
import static com.obvetor.kindergarten.module.classmanage.ClassDynamicRule.picture;
import static com.obvetor.kindergarten.module.classmanage.ClassDynamicRule.returnResult;
import static com.obvetor.kindergarten.module.classmanage.ClassDynamicRule.row;
import static com.obvetor.kindergarten.module.classmanage.ClassDynamicRule.served;
import static com.obvetor.kindergarten.module.classmanage.ClassDynamicRule.started;
import static com.obvetor.kindergarten.module.classmanage.ClassDynamicRule.text;
import static com.obvetor.kindergarten.module.classmanage.ClassDynamicRule.uploadingService;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Publishing a moment: text with its reminded parents and switches, photos, a video, the camera shortcut. */
@RunWith(RobolectricTestRunner.class)
public class PublishDynamicActivityTest {

    /**
     * JUnit needs this field to be public, and the rule is rebuilt for every test.
     */
    @Rule
    public ClassDynamicRule app = new ClassDynamicRule();

    /** The "+" of the class dynamic, then "发布动态": the request and the screen it opens. */
    static ShadowActivity.IntentForResult publishRequest(DynamicActivity dynamic) {
        dynamic.findViewById(R.id.kindergarten_rightbtn_image).performClick();
        // The "+" opens a dialog; its publish button starts the publish screen for a result, which
        // is read back next.
        ShadowDialog.getLatestDialog().findViewById(R.id.publish_dynamic_btn).performClick();
        return shadowOf(dynamic).getNextStartedActivityForResult();
    }

    /**
     * Only types the content and taps send. It does not wait, so callers poll isFinishing or a
     * toast afterwards.
     */
    static void publish(Activity publish, String content) {
        ((EditText) publish.findViewById(R.id.classmanage_public_dynamic_content)).setText(content);
        publish.findViewById(R.id.kindergarten_rightbtn).performClick();
    }

    /** Waits until the upload queue is empty and the list shows the new moment at its top. */
    static ClassMonmentsBean published(DynamicActivity dynamic, String content) throws Exception {
        // All three conditions are needed. A queued moment already shows at the top with the same
        // content before it is uploaded, and only the server's copy has a MOMENTS_ID. An empty
        // queue alone would not prove that the list has reloaded.
        waitUntil(() -> new UploadingDb().querryUploading(dynamic).isEmpty() && content.equals(moment(dynamic, 0).getCONTENT())
                && moment(dynamic, 0).getMOMENTS_ID() != null);
        return moment(dynamic, 0);
    }

    /** Taps the parents row of the publish screen and returns the chooser request it starts. */
    private static Intent chooseParents(PublishDynamicActivity publish) {
        publish.findViewById(R.id.publish_dynamic_select_parent).performClick();
        // The chooser is started for a result, so its intent is captured here for returnResult.
        return shadowOf(publish).getNextStartedActivityForResult().intent;
    }

    /** Opens the chooser, waits for the class's five children and unticks the fifth. */
    private static NoticeParentActivity withoutTheFifthParent(Intent choose) throws Exception {
        NoticeParentActivity parents = open(choose);
        GridView grid = (GridView) parents.findViewById(R.id.publishdynamic_gridview);
        // The children are loaded after the chooser opens, so the test polls for all five before
        // tapping one.
        waitUntil(() -> grid.getAdapter().getCount() == 5);
        // Index 4 is the fifth child. It starts selected, so this click removes it.
        grid.performItemClick(grid.getAdapter().getView(4, null, grid), 4, 4);
        return parents;
    }

    @Test
    public void aTextMomentRemindsTheChosenParentsAndAppearsAtTheTop() throws Exception {
        DynamicActivity dynamic = dynamicScreen();
        ShadowActivity.IntentForResult request = publishRequest(dynamic);
        PublishDynamicActivity publish = open(request.intent);
        // By default all five parents are selected; the count is polled because it fills in after
        // the screen opens.
        waitUntil(() -> "5位".equals(text(publish.getWindow().getDecorView(), R.id.select_count)));

        // Leaving the chooser by its back button keeps the reminder list as it was.
        Intent back = chooseParents(publish);
        NoticeParentActivity left = withoutTheFifthParent(back);
        left.findViewById(R.id.kindergarten_leftbtn).performClick();
        returnResult(publish, back, left);
        // The back button's result leaves the count at five even though the fifth child was
        // unticked in the chooser.
        assertEquals("5位", text(publish.getWindow().getDecorView(), R.id.select_count));

        Intent choose = chooseParents(publish);
        NoticeParentActivity parents = withoutTheFifthParent(choose);
        assertEquals("已选择4位家长", text(parents.getWindow().getDecorView(), R.id.selector_text));
        parents.findViewById(R.id.kindergarten_rightbtn).performClick();
        returnResult(publish, choose, parents);
        // Confirming with the right button returns four parents, and the publish screen's count
        // drops to match.
        assertEquals("4位", text(publish.getWindow().getDecorView(), R.id.select_count));

        publish.findViewById(R.id.publish_dynamic_select_authority).performClick();
        ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.classmanage_call_dialog_listview)).performItemClick(null, 1, 1);
        // Tapping the remind switch here precedes the ISSYN "TRUE" assertion below.
        publish.findViewById(R.id.remind_patriarch).performClick();

        publish(publish, "");
        // Empty content is refused with a toast, and the screen stays open for the next attempt.
        assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());
        publish(publish, "运动会圆满结束");
        waitUntil(publish::isFinishing);
        returnResult(dynamic, request.intent, publish);
        ClassMonmentsBean top = published(dynamic, "运动会圆满结束");
        // The remaining four children S01 to S04 are sent with the moment; the unticked fifth is
        // absent.
        assertEquals(Arrays.asList("S01", "S02", "S03", "S04"), top.getCHILD_ID());
        assertEquals("CLOSE", top.getAUTHORITY_STATUS());
        assertEquals("TRUE", top.getISSYN());
        // The author name on the moment comes from the signed-in teacher rather than from anything
        // typed here.
        assertEquals("王老师", top.getNAME());
    }

    @Test
    @Config(shadows = MediaStoreProvider.Gallery.class)
    public void albumAndCameraPhotosAreUploadedAndTheMomentShowsTheStoredFiles() throws Exception {
        // The MediaStore shadow must be installed before the camera is used, because the camera
        // test reads the path it recorded as scanned.
        MediaStoreProvider.install();
        DynamicActivity dynamic = dynamicScreen();
        uploadingService(dynamic);
        ShadowActivity.IntentForResult request = publishRequest(dynamic);
        PublishDynamicActivity publish = open(request.intent);
        publish.findViewById(R.id.photo_layout).performClick();
        Intent album = shadowOf(publish).getNextStartedActivityForResult().intent;
        // The photo button opens the album chooser, not the camera.
        assertEquals(PictureDirSelectedActivity.class.getName(), album.getComponent().getClassName());
        ArrayList<String> chosen = new ArrayList<String>(Arrays.asList(
                picture(publish, "a.png").getPath(), picture(publish, "b.png").getPath()));
        shadowOf(publish).receiveResult(album, Activity.RESULT_OK, new Intent().putStringArrayListExtra("position_list", chosen));
        publish.findViewById(R.id.camera_layout).performClick();
        Intent camera = shadowOf(publish).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // Creates the file the camera would have written, named after the first scanned path,
        // before the result arrives.
        picture(publish, new File(MediaStoreProvider.scanned.get(0)).getName());
        // The camera result carries no data intent, so the screen must find the photo through its
        // own output path.
        shadowOf(publish).receiveResult(camera, Activity.RESULT_OK, null);

        publish(publish, "秋天的树叶");
        waitUntil(publish::isFinishing);
        returnResult(dynamic, request.intent, publish);
        // Before uploading, the queued moment already shows and its first picture is still the
        // local album path.
        assertEquals("the queued moment shows at once", chosen.get(0), moment(dynamic, 0).getPIC().get(0).getPIC());

        ClassMonmentsBean top = published(dynamic, "秋天的树叶");
        // Two album pictures and one camera photo give three pictures.
        assertEquals(3, top.getPIC().size());
        for (ClassMonmentsBean.PicBean pic : top.getPIC()) {
            assertTrue(pic.getPIC(), pic.getPIC().matches("http://static.kidcampus.example/dynamic/T01/\\w+\\.(png|jpg)"));
            // Each stored URL must serve a non-empty file.
            assertTrue(served(pic.getPIC()).length > 0);
        }
    }

    @Test
    public void aChosenVideoIsUploadedAndTheMomentPlaysTheStoredFile() throws Exception {
        DynamicActivity dynamic = dynamicScreen();
        uploadingService(dynamic);
        // The clip is copied into the app's video folder so that the video chooser lists it.
        File clip = new File(FileUtil.genrateVideoFilePath(dynamic), "clip.mp4");
        Files.copy(Paths.get("stubs/server/files/seed/video1.mp4"), clip.toPath());
        ShadowActivity.IntentForResult request = publishRequest(dynamic);
        PublishDynamicActivity publish = open(request.intent);
        publish.findViewById(R.id.video_layout).performClick();
        VideoListActivity videos = open(shadowOf(publish).getNextStartedActivityForResult().intent);
        GridView grid = (GridView) videos.findViewById(R.id.grid_list);
        MotionEvent touch = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 1, 1, 0);
        // The choice is made by a raw ACTION_DOWN touch on the play area of the item at position
        // 1, not by an item click.
        grid.getAdapter().getView(1, null, grid).findViewById(R.id.video_paly_layout).dispatchTouchEvent(touch);
        // A finishing chooser shows that the video was taken.
        assertTrue(videos.isFinishing());

        publish(publish, "合唱表演");
        waitUntil(publish::isFinishing);
        returnResult(dynamic, request.intent, publish);
        // The queued moment, which has a video and no pictures, can be shared at once.
        row(dynamic, 0).findViewById(R.id.share_icon).performClick();
        // The share dialog opens for the queued moment before its upload finishes.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ClassMonmentsBean top = published(dynamic, "合唱表演");
        assertTrue(top.getMV(), top.getMV().matches("http://static.kidcampus.example/dynamic/T01/\\w+\\.mp4"));
        // The server's copy must match the local clip byte for byte.
        assertArrayEquals(Files.readAllBytes(clip.toPath()), served(top.getMV()));
    }

    @Test
    @Config(shadows = MediaStoreProvider.Gallery.class)
    public void theMainScreensCameraShortcutPublishesThePhoto() throws Exception {
        MediaStoreProvider.install();
        MainActivity main = mainScreen();
        uploadingService(main);
        // The main screen's photo shortcut goes straight to the camera.
        main.findViewById(R.id.main_photo).performClick();
        Intent camera = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        File photo = new File(MediaStoreProvider.scanned.get(0));
        picture(main, photo.getName());
        shadowOf(main).receiveResult(camera, Activity.RESULT_OK, null);
        // After the photo is taken, a dialog offers to publish it, and its button starts the
        // publish screen.
        ShadowDialog.getLatestDialog().findViewById(R.id.publish_photo_btn).performClick();
        PublishDynamicActivity publish = open(started(main));
        publish(publish, "今天的合影");
        waitUntil(publish::isFinishing);

        // The moment is checked on the class-dynamic tab reached from the main screen, since no
        // list screen was open while publishing.
        DynamicActivity dynamic = open(tapTab(main, "CLASS_DYNAMIC"));
        ClassMonmentsBean top = published(dynamic, "今天的合影");
        assertEquals(1, top.getPIC().size());
        served(top.getPIC().get(0).getPIC());
    }
}
