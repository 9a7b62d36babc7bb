package com.landario.samantha.enums;

import android.content.Context;
import android.content.res.Configuration;

import com.landario.samantha.database.sp.SpCurrentLanguage;

import java.util.Locale;

/**
 * The app's languages. The index stored by SpCurrentLanguage.putInt is the position in LANGUAGES;
 * 0 (English) is the default, and an unknown index also gives English.
 */
public class LangUtils {

    public static final Locale[] LANGUAGES = {
            Locale.US,
            Locale.TAIWAN,
            Locale.CHINA,
            Locale.JAPAN,
    };

    public static Locale getCurrentLang(int langIndex) {
        return (langIndex >= 0 && langIndex < LANGUAGES.length) ? LANGUAGES[langIndex] : LANGUAGES[0];
    }

    /**
     * The base context with its configuration set to the language of langIndex, for
     * attachBaseContext, so the activity's strings resolve in that language.
     */
    public static Context getAttachBaseContext(Context context, int langIndex) {
        Configuration conf = new Configuration(context.getResources().getConfiguration());
        conf.setLocale(getCurrentLang(langIndex));
        return context.createConfigurationContext(conf);
    }

    /**
     * The current language as a lower-case tag: "en-us", "zh-tw", "zh-cn" or "ja-jp".
     */
    public static String getLanguageString() {
        Locale locale = getCurrentLang(SpCurrentLanguage.getInt());
        return (locale.getLanguage() + "-" + locale.getCountry()).toLowerCase(Locale.US);
    }

    /** Traditional Chinese. */
    public static boolean currIsChinese() {
        return getCurrentLang(SpCurrentLanguage.getInt()).equals(Locale.TAIWAN);
    }

    /** Simplified Chinese. */
    public static boolean currIsSimChinese() {
        return getCurrentLang(SpCurrentLanguage.getInt()).equals(Locale.CHINA);
    }
}
