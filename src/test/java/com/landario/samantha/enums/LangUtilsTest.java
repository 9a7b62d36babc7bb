/*
 * Checks that LangUtils maps a stored SpCurrentLanguage index to the application's locale and to a
 * language tag. It also checks that a per-activity base context gets its own locale.
 */
package com.landario.samantha.enums;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.landario.samantha.database.sp.SpCurrentLanguage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class LangUtilsTest {
    private static Locale appLocale() {
        Context app = RuntimeEnvironment.getApplication();
        return app.getResources().getConfiguration().getLocales().get(0);
    }

    @Test
    public void storedIndexSetsTheAppLocaleAndTag() {
        Context app = RuntimeEnvironment.getApplication();
        SpCurrentLanguage.init(app);
        // Right after init, with no index stored, the tag is en-us.
        assertEquals("en-us", LangUtils.getLanguageString());

        // Storing index 2 switches the application's locale and the Simplified Chinese checks
        // right away.
        SpCurrentLanguage.putInt(2);
        assertEquals(Locale.CHINA, appLocale());
        assertTrue(LangUtils.currIsSimChinese());
        assertEquals("zh-cn", LangUtils.getLanguageString());

        // Index 1 is passed directly here and gives a context with the Taiwan locale.
        Context activityBase = LangUtils.getAttachBaseContext(app, 1);
        assertEquals(Locale.TAIWAN, activityBase.getResources().getConfiguration().getLocales().get(0));
        // An index with no mapping, such as 9, falls back to US English.
        assertEquals(Locale.US, LangUtils.getCurrentLang(9));
    }
}
