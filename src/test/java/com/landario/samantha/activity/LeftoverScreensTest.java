/*
 * Robolectric tests that start screens and services directly by intent and check that each one
 * does its work. Each test gets its own AppDriver, which launches activities, idles the main
 * looper and waits on conditions. The cloud tests start a CloudServer that the app is made to
 * call, seed it through server.service() with a CloudSession login, and stop it in a finally block
 * so a failed assertion still shuts it down. clickText drives dialogs and buttons by their visible
 * text, so views without ids can still be tapped.
 */
package com.landario.samantha.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.landario.samantha.AppDriver;
import com.landario.samantha.CloudSession;
import com.landario.samantha.R;
import com.landario.samantha.activity.brew.BindBeansActivity;
import com.landario.samantha.activity.cloud.AdvancedSearchActivity;
import com.landario.samantha.activity.cloud.CloudBindDeviceActivity;
import com.landario.samantha.activity.setting.SearchItemActivity;
import com.landario.samantha.constant.SamanthaCs;
import com.landario.samantha.data.recipe.RecipeRepository;
import com.landario.samantha.manager.ApiManager;
import com.landario.samantha.manager.SyncManager;
import com.landario.samantha.stubs.machine.CoffeeMachine;
import com.landario.samantha.stubs.server.CloudServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

/** Screens and handlers nothing in the app starts, each started by its intent and doing its job. */
@RunWith(RobolectricTestRunner.class)
public class LeftoverScreensTest {
    /**
     * JUnit makes a new instance for every test method, so each test starts with a fresh driver
     * and none of the previous test's launched activities.
     */
    private final AppDriver m_driver = new AppDriver();

    /** Clicks the view showing this text in the tree under root; false when there is none. */
    static boolean clickText(View root, String text) {
        // Searches depth first and the first match wins. contentEquals compares the characters, so
        // styled text still matches a plain string. A matching TextView returns whatever
        // performClick returns, so a match with no click listener gives false and the parent keeps
        // searching the remaining siblings.
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) return root.performClick();
        if (root instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++)
                if (clickText(((ViewGroup) root).getChildAt(i), text)) return true;
        // Reached by a leaf that does not match, or by a group where no child matched.
        return false;
    }

    /**
     * Reads through the repository singleton and parses toJson again, so assertions see the fields
     * as they are serialized. It throws NullPointerException for an id with no record, which is
     * why the delete check calls findById directly.
     */
    static JSONObject stored(int id) throws Exception {
        return new JSONObject(RecipeRepository.INSTANCE.findById(id).toJson());
    }

    @Test
    public void testScreenKeepsRecipesOnThePhone() throws Exception {
        TestActivity a = m_driver.launch(TestActivity.class);
        View root = a.getWindow().getDecorView();
        // Four creates are needed because the test then reads ids 3 and 4. It depends on the ids a
        // fresh repository hands out in this order.
        for (int i = 0; i < 4; i++) assertTrue(clickText(root, "Create recipe"));
        JSONObject made = stored(3);
        // The name keeps its escaped quotes and a suffix the app adds. The description keeps its
        // backslash, and notes is a JSON string nested in the record, so it is parsed a second
        // time to check that the escaping survived the round trip.
        assertTrue(made.getString("name").startsWith("Orange \"Test\" "));
        assertEquals("Oran\\ge", made.getString("description"));
        assertEquals("Hario \\\"grinder\"", new JSONObject(made.getString("notes")).getString("grinder"));

        // Update recipe acts on record 3, while the step and note buttons act on record 4, so the
        // two records are checked separately.
        clickText(root, "Update recipe");
        assertEquals("Lich", stored(3).getString("name"));
        assertEquals(78, stored(3).getInt("temperature"));

        clickText(root, "Update step");
        // Steps are stored as a JSON array inside a string field, so it is parsed on its own.
        // Joining the three ints lets one assertion compare them all.
        JSONObject step = new JSONArray(stored(4).getString("steps")).getJSONObject(0);
        assertEquals("100/10/11", step.getInt("W") + "/" + step.getInt("S") + "/" + step.getInt("I"));

        clickText(root, "Update note");
        JSONObject notes = new JSONObject(stored(4).getString("notes"));
        assertEquals(1, notes.getInt("aroma"));
        assertTrue(notes.getString("comment").startsWith("Orange Test Afternoon "));

        // Deleting 3 while 4 stays present shows that delete removes only the record with the
        // given id.
        clickText(root, "Delete recipe");
        assertNull(RecipeRepository.INSTANCE.findById(3));
        assertNotNull(RecipeRepository.INSTANCE.findById(4));
    }

    @Test
    public void testScreenShowsAPictureFromTheAlbum() throws Exception {
        TestActivity a = m_driver.launch(TestActivity.class);
        tw.valsavo.lib.util.ValsavoUtil.init(a); // done by HomeActivity when the app starts
        // Set picture opens a chooser dialog. The ALBUM entry has no id, so it is found by its
        // localized text.
        assertTrue(clickText(a.getWindow().getDecorView(), "Set picture"));
        assertTrue(clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), a.getString(R.string.ALBUM)));
        // Robolectric records the GET_CONTENT intent instead of starting a picker, so the test
        // answers it itself below.
        Intent pick = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());

        // Encodes a 4x3 PNG in memory and registers it under this content uri, so the app reads
        // these bytes when it opens the uri from the result.
        android.net.Uri uri = android.net.Uri.parse("content://media/picked/1");
        java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
        android.graphics.Bitmap.createBitmap(4, 3, android.graphics.Bitmap.Config.ARGB_8888)
                .compress(android.graphics.Bitmap.CompressFormat.PNG, 100, png);
        shadowOf(a.getContentResolver()).registerInputStream(uri, new java.io.ByteArrayInputStream(png.toByteArray()));
        // Delivers the picked uri as if the picker returned it. The idle lets the app decode the
        // image and show its confirmation alert.
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));
        AppDriver.idle(100);
        // Confirming the alert makes the app show and save the image. The second idle gives that
        // time to finish before the checks.
        org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        AppDriver.idle(100);
        android.graphics.Bitmap shown = ((android.graphics.drawable.BitmapDrawable) ((android.widget.ImageView) a.findViewById(R.id.img_recipe)).getDrawable()).getBitmap();
        // A width of 4 shows that the bitmap in the view is the picked one. The file name and
        // directory are the ones the app chooses when it saves.
        assertEquals(4, shown.getWidth());
        assertTrue(new java.io.File(a.getDir("imageDir", 0), "test2.png").exists());
    }

    @Test
    public void beanListOfTheAccountBindsToARecipe() throws Exception {
        // Every cloud test follows this shape: start, log in, seed, drive the screen, and stop in
        // finally.
        CloudServer server = CloudServer.start(0, null).pointAppHere();
        try {
            CloudSession me = CloudSession.login(server);
            // The shop id returned here is what the bind should later store as the recipe's
            // post_id.
            long sn = server.service().addShop(me.email, "Hill Roasters", server.baseUrl() + "/shop.png");
            long recipeId = server.service().call("/api/recipe/add", "token", me.token, "name", "Morning")
                    .getJSONObject("result").getLong("id");

            // RedirectActivity reads the where extra and the recipe_id, and forwards to
            // BindBeansActivity for that recipe.
            m_driver.launch(RedirectActivity.class, new Intent(AppDriver.app(), RedirectActivity.class)
                    .putExtra("where", SamanthaCs.GOTO_LANDARIO).putExtra("recipe_id", recipeId));
            BindBeansActivity beans = m_driver.waitForActivity(BindBeansActivity.class, 10000);
            ListView list = beans.findViewById(R.id.activity_bind_beans_lv);
            // The value layout is visible and the adapter has exactly one row, matching the single
            // shop seeded for this account.
            assertEquals(View.VISIBLE, beans.findViewById(R.id.activity_bind_beans_value_llv).getVisibility());
            assertEquals(1, list.getAdapter().getCount());
            View row = list.getAdapter().getView(0, null, list);
            assertEquals("Hill Roasters", ((TextView) row.findViewById(R.id.activity_bind_beans_adapter_name_tv)).getText().toString());

            TextView bind = beans.findViewById(R.id.activity_bind_beans_determine_binding_tv);
            // The bind button stays disabled until a row is chosen, so the item click has to come
            // before the button click.
            assertFalse(bind.isEnabled());
            list.performItemClick(row, 0, 0);
            bind.performClick();
            // The screen finishing is the only sign that the bind call came back, so the server is
            // read only after it.
            AppDriver.waitUntil("bound", 10000, beans::isFinishing);
            assertEquals(sn, server.service().call("/api/recipe/read", "token", me.token, "id", "" + recipeId)
                    .getJSONObject("result").getLong("post_id"));
        } finally {
            server.stop();
        }
    }

    @Test
    public void machineListShowsTheAccountsMachinesWithWarranty() throws Exception {
        CloudServer server = CloudServer.start(0, null).pointAppHere();
        try {
            CloudSession me = CloudSession.login(server);
            server.service().addMachine(me.email, "12:34:56:78:9A:BC", 1700000000L, 1760000000L);
            // The static list is emptied first so the wait below can only succeed from this sync,
            // not from entries left by another test.
            ApiManager.setModuleMachineInfos(new ArrayList<>());
            SyncManager.sync(SyncManager.Syncs.API_SYNC_MACHINELIST);
            AppDriver.waitUntil("machine list", 10000, () -> ApiManager.getModuleMachineInfos().size() == 1);

            CloudBindDeviceActivity a = m_driver.launch(CloudBindDeviceActivity.class);
            ListView list = a.findViewById(R.id.fragment_device_recycleview);
            assertEquals(1, list.getAdapter().getCount());
            View row = list.getAdapter().getView(0, null, list);
            assertEquals("12:34:56:78:9A:BC", ((TextView) row.findViewById(R.id.device_serial_number_textView)).getText().toString());
            // The warranty cell shows the first number passed to addMachine exactly as given, with
            // no formatting.
            assertEquals("1700000000", ((TextView) row.findViewById(R.id.device_warranty_textView)).getText().toString());
        } finally {
            server.stop();
        }
    }

    @Test
    public void oldAppVersionAsksForTheStoreUpdate() throws Exception {
        CloudServer server = CloudServer.start(0, null).pointAppHere();
        try {
            // The test expects the app to count its own version as older than the one the server
            // reports here.
            server.service().setLatestVersion(55);
            HomeActivity home = m_driver.launch(HomeActivity.class);
            // checkVersion is private, so it is reached by reflection. Resetting ShadowDialog
            // first means the wait below matches only a dialog opened by this call, not one from
            // the launch.
            java.lang.reflect.Method check = HomeActivity.class.getDeclaredMethod("checkVersion");
            check.setAccessible(true);
            ShadowDialog.reset();
            check.invoke(home);
            AppDriver.waitUntil("update dialog", 10000, () -> ShadowDialog.getLatestDialog() != null);
            Dialog d = ShadowDialog.getLatestDialog();
            assertTrue(clickText(d.getWindow().getDecorView(), home.getString(R.string.OK)));
            // Drains the started intents until it finds an ACTION_VIEW one. If none is found,
            // store ends up null and the assertNotNull fails.
            Intent store;
            while ((store = shadowOf(AppDriver.app()).getNextStartedActivity()) != null
                    && !Intent.ACTION_VIEW.equals(store.getAction())) ;
            assertNotNull(store);
            assertTrue(store.getDataString().contains("id=com.landario.samantha"));
        } finally {
            server.stop();
        }
    }

    @Test
    public void searchItemPickerReturnsTheChosenPositions() {
        SearchItemActivity a = m_driver.launch(SearchItemActivity.class, new Intent(AppDriver.app(), SearchItemActivity.class)
                .putExtra("item_type", SearchItemActivity.SwitchItem.FLAVORS_ITEM.name()).putExtra("item_position", "2"));
        GridView grid = a.findViewById(R.id.activity_cloud_search_gridview);
        // Each position is both the position and the id of the clicked item. A null view is enough
        // for the grid's listener.
        for (int pos : new int[]{4, 9, 6, 7}) grid.performItemClick(null, pos, pos); // 7 is refused: "2" was chosen before, the cap is 4
        grid.performItemClick(null, 9, 9); // deselects
        // Confirming finishes the screen with a result. The preselected entry comes back as 1,
        // followed by positions 4 and 6 in that order.
        AppDriver.click(a, R.id.activity_cloud_search_confirm_imageButton);
        assertTrue(a.isFinishing());
        assertEquals(1002, shadowOf(a).getResultCode());
        assertArrayEquals(new int[]{1, 4, 6}, shadowOf(a).getResultIntent().getIntArrayExtra("item_name"));
    }

    @Test
    public void advancedSearchReturnsTheFilters() {
        AdvancedSearchActivity a = m_driver.launch(AdvancedSearchActivity.class);
        ((EditText) a.findViewById(R.id.advanced_search_keyword_editText)).setText(" v60 ");
        // The roast field opens a number-picker dialog, and its add button confirms the picked
        // value into the field.
        AppDriver.click(a, R.id.advanced_search_roast_textview);
        Dialog d = ShadowDialog.getLatestDialog();
        ((NumberPicker) d.findViewById(R.id.dialog_my_formula_edit_temperature_numberPicker)).setValue(3);
        d.findViewById(R.id.dialog_my_formula_edit_temperature_add_button).performClick();
        AppDriver.click(a, R.id.activity_search_filter_button);
        assertEquals(AdvancedSearchActivity.SEARCH_RESULT_TO_CALL_API, shadowOf(a).getResultCode());
        Intent r = shadowOf(a).getResultIntent();
        // The keyword comes back trimmed, roast comes back as the picker value in string form, and
        // an untouched filter comes back as an empty string rather than null.
        assertEquals("v60", r.getStringExtra("keyword"));
        assertEquals("3", r.getStringExtra("roast"));
        assertEquals("", r.getStringExtra("process"));
    }
    @Test
    public void developerScreensAndServicesStart() throws Exception {
        // These screens are only checked to open without finishing themselves. The class name is
        // the assertion message, so a failure names the screen.
        for (Class<? extends Activity> c : java.util.Arrays.asList(TestKotlinActivity.class,
                com.landario.samantha.activity.brew.LinkBeanActivity.class, com.landario.samantha.activity.v2.BLEConnSettingEditActivity.class))
            assertFalse(c.getSimpleName(), m_driver.launch(c).isFinishing());

        // A machine has to be installed before scanning can list it, and location has to be
        // granted before the scan starts.
        new CoffeeMachine("Bench", "12:34:56:78:9A:BD").install();
        shadowOf(AppDriver.app()).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION);
        com.landario.samantha._autotest.TMainActivity main = m_driver.launch(com.landario.samantha._autotest.TMainActivity.class);
        AppDriver.click(main, R.id.ble_start);
        assertEquals("Scanning", ((TextView) main.findViewById(R.id.ble_title)).getText().toString());
        ListView devices = main.findViewById(R.id.device_list);
        // Scanning is asynchronous, so the test waits for the row. The tap then connects, and the
        // title text is the only connected signal this screen gives.
        AppDriver.waitUntil("machine listed", 10000, () -> devices.getAdapter().getCount() == 1);
        assertEquals("Bench", devices.getAdapter().getItem(0).toString().trim());
        devices.performItemClick(null, 0, 0);
        AppDriver.waitUntil("connected", 10000, () -> "Is Connected to Bench".contentEquals(((TextView) main.findViewById(R.id.ble_title)).getText()));
        // The heat button should open BaristaActivity. The link is then dropped so no live
        // connection stays open for the later parts of this test.
        AppDriver.click(main, R.id.ble_heat);
        m_driver.waitForActivity(com.landario.samantha.activity.v2.BaristaActivity.class, 10000);
        com.landario.samantha.bluetooth.v2.BLESamantha.getInstance().disconnect();

        com.landario.samantha._autotest.T2Activity t2 = m_driver.launch(com.landario.samantha._autotest.T2Activity.class);
        AppDriver.click(t2, R.id.ble_start);
        assertEquals("Scanning", ((TextView) t2.findViewById(R.id.ble_title)).getText().toString());

        CloudServer server = CloudServer.start(0, null).pointAppHere();
        try {
            CloudSession me = CloudSession.login(server);
            long id = server.service().call("/api/recipe/add", "token", me.token, "name", "Old screen").getJSONObject("result").getLong("id");
            // The older brew screen takes the recipe id as a string in qrscan_id, together with
            // the where extra, and loads the recipe from the server by that id.
            com.landario.samantha.activity.brew.MyRecipeBrewActivity old = m_driver.launch(com.landario.samantha.activity.brew.MyRecipeBrewActivity.class,
                    new Intent(AppDriver.app(), com.landario.samantha.activity.brew.MyRecipeBrewActivity.class)
                            .putExtra("where", "from_landario").putExtra("qrscan_id", "" + id));
            TextView title = old.findViewById(R.id.activity_my_recipe_brew_title_tv);
            AppDriver.waitUntil("recipe shown", 10000, () -> "Old screen".contentEquals(title.getText()));
        } finally {
            server.stop();
        }

        com.landario.samantha._autotest.TestCircleActivity circle = m_driver.launch(com.landario.samantha._autotest.TestCircleActivity.class);
        AppDriver.click(circle, R.id.btn__);
        // After the button tap, the progress bar reports that it is running.
        assertTrue(((com.landario.samantha.component.view.RotationProgressBar) circle.findViewById(R.id.custom_progress)).isRunning());

        tw.valsavo.lib.view.ValsavoSquareImageActivity square = m_driver.launch(tw.valsavo.lib.view.ValsavoSquareImageActivity.class,
                new Intent(AppDriver.app(), tw.valsavo.lib.view.ValsavoSquareImageActivity.class).putExtra("EXTRA_TITLE", "Crop it"));
        // The title comes from EXTRA_TITLE and is found through ViewIds, because the layout
        // belongs to the library rather than the app's R.
        assertEquals("Crop it", ((TextView) square.findViewById(lib.view.res.ViewIds.titleText)).getText().toString());

        // The service is built and created, then onStartCommand is called directly with start id
        // 1. It must return START_NOT_STICKY.
        assertEquals(android.app.Service.START_NOT_STICKY, org.robolectric.Robolectric.buildService(
                com.landario.samantha.application.SamanthaService.class).create().get().onStartCommand(new Intent(), 0, 1));
        tw.valsavo.lib.ble.ValsavoBleService ble = org.robolectric.Robolectric.buildService(tw.valsavo.lib.ble.ValsavoBleService.class).create().get();
        // The binder from onBind must hand back the same service instance that was bound.
        assertEquals(ble, ((tw.valsavo.lib.ble.ValsavoBleService.LocalBinder) ble.onBind(new Intent())).getService());
    }
}
