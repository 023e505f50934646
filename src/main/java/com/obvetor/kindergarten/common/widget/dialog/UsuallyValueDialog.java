/*
 * Shows a list of strings in a dialog sized to the screen and passes the tapped string to an
 * OnResListDialogListener before dismissing. The constructor only stores the array and the
 * listener; onCreate sets the layout, window size, adapter and click handlers. Row positions map
 * straight back to the array because getData keeps its order. The cancel image dismisses without
 * calling the listener.
 */
package com.obvetor.kindergarten.common.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.obvetor.kindergarten.R;
import com.obvetor.kindergarten.common.util.helper.android.view.WindowManagerHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class UsuallyValueDialog extends Dialog implements View.OnClickListener
{
	private ListView				major_listView;
	private String[]				majordata;

	private Context				mContext;
	ImageView					imgbtn_cancle;

	OnResListDialogListener	dialoglistener;

	public UsuallyValueDialog(Context context, String[] majordata, OnResListDialogListener dialoglistener)
	{
		super(context, R.style.Translucent_NoTitle);
		this.mContext = context;
		this.majordata = majordata;
		this.dialoglistener = dialoglistener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.usually_value_dialog);

		final Window dialogWindow = getWindow();

		int width = WindowManagerHelper.getDisplayWidth(mContext);
		int height = WindowManagerHelper.getDisplayHeight(mContext);

		WindowManager.LayoutParams lp = dialogWindow.getAttributes();

		// Width is 90% and height 70% of the display, e.g. a 1080x1920 display gives a 972x1344
		// window.
		lp.width = (int) (width * 0.9);
		lp.height = (int) (height * 0.7);
		dialogWindow.setAttributes(lp);
		imgbtn_cancle = (ImageView) findViewById(R.id.imgbtn_cancle);
		imgbtn_cancle.setOnClickListener(this);

		major_listView = (ListView) findViewById(R.id.list_dialog);

		// The "className" key must match the key getData puts into each map, or the rows show no
		// text.
		SimpleAdapter ard = new SimpleAdapter(getContext(), getData(majordata),
				R.layout.usually_value_dialog_item,
				new String[] { "className" },
				new int[] { R.id.list_dialog_item });
		major_listView.setAdapter(ard);
		ClickListener clickListener = new ClickListener();
		major_listView.setOnItemClickListener(clickListener);

	}

	/**
	 * Builds one map per string in array order, so list position equals array index; the array
	 * must not be null.
	 */
	private List<HashMap<String, Object>> getData(String[] majordata)
	{
		List<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();

		for (String string : majordata)
		{
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("className", string);
			list.add(map);
		}

		return list;
	}

	public class ClickListener implements AdapterView.OnItemClickListener
	{

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id)
		{
			// Indexes majordata by the row position, which holds because getData preserves order;
			// a listener must be supplied to the constructor.
			dialoglistener.back(majordata[position]);
			UsuallyValueDialog.this.dismiss();
		}

	}

	public interface OnResListDialogListener
	{

		public void back(String value);
	}

	@Override
	public void onClick(View v)
	{
		// Only the cancel image registers this class as its click listener.
		switch (v.getId())
		{
			case R.id.imgbtn_cancle:
				this.dismiss();
		}

	}
}
