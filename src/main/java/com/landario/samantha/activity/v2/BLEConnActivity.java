/*
 * Control starts in onInitBLE, which either leaves at once or starts an auto scan with a
 * ten-second timer. Scan results start a single connect, and the connection state callbacks choose
 * the next screen. Two flags prevent double work: m_bIsConnecting stops later scan batches from
 * starting another connect, and m_bIsLeaving lets gotoNextPage act only once, whichever of the
 * timer, a state update or onInitBLE calls it first.
 */
package com.landario.samantha.activity.v2;

import android.bluetooth.BluetoothGatt;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.landario.samantha.R;
import com.landario.samantha.bluetooth.v2.BLESamanthaProtocol;
import com.landario.samantha.bluetooth.v2.db.BLESpDevice;
import com.landario.samantha.bluetooth.v2.module.BLESamanthaActivity;
import com.landario.samantha.database.sp.SpDevicePasswordSaver;
import com.landario.samantha.samanthaupdater.Samantha.SamanthaDevice;
import com.library.android_common.component.TimeCounter;
import com.library.android_common.component.common.Opt;
import com.library.android_common.component.common.lst.Lst;

/**
 * <pre>
 *    desc   : 啟動後的連線畫面
 * </pre>
 * With auto connect on (a remembered machine in BLESpDevice), scans for that machine, connects
 * with its saved password and opens SamanthaMainActivity. Without one, or when the machine is not
 * found in time or refuses the password, BLEConnSettingActivity opens to pick a machine.
 */
public class BLEConnActivity extends BLESamanthaActivity
{
    /**尋找已記住裝置的秒數*/
    private final int AUTO_CONNECT_TIMEOUT_SEC = 10;

    /**
     * Once this is true, scan results are ignored and further gotoNextPage calls do nothing.
     */
    private boolean m_bIsLeaving = false;
    private boolean m_bIsConnecting = false;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ble_conn);
        ((TextView) findViewById(R.id.activity_ble_conn_title_tv)).setText(getString(R.string.CONNECT_TO_SAMANTHA));
    }

    @Override
    protected void onInitBLE()
    {
        // An existing link skips scanning altogether.
        if (isConnected()) { gotoNextPage(SamanthaMainActivity.class); return; }
        if (!BLESpDevice.isAutoConnectOn()) { gotoNextPage(BLEConnSettingActivity.class); return; }

        setAutoScan(true);
        // After 10 seconds without a link the picker opens; if a connect already led to the main
        // screen, m_bIsLeaving turns that call into a no-op.
        TimeCounter.countDown(AUTO_CONNECT_TIMEOUT_SEC, new TimeCounter.onTimeUpListener()
        {
            @Override
            public void onFinish()
            {
                // Also when the machine was found but the link never came up.
                if (!isConnected()) gotoNextPage(BLEConnSettingActivity.class);
            }
        });
    }

    @Override
    protected void onScanResultUpdate(Lst<SamanthaDevice> devices)
    {
        if (m_bIsConnecting || m_bIsLeaving) return;
        for (SamanthaDevice s : devices.toList())
        {
            // A machine that needs a firmware update is left to BLEConnSettingActivity.
            if (!BLESpDevice.isSameDevice(s.getDevice()) || s.isNeedUpdate()) continue;
            // The flag is set before connecting, so scan batches that arrive meanwhile return
            // early.
            m_bIsConnecting = true;
            stopScan();
            setReconnect(true);
            loopConnect(s.getDevice());
            return;
        }
    }

    @Override
    public void onConnectionStateUpdate(int connStatus)
    {
        switch (connStatus)
        {
            case BluetoothGatt.STATE_CONNECTED:
                // The password saved for the remembered MAC address is parsed to an int and made
                // current before the recipes are read.
                SpDevicePasswordSaver.setCurrentPassword(Opt.of(SpDevicePasswordSaver.get(BLESpDevice.getDeviceMacAddress())).parseToInt().get());
                readMachineRecipes();
                gotoNextPage(SamanthaMainActivity.class);
                break;
            case CONNECTION_STATE_PASSWORD_ERROR:
                closeConnect();
                // The stored password for this MAC address is cleared before the picker opens.
                SpDevicePasswordSaver.clear(BLESpDevice.getDeviceMacAddress());
                gotoNextPage(BLEConnSettingActivity.class);
                break;
        }
    }

    @Override
    public void onSamanthaStatusUpdate(BLESamanthaProtocol.Samantha samanthaInfo)
    {

    }

    /**
     * The flag is set before anything else, so a second caller returns at once instead of opening
     * another screen.
     */
    private void gotoNextPage(Class<?> next)
    {
        if (m_bIsLeaving) return;
        m_bIsLeaving = true;
        stopScan();
        startActivity(new Intent(this, next));
        finish();
        transitionAnimRightIn();
    }
}
