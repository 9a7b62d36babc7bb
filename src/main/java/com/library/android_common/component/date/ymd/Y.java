/*
 * A year value with a Gregorian leap-year test, padding to four digits, and random choice between
 * two bounds through IntUtil. randomAD takes its upper bound from the current year, parsed out of
 * DateUtil.dashNow.
 */
package com.library.android_common.component.date.ymd;

import com.library.android_common.util.DateUtil;
import com.library.android_common.util.IntUtil;

/**
 * 年份物件 (西元年)
 */
public class Y
{
    private int year;

    public Y(int y)
    {   year = y;
    }

    public static Y of(int y)
    {   return new Y(y);
    }

    /**
     * Gregorian rule: every 4th year, but not every 100th unless also every 400th.
     */
    public boolean isLeapYear()
    {   return (year % 4 == 0 && year % 100 != 0) || year % 400 == 0;
    }

    /**
     * Four digits, so YMD.toNum keeps date order: 987 gives "0987".
     */
    public String strYear()
    {   String val = String.valueOf(year);
        while(val.length() < 4) val = 0 + val;
        // The loop above puts "0" in front until there are four characters, so 7 becomes "0007"; a
        // year with five or more digits is left as it is.
        return val;
    }

    /**
     * First dash-separated field of DateUtil.dashNow(), e.g. "2018".
     */
    public static String nowADStr()
    {   return DateUtil.dashNow().split("-")[0];
    }

    /**
     * Any AD year from 1 up to this year.
     */
    public static Y randomAD()
    {   return random(1, Integer.parseInt(nowADStr()));
    }

    /**
     * Both ends included.
     */
    public static Y random(int from, int to)
    {   return of(IntUtil.rangeRandom(from, to));
    }
}
