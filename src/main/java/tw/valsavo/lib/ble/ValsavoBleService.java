/*
 * An Android Service that keeps all Bluetooth LE state in static fields: the manager, the adapter,
 * the scan and connect flags, and a table of registered listeners. onCreate calls init, which
 * fetches the adapter and publishes this instance through getInstance; scanning, connecting and
 * GATT I/O depend on that having succeeded. scanLeDevice starts a scan that a background thread
 * stops after three seconds, and a scan id keeps a stale timer from stopping a newer scan. connect
 * stops any scan and sets a connecting flag that blocks scans until service discovery succeeds or
 * the link drops. One shared GATT callback forwards scan, connection, discovery and read events to
 * every registered listener, and it closes the GATT on disconnect.
 */
package tw.valsavo.lib.ble;

import android.Manifest;
import android.app.Activity;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

import tw.valsavo.lib.ble.interfaces.ValsavoBleCallback;
import tw.valsavo.lib.log.OrangeLogger;
import tw.valsavo.lib.util.ValsavoUtil;
import tw.valsavo.lib.util.ThreadUtil;

/**
 * BLE Service 和 BLE 操作的類別
 */
public class ValsavoBleService extends Service {

    public static final int REQUEST_ENABLE_BT = 30;
    /**
     * Passed to requestPermissions by requestLocationPermission, so the Activity's
     * onRequestPermissionsResult can match this code to identify the location permission answer.
     */
    public static final int REQUEST_BT_PERMISSION = 31;

    // Stops scanning after 3 seconds.
    private static final long SCAN_PERIOD = 3000;

    // Library (static)
    private static ValsavoBleService valsavoBleService = null;
    /**
     * Fetched only while null, so after the first successful init it is reused by every later
     * service instance.
     */
    private static BluetoothManager m_bleManager = null;
    /**
     * Re-read on every init; while null, scanLeDevice and disconnect log and return without doing
     * anything.
     */
    private static BluetoothAdapter m_bleAdapter = null;
    /**
     * Volatile because the timed stop thread and callers on other threads read it; every write
     * happens under the class lock together with mScanId.
     */
    private static volatile boolean mScanning;
    /**
     * Changes on every scan start and manual stop, so a timed stop only acts on its own scan.
     */
    private static volatile int mScanId = 0;
    /**
     * Requested after a successful service discovery; any value of 20 or below, including the
     * default 0, skips the MTU request.
     */
    private static int mtuSize = 0;
    /**
     * Set by connect and cleared after successful discovery, on disconnect or for a null device;
     * while true, scanLeDevice refuses both starting and stopping.
     */
    private static boolean mConnecting = false;
    /**
     * Used as a set: key and value are the same listener, so registering one twice keeps a single
     * entry; iteration order is unspecified.
     */
    private static final Hashtable<ValsavoBleCallback, ValsavoBleCallback> callbackHash = new Hashtable();

    // BLE Callback object
    private static final ScanCallback mLeScanCallback = new ScanCallback() {

        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            super.onScanResult(callbackType, result);

            result.getScanRecord().getDeviceName();
            // notify all callbacks
            notifyScanResult(callbackType, result);
        }

        @Override
        public void onBatchScanResults(List<ScanResult> results) {
            super.onBatchScanResults(results);

            // A null list is still forwarded, so listeners must handle null batches.
            if (results == null) {
                OrangeLogger.debugBle("onBatchScanResults, results is null!");
            } else {
                OrangeLogger.debugBle("onBatchScanResults, size = " + results.size());
            }
            // notify all callbacks
            notifyBatchScanResults(results);
        }

        @Override
        public void onScanFailed(int errorCode) {
            super.onScanFailed(errorCode);

            OrangeLogger.debugBle("onScanFailed, errorCode = " + errorCode);
            // mScanning is not cleared here; it stays true until the timed stop thread or a manual
            // stop clears it.
            notifyScanFailed(errorCode);
        }
    };

    // BLE GATT 基本 Callback 函式
    // 如有更多應用，請實作自定義的 CallBack 函式
    private static final BluetoothGattCallback m_bleGattCallBack = new BluetoothGattCallback() {

        // The status argument is ignored; only newState decides the branch, and states other than
        // connected or disconnected are only logged.
        @Override
        public void onConnectionStateChange(final BluetoothGatt gatt, final int status,
                                            final int newState) {
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                // BLE 裝置已連接
                notifyConnected(gatt);
                // discoverServices is called inside the log text, so the discovery request is
                // issued here; the logged boolean is whether the request started, and results
                // arrive in onServicesDiscovered.
                OrangeLogger.debugBle( "Connected to GATT server. discoverServices-ing : " + gatt.discoverServices());
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                // BLE 裝置已中斷
                OrangeLogger.errorBle( "Disconnected: " + gatt);
                // Listeners are told before close, so they receive the gatt while it is still
                // open; clearing mConnecting afterwards lets scans run again.
                notifyDisconnected(gatt);

                closeConnect(gatt);
                mConnecting = false;
            } else {
                OrangeLogger.errorBle( "onConnectionStateChange, unknown state: " + newState);
            }

        }

        @Override
        public void onServicesDiscovered(final BluetoothGatt gatt, int status) {

            // New services discovered
            OrangeLogger.debugBle(" onServicesDiscovered , status = " + status);

            // Logged for any status, before the success check.
            printServices(gatt.getServices());

            if (status == BluetoothGatt.GATT_SUCCESS) {

                OrangeLogger.debugBle(" onServicesDiscovered , status = GATT_SUCCESS");

                // Listeners run before mConnecting is cleared, so a listener that calls
                // scanLeDevice from onServiceDiscovered is refused.
                notifyServiceDiscovered(gatt);
                mConnecting = false;

                // For example setMtuSize(185) leads to requestMtu(185); the boolean only says
                // whether the request was queued, and the negotiated size is never reported here.
                if (mtuSize > 20) {
                    if (gatt.requestMtu(mtuSize)) {
                        OrangeLogger.verboseBle("requestMtu  size (" + mtuSize + ") success");
                    } else {
                        OrangeLogger.errorBle("requestMtu  size (" + mtuSize + ") failed");
                    }
                }
            } else {
                OrangeLogger.errorBle( "onServicesDiscovered , status is not success");
            }
        }

        // Result of a characteristic read operation
        @Override
        public void onCharacteristicRead(final BluetoothGatt gatt,
                                         BluetoothGattCharacteristic characteristic, int status) {
            // The value is logged whatever the status is.
            OrangeLogger.verboseBle("onCharacteristicRead , status = "
                            + explainGattStatus(status) + ", value = "
                            + ValsavoUtil.bytesToHex(characteristic.getValue())
            );

            OrangeLogger.debugBle("IN : " + ValsavoUtil.bytesToHex(characteristic.getValue()));

            // Only successful reads reach listeners; failed reads are logged and produce no
            // listener event.
            if (status == BluetoothGatt.GATT_SUCCESS) {
                notifyRead(gatt, characteristic);
            } else {
                OrangeLogger.errorBle("onCharacteristicRead, status not success");
            }
        }

        @Override
        public void onCharacteristicWrite(final BluetoothGatt gatt,
                                          BluetoothGattCharacteristic characteristic, int status) {

            // Write results are only logged and are not forwarded to listeners.
            OrangeLogger.verboseBle("*** onCharacteristicWrite , status = " + explainGattStatus(status) + ", " +
                            "value = " + ValsavoUtil.bytesToHex(characteristic.getValue()));

            OrangeLogger.debugBle("OUT : " + ValsavoUtil.bytesToHex(characteristic.getValue()));
        }

        @Override
        public void onCharacteristicChanged(final BluetoothGatt gatt,
                                            final BluetoothGattCharacteristic characteristic) {
            // Notified or indicated values are only logged here; no listener method is called for
            // them.
            OrangeLogger.debugBle("onCharacteristicChanged: " + ", value = " + ValsavoUtil.bytesToHex(characteristic.getValue()));
        }

        @Override
        public void onDescriptorRead(BluetoothGatt gatt,
                                     BluetoothGattDescriptor descriptor,
                                     int status) {
            OrangeLogger.debugBle("onDescriptorRead , " +
                            "status = " + status + ", " +
                            "value = " + ValsavoUtil.bytesToHex(descriptor.getValue())
            );
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt,
                                      BluetoothGattDescriptor descriptor,
                                      int status) {
            OrangeLogger.debugBle("onDescriptorWrite, status = " + status + ", value = " + ValsavoUtil.bytesToHex(descriptor.getValue()));
        }

    };

    /**
     * Returns the instance set by the last successful init; it stays null before any onCreate or
     * when init returned early, and connect passes it as the Context.
     */
    public static ValsavoBleService getInstance(){
        if (valsavoBleService == null) {
            OrangeLogger.errorBle("ValsavoBleService not initialized.");
        }
        return valsavoBleService;
    }

    public  static BluetoothManager getBluetoothManager(){
        return m_bleManager;
    }

    /**
     * Takes effect for connections whose service discovery completes after this call.
     */
    public static void setMtuSize(int size) {
        mtuSize = size;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        init();
    }

    // Initialize BLE Adaptor
    public void init() {

        OrangeLogger.verboseBle("Initializing BluetoothManager...");
        // The manager is requested from the system only once per process and is kept after that.
        if (m_bleManager == null) {
            m_bleManager =
                    (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);

            if (m_bleManager == null) {
                OrangeLogger.errorBle("Unable to init BluetoothManager");
                return;
            }
        }
        OrangeLogger.verboseBle("Initializing BluetoothManager... OK.");

        OrangeLogger.verboseBle("Initializing BluetoothAdaptor...");
        // A null adapter leaves the singleton unset, so getInstance keeps returning null.
        m_bleAdapter = m_bleManager.getAdapter();
        if (m_bleAdapter == null) {
            OrangeLogger.errorBle(  "Unable to init BluetoothAdaptor");
            return;
        }
        OrangeLogger.verboseBle("Initializing BluetoothAdaptor... OK.");

        // Published last, only after both the manager and the adapter were obtained.
        valsavoBleService = this;
    }

    // 需要允許存取 ACCESS_FINE_LOCATION 才能掃描附近的 BLE 裝置，
    // 呼叫這個函示可以要求使用者在手機上給予權限
    public static boolean requestLocationPermission(Activity activity) {
        // Returns true when a permission request was launched, with the answer arriving later
        // under REQUEST_BT_PERMISSION; returns false when both permissions are already granted.
        OrangeLogger.logFile("requestLocationPermission");
        if (!hasLocationPermission(activity)) {
            activity.requestPermissions(new String[]{
                    Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION
            }, REQUEST_BT_PERMISSION);
            OrangeLogger.logFile("requestLocationPermission true. Requesting permission");
            return true;
        } else {
            OrangeLogger.logFile("requestLocationPermission false. already have permission");
            return false;
        }
    }

    public static boolean hasLocationPermission(Context ctx) {
        boolean status = false;

        // Both fine and coarse location must be granted; one alone gives false.
        if (ContextCompat.checkSelfPermission(ctx, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(ctx, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            status = true;
        } else {
            status = false;
        }
        OrangeLogger.logFile("hasLocationPermission : " + status);
        return status;
    }

// callback

    public static void registerCallback(ValsavoBleCallback callback) {
        // Key and value are the same object, so deleteCallback removes by that same listener.
        callbackHash.put(callback, callback);
    }
    public static void deleteCallback(ValsavoBleCallback callback) {
        callbackHash.remove(callback);
    }
    /**
     * Like every notify method below, this walks the table's fail-fast iterator, so registering or
     * deleting a listener from inside a callback during the loop throws
     * ConcurrentModificationException.
     */
    public static void notifyCallbackStartScan() {
        ValsavoBleCallback callback;
        for (Iterator it = callbackHash.values().iterator(); it.hasNext(); ) {
            callback = (ValsavoBleCallback) it.next();
            callback.onStartScan();
        }
    }
    public static void notifyCallbackStopScan() {
        ValsavoBleCallback callback;
        for (Iterator it = callbackHash.values().iterator(); it.hasNext(); ) {
            callback = (ValsavoBleCallback) it.next();
            callback.onStopScan();
        }
    }
    public static void notifyScanResult(int callbackType, ScanResult result) {
        ValsavoBleCallback callback;
        for (Iterator it = callbackHash.values().iterator(); it.hasNext(); ) {
            callback = (ValsavoBleCallback) it.next();
            callback.onScanResult(callbackType, result);
        }
    }
    public static void notifyBatchScanResults(List<ScanResult> results) {
        ValsavoBleCallback callback;
        for (Iterator it = callbackHash.values().iterator(); it.hasNext(); ) {
            callback = (ValsavoBleCallback) it.next();
            callback.onBatchScanResults(results);
        }
    }
    public static void notifyScanFailed(int errorCode) {
        ValsavoBleCallback callback;
        for (Iterator it = callbackHash.values().iterator(); it.hasNext(); ) {
            callback = (ValsavoBleCallback) it.next();
            callback.onScanFailed(errorCode);
        }
    }
    /**
     * Sent by connect before its null check, so listeners see it even when no connection follows.
     */
    public static void notifyConnecting() {
        ValsavoBleCallback callback;
        for (Iterator it = callbackHash.values().iterator(); it.hasNext(); ) {
            callback = (ValsavoBleCallback) it.next();
            callback.onConnecting();
        }
    }
    public static void notifyDisconnecting() {
        ValsavoBleCallback callback;
        for (Iterator it = callbackHash.values().iterator(); it.hasNext(); ) {
            callback = (ValsavoBleCallback) it.next();
            callback.onDisconnecting();
        }
    }
    public static void notifyConnected(BluetoothGatt gatt) {
        ValsavoBleCallback callback;
        for (Iterator it = callbackHash.values().iterator(); it.hasNext(); ) {
            callback = (ValsavoBleCallback) it.next();
            callback.onConnected(gatt);
        }
    }
    public static void notifyDisconnected(BluetoothGatt gatt) {
        ValsavoBleCallback callback;
        for (Iterator it = callbackHash.values().iterator(); it.hasNext(); ) {
            callback = (ValsavoBleCallback) it.next();
            callback.onDisconnected(gatt);
        }
    }
    public static void notifyServiceDiscovered(BluetoothGatt gatt) {
        ValsavoBleCallback callback;
        for (Iterator it = callbackHash.values().iterator(); it.hasNext(); ) {
            callback = (ValsavoBleCallback) it.next();
            callback.onServiceDiscovered(gatt);
        }
    }
    public static void notifyRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
        ValsavoBleCallback callback;
        for (Iterator it = callbackHash.values().iterator(); it.hasNext(); ) {
            callback = (ValsavoBleCallback) it.next();
            callback.onRead(gatt, characteristic);
        }
    }

    /**
     * new Handler() binds to the calling thread's Looper, so call from a thread that has one; for
     * example intervalInSeconds 5 posts the call after 5000 ms.
     */
    public static void scanLeDeviceDelayed(final boolean enable, final int intervalInSeconds) {
        Handler delayHandler = new Handler();
        delayHandler.postDelayed(() -> {
            OrangeLogger.debugBle("scanLeDeviceDelayed: " + enable);
            scanLeDevice(enable);
        }, intervalInSeconds * 1000);
    }

    // 呼叫這個函式就可以開始或停止掃描 BLE 裝置
    public static void scanLeDevice(final boolean enable) {
        OrangeLogger.verboseBle("scanLeDevice: " + enable);
        // Called before init has set an adapter, so nothing happens.
        if (m_bleAdapter == null) {
            OrangeLogger.logFile("BLE ERROR","scanLeDevice but m_bleAdapter null!");
            OrangeLogger.errorBle("scanLeDevice but m_bleAdapter null!");
            return;
        }

        // This also blocks stopping, which is why connect calls scanLeDevice(false) before it sets
        // mConnecting.
        if (mConnecting) {
            OrangeLogger.errorBle("Forbid scanLeDevice while connecting!");
            return;
        }

        BluetoothLeScanner bluetoothLeScanner = m_bleAdapter.getBluetoothLeScanner();

        // A null scanner leads to an enable request when the adapter is off, but this call still
        // returns without scanning, so the caller has to try again later.
        if (bluetoothLeScanner == null){
            OrangeLogger.errorBle("getBluetoothLeScanner failed.",true);
            if (!m_bleAdapter.isEnabled()) {
                OrangeLogger.errorBle("Enabling BLE adapter.",true);
                m_bleAdapter.enable();
            }
            return;
        }

        if (enable) {
            // A start request during a running scan is ignored and does not extend the
            // three-second timer.
            if (!mScanning) {

                final int scanId;
                // The flag and the id change together under the class lock, so the stop thread
                // never sees one updated without the other.
                synchronized (ValsavoBleService.class) {
                    mScanning = true;
                    // For example, if the last id was 4, this scan gets 5 and its timer acts only
                    // if mScanId is still 5 when it wakes.
                    scanId = ++mScanId;
                }
                OrangeLogger.verboseBle("mScanning(2): " + mScanning);

                OrangeLogger.debugBle("start scan");
                notifyCallbackStartScan();
                bluetoothLeScanner.startScan(mLeScanCallback);

                // After SCAN_PERIOD (3000 ms) this thread clears the flag, notifies and stops the
                // scan. It does nothing if this scan was already stopped or replaced.
                Thread stopScanThread = new Thread(() -> {
                    ThreadUtil.sleep(SCAN_PERIOD, "stop scan");
                    synchronized (ValsavoBleService.class) {
                        // If a manual stop or a newer scan raised mScanId to 6, this timer returns
                        // without notifying listeners or stopping the scanner.
                        if (scanId != mScanId) {
                            return;
                        }
                        mScanning = false;
                    }
                    OrangeLogger.verboseBle("mScanning(1): " + false);

                    OrangeLogger.debugBle("stop scan(1)");
                    // Listeners are notified outside the lock, then the scanner captured when the
                    // scan started is stopped.
                    notifyCallbackStopScan();

                    bluetoothLeScanner.stopScan(mLeScanCallback);
                });
                stopScanThread.start();
            }
        } else {
            synchronized (ValsavoBleService.class) {
                mScanning = false;
                // Raising the id cancels any pending timer; the stop notification and stopScan
                // happen even when no scan was running.
                mScanId++;
            }
            OrangeLogger.verboseBle("mScanning(3): " + mScanning);

            OrangeLogger.debugBle("stop scan(2)");
            notifyCallbackStopScan();

            bluetoothLeScanner.stopScan(mLeScanCallback);
        }
    }

    // 連接一個 BLE 裝置，回傳其 BluetoothGatt，裝置為 null 時回傳 null
    public static BluetoothGatt connect(final BluetoothDevice device) {
        // The flag and the notification come before the device check, so callbacks see
        // onConnecting even for a null device.
        if (mScanning) {
            // This must happen before mConnecting is set, because scanLeDevice refuses to run
            // while connecting.
            scanLeDevice(false);
        }
        mConnecting = true;
        notifyConnecting();

        // A null device ends the attempt: listeners have already had onConnecting but get no
        // further event, and the flag is cleared so scans work again.
        if (device == null) {
            OrangeLogger.errorBle(" connect(), Remote Device not found.  Unable to connect. ");
            mConnecting = false;
            return null;
        }

        OrangeLogger.debugBle("connectGatt: address= " + device.getAddress());

        // autoConnect false requests a direct LE connection; the service instance from getInstance
        // is the Context, so init must have succeeded, and all events for the returned gatt arrive
        // in m_bleGattCallBack.
        BluetoothGatt m_bleGatt = device.connectGatt(getInstance(), false, m_bleGattCallBack, BluetoothDevice.TRANSPORT_LE);
        return m_bleGatt;
    }

    // 中斷已經連接的 BLE 裝置
    public static void disconnect(BluetoothGatt gatt) {
        // Only the adapter is checked here.
        if (m_bleAdapter == null) {
            OrangeLogger.errorBle(  " disconnect(), BluetoothAdapter or BluetoothGatt are not initialized");
            return;
        }

        OrangeLogger.debugBle("disconnecting");
        // Listeners hear onDisconnecting before the request; the completed disconnect later
        // arrives in onConnectionStateChange, which notifies them again and closes the gatt.
        notifyDisconnecting();

        gatt.disconnect();
    }

    // 在中斷連頭後釋出連接資源
    private static void closeConnect(BluetoothGatt gatt) {
        // Called only from the disconnected branch of the GATT callback, after listeners were
        // notified.
        if (gatt != null) {
            OrangeLogger.debugBle( "closeConnect");
            gatt.close();
        } else {
            OrangeLogger.errorBle( "closeConnect with null Gatt");
        }
    }

    // 將 data 寫入 characteristic
    public static boolean sendData(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, byte[] data) {

        if (characteristic == null) {
            OrangeLogger.errorBle( "sendData(), characteristic is Null");
            return false;
        }

        // The value is stored on the characteristic object first, because writeCharacteristic
        // sends whatever value it holds.
        characteristic.setValue(data);

        characteristic.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE);

        // Only the PROPERTY_WRITE bit is checked, and a missing bit is only logged; the write is
        // attempted anyway.
        if (!containsPropertyWrite(characteristic.getProperties())) {
            OrangeLogger.errorBle( "sendData to Characteristic without write property.");
        }

        // True means the stack accepted the request, not that the device received the data.
        boolean writeResult = gatt.writeCharacteristic(characteristic);

        if (writeResult) {
            OrangeLogger.verboseBle( "writeCharacteristic : true");
        } else {
            OrangeLogger.errorBle( "writeCharacteristic : false");
        }

        return writeResult;
    }

    // 讀取已連接 BLE 裝置上的 characteristic 資料
    public static boolean readData(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {

        // Missing read permission is only logged and the read is still requested; a successful
        // result arrives later through onCharacteristicRead and reaches listeners via notifyRead.
        if (!containsPropertyRead(characteristic.getProperties())) {
            OrangeLogger.errorBle("readData without read property.");
        }

        boolean readSuccess = gatt.readCharacteristic(characteristic);

        if (readSuccess) {
            OrangeLogger.verboseBle( "readCharacteristic : " + readSuccess);
        }

        return readSuccess;
    }

    // service
    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Binding returns the same binder on every call, and its getService hands back this
        // running instance.
        return m_binder;
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        OrangeLogger.debugLifecycle(this, "onStartCommand");
        // START_NOT_STICKY: if the system kills the service, it is not recreated until started
        // again.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        OrangeLogger.debugLifecycle(this, "onDestroy");
        super.onDestroy();
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        OrangeLogger.debugLifecycle(this, "onTaskRemoved");
        // Stops the service when the app's task is removed.
        this.stopSelf();
    }

    private final LocalBinder m_binder = new LocalBinder();
    public class LocalBinder extends Binder {

        public ValsavoBleService getService() {
            return ValsavoBleService.this;
        }
    }

// Utility Functions

    public static void printServices(List<BluetoothGattService> ls) {

        if (ls == null) {
            OrangeLogger.errorBle( "Service list NULL!");
            return;
        }

        // Walks services, then characteristics, then descriptors, and logs each UUID with its
        // decoded property or permission flags; null characteristic or descriptor lists are
        // skipped.
        for (BluetoothGattService s : ls) {
            OrangeLogger.debugBle("Service UUID: " + s.getUuid().toString());
            List<BluetoothGattCharacteristic> cs = s.getCharacteristics();
            if (cs != null) {
                for (BluetoothGattCharacteristic c : cs) {
                    OrangeLogger.debugBle("      Characteristic UUID: " + c.getUuid().toString());
                    OrangeLogger.debugBle("      Characteristic property: " + explainProperties(c.getProperties()));

                    List<BluetoothGattDescriptor> ds = c.getDescriptors();
                    if (ds != null) {
                        for (BluetoothGattDescriptor d : ds) {
                            OrangeLogger.debugBle("             Descriptor UUID: " + d.getUuid().toString());
                            OrangeLogger.debugBle("             Descriptor UUID: " + explainBluetoothGattDescriptor(d.getPermissions()));
                        }
                    }
                }
            }
        }
    }

    /**
     * Compares serviceUUID with UUID.toString, which is lowercase, so an uppercase string never
     * matches; a null list or null serviceUUID gives null.
     */
    public static BluetoothGattCharacteristic getFirstCharacteristic(List<BluetoothGattService> ls, String serviceUUID, int property) {

        if (ls == null) {
            OrangeLogger.errorBle( "BluetoothGattCharacteristic , Service list NULL!");
            return null;
        }

        for (BluetoothGattService s : ls) {
            if (serviceUUID != null && s.getUuid().toString().compareTo(serviceUUID) == 0) {
                List<BluetoothGattCharacteristic> cs = s.getCharacteristics();
                if (cs != null) {
                    for (BluetoothGattCharacteristic c : cs) {

                        // Any shared bit matches: with property READ|NOTIFY, the first
                        // characteristic with only NOTIFY is returned.
                        if ((c.getProperties() & property) != 0) {
                            return c;
                        }
                    }
                }
            }
        }

        return null;
    }

    /**
     * Each set flag appends its name and a space in this fixed order; for example READ (0x02) plus
     * WRITE (0x08) gives "READ WRITE ", and 0 gives an empty string.
     */
    public static String explainProperties(int props) {
        String info = "";
        if ((props & BluetoothGattCharacteristic.PROPERTY_BROADCAST) != 0) {
            info += "BROADCAST" + " ";
        }

        if ((props & BluetoothGattCharacteristic.PROPERTY_EXTENDED_PROPS) != 0) {
            info += "EXTENDED_PROPS" + " ";
        }

        if ((props & BluetoothGattCharacteristic.PROPERTY_INDICATE) != 0) {
            info += "INDICATE" + " ";
        }

        if ((props & BluetoothGattCharacteristic.PROPERTY_NOTIFY) != 0) {
            info += "NOTIFY" + " ";
        }

        if ((props & BluetoothGattCharacteristic.PROPERTY_READ) != 0) {
            info += "READ" + " ";
        }

        if ((props & BluetoothGattCharacteristic.PROPERTY_SIGNED_WRITE) != 0) {
            info += "SIGNED_WRITE" + " ";
        }

        if ((props & BluetoothGattCharacteristic.PROPERTY_WRITE) != 0) {
            info += "WRITE" + " ";
        }

        if ((props & BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE) != 0) {
            info += "WRITE_NO_RESPONSE" + " ";
        }

        return info;
    }

    /**
     * Builds a label for descriptor permission flags the same way explainProperties does, with a
     * trailing space and an empty result for 0.
     */
    public static String explainBluetoothGattDescriptor(int permissions) {
        String info = "";
        if ((permissions & BluetoothGattDescriptor.PERMISSION_READ) != 0) {
            info += "READ" + " ";
        }

        if ((permissions & BluetoothGattDescriptor.PERMISSION_READ_ENCRYPTED) != 0) {
            info += "READ_ENCRYPTED" + " ";
        }

        if ((permissions & BluetoothGattDescriptor.PERMISSION_READ_ENCRYPTED_MITM) != 0) {
            info += "READ_ENCRYPTED_MITM" + " ";
        }

        if ((permissions & BluetoothGattDescriptor.PERMISSION_WRITE) != 0) {
            info += "WRITE" + " ";
        }

        if ((permissions & BluetoothGattDescriptor.PERMISSION_WRITE_ENCRYPTED) != 0) {
            info += "WRITE_ENCRYPTED" + " ";
        }

        if ((permissions & BluetoothGattDescriptor.PERMISSION_WRITE_ENCRYPTED_MITM) != 0) {
            info += "WRITE_ENCRYPTED_MITM" + " ";
        }

        if ((permissions & BluetoothGattDescriptor.PERMISSION_WRITE_SIGNED) != 0) {
            info += "WRITE_SIGNED" + " ";
        }

        if ((permissions & BluetoothGattDescriptor.PERMISSION_WRITE_SIGNED_MITM) != 0) {
            info += "WRITE_SIGNED_MITM" + " ";
        }

        return info;
    }

    /**
     * Status codes not listed below map to "Unknown".
     */
    public static String explainGattStatus(int code) {
        String s = "Unknown";
        switch (code) {
            case BluetoothGatt.GATT_FAILURE:
                s = "GATT_FAILURE";
                break;
            case BluetoothGatt.GATT_SUCCESS:
                s = "GATT_SUCCESS";
                break;
            case BluetoothGatt.GATT_READ_NOT_PERMITTED:
                s = "GATT_READ_NOT_PERMITTED";
                break;
            case BluetoothGatt.GATT_WRITE_NOT_PERMITTED:
                s = "GATT_WRITE_NOT_PERMITTED";
                break;
            case BluetoothGatt.GATT_INSUFFICIENT_AUTHENTICATION:
                s = "GATT_INSUFFICIENT_AUTHENTICATION";
                break;
            case BluetoothGatt.GATT_REQUEST_NOT_SUPPORTED:
                s = "GATT_REQUEST_NOT_SUPPORTED";
                break;
            case BluetoothGatt.GATT_INSUFFICIENT_ENCRYPTION:
                s = "GATT_INSUFFICIENT_ENCRYPTION";
                break;
            case BluetoothGatt.GATT_INVALID_OFFSET:
                s = "GATT_INVALID_OFFSET";
                break;
            case BluetoothGatt.GATT_INVALID_ATTRIBUTE_LENGTH:
                s = "GATT_INVALID_ATTRIBUTE_LENGTH";
                break;
            case BluetoothGatt.GATT_CONNECTION_CONGESTED:
                s = "GATT_CONNECTION_CONGESTED";
                break;
            default:
                s = "Unknown";
        }

        return s;

    }

    /**
     * True when the READ bit is set, whatever other bits are present.
     */
    public static boolean containsPropertyRead(int props) {
        return (props & BluetoothGattCharacteristic.PROPERTY_READ) != 0;
    }

    /**
     * Looks only at the PROPERTY_WRITE bit, so a characteristic that supports only
     * write-without-response gives false.
     */
    public static boolean containsPropertyWrite(int props) {
        return (props & BluetoothGattCharacteristic.PROPERTY_WRITE) != 0;
    }

    /**
     * Logs the UUID, the UUID of the owning service and the decoded properties of one
     * characteristic.
     */
    public static void printCharaceteristic(BluetoothGattCharacteristic c) {
        OrangeLogger.verboseBle("**** BluetoothGattCharacteristic ****");
        OrangeLogger.verboseBle("  UUID: " + c.getUuid());
        OrangeLogger.verboseBle("  Service UUID: " + c.getService().getUuid());
        OrangeLogger.verboseBle("  Properties: " + explainProperties(c.getProperties()));
    }
}
