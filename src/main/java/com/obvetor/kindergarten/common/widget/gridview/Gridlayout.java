/*
 * Lays out children in rows of equal square cells, four per row, with an "add" cell kept after the
 * icons whose clicks go to an OnAddClickListener. setIcons keeps one IconView per data entry,
 * reusing removed IconViews from iconlist. onLayout binds the IconView at index i to the i-th
 * entry's portrait and name, then places children left to right, wrapping to a new row when the
 * next one would pass the right padding edge. onMeasure measures every child as an exact square of
 * side singleHeight.
 */
package com.obvetor.kindergarten.common.widget.gridview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obvetor.kindergarten.R;
import com.obvetor.kindergarten.common.bean.GetChildrenWeekStarBean;

import java.util.ArrayList;
import java.util.List;

public class Gridlayout extends ViewGroup{
	/**
	 * These defaults are replaced in the two-argument constructor by dimension resources, which
	 * the one-argument constructor also reaches.
	 */
	private int verticalSpacing = 10;
	private int horizontalSpacing = 10;
	private int colums = 4;
	private  List<GetChildrenWeekStarBean.CHILDRENDATA> mChildrendata = null;
	/**
	 * Side length of each square cell, recomputed on every measure pass from the available width.
	 */
	private int singleHeight;
	private View addView;
	/**
	 * Pool of IconViews removed by setIcons, taken back before new ones are created.
	 */
	private List<View> iconlist = new ArrayList<>();
	private Context mContext;
	private OnAddClickListener mOnAddClickListener;
	public Gridlayout(Context context) {
        this(context, null);
    }
	public Gridlayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		horizontalSpacing = mContext.getResources().getDimensionPixelSize(R.dimen.classstar_horizontalSpacing);
		verticalSpacing = mContext.getResources().getDimensionPixelSize(R.dimen.classstar_verticalSpacing);
		addView = LayoutInflater.from(mContext).inflate(R.layout.classstar_gridlayout_add, null);
		addView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(mOnAddClickListener!=null)
					mOnAddClickListener.onClick(v);
				
			}
		});
	}
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		/**
		 * 获得此ViewGroup上级容器为其推荐的宽和高，以及计算模式
		 */
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		int heightSize = MeasureSpec.getSize(heightMeasureSpec);
		// 计算出所有的childView的宽和高
		measureChildren(widthMeasureSpec, heightMeasureSpec);
		int width = 0;
		int height = 0;

		int cCount = getChildCount();

		int i = 0;
		int j = 0;

		int lineWidth = 0;
		int lineHeight = 0;
		// Splits the width left after padding and the gaps between columns into equal cells, e.g.
		// width 400, padding 10 on each side, spacing 8 and 4 columns give (400 - 20 - 24) / 4 =
		// 89.
		singleHeight = (widthSize - this.getPaddingLeft() - this.getPaddingRight() - (colums - 1) * horizontalSpacing) / colums;
		for (int i1 = 0; i1 < cCount; i1++)
		{
			final View child = getChildAt(i1);
			int mShowTextSize = MeasureSpec.makeMeasureSpec(singleHeight, MeasureSpec.EXACTLY);
			// The same EXACTLY spec for width and height asks each child to be a singleHeight
			// square.
			child.measure(mShowTextSize, mShowTextSize);
			final int childWidth = child.getMeasuredWidth();
			final int childhight = child.getMeasuredHeight();

			// GONE children are measured above but add no width or height.
			if (child.getVisibility() == View.GONE)
			{
				continue;
			}
			lineWidth += childWidth;

			// When the running row width passes the available width the child starts a new row:
			// the previous row's height and one vertical gap are added, and j counts the wraps.
			if (lineWidth > widthSize)
			{
				lineWidth = childWidth;
				height += lineHeight + verticalSpacing;
				lineHeight = childhight;
				j++;
				
			} else
			{

				lineHeight = Math.max(lineHeight, childhight);
			}

			lineWidth += horizontalSpacing;


		}

		height += lineHeight;
		height += getPaddingTop() + getPaddingBottom();

		// With a single row the width is the row's run, including the trailing spacing, plus
		// padding; with more rows it is the full available width.
		if (j == 0)
		{
			width = lineWidth;
			width += getPaddingLeft() + getPaddingRight();
		} else
		{
			width = widthSize;
		}


		// In EXACTLY mode the parent's sizes win over the computed width and height.
		setMeasuredDimension((widthMode == MeasureSpec.EXACTLY) ? widthSize
				: width, (heightMode == MeasureSpec.EXACTLY) ? heightSize : height);

	}

	public int getVerticalSpacing() {
		return verticalSpacing;
	}

	public void setVerticalSpacing(int verticalSpacing) {
		this.verticalSpacing = verticalSpacing;
	}

	public int getHorizontalSpacing() {
		return horizontalSpacing;
	}

	public void setHorizontalSpacing(int horizontalSpacing) {
		this.horizontalSpacing = horizontalSpacing;
	}

	
	/**
	 * 为每个子view布置位置
	 */
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int x = getPaddingLeft();
		int y = getPaddingTop();
		int right = r - l - getPaddingRight();
		int bottom = b - t - getPaddingBottom();
		int maxheight = 0; // 一行中子view的最大高度

		final int n = getChildCount();
		for (int ii = 0; ii < n; ii++) {
			View childView = getChildAt(ii);
			// The instanceof test comes first, so the data list is read only when an IconView is
			// present, which happens only after setIcons has stored a list. The size check leaves
			// surplus icons and the add cell unbound.
			if(childView instanceof IconView && mChildrendata.size()>= ii+1){
				GetChildrenWeekStarBean.CHILDRENDATA childrendata = mChildrendata.get(ii);
				IconView iView = (IconView)childView;
				iView.setPortrait(childrendata.getCHILDRENIMG());
				iView.setName(childrendata.getCHILDRENNAME());
			}
			int cw = childView.getMeasuredWidth();
			int ch = childView.getMeasuredHeight();
			if (childView.getVisibility() == GONE) {
				continue;
			}
			// A child that would cross the right padding edge moves to the start of the next row,
			// below the tallest child of the current row.
			if (x + cw > right) {
				x = getPaddingLeft();
				y += maxheight + verticalSpacing;
				maxheight = ch;

			} else {
				maxheight = Math.max(ch, maxheight);
			}
			childView.layout(x, y , x + cw, y +  ch);
			x += cw + horizontalSpacing;
		}
	}
	
	public interface OnAddClickListener{
		void onClick(View v);
	}
	
	/**
	 * The first call adds one IconView per entry and then the add cell. Later calls compare old
	 * and new counts: shrinking to zero pools and removes every child but the last, which is the
	 * add cell. Growing removes the add cell, appends pooled or new IconViews, then appends the
	 * add cell again so it stays last.
	 */
	public void setIcons(List<GetChildrenWeekStarBean.CHILDRENDATA> childrendata){
		int currentView = getChildCount();
		if(mChildrendata == null){
			for (int i = 0; i < childrendata.size(); i++) {
				 IconView view = new IconView(mContext);
				 addView(view);
			}
			addView(addView);
		}else{
			int oldText = mChildrendata.size();
			int newText = childrendata.size();
			getChildAt(currentView);
			if(oldText > newText){
				if (newText == 0) {
					for (int i = 0; i < currentView-1; i++) {
                        View iconView = getChildAt(i);
                        if(iconView instanceof IconView){
                        	iconlist.add(iconView);
                        }
                    }
					removeViews(0, currentView-1);
				}else{
					for (int i = newText-1; i < oldText-newText; i++) {
						View iconView = getChildAt(i);
                        if(iconView instanceof IconView){
                        	iconlist.add(iconView);
                        }
					}
					removeViews(newText-1, oldText-newText);
				}
            }else if(oldText < newText){
            	removeView(addView);
            	for (int i = 0; i < newText-oldText; i++) {
            		View iconView;
            		if(iconlist.size()>0){
            			iconView = iconlist.get(0);
            			iconlist.remove(iconView);
            		}else{
            			iconView = new IconView(mContext);
            		}
            		addView(iconView); 
				}
            	addView(addView);
            }
		}
		// The caller's list is stored by reference and read again during each layout pass.
		this.mChildrendata =  childrendata;
		requestLayout();
	}
	/**
	 * GONE rather than INVISIBLE, so the add cell takes no space in either measure or layout.
	 */
	public void setAddVisiable(boolean bool){
		if(bool) addView.setVisibility(View.VISIBLE);
		else addView.setVisibility(View.GONE);
	}
	public void setOnAddClickListener(OnAddClickListener onAddClickListener){
		this.mOnAddClickListener = onAddClickListener;
	}
}
