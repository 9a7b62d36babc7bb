/*
 * Shows the privacy policy page bundled in the app's assets inside a WebView, choosing the HTML
 * file from the current language code. onCreateView picks the asset path and gives the view
 * full-size layout params with side margins. It then takes a WebView (Opt.getOr falls back to a
 * new one), loads the page into it and returns it as the fragment's view.
 */
package com.landario.samantha.frag.setting.v2;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import com.landario.samantha.enums.LangUtils;
import com.library.android_common.component.common.Opt;

public class SettingAboutPrivacyFragment extends Fragment {

    /**
     * Margin in raw pixels, since setMargins takes pixels; applied to the left and right edges
     * only.
     */
    private final int DEFAULT_MARGIN = 8;

    private String m_sHtmlPath;
    private WebView m_webView = null;

    public SettingAboutPrivacyFragment(){

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        switch (LangUtils.getLanguageString()) {

            default:
            // The default label shares this branch, so any language code not listed, such as
            // "fr-fr", loads the English page.
            case "en-us":

                m_sHtmlPath = "file:///android_asset/privacy_policy_en.html";
                break;

            case "ja-jp":

                m_sHtmlPath = "file:///android_asset/privacy_policy_jp.html";
                break;

            case "zh-cn":

                m_sHtmlPath = "file:///android_asset/privacy_policy_s_ch.html";
                break;

            case "zh-tw":

                m_sHtmlPath = "file:///android_asset/privacy_policy_ch.html";
                break;
        }

        // -1 is MATCH_PARENT, so the WebView fills its container in both width and height.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(-1, -1);
        lp.setMargins(DEFAULT_MARGIN, 0, DEFAULT_MARGIN, 0);

        m_webView = Opt.of(m_webView).getOr(new WebView(getActivity()));
        m_webView.setLayoutParams(lp);
        m_webView.loadUrl(m_sHtmlPath);
        return m_webView;
    }
}
