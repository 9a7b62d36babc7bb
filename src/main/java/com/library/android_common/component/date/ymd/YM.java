/*
 * Pairs a Y and an M passed to the constructor.
 */
package com.library.android_common.component.date.ymd;

/**
 * 年月
 */
public class YM
{
    private Y m_year;
    private M m_mon;

    public YM(Y y, M m)
    {   m_year = y;
        m_mon = m;
    }
}
