/*
 * Shows the citric acid cleaning screen and starts the device clean cycle. Each status update
 * re-checks, through the base class's isWaterEnough, whether there is enough water for
 * CLEAN_MODE_WATER_VOLUME and restyles the button to match. A press either starts cleaning with a
 * listener that moves the activity to step 4 on the UI thread, or shows a not-enough-water toast.
 * A clean mode report in a status update also moves to step 4, so there are two ways forward.
 */
package com.landario.samantha.frag.clean;

import android.bluetooth.BluetoothDevice;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.landario.samantha.R;
import com.landario.samantha.activity.v2.CleanMachineActivity;
import com.landario.samantha.bluetooth.v2.BLESamantha;
import com.landario.samantha.bluetooth.v2.BLESamanthaProtocol;
import com.landario.samantha.bluetooth.v2.module.BLESamanthaFragment;
import com.library.android_common.component.common.Pair;
import com.library.android_common.util.ToastUtil;

import java.util.ArrayList;

public class CleanMachineStep3Fragment extends BLESamanthaFragment implements View.OnClickListener {

    /**
     * Water threshold passed to isWaterEnough both when styling the button and when the button is
     * pressed.
     */
    private final int CLEAN_MODE_WATER_VOLUME = 1100;

    private TextView m_tvTitle, m_tvSubTitle, m_tvInfo;
    private Button m_btnStartClean;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.frag_clean_machine_step3, container, false);

        m_tvTitle = (TextView) rootView.findViewById(R.id.frag_clean_machine_step3_title_tv);
        m_tvSubTitle = (TextView) rootView.findViewById(R.id.frag_clean_machine_step3_subtitle_tv);
        m_tvInfo = (TextView) rootView.findViewById(R.id.frag_clean_machine_step3_heat_info_tv);
        m_btnStartClean = (Button) rootView.findViewById(R.id.frag_clean_machine_step3_start_clean_machine_btn);
        m_btnStartClean.setOnClickListener(this);

        // language
        m_tvTitle.setText(getString(R.string.CITRIC_ACID_CLEANING));
        m_tvSubTitle.setText(getString(R.string.RECEIVING_CONTAINER_PLACED_PRESSED_CLEANING));
        m_tvInfo.setText(getString(R.string.CITRIC_ACID_WATER_HEATING));
        m_btnStartClean.setText(getString(R.string.CLEAN));

        return rootView;
    }

    /**
     * Restyles the button instead of disabling it, so a press with too little water still reaches
     * onClick, which then shows the toast.
     */
    private void checkWaterIsEnough() {
        if (!isWaterEnough(CLEAN_MODE_WATER_VOLUME)) {
            m_btnStartClean.setBackgroundResource(R.drawable.clean_btn_click_background);
            m_btnStartClean.setText(getString(R.string.CLEAN_MODE_WATER_NOT_ENOUGH_TITLE));
        } else {
            m_btnStartClean.setText(getString(R.string.CLEAN));
            m_btnStartClean.setBackgroundResource(R.drawable.component_clean_bluecolor_style_btn);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.frag_clean_machine_step3_start_clean_machine_btn:
                // Checked again at press time because the button stays clickable whatever its
                // style.
                if (isWaterEnough(CLEAN_MODE_WATER_VOLUME)) {

                    startClean(new BLESamantha.OnCleanModeStartListener() {

                        @Override
                        public void onCleanReady() {
                            // The step switch is wrapped for try2RunOnUiThread because the
                            // listener is not assumed to be called on the UI thread.
                            getParentActivity().try2RunOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    getParentActivity().switchStepView(CleanMachineActivity.CleanStep.Step4);
                                }
                            });
                        }
                    });

                } else {
                    ToastUtil.show(getString(R.string.CLEAN_MODE_WATER_NOT_ENOUGH));
                }

                break;
        }
    }

    private CleanMachineActivity getParentActivity() {
        return CleanMachineActivity.getInstance();
    }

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
        // Runs before the clean mode check, so the button reflects the latest water level even on
        // the update that leaves this step.
        checkWaterIsEnough();

        if (status.isCleanMode()) {
            getParentActivity().setDeviceCleanMode(status.isNotRemoteCleaning());
            getParentActivity().switchStepView(CleanMachineActivity.CleanStep.Step4);
        }
    }
}
