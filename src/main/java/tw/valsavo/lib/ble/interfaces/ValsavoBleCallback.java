/*
 * Callback contract for BLE events: scan start, stop, failure and results, then connection state
 * changes, service discovery and characteristic reads, each receiving the Android scan or GATT
 * object involved.
 */
package tw.valsavo.lib.ble.interfaces;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.le.ScanResult;

import java.util.List;

public interface ValsavoBleCallback {
    void onStartScan();
    void onStopScan();
    /**
     * The failure code is passed through as an int.
     */
    void onScanFailed(int ERROR);

    void onScanResult(int callbackType, ScanResult result);

    void onConnecting();
    void onConnected(BluetoothGatt gatt);
    void onDisconnecting();
    void onDisconnected(BluetoothGatt gatt);
    void onServiceDiscovered(BluetoothGatt gatt);
    void onRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic);
    void onBatchScanResults(List<ScanResult> results);
}
