/*
 * Robolectric tests of the settings list screen. One picks Japanese from the language popup, then
 * checks the screen's strings, the about pages' asset URLs, and that the app's onCreate restores
 * the choice after the configuration is reset to US English. The other checks that the feedback
 * entry starts a chooser wrapping a mail send intent with a fixed recipient and a phone-info body.
 */
package com.landario.samantha.activity.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.res.Configuration;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;
import com.landario.samantha.AppDriver;
import com.landario.samantha.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class SettingListActivityTest {
    private final AppDriver app = new AppDriver();

    /**
     * The about pager's first child is the privacy page's WebView; idling first lets its load
     * finish before the URL is read.
     */
    private static String loadedUrl(SettingAboutActivity about) {
        WebView web = (WebView) ((ViewGroup) about.findViewById(R.id.activity_setting_about_pager)).getChildAt(0);
        AppDriver.idle(50);
        return shadowOf(web).getLastLoadedUrl();
    }

    @Test
    public void chosenLanguageRelocalisesTheAppAndItsAboutPagesAndStays() throws Exception {
        Application ctx = AppDriver.app();
        SettingListActivity settings = app.launch(SettingListActivity.class);
        AppDriver.click(settings, R.id.activity_setting_list_setting_language_llv);
        ViewGroup list = (ViewGroup) shadowOf(ctx).getLatestPopupWindow().getContentView();
        // Rows are matched by the locale's name in its own language, which is how the popup lists
        // it.
        String japanese = Locale.JAPAN.getDisplayName(Locale.JAPAN);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (row instanceof TextView && japanese.contentEquals(((TextView) row).getText())) row.performClick();
        }
        AppDriver.idle(50);

        // CURRENT_LANGUAGE resolves per locale, so its value shows which language's resources are
        // active.
        assertEquals("ja-jp", ctx.getString(R.string.CURRENT_LANGUAGE));
        assertEquals("日本語", ((TextView) settings.findViewById(R.id.activity_setting_list_language_tv)).getText().toString());
        assertEquals("洗浄モード", ((TextView) settings.findViewById(R.id.activity_setting_list_clean_machine_tv)).getText().toString());

        AppDriver.click(settings, R.id.activity_setting_list_about_tv);
        SettingAboutActivity about = app.waitForActivity(SettingAboutActivity.class, 5_000);
        assertEquals("file:///android_asset/privacy_policy_jp.html", loadedUrl(about));
        ((TabLayout) about.findViewById(R.id.activity_setting_about_tabs)).getTabAt(1).select();
        AppDriver.idle(50);
        // Pager child 1 is the terms page shown by tab 1.
        WebView terms = (WebView) ((ViewGroup) about.findViewById(R.id.activity_setting_about_pager)).getChildAt(1);
        assertEquals("file:///android_asset/services_term_jp.html", shadowOf(terms).getLastLoadedUrl());
        // Opening the asset throws if the file is missing, so the loaded URL must point at a real
        // file.
        ctx.getAssets().open("privacy_policy_jp.html").close();

        // Next start: the process begins in the phone's language; the app's onCreate restores the choice.
        Configuration conf = ctx.getResources().getConfiguration();
        conf.setLocale(Locale.US);
        ctx.getResources().updateConfiguration(conf, ctx.getResources().getDisplayMetrics());
        assertEquals("en-us", ctx.getString(R.string.CURRENT_LANGUAGE));
        // onCreate is called again on the same Application to act as a fresh start under the
        // phone's language.
        ctx.onCreate();
        assertEquals("ja-jp", ctx.getString(R.string.CURRENT_LANGUAGE));
    }

    @Test
    public void feedbackOpensAMailDraftWithThePhoneInfo() {
        SettingListActivity settings = app.launch(SettingListActivity.class);
        AppDriver.click(settings, R.id.activity_setting_list_feedback_tv);
        Intent chooser = shadowOf(AppDriver.app()).getNextStartedActivity();
        // The mail intent is nested inside the chooser as EXTRA_INTENT.
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("feedback@support.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        // The body must contain the dashed separator line that sets off the phone details.
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("------------------------------------------\n"));
    }
}
