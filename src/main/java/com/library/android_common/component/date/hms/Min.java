/*
 * A minute holder whose constructor throws for values above 60 and turns 60 into 0. It formats as
 * two digits, and the now helpers chain nowStr, then now, then of to build the current minute.
 */
package com.library.android_common.component.date.hms;

import com.library.android_common.component.common.Opt;
import com.library.android_common.util.DateUtil;

/**
 * Minute
 * Strict minute object, same rule as S: up to 60, and 60 is stored as 0.
 */
public class Min
{
    private final int MAX = 60;
    private int minutes = 0;

    /**
     * Only values above MAX throw, so 61 is rejected while Min.of(60).min() returns 0.
     */
    public Min(int m)
    {   if(m > MAX) throw new ErrorMinuteException(" Error Minute input, please check minute value input.");
        minutes = (m != MAX) ? m : 0;
    }

    public static Min of(int m)
    {   return new Min(m);
    }

    /**
     * Pads to two digits: 5 gives "05".
     */
    public String strMin()
    {   String min = String.valueOf(minutes);
        return (minutes > 9) ? min : 0 + min;
    }

    @Override
    public String toString() {
        return strMin();
    }

    public int min()
    {   return(minutes);
    }

    /**
     * Second dash-separated field of DateUtil.currentTime().
     */
    public static String nowStr()
    {   return(DateUtil.currentTime().split("-")[1]);
    }
    public static int now()
    {   return( Opt.of(nowStr()).parseToInt().get());
    }

    public static Min nowMin()
    {   return(of(now()));
    }

    public static Min zero()
    {   return(of(0));
    }

    /**
     * This is an inner, non-static class, so creating it needs an enclosing Min; the constructor
     * throws it while that Min is still being built.
     */
    public class ErrorMinuteException extends RuntimeException
    {
        public ErrorMinuteException(String msg)
        {   super(msg);
        }
    }
}
