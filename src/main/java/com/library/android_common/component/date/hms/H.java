/*
 * Wraps an int count of hours and formats it as at least two digits. The now helpers take the
 * current hour text from DateUtil, parse it through Opt and wrap it, so nowHour chains nowStr,
 * then now, then of.
 */
package com.library.android_common.component.date.hms;

import com.library.android_common.component.common.Opt;
import com.library.android_common.util.DateUtil;

/**
 * Hour
 * A count of hours; no upper bound, so 48 hours can be turned into 2 days (see D).
 */
public class H
{
    private int hours = 0;

    public H(int h)
    {   hours = h;
    }

    public static H of(int h)
    {   return new H(h);
    }

    /**
     * Pads to two digits: 5 gives "05".
     */
    public String strHour()
    {   String hour = String.valueOf(hours);
        // Writing 0 + hour joins an int and a String, which adds a "0" in front: 7 becomes "07",
        // while 12 stays "12".
        return (hours > 9) ? hour : 0 + hour;
    }

    @Override
    public String toString() {
        return strHour();
    }

    public int hour()
    {   return(hours);
    }

    /**
     * First dash-separated field of DateUtil.currentTime().
     */
    public static String nowStr()
    {   return(DateUtil.currentTime().split("-")[0]);
    }
    public static int now()
    {   return( Opt.of(nowStr()).parseToInt().get());
    }

    public static H nowHour()
    {   return(of(now()));
    }

    public static H zero()
    {   return(of(0));
    }
}
