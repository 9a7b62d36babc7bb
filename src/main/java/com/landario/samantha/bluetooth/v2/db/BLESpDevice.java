/*
 * Stores one remembered Bluetooth device, its name and MAC address, in a private SharedPreferences
 * file through static methods. init must run before any other call, because every other method
 * uses the preferences object or editor it sets. put and clear write through the shared editor and
 * commit synchronously. The checks treat an empty string as "no device", so clear stores empty
 * values instead of removing the keys.
 */
package com.landario.samantha.bluetooth.v2.db;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.SharedPreferences;

public class BLESpDevice {
    private static final String BLE_SP_DEVICE_TAG = "[BLE_SP_DEVICE_TAG]";
    private static final String BLE_SP_DEVICE_NAME        = "BLE_SP_DEVICE_NAME";
    private static final String BLE_SP_DEVICE_MAC_ADDRESS = "BLE_SP_DEVICE_MAC_ADDRESS";
    private static final String BLE_SP_DEVICE_UUID        = "BLE_SP_DEVICE_UUID";
    private static final String BLE_SP_DEVICE_BOUND_STATE = "BLE_SP_DEVICE_BOUND_STATE";
    private static final String BLE_SP_DEVICE_TYPE        = "BLE_SP_DEVICE_TYPE";

    private static SharedPreferences.Editor sm_editor = null;
    private static SharedPreferences sm_sp = null;

    public static void init(Context ctx){
        sm_sp = ctx.getSharedPreferences(BLE_SP_DEVICE_TAG, 0);
        sm_editor = sm_sp.edit();
    }

    public static void put(BluetoothDevice bleDevice){
        // A null device is ignored and the stored values stay as they were.
        if(bleDevice == null){
            return;
        }
        sm_editor.putString(BLE_SP_DEVICE_NAME, bleDevice.getName());
        sm_editor.putString(BLE_SP_DEVICE_MAC_ADDRESS, bleDevice.getAddress());
        sm_editor.commit();
    }


    public static String getDeviceName(){
        return sm_sp.getString(BLE_SP_DEVICE_NAME , "");
    }

    public static String getDeviceMacAddress(){
        return sm_sp.getString(BLE_SP_DEVICE_MAC_ADDRESS , "");
    }

    /**
     * 判断是否为同一设备
     */
    public static boolean isSameDevice(BluetoothDevice device){
        // Only the addresses are compared, not the names; a null device throws
        // NullPointerException here.
        return getDeviceMacAddress().equals(device.getAddress());
    }

    /**
     * 判断是否有绑定的设备
     */
    public static boolean isAutoConnectOn(){
        // Both name and address must be non-empty, while isEmpty looks only at the address, so the
        // two checks can disagree when only one value is set.
        return !getDeviceName().isEmpty() && !getDeviceMacAddress().isEmpty();
    }

    /**
     * 是否没有授权过的设备
     */
    public static boolean isEmpty(){
        return getDeviceMacAddress().isEmpty();
    }


    /**
     * 清除绑定的设备
     */
    public static void clear(){
        sm_editor.putString(BLE_SP_DEVICE_NAME, "");
        sm_editor.putString(BLE_SP_DEVICE_MAC_ADDRESS, "");
        sm_editor.commit();
    }


}
