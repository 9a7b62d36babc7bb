/*
 * Builds the pop-up entirely in code on each show: a rounded white panel, a bold title, one row
 * per locale with the current one in bold, and a cancel row, all separated by one-pixel dividers.
 * The panel is 270 dp wide and centred on screen. The window is focusable, so it takes input until
 * it closes. Every way of closing runs through the dismiss listener, so a pick leads to onDismiss
 * and then finish, while cancel leads to onDismiss alone. setOutSideTouchable has effect only
 * after show has created the window.
 */
package com.landario.samantha.component.view.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.landario.samantha.R;
import com.landario.samantha.database.sp.SpCurrentLanguage;
import com.landario.samantha.enums.LangUtils;
import com.library.android_common.component.view.ios_style.IOSLinearLayout;
import com.library.android_common.component.view.ios_style.IOSTheme;

import java.util.Locale;

/**
 * Pop-up list of the app's languages (LangUtils.LANGUAGES, each named in its own language). A
 * pick stores its index with SpCurrentLanguage.putInt, which applies it to the application, also
 * applies it to the calling screen's resources, closes the list and calls finish() so the caller
 * can reload its texts. onShow and onDismiss bracket the time the list is up.
 */
public class SelectLanguageDialog {

    public interface OnChangeLanguageListener {
        void finish();
        void onShow();
        void onDismiss();
    }

    private static final String DIVIDER_COLOR = "#cdcdcd";

    /**
     * Used for resources and views and, when it is an Activity, as a fallback window for the
     * pop-up.
     */
    private final Context m_ctx;
    private final View m_parent;
    private PopupWindow m_popup;
    /**
     * Replaced on every show and read by the dismiss and pick handlers.
     */
    private OnChangeLanguageListener m_listener;

    public SelectLanguageDialog(Context ctx, View parent) {
        m_ctx = ctx;
        m_parent = parent;
    }

    public void show(OnChangeLanguageListener listener) {
        m_listener = listener;
        // Sizes are converted with the density: at density 3.0 the 12 dp corners are 36 px, the 48
        // dp rows are 144 px and the 270 dp width is 810 px.
        float dp = m_ctx.getResources().getDisplayMetrics().density;

        IOSLinearLayout panel = new IOSLinearLayout(m_ctx);
        panel.setOrientation(LinearLayout.VERTICAL);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.WHITE);
        bg.setCornerRadius(12 * dp);
        panel.setBackground(bg);

        TextView title = row(m_ctx.getString(R.string.LANGUAGE), dp);
        title.setTextColor(Color.BLACK);
        title.setTypeface(Typeface.DEFAULT_BOLD);
        panel.addView(title);

        // The stored index is matched against positions in LangUtils.LANGUAGES to bold the current
        // row.
        int current = SpCurrentLanguage.getInt();
        for (int i = 0; i < LangUtils.LANGUAGES.length; i++) {
            final int index = i;
            Locale locale = LangUtils.LANGUAGES[i];
            panel.addView(divider());
            // getDisplayName(locale) names each locale in its own language, so German is listed as
            // Deutsch.
            TextView item = row(locale.getDisplayName(locale), dp);
            if (i == current) item.setTypeface(Typeface.DEFAULT_BOLD);
            item.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    select(index);
                }
            });
            panel.addView(item);
        }

        panel.addView(divider());
        TextView cancel = row(m_ctx.getString(R.string.CANCEL), dp);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                // Cancel only closes the pop-up: the listener gets onDismiss but not finish.
                m_popup.dismiss();
            }
        });
        panel.addView(cancel);

        // The last argument makes the window focusable.
        m_popup = new PopupWindow(panel, (int) (270 * dp), ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // A transparent window background lets the panel's rounded corners show.
        m_popup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        m_popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override public void onDismiss() {
                m_listener.onDismiss();
            }
        });

        // The given parent may be a view that is not on screen; the screen's own window then
        // carries the pop-up.
        View anchor = (m_parent.getWindowToken() == null && m_ctx instanceof Activity)
                ? ((Activity) m_ctx).getWindow().getDecorView() : m_parent;
        m_popup.showAtLocation(anchor, Gravity.CENTER, 0, 0);
        m_listener.onShow();
    }

    public void setOutSideTouchable(boolean touchable) {
        // Before show, m_popup is null and this call does nothing.
        if (m_popup == null) return;
        m_popup.setOutsideTouchable(touchable);
        // update applies the changed flag to a pop-up that is already showing.
        m_popup.update();
    }

    private void select(int index) {
        SpCurrentLanguage.putInt(index);

        Resources res = m_ctx.getResources();
        Configuration conf = res.getConfiguration();
        // The calling screen's own Resources get the new locale too, so texts it loads after
        // finish use the chosen language.
        conf.setLocale(LangUtils.getCurrentLang(index));
        res.updateConfiguration(conf, res.getDisplayMetrics());

        // The pop-up closes before finish is called.
        m_popup.dismiss();
        m_listener.finish();
    }

    private TextView row(String text, float dp) {
        TextView tv = new TextView(m_ctx);
        // Every row is full width and 48 dp tall, with centred text.
        tv.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) (48 * dp)));
        tv.setGravity(Gravity.CENTER);
        tv.setText(text);
        tv.setTextSize(16);
        tv.setTextColor(Color.parseColor(IOSTheme.Color.TEXT_BLUE.code()));
        return tv;
    }

    private View divider() {
        View v = new View(m_ctx);
        // The divider is 1 px high in raw pixels, not 1 dp.
        v.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1));
        v.setBackgroundColor(Color.parseColor(DIVIDER_COLOR));
        return v;
    }
}
