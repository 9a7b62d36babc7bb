/*
 * init builds the whole view tree: a title, a message, a divider and a button row with Cancel to
 * the left of a bold OK, inside a 270 dp rounded panel on a transparent window. m_event is read
 * when a button is clicked, so the listener given to show decides what a click does, and each show
 * replaces it. Touching outside does not close the alert. The empty constructor leaves m_dialog
 * null until setContent runs; show then only stores the listener.
 */
package com.landario.samantha.component.view.ios_style;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.landario.samantha.R;
import com.library.android_common.component.view.ios_style.IOSLinearLayout;
import com.library.android_common.component.view.ios_style.IOSTheme;

/**
 * iOS-style alert: title, message and OK/Cancel, built in code like the library IOSItemDialog.
 * The buttons only report through OnClickEvent; the caller dismisses. The back key reports
 * cancel. Built either by a content constructor or by the empty one followed by setContent.
 */
public class IOSAlertDialog {

    public interface OnClickEvent {
        void confirm();
        void cancel();
    }

    private static final String TEXT_COLOR = "#000000";
    private static final String DIVIDER_COLOR = "#cdcdcd";

    /**
     * Null only after the empty constructor and before setContent.
     */
    private Dialog m_dialog = null;
    /**
     * While this is null, clicks and back presses do nothing.
     */
    private OnClickEvent m_event = null;

    public IOSAlertDialog() {
    }

    /**
     * Uses the default labels OK and Cancel.
     */
    public IOSAlertDialog(Context ctx, String title, String msg) {
        setContent(ctx, title, msg);
    }

    /**
     * A single-button notice: the one button reports confirm.
     */
    public IOSAlertDialog(Context ctx, String title, String msg, String okLabel) {
        init(ctx, title, msg, okLabel, null);
    }

    public IOSAlertDialog(Context ctx, String title, String msg, String okLabel, String cancelLabel) {
        init(ctx, title, msg, okLabel, cancelLabel);
    }

    /**
     * Each call builds a fresh Dialog into m_dialog.
     */
    public void setContent(Context ctx, String title, String msg) {
        init(ctx, title, msg, ctx.getString(R.string.OK), ctx.getString(R.string.CANCEL));
    }

    private void init(Context ctx, String title, String msg, String okLabel, String cancelLabel) {
        float dp = ctx.getResources().getDisplayMetrics().density;
        m_dialog = new Dialog(ctx);

        IOSLinearLayout panel = new IOSLinearLayout(ctx);
        panel.setOrientation(LinearLayout.VERTICAL);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.WHITE);
        bg.setCornerRadius(12 * dp);
        panel.setBackground(bg);

        int pad = (int) (16 * dp);
        TextView tvTitle = new TextView(ctx);
        tvTitle.setText(title);
        tvTitle.setTextSize(17);
        tvTitle.setTypeface(Typeface.DEFAULT_BOLD);
        tvTitle.setTextColor(Color.parseColor(TEXT_COLOR));
        tvTitle.setGravity(Gravity.CENTER);
        // The title's bottom padding is a quarter of the rest: at density 2, pad is 32 px and the
        // bottom gap is 8 px.
        tvTitle.setPadding(pad, pad, pad, pad / 4);
        panel.addView(tvTitle);

        TextView tvMsg = new TextView(ctx);
        tvMsg.setText(msg);
        tvMsg.setTextSize(13);
        tvMsg.setTextColor(Color.parseColor(TEXT_COLOR));
        tvMsg.setGravity(Gravity.CENTER);
        tvMsg.setPadding(pad, 0, pad, pad);
        panel.addView(tvMsg);

        panel.addView(divider(ctx, LinearLayout.LayoutParams.MATCH_PARENT, 1));

        LinearLayout row = new LinearLayout(ctx);
        row.setOrientation(LinearLayout.HORIZONTAL);
        int btnHeight = (int) (44 * dp);
        // A null cancel label leaves a single OK button across the whole row.
        if (cancelLabel != null) {
            row.addView(button(ctx, cancelLabel, false, btnHeight, new View.OnClickListener() {
                @Override public void onClick(View v) {
                    if (m_event != null) m_event.cancel();
                }
            }));
            // A 1 px vertical line separates the two buttons.
            row.addView(divider(ctx, 1, LinearLayout.LayoutParams.MATCH_PARENT));
        }
        row.addView(button(ctx, okLabel, true, btnHeight, new View.OnClickListener() {
            @Override public void onClick(View v) {
                if (m_event != null) m_event.confirm();
            }
        }));
        panel.addView(row);

        // The 270 dp width is passed as content layout params, so the height follows the text.
        m_dialog.setContentView(panel, new ViewGroup.LayoutParams((int) (270 * dp), ViewGroup.LayoutParams.WRAP_CONTENT));
        // A transparent window background lets the panel's rounded corners show.
        m_dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        m_dialog.setCanceledOnTouchOutside(false);
        // The back key cancels the Dialog, which reaches this listener and reports cancel; a plain
        // dismiss() does not call it.
        m_dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override public void onCancel(DialogInterface dialog) {
                if (m_event != null) m_event.cancel();
            }
        });
    }

    private TextView button(Context ctx, String label, boolean bold, int height, View.OnClickListener l) {
        TextView btn = new TextView(ctx);
        // A width of 0 with weight 1 shares the row evenly, so each button is about half wide with
        // two and full wide with one.
        btn.setLayoutParams(new LinearLayout.LayoutParams(0, height, 1f));
        btn.setGravity(Gravity.CENTER);
        btn.setText(label);
        btn.setTextSize(17);
        btn.setTextColor(Color.parseColor(IOSTheme.Color.TEXT_BLUE.code()));
        if (bold) btn.setTypeface(Typeface.DEFAULT_BOLD);
        btn.setOnClickListener(l);
        return btn;
    }

    private View divider(Context ctx, int width, int height) {
        View v = new View(ctx);
        v.setLayoutParams(new LinearLayout.LayoutParams(width, height));
        v.setBackgroundColor(Color.parseColor(DIVIDER_COLOR));
        return v;
    }

    /**
     * The latest listener receives the clicks. A window that cannot be shown (the activity is
     * gone) is skipped.
     */
    public void show(OnClickEvent event) {
        m_event = event;
        // Without content set there is nothing to show, but the listener is still kept.
        if (m_dialog == null) return;
        try {
            m_dialog.show();
        } catch (WindowManager.BadTokenException e) {
            e.printStackTrace();
        }
    }

    public void dismiss() {
        // Does nothing when no Dialog exists or it is not showing, so the alert can be dismissed
        // more than once.
        if (m_dialog != null && m_dialog.isShowing()) {
            m_dialog.dismiss();
        }
    }
}
