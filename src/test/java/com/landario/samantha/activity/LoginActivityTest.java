/*
 * Drives LoginActivity through registration, login, a failed login, empty-email checking and
 * password reset. Before each test, a CloudServer is started and made the app's backend, any
 * account is logged out, and the login screen is launched; after each test the server is stopped.
 * The helpers click past the privacy dialog and fill the fragment pages that replace each other
 * inside the one activity. Results are checked in AccountManager, in the stored SpAccountInto
 * token, in toasts and dialogs, and on the server itself.
 */
package com.landario.samantha.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.landario.samantha.AppDriver;
import com.landario.samantha.R;
import com.landario.samantha.activity.v2.SamanthaMainActivity;
import com.landario.samantha.database.sp.SpAccountInto;
import com.landario.samantha.manager.AccountManager;
import com.landario.samantha.stubs.server.CloudServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    private CloudServer m_server;
    private final AppDriver m_driver = new AppDriver();
    private LoginActivity m_login;

    @Before
    public void setUp() throws Exception {
        m_server = CloudServer.start(0, null).pointAppHere();
        // Logging out before launch makes the screen start on its first page, and makes isLogIn
        // start false in every test.
        AccountManager.logOut();
        m_login = m_driver.launch(LoginActivity.class);
    }

    @After
    public void tearDown() {
        m_server.stop();
    }

    /** Taps a button of the first login page and agrees in the privacy dialog. */
    private void agreeTo(int buttonId) {
        // Every entry button on the first page shows the privacy alert. Its positive button has to
        // be pressed before the next page appears.
        AppDriver.click(m_login, buttonId);
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The idle lets the next fragment attach before its fields are looked up.
        AppDriver.idle(50);
    }

    private void type(int id, String text) {
        ((EditText) m_login.findViewById(id)).setText(text);
    }

    /**
     * This always goes through the first page and the privacy dialog, so it needs the activity to
     * be on that first page.
     */
    private void logIn(String email, String password) {
        agreeTo(R.id.frag_login_step1_member_login_btn);
        type(R.id.frag_login_step2_email_et, email);
        type(R.id.frag_login_step2_password_et, password);
        AppDriver.click(m_login, R.id.frag_login_step2_login_btn);
    }

    @Test
    public void registerThenLoginStoresTheToken() {
        agreeTo(R.id.frag_login_step1_create_btn);
        type(R.id.frag_register_name_text, "Ann");
        type(R.id.frag_register_mail_text, "ann@mail.example");
        type(R.id.frag_register_pwd_text, "brew1234");
        type(R.id.frag_register_pwd_confirm_text, "brew1234");
        // The register page's submit button has the same id as the send button on the
        // forgot-password page.
        AppDriver.click(m_login, R.id.frag_forget_btn);
        // Registration ends by returning to the first page, and a toast asks the user to log in.
        AppDriver.waitUntil("back on the first login page", 10000,
                () -> m_login.findViewById(R.id.frag_login_step1_member_login_btn) != null);
        assertEquals("Registration complete, please log in", ShadowToast.getTextOfLatestToast());

        logIn("ann@mail.example", "brew1234");
        m_driver.waitForActivity(SamanthaMainActivity.class, 10000);
        assertTrue(AccountManager.isLogIn());
        // The token in memory must equal the persisted one, and the server must accept it for user
        // info.
        assertEquals(AccountManager.getToken(), SpAccountInto.getToken());
        assertEquals("Ann", AccountManager.getUserName());
        assertTrue(m_server.service().call("/api/user/info", "token", SpAccountInto.getToken()).optBoolean("success"));
    }

    private static String texts(View v) {
        // Every TextView, buttons included, adds its text and a newline. That lets the error check
        // below match the code and the email as two neighbouring views.
        if (v instanceof TextView) return ((TextView) v).getText() + "\n";
        StringBuilder sb = new StringBuilder();
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) sb.append(texts(((ViewGroup) v).getChildAt(i)));
        return sb.toString();
    }

    private static String shownTexts() {
        StringBuilder sb = new StringBuilder();
        // getShownDialogs also keeps dialogs that have been dismissed, so only the ones still
        // showing are read.
        for (Dialog d : ShadowDialog.getShownDialogs()) if (d.isShowing()) sb.append(texts(d.getWindow().getDecorView()));
        return sb.toString();
    }

    @Test
    public void wrongPasswordShowsTheServersError() {
        // The account is created on the server directly, so the login page is the only part of the
        // app under test.
        m_server.service().call("/api/v3/user/create", "name", "Bo", "email", "bo@mail.example",
                "password", "right", "password_confirmation", "right");
        logIn("bo@mail.example", "wrong");
        // The alert shows the server's error code in parentheses, with the email in the next text
        // view. No login state is stored.
        AppDriver.waitUntil("the error alert", 10000, () -> shownTexts().contains("(4010100)\nbo@mail.example"));
        assertFalse(AccountManager.isLogIn());
    }

    @Test
    public void emptyEmailIsCaughtBeforeAnyRequest() {
        logIn("", "secret");
        // The idle gives any request time to fail. The absence of the OPERATOR_FAIL dialog then
        // shows the check happened before the network.
        AppDriver.idle(500);
        assertEquals(m_login.getString(R.string.CLOUD_PERSONAL_EMAIL_INPUT_IS_EMPTY), ShadowToast.getTextOfLatestToast());
        assertFalse(shownTexts().contains(m_login.getString(R.string.OPERATOR_FAIL)));
        assertFalse(AccountManager.isLogIn());
    }

    @Test
    public void forgotPasswordMailsANewOne() throws Exception {
        m_server.service().call("/api/v3/user/create", "name", "Cy", "email", "cy@mail.example",
                "password", "old", "password_confirmation", "old");
        agreeTo(R.id.frag_login_step1_member_login_btn);
        AppDriver.click(m_login, R.id.frag_login_step2_forget_btn);
        AppDriver.idle(50);
        type(R.id.frag_forget_mail_text, "cy@mail.example");
        // On the forgot-password page this id sends the request. The app then returns to the login
        // page and toasts the address.
        AppDriver.click(m_login, R.id.frag_forget_btn);
        AppDriver.waitUntil("back on the login page", 10000, () -> m_login.findViewById(R.id.frag_login_step2_login_btn) != null);
        assertEquals("A new password was sent to cy@mail.example", ShadowToast.getTextOfLatestToast());
        // Exactly one mail is expected, and it is addressed to the account.
        assertEquals(1, m_server.service().outbox().size());
        assertTrue(m_server.service().outbox().get(0).startsWith("To cy@mail.example"));
    }
}
