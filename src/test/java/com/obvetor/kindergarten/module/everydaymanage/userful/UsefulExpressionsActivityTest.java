/*
 * Tests the useful expressions that fill the comment field of the record screen, in Robolectric
 * against the stub. It walks one path: from the record screen into the expression list, picking a
 * phrase into the comment, adding one through the add screen with its empty and duplicate checks,
 * and deleting it through the delete screen. The local database is checked through LanguageDbDao
 * before and after. list() doubles as wait and count check, and fromPopup reaches the add and
 * delete screens through the list's popup menu.
 */
package com.obvetor.kindergarten.module.everydaymanage.userful;

import android.app.Activity;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.obvetor.kindergarten.R;
import com.obvetor.kindergarten.StubbedAppRule;
import com.obvetor.kindergarten.common.db.dao.LanguageDbDao;
import com.obvetor.kindergarten.module.MainActivity;
import com.obvetor.kindergarten.module.everydaymanage.baby.EverydayManageBabyActivity;
import com.obvetor.kindergarten.module.everydaymanage.record.EveryBabydayRecordActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static com.obvetor.kindergarten.StubbedAppRule.mainScreen;
import static com.obvetor.kindergarten.StubbedAppRule.open;
import static com.obvetor.kindergarten.StubbedAppRule.tapTab;
import static com.obvetor.kindergarten.StubbedAppRule.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Useful expressions of the record screen's comment: pick one, add one, delete one. */
@RunWith(RobolectricTestRunner.class)
public class UsefulExpressionsActivityTest {

    @Rule
    public StubbedAppRule app = new StubbedAppRule();

    private static ListView list(Activity screen, int count) throws Exception {
        ListView list = (ListView) screen.findViewById(R.id.userful_list);
        // The adapter fills asynchronously; waiting for the exact count also asserts it.
        waitUntil(() -> list.getAdapter().getCount() == count);
        return list;
    }

    private static String row(ListView list, int position) {
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(R.id.useful_describe)).getText().toString();
    }

    /** Opens the screen the popup's entry (add or delete) starts. */
    private static <T extends Activity> T fromPopup(UsefulExpressionsActivity useful, int entry) throws Exception {
        // The right button opens a PopupWindow; entry is the id of its add or delete item. The
        // list screen finishes itself on either choice, and the next started activity is returned
        // as whatever T the caller assigns it to.
        useful.findViewById(R.id.return_rightbtn).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(entry).performClick();
        assertTrue(useful.isFinishing());
        return open(shadowOf(useful).getNextStartedActivity());
    }

    @Test
    public void theSeededExpressionsArePickedIntoTheCommentAndOneIsAddedAndDeleted() throws Exception {
        MainActivity main = mainScreen();
        // Waits until the database query with these arguments returns eight rows, so the seeded
        // expressions are in place before any screen reads them.
        waitUntil(() -> new LanguageDbDao().querryResource(main, "0", "T01").size() == 8);
        EverydayManageBabyActivity babies = open(tapTab(main, "MANIFESTATION"));
        TextView counts = (TextView) babies.findViewById(R.id.tv_everydaymanage_attendent_record);
        // The records screen must have loaded before "+" can start the record screen.
        waitUntil(() -> counts.getText().toString().equals("全班4人,已记录2人"));
        babies.findViewById(R.id.kindergarten_rightbtn_image).performClick();
        EveryBabydayRecordActivity record = open(shadowOf(babies).getNextStartedActivityForResult().intent);

        record.findViewById(R.id.useful_expressions_1).performClick();
        UsefulExpressionsActivity useful = open(shadowOf(record).getNextStartedActivity());
        ListView seeded = list(useful, 8);
        String picked = row(seeded, 2);
        seeded.performItemClick(null, 2, 0);
        // Tapping a row closes the list and copies that row's text into the comment field.
        assertTrue(useful.isFinishing());
        assertEquals(picked, ((EditText) record.findViewById(R.id.ed_value)).getText().toString());

        record.findViewById(R.id.useful_expressions_1).performClick();
        UsefulExpressionsAddActivity add = fromPopup(open(shadowOf(record).getNextStartedActivity()), R.id.add_text);
        list(add, 8);
        EditText text = (EditText) add.findViewById(R.id.useful_edittext);
        add.findViewById(R.id.confirm_check).performClick();
        // Confirming with an empty field only shows this toast.
        assertEquals("自定义消息不能为空", ShadowToast.getTextOfLatestToast());
        text.setText(picked);
        add.findViewById(R.id.confirm_check).performClick();
        // Text equal to an existing expression is refused the same way.
        assertEquals("自定义消息不能重复", ShadowToast.getTextOfLatestToast());
        text.setText("今天进步很大");
        add.findViewById(R.id.confirm_check).performClick();
        // The new expression is listed first, making nine.
        assertEquals("今天进步很大", row(list(add, 9), 0));

        add.findViewById(R.id.useful_rightbtn).performClick();
        UsefulExpressionsActivity again = open(shadowOf(add).getNextStartedActivity());
        // Reopening the list from the add screen shows the new expression at the top.
        assertEquals("今天进步很大", row(list(again, 9), 0));
        UsefulExpressionsDeleteActivity delete = fromPopup(again, R.id.delete_text);
        ListView deletable = list(delete, 9);
        deletable.getAdapter().getView(0, null, deletable).findViewById(R.id.useful_delete).performClick();
        // Deleting row 0 removes it from both the adapter and the database, back to eight.
        assertEquals(8, deletable.getAdapter().getCount());
        assertEquals(8, new LanguageDbDao().querryResource(main, "0", "T01").size());
    }
}
