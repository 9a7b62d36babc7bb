/*
 * Shows a fixed layout and does nothing else: every Bluetooth hook required by its base fragment
 * is left empty, so connection, status and scan updates reach it and are dropped.
 */
package com.landario.samantha.frag.clean;

import android.bluetooth.BluetoothDevice;
import android.os.Bundle;
import androidx.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.landario.samantha.R;
import com.landario.samantha.bluetooth.v2.BLESamanthaProtocol;
import com.landario.samantha.bluetooth.v2.module.BLESamanthaFragment;
import com.library.android_common.component.common.Pair;

import java.util.ArrayList;

public class CleanMachineStep5Fragment extends BLESamanthaFragment {

    /**
     * Empty, so this screen starts no Bluetooth work of its own.
     */
    @Override
    protected void onInitBLE() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Not attached here; the fragment host adds the returned view to the container itself.
        return inflater.inflate(R.layout.frag_clean_machine_step5, container, false);
    }

    @Override
    public void onConnectionStateUpdate(int connectionState) {

    }

    @Override
    public void onSamanthaStatusUpdate(BLESamanthaProtocol.Samantha samantha) {

    }

    @Override
    public void onScanDevicesUpdate(ArrayList<Pair<BluetoothDevice, Boolean>> arrayList) {

    }

}
