/*
 * Tests the class-star screen reached from the CLASS_STAR tab. openClassStar waits for the list's
 * first load. row lays out a week's row at a fixed width before the helpers read its week label,
 * the star names in its grid and its add button, which is the grid's last child. The second test
 * opens the add screen for a result, toggles children, submits, and hands the result back so the
 * list reloads with this week's stars.
 */
package com.obvetor.kindergarten.module.classstar;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.obvetor.kindergarten.R;
import com.obvetor.kindergarten.StubbedAppRule;
import com.obvetor.kindergarten.common.widget.gridview.Gridlayout;
import com.obvetor.kindergarten.common.widget.gridview.IconView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static com.obvetor.kindergarten.StubbedAppRule.mainScreen;
import static com.obvetor.kindergarten.StubbedAppRule.open;
import static com.obvetor.kindergarten.StubbedAppRule.tapTab;
import static com.obvetor.kindergarten.StubbedAppRule.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The class stars (CLASS_STAR tab): the weeks, paged, and choosing this week's stars. */
@RunWith(RobolectricTestRunner.class)
public class ClassStarActivityTest {

    @Rule
    public StubbedAppRule app = new StubbedAppRule();

    private static ListAdapter rows(ListView list) {
        // Unwrapping the HeaderViewListAdapter keeps the load-more footer out of positions and
        // counts.
        return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
    }

    /** A week's row as the list shows it, laid out (the grid names its children while laid out). */
    private static View row(ListView list, int position) {
        View row = rows(list).getView(position, null, list);
        // The width is fixed at 720 pixels and the height is left unbounded, so the row takes the
        // full height of its content.
        row.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        row.layout(0, 0, row.getMeasuredWidth(), row.getMeasuredHeight());
        return row;
    }

    private static String week(View row) {
        return ((TextView) row.findViewById(R.id.classstar_date)).getText().toString();
    }

    private static List<String> stars(View row) {
        List<String> names = new ArrayList<String>();
        ViewGroup grid = (ViewGroup) row.findViewById(R.id.classstar_grid);
        for (int i = 0; i < grid.getChildCount(); i++) {
            // Only IconView children are stars, so the add button, which is also a child of the
            // grid, is skipped.
            if (grid.getChildAt(i) instanceof IconView) {
                names.add(((TextView) grid.getChildAt(i).findViewById(R.id.gridview_item_name)).getText().toString());
            }
        }
        return names;
    }

    private static View addButton(View row) {
        // Taking the last child relies on the add button being placed after the stars.
        Gridlayout grid = (Gridlayout) row.findViewById(R.id.classstar_grid);
        return grid.getChildAt(grid.getChildCount() - 1);
    }

    private static ClassStarActivity openClassStar() throws Exception {
        ClassStarActivity activity = open(tapTab(mainScreen(), "CLASS_STAR"));
        ListView list = (ListView) activity.findViewById(R.id.star_lv);
        waitUntil(() -> rows(list).getCount() > 0);
        return activity;
    }

    @Test
    public void theWeeksArePagedBelowAnEmptyThisWeekRow() throws Exception {
        ListView list = (ListView) openClassStar().findViewById(R.id.star_lv);
        // This count shows that the first page holds ten weeks, with this week's row added on top.
        assertEquals("this week's row and the first page of ten weeks", 11, rows(list).getCount());
        View thisWeek = row(list, 0);
        assertEquals("本周", week(thisWeek));
        assertEquals(0, stars(thisWeek).size());
        // Only this week's row offers adding; past weeks hide the button.
        assertEquals(View.VISIBLE, addButton(thisWeek).getVisibility());
        View latest = row(list, 1);
        assertEquals("2024-11-11~2024-11-17", week(latest));
        assertEquals(List.of("张小明", "李小红"), stars(latest));
        assertEquals(View.GONE, addButton(latest).getVisibility());

        // The footer shows while a page was full: tapping it loads the next page.
        list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list).performClick();
        // The new count of 12 is this week's row, plus the ten weeks, plus one week from the next
        // page.
        waitUntil(() -> rows(list).getCount() == 12);
        assertEquals("2024-09-02~2024-09-08", week(row(list, 11)));
    }

    @Test
    public void chosenChildrenBecomeThisWeeksStars() throws Exception {
        ClassStarActivity classStar = openClassStar();
        ListView list = (ListView) classStar.findViewById(R.id.star_lv);
        addButton(row(list, 0)).performClick();
        Intent intent = shadowOf(classStar).getNextStartedActivityForResult().intent;
        AddClassstarActivity add = open(intent);
        GridView children = (GridView) add.findViewById(R.id.addstar_gridview);
        // Waits for all five children of the class to load.
        waitUntil(() -> children.getAdapter().getCount() == 5);

        // Submitting with nobody selected is refused.
        add.findViewById(R.id.kindergarten_rightbtn).performClick();
        waitUntil(() -> "请选择小朋友".equals(ShadowToast.getTextOfLatestToast()));

        // Each tap toggles a child. Child 2 goes on, then 0 on, then 2 off, then 4 on, which
        // leaves children 0 and 4 as the two stars.
        children.performItemClick(null, 2, 0);
        children.performItemClick(null, 0, 0);
        children.performItemClick(null, 2, 0);
        children.performItemClick(null, 4, 0);
        View selected = children.getAdapter().getView(4, null, children).findViewById(R.id.addstar_gridview_item_selected);
        assertEquals(View.VISIBLE, selected.getVisibility());
        add.findViewById(R.id.kindergarten_rightbtn).performClick();
        waitUntil(add::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());

        // The result data is null, so the new stars must come from the list reloading rather than
        // from the returned intent.
        shadowOf(classStar).receiveResult(intent, Activity.RESULT_OK, null);
        // Waits until this week's row holds the two new stars, since the list reloads after the
        // result.
        waitUntil(() -> stars(row(list, 0)).size() == 2);
        View thisWeek = row(list, 0);
        assertEquals("本周", week(thisWeek));
        assertEquals(List.of("张小明", "周天天"), stars(thisWeek));
        assertEquals("the former latest week follows", "2024-11-11~2024-11-17", week(row(list, 1)));

        // Opened again, the add screen starts from this week's stars.
        addButton(row(list, 0)).performClick();
        // The add screen receives the ids of this week's stars in IDLIST, here S01 and S05 for
        // children 0 and 4.
        assertEquals(List.of("S01", "S05"), shadowOf(classStar).getNextStartedActivityForResult().intent
                .getSerializableExtra("IDLIST"));
    }
}
