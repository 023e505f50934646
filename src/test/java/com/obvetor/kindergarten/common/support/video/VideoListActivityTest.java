/*
 * Covers the video picker that the publishing screen opens for a result, with a teacher logged in
 * through the stubbed app rule. The first test seeds two copies of a clip, deletes the newer one
 * in edit mode, then plays and picks the older one. It checks that the player opens that file by
 * its file URI. The second starts with no videos, so the picker hands over straight to the
 * recorder. Two record clicks then start and stop a recording whose file must match the seed clip
 * byte for byte.
 */
package com.obvetor.kindergarten.common.support.video;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.media.MediaRecorder;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;

import com.obvetor.kindergarten.R;
import com.obvetor.kindergarten.StubbedAppRule;
import com.obvetor.kindergarten.application.KindergartenApplication;
import com.obvetor.kindergarten.common.bean.LoginBean;
import com.obvetor.kindergarten.common.util.helper.java.file.FileUtil;
import com.obvetor.kindergarten.module.classmanage.PublishDynamicActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowVideoView;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import static com.obvetor.kindergarten.StubbedAppRule.logIn;
import static com.obvetor.kindergarten.StubbedAppRule.open;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The teacher's short videos, from publishing a moment: choosing one, deleting in edit mode,
 * recording a new one. The host has no camera or encoder: the test gives the device a camera, and
 * its recorder writes the seed's clip when it stops.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = VideoListActivityTest.EncodingMediaRecorder.class)
public class VideoListActivityTest {

    @Rule
    public StubbedAppRule app = new StubbedAppRule();

    /**
     * The seed clip, under the directory named by the stub.files property; both tests copy it.
     */
    private static final File CLIP = new File(System.getProperty("stub.files"), "seed/video1.mp4");

    /** The device's encoder: what was recorded is in the output file once recording stops. */
    @Implements(MediaRecorder.class)
    public static class EncodingMediaRecorder extends ShadowMediaRecorder {
        @Implementation
        @Override
        protected void stop() {
            // The shadow's own state change runs first, then the output is written.
            super.stop();
            try {
                // Copying to getOutputPath gives the recorder a finished file. Files.copy fails if
                // that file already exists, which surfaces from stop as an IllegalStateException.
                Files.copy(CLIP.toPath(), new File(getOutputPath()).toPath());
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    private static PublishDynamicActivity publishing() throws Exception {
        logIn("13800000001", "123456");
        LoginBean.LoginResultData login = KindergartenApplication.getLoginBean(RuntimeEnvironment.getApplication()).getData();
        // The publishing screen is started with the session, teacher and class IDs of the saved
        // login.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PublishDynamicActivity.class)
                .putExtra("SESSION_ID", login.getSESSION_ID()).putExtra("TEACHER_ID", login.getTEACHER_ID())
                .putExtra("CLASS_ID", login.getTEACHER_CLASS().getCLASS_ID());
        return Robolectric.buildActivity(PublishDynamicActivity.class, intent).setup().get();
    }

    /** Taps the publishing screen's video button; returns the screen it opens for a result. */
    private static Intent tapVideo(PublishDynamicActivity publish) {
        publish.findViewById(R.id.video_layout).performClick();
        // getNextStartedActivityForResult takes the recorded start off the shadow's list, so each
        // tap yields its own intent.
        return shadowOf(publish).getNextStartedActivityForResult().intent;
    }

    private static int chosenVideos(PublishDynamicActivity publish) {
        // The chosen-video grid's item count is how many videos the publishing screen holds.
        return ((GridView) publish.findViewById(R.id.publishdynamic_selector_video_gridview)).getAdapter().getCount();
    }

    private static void idle() {
        // Runs everything already posted to the main looper, without moving its clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aSavedVideoIsChosenAfterAnotherIsDeleted() throws Exception {
        PublishDynamicActivity publish = publishing();
        File dir = new File(FileUtil.genrateVideoFilePath(publish));
        File older = new File(dir, "older.mp4");
        File newer = new File(dir, "newer.mp4");
        Files.copy(CLIP.toPath(), older.toPath());
        Files.copy(CLIP.toPath(), newer.toPath());
        // Backdating older by a minute makes newer the most recent file, and newer is the one that
        // sits at position 1, after the record tile.
        assertTrue(older.setLastModified(System.currentTimeMillis() - 60000));

        VideoListActivity list = open(tapVideo(publish));
        GridView grid = (GridView) list.findViewById(R.id.grid_list);
        assertEquals("the record tile and two videos", 3, grid.getAdapter().getCount());
        Button edit = (Button) list.findViewById(R.id.kindergarten_rightbtn);
        // The right button toggles edit mode; its text switches between the two labels asserted
        // here.
        edit.performClick();
        assertEquals("完成", edit.getText().toString());
        // A cell built by getView with no view to reuse; its delete control acts on the adapter's
        // item 1.
        View newest = grid.getAdapter().getView(1, null, grid);
        newest.findViewById(R.id.compile).performClick();
        assertFalse(newer.exists());
        // Deleting removes both the file and the adapter entry, leaving the record tile and older.
        assertEquals(2, grid.getAdapter().getCount());
        edit.performClick();
        assertEquals("编辑", edit.getText().toString());

        // Tapped, the video plays in its cell; tapped while playing, it is chosen.
        View cell = grid.getAdapter().getView(1, null, grid);
        cell.findViewById(R.id.video_cover).performClick();
        View playing = cell.findViewById(R.id.video_paly_layout);
        assertEquals(View.VISIBLE, playing.getVisibility());
        long now = SystemClock.uptimeMillis();
        // A lone ACTION_DOWN on the playing layout is enough to choose the video; no ACTION_UP
        // follows.
        playing.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        idle();
        assertTrue(list.isFinishing());
        assertEquals(1, chosenVideos(publish));

        ((GridView) publish.findViewById(R.id.publishdynamic_selector_video_gridview)).performItemClick(null, 0, 0);
        VideoPlayActivity player = open(shadowOf(publish).getNextStartedActivity());
        ShadowVideoView video = shadowOf((android.widget.VideoView) player.findViewById(R.id.video_play_view));
        // The player gets the local file as a file URI, and it is the older clip, the one that was
        // chosen.
        assertEquals("file://" + older.getAbsolutePath(), video.getVideoURIString());
    }

    @Test
    public void aRecordedVideoIsSavedAndChosen() throws Exception {
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.orientation = 90;
        // Registers one back-facing camera, id 0, with orientation 90, so the recorder has a
        // camera to open.
        ShadowCamera.addCameraInfo(0, back);
        PublishDynamicActivity publish = publishing();

        VideoListActivity list = open(tapVideo(publish));
        // With an empty video folder the picker finishes and starts the recorder for a result.
        assertTrue("with no videos it goes straight to the recorder", list.isFinishing());
        Intent intent = shadowOf(list).getNextStartedActivityForResult().intent;
        MediaRecorderActivity recorder = open(intent);
        SurfaceView preview = (SurfaceView) recorder.findViewById(R.id.media_recorder_preview);
        SurfaceHolder holder = shadowOf(preview).getFakeSurfaceHolder();
        // The preview's holder does not create a surface by itself, so each registered callback is
        // told that one exists before recording.
        for (SurfaceHolder.Callback callback : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(holder);
        }

        Button record = (Button) recorder.findViewById(R.id.media_recorder_record);
        // The first click starts recording and relabels the button; the second stops it, which
        // runs EncodingMediaRecorder's stop.
        record.performClick();
        assertEquals("完成", record.getText().toString());
        record.performClick();
        idle();
        assertEquals(Activity.RESULT_OK, shadowOf(recorder).getResultCode());
        assertTrue(recorder.isFinishing());
        // The recorded clip ends up as the one video chosen on the publishing screen.
        assertEquals(1, chosenVideos(publish));
        File[] saved = new File(FileUtil.genrateVideoFilePath(publish)).listFiles();
        assertEquals(1, saved.length);
        // Exactly one file is in the video folder, and it holds the seed bytes the shadow copied.
        assertArrayEquals(Files.readAllBytes(CLIP.toPath()), Files.readAllBytes(saved[0].toPath()));
    }
}
