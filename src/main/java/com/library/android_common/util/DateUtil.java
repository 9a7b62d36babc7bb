/*
 * Formats the current time from the default Calendar, either with fixed patterns or as
 * hyphen-joined fields. It also builds a numeric timestamp from the YMD and HMS helpers.
 */
package com.library.android_common.util;

import com.library.android_common.component.common.Opt;
import com.library.android_common.component.date.hms.HMS;
import com.library.android_common.component.date.ymd.YMD;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateUtil {

    //static field
    enum DateFormat {
        yyyyMMdd("yyyyMMdd"),
        yyyyMMdd_slash("yyyy/MM/dd"),
        yyyyMMdd_dash("yyyy-MM-dd"),
        /**
         * The underscore and colon are literal, so the output looks like yyyyMMdd_HH:mm with
         * digits filled in.
         */
        yyyyMMdd_HH_mm("yyyyMMdd_HH:mm");

        private String m_sFormat;

        DateFormat(String sFormat) {
            m_sFormat = sFormat;
        }

        public String format() {
            return m_sFormat;
        }
    }

    //method field
    public static String now() {
        return now(DateFormat.yyyyMMdd_HH_mm.format());
    }

    public static String dashNow() { return now(DateFormat.yyyyMMdd_dash.format()); }

    public static String now(String sFormat) {
        Calendar calendar = Calendar.getInstance();
        Date Now = calendar.getTime();
        // A new formatter is built on each call, and it uses the default locale and time zone.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(sFormat);
        String NowString = simpleDateFormat.format(Now);
        return NowString;
    }

    public static String currentTime() {
        java.util.Calendar c = java.util.Calendar.getInstance();
        int hour = c.get(Calendar.HOUR_OF_DAY);
        int min = c.get(Calendar.MINUTE);
        int sec = c.get(Calendar.SECOND);
        // Fields are not zero-padded, so 9:05:07 gives "9-5-7".
        return hour + "-" + min + "-" + sec;
    }

    public static long timeStamp() {
        // Parses the date text built with an empty symbol argument, followed by the time text, as
        // one long.
        return (Long) Opt.of(YMD.nowYMD().toSymbolString("").concat(HMS.nowHMS().toPureString()))
                .parseToLong()
                .get();
    }

    public static void main(String[] args) {
        System.out.println(" time : " + timeStamp());
    }



}
