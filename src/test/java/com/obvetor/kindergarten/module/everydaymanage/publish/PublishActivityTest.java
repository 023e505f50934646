/*
 * Tests the MESSAGE tab in Robolectric against the stub: parents' leave requests and messages
 * shown as groups of an expandable list, their replies as children, a push that raises the message
 * count, and replying through a dialog. openMessages fills the shared fields screen and list,
 * which the helpers read through the list's ExpandableListAdapter. The tests check that the stub
 * stored what was done by reloading with onRefresh and comparing what comes back.
 */
package com.obvetor.kindergarten.module.everydaymanage.publish;

import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.TextView;

import com.obvetor.kindergarten.R;
import com.obvetor.kindergarten.StubbedAppRule;
import com.obvetor.kindergarten.application.KindergartenApplication;
import com.obvetor.kindergarten.common.widget.mflistview.MFExpandableListView;
import com.obvetor.kindergarten.module.MainActivity;
import com.obvetor.kindergarten.module.user.LoginActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static com.obvetor.kindergarten.StubbedAppRule.jpush;
import static com.obvetor.kindergarten.StubbedAppRule.logInElsewhere;
import static com.obvetor.kindergarten.StubbedAppRule.mainScreen;
import static com.obvetor.kindergarten.StubbedAppRule.open;
import static com.obvetor.kindergarten.StubbedAppRule.tapTab;
import static com.obvetor.kindergarten.StubbedAppRule.waitForRequests;
import static com.obvetor.kindergarten.StubbedAppRule.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Parents' leave requests and messages: the paged list with replies, replying, the read receipt, the message count. */
@RunWith(RobolectricTestRunner.class)
public class PublishActivityTest {

    @Rule
    public StubbedAppRule app = new StubbedAppRule();

    private PublishActivity screen;
    private MFExpandableListView list;

    /** Taps the MESSAGE tab and waits for the first page (ten of the seed's eleven). */
    private void openMessages(MainActivity main) throws Exception {
        screen = open(tapTab(main, "MESSAGE"));
        list = (MFExpandableListView) screen.findViewById(R.id.dailymanage_publish_list);
        // A page holds ten groups, so the wait ends when the first page has loaded.
        waitUntil(() -> adapter().getGroupCount() == 10);
    }

    private ExpandableListAdapter adapter() {
        return list.getExpandableListAdapter();
    }

    private View group(int position) {
        // A fresh group view, built collapsed with no convertView; clicks on its buttons go to the
        // listeners the adapter attaches.
        return adapter().getGroupView(position, false, null, list);
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** The reply of a group's row as shown: the teacher's or the parent's bubble. */
    private String reply(int group, int child) {
        View row = adapter().getChildView(group, child, false, null, list);
        // The row layout holds both a teacher and a parent bubble. Whichever is visible decides
        // which text is read: a visible teacher_comment means teacher_message is read, otherwise
        // patriarch_message.
        return text(row, row.findViewById(R.id.teacher_comment).getVisibility() == View.VISIBLE ? R.id.teacher_message : R.id.patriarch_message);
    }

    @Test
    public void thePagedMessagesShowWithTheirRepliesAndThePushedCountClears() throws Exception {
        MainActivity main = mainScreen();
        jpush("{\"TYPE\":\"MESSAGE\",\"ID\":\"A11\","
                + "\"CHILDRENNAME\":\"张小明\",\"ATTENTETRPE\":\"LEAVE\",\"LEAVESTARTDATE\":\"2026-12-21\",\"LEAVEENDDATE\":\"2026-12-23\"}");
        NotificationManager notices = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
        // Waits for a notification with id 11 to be posted; the push also raises the stored
        // message count to 1.
        waitUntil(() -> shadowOf(notices).getNotification(11) != null);
        assertEquals(1, KindergartenApplication.getLocalUserBean(main).getEveryMessageCount());

        openMessages(main);
        // Opening the messages screen resets the count to 0 and cancels that notification.
        assertEquals(0, KindergartenApplication.getLocalUserBean(main).getEveryMessageCount());
        assertNull(shadowOf(notices).getNotification(11));

        View leave = group(0);
        assertEquals("张小明", text(leave, R.id.classmanage_recorddetail_list_item_name));
        assertEquals("请假", text(leave, R.id.classmanage_recorddetail_list_item_type));
        assertEquals("请假时间：2026-12-21(上午) — 2026-12-23(下午)", text(leave, R.id.classmanage_recorddetail_list_item_leaveDuration));
        assertEquals("请假原因：旅游", text(leave, R.id.classmanage_recorddetail_list_item_leaveReason));
        assertEquals("留言内容：孩子昨晚没睡好，午睡请多关照", text(group(1), R.id.classmanage_recorddetail_list_item_warnContent));
        // Group 5 has three replies; reply() reads each one from whichever bubble that row shows.
        assertEquals(3, adapter().getChildrenCount(5));
        assertEquals("我们会多鼓励他", reply(5, 0));
        assertEquals("在家也会配合", reply(5, 2));

        // Called directly, without scrolling; the second page adds the eleventh group.
        screen.onLoadMore();
        waitUntil(() -> adapter().getGroupCount() == 11);
        // Only the text after the first three characters is compared.
        assertEquals("孩子发烧了，请两天假", text(group(10), R.id.classmanage_recorddetail_list_item_leaveContent).substring(3));
    }

    @Test
    public void aReplyIsStoredAndShownAndExpandingRepliesSendsTheReadReceipt() throws Exception {
        openMessages(mainScreen());
        group(0).findViewById(R.id.comment_icon).performClick();
        Dialog input = ShadowDialog.getLatestDialog();
        EditText content = (EditText) input.findViewById(R.id.classmanage_dynamic_input_text);
        content.setText("  ");
        // Content that is only spaces is not sent, and the dialog stays open.
        input.findViewById(R.id.classmanage_dynamic_input_btn).performClick();
        assertTrue(input.isShowing());

        content.setText("祝旅途愉快");
        input.findViewById(R.id.classmanage_dynamic_input_btn).performClick();
        // After a real send the dialog closes, and the group is expanded to show the new reply.
        waitUntil(() -> !input.isShowing());
        assertTrue(list.isGroupExpanded(0));
        assertEquals("祝旅途愉快", reply(0, 0));

        View unread = group(5);
        // The badge shows the count of unread replies; expanding the group hides it.
        assertEquals("2", text(unread, R.id.count));
        unread.findViewById(R.id.comment_an).performClick();
        assertTrue(list.isGroupExpanded(5));
        assertEquals(View.GONE, unread.findViewById(R.id.count).getVisibility());

        waitForRequests(); // the read receipt stored, before the list is asked for again
        screen.onRefresh();
        // Exactly one child in group 0 after the reload shows that the stub stored the reply,
        // rather than the screen only adding it to its own list.
        waitUntil(() -> adapter().getGroupCount() == 10 && adapter().getChildrenCount(0) == 1);
        assertEquals("祝旅途愉快", reply(0, 0));
        // The badge stays hidden after the reload, which shows the read receipt was stored.
        assertEquals(View.GONE, group(5).findViewById(R.id.count).getVisibility());
    }

    @Test
    public void aStaleSessionShowsTheRefusalAndGoesBackToTheLoginScreen() throws Exception {
        openMessages(mainScreen());
        logInElsewhere();
        group(1).findViewById(R.id.comment_icon).performClick();
        Dialog input = ShadowDialog.getLatestDialog();
        ((EditText) input.findViewById(R.id.classmanage_dynamic_input_text)).setText("好的");
        input.findViewById(R.id.classmanage_dynamic_input_btn).performClick();
        // With a stale session, sending a reply only shows the stub's refusal as a toast.
        waitUntil(() -> "您的账号已在其他设备登录，请重新登录".equals(ShadowToast.getTextOfLatestToast()));

        screen.onRefresh();
        // A reload of the list is what sends the screen back to login.
        waitUntil(screen::isFinishing);
        assertEquals(LoginActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }
}
