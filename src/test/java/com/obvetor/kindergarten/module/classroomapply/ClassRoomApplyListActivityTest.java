/*
 * Covers classroom booking under one teacher's account. openBookings logs in, opens the
 * APPLY_CLASSROOM tab and waits for rows; it must run before the other instance helpers, which
 * read the screen and list fields it sets. Rows are read from the adapter wrapped inside the
 * list's HeaderViewListAdapter, so positions count bookings only. The application screen is
 * started for a result. The tests drive its date and time pickers, check the toast for each
 * refused submit, and then pass its result back to the list with receiveResult before checking the
 * refreshed rows.
 */
package com.obvetor.kindergarten.module.classroomapply;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.obvetor.kindergarten.R;
import com.obvetor.kindergarten.StubbedAppRule;
import com.obvetor.kindergarten.module.user.LoginActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

import static com.obvetor.kindergarten.StubbedAppRule.logInElsewhere;
import static com.obvetor.kindergarten.StubbedAppRule.mainScreen;
import static com.obvetor.kindergarten.StubbedAppRule.open;
import static com.obvetor.kindergarten.StubbedAppRule.tapTab;
import static com.obvetor.kindergarten.StubbedAppRule.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Classroom booking (APPLY_CLASSROOM tab, teacher 13800000003): rooms, bookings, applying, editing, cancelling. */
@RunWith(RobolectricTestRunner.class)
public class ClassRoomApplyListActivityTest {

    @Rule
    public StubbedAppRule app = new StubbedAppRule();

    /**
     * These fields are set by openBookings and stay null until it runs.
     */
    private ClassRoomApplyListActivity screen;
    private ListView list;

    private static ListAdapter rows(ListView list) {
        // Unwrapping skips the load-more footer. The cast holds only because the list has a
        // footer, which makes ListView wrap its adapter.
        return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
    }

    private void openBookings() throws Exception {
        screen = open(tapTab(mainScreen("13800000003", "111111"), "APPLY_CLASSROOM"));
        list = (ListView) screen.findViewById(R.id.classroomapply_list);
        // Waits for the first page, which arrives after the screen opens.
        waitUntil(() -> rows(list).getCount() > 0);
    }

    private View row(int position) {
        return rows(list).getView(position, null, list);
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static String text(Activity activity, int id) {
        // Looking up from the decor view finds any view in the activity's window.
        return text(activity.getWindow().getDecorView(), id);
    }

    private static int shown(View row, int id) {
        return row.findViewById(id).getVisibility();
    }

    private void chooseRoom(int position) throws Exception {
        // Tapping the room name shows a dialog of rooms, and choosing one reloads the list for
        // that room.
        screen.findViewById(R.id.classroomapply_function_tv).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((ListView) dialog.findViewById(R.id.classroomapply_function_list)).performItemClick(null, position, 0);
    }

    /** The application screen the list opened for a result. */
    private Intent startedApplication() {
        Intent intent = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(ClassRoomApplyActivity.class.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /**
     * Used both for validation messages and for refusals that come from the server, so it waits
     * for the toast instead of reading it at once.
     */
    private static void submitExpecting(ClassRoomApplyActivity apply, String toast) throws Exception {
        apply.findViewById(R.id.kindergarten_rightbtn).performClick();
        waitUntil(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * Calendar.MONTH is zero-based, as DatePicker.updateDate expects, so the month passes straight
     * through.
     */
    private static void pickDate(ClassRoomApplyActivity apply, Calendar day) {
        apply.findViewById(R.id.classroom_starttime_tv).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((DatePicker) shadowOf(dialog).getView()).updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH),
                day.get(Calendar.DAY_OF_MONTH));
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs the posted work, so the chosen value is shown before the
        // next step reads or submits it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Only the hours are set, on the start and end pickers of the same dialog.
     */
    private static void pickTimes(ClassRoomApplyActivity apply, int fromHour, int toHour) {
        apply.findViewById(R.id.classroom_endtime_tv).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((TimePicker) dialog.findViewById(R.id.start_timepicker)).setHour(fromHour);
        ((TimePicker) dialog.findViewById(R.id.end_timepicker)).setHour(toHour);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Takes a one-based month. For example, day(2099, 3, 4) sets MONTH to 2, which is March, and
     * the time of day stays the current one.
     */
    private static Calendar day(int year, int month, int dayOfMonth) {
        Calendar day = Calendar.getInstance();
        day.set(year, month - 1, dayOfMonth);
        return day;
    }

    @Test
    public void theRoomsBookingsArePagedWithTheirStates() throws Exception {
        openBookings();
        assertEquals("音乐室", text(screen, R.id.classroomapply_function_tv));
        // The first room's first page holds ten bookings, and the footer tap below brings an
        // eleventh.
        assertEquals(10, rows(list).getCount());

        // Row 0 is the teacher's own pending booking, so it shows both the pending layout and the
        // edit layout.
        View pendingOwn = row(0);
        assertEquals("09:00-10:00", text(pendingOwn, R.id.classroom_item_applytime_v));
        assertEquals("音乐课", text(pendingOwn, R.id.classroom_item_goal_v));
        assertEquals("张老师", text(pendingOwn, R.id.classroom_item_teacher_v));
        assertEquals("中一班", text(pendingOwn, R.id.classroom_item_class_v));
        assertEquals(View.VISIBLE, shown(pendingOwn, R.id.item_checklayout));
        assertEquals(View.VISIBLE, shown(pendingOwn, R.id.item_edit_layout));
        // Row 1 is the teacher's own rejected booking; it shows the rejection reason and can still
        // be edited.
        View rejectedOwn = row(1);
        assertEquals(View.VISIBLE, shown(rejectedOwn, R.id.item_nochecklayout));
        assertEquals("审核意见：该时段园内有演出", text(rejectedOwn, R.id.classroom_item_reason_tv));
        assertEquals(View.VISIBLE, shown(rejectedOwn, R.id.item_edit_layout));
        // An approved booking shows its status but hides the apply actions.
        View approved = row(2);
        assertEquals(View.VISIBLE, shown(approved, R.id.classroom_item_status_layout));
        assertEquals(View.GONE, shown(approved, R.id.classroom_item_status_apply_layout));
        // Another teacher's pending booking shows as pending but offers no edit.
        View othersPending = row(3);
        assertEquals("王老师", text(othersPending, R.id.classroom_item_teacher_v));
        assertEquals(View.VISIBLE, shown(othersPending, R.id.item_checklayout));
        assertEquals(View.GONE, shown(othersPending, R.id.item_edit_layout));

        // The outer adapter's last item is the footer, and clicking it loads the next page.
        list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list).performClick();
        waitUntil(() -> rows(list).getCount() == 11);
        assertEquals("a booking that is over has no status", View.GONE, shown(row(10), R.id.classroom_item_status_layout));

        // The second room has two bookings, and the title changes to the chosen room.
        chooseRoom(1);
        waitUntil(() -> rows(list).getCount() == 2);
        assertEquals("美术室", text(screen, R.id.classroomapply_function_tv));
        assertEquals("手工课", text(row(0), R.id.classroom_item_goal_v));
    }

    @Test
    public void anApplicationIsCheckedAndThenWaitsForApproval() throws Exception {
        openBookings();
        screen.findViewById(R.id.kindergarten_rightbtn).performClick();
        Intent intent = startedApplication();
        ClassRoomApplyActivity apply = open(intent);
        assertEquals("音乐室", text(apply, R.id.classroom_functionname_tv));

        // Each submit fails on one rule in turn. First there is no date, then no time range.
        // Today's date is refused even with a range, 11 to 10 is refused as reversed, and 10 to 11
        // on that day clashes with a booking.
        submitExpecting(apply, "请选择日期");
        pickDate(apply, Calendar.getInstance());
        submitExpecting(apply, "请选择时间段");
        pickTimes(apply, 9, 10);
        submitExpecting(apply, "使用时间不能少于或等于当天时间!");
        pickDate(apply, day(2099, 3, 4));
        pickTimes(apply, 11, 10);
        submitExpecting(apply, "开始时间不能大于或等于结束时间!");
        pickTimes(apply, 10, 11);
        submitExpecting(apply, "该时间段已被预约");

        // The range 14 to 16 is free, so with a goal filled in, the submit finishes the screen
        // with RESULT_OK.
        pickTimes(apply, 14, 16);
        ((EditText) apply.findViewById(R.id.classroom_goal_et)).setText("绘本剧");
        apply.findViewById(R.id.kindergarten_rightbtn).performClick();
        waitUntil(apply::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(apply).getResultCode());

        // Once the result is handed back, the list shows the new booking as row 0, pending.
        shadowOf(screen).receiveResult(intent, Activity.RESULT_OK, shadowOf(apply).getResultIntent());
        waitUntil(() -> "绘本剧".equals(text(row(0), R.id.classroom_item_goal_v)));
        assertEquals("14:00-16:00", text(row(0), R.id.classroom_item_applytime_v));
        assertEquals(View.VISIBLE, shown(row(0), R.id.item_checklayout));
    }

    @Test
    public void ownBookingsAreEditedAndCancelled() throws Exception {
        openBookings();
        // Editing the rejected booking opens the same application screen, filled with the
        // booking's date and times.
        row(1).findViewById(R.id.item_edit_tv).performClick();
        Intent intent = startedApplication();
        ClassRoomApplyActivity edit = open(intent);
        assertEquals("2099-03-03", text(edit, R.id.classroom_starttime_tv));
        assertEquals("14:00-15:00", text(edit, R.id.classroom_endtime_tv));
        ((EditText) edit.findViewById(R.id.classroom_goal_et)).setText("合唱排练（改期）");
        // Moving the booking to 16 to 17 and saving it puts it back into the pending state.
        pickTimes(edit, 16, 17);
        edit.findViewById(R.id.kindergarten_rightbtn).performClick();
        waitUntil(edit::isFinishing);
        shadowOf(screen).receiveResult(intent, Activity.RESULT_OK, shadowOf(edit).getResultIntent());
        waitUntil(() -> "16:00-17:00".equals(text(row(1), R.id.classroom_item_applytime_v)));
        assertEquals("the rejected booking waits again", View.VISIBLE, shown(row(1), R.id.item_checklayout));
        assertEquals("合唱排练（改期）", text(row(1), R.id.classroom_item_goal_v));

        // Cancelling row 0 after confirming removes it from the list, taking the count from 10 to
        // 9.
        row(0).findViewById(R.id.item_cancel_tv).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("是否取消该申请", ((TextView) confirm.findViewById(R.id.common_dialog_message)).getText().toString());
        confirm.findViewById(R.id.common_dialog_right_btn).performClick();
        waitUntil(() -> "已取消该申请".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(9, rows(list).getCount());

        // Choosing the first room again reloads from the server. The page fills to ten again, and
        // the edited booking is now first, so the cancelled one is gone and the edit was kept.
        chooseRoom(0);
        waitUntil(() -> rows(list).getCount() == 10);
        assertEquals("the stub dropped it", "合唱排练（改期）", text(row(0), R.id.classroom_item_goal_v));
    }

    @Test
    public void aSessionEndedElsewhereReturnsToLogin() throws Exception {
        openBookings();
        // Ending the same account's session means the next request, made by choosing a room, leads
        // to the login screen.
        logInElsewhere("13800000003", "111111");

        chooseRoom(1);
        // A one-element array lets the lambda keep the started intent, because a lambda can only
        // capture effectively final locals.
        Intent[] next = new Intent[1];
        waitUntil(() -> (next[0] = shadowOf(screen).getNextStartedActivity()) != null);
        assertEquals(LoginActivity.class.getName(), next[0].getComponent().getClassName());
    }
}
