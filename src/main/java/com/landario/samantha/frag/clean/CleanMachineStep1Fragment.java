/*
 * Shows the first cleaning screen. It fills its labels and moves the parent activity to step 2
 * when the start button is pressed. On each device status update it refreshes the water-usage
 * text, and it jumps straight to step 4 if the machine already reports clean mode. The activity is
 * reached through a static accessor, and every step change goes through its switchStepView.
 */
package com.landario.samantha.frag.clean;

import android.bluetooth.BluetoothDevice;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.landario.samantha.R;
import com.landario.samantha.activity.v2.CleanMachineActivity;
import com.landario.samantha.bluetooth.v2.BLESamanthaProtocol;
import com.landario.samantha.bluetooth.v2.module.BLESamanthaFragment;
import com.library.android_common.component.common.Pair;

import java.util.ArrayList;

public class CleanMachineStep1Fragment extends BLESamanthaFragment implements View.OnClickListener {

    /**
     * Last positive water total shown; it starts at 0, so the first positive report always updates
     * the label.
     */
    private int m_waterSum = 0;

    private TextView m_tvTitle;
    private TextView m_tvUsage;
    private TextView m_tvInfo;
    private ProgressBar m_progressBar;
    private Button m_btnStartClean;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.frag_clean_machine_step1, container, false);

        m_tvTitle = (TextView) rootView.findViewById(R.id.frag_clean_machine_step1_title_tv);
        m_tvUsage = (TextView) rootView.findViewById(R.id.frag_clean_machine_step1_usage_tv);
        m_tvInfo = (TextView) rootView.findViewById(R.id.frag_clean_machine_step1_info_tv);
        m_progressBar = (ProgressBar) rootView.findViewById(R.id.frag_clean_machine_step1_progressBar);
        m_btnStartClean = (Button) rootView.findViewById(R.id.frag_clean_machine_step1_start_to_clean_btn);
        m_btnStartClean.setOnClickListener(this);

        // language
        m_btnStartClean.setText(getString(R.string.START_CLEANING));
        m_tvInfo.setText(getString(R.string.MACHINE_AND_COFFEE_QUALITY));

        return rootView;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.frag_clean_machine_step1_start_to_clean_btn:
                getParentActivity().switchStepView(CleanMachineActivity.CleanStep.Step2);
                break;
        }
    }

    /**
     * Returns the activity through CleanMachineActivity's static getInstance rather than the
     * fragment's attached activity, so every call here depends on that instance being set.
     */
    private CleanMachineActivity getParentActivity() {
        return CleanMachineActivity.getInstance();
    }

    /**
     * The init, connection and scan callbacks are left empty; this step reacts only to status
     * updates.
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
        // Non-positive totals are ignored, and the label is rewritten only when the total changes:
        // reports of 1200, 1200 and 0 give a single update to "1200 / 50000ml", which then stays.
        if (status.getWaterSum() > 0) {
            if (m_waterSum != status.getWaterSum()) {
                m_waterSum = status.getWaterSum();
                m_tvUsage.setText(m_waterSum + " / 50000ml");
            }
        }

        // A clean mode report skips steps 2 and 3; isNotRemoteCleaning is stored in the activity
        // before the switch to step 4.
        if (status.isCleanMode()) {
            getParentActivity().setDeviceCleanMode(status.isNotRemoteCleaning());
            getParentActivity().switchStepView(CleanMachineActivity.CleanStep.Step4);
        }
    }
}
