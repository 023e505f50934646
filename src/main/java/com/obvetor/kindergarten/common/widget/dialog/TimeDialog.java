/*
 * Shows a reusable dialog with two 24-hour time pickers for a start and an end time, and writes
 * the choice as "HH:mm-HH:mm" into a TextView. showTimeDialog builds the dialog on its first call,
 * then seeds both pickers from the TextView's current text through init before showing it. The
 * class is its own time-change listener, so the startTime and endTime strings follow the pickers
 * and are read when the positive button is pressed. findNumberPicker and resizeTimerPicker reach
 * into each TimePicker's inner NumberPicker children to reset their layout parameters.
 */
package com.obvetor.kindergarten.common.widget.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;
import android.widget.TimePicker;

import com.obvetor.kindergarten.R;

import java.util.ArrayList;
import java.util.List;

public class TimeDialog implements TimePicker.OnTimeChangedListener
{

	private Activity							activity;
	private TimePicker					mStartTimePicker;
	private TimePicker					mEndTimePicker;

	private AlertDialog					dialog;
	/**
	 * Formatted "HH:mm" strings that the positive button joins; they are set when the dialog is
	 * built and changed after that only by onTimeChanged.
	 */
	private String							startTime;
	private String							endTime;
	/**
	 * Replaced on every showTimeDialog call, so the single confirm listener always writes to the
	 * view passed most recently.
	 */
	private TextView						targetView;

	public TimeDialog(Activity activity)
	{
		this.activity = activity;
	}

	public void showTimeDialog(final TextView view)
	{
		// The dialog is built once and reused. The confirm listener writes into the TextView
		// passed on the latest call.
		targetView = view;
		if (dialog == null)
		{
			// Inflated with no parent because the AlertDialog takes the view through setView.
			View convertView = LayoutInflater.from(activity).inflate(R.layout.time2time_dialog, null);
			mStartTimePicker = (TimePicker) convertView.findViewById(R.id.start_timepicker);
			mEndTimePicker = (TimePicker) convertView.findViewById(R.id.end_timepicker);

			resizeTimerPicker(mStartTimePicker);
			resizeTimerPicker(mEndTimePicker);

			mStartTimePicker.setIs24HourView(true);
			mEndTimePicker.setIs24HourView(true);

			mStartTimePicker.setOnTimeChangedListener(this);
			mEndTimePicker.setOnTimeChangedListener(this);

			// Seeded here so that confirming without moving either picker still produces a full
			// "HH:mm-HH:mm" value.
			startTime = getTime(mStartTimePicker);
			endTime = getTime(mEndTimePicker);

			dialog = new AlertDialog.Builder(activity)
					.setView(convertView)
					.setPositiveButton("确定",
							new DialogInterface.OnClickListener()
							{
								public void onClick(DialogInterface dialog, int whichButton)
								{
									// Produces text such as "06:00-08:30", the same shape init
									// splits on "-" and ":" when the dialog is next opened for
									// this view.
									targetView.setText(startTime + "-" + endTime);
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

		// Trimmed so that whitespace-only text counts as empty in init and resets the pickers to
		// 06:00.
		String text = view.getText().toString().trim();

		init(text);

		dialog.show();
	}

	public void onTimeChanged(TimePicker view, int hourOfDay, int minute)
	{
		// Both pickers share this listener, so the view id decides which cached string to rebuild.
		switch (view.getId())
		{
			case R.id.start_timepicker:
				startTime = getTime(mStartTimePicker);
				break;
			case R.id.end_timepicker:
				endTime = getTime(mEndTimePicker);
				break;
			default:
				break;
		}
	}

	/**
	 * Empty text sets both pickers to 06:00; text "07:30-11:05" splits into "07:30" and "11:05",
	 * each split on ":" to give hour 7 minute 30 and hour 11 minute 5. Text that does not split
	 * into exactly two parts leaves the pickers unchanged, while a part with no ":" or with
	 * non-numeric digits throws from the array access or from parseInt.
	 */
	private void init(String text)
	{
		String time1;
		String time2;
		String[] startTime;
		String[] endTime;

		if (text == null || "".equals(text))
		{
			mStartTimePicker.setCurrentHour(6);
			mStartTimePicker.setCurrentMinute(0);

			mEndTimePicker.setCurrentHour(6);
			mEndTimePicker.setCurrentMinute(0);

			return;
		}

		String[] times = text.split("-");

		if (times.length == 2)
		{
			time1 = times[0];
			time2 = times[1];

			startTime = time1.split(":");
			endTime = time2.split(":");

			mStartTimePicker.setCurrentHour(Integer.parseInt(startTime[0]));
			mStartTimePicker.setCurrentMinute(Integer.parseInt(startTime[1]));

			mEndTimePicker.setCurrentHour(Integer.parseInt(endTime[0]));
			mEndTimePicker.setCurrentMinute(Integer.parseInt(endTime[1]));
		}
	}

	/**
	 * Builds a zero-padded "HH:mm" from the picker, e.g. hour 6 and minute 5 give "06:05".
	 */
	public String getTime(TimePicker tp)
	{

		StringBuffer sb = new StringBuffer();
		Integer int_hour = tp.getCurrentHour();
		Integer int_min = tp.getCurrentMinute();

		sb.append(doubleTime(int_hour)).append(":").append(doubleTime(int_min));
		return sb.toString();
	}

	/**
	 * Pads only values 0 to 9 with a leading zero; 10 and above, and negatives, are returned as
	 * plain decimal text.
	 */
	public String doubleTime(int time)
	{
		if (time < 10 && time >= 0) { return "0" + time; }

		return time + "";
	}

	/**
	 * Scans direct children, collecting NumberPickers and descending only into LinearLayouts; the
	 * first nested LinearLayout that yields any picker returns its list at once, dropping pickers
	 * already gathered at this level. A null group gives an empty list.
	 */
	private List<NumberPicker> findNumberPicker(ViewGroup viewGroup)
	{
		List<NumberPicker> npList = new ArrayList<NumberPicker>();

		View child = null;

		if (null != viewGroup)
		{
			for (int i = 0; i < viewGroup.getChildCount(); i++)
			{
				child = viewGroup.getChildAt(i);
				if (child instanceof NumberPicker)
				{
					npList.add((NumberPicker) child);
				}
				else if (child instanceof LinearLayout)
				{
					List<NumberPicker> result = findNumberPicker((ViewGroup) child);
					if (result.size() > 0) { return result; }
				}
			}
		}

		return npList;
	}

	/**
	 * Returns the first direct EditText child of the picker, or null when there is none or the
	 * picker is null.
	 */
	private EditText findEditText(NumberPicker np)
	{
		if (null != np)
		{
			for (int i = 0; i < np.getChildCount(); i++)
			{
				View child = np.getChildAt(i);

				if (child instanceof EditText) { return (EditText) child; }
			}
		}
		return null;
	}

	/**
	 * 改变字体大小
	 * 
	 * @param viewGroup
	 */
	private void setNumberPickerTextSize(ViewGroup viewGroup)
	{
		List<NumberPicker> npList = findNumberPicker(viewGroup);

		if (null != npList)
		{
			for (NumberPicker np : npList)
			{
				EditText et = findEditText(np);
				et.setFocusable(false);
				et.setGravity(Gravity.CENTER);
				et.setTextSize(10);
			}
		}
	}

	private void resizeTimerPicker(TimePicker tp)
	{
		List<NumberPicker> npList = findNumberPicker(tp);

		for (NumberPicker np : npList)
		{
			// Every NumberPicker found gets new WRAP_CONTENT parameters with zero margins,
			// replacing whatever the TimePicker layout had set.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

			params.setMargins(0, 0, 0, 0);

			np.setLayoutParams(params);
		}
	}

}
