package com.landario.samantha.component.view.recipe_detail;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Flavour radar drawn by an HTML page from res/raw. Fill it with initialLoad, setFlavorName,
 * setFlavorValue and setTextColor, then show(): once the page has loaded it calls the page's
 * JavaScript function drawRadar(names, values, textColor), where names holds the five labels,
 * values the five scores (both in the order aftertaste, acidity, sweet, aroma, body) and
 * textColor is a "#RRGGBB" string.
 */
public class FlavorRadarWebView extends WebView {

    private String m_html = "";
    private String[] m_names = {"", "", "", "", ""};
    private int[] m_values = new int[5];
    private String m_textColor = "#000000";

    public FlavorRadarWebView(Context context) {
        super(context);
    }

    public FlavorRadarWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Reads the page text from the raw resource; an unreadable resource leaves the page empty.
     */
    public FlavorRadarWebView initialLoad(int rawRes) {
        try (InputStream in = getResources().openRawResource(rawRes)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            m_html = out.toString("UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
            m_html = "";
        }
        return this;
    }

    public FlavorRadarWebView setFlavorName(String aftertaste, String acidity, String sweet, String aroma, String body) {
        m_names = new String[]{aftertaste, acidity, sweet, aroma, body};
        return this;
    }

    public FlavorRadarWebView setFlavorValue(int aftertaste, int acidity, int sweet, int aroma, int body) {
        m_values = new int[]{aftertaste, acidity, sweet, aroma, body};
        return this;
    }

    public FlavorRadarWebView setTextColor(String colorCode) {
        m_textColor = colorCode;
        return this;
    }

    /**
     * The call handed to the page, e.g.
     * drawRadar(["Aftertaste","Acidity","Sweet","Aroma","Body"],[3,4,5,2,1],"#000000").
     */
    String drawScript() {
        JSONArray names = new JSONArray();
        JSONArray values = new JSONArray();
        for (int i = 0; i < 5; i++) {
            names.put(m_names[i]);
            values.put(m_values[i]);
        }
        return "drawRadar(" + names + "," + values + "," + JSONObject.quote(m_textColor) + ")";
    }

    @SuppressLint("SetJavaScriptEnabled")
    public void show() {
        final String script = drawScript();
        getSettings().setJavaScriptEnabled(true);
        setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                view.evaluateJavascript(script, null);
            }
        });
        loadDataWithBaseURL("file:///android_res/raw/", m_html, "text/html", "UTF-8", null);
    }
}
