/*
 * Drives the personal recipe features of a logged-in user: creating, editing, cloning, deleting,
 * QR build and scan, print sharing, sharing and bookmarks. Each test runs against a CloudServer
 * with a CloudSession. setUp empties the static ApiManager lists and the bookmark table, so no
 * synced or downloaded recipe carries over between tests. Recipes are seeded straight into the
 * server with addRecipe and otherUser. The app's own sync (syncMine, ApiSyncBMRecipe) then pulls
 * them in before any list screen opens. Helpers work the pickers, popups, the crop flow and menu
 * dialogs, and results are checked both on the server and in the list views.
 */
package com.landario.samantha.activity.brew;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.landario.samantha.AppDriver;
import com.landario.samantha.CloudSession;
import com.landario.samantha.R;
import com.google.android.material.tabs.TabLayout;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.landario.samantha.activity.cloud.CloudFormulaActivity;
import com.landario.samantha.activity.setting.BuildQRcodeImageActivity;
import com.landario.samantha.activity.setting.ScanQRcodeActivity;
import com.landario.samantha.activity.setting.ScanQRcodeErrorActivity;
import com.landario.samantha.activity.v2.FormulaActivity2;
import com.landario.samantha.component.api.ApiSyncBMRecipe;
import com.landario.samantha.component.view.PopupRecipeItem;
import com.landario.samantha.database.sql.BMRecipeDBA;
import com.landario.samantha.database.sql.SamanthaDBHelper;
import com.landario.samantha.component.api.ApiSyncMyRecipe;
import com.landario.samantha.activity.v2.SamanthaMainActivity;
import com.landario.samantha.manager.ApiManager;
import com.landario.samantha.stubs.server.CloudServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.theartofdev.edmodo.cropper.CropImageActivity;

import cn.bingoogolapple.qrcode.core.QRCodeView;
import cn.bingoogolapple.qrcode.zxing.QRCodeEncoder;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

/** The personal recipe jobs against the server stand-in, as a logged-in user. */
@RunWith(RobolectricTestRunner.class)
public class RecipeJobsTest {
    /**
     * Started and logged in before each test, and stopped after it.
     */
    private CloudServer m_server;
    private CloudSession m_me;
    private final AppDriver m_driver = new AppDriver();

    @Before
    public void setUp() throws Exception {
        m_server = CloudServer.start(0, null).pointAppHere();
        m_me = CloudSession.login(m_server);
        ApiManager.setModuleSyncRecipes(new ArrayList<>());
        ApiManager.setModuleSyncBMRecipes(new ArrayList<>());
        // The app keeps its database open in a static field, so bookmarks stay from the last test.
        SamanthaDBHelper.getDB(AppDriver.app()).delete(BMRecipeDBA.TABLE_NAME, null, null);
        // Cleared so that no recipe being edited stays in ApiManager from an earlier test.
        ApiManager.setEditBrewRecipeDetail(null);
        ApiManager.setDownloadRecipeID(new ArrayList<>());
    }

    @After
    public void tearDown() {
        m_server.stop();
    }

    /** Clicks the view showing this text in the tree under root; false when there is none. */
    static boolean clickText(View root, String text) {
        // Depth first, first match wins. A match with no click listener returns false, and the
        // search goes on among its siblings.
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) return root.performClick();
        if (root instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++)
                if (clickText(((ViewGroup) root).getChildAt(i), text)) return true;
        return false;
    }

    static void touch(View v) {
        // Sends only a down event at (0,0). It is used for the views this test opens by touch
        // rather than by performClick.
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
    }

    /** Picks one step in the editor's two-stage step picker. */
    static void addStep(Activity editor, int water, int speed, int interval) {
        // Touching the add-step row opens a popup window rather than a dialog, so it is fetched
        // from the application shadow.
        touch(editor.findViewById(R.id.fragment_formula_add_step_llv));
        View p = shadowOf(AppDriver.app()).getLatestPopupWindow().getContentView();
        ((NumberPicker) p.findViewById(R.id.dialog_left_numberPicker)).setValue(water / 100);
        ((NumberPicker) p.findViewById(R.id.dialog_center_numberPicker)).setValue(water / 10 % 10);
        ((NumberPicker) p.findViewById(R.id.dialog_right_numberPicker)).setValue(water % 10);
        p.findViewById(R.id.dialog_popup_picker_confirm_btn).performClick();
        ((NumberPicker) p.findViewById(R.id.dialog_center_numberPicker)).setValue(speed);
        ((NumberPicker) p.findViewById(R.id.dialog_right_numberPicker)).setValue(interval);
        p.findViewById(R.id.dialog_popup_picker_confirm_btn).performClick();
    }

    /** Taps the photo and picks a picture on the crop stand-in's screen; the crop comes back to the editor. */
    static void pickPhoto(Activity editor) throws Exception {
        AppDriver.click(editor, R.id.recipe_photo_imageView);
        // The photo tap starts the crop screen. It has to be built from that intent before its own
        // pick intent can be taken from the queue.
        Intent cropIntent = shadowOf(AppDriver.app()).getNextStartedActivity();
        Activity crop = Robolectric.buildActivity(CropImageActivity.class, cropIntent).setup().get();
        Intent pick = shadowOf(AppDriver.app()).getNextStartedActivity();
        File png = new File(editor.getCacheDir(), "bean.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // An 80x60 PNG is written to the cache so the crop screen can open it from a file uri.
            Bitmap.createBitmap(80, 60, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The crop screen gets the file as its pick result, and its result code and intent are
        // then passed on to the editor. This stands in for the two activity returns.
        shadowOf(crop).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        shadowOf(editor).receiveResult(cropIntent, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
    }

    static void setText(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /**
     * Seeds a complete recipe with three steps of 40, 100 and 110 water, which total 250, and
     * flavor code 2. isPublic is passed as the string the server stores.
     */
    private long addRecipe(String token, String name, String isPublic) throws Exception {
        return m_server.service().call("/api/recipe/add", "token", token, "name", name, "public", isPublic,
                "temperature", "91", "bean_gram", "16", "bean_degree", "5", "aftertaste", "3", "acidity", "4", "sweet", "2",
                "aroma", "5", "body", "1", "description", "Slow bloom", "flavor", "2",
                "step", "[{\"water\":40,\"time\":30,\"speed\":2},{\"water\":100,\"time\":20,\"speed\":4},{\"water\":110,\"time\":0,\"speed\":4}]")
                .getJSONObject("result").getLong("id");
    }

    /** The token of another, freshly registered user (the app stays logged in as me). */
    private String otherUser() throws Exception {
        // nanoTime gives every call a new address, so a second call in one run does not clash with
        // an account the server already has.
        String email = "other" + System.nanoTime() + "@mail.example";
        m_server.service().call("/api/v3/user/create", "name", "Other", "email", email, "password", "pw", "password_confirmation", "pw");
        // Only this token is returned. The app stays logged in as the test's own user.
        return m_server.service().call("/api/v3/user/login", "email", email, "password", "pw").getJSONObject("result").getString("token");
    }

    private JSONObject serverRecipe(long id) throws Exception {
        return m_server.service().call("/api/recipe/read", "id", "" + id);
    }

    /** The app's own sync of my recipes, as at start-up. */
    static void syncMine(int count) {
        // Runs the app's sync and waits until exactly count recipes are held. Any other count
        // makes the wait time out.
        ApiSyncMyRecipe.sync(AppDriver.app());
        AppDriver.waitUntil("my recipes synced", 10000, () -> ApiManager.getModuleSyncRecipes().size() == count);
    }

    static void waitText(Activity a, int id, String text) {
        AppDriver.waitUntil(text, 10000, () -> text.contentEquals(((TextView) a.findViewById(id)).getText()));
    }

    /** Opens the recipe at this row of my list in the detail screen. */
    private MyRecipeBrewDevActivity openFromList(String name, int row) {
        FormulaActivity2 list = m_driver.launch(FormulaActivity2.class);
        ListView lv = list.findViewById(R.id.activity_ble_brew_formula_list_view);
        // The item listener appears only once the rows are bound, so it is the sign that clicks
        // will work.
        AppDriver.waitUntil("list rows", 5000, () -> lv.getOnItemClickListener() != null);
        shadowOf(lv).performItemClick(row);
        MyRecipeBrewDevActivity detail = m_driver.waitForActivity(MyRecipeBrewDevActivity.class, 5000);
        // The detail screen loads its data after it starts, so the test waits for the name rather
        // than only for the activity.
        waitText(detail, R.id.layout_private_formula_item_name, name);
        return detail;
    }

    /** The detail screen's menu, then one of its buttons. */
    static void menu(Activity detail, int button) {
        // The add button opens the menu dialog, and the wanted button is found there by its id.
        AppDriver.click(detail, R.id.activity_my_recipe_brew_item_add_imageButton);
        ShadowDialog.getLatestDialog().findViewById(button).performClick();
    }

    private JSONArray serverRecipes() throws Exception {
        return m_server.service().call("/api/sync/recipe/me", "token", m_me.token, "datetime", "0").getJSONArray("result");
    }

    @Test
    public void newRecipeWithThreeStepsIsSavedAndListed() throws Exception {
        SamanthaMainActivity main = m_driver.launch(SamanthaMainActivity.class);
        AppDriver.click(main, R.id.activity_samantha_main_recipe_brew_btn);
        FormulaActivity2 list = m_driver.waitForActivity(FormulaActivity2.class, 5000);
        AppDriver.click(list, R.id.activity_ble_brew_formula_add_imageButton);
        assertTrue(clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), list.getString(R.string.CREATE_RECIPE)));
        FormulaEditorActivity editor = m_driver.waitForActivity(FormulaEditorActivity.class, 5000);

        setText(editor, R.id.fragment_formula_editor_part1_name_editText, "Kenya bloom");
        // The temperature field opens a number-picker dialog on touch. The add button confirms 92.
        touch(editor.findViewById(R.id.fragment_formula_editor_part1_temp_editText));
        View temp = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        ((NumberPicker) temp.findViewById(R.id.dialog_my_formula_edit_temperature_numberPicker)).setValue(92);
        temp.findViewById(R.id.dialog_my_formula_edit_temperature_add_button).performClick();
        setText(editor, R.id.fragment_formula_editor_part1_beangram_editText, "15");
        // Bean degree accepts a decimal when typed directly.
        setText(editor, R.id.fragment_formula_editor_part1_beandegree_editText, "4.5");
        pickPhoto(editor);
        addStep(editor, 50, 2, 30);
        addStep(editor, 120, 5, 20);
        addStep(editor, 130, 5, 0);
        // The steps add up to 50 + 120 + 130 = 300, which the editor shows as the total.
        assertEquals("300ml", ((TextView) editor.findViewById(R.id.fragment_formula_editor_part1_water_total_tv)).getText().toString());
        AppDriver.click(editor, R.id.fragment_formula_editor_part1_note_llv);
        // The notes page replaces page one inside the same editor, so the test waits for its
        // button to exist before filling it.
        AppDriver.waitUntil("notes page", 5000, () -> editor.findViewById(R.id.fragment_formula_editor_part2_note_button) != null);
        setText(editor, R.id.fragment_formula_editor_part2_note_editText, "Fruity");
        AppDriver.click(editor, R.id.fragment_formula_editor_part2_note_button);
        AppDriver.waitUntil("back on page one", 5000, () -> editor.findViewById(R.id.fragment_formula_editor_part1_save_imageButton) != null);
        AppDriver.click(editor, R.id.fragment_formula_editor_part1_save_imageButton);

        // Saving returns to the list screen. That happens after the server call, so the server can
        // be read now.
        FormulaActivity2 after = m_driver.waitForActivity(FormulaActivity2.class, 10000);
        JSONObject r = serverRecipes().getJSONObject(0);
        assertEquals("Kenya bloom", r.getString("name"));
        assertEquals("92", r.getString("temperature"));
        assertEquals(3, r.getJSONArray("step").length());
        assertEquals(120, r.getJSONArray("step").getJSONObject(1).getInt("water"));
        assertEquals("Fruity", r.getJSONObject("note").getString("description"));
        // photo_url under the server's files path shows the cropped photo was uploaded with the
        // recipe.
        assertTrue(r.getString("photo_url"), r.getString("photo_url").startsWith(m_server.baseUrl() + "/files/"));
        ListView lv = after.findViewById(R.id.activity_ble_brew_formula_list_view);
        assertEquals(1, lv.getAdapter().getCount());
        View row = lv.getAdapter().getView(0, null, lv);
        assertEquals("Kenya bloom", ((TextView) row.findViewById(R.id.layout_cloud_my_formula_frag_item_formula_name_textView)).getText().toString());
    }

    @Test
    public void ownRecipeIsEditedAndOthersRecipeIsCloned() throws Exception {
        long id = addRecipe(m_me.token, "House", "0");
        syncMine(1);
        MyRecipeBrewDevActivity detail = openFromList("House", 0);
        // The process view has one child per step, three for the seeded recipe.
        assertEquals(3, ((ViewGroup) detail.findViewById(R.id.comp_recipe_processview)).getChildCount());
        menu(detail, R.id.dialog_my_formula_brew_item_add_edit_button);
        FormulaEditorActivity editor = m_driver.waitForActivity(FormulaEditorActivity.class, 5000);
        assertTrue(editor.isUpdateMode());
        setText(editor, R.id.fragment_formula_editor_part1_name_editText, "House v2");
        // The notes page shows the saved flavor (code 2) and keeps it, and an empty process stays unset.
        AppDriver.click(editor, R.id.fragment_formula_editor_part1_note_button);
        AppDriver.waitUntil("notes page", 5000, () -> editor.findViewById(R.id.fragment_formula_editor_part2_note_button) != null);
        // The list is read at index 1 for the saved code 2.
        assertEquals(PopupRecipeItem.FLAVORS_LIST.get(1).k(), ((TextView) editor.findViewById(R.id.fragment_formula_brew_flavor_editText)).getText().toString());
        AppDriver.click(editor, R.id.fragment_formula_editor_part2_note_button);
        AppDriver.waitUntil("back on page one", 5000, () -> editor.findViewById(R.id.fragment_formula_editor_part1_save_imageButton) != null);
        AppDriver.click(editor, R.id.fragment_formula_editor_part1_save_imageButton);
        m_driver.waitForActivity(FormulaActivity2.class, 10000);
        JSONObject updated = serverRecipe(id).getJSONObject("result");
        assertEquals("House v2", updated.getString("name"));
        assertEquals(3, updated.getJSONArray("step").length());
        // The flavor keeps its code after the round trip, and optInt gives 0 for a process that is
        // absent or zero.
        assertEquals("2", updated.getJSONObject("note").getString("flavor"));
        assertEquals(0, updated.getJSONObject("note").optInt("process"));

        // Another user's public recipe, bookmarked by this user and synced, is needed for clone
        // mode.
        long guest = addRecipe(otherUser(), "Guest", "1");
        m_server.service().call("/api/bookmark/recipe/add", "token", m_me.token, "id", "" + guest);
        ApiSyncBMRecipe.sync(AppDriver.app());
        AppDriver.waitUntil("bookmarks synced", 10000, () -> ApiManager.getModuleSyncBMRecipes().size() == 1);
        // The bookmarked recipe is opened from row 2 of the same list, below this user's own
        // recipe.
        MyRecipeBrewDevActivity other = openFromList("Guest", 2);
        menu(other, R.id.dialog_my_formula_brew_item_add_edit_button);
        FormulaEditorActivity cloner = m_driver.waitForActivity(FormulaEditorActivity.class, 5000);
        assertTrue(cloner.isCloneMode());
        // Clone mode first shows a dialog, and OK has to be pressed before saving.
        assertTrue(clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), cloner.getString(R.string.OK)));
        AppDriver.click(cloner, R.id.fragment_formula_editor_part1_save_imageButton);
        m_driver.waitForActivity(FormulaActivity2.class, 10000);
        JSONArray mine = serverRecipes();
        // The clone is added as a second recipe of this user. It points to the guest recipe
        // through origin_recipe_id and copies all three steps.
        assertEquals(2, mine.length());
        JSONObject clone = mine.getJSONObject(1);
        assertEquals("Guest", clone.getString("name"));
        assertEquals("" + guest, clone.getString("origin_recipe_id"));
        assertEquals(3, clone.getJSONArray("step").length());
    }

    @Test
    public void longPressDeletesRecipe() throws Exception {
        long id = addRecipe(m_me.token, "Old", "0");
        syncMine(1);
        FormulaActivity2 list = m_driver.launch(FormulaActivity2.class);
        ListView lv = list.findViewById(R.id.activity_ble_brew_formula_list_view);
        AppDriver.waitUntil("list rows", 5000, () -> lv.getOnItemLongClickListener() != null);
        // The long-click listener is called directly with the first visible row.
        lv.getOnItemLongClickListener().onItemLongClick(lv, lv.getChildAt(0), 0, 0);
        assertTrue(clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), list.getString(R.string.OK)));
        AppDriver.waitUntil("deleted", 10000, () -> lv.getAdapter().getCount() == 0);
        // After deletion the server answers reads of this id with an error message instead of a
        // result.
        assertEquals("Recipe not found", serverRecipe(id).getString("errmsg"));
    }

    @Test
    public void builtQrCodeIsSavedAndDecodesToRecipeUrl() throws Exception {
        long id = addRecipe(m_me.token, "Qr", "0");
        syncMine(1);
        MyRecipeBrewDevActivity detail = openFromList("Qr", 0);
        menu(detail, R.id.dialog_my_formula_brew_item_build_qrcode_button);
        BuildQRcodeImageActivity build = m_driver.waitForActivity(BuildQRcodeImageActivity.class, 5000);
        // Saving writes an image into a folder under the public Pictures directory. Only one file
        // may exist there, so the test needs an empty folder.
        AppDriver.click(build, R.id.activity_build_qrcode_image_save_tv);
        File[] saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Samantha").listFiles();
        assertEquals(1, saved.length);
        assertTrue(saved[0].getName().startsWith("samantha_qrcode_pic"));
        // The saved image is decoded again, and its text must end with the recipe id.
        assertEquals("https://shop.example/recipe/qrcode/" + id, decode(BitmapFactory.decodeFile(saved[0].getPath())));
    }

    @Test
    public void printSharesTheRecipePrintUrl() throws Exception {
        long id = addRecipe(m_me.token, "Print me", "0");
        syncMine(1);
        MyRecipeBrewDevActivity detail = openFromList("Print me", 0);
        menu(detail, R.id.dialog_my_formula_brew_item_print_recipe_button);
        // Printing starts a chooser around a send intent, and that send intent carries the print
        // page address for the recipe.
        Intent chooser = shadowOf(AppDriver.app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(m_server.baseUrl() + "/recipe/print/" + id, send.getStringExtra(Intent.EXTRA_TEXT));
    }

    static String decode(Bitmap b) throws Exception {
        // The ARGB pixels are copied into an int array for RGBLuminanceSource. QRCodeReader throws
        // NotFoundException when it finds no code, which fails the calling test.
        int[] px = new int[b.getWidth() * b.getHeight()];
        b.getPixels(px, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(b.getWidth(), b.getHeight(), px)))).getText();
    }

    private Activity scan(String text) {
        SamanthaMainActivity main = m_driver.launch(SamanthaMainActivity.class);
        AppDriver.click(main, R.id.activity_main_samantha_scan_qrcode_btn);
        ScanQRcodeActivity scanner = m_driver.waitForActivity(ScanQRcodeActivity.class, 5000);
        ((QRCodeView) scanner.findViewById(R.id.zbarview)).decodeQRCode(QRCodeEncoder.syncEncodeQRCode(text, 400));
        return scanner;
    }

    @Test
    public void scannedRecipeQrCodeOpensAndDownloadsTheRecipe() throws Exception {
        long id = addRecipe(otherUser(), "Bag", "1");
        scan("https://shop.example/recipe/qrcode/" + id);
        MyRecipeBrewDevActivity detail = m_driver.waitForActivity(MyRecipeBrewDevActivity.class, 10000);
        waitText(detail, R.id.layout_private_formula_item_name, "Bag");
        // Opening a scanned recipe that belongs to someone else also records its id among the
        // downloaded recipes.
        AppDriver.waitUntil("downloaded", 10000, () -> ApiManager.getDownloadRecipeID().contains(id));
    }

    @Test
    public void badQrCodeShowsErrorScreen() {
        // Text that is not a recipe address goes to the error screen with SCAN_FAILED_TRY_AGAIN.
        scan("hello");
        ScanQRcodeErrorActivity error = m_driver.waitForActivity(ScanQRcodeErrorActivity.class, 5000);
        assertEquals(error.getString(R.string.SCAN_FAILED_TRY_AGAIN), ((TextView) error.findViewById(R.id.qrcode_error_msg_tv)).getText().toString());
    }

    @Test
    public void qrCodeOfMissingRecipeShowsNotValid() {
        // A valid-looking address with an id the server has no recipe for gets the
        // RECIPE_NOT_VAILD message instead.
        scan("https://shop.example/recipe/qrcode/999");
        ScanQRcodeErrorActivity error = m_driver.waitForActivity(ScanQRcodeErrorActivity.class, 10000);
        assertEquals(error.getString(R.string.RECIPE_NOT_VAILD), ((TextView) error.findViewById(R.id.qrcode_error_msg_tv)).getText().toString());
    }

    @Test
    public void recipeIsSharedThenUnshared() throws Exception {
        long id = addRecipe(m_me.token, "Mine", "0");
        syncMine(1);
        CloudFormulaActivity cloud = m_driver.launch(CloudFormulaActivity.class);
        ListView mine = cloud.findViewById(R.id.cloud_myrecipe_listview);
        AppDriver.waitUntil("my recipes", 5000, () -> mine.getChildCount() == 1);
        // The share button on the row asks for confirmation. The wait is on the synced static
        // list, then the server is checked.
        mine.getChildAt(0).findViewById(R.id.layout_cloud_my_formula_frag_item_shared_imageButton).performClick();
        assertTrue(clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), cloud.getString(R.string.OK)));
        AppDriver.waitUntil("shared", 10000, () -> ApiManager.getModuleSyncRecipes().get(0).getM_public() == 1);
        assertEquals("1", serverRecipe(id).getJSONObject("result").getString("public"));

        ((TabLayout) cloud.findViewById(R.id.cloud_formula_tabs)).getTabAt(1).select();
        AppDriver.waitUntil("shared list", 5000, () -> cloud.findViewById(R.id.cloud_public_recipe) != null
                && ((ListView) cloud.findViewById(R.id.cloud_public_recipe)).getChildCount() == 1);
        ListView shared = cloud.findViewById(R.id.cloud_public_recipe);
        shared.getOnItemLongClickListener().onItemLongClick(shared, shared.getChildAt(0), 0, 0);
        assertTrue(clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), cloud.getString(R.string.OK)));
        AppDriver.waitUntil("unshared", 10000, () -> ApiManager.getModuleSyncRecipes().get(0).getM_public() == 0);
        assertEquals("0", serverRecipe(id).getJSONObject("result").getString("public"));
        // Unsharing only clears the public flag; the recipe and its name stay on the server.
        assertEquals("Mine", serverRecipe(id).getJSONObject("result").getString("name"));
    }

    @Test
    public void editorRefusesEmptyNameTemperatureAndSteps() throws Exception {
        // ADD in the cmd extra opens an empty editor without going through the list.
        FormulaEditorActivity editor = m_driver.launch(FormulaEditorActivity.class,
                new Intent(AppDriver.app(), FormulaEditorActivity.class).putExtra("cmd", "ADD"));
        // Each save shows the first empty field's toast, so name, temperature and steps are filled
        // one at a time.
        AppDriver.click(editor, R.id.fragment_formula_editor_part1_save_imageButton);
        assertEquals(editor.getString(R.string.FORMULA_NAME_CANT_EMPTY), ShadowToast.getTextOfLatestToast());
        setText(editor, R.id.fragment_formula_editor_part1_name_editText, "Nameless");
        AppDriver.click(editor, R.id.fragment_formula_editor_part1_save_imageButton);
        assertEquals(editor.getString(R.string.FORMULA_TEMP_CANT_EMPTY), ShadowToast.getTextOfLatestToast());
        // The temperature can be typed with its unit sign, and that is enough to move on to the
        // steps check.
        setText(editor, R.id.fragment_formula_editor_part1_temp_editText, "90℃");
        setText(editor, R.id.fragment_formula_editor_part1_beangram_editText, "15");
        setText(editor, R.id.fragment_formula_editor_part1_beandegree_editText, "4");
        AppDriver.click(editor, R.id.fragment_formula_editor_part1_save_imageButton);
        assertEquals(editor.getString(R.string.FORMULA_STEPS_EMPTU), ShadowToast.getTextOfLatestToast());
        // The idle gives any request time to arrive, so a server count of zero shows nothing was
        // saved.
        AppDriver.idle(1500);
        assertEquals(0, serverRecipes().length());
    }

    @Test
    public void bookmarkIsRemovedFromCollection() throws Exception {
        long id = addRecipe(otherUser(), "Liked", "1");
        m_server.service().call("/api/bookmark/recipe/add", "token", m_me.token, "id", "" + id);
        CloudFormulaActivity cloud = m_driver.launch(CloudFormulaActivity.class);
        ((TabLayout) cloud.findViewById(R.id.cloud_formula_tabs)).getTabAt(2).select();
        AppDriver.waitUntil("collection", 5000, () -> cloud.findViewById(R.id.cloud_formula_coll_swupelistview) != null
                && ((ListView) cloud.findViewById(R.id.cloud_formula_coll_swupelistview)).getChildCount() == 1);
        ListView coll = cloud.findViewById(R.id.cloud_formula_coll_swupelistview);
        coll.getOnItemLongClickListener().onItemLongClick(coll, coll.getChildAt(0), 0, 0);
        assertTrue(clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), cloud.getString(R.string.OK)));
        AppDriver.waitUntil("removed", 10000, () -> coll.getAdapter().getCount() == 0);
        // The server keeps the bookmark in its sync feed marked with action -1, instead of
        // dropping the entry.
        assertEquals(-1, m_server.service().call("/api/sync/bookmark/recipe", "token", m_me.token, "datetime", "0")
                .getJSONArray("result").getJSONObject(0).getInt("action"));
    }
}
