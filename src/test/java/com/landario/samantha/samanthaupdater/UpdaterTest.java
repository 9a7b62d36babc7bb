package com.landario.samantha.samanthaupdater;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.landario.samantha.AppDriver;
import com.landario.samantha.samanthaupdater.Samantha.SamanthaManager;
import com.landario.samantha.samanthaupdater.Tools.SamanthaToolService;
import com.landario.samantha.stubs.machine.CoffeeMachine;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class UpdaterTest {
    private final AppDriver app = new AppDriver();

    /** Moves the main clock one updater tick (100 ms) at a time, a few real ms apart, until done. */
    private static void tickUntil(String what, BooleanSupplier done) {
        // Allows 25 s of real time in all, and fails with the given label once that is used up.
        long end = System.currentTimeMillis() + 25_000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) fail("timed out waiting for " + what);
            // One updater tick of main-looper time per pass, then a 3 ms real pause.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(SamanthaToolService.TICK_INTERVAL_MS));
            try {
                Thread.sleep(3);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    @After
    public void closeScreens() {
        // Closing the updater releases its BTManager, which would otherwise scan on into later tests.
        for (ActivityController<?> c : app.started) c.pause().stop().destroy();
    }

    @Test
    public void outOfDateMachineIsFlashedToTheBundledVersions() {
        CoffeeMachine m = new CoffeeMachine("Brewer", "12:34:56:78:9A:BC")
                .setFirmware("120907100f09", "120c13102f2d").install();
        // The record as BLEConnSettingActivity hands it over.
        ScanResult[] seen = new ScanResult[1];
        BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner().startScan(new ScanCallback() {
            @Override public void onScanResult(int type, ScanResult r) { seen[0] = r; }
        });
        AppDriver.idle(100);
        Intent it = new Intent(AppDriver.app(), UpdaterConnActivity.class)
                .putExtra("CONNECT_DEVICE", seen[0].getDevice())
                .putExtra("SCAN_RECORD", seen[0].getScanRecord().getBytes());
        // The stand-in links faster than Robolectric sets a screen up: holding it (its PIN check)
        // lets the screen register for the CONNECTED message first, as on a phone.
        synchronized (m) {
            app.launch(UpdaterConnActivity.class, it);
        }
        UpgradeActivity up = app.waitForActivity(UpgradeActivity.class, 10_000);

        // Copy-on-write lists, because the receiver adds to them while tickUntil reads them.
        List<String> progress = new CopyOnWriteArrayList<>();
        List<Object> steps = new CopyOnWriteArrayList<>();
        SamanthaToolService.regist(up, new BroadcastReceiver() {
            @Override public void onReceive(Context c, Intent i) {
                if (i.hasExtra(SamanthaToolService.BLE_MSG_UPDATE_PROGRESS))
                    progress.add(i.getStringExtra(SamanthaToolService.BLE_MSG_UPDATE_PROGRESS));
                if (i.hasExtra(SamanthaToolService.BLE_MSG_UPDATE_STEP))
                    steps.add(i.getSerializableExtra(SamanthaToolService.BLE_MSG_UPDATE_STEP));
            }
        });
        AppDriver.click(up, R.id.upgrade_progress_btn);
        // The update ends with UPDATE_COMPLETE. Everything before that is driven only by the
        // ticks.
        tickUntil("update complete", () -> steps.contains(SamanthaToolService.SAMANTHA_UPDATE_STEP.UPDATE_COMPLETE));

        assertEquals(CoffeeMachine.BLE_VERSION, m.getBleVersion());
        assertEquals(CoffeeMachine.HOST_VERSION, m.getHostVersion());
        // The main chip step must appear along the way, not just the final state.
        assertTrue(steps.contains(SamanthaToolService.SAMANTHA_UPDATE_STEP.START_TO_UPDATE_MAIN_CHIP));
        assertEquals("100", progress.get(progress.size() - 1));
        assertFalse(SamanthaManager.createFromData(seen[0].getDevice(), seen[0].getScanRecord().getBytes()).isNeedUpdate());
    }
}
