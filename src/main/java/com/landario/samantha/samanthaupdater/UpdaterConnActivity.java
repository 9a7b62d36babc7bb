/*
 * Connects to the device passed in the launching intent and then shows a list of scanned devices
 * the user can tap to connect to. Connection results arrive as broadcasts: MsgReceiver takes the
 * connection-state enum from each one and hands it to BLEMessage. BLEMessage refreshes the list on
 * DEVICE_FOUND, opens UpgradeActivity on CONNECTED, and returns to scanning on DISCONNECTED or
 * CONNECTED_FAIL. The samanthaConnectionState field is shared by that broadcast path and the list
 * click listener. Taps start a connection only while it is SCANNING, and list refreshes are
 * skipped while it is CONNECTING.
 */
package com.landario.samantha.samanthaupdater;

import android.Manifest;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.landario.samantha.samanthaupdater.Bluetooth.BTManager;
import com.landario.samantha.samanthaupdater.Bluetooth.SamanthaListDisplayItem;
import com.landario.samantha.samanthaupdater.Bluetooth.SamanthaListDisplayNotConnectedItem;
import com.landario.samantha.samanthaupdater.Samantha.SamanthaDevice;
import com.landario.samantha.samanthaupdater.Samantha.SamanthaManager;
import tw.valsavo.lib.log.OrangeLogger;
import com.landario.samantha.samanthaupdater.Tools.SamanthaToolService;
import com.landario.samantha.database.sp.SpDevicePasswordSaver;
import com.landario.samantha.samanthaupdater.adapter.SamanthaScanListAdapter;
import com.landario.samantha.component.view.dialog.IOSProgressDialog;

import java.io.Serializable;
import java.util.ArrayList;

public class UpdaterConnActivity extends AppCompatActivity {
    /**
     * Request code for the permission request made from the explanation dialog.
     * onRequestPermissionsResult acts only on this code, so results for any other code fall
     * through its switch with no action.
     */
    private static final int MY_PERMISSIONS_REQUEST_BLUETOOTH = 1;

    /**
     * Also used by UpgradeActivity; each receiver casts the Serializable BLE_MSG_CONNECTION_STATE
     * extra back to this enum.
     */
    public enum SAMANTHA_CONNECTION_STATE {
        SCANNING, DEVICE_FOUND, CONNECTING, CONNECTED, DISCONNECTED, CONNECTED_FAIL
    }

    private MsgReceiver receiver;
    /**
     * Shared singleton whose device list and connectedDevice list are read here and in
     * UpgradeActivity.
     */
    private SamanthaManager samanthaManager = SamanthaManager.getInstance();
    /**
     * Read from the TEST_UPDATER_MODE extra in onCreate and passed on to UpgradeActivity when
     * CONNECTED arrives.
     */
    private boolean m_isTestUpdaterMode = false;

    /**
     * Holds either a single scanning placeholder row or the manager's devices; a new adapter is
     * built over it after each change.
     */
    private ArrayList<SamanthaListDisplayItem> mSamanthaList;
    private IOSProgressDialog m_progressDialog = null;
    private ListView mListView;
    /**
     * The connection started in onCreate does not change this field, so list refreshes and taps
     * stay active while that first connection is pending.
     */
    private SAMANTHA_CONNECTION_STATE samanthaConnectionState = SAMANTHA_CONNECTION_STATE.SCANNING;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        initVars();

        SpDevicePasswordSaver.init(this);
        SamanthaToolService.initSamanthaTools(this);
        // Asks for coarse location with request code 456, which onRequestPermissionsResult does
        // not match.
        requestPermissions(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION},
                456);
        // finish() does not return from onCreate, so the remaining setup and the connect call
        // below still run after the toast.
        if (!BTManager.getInstance().init(this)) {
            Toast.makeText(this, getString(R.string.toast_ble_not_support), Toast.LENGTH_SHORT).show();
            finish();
        }

        // The dialog cannot be cancelled by the user; only the CONNECTED and CONNECTED_FAIL
        // branches of BLEMessage dismiss it.
        m_progressDialog = new IOSProgressDialog(this);
        m_progressDialog.setCancelable(false);
        mListView = (ListView) findViewById(R.id.main_bt_list);
        mListView.setOnItemClickListener(onClickBLEListView);

        ImageButton questionBtn = (ImageButton) findViewById(R.id.imageButton);
        questionBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(UpdaterConnActivity.this, AppHelpActivity.class);
                startActivity(intent);
            }
        });

        // When the permission is missing, an explanation dialog is shown, and its OK button makes
        // a second request with MY_PERMISSIONS_REQUEST_BLUETOOTH.
        checkLocationPermission();

        // Start connecting message.
        m_progressDialog.show(getString(R.string.label_connecting));

        // Connected devices.
        Intent it = getIntent();
        // The launching activity must supply CONNECT_DEVICE and SCAN_RECORD; the device is built
        // from them and connected at once, and the outcome comes back later as a broadcast.
        BluetoothDevice bleDevice = it.getParcelableExtra("CONNECT_DEVICE");
        byte[] scanRecord = it.getByteArrayExtra("SCAN_RECORD");
        m_isTestUpdaterMode = it.getBooleanExtra("TEST_UPDATER_MODE", false);
        SamanthaDevice device = SamanthaManager.createFromData(bleDevice, scanRecord);
        device.connect();
    }

    /**
     * Back presses are consumed without calling super, so this screen is left only through the
     * finish() calls in this class.
     */
    @Override
    public void onBackPressed() {
        return;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (receiver == null) {
            receiver = new MsgReceiver();
            // The receiver is registered once and kept until onDestroy, so broadcasts sent
            // while paused are still seen here.
            SamanthaToolService.regist(this, receiver);
        }
        OrangeLogger.debugLifecycle(this, "onResume");

        // Start scan devices.
        samanthaConnectionState = SAMANTHA_CONNECTION_STATE.SCANNING;
        // Every resume restarts scanning and resets the state to SCANNING. A tap that set
        // CONNECTING before a pause is therefore forgotten after the resume.
        samanthaManager.startScan();

        mSamanthaList.clear();
        // The placeholder stays until a DEVICE_FOUND broadcast replaces the list with real
        // devices.
        mSamanthaList.add(new SamanthaListDisplayNotConnectedItem(false, getString(R.string.label_scanning), false));
        mListView.setAdapter(new SamanthaScanListAdapter(this, mSamanthaList));
        // The screen is kept on only between onResume and onPause.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    public void onPause() {
        super.onPause();

        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Scanning is stopped here only, not in onPause, so it keeps running while the activity is
        // paused.
        samanthaManager.stopScan();
        // The receiver registered in onResume is released here. The catch covers unregistering a
        // receiver that is not registered.
        try {
            if (receiver != null) {
                SamanthaToolService.unregist(this, receiver);
                receiver = null;
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }

    }

    //初始化變數
    private void initVars() {
        mSamanthaList = new ArrayList<>();
    }

    private void checkLocationPermission() {
        OrangeLogger.debugBle("check location permission.");
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {

            OrangeLogger.debugBle("   location permission not granted yet.");
            OrangeLogger.debugBle("   Show an explanation to the user. And a dialog.");
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(getString(R.string.label_location_permission_required));
            builder.setMessage(getString(R.string.text_location_permission_explain));
            builder.setCancelable(false);
            builder.setPositiveButton(getString(R.string.btn_ok),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // Prompt the user once explanation has been shown
                            OrangeLogger.debugBle("   User click OK. requesting permission.");
                            ActivityCompat.requestPermissions(UpdaterConnActivity.this,
                                    new String[]{Manifest.permission.ACCESS_COARSE_LOCATION},
                                    MY_PERMISSIONS_REQUEST_BLUETOOTH);
                        }
                    });
            AlertDialog alertDialog = builder.create();
            alertDialog.show();
        } else {
            OrangeLogger.debugBle("Location permission grated.");
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_BLUETOOTH: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Permission was granted.

                } else {
                    // Permission denied, shut down the application.
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setTitle(getString(R.string.label_location_permission_not_granted));
                    builder.setMessage(getString(R.string.text_location_permission_explain_restart));
                    builder.setCancelable(false);
                    builder.setPositiveButton(getString(R.string.btn_ok), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                        }
                    });
                    AlertDialog alertDialog = builder.create();
                    alertDialog.show();
                }
                return;
            }
        }
    }

    /**
     * Reads only the connection-state extra; broadcasts that have no extras at all are logged and
     * dropped.
     */
    public class MsgReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle bundle = intent.getExtras();
            if (bundle == null) {
                Log.e("BLE Message", "get message without bundle???");
                return;
            }

            final Serializable stateRef = intent.getSerializableExtra(SamanthaToolService.BLE_MSG_CONNECTION_STATE);
            if (stateRef != null) {
                // The cast assumes senders put this enum under that key; any other Serializable
                // type would throw ClassCastException here.
                SAMANTHA_CONNECTION_STATE state = (SAMANTHA_CONNECTION_STATE) stateRef;
                BLEMessage(state);
            }
        }
    }

    /**
     * Only DEVICE_FOUND, CONNECTED, DISCONNECTED and CONNECTED_FAIL have cases; SCANNING and
     * CONNECTING leave everything unchanged.
     */
    private void BLEMessage(SAMANTHA_CONNECTION_STATE event) {
        if (event == null) {
            return;
        }

        switch (event) {
            case DEVICE_FOUND: {
                // While a tapped device is connecting, the list shown at tap time stays in place
                // until the connection resolves.
                if (samanthaConnectionState == SAMANTHA_CONNECTION_STATE.CONNECTING) {
                    return;
                }

                // Refresh device list.
                ArrayList<SamanthaDevice> list = samanthaManager.getDeviceList();
                mSamanthaList.clear();
                // addAll compiles only because SamanthaDevice is a SamanthaListDisplayItem. Row i
                // is getDeviceList().get(i), which the click listener relies on.
                mSamanthaList.addAll(list);
                mListView.setAdapter(new SamanthaScanListAdapter(this, mSamanthaList));
                break;
            }
            case CONNECTED: {
                samanthaConnectionState = SAMANTHA_CONNECTION_STATE.CONNECTED;
                if (m_progressDialog != null) {
                    m_progressDialog.dismiss();
                }

                // If no device is connected, the dialog is dismissed and the state stays
                // CONNECTED. The click listener then ignores taps until a resume or another
                // message resets the state.
                if (samanthaManager.connectedDevice.size() == 0) {
                    return;
                }

                OrangeLogger.debugBle("Got connected message, launch UpgradeActivity.");
                // Finishing after the launch runs onDestroy, which stops the scan and unregisters
                // the receiver.
                Intent intent = new Intent(this, UpgradeActivity.class);
                intent.putExtra("TEST_UPDATER_MODE", m_isTestUpdaterMode);
                startActivity(intent);
                finish();
                break;
            }
            case DISCONNECTED: {
                // The list goes back to the placeholder; the progress dialog is not touched here.
                samanthaConnectionState = SAMANTHA_CONNECTION_STATE.SCANNING;
                mSamanthaList.clear();
                mSamanthaList.add(new SamanthaListDisplayNotConnectedItem(false, getString(R.string.label_scanning), false));
                mListView.setAdapter(new SamanthaScanListAdapter(this, mSamanthaList));
                break;
            }
            case CONNECTED_FAIL: {
                if (m_progressDialog != null) {
                    m_progressDialog.dismiss();
                }
                // Returning to SCANNING lets the user tap another row; the list itself is left as
                // it was.
                samanthaConnectionState = SAMANTHA_CONNECTION_STATE.SCANNING;
                Toast.makeText(this, getString(R.string.label_connect_fail), Toast.LENGTH_LONG).show();
                break;
            }
        }
    }

    private AdapterView.OnItemClickListener onClickBLEListView = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Taps in any other state are ignored.
            if (samanthaConnectionState == SAMANTHA_CONNECTION_STATE.SCANNING) {
                ArrayList<SamanthaDevice> list = samanthaManager.getDeviceList();
                // Guards rows past the manager's list. For example, when the manager's list is
                // empty, tapping the placeholder at position 0 gives 0 >= 0 and returns.
                if (position >= list.size()) {
                    return;
                }
                SamanthaDevice device = list.get(position);
                // Devices that do not need an update get a toast and are never connected.
                if (!device.isNeedUpdate()) {
                    Toast.makeText(UpdaterConnActivity.this, getString(R.string.toast_update_not_required), Toast.LENGTH_LONG).show();
                    return;
                }
                m_progressDialog.setCancelable(false);
                m_progressDialog.show(getString(R.string.label_connecting));
                device.connect();
                // Taps are ignored from here until CONNECTED, CONNECTED_FAIL, DISCONNECTED or the
                // next onResume changes the state.
                samanthaConnectionState = SAMANTHA_CONNECTION_STATE.CONNECTING;
            }
        }
    };
}
