/*
 * Walks the app's first-run path end to end under Robolectric, with native graphics on a 360×720
 * dp screen. It starts CloudServer, installs a CoffeeMachine with PIN 1234 and grants location. It
 * then launches the launcher activity and follows each screen through AppDriver: the agreement
 * dialog, the machine list in BLEConnSettingActivity, the PIN dialog, and finally
 * SamanthaMainActivity. shot captures each step in a numbered file, so the files sort in the order
 * the screens appeared.
 */
package com.landario.samantha;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.landario.samantha.activity.v2.BLEConnSettingActivity;
import com.landario.samantha.activity.v2.SamanthaMainActivity;
import com.landario.samantha.stubs.machine.CoffeeMachine;
import com.landario.samantha.stubs.server.CloudServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The README's start command (not in the default test run): runs the app from the launcher the
 * manifest names, with the machine stand-in in range and the server stand-in running, as a new
 * user would: agrees to the first-install dialog, picks the machine, types its PIN and reaches the
 * main screen. Each screen it reaches is written to target/screens/ as a PNG.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h720dp")
public class StartApp {
    private static final File SCREENS = new File("target/screens");
    private final AppDriver driver = new AppDriver();
    /**
     * Counts the screenshots taken, which gives each file its two-digit prefix.
     */
    private int shots;

    @Test
    public void start() throws Exception {
        CloudServer server = CloudServer.start(0, null).pointAppHere();
        // The PIN typed into the dialog later must match the 1234 set here.
        new CoffeeMachine("Samantha", "12:34:56:78:9A:BC").setPin(1234).setWater(800).install();
        // The user allows location when Android asks (BLE scanning needs it).
        shadowOf(AppDriver.app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);

        Intent launcher = AppDriver.app().getPackageManager().getLaunchIntentForPackage(AppDriver.app().getPackageName());
        // The class comes from the manifest's launcher intent rather than a fixed class, so the
        // test starts wherever the app starts.
        Activity home = driver.launch(Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class), launcher);
        // The launcher activity shows the first-install dialog during setup, so that dialog is the
        // latest one right after launch.
        Dialog agree = ShadowDialog.getLatestDialog();
        shot("first-install", home, agree);
        agree.findViewById(R.id.dialog_ble_alert_button).performClick();

        BLEConnSettingActivity list = driver.waitForActivity(BLEConnSettingActivity.class, 10000);
        ListView lv = list.findViewById(R.id.activity_ble_conn_setting_select_connection_lv);
        // The list fills only once scanning finds the installed machine, so the wait polls the
        // adapter count.
        AppDriver.waitUntil("machine listed", 10000, () -> lv.getAdapter().getCount() > 0);
        shot("machine-list", list, null);
        // Clicking row 0 picks the first machine, which here is the only one.
        lv.performItemClick(lv.getAdapter().getView(0, null, lv), 0, 0);
        // When the latest dialog is a different object from agree, the PIN prompt has appeared.
        AppDriver.waitUntil("PIN dialog", 5000, () -> ShadowDialog.getLatestDialog() != agree);
        Dialog pin = ShadowDialog.getLatestDialog();
        ((EditText) pin.findViewById(R.id.comp_dialog_ios_input_name_dialog_msg)).setText("1234");
        shot("pin", list, pin);
        pin.findViewById(R.id.comp_dialog_ios_input_name_dialog_confirm).performClick();

        SamanthaMainActivity main = driver.waitForActivity(SamanthaMainActivity.class, 15000);
        // Gives the main screen two seconds of looper and real time before the screenshot.
        AppDriver.idle(2000);
        shot("main", main, null);
        server.stop();
    }

    /** Draws the activity's window, and the dialog's on top of it, into target/screens/NN-name.png. */
    private void shot(String name, Activity activity, Dialog dialog) throws Exception {
        AppDriver.idle(300);
        View screen = activity.getWindow().getDecorView();
        // The ARGB_8888 bitmap is the size of the decor view; native graphics mode makes draw
        // produce real pixels.
        Bitmap b = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        screen.draw(c);
        if (dialog != null) {
            View d = dialog.getWindow().getDecorView();
            // Dims the activity under the dialog with black at alpha 0x99, about 60 percent.
            c.drawColor(0x99000000);
            // Centres the dialog over the screen. For example, a 1080-px-wide screen and a
            // 900-px-wide dialog shift it 90 px to the right.
            c.translate((b.getWidth() - d.getWidth()) / 2f, (b.getHeight() - d.getHeight()) / 2f);
            d.draw(c);
        }
        SCREENS.mkdirs();
        // %02d pads the counter, so the third shot is written as 03-pin.png.
        try (FileOutputStream out = new FileOutputStream(new File(SCREENS, String.format("%02d-%s.png", ++shots, name)))) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
