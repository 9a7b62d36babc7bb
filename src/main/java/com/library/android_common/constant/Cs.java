/*
 * Enum of charset names read through code(); UTF_8.code() returns "UTF-8".
 */
package com.library.android_common.constant;

/**
 * Charset names for new String(bytes, cs.code()).
 */
public enum Cs
{
    UTF_8("UTF-8");

    private String m_code;

    Cs(String code)
    {   m_code = code;
    }

    public String code()
    {   return m_code;
    }
}
