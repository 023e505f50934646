package com.obvetor.kindergarten.common.widget.TextView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 按字符换行的 TextView：中英文、数字混排时（如"请假时间：2016-05-12上午 — 2016-05-13下午"），
 * 普通 TextView 会把整个日期挪到下一行，行尾留下大片空白；这里每行尽量排满，放不下的字符才换行。
 * '\n' 仍然换行。
 */
public class XRTextView extends TextView {

	public XRTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int width = getMeasuredWidth();
		int lines = breakLines(width).size();
		int height = lines * getLineHeight() + getCompoundPaddingTop() + getCompoundPaddingBottom();
		setMeasuredDimension(width, resolveSize(Math.max(height, getSuggestedMinimumHeight()), heightMeasureSpec));
	}

	/**
	 * Splits at '\n' and wherever the next character would pass the available width. A width of
	 * 0 or less (not measured yet) keeps each paragraph on one line.
	 */
	private List<String> breakLines(int width) {
		String text = getText().toString();
		int available = width - getCompoundPaddingLeft() - getCompoundPaddingRight();
		List<String> lines = new ArrayList<String>();
		TextPaint paint = getPaint();
		for (String paragraph : text.split("\n", -1)) {
			int start = 0;
			while (start < paragraph.length()) {
				int count = available > 0
						? paint.breakText(paragraph, start, paragraph.length(), true, available, null)
						: paragraph.length() - start;
				// At least one character per line, or a very narrow view would loop forever.
				count = Math.max(count, 1);
				lines.add(paragraph.substring(start, start + count));
				start += count;
			}
			if (paragraph.length() == 0) {
				lines.add("");
			}
		}
		return lines;
	}

	@Override
	protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
		super.onTextChanged(text, start, lengthBefore, lengthAfter);
		// The line count may change even when TextView's own layout keeps its height.
		requestLayout();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		TextPaint paint = getPaint();
		paint.setColor(getCurrentTextColor());
		paint.drawableState = getDrawableState();
		Paint.FontMetricsInt fm = paint.getFontMetricsInt();
		int x = getCompoundPaddingLeft();
		// The first baseline sits one ascent below the top padding; each further line one line
		// height lower.
		int y = getCompoundPaddingTop() - fm.ascent;
		// Broken again here, because a new text of the same height is drawn without a new measure.
		for (String line : breakLines(getWidth())) {
			canvas.drawText(line, x, y, paint);
			y += getLineHeight();
		}
	}
}
