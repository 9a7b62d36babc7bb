/*
 * Holds a day-of-month number and offers two-digit text output, plus helpers for today, the first
 * day, a month's last day and a random day. The range check depends on which constructor is used:
 * the int form requires 1 to 31, the month form requires 1 to that month's maximum, and the hour
 * and string forms store their result without a check.
 */
package com.library.android_common.component.date.ymd;

import com.library.android_common.component.common.Opt;
import com.library.android_common.component.date.hms.H;
import com.library.android_common.util.DateUtil;
import com.library.android_common.util.IntUtil;
import com.library.android_common.util.LogUtil;

public class D
{
    public class ErrorDayException extends RuntimeException
    {   public ErrorDayException(String msg)
        {   super(msg);
        }
    }
    private final int MAX_MONTH_OF_DAYS = 31;
    private int day;
    /**
     * Accepts 1 to 31 whatever the month, so 0 and 32 throw but 31 passes even where a month is
     * shorter.
     */
    public D(int d)
    {
        if(d > D.this.MAX_MONTH_OF_DAYS || d <= 0)
            throw new ErrorDayException("Error Day input, Please check day value is correct.");
        init(d);
    }

    /**
     * Integer division of hours by 24 with no range check, so 49 hours gives day 2 and anything
     * under 24 gives 0.
     */
    public D(H h)
    {   day = h.hour()/ 24;
    }

    /**
     * Checks against the enum's maximum, so APRIL with 31 throws because APRIL's maximum is 30.
     * FEBRUARY allows 29 because the enum has no leap-year information.
     */
    public D(M.Month dayOfMon, int d)
    {
        if(d > dayOfMon.max() || d <= 0) throw new ErrorDayException("Error Day input at " + dayOfMon.eg() + " , Please check day value is correct.");
        init(d);
    }
    /**
     * Parses through Opt and stores the result without any range check.
     */
    public D(String d)
    {   init(Opt.of(d).parseToInt().get());
    }

    public static D of(String d)
    {   return new D(d);
    }

    public static D of(int d)
    {   return new D(d);
    }

    public static D of(long d)
    {   return of((int)d);
    }

    public static D ofMonth(M.Month m, int d)
    {   return new D(m, d);
    }

    private void init(int d)
    {   day = d;
    }

    public int day()
    {   return day;
    }

    public String strDay()
    {   String val = String.valueOf(day);
        // 0 + val concatenates text, so day 5 gives "05".
        return (day > 9) ? val : 0 + val;
    }

    /**
     * Takes the third field of DateUtil.dashNow() split on "-".
     */
    public static String nowStr()
    {   return DateUtil.dashNow().split("-")[2];
    }
    public static int now()
    {   return Opt.of(nowStr()).parseToInt().get();
    }

    public static D nowDay()
    {   return of(now());
    }

    public static D first()
    {   return of(1);
    }

    /**
     * Uses the enum's fixed maximum, so FEBRUARY always gives day 29.
     */
    public static D last(M m)
    {   return of(m.month().max());
    }

    /**
     * The upper bound of 28 is the shortest month length, so the result fits any month.
     */
    public static D random()
    {   return of(IntUtil.rangeRandom(1, 28));
    }

    public void println()
    {   System.out.print(strDay());
    }

    public void println_d(String prefix)
    {   LogUtil.d(getClass(), prefix.concat(strDay()));
    }

    public void println_d()
    {   println_d("");
    }
}
