/*
 * Exercises the attendance statistics screen against the stub server: today's absentees, a month's
 * summary with its per-day rows, a month switch through the picker dialog, the offline fallback to
 * stored days, and the stale-session and unknown-class errors. text, day and chooseMonth read and
 * drive the screen's views. Every figure arrives asynchronously, so the assertions poll with
 * waitUntil until the expected text appears.
 */
package com.obvetor.kindergarten.module.statistics;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.obvetor.kindergarten.R;
import com.obvetor.kindergarten.StubbedAppRule;
import com.obvetor.kindergarten.module.MainActivity;

import net.simonvt.numberpicker.NumberPicker;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

import stub.StubServer;

import static com.obvetor.kindergarten.StubbedAppRule.logInElsewhere;
import static com.obvetor.kindergarten.StubbedAppRule.mainScreen;
import static com.obvetor.kindergarten.StubbedAppRule.open;
import static com.obvetor.kindergarten.StubbedAppRule.tapTab;
import static com.obvetor.kindergarten.StubbedAppRule.waitUntil;
import static com.obvetor.kindergarten.module.pickupnotification.PicUpDynameicNoficationActivityTest.logInWithoutTheClass;
import static com.obvetor.kindergarten.module.pickupnotification.PicUpDynameicNoficationActivityTest.waitForTheLoginScreen;
import static org.junit.Assert.assertEquals;

/** Attendance statistics: today's absentees, a month's summary and its days. */
@RunWith(RobolectricTestRunner.class)
public class PickUpStatisticsActivityTest {

    @Rule
    public StubbedAppRule app = new StubbedAppRule();


    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** The day row's counts, the first day being 1. */
    private static String day(Activity screen, int day) {
        ListView days = (ListView) screen.findViewById(R.id.statistics_day_list);
        // Days are counted from 1, so day 3 reads adapter position 2. While the list still holds
        // fewer rows than the asked day the result is "", which lets a poll keep waiting instead
        // of failing on an index out of range.
        if (days.getAdapter().getCount() < day) {
            return "";
        }
        return ((TextView) days.getAdapter().getView(day - 1, null, days).findViewById(R.id.statistics_item_count_tv)).getText().toString();
    }

    private static void chooseMonth(Activity screen, int year, int month) {
        screen.findViewById(R.id.statistics_month_tv).performClick();
        // The picker is the newest dialog after the month label is tapped; the year and month
        // pickers are set and then confirmed with the left button.
        Dialog picker = ShadowDialog.getLatestDialog();
        ((NumberPicker) picker.findViewById(R.id.recorddetail_datepicker_dialog_year)).setValue(year);
        ((NumberPicker) picker.findViewById(R.id.recorddetail_datepicker_dialog_month)).setValue(month);
        picker.findViewById(R.id.recorddetail_datepicker_dialog_left_btn).performClick();
    }

    @Test
    public void todayAndAChosenMonthAreShownAndTheDaysKeptForTheNextVisit() throws Exception {
        MainActivity main = mainScreen();
        PickUpStatisticsActivity statistics = open(tapTab(main, "STATISTICS"));
        waitUntil(() -> "今日未打卡：2人".equals(text(statistics, R.id.statistics_today_tv)));
        assertEquals("刘思思、周天天", text(statistics, R.id.statistics_today_names_tv));
        waitUntil(() -> "全班5人，本月已打卡3人，未打卡2人".equals(text(statistics, R.id.statistics_month_summary_tv)));
        // Today's row follows the calendar's day of month, so the same expectation holds on
        // whichever day the test runs.
        int today = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
        waitUntil(() -> "应到5人  实到3人  打卡4次".equals(day(statistics, today)));

        chooseMonth(statistics, 2024, 9);
        // The month label shows the chosen month as year-month.
        assertEquals("2024-09", text(statistics, R.id.statistics_month_tv));
        waitUntil(() -> "全班5人，本月已打卡4人，未打卡1人".equals(text(statistics, R.id.statistics_month_summary_tv)));
        assertEquals("已打卡：张小明、李小红、陈乐乐、刘思思\n未打卡：周天天", text(statistics, R.id.statistics_month_names_tv));
        waitUntil(() -> "应到5人  实到3人  打卡4次".equals(day(statistics, 2)));
        assertEquals("应到5人  实到3人  打卡3次", day(statistics, 3));
        assertEquals("无打卡记录", day(statistics, 1));
        // September 2024 has 30 days, so the day list has 30 rows; day 1 has no swipes and shows
        // 无打卡记录.
        assertEquals(30, ((ListView) statistics.findViewById(R.id.statistics_day_list)).getAdapter().getCount());

        // Without the server the stored days of this month still show.
        StubServer.stop();
        PickUpStatisticsActivity offline = open(tapTab(main, "STATISTICS"));
        waitUntil(() -> "应到5人  实到3人  打卡4次".equals(day(offline, today)));
    }

    @Test
    public void aStaleSessionGoesBackToTheLoginScreen() throws Exception {
        PickUpStatisticsActivity statistics = open(tapTab(mainScreen(), "STATISTICS"));
        waitUntil(() -> !text(statistics, R.id.statistics_month_summary_tv).isEmpty());
        // After a login elsewhere, the next request, here the month change, finds the session
        // stale and is sent back to the login screen.
        logInElsewhere();
        chooseMonth(statistics, 2024, 9);
        waitForTheLoginScreen(statistics);
    }

    @Test
    public void anUnknownClassShowsTheServersReason() throws Exception {
        // The teacher is logged in without a class, and the screen is started directly so the
        // server's refusal text shows in a toast.
        logInWithoutTheClass();
        open(new Intent(RuntimeEnvironment.getApplication(), PickUpStatisticsActivity.class));
        waitUntil(() -> "班级不存在".equals(ShadowToast.getTextOfLatestToast()));
    }
}
