/*
 * A full-screen dialog anchored to the bottom that lists a child's contacts and calls one when it
 * is tapped. The Builder creates it with the NoTitleDialog style, and create passes the contact
 * list to setData, which stores the list and sets the adapter. setData must run before any row is
 * tapped, because onItemClick reads the stored list by position.
 */
package com.obvetor.kindergarten.module.classmanage.record;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.obvetor.kindergarten.R;
import com.obvetor.kindergarten.common.bean.ChildContact;
import com.obvetor.kindergarten.common.util.helper.android.phone.PhoneInformationHelper;

import java.util.ArrayList;

public class RecordCallDialog extends Dialog implements View.OnClickListener,AdapterView.OnItemClickListener{
	private ListView mList;
	private Button dismiss_btn;
	/**
	 * The activity is kept separately because the call intent is started from it and the list
	 * adapter is built with it.
	 */
	Activity mContext;
	ArrayList<ChildContact> list;
	protected RecordCallDialog(Activity context, int theme) {
		super(context, theme);
		this.mContext = context;
		init();
	}

	protected RecordCallDialog(Activity context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
		this.mContext = context;
		init();
	}

	protected RecordCallDialog(Activity context) {
		super(context);
		this.mContext = context;
		init();
	}
	
	private void init(){
		View v = LayoutInflater.from(getContext()).inflate(R.layout.record_call_dialog_main, null);
		setContentView(v);
		Window window = getWindow();
		WindowManager.LayoutParams param = window.getAttributes();
		// The window is sized from PhoneInformationHelper's screen size array, index 0 for width
		// and index 1 for height.
		param.width = PhoneInformationHelper.getScreenSize(getContext())[0];
		param.height = PhoneInformationHelper.getScreenSize(getContext())[1];//自适应返回屏幕的高宽(px)
		window.setAttributes(param);
		window.setGravity(Gravity.BOTTOM);
		window.setWindowAnimations(R.style.dialoganimation);
		dismiss_btn = (Button) v.findViewById(R.id.dismiss_btn);
		mList = (ListView) v.findViewById(R.id.list);
		dismiss_btn.setOnClickListener(this);
		mList.setOnItemClickListener(this);
	}
	public void setData(ArrayList<ChildContact> clist){
		list = clist;
		RecordCallDialogAdapter adapter = new RecordCallDialogAdapter(mContext, clist);
		mList.setAdapter(adapter);
	}
	public static class Builder{
		private RecordCallDialog mDialog = null;
		/**
		 * Each Builder owns a single dialog, so repeated create calls on the same Builder
		 * reconfigure and return that same instance.
		 */
		public Builder(Activity context) {
			mDialog = new RecordCallDialog(context, R.style.NoTitleDialog);
		}
		public RecordCallDialog create(ArrayList<ChildContact> clist){
			mDialog.setData(clist);
			return mDialog;
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.dismiss_btn:
			dismiss();
			break;

		default:
			break;
		}
	}
	@Override
	public void dismiss() {
		super.dismiss();
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		String strNum = list.get(position).getPHONENUMBER();          
		// ACTION_CALL dials the number directly rather than opening the dialer, which Android
		// allows only when the app holds the CALL_PHONE permission. The dialog closes right after
		// the call starts.
		Intent callIntent = new Intent(Intent.ACTION_CALL,Uri.parse("tel:"+strNum));
		mContext.startActivity(callIntent);
		dismiss();
		
	}
}
