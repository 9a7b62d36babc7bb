/*
 * Drives the temperature screen of the barista flow. It shows a NumberPicker limited to 40–96 ℃
 * and seeded from SpBarista, a live temperature line fed by BLE status updates, and home, heat and
 * next buttons. Heat needs a connected machine; it records the chosen value in BaristaActivity and
 * SpBarista, then calls startBaristaHeat. Next only passes the picker value to the activity and
 * switches steps. The activity is always reached through the BaristaActivity.getInstance()
 * singleton, not through getActivity().
 */
package com.landario.samantha.frag.brew;

import android.bluetooth.BluetoothDevice;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.landario.samantha.R;
import com.landario.samantha.activity.v2.BaristaActivity;
import com.landario.samantha.bluetooth.v2.BLESamanthaProtocol;
import com.landario.samantha.bluetooth.v2.module.BLESamanthaFragment;
import com.landario.samantha.database.sp.SpBarista;
import com.library.android_common.component.common.Pair;
import com.library.android_common.util.ToastUtil;

import java.util.ArrayList;

/**
 * Barista step 1: pick the water temperature and heat the machine to it. Next goes on to the
 * pour step (Step2), which stops the heating.
 */
public class BaristaBrewStep1Fragment extends BLESamanthaFragment implements View.OnClickListener
{
    /**
     * Picker range in ℃, and the value shown when the stored temperature lies outside it.
     */
    private final int MIN_TEMPERATURE     = 40;
    private final int MAX_TEMPERATURE     = 96;
    private final int DEFAULT_TEMPERATURE = 90;

    private TextView     m_tvCurrTemp;
    private NumberPicker m_npTargetTemp;

    /**
     * Left empty: this step has no BLE setup of its own.
     */
    @Override
    protected void onInitBLE()
    {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.frag_barista_step1, container, false);

        m_tvCurrTemp   = view.findViewById(R.id.frag_barista_step1_current_temp_tv);
        m_npTargetTemp = view.findViewById(R.id.frag_barista_step1_temp_np);
        TextView tvTitle = view.findViewById(R.id.frag_barista_step1_title_tv);
        TextView tvHeat  = view.findViewById(R.id.frag_barista_step1_heat_tv);
        TextView tvNext  = view.findViewById(R.id.frag_barista_step1_next_tv);

        tvTitle.setText(getString(R.string.SET_TEMPERATURE));
        tvHeat.setText(getString(R.string.HEATING));
        tvNext.setText(getString(R.string.NEXT));

        // The last heated temperature is offered again.
        int temp = SpBarista.getTemp();
        m_npTargetTemp.setMinValue(MIN_TEMPERATURE);
        m_npTargetTemp.setMaxValue(MAX_TEMPERATURE);
        // Out-of-range stored values are replaced, not clamped: a stored 30 or 120 shows 90, while
        // a stored 85 shows 85.
        m_npTargetTemp.setValue(temp >= MIN_TEMPERATURE && temp <= MAX_TEMPERATURE ? temp : DEFAULT_TEMPERATURE);

        view.findViewById(R.id.frag_barista_step1_home_imb).setOnClickListener(this);
        tvHeat.setOnClickListener(this);
        tvNext.setOnClickListener(this);
        return view;
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // The tab bar is made visible again every time this step returns to the front.
        getParentActivity().setTabLayoutVisible(true);
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.frag_barista_step1_heat_tv:
            {
                // Without a connection nothing is sent or saved, so the last saved temperature
                // stays as it was.
                if (!isConnected())
                {
                    ToastUtil.show(getString(R.string.NO_MACHINE));
                    return;
                }
                int temp = m_npTargetTemp.getValue();
                // The value is stored before the heat command goes out, so the next opening of
                // this screen offers it again.
                getParentActivity().setBaristaTemperature(temp);
                SpBarista.putTemp(getActivity(), temp);
                startBaristaHeat(temp);
                break;
            }
            case R.id.frag_barista_step1_next_tv:
                // Next neither heats nor writes SpBarista, so moving on without pressing heat
                // still gives the pour step the picked temperature.
                getParentActivity().setBaristaTemperature(m_npTargetTemp.getValue());
                getParentActivity().switchStepView(BaristaActivity.BastriaStep.Step2);
                break;
            case R.id.frag_barista_step1_home_imb:
                getParentActivity().onBackPressed();
                break;
        }
    }

    private BaristaActivity getParentActivity()
    {
        return BaristaActivity.getInstance();
    }

    @Override
    public void onScanDevicesUpdate(ArrayList<Pair<BluetoothDevice, Boolean>> arr)
    {

    }

    @Override
    public void onSamanthaStatusUpdate(BLESamanthaProtocol.Samantha s)
    {
        // The null check covers a status update that arrives before onCreateView has found the
        // view.
        if (m_tvCurrTemp != null) m_tvCurrTemp.setText(getString(R.string.TEMPERATURE) + " " + s.getTemp() + "℃");
        // This fragment takes the activity's place as status listener, so it keeps the tank
        // reading the pour step measures each pour from.
        getParentActivity().setDefaultWaterVol(s.getWater());
    }

    @Override
    public void onConnectionStateUpdate(int connectionState)
    {

    }
}
