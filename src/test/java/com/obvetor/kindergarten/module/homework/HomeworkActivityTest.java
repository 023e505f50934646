/*
 * Tests the homework list of the ASSIGNMENT tab in Robolectric against the stub: paging through
 * the footer, pull to refresh, and deleting by long press, which is offered only for the logged-in
 * teacher's own homework. homework(), rows(), pullDown() and tapFooter() are public and static, so
 * other test classes can call them. rows() reads HomeworkList items from the adapter wrapped
 * inside the header adapter, and indexOf() maps an item id to a data position, which longPress
 * shifts by one for the header. The second test keeps two screens open on the same data to see how
 * the stale one handles an item deleted by the other.
 */
package com.obvetor.kindergarten.module.homework;

import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.Button;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.obvetor.kindergarten.R;
import com.obvetor.kindergarten.StubbedAppRule;
import com.obvetor.kindergarten.common.bean.HomeworkList;
import com.obvetor.kindergarten.common.widget.mflistview.MFListView;
import com.obvetor.kindergarten.module.MainActivity;
import com.obvetor.kindergarten.module.homework.detail.HomworkItemContentActivity;
import com.obvetor.kindergarten.module.user.LoginActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static com.obvetor.kindergarten.StubbedAppRule.logInElsewhere;
import static com.obvetor.kindergarten.StubbedAppRule.mainScreen;
import static com.obvetor.kindergarten.StubbedAppRule.open;
import static com.obvetor.kindergarten.StubbedAppRule.tapTab;
import static com.obvetor.kindergarten.StubbedAppRule.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The homework list (ASSIGNMENT tab) against the stub: pages, pull to refresh, deleting one's own homework. */
@RunWith(RobolectricTestRunner.class)
public class HomeworkActivityTest {

    @Rule
    public StubbedAppRule app = new StubbedAppRule();

    /** The ASSIGNMENT tab's screen with its first page shown. */
    public static HomeworkActivity homework() throws Exception {
        return homework(mainScreen());
    }

    private static HomeworkActivity homework(MainActivity main) throws Exception {
        HomeworkActivity screen = open(tapTab(main, "ASSIGNMENT"));
        // Ten rows is one full page, so the wait ends when the first page is in.
        waitUntil(() -> rows(screen).size() == 10);
        return screen;
    }

    public static List<HomeworkList> rows(HomeworkActivity screen) {
        List<HomeworkList> rows = new ArrayList<>();
        // The wrapped adapter holds only the data, without the header and footer rows.
        HeaderViewListAdapter adapter = (HeaderViewListAdapter) ((ListView) screen.findViewById(R.id.homework_list)).getAdapter();
        for (int i = 0; i < adapter.getWrappedAdapter().getCount(); i++) {
            rows.add((HomeworkList) adapter.getWrappedAdapter().getItem(i));
        }
        return rows;
    }

    /** A finger pulls the list down from its top well past the refresh header, and lets go. */
    public static void pullDown(ListView list) {
        long down = SystemClock.uptimeMillis();
        // Each step is 20 dp turned into pixels. Twelve steps move the finger from y 10 to 10 + 12
        // * step: 10 to 250 at density 1.
        float step = 20 * list.getResources().getDisplayMetrics().density;
        for (int i = 0; i <= 12; i++) {
            // Step 0 is the press, step 12 the release, and every step between is a move; all
            // steps share one down time.
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 12 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            MotionEvent event = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, 100, 10 + i * step, 0);
            list.dispatchTouchEvent(event);
            event.recycle();
        }
    }

    /** Taps the list's "load more" footer. */
    public static void tapFooter(ListView list) {
        // The footer is the last position of the wrapping adapter.
        list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list).performClick();
    }

    private static void longPress(HomeworkActivity screen, int row) {
        ListView list = (ListView) screen.findViewById(R.id.homework_list);
        // The listener is called directly with a null view, and row + 1 skips the header: row 0
        // becomes position 1.
        list.getOnItemLongClickListener().onItemLongClick(list, null, row + 1, row + 1);
    }

    private static int indexOf(HomeworkActivity screen, String id) {
        List<HomeworkList> rows = rows(screen);
        for (int i = 0; i < rows.size(); i++) {
            if (rows.get(i).getID().equals(id)) {
                return i;
            }
        }
        // -1 when the id is not listed, which the tests use to assert a deletion.
        return -1;
    }

    @Test
    public void theListPagesRefreshesAndDeletesOnesOwnHomework() throws Exception {
        HomeworkActivity screen = homework();
        ListView list = (ListView) screen.findViewById(R.id.homework_list);
        HomeworkList newest = rows(screen).get(0);
        assertEquals("亲子手工：纸盘小鱼", newest.getTITLE());
        assertEquals("王老师", newest.getTEACHERNAME());
        // Counts arrive as strings.
        assertEquals("6", newest.getHOMEWORKCOUNT());

        tapFooter(list);
        // The footer loads the second page, which adds one row.
        waitUntil(() -> rows(screen).size() == 11);

        // Another teacher's homework: a long press offers nothing.
        Dialog shown = ShadowDialog.getLatestDialog();
        longPress(screen, indexOf(screen, "H10"));
        // The dialog captured before the press is still the latest, so the press created none.
        assertSame(shown, ShadowDialog.getLatestDialog());
        longPress(screen, indexOf(screen, "H09"));
        // The stub's H09 belongs to the logged-in teacher, so its long press asks for
        // confirmation; the right button confirms.
        assertEquals("是否删除该条作业？", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.common_dialog_message)).getText().toString());
        ((Button) ShadowDialog.getLatestDialog().findViewById(R.id.common_dialog_right_btn)).performClick();
        waitUntil(() -> "删除作业成功！".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(-1, indexOf(screen, "H09"));

        pullDown(list);
        // Refreshing is already on right after the gesture, which shows the pull went past the
        // header's threshold.
        assertTrue(((MFListView) list).mPullRefreshing);
        waitUntil(() -> !((MFListView) list).mPullRefreshing);
        assertEquals("the stub deleted it", -1, indexOf(screen, "H09"));
        // After the reload the first page holds ten rows again, ending with H01, now that H09 is
        // gone.
        assertEquals("H01", rows(screen).get(9).getID());
    }

    @Test
    public void aStaleListShowsTheStubsReasonAndAStaleSessionGoesToLogin() throws Exception {
        MainActivity main = mainScreen();
        HomeworkActivity first = homework(main);
        // Both screens come from the same main screen and both list H09.
        HomeworkActivity second = homework(main);
        longPress(first, indexOf(first, "H09"));
        ((Button) ShadowDialog.getLatestDialog().findViewById(R.id.common_dialog_right_btn)).performClick();
        waitUntil(() -> indexOf(first, "H09") == -1);

        longPress(second, indexOf(second, "H09"));
        ((Button) ShadowDialog.getLatestDialog().findViewById(R.id.common_dialog_right_btn)).performClick();
        // The second screen still lists H09, and its delete fails with the stub's reason.
        waitUntil(() -> "作业不存在".equals(ShadowToast.getTextOfLatestToast()));
        ListView list = (ListView) second.findViewById(R.id.homework_list);
        // Clears the earlier toast, so the wait below can only pass on a new one.
        ShadowToast.reset();
        // The header offset again: the data position plus 1.
        list.performItemClick(null, indexOf(second, "H09") + 1, 0);
        HomworkItemContentActivity detail = open(shadowOf(second).getNextStartedActivity());
        waitUntil(() -> "作业不存在".equals(ShadowToast.getTextOfLatestToast()));
        // The details screen shows the stub's reason but stays open.
        assertFalse(detail.isFinishing());

        logInElsewhere();
        // With the session replaced elsewhere, a pull to refresh finishes the list and starts the
        // login screen.
        pullDown(list);
        waitUntil(second::isFinishing);
        Intent next = shadowOf(second).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
    }
}
