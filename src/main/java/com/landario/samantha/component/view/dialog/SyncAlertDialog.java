/*
 * Builds a new two-button alert on each call to the static show; only confirm leaves the app.
 */
package com.landario.samantha.component.view.dialog;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import com.landario.samantha.R;
import com.landario.samantha.component.view.ios_style.IOSAlertDialog;
import com.landario.samantha.enums.HttpDef;

/**
 * Told by the server that this version is too old: confirm opens the app's store page.
 */
public class SyncAlertDialog {

    /**
     * The message is a fixed English string, not a resource, so it does not follow the chosen
     * language.
     */
    private static final String MSG_NEW_VERSION = "A new version of the app is available. Please update it.";

    public static void show(final Activity ctx) {
        final IOSAlertDialog dialog = new IOSAlertDialog(ctx, ctx.getString(R.string.WARNING), MSG_NEW_VERSION);
        dialog.show(new IOSAlertDialog.OnClickEvent() {
            @Override public void confirm() {
                // The alert closes before the store is opened, so it is gone even when no app can
                // open the link.
                dialog.dismiss();
                try {
                    ctx.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(HttpDef.PLAY_STORE_SAMANTHA_URI.getUrl())));
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
            }

            @Override public void cancel() {
                dialog.dismiss();
            }
        });
    }
}
