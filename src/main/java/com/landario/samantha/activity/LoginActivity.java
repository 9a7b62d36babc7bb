/*
 * Hosts the whole login flow in one frame that swaps between the step-one, step-two, register and
 * forgot-password fragments; going to the main screen finishes this activity. Facebook sign-in
 * runs through the SDK login manager, and its result returns through onActivityResult into the
 * callback manager. The callback then posts the user id and token to the server and stores the
 * returned account fields in AccountManager before onLoginFinish. Password reset posts the email
 * and either goes back to the inner login page or shows the error code. A static handle exposes
 * the latest created instance so other code can call these methods.
 */
package com.landario.samantha.activity;

import android.content.Intent;
import android.os.Bundle;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.landario.samantha.R;
import com.landario.samantha.activity.base.BaseActivity;
import com.landario.samantha.activity.v2.SamanthaMainActivity;
import com.landario.samantha.component.view.ios_style.IOSAlertDialog;
import com.landario.samantha.constant.HttpCs;
import com.landario.samantha.enums.HttpDef;
import com.landario.samantha.frag.login.ForgetPasswordFragment;
import com.landario.samantha.frag.login.LoginStep1Fragment;
import com.landario.samantha.frag.login.LoginStep2Fragment;
import com.landario.samantha.frag.login.RegisterFragment;
import com.landario.samantha.manager.AccountManager;
import com.landario.samantha.manager.SyncManager;
import com.landario.samantha.model.ModelFBLogin;
import com.library.android_common.component.common.Opt;
import com.library.android_common.component.date.hms.S;

import java.util.Arrays;

import org.json.JSONObject;

/**
 * <pre>
 *    desc   : 登入畫面 , 切換登入 / 註冊 / 忘記密碼頁面
 * </pre>
 */
public class LoginActivity extends BaseActivity {

    /**
     * Set in onCreate to the most recently created instance and read through getInstance; it stays
     * null until the first onCreate.
     */
    private static LoginActivity sm_instance = null;

    /**
     * The pages switchView can show; every value except GOTO_SAMANTHA_ACTIVITY replaces the
     * fragment in activity_login_framelayout.
     */
    public enum SwitchView
    {
        LOGIN_PAGE,
        LOGIN_INNER_PAGE,
        REGISTER_PAGE,
        FORGOT_PASSWORD_PAGE,
        GOTO_SAMANTHA_ACTIVITY
    }

    private CallbackManager m_fbCallbackManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        sm_instance = this;

        // The callback manager must exist and be registered before fbLogin starts, or the result
        // that onActivityResult forwards would reach no callback.
        m_fbCallbackManager = CallbackManager.Factory.create();
        LoginManager.getInstance().registerCallback(m_fbCallbackManager, m_fbCallback);

        // This runs on every onCreate without checking saved state, so a recreated activity starts
        // over at the first login page.
        switchView(SwitchView.LOGIN_PAGE); // default LOGIN_PAGE
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result is forwarded so the Facebook SDK can finish its login and call m_fbCallback.
        m_fbCallbackManager.onActivityResult(requestCode, resultCode, data);
    }

    public static LoginActivity getInstance() {
        return sm_instance;
    }

    /**
     * Each fragment case builds a new fragment and replaces whatever the frame holds, without a
     * back stack entry, so Back does not return to the previous page.
     */
    public void switchView(SwitchView target) {
        switch (target) {
            case LOGIN_PAGE:
                getSupportFragmentManager().beginTransaction().replace(R.id.activity_login_framelayout, new LoginStep1Fragment()).commit();
                break;
            case LOGIN_INNER_PAGE:
                getSupportFragmentManager().beginTransaction().replace(R.id.activity_login_framelayout, new LoginStep2Fragment()).commit();
                break;
            case REGISTER_PAGE:
                getSupportFragmentManager().beginTransaction().replace(R.id.activity_login_framelayout, new RegisterFragment()).commit();
                break;
            case FORGOT_PASSWORD_PAGE:
                getSupportFragmentManager().beginTransaction().replace(R.id.activity_login_framelayout, new ForgetPasswordFragment()).commit();
                break;
            case GOTO_SAMANTHA_ACTIVITY:
                // The main screen is started first, then this activity finishes, and the slide-in
                // transition is applied last.
                startActivity(new Intent(this, SamanthaMainActivity.class));
                finish();
                transitionAnimRightIn();
                break;
        }
    }

    /*--------------- Social login ----------------*/
    public void fbLogin() {
        // Asks for email and public profile read permissions; the outcome reaches m_fbCallback
        // only through onActivityResult.
        LoginManager.getInstance().logInWithReadPermissions(this, Arrays.asList("email", "public_profile"));
    }

    private FacebookCallback<LoginResult> m_fbCallback = new FacebookCallback<LoginResult>() {
        @Override
        public void onSuccess(LoginResult result) {
            showProgressDialog();
            // Posts the Facebook user id and access token in the background with a 15-second
            // timeout, and handles the reply on the main thread.
            HttpDef.FB_LOGIN.init()
                    .post()
                    .checkInternetAvailable()
                    .requestInBackground()
                    .responseOnMainThread(LoginActivity.this)
                    .timeout(S.SEC_15)
                    .addParam(HttpCs.FB_ID, result.getAccessToken().getUserId())
                    .addParam(HttpCs.FB_TOKEN, result.getAccessToken().getToken())
                    .request((response, jsObj) -> {
                        dismissProgressDialog();
                        // A missing JSON reply, or one that decodes without a token, counts as
                        // failure: a toast is shown and nothing is stored.
                        ModelFBLogin m = (jsObj == null) ? null : ModelFBLogin.decodeSamanthaJSON(jsObj);
                        if (m == null || m.getToken().isEmpty()) {
                            showToast(getString(R.string.OPERATOR_FAIL));
                            return;
                        }
                        AccountManager.setToken(m.getToken());
                        AccountManager.setUserName(m.getUserName());
                        // The user sn is parsed to a long before it is stored.
                        AccountManager.setUserSn(Opt.of(m.getUserSn()).parseToLong().get());
                        AccountManager.setEmail(m.getS_email());
                        AccountManager.setUserPhoto(m.getFbPhoto());
                        onLoginFinish();
                    });
        }

        @Override
        public void onCancel() {
            // Cancelling shows the same generic failure toast as an error does.
            showToast(getString(R.string.OPERATOR_FAIL));
        }

        @Override
        public void onError(FacebookException error) {
            showToast(getString(R.string.OPERATOR_FAIL));
        }
    };

    /**
     * No WeChat SDK is part of this app, so WeChat sign-in cannot start here.
     */
    public void wechatLogin() {
        showToast(getString(R.string.OPERATOR_FAIL));
    }

    /*--------------- Account ----------------*/
    public void resetPassword(String email) {
        // The progress dialog stays up until the reply arrives, and the callback dismisses it
        // first on every path.
        showProgressDialog();
        HttpDef.FORGET_PASSWORD.init()
                .post()
                .checkInternetAvailable()
                .requestInBackground()
                .responseOnMainThread(this)
                .timeout(S.SEC_15)
                .addParam("email", email)
                .request((response, jsObj) -> {
                    dismissProgressDialog();
                    // A missing or empty reply is reported as a time out instead of a server
                    // error.
                    if (response == null || response.isEmpty() || jsObj == null) {
                        showToast("Time Out");
                        return;
                    }
                    if (jsObj.optBoolean("success")) {
                        // The server's message tells where the new password went, as RegisterFragment shows its message.
                        JSONObject result = jsObj.optJSONObject("result");
                        // When the result object or its message is absent, the generic
                        // reset-password text is shown.
                        showToast(result == null ? getString(R.string.CLOUD_PERSONAL_RESET_PASSWORD)
                                : result.optString("message", getString(R.string.CLOUD_PERSONAL_RESET_PASSWORD)));
                        // After a successful reset the inner login page replaces the reset form.
                        switchView(SwitchView.LOGIN_INNER_PAGE);
                    } else {
                        // optInt gives 0 when the reply has no errcode, so the alert then shows
                        // (0).
                        showAlertViewWithErrorCode(jsObj.optInt("errcode"), email);
                    }
                });
    }

    /**
     * Shows the server's error code for the account typed in.
     */
    public void showAlertViewWithErrorCode(int errCode, String email) {
        final IOSAlertDialog dialog = new IOSAlertDialog(this, getString(R.string.LOGIN_TITLE),
                getString(R.string.OPERATOR_FAIL) + " (" + errCode + ")\n" + email);
        // Both buttons only close the alert; nothing else happens.
        dialog.show(new IOSAlertDialog.OnClickEvent() {
            @Override
            public void confirm() {
                dialog.dismiss();
            }

            @Override
            public void cancel() {
                dialog.dismiss();
            }
        });
    }

    /**
     * After login the account data is synced as on start, then the main screen opens.
     */
    public void onLoginFinish() {
        dismissProgressDialog();
        // syncAll runs only after the user info sync reports that it has finished; errors are
        // ignored and preStart does nothing.
        AccountManager.syncUserInfo(new AccountManager.SyncUserInfoCallBack() {
            @Override
            public void preStart() {}

            @Override
            public void onError(String errMsg) {}

            @Override
            public void onFinish() {
                SyncManager.syncAll();
            }
        });
        // The main screen opens right after syncUserInfo returns, not from its callback.
        switchView(SwitchView.GOTO_SAMANTHA_ACTIVITY);
    }
}
