/*
 * Two login prompts built on IOSAlertDialog. On confirm, one tells the running LoginActivity to
 * switch to its main view, and the other opens LoginActivity and finishes the current activity. In
 * both, cancel only closes the alert.
 */
package com.landario.samantha.component.view.dialog;

import android.app.Activity;
import android.content.Intent;

import com.landario.samantha.R;
import com.landario.samantha.activity.LoginActivity;
import com.landario.samantha.component.view.ios_style.IOSAlertDialog;

public class LogInDialog {

    public static void alertLoginRequest(final Activity ctx) {
        final IOSAlertDialog caDialog = new IOSAlertDialog(ctx, ctx.getString(R.string.LOGIN_TITLE), ctx.getString(R.string.LOGIN_ALERT));
        caDialog.show(new IOSAlertDialog.OnClickEvent() {

            @Override public void confirm() {
                caDialog.dismiss();
                // This goes through the static LoginActivity instance rather than starting a new
                // activity, so a LoginActivity must already exist when confirm is tapped.
                LoginActivity.getInstance().switchView(LoginActivity.SwitchView.GOTO_SAMANTHA_ACTIVITY);
            }

            @Override public void cancel() {
                caDialog.dismiss();
            }
        });

    }

    public static void moveToLogin(final Activity ctx) {
        final IOSAlertDialog caDialog = new IOSAlertDialog(ctx, ctx.getString(R.string.LOGIN_TITLE),ctx.getString(R.string.LOGIN_REQUEST));
        caDialog.show(new IOSAlertDialog.OnClickEvent() {

            @Override public void confirm() {
                Intent it = new Intent(ctx, LoginActivity.class);
                ctx.startActivity(it);
                // Finishing the caller removes it from the back stack, so pressing back on the
                // login screen does not return here.
                ctx.finish();
                caDialog.dismiss();
            }

            @Override public void cancel() {
                caDialog.dismiss();
            }
        });
    }

}
