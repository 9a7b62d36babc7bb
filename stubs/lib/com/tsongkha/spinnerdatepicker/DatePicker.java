// Stand-in for the tsongkha spinnerdatepicker library's DatePicker (library not served here). The
// dialog hands on to the platform's date picker, which is not of this type, so the listener gets
// null for it; no caller reads it.
package com.tsongkha.spinnerdatepicker;

public final class DatePicker {

    private DatePicker() {
    }
}
