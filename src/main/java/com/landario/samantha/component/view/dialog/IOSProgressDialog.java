/*
 * Wraps an Android Dialog as a centered, lightly dimmed progress popup with an optional message
 * line. The constructor fixes the layout, background and gravity, and makes the popup
 * non-cancelable by default. Callers set the text with setMessage or show(msg) and close the popup
 * with dismiss, which does nothing when the popup is not showing.
 */
package com.landario.samantha.component.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.landario.samantha.R;

public class IOSProgressDialog {
    private Dialog m_dialog = null;
    private Context m_ctx = null;
    private TextView m_tvMsg;
    private static IOSProgressDialog sm_instance = null;

    public IOSProgressDialog(Context context) {
        m_ctx = context;
        m_dialog = new Dialog(m_ctx);
        m_dialog.setContentView(R.layout.dialog_progress_ios_style);
        m_dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        m_dialog.getWindow().getAttributes().gravity = Gravity.CENTER;
        m_dialog.setCancelable(false);
        m_dialog.setCanceledOnTouchOutside(false);

        WindowManager.LayoutParams lp = m_dialog.getWindow().getAttributes();
        // A value of 0.2 darkens the screen behind the popup only slightly; 0 would leave it
        // undimmed and 1 would make it fully black.
        lp.dimAmount = 0.2f;
        m_dialog.getWindow().setAttributes(lp);

        m_tvMsg = (TextView) m_dialog.findViewById(R.id.dialog_progress_ios_style_msg_tv);
    }

    /**
     * An empty message hides the message view.
     * @param msg
     */
    public void setMessage(String msg) {
        // An empty string sets the view to GONE, so the message takes no space in the layout
        // instead of leaving a blank line.
        if (msg.isEmpty() || m_tvMsg == null) {
            m_tvMsg.setVisibility(View.GONE);
        } else {
            m_tvMsg.setVisibility(View.VISIBLE);
            m_tvMsg.setText(msg);
        }
    }

    public void show(String msg) {
        setMessage(msg);
        show();
    }

    public void show() {
        if (m_dialog == null || m_dialog.getWindow() == null) {
            return;
        }

        try {
            m_dialog.show();
        } catch (WindowManager.BadTokenException e) {
            e.printStackTrace();
            return;
        }
    }

    public void setCancelable(boolean enable) {
        m_dialog.setCancelable(enable);
        m_dialog.setCanceledOnTouchOutside(enable);
    }

    public void dismiss() {
        if (m_dialog != null && m_dialog.isShowing()) {
            m_dialog.dismiss();
        }
    }

    /**
     * Returns the wrapped Dialog itself, not a shared instance, so callers can attach their own
     * listeners to it.
     */
    public Dialog getInstance() {
        return m_dialog;
    }

    public boolean  isShowing() {
        return m_dialog.isShowing();
    }
}
