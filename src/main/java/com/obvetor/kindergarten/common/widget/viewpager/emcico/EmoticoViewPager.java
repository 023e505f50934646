/*
 * Builds the emoji picker's paged area from two parallel resource arrays: emoji text keys and
 * their icon names. getGroup splits each array into pages of 27 entries followed by a delete slot.
 * The adapter builds one EmotionGrid per page when it is needed and binds a click handler to that
 * page's lists. A click on slot 27 reports onDelete, and any other non-empty slot reports its key.
 * Both arrays must give the same page count, because pages are fetched from both lists by one
 * index.
 */
package com.obvetor.kindergarten.common.widget.viewpager.emcico;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.obvetor.kindergarten.R;

import java.util.ArrayList;
import java.util.List;

/**
 * @action 表情布局中的表情区域
 */
public class EmoticoViewPager extends ViewPager {

	private static final String TAG = EmoticoViewPager.class.getSimpleName();

	private int mPagerColumn = 7; // 每行显示表情的列数
	private int mPagerLine = 4; // 每页显示表情的行数
	/**
	 * Fields initialise in order, so this is 4 * 7 = 28: the full cell count of a page, including
	 * the delete slot.
	 */
	private int mSum = mPagerLine * mPagerColumn;

	private String[] mSmileyIconNames;
	private String[] mEmoticoKeys;

	/** 表情数据分页存放 **/
	private List<List<String>> mKeyGroup;
	private List<List<String>> mNameGroup;

	private EmoticoPagerAdapter mAdapter;

	Context context;

	public interface OnEmoticoSelectedListener {
		void onEmoticoSelected(String emotico);

		void onDelete();
	}

	private OnEmoticoSelectedListener mOnEmoticoSelectedListener;

	public EmoticoViewPager(Context context) {
		super(context);
		this.context = context;
		init();
	}

	public EmoticoViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		init();
	}

	/**
	 * 初始化数据
	 */
	private void init() {
		mSmileyIconNames = context.getResources().getStringArray(
				R.array.default_smiley_names);
		mEmoticoKeys = context.getResources().getStringArray(
				R.array.default_smiley_texts);

		mKeyGroup = getGroup(mEmoticoKeys, mPagerLine, mPagerColumn);
		mNameGroup = getGroup(mSmileyIconNames, mPagerLine, mPagerColumn);

		mAdapter = new EmoticoPagerAdapter();
		setAdapter(mAdapter);
	}

	/**
	 * 对表情数据进行分页----根据表情分类的类型，每页的行数和列数进行分组
	 */
	private List<List<String>> getGroup(String[] keys, int line, int column) {
		// Each page holds line * column - 1 emoji, and the page count is rounded up. For 4x7 that
		// is 27 per page, and 60 keys give (60 + 26) / 27 = 3 pages. The third page holds keys 54
		// to 59, then 21 blanks, then "del", for 28 entries. An empty array gives zero pages.
		List<List<String>> pagerList = new ArrayList<List<String>>();
		// 先要减去一个删除按钮的位置
		int sum = line * column - 1;
		// 根据一页显示的数量计算应用一共有多少页
		int pagerSize = (keys.length + sum - 1) / sum;
		Log.w(TAG, "总共：" + pagerSize + "页，每页：" + sum + "表情");

		for (int i = 0; i < pagerSize; i++) {
			// 格子对应的数据
			List<String> gridList = new ArrayList<String>();
			for (int j = 0; j < sum; j++) {
				int index = i * sum + j; // 当前数据的索引
				if (index < keys.length) {
					gridList.add(keys[index]);
				} else {
					// Blank entries keep every page the same length, so the delete marker always
					// sits at index 27.
					gridList.add("");
				}
				// 每页的最后一个为删除按钮
				if (j == sum - 1) {
					// Appended after the 27th entry, so "del" appears in both the key list and the
					// name list.
					gridList.add("del");
				}
			}
			pagerList.add(gridList);
		}
		return pagerList;

	}

	/**
	 * @action ViewPager的adapter
	 */
	public class EmoticoPagerAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			// The page count comes from the key pages only, so the name pages are assumed to
			// match.
			return mKeyGroup.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// 格子对应的数据，一维数组
			List<String> keylist = mKeyGroup.get(position);
			List<String> namelist = mNameGroup.get(position);
			// 存放表情的格子
			EmotionGrid smileyGrid = new EmotionGrid(container.getContext());
			smileyGrid.setVerticalScrollBarEnabled(false);
			smileyGrid.bindData(keylist, namelist);
			smileyGrid.setCacheColorHint(android.R.color.transparent);
			smileyGrid.setSelector(android.R.color.transparent);

			ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
			smileyGrid.setLayoutParams(layoutParams);
			// The handler is bound to this page's index, so it reads that page's lists.
			smileyGrid.setOnItemClickListener(new GridOnItemClicker(position));// 点击事件
			container.addView(smileyGrid);
			return smileyGrid;
		}
	}

	/**
	 * 点击表情 or 删除
	 * 
	 */
	public class GridOnItemClicker implements AdapterView.OnItemClickListener {
		private int pagerNum; // 当前点击的表情是第几页
		private List<String> keylist;
		private List<String> namelist;

		public GridOnItemClicker(int pagerNum) {
			this.pagerNum = pagerNum;
			this.keylist = mKeyGroup.get(pagerNum);
			this.namelist = mNameGroup.get(pagerNum);
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// 点击最后一个图片的话才是删除按钮
			if (position == mSum - 1) {
				if (mOnEmoticoSelectedListener != null) {
					mOnEmoticoSelectedListener.onDelete();
				}
			} else {
				String key = keylist.get(position);
				String name = namelist.get(position);
				// Padding cells hold "", so taps on them report nothing.
				if (!"".equals(key) && mOnEmoticoSelectedListener != null) {
					mOnEmoticoSelectedListener.onEmoticoSelected(key);
					Log.w(TAG, key);
				}
			}
		}
	}

	public void setOnEmoticoSelectedListener(
			OnEmoticoSelectedListener onEmoticoSelectedListener) {
		mOnEmoticoSelectedListener = onEmoticoSelectedListener;
	}
}
