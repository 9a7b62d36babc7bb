/*
 * Holds a second-of-minute value and turns it into two-digit text, milliseconds, an HMS with zero
 * hour and minute, or a count-down. Every instance comes from the int constructor, either directly
 * or through the of factories, which rejects values above 60 and stores 60 as 0. The static
 * presets and the Ptv enum wrap fixed instances, while nowSec and random build fresh ones from the
 * clock or from IntUtil.
 */
package com.library.android_common.component.date.hms;

import com.library.android_common.component.TimeCounter;
import com.library.android_common.component.common.Opt;
import com.library.android_common.util.DateUtil;
import com.library.android_common.util.IntUtil;
import com.library.android_common.util.JavaTools;
import com.library.android_common.util.LogUtil;

/**
 * Second
 * Strict second object
 */
public class S
{
    /**
     * The presets are built during class initialization through of(int), so each one passes the
     * constructor's range check.
     */
    public static final S SEC_0 = of(0);
    public static final S SEC_1 = of(1);
    public static final S SEC_2 = of(2);
    public static final S SEC_3 = of(3);
    public static final S SEC_4 = of(4);
    public static final S SEC_5 = of(5);
    public static final S SEC_6 = of(6);
    public static final S SEC_7 = of(7);
    public static final S SEC_8 = of(8);
    public static final S SEC_9 = of(9);
    public static final S SEC_10 = of(10);
    public static final S SEC_11 = of(11);
    public static final S SEC_12 = of(12);
    public static final S SEC_13 = of(13);
    public static final S SEC_14 = of(14);
    public static final S SEC_15 = of(15);
    public static final S SEC_20 = of(20);
    public static final S SEC_30 = of(30);
    public static final S SEC_40 = of(40);
    public static final S SEC_50 = of(50);
    /**
     * 59 is the highest value an instance can hold, because an input of 60 wraps to 0.
     */
    public static final S SEC_MAX = of(59);
    /**
     * MAX is the upper bound the constructor accepts, and an input equal to it is stored as 0.
     */
    private final int MAX = 60;
    private int seconds = 0;
    /**
     * Only values above 60 throw, so negative input is stored unchanged. For example, of(60) gives
     * 0 and of(61) throws ErrorSecondException.
     */
    public S(int s)
    {   if(s > MAX) throw new ErrorSecondException(" Error Second input, please check second value input.");
        seconds = (s != MAX) ? s : 0;
    }

    /**
     * The (int) cast narrows the long before the range check, so values beyond int range wrap
     * first.
     */
    public static S of(long s)
    {   return of((int)s);
    }

    public static S of(int s)
    {   return new S(s);
    }
    /**
     * Parses the text to an int through Opt, then applies the same range check as the int
     * constructor.
     */
    public static S of(String s)
    {   return new S(Opt.of(s).parseToInt().get());
    }

    public String strSec()
    {   String sec = String.valueOf(seconds);
        // 0 + sec is string concatenation, so 7 becomes "07" and 42 stays "42".
        return (seconds > 9) ? sec : 0 + sec;
    }

    @Override
    public String toString() {
        return strSec();
    }

    public int sec()
    {   return(seconds);
    }

    /**
     * The product is computed in int and then widened to long, so 59 gives 59000.
     */
    public long milliSec()
    {   return(seconds * 1000);
    }
    /**
     * Takes the third "-"-separated field of DateUtil.currentTime() as the current second.
     */
    public static String nowStr()
    {   return(DateUtil.currentTime().split("-")[2]);
    }
    public static int now()
    {   return( Opt.of(nowStr()).parseToInt().get());
    }

    public static S nowSec()
    {   return(of(now()));
    }

    public static S zero()
    {   return(of(0));
    }

    /**
     * This is an inner class, so each exception is tied to an enclosing S, here the one under
     * construction.
     */
    public class ErrorSecondException extends RuntimeException
    {
        public ErrorSecondException(String msg)
        {   super(msg);
        }
    }

    /**
     * Copies the seconds into a new S, so the HMS does not share this instance.
     */
    public HMS toHMS()
    {   return(HMS.of(H.zero(), Min.zero(), of(seconds)));
    }

    public static S random()
    {   return of(IntUtil.rangeRandom(0, 59));
    }

    public void setOnCountDownListener(final TimeCounter.OnCountingListener  pListener)
    {   setOnCountDownListener(1000, pListener);
    }
    /**
     * Each call starts a new TimeCounter whose total length is milliSec(). For example, SEC_3 with
     * the default 1000 ms interval counts 3000 ms in 1000 ms ticks.
     */
    public void setOnCountDownListener(long pIntervalMilli, final TimeCounter.OnCountingListener  pListener)
    {   TimeCounter tc = new TimeCounter();
        tc.setOnCountingListener(pIntervalMilli, milliSec(), pListener);
    }

    /**
     * Uses print, so no line break follows the padded value.
     */
    public void println()
    {   System.out.print(toString());
    }

    public void println_d(String prefix)
    {   LogUtil.d(getClass(), prefix.concat(toString()));
    }

    public void println_d()
    {   println_d("");
    }

    /**
     * Most constants reuse the S presets, but SEC_20 to SEC_50 call S.of and therefore hold
     * different instances from S.SEC_20 and the others, which matters for == comparisons.
     */
    public enum Ptv
    {
       SEC_1(S.SEC_1),
       SEC_2(S.SEC_2),
       SEC_3(S.SEC_3),
       SEC_4(S.SEC_4),
       SEC_5(S.SEC_5),
       SEC_6(S.SEC_6),
       SEC_7(S.SEC_7),
       SEC_8(S.SEC_8),
       SEC_9(S.SEC_9),
       SEC_10(S.SEC_10),
       SEC_11(S.SEC_11),
       SEC_12(S.SEC_12),
       SEC_13(S.SEC_13),
       SEC_14(S.SEC_14),
       SEC_15(S.SEC_15),
       SEC_20(S.of(20)),
       SEC_30(S.of(30)),
       SEC_40(S.of(40)),
       SEC_50(S.of(50)),
       SEC_MAX(S.SEC_MAX);
       private S seconds;
       private Ptv(S sec)
       {   seconds = sec;
       }
       public S sec()
       {   return(seconds);
       }
    }
    /**
     * Demo that counts down the 3-second preset and prints each tick and the finish.
     */
    public static void main(String[] args)
    {
        SEC_3.setOnCountDownListener(new TimeCounter.OnCountingListener()
        {
            @Override
            public void onTick(long pIntervalTime)
            {
                JavaTools.println(" time stamp = " + pIntervalTime);
            }

            @Override
            public void onFinish()
            {   JavaTools.println(" Count Down Finish !!");
            }
        });
    }
}
