package com.obvetor.kindergarten.common.widget.viewpager;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.ArrayList;

/**
 * 无限循环的图片轮播：页码 position 显示第 position % 图片数 张图，页数近乎无限，可向两边一直滑动。
 * With one picture there is one page. It sits in list headers, so it keeps DispatchViewPager's
 * handling of vertical gestures.
 */
public class CircleViewPager extends DispatchViewPager {

	public CircleViewPager(Context context) {
		super(context);
	}

	public CircleViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 设置轮播图片；每次调用都换上新的适配器，页码回到0
	 */
	public void SetData(ArrayList<ImageView> images) {
		setAdapter(new CircleAdapter(new ArrayList<ImageView>(images)));
	}

	/**
	 * Pages map to images by position % size. With two images a view may be wanted at two pages
	 * at once; it then moves to the page asked for last, and the other stays empty until it is
	 * asked for again.
	 */
	private static class CircleAdapter extends PagerAdapter {
		private final ArrayList<ImageView> mImages;

		CircleAdapter(ArrayList<ImageView> images) {
			mImages = images;
		}

		@Override
		public int getCount() {
			return mImages.size() > 1 ? Integer.MAX_VALUE : mImages.size();
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			ImageView view = mImages.get(position % mImages.size());
			// The same views serve every round, so one may still sit in a pager.
			if (view.getParent() != null) {
				((ViewGroup) view.getParent()).removeView(view);
			}
			view.setTag(position);
			container.addView(view);
			return position;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			ImageView view = mImages.get(position % mImages.size());
			// Only if the view still shows this page: it may have moved on to another one.
			if (view.getParent() == container && Integer.valueOf(position).equals(view.getTag())) {
				container.removeView(view);
			}
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return object.equals(view.getTag());
		}
	}
}
