/*
 * Checks how VideoPlayActivity picks its source from the "URL" extra. Before caching, the remote
 * URL goes to the VideoView; once VideoService has downloaded the file, the local file URI is
 * used. The service runs under Robolectric's ServiceController and is polled until it stops
 * itself. The cached bytes are then compared with the seed clip. The same test also covers the
 * prepared and error listeners and a null URL, through the toast text and whether the player
 * finishes.
 */
package com.obvetor.kindergarten.common.support.video;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.VideoView;

import com.obvetor.kindergarten.R;
import com.obvetor.kindergarten.StubbedAppRule;
import com.obvetor.kindergarten.common.util.helper.java.file.FileUtil;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

import java.io.File;
import java.nio.file.Files;

import static com.obvetor.kindergarten.StubbedAppRule.open;
import static com.obvetor.kindergarten.StubbedAppRule.waitUntil;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Playing a video the stub serves, as the moment and chat screens start the player ("URL"): it
 * streams until VideoService, which the publishing screen starts for an uncached URL, has cached it.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoPlayActivityTest {

    @Rule
    public StubbedAppRule app = new StubbedAppRule();

    /**
     * Its last path segment is the cached file's name, video1.mp4, which is looked up below.
     */
    private static final String URL = "http://static.kidcampus.example/seed/video1.mp4";

    private static VideoPlayActivity play(String url) throws Exception {
        Application context = RuntimeEnvironment.getApplication();
        return open(new Intent(context, VideoPlayActivity.class).putExtra("URL", url));
    }

    private static ShadowVideoView video(VideoPlayActivity player) {
        return shadowOf((VideoView) player.findViewById(R.id.video_play_view));
    }

    @Test
    public void aServedVideoStreamsUntilItIsCached() throws Exception {
        // Nothing is cached yet, so the remote URL reaches the VideoView unchanged.
        assertEquals(URL, video(play(URL)).getVideoURIString());

        Application context = RuntimeEnvironment.getApplication();
        ServiceController<VideoService> service = Robolectric.buildService(VideoService.class,
                new Intent(context, VideoService.class).putExtra("URL", URL)).create().startCommand(0, 1);
        waitUntil(() -> shadowOf(service.get()).isStoppedBySelf());
        File cached = new File(FileUtil.genrateVideoFilePath(context), "video1.mp4");
        assertArrayEquals(Files.readAllBytes(new File(System.getProperty("stub.files"), "seed/video1.mp4").toPath()),
                Files.readAllBytes(cached.toPath()));

        VideoPlayActivity player = play(URL);
        ShadowVideoView video = video(player);
        assertEquals("file://" + cached.getAbsolutePath(), video.getVideoURIString());
        // The shadow never prepares by itself, so the listener is called directly; after
        // preparing, playback starts and the progress view is hidden.
        video.getOnPreparedListener().onPrepared(null);
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
        assertEquals(View.GONE, player.findViewById(R.id.video_play_progress).getVisibility());

        // An error reported with codes 1 and 0 ends in a toast and the player finishing.
        video.getOnErrorListener().onError(null, 1, 0);
        assertEquals("视频播放失败", ShadowToast.getTextOfLatestToast());
        assertTrue(player.isFinishing());

        // A null URL finishes the player at once, with its own toast.
        assertTrue(play(null).isFinishing());
        assertEquals("视频地址无效", ShadowToast.getTextOfLatestToast());
    }
}
