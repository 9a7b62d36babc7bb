/*
 * Shows the second cleaning screen, which only displays preparation text for the citric acid and
 * water mix and moves the parent activity to step 3 when Next is pressed. It also watches device
 * status and jumps to step 4 as soon as the machine reports clean mode.
 */
package com.landario.samantha.frag.clean;

import android.bluetooth.BluetoothDevice;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.landario.samantha.R;
import com.landario.samantha.activity.v2.CleanMachineActivity;
import com.landario.samantha.bluetooth.v2.BLESamanthaProtocol;
import com.landario.samantha.bluetooth.v2.module.BLESamanthaFragment;
import com.library.android_common.component.common.Pair;

import java.util.ArrayList;

public class CleanMachineStep2Fragment extends BLESamanthaFragment implements View.OnClickListener{

    /**
     * These labels are set once from string resources in onCreateView and are not changed
     * afterwards.
     */
    private TextView m_tvReadyTitle, m_tvInfo, m_tvLemonAcid, m_tvWaterVol;
    private Button m_btnMoveToNext;
    private ImageView m_imgIcon;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.frag_clean_machine_step2, container, false);

        m_btnMoveToNext = (Button) rootView.findViewById(R.id.frag_clean_machine_step2_next_btn);
        m_imgIcon = (ImageView) rootView.findViewById(R.id.frag_clean_machine_step2_img);
        m_tvReadyTitle = (TextView) rootView.findViewById(R.id.frag_clean_machine_step2_ready_title_tv);
        m_tvInfo = (TextView) rootView.findViewById(R.id.frag_clean_machine_step2_info_tv);
        m_tvLemonAcid = (TextView) rootView.findViewById(R.id.frag_clean_machine_step2_citric_acid_tv);
        m_tvWaterVol = (TextView) rootView.findViewById(R.id.frag_clean_machine_step2_water_ml_tv);
        m_btnMoveToNext.setOnClickListener(this);

        // language
        m_tvReadyTitle.setText(getString(R.string.READY));
        m_tvInfo.setText(getString(R.string.CITRIC_ACID_AND_WATER_MIXED_IN_CONTAINER));
        m_tvLemonAcid.setText(getString(R.string.CITRIC_ACID));
        m_tvWaterVol.setText(getString(R.string.WATER_ML));
        m_btnMoveToNext.setText(getString(R.string.NEXT));

        return rootView;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.frag_clean_machine_step2_next_btn:
                // Moving on sends nothing to the device; the clean command is issued from step 3.
                getParentActivity().switchStepView(CleanMachineActivity.CleanStep.Step3);
                break;
        }
    }

    /**
     * Looks the activity up through its static instance, so step changes reach whatever
     * CleanMachineActivity that accessor returns.
     */
    private CleanMachineActivity getParentActivity() {
        return CleanMachineActivity.getInstance();
    }

    /**
     * Empty overrides: init, connection and scan events do not change this screen.
     */
    @Override
    protected void onInitBLE() {

    }

    @Override
    public void onConnectionStateUpdate(int state) {

    }

    @Override
    public void onScanDevicesUpdate(ArrayList<Pair<BluetoothDevice, Boolean>> scanDeviceList) {

    }

    @Override
    public void onSamanthaStatusUpdate(BLESamanthaProtocol.Samantha status) {
        // A clean mode report moves the flow past step 3 straight to step 4, after
        // isNotRemoteCleaning is stored in the activity.
        if (status.isCleanMode()) {
            getParentActivity().setDeviceCleanMode(status.isNotRemoteCleaning());
            getParentActivity().switchStepView(CleanMachineActivity.CleanStep.Step4);
        }
    }
}
