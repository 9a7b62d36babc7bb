/*
 * Test screen that drives the BLESamantha object directly instead of inheriting from it. onCreate
 * wires the buttons, list and reconnect switch and asks for location permission. initBLE then
 * fetches the object and registers three listeners: scan results rebuild the device list,
 * connection codes update the title and toasts, and status updates fill the status line. A tapped
 * row's position picks the matching BluetoothDevice to connect to, so the scan listener keeps
 * m_bleDevice and the shown names in the same order. A refused permission is handled in
 * onRequestPermissionsResult by offering the app's settings page.
 */
package com.landario.samantha._autotest;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.github.angads25.toggle.LabeledSwitch;
import com.github.angads25.toggle.interfaces.OnToggledListener;
import com.landario.samantha.R;
import com.landario.samantha.activity.base.BaseActivity;
import com.landario.samantha.bluetooth.v2.BLESamantha;
import com.landario.samantha.bluetooth.v2.BLESamanthaProtocol;
import com.landario.samantha.component.PermissionChecker;
import com.landario.samantha.component.view.ios_style.IOSAlertDialog;
import com.landario.samantha.samanthaupdater.Samantha.SamanthaDevice;
import com.library.android_common.component.common.Opt;
import com.library.android_common.component.common.lst.Lst;
import com.library.android_common.util.ActivityUtil;
import com.library.android_common.util.LogUtil;
import com.library.android_common.util.ToastUtil;

import java.util.ArrayList;

/**
 * Standalone test screen that takes the app's BLESamantha instance and registers its own listeners
 * on it instead of inheriting them. Scan, connect, drain and heat buttons are wired to it.
 */
public class TMainActivity extends BaseActivity implements View.OnClickListener {

    private Button m_btnDrain, m_btnHeat;
    private ActivityUtil m_self = ActivityUtil.of(this);
    private String m_sCurrDeviceName = "";

    private TextView m_tvTitle, m_tvDeviceStatus;
    private ListView m_lvScanList;
    /**
     * Names shown in the list, rebuilt together with m_bleDevice on every scan result.
     */
    private ArrayList<String> m_deviceInfos;
    private ListAdapter m_listAdapter;
    private ArrayList<BluetoothDevice> m_bleDevice = new ArrayList<>();
    private Lst<String> m_bleDeviceInfo = Lst.of(new String[0]);
    /**
     * Null until initBLE() runs at the end of onCreate. The switch, scan, stop and disconnect
     * handlers check for null, while drain, heat and the list tap call it directly.
     */
    private BLESamantha m_bleSamantha = null;
    private LabeledSwitch m_swvReconnect = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout._test_activity_main);
        Button ble_start = (Button) findViewById(R.id.ble_start);
        Button ble_stop = (Button) findViewById(R.id.ble_stop);
        Button ble_disconnect = (Button) findViewById(R.id.ble_disconnect);
        m_btnDrain = (Button) findViewById(R.id.ble_drain);
        m_btnHeat = (Button) findViewById(R.id.ble_heat);
        m_swvReconnect = (LabeledSwitch) findViewById(R.id.ble_reconnect);
        m_tvTitle = (TextView) findViewById(R.id.ble_title);
        m_tvDeviceStatus = (TextView) findViewById(R.id.ble_device_status);
        m_lvScanList = (ListView) findViewById(R.id.device_list);
        m_deviceInfos = new ArrayList<>();
        // Starts with rows from m_bleDeviceInfo, and the first scan result replaces this adapter.
        m_listAdapter = new ArrayAdapter<>(getBaseContext(), android.R.layout.simple_expandable_list_item_1,
                m_bleDeviceInfo.toList());
        m_lvScanList.setAdapter(m_listAdapter);
        m_lvScanList.setOnItemClickListener(new onItemClickListener());

        m_btnDrain.setOnClickListener(this);
        m_btnHeat.setOnClickListener(this);
        ble_start.setOnClickListener(this);
        ble_stop.setOnClickListener(this);
        ble_disconnect.setOnClickListener(this);

        m_swvReconnect.setOnToggledListener(new OnToggledListener() {
            @Override
            public void onSwitched(LabeledSwitch labeledSwitch, boolean isOn) {
                // Toggles made before initBLE has run are dropped rather than stored.
                if (m_bleSamantha == null) return;
                LogUtil.d(TMainActivity.class, " [ BLE_MAIN_TAG ]  Reconnect turn on : " + isOn);
                m_bleSamantha.setReconnect(isOn);
            }
        });
        // requestPermissions returns at once and the answer arrives later in
        // onRequestPermissionsResult, so initBLE runs whether or not location access is granted.
        checkBTPermissions();
        initBLE();
    }

    private void initBLE() {
        // All three listeners below are registered on the object getInstance() returns, and each
        // call takes this activity as its first argument.
        m_bleSamantha = BLESamantha.getInstance();
        m_bleSamantha.onScanResult(this, new BLESamantha.ScanResultListener() {
            @Override
            public void onScanResult(Lst<SamanthaDevice> devices) {
                // Rows keep the order of m_bleDevice, which the item click indexes.
                m_bleDevice.clear();
                m_deviceInfos.clear();
                for (SamanthaDevice device : devices.toList()) {
                    m_bleDevice.add(device.getDevice());
                    m_deviceInfos.add(device.getName());
                }
                // A fresh adapter over m_deviceInfos is built for each result. Example: devices A
                // then B give rows A, B and m_bleDevice entries A, B, so tapping row 1 connects to
                // B.
                m_listAdapter = new ArrayAdapter<>(getBaseContext(), android.R.layout.simple_expandable_list_item_1, m_deviceInfos);
                m_lvScanList.setAdapter(m_listAdapter);
            }
        });
        m_bleSamantha.onConnectionChg(this, new BLESamantha.ConnectStateListener() {
            @Override
            public void onConnectionStateChange(int newState) {
                // Same codes as the case comments: 3 connecting, 2 connected, 1 disconnecting, 0
                // disconnected. Unlike T2Activity, no progress dialog is shown, and other values
                // are ignored.
                switch (newState) {
                case 3: // connecting
                    String or = Opt.of(m_sCurrDeviceName).getOr("SAMANTHA");
                    String sConnecting = "Trying to connected " + or;
                    LogUtil.d(TMainActivity.class, sConnecting);
                    ToastUtil.show(sConnecting);
                    m_tvTitle.setText(sConnecting);
                    break;
                case 2: // connected
                    String deviceName = Opt.of(m_sCurrDeviceName).getOr("SAMANTHA");
                    String sConnected = "Is Connected to " + deviceName;
                    LogUtil.d(TMainActivity.class, sConnected);
                    ToastUtil.show(sConnected);
                    m_tvTitle.setText(sConnected);
                    break;
                case 1: // disconnecting
                    LogUtil.d(TMainActivity.class, "斷線中");
                    break;
                case 0: // disconnected
                    // This message does not read m_sCurrDeviceName, so it names no device.
                    String sDisconnected = " Disconnected from current device. ";
                    LogUtil.d(TMainActivity.class, sDisconnected);
                    ToastUtil.show(sDisconnected);
                    m_tvTitle.setText(sDisconnected);
                    break;
                }
            }
        });

        m_bleSamantha.onUpdateStatus(this, new BLESamantha.SamanthaStatusListener() {
            @Override
            public void onStatusUpdate(BLESamanthaProtocol.Samantha device) {
                // Shows whatever text getTWStatus() returns for the reported device.
                m_tvDeviceStatus.setText(device.getTWStatus());
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.ble_start: {
            if (m_bleSamantha == null) break;
            m_bleSamantha.startScan();
            m_tvTitle.setText("Scanning");
            ToastUtil.show("Start to Scan.");
            break;
        }
        case R.id.ble_stop: {
            if (m_bleSamantha == null) break;
            m_bleSamantha.stopScan();
            m_tvTitle.setText("Stop Scan");
            ToastUtil.show("Stop from Scanning.");
            break;
        }
        case R.id.ble_disconnect: {
            if (m_bleSamantha == null) break;
            m_bleSamantha.disconnect();
            break;
        }
        case R.id.ble_drain: {
            // The label is read after machineDrain_P4(), so it offers the opposite of the current
            // state: Stop Drain while isDraining() is true.
            m_bleSamantha.machineDrain_P4();
            m_btnDrain.setText(m_bleSamantha.isDraining() ? "Stop Drain" : "Start Drain");
            break;
        }
        case R.id.ble_heat: {
            // A fixed target of 80 degrees Celsius is passed to baristaHeat_P14. The toast shows
            // only if isHeating() is true afterwards.
            int targetTemp = 80;
            LogUtil.d(TMainActivity.class, " [ BLE_MAIN_TAG ]  [ ACTION_HEAT ]  Trying to heat to " + targetTemp + "℃");
            m_bleSamantha.baristaHeat_P14(targetTemp);
            m_btnHeat.setText(m_bleSamantha.isHeating() ? "Stop Heat" : "Start Heat");
            ToastUtil.showIf(m_bleSamantha.isHeating(), " Start to heat to " + targetTemp + "℃");
            break;
        }
        }
    }

    public void checkBTPermissions() {
        // Nothing is asked when PermissionChecker already reports location permission. The request
        // code 1001 is the one onRequestPermissionsResult matches.
        if (!PermissionChecker.hasLocationPermission()) {
            requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION},
                    1001);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
        case 1001:
            // Only the first entry, fine location as listed in the request, decides success. An
            // empty result, as after a cancelled request, counts as a refusal.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) return;
            // A denial with no rationale to show usually means the user chose not to be asked
            // again, so the dialog points to the settings page. Otherwise nothing is shown.
            if (!shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_COARSE_LOCATION)) {
                final IOSAlertDialog dialog = new IOSAlertDialog();
                dialog.setContent(this, getString(R.string.PERMISSION_CHECK_LOCATION_TITLE), getString(R.string.PERMISSION_CHECK_LOCATION_MSG));
                dialog.show(new IOSAlertDialog.OnClickEvent() {
                    @Override
                    public void confirm() {
                        // Opens this app's details page in system settings, addressed by a
                        // package: URI built from getPackageName().
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", getPackageName(), null));
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                        dialog.dismiss();
                    }

                    @Override
                    public void cancel() {
                        dialog.dismiss();
                    }
                });
            }
            break;
        }
    }

    private class onItemClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
            // Relies on m_bleDevice holding the device for each shown row in the same order, as
            // the scan listener builds it.
            BluetoothDevice currDevice = m_bleDevice.get(pos);
            m_sCurrDeviceName = currDevice.getName();
            String deviceName = m_sCurrDeviceName;
            boolean result = m_bleSamantha.connect(currDevice);
            LogUtil.d(TMainActivity.class, " connect to " + deviceName + " result : " + result);
        }
    }
}
