/*
 * Combines an H, a Min and an S and joins their two-digit strings with a chosen separator. nowHMS
 * builds each part from its own now helper.
 */
package com.library.android_common.component.date.hms;

/**
 * Hour : Minute : Second
 */
public class HMS
{
    private H m_hour;
    private Min m_min;
    private S m_sec;

    public HMS(H h, Min m, S s)
    {   m_hour = h;
        m_min = m;
        m_sec = s;
    }

    public static HMS of(H h, Min m, S s)
    {   return new HMS(h, m, s);
    }

    public static HMS nowHMS()
    {   return of(H.nowHour(), Min.nowMin(), S.nowSec());
    }

    /**
     * Each part pads itself to two digits, so the separator "-" with 9, 5 and 7 gives "09-05-07".
     */
    public String toSymbolString(String sym)
    {   return m_hour.strHour() + sym + m_min.strMin() + sym + m_sec.strSec();
    }

    /**
     * "HH:mm:ss", e.g. "09:05:07".
     */
    @Override
    public String toString()
    {   return toSymbolString(":");
    }

    /**
     * Fixed-width digits "HHmmss", e.g. "090507"; DateUtil.timeStamp appends it to the date.
     */
    public String toPureString()
    {   return toSymbolString("");
    }
}
