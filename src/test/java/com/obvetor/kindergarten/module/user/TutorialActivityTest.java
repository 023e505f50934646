/*
 * Opens the tutorial screen from the personal centre and waits for the stub's three tutorials. It
 * checks that tapping a tile with a video starts the video player on that URL, and that the
 * player's VideoView gets the same URL. A tile with no video starts nothing and shows a toast
 * instead.
 */
package com.obvetor.kindergarten.module.user;

import android.content.Intent;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.VideoView;

import com.obvetor.kindergarten.R;
import com.obvetor.kindergarten.StubbedAppRule;
import com.obvetor.kindergarten.common.support.video.VideoPlayActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static com.obvetor.kindergarten.StubbedAppRule.open;
import static com.obvetor.kindergarten.StubbedAppRule.served;
import static com.obvetor.kindergarten.StubbedAppRule.waitUntil;
import static com.obvetor.kindergarten.module.user.PersonalCenterActivityTest.personalCentre;
import static com.obvetor.kindergarten.module.user.PersonalCenterActivityTest.tapRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The tutorial videos, from the personal centre's 使用教程 row. */
@RunWith(RobolectricTestRunner.class)
public class TutorialActivityTest {

    @Rule
    public StubbedAppRule app = new StubbedAppRule();

    @Test
    public void aTutorialPlaysItsVideoAndOneWithoutAVideoIsStillToCome() throws Exception {
        TutorialActivity screen = tapRow(personalCentre(), R.id.information_trtorial_layout);
        GridView grid = (GridView) screen.findViewById(R.id.gridview);
        // The grid fills when the stub replies; populateItems then builds the three tile views
        // that getChildAt reads.
        waitUntil(() -> grid.getAdapter().getCount() == 3);
        shadowOf(grid).populateItems();
        assertEquals("接送通知", ((TextView) grid.getChildAt(1).findViewById(R.id.name)).getText().toString());

        grid.getChildAt(0).findViewById(R.id.videoview).performClick();
        // getNextStartedActivity consumes the intent, so the later null check sees only what the
        // third tile's tap starts.
        Intent play = shadowOf(screen).getNextStartedActivity();
        String url = play.getStringExtra("URL");
        assertEquals("http://static.kidcampus.example/seed/video1.mp4", url);
        // The player is opened from the very intent the tile started, tying the extra's URL to
        // what the VideoView is given.
        VideoPlayActivity player = open(play);
        assertEquals(url, shadowOf((VideoView) player.findViewById(R.id.video_play_view)).getVideoURIString());
        served(url);

        grid.getChildAt(2).findViewById(R.id.videoview).performClick();
        // The third tile has no video, so no activity is started and only the toast appears.
        assertNull(shadowOf(screen).getNextStartedActivity());
        assertEquals("内容建设中，敬请期待。。。", ShadowToast.getTextOfLatestToast());
    }
}
