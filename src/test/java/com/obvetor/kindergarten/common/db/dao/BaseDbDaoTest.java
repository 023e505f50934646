/*
 * Exercises the tab table's DAO against a real SQLite database under Robolectric. The test inserts
 * three tabs and filters them by SHOWPOWER, then replaces one by its TABNAME key. It then pages
 * the rows by POSITION, deletes one by a where clause and deletes the rest with none.
 * SQLiteHelper's two static helper fields are closed and cleared around the test, so its database
 * is opened anew.
 */
package com.obvetor.kindergarten.common.db.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.obvetor.kindergarten.common.bean.MainTabBean;
import com.obvetor.kindergarten.common.db.SQLiteHelper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * BaseDbDao's upsert, query and delete on SQLiteHelper's real database, through MainTabDao as
 * LoginActivity writes the feature tabs and MainActivity reads them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class BaseDbDaoTest {

	/**
	 * Annotated both ways: helpers that an earlier test class left in the static fields are
	 * dropped before this test runs, and none stays open once it ends.
	 */
	@Before
	@After
	public void forgetHelpers() throws Exception {
		// SQLiteHelper keeps its two helpers in static fields; each test gets a fresh database.
		for (String name : new String[] { "m_sqliteHelperquery", "m_sqliteHelperupsert" }) {
			// getDeclaredField throws if either field is renamed, so setup fails loudly instead of
			// keeping an old helper.
			Field field = SQLiteHelper.class.getDeclaredField(name);
			field.setAccessible(true);
			SQLiteHelper helper = (SQLiteHelper) field.get(null);
			if (helper != null) {
				helper.close();
			}
			// The static field is nulled whether or not a helper was there, so the closed instance
			// is never handed out again.
			field.set(null, null);
		}
	}

	@Test
	public void upsertReplacesByPrimaryKeyQueriesAndDeletes() {
		Context context = RuntimeEnvironment.getApplication();
		MainTabDao dao = new MainTabDao();

		// upMainTab's result only has to be positive. BUS is stored with "FALSE", so just two of
		// the three rows match the "true" filter.
		assertTrue(dao.upMainTab(context,
				Arrays.asList(tab("NOTIFICATION", 0, "true"), tab("BUS", 1, "FALSE"), tab("RECIPE", 2, "true"))) > 0);
		assertEquals(Arrays.asList("NOTIFICATION", "RECIPE"), names(dao.querryResource(context, "true")));

		// Same TABNAME: the row is replaced, not added.
		dao.upMainTab(context, Collections.singletonList(tab("BUS", 3, "true")));
		List<MainTabBean> bus = dao.querryMainTab(context, "BUS");
		assertEquals(1, bus.size());
		assertEquals("true", bus.get(0).getSHOWPOWER());
		assertEquals(3, bus.get(0).getPOSITION());
		// querryResource lists matches by POSITION: BUS, moved to 3, now comes after RECIPE at 2.
		assertEquals(Arrays.asList("NOTIFICATION", "RECIPE", "BUS"), names(dao.querryResource(context, "true")));
		// Pages are zero-based: page 1 of size 1 is the second row.
		List<MainTabBean> page = dao.querry(context, null, null, "POSITION ASC", 1, 1);
		// By POSITION the rows are NOTIFICATION 0, RECIPE 2, BUS 3; page 1 of size 1 skips one row
		// and takes RECIPE.
		assertEquals(Collections.singletonList("RECIPE"), names(page));

		assertEquals(1, dao.delete(context, "TABNAME = ?", new String[] { "BUS" }, null));
		assertTrue(dao.querryMainTab(context, "BUS").isEmpty());
		// With no where clause every remaining row goes: NOTIFICATION and RECIPE, hence 2.
		assertEquals(2, dao.delete(context, null, null, null));
		assertTrue(dao.querry(context, null, null, null).isEmpty());
	}

	private static MainTabBean tab(String name, int position, String showPower) {
		MainTabBean bean = new MainTabBean();
		bean.setTABNAME(name);
		bean.setPOSITION(position);
		bean.setSHOWPOWER(showPower);
		return bean;
	}

	private static List<String> names(List<MainTabBean> tabs) {
		List<String> names = new ArrayList<String>();
		for (MainTabBean tab : tabs) {
			names.add(tab.getTABNAME());
		}
		return names;
	}
}
