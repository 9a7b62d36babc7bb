/*
 * Drives the app's Bluetooth connect flow under Robolectric against a stub coffee machine: first
 * start with the agree dialog and PIN, automatic reconnect to a remembered machine,
 * disconnect-and-forget, a refused wrong PIN, and renaming with a new PIN. Before each test a new
 * machine with PIN 1234 and 800 of water is installed and location permissions are granted. After
 * each test the shared BLESamantha singleton has reconnect switched off and is disconnected, so
 * one test's link does not carry into the next. The pick helper and a recursive text-based click
 * tap the same list rows and dialog buttons a user would.
 */
package com.landario.samantha.activity;

import static com.landario.samantha.AppDriver.waitUntil;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.landario.samantha.AppDriver;
import com.landario.samantha.R;
import com.landario.samantha.activity.setting.SettingSamanthaActivity;
import com.landario.samantha.activity.v2.BLEConnActivity;
import com.landario.samantha.activity.v2.BLEConnSettingActivity;
import com.landario.samantha.activity.v2.SamanthaMainActivity;
import com.landario.samantha.bluetooth.v2.BLESamantha;
import com.landario.samantha.bluetooth.v2.db.BLESpDevice;
import com.landario.samantha.database.sp.SpDevicePasswordSaver;
import com.landario.samantha.stubs.machine.CoffeeMachine;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    /**
     * The address the stub machine uses; saved PINs and the remembered device are looked up by
     * this key.
     */
    private static final String MAC = "12:34:56:78:9A:BC";
    private final AppDriver driver = new AppDriver();
    private CoffeeMachine machine;

    @Before
    public void machineInRange() {
        // The values set here are what later assertions expect: 1234 is the PIN typed in, and 800
        // is the water text awaited on the main screen.
        machine = new CoffeeMachine("Brewer", MAC).setPin(1234).setWater(800).install();
        // The user agrees to the system's location prompt, which BLE scanning needs.
        shadowOf(AppDriver.app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    @After
    public void disconnect() {
        // The singleton outlives each test, so it is reset here rather than with the activities.
        BLESamantha ble = BLESamantha.getInstance();
        // Reconnect is switched off before disconnecting so the singleton is left idle for the
        // next test's fresh machine.
        ble.setReconnect(false);
        ble.disconnect();
        AppDriver.idle(300);
    }

    /** Taps the first machine of the scan list and types the PIN into the dialog it opens. */
    private static void pick(BLEConnSettingActivity list, String pin) {
        // Remembering the latest dialog first lets the wait below tell the PIN dialog apart from
        // one already shown.
        Dialog before = ShadowDialog.getLatestDialog();
        ListView lv = list.findViewById(R.id.activity_ble_conn_setting_select_connection_lv);
        // Scan results arrive asynchronously, so the list is polled for up to ten seconds before
        // row 0 is read.
        waitUntil("machine listed", 10000, () -> lv.getAdapter().getCount() > 0);
        View row = lv.getAdapter().getView(0, null, lv);
        // The lock icon must be visible, showing that the machine is listed as needing a PIN
        // before it is tapped.
        assertEquals(View.VISIBLE, row.findViewById(R.id.comp_ble_conn_setting_device_list_img_locked).getVisibility());
        lv.performItemClick(row, 0, 0);
        // A new dialog alone is not enough; it must also be showing before its fields are used.
        waitUntil("PIN dialog", 5000, () -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.comp_dialog_ios_input_name_dialog_msg)).setText(pin);
        dialog.findViewById(R.id.comp_dialog_ios_input_name_dialog_confirm).performClick();
    }

    @Test
    public void firstStartConnectsWithPinAndShowsMachine() {
        driver.launch(HomeActivity.class);
        Dialog closed = ShadowDialog.getLatestDialog();
        // Closed without agreeing: the next start asks again.
        driver.started.remove(0).pause().stop().destroy();
        driver.launch(HomeActivity.class);
        Dialog agree = ShadowDialog.getLatestDialog();
        assertNotNull(closed);
        // A different instance proves the second start built the dialog again instead of leaving
        // the first one latest.
        assertNotSame(closed, agree);
        agree.findViewById(R.id.dialog_ble_alert_button).performClick();

        // Typing 1234, the PIN set in setup, should lead on to the main screen.
        pick(driver.waitForActivity(BLEConnSettingActivity.class, 10000), "1234");

        SamanthaMainActivity main = driver.waitForActivity(SamanthaMainActivity.class, 15000);
        TextView name = main.findViewById(R.id.activity_samantha_main_toolbar_title_tv);
        TextView water = main.findViewById(R.id.activity_main_samantha_water_vol_tv);
        // Status arrives after connecting, so the water text is polled for 800 before the toolbar
        // name is checked.
        waitUntil("status shown", 10000, () -> water.getText().toString().contains("800"));
        assertEquals("Brewer", name.getText().toString().trim());
        assertTrue(machine.isConnected());
        // The PIN that worked is stored under the machine's address.
        assertEquals("1234", SpDevicePasswordSaver.get(MAC));
    }

    @Test
    public void rememberedMachineConnectsByItself() {
        // Seeding the remembered device and its PIN before launch lets the connect screen reach
        // the main screen without a list or dialog.
        BLESpDevice.put(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(MAC));
        SpDevicePasswordSaver.put(MAC, "1234");
        driver.launch(BLEConnActivity.class);
        driver.waitForActivity(SamanthaMainActivity.class, 15000);
        assertTrue(machine.isConnected());
        // Counts the commands the stub received whose second byte is 8 and waits for exactly four
        // of them.
        waitUntil("slots A-D read", 10000, () -> machine.getCommands().stream().filter(c -> c[1] == 8).count() == 4);
    }

    @Test
    public void tappingTheConnectedMachineDisconnectsAndForgetsIt() {
        pick(driver.launch(BLEConnSettingActivity.class), "1234");
        driver.waitForActivity(SamanthaMainActivity.class, 15000);
        // Connecting through the list turns auto-connect on; forgetting must turn it off again.
        assertTrue(BLESpDevice.isAutoConnectOn());
        BLEConnSettingActivity list = driver.launch(BLEConnSettingActivity.class);
        ListView lv = list.findViewById(R.id.activity_ble_conn_setting_select_connection_lv);
        // Only the connected machine is expected in the list, so the row tapped below is that
        // machine.
        waitUntil("connected machine listed", 5000, () -> lv.getAdapter().getCount() == 1);
        Dialog before = ShadowDialog.getLatestDialog();
        lv.performItemClick(lv.getAdapter().getView(0, null, lv), 0, 0);
        waitUntil("disconnect dialog", 5000, () -> ShadowDialog.getLatestDialog() != before);
        // The disconnect dialog's confirm button is found by its OK text through the window's view
        // tree.
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), list.getString(R.string.OK));
        waitUntil("disconnected", 10000, () -> !machine.isConnected() && !BLESamantha.getInstance().isConnected());
        assertFalse(BLESpDevice.isAutoConnectOn());
        // After forgetting, the stored PIN for this address reads back as 0000.
        assertEquals("0000", SpDevicePasswordSaver.get(MAC));
    }

    /**
     * Depth-first search in child index order for a TextView whose text equals the given text
     * exactly; it returns performClick's result for a match, goes on to later siblings when that
     * result is false, and returns false if nothing matches.
     */
    private static boolean click(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v.performClick();
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
                if (click(((ViewGroup) v).getChildAt(i), text)) return true;
        return false;
    }

    @Test
    public void wrongPinIsRefused() {
        BLEConnSettingActivity list = driver.launch(BLEConnSettingActivity.class);
        pick(list, "4321");
        String error = list.getString(R.string.ERROR_PASSWORD);
        // The refusal shows only as a toast, so its text is compared with the app's password-error
        // string for up to twenty seconds.
        waitUntil("password error", 20000, () -> error.equals(ShadowToast.getTextOfLatestToast()));
        // The extra idle lets a late connection appear before asserting that there is none.
        AppDriver.idle(1500);
        assertFalse(machine.isConnected());
        assertFalse(BLESamantha.getInstance().isConnected());
        // No activity was started, so the app stayed on the list instead of moving to the main
        // screen.
        assertNull(shadowOf(AppDriver.app()).getNextStartedActivity());
    }

    @Test
    public void renameAndNewPinReachTheMachine() {
        pick(driver.launch(BLEConnSettingActivity.class), "1234");
        driver.waitForActivity(SamanthaMainActivity.class, 15000);
        // The connect screen commits the PIN that worked a second after connecting; P12 sends it.
        waitUntil("PIN committed", 5000, () -> SpDevicePasswordSaver.getCurrentPassword() == 1234);

        SettingSamanthaActivity edit = driver.launch(SettingSamanthaActivity.class);
        ((EditText) edit.findViewById(R.id.activity_setting_samantha_edit_name_ed)).setText("Kitchen");
        ((EditText) edit.findViewById(R.id.activity_setting_samantha_edit_password_ed)).setText("5678");
        AppDriver.click(edit, R.id.activity_setting_samantha_save_tv);
        // Waiting on the stored PIN; once it reads 5678, the stub's name and PIN and the
        // singleton's current name must show the new values too.
        waitUntil("new PIN saved", 10000, () -> "5678".equals(SpDevicePasswordSaver.get(MAC)));
        assertEquals("Kitchen", machine.getName());
        assertEquals(5678, machine.getPin());
        assertEquals("Kitchen", BLESamantha.getInstance().getCurrDeviceName());
    }
}
