/*
 * Shows a bottom-anchored, screen-sized dialog with two batch actions for the pickup bus screen
 * and a close button. The Builder builds the dialog with the NoTitleDialog theme, and create()
 * passes it the PickupBusNoficationActivity. Each action button calls that activity's BatchOFF
 * with a fixed status string and then closes the dialog. create() must run before either action
 * button is pressed, because onClick calls methods on the stored activity.
 */
package com.obvetor.kindergarten.module.pickupbusnotification;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.obvetor.kindergarten.R;
import com.obvetor.kindergarten.common.util.helper.android.phone.PhoneInformationHelper;

public class BatchDialog extends Dialog implements View.OnClickListener {
	Activity mContext;

	private Button dismiss_btn;
	private Button batchOn;
	private Button batchOff;
	/**
	 * Receives the batch callbacks. It stays null until setSHIFTIDInfo runs.
	 */
	private PickupBusNoficationActivity activity;

	protected BatchDialog(Activity context, int theme) {
		super(context, theme);
		mContext = context;
		init();
	}

	protected BatchDialog(Activity context, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
		mContext = context;
		init();
	}

	protected BatchDialog(Activity context) {
		super(context);
		mContext = context;
		init();
	}

	/**
	 * All three constructors call this. It inflates the layout, sizes and places the window, then
	 * sets this dialog as the click listener for all three buttons.
	 */
	private void init() {
		View v = LayoutInflater.from(getContext()).inflate(
				R.layout.picup_batch_dialog_main, null);
		setContentView(v);

		Window window = this.getWindow();

		android.view.WindowManager.LayoutParams param = window.getAttributes();
		// Index 0 of getScreenSize becomes the width and index 1 the height, so the window spans
		// the screen while Gravity.BOTTOM pins it to the bottom edge.
		param.width = PhoneInformationHelper.getScreenSize(getContext())[0];
		param.height = PhoneInformationHelper.getScreenSize(getContext())[1];
		window.setAttributes(param);
		window.setGravity(Gravity.BOTTOM);
		window.setWindowAnimations(R.style.dialoganimation);

		dismiss_btn = (Button) v.findViewById(R.id.dismiss_btn);
		batchOn = (Button) v.findViewById(R.id.batch_on);
		batchOff = (Button) v.findViewById(R.id.batch_off);

		dismiss_btn.setOnClickListener(this);
		batchOn.setOnClickListener(this);
		batchOff.setOnClickListener(this);
	}

	/**
	 * Stores the activity that onClick calls back into.
	 */
	public void setSHIFTIDInfo(PickupBusNoficationActivity activity,
			String SHIFTID) {
		this.activity = activity;

	}

	@Override
	public void onClick(View v) {
		// batch_on sends "RAW" and batch_off sends "ON" to BatchOFF. In both cases the dialog
		// closes right after the call.
		if (v.getId() == R.id.batch_on) {
			activity.BatchOFF("RAW");
			dismiss();
		} else if (v.getId() == R.id.batch_off) {
			activity.BatchOFF("ON");
			dismiss();
		} else if (v.getId() == R.id.dismiss_btn) {
			dismiss();
		}
	}

	@Override
	public void dismiss() {
		super.dismiss();
	}

	/**
	 * The dialog is built eagerly in the constructor, and create() only attaches the activity.
	 * Calling create() again on the same Builder returns the same dialog instance.
	 */
	public static class Builder {
		private BatchDialog mDialog = null;

		public Builder(Activity context) {
			mDialog = new BatchDialog(context, R.style.NoTitleDialog);

		}

		public BatchDialog create(PickupBusNoficationActivity activity,
				String SHIFTID) {
			mDialog.setSHIFTIDInfo(activity, SHIFTID);
			return mDialog;
		}

	}
}
