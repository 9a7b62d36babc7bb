/*
 * Runs the app start for a user who is already logged in, against a local CloudServer that the app
 * is pointed at. The server's API is called directly to set up the data, then only the token is
 * left in SpAccountInto. Launching HomeActivity should then check the account and fill the recipe
 * and bookmark tables. A second case expires the tokens on the server side and expects the app to
 * log out.
 */
package com.landario.samantha.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.landario.samantha.AppDriver;
import com.landario.samantha.CloudSession;
import com.landario.samantha.activity.HomeActivity;
import com.landario.samantha.database.sp.SpAccountInto;
import com.landario.samantha.database.sp.SpInstallChecker;
import com.landario.samantha.database.sql.BMRecipeDBA;
import com.landario.samantha.database.sql.MyRecipeDBA;
import com.landario.samantha.model.ModelBookMarkRecipe;
import com.landario.samantha.model.ModelPersonalRecipe;
import com.landario.samantha.stubs.server.CloudServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** Start while logged in: the account is checked with the server, then recipes and bookmarks are synced. */
@RunWith(RobolectricTestRunner.class)
public class AccountManagerTest {
    private CloudServer m_server;
    private final AppDriver m_driver = new AppDriver();

    @Before
    public void setUp() throws Exception {
        // Starts a fresh server for each test and points the app at it. Logging out and marking
        // the install as already opened make every test start from the same app state.
        m_server = CloudServer.start(0, null).pointAppHere();
        AccountManager.logOut();
        SpInstallChecker.setIsNotFirstOpen();
    }

    @After
    public void tearDown() {
        m_server.stop();
    }

    @Test
    public void startWhileLoggedInSyncsRecipesAndBookmarks() throws Exception {
        // A second user owns the public recipe that the test user will bookmark.
        m_server.service().call("/api/v3/user/create", "name", "Cara", "email", "cara@mail.example",
                "password", "pw", "password_confirmation", "pw");
        String other = m_server.service().call("/api/v3/user/login", "email", "cara@mail.example", "password", "pw")
                .getJSONObject("result").getString("token");
        String shared = m_server.service().call("/api/recipe/add", "token", other, "name", "Cara's V60", "public", "1")
                .getJSONObject("result").getString("id");

        CloudSession me = CloudSession.login(m_server);
        // One step with 60 ml water, speed 3 and time 30. Time is expected back as the step's
        // interval.
        m_server.service().call("/api/recipe/add", "token", me.token, "name", "Morning brew", "temperature", "92",
                "step", "[{\"water\":60,\"speed\":3,\"time\":30}]");
        m_server.service().call("/api/bookmark/recipe/add", "token", me.token, "id", shared);
        m_server.service().call("/api/user/info/update", "token", me.token, "intro", "Pour-over fan");
        // Logging out clears the session, so only the token restored on the next line carries into
        // the launch.
        AccountManager.logOut();
        SpAccountInto.putToken(me.token); // a token kept from an earlier run of the app

        m_driver.launch(HomeActivity.class);
        MyRecipeDBA mine = new MyRecipeDBA(AppDriver.app());
        BMRecipeDBA marks = new BMRecipeDBA(AppDriver.app());
        // Both tables are filled at different times, so the wait polls until both have rows.
        AppDriver.waitUntil("recipes and bookmarks in the tables", 15000,
                () -> !mine.getTable().isEmpty() && !marks.getTable().isEmpty());

        List<ModelPersonalRecipe> recipes = mine.getTable();
        assertEquals(1, recipes.size());
        assertEquals("Morning brew", recipes.get(0).getName());
        assertEquals(92, recipes.get(0).getTemperature());
        assertEquals(60, recipes.get(0).getSteps().get(0).getWaterUsed());
        assertEquals(30, recipes.get(0).getSteps().get(0).getInterval());
        List<ModelBookMarkRecipe> bookmarks = marks.getTable();
        assertEquals(1, bookmarks.size());
        assertEquals("Cara's V60", bookmarks.get(0).getName());
        // The intro written on the server is also picked up at start.
        assertEquals("Pour-over fan", AccountManager.getUserIntro());
    }

    @Test
    public void expiredTokenLogsOut() throws Exception {
        CloudSession.login(m_server);
        // Invalidates the token the app holds, so the start-time check fails.
        m_server.service().expireTokens();

        m_driver.launch(HomeActivity.class);
        AppDriver.waitUntil("logged out", 10000, () -> !AccountManager.isLogIn());
        AppDriver.waitUntil("the toast", 5000, () -> "Time Out".equals(ShadowToast.getTextOfLatestToast()));
        // Logging out also clears the stored token.
        assertTrue(SpAccountInto.getToken().isEmpty());
    }
}
