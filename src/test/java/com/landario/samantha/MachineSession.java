/*
 * Test helper that connects the app to an installed CoffeeMachine through Robolectric's Bluetooth.
 * connect stores the PIN, then repeats BLESamantha.connect until it returns true. It then waits
 * until both sides report a connection and BrewManager holds a new, non-empty status.
 */
package com.landario.samantha;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

import com.landario.samantha.bluetooth.v2.BLESamantha;
import com.landario.samantha.database.sp.SpDevicePasswordSaver;
import com.landario.samantha.manager.BrewManager;
import com.landario.samantha.stubs.machine.CoffeeMachine;

/**
 * Connects the app to an installed machine stand-in the way the connect screen does once the user
 * has picked the device and typed its PIN: the PIN as the PIN dialog leaves it, then
 * setReconnect(true) and connect with the device from BluetoothAdapter.getRemoteDevice. Launch a
 * BLESamanthaActivity first, so the app has a screen to report to.
 */
public final class MachineSession {
    private MachineSession() {}

    /** Returns once the app is connected and holds a first status from the machine. */
    public static void connect(CoffeeMachine machine, String address, String pin) {
        SpDevicePasswordSaver.putTmp(pin);
        SpDevicePasswordSaver.setHasTypedPassword(true);
        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address);
        BLESamantha ble = BLESamantha.getInstance();
        // The status is kept by reference, so the wait below can tell a newly stored status from
        // one left by an earlier session.
        Object before = BrewManager.getSamanthaInfo();
        AppDriver.waitUntil("BLE service bound", 5000, () -> {
            ble.setReconnect(true);
            // This is repeated each round until connect returns true, for up to 5 seconds.
            return ble.connect(device);
        });
        AppDriver.waitUntil("connected to " + address, 10000,
                () -> ble.isConnected() && machine.isConnected()
                        && BrewManager.getSamanthaInfo() != before && !BrewManager.getSamanthaInfo().isEmpty());
    }
}
