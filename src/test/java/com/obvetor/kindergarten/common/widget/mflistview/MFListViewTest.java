/*
 * Drives an MFListView with real touch events under Robolectric and counts the refresh and
 * load-more callbacks of its listener. drag sends a down, 20 px moves and an up as one gesture,
 * then advances the main looper so the header or footer can settle. Each test then checks that a
 * callback fires only past its threshold, fires once until stopRefresh or stopLoadMore is called,
 * and that load-more stays off until setPullLoadEnable(true).
 */
package com.obvetor.kindergarten.common.widget.mflistview;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The list screens' paging: pull down reloads the first page, pull up at the end asks for the next. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MFListViewTest {

	private MFListView list;
	/**
	 * JUnit builds a new test instance per test, so both counters start at 0 in each test.
	 */
	private int refreshes;
	private int loads;

	@Before
	public void setUp() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		list = new MFListView(activity);
		List<String> rows = new ArrayList<String>();
		// Forty rows make the list longer than the screen, so a pull up at the last row really is
		// at the end.
		for (int i = 0; i < 40; i++) {
			rows.add("row " + i);
		}
		list.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, rows));
		list.setOnRefreshListener(new MFListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				refreshes++;
			}

			@Override
			public void onLoadMore() {
				loads++;
			}
		});
		activity.setContentView(list, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		// Lets layout and posted work run before the first gesture reads the list's height or
		// children.
		idle();
	}

	private static void idle() {
		// Advancing the clock a whole second lets spring-back and close animations finish before
		// the next assertion.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	private void send(long downTime, int action, float y) {
		// Every event uses x = 100 and the same downTime, so the list sees one continuous gesture.
		MotionEvent event = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, 100, y, 0);
		list.dispatchTouchEvent(event);
		event.recycle();
	}

	/** A finger from fromY to toY in steps of 20 px, then lifted; then the list settles. */
	private void drag(float fromY, float toY) {
		long downTime = SystemClock.uptimeMillis();
		send(downTime, MotionEvent.ACTION_DOWN, fromY);
		// step is +20 or -20; the loop runs while y is still short of toY in that direction. From
		// 100 to 190 it moves to 120, 140, 160 and 180.
		float step = Math.signum(toY - fromY) * 20;
		for (float y = fromY + step; (toY - y) * step > 0; y += step) {
			send(downTime, MotionEvent.ACTION_MOVE, y);
		}
		// A final move lands exactly on toY even when the distance is not a multiple of 20, as 190
		// above.
		send(downTime, MotionEvent.ACTION_MOVE, toY);
		send(downTime, MotionEvent.ACTION_UP, toY);
		idle();
	}

	@Test
	public void pullingDownPastTheHeaderRefreshesOncePerStop() {
		// The header threshold is 60 dp in pixels, so the drags below scale with screen density.
		float headerHeight = 60 * list.getResources().getDisplayMetrics().density;
		// Damped 1.8 times: a pull of 1.5 header heights shows less than the header.
		drag(100, 100 + headerHeight * 1.5f);
		assertEquals("a short pull springs back", 0, refreshes);
		assertEquals(0, list.mHeaderView.getVisiableHeight());

		// Three header heights show about 1.67 header heights, which is past the threshold.
		drag(100, 100 + headerHeight * 3);
		assertEquals(1, refreshes);
		drag(100, 100 + headerHeight * 3);
		assertEquals("no second refresh while one runs", 1, refreshes);

		// The idle lets the header close before its visible height is checked.
		list.stopRefresh();
		idle();
		assertEquals("the header closes", 0, list.mHeaderView.getVisiableHeight());
		drag(100, 100 + headerHeight * 3);
		assertEquals(2, refreshes);
		assertEquals(0, loads);
	}

	@Test
	public void pullingUpAtTheEndLoadsMoreOnlyWhileEnabled() {
		// Scrolls to the last row so that the upward pull starts at the end of the list.
		list.setSelection(list.getCount() - 1);
		idle();
		float pull = 200 * list.getResources().getDisplayMetrics().density;
		// The drag starts 20 px above the list's bottom edge and moves up by 200 dp.
		float bottom = list.getHeight() - 20;

		drag(bottom, bottom - pull);
		assertEquals("the default, and the last page: no load", 0, loads);

		// Load-more is off by default, so the same pull only counts once this is enabled.
		list.setPullLoadEnable(true);
		drag(bottom, bottom - pull);
		assertEquals(1, loads);
		drag(bottom, bottom - pull);
		assertEquals("no second load while one runs", 1, loads);

		list.stopLoadMore();
		drag(bottom, bottom - pull);
		assertEquals(2, loads);
		assertEquals(0, refreshes);
	}
}
