/*
 * Shows a lost-connection alert built on IOSAlertDialog and calls back when the user confirms it.
 * Both buttons close the alert, but only confirm reaches the listener.
 */
package com.landario.samantha.component.view.dialog;

import android.app.Activity;

import com.landario.samantha.R;
import com.landario.samantha.component.view.ios_style.IOSAlertDialog;

public class ConnLessDialog {

    public interface OnMachineConnLess {
        void connLess();
    }

    /**
     * This field is static, so each show call overwrites it. Confirm reads it at tap time and
     * therefore calls whichever listener was stored most recently.
     */
    static OnMachineConnLess sm_listener;

    public static void show(Activity ctx, OnMachineConnLess lostConnListener) {
        sm_listener = lostConnListener;
        final IOSAlertDialog caDialog = new IOSAlertDialog();
        caDialog.setContent(ctx, ctx.getString(R.string.OPERATOR_FAIL), ctx.getString(R.string.DEVICE_LOST_CONNECT));
        caDialog.show(new IOSAlertDialog.OnClickEvent() {

            @Override public void confirm() {
                caDialog.dismiss();
                sm_listener.connLess();
            }

            @Override public void cancel() {
                caDialog.dismiss();
            }
        });
    }

    public static void show(Activity ctx) {
        // Passes a listener that does nothing, so confirming this alert only closes it.
        ConnLessDialog.show(ctx, new OnMachineConnLess() {
            @Override public void connLess() {
            }
        });
    }
}
