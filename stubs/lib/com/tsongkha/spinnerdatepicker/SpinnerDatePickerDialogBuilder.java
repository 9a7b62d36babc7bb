// Stand-in for the tsongkha spinnerdatepicker library's SpinnerDatePickerDialogBuilder (library not
// served here).
package com.tsongkha.spinnerdatepicker;

import android.content.Context;

import java.util.Calendar;

/**
 * Builds the date dialog. The date shown first is today unless defaultDate is given (month
 * zero-based). The spinner theme is handed to the platform dialog as its theme.
 */
public class SpinnerDatePickerDialogBuilder {

    private Context m_context;
    private int m_theme;
    private DatePickerDialog.OnDateSetListener m_callback;
    private int m_year;
    private int m_monthOfYear;
    private int m_dayOfMonth;

    /**
     * Starts at today; the library's builder starts at a fixed default date.
     */
    public SpinnerDatePickerDialogBuilder() {
        Calendar today = Calendar.getInstance();
        m_year = today.get(Calendar.YEAR);
        m_monthOfYear = today.get(Calendar.MONTH);
        m_dayOfMonth = today.get(Calendar.DAY_OF_MONTH);
    }

    public SpinnerDatePickerDialogBuilder context(Context context) {
        m_context = context;
        return this;
    }

    public SpinnerDatePickerDialogBuilder spinnerTheme(int theme) {
        m_theme = theme;
        return this;
    }

    public SpinnerDatePickerDialogBuilder callback(DatePickerDialog.OnDateSetListener callback) {
        m_callback = callback;
        return this;
    }

    public SpinnerDatePickerDialogBuilder defaultDate(int year, int monthOfYear, int dayOfMonth) {
        m_year = year;
        m_monthOfYear = monthOfYear;
        m_dayOfMonth = dayOfMonth;
        return this;
    }

    public DatePickerDialog build() {
        // No date limits are set, unlike the library's default range.
        return new DatePickerDialog(m_context, m_theme, m_callback, m_year, m_monthOfYear, m_dayOfMonth);
    }
}
