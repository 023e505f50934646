/*
 * Robolectric tests of today's arrivals screen, which lists a class's children with their arrival
 * and leave states and counts. Its public static helpers (arrivals, row, confirm) are also used by
 * the bus and child-day tests. States are read from the activity's dataInfoLists field and
 * statistics view, and rows are built through its adapter field. Each action is either one child's
 * tap or a batch chosen in a dialog. The action is confirmed and awaited with waitUntil, and
 * refresh compares the result with the server's list.
 */
package com.obvetor.kindergarten.module.pickupnotification;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.obvetor.kindergarten.R;
import com.obvetor.kindergarten.StubbedAppRule;
import com.obvetor.kindergarten.common.bean.PickUpMessageDataBean.DataInfo;
import com.obvetor.kindergarten.module.user.LoginActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;


import static com.obvetor.kindergarten.StubbedAppRule.logIn;
import static com.obvetor.kindergarten.StubbedAppRule.logInElsewhere;
import static com.obvetor.kindergarten.StubbedAppRule.mainScreen;
import static com.obvetor.kindergarten.StubbedAppRule.open;
import static com.obvetor.kindergarten.StubbedAppRule.startStub;
import static com.obvetor.kindergarten.StubbedAppRule.tapTab;
import static com.obvetor.kindergarten.StubbedAppRule.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Today's arrivals: the children's states and counts, one child's or a batch's arrival and departure. */
@RunWith(RobolectricTestRunner.class)
public class PicUpDynameicNoficationActivityTest {

    @Rule
    public StubbedAppRule app = new StubbedAppRule();


    /** Logs in, taps the NOTIFICATION tab and waits for the class's five children. */
    public static PicUpDynameicNoficationActivity arrivals(String user, String password) throws Exception {
        // tapTab gives the intent for the NOTIFICATION tab, which open starts; the class has five
        // children, so that size means the list has loaded.
        PicUpDynameicNoficationActivity list = open(tapTab(mainScreen(user, password), "NOTIFICATION"));
        waitUntil(() -> list.dataInfoLists.size() == 5);
        return list;
    }

    /** Pulls to refresh and waits for the server's list. */
    private static void refresh(PicUpDynameicNoficationActivity list) throws Exception {
        // The wait ends when the activity holds a new list object, which happens even when the
        // server's content is unchanged.
        ArrayList<DataInfo> shown = list.dataInfoLists;
        list.onRefresh();
        waitUntil(() -> list.dataInfoLists != shown);
    }

    private static String states(PicUpDynameicNoficationActivity list) {
        List<String> states = new ArrayList<>();
        for (DataInfo info : list.dataInfoLists) {
            states.add(info.getCHILDRENID() + ":" + info.getCHILDRENSTATE());
        }
        return String.join(",", states);
    }

    /**
     * The activity's own adapter is used directly, so getView(i) matches dataInfoLists index i;
     * clicks on the ListView instead count one header first, as position 2 for row 1 below shows.
     */
    public static View row(PicUpDynameicNoficationActivity list, String childId) {
        for (int i = 0; i < list.dataInfoLists.size(); i++) {
            if (list.dataInfoLists.get(i).getCHILDRENID().equals(childId)) {
                return list.adapter.getView(i, null, (ListView) list.findViewById(R.id.dynamic_list));
            }
        }
        throw new AssertionError("no row of " + childId);
    }

    /** Taps the dialog's OK button after checking its question. */
    public static void confirm(String question) {
        // Checking the question before tapping OK stops a test from confirming the wrong dialog.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(question, ((TextView) dialog.findViewById(R.id.tips_content)).getText().toString());
        dialog.findViewById(R.id.bindling_ok).performClick();
    }

    private static String right(PicUpDynameicNoficationActivity list) {
        return ((Button) list.findViewById(R.id.kindergarten_rightbtn)).getText().toString();
    }

    @Test
    public void todaysArrivalsShowEachChildsStateAndTheCounts() throws Exception {
        PicUpDynameicNoficationActivity list = arrivals("13800000001", "123456");
        // LEAVED and NOTLEAVE both count as arrived and ORIGINAL as not arrived: S01, S02 and S03
        // give 3 arrived, S04 and S05 give 2 not.
        assertEquals("S01:LEAVED,S02:NOTLEAVE,S03:NOTLEAVE,S04:ORIGINAL,S05:ORIGINAL", states(list));
        assertEquals("  已到园3人,未到园2人", list.statistics.getText().toString());

        View left = row(list, "S01");
        assertTrue(((TextView) left.findViewById(R.id.pickup_dynamic_come_state)).getText().toString().endsWith("刷卡到园(家长)"));
        assertTrue(((TextView) left.findViewById(R.id.pickup_dynamic_leave_state)).getText().toString().endsWith("校园接送(家长)"));
        // A child who has left is masked, a child not yet arrived offers 未到园, and one who is
        // present shows the leave button.
        assertEquals(View.VISIBLE, left.findViewById(R.id.pickup_dynamic_photo_masklayer).getVisibility());
        assertEquals("未到园", ((TextView) row(list, "S04").findViewById(R.id.pickup_dynamic_come_btn)).getText().toString());
        assertEquals(View.VISIBLE, row(list, "S02").findViewById(R.id.pickup_dynamic_leave_layout).getVisibility());

        refresh(list);
        assertEquals(5, list.dataInfoLists.size());
    }

    @Test
    public void oneChildsArrivalAndDepartureAreConfirmed() throws Exception {
        PicUpDynameicNoficationActivity list = arrivals("13800000001", "123456");
        // A teacher's confirmation turns S04 to NOTLEAVE and moves it first; its arrival reads
        // 到园确认(老师), and the counts become 4 and 1.
        row(list, "S04").findViewById(R.id.pickup_dynamic_come_layout).performClick();
        confirm("是否确定孩子已到园？");
        waitUntil(() -> "  已到园4人,未到园1人".equals(list.statistics.getText().toString()));
        assertEquals("S04:NOTLEAVE", states(list).split(",")[0]);
        assertTrue(((TextView) row(list, "S04").findViewById(R.id.pickup_dynamic_come_state)).getText().toString().endsWith("到园确认(老师)"));

        // S02 moves to the end as LEAVED, and the counts stay 4 and 1 because a child who left
        // still counts as arrived.
        row(list, "S02").findViewById(R.id.pickup_dynamic_leave_layout).performClick();
        confirm("是否确定孩子已离园？");
        waitUntil(() -> states(list).endsWith("S02:LEAVED"));
        assertEquals("  已到园4人,未到园1人", list.statistics.getText().toString());

        refresh(list);
        // After the refresh the server returns the children in id order, carrying both confirmed
        // changes.
        assertEquals("S01:LEAVED,S02:LEAVED,S03:NOTLEAVE,S04:NOTLEAVE,S05:ORIGINAL", states(list));
        assertEquals("  已到园4人,未到园1人", list.statistics.getText().toString());
    }

    @Test
    public void theLeaveButtonsFollowShowLeaveBt() throws Exception {
        // 13800000003 (张老师) has SHOW_LEAVE_BT FALSE, 13800000001 (王老师) TRUE.
        PicUpDynameicNoficationActivity hidden = arrivals("13800000003", "111111");
        // With SHOW_LEAVE_BT FALSE, the row's leave button and the dialog's batch_leaved choice
        // are both hidden.
        assertEquals(View.GONE, row(hidden, "S02").findViewById(R.id.pickup_dynamic_leave_layout).getVisibility());
        hidden.findViewById(R.id.kindergarten_rightbtn).performClick();
        assertEquals(View.GONE, ShadowDialog.getLatestDialog().findViewById(R.id.batch_leaved).getVisibility());
    }

    @Test
    public void aBatchArrivesAndABatchLeaves() throws Exception {
        PicUpDynameicNoficationActivity list = arrivals("13800000001", "123456");
        list.findViewById(R.id.kindergarten_rightbtn).performClick();
        // batch_noleaved preselects the two children not yet arrived, S04 and S05, hence 到园(2).
        ShadowDialog.getLatestDialog().findViewById(R.id.batch_noleaved).performClick();
        assertEquals("到园(2)", right(list));
        // S05 unselected: only S04 arrives.
        ListView view = (ListView) list.findViewById(R.id.dynamic_list);
        // Position 2 is the row after the list's one header, built fresh for the click, and it
        // unselects S05, leaving 到园(1).
        list.onItemClick(view, list.adapter.getView(1, null, view), 2, 0);
        assertEquals("到园(1)", right(list));
        list.findViewById(R.id.kindergarten_rightbtn).performClick();
        confirm("是否确定批量到园?");
        waitUntil(() -> "批量操作".equals(right(list)));
        // Only S04 arrived, so the counts become 4 and 1.
        assertEquals("  已到园4人,未到园1人", list.statistics.getText().toString());

        list.findViewById(R.id.kindergarten_rightbtn).performClick();
        // batch_leaved preselects the three who arrived but haven't left (S02, S03, S04), hence
        // 离园(3).
        ShadowDialog.getLatestDialog().findViewById(R.id.batch_leaved).performClick();
        assertEquals("离园(3)", right(list));
        list.findViewById(R.id.kindergarten_rightbtn).performClick();
        confirm("是否确定批量离园?");
        waitUntil(() -> "批量操作".equals(right(list)));

        refresh(list);
        // Every child who arrived has now left; S05 never arrived, so the counts stay 4 and 1.
        assertEquals("S01:LEAVED,S02:LEAVED,S03:LEAVED,S04:LEAVED,S05:ORIGINAL", states(list));
        assertEquals("  已到园4人,未到园1人", list.statistics.getText().toString());
    }

    @Test
    public void aBatchWithNoneSelectedGoesBackWithoutARequest() throws Exception {
        PicUpDynameicNoficationActivity list = arrivals("13800000001", "123456");
        list.findViewById(R.id.kindergarten_rightbtn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.batch_noleaved).performClick();
        // select_leftbtn clears the preselection, the button reads 返回, and tapping it returns to
        // 批量操作 with all five rows.
        list.findViewById(R.id.select_leftbtn).performClick();
        assertEquals("返回", right(list));
        list.findViewById(R.id.kindergarten_rightbtn).performClick();
        assertEquals("批量操作", right(list));
        assertEquals(5, list.adapter.getCount());

        refresh(list);
        // The server still reports the starting states, so the cancelled batch sent nothing.
        assertEquals("S01:LEAVED,S02:NOTLEAVE,S03:NOTLEAVE,S04:ORIGINAL,S05:ORIGINAL", states(list));
    }

    /** Waits until the screen has sent the teacher back to the login screen. */
    public static void waitForTheLoginScreen(Activity screen) throws Exception {
        // Each poll takes the next activity this screen started, until one is LoginActivity.
        waitUntil(() -> {
            Intent next = shadowOf(screen).getNextStartedActivity();
            return next != null && LoginActivity.class.getName().equals(next.getComponent().getClassName());
        });
    }

    @Test
    public void aStaleSessionGoesBackToTheLoginScreen() throws Exception {
        PicUpDynameicNoficationActivity list = arrivals("13800000001", "123456");
        // Once the session is taken elsewhere, a refresh on this screen leads back to login rather
        // than only showing a toast.
        logInElsewhere();
        list.onRefresh();
        waitForTheLoginScreen(list);
    }

    /** Restarts the stub without the class C01, which the teachers still belong to, and logs in. */
    public static void logInWithoutTheClass() throws Exception {
        // The rule's data is restarted with class C01's entry renamed to C09, so the teacher's
        // class is missing when the teacher logs in again.
        startStub("{\"CLASS_ID\": \"C01\", \"CLASS_GRADE\"", "{\"CLASS_ID\": \"C09\", \"CLASS_GRADE\"");
        logIn("13800000001", "123456");
    }

    @Test
    public void anUnknownClassShowsTheServersReason() throws Exception {
        logInWithoutTheClass();
        // The screen is started from the application context, and the server's refusal appears as
        // a toast.
        open(new Intent(RuntimeEnvironment.getApplication(), PicUpDynameicNoficationActivity.class));
        waitUntil(() -> "班级不存在".equals(ShadowToast.getTextOfLatestToast()));
    }
}
