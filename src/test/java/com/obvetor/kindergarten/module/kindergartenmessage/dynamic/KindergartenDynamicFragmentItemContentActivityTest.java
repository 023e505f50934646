/*
 * Changes the stub's seed so the first carousel picture names GM99, an ID the stub has no news
 * item for. The test then opens that picture's detail screen and waits for the server's error
 * message as a toast.
 */
package com.obvetor.kindergarten.module.kindergartenmessage.dynamic;

import com.obvetor.kindergarten.StubbedAppRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static com.obvetor.kindergarten.StubbedAppRule.mainScreen;
import static com.obvetor.kindergarten.StubbedAppRule.open;
import static com.obvetor.kindergarten.StubbedAppRule.tapTab;
import static com.obvetor.kindergarten.StubbedAppRule.waitUntil;
import static org.robolectric.Shadows.shadowOf;

/** A news item's detail page when the stub knows no such item. */
@RunWith(RobolectricTestRunner.class)
public class KindergartenDynamicFragmentItemContentActivityTest {

    /** The first carousel picture names a news item that is not there. */
    @Rule
    public StubbedAppRule app = new StubbedAppRule("{\"GARDENMESSAGEID\": \"GM11\"", "{\"GARDENMESSAGEID\": \"GM99\"");

    @Test
    public void anUnknownItemShowsTheServersReason() throws Exception {
        // Reaches news through the main screen's KINDERGARTEN tab, as the news test does, and
        // takes the picture on show in the carousel.
        KindergartenDynamicActivity news = open(KindergartenDynamicActivityTest.newsIntent(open(tapTab(mainScreen(), "KINDERGARTEN"))));
        KindergartenDynamicActivityTest.shownPicture(news).performClick();
        open(shadowOf(news).getNextStartedActivity());
        // The error arrives only after the detail request returns, so the toast is polled for.
        waitUntil(() -> "园区信息不存在".equals(ShadowToast.getTextOfLatestToast()));
    }
}
