/*
 * Builds a one-button dialog that shows the Bluetooth permission message and reports the button
 * tap to a listener supplied by the caller. The constructor inflates the layout and fills in the
 * texts, and show stores the listener and displays the dialog. The dialog stays open after the tap
 * until the caller calls dismiss.
 */
package com.landario.samantha.component.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.landario.samantha.R;

public class BleAlertDialog {
    public interface OnUserAgreeListener {
        void agree(View view);
    }

    private Dialog m_dialog;
    private Context m_ctx;
    private OnUserAgreeListener m_listener;

    public BleAlertDialog(Context ctx) {
        m_ctx = ctx;
        m_dialog = new Dialog(ctx);
        m_dialog.setContentView(R.layout.dialog_ble_permission_alert);
        // A ColorDrawable of 0 is fully transparent, so only what the layout itself draws is
        // visible around the content.
        m_dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));

        TextView hintTxv = (TextView) m_dialog.findViewById(R.id.dialog_ble_alert_title);
        hintTxv.setText(m_ctx.getString(R.string.PERMISSION_CHECK_BLE_MSG));

        Button allow = (Button) m_dialog.findViewById(R.id.dialog_ble_alert_button);
        allow.setText(m_ctx.getString(R.string.PERMISSION_CHECK_BLE_BUTTON));
        allow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only show assigns m_listener, so the dialog must be opened through
                // show(listener) before this tap can be handled.
                m_listener.agree(v);
            }
        });

    }

    public void show(OnUserAgreeListener listener) {
        m_listener = listener;
        m_dialog.show();
    }

    /**
     Close dialog
     */
    public void dismiss() {
        if (m_dialog != null && m_dialog.isShowing()) {
            m_dialog.dismiss();
        }
    }

}
