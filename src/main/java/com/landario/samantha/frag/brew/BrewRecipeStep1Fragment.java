/*
 * Runs the warm-up screen of a custom brew. It shows the water temperature reported by the
 * machine, next to the recipe's target when one is set. onCreateView fills the labels from
 * BrewManager's last known status. After that, onSamanthaStatusUpdate drives the screen: it swaps
 * the visible buttons and animations between heating and paused, and moves on to Step2 when
 * machine state and task both read 2. It finishes the activity when the machine reports its normal
 * state. Taps on pause, play and stop do nothing while isWaitingAck() returns true.
 */
package com.landario.samantha.frag.brew;

import android.bluetooth.BluetoothDevice;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.landario.samantha.R;
import com.landario.samantha.activity.v2.BrewActivity2;
import com.landario.samantha.bluetooth.v2.BLESamanthaProtocol;
import com.landario.samantha.bluetooth.v2.module.BLESamanthaFragment;
import com.landario.samantha.component.view.RippleEffectView;
import com.landario.samantha.component.view.RotationProgressBar;
import com.landario.samantha.manager.BrewManager;
import com.library.android_common.component.common.Pair;

import java.util.ArrayList;

/**
 * 自訂沖煮：熱身狀態
 */
public class BrewRecipeStep1Fragment extends BLESamanthaFragment implements View.OnClickListener {

    private RotationProgressBar m_rotateProgressBar;
    private RippleEffectView m_rippleEffectView = null;
    private TextView m_tvTitle = null;
    private TextView m_tvTemp = null;
    private ImageView m_btnPause = null;
    private ImageView m_btnStop = null;
    private ImageView m_btnPlay = null;

    //--------------------------------------------------------------------------------
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
        // Before the first status update arrives, the title reads "please wait" and only the pause
        // button is forced visible.
        View view = inflater.inflate(R.layout.fragment_auto_step1, container, false);
        //--------------------------------------------------------------------------------
        m_rippleEffectView = (RippleEffectView) view.findViewById(R.id.fragment_auto_step1_circleView_ripple);
        m_rotateProgressBar = (RotationProgressBar) view.findViewById(R.id.fragment_auto_step1_circlering);
        m_tvTitle = (TextView) view.findViewById(R.id.fragment_auto_step1_status_textView);
        m_tvTemp = (TextView) view.findViewById(R.id.current_temperature_textView);
        //--------------------------------------------------------------------------------
        m_btnPause = (ImageView) view.findViewById(R.id.frag_brew_step1_pause_imgbtn);
        m_btnStop = (ImageView) view.findViewById(R.id.frag_brew_step1_stop_imgbtn);
        m_btnPlay = (ImageView) view.findViewById(R.id.frag_brew_step1_play_imgbtn);
        //--------------------------------------------------------------------------------
        m_btnPlay.setOnClickListener(this);
        m_btnPause.setOnClickListener(this);
        m_btnStop.setOnClickListener(this);
        //--------------------------------------------------------------------------------
        m_tvTitle.setText(getString(R.string.PLEASE_WAIT));
        m_btnPause.setVisibility(View.VISIBLE);

        // A positive recipe temperature gives a current/target label, for example 85 and 92 give "
        // 85\n/92". Zero or less shows only the current reading.
        if(getParentActivity().getBrewRecipe().getTemperature() > 0) {
            m_tvTemp.setText(getWaterTxt(BrewManager.getSamanthaInfo().getTemp(),getParentActivity().getBrewRecipe().getTemperature()));
        } else {
            m_tvTemp.setText(""+BrewManager.getSamanthaInfo().getTemp());
        }

        return view;
    }

    @Override
    public void onClick(View v) {
        // All three buttons share this listener and are told apart by view id; the stop button
        // asks through a dialog instead of stopping at once.
        switch (v.getId()) {
            case R.id.frag_brew_step1_pause_imgbtn:
                if (!isWaitingAck()) {
                    pauseBrew();
                }
                break;
            case R.id.frag_brew_step1_play_imgbtn:
                if (!isWaitingAck()) {
                    startBrew();
                }
                break;
            case R.id.frag_brew_step1_stop_imgbtn:
                if (!isWaitingAck()) {
                    getParentActivity().showLeaveBrewDialog();
                }
                break;
        }
    }

    /**
     * The activity comes from BrewActivity2's static instance, not from getActivity(), so every
     * call depends on that instance being set.
     */
    private BrewActivity2 getParentActivity() {
        return BrewActivity2.getInstance();
    }

    /**
     * Builds a two-line label of current value, a newline and "/target". A target of zero or less
     * gives "---", which callers here never pass.
     */
    private String getWaterTxt(int samanthaInfoTemp, int recipeTemp) {

        return  " " + samanthaInfoTemp
                + "\n/"
                + ((recipeTemp <= 0 )? "---" : (recipeTemp + ""));
    }

    /**
     * Same label rule as onCreateView, but uses the fresh status and sets the title to "heating".
     */
    private void updateUI(BLESamanthaProtocol.Samantha info) {
        m_tvTitle.setText(getString(R.string.HEATING));
        if(getParentActivity().getBrewRecipe().getTemperature() > 0) {
            m_tvTemp.setText(getWaterTxt(info.getTemp(), getParentActivity().getBrewRecipe().getTemperature()));
        } else {
            m_tvTemp.setText(""+info.getTemp());
        }
    }

    //--------------------------------------------------------------------------------

    @Override
    public void onConnectionStateUpdate(int connectionState) {

    }

    /**
     * The scan, connection and init callbacks are empty; this screen reacts only to status
     * updates.
     */
    @Override
    public void onScanDevicesUpdate(ArrayList<Pair<BluetoothDevice, Boolean>> scanDeviceList){

    }

    @Override
    protected void onInitBLE() {

    }

    @Override
    public void onSamanthaStatusUpdate(BLESamanthaProtocol.Samantha samanthaInfo) {
        // State 2 with task 2 ends the warm-up. The current ring rotation is stored so Step2 can
        // start its ring at the same angle. The return keeps the heating, pause and normal checks
        // below from acting on this same update.
        if (samanthaInfo.getMachineState() == 2 && samanthaInfo.getMachineTask() == 2 ) {
            /// 預熱自動結束
            getParentActivity().startToRecordBrewTime();
            getParentActivity().setProgressRotation(m_rotateProgressBar.getRotation());
            getParentActivity().dismissProgressDialog();
            getParentActivity().switchView(BrewActivity2.BrewStep.Step2);
            return;
        }

        // While heating, only pause is offered. The label is refreshed on each update and both
        // animations run.
        if (samanthaInfo.isBrewHealing()) {
            m_btnPause.setVisibility(View.VISIBLE);
            m_btnStop.setVisibility(View.INVISIBLE);
            m_btnPlay.setVisibility(View.INVISIBLE);
            updateUI(samanthaInfo);
            m_rotateProgressBar.run();
            m_rippleEffectView.startRippleAnim();
        }

        // While paused, pause hides and play and stop appear. The ring pauses rather than stops,
        // so it can resume from its angle.
        if (samanthaInfo.isBrewPause()) {
            m_tvTitle.setText(getString(R.string.PAUSE));
            m_btnPause.setVisibility(View.INVISIBLE);
            m_btnStop.setVisibility(View.VISIBLE);
            m_btnPlay.setVisibility(View.VISIBLE);
            m_rippleEffectView.stopRippleAnim();
            m_rotateProgressBar.pause();
        }

        // A normal machine state means the brew is no longer active, so the animations stop and
        // the whole brew activity closes.
        if (samanthaInfo.isNormalState()) {
            m_rotateProgressBar.stop();
            m_rippleEffectView.stopRippleAnim();
            getParentActivity().finish();
        }
    }
}
