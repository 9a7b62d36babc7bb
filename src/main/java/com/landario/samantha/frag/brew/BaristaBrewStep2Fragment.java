/*
 * Drives the live pour screen of a barista brew. A single drain button alternately starts and
 * pauses the machine's drain over Bluetooth, and each status update from the machine refreshes the
 * poured volume, the optional water-to-powder ratio and the elapsed time. The first press counts
 * as the bloom and starts no timer, and the second press starts the total brew clock on the parent
 * activity. Each pause stamps a step start time. The next start, or the finish button, turns the
 * water used since the previous step into a FormulaStepModel added to the activity's step list,
 * which the next screen reads.
 */
package com.landario.samantha.frag.brew;

import android.bluetooth.BluetoothDevice;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.android.material.appbar.AppBarLayout;
import com.landario.samantha.R;
import com.landario.samantha.activity.v2.BaristaActivity;
import com.landario.samantha.bluetooth.v2.BLESamanthaProtocol;
import com.landario.samantha.bluetooth.v2.module.BLESamanthaFragment;
import com.landario.samantha.component.view.RotationProgressBar;
import com.landario.samantha.model.FormulaStepModel;
import com.library.android_common.component.common.Opt;
import com.library.android_common.component.common.Pair;
import com.library.android_common.util.LogUtil;
import com.library.android_common.util.StrUtil;
import com.library.android_common.util.ToastUtil;

import java.util.ArrayList;

public class BaristaBrewStep2Fragment extends BLESamanthaFragment implements View.OnClickListener
{
    /**
     * Powder amount that means none was entered; updateUI only makes the ratio row visible when
     * the dialog's powder differs from this, which also keeps getRatio from dividing by zero.
     */
    private final double m_dDefaultPowderVol = 0;
    /**
     * Number of pours after the bloom, shown in the status title; it grows by one each time drain
     * starts after the total clock has begun.
     */
    private int m_nWaterIndex;
    private int m_defaultWaterSpeed;
    private int m_nDefaultWaterVol;
    /**
     * Machine water reading at which the current step began; a recorded step's volume is this
     * minus the live reading, and it is then reset to the live reading.
     */
    private int m_nStepBaseWaterVol;
    private long m_startCountingTime;
    /**
     * Set when drain is paused and read at the next recorded step; zero means no pause has
     * happened yet, so no step is recorded.
     */
    private long m_startCountingStepTime;
    /**
     * True until the first drain press, which is treated as the bloom and starts no timer.
     */
    private boolean m_bIsFirstTimeToDrain;
    private boolean m_bIsStartToRecordTime;
    /**
     * Last drain state the controls were switched for; updateUI skips the control changes while
     * the machine keeps reporting the same state.
     */
    private boolean m_bIsSameStatus;

    private AppBarLayout            m_appBarLayout;
    private TextView                m_tvSetWaterTitle;
    private TextView                m_tvDrainingWaterVol;
    private TextView                m_tvStatusTitle;
    private TextView                m_tvCountingTime;
    private TextView                m_tvWaterSpeed;
    private TextView                m_tvFinishBtn;
    private LinearLayout            m_llvRatioLayout;
    private TextView                m_tvRatio;
    private ImageView               m_imbBackHome;
    private ImageView               m_imgDrainBtn;
    private SeekBar                 m_skbWaterSpeedBar;
    private RotationProgressBar     m_rotateProgressBar;

    private BLESamanthaProtocol.Samantha m_samanthaInfo;

    public BaristaBrewStep2Fragment()
    {
        m_nWaterIndex           = 0;
        m_defaultWaterSpeed     = 7;
        m_nDefaultWaterVol      = 0;
        m_nStepBaseWaterVol     = 0;
        m_startCountingTime     = 0;
        m_startCountingStepTime = 0;
        m_bIsFirstTimeToDrain   = true;
        m_bIsStartToRecordTime  = false;
        m_bIsSameStatus         = false;
    }

    @Override
    protected void onInitBLE()
    {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.frag_barista_step2, container, false);

        m_appBarLayout = view.findViewById(R.id.frag_barista_step2_appbar);

        m_imbBackHome  = view.findViewById(R.id.frag_barista_step2_home_imb);


        m_tvFinishBtn           = view.findViewById(R.id.frag_barista_step2_finish);
        m_tvCountingTime        = view.findViewById(R.id.frag_barista_step2_counting_tv);
        m_tvDrainingWaterVol    = view.findViewById(R.id.frag_barista_step2_drain_water_tv);
        m_tvStatusTitle         = view.findViewById(R.id.frag_barista_step2_status_tv);
        m_rotateProgressBar     = view.findViewById(R.id.frag_barista_step2_circle_ring);
        m_imgDrainBtn           = view.findViewById(R.id.frag_barista_step2_drain_btn);
        m_tvSetWaterTitle       = view.findViewById(R.id.frag_barista_step2_set_water_title_tv);
        m_tvWaterSpeed          = view.findViewById(R.id.frag_barista_step2_water_speed_level_lv);
        m_llvRatioLayout        = view.findViewById(R.id.frag_barista_step2_water_speed_pwd_llv);
        m_tvRatio               = view.findViewById(R.id.frag_barista_step2_water_speed_ratio_tv);
        m_skbWaterSpeedBar      = view.findViewById(R.id.frag_barista_step2_water_vol_skb);
        TextView tvWaterSpeedTitle = view.findViewById(R.id.frag_barista_step2_water_speed_title_tv);

        tvWaterSpeedTitle.setText(getString(R.string.RATIO_WITH_POWDER_WATER));

        // Both baselines start at the activity's default water reading, so consumed volume is
        // counted down from it.
        m_nDefaultWaterVol  = getParentActivity().getDefaultWaterVol();
        m_nStepBaseWaterVol = m_nDefaultWaterVol;
        m_tvStatusTitle.setText( getString(R.string.BLOOM) + " ");
        m_tvSetWaterTitle.setText( getString(R.string.SET_FLOW_RATE) + " ");
        m_tvFinishBtn.setText(getString(R.string.DONE));
        m_tvWaterSpeed.setText(String.valueOf( m_defaultWaterSpeed ));
        // The listener is attached after this call, so this initial progress does not pass through
        // it and the label keeps showing 7.
        m_skbWaterSpeedBar.setProgress( m_defaultWaterSpeed );
        m_skbWaterSpeedBar.setOnSeekBarChangeListener(m_seekbarlistener);

        m_tvFinishBtn   .setOnClickListener( this );
        m_imgDrainBtn   .setOnClickListener( this );
        m_imbBackHome   .setOnClickListener( this );


        return view;
    }

    @Override
    public void onResume()
    {
        super.onResume();

        dismissProgressDialog();
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case (R.id.frag_barista_step2_drain_btn):
            {
                // Without a connection, neither the timers nor the step list are touched.
                if (!isConnected())
                {
                    ToastUtil.show(getString(R.string.NO_MACHINE));
                    return;
                }

                // Runs before the drain state is checked: the first press only clears the bloom
                // flag, and the second press, whether it starts or pauses, starts the total clock.
                recordDrainTime();

                if (!isBaristaDraining())
                {
                    showProgressDialog();
                    startBaristaDrain(getWaterSpeed());
                    // Starting drain closes the step that began at the last pause; on the very
                    // first start no pause time exists yet, so nothing is recorded.
                    recordDrainStep(true);

                    // Pour numbering begins only after the total clock runs, so the bloom pour
                    // keeps the BLOOM title; the third press, for example, shows the title with
                    // "_" replaced by "1 ".
                    if (m_bIsStartToRecordTime)
                    {
                        m_nWaterIndex++;
                        m_tvStatusTitle.setText(getString(R.string.FIRST_WATER).replace("_", m_nWaterIndex + " "));
                    }
                }
                else
                {
                    showProgressDialog();
                    pauseBaristaDrain();
                    recordDrainStep(false);
                }
                break;
            }
            case (R.id.frag_barista_step2_finish):
            {
                // At least one recorded step is needed, which takes a start, a pause and another
                // start; until then the user stays on this screen.
                if (getParentActivity().getBaristaSteps().size() == 0)
                {
                    ToastUtil.show(getString(R.string.FORMULA_STEPS_KEEP_BLOOM));
                    return;
                }

                // Records the step that began at the last pause before the screen switches, so the
                // final pour is in the list the next screen reads.
                recordDrainStep(true);

                dismissProgressDialog();
                stopBaristaDrain();

                getParentActivity().switchStepView(BaristaActivity.BastriaStep.Step3);

                break;
            }
            case (R.id.frag_barista_step2_home_imb):
            {
                stopBaristaDrain();
                getParentActivity().onBackPressed();
                break;
            }

        }
    }

    private BaristaActivity getParentActivity()
    {
        return BaristaActivity.getInstance();
    }

    private int getWaterVol()
    {
        return Opt.of(m_tvDrainingWaterVol.getText().toString()).numOnly().parseToInt().get();
    }

    private int getWaterSpeed()
    {
        // Reads the flow rate from the label text, not from the seek bar, so it returns what the
        // label shows.
        return Opt.of(m_tvWaterSpeed.getText().toString()).numOnly().parseToInt().get();
    }

    @Override
    public void onScanDevicesUpdate(ArrayList<Pair<BluetoothDevice, Boolean>> arr)
    {

    }

    @Override
    public void onConnectionStateUpdate(int state)
    {
    }

    @Override
    public void onSamanthaStatusUpdate(BLESamanthaProtocol.Samantha samantha)
    {
        // Cached for recordDrainStep, which reads the latest water level from it.
        m_samanthaInfo = samantha;

        updateUI();
    }

    private void updateUI()
    {
        // Volume poured since the screen opened is the default reading minus the live one, e.g.
        // 300 - 180 = 120; a live reading above the default gives a negative value that the labels
        // show as 0.
        int consumeWater = m_nDefaultWaterVol - m_samanthaInfo.getWater();

        // The ratio row appears only when the ratio dialog was not skipped and a powder amount was
        // entered.
        if (!getParentActivity().getPWRatioDialog().isSkip() &&
            getParentActivity().getPWRatioDialog().getPowder() != m_dDefaultPowderVol)
        {
            m_llvRatioLayout.setVisibility(View.VISIBLE);
            // One decimal place: with 120 poured and 8 of powder this shows "15.0".
            m_tvRatio.setText(String.format("%.01f", getRatio(consumeWater) < 0 ? 0 : getRatio(consumeWater)));
        }

        m_tvDrainingWaterVol.setText( String.valueOf(consumeWater < 0 ? 0 : consumeWater) );

        if (m_bIsStartToRecordTime)
        {
            m_tvCountingTime.setText(StrUtil.convertTimestampToLabel(
                System.currentTimeMillis() - m_startCountingTime));
        }

        // Controls, icon and progress dialog change only on a drain-state transition, not on every
        // status update; since the stored state starts false, updates before the first drain
        // return here.
        if (m_bIsSameStatus == isBaristaDraining())
        {
            return;
        }

        // While draining, back and finish are hidden and the speed bar is locked; the other branch
        // restores them once drain stops.
        if (m_samanthaInfo.isBaristaDraining())
        {
            m_rotateProgressBar.run();
            m_skbWaterSpeedBar.setEnabled(false);
            m_imbBackHome.setVisibility(View.INVISIBLE);
            m_tvFinishBtn.setVisibility(View.INVISIBLE);
            m_imgDrainBtn.setImageResource(R.mipmap.barista_pause_icon);

        }
        else
        {
            m_rotateProgressBar.pause();
            m_skbWaterSpeedBar.setEnabled(true);
            m_imbBackHome.setVisibility(View.VISIBLE);
            m_tvFinishBtn.setVisibility(View.VISIBLE);
            m_imgDrainBtn.setImageResource(R.mipmap.barista_play_icon);
        }

        // The dialog shown by onClick stays up until the machine reports the new drain state.
        dismissProgressDialog();

        m_bIsSameStatus = isBaristaDraining();
    }

    private void recordDrainTime()
    {
        if (m_bIsFirstTimeToDrain)
        {
            m_bIsFirstTimeToDrain = false;
        }
        else
        {
            if (!m_bIsStartToRecordTime)
            {
                // start to record the total experiment time.
                getParentActivity().setTotalBrewTime(System.currentTimeMillis());
                m_bIsStartToRecordTime = true;
                m_startCountingTime = System.currentTimeMillis();
                m_tvFinishBtn.setVisibility(View.VISIBLE);
            }
        }
    }

    private void recordDrainStep(final boolean isStop)
    {
        if (!isStop)
        {
            // start to record each drain-step
            m_startCountingStepTime = System.currentTimeMillis();
        }
        else
        {
            // With a baseline of 300 and a live reading of 240 the step gets 60; the interval is
            // whole seconds since the last pause, truncated by integer division.
            int water = m_nStepBaseWaterVol - m_samanthaInfo.getWater();
            int flow = getWaterSpeed();
            long interval = (System.currentTimeMillis() - m_startCountingStepTime) / 1000;

            // Zero means drain has never been paused, so there is no step start to measure from.
            if (m_startCountingStepTime == 0) {
                return;
            }

            LogUtil.d(BaristaBrewStep2Fragment.class, " interval time = " + interval);

            FormulaStepModel step = new FormulaStepModel(water, flow, interval);
            getParentActivity().addSteps(step);

            // The next step's volume is counted from the level at which this one was recorded.
            m_nStepBaseWaterVol = m_samanthaInfo.getWater();
        }
    }

    private double getRatio(final int waterVol)
    {
        // Callers make the ratio row visible only when powder is non-zero, so this division is
        // reached with a non-zero divisor there.
        return Opt.of(waterVol).parseToDouble().get() / getParentActivity().getPWRatioDialog().getPowder();
    }

    private SeekBar.OnSeekBarChangeListener m_seekbarlistener = new SeekBar.OnSeekBarChangeListener()
    {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
        {
            // The label shows progress plus one, so progress 0 reads 1; getWaterSpeed parses this
            // label for the flow sent to the machine and stored in steps.
            m_tvWaterSpeed.setText(String.valueOf( progress + 1 ));
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

        }
    };
}
