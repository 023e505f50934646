/*
 * Covers the kindergarten news screen. It has a carousel held inside the list and loaded by a
 * separate request, a first page of ten news rows and a further page. Tapping a carousel picture
 * or a row opens a detail screen whose WebView loads a page chosen by the news item's ID.
 * newsIntent and shownPicture are package-visible so the unknown-item test can reach the same
 * carousel picture. The stale-session test expires the login before opening news and expects a
 * move to the login screen.
 */
package com.obvetor.kindergarten.module.kindergartenmessage.dynamic;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;

import com.obvetor.kindergarten.R;
import com.obvetor.kindergarten.StubbedAppRule;
import com.obvetor.kindergarten.common.widget.mflistview.MFListView;
import com.obvetor.kindergarten.module.kindergartenmessage.KindergartenActivity;
import com.obvetor.kindergarten.module.user.LoginActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.obvetor.kindergarten.StubbedAppRule.logInElsewhere;
import static com.obvetor.kindergarten.StubbedAppRule.mainScreen;
import static com.obvetor.kindergarten.StubbedAppRule.open;
import static com.obvetor.kindergarten.StubbedAppRule.tapTab;
import static com.obvetor.kindergarten.StubbedAppRule.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The kindergarten's news: the carousel, the paged list and the detail page each opens. */
@RunWith(RobolectricTestRunner.class)
public class KindergartenDynamicActivityTest {

    @Rule
    public StubbedAppRule app = new StubbedAppRule();

    /** Taps 园区信息 on my kindergarten, reached from the main screen's KINDERGARTEN tab. */
    static Intent newsIntent(KindergartenActivity kindergarten) {
        // The detail screen's intent is returned, not launched, so callers choose when to open it.
        kindergarten.findViewById(R.id.kindergarten_dynamic_tv).performClick();
        return shadowOf(kindergarten).getNextStartedActivity();
    }

    private static int rows(MFListView list) {
        // Removes headers (the carousel among them) and footers from the adapter count, leaving
        // only news rows.
        return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    /** The carousel's picture on show, once the server's pictures have put the carousel in the list. */
    static View shownPicture(KindergartenDynamicActivity news) throws Exception {
        // A one-element array lets the lambda pass back the view it found, since a lambda cannot
        // assign a local variable.
        View[] shown = new View[1];
        waitUntil(() -> {
            // The pager is searched for inside the list because the carousel is one of its
            // headers; it is null until the carousel request returns.
            ViewPager pager = (ViewPager) news.findViewById(R.id.dynamic_list).findViewById(R.id.mViewpager);
            // Pages are tagged with their position, so the tag equal to getCurrentItem finds the
            // page on show; it is null until that page exists.
            return pager != null && (shown[0] = pager.findViewWithTag(pager.getCurrentItem())) != null;
        });
        return shown[0];
    }

    /** Opens the detail screen the tap started and returns the page its WebView was asked for. */
    private static String detailPage(KindergartenDynamicActivity news) throws Exception {
        KindergartenDynamicFragmentItemContentActivity detail = open(shadowOf(news).getNextStartedActivity());
        WebView page = (WebView) detail.findViewById(R.id.kindergarten_dynamic_content_content);
        // The WebView gets its URL once the detail screen has loaded, so the test polls for a
        // non-null URL.
        waitUntil(() -> shadowOf(page).getLastLoadedUrl() != null);
        return shadowOf(page).getLastLoadedUrl();
    }

    @Test
    public void carouselAndPagedListOpenTheirDetailPages() throws Exception {
        KindergartenDynamicActivity news = open(newsIntent(open(tapTab(mainScreen(), "KINDERGARTEN"))));
        MFListView list = (MFListView) news.findViewById(R.id.dynamic_list);
        // The carousel arrives by its own request, so it is waited for as well.
        waitUntil(() -> rows(list) == 10 && !list.isPullRefreshing() && list.findViewById(R.id.mViewpager) != null);
        ViewPager pager = (ViewPager) list.findViewById(R.id.mViewpager);
        // The carousel adapter reports Integer.MAX_VALUE pages, so paging never reaches an end.
        assertEquals(Integer.MAX_VALUE, pager.getAdapter().getCount());

        shownPicture(news).performClick();
        assertEquals("http://weixin.school-app.example/webapp/weixin/park/gardenMessageDetail.do?GARDENMESSAGEID=GM11", detailPage(news));

        // onLoadMore is called directly instead of scrolling, to load the second page, which adds
        // one row.
        news.onLoadMore();
        waitUntil(() -> rows(list) == 11);
        // With the headers first, headers + 10 is the adapter position of the eleventh news row,
        // the one the second page added.
        int last = list.getHeaderViewsCount() + 10;
        list.performItemClick(null, last, last);
        assertEquals("http://weixin.school-app.example/webapp/weixin/park/gardenMessageDetail.do?GARDENMESSAGEID=GM01", detailPage(news));
    }

    @Test
    public void aStaleSessionGoesBackToTheLoginScreen() throws Exception {
        KindergartenActivity kindergarten = open(tapTab(mainScreen(), "KINDERGARTEN"));
        logInElsewhere();
        KindergartenDynamicActivity news = open(newsIntent(kindergarten));
        waitUntil(() -> news.isFinishing());
        assertEquals(LoginActivity.class.getName(), shadowOf(news).getNextStartedActivity().getComponent().getClassName());
    }
}
