/*
 * Shows three wheels for year, month and day and keeps the month and day wheels limited to what
 * the start date, the end date and the chosen year and month allow. Moving the year or month
 * wheel, setting either bound, or setting a date all rerun updateRanges, which rebuilds every
 * wheel's range from mStart and mEnd. On confirm the chosen date goes to the listener as strings.
 */
package com.ksyun.android.ddlive.ui.widget.commonselect;

import android.app.Activity;
import android.widget.NumberPicker.OnValueChangeListener;

import com.ksyun.android.ddlive.ui.widget.picker.NumberPicker;

import java.util.Calendar;
import java.util.Locale;

/**
 * 年、月、日三列日期选择器，可限定起止日期
 */
public class DatePicker extends WheelPicker {

    public interface OnYearMonthDayPickListener {
        /** 月、日为两位数字，如 "05" */
        void onDatePicked(String year, String month, String day);
    }

    private final NumberPicker mYear;
    private final NumberPicker mMonth;
    private final NumberPicker mDay;
    /**
     * Inclusive bounds as {year, month 1-12, day}; setRangeStart and setRangeEnd replace them and
     * recompute the ranges.
     */
    private int[] mStart = {1900, 1, 1};
    private int[] mEnd = {2100, 12, 31};
    private OnYearMonthDayPickListener mListener;

    public DatePicker(Activity activity) {
        super(activity);
        mYear = addWheel();
        mMonth = addWheel();
        mDay = addWheel();
        // Only the year and month wheels get this listener, because the day range depends on them
        // and not the other way round.
        OnValueChangeListener update = new OnValueChangeListener() {
            @Override
            public void onValueChange(android.widget.NumberPicker picker, int oldVal, int newVal) {
                updateRanges();
            }
        };
        mYear.setOnValueChangedListener(update);
        mMonth.setOnValueChangedListener(update);
        Calendar now = Calendar.getInstance();
        // Ranges are set before the first setValue, since setValue keeps the value within the
        // wheel's current range.
        updateRanges();
        setSelectedItem(now.get(Calendar.YEAR), now.get(Calendar.MONTH) + 1, now.get(Calendar.DAY_OF_MONTH));
    }

    public void setRangeStart(int year, int month, int day) {
        mStart = new int[]{year, month, day};
        updateRanges();
    }

    public void setRangeEnd(int year, int month, int day) {
        mEnd = new int[]{year, month, day};
        updateRanges();
    }

    /**
     * Sets one wheel at a time and recomputes the ranges between steps, because setValue does not
     * fire the change listener; a month or day outside the new range is kept within it.
     */
    public void setSelectedItem(int year, int month, int day) {
        mYear.setValue(year);
        updateRanges();
        mMonth.setValue(month);
        updateRanges();
        mDay.setValue(day);
    }

    public void setOnDatePickListener(OnYearMonthDayPickListener listener) {
        mListener = listener;
    }

    /** 按起止日期和所选年月调整月、日两列的可选范围 */
    private void updateRanges() {
        // Example: with start {2020, 3, 15}, year 2020 and month 3 give months 3..12 and days
        // 15..31; with end {2024, 2, 31}, February 2024 gives days up to min(31, 29) = 29.
        mYear.setMinValue(mStart[0]);
        mYear.setMaxValue(mEnd[0]);
        int year = mYear.getValue();
        int minMonth = year == mStart[0] ? mStart[1] : 1;
        int maxMonth = year == mEnd[0] ? mEnd[1] : 12;
        mMonth.setMinValue(minMonth);
        mMonth.setMaxValue(maxMonth);
        int month = mMonth.getValue();
        Calendar c = Calendar.getInstance();
        // clear() drops the current time of day, so only the chosen year and month decide
        // getActualMaximum.
        c.clear();
        c.set(year, month - 1, 1);
        int minDay = year == mStart[0] && month == mStart[1] ? mStart[2] : 1;
        int maxDay = year == mEnd[0] && month == mEnd[1] ? Math.min(mEnd[2], c.getActualMaximum(Calendar.DAY_OF_MONTH))
                : c.getActualMaximum(Calendar.DAY_OF_MONTH);
        mDay.setMinValue(minDay);
        mDay.setMaxValue(maxDay);
    }

    @Override
    protected void onSubmit() {
        // Month and day are zero padded with Locale.US so the digits stay ASCII whatever the
        // device locale.
        if (mListener != null) {
            mListener.onDatePicked(String.valueOf(mYear.getValue()),
                    String.format(Locale.US, "%02d", mMonth.getValue()),
                    String.format(Locale.US, "%02d", mDay.getValue()));
        }
    }
}
