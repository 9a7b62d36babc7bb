/*
 * Tests CloudPersonalActivity against CloudServer with a real logged-in session. setUp starts the
 * server, clears any previous account and logs in a new user through CloudSession. It then opens
 * the main screen and the settings list and clicks through to the profile, the same path a user
 * takes. Each test changes something through the screen, then checks the result on the server, on
 * screen and in local storage. tearDown stops the server after each test.
 */
package com.landario.samantha.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.landario.samantha.AppDriver;
import com.landario.samantha.CloudSession;
import com.landario.samantha.R;
import com.landario.samantha.activity.cloud.CloudPersonalActivity;
import com.landario.samantha.activity.setting.SettingListActivity;
import com.landario.samantha.activity.v2.SamanthaMainActivity;
import com.landario.samantha.database.sp.SpAccountInto;
import com.landario.samantha.database.sp.SpTimeStamp;
import com.landario.samantha.database.sql.MyRecipeDBA;
import com.landario.samantha.manager.AccountManager;
import com.landario.samantha.manager.SyncManager;
import com.landario.samantha.stubs.server.CloudServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Profile view and edit, and logout: from the settings list, as a logged-in user. */
@RunWith(RobolectricTestRunner.class)
public class CloudPersonalActivityTest {
    private CloudServer m_server;
    private final AppDriver m_driver = new AppDriver();
    private CloudSession m_me;
    private CloudPersonalActivity m_personal;

    @Before
    public void setUp() throws Exception {
        m_server = CloudServer.start(0, null).pointAppHere();
        // Logging out first keeps an account left by an earlier test from mixing with the new one.
        AccountManager.logOut();
        m_me = CloudSession.login(m_server);
        m_driver.launch(SamanthaMainActivity.class);
        AppDriver.click(m_driver.launch(SettingListActivity.class), R.id.activity_setting_list_profile);
        m_personal = m_driver.waitForActivity(CloudPersonalActivity.class, 5000);
        // A short idle lets the profile's views finish setting up before the tests read them.
        AppDriver.idle(50);
    }

    @After
    public void tearDown() {
        m_server.stop();
    }

    private String text(int id) {
        // Reads the shown text on the profile activity. The id must name a TextView or a subclass
        // such as EditText, or the cast fails.
        return ((TextView) m_personal.findViewById(id)).getText().toString();
    }

    private void type(int id, String s) {
        ((EditText) m_personal.findViewById(id)).setText(s);
    }

    private JSONObject serverInfo() throws Exception {
        // Asks the server directly with the session token, so the assertions see what the server
        // stored, not what the app shows.
        return m_server.service().call("/api/user/info", "token", m_me.token).getJSONObject("result");
    }

    @Test
    public void profileEditReachesTheServer() throws Exception {
        assertEquals(m_me.email, text(R.id.fragment_profile_information_email_editText));
        // Clicking edit brings up the editable fields; the idle lets that switch finish before
        // typing.
        AppDriver.click(m_personal, R.id.fragment_profile_information_edit_button);
        AppDriver.idle(50);
        type(R.id.fragment_profile_information_edit_username_editText, "Dana");
        type(R.id.fragment_profile_information_edit_intro_editText, "Light roasts");
        AppDriver.click(m_personal, R.id.fragment_profile_information_edit_confirm_button);
        // Waits for the view mode to show the new name. The null check covers the moment when the
        // view-mode field is not yet present.
        AppDriver.waitUntil("the saved name on the profile", 10000, () -> m_personal.findViewById(
                R.id.fragment_profile_information_username_editText) != null && "Dana".equals(text(R.id.fragment_profile_information_username_editText)));
        assertEquals("Dana", serverInfo().getString("name"));
        assertEquals("Light roasts", serverInfo().getString("intro"));
        assertEquals("Light roasts", text(R.id.fragment_profile_information_intro_editText));
        // The stored account in SpAccountInto must follow the edit as well as the screen and the
        // server.
        assertEquals("Dana", SpAccountInto.getName());
    }

    @Test
    public void passwordChangeReachesTheServer() throws Exception {
        AppDriver.click(m_personal, R.id.fragment_profile_information_edit_button);
        AppDriver.idle(50);
        // The reset-password button brings up the password fields in edit mode, and the old
        // password must be the session's.
        AppDriver.click(m_personal, R.id.fragment_profile_information_edit_reset_password_button);
        type(R.id.fragment_profile_information_edit_old_password_editText, m_me.password);
        type(R.id.fragment_profile_information_edit_new_password_editText, "n3w-pass");
        type(R.id.fragment_profile_information_edit_repassword_editText, "n3w-pass");
        AppDriver.click(m_personal, R.id.fragment_profile_information_edit_confirm_button);
        AppDriver.waitUntil("the success toast", 10000, () -> "Success".equals(ShadowToast.getTextOfLatestToast()));
        // A successful login with the new password shows that the change reached the server.
        assertTrue(m_server.service().call("/api/v3/user/login", "email", m_me.email, "password", "n3w-pass").optBoolean("success"));
    }

    @Test
    public void logoutClearsAccountTablesAndSettings() throws Exception {
        // A recipe added on the server is synced down first, so logout has a non-empty table to
        // clear.
        m_server.service().call("/api/recipe/add", "token", m_me.token, "name", "Kept locally");
        SyncManager.sync(SyncManager.Syncs.API_SYNC_MYRECIPE);
        MyRecipeDBA table = new MyRecipeDBA(AppDriver.app());
        AppDriver.waitUntil("the synced recipe", 10000, () -> !table.getTable().isEmpty());

        AppDriver.click(m_personal, R.id.fragment_profile_information_logout_button);
        Dialog confirm = ShadowDialog.getLatestDialog();
        // The confirm button is found by its text, the localized OK string, instead of by an id.
        clickText(confirm.getWindow().getDecorView(), m_personal.getString(R.string.OK));
        m_driver.waitForActivity(LoginActivity.class, 5000);
        assertFalse(AccountManager.isLogIn());
        assertTrue(SpAccountInto.getToken().isEmpty());
        assertTrue(table.getTable().isEmpty());
        assertEquals(0, SpTimeStamp.get());
        // The profile screen must be finishing once LoginActivity is shown.
        assertTrue(m_personal.isFinishing());
    }

    /**
     * Searches depth-first for a TextView whose text equals label and returns its performClick
     * result. A match that returns false lets the search go on to later views. Returns false when
     * nothing matches.
     */
    private static boolean clickText(View v, String label) {
        if (v instanceof TextView && label.contentEquals(((TextView) v).getText())) return v.performClick();
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) if (clickText(((ViewGroup) v).getChildAt(i), label)) return true;
        return false;
    }
}
