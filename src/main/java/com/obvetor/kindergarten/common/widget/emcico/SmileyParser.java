package com.obvetor.kindergarten.common.widget.emcico;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;
import android.widget.EditText;

import com.obvetor.kindergarten.R;

import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 表情解析：把文字里的表情键（R.array.default_smiley_texts）换成对应的表情图片
 * （assets 下的 smiley/&lt;名字&gt;.png，名字取 R.array.default_smiley_names 同一下标）。
 * 在 Application.onCreate 里 init 一次，之后用 getInstance。
 */
public class SmileyParser {

	private static SmileyParser sInstance;

	private final Context mContext;
	/** Smiley key to icon name, e.g. "/:微笑" to "smile". */
	private final Map<String, String> mSmileyToName = new HashMap<String, String>();
	/** Decoded icons by name, so list rows do not read the assets again. */
	private final Map<String, Bitmap> mIcons = new HashMap<String, Bitmap>();
	private final Pattern mPattern;
	/** Icon edge in pixels: 20dp. */
	private final int mIconSize;

	public static void init(Context context) {
		sInstance = new SmileyParser(context);
	}

	public static SmileyParser getInstance() {
		return sInstance;
	}

	private SmileyParser(Context context) {
		mContext = context;
		String[] texts = context.getResources().getStringArray(R.array.default_smiley_texts);
		String[] names = context.getResources().getStringArray(R.array.default_smiley_names);
		for (int i = 0; i < texts.length && i < names.length; i++) {
			mSmileyToName.put(texts[i], names[i]);
		}
		mPattern = buildPattern(texts);
		mIconSize = (int) (20 * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	/**
	 * One alternation of all keys, longest first, so a key that starts with a shorter key is
	 * matched whole.
	 */
	private static Pattern buildPattern(String[] texts) {
		String[] sorted = texts.clone();
		Arrays.sort(sorted, new Comparator<String>() {
			@Override
			public int compare(String a, String b) {
				return b.length() - a.length();
			}
		});
		StringBuilder regex = new StringBuilder();
		for (String text : sorted) {
			if (regex.length() > 0) {
				regex.append('|');
			}
			regex.append(Pattern.quote(text));
		}
		return Pattern.compile(regex.toString());
	}

	/**
	 * Returns the text with every smiley key shown as its icon. Null or empty text is returned
	 * as it is.
	 */
	public CharSequence addSmileySpans(CharSequence text) {
		if (text == null || text.length() == 0) {
			return text;
		}
		SpannableStringBuilder builder = new SpannableStringBuilder(text);
		Matcher matcher = mPattern.matcher(text);
		while (matcher.find()) {
			Bitmap icon = getIcon(mSmileyToName.get(matcher.group()));
			if (icon != null) {
				BitmapDrawable drawable = new BitmapDrawable(mContext.getResources(), icon);
				drawable.setBounds(0, 0, mIconSize, mIconSize);
				builder.setSpan(new ImageSpan(drawable), matcher.start(), matcher.end(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}
		return builder;
	}

	/**
	 * Returns the edit box's text with key inserted at the cursor (at the end when there is no
	 * cursor), with icons applied. The edit box itself is not changed.
	 */
	public CharSequence addSmileySpans(EditText edit, String key) {
		String text = edit.getText().toString();
		int start = edit.getSelectionStart();
		if (start < 0 || start > text.length()) {
			start = text.length();
		}
		return addSmileySpans(text.substring(0, start) + key + text.substring(start));
	}

	/**
	 * Plain-text form of a smiley-coded string, for places that cannot show images (share text,
	 * notifications): the smiley keys stay as their text, e.g. "好/:微笑", with no image spans.
	 * Null gives "".
	 */
	public CharSequence getValue(String text) {
		return text == null ? "" : text;
	}

	private Bitmap getIcon(String name) {
		if (name == null) {
			return null;
		}
		Bitmap icon = mIcons.get(name);
		if (icon == null) {
			icon = getImageFromAssets(mContext, "smiley/" + name + ".png");
			if (icon != null) {
				mIcons.put(name, icon);
			}
		}
		return icon;
	}

	/**
	 * Decodes an image from the assets, e.g. "smiley/smile.png"; null when it cannot be read.
	 */
	public static Bitmap getImageFromAssets(Context context, String fileName) {
		InputStream in = null;
		try {
			in = context.getAssets().open(fileName);
			return BitmapFactory.decodeStream(in);
		} catch (IOException e) {
			return null;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					// ignore
				}
			}
		}
	}
}
