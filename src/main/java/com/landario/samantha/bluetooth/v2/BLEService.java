/*
 * Runs a bound Android service that scans for BLE peripherals, keeps a single GATT connection and
 * reports progress to the rest of the app through global broadcasts. startScan feeds both scan
 * callbacks, which pass only devices accepted by BLEUtil.isSamantha on as ACTION_DEVICE_FOUND.
 * connect or connectModeLe opens m_bleGatt with the shared m_bleGattCallBack, which then chains
 * service discovery, notification enabling and an ACTION_SEND_PASSWORD broadcast. sendDataToDevice
 * writes commands and a later onCharacteristicWrite reports CONNECTED, while notifications come
 * back as ACTION_DATA_HANDLE. init must succeed before connect, since connect refuses a null
 * adapter, while startScan calls init itself.
 */
package com.landario.samantha.bluetooth.v2;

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
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;

import com.landario.samantha.util.BleLogger;
import com.library.android_common.component.common.Opt;
import com.library.android_common.component.common.lst.Lst;
import com.library.android_common.util.LogUtil;
import com.library.android_common.util.StrUtil;
import com.library.android_common.util.ThreadUtil;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.UUID;

/**
 * Clients bind, take the instance from LocalBinder and call its methods directly; results never
 * come back as return values of those calls but as broadcasts carrying the action and extra keys
 * declared below.
 */
public class BLEService extends Service {

    // BleConnect state
    public static final int CONNECTION_STATE_DISCONNECTED = 0;
    /**
     * These codes travel as the int extra EXTRA_CONNECTION_STATE on ACTION_CONNECTION_STATE
     * broadcasts; PASSWORD_ERROR is sent by the GATT callback once the failure counter reaches 3.
     */
    public static final int CONNECTION_STATE_DISCONNECTING = 1;
    public static final int CONNECTION_STATE_CONNECTED = 2;
    public static final int CONNECTION_STATE_CONNECTING = 3;
    public static final int CONNECTION_STATE_PASSWORD_ERROR = 4;

    // BLE Action
    public static final String ACTION_DEVICE_FOUND = "ACTION_DEVICE_FOUND";
    public static final String ACTION_SEND_PASSWORD = "ACTION_SEND_PASSWORD";
    public static final String ACTION_CONNECTION_STATE = "ACTION_CONNECTION_STATE";
    public static final String ACTION_DATA_HANDLE = "ACTION_DATA_HANDLE";
    public static final String ACTION_SERVICE_DISCOVERY = "ACTION_SERVICE_DISCOVERY";
    /**
     * Static and not final, it holds the five action constants in one list; adding a new action
     * constant means adding it here as well to keep the list complete.
     */
    public static Lst<String> sm_actionList = Lst.of(new String[]{
            BLEService.ACTION_DEVICE_FOUND,
            BLEService.ACTION_SEND_PASSWORD,
            BLEService.ACTION_CONNECTION_STATE,
            BLEService.ACTION_DATA_HANDLE,
            BLEService.ACTION_SERVICE_DISCOVERY,
    });

    // Action Extra param
    public static final String EXTRA_DEVICE = "EXTRA_DEVICE";
    public static final String EXTRA_SCAN_DATA = "EXTRA_SCAN_DATA";
    public static final String EXTRA_RSSI = "EXTRA_RSSI";
    public static final String EXTRA_DEVICE_HAS_PASSWORD = "EXTRA_DEVICE_HAS_PASSWORD";
    /**
     * The key string differs from the constant name ("EXTRA_PASSWORD"), so receivers must read the
     * extra through this constant rather than by a literal.
     */
    public static final String EXTRA_DATA_PASSWORD = "EXTRA_PASSWORD";
    public static final String EXTRA_DATA = "EXTRA_DATA";
    public static final String EXTRA_DATA_TYPE = "EXTRA_DATA_TYPE";
    public static final String EXTRA_CONNECTION_STATE = "EXTRA_CONNECTION_STATE";
    public static final String EXTRA_UNIT = "EXTRA_UNIT";

    // Log string
    private final String CONN_STATECHANGE = " [ BLE_MAIN_TAG ]  [ ACTION_CONNECT ]  onConnectionStateChange(), ";
    private final String CONN_SERVICE_DISCOVERY = " [ BLE_MAIN_TAG ]  [ ACTION_CONNECT ]  onServicesDiscovered(), ";
    private final String CONN_CHARACTERISTIC_READ = " [ BLE_MAIN_TAG ]  [ ACTION_CONNECT ]  onCharacteristicRead(), ";
    private final String CONN_CHARACTERISTIC_WRITE = " [ BLE_MAIN_TAG ]  [ ACTION_CONNECT ]  onCharacteristicWrite(), ";
    private final String CONN_DESCRIPTOR_READ = " [ BLE_MAIN_TAG ]  [ ACTION_CONNECT ]  onDescriptorRead(), ";
    private final String CONN_DESCRIPTOR_WRITE = " [ BLE_MAIN_TAG ]  [ ACTION_CONNECT ]  onDescriptorWrite(), ";

    // UUID
    public static final UUID UUID_SAMANTHA_READ = UUID.fromString("0000fff1-0000-1000-8000-00805f9b34fb");

    // Reconnect Times (max 3)
    private final int RECONNECT_MAX_VAL = 3;

    // You can link service and activity by this method
    private final LocalBinder m_binder = new LocalBinder();
    /**
     * Set only by init; a null value is what startScan, connect, disconnect and isBluetoothOn test
     * to decide whether init has run successfully.
     */
    private BluetoothAdapter m_bleAdapter;
    private BluetoothManager m_bleManager;
    /**
     * The one live GATT client; connect and connectModeLe set it, closeConnect and init clear it,
     * and the callbacks and sendDataToDevice act on this field rather than on the gatt argument
     * they receive.
     */
    private BluetoothGatt m_bleGatt;
    private BluetoothDevice m_bleDevice;
    /**
     * Remembered by connect and connectModeLe so reconnect can retry the same address without the
     * caller supplying it again.
     */
    private String m_macAddress;
    private int m_nConnectionState = CONNECTION_STATE_DISCONNECTED;
    /**
     * Gate for reconnect(); changed by setReconnect and switched off by reconnect itself once
     * m_nReconnectCounter passes RECONNECT_MAX_VAL.
     */
    private boolean m_bReconnectTrigger = false;
    /**
     * Counts GATT callbacks with a non-success status since the last reset, not consecutive ones;
     * at 3 it triggers PASSWORD_ERROR and returns to 0.
     */
    private int m_nDisconnectCounter = 0;
    /**
     * Raised by reconnect each time connect returns false; setReconnect leaves it unchanged.
     */
    private int m_nReconnectCounter = 0;

    /**
     * Example: with lastOutTimestamp 1000 and a clock of 1350 this returns 350.
     */
    public static long millisSinceLastCommand(){return System.currentTimeMillis() - lastOutTimestamp; }
    /**
     * True once at least 400 ms have passed since sendDataToDevice last stamped lastOutTimestamp;
     * with the 350 ms example above it returns false, at 1400 it returns true.
     */
    public static boolean readyToSendNextP5(){return millisSinceLastCommand() >= 400;}
    /**
     * Static, so shared by every instance; starting at 0 makes the first gap equal the current
     * epoch milliseconds, so readyToSendNextP5 is true before any send.
     */
    public static long lastOutTimestamp = 0;

    /**
     * Returns the same binder on every bind, giving all bound clients the same service instance.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return m_binder;
    }

    /**
     * START_NOT_STICKY tells the system not to recreate the service after killing it unless new
     * start intents are pending.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        LogUtil.d(BLEService.class, " BLE service started");
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtil.d(BLEService.class, " application destroy");
    }

    /**
     * Stops the started service when the app task is removed; Android still keeps it alive while
     * clients remain bound.
     */
    @Override
    public void onTaskRemoved(Intent rootIntent) {
        LogUtil.d(BLEService.class, " application task removed");
        this.stopSelf();
    }

    /**
     * Returns the outer instance directly, which only works for clients in the same process as the
     * service.
     */
    public class LocalBinder extends Binder {
        public BLEService getService() {
            return BLEService.this;
        }
    }

    /**
     *  Method :        init
     *
     * @return boolean     true    Init success.
     *                              false   Init Failed.
     */
    public boolean init() {

        // The manager is fetched once and cached; a null result aborts init with false.
        if (m_bleManager == null) {
            m_bleManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
            if (LogUtil.Check.e(m_bleManager == null, BLEService.class, " [ BLE_MAIN_TAG ]  [ BLE_COMP_INIT ]" + " Unable to initialize BluetoothManager.")) {
                return false;
            }
        }

        // The adapter is re-read on every call, so a later init picks up a fresh adapter
        // reference.
        m_bleAdapter = m_bleManager.getAdapter();
        if (LogUtil.Check.e(m_bleAdapter == null, BLEService.class, " [ BLE_MAIN_TAG ]  [ BLE_COMP_INIT ]" + " Unable to obtain a BluetoothAdapter.")) {
            return false;
        }

        // close() unregisters the callback, so no STATE_DISCONNECTED callback will follow; this
        // broadcast is the only notice listeners get that the old link is gone.
        if (m_bleGatt != null) {
            m_nConnectionState = CONNECTION_STATE_DISCONNECTED;
            callBroadcast(ACTION_CONNECTION_STATE, EXTRA_CONNECTION_STATE, Opt.of(CONNECTION_STATE_DISCONNECTED));
            m_bleGatt.close();
        }
        // Clearing the field makes the next connect build a new GATT client instead of reusing a
        // closed one.
        m_bleGatt = null;
        return true;
    }

    /**
     * callBroadcast
     *
     * @param actionStr  => Setup action
     * @param extraStr   => Setup action extra.(key)
     * @param opt        => Setup action extra.(value)
     */
    public void callBroadcast(String actionStr, String extraStr, Opt<?> opt) {
        final Intent intent = new Intent(actionStr);
        // The key picks how opt's value is cast: an int for EXTRA_CONNECTION_STATE
        // (Opt.of(CONNECTION_STATE_CONNECTING) puts 3), a byte[] for EXTRA_DATA, and toString()
        // for EXTRA_DATA_PASSWORD; any other key sends the intent with no extra.
        switch (extraStr) {
            case BLEService.EXTRA_CONNECTION_STATE:
                intent.putExtra(BLEService.EXTRA_CONNECTION_STATE, (int) opt.get());
                break;
            case BLEService.EXTRA_DATA:
                intent.putExtra(BLEService.EXTRA_DATA, (byte[]) opt.get());
                break;
            case BLEService.EXTRA_DATA_PASSWORD:
                intent.putExtra(BLEService.EXTRA_DATA_PASSWORD, opt.get().toString());
                break;
        }
        // Context.sendBroadcast delivers to every receiver registered for the action, not only to
        // the client that triggered the call.
        sendBroadcast(intent);
    }

    /**
     * startScan
     * Starting scan nearby ble device
     */
    public void startScan() {
        LogUtil.d(BLEService.class, " [ BLE_MAIN_TAG ]  [ ACTION_SCAN ]  startScan(), Start to scan ble device.");
        // Lazily runs init when the adapter is missing, so scanning works without an explicit init
        // call; a failed init ends the scan request.
        if(m_bleAdapter == null)
           if( ! init()) {
               LogUtil.e(BLEService.class, "startScan error, cannot initialize");
               return;
           }

        // Stopping first keeps a previous scan with the same callback from running on; it also
        // costs the 500 ms sleep inside stopScan on the calling thread.
        stopScan();

        // Scan mode and discovery state are only logged; they do not change which path follows.
        final int scanMode = m_bleAdapter.getScanMode();
        final boolean isDiscovering = m_bleAdapter.isDiscovering();
        LogUtil.i(BLEService.class, " [ BLE_MAIN_TAG ]  [ ACTION_SCAN ]  Scan Mode: " + scanMode + ", Discovering : " + isDiscovering);

        boolean success;
        // Scan without filter
        if (Build.VERSION.SDK_INT < 21) {
            // Below API 21 the legacy adapter scan is used, with m_btLeScanCallBack receiving
            // results.
            success = m_bleAdapter.startLeScan(m_btLeScanCallBack);
            if (!success) {
                LogUtil.e(BLEService.class, " [ BLE_MAIN_TAG ]  [ ACTION_SCAN ]  startLeScan(), Error ");
            }
        } else {
            // From API 21 the LeScanner is used without filters, so every advertiser reaches
            // m_btLe21ScanCallBack, which does the filtering; getBluetoothLeScanner returns null
            // while Bluetooth is off, and then no scan starts and nothing is reported.
            if(m_bleAdapter.getBluetoothLeScanner()!=null)
                m_bleAdapter.getBluetoothLeScanner().startScan(m_btLe21ScanCallBack);
        }
    }

    /**
     * stopScan
     * Stop nearby ble device scan.
     */
    public void stopScan() {
        // With no adapter yet nothing is stopped, but the sleep below still runs.
        LogUtil.i(BLEService.class, "stop scan");
        if (m_bleAdapter != null) {
            if (Build.VERSION.SDK_INT < 21) {
                m_bleAdapter.stopLeScan(m_btLeScanCallBack);
            } else {
                if(m_bleAdapter.getBluetoothLeScanner()!=null)
                    m_bleAdapter.getBluetoothLeScanner().stopScan(m_btLe21ScanCallBack);
            }
        }
        // Blocks the caller for 500 ms on every call, including each call made from startScan,
        // connect and connectModeLe.
        sleep(500, " [ BLE_MAIN_TAG ]  [ ACTION_SCAN ] ", "stopScan()");
    }

    /**
     * connect
     * The first method to get connected ble device.
     *
     * @param targetBTAddress
     * @return boolean       true : Success to connect with samantha
     * false : Failed to connect with samantha.
     */
    public boolean connect(String targetBTAddress) {
        // CONNECTING is broadcast before any validation, so it goes out even when this call then
        // returns false.
        callBroadcast(ACTION_CONNECTION_STATE, EXTRA_CONNECTION_STATE, Opt.of(CONNECTION_STATE_CONNECTING));

        stopScan();
        // Stored before the checks so reconnect retries this address; a null or empty value makes
        // reconnect stop at its own empty check.
        m_macAddress = targetBTAddress;
        LogUtil.d(BLEService.class, " [ BLE_MAIN_TAG ]  [ ACTION_CONNECT ]  connect() , Start to Connect to Device : "
                + " MAC : " + targetBTAddress);
        // Requires a prior successful init; the adapter is not created here.
        if (m_bleAdapter == null || targetBTAddress == null || targetBTAddress.isEmpty()) {
            LogUtil.e(BLEService.class, " [ BLE_MAIN_TAG ]  [ ACTION_CONNECT ]  connect() , BluetoothAdapter not init or unspecified address.");
            return false;
        }

        //  Previously connected device.
        /*   Try to reconnect.   */
        if (m_bleGatt != null) {
            // In this branch the targetBTAddress argument is not used: BluetoothGatt.connect()
            // retries the device the existing client was made for, so switching devices needs
            // closeConnect or init first to null m_bleGatt.
            LogUtil.d(BLEService.class, " [ BLE_MAIN_TAG ]  [ ACTION_CONNECT ]"
                    + "  connect(), Trying to use an existing BluetoothGatt "
                    + "for connection ");

            // True only means the request was accepted; the real outcome arrives later in
            // onConnectionStateChange.
            if (m_bleGatt.connect()) {
                return true;
            } else {
                return false;
            }
        }

        LogUtil.If.d(m_bleGatt == null, BLEService.class, " [ BLE_MAIN_TAG ]  [ ACTION_CONNECT ]" + "  connect(), Trying to create a new connection. ");
        // getRemoteDevice builds a device object from the address without needing the device to be
        // in range.
        m_bleDevice = m_bleAdapter.getRemoteDevice(targetBTAddress);
        if (m_bleDevice == null) {
            LogUtil.e(BLEService.class, " [ BLE_MAIN_TAG ]  [ ACTION_CONNECT ]  connect(), Remote Device not found." + "  Unable to connect. ");
            return false;
        }

        // autoConnect false asks for a direct connection attempt; true is returned once the
        // request is issued and the result comes through m_bleGattCallBack.
        m_bleGatt = m_bleDevice.connectGatt(this, false, m_bleGattCallBack);
        return true;
    }

    /**
     * Counts any device the manager reports as connected over GATT, not only the one this service
     * opened.
     */
    public boolean isConnected() {
        return m_bleManager.getConnectedDevices(BluetoothGatt.GATT).size() != 0;
    }


    /**
     * disconnect
     * Stop the connection with the current ble device.
     */
    public void disconnect() {
        // Needs both init and an open GATT client; otherwise it logs and returns.
        if (m_bleAdapter == null || m_bleGatt == null) {
            LogUtil.e(BLEService.class, " [ BLE_MAIN_TAG ]  [ ACTION_CONNECT ]  disconnect(), BluetoothAdapter or BluetoothGatt are not initialized");
            return;
        }

        // Only a request: the STATE_DISCONNECTED callback then closes the client, broadcasts
        // DISCONNECTED and calls reconnect, so callers wanting the link to stay down call
        // setReconnect(false) first.
        m_bleGatt.disconnect();
        LogUtil.e(BLEService.class, " [ BLE_MAIN_TAG ]  [ ACTION_CONNECT ]  disconnect()," + " Is already disconnect from current ble device.");
    }

    /**
     * reconnect
     */
    public void reconnect() {
        // With the trigger off, callbacks that call reconnect after a drop do nothing more.
        if (m_bReconnectTrigger == false) {
            LogUtil.d(BLEService.class, " [ BLE_MAIN_TAG ]  [ ACTION_CONNECT ]  reconnect(), Reconnect action is off.");
            return;
        }

        final int reconnectTimes = m_nReconnectCounter;
        LogUtil.d(BLEService.class, " [ BLE_MAIN_TAG ]  [ ACTION_CONNECT ]  reconnect(), reconnect times = " + reconnectTimes + ", Start to reconnect to device. ");
        // The trigger goes off only after the counter exceeds 3, yet this pass still makes one
        // more attempt; from 0 a chain of failures tries at counts 0 to 4 and stops on the
        // recursive call at 5.
        if (m_nReconnectCounter > RECONNECT_MAX_VAL)
            m_bReconnectTrigger = false;

        // Each attempt blocks the calling thread for 600 ms, often a GATT callback thread.
        sleep(600, " [ BLE_MAIN_TAG ]  [ ACTION_CONNECT ] ", " reconnect()");

        if (m_macAddress == null || m_macAddress.isEmpty()) {
            LogUtil.e(BLEService.class, " [ BLE_MAIN_TAG ]  [ ACTION_CONNECT ]  reconnect(), mBluetoothDeviceAddress is Null or isEmpty.");
            return;
        }

        // A true result means a request was issued, not that the link is up; a later failure
        // callback can call reconnect again.
        if (connect(m_macAddress))
            return; // started reconnect
        else {
            // Only a synchronous refusal by connect counts toward the limit and recurses
            // immediately.
            m_nReconnectCounter++;
            reconnect();
        }
    }

    /**
     * setReconnect
     * @param isReconnect
     */
    public void setReconnect(boolean isReconnect) {
        // Only toggles the flag; m_nReconnectCounter keeps whatever value earlier attempts left.
        LogUtil.d(BLEService.class, " [ BLE_MAIN_TAG ]  [ ACTION_CONNECT ]  setReconnect(), " + isReconnect);
        m_bReconnectTrigger = isReconnect;
    }

    /**
     * closeConnect
     */
    public void closeConnect() {
        // close() releases the client and stops its callbacks; nulling the field makes the next
        // connect create a new connection.
        if (m_bleGatt == null)
            return;
        m_bleGatt.close();
        m_bleGatt = null;
    }

    /**
     * Opens a GATT link like connect but asks for the LE transport by calling the four-argument
     * connectGatt and the TRANSPORT_LE field through reflection; it neither broadcasts CONNECTING
     * nor checks init.
     */
    public boolean connectModeLe(BluetoothDevice bleDevice) {
        m_bleDevice = bleDevice;
        // bleDevice must be non-null, since its address is read before anything else.
        m_macAddress = m_bleDevice.getAddress();
        stopScan();
        boolean isConnected = false;
        // Connect Gatt
        try {
            Method m = bleDevice.getClass()
                    .getDeclaredMethod("connectGatt", Context.class, boolean.class, BluetoothGattCallback
                            .class, int.class);
            // TRANSPORT_LE is read as a static field, hence getInt(null).
            Field field = bleDevice.getClass().getDeclaredField("TRANSPORT_LE");
            int transportLe = field.getInt(null);

            // m_bleGatt is replaced only if invoke returns; on any caught reflection failure the
            // field keeps its previous value and false is returned.
            m_bleGatt = (BluetoothGatt) m.invoke(bleDevice, BLEService.this, false, m_bleGattCallBack, transportLe);
            // True means the reflective call returned, not that the device is connected; the
            // outcome still arrives through m_bleGattCallBack.
            isConnected = true;

        } catch (IllegalAccessException iae) {
            String err = iae.getMessage();
            LogUtil.e(BLEService.class, " [ BLE_MAIN_TAG ]  [ ACTION_CONNECT ]  connectModeLe(), " + err);
        } catch (InvocationTargetException ite) {
            String err = ite.getMessage();
            LogUtil.e(BLEService.class, " [ BLE_MAIN_TAG ]  [ ACTION_CONNECT ]  connectModeLe(), " + err);
        } catch (NoSuchMethodException nsme) {
            String err = nsme.getMessage();
            LogUtil.e(BLEService.class, " [ BLE_MAIN_TAG ]  [ ACTION_CONNECT ]  connectModeLe(), " + err);
        } catch (NoSuchFieldException nsfe) {
            String err = nsfe.getMessage();
            LogUtil.e(BLEService.class, " [ BLE_MAIN_TAG ]  [ ACTION_CONNECT ]  connectModeLe(), " + err);
        }

        return isConnected;
    }

    /**
     * Blocks the current thread for the given time, with a log line before and after to show where
     * the delay happened.
     */
    private void sleep(long mills, String tag, String desc) {
        LogUtil.d(BLEService.class, tag + " [ SLEEP ] " + desc + " , To sleep " + mills + " mills.");
        ThreadUtil.sleep(mills);
        LogUtil.d(BLEService.class, tag + " [ SLEEP ] " + desc + " , Sleep done.");
    }

    /**
     * Legacy scan results; each accepted advertisement is broadcast again, with no de-duplication,
     * so one device can appear many times.
     */
    private BluetoothAdapter.LeScanCallback m_btLeScanCallBack = new BluetoothAdapter.LeScanCallback() {
        //On scanning successful, the system will call back this method
        public void onLeScan(final BluetoothDevice device, final int rssi, final byte[] scanRecord) {

            // Devices without an advertised name are dropped before any filtering.
            if (device == null || device.getName() == null)
                return;

            String deviceName = device.getName();
            String deviceMac = device.getAddress();
            LogUtil.d(BLEService.class, " onLeScan(), " + " No Filter Scan Device Name : " + deviceName
                    + ",  Device MAC : " + deviceMac);

            // isSamantha is evaluated once for the log and again for the decision below.
            LogUtil.If.d(BLEUtil.isSamantha(device, scanRecord), BLEService.class,
                    " [ BLE_MAIN_TAG ]  [ ACTION_SCAN ]  onLeScan(), "
                            + " SAMANTHA Device Name : " + device.getName().trim() + ", "
                            + " Device MAC : " + device.getAddress());

            // A match is broadcast with the device, its RSSI, the raw scan record and whether
            // BLEUtil.hasPassword reports a password in that record.
            if (BLEUtil.isSamantha(device, scanRecord)) {
                boolean hasPassword = BLEUtil.hasPassword(scanRecord);
                LogUtil.d(BLESamantha.class,
                        " [ BLE_MAIN_TAG ]  [ ACTION_SCAN ] onLeScan(), "
                                + "Device Name = " + device.getName().trim()
                                + " , Device Address = " + device.getAddress()
                                + ", hasPassword = " + hasPassword);

                // Tells user interface that a device has found.
                Intent intent = new Intent(ACTION_DEVICE_FOUND);
                intent.putExtra(EXTRA_DEVICE, device);
                intent.putExtra(EXTRA_RSSI, rssi);
                intent.putExtra(EXTRA_SCAN_DATA, scanRecord);

                intent.putExtra(EXTRA_DEVICE_HAS_PASSWORD, hasPassword);
                sendBroadcast(intent);
            }


        }
    };

    /**
     * API 21+ counterpart of the legacy callback; only onScanResult is overridden, so batch
     * results and scan failures are handled only by the ScanCallback defaults.
     */
    private ScanCallback m_btLe21ScanCallBack = new ScanCallback() {
        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            final BluetoothDevice device = result.getDevice();
            // The raw record bytes are passed to BLEUtil in the same form the legacy callback
            // receives them.
            final byte[] scanRecord = result.getScanRecord().getBytes();

            if (device.getName() == null)
                return;
            String deviceName = device.getName();
            String deviceMac = device.getAddress();
            LogUtil.d(BLEService.class, " onLeScan() api 21+, " + " No Filter Scan Device Name : " + deviceName
                    + ",  Device MAC : " + deviceMac);

            LogUtil.If.d(BLEUtil.isSamantha(device, scanRecord), BLEService.class,
                    " [ BLE_MAIN_TAG ]  [ ACTION_SCAN ]  onLeScan(), "
                            + " SAMANTHA Device Name : " + device.getName().trim() + ", "
                            + " Device MAC : " + device.getAddress());

            if (BLEUtil.isSamantha(device, scanRecord)) {
                boolean hasPassword = BLEUtil.hasPassword(scanRecord);
                LogUtil.d(BLESamantha.class,
                        " [ BLE_MAIN_TAG ]  [ ACTION_SCAN ] onLeScan() api 21+, "
                                + "Device Name = " + device.getName().trim()
                                + " , Device Address = " + device.getAddress()
                                + ", hasPassword = " + hasPassword);

                // Tells user interface that a device has found.
                Intent intent = new Intent(ACTION_DEVICE_FOUND);
                intent.putExtra(EXTRA_DEVICE, device);
                // RSSI comes from the ScanResult rather than a callback argument.
                intent.putExtra(EXTRA_RSSI, result.getRssi());
                intent.putExtra(EXTRA_SCAN_DATA, scanRecord);

                intent.putExtra(EXTRA_DEVICE_HAS_PASSWORD, hasPassword);
                sendBroadcast(intent);
            }
        }
    };

    /**
     * Drives the connection sequence: connected, then service discovery, notification enabling
     * through a descriptor write, and then the ACTION_SEND_PASSWORD broadcast; all methods act on
     * m_bleGatt.
     */
    private final BluetoothGattCallback m_bleGattCallBack = new BluetoothGattCallback() {

        // BLE connect state change.
        public void onConnectionStateChange(final BluetoothGatt gatt,
                                            final int status, final int newState) {

            LogUtil.d(BLEService.class, CONN_STATECHANGE + " data in "
                    + ", status = " + status
                    + " newState = " + newState);

            /* To prevent occasional mistakes.A single package data error */
            if (status != BluetoothGatt.GATT_SUCCESS) {
                // Any non-success status closes the client first so a later connect builds a new
                // one rather than reusing this one.
                closeConnect();
                LogUtil.e(BLEService.class, CONN_STATECHANGE + " Error , " + "Status = " + status);
                m_nDisconnectCounter = m_nDisconnectCounter + 1;
                LogUtil.e(BLEService.class, " [ BLE_MAIN_TAG ]  [ ACTION_CONNECT_PASSWORD_ERROR ] " + " Error Status, might be error password "
                        + ", Reconnect Times : " + m_nDisconnectCounter);
                // Example: failures one and two only broadcast DISCONNECTED; the third sends
                // PASSWORD_ERROR, resets the counter to 0 and sleeps 2000 ms before continuing.
                if (m_nDisconnectCounter >= 3) {
                    LogUtil.e(BLEService.class, " [ BLE_MAIN_TAG ]  [ ACTION_CONNECT_PASSWORD_ERROR ] " + " Error Status, might be password error more than 3 times !!!");
                    callBroadcast(ACTION_CONNECTION_STATE, EXTRA_CONNECTION_STATE, Opt.of(CONNECTION_STATE_PASSWORD_ERROR));
                    m_nDisconnectCounter = 0; // clear counter

                    ThreadUtil.sleepAndLog_d(2000, " [ BLE_MAIN_TAG ]  [ ACTION_CONNECT_PASSWORD_ERROR ]" + " Error Status, " + "Might be password error to sleep 2000 ms.");
                }
                // DISCONNECTED is broadcast on every failure, so after PASSWORD_ERROR listeners
                // receive DISCONNECTED as well.
                callBroadcast(ACTION_CONNECTION_STATE, EXTRA_CONNECTION_STATE, Opt.of(CONNECTION_STATE_DISCONNECTED));
                // Runs the retry chain only when setReconnect(true) was called.
                reconnect();
                return;
            }

            // status is good, then discover service.
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                LogUtil.d(BLEService.class, CONN_STATECHANGE + " Is already connected to Gatt Server.");
                // Short pause before starting service discovery.
                sleep(200, " [ BLE_MAIN_TAG ]  [ ACTION_CONNECT ] ", "onConnectionStateChange(), Before start discover service ");
                // The result arrives in onServicesDiscovered; the return value here is only
                // logged.
                boolean success = m_bleGatt.discoverServices();
                LogUtil.d(BLEService.class, CONN_STATECHANGE + " Attempting to start discover service : " + success);
            }
            // A clean disconnect closes the client, tells listeners and hands over to reconnect,
            // which respects the trigger.
            if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                LogUtil.e(BLEService.class, CONN_STATECHANGE + " Is already disconnected from Gatt Server. ");
                closeConnect();

                callBroadcast(ACTION_CONNECTION_STATE, EXTRA_CONNECTION_STATE, Opt.of(CONNECTION_STATE_DISCONNECTED));
                // disconnected, then reconnect.
                reconnect();
            }
            // Connecting and disconnecting states are only logged.
            if (newState == BluetoothProfile.STATE_CONNECTING) {
                LogUtil.d(BLEService.class, CONN_STATECHANGE + " Is Connecting to Gatt Server, please wait. ");
            }
            if (newState == BluetoothProfile.STATE_DISCONNECTING) {
                LogUtil.e(BLEService.class, CONN_STATECHANGE + " Is Disconnecting, please wait and retry to connect. ");
            }
            // Any newState outside the four profile states is logged as an error and otherwise
            // ignored.
            if (!Lst.of(new Integer[]{BluetoothProfile.STATE_CONNECTED
                    , BluetoothProfile.STATE_DISCONNECTED
                    , BluetoothProfile.STATE_CONNECTING
                    , BluetoothProfile.STATE_DISCONNECTING}).contains(newState)) {
                LogUtil.e(BLEService.class, CONN_STATECHANGE + " Error , " + "Status =  " + status + " newState = " + newState);
            }
        }

        // GATT service discovery.
        public void onServicesDiscovered(final BluetoothGatt gatt, final int status) {
            // Every discovered service UUID is logged, even when the discovery status is a
            // failure.
            LogUtil.d(BLEService.class, CONN_SERVICE_DISCOVERY + " received , status = " + status);
            final BluetoothGatt b = gatt;
            // print out all Services uuid from device.
            Lst.of(b.getServices()).forEach(new Lst.IConsumer<BluetoothGattService>() {
                @Override
                public void runEach(int i, BluetoothGattService serviceUUID) {
                    String uuidStr = serviceUUID.getUuid().toString();
                    LogUtil.d(BLEService.class, CONN_SERVICE_DISCOVERY + " list all service uuid from current device, " + (i + 1) + ". " + uuidStr);
                }
            });
            if (status == BluetoothGatt.GATT_SUCCESS) {
                LogUtil.d(BLEService.class, CONN_SERVICE_DISCOVERY + " received , Service Discovered success");
                // Without this service the link is dropped; the resulting STATE_DISCONNECTED
                // callback closes the client and may reconnect.
                BluetoothGattService service = m_bleGatt.getService(UUID.fromString("0000fff0-0000-1000-8000-00805f9b34fb"));
                if (service == null) {
                    LogUtil.e(BLEService.class, CONN_SERVICE_DISCOVERY + " BluetoothGattService is null");
                    m_bleGatt.disconnect();
                    return;
                }
                // Logs the characteristics found for debugging only.
                Lst.of(service.getCharacteristics()).println_pure_d(CONN_SERVICE_DISCOVERY + " characteristic from service size = " + service.getCharacteristics().size());

                // The notify characteristic is UUID_SAMANTHA_READ; writes go to a different
                // characteristic in sendDataToDevice.
                BluetoothGattCharacteristic m_characteristic = service.getCharacteristic(UUID_SAMANTHA_READ);
                if (m_characteristic == null) {
                    LogUtil.e(BLEService.class, CONN_SERVICE_DISCOVERY + " BluetoothGattCharacteristic is null");
                    m_bleGatt.disconnect();
                    return;
                }
                // Enabling notifications starts a descriptor write whose completion, in
                // onDescriptorWrite, drives the next step.
                setCharacteristicNotify(m_characteristic, true);

            } else {
                // Any failed discovery also disconnects, which routes through the same close and
                // reconnect path.
                LogUtil.e(BLEService.class, CONN_SERVICE_DISCOVERY + " received , " + "status = " + status);
                // Disconnect when receive other status
                m_bleGatt.disconnect();
            }
        }

        //received data from device.
        public void onCharacteristicRead(final BluetoothGatt gatt, final BluetoothGattCharacteristic characteristic, final int status) {
            // Only logs the value; reads are not broadcast.
            final String hex = StrUtil.bytesToHex(characteristic.getValue());
            LogUtil.d(BLEService.class, CONN_CHARACTERISTIC_READ + " received , " + "status = " + status + " characteristic = " + hex);
        }


        public void onCharacteristicWrite(final BluetoothGatt gatt, final BluetoothGattCharacteristic characteristic, final int status) {
            BleLogger.logBtComm("   onCharacteristicWrite : status = " + status);

            String hex = StrUtil.bytesToHex(characteristic.getValue());
            LogUtil.d(BLEService.class, CONN_CHARACTERISTIC_WRITE + " received , " + "status = " + status + ", " + " characteristic = " + hex);
            // A failed write returns here, so no state change is broadcast for it.
            if(LogUtil.Check.e(status != BluetoothGatt.GATT_SUCCESS, BLEService.class, "onCharacteristicWrite(), Error Status = "+status)) {
                return;
            }

            // The value checked is what sendDataToDevice set; only a write whose first two bytes
            // are 0xF0 0x17 (hex "f017") makes this service announce CONNECTED, and every other
            // write broadcasts nothing.
            if (StrUtil.bytesToHex(characteristic.getValue()).substring(0, 4).equals("f017")) {
                callBroadcast(ACTION_CONNECTION_STATE, EXTRA_CONNECTION_STATE, Opt.of(CONNECTION_STATE_CONNECTED));
            }
        }

        // Notifications from the enabled characteristic arrive here; the raw bytes are passed on
        // unchanged as ACTION_DATA_HANDLE with EXTRA_DATA.
        public void onCharacteristicChanged(final BluetoothGatt gatt, final BluetoothGattCharacteristic characteristic) {
            BleLogger.logBtComm("   onCharacteristicChanged : characteristic uuid = " + characteristic.getUuid());
            BleLogger.logBtComm("   onCharacteristicChanged : characteristic = " + BTCmd.bleResponseExplain(characteristic.getValue()));

            String hex = StrUtil.bytesToHex(characteristic.getValue());
            LogUtil.d(BLEService.class, " [ BLE_MAIN_TAG ]  [ ACTION_CONNECT ]  onCharacteristicChanged(), " + "characteristic = " + hex);
            callBroadcast(ACTION_DATA_HANDLE, EXTRA_DATA, Opt.of(characteristic.getValue()));
        }

        // Only logs.
        public void onDescriptorRead(final BluetoothGatt gatt, final BluetoothGattDescriptor descriptor, final int status) {
            LogUtil.d(BLEService.class, CONN_DESCRIPTOR_READ + " received, " + "status = " + status);
        }


        // The only descriptor written in this class is the notification descriptor, so this marks
        // the end of connection setup.
        public void onDescriptorWrite(final BluetoothGatt gatt, final BluetoothGattDescriptor descriptor, final int status) {
            LogUtil.d(BLEService.class, CONN_DESCRIPTOR_WRITE + " received, " + "status = " + status);
            // A null device ends the sequence here without the password broadcast.
            if (m_bleDevice == null) {
                LogUtil.e(BLEService.class, CONN_DESCRIPTOR_WRITE + ", BluetoothDevice is null");
                return;
            }
            // The status is logged but not checked, so a failed descriptor write still triggers
            // the password step; the extra carries the literal text "SEND_PASSWORD".
            callBroadcast(ACTION_SEND_PASSWORD, EXTRA_DATA_PASSWORD, Opt.of("SEND_PASSWORD"));
        }

        // This and the two following callbacks only log their values.
        public void onReliableWriteCompleted(final BluetoothGatt gatt, final int status) {
            LogUtil.d(BLEService.class, " [ BLE_MAIN_TAG ]  [ ACTION_CONNECT ]  onReliableWriteCompleted(), received, status = " + status);
        }

        public void onReadRemoteRssi(final BluetoothGatt gatt, final int rssi, final int status) {
            LogUtil.d(BLEService.class, " [ BLE_MAIN_TAG ]  [ ACTION_CONNECT ]  onReadRemoteRssi(), received, status = " + status + " RSSI = " + rssi);
        }

        public void onMtuChanged(final BluetoothGatt gatt, final int mtu, final int status) {
            LogUtil.d(BLEService.class, " [ BLE_MAIN_TAG ]  [ ACTION_CONNECT ]  onMtuChanged(), received, status = " + status);
        }
    };

    /**
     * Calls the hidden BluetoothGatt.refresh method through reflection to drop the stack's cached
     * services for the device.
     */
    public boolean refreshDeviceCache() {
        boolean isSuccess = false;
        try {
            BluetoothGatt localBluetoothGatt = m_bleGatt;
            Method localMethod = localBluetoothGatt.getClass().getMethod("refresh");
            if (localMethod != null) {
                // The result is true only when refresh reports success; any exception, including
                // one from a null m_bleGatt, is logged and leaves it false.
                isSuccess = (Boolean) localMethod.invoke(localBluetoothGatt);
                LogUtil.If.d(isSuccess, BLEService.class, " [ BLE_MAIN_TAG ]  [ ACTION_CLEAR_DEVICE_CACHE ]" + "  refreshDeviceCache(), Bluetooth refresh cache complete !!");
            }
        } catch (Exception localException) {
            LogUtil.e(BLEService.class, " [ BLE_MAIN_TAG ]  [ ACTION_CLEAR_DEVICE_CACHE ]" + "  An exception occurred while refreshing device");
        }
        LogUtil.d(BLEService.class, " [ BLE_MAIN_TAG ]  [ ACTION_CLEAR_DEVICE_CACHE ]" + "  After clear device cache, " + "To sleep 600 mills.");
        // The 600 ms pause runs whether or not the refresh succeeded, blocking the caller.
        ThreadUtil.sleep(600);
        LogUtil.d(BLEService.class, " [ BLE_MAIN_TAG ]  [ ACTION_CLEAR_DEVICE_CACHE ]" + "  Sleep done.");
        return isSuccess;
    }

    /**
     * Synchronizing on the instance serializes sends from several threads, so each write and its
     * timestamp update happen one at a time.
     */
    public void sendDataToDevice(final byte[] bytes) {
        synchronized (this) {

            long curTimestamp = System.currentTimeMillis();
            long gap = curTimestamp - lastOutTimestamp;
            // The gap is measured against the previous send before the stamp is updated, so the
            // log shows the spacing between consecutive commands.
            BleLogger.logBtComm("OUT raw: "+ BTCmd.bleOutExplain(bytes) + ", gap= "+gap);
            // The stamp is updated before the GATT checks, so even a send that returns early on a
            // missing service resets the 400 ms window used by readyToSendNextP5.
            lastOutTimestamp = System.currentTimeMillis();

            String hex = StrUtil.bytesToHex(bytes);
            LogUtil.d(BLEService.class, " [ BLE_MAIN_TAG ] " + "sendDataToDevice(), start to send data to SAMANTHA , code byte string = " + hex);
            if (m_bleGatt != null) {
                BluetoothGattService service;
                // Writes go to this service, the same one onServicesDiscovered requires, but
                // through a separate write characteristic.
                service = m_bleGatt.getService(UUID.fromString("0000fff0-0000-1000-8000-00805f9b34fb"));
                if (service == null) {
                    LogUtil.e(BLEService.class, " [ BLE_MAIN_TAG ]  " + "sendDataToDevice() , BluetoothGattService is null");
                    return;
                }
                BluetoothGattCharacteristic m_characteristic = service.getCharacteristic(UUID.fromString("0000fff2-0000-1000-8000-00805f9b34fb"));
                if (m_characteristic == null) {
                    LogUtil.e(BLEService.class, " [ BLE_MAIN_TAG ]  " + "sendDataToDevice() , BluetoothGattCharacteristic is null");
                    return;
                }
                m_characteristic.setValue(bytes);
                // WRITE_TYPE_DEFAULT asks for a write with response, so every accepted write is
                // followed by onCharacteristicWrite, where the "f017" check runs.
                m_characteristic.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);
                // False means the stack refused the write, for instance while another GATT
                // operation is still pending; the failure is only logged and nothing is retried.
                boolean write = m_bleGatt.writeCharacteristic(m_characteristic);
                LogUtil.If.e(!write, BLEService.class, " [ BLE_MAIN_TAG ]  " + "sendDataToDevice() , " + "BluetoothGattCharacteristic Write Failed !!");
            } else {
                LogUtil.e(BLEService.class, " [ BLE_MAIN_TAG ]  " + "sendDataToDevice() , " + "BlueToothGatt is null");
            }
        }
    }

    /**
     * Requires an open GATT client; setCharacteristicNotification only changes local routing of
     * notifications.
     */
    public void setCharacteristicNotify(BluetoothGattCharacteristic characteristic, boolean enable) {

        if (LogUtil.Check.e(m_bleGatt == null, BLEService.class, " [ BLE_MAIN_TAG ]  "
                + "[ ACTION_CHARACTERISTIC_NOTIFY ]  Bluetooth is Null"))
            return;

        boolean success = m_bleGatt.setCharacteristicNotification(characteristic, enable);
        LogUtil.d(BLEService.class, " [ BLE_MAIN_TAG ]  [ ACTION_CHARACTERISTIC_NOTIFY ] " + "setCharacteristicNotify(), characteristic success : " + success);
        // For the notify characteristic the device must also be told: writing
        // ENABLE_NOTIFICATION_VALUE to the standard 0x2902 Client Characteristic Configuration
        // descriptor makes it push notifications.
        if (UUID_SAMANTHA_READ.equals(characteristic.getUuid())) {
            BluetoothGattDescriptor descriptor = characteristic.getDescriptor(UUID.fromString("00002902-0000-1000-8000-00805f9b34fb"));
            descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
            m_bleGatt.writeDescriptor(descriptor);
        }


    }

    /**
     * The adapter's enabled state is not consulted, so this stays true after init even while
     * Bluetooth itself is switched off.
     */
    public boolean isBluetoothOn() {
        // Reports whether a BluetoothAdapter has been obtained by init().
        return m_bleAdapter != null;
    }
}
