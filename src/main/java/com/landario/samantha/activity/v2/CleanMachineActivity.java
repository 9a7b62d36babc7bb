/*
 * Walks through a cleaning sequence by swapping the Step1 to Step4 and finish fragments into one
 * content frame, and hides the app bar only on Step4. When the "Clean" extra is true, onCreate
 * shows a progress dialog and waits for status. A status in clean mode jumps to Step4 and records
 * whether cleaning is not remote. Each status also stores the water volume that getDefaultWater
 * returns. Back or the back arrow asks for confirmation and stops cleaning. It then sets the flag
 * read by isStopToClean and returns to settings only when the device is disconnected or in the
 * normal state.
 */
package com.landario.samantha.activity.v2;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.material.appbar.AppBarLayout;
import com.landario.samantha.R;
import com.landario.samantha.activity.setting.SettingListActivity;
import com.landario.samantha.bluetooth.v2.BLESamanthaProtocol;
import com.landario.samantha.bluetooth.v2.module.BLESamanthaActivity;
import com.landario.samantha.component.view.ios_style.IOSAlertDialog;
import com.landario.samantha.frag.clean.CleanMachineStep1Fragment;
import com.landario.samantha.frag.clean.CleanMachineStep2Fragment;
import com.landario.samantha.frag.clean.CleanMachineStep3Fragment;
import com.landario.samantha.frag.clean.CleanMachineStep4Fragment;
import com.landario.samantha.frag.clean.CleanMachineStepFinishFragment;
import com.landario.samantha.samanthaupdater.Samantha.SamanthaDevice;
import com.library.android_common.component.common.lst.Lst;
import com.library.android_common.util.ActivityUtil;

public class CleanMachineActivity extends BLESamanthaActivity implements View.OnClickListener {

    private ActivityUtil m_actManager = ActivityUtil.of(this);
    private AppBarLayout m_appBarLayout;
    private FrameLayout m_flvContentLayout;
    private ImageView m_imbBackHome;
    private TextView m_tvTitle;

    /**
     * Public and static, set in onCreate; getInstance returns the same reference.
     */
    public static CleanMachineActivity sm_self;
    private int m_nDefaultWaterVol = 0;
    /**
     * Becomes true once leaving is confirmed and is never reset here.
     */
    private boolean m_isStopToClean = false;
    private boolean m_isDeviceClean = false;

    /**
     * Step5 and Step6 have no case in switchStepView, so passing them changes nothing.
     */
    public enum CleanStep {Step1, Step2, Step3, Step4, Step5, Step6, Step_Finish};

    private CleanMachineStep1Fragment m_cleanStep1Fragment = null;
    private CleanMachineStep2Fragment m_cleanStep2Fragment = null;
    private CleanMachineStep3Fragment m_cleanStep3Fragment = null;
    private CleanMachineStep4Fragment m_cleanStep4Fragment = null;
    private CleanMachineStepFinishFragment m_cleanStepFinishFragment = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_clean_machine_page);

        sm_self = this;

        m_appBarLayout = findViewById(R.id.activity_clean_machine_appbar);
        m_flvContentLayout = findViewById(R.id.activity_clean_machine_content_flv);
        m_imbBackHome = findViewById(R.id.activity_clean_machine_back_home_imb);
        m_tvTitle = findViewById(R.id.activity_clean_machine_title_tv);

        m_cleanStep1Fragment = new CleanMachineStep1Fragment();
        m_cleanStep2Fragment = new CleanMachineStep2Fragment();
        m_cleanStep3Fragment = new CleanMachineStep3Fragment();
        m_cleanStep4Fragment = new CleanMachineStep4Fragment();
        m_cleanStepFinishFragment = new CleanMachineStepFinishFragment();

        m_imbBackHome.setOnClickListener(this);
        m_tvTitle.setText(getString(R.string.SETTING));

        boolean isFollowStatus = this.getIntent().getBooleanExtra("Clean", false);

        // Returning here leaves the frame empty until a clean-mode status switches to Step4.
        if (isFollowStatus){
            showProgressDialog();
            return;
        }

        switchStepView(CleanStep.Step1);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.activity_clean_machine_back_home_imb:
                onBackPressed();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        showLeaveCleanModeDialog();
    }

    private void setFragmentTransaction(Fragment fragment) {
        // commitAllowingStateLoss lets transitions started by status callbacks run after the state
        // is saved without throwing, though such a change may be lost on restore.
        getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.slide_right_in, 0).replace(R.id.activity_clean_machine_content_flv, fragment).commitAllowingStateLoss();
    }

    private void showLeaveCleanModeDialog() {
        final IOSAlertDialog dialog = new IOSAlertDialog(m_actManager.getActivity(), getString(R.string.WARNING), getString(R.string.CLEAN_MODE_LEAVE));

        dialog.show(new IOSAlertDialog.OnClickEvent() {
            @Override
            public void confirm() {
                stopClean();
                m_isStopToClean = true;
                dialog.dismiss();

                // While connected but not in the normal state, the screen stays after stopClean;
                // when disconnected it leaves right away.
                if (isConnected()) {
                    if (!isNormalState()) return;
                }

                startActivity(new Intent(CleanMachineActivity.this, SettingListActivity.class));
                finish();
                transitionAnimLeftIn();
            }

            @Override
            public void cancel() {
                dialog.dismiss();
            }
        });
    }

    @Override
    public void onConnectionStateUpdate(int state) {}

    @Override
    protected void onInitBLE() {}

    @Override
    protected void onScanResultUpdate(Lst<SamanthaDevice> bleDevices) {}

    @Override
    public void onSamanthaStatusUpdate(BLESamanthaProtocol.Samantha samantha) {
        // Stored on every update, whether or not the device is cleaning.
        m_nDefaultWaterVol = samantha.getWater();

        if (samantha.isCleanMode()) {
            // Every clean-mode update overwrites this flag and replaces Step4 again, even when it
            // is already shown.
            m_isDeviceClean = samantha.isNotRemoteCleaning();
            switchStepView(CleanStep.Step4);
        }
    }

    public void switchStepView(CleanStep step){
        switch (step){
            case Step1:
                m_appBarLayout.setVisibility(View.VISIBLE);
                setFragmentTransaction(m_cleanStep1Fragment);
                break;
            case Step2:
                m_appBarLayout.setVisibility(View.VISIBLE);
                setFragmentTransaction(m_cleanStep2Fragment);
                break;
            case Step3:
                m_appBarLayout.setVisibility(View.VISIBLE);
                setFragmentTransaction(m_cleanStep3Fragment);
                break;
            case Step4:
                m_appBarLayout.setVisibility(View.GONE);
                setFragmentTransaction(m_cleanStep4Fragment);
                break;
            case Step_Finish:
                m_appBarLayout.setVisibility(View.VISIBLE);
                setFragmentTransaction(m_cleanStepFinishFragment);
                break;
        }
    }

    public static CleanMachineActivity getInstance(){
        return sm_self;
    }

    public boolean isStopToClean(){
        return m_isStopToClean;
    }

    public boolean isDeviceCleanMode() {
        return m_isDeviceClean;
    }

    /**
     * Any value set here is overwritten by the next clean-mode status update.
     */
    public void setDeviceCleanMode(boolean isDeviceCleanMode) {
        m_isDeviceClean = isDeviceCleanMode;
    }

    public int getDefaultWater(){
        return m_nDefaultWaterVol;
    }
}
