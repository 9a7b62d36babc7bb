/*
 * Callback contract for one GATT connection made through BTManager.connectDevice: BTManager fills
 * gatt after services are discovered and calls these hooks as the connection, password step and
 * writes progress.
 */
package com.landario.samantha.samanthaupdater.Bluetooth;

import android.bluetooth.BluetoothGatt;

public abstract class BTConnectCallBack
{
    public BluetoothGatt gatt;
    public abstract void onDisconnect();
    public abstract void sendPassword();
    public abstract void onConnected();
    public abstract void onConnectFail();
    public abstract void messageSent(boolean isSuccess);
    public abstract void sendPasswordSuccess();
    public abstract void errorMsg(String msg);
}
