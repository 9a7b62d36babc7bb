/*
 * Reads the locale from Resources.getSystem(), which follows the device setting. A locale without
 * a country gives only the language, for example "en".
 */
package com.landario.samantha.util;

import android.content.res.Resources;

import java.util.Locale;

public class SystemUtil {

    /**
     * The device's own language as "language-COUNTRY", e.g. "zh-TW", whatever language the app
     * has switched its own resources to.
     */
    public static String getSystemLanguage() {
        Locale locale = Resources.getSystem().getConfiguration().locale;
        return locale.getCountry().isEmpty() ? locale.getLanguage() : locale.getLanguage() + "-" + locale.getCountry();
    }
}
