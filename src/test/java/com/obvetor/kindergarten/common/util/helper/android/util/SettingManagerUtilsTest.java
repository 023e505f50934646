/*
 * Checks that values saved by SettingManagerUtils come back from shared preferences. A second
 * instance does the reading, so the values come from storage rather than from the writer. The
 * default passed to getParam decides the type that is read back, a value of any other type is
 * saved as its text, and a missing key returns the default. Saving null removes a key, and
 * cancelAll clears everything.
 */
package com.obvetor.kindergarten.common.util.helper.android.util;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.obvetor.kindergarten.application.Constants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SettingManagerUtilsTest {

	@Test
	public void valuesReadBackByTheDefaultValuesType() {
		SettingManagerUtils saved = new SettingManagerUtils(RuntimeEnvironment.getApplication());
		// One key for each typed preference, plus a double, which has no typed getter and so is
		// kept as text.
		saved.saveParam("int", 3);
		saved.saveParam("long", 873043200000L);
		saved.saveParam("float", 1.5f);
		saved.saveParam("bool", true);
		saved.saveParam("string", "abc");
		saved.saveParam("other", 2.5d);

		// A fresh instance, so nothing is read from the writer's memory.
		SettingManagerUtils read = new SettingManagerUtils(RuntimeEnvironment.getApplication());
		assertEquals(Integer.valueOf(3), read.getParam("int", 0));
		assertEquals(Long.valueOf(873043200000L), read.getParam("long", 0L));
		assertEquals(Float.valueOf(1.5f), read.getParam("float", 0f));
		assertEquals(Boolean.TRUE, read.getParam("bool", false));
		assertEquals("abc", read.getParam("string", ""));
		// Any other type is kept as its text.
		assertEquals("2.5", read.getParam("other", ""));
		// An absent key returns the default, in whatever type it has.
		assertEquals(Integer.valueOf(7), read.getParam("missing", 7));
		assertEquals("", read.getParam("missing", ""));
		// Kept in the file earlier versions wrote, so a saved login outlives an update.
		assertEquals("abc", RuntimeEnvironment.getApplication()
				.getSharedPreferences(Constants.CACHEFILE, Context.MODE_PRIVATE).getString("string", null));
	}

	@Test
	public void nullRemovesAKeyAndCancelAllRemovesEverything() {
		SettingManagerUtils settings = new SettingManagerUtils(RuntimeEnvironment.getApplication());
		settings.saveParam("login", "saved");
		settings.saveParam("count", 4);
		// Saving null removes login while count stays.
		settings.saveParam("login", null);
		assertEquals("none", settings.getParam("login", "none"));
		assertEquals(Integer.valueOf(4), settings.getParam("count", 0));
		settings.cancelAll();
		// After cancelAll, count falls back to the default 0.
		assertEquals(Integer.valueOf(0), settings.getParam("count", 0));
	}
}
