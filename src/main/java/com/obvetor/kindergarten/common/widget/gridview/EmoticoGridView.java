/*
 * Shows a grid of emoticon images and reports the text key of the tapped cell. Two resource arrays
 * run in parallel: default_smiley_names gives each cell's image file and the cell count, and
 * default_smiley_texts gives the key sent on a tap. Both are indexed by grid position, so their
 * order must match and the keys array must be at least as long as the names array. The adapter's
 * constructor fills emoticoKeys, so keys exist once initView has run in either constructor.
 */
package com.obvetor.kindergarten.common.widget.gridview;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.obvetor.kindergarten.R;
import com.obvetor.kindergarten.common.widget.emcico.SmileyParser;

public class EmoticoGridView extends GridView implements AdapterView.OnItemClickListener
{
	Context context;
	/**
	 * Filled by the EmoticoGridViewAdapter constructor, not by this class's own constructors.
	 */
	String[] emoticoKeys;
	private String[] smileyIconNames;
	OnEmoticoSelectedListener emoticoSelectedListener;
	public EmoticoGridView(Context context)
	{
		super(context);
		this.context = context;
		smileyIconNames = context.getResources().getStringArray(R.array.default_smiley_names);
		initView();
	}
	
	public EmoticoGridView(Context context,AttributeSet attrs)
	{
		super(context,attrs);
		this.context = context;
		smileyIconNames = context.getResources().getStringArray(R.array.default_smiley_names);
		initView();
	}

	private void initView()
	{
		EmoticoGridViewAdapter emoticoGridViewAdapter = new EmoticoGridViewAdapter();
		setAdapter(emoticoGridViewAdapter);
		setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> adapterview, View view, int index, long id)
	{
		// A listener must be set before the first tap; the grid position indexes the keys array
		// directly.
		emoticoSelectedListener.onEmoticoSelected(emoticoKeys[index]);
	}

	private class ViewHolder
	{
		ImageView emoticonIcon;
	}
	
	public void setOnEmoticoSelectedListener(OnEmoticoSelectedListener emoticoSelectedListener)
	{
		this.emoticoSelectedListener = emoticoSelectedListener;
	}

	public class EmoticoGridViewAdapter extends BaseAdapter
	{
		/**
		 * The cell count comes from this names array, not from emoticoKeys.
		 */
		String[] emoticos = context.getResources().getStringArray(R.array.default_smiley_names);
		private LayoutInflater from;

		public EmoticoGridViewAdapter()
		{
			emoticoKeys = context.getResources().getStringArray(R.array.default_smiley_texts);
		}

		@Override
		public int getCount()
		{
			return emoticos.length;
		}

		@Override
		public Object getItem(int i)
		{
			// No item objects are exposed; onItemClick works from the position alone.
			return null;
		}

		@Override
		public long getItemId(int i)
		{
			return 0;
		}

		@Override
		public View getView(int index, View convertView, ViewGroup viewgroup)
		{
			ViewHolder holder;
			
			// Reuses recycled cells through the ViewHolder tag, so findViewById runs only when a
			// cell is first inflated.
			if (convertView == null)
			{
				holder = new ViewHolder();
				from = LayoutInflater.from(context);
				convertView = from.inflate(R.layout.emoticon_grid_item, null, false);
				holder.emoticonIcon = (ImageView) convertView.findViewById(R.id.emoticon_icon);
				convertView.setTag(holder);
			}
			else 
			{
				holder = (ViewHolder) convertView.getTag();
			}
			
			// A name such as "smile" gives the asset path "smiley/smile.png", which SmileyParser
			// loads each time a cell is bound.
			String  imgFileName = "smiley/" + smileyIconNames[index] + ".png";	
			Bitmap bitmap = SmileyParser.getImageFromAssets(context, imgFileName);
			holder.emoticonIcon.setImageBitmap(bitmap);
			return convertView;
		}
	}
	
	public interface OnEmoticoSelectedListener
	{
		void onEmoticoSelected(String emoticoKey);
	}
}
