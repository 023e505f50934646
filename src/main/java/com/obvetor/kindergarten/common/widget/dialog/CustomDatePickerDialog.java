/*
 * Shows a year, month and day picker dialog as soon as it is built, keeps the day picker's upper
 * limit matched to the picked year and month, and on confirm writes the date into a given TextView
 * and notifies a listener. The TextView, listener and start values are fields shared by the
 * constructor, resetDate and the click handler, so resetDate can reuse one dialog for a new
 * target. Confirming a day after today only closes the dialog. The picked date is also kept as a
 * string, which getmStringDate fills with today's date if nothing has set it yet.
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
 * 选择年月日对话框
 */

public class CustomDatePickerDialog implements View.OnClickListener {


    private Dialog dialog;

    /**
     * initDialog looks the pickers up in the dialog layout, so they exist only after the
     * constructor has run.
     */
    private NumberPicker yearPicker, monthPicker, dayPicker;
    private Button btn_ok, btn_cancel;

    private Context context;
    /**
     * currentYear, currentMonth and currentDay hold the caller's start date; dayofmonth is the day
     * count, from SpecialCalendar, of the month the pickers point at.
     */
    private int currentYear, currentMonth, currentDay, dayofmonth;
    private String mStringDate;

    private TextView tv_date;
    private PostListener listener;
    private SpecialCalendar sc;

    public String getmStringDate() {
        if (mStringDate != null) {
            return mStringDate;
        } else {
            // When nothing has been set, setYearMonthDay stores today's date in
            // DateUtil.formatDate form as a side effect, and that string is returned.
            setYearMonthDay(DateUtil.getCurrentYear(), DateUtil.getCurrentMonth(), DateUtil.getCurrentDay());
            return mStringDate;
        }
    }

    public void setmStringDate(String mStringDate) {
        this.mStringDate = mStringDate;
    }

    public CustomDatePickerDialog(Context context, int curYear, int curMonth, int curDay, TextView tv, PostListener lis) {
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
    public void resetDate(Context context, int curYear, int curMonth, int curDay, TextView tv, PostListener lis) {
        // Replaces the stored values, presets the pickers and reshows; the dialog stays bound to
        // the first context.
        this.context = context;
        this.currentYear = curYear;
        this.currentMonth = curMonth;
        this.currentDay = curDay;
        tv_date = tv;
        listener = lis;
        // An out-of-range value leaves that picker where it was; the day limit is then worked out
        // from what the pickers show, not from the arguments.
        if (curYear >= 1900 && curYear <= 2100) {
            yearPicker.setValue(curYear);
        }
        if (curMonth >= 1 && curMonth <= 12) {
            monthPicker.setValue(curMonth);
        }
        dayofmonth = sc.getDaysOfMonth(sc.isLeapYear(yearPicker.getValue()), monthPicker.getValue());
        dayPicker.setMaxValue(dayofmonth);
        // A day beyond the new month's length, such as 31 for a 30-day month, is not applied.
        if (curDay >= 1 && curDay <= dayofmonth) {
            dayPicker.setValue(curDay);
        }
        dialog.show();
    }

    private void initDialog() {
        sc = new SpecialCalendar();
        ValueChangeListener valueChangeListener = new ValueChangeListener();

        dialog = new Dialog(context, R.style.MyDateDialogTheme);
        dialog.setContentView(R.layout.dailymanage_datepicker_dialog);
        dialog.setCanceledOnTouchOutside(false);

        Window dialogWindow = dialog.getWindow();
        int width = WindowManagerHelper.getDisplayWidth(context);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // The dialog takes 80% of the display width, cast down to whole pixels, e.g. 864 px on a
        // 1080 px screen.
        lp.width = (int) (width * 0.8);
        dialogWindow.setAttributes(lp);

        yearPicker = (NumberPicker) dialog.findViewById(R.id.dailymanage_datepicker_dialog_year);
        yearPicker.setOnValueChangedListener(valueChangeListener);
        yearPicker.setMaxValue(2100);
        yearPicker.setMinValue(1900);
        // Keeps the first child in the library's picker layout from taking focus.
        yearPicker.getChildAt(0).setFocusable(false);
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

        dayPicker = (NumberPicker) dialog.findViewById(R.id.dailymanage_datepicker_dialog_days);
        dayPicker.setOnValueChangedListener(valueChangeListener);
        // Unlike resetDate, this reads the constructor values, not the picker values, to size the
        // day picker before the user can change anything.
        dayofmonth = sc.getDaysOfMonth(sc.isLeapYear(currentYear), currentMonth);
        dayPicker.setMaxValue(dayofmonth);
        dayPicker.setMinValue(1);
        dayPicker.getChildAt(0).setFocusable(false);
        dayPicker.setFocusable(true);
        dayPicker.setFocusableInTouchMode(true);
        if (currentDay >= 1 && currentDay <= dayofmonth) {
            dayPicker.setValue(currentDay);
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
                // The picked date and today are both turned into numbers by DataToDay and
                // compared; a picked date after today closes the dialog without touching the
                // TextView or calling the listener.
                long picked = DateUtil.DataToDay(DateUtil.formatDay_(yearPicker.getValue(), monthPicker.getValue(), dayPicker.getValue()));

                int currentYear = DateUtil.getCurrentYear();
                int currentMonth = DateUtil.getCurrentMonth();
                int currentDay = DateUtil.getCurrentDay();
                long today = DateUtil.DataToDay(currentYear + "-" + currentMonth + "-" + currentDay);
                // 不能选择超过今天的日期
                if (picked > today) {
                    dialog.dismiss();
                    return;
                }

                // The text shows the date with 年, 月 and 日 and the tag holds it as unpadded y-m-d,
                // so month 3 appears as 3, not 03; mStringDate is set along the way.
                tv_date.setText(setYearMonthDay(yearPicker.getValue(), monthPicker.getValue(), dayPicker.getValue()));
                tv_date.setTag(yearPicker.getValue() + "-" + monthPicker.getValue() + "-" + dayPicker.getValue());
                dialog.dismiss();
                // The listener runs after dismiss and after the TextView and mStringDate are
                // updated, so it can read them.
                listener.post();
                break;

            case R.id.recorddetail_datepicker_dialog_right_btn:
                dialog.dismiss();
                break;
        }
    }

    /**
     * Returns the display text and, as a side effect, stores the DateUtil.formatDate form of the
     * same date in mStringDate.
     */
    private String setYearMonthDay(int y, int m, int d) {
        String daydata = y + "年" + m + "月" + d+"日";
        mStringDate = DateUtil.formatDate(y, m, d);
        return daydata;
    }

    public interface PostListener {
        void post();
    }

    class ValueChangeListener implements NumberPicker.OnValueChangeListener {

        @Override
        public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
            switch (picker.getId()) {
                case R.id.dailymanage_datepicker_dialog_year:
                case R.id.dailymanage_datepicker_dialog_month:
                case R.id.dailymanage_datepicker_dialog_days:
                    // A change on any of the three pickers recomputes the day count from the
                    // year's leap status and the month.
                    dayofmonth = sc.getDaysOfMonth(sc.isLeapYear(yearPicker.getValue()), monthPicker.getValue());
                    // The day limit always follows the picked year and month.
                    dayPicker.setMaxValue(dayofmonth);
                    break;
            }
        }
    }
}
