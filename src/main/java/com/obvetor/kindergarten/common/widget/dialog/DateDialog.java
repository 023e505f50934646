package com.obvetor.kindergarten.common.widget.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.DatePicker;
import android.widget.TextView;

import java.util.Calendar;
import java.util.Locale;

/**
 * Shows a date picker in a dialog and, on confirm, writes the date into a TextView as
 * zero-padded "yyyy-MM-dd", for example "2016-05-09". Built like {@link TimeDialog}.
 */
public class DateDialog
{

	private Activity		activity;
	private DatePicker		mDatePicker;
	private AlertDialog		dialog;
	/** The view given to the latest showDialog call; confirm writes into it. */
	private TextView		mTarget;

	public DateDialog(Activity activity)
	{
		this.activity = activity;
	}

	public void showDialog(TextView view)
	{
		mTarget = view;
		// The dialog is built once and reused.
		if (dialog == null)
		{
			mDatePicker = new DatePicker(activity);
			mDatePicker.setCalendarViewShown(false);

			dialog = new AlertDialog.Builder(activity)
					.setView(mDatePicker)
					.setPositiveButton("确定",
							new DialogInterface.OnClickListener()
							{
								public void onClick(DialogInterface dialog, int whichButton)
								{
									mTarget.setText(getDate(mDatePicker));
								}
							})
					.setNegativeButton("取消",
							new DialogInterface.OnClickListener()
							{
								public void onClick(DialogInterface dialog, int whichButton)
								{

								}
							}).create();
		}

		// Runs on every show, so the picker always starts from the view's current text.
		init(view.getText().toString().trim());

		dialog.show();
	}

	/**
	 * "yyyy-MM-dd" text sets the picker to that date; empty or other text sets it to today.
	 */
	private void init(String text)
	{
		String[] parts = text.split("-");
		if (parts.length == 3 && parts[0].matches("\\d+") && parts[1].matches("\\d+") && parts[2].matches("\\d+"))
		{
			mDatePicker.updateDate(Integer.parseInt(parts[0]), Integer.parseInt(parts[1]) - 1, Integer.parseInt(parts[2]));
			return;
		}
		Calendar today = Calendar.getInstance();
		mDatePicker.updateDate(today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH));
	}

	/**
	 * The picker's month is 0-based, so May 9th 2016 gives "2016-05-09".
	 */
	public String getDate(DatePicker dp)
	{
		return String.format(Locale.US, "%04d-%02d-%02d", dp.getYear(), dp.getMonth() + 1, dp.getDayOfMonth());
	}

}
