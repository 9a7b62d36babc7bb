/*
 * Runs the last step of the machine-cleaning flow: it shows a "cleaning completed" title and a
 * finish button that leaves the flow for the settings list. It reaches its host through the static
 * CleanMachineActivity.getInstance() rather than the fragment's attached activity. Of the BLE
 * callbacks, only device status updates are acted on.
 */
package com.landario.samantha.frag.clean;

import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.landario.samantha.R;
import com.landario.samantha.activity.setting.SettingListActivity;
import com.landario.samantha.activity.v2.CleanMachineActivity;
import com.landario.samantha.bluetooth.v2.BLESamanthaProtocol;
import com.landario.samantha.bluetooth.v2.module.BLESamanthaFragment;
import com.library.android_common.component.common.Pair;

import java.util.ArrayList;

public class CleanMachineStepFinishFragment extends BLESamanthaFragment {

    private LinearLayout m_llvFinishBtn;
    private TextView m_tvTitle;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.frag_clean_machine_step_finish, container, false);

        m_tvTitle = (TextView) rootView.findViewById(R.id.frag_clean_machine_finish_step_title_tv);
        m_llvFinishBtn = (LinearLayout) rootView.findViewById(R.id.frag_clean_machine_finish_step_button_llv);

        m_tvTitle.setText(getString(R.string.CLEANING_COMPLETED));

        m_llvFinishBtn.setOnClickListener(m_onFinishBtnClickListener);

        return rootView;
    }


    @Override
    protected void onInitBLE() {

    }

    @Override
    public void onScanDevicesUpdate(ArrayList<Pair<BluetoothDevice, Boolean>> scanDeviceList) {

    }

    @Override
    public void onSamanthaStatusUpdate(BLESamanthaProtocol.Samantha status) {
        if (status.isCleanMode() ) {
            getParentActivity().setDeviceCleanMode(status.isNotRemoteCleaning());
            getParentActivity().switchStepView(CleanMachineActivity.CleanStep.Step4);
        }
    }

    @Override
    public void onConnectionStateUpdate(int state) {

    }

    private CleanMachineActivity getParentActivity(){
        // Every use relies on getInstance() returning the activity that is currently running this
        // flow.
        return CleanMachineActivity.getInstance();
    }

    private View.OnClickListener m_onFinishBtnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {

            getParentActivity().startActivity(new Intent(getParentActivity(),SettingListActivity.class));
            getParentActivity().finish();

            getParentActivity().transitionAnimLeftIn();

        }
    };
}
