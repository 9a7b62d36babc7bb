/*
 * Colour constants for the iOS-style views; each enum entry carries its hex text, read through
 * code(), so TEXT_BLUE.code() returns "#007AFF".
 */
package com.library.android_common.component.view.ios_style;

/**
 * Colours of the iOS-style dialogs and pickers, as "#RRGGBB" text for Color.parseColor. The app's
 * SexualPicker uses this same class.
 */
public class IOSTheme
{
    public enum Color
    {
        TEXT_BLUE("#007AFF");

        private final String m_code;

        Color(String code)
        {
            m_code = code;
        }

        public String code()
        {
            return m_code;
        }
    }
}
