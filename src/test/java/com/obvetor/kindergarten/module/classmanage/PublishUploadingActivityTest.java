/*
 * Tests the upload queue screen, reached from the list's progress strip. Each test publishes
 * picture moments while holding the main looper's clock, then opens the queue and taps items or
 * the all button. The queue only advances when letTimePass or a polling wait lets time move. An
 * EventBus subscriber records the progress rates the service posts, and stopping and restarting
 * the stub server forces a failure and then a retry. The list and queue are checked together,
 * because deleting a queued item also removes its moment from the list.
 */
package com.obvetor.kindergarten.module.classmanage;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.obvetor.kindergarten.R;
import com.obvetor.kindergarten.common.bean.UploadingBean;
import com.obvetor.kindergarten.module.classmanage.dynamic.DynamicActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import stub.StubServer;

import static com.obvetor.kindergarten.StubbedAppRule.open;
import static com.obvetor.kindergarten.StubbedAppRule.startStub;
import static com.obvetor.kindergarten.StubbedAppRule.waitUntil;
import static com.obvetor.kindergarten.module.classmanage.ClassDynamicRule.confirm;
import static com.obvetor.kindergarten.module.classmanage.ClassDynamicRule.dynamicScreen;
import static com.obvetor.kindergarten.module.classmanage.ClassDynamicRule.moment;
import static com.obvetor.kindergarten.module.classmanage.ClassDynamicRule.picture;
import static com.obvetor.kindergarten.module.classmanage.ClassDynamicRule.returnResult;
import static com.obvetor.kindergarten.module.classmanage.ClassDynamicRule.text;
import static com.obvetor.kindergarten.module.classmanage.ClassDynamicRule.uploadingService;
import static com.obvetor.kindergarten.module.classmanage.ClassDynamicRule.waitHoldingTime;
import static com.obvetor.kindergarten.module.classmanage.PublishDynamicActivityTest.publish;
import static com.obvetor.kindergarten.module.classmanage.PublishDynamicActivityTest.publishRequest;
import static com.obvetor.kindergarten.module.classmanage.PublishDynamicActivityTest.published;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The upload queue, opened from the list's progress strip: progress, pausing and resuming an
 * item, retrying a failed one, deleting, starting and pausing all. The tests hold the main
 * thread's clock while they publish, so the queue moves on only when they let time pass.
 */
@RunWith(RobolectricTestRunner.class)
public class PublishUploadingActivityTest {

    /**
     * JUnit needs this public field and builds a new rule per test.
     */
    @Rule
    public ClassDynamicRule app = new ClassDynamicRule();

    /** Records the upload progress the service reports. */
    public static class Progress {
        /**
         * Rates are kept in the order they arrive, and duplicates are kept.
         */
        final List<Integer> rates = new ArrayList<Integer>();

        /**
         * Receives events posted under this tag once the instance is registered on the default
         * bus.
         */
        @Subscriber(tag = "QINUIUPDATA")
        void reported(UploadingBean bean) {
            // Events without an upload id are skipped, so only per-item progress is recorded.
            if (bean.getUPID() != null) {
                rates.add(bean.getRate());
            }
        }
    }

    /** Publishes a moment with that many new pictures; its upload waits for the queue's next scan. */
    private static void publishPictures(DynamicActivity dynamic, String content, int count) throws Exception {
        ShadowActivity.IntentForResult request = publishRequest(dynamic);
        PublishDynamicActivity publish = open(request.intent);
        publish.findViewById(R.id.photo_layout).performClick();
        ArrayList<String> chosen = new ArrayList<String>();
        for (int i = 0; i < count; i++) {
            // Names are built from the content and index, such as 滑滑梯0.png and 滑滑梯1.png, so the
            // files are distinct across calls.
            chosen.add(picture(publish, content + i + ".png").getPath());
        }
        shadowOf(publish).receiveResult(shadowOf(publish).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("position_list", chosen));
        publish(publish, content);
        // Waits for the publish screen to finish without running the queue's timed work, so the
        // item stays waiting.
        waitHoldingTime(publish::isFinishing);
        returnResult(dynamic, request.intent, publish);
    }

    private static PublishUploadingActivity queue(DynamicActivity dynamic) throws Exception {
        // The progress strip must be visible before it can open the queue.
        assertEquals(View.VISIBLE, dynamic.findViewById(R.id.uploading_hint_layout).getVisibility());
        dynamic.findViewById(R.id.uploading_hint_layout).performClick();
        return open(shadowOf(dynamic).getNextStartedActivityForResult().intent);
    }

    private static View item(PublishUploadingActivity queue, int position) {
        ListView list = (ListView) queue.findViewById(R.id.list);
        // Builds a fresh view with no recycled view, so it shows the adapter's state at the moment
        // of the call.
        return list.getAdapter().getView(position, null, list);
    }

    private static void tap(PublishUploadingActivity queue, int position) {
        ListView list = (ListView) queue.findViewById(R.id.list);
        list.performItemClick(item(queue, position), position, position);
    }

    private static void letTimePass() {
        // Advances the main looper by 1.5 seconds and runs any tasks that become due, letting the
        // queue act on a pause or start.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
    }

    @Test
    public void anItemPausesResumesAndReportsItsProgress() throws Exception {
        DynamicActivity dynamic = dynamicScreen();
        uploadingService(dynamic);
        publishPictures(dynamic, "滑滑梯", 2);
        PublishUploadingActivity queue = queue(dynamic);
        assertEquals("等待上传", text(item(queue, 0), R.id.upload_title));
        // Two pictures, 0% done, before the queue has scanned.
        assertEquals("（已上传0%）2张", text(item(queue, 0), R.id.upload_rate));

        // Tapping a waiting item pauses it; the title changes only after time passes.
        tap(queue, 0);
        letTimePass();
        assertEquals("暂停上传", text(item(queue, 0), R.id.upload_title));
        assertEquals("（已上传0%）2张", text(item(queue, 0), R.id.upload_rate));

        Progress progress = new Progress();
        // Registered before resuming, so that no progress event is missed.
        EventBus.getDefault().register(progress);
        tap(queue, 0);
        waitUntil(queue::isFinishing);
        // With two pictures, the reported rates must include 50 and 100.
        assertTrue(progress.rates.toString(), progress.rates.contains(50) && progress.rates.contains(100));
        assertEquals(2, published(dynamic, "滑滑梯").getPIC().size());
    }

    @Test
    public void aFailedUploadIsRetriedOnceTheServerIsBack() throws Exception {
        DynamicActivity dynamic = dynamicScreen();
        uploadingService(dynamic);
        publishPictures(dynamic, "拔河比赛", 1);
        PublishUploadingActivity queue = queue(dynamic);

        StubServer.stop();
        // With the server stopped the upload fails, and the item shows its failed title and the
        // delete control.
        waitUntil(() -> "上传失败".equals(text(item(queue, 0), R.id.upload_title)));
        assertEquals(View.VISIBLE, item(queue, 0).findViewById(R.id.upload_delete).getVisibility());

        // The server comes back with its teachers' sessions.
        startStub("\"SESSION_ID\": \"\"", "\"SESSION_ID\": \"" + DynamicActivity.SESSION_ID + "\"");
        // Tapping a failed item retries it.
        tap(queue, 0);
        waitUntil(queue::isFinishing);
        assertEquals(1, published(dynamic, "拔河比赛").getPIC().size());
    }

    @Test
    public void itemsAreDeletedAndAllPauseAndStartTogether() throws Exception {
        DynamicActivity dynamic = dynamicScreen();
        uploadingService(dynamic);
        publishPictures(dynamic, "第一条", 1);
        publishPictures(dynamic, "第二条", 1);
        // The newer moment sits at the top of the list.
        assertEquals("第二条", moment(dynamic, 0).getCONTENT());
        PublishUploadingActivity queue = queue(dynamic);
        assertEquals(2, ((ListView) queue.findViewById(R.id.list)).getAdapter().getCount());

        // Queue item 0 is 第二条: after deleting it, the list's top moment is 第一条.
        item(queue, 0).findViewById(R.id.upload_delete).performClick();
        confirm();
        assertEquals(1, ((ListView) queue.findViewById(R.id.list)).getAdapter().getCount());
        assertEquals("第一条", moment(dynamic, 0).getCONTENT());

        View all = queue.findViewById(R.id.kindergarten_rightbtn);
        // The all button reads start-all while items wait, and the label flips with each click.
        assertEquals("全部开始", text(queue.getWindow().getDecorView(), R.id.kindergarten_rightbtn));
        all.performClick();
        assertEquals("全部暂停", text(queue.getWindow().getDecorView(), R.id.kindergarten_rightbtn));
        all.performClick();
        // Time must pass before the pause-all shows on the item.
        letTimePass();
        assertEquals("暂停上传", text(item(queue, 0), R.id.upload_title));

        all.performClick();
        waitUntil(queue::isFinishing);
        published(dynamic, "第一条");
        // Row 1 is the existing moment M01, so nothing from 第二条 remains in the list.
        assertEquals("第二条 was deleted", "M01", moment(dynamic, 1).getMOMENTS_ID());
    }
}
