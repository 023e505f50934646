package com.obvetor.kindergarten.common.widget.viewpager;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.animation.Interpolator;
import android.widget.Scroller;

import java.lang.reflect.Field;

/**
 * 控制ViewPager翻页动画时长的Scroller：每次翻页都用 setScrollDuration 设定的时长。
 * initViewPagerScroll puts it in place of the pager's own scroller.
 */
public class ViewPagerScroller extends Scroller {
	private int mScrollDuration = 250;

	public ViewPagerScroller(Context context) {
		super(context, new Interpolator() {
			@Override
			public float getInterpolation(float t) {
				// Decelerates like the pager's own scroller.
				t -= 1.0f;
				return t * t * t * t * t + 1.0f;
			}
		});
	}

	/**
	 * 设置翻页时长（毫秒）
	 */
	public void setScrollDuration(int duration) {
		mScrollDuration = duration;
	}

	@Override
	public void startScroll(int startX, int startY, int dx, int dy) {
		super.startScroll(startX, startY, dx, dy, mScrollDuration);
	}

	@Override
	public void startScroll(int startX, int startY, int dx, int dy, int duration) {
		super.startScroll(startX, startY, dx, dy, mScrollDuration);
	}

	/**
	 * 把本Scroller设置给ViewPager（替换其私有的mScroller）
	 */
	public void initViewPagerScroll(ViewPager viewPager) {
		try {
			Field field = ViewPager.class.getDeclaredField("mScroller");
			field.setAccessible(true);
			field.set(viewPager, this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
