/*
 * Robolectric tests that drive the app's cloud screens against a CloudServer started fresh for
 * each test, which setUp fills through its service with recipes from one author session and then
 * logs in again. Each test opens a screen through AppDriver, acts on views, and polls with
 * waitUntil because server replies arrive asynchronously. Checks read both the views and the
 * static lists ApiManager keeps, and some confirm the outcome by calling the server service
 * directly. tearDown idles before stopping the server so pending replies land first.
 */
package com.landario.samantha.activity.cloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;
import com.landario.samantha.AppDriver;
import com.landario.samantha.CloudSession;
import com.landario.samantha.R;
import com.landario.samantha.activity.v2.SamanthaMainActivity;
import com.landario.samantha.database.sql.DLRecipeDBA;
import com.landario.samantha.manager.AccountManager;
import com.landario.samantha.manager.ApiManager;
import com.landario.samantha.model.ModelSearchResult;
import com.landario.samantha.stubs.server.CloudServer;

import org.json.JSONArray;

import java.util.ArrayList;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * Browsing the cloud against the server stand-in: an author with 26 "Kenya" recipes and
 * one "Ethiopia" recipe (newest), and a second, logged-in user who browses them.
 */
@RunWith(RobolectricTestRunner.class)
public class CloudBrowseTest {
    private CloudServer m_server;
    private CloudSession m_author;
    /**
     * Id of the "Ethiopia natural" recipe, used as the numeric search keyword and as the "id"
     * extra of the detail screen.
     */
    private long m_recipe;
    private final AppDriver m_driver = new AppDriver();

    @Before
    public void setUp() throws Exception {
        m_server = CloudServer.start(0, null).pointAppHere();
        m_author = CloudSession.login(m_server);
        // Twenty-six matches are one more than the 25 rows the list first shows, so reaching the
        // end of the list must fetch a second page holding one row.
        for (int i = 1; i <= 26; i++) addRecipe("Kenya " + i);
        // Added last so it is the newest, and therefore first in the unfiltered newest-first
        // listing.
        m_recipe = addRecipe("Ethiopia natural");
        // Logged in after the recipes exist and its result is dropped; tests that need this
        // session's token read it back with AccountManager.getToken.
        CloudSession.login(m_server);
    }

    @After
    public void tearDown() {
        // Replies still on their way reach this test's screens, not the next test's.
        AppDriver.idle(500);
        m_server.stop();
    }

    /**
     * Returns result.id from the add reply. The two-entry step array becomes two process rows on
     * the detail screen, and the five scores (aftertaste 3, acidity 4, sweet 2, aroma 5, body 1)
     * become the radar array [3,4,2,5,1].
     */
    private long addRecipe(String name) throws Exception {
        return m_server.service().call("/api/recipe/add", "token", m_author.token, "name", name, "public", "1",
                "temperature", "92", "bean_gram", "15", "aftertaste", "3", "acidity", "4", "sweet", "2", "aroma", "5", "body", "1",
                "description", "Slow bloom", "step", "[{\"water\":50,\"time\":30,\"speed\":1},{\"water\":200,\"time\":90,\"speed\":2}]")
                .getJSONObject("result").getLong("id");
    }

    /**
     * Reaches the browse screen the way a user does, from the main screen's cloud button, which
     * needs a logged-in account (compare cloudNeedsLogin).
     */
    private CloudBrowseActivity openBrowse() {
        SamanthaMainActivity main = m_driver.launch(SamanthaMainActivity.class);
        AppDriver.click(main, R.id.activity_samantha_main_coffee_cloud_btn);
        return m_driver.waitForActivity(CloudBrowseActivity.class, 10000);
    }

    private static ListView recentList(CloudBrowseActivity a) {
        return a.findViewById(R.id.frag_cloud_material_recently_list);
    }

    private static void search(CloudBrowseActivity a, String keyword) {
        ((EditText) a.findViewById(R.id.fragment_cloud_material_toolbar_keyword_textView)).setText(keyword);
        AppDriver.click(a, R.id.activity_cloud_browse_magnifier_icon);
    }

    /**
     * Gives "" on an empty list so wait predicates return false instead of throwing while results
     * are still loading.
     */
    private static String firstRecentName() {
        return ApiManager.getModuleSearchResults_currs().isEmpty() ? "" : ApiManager.getModuleSearchResults_currs().get(0).getName();
    }

    @Test
    public void keywordSearchFindsServerRecipesAndLoadsNextPage() {
        CloudBrowseActivity a = openBrowse();
        // Upper-case keyword against "Kenya" names, so the results show the search ignores case.
        search(a, "KENYA");
        AppDriver.waitUntil("first page", 10000, () -> recentList(a) != null && recentList(a).getAdapter() != null
                && recentList(a).getAdapter().getCount() == 25);
        ListView list = recentList(a);
        // Selecting the last loaded row, index 24, is what triggers the next-page request.
        list.setSelection(24);
        AppDriver.waitUntil("second page", 10000, () -> list.getAdapter().getCount() == 26);
        // The filter text shows the total match count, 26, not the 25 first shown.
        assertEquals("26", ((TextView) a.findViewById(R.id.activity_cloud_browse_filter_text)).getText().toString());
        // The newer "Ethiopia natural" recipe must not appear among keyword results.
        for (ModelSearchResult r : ApiManager.getModuleSearchResults_currs()) assertTrue(r.getName().startsWith("Kenya"));

        // Tapping the search icon again cancels the search: all recipes, newest first.
        AppDriver.click(a, R.id.activity_cloud_browse_magnifier_icon);
        AppDriver.waitUntil("all recipes", 10000, () -> "Ethiopia natural".equals(firstRecentName()));
    }

    @Test
    public void numericKeywordFindsRecipeByNumber() {
        CloudBrowseActivity a = openBrowse();
        // An all-digit keyword looks the recipe up by id, so exactly one row is expected.
        search(a, String.valueOf(m_recipe));
        AppDriver.waitUntil("result", 10000, () -> "Ethiopia natural".equals(firstRecentName()));
        assertEquals(1, recentList(a).getAdapter().getCount());
    }

    @Test
    public void cloudNeedsLogin() {
        // Logged out before launch, so the cloud button must show a dialog rather than open the
        // browse screen.
        AccountManager.logOut();
        SamanthaMainActivity main = m_driver.launch(SamanthaMainActivity.class);
        AppDriver.click(main, R.id.activity_samantha_main_coffee_cloud_btn);
        boolean asked = false;
        // Passes if any dialog is still showing and contains the LOGIN_REQUEST text.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            ArrayList<View> found = new ArrayList<>();
            dialog.getWindow().getDecorView().findViewsWithText(found, main.getString(R.string.LOGIN_REQUEST), View.FIND_VIEWS_WITH_TEXT);
            asked |= dialog.isShowing() && !found.isEmpty();
        }
        assertTrue(asked);
        // Drains every started intent; a null component maps to "" so the check cannot throw.
        for (Intent next; (next = shadowOf(main).getNextStartedActivity()) != null; )
            assertFalse(CloudBrowseActivity.class.getName().equals(next.getComponent() == null ? "" : next.getComponent().getClassName()));
    }

    private CloudRecipeDetailActivity openDetail() {
        // Opens the detail screen directly by id, skipping the browse list.
        Intent it = new Intent(AppDriver.app(), CloudRecipeDetailActivity.class).putExtra("id", m_recipe);
        CloudRecipeDetailActivity d = m_driver.launch(CloudRecipeDetailActivity.class, it);
        AppDriver.waitUntil("recipe read", 10000, () -> "Ethiopia natural".equals(
                ((TextView) d.findViewById(R.id.fragment_cloud_profile_name_textView)).getText().toString()));
        return d;
    }

    @Test
    public void detailShowsRecipeThenDownloadsAndBookmarks() throws Exception {
        // A shop for the author, bound to the recipe as its post, whose name the detail screen
        // shows in the beans field.
        long shop = m_server.service().addShop(m_author.email, "Bean House", "");
        m_server.service().call("/api/recipe/bind/post", "token", m_author.token, "recipe_id", "" + m_recipe, "post_id", "" + shop);
        CloudRecipeDetailActivity d = openDetail();
        WebView radar = d.findViewById(R.id.comp_recipedata_web_radar_view_wv);
        assertEquals(View.VISIBLE, radar.getVisibility());
        // The page-finished callback is fired by hand so the screen pushes the score array into
        // the radar page as JavaScript.
        shadowOf(radar).getWebViewClient().onPageFinished(radar, null);
        assertTrue(shadowOf(radar).getLastEvaluatedJavascript().contains(new JSONArray("[3,4,2,5,1]").toString()));
        assertEquals(2, ((ViewGroup) d.findViewById(R.id.comp_recipe_processview)).getChildCount());
        assertEquals("Slow bloom", ((TextView) d.findViewById(R.id.frag_formula_detail_description_textView)).getText().toString());
        assertEquals("Bean House", ((TextView) d.findViewById(R.id.activity_cloud_detail_beans_text_tv)).getText().toString());

        AppDriver.click(d, R.id.fragment_cloud_profile_download_imageButton);
        // A download counts when the id is in DLRecipeDBA's table and in ApiManager's synced
        // recipes.
        AppDriver.waitUntil("download", 10000, () -> new DLRecipeDBA(d).getTable().contains(m_recipe));
        assertTrue(ApiManager.getModuleSyncRecipes().stream().anyMatch(r -> r.getId() == m_recipe));
        AppDriver.click(d, R.id.fragment_cloud_profile_favorite_imageButton);
        AppDriver.waitUntil("bookmark", 10000, () -> ApiManager.getModuleSyncBMRecipes().size() == 1);
        assertEquals(m_recipe, ApiManager.getModuleSyncBMRecipes().get(0).getId());
    }

    @Test
    public void followingTheAuthorShowsInTheFollowList() {
        CloudRecipeDetailActivity d = openDetail();
        AppDriver.click(d, R.id.activity_user_info_follow_btn);
        Button follow = d.findViewById(R.id.activity_user_info_follow_btn);
        // The follow button's text switching to UN_FOLLOW_USER marks the server's confirmation.
        AppDriver.waitUntil("followed", 10000, () -> d.getString(R.string.UN_FOLLOW_USER).equals(follow.getText().toString()));

        CloudBrowseActivity a = m_driver.launch(CloudBrowseActivity.class);
        ((TabLayout) a.findViewById(R.id.cloud_material_tabs)).getTabAt(4).select();
        AppDriver.idle(200);
        ListView list = a.findViewById(R.id.activity_info_follow_list_lv);
        assertEquals(1, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals(m_author.name, ((TextView) row.findViewById(R.id.comp_follow_content_username)).getText().toString());

        // The row's own button unfollows: the list empties and the server's follow list for the
        // current token no longer holds the author's uuid.
        row.findViewById(R.id.comp_follow_content_follow_btn).performClick();
        AppDriver.waitUntil("unfollowed", 10000, () -> list.getAdapter().getCount() == 0);
        assertFalse(m_server.service().call("/api/user/follow/list", "token", AccountManager.getToken())
                .toString().contains(m_author.uuid));
    }

    @Test
    public void authorPageListsTheirPublicRecipes() throws Exception {
        // A private recipe that must stay off the author page, whose count is 27 public recipes:
        // 25 rows first, then 2 more once row 24 is selected.
        m_server.service().call("/api/recipe/add", "token", m_author.token, "name", "Private", "public", "0");
        CloudRecipeDetailActivity d = openDetail();
        AppDriver.click(d, R.id.fragment_cloud_profile_username_textView);
        CloudUserInfoActivity u = m_driver.waitForActivity(CloudUserInfoActivity.class, 10000);
        assertEquals(m_author.name, ((TextView) u.findViewById(R.id.activity_user_info_username)).getText().toString());
        ListView list = u.findViewById(R.id.activity_user_info_lv);
        AppDriver.waitUntil("first page", 10000, () -> list.getAdapter() != null && list.getAdapter().getCount() == 25);
        list.setSelection(24);
        AppDriver.waitUntil("second page", 10000, () -> list.getAdapter().getCount() == 27);
    }
}
