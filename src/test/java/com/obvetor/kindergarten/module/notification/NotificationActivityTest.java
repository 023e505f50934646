/*
 * Tests the notices centre against the stub server. It has a kindergarten tab with an unread
 * pop-up and per-notice read marks, and a system tab whose badge clears once it is opened. Pushed
 * messages go to the tab of their type and raise a status-bar notification. Every test opens the
 * centre from the main screen and reaches each tab's fragment by the tag the pager gives it.
 * Several steps depend on order: read marks must reach the stub before a list is reloaded, and the
 * unread pop-up has to show before it is used.
 */
package com.obvetor.kindergarten.module.notification;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.obvetor.kindergarten.R;
import com.obvetor.kindergarten.StubbedAppRule;
import com.obvetor.kindergarten.module.MainActivity;
import com.obvetor.kindergarten.module.notification.fragment.KindergartenNotificationFragment;
import com.obvetor.kindergarten.module.notification.fragment.SystemNotificationFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static com.obvetor.kindergarten.StubbedAppRule.jpush;
import static com.obvetor.kindergarten.StubbedAppRule.logInElsewhere;
import static com.obvetor.kindergarten.StubbedAppRule.mainScreen;
import static com.obvetor.kindergarten.StubbedAppRule.open;
import static com.obvetor.kindergarten.StubbedAppRule.waitForRequests;
import static com.obvetor.kindergarten.StubbedAppRule.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The notices centre against the stub: its kindergarten and system tabs and notices pushed while it is open. */
@RunWith(RobolectricTestRunner.class)
public class NotificationActivityTest {

    @Rule
    public StubbedAppRule app = new StubbedAppRule();

    private static NotificationActivity openFromMain() throws Exception {
        MainActivity main = mainScreen();
        main.findViewById(R.id.notification).performClick();
        // The notification button's start request is recorded, then opened as the centre.
        return open(shadowOf(main).getNextStartedActivity());
    }

    private static <T> T tab(NotificationActivity activity, int position) {
        // FragmentPagerAdapter tags each page fragment "android:switcher:<pager id>:<position>",
        // so position 0 is the kindergarten tab and 1 the system tab. The caller's variable type
        // decides the unchecked cast.
        @SuppressWarnings("unchecked")
        T fragment = (T) activity.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.notification_pager + ":" + position);
        return fragment;
    }

    /** The pop-up of the unread kindergarten notices, once it shows. */
    private static Dialog unreadDialog() throws Exception {
        // Only a dialog that contains notification_btn counts, so any other dialog shown earlier
        // is not taken for the unread pop-up.
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.notification_btn) != null);
        return ShadowDialog.getLatestDialog();
    }

    /** Pulls the list down and waits for the first page to be loaded anew. */
    private static void refresh(KindergartenNotificationFragment fragment) throws Exception {
        Object first = fragment.kindergartens.get(0);
        fragment.onRefresh();
        // The first element is compared by identity, so a reload counts even when its content
        // matches the old first notice. Size 10 is one full first page.
        waitUntil(() -> fragment.kindergartens.size() == 10 && fragment.kindergartens.get(0) != first);
    }

    private static long unread(KindergartenNotificationFragment fragment) {
        // Any ISREAD value other than "TRUE" counts as unread.
        return fragment.kindergartens.stream().filter(n -> !n.getISREAD().equals("TRUE")).count();
    }

    @Test
    public void kindergartenTabPagesAndMarksNoticesRead() throws Exception {
        NotificationActivity activity = openFromMain();
        KindergartenNotificationFragment kindergarten = tab(activity, 0);
        Dialog dialog = unreadDialog();
        assertEquals(10, kindergarten.kindergartens.size());
        // The first page holds three unread notices, and the pop-up lists the same three.
        assertEquals("未阅园内通知3条", ((TextView) dialog.findViewById(R.id.count)).getText().toString());
        assertEquals(3, ((ListView) dialog.findViewById(R.id.list)).getAdapter().getCount());
        assertEquals(3, unread(kindergarten));
        ListView list = (ListView) kindergarten.getView().findViewById(R.id.dynamic_list);
        // The third row, one of the unread ones, shows its Kindergarten_dynamic_btn.
        assertEquals(View.VISIBLE, kindergarten.adapter.getView(2, null, list).findViewById(R.id.Kindergarten_dynamic_btn).getVisibility());

        // The pop-up's button marks the notices read; after the pop-up closes, the refresh shows
        // no unread notices.
        dialog.findViewById(R.id.notification_btn).performClick();
        waitUntil(() -> !dialog.isShowing());
        refresh(kindergarten);
        assertEquals(0, unread(kindergarten));

        kindergarten.onLoadMore();
        waitUntil(() -> kindergarten.kindergartens.size() == 11);
        // The second page adds one notice, still unread, at index 10.
        assertEquals(1, unread(kindergarten));
        View row = kindergarten.adapter.getView(10, null, list);
        row.findViewById(R.id.no_read_icon).performClick();
        // Tapping the unread icon switches the row to the read icon at once, before the stub
        // replies.
        assertEquals(View.VISIBLE, row.findViewById(R.id.read_icon).getVisibility());
        // Without this wait, the refresh could reach the stub before the read mark and still
        // return the notice as unread.
        waitForRequests(); // the notice marked read, before the list is asked for again
        refresh(kindergarten);
        kindergarten.onLoadMore();
        waitUntil(() -> kindergarten.kindergartens.size() == 11 && unread(kindergarten) == 0);
    }

    @Test
    public void aStaleSessionKeepsTheUnreadDialogAndSaysWhy() throws Exception {
        openFromMain();
        Dialog dialog = unreadDialog();
        logInElsewhere();
        // The button is tapped after the session has expired, so the mark-read request fails.
        dialog.findViewById(R.id.notification_btn).performClick();
        waitUntil(() -> "您的账号已在其他设备登录，请重新登录".equals(ShadowToast.getTextOfLatestToast()));
        // After that failure the pop-up stays open.
        assertTrue(dialog.isShowing());
    }

    @Test
    public void openingTheSystemTabShowsItsCountAndMarksAllRead() throws Exception {
        NotificationActivity activity = openFromMain();
        SystemNotificationFragment system = tab(activity, 1);
        Button badge = (Button) activity.findViewById(R.id.count);
        // The badge shows 2 for the system notices unread at the start.
        waitUntil(() -> system.systems.size() == 10 && "2".equals(badge.getText().toString()));

        ((ViewPager) activity.findViewById(R.id.notification_pager)).setCurrentItem(1);
        // Moving the pager to the system tab sets isLoadRead. The refresh after that returns the
        // notices read, which hides the badge.
        waitUntil(() -> system.isLoadRead);
        system.onRefresh();
        waitUntil(() -> badge.getVisibility() == View.GONE);
        system.onLoadMore();
        waitUntil(() -> system.systems.size() == 11);
        // Both pages, 11 notices, come back all read.
        assertTrue(system.systems.stream().allMatch(n -> n.getISREAD().equals("TRUE")));
    }

    /** Delivers a custom message as the JPush service does, to the manifest's receiver. */
    private static void push(String type, String id, String title) {
        String message = "{\"TYPE\":\"" + type + "\",\"ID\":\"" + id + "\",\"TITLE\":\"" + title
                + "\",\"CONTENT\":\"" + title + "\",\"TIME\":\"" + System.currentTimeMillis() + "\",\"ISREAD\":\"FALSE\",\"ISURGENT\":\"FALSE\"}";
        jpush(message);
    }

    @Test
    public void pushedNoticesComeFirstInTheirTabsAndTheStatusBarNoticeOpensTheCentre() throws Exception {
        NotificationActivity activity = openFromMain();
        KindergartenNotificationFragment kindergarten = tab(activity, 0);
        SystemNotificationFragment system = tab(activity, 1);
        Button badge = (Button) activity.findViewById(R.id.count);
        waitUntil(() -> kindergarten.kindergartens.size() == 10 && system.systems.size() == 10 && "2".equals(badge.getText().toString()));

        push("PARKS", "PN12", "元旦放假通知");
        waitUntil(() -> kindergarten.kindergartens.size() == 11);
        // A PARKS message goes first in the kindergarten list and is also added first to
        // parksnotreadlist.
        assertEquals("元旦放假通知", kindergarten.kindergartens.get(0).getTITLE());
        assertEquals("PN12", kindergarten.parksnotreadlist.get(0).getID());
        push("SYSTEM", "SN12", "寒假服务安排");
        waitUntil(() -> system.systems.size() == 11);
        assertEquals("寒假服务安排", system.systems.get(0).getTITLE());
        // A SYSTEM message goes first in the system list and raises the badge from 2 to 3.
        assertEquals("3", badge.getText().toString());

        // The status-bar notification for the system message is read back by its ID, and its text
        // is checked.
        Notification notice = shadowOf((NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(11);
        assertEquals("寒假服务安排", shadowOf(notice).getContentText());
        // Sending its content intent starts the notices centre, which Robolectric records on the
        // application.
        notice.contentIntent.send();
        assertEquals(NotificationActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }
}
