// Stand-in for the tsongkha spinnerdatepicker library's DatePickerDialog (library not served
// here): hands on to the platform's DatePickerDialog.
package com.tsongkha.spinnerdatepicker;

import android.content.Context;

/**
 * Platform date dialog; the month is zero-based both in and out.
 */
public class DatePickerDialog extends android.app.DatePickerDialog {

    public interface OnDateSetListener {
        void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth);
    }

    DatePickerDialog(Context context, int theme, final OnDateSetListener callback, int year, int monthOfYear, int dayOfMonth) {
        // The listener always gets null for the view; the library passes its own picker.
        super(context, theme,
                callback == null ? null : (view, y, m, d) -> callback.onDateSet(null, y, m, d),
                year, monthOfYear, dayOfMonth);
    }
}
