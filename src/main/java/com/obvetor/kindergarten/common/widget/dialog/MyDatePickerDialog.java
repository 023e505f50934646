/*
 * Shows a year and month picker dialog as soon as it is built and, on confirm, writes the picked
 * month as zero-padded y-MM text into a given TextView and passes the same text to up to three
 * listeners. Nothing here checks the choice against the current month, and the pickers have no
 * change listeners, so they move independently.
 */
package com.obvetor.kindergarten.common.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.obvetor.kindergarten.R;
import com.obvetor.kindergarten.common.util.helper.android.view.WindowManagerHelper;

import net.simonvt.numberpicker.NumberPicker;

/**
 * 年月数字选择器
 */

public class MyDatePickerDialog implements View.OnClickListener {


    private Dialog dialog;

    private NumberPicker yearPicker, monthPicker;
    private Button btn_ok, btn_cancel;

    private Context context;
    private int currentYear, currentMonth;
    private String dateString;

    private TextView tv_date;
    /**
     * listener1 is called on every confirm without a null check, so it must be non-null; listener2
     * and listener3 are optional, and the short constructor leaves them null.
     */
    private PostListener listener1;
    private PostListener listener2;
    private PostListener listener3;

    public MyDatePickerDialog(Context context, int curYear, int curMonth, TextView tv, PostListener lis1, PostListener lis2, PostListener lis3) {
        this.context = context;
        this.currentYear = curYear;
        this.currentMonth = curMonth;
        tv_date = tv;
        listener1 = lis1;
        listener2 = lis2;
        listener3 = lis3;
        initDialog();
    }

    public MyDatePickerDialog(Context context, int curYear, int curMonth, TextView tv, PostListener lis1) {
        // Passes null for the second and third listeners, which onClick skips.
        this(context, curYear, curMonth, tv, lis1, null, null);
    }


    private void initDialog() {
        dialog = new Dialog(context, R.style.MyDateDialogTheme);
        dialog.setContentView(R.layout.classmanage_recorddetail_datepicker_dialog);
        dialog.setCanceledOnTouchOutside(false);

        Window dialogWindow = dialog.getWindow();
        int width = WindowManagerHelper.getDisplayWidth(context);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // The width is 80% of the display width, truncated to whole pixels.
        lp.width = (int) (width * 0.8);
        dialogWindow.setAttributes(lp);

        yearPicker = (NumberPicker) dialog.findViewById(R.id.recorddetail_datepicker_dialog_year);
        yearPicker.setMaxValue(2100);
        yearPicker.setMinValue(1900);
        yearPicker.getChildAt(0).setFocusable(false);
        yearPicker.setFocusable(false);
        yearPicker.setFocusableInTouchMode(true);
        // A year outside 1900–2100 leaves the picker's value unchanged.
        if (currentYear >= 1900 && currentYear <= 2100) {
            yearPicker.setValue(currentYear);
        }

        monthPicker = (NumberPicker) dialog.findViewById(R.id.recorddetail_datepicker_dialog_month);
        monthPicker.setMaxValue(12);
        monthPicker.setMinValue(1);
        monthPicker.getChildAt(0).setFocusable(false);
        monthPicker.setFocusable(true);
        monthPicker.setFocusableInTouchMode(true);
        if (currentMonth >= 1 && currentMonth <= 12) {
            monthPicker.setValue(currentMonth);
        }

        btn_ok = (Button) dialog.findViewById(R.id.recorddetail_datepicker_dialog_left_btn);
        btn_cancel = (Button) dialog.findViewById(R.id.recorddetail_datepicker_dialog_right_btn);

        btn_ok.setOnClickListener(this);
        btn_cancel.setOnClickListener(this);

        dialog.show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.recorddetail_datepicker_dialog_left_btn:
                // dateString is set and shown before the listeners run, and the listeners are
                // called in order 1, 2, 3 after the dialog is dismissed.
                setYearMonth(yearPicker.getValue(), monthPicker.getValue());
                dialog.dismiss();
                listener1.post(dateString);
                if (listener2 != null) {
                    listener2.post(dateString);
                }
                if (listener3 != null) {
                    listener3.post(dateString);
                }
                break;

            case R.id.recorddetail_datepicker_dialog_right_btn:
                dialog.dismiss();
                break;
        }
    }

    private void setYearMonth(int y, int m) {
        // Months below 10 get a leading zero so the text always has two month digits: month 7
        // gives y-07 and month 11 gives y-11.
        if (m < 10) {
            dateString = y + "-0" + m;
        } else {
            dateString = y + "-" + m;
        }

        tv_date.setText(dateString);
    }

    /**
     * Receives the same y-MM string that was written to the TextView.
     */
    public interface PostListener {
        void post(String date);
    }
}
