/*
 * Shows the running clean cycle and follows it to the end, driven almost entirely by device status
 * updates. Each update stores the status, restyles the clean button by water level, and then lets
 * updateUIByMode choose the title, unit, value and animation state from the machine task code. Two
 * sticky flags set there record that the clear-water panel was shown and that task 13 was reached.
 * Once both are set, isCleanFinish moves to the finish step when the machine is back in normal
 * state. A connection state of 0 also ends the flow, and a normal state while the activity's
 * isStopToClean is true opens the settings list.
 */
package com.landario.samantha.frag.clean;

import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.landario.samantha.R;
import com.landario.samantha.activity.setting.SettingListActivity;
import com.landario.samantha.activity.v2.CleanMachineActivity;
import com.landario.samantha.bluetooth.v2.BLESamantha;
import com.landario.samantha.bluetooth.v2.BLESamanthaProtocol;
import com.landario.samantha.bluetooth.v2.module.BLESamanthaFragment;
import com.landario.samantha.component.view.RippleEffectView;
import com.landario.samantha.component.view.RotationProgressBar;
import com.library.android_common.component.common.Pair;

import java.util.ArrayList;

public class CleanMachineStep4Fragment extends BLESamanthaFragment implements View.OnClickListener {

    /**
     * Same threshold as step 3, used here only to restyle the clean button.
     */
    private final int CLEAN_MODE_WATER_VOLUME = 1100;

    private TextView m_tvTitle, m_tvInfo, m_tvUnit, m_tvProcessTitle;

    private RippleEffectView m_rippleEffectView;
    private RotationProgressBar m_rotateProgressBar;
    private ImageView m_imgPauseBtn, m_imgStartBtn, m_imgStopBtn;

    /**
     * Clear-water panel, shown the first time task 10 is seen and hidden again by tasks 7, 11 or
     * 12.
     */
    private LinearLayout m_llvPureWaterCleanMode_Step6;
    private Button m_btnStartClean;

    /**
     * Base volume for the remaining-water display; 0 means not yet known, so getBaseWaterVol fills
     * it from the activity, and tasks 8 and 12 overwrite it with the reported water.
     */
    private int m_nDefaultWaterVol = 0;
    /**
     * Starts as a new status object so the field is never null before the first update; each
     * update replaces it.
     */
    private BLESamanthaProtocol.Samantha m_status = new BLESamantha().new Samantha();

    /**
     * Set the first time task 10 is seen; one of the two conditions isCleanFinish needs.
     */
    private boolean m_bIsAfterPureWaterMode = false;
    /**
     * Set the first time task 13 is seen; the other condition isCleanFinish needs.
     */
    private boolean m_bIsAfterDripTwice = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.frag_clean_machine_step4, container, false);

        m_tvTitle = (TextView) rootView.findViewById(R.id.frag_clean_machine_step4_title_tv);
        m_tvInfo = (TextView) rootView.findViewById(R.id.frag_clean_machine_step4_curr_info);
        m_tvUnit = (TextView) rootView.findViewById(R.id.frag_clean_machine_step4_unit);
        m_tvProcessTitle = (TextView) rootView.findViewById(R.id.frag_clean_machine_step4_process_title);
        m_rippleEffectView = (RippleEffectView) rootView.findViewById(R.id.frag_clean_machine_step4_ripple);
        m_rotateProgressBar = (RotationProgressBar) rootView.findViewById(R.id.frag_clean_machine_step4_circlering);

        m_llvPureWaterCleanMode_Step6 = (LinearLayout) rootView.findViewById(R.id.frag_clean_machine_step6_layout_llv);
        m_imgPauseBtn = (ImageView) rootView.findViewById(R.id.frag_clean_machine_step4_pause_btn);
        m_imgStartBtn = (ImageView) rootView.findViewById(R.id.frag_clean_machine_step4_start_btn);
        m_imgStopBtn = (ImageView) rootView.findViewById(R.id.frag_clean_machine_step4_stop_btn);
        m_btnStartClean = (Button) rootView.findViewById(R.id.frag_clean_machine_step4_start_clean_btn);

        m_imgPauseBtn.setOnClickListener(this);
        m_imgStartBtn.setOnClickListener(this);
        m_imgStopBtn.setOnClickListener(this);
        m_btnStartClean.setOnClickListener(this);

        // language
        m_tvTitle.setText(getString(R.string.PLEASE_WAIT));
        m_btnStartClean.setText(getString(R.string.CLEAN));

        // The clear-water panel is part of this layout, so its labels are set here along with the
        // step 4 ones.
        TextView tvTitle = (TextView) rootView.findViewById(R.id.frag_clean_machine_step6_title_tv);
        tvTitle.setText(getString(R.string.CLEAR_WATER_CLEANING));

        TextView tvSubTitle = (TextView) rootView.findViewById(R.id.frag_clean_machine_step6_sub_title_tv);
        tvSubTitle.setText(getString(R.string.PLACE_THE_CONTAINER_AT_THE_OUTLET_AND_PRESS_CLEAN));

        TextView tvInfo = (TextView) rootView.findViewById(R.id.frag_clean_machine_step6_info_tv);
        tvInfo.setText(getString(R.string.WATER_HEATING_AFTER_WATER));

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Clears any progress dialog kept by the base class each time the fragment resumes.
        dismissProgressDialog();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.frag_clean_machine_step4_pause_btn:
                // The pause image sends no pause command here; it passes the press to the
                // activity's back handling.
                getParentActivity().onBackPressed();
                break;

            case R.id.frag_clean_machine_step4_start_clean_btn:
                // Calls the base class's startClean without a listener; progress is then followed
                // only through status updates.
                startClean();
                break;
        }
    }

    private void checkWaterIsEnough() {
        if (!isWaterEnough(CLEAN_MODE_WATER_VOLUME)) {
            m_btnStartClean.setBackgroundResource(R.drawable.clean_btn_click_background);
            m_btnStartClean.setText(getString(R.string.CLEAN_MODE_WATER_NOT_ENOUGH_TITLE));
        } else {
            m_btnStartClean.setText(getString(R.string.CLEAN));
            m_btnStartClean.setBackgroundResource(R.drawable.component_clean_bluecolor_style_btn);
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
        // A connection state of 0 ends the flow at the finish step.
        if (state == 0) {
            getParentActivity().switchStepView(CleanMachineActivity.CleanStep.Step_Finish);
        }
    }

    @Override
    public void onScanDevicesUpdate(ArrayList<Pair<BluetoothDevice, Boolean>> scanDeviceList) {

    }

    @Override
    public void onSamanthaStatusUpdate(BLESamanthaProtocol.Samantha status) {
        m_status = status;

        // Order matters: updateUIByMode sets the two flags that isCleanFinish reads on the same
        // update, and both later calls test isNormalState on this status.
        checkWaterIsEnough();
        updateUIByMode(status);
        isCleanFinish(status);
        checkIsUserClickLeave(status);
    }

    private void updateUIByMode(BLESamanthaProtocol.Samantha samanthaInfo) {

        // A normal state switches to the finish step at once, before the flags are consulted; the
        // rest of the method still runs on this status.
        if (samanthaInfo.isNormalState()) {
            getParentActivity().switchStepView(CleanMachineActivity.CleanStep.Step_Finish);
        }

        // 清潔模式任務
        if (samanthaInfo.isNotRemoteCleaning()) {
            m_btnStartClean.setVisibility(View.GONE);
            m_imgStopBtn.setVisibility(View.GONE);
            m_imgStartBtn.setVisibility(View.GONE);
            m_imgPauseBtn.setVisibility(View.GONE);

            m_tvProcessTitle.setVisibility(View.VISIBLE);
            m_tvProcessTitle.setText(getString(R.string.PROCESS_CLEAN_MODE));
        }

        int nShowWaterVol = 0;

        // Task codes with no case here, such as 5, leave the display as the previous update set
        // it.
        switch (samanthaInfo.getMachineTask()) {
            case 4:
                // While paused, sub-codes 3 and 5 show temperature over 96, and 4 and 6 show
                // remaining water. Only the water case sets the unit label, so the temperature
                // case keeps whichever unit was last shown.
                switch (samanthaInfo.getMachinePause()) {
                    // show temperature
                    case 3:
                    case 5: {
                        m_tvInfo.setText(samanthaInfo.getTemp() + "\n/96");
                        break;
                    }

                    // show remaining water
                    case 4:
                    case 6:
                        // Remaining water is base minus reported, floored at 0. With a base of
                        // 1100, water 300 shows 800 over 1100, and water 1300 shows 0 over 1100.
                        nShowWaterVol = getBaseWaterVol() - samanthaInfo.getWater() >= 0 ? (getBaseWaterVol() - samanthaInfo.getWater()) : 0;
                        m_tvUnit.setText("ml");
                        m_tvInfo.setText(nShowWaterVol + "\n/" + getBaseWaterVol());
                        break;
                }

                m_tvTitle.setText(getString(R.string.PAUSE));

                m_rotateProgressBar.pause();
                m_rippleEffectView.stopRippleAnim();
                break;

            case 6:
                // Tasks 6 and 10 both show the not-enough-water title with the raw reported water
                // and stop both animations.
                m_tvTitle.setText(getString(R.string.CLEAN_MODE_WATER_NOT_ENOUGH));
                m_tvUnit.setText("ml");
                m_tvInfo.setText(samanthaInfo.getWater() + "");
                m_rotateProgressBar.pause();
                m_rippleEffectView.stopRippleAnim();
                break;

            case 7:
            case 11:
                // Heating tasks hide the clear-water panel with INVISIBLE, so it keeps its space,
                // and show temperature over 96 in ℃.
                m_llvPureWaterCleanMode_Step6.setVisibility(View.INVISIBLE);
                m_tvTitle.setText(getString(R.string.CLEANING_WAIT_TO_HEAT));
                m_tvUnit.setText("℃");
                m_tvInfo.setText(samanthaInfo.getTemp() + "\n/96");
                break;

            // Task 8 has no break and shares task 12's display. Both record the reported water as
            // the new base, so later remaining-water figures count down from it.
            case 8:
                // 清潔純水內部 與 清潔純水內部雙次快速滴濾
            case 12:
                m_tvTitle.setText(getString(R.string.PROCESS_CLEAN_MODE));
                m_tvUnit.setText("℃");
                m_tvInfo.setText(samanthaInfo.getTemp() + "\n/96");
                m_nDefaultWaterVol = samanthaInfo.getWater();

                // Only task 12 hides the clear-water panel here, and only when the panel is
                // currently visible.
                if (samanthaInfo.getMachineTask() == 12 && (m_llvPureWaterCleanMode_Step6.getVisibility() == View.VISIBLE)) {
                    m_llvPureWaterCleanMode_Step6.setVisibility(View.GONE);
                }

                m_rippleEffectView.startRippleAnim();
                m_rotateProgressBar.run();
                break;

            case 9:
                // 清潔酸洗內部 與 清潔酸水內部雙次快速滴濾
            case 13: {
                m_tvTitle.setText(getString(R.string.PROCESS_CLEAN_MODE));
                // Same floored subtraction as in the paused case. It uses the base recorded during
                // task 8 or 12 if one was seen, otherwise the activity's default.
                int nCleanWaterBaseVol = (getBaseWaterVol() - samanthaInfo.getWater()) >= 0 ? getBaseWaterVol() - samanthaInfo.getWater() : 0;
                m_tvUnit.setText("ml");
                m_tvInfo.setText(nCleanWaterBaseVol + "\n/" + getBaseWaterVol());

                // Reaching task 13 once is enough, because the flag is never cleared and later
                // tasks cannot undo it.
                if (samanthaInfo.getMachineTask() == 13) {
                    if (!m_bIsAfterDripTwice) {
                        m_bIsAfterDripTwice = true;
                    }
                }

                m_rippleEffectView.startRippleAnim();
                m_rotateProgressBar.run();

                break;
            }

            case 10:
                m_tvTitle.setText(getString(R.string.CLEAN_MODE_WATER_NOT_ENOUGH));
                m_tvUnit.setText("ml");
                m_tvInfo.setText(samanthaInfo.getWater() + "");
                m_rotateProgressBar.pause();
                m_rippleEffectView.stopRippleAnim();

                // Because the panel is shown only on the first task 10, a later task 7, 11 or 12
                // can hide it without a repeated task 10 bringing it back.
                if (!m_bIsAfterPureWaterMode) {
                    m_llvPureWaterCleanMode_Step6.setVisibility(View.VISIBLE);
                    m_bIsAfterPureWaterMode = true;
                }

                break;

        }

    }

    /**
     * Moves to the finish step only when both flags are set and the machine reports normal state;
     * the switch is posted through try2RunOnUiThread.
     */
    private void isCleanFinish(BLESamanthaProtocol.Samantha status) {

        if (!m_bIsAfterPureWaterMode) {
            return;
        }

        if (!m_bIsAfterDripTwice) {
            return;
        }

        if (status.isNormalState()) {
            getParentActivity().try2RunOnUiThread(new Runnable() {
                @Override
                public void run() {
                    getParentActivity().switchStepView(CleanMachineActivity.CleanStep.Step_Finish);
                }
            });
        }

    }

    /**
     * When the machine returns to normal state and the activity's isStopToClean is true, opens the
     * settings list and finishes the activity.
     */
    private void checkIsUserClickLeave(BLESamanthaProtocol.Samantha status) {

        if (status.isNormalState()) {

            if (getParentActivity().isStopToClean()) {

                getParentActivity().startActivity(new Intent(getParentActivity(), SettingListActivity.class));
                getParentActivity().finish();
            }
        }
    }

    /**
     * Loads the activity's default water the first time it is needed; if that default is also 0,
     * the activity is asked again on every call.
     */
    private int getBaseWaterVol() {

        if (m_nDefaultWaterVol == 0) {
            m_nDefaultWaterVol = getParentActivity().getDefaultWater();
        }

        return m_nDefaultWaterVol;
    }
}
