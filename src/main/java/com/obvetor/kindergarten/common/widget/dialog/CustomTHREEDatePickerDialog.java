/*
 * Shows a year and month picker dialog as soon as it is built and, on confirm, writes the picked
 * month into a given TextView and notifies a listener. The TextView, listener and start values are
 * fields shared by the constructor, resetDate and the click handler, so resetDate can point one
 * dialog at a new target. Confirming a month after the current one only closes the dialog. The
 * picked month is also kept as text, which getmStringDate fills with the current month when
 * nothing has set it.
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
import com.obvetor.kindergarten.common.support.calendar.SpecialCalendar;
import com.obvetor.kindergarten.common.util.helper.android.view.WindowManagerHelper;
import com.obvetor.kindergarten.common.util.helper.java.util.DateUtil;

import net.simonvt.numberpicker.NumberPicker;

/**
 * 年月选择对话框
 */
public class CustomTHREEDatePickerDialog implements View.OnClickListener {

    private Dialog dialog;

    /**
     * Only year and month pickers exist here; initDialog looks both up, and the constructor calls
     * initDialog.
     */
    private NumberPicker yearPicker, monthPicker;
    private Button btn_ok, btn_cancel;

    private Context context;
    private int currentYear, currentMonth, currentDay, dayofmonth;
    /**
     * Holds the y年m月 text of the last confirmed month, or null until a confirm or getmStringDate
     * sets it.
     */
    private String mStringDate;

    private TextView tv_date;
    private ThreePostListener listener;
    private SpecialCalendar sc;

    public String getmStringDate() {
        if (mStringDate != null) {
            return mStringDate;
        } else {
            // setYearMonthDay drops the day argument, so this returns only the current year and
            // month in y年m月 form.
            setYearMonthDay(DateUtil.getCurrentYear(), DateUtil.getCurrentMonth(), DateUtil.getCurrentDay());
            return mStringDate;
        }
    }

    public void setmStringDate(String mStringDate) {
        this.mStringDate = mStringDate;
    }

    public CustomTHREEDatePickerDialog(Context context, int curYear, int curMonth, int curDay, TextView tv, ThreePostListener lis) {
        this.context = context;
        this.currentYear = curYear;
        this.currentMonth = curMonth;
        this.currentDay = curDay;
        tv_date = tv;
        listener = lis;
        initDialog();
    }

    /**
     * 重新给日期赋值
     */
    public void resetDate(Context context, int curYear, int curMonth, int curDay, TextView tv, ThreePostListener lis) {
        // Replaces the stored values, moves the pickers to them and reshows; the dialog stays bound
        // to the first context.
        this.context = context;
        this.currentYear = curYear;
        this.currentMonth = curMonth;
        this.currentDay = curDay;
        tv_date = tv;
        listener = lis;
        // Values outside 1900–2100 or 1–12 leave the pickers where they were.
        if (currentYear >= 1900 && currentYear <= 2100) {
            yearPicker.setValue(currentYear);
        }
        if (currentMonth >= 1 && currentMonth <= 12) {
            monthPicker.setValue(currentMonth);
        }
        dayofmonth = sc.getDaysOfMonth(sc.isLeapYear(currentYear), currentMonth);
        dialog.show();
    }

    private void initDialog() {
        sc = new SpecialCalendar();
        ValueChangeListener valueChangeListener = new ValueChangeListener();

        dialog = new Dialog(context, R.style.MyDateDialogTheme);
        dialog.setContentView(R.layout.dailymanage_three_datepicker_dialog);
        dialog.setCanceledOnTouchOutside(false);

        Window dialogWindow = dialog.getWindow();
        int width = WindowManagerHelper.getDisplayWidth(context);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // The dialog takes 80% of the display width, cast down to whole pixels.
        lp.width = (int) (width * 0.8);
        dialogWindow.setAttributes(lp);

        yearPicker = (NumberPicker) dialog.findViewById(R.id.dailymanage_datepicker_dialog_year);
        yearPicker.setOnValueChangedListener(valueChangeListener);
        yearPicker.setMaxValue(2100);
        yearPicker.setMinValue(1900);
        yearPicker.getChildAt(0).setFocusable(false);
        // The year picker itself is not focusable and the month picker is, but both can take focus
        // in touch mode.
        yearPicker.setFocusable(false);
        yearPicker.setFocusableInTouchMode(true);
        if (currentYear >= 1900 && currentYear <= 2100) {
            yearPicker.setValue(currentYear);
        }

        monthPicker = (NumberPicker) dialog.findViewById(R.id.dailymanage_datepicker_dialog_month);
        monthPicker.setOnValueChangedListener(valueChangeListener);
        monthPicker.setMaxValue(12);
        monthPicker.setMinValue(1);
        monthPicker.getChildAt(0).setFocusable(false);
        monthPicker.setFocusable(true);
        monthPicker.setFocusableInTouchMode(true);
        if (currentMonth >= 1 && currentMonth <= 12) {
            monthPicker.setValue(currentMonth);
        }


        dayofmonth = sc.getDaysOfMonth(sc.isLeapYear(currentYear), currentMonth);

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

                // The picked month and the current month are both turned into numbers by
                // DataToMonth from year-month strings and compared; a later month closes the
                // dialog without touching the TextView or calling the listener.
                long dataToMonth = DateUtil.DataToMonth(DateUtil.formatMonth_(yearPicker.getValue(), monthPicker.getValue()));

                int currentYear = DateUtil.getCurrentYear();
                int currentMonth = DateUtil.getCurrentMonth();
                long dataToMonth1 = DateUtil.DataToMonth(currentYear + "-" + currentMonth);
                // 不能选择超过当前月份
                if (dataToMonth > dataToMonth1) {
                    dialog.dismiss();
                    return;
                }

                // The text and mStringDate get the y年m月 form, while the tag gets unpadded y-m, so
                // month 3 appears as 3, not 03.
                tv_date.setText(setYearMonth(yearPicker.getValue(), monthPicker.getValue()));
                tv_date.setTag(yearPicker.getValue() + "-" + monthPicker.getValue());
                dialog.dismiss();
                // The listener takes no arguments; it runs after dismiss and after the TextView
                // and mStringDate are updated, so it reads the result from them or from
                // getmStringDate.
                listener.post();
                break;

            case R.id.recorddetail_datepicker_dialog_right_btn:
                dialog.dismiss();
                break;
        }
    }

    /**
     * Called only by getmStringDate; it ignores d and stores the same y年m月 text as setYearMonth.
     */
    private String setYearMonthDay(int y, int m, int d) {
        String daydata = y + "年" + m + "月";
        mStringDate = daydata;
        return daydata;
    }

    private String setYearMonth(int y, int m) {
        String daydata = y + "年" + m + "月";
        mStringDate = daydata;
        return daydata;
    }

    public interface ThreePostListener {
        void post();
    }

    class ValueChangeListener implements NumberPicker.OnValueChangeListener {

        @Override
        public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
            switch (picker.getId()) {
                case R.id.dailymanage_datepicker_dialog_year:
                case R.id.dailymanage_datepicker_dialog_month:
                case R.id.dailymanage_datepicker_dialog_days:
                    dayofmonth = sc.getDaysOfMonth(sc.isLeapYear(yearPicker.getValue()), monthPicker.getValue());
                    break;
            }
        }
    }
}
