/*
 * Turns "hh:mm" text into minute counts or into hhmm integers such as 1234 for 12:34, checks such
 * integers, and reads calendar fields from date text or Date objects. The text getters parse with
 * a SimpleDateFormat built from the caller's pattern and the default locale. They then read the
 * Date through a GregorianCalendar, and both use the default time zone, so fields come back as
 * written. Failures are logged through OrangeLogger and returned as 0 or null, and that 0 can also
 * be a real value. Each call builds its own formatter and calendar, so calls share no state.
 */
package tw.valsavo.lib.util;

import android.text.Editable;
import android.widget.EditText;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;

import tw.valsavo.lib.log.OrangeLogger;

public class DateTimeUtil {

    public static int getMinutesFromTimeString (String hhmm)
    {
        if( hhmm == null )
        {
            OrangeLogger.errorModule("getMinutesFromTimeString with null string.");
            return 0;
        }
        if( hhmm.length() == 0 )
        {
            OrangeLogger.errorModule("getMinutesFromTimeString with empty string.");
            return 0;
        }
        // Splits on colons and ignores any parts after the second. "12:34" gives 12*60+34 = 754,
        // and a lone "45" is logged but still returned as 45 minutes. Text that is not a number
        // makes Integer.parseInt throw NumberFormatException to the caller.
        String[] time = hhmm.split(":");
        if (time.length == 1)
        {
            OrangeLogger.errorModule("getMinutesFromTimeString with only minute.");
            return Integer.parseInt(time[0].trim());
        }
        int hour = Integer.parseInt(time[0].trim());
        int min = Integer.parseInt(time[1].trim());
        return hour*60 + min;
    }

    public static int getMinutesFromTimeString (Editable hhmm)
    {
        return getMinutesFromTimeString( String.valueOf(hhmm));
    }

    public static int getMinutesFromTimeString (EditText hhmm)
    {
        // Reads the widget's current text and hands it to the Editable form.
        return getMinutesFromTimeString( hhmm.getText());
    }

    /**
     * 判斷 BCD 格式的時間（例如 1234 代表 12:34）是否合法
     * @param bcdTime
     * @return
     */
    public static boolean validBCDtime (int bcdTime )
    {
        // Reads the value as decimal digits: the last two are minutes and the rest the hour. 1234
        // passes, 2261 fails on minute 61 and 10000 fails on hour 100. 2400 is the only value with
        // an hour above 23 that passes, so 2401 fails.
        if (bcdTime < 0) return false;
        int minute = bcdTime%100;
        int hour = bcdTime/100;
        if (minute > 59) return false;
        if (hour > 23) return bcdTime == 2400;
        return true;
    }

    public static void test_validBCDtime ()
    {
        // Logs the check at boundary values: minute 59 and 60, hour 23 and 24, zero and a
        // negative.
        OrangeLogger.debugModule("*********** test **************");
        test_validBCDtime(0);
        test_validBCDtime(10);
        test_validBCDtime(100);
        test_validBCDtime(1000);
        test_validBCDtime(10000);
        test_validBCDtime(-10);
        test_validBCDtime(59);
        test_validBCDtime(60);
        test_validBCDtime(61);
        test_validBCDtime(2359);
        test_validBCDtime(2400);
        test_validBCDtime(2261);
    }

    public static void test_validBCDtime (int time)
    {
        OrangeLogger.debugModule("validBCDtime(" + time + ") : " + validBCDtime(time) );
    }



    /**
     * 輸入像 "12:34" 這樣的時間字串，輸出 BCD 格式整數
     * @param hhmmBcd
     * @return
     * @throws NumberFormatException
     */
    public static int getBcdTimeFromTimeString (String hhmmBcd)
    {
        if( hhmmBcd == null )
        {
            OrangeLogger.errorModule("getBcdTimeFromTimeString with null string.");
            return 0;
        }
        if( hhmmBcd.length() == 0 )
        {
            OrangeLogger.errorModule("getBcdTimeFromTimeString with empty string.");
            return 0;
        }
        // A leading minus is refused before the split, so "-00:10" returns 0 instead of 10.
        if( hhmmBcd.charAt(0) == '-' )
        {
            OrangeLogger.errorModule("getBcdTimeFromTimeString with negatjve time string: " + hhmmBcd );
            return 0;
        }
        String[] time = hhmmBcd.split(":");
        // Unlike getMinutesFromTimeString, text without a colon is refused with 0, so "0" and
        // "00:00" both return 0.
        if (time.length == 1)
        {
            OrangeLogger.errorModule("getBcdTimeFromTimeString with only minute: " + hhmmBcd);
            return 0;
        }
        // There is no range check: "12:34" gives 1234 and "24:01" gives 2401, which validBCDtime
        // then rejects.
        int hour = Integer.parseInt(time[0].trim());
        int min = Integer.parseInt(time[1].trim());
        return hour*100 + min;
    }

    public static void test_getBcdTimeFromTimeString ()
    {
        OrangeLogger.debugModule("*********** test **************");
        test_getBcdTimeFromTimeString("0");
        test_getBcdTimeFromTimeString("00:00");
        test_getBcdTimeFromTimeString("00:10");
        test_getBcdTimeFromTimeString("-00:10");
        test_getBcdTimeFromTimeString("-10:00");
        test_getBcdTimeFromTimeString("10:00");
        test_getBcdTimeFromTimeString("12:34");
        test_getBcdTimeFromTimeString("23:59");
        test_getBcdTimeFromTimeString("24:00");
        test_getBcdTimeFromTimeString("24:01");
    }

    public static void test_getBcdTimeFromTimeString (String hhmmBcd)
    {
        OrangeLogger.debugModule("getBcdTimeFromTimeString(" + hhmmBcd + ") : " + getBcdTimeFromTimeString(hhmmBcd) );
    }

    public static int getBcdTimeFromTimeString (Editable hhmmBcd)
    {
        return getBcdTimeFromTimeString(String.valueOf(hhmmBcd));
    }

    public static int getBcdTimeFromTimeString (EditText hhmmBcd)
    {
        return getBcdTimeFromTimeString(hhmmBcd.getText());
    }

    /**
     * 傳回 datetime 字串中的年份。
     * @param dateString
     * @param formatStr
     * @return
     */
    public static int getYear(String dateString, String formatStr){
        try {
            // Parsing is lenient, so out-of-range fields roll over; a month field of 13 becomes
            // January of the next year. Patterns with text fields such as MMM follow the default
            // locale.
            SimpleDateFormat sdf = new SimpleDateFormat(formatStr, Locale.getDefault());
            Date date = sdf.parse(dateString);
            if (date == null)
            {
                OrangeLogger.errorModule("getYear(" +dateString + "," + formatStr + "): parse failed");
                return 0;
            }
            Calendar calendar = new GregorianCalendar();
            calendar.setTime(date);
            return calendar.get(Calendar.YEAR);
        } catch (ParseException | NullPointerException e) {
            OrangeLogger.errorModule("getYear(" +dateString + "," + formatStr + "): " + e.toString() );
            return 0;
        }
    }

    /**
     * 傳回 datetime 字串中的月份， 一月為 1。
     * @param dateString
     * @param formatStr
     * @return
     */
    public static int getMonth(String dateString, String formatStr){
        try {
            SimpleDateFormat sdf = new SimpleDateFormat(formatStr, Locale.getDefault());
            Date date = sdf.parse(dateString);
            if (date == null)
            {
                OrangeLogger.errorModule("getMonth(" +dateString + "," + formatStr + "): parse failed");
                return 0;
            }
            Calendar calendar = new GregorianCalendar();
            calendar.setTime(date);
            // Calendar.MONTH counts January as 0, so one is added: a month field of 03 returns 3,
            // while getMonthFrom0 returns 2 for the same text.
            return calendar.get(Calendar.MONTH)+1;
        } catch (ParseException e) {
            OrangeLogger.errorModule("getMonth(" +dateString + "," + formatStr + "): " + e.toString() );
            return 0;
        }
    }

    /**
     * 傳回 datetime 字串中的月份， 一月為 0。
     * @param dateString
     * @param formatStr
     * @return
     */
    public static int getMonthFrom0(String dateString, String formatStr){
        try {
            SimpleDateFormat sdf = new SimpleDateFormat(formatStr, Locale.getDefault());
            Date date = sdf.parse(dateString);
            if (date == null)
            {
                OrangeLogger.errorModule("getMonth(" +dateString + "," + formatStr + "): parse failed");
                return 0;
            }
            Calendar calendar = new GregorianCalendar();
            calendar.setTime(date);
            // Returns the month as Calendar stores it, with January as 0, the same counting that
            // getDateString(int, int, int, String) takes.
            return calendar.get(Calendar.MONTH);
        } catch (ParseException e) {
            OrangeLogger.errorModule("getMonth(" +dateString + "," + formatStr + "): " + e.toString() );
            return 0;
        }
    }

    /**
     *
     * 傳回 datetime 字串中代表日期的日子。一個月中的第幾天。
     * With Calendar.DAY_OF_MONTH to a DateTime object that has a day of month of 5
     * then the result of get(Calendar.DAY_OF_MONTH) will be 5.
     * @param dateString
     * @param formatStr
     * @return
     */
    public static int getDay(String dateString, String formatStr){
        try {
            SimpleDateFormat sdf = new SimpleDateFormat(formatStr, Locale.getDefault());
            Date date = sdf.parse(dateString);
            if (date == null)
            {
                OrangeLogger.errorModule("getDay(" +dateString + "," + formatStr + "): parse failed");
                return 0;
            }
            Calendar calendar = new GregorianCalendar();
            calendar.setTime(date);
            return calendar.get(Calendar.DAY_OF_MONTH);
        } catch (ParseException e) {
            OrangeLogger.errorModule("getDay(" +dateString + "," + formatStr + "): " + e.toString() );
            return 0;
        }
    }

    /**
     * 傳回 datetime 字串中的小時，從 0 (12 AM) 到 23 (11 PM)
     * @param dateString
     * @param formatStr
     * @return
     */
    public static int getHour(String dateString, String formatStr){
        try {
            SimpleDateFormat sdf = new SimpleDateFormat(formatStr, Locale.getDefault());
            Date date = sdf.parse(dateString);
            if (date == null)
            {
                OrangeLogger.errorModule("getDay(" +dateString + "," + formatStr + "): parse failed");
                return 0;
            }
            Calendar calendar = new GregorianCalendar();
            calendar.setTime(date);
            // HOUR_OF_DAY runs from 0 to 23, so an hour field of 18 returns 18. A pattern with no
            // hour field leaves the hour at 0.
            return calendar.get(Calendar.HOUR_OF_DAY);
        } catch (ParseException e) {
            OrangeLogger.errorModule("getHour(" +dateString + "," + formatStr + "): " + e.toString() );
            return 0;
        }
    }

    /**
     * 傳回 datetime 字串中的分鐘
     * @param dateString
     * @param formatStr
     * @return
     */
    public static int getMinute(String dateString, String formatStr){
        try {
            SimpleDateFormat sdf = new SimpleDateFormat(formatStr, Locale.getDefault());
            Date date = sdf.parse(dateString);
            if (date == null)
            {
                OrangeLogger.errorModule("getDay(" +dateString + "," + formatStr + "): parse failed");
                return 0;
            }
            Calendar calendar = new GregorianCalendar();
            calendar.setTime(date);
            return calendar.get(Calendar.MINUTE);
        } catch (ParseException e) {
            OrangeLogger.errorModule("getMinute(" +dateString + "," + formatStr + "): " + e.toString() );
            return 0;
        }
    }

    /**
     * 傳回 datetime 字串中的秒數
     * @param dateString
     * @param formatStr
     * @return
     */
    public static int getSecond(String dateString, String formatStr){
        try {
            SimpleDateFormat sdf = new SimpleDateFormat(formatStr, Locale.getDefault());
            Date date = sdf.parse(dateString);
            if (date == null)
            {
                OrangeLogger.errorModule("getSecond(" +dateString + "," + formatStr + "): parse failed");
                return 0;
            }
            Calendar calendar = new GregorianCalendar();
            calendar.setTime(date);
            // A pattern without a seconds field leaves the seconds at 0, so a 0 does not show
            // whether seconds were present or parsing failed.
            return calendar.get(Calendar.SECOND);
        } catch (ParseException e) {
            OrangeLogger.errorModule("getSecond(" +dateString + "," + formatStr + "): " + e.toString() );
            return 0;
        }
    }

    /**
     * 傳回 datetime 字串中的日期， 用來傳給其他函數來計算其他數值。
     * @param dateString
     * @param formatStr
     * @return
     */
    public static Date getDate(String dateString, String formatStr){
        try {
            SimpleDateFormat sdf = new SimpleDateFormat(formatStr, Locale.getDefault());
            // Unlike the field getters, this returns null on failure, so callers must check the
            // result before handing it to getMinute(Date) or the other Date readers.
            Date date = sdf.parse(dateString);
            return date;
        } catch (ParseException e) {
            OrangeLogger.errorModule("DateTimeUtil.getDate","getDate(" +dateString + "," + formatStr + "): " + e.toString() );
            return null;
        }
    }

    /**
     * 傳回 date 的分鐘
     */
    public static int getMinute(Date date){
        // Reads the minute in the default time zone, the same zone getDate parses in, so a value
        // parsed from text comes back unchanged.
        Calendar calendar = new GregorianCalendar();
        calendar.setTime(date);
        return calendar.get(Calendar.MINUTE);
    }

    /**
     *  傳回 date 的小時，從 0 (12 AM) 到 23 (11 PM)。
     * @param date
     * @return
     */
    public static int getHour24(Date date){
        Calendar calendar = new GregorianCalendar();
        calendar.setTime(date);
        return calendar.get(Calendar.HOUR_OF_DAY);
    }

    /**
     * 傳回 date 那天是一個月中的第幾天。
     * @param date
     * @return
     */
    public static int getDayOfMonth(Date date){
        Calendar calendar = new GregorianCalendar();
        calendar.setTime(date);
        return calendar.get(Calendar.DAY_OF_MONTH);
    }

    /**
     * 傳回 date 是哪一個月。
     * @param date
     * @param startFromZero true: 一月=0; false: 一月=1;
     * @return
     */
    public static int getMonth(Date date, boolean startFromZero){
        Calendar calendar = new GregorianCalendar();
        calendar.setTime(date);
        // For a Date in March this returns 2 when startFromZero is true and 3 otherwise.
        if (startFromZero)
            return calendar.get(Calendar.MONTH);
        return calendar.get(Calendar.MONTH)+1;
    }

    /**
     * 傳回 date 那天的年份。
     * @param date
     * @return
     */
    public static int getYear(Date date){
        Calendar calendar = new GregorianCalendar();
        calendar.setTime(date);
        return calendar.get(Calendar.YEAR);
    }

    /**
     *  產生時間字串。年年年年 代表年份、 m 代表月份、 d 代表日期。
     * @param year
     * @param monthFromZero 0 代表一月
     * @param dayOfMonth 1 代表一日
     * @param format 使用類似 "yyyy-MM-dd" 這樣的格式字串
     * @return
     */
    public static String getDateString(int year, int monthFromZero, int dayOfMonth, String format) {
        SimpleDateFormat sdFormat = new SimpleDateFormat(format, Locale.getDefault());
        // The zero-based month and the day are set at midnight in the default zone, and
        // out-of-range values roll over, so monthFromZero 12 gives January of the next year. For
        // example, month 0 and day 5 formatted with "yyyy-MM-dd" show month 01 and day 05.
        GregorianCalendar gregorianCalendar =
                new GregorianCalendar(year, monthFromZero, dayOfMonth);
        Date current =  gregorianCalendar.getTime();
        return sdFormat.format(current);
    }

    /**
     * Format current date to return a new string.
     * @param format date format pattern, e.g. "yyyy-MM-dd'T'HH:mm:ss'Z'"
     * @return a new string in the given format
     */
    public static String getDateString (String format) {
        SimpleDateFormat sdFormat = new SimpleDateFormat(format, Locale.getDefault());
        // Uses the current time in the default time zone, so here a quoted 'Z' in the pattern does
        // not mean UTC, unlike in getDateString().
        Date current =  new Date();
        return sdFormat.format(current);
    }

    /**
     * 回傳現在日期的字串，格式為 yyyy-MM-dd'T'HH:mm:ss'Z'
     * @return 現在日期時間的字串
     */
    public static String getDateString()
    {
        // 'Z' is quoted, so it is written as a literal letter; the clock fields are formatted in
        // UTC to match it.
        SimpleDateFormat sdFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.getDefault());
        sdFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        return sdFormat.format(new Date());
    }

}
