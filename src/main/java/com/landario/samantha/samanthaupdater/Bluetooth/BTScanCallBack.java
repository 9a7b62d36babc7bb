/*
 * Receives scan results from BTManager; a new callback starts stopped, so it gets nothing until
 * BTManager.startScan clears stop.
 */
package com.landario.samantha.samanthaupdater.Bluetooth;

import android.bluetooth.BluetoothDevice;

public abstract class BTScanCallBack
{
    public boolean stop = true;

    public abstract void diviceDiscover(BluetoothDevice device, int rssi, byte[] scanRecord);
    public abstract void scanStop();
}
