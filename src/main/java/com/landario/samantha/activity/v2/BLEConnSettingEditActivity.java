/*
 * Subclasses the BLE base activity with empty bodies for every callback. It sets no layout and
 * ignores connection, init, status and scan events, so it adds nothing beyond the base onCreate.
 */
package com.landario.samantha.activity.v2;

import android.os.Bundle;

import com.landario.samantha.bluetooth.v2.BLESamanthaProtocol;
import com.landario.samantha.bluetooth.v2.module.BLESamanthaActivity;
import com.landario.samantha.samanthaupdater.Samantha.SamanthaDevice;
import com.library.android_common.component.common.lst.Lst;

public class BLEConnSettingEditActivity extends BLESamanthaActivity
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    /**
     * Connection state changes are dropped without any handling.
     */
    @Override
    public void onConnectionStateUpdate(int connStatus)
    {

    }

    @Override
    protected void onInitBLE()
    {

    }

    @Override
    public void onSamanthaStatusUpdate(BLESamanthaProtocol.Samantha samanthaInfo)
    {

    }

    @Override
    protected void onScanResultUpdate(Lst<SamanthaDevice> devices)
    {

    }
}
