/*
 * Shows a bottom-anchored, screen-sized dialog with batch actions for the pickup notification
 * screen and a close button. During setup it reads the logged-in user's SHOW_LEAVE_BT setting
 * through KindergartenApplication to decide whether the batch_leaved button appears. The Builder
 * builds the dialog with the NoTitleDialog theme, and create() attaches the
 * PicUpDynameicNoficationActivity. Each action button passes a fixed status string to that
 * activity's BatchLEAVED before the dialog closes. create() must come before an action button is
 * pressed.
 */
package com.obvetor.kindergarten.module.pickupnotification;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.obvetor.kindergarten.R;
import com.obvetor.kindergarten.application.KindergartenApplication;
import com.obvetor.kindergarten.common.bean.LoginBean;
import com.obvetor.kindergarten.common.util.helper.android.phone.PhoneInformationHelper;

public class BatchNotificationDialog extends Dialog implements View.OnClickListener {
	Activity mContext;

	private Button dismiss_btn;
	private Button batchLeaved;
	private Button batchNoleaved;
	/**
	 * Receives the batch callbacks. It is null until setSHIFTIDInfo is called.
	 */
	private PicUpDynameicNoficationActivity activity;
	/**
	 * Permission flag copied from the login data during init.
	 */
	private String SHOW_LEAVE_BT;
	private LoginBean loginBean;

	protected BatchNotificationDialog(Activity context, int theme) {
		super(context, theme);
		mContext = context;
		init();
	}

	protected BatchNotificationDialog(Activity context, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
		mContext = context;
		init();
	}

	protected BatchNotificationDialog(Activity context) {
		super(context);
		mContext = context;
		init();
	}

	private void init() {
		View v = LayoutInflater.from(getContext()).inflate(
				R.layout.picup_notifivation_batch_dialog_main, null);
		setContentView(v);

		Window window = this.getWindow();

		// The window takes the screen size reported by PhoneInformationHelper and sits at the
		// bottom with the shared dialog animation.
		android.view.WindowManager.LayoutParams param = window.getAttributes();
		param.width = PhoneInformationHelper.getScreenSize(getContext())[0];
		param.height = PhoneInformationHelper.getScreenSize(getContext())[1];
		window.setAttributes(param);
		window.setGravity(Gravity.BOTTOM);
		window.setWindowAnimations(R.style.dialoganimation);

		dismiss_btn = (Button) v.findViewById(R.id.dismiss_btn);
		batchLeaved = (Button) v.findViewById(R.id.batch_leaved);
		batchNoleaved = (Button) v.findViewById(R.id.batch_noleaved);
		dismiss_btn.setOnClickListener(this);
		batchLeaved.setOnClickListener(this);
		batchNoleaved.setOnClickListener(this);

		// The lookup uses the Activity passed to the constructor, which is why every constructor
		// assigns mContext before calling init.
		loginBean = KindergartenApplication.getLoginBean(mContext);
		SHOW_LEAVE_BT = loginBean.getData().getPOWERDATA()
				.getSHOW_LEAVE_BT();
		// Only the text TRUE, in any letter case, shows the button. Any other value sets it to
		// GONE, removing it from the layout so the remaining buttons close the gap.
		if (SHOW_LEAVE_BT.equalsIgnoreCase("TRUE")) {//显示下课按钮
			batchLeaved.setVisibility(View.VISIBLE);
		}else{
			batchLeaved.setVisibility(View.GONE);
		}
		
	}

	public void setSHIFTIDInfo(PicUpDynameicNoficationActivity activity) {
		this.activity = activity;

	}

	@Override
	public void onClick(View v) {
		// batch_leaved sends "NOTLEAVE" and batch_noleaved sends "ORIGINAL". Each then closes the
		// dialog.
		if (v.getId() == R.id.batch_leaved) {
			activity.BatchLEAVED("NOTLEAVE");
			dismiss();
		} else if (v.getId() == R.id.batch_noleaved) {
			activity.BatchLEAVED("ORIGINAL");
			dismiss();
		} else if (v.getId() == R.id.dismiss_btn) {
			dismiss();
		}
	}

	@Override
	public void dismiss() {
		super.dismiss();
	}

	public static class Builder {
		private BatchNotificationDialog mDialog = null;

		/**
		 * The dialog is built here, so the login lookup in init also runs now. create() only binds
		 * the activity and returns this same instance.
		 */
		public Builder(Activity context) {
			mDialog = new BatchNotificationDialog(context, R.style.NoTitleDialog);

		}

		public BatchNotificationDialog create(PicUpDynameicNoficationActivity activity) {
			mDialog.setSHIFTIDInfo(activity);
			return mDialog;
		}

	}
}
