/*
 * Keeps one shared BLE manager that runs device scanning and a single GATT connection. init starts
 * a TickerTask that sleeps m_tickInterval milliseconds and calls tick, a state machine over
 * BTStatus: INIT waits for scan callbacks, START runs the platform scan for SCANACTIVE ticks, STOP
 * waits SCANSLEEP ticks before scanning again, and CONNECT holds scanning off. Scan results go to
 * every registered BTScanCallBack whose stop flag is false, and stopped ones are pruned each tick.
 * A connection goes connectDevice, then connectGatt, then service discovery, which registers the
 * gatt with its BTConnectCallBack. A successful descriptor write triggers sendPassword, and a
 * successful write that starts with f017 enters CONNECT. init must run before scanning or
 * connecting, because it sets the adapter and context.
 */
package com.landario.samantha.samanthaupdater.Bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.ParcelUuid;
import android.util.Log;

import tw.valsavo.lib.log.OrangeLogger;
import com.library.android_common.component.date.hms.HMS;
import com.library.android_common.util.LogUtil;
import com.library.android_common.util.StrUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class BTManager
{

    /**
     * Created lazily by getInstance; every caller shares this one scan list, state and connection.
     */
    private static BTManager sm_manager;

    private BluetoothAdapter m_bleAdapter;
    private Context m_ctx;
    private Handler m_handler;
    private boolean m_stopToTick = false;
    /**
     * Tick period in milliseconds; SCANACTIVE and SCANSLEEP are counted in these ticks, so 100
     * ticks of scanning take about 10 seconds.
     */
    private int m_tickInterval = 100;
    /**
     * The connection that is in progress or held; non-null blocks connectDevice and makes
     * isConnecting true.
     */
    private BluetoothGatt m_bleGatt = null;
    /**
     * Callback for the connection in progress; gatt callbacks use it before the pair is
     * registered, and leaving CONNECT clears it.
     */
    private BTConnectCallBack connectingCallBack = null;

    /**
     * Index-aligned with connectCallBacks: entry i of one belongs to entry i of the other, and
     * both are added and removed together.
     */
    private ArrayList<BluetoothGatt> connectedGatt = new ArrayList<>();
    private ArrayList<BTConnectCallBack> connectCallBacks = new ArrayList<>();
    public ArrayList<BTScanCallBack> scanCallBacks = new ArrayList<>();
    private final Object scanCallBacksLock = new Object();

    private BTStatus currentScanStatus = BTStatus.BTSTATUS_INIT;
    private ArrayList<UUID> uuidArray = new ArrayList<UUID>();

    /**
     * Pre-Lollipop scan path; passes every result, including devices without a name, to each
     * callback not marked stop.
     */
    private BluetoothAdapter.LeScanCallback mLeScanCallback =
            new BluetoothAdapter.LeScanCallback() {
                @Override
                public void onLeScan(final BluetoothDevice device, final int rssi, final byte[] scanRecord) {
                    LogUtil.d(BTManager.class, " onLeScan(), " + HMS.nowHMS().toString());
                    Log.d("yoyo", " onLeScan(), " + "time = " + HMS.nowHMS().toString() + ", name = " + device.getName() + ", mac = " + device.getAddress());

                    for (int i=0;i<scanCallBacks.size();i++)
                    {
                        BTScanCallBack cb = scanCallBacks.get(i);
                        if (!cb.stop) cb.diviceDiscover(device, rssi, scanRecord);
                    }
                }
            };

    /**
     * Lollipop and later scan path; devices whose name is null are dropped here, so unnamed
     * advertisers never reach scan callbacks on this path.
     */
    private ScanCallback mLe21ScanCallback =
            new ScanCallback() {
                @Override
                public void onScanResult(int callbackType, ScanResult result) {
                    BluetoothDevice device = result.getDevice();
                    int rssi = result.getRssi();
                    byte[] scanRecord = result.getScanRecord().getBytes();

                    if (device.getName() == null)
                    {
                        return;
                    }

                    LogUtil.d(BTManager.class, " onLeScan(), " + HMS.nowHMS().toString());
                    Log.d("yoyo", " onLeScan() 21+, " + "time = " + HMS.nowHMS().toString() + ", name = " + device.getName() + ", mac = " + device.getAddress());

                    for (int i=0;i<scanCallBacks.size();i++)
                    {
                        BTScanCallBack cb = scanCallBacks.get(i);
                        if (!cb.stop) cb.diviceDiscover(device, rssi, scanRecord);
                    }
                }
            };

    // Various callback methods defined by the BLE API.
    private final BluetoothGattCallback mGattCallback =
            new BluetoothGattCallback() {
                @Override
                public void onConnectionStateChange(BluetoothGatt gatt, int status,
                                                    int newState) {
                    OrangeLogger.debugBle("onConnectionStateChange: " + explainGattState(status) + "->" + explainGattState(newState));
                    if (newState == BluetoothProfile.STATE_CONNECTED) {
                        // Services are discovered before anything else happens;
                        // onServicesDiscovered then finishes setting up the connection.
                        gatt.discoverServices();
                    } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                        // A callback exists only if service discovery finished; a link lost
                        // earlier notifies nobody, but m_bleGatt is still cleared below so
                        // connectDevice can retry.
                        BTConnectCallBack cb = getConnectCallBack(gatt);
                        if (cb != null) cb.onDisconnect();
                        removeConnection(gatt);
                        // Closing releases the GATT client, so this object cannot be reused after
                        // a disconnect.
                        gatt.close();
                        if (gatt == m_bleGatt) m_bleGatt = null;
                        // A lost link ends CONNECT, so the tick loop scans again and
                        // connectDevice takes the reconnect (e.g. after a firmware reboot).
                        if (currentScanStatus == BTStatus.BTSTATUS_CONNECT) changeBTStatus(BTStatus.BTSTATUS_STOP);
                    }
                }

                @Override
                public void onServicesDiscovered(BluetoothGatt gatt, int status) {
                    OrangeLogger.debugBle("onServicesDiscovered, status=" + status);
                    if (status == BluetoothGatt.GATT_SUCCESS) {
                        if(connectingCallBack == null)
                        {
                            OrangeLogger.errorBle("onServicesDiscovered connectingCallBack is null!");
                            return;
                        }
                        // Registering here is what lets onCharacteristicWrite and the disconnect
                        // path find this callback by its gatt.
                        connectingCallBack.gatt = gatt;
                        connectingCallBack.onConnected();
                        addConnection(gatt, connectingCallBack);
                        // Moving to STOP ends a running scan, tells active scan callbacks
                        // scanStop, and the next tick rescans if callbacks remain; if the state is
                        // already STOP nothing happens.
                        changeBTStatus(BTStatus.BTSTATUS_STOP);

                    } else {
                        connectingCallBack.errorMsg("Service found error");
                        changeBTStatus(BTStatus.BTSTATUS_STOP);
                    }

                }
                @Override
                public void onCharacteristicWrite(BluetoothGatt gatt,
                                                  BluetoothGattCharacteristic characteristic, int status) {
                    BTConnectCallBack cb = getConnectCallBack(gatt);
                    // Relies on the pair registered in onServicesDiscovered to find the callback
                    // for this gatt.
                    cb
                            .messageSent(status == BluetoothGatt.GATT_SUCCESS);
                    // Hex of the first two bytes of the written value, for example bytes F0 17
                    // giving "f017", marks the password command.
                    if (status == BluetoothGatt.GATT_SUCCESS && StrUtil.bytesToHex(characteristic.getValue()).substring(0, 4).equals("f017")) {
                        // Entering CONNECT before sendPasswordSuccess keeps connectingCallBack set
                        // for the call, since only leaving CONNECT clears it.
                        changeBTStatus(BTStatus.BTSTATUS_CONNECT);

                        connectingCallBack.sendPasswordSuccess();
                    }
                }
                @Override
                public void onCharacteristicRead(BluetoothGatt gatt,
                                                 BluetoothGattCharacteristic characteristic,
                                                 int status) {
                    if (status == BluetoothGatt.GATT_SUCCESS) {
                        getConnectCallBack(gatt);
                        characteristic.getValue();
                    }
                }

                @Override
                public void onCharacteristicChanged(
                        BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
                    getConnectCallBack(gatt);
                    characteristic.getValue();
                }

                @Override
                public void onDescriptorWrite(BluetoothGatt gatt,
                                              BluetoothGattDescriptor descriptor,
                                              int status) {
                    if (status == BluetoothGatt.GATT_SUCCESS) {
                        if(connectingCallBack == null)
                        {
                            OrangeLogger.errorBle("onDescriptorWrite connectingCallBack is null!");
                        }
                        else
                        {
                            // The password step starts only after a descriptor write succeeds; a
                            // failed write just logs, and nothing is sent.
                            connectingCallBack.sendPassword();
                        }

                        return;
                    }
                    LogUtil.d(BTManager.class, "onDescriptorWrite, fail");
                }

            };

    private final int SCANACTIVE = 100;
    private final int SCANSLEEP = 1;
    private final int CNT_TIMEOUT = 50;
    private int ticker = 0;

    /**
     * BTSTATUS_SIZE is never entered, because changeBTStatus ignores it.
     */
    private enum BTStatus
    {
        BTSTATUS_INIT,
        BTSTATUS_STOP,
        BTSTATUS_START,
        BTSTATUS_CONNECT,
        BTSTATUS_SIZE
    }

    private BTManager()
    {
    }

    public static BTManager getInstance()
    {
        if (sm_manager == null)
        {
            sm_manager = new BTManager();
        }

        return sm_manager;
    }

    /**
     * Returns false, leaving the manager unusable, when the device lacks BLE or has no adapter.
     * Each successful call starts another TickerTask, and all of them run tick until release.
     */
    public boolean init(Context context)
    {
        LogUtil.d(BTManager.class, " init(), " + HMS.nowHMS().toString());
        if (!context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE))
        {
            // TODO:Need include failed event that init the BT.
            return false;
        }

        final BluetoothManager bluetoothManager =
                (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        m_bleAdapter = bluetoothManager.getAdapter();

        // Checks if Bluetooth is supported on the device.
        if (m_bleAdapter == null)
        {
            // TODO:Need include failed event that cant get BT adapter.
            return false;
        }

        m_ctx = context;
        m_handler = new Handler();
        // A release() before (the updater closed once) must not stop this loop.
        m_stopToTick = false;

        TickerTask ticker = new TickerTask();
        ticker.execute(this);

        return true;
    }

    public void release()
    {
        // disconnect only asks the link to drop; closing the gatt and clearing state happen later
        // in onConnectionStateChange.
        disconnect();

        // The loop sees this after its current sleep, so it can tick once more within about 100
        // ms.
        m_stopToTick = true;
    }

    public void addScanUUID(UUID uuid)
    {
        // Filters apply from the next entry into START; a scan already running keeps its old
        // filters.
        uuidArray.add(uuid);
    }

    public boolean isConnecting()
    {
        LogUtil.d(BTManager.class, " isConnecting(), " + HMS.nowHMS().toString());
        return m_bleGatt != null;
    }

    private void addConnection(BluetoothGatt gatt, BTConnectCallBack cb)
    {
        LogUtil.d(BTManager.class, " addConnection(), " + HMS.nowHMS().toString());
        connectedGatt.add(gatt);
        connectCallBacks.add(cb);
    }

    private void removeConnection(BluetoothGatt gatt)
    {
        LogUtil.d(BTManager.class, " removeConnection(), " + HMS.nowHMS().toString());
        // A gatt that was never registered, or was already removed, is ignored.
        if (!connectedGatt.contains(gatt)) return;
        int idx = connectedGatt.indexOf(gatt);
        connectedGatt.remove(idx);
        connectCallBacks.remove(idx);
    }

    public BTConnectCallBack getConnectCallBack(BluetoothGatt gatt)
    {
        LogUtil.d(BTManager.class, " getConnectCallBack(), " + HMS.nowHMS().toString());
        // Returns null for a gatt whose services were not yet discovered or that has already been
        // removed.
        if (!connectedGatt.contains(gatt)) return null;
        int idx = connectedGatt.indexOf(gatt);
        return connectCallBacks.get(idx);
    }

    public void connectDevice(BluetoothDevice device, BTConnectCallBack connectCallBack)
    {
        LogUtil.d(BTManager.class, " connectDevice(), " + HMS.nowHMS().toString());
        // Only one connection attempt at a time; further calls are ignored until m_bleGatt is
        // cleared.
        if (m_bleGatt != null)
        {
            return;
        }
        OrangeLogger.debugBle("connectDevice");
        // autoConnect false makes a direct connection attempt; the result arrives later through
        // mGattCallback.
        m_bleGatt = device.connectGatt(m_ctx, false, mGattCallback);

        connectingCallBack = connectCallBack;
    }

    public boolean disconnect()
    {
        if (m_bleGatt == null)
        {
            return true;
        }
        m_bleGatt.disconnect();
        m_bleGatt = null;

        // m_bleGatt was just set to null, so this is always true.
        return m_bleGatt == null;
    }

    /**
     * Called every tick; it drops callbacks marked stop by building a new list. Because the loop
     * runs from the end, the survivors come out in reverse order, and their relative order flips
     * on each tick.
     */
    private void checkCBStatus()
    {
        LogUtil.d(BTManager.class, " checkCBStatus(), " + HMS.nowHMS().toString());
        synchronized (scanCallBacksLock)
        {
            ArrayList<BTScanCallBack> newCBG = new ArrayList<>();
            for (int i=scanCallBacks.size()-1;i>=0;i--)
            {
                BTScanCallBack cnb = scanCallBacks.get(i);
                if (!cnb.stop)
                {
                    newCBG.add(cnb);
                }
            }

            scanCallBacks = newCBG;
        }
    }

    public void startScan(BTScanCallBack cb)
    {
        LogUtil.d(BTManager.class, " startScan(), " + HMS.nowHMS().toString());
        synchronized (scanCallBacksLock)
        {
            // Adding the same callback twice puts it in the list twice, so it gets each result
            // twice.
            scanCallBacks.add(cb);
            cb.stop = false;
        }
    }

    public void stopScan(BTScanCallBack cb)
    {
        LogUtil.d(BTManager.class, " stopScan(), " + HMS.nowHMS().toString());
        // Only flags the callback: scan results and the STOP notice skip it at once, and the next
        // tick removes it from the list.
        cb.stop = true;
    }

    private void changeBTStatus(BTStatus s)
    {
        LogUtil.d(BTManager.class, " stopScan(), " + "status = " + s + HMS.nowHMS().toString());
        // Leaving a state is undone in the first switch and entering the new one is done in the
        // second; a repeat of the current state does neither.
        if (currentScanStatus == s || s == BTStatus.BTSTATUS_SIZE) return;

        switch (currentScanStatus)
        {
            case BTSTATUS_INIT:
                break;
            case BTSTATUS_START:
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                    m_bleAdapter.stopLeScan(mLeScanCallback);
                } else {
                    m_bleAdapter.getBluetoothLeScanner().stopScan(mLe21ScanCallback);
                }
                break;
            case BTSTATUS_CONNECT:
                // Clears references without disconnecting; the gatt stays in connectedGatt until
                // its disconnect callback.
                m_bleGatt = null;
                connectingCallBack = null;
                OrangeLogger.debugBle("clear connectingCallBack");
                break;
            case BTSTATUS_STOP:
                break;
        }

        currentScanStatus = s;

        switch (currentScanStatus)
        {
            case BTSTATUS_INIT:
                break;
            case BTSTATUS_START:
                if (uuidArray.size() != 0)
                {
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                        m_bleAdapter.startLeScan(uuidArray.toArray(new UUID[uuidArray.size()]), mLeScanCallback);
                    } else {
                        List<ScanFilter> scanFilters = new ArrayList<ScanFilter>();
                        ScanFilter.Builder scanFilterBuilder = new ScanFilter.Builder();
                        for (UUID uuid : uuidArray)
                        {
                            ParcelUuid puuid = new ParcelUuid(uuid);
                            // The builder is reused, so each build holds only the current UUID;
                            // the filter list then reports devices matching any one of them.
                            scanFilterBuilder.setServiceUuid(puuid);
                            ScanFilter scanFilter = scanFilterBuilder.build();
                            scanFilters.add(scanFilter);
                        }

                        ScanSettings scanSettings = new ScanSettings.Builder()
                                .build();

                        m_bleAdapter.getBluetoothLeScanner().startScan(scanFilters, scanSettings, mLe21ScanCallback);
                    }
                }
                else
                {
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                        m_bleAdapter.startLeScan(mLeScanCallback);
                    } else {
                        m_bleAdapter.getBluetoothLeScanner().startScan(mLe21ScanCallback);
                    }

                }

                break;
            case BTSTATUS_CONNECT:
                break;
            case BTSTATUS_STOP:
                // Callbacks already marked stop get no scanStop.
                synchronized (scanCallBacksLock)
                {
                    for (BTScanCallBack cb : scanCallBacks)
                    {
                        if (!cb.stop)
                        {
                            cb.scanStop();
                        }
                    }
                }
                break;
        }
    }

    private String explainGattState(int state)
    {
        switch (state)
        {
            case BluetoothProfile.STATE_CONNECTING:
                return "STATE_CONNECTING";
            case BluetoothProfile.STATE_CONNECTED:
                return "STATE_CONNECTED";
            case BluetoothProfile.STATE_DISCONNECTING:
                return "STATE_DISCONNECTING";
            case BluetoothProfile.STATE_DISCONNECTED:
                return "STATE_DISCONNECTED";
            default:
                return "STATE_Unknown";
        }
    }

    /**
     * ticker counts ticks since the last state change and is reset only at the end. For example,
     * in START with callbacks present, ticks 1 to 99 return early; tick 100 moves to STOP and
     * resets the count; one tick later STOP restarts the scan. CONNECT never resets it, so after a
     * disconnect the large count lets STOP restart the scan on the next tick.
     */
    private void tick()
    {
        ticker++;
        checkCBStatus();
        switch (currentScanStatus)
        {
            case BTSTATUS_INIT:
                // A state change made directly by a gatt callback is picked up here on the next
                // tick, and runs on this thread.
                if (scanCallBacks.size() > 0) {changeBTStatus(BTStatus.BTSTATUS_START);}
                break;
            case BTSTATUS_START:
                if (scanCallBacks.size() == 0)
                {
                    changeBTStatus(BTStatus.BTSTATUS_INIT);
                }
                else
                {
                    if (ticker < SCANACTIVE) return;
                    else changeBTStatus(BTStatus.BTSTATUS_STOP);
                }
                break;
            case BTSTATUS_CONNECT:
                return;
            case BTSTATUS_STOP:
                if (ticker >= SCANSLEEP)
                {
                    if (scanCallBacks.size() > 0) changeBTStatus(BTStatus.BTSTATUS_START);
                }
                else
                {
                    return;
                }
                break;
            case BTSTATUS_SIZE:
                break;
        }

        ticker = 0;
    }

    private class TickerTask extends AsyncTask<BTManager, Void, Boolean>
    {

        @Override
        protected Boolean doInBackground(BTManager... manager) {
            LogUtil.d(BTManager.class, " BTManager TickerTask Running");
            while (!manager[0].m_stopToTick)
            {
                try {
                    Thread.sleep(manager[0].m_tickInterval);
                } catch (InterruptedException e) {
                    break;
                }
                manager[0].tick();
            }

            return true;
        }
    }
}
