/*
 * A GridView of seven columns that shows one page of emoji icons. bindData installs parallel key
 * and icon-name lists and a new SmileyAdapter. Each cell loads its bitmap from assets by icon
 * name, or shows the delete drawable for the "del" marker. onMeasure records the grid's size so
 * getView can fit four rows exactly.
 */
package com.obvetor.kindergarten.common.widget.viewpager.emcico;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.obvetor.kindergarten.R;
import com.obvetor.kindergarten.common.widget.emcico.SmileyParser;

import java.util.ArrayList;
import java.util.List;

/**
 * @action 发评论界面的表情布局-----每一页显示的表情----
 */
public class EmotionGrid extends GridView {
	private static String TAG = EmotionGrid.class.getSimpleName();

	/**
	 * Must match the paging in EmoticoViewPager, 7 columns by 4 rows, or the delete slot moves off
	 * the last cell.
	 */
	private int mColumn = 7; // 列数
    private int mLine = 4;   // 行数

	private List<String> mKeylist = new ArrayList<String>();
	private List<String> mValuelist = new ArrayList<String>();

	private SmileyAdapter mSmileyAdapter;

	private Context context;

	public EmotionGrid(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
        // Here Important to call Init method
        init();
	}

	public EmotionGrid(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
        // Here Important to call Init method
        init();
	}

	public EmotionGrid(Context context) {
		super(context);
		this.context = context;
        // Here Important to call Init method
        init();
	}

    private void init() {
        setNumColumns(mColumn);
    }

	/**
	 * The lists are stored as given, and a fresh adapter replaces any earlier one.
	 */
	public void bindData(List<String> keys, List<String> values) {
		mKeylist = keys;
		mValuelist = values;
		mSmileyAdapter = new SmileyAdapter();
		setAdapter(mSmileyAdapter);
		mSmileyAdapter.notifyDataSetChanged();
	}

    private int mHeightSize;
    private int mWidthSize;

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // Saved for getView, which sizes cells from the last measured size. Before the first
        // measure both values are 0.
        mHeightSize = MeasureSpec.getSize(heightMeasureSpec);
        mWidthSize = MeasureSpec.getSize(widthMeasureSpec);

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

	public class SmileyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// Count follows the key list while icons come from the value list, so both lists must
			// be the same length.
			return mKeylist.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.emoticon_grid_item,null, false);
				holder.emoticonIcon = (ImageView) convertView.findViewById(R.id.emoticon_icon);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			String value = mValuelist.get(position);
			// Names map to asset files such as "smiley/<name>.png". Blank padding entries skip
			// both branches.
			if (!"".equals(value)&& !"del".equals(value)) {
				String iconFileName = "smiley/" + value + ".png";
				Bitmap iconBitmap = SmileyParser.getImageFromAssets(context, iconFileName);
				holder.emoticonIcon.setImageBitmap(iconBitmap);
			} else if ("del".equals(value)) {
				holder.emoticonIcon.setImageResource(R.drawable.selector_emoticon_delete);
			}

            // We need to set the layout size as follow
            AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(
                    mWidthSize / mColumn, mHeightSize / mLine);
            convertView.setLayoutParams(layoutParams);

			return convertView;
		}
	}

	private class ViewHolder {
		ImageView emoticonIcon;
	}
}
