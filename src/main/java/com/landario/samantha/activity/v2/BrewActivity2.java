/*
 * Runs a recipe brewing screen: it loads the recipe from BrewManager on creation and shows three
 * step fragments in one container as device status changes. The normal state leads to
 * FormulaActivity2 and finishes this screen. Healing or heal pausing shows Step1, draining or
 * drain pausing shows Step2, and Step3 appears only through an outside switchView call. The static
 * instance, set on resume, gives other code the recipe, the brew timer and a stored progress
 * angle. Back asks for confirmation, then stops the brew and returns to the recipe list after a
 * one-second counter.
 */
package com.landario.samantha.activity.v2;

import android.content.Intent;
import android.os.Bundle;

import com.landario.samantha.R;
import com.landario.samantha.bluetooth.v2.BLESamanthaProtocol;
import com.landario.samantha.bluetooth.v2.module.BLESamanthaActivity;
import com.landario.samantha.component.view.ios_style.IOSAlertDialog;
import com.landario.samantha.frag.brew.BrewRecipeStep1Fragment;
import com.landario.samantha.frag.brew.BrewRecipeStep2Fragment;
import com.landario.samantha.frag.brew.BrewRecipeStep3Fragment;
import com.landario.samantha.manager.BrewManager;
import com.landario.samantha.model.ModelPersonalRecipe;
import com.landario.samantha.samanthaupdater.Samantha.SamanthaDevice;
import tw.valsavo.lib.log.OrangeLogger;
import com.library.android_common.component.TimeCounter;
import com.library.android_common.component.common.lst.Lst;
import com.library.android_common.component.date.hms.MS;
import com.library.android_common.component.date.hms.Millis;
import com.library.android_common.component.date.hms.S;

public class BrewActivity2 extends BLESamanthaActivity {

    /**
     * Assigned in onResume, not onCreate, so it stays null until the first resume and is never
     * cleared here.
     */
    private static BrewActivity2 sm_instance = null;

    private ModelPersonalRecipe m_brewRecipe = null;

    public enum BrewStep { Step1, Step2, Step3}

    private BrewRecipeStep1Fragment m_brewStep1Fragment = null;
    private BrewRecipeStep2Fragment m_brewStep2Fragment = null;
    private BrewRecipeStep3Fragment m_brewStep3Fragment = null;

    /**
     * 0 means not started; startToRecordBrewTime sets it only once.
     */
    private long m_lBeginBrewTime = 0;

    /**
     * Kept and returned as is through setProgressRotation and getProgressRotation, starting at 0.
     */
    private float m_progressRotation = 0f;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_brew);

        m_brewStep1Fragment = new BrewRecipeStep1Fragment();
        m_brewStep2Fragment = new BrewRecipeStep2Fragment();
        m_brewStep3Fragment = new BrewRecipeStep3Fragment();

        getCurrBrewRecipe();

        m_lBeginBrewTime = 0;
    }

    @Override
    protected void onResume() {
        super.onResume();

        sm_instance = this;
    }

    @Override
    public void onBackPressed() {
        showLeaveBrewDialog();
    }

    private void getCurrBrewRecipe() {
        m_brewRecipe = BrewManager.getRecipe();
    }

    /**
     * Step1 and Step2 use commit, which throws IllegalStateException after the activity state is
     * saved; that case is caught and logged instead of crashing the status callback. Step3 uses
     * commitAllowingStateLoss. The tags let the fragments be found by name.
     */
    public void switchView(BrewStep brewStep) {
        try {
            switch (brewStep) {
                case Step1:
                    getSupportFragmentManager().beginTransaction().replace(R.id.auto_brew_fragment_content, m_brewStep1Fragment, "AUTO_BREW_STEP1").commit();
                    break;
                case Step2:
                    getSupportFragmentManager().beginTransaction().replace(R.id.auto_brew_fragment_content, m_brewStep2Fragment, "AUTO_BREW_STEP2").commit();
                    break;
                case Step3:
                    getSupportFragmentManager().beginTransaction().replace(R.id.auto_brew_fragment_content, m_brewStep3Fragment, "AUTO_BREW_STEP3").commitAllowingStateLoss();
                    break;
            }
        } catch (IllegalStateException e) {
            OrangeLogger.errorBle("Error switching fragment: " +  e.toString());
        }
    }

    public ModelPersonalRecipe getBrewRecipe() {
        // When no recipe was loaded, each call returns a new empty recipe that is not stored, so
        // changes made to it are not kept.
        if (m_brewRecipe == null) return new ModelPersonalRecipe();

        return m_brewRecipe;
    }

    public void showLeaveBrewDialog() {
        final IOSAlertDialog dialog = new IOSAlertDialog();
        dialog.setContent(this, getString(R.string.WARNING), getString(R.string.BREW_LEAVE_TITLE));

        dialog.show(new IOSAlertDialog.OnClickEvent() {
            @Override
            public void confirm() {
                stopBrew();
                setAutoSwitchActivityOn(false);

                clearP1P2Param();
                dialog.dismiss();

                showProgressDialog();
                // Keeps the progress dialog on screen for one second; onFinish then opens
                // FormulaActivity2, finishes this activity and dismisses the dialog.
                final TimeCounter tc = new TimeCounter();
                tc.setOnCountingListener(S.SEC_1.milliSec(), new TimeCounter.OnCountingListener() {
                    @Override
                    public void onTick(long remainTime) {}

                    @Override
                    public void onFinish() {
                        startActivity(new Intent(BrewActivity2.this, FormulaActivity2.class));
                        finish();
                        transitionAnimLeftIn();
                        dismissProgressDialog();
                    }
                });
            }

            @Override
            public void cancel() {
                dialog.dismiss();
            }
        });
    }

    public static BrewActivity2 getInstance() {
        return sm_instance;
    }

    public String getBrewTime() {
        // Formats the time since the recorded start through MS; for example, 75000 ms elapsed
        // represents 1 minute 15 seconds.
        return MS.of(Millis.of(System.currentTimeMillis() - m_lBeginBrewTime)).formatString();
    }

    public void startToRecordBrewTime() {
        // Later calls keep the first start time, so the timer is not restarted by repeated calls.
        if (m_lBeginBrewTime != 0) return;

        m_lBeginBrewTime = System.currentTimeMillis();
    }

    public void setProgressRotation(float angle) { m_progressRotation = angle; }

    public float getProgressRotation() { return m_progressRotation; }

    @Override
    public void onConnectionStateUpdate(int state) {}

    @Override
    protected void onInitBLE() {}

    @Override
    protected void onScanResultUpdate(Lst<SamanthaDevice> bleDevices) {}

    @Override
    public void onSamanthaStatusUpdate(BLESamanthaProtocol.Samantha samantha) {
        // There is no return after finish, so the healing and draining checks below still run for
        // the same update.
        if (samantha.isNormalState()){
            startActivity(new Intent(this, FormulaActivity2.class));
            finish();
        }

        if (samantha.isBrewHealPausing() || samantha.isBrewHealing()) {
            switchView(BrewStep.Step1);
        }

        if (samantha.isBrewDrainingPause() || samantha.isBrewDraining()) {
            switchView(BrewStep.Step2);
        }
    }
}
