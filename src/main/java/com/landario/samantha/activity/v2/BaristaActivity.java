/*
 * Runs a three-step brewing flow by swapping step fragments into one container, while holding the
 * shared brew state that other code reads through the static instance: recorded steps, water
 * volume, temperature and start time. Device status updates choose the step: draining or drain
 * pausing shows Step2, and heating or the normal state shows Step1. Step3 appears only when some
 * caller asks for it. When the "PWRatio" extra is true, onCreate shows a progress dialog and lets
 * the next status update pick the step. Leaving through a tab or back asks for confirmation and
 * stops the device first.
 */
package com.landario.samantha.activity.v2;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.landario.samantha.R;
import com.landario.samantha.bluetooth.v2.BLESamanthaProtocol;
import com.landario.samantha.bluetooth.v2.module.BLESamanthaActivity;
import com.landario.samantha.component.view.dialog.PWRatioDialog;
import com.landario.samantha.component.view.ios_style.IOSAlertDialog;
import com.landario.samantha.frag.brew.BaristaBrewStep1Fragment;
import com.landario.samantha.frag.brew.BaristaBrewStep2Fragment;
import com.landario.samantha.frag.brew.BaristaBrewStep3Fragment;
import com.landario.samantha.model.FormulaStepModel;
import com.landario.samantha.samanthaupdater.Samantha.SamanthaDevice;
import com.library.android_common.component.common.lst.Lst;
import com.library.android_common.util.ActivityUtil;
import com.library.android_common.util.ThreadUtil;

import java.util.ArrayList;

public class BaristaActivity extends BLESamanthaActivity implements View.OnClickListener {

    private ActivityUtil m_actManager = ActivityUtil.of(this);
    private LinearLayout m_llvTabLayouts;
    private TextView m_tvTabBarista, m_tvTabListRecipe, m_tvTabMachineRecipe;

    /**
     * Set in onCreate, so getInstance returns null before the first creation and afterwards points
     * at the most recently created instance.
     */
    private static BaristaActivity sm_self;
    public enum BastriaStep { Step1, Step2, Step3 }

    /**
     * Filled only through addSteps and never cleared here; getBrewInfo sums the water of every
     * entry.
     */
    private ArrayList<FormulaStepModel> m_baristaBrewSteps = new ArrayList<>();

    private int m_currWaterVol = 0;
    /**
     * Holds 80 until setBaristaTemperature replaces it.
     */
    private int m_recipeTemp = 80;
    /**
     * Set when the activity object is constructed, so getTotalBrewTime measures from construction
     * until setTotalBrewTime stores a real start time in epoch milliseconds.
     */
    private long m_totalBrewTime = System.currentTimeMillis();

    private BaristaBrewStep1Fragment m_baristaStep1Fragment = null;
    private BaristaBrewStep2Fragment m_baristaStep2Fragment = null;
    private BaristaBrewStep3Fragment m_baristaStep3Fragment = null;

    private PWRatioDialog m_pwRatio;

    public static BaristaActivity getInstance() { return sm_self;}

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_barista_brew_reciepe);

        // Assigned before the dialog is built, because PWRatioDialog receives sm_self.
        sm_self = this;

        m_llvTabLayouts = findViewById(R.id.activity_ble_brew_container_tabs);
        m_tvTabBarista = findViewById(R.id.activity_ble_brew_barista_tv);
        m_tvTabListRecipe = findViewById(R.id.activity_ble_brew_recipe_list_tv);
        m_tvTabMachineRecipe = findViewById(R.id.activity_ble_brew_machine_recipe_tv);
        m_baristaStep1Fragment = new BaristaBrewStep1Fragment();
        m_baristaStep2Fragment = new BaristaBrewStep2Fragment();
        m_baristaStep3Fragment = new BaristaBrewStep3Fragment();
        m_pwRatio = new PWRatioDialog(sm_self);

        m_tvTabMachineRecipe.setText(getString(R.string.MACHINE_RECIPE));
        m_tvTabListRecipe.setText(getString(R.string.MY_RECIPE));
        m_tvTabBarista.setText(getString(R.string.BARISTA_MODE));

        m_tvTabBarista.setOnClickListener(this);
        m_tvTabListRecipe.setOnClickListener(this);
        m_tvTabMachineRecipe.setOnClickListener(this);

        boolean isFollowStatus = this.getIntent().getBooleanExtra("PWRatio", false);

        // Returning here skips both the Step1 fragment and the ratio dialog, so the screen stays
        // empty until onSamanthaStatusUpdate switches to a step.
        if (isFollowStatus){
            showProgressDialog();
            return;
        }

        switchStepView(BastriaStep.Step1);
        m_pwRatio.show();
    }

    @Override
    public void onClick(View v){
        // The barista tab does nothing. The other two tabs are silently ignored while the device
        // drains or heats.
        switch (v.getId()) {
            case R.id.activity_ble_brew_barista_tv:

                break;
            case R.id.activity_ble_brew_machine_recipe_tv:
                if (isDraining()) return;
                if (isHeating()) return;

                showDialogAndIntent(MachineRecipeActivity.class);
                break;
            case R.id.activity_ble_brew_recipe_list_tv:
                if (isDraining()) return;
                if (isHeating()) return;

                showDialogAndIntent(FormulaActivity2.class);
                break;
        }
    }

    @Override
    public void onBackPressed() {
        showLeaveBaristaDialog();
    }

    /**
     * On confirm it stops brewing, draining and heating before the ActivityUtil chain starts the
     * target activity and finishes this one.
     */
    private void showDialogAndIntent(Class<?> activity) {
        final IOSAlertDialog dialog = new IOSAlertDialog(this, getString(R.string.WARNING), getString(R.string.LEAVE_THE_RUSH));

        dialog.show(new IOSAlertDialog.OnClickEvent() {
            @Override
            public void confirm() {
                stopBrew();
                stopBaristaDrain();
                stopBaristaHeat();
                m_actManager.start(activity).finish().retrieve();
                transitionAnimLeftIn();

                dialog.dismiss();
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
    protected void onInitBLE() { }

    @Override
    protected void onScanResultUpdate(Lst<SamanthaDevice> avaliableDevices) {
    }

    @Override
    public void onSamanthaStatusUpdate(BLESamanthaProtocol.Samantha samantha) {
        // The water volume is stored on every update, before the step is chosen, so it stays
        // current even when no step changes.
        setDefaultWaterVol(samantha.getWater());

        // Draining is checked first and returns, so a status that also reports heating still shows
        // Step2.
        if (samantha.isBaristaDraining() || samantha.isBaristaDrainPausing()) {
            switchStepView(BastriaStep.Step2);
            return;
        }

        if (samantha.isBaristaHeating() || samantha.isNormalState())
            switchStepView(BastriaStep.Step1);
    }

    /**
     * The container's bottom margin equals the tab bar height so the tabs do not cover the
     * content. If the tab bar has not been laid out yet, getHeight gives 0 and no margin is
     * applied.
     */
    public void setTabLayoutVisible(boolean isVisible) {
        m_llvTabLayouts.setVisibility(isVisible ? View.VISIBLE : View.GONE);

        FrameLayout.LayoutParams flvMarginParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        flvMarginParams.setMargins(0, 0, 0, isVisible ? m_llvTabLayouts.getHeight() : 0);
        ((FrameLayout) findViewById(R.id.activity_bastria_brew_flv)).setLayoutParams(flvMarginParams);
    }

    /**
     * Step2 stops heating and Step3 stops draining, then each waits 300 ms through
     * ThreadUtil.sleep before the replace. Every case reuses the same fragment instance with a
     * slide_right_in enter animation and no exit animation. Status updates call this repeatedly,
     * so the current fragment can be replaced by itself.
     */
    public void switchStepView(BastriaStep step) {
        switch (step) {
            case Step1:
                getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.slide_right_in, 0).replace(R.id.activity_bastria_brew_flv, m_baristaStep1Fragment).commit();
                break;
            case Step2:
                stopBaristaHeat();
                ThreadUtil.sleep(300);
                getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.slide_right_in, 0).replace(R.id.activity_bastria_brew_flv, m_baristaStep2Fragment).commit();
                break;
            case Step3:
                stopBaristaDrain();
                ThreadUtil.sleep(300);
                getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.slide_right_in, 0).replace(R.id.activity_bastria_brew_flv, m_baristaStep3Fragment).commit();
                break;
        }
    }

    public void addSteps(FormulaStepModel stepModel) { m_baristaBrewSteps.add(stepModel); }

    public ArrayList<FormulaStepModel> getBaristaSteps() { return m_baristaBrewSteps; }

    public int getDefaultWaterVol() { return m_currWaterVol; }

    public void setDefaultWaterVol(int waterVol) { m_currWaterVol = waterVol; }

    public int getBaristaTemperature() { return m_recipeTemp; }

    public void setBaristaTemperature(int temperature) { m_recipeTemp = temperature; }

    /**
     * Returns the elapsed time. For example, a start stored 90000 ms before now returns 90000.
     */
    public long getTotalBrewTime() { return System.currentTimeMillis() - m_totalBrewTime; }

    public void setTotalBrewTime(long startToBrewTime) {
        m_totalBrewTime = startToBrewTime;
    }

    public String getBrewInfo() {
        int totalWater = 0;
        for (int i = 0 ;i < getBaristaSteps().size();i++)
            totalWater += getBaristaSteps().get(i).getWaterUsed();

        // The temperature is an int, and adding the String "℃/" makes the result a String. For
        // example, 80 degrees with steps of 50 and 100 ml gives "80℃/150ml".
        String info = +getBaristaTemperature() + "℃/" + totalWater + "ml";
        return info;
    }

    /**
     * Unlike the tab dialog, this confirm stops draining and brewing but not heating, then opens
     * SamanthaMainActivity and finishes.
     */
    public void showLeaveBaristaDialog(){
        final IOSAlertDialog dialog = new IOSAlertDialog(this, getString(R.string.WARNING), getString(R.string.LEAVE_THE_RUSH));

        dialog.show(new IOSAlertDialog.OnClickEvent() {
            @Override
            public void confirm() {
                stopBaristaDrain();
                stopBrew();
                startActivity(new Intent(BaristaActivity.this, SamanthaMainActivity.class));
                finish();
                transitionAnimLeftIn();
                dialog.dismiss();
            }

            @Override
            public void cancel() {
                dialog.dismiss();
            }
        });
    }

    public PWRatioDialog getPWRatioDialog() { return m_pwRatio; }
}
