/*
 * Static helpers that build and show modal dialogs: a non-cancelable loading spinner (the HUD),
 * text input prompts, OK/Cancel confirmations and a three-button choice. Each kind keeps its
 * current dialog in a static field. Its button listeners first pass the result to the caller's
 * callback, then dismiss the dialog held in that field and set it to null. The HUD is reused:
 * launchHUD creates it only when the field is null and shows it, and either dismissHUD variant
 * dismisses it and clears the field so the next launch builds a new one. Apart from the HUD, the
 * show methods run on the calling thread.
 */
package tw.valsavo.lib.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import tw.valsavo.lib.R;
import tw.valsavo.lib.log.OrangeLogger;

public class ValsavoDialogUtil {
    static AlertDialog threeOptionDialog;
    static AlertDialog confirmDialog;
    /**
     * Shared by showTextInputDialog and showTextDialog. The buttons of either dialog dismiss
     * whatever this field holds when they are clicked.
     */
    static AlertDialog dialog;
    private static AlertDialog okCancelAlertDialog;
    private static Dialog okCancelDialog;
    /**
     * The single HUD instance; null means none is open. A second launchHUD before a dismissal
     * reuses this dialog, updating its message and showing it again.
     */
    static AlertDialog hudProgressDialog = null;

    /**
     * message is optional and only message[0] is used. For example, launchHUD(activity, "Saving")
     * sets the text, and launchHUD(activity) keeps whatever text the view already has.
     */
    public static void launchHUD(AppCompatActivity appCompatActivity, String... message) {
        OrangeLogger.debugUI("launchHUD");
        // On the main thread the HUD is shown at once. From any other thread the work is posted
        // with runOnUiThread, so the HUD may not be visible yet when this returns.
        if (Looper.myLooper() == Looper.getMainLooper()) { // UI thread
            if (hudProgressDialog == null) {
                hudProgressDialog = createProgressDialog(appCompatActivity);

            }
            // Non-cancelable, so back presses and outside taps cannot close it; only a dismissHUD
            // call does.
            hudProgressDialog.setCancelable(false);
            if (message.length > 0) {
                setLoadingMessage(hudProgressDialog, message[0]);
            }
            hudProgressDialog.show();
        } else {
            appCompatActivity.runOnUiThread(() -> {
                if (hudProgressDialog == null) {
                    hudProgressDialog = createProgressDialog(appCompatActivity);
                }
                hudProgressDialog.setCancelable(false);
                if (message.length > 0) {
                    setLoadingMessage(hudProgressDialog, message[0]);
                }
                hudProgressDialog.show();
            });
        }
    }

    /**
     * Acts only on the main thread. From another thread it logs an error and leaves the HUD open;
     * the activity overload posts the dismissal instead.
     */
    public static void dismissHUD() {
        OrangeLogger.debugUI("dismissHUD");
        if (Looper.myLooper() == Looper.getMainLooper()) {
            if (hudProgressDialog != null) {
                hudProgressDialog.dismiss();
                hudProgressDialog = null;
                return;
            }
        } else {
            OrangeLogger.errorModule("Call dismissHUD not in UI thread.");
            return;
        }
    }

    /**
     * Can be called from any thread because the dismissal is posted through runOnUiThread. tag
     * only labels the log line.
     */
    public static void dismissHUD(AppCompatActivity appCompatActivity, String... tag) {
        if (tag.length > 0) {
            OrangeLogger.debugUI("dismissHUD : " + tag[0]);
        }
        appCompatActivity.runOnUiThread(runnableDismissProgress);
    }

    /**
     * Checks the field again once it runs on the UI thread, so posting it when no HUD is open does
     * nothing.
     */
    static final Runnable runnableDismissProgress = new Runnable() {
        @Override
        public void run() {
            if (hudProgressDialog != null) {
                OrangeLogger.debugUI("dismissHUD 2");
                hudProgressDialog.dismiss();
                hudProgressDialog = null;
            }
        }
    };


    /**
     * Builds a dialog from valsavo_hud_dialog with the ValsavoSpinnerTheme style and returns it
     * without storing it; the caller assigns hudProgressDialog.
     */
    static AlertDialog createProgressDialog(AppCompatActivity appCompatActivity) {
        if (hudProgressDialog != null) {
            hudProgressDialog.dismiss();
        }


        AlertDialog.Builder iBuilder = new AlertDialog.Builder(appCompatActivity, R.style.ValsavoSpinnerTheme);
        iBuilder.setView(R.layout.valsavo_hud_dialog);
        AlertDialog hud = iBuilder.create();
        // Installs the layout now, so launchHUD can set the message before show().
        hud.create();
        return hud;
    }

    /**
     * Does nothing when the dialog is null or has no loading_msg view.
     */
    static void setLoadingMessage(AlertDialog dialog, String msg) {
        if (dialog != null) {
            TextView tvMsg = dialog.findViewById(R.id.loading_msg);
            if (tvMsg != null) {
                tvMsg.setText(msg);
                OrangeLogger.debugModule("set text: " + msg);
            }
        }
    }

    /**
     * Shows an AlertDialog with one EditText prefilled with defaultText. OK passes the typed text
     * with cancelled false, and Cancel passes null with cancelled true. When cancelStr is null, no
     * Cancel button is added.
     */
    public static void showTextInputDialog(Context ctx, String title, String defaultText, String okStr, String cancelStr, TextDialogCallback textDialogCallback) {

        AlertDialog.Builder alert = new AlertDialog.Builder(ctx);

        final EditText edittext = new EditText(ctx);
        alert.setTitle(title);
        edittext.setText(defaultText);
        alert.setView(edittext);

        alert.setPositiveButton(okStr, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogInterface, int whichButton) {
                String strInput = edittext.getText().toString();
                textDialogCallback.onTextInput(strInput, false);

                // AlertDialog already dismisses itself after a button click, so this step mainly
                // clears the shared field.
                if (dialog != null) {
                    dialog.dismiss();
                    dialog = null;
                }
            }
        });
        if (cancelStr != null) {
            alert.setNegativeButton(cancelStr, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialogInterface, int whichButton) {
                    textDialogCallback.onTextInput(null, true);

                    if (dialog != null) {
                        dialog.dismiss();
                        dialog = null;
                    }
                }
            });
        }

        dialog = alert.create();
        dialog.show();
    }

    /**
     * Builds the same dialog as showTextInputDialog with the same callback contract and the same
     * shared dialog field.
     */
    public static void showTextDialog(Context ctx, String title, String defaultText, String okStr, String cancelStr, TextDialogCallback textDialogCallback) {

        AlertDialog.Builder alert = new AlertDialog.Builder(ctx);

        final EditText edittext = new EditText(ctx);
        alert.setTitle(title);
        edittext.setText(defaultText);
        alert.setView(edittext);

        alert.setPositiveButton(okStr, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogInterface, int whichButton) {
                String strInput = edittext.getText().toString();
                textDialogCallback.onTextInput(strInput, false);

                if (dialog != null) {
                    dialog.dismiss();
                    dialog = null;
                }
            }
        });

        if (cancelStr != null) {
            alert.setNegativeButton(cancelStr, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialogInterface, int whichButton) {
                    textDialogCallback.onTextInput(null, true);

                    if (dialog != null) {
                        dialog.dismiss();
                        dialog = null;
                    }
                }
            });
        }

        dialog = alert.create();
        dialog.show();
    }


    public interface TextDialogCallback {
        void onTextInput(String text, boolean cancelled);
    }

    public interface ConfirmDialogCallback {
        void onResult(boolean ok);
    }

    public interface ThreeOptionDialogCallback {
        void onResult(int option);
    }

    /**
     * Reports true for OK and false for Cancel through the callback, then clears
     * okCancelAlertDialog.
     */
    public static void showOkCancelAlertDialog(Context ctx, String title, String message, String okStr, String cancelStr, ConfirmDialogCallback confirmDialogCallback) {
        AlertDialog.Builder alert = new AlertDialog.Builder(ctx);
        alert.setTitle(title);
        alert.setMessage(message);
        alert.setPositiveButton(okStr, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                confirmDialogCallback.onResult(true);
                if (okCancelAlertDialog != null) {
                    okCancelAlertDialog.dismiss();
                    okCancelAlertDialog = null;
                }
            }
        });
        alert.setNegativeButton(cancelStr, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                confirmDialogCallback.onResult(false);
                if (okCancelAlertDialog != null) {
                    okCancelAlertDialog.dismiss();
                    okCancelAlertDialog = null;
                }
            }
        });
        okCancelAlertDialog = alert.create();
        okCancelAlertDialog.show();
    }


    /**
     * Uses a plain Dialog with the valsavo_dialog_text_ok_cancel layout over a transparent window
     * background. Because it is non-cancelable, it closes only through the two text views, and
     * each of them reports a result.
     */
    public static void showOkCancelDialog(Context ctx, String title, String message,
                                          boolean alignCenter, String okStr, String cancelStr, ConfirmDialogCallback confirmDialogCallback) {
        okCancelDialog = new Dialog(ctx);
        okCancelDialog.setCancelable(false);
        okCancelDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        okCancelDialog.setContentView(R.layout.valsavo_dialog_text_ok_cancel);
        TextView tvTitle = okCancelDialog.findViewById(R.id.tv_title);
        tvTitle.setText(title);
        TextView tvMessage = okCancelDialog.findViewById(R.id.tv_message);
        tvMessage.setText(message);
        // When alignCenter is true, both the title and the message are centred; otherwise the
        // layout's own gravity is kept.
        if (alignCenter) {
            tvTitle.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
            tvMessage.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
        }
        TextView tvOK = okCancelDialog.findViewById(R.id.tv_ok);
        TextView tvCancel = okCancelDialog.findViewById(R.id.tv_cancel);
        // A null label keeps the layout's text instead of clearing it.
        if (okStr != null) {
            tvOK.setText(okStr);
        }
        if (cancelStr != null) {
            tvCancel.setText(cancelStr);
        }


        tvCancel.setOnClickListener(v -> {
            confirmDialogCallback.onResult(false);
            if (okCancelDialog != null) {
                okCancelDialog.dismiss();
                okCancelDialog = null;
            }
        });

        tvOK.setOnClickListener(v -> {
            confirmDialogCallback.onResult(true);
            if (okCancelDialog != null) {
                okCancelDialog.dismiss();
                okCancelDialog = null;
            }
        });
        okCancelDialog.show();
    }

    /**
     * option1, option2 and option3 map to the positive, negative and neutral buttons and report 1,
     * 2 and 3. A null message shows only the title.
     */
    public static void showThreeOptionDialog(Context ctx, String title, String message, String option1, String option2, String option3, ThreeOptionDialogCallback threeOptionDialogCallback) {
        AlertDialog.Builder alert = new AlertDialog.Builder(ctx);
        alert.setTitle(title);
        if (message != null) {
            alert.setMessage(message);
        }

        alert.setPositiveButton(option1, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                threeOptionDialogCallback.onResult(1);
                if (threeOptionDialog != null) {
                    threeOptionDialog.dismiss();
                    threeOptionDialog = null;
                }
            }
        });
        alert.setNegativeButton(option2, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                threeOptionDialogCallback.onResult(2);
                if (threeOptionDialog != null) {
                    threeOptionDialog.dismiss();
                    threeOptionDialog = null;
                }
            }
        });
        alert.setNeutralButton(option3,new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                threeOptionDialogCallback.onResult(3);
                if (threeOptionDialog != null) {
                    threeOptionDialog.dismiss();
                    threeOptionDialog = null;
                }
            }
        });
        threeOptionDialog = alert.create();
        threeOptionDialog.show();
    }

    /**
     * Has the same contract as showOkCancelAlertDialog but stores its dialog in confirmDialog, so
     * it does not share a field with that method.
     */
    public static void showConfirmDialog(Context ctx, String title, String message, String okStr, String cancelStr, ConfirmDialogCallback confirmDialogCallback) {
        AlertDialog.Builder alert = new AlertDialog.Builder(ctx);
        alert.setTitle(title);
        alert.setMessage(message);
        alert.setPositiveButton(okStr, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                confirmDialogCallback.onResult(true);
                if (confirmDialog != null) {
                    confirmDialog.dismiss();
                    confirmDialog = null;
                }
            }
        });
        alert.setNegativeButton(cancelStr, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                confirmDialogCallback.onResult(false);
                if (confirmDialog != null) {
                    confirmDialog.dismiss();
                    confirmDialog = null;
                }
            }
        });
        confirmDialog = alert.create();
        confirmDialog.show();
    }


}
