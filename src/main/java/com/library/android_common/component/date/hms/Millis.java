/*
 * Wraps a count of milliseconds and keeps shared constants for common short delays. It can also
 * start a countdown of that length on a new TimeCounter that reports to the given listener.
 */
package com.library.android_common.component.date.hms;

import com.library.android_common.component.TimeCounter;

/**
 * Millisecond
 */
public class Millis
{
    /**
     * Shared delays of 200, 300 and 500 ms; Millis has no setter, so their values do not change.
     */
    public static final Millis MSEC_200 = of(200);
    public static final Millis MSEC_300 = of(300);
    public static final Millis MSEC_500 = of(500);

    private long millis = 0;

    public Millis(long ms)
    {   millis = ms;
    }

    public static Millis of(long ms)
    {   return new Millis(ms);
    }

    public long millis()
    {   return(millis);
    }

    /**
     * Counts down this many milliseconds on a fresh TimeCounter.
     */
    public void setOnCountingListener(final TimeCounter.OnCountingListener pListener)
    {   TimeCounter tc = new TimeCounter();
        tc.setOnCountingListener(millis, pListener);
    }
}
