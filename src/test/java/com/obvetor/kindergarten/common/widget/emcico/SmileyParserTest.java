/*
 * Runs SmileyParser under Robolectric against the app's smiley key array. It checks that every key
 * becomes exactly one ImageSpan of the expected pixel size, that unknown keys stay plain text and
 * that null passes through. It also checks that the two-argument overload inserts a key at an
 * EditText's cursor without losing the icons already there. The parser is a singleton that must be
 * initialised with the application before getInstance is used, so setUp does both before each
 * test.
 */
package com.obvetor.kindergarten.common.widget.emcico;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.widget.EditText;

import com.obvetor.kindergarten.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Smiley keys ("/:微笑") shown as images in messages, and inserted at the cursor of an edit box. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SmileyParserTest {

	private Application app;
	private SmileyParser parser;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		// init must run before getInstance, and it runs again for every test.
		SmileyParser.init(app);
		parser = SmileyParser.getInstance();
	}

	/**
	 * Casts to Spanned, so every text passed here must be one addSmileySpans returned.
	 */
	private static ImageSpan[] spans(CharSequence text) {
		return ((Spanned) text).getSpans(0, text.length(), ImageSpan.class);
	}

	@Test
	public void everyKeyOfTheArrayBecomesAnIconOverExactlyItsCharacters() {
		// The expected icon side is 20 dp in pixels: density 1.0 gives 20 px and density 1.5 gives
		// 30 px.
		int iconSize = Math.round(20 * app.getResources().getDisplayMetrics().density);
		for (String key : app.getResources().getStringArray(R.array.default_smiley_texts)) {
			// One character on each side of the key makes the span offsets testable: the span must
			// start at 1 and end at 1 + key length, leaving "好" and "!" uncovered.
			String text = "好" + key + "!";
			CharSequence shown = parser.addSmileySpans(text);
			assertEquals(text, shown.toString());
			ImageSpan[] spans = spans(shown);
			assertEquals(key, 1, spans.length);
			assertEquals(key, 1, ((Spanned) shown).getSpanStart(spans[0]));
			assertEquals(key, 1 + key.length(), ((Spanned) shown).getSpanEnd(spans[0]));
			BitmapDrawable icon = (BitmapDrawable) spans[0].getDrawable();
			assertNotNull(key, icon.getBitmap());
			assertEquals(key, new Rect(0, 0, iconSize, iconSize), icon.getBounds());
		}
		// Several keys in one message, and text that only looks like a key, stays text.
		CharSequence shown = parser.addSmileySpans("/:微笑/:OK 和 /:不存在");
		// Only "/:微笑" and "/:OK" get icons; "/:不存在" is not in the array.
		assertEquals(2, spans(shown).length);
		// List rows pass contents that may be missing.
		assertNull(parser.addSmileySpans((CharSequence) null));
	}

	@Test
	public void insertingAtTheCursorKeepsEarlierSmileysAsIcons() {
		// As ChatActivity / PublishDynamicActivity.onLayoutEmoticoSelected do.
		EditText edit = new EditText(app);
		edit.setText(parser.addSmileySpans("a/:OKbc"));
		// 5 is 1 for "a" plus 4 for "/:OK".
		edit.setSelection(5); // after "a/:OK"
		String key = "/:微笑";
		int start = edit.getSelectionStart();
		// The overload returns the whole new text, so setText replaces the content and resets the
		// cursor; the next line has to put the cursor back.
		edit.setText(parser.addSmileySpans(edit, key));
		// The cursor goes after the inserted key: 5 + 4 = 9.
		edit.setSelection(start + key.length());

		assertEquals("a/:OK/:微笑bc", edit.getText().toString());
		assertEquals(9, edit.getSelectionStart());
		ImageSpan[] spans = spans(edit.getText());
		assertEquals(2, spans.length);
		boolean oldKept = false;
		boolean newAdded = false;
		for (ImageSpan span : spans) {
			int s = edit.getText().getSpanStart(span);
			int e = edit.getText().getSpanEnd(span);
			// The old icon covers "/:OK" at 1..5 and the new one covers "/:微笑" at 5..9, so neither
			// overlaps the other.
			oldKept |= s == 1 && e == 5;
			newAdded |= s == 5 && e == 9;
		}
		assertTrue("earlier smiley still an icon", oldKept);
		assertTrue("inserted smiley is an icon at the cursor", newAdded);
	}
}
