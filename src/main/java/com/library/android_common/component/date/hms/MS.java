/*
 * Splits a Millis into whole minutes plus an S for the remaining seconds: 125000 ms gives 125 s,
 * which is 2 minutes and 5 seconds. formatString turns these back into 125 seconds and passes that
 * total to StrUtil.
 */
package com.library.android_common.component.date.hms;

import com.library.android_common.util.StrUtil;

/**
 * Minute : Second of a duration; the minutes are not capped at 60.
 */
public class MS
{
    private long m_min;
    private S m_sec;

    public MS(long min, S sec)
    {   m_min = min;
        m_sec = sec;
    }

    /**
     * Whole seconds only: 61999 ms gives 1 minute 1 second.
     */
    public static MS of(Millis ms)
    {   long sec = ms.millis() / 1000;
        return new MS(sec / 60, S.of(sec % 60));
    }

    /**
     * Label in StrUtil's minute/second form, e.g. "01'01''".
     */
    public String formatString()
    {   return StrUtil.getSecondTimeLabel((int) (m_min * 60 + m_sec.sec()));
    }
}
