/*
 * Formats minute counts and hour-minute integers as "hh:mm" text, renders tenths-scaled integers
 * with one decimal, parses decimal text into scaled integers, and reads, trims, compares and logs
 * EditText contents. Every method is static and no state is kept between calls. Parse failures in
 * getDecimalFromString are logged and yield 0, while getDigitOf lets a non-digit character throw.
 */
package tw.valsavo.lib.util;

import android.annotation.SuppressLint;
import android.widget.EditText;

import static tw.valsavo.lib.log.OrangeLogger.debugModule;
import static tw.valsavo.lib.log.OrangeLogger.err;

/**
 Set of string processing tools
 */
public class StringUtil {
    /**
     * The spaces sit on both sides of each bracket, so bracketsOf("A") gives " [ A ] ".
     */
    public static final String SPACE_LEFT_BRACKET = " [ ";
    public static final String SPACE_RIGHT_BRACKET = " ] ";

    /**
    //convert minutes into "hh:mm" text
    //eg. 120(minutes) -> "02:00"
     */
    @SuppressLint("DefaultLocale")
    public static String getTimeStringFromMinutes(int minute) {
        // The sign is stripped first so the division and subtraction work on a non-negative value;
        // -75 becomes 75, giving 1 hour 15 minutes, returned as "-01:15". Hours are not capped, so
        // 1500 gives "25:00".
        boolean neg=false;
        if(minute < 0) {
            neg = true;
            minute = -minute;
        }
        int hourPart = minute/60;
        int minutePart = minute-hourPart*60;
        if(neg==false) {
            return String.format("%02d", hourPart) + ":" + String.format("%02d", minutePart);
        } else {
            return "-" + String.format("%02d", hourPart) + ":" + String.format("%02d", minutePart);
        }
    }

    /**
        //convert BCD (Binary Coded Decimal) type to hour:minute
        //eg: 1330  -> "13:30"
     */
    public static String getTimeStringFromBCDHourMinute(int bcd) {
        // Negative input returns "00:00"; otherwise the last two decimal digits become minutes
        // with no range check, so 1375 gives "13:75".
        if(bcd < 0) {
            return "00:00";
        }
        int hourPart = bcd/100;
        int minutePart = bcd%100;
        return String.format("%02d",hourPart) + ":" + String.format("%02d",minutePart);
    }

    public static String bracketsOf(String sTarget) {
        return SPACE_LEFT_BRACKET + sTarget + SPACE_RIGHT_BRACKET;
    }

    public static boolean isEmpty(EditText etName) {
        if(etName == null) {
            return true;
        } else if(etName.getText().length()==0) {
            return true;
        } else {
            String userName = String.valueOf(etName.getText());
            return userName.isEmpty();
        }
    }

    public static void trimEditText(EditText editText) {
        if(editText == null) {
            debugModule("trimEditText with null editText");
            return;
        }
        String trimmed = String.valueOf(editText.getText()).trim();
        editText.setText(trimmed);
    }

    public static String stringOf(EditText editText) {
        // Returns null for a null view, so isEditTextEqual settles the null cases itself before
        // calling equals on these results.
        if(editText == null) return null;
        return String.valueOf(editText.getText());
    }

    public static boolean isEditTextEqual(EditText e1, EditText e2) {
        if(e1==null && e2 ==null) return true;
        else if(e1 == null) return false;
        else if(e2 == null) return false;
        else return StringUtil.stringOf(e1).equals(StringUtil.stringOf(e2));
    }

    //123 -> "12.3" ,   120 -> "12"
    public static String get1or0DigitInt(int delta) {
        // Whole values drop the decimal: 120 gives "12" and -120 gives "-12", while 123 goes to
        // get1DigitInt and gives "12.3".
        if(delta%10 != 0) {
            return get1DigitInt(delta);
        } else {
            return ""+(delta/10);
        }
    }

    //123 -> "12.3"
    public static String get1DigitInt(int delta) {
        // The sign is removed before dividing so both parts are non-negative; -5 gives "-0.5",
        // where plain division and remainder would print "0.-5".
        boolean minus = false;
        if(delta < 0) {
            minus = true;
            delta = -delta;
        }
        if(minus==false) {
            return (""+(delta/10)+
                    "." + (delta%10));
        } else {
            return ("-"+(delta/10)+
                    "." + (delta%10));
        }
    }

    /**
     * Logs results for sample inputs, including more places than the text has decimal digits and a
     * negative value.
     */
    public static void testgetDecimalFromString() {
        debugModule("********* getDecimalFromString **********");
        callgetDecimalFromString("0",1);
        callgetDecimalFromString("1.0",1);
        callgetDecimalFromString("1.0",2);
        callgetDecimalFromString("0.1",1);
        callgetDecimalFromString("0.01",1);
        callgetDecimalFromString("12.34",3);
        callgetDecimalFromString("-12.34",4);
    }
    static void callgetDecimalFromString(String text, int places) {
        int deg = getDecimalFromString(text, places);
        debugModule("callgetDecimalFromString("+text+","+places+") = " + deg);
    }

    public static int getDecimalFromString(EditText etChOutValue, int places) {
        return getDecimalFromString(etChOutValue.getText().toString(),places);
    }

    /***
     * convert ch_out text, "12.34" with 2 places into 1234
     *       ch_out text, "12.345" with 3 places into 12345
     * @param text like "12.34"
     * @param places decimal digit count
     * @return 1234
     */
    public static int getDecimalFromString(String text, int places) {
        if(text==null)
            return 0;
        float f = 0;
        // places10 becomes 10 to the power places; for places of 0 or less the loop never runs and
        // it stays 1.
        int places10=1;
        for(int i =0; i < places;i++)
            places10*=10;

        // Text without a point is parsed as an int and scaled exactly, so "12" with 2 places gives
        // 1200. Text with a point goes through float, and the cast truncates toward zero, so
        // "12.34" with 3 places gives 12340.
        if(text.contains(".")==false) {
            //處理  "XYZ" without .
            int i;
            try {
                i = Integer.parseInt(text);
            } catch (NumberFormatException e) {
                err("getDecimalFromString("+text+") : " + e.toString());
                return 0;
            }
            return i*places10;
        } else {

            try {
                f = Float.parseFloat(text);
            } catch (NumberFormatException e) {
                err("getDecimalFromString("+text+") : " + e.toString());
                return 0;
            }
            return (int) (f * places10);
        }
    }

    /**
     * 秀出 edittext 內的內容
     * @param editText 底下的 text
     */
    public static void debugEditText(EditText editText) {
        debugModule("*** debugEditText ***");
        if(editText == null) {
            debugModule("  editText is null!");
            return;
        }
        String text = editText.getText().toString();
        debugModule(" editText: (" + text +"), size="+text.length());
    }


    /**
     * Runs getDigitOf on a ten-digit string at positions -1 through 11, covering both out-of-range
     * ends.
     */
    public static void test_getDigitOf() {
        test_getDigitOf("1234567890",-1);
        test_getDigitOf("1234567890",0);
        test_getDigitOf("1234567890",1);
        test_getDigitOf("1234567890",2);
        test_getDigitOf("1234567890",3);
        test_getDigitOf("1234567890",4);
        test_getDigitOf("1234567890",5);
        test_getDigitOf("1234567890",6);
        test_getDigitOf("1234567890",7);
        test_getDigitOf("1234567890",8);
        test_getDigitOf("1234567890",9);
        test_getDigitOf("1234567890",10);
        test_getDigitOf("1234567890",11);
    }



    public static void test_getDigitOf(String ins, int digit) {
        debugModule("getDigitOf("+ins+","+digit+") = " + getDigitOf(ins,digit));
    }
    /**
     * get the digit of specific position
     * @param ins
     * @param digit starts from 1
     */
    public static int getDigitOf(String ins, int digit) {
        // Positions count from 1 at the left; positions outside 1..length return 0, so for
        // "1234567890" position 10 gives its digit 0 and position 11 gives 0 as out of range. The
        // single character goes through Integer.parseInt, so a non-digit there throws
        // NumberFormatException.
        if(digit <= 0) return 0;
        if(digit > ins.length()) return 0;
        String dStr = ins.substring(digit-1,digit);
        return Integer.parseInt(dStr);
    }

    /**
     * remove space
     * @param s orig string
     */
    public static String delSpace(String s) {
        // Only the ordinary space character is removed; tabs and other whitespace stay.
        String ret = s.replace(" ","");
        return ret;
    }

}
