/*
 * Runs the extraction screen of a custom brew. It shows how much water has been dispensed, against
 * the recipe's total when one is set. The dispensed amount is found by subtracting each water
 * reading from the first reading this fragment receives. The ring starts at the rotation Step1
 * stored, and brew-time recording restarts on every resume. onSamanthaStatusUpdate swaps buttons
 * and animations between draining and paused, and switches to Step3 once the machine returns to
 * its normal state.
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
import com.library.android_common.component.common.Pair;

import java.util.ArrayList;

/**
 * 自訂沖煮：沖煮狀態
 */
public class BrewRecipeStep2Fragment extends BLESamanthaFragment implements View.OnClickListener {

    private RotationProgressBar m_rotateProgressBar;

    /**
     * Water reading taken from the first status update passed to updateUI. Later readings are
     * measured against it.
     */
    private int m_nBaseWaterVol = 0;
    /**
     * Set once per fragment instance and never cleared, so the base reading is taken only once.
     */
    private boolean m_bIsFirstRecord = false;

    private TextView m_tvTitle = null;
    private TextView m_tvWater = null;
    private ImageView m_btnPause = null;
    private ImageView m_btnPlay = null;
    private ImageView m_btnStop = null;

    private RippleEffectView m_rippleView = null;

    //--------------------------------------------------------------------------------
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_auto_step2, container, false);
        //--------------------------------------------------------------------------------
        m_rippleView = (RippleEffectView) view.findViewById(R.id.fragment_auto_step2_circleView_ripple);
        m_rotateProgressBar = (RotationProgressBar) view.findViewById(R.id.fragment_auto_step2_circlering);
        //--------------------------------------------------------------------------------
        m_btnPause = (ImageView) view.findViewById(R.id.frag_brew_step2_pause_imgbtn);
        m_btnPlay = (ImageView) view.findViewById(R.id.frag_brew_step2_play_imgbtn);
        m_btnStop = (ImageView) view.findViewById(R.id.frag_brew_step2_stop_imgbtn);
        //--------------------------------------------------------------------------------
        m_tvTitle = (TextView) view.findViewById(R.id.fragment_auto_step2_status_textView);
        m_tvWater = (TextView) view.findViewById(R.id.current_water_textView);
        //--------------------------------------------------------------------------------
        m_btnPlay.setOnClickListener(this);
        m_btnPause.setOnClickListener(this);
        m_btnStop.setOnClickListener(this);
        //--------------------------------------------------------------------------------

        m_btnPause.setVisibility(View.VISIBLE);

        m_tvTitle.setText(getString(R.string.PLEASE_WAIT));

        /**
         * 自動充煮：
         * 若前一步的 progressbar 有停在某個定點，
         * 使用 rotation 將其傳至此
         */
        m_rotateProgressBar.setRotation(getParentActivity().getProgressRotation());
        // Nothing is shown for water until the first draining update reaches updateUI.
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Runs on every resume of this fragment, not only the first one, after Step1 has already
        // called it once before switching here.
        getParentActivity().startToRecordBrewTime();
    }

    @Override
    public void onClick(View v) {
        // Same id-based dispatch as the warm-up screen. Commands are skipped while an
        // acknowledgement is awaited.
        switch (v.getId()) {
            case R.id.frag_brew_step2_pause_imgbtn:
                if (!isWaitingAck()) {
                    pauseBrew();
                }
                break;
            case R.id.frag_brew_step2_play_imgbtn:
                if (!isWaitingAck()) {
                    startBrew();
                }
                break;
            case R.id.frag_brew_step2_stop_imgbtn:
                if (!isWaitingAck()) {
                    getParentActivity().showLeaveBrewDialog();
                }
                break;
        }
    }

    private BrewActivity2 getParentActivity() {
        return BrewActivity2.getInstance();
    }

    /**
     * Two-line label of dispensed water and "/total". A total of zero or less becomes "---",
     * though updateUI only calls this for a positive total.
     */
    private String getWaterTxtFormat(int currWater, int maxWater) {

        return  " " + currWater
                + "\n/"
                + ((maxWater <= 0 )? "---" : (maxWater + ""));
    }

    private void updateUI(BLESamanthaProtocol.Samantha info) {
        int baseWaterVol;
        int currWaterVol;
        int maxWaterVol;

        // The first update becomes the reference point. On that update the computed dispensed
        // amount is 0.
        if (m_bIsFirstRecord == false) {
            //紀錄第一次戳資訊的水量.
            m_nBaseWaterVol = info.getWater();
            m_bIsFirstRecord =true;
        }

        maxWaterVol = getParentActivity().getBrewRecipe().getWaters();
        baseWaterVol = m_nBaseWaterVol;

        // The machine's reading counts down as water is dispensed. With a base of 500 and a
        // reading of 320, the label shows 180. If the reading climbs above the base, for example
        // 310 against 300, it shows 1 instead of a negative number.
        currWaterVol = (baseWaterVol - info.getWater()) >= 0 ?
                baseWaterVol - info.getWater() : 1;

        // A total with four or more digits, such as 1000, sets the title text, not the water
        // label, to size 50. Nothing in this class sets the size back.
        String maxWaterDraft = String.valueOf(maxWaterVol);

        /// 若四位數以上改變字體大小
        if (maxWaterDraft.toCharArray().length >= 4) {
            m_tvTitle.setTextSize(50);
        }

        m_tvTitle.setText(getString(R.string.EXTRACTION));

        // A positive recipe total gives the dispensed/total form; otherwise only the dispensed
        // amount is shown.
        if (maxWaterVol > 0) {
            m_tvWater.setText(getWaterTxtFormat(currWaterVol, maxWaterVol));
        } else {
            m_tvWater.setText(""+currWaterVol);
        }
    }

    @Override
    public void onConnectionStateUpdate(int connectionState) {

    }

    @Override
    public void onScanDevicesUpdate(ArrayList<Pair<BluetoothDevice, Boolean>> scanDeviceList){

    }

    @Override
    protected void onInitBLE() {

    }

    //--------------------------------------------------------------------------------
    @Override
    public void onSamanthaStatusUpdate(BLESamanthaProtocol.Samantha samanthaInfo) {

        // While draining, only pause is offered. The water label is recomputed on each update.
        if (samanthaInfo.isBrewDraining()) {
            m_btnPause.setVisibility(View.VISIBLE);
            m_btnStop.setVisibility(View.INVISIBLE);
            m_btnPlay.setVisibility(View.INVISIBLE);

            updateUI(samanthaInfo);

            m_rotateProgressBar.run();
            m_rippleView.startRippleAnim();
        }

        // While paused, the water label keeps its last value. Play and stop replace pause, and the
        // ring pauses at its current angle.
        if (samanthaInfo.isBrewDrainingPause()) {
            m_tvTitle.setText(getString(R.string.PAUSE));
            m_btnPause.setVisibility(View.INVISIBLE);
            m_btnStop.setVisibility(View.VISIBLE);
            m_btnPlay.setVisibility(View.VISIBLE);
            m_rotateProgressBar.pause();
            m_rippleView.stopRippleAnim();
        }

        // A return to the normal state ends extraction and moves on to the completion screen.
        if (samanthaInfo.isNormalState()) {
            m_rotateProgressBar.stop();
            m_rippleView.stopRippleAnim();
            getParentActivity().switchView(BrewActivity2.BrewStep.Step3);
        }

    }
}
