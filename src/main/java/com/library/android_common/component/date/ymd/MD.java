/*
 * Pairs an M and a D passed to the constructor.
 */
package com.library.android_common.component.date.ymd;

/**
 * 月日
 */
public class MD
{
    private M m_mon;
    private D m_day;

    public MD(M m, D d)
    {   m_mon = m;
        m_day = d;
    }
}
