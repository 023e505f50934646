/*
 * Tests DragGridView's long-press drag over DragAdapter under Robolectric, with six tabs that
 * share one SHOWPOWER value so their stored rows can be read back by it. Touch events are built at
 * cell centres, and the main looper is advanced in virtual time so the tap and long-press timeouts
 * pass on demand. The adapter order, the cells' visibility and the database order are then
 * checked. One test drags the first tab two cells right; the other checks that a quick tap only
 * fires the item click.
 */
package com.obvetor.kindergarten.common.support.draggrid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.obvetor.kindergarten.common.bean.MainTabBean;
import com.obvetor.kindergarten.common.db.dao.MainTabDao;
import com.obvetor.kindergarten.module.DragAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** The home grid as MainActivity builds it: a DragGridView of 3 columns over DragAdapter. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DragGridViewTest {

	/**
	 * A SHOWPOWER value used only here, so querryResource returns just these six rows.
	 */
	private static final String POWER = "drag-grid-test";

	private Activity activity;
	private DragGridView grid;
	private DragAdapter adapter;
	/**
	 * Positions passed to the item click listener, in the order the clicks arrived.
	 */
	private final List<Integer> clicks = new ArrayList<Integer>();
	/**
	 * Shared by every event of one gesture, since each MotionEvent carries the down time of the
	 * gesture it belongs to.
	 */
	private long downTime;

	@Before
	public void setUp() {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		List<MainTabBean> tabs = new ArrayList<MainTabBean>();
		for (String name : new String[] { "BUS", "RECIPE", "COURSES", "ASSIGNMENT", "BABYFILE", "CLASS_STAR" }) {
			MainTabBean tab = new MainTabBean();
			tab.setTABNAME(name);
			tab.setSHOWPOWER(POWER);
			// POSITION starts equal to the list index; adapterOrder checks that a drag keeps the
			// two equal.
			tab.setPOSITION(tabs.size());
			tabs.add(tab);
		}
		adapter = new DragAdapter(activity, tabs);
		grid = new DragGridView(activity, null);
		grid.setNumColumns(3);
		grid.setAdapter(adapter);
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				clicks.add(position);
			}
		});
		activity.setContentView(grid, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		// Lets the grid's first layout run, so getChildAt finds the cells.
		idle(100);
	}

	private static void idle(long millis) {
		// Moves the main looper's clock forward by millis and runs whatever became due, such as
		// the long-press callback.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/** Sends one event at the centre of the cell now shown at position. */
	private void touch(int action, int position) {
		// getChildAt counts from the first visible cell, so the adapter position is shifted by
		// getFirstVisiblePosition.
		View cell = grid.getChildAt(position - grid.getFirstVisiblePosition());
		float x = cell.getLeft() + cell.getWidth() / 2f;
		float y = cell.getTop() + cell.getHeight() / 2f;
		if (action == MotionEvent.ACTION_DOWN) {
			// A new gesture starts here; the moves and the up that follow reuse this down time.
			downTime = SystemClock.uptimeMillis();
		}
		MotionEvent event = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, x, y, 0);
		grid.dispatchTouchEvent(event);
		// Returns the event to MotionEvent's pool once the grid has handled it.
		event.recycle();
	}

	private List<String> adapterOrder() {
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < adapter.getCount(); i++) {
			MainTabBean tab = (MainTabBean) adapter.getItem(i);
			assertEquals("POSITION follows the index", i, tab.getPOSITION());
			names.add(tab.getTABNAME());
		}
		return names;
	}

	private void awaitStored(List<String> order) throws InterruptedException {
		MainTabDao dao = new MainTabDao();
		List<String> stored = new ArrayList<String>();
		// The save runs on another thread, which idling the looper does not wait for, so the
		// database is polled every 20 ms for up to ten seconds of real time.
		for (long deadline = System.currentTimeMillis() + 10000; System.currentTimeMillis() < deadline;) {
			stored.clear();
			for (MainTabBean row : dao.querryResource(activity, POWER)) {
				stored.add(row.getTABNAME());
			}
			if (stored.equals(order)) {
				return;
			}
			Thread.sleep(20);
		}
		// On timeout the failure shows the last order that was read.
		fail("stored order " + stored);
	}

	private List<Integer> visibility() {
		List<Integer> result = new ArrayList<Integer>();
		for (int i = 0; i < grid.getChildCount(); i++) {
			result.add(grid.getChildAt(i).getVisibility());
		}
		return result;
	}

	@Test
	public void longPressAndDragMovesTheTabAndStoresTheNewOrder() throws Exception {
		touch(MotionEvent.ACTION_DOWN, 0);
		// The press must outlast the tap timeout and then the long-press timeout before the drag
		// starts; 100 ms more is margin.
		idle(ViewConfiguration.getTapTimeout() + ViewConfiguration.getLongPressTimeout() + 100);
		assertEquals("the held cell leaves a gap", View.INVISIBLE, (int) visibility().get(0));

		// Moving onto position 1 swaps BUS and RECIPE, so BUS sits at 1.
		touch(MotionEvent.ACTION_MOVE, 1);
		idle(50);
		// DragAdapter saves each new order on its own thread; MainActivity reads it back by POSITION.
		awaitStored(Arrays.asList("RECIPE", "BUS", "COURSES", "ASSIGNMENT", "BABYFILE", "CLASS_STAR"));
		// Moving on to position 2 carries BUS past COURSES as well.
		touch(MotionEvent.ACTION_MOVE, 2);
		idle(50);
		List<String> moved = Arrays.asList("RECIPE", "COURSES", "BUS", "ASSIGNMENT", "BABYFILE", "CLASS_STAR");
		assertEquals(moved, adapterOrder());
		assertEquals("the gap follows the finger", Arrays.asList(View.VISIBLE, View.VISIBLE, View.INVISIBLE,
				View.VISIBLE, View.VISIBLE, View.VISIBLE), visibility());

		touch(MotionEvent.ACTION_UP, 2);
		// Idles long enough for work posted on the up event to run before the cells are checked.
		idle(500);
		assertEquals(moved, adapterOrder());
		assertEquals("dropping shows every cell", 6, Collections.frequency(visibility(), View.VISIBLE));
		// The long press took over the gesture, so no item click fired.
		assertEquals("a drag is not a tap", 0, clicks.size());

		awaitStored(moved);
	}

	@Test
	public void aTapStillOpensTheTabWithoutMovingIt() {
		touch(MotionEvent.ACTION_DOWN, 4);
		// 10 ms is far below the long-press timeout, so no drag starts and the up counts as a tap.
		idle(10);
		touch(MotionEvent.ACTION_UP, 4);
		idle(500);

		// Position 4 is BABYFILE; the click reports it and the order stays as it was set up.
		assertEquals(Arrays.asList(4), clicks);
		assertEquals(Arrays.asList("BUS", "RECIPE", "COURSES", "ASSIGNMENT", "BABYFILE", "CLASS_STAR"),
				adapterOrder());
	}
}
