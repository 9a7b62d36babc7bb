/*
 * Bluetooth test screen built on BLESamanthaActivity, with the inherited scan, connect, drain,
 * heat and mail calls wired to buttons. Tapping a scan-list row picks a device from m_bleDevice by
 * position, connects to it and keeps its name in m_sCurrDeviceName. The base class then calls back
 * onConnectionStateUpdate and onSamanthaStatusUpdate, which turn state codes and device status
 * into the title, the status line, toasts and a progress dialog. The reconnect switch feeds
 * setReconnect, and that setting decides whether the disconnected case closes the dialog.
 */
package com.landario.samantha._autotest;

import android.bluetooth.BluetoothDevice;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.github.angads25.toggle.LabeledSwitch;
import com.github.angads25.toggle.interfaces.OnToggledListener;
import com.landario.samantha.R;
import com.landario.samantha.bluetooth.v2.BLESamanthaProtocol;
import com.landario.samantha.bluetooth.v2.module.BLESamanthaActivity;
import com.landario.samantha.samanthaupdater.Samantha.SamanthaDevice;
import com.library.android_common.component.common.Opt;
import com.library.android_common.component.common.lst.Lst;
import com.library.android_common.util.ActivityUtil;
import com.library.android_common.util.LogUtil;
import com.library.android_common.util.ToastUtil;

import java.util.ArrayList;

public class T2Activity extends BLESamanthaActivity implements View.OnClickListener {

    private Button m_btnDrain, m_btnHeat, m_btnSendMail;
    private ActivityUtil m_self = ActivityUtil.of(this);
    /**
     * Name of the last device tapped in the list. The connection messages read it and fall back to
     * SAMANTHA when Opt holds no value, as when getName() returned null.
     */
    private String m_sCurrDeviceName = "";

    private LinearLayout
            m_llvCollectionBlock = null,
            m_llvActionBlock = null,
            m_llvScanBlock = null;

    private TextView m_tvTitle, m_tvDeviceStatus;
    private ListView m_lvScanList;
    private ArrayList<String> m_deviceInfos;
    private ListAdapter m_listAdapter;
    /**
     * A tap indexes this list by position, so its order has to match the rows the adapter shows.
     */
    private ArrayList<BluetoothDevice> m_bleDevice = new ArrayList<>();
    private Lst<String> m_bleDeviceInfo = Lst.of(new String[0]);
    private LabeledSwitch m_swvReconnect = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Same layout as TMainActivity, so both screens share these view ids.
        setContentView(R.layout._test_activity_main);
        init();
    }

    @Override
    protected void onInitBLE() {
    }

    private void init() {
        Button ble_start = (Button) findViewById(R.id.ble_start);
        Button ble_stop = (Button) findViewById(R.id.ble_stop);
        Button ble_disconnect = (Button) findViewById(R.id.ble_disconnect);
        m_btnDrain = (Button) findViewById(R.id.ble_drain);
        m_btnHeat = (Button) findViewById(R.id.ble_heat);
        m_btnSendMail = (Button) findViewById(R.id.ble_send_mail);
        m_swvReconnect = (LabeledSwitch) findViewById(R.id.ble_reconnect);

        m_llvCollectionBlock = (LinearLayout) findViewById(R.id.ble_collection_block);
        m_llvActionBlock = (LinearLayout) findViewById(R.id.ble_action_block);
        m_llvScanBlock = (LinearLayout) findViewById(R.id.ble_scan_block);
        m_tvTitle = (TextView) findViewById(R.id.ble_title);
        m_tvDeviceStatus = (TextView) findViewById(R.id.ble_device_status);
        m_lvScanList = (ListView) findViewById(R.id.device_list);
        m_deviceInfos = new ArrayList<>();
        // Rows come from m_bleDeviceInfo as it stands at creation, and onScanResultUpdate leaves
        // both that list and m_bleDevice as they are.
        m_listAdapter = new ArrayAdapter<>(getBaseContext(), android.R.layout.simple_expandable_list_item_1,
                m_bleDeviceInfo.toList());
        m_lvScanList.setAdapter(m_listAdapter);
        m_lvScanList.setOnItemClickListener(new onItemClickListener());

        m_btnSendMail.setOnClickListener(this);
        m_btnDrain.setOnClickListener(this);
        m_btnHeat.setOnClickListener(this);
        ble_start.setOnClickListener(this);
        ble_stop.setOnClickListener(this);
        ble_disconnect.setOnClickListener(this);

        m_swvReconnect.setOnToggledListener(new OnToggledListener() {
            @Override
            public void onSwitched(LabeledSwitch labeledSwitch, boolean isOn) {
                LogUtil.d(TMainActivity.class, " [ BLE_MAIN_TAG ]  Reconnect turn on : " + isOn);
                // The base class stores this value, and onConnectionStateUpdate reads it back
                // through isReconnectOn() when the link drops.
                setReconnect(isOn);
            }
        });
    }


    private class onItemClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
            // pos is the tapped row. If m_bleDevice holds fewer entries, get throws
            // IndexOutOfBoundsException.
            BluetoothDevice currDevice = m_bleDevice.get(pos);
            m_sCurrDeviceName = currDevice.getName();
            String deviceName = m_sCurrDeviceName;
            // The returned flag is only logged. The screen changes when state codes arrive in
            // onConnectionStateUpdate.
            boolean result = connect(currDevice);
            LogUtil.d(TMainActivity.class, " connect to " + deviceName + " result : " + result);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ble_start: {
                startScan();
                m_tvTitle.setText("Scanning");
                ToastUtil.show("Start to Scan.");
                break;
            }
            case R.id.ble_stop: {
                stopScan();
                m_tvTitle.setText("Stop Scan");
                ToastUtil.show("Stop from Scanning.");
                break;
            }
            case R.id.ble_disconnect: {
                disconnect();
                break;
            }
            case R.id.ble_drain: {
                drain();
                // The label is read after drain(), so it names the next action: while isDraining()
                // is true the button offers Stop Drain.
                m_btnDrain.setText(isDraining() ? "Stop Drain" : "Start Drain");
                break;
            }
            case R.id.ble_heat: {
                // Fixed target in degrees Celsius, as the log and toast text show.
                int targetTemp = 80;
                LogUtil.d(TMainActivity.class, " [ BLE_MAIN_TAG ]  [ ACTION_HEAT ]  Trying to heat to " + targetTemp + "℃");
                baristaHeat(targetTemp);
                m_btnHeat.setText(isHeating() ? "Stop Heat" : "Start Heat");
                // The toast appears only when isHeating() is true after the call, so stopping heat
                // shows none.
                ToastUtil.showIf(isHeating(), " Start to heat to " + targetTemp + "℃");
                break;
            }
            case R.id.ble_send_mail: {
                sendMail(isBluetoothOn());
                break;
            }
        }
    }

    @Override
    protected void onScanResultUpdate(Lst<SamanthaDevice> scanList) {
    }

    @Override
    public void onConnectionStateUpdate(int state) {
        // Codes follow the case comments: 3 connecting, 2 connected, 1 disconnecting, 0
        // disconnected. Any other value changes nothing.
        switch (state) {
            case 3: // connecting
                String sConnecting = "Trying to connected " + Opt.of(m_sCurrDeviceName).getOr("SAMANTHA");
                // The dialog opened here closes on 2, and on 0 only when reconnect is off, so it
                // stays up while a reconnect may follow.
                setProgressDialogMsg("連線中");
                showProgressDialog();
                LogUtil.d(TMainActivity.class, sConnecting);
                ToastUtil.show(sConnecting);
                m_tvTitle.setText(sConnecting);
                break;
            case 2: // connected
                dismissProgressDialog();
                ToastUtil.show("連線成功");
                String deviceName = Opt.of(m_sCurrDeviceName).getOr("SAMANTHA");
                String sConnected = "Is Connected to " + deviceName;
                LogUtil.d(TMainActivity.class, sConnected);
                m_tvTitle.setText(sConnected);


                break;
            case 1: // disconnecting
                LogUtil.d(TMainActivity.class, "斷線中");
                break;
            case 0: // disconnected
                if (!isReconnectOn()) dismissProgressDialog();

                String deviceName2 = Opt.of(m_sCurrDeviceName).getOr("SAMANTHA");
                String sDisconnected = " Disconnected from " + deviceName2 + " device. ";
                LogUtil.d(TMainActivity.class, sDisconnected);
                ToastUtil.show("已斷線");
                m_tvTitle.setText(sDisconnected);

                break;
        }
    }

    @Override
    public void onSamanthaStatusUpdate(BLESamanthaProtocol.Samantha device) {
        // Shows whatever text getTWStatus() returns for the reported device.
        m_tvDeviceStatus.setText(device.getTWStatus());
    }

}
