/*
 * Shows the recipes stored on the connected machine as swipeable pages and lets the user brew the
 * selected one. onCreate binds the views. onResume shows a progress dialog and builds the pager
 * with initComp once ModelMachineRecipe2 reports its read as finished. initComp fills m_recipes,
 * and the pager, setRecipe and the brew button all index into that same list by page position.
 * Tapping a page toggles a detail panel that setRecipe fills with data rows, a flavor radar, brew
 * steps and a note. Each page selection also passes the recipe to BrewManager.
 */
package com.landario.samantha.activity.v2;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.appbar.AppBarLayout;
import com.landario.samantha.R;
import com.landario.samantha.adapter.PublicFormulaViewPagerAdapter;
import com.landario.samantha.bluetooth.v2.BLESamantha;
import com.landario.samantha.bluetooth.v2.BLESamanthaProtocol;
import com.landario.samantha.bluetooth.v2.module.BLESamanthaActivity;
import com.landario.samantha.component.view.dialog.LogInDialog;
import com.landario.samantha.component.view.ios_style.IOSAlertDialog;
import com.landario.samantha.component.view.recipe_detail.FlavorRadarWebView;
import com.landario.samantha.component.view.recipe_detail.RecipeDetailView;
import com.landario.samantha.component.view.viewpager.ClickableViewPager;
import com.landario.samantha.enums.LangUtils;
import com.landario.samantha.manager.AccountManager;
import com.landario.samantha.manager.BrewManager;
import com.landario.samantha.model.ModelMachineRecipe2;
import com.landario.samantha.model.ModelPersonalRecipe;
import com.landario.samantha.model.ModelRecipeDetail;
import com.landario.samantha.samanthaupdater.Samantha.SamanthaDevice;
import com.library.android_common.component.TimeCounter;
import com.library.android_common.component.common.lst.Lst;
import com.library.android_common.component.date.hms.S;
import com.library.android_common.util.ActivityUtil;
import com.library.android_common.util.LogUtil;
import com.library.android_common.util.ToastUtil;
import com.tbuonomo.viewpagerdotsindicator.DotsIndicator;

import java.util.ArrayList;

public class MachineRecipeActivity extends BLESamanthaActivity implements View.OnClickListener, ClickableViewPager.OnItemClickListener {
    private ImageView m_imgBackHome;
    private AppBarLayout m_appBarLayout;
    private RelativeLayout m_rlvTitleBackground;
    private LinearLayout m_llvRadioBackground;
    private LinearLayout m_rlvBrewBackground;
    private ClickableViewPager m_vpItemViewPager;
    private DotsIndicator m_dotsIndicator;
    private FlavorRadarWebView m_flavorRadarWebView;
    private LinearLayout m_llvCoffeShopArea;
    private LinearLayout m_llvBrewDetail;
    private LinearLayout m_llvRecipeDataView;
    private LinearLayout m_llvProcessDataView;
    private LinearLayout m_llvNoteView;
    private TextView m_tvNoteDesc;
    private TextView m_tvTabBarista;
    private TextView m_tvTabListRecipe;
    private TextView m_tvTabMachineRecipe;
    private TextView m_tvBrewBtn;

    private PublicFormulaViewPagerAdapter m_machineRecipeAdapter;
    // 標記ViewPager是否已經點開
    private boolean m_bIsDetailShow = false;
    /**
     * Set on each brew tap and cleared once BrewActivity2 has been started, so startToBrew opens
     * the brew screen at most once per tap.
     */
    private boolean m_bIsReadyToBrew = false;

    private ActivityUtil m_actManager = ActivityUtil.of(this);
    /**
     * Shared by the adapter, setRecipe and the brew button; getMachineRecipes refills it each time
     * initComp runs.
     */
    private Lst<ModelPersonalRecipe> m_recipes = Lst.of();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_brew_machine_recipe);

        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();

        showProgressDialog();
        // After one second, builds the pager at once if the machine recipes are already read;
        // otherwise waits for ModelMachineRecipe2 to call back.
        TimeCounter tc = new TimeCounter();
        tc.setOnCountingListener(S.SEC_1.milliSec(), new TimeCounter.OnCountingListener() {
            @Override
            public void onTick(long millis) {

            }

            @Override
            public void onFinish() {
                if(!ModelMachineRecipe2.isReadFinish()){
                    ModelMachineRecipe2.setOnReadMachineListener(new ModelMachineRecipe2.OnParseRecipeListener() {
                        @Override
                        public void finish() {
                            // The read-finished callback may not run on the main thread, so the
                            // dialog and view work are posted with runOnUiThread.
                            runOnUiThread(() -> {
                                dismissProgressDialog();
                                initComp();
                            });
                        }
                    });
                }else{
                    initComp();
                }
            }
        });

        // Calls initComp again after the five-second countdown no matter what the first path did,
        // which rebuilds the adapter from whatever recipes are ready by then.
        S.SEC_5.setOnCountDownListener(new TimeCounter.OnCountingListener() {
            @Override
            public void onTick(long millis) {

            }

            @Override
            public void onFinish() {
                initComp();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The barista entry checks login first, then the connection, then water, and stops at
            // the first failure. A logged-out user is sent to login even when no machine is
            // connected.
            case R.id.activity_ble_brew_barista_tv:
                if (!AccountManager.isLogIn()) {
                    LogInDialog.moveToLogin(this);
                    return;
                }

                if (!isConnected()) {
                    ToastUtil.show(getString(R.string.NO_MACHINE));
                    return;
                }

                if(!isWaterEnough()){
                    showWaterNotEnoughDialog();
                    return;
                }

                // Opens BaristaActivity and finishes this screen, so back from there does not
                // return here.
                m_actManager.start(BaristaActivity.class)
                        .finish().retrieve();
                transitionAnimRightIn();
                break;
            case R.id.activity_ble_brew_recipe_list_tv:
                m_actManager.start(FormulaActivity2.class)
                        .finish().retrieve();
                transitionAnimRightIn();
                break;
            case R.id.activity_machine_recipe_brew_btn_dev:
                // Set before the checks below. An early return leaves it true, which lets a later
                // startToBrew from any brew open the brew screen.
                m_bIsReadyToBrew = true;

                // The current page index selects the recipe. With two recipes and page 2, size 2 <
                // 3, so nothing happens.
                int recipePos = m_vpItemViewPager.getCurrentItem();
                if (m_recipes.size() < recipePos + 1) {
                    return;
                }
                ModelPersonalRecipe currRecipe = m_recipes.get(recipePos);

                if (!isConnected()) {
                    ToastUtil.show(getString(R.string.NO_MACHINE));
                    return;
                }

                // Unlike the barista path, water here is checked against this recipe's water
                // amounts, and a shortage shows only a toast.
                if (!isWaterEnough(currRecipe.getWaters())) {
                    ToastUtil.show(getString(R.string.WATER_NOT_ENOUGH));
                    return;
                }

                if (isTempTooHigh(currRecipe.getTemperature())) {
                    ToastUtil.show(getString(R.string.GREATER_TEMPERATURE));
                    return;
                }

                showProgressDialog();
                // The recipe is handed to BrewManager before startBrew, so BrewActivity2 can read
                // it when startToBrew opens it.
                BrewManager.setRecipe(currRecipe);
                startBrew(currRecipe, new BLESamantha.OnBrewListener() {
                    @Override
                    public void onPreparedToBrew() {

                    }

                    @Override
                    public void onSetBrewTempFinish() {

                    }

                    @Override
                    public void onSetBrewStepFinish() {

                    }

                    @Override
                    public void startToBrew() {
                        // Ignores startToBrew callbacks that arrive when no brew tap is pending.
                        if(!m_bIsReadyToBrew){
                            return;
                        }

                        startActivity(new Intent(MachineRecipeActivity.this, BrewActivity2.class));
                        transitionAnimRightIn();
                        dismissProgressDialog();
                        m_bIsReadyToBrew = false;
                    }
                });
                // Runs right after startBrew returns, not when a callback fires, so it covers the
                // case where startToBrew never arrives.
                dismissProgressDialog(S.Ptv.SEC_15, "Fail");
                break;
            case R.id.activity_machine_recipe_home_imageButton:
                onBackPressed();
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Back always starts SamanthaMainActivity explicitly instead of returning to whatever
        // screen was below.
        startActivity(new Intent(this, SamanthaMainActivity.class));
        finish();
        transitionAnimLeftIn();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        dismissProgressDialog();
    }

    @Override
    public void onItemClick(int position) {
        showRecipeDetail(position);
    }

    @Override
    public void onConnectionStateUpdate(int state) {

    }

    @Override
    protected void onInitBLE() {

    }

    @Override
    public void onSamanthaStatusUpdate(BLESamanthaProtocol.Samantha samanthaInfo) {

    }

    @Override
    protected void onScanResultUpdate(Lst<SamanthaDevice> devices) {

    }

    /**
     * Only looks up views and sets the brew label. Click listeners and pager content are added
     * later in initComp, after the recipes are read.
     */
    private void initView() {
        m_appBarLayout = findViewById(R.id.activity_machine_recipe_formula_appbar);
        m_rlvTitleBackground = findViewById(R.id.activity_machine_recipe_formula_appbar_background);
        m_llvRadioBackground = findViewById(R.id.activity_machine_recipe_formula_radiogroup_background);
        m_rlvBrewBackground = findViewById(R.id.activity_machine_recipe_brew_layout);
        m_imgBackHome = findViewById(R.id.activity_machine_recipe_home_imageButton);
        m_vpItemViewPager = findViewById(R.id.activity_machine_recipe_formula_brewing_view_pager);
        m_tvBrewBtn = findViewById(R.id.activity_machine_recipe_brew_btn_dev);
        m_dotsIndicator = findViewById(R.id.activity_machine_circle_indicator);
        m_flavorRadarWebView = findViewById(R.id.comp_recipedata_web_radar_view_wv);
        m_llvCoffeShopArea = findViewById(R.id.activity_cloud_detail_beans_layout);
        m_llvBrewDetail = findViewById(R.id.formula_public_recipe);
        m_llvRecipeDataView = findViewById(R.id.comp_redardetail_dataview);
        m_llvProcessDataView = findViewById(R.id.comp_recipe_processview);
        m_llvNoteView = findViewById(R.id.frag_formula_detail_description_layout);
        m_tvNoteDesc = findViewById(R.id.frag_formula_detail_description_textView);
        m_tvTabBarista = findViewById(R.id.activity_ble_brew_barista_tv);
        m_tvTabListRecipe = findViewById(R.id.activity_ble_brew_recipe_list_tv);
        m_tvTabMachineRecipe = findViewById(R.id.activity_ble_brew_machine_recipe_tv);

        // Both Chinese variants get the single character at size 80. Every other language gets
        // "Brew" at size 50.
        if(LangUtils.currIsChinese() || LangUtils.currIsSimChinese()){
            m_tvBrewBtn.setText("煮");
            m_tvBrewBtn.setTextSize(80);
        }else{
            m_tvBrewBtn.setText("Brew");
            m_tvBrewBtn.setTextSize(50);
        }
    }

    /**
     * Can run more than once (the read callback, the direct path and the five-second countdown).
     * Each run creates a new adapter and attaches the listeners again, so it must not add state
     * that builds up.
     */
    private void initComp() {
        overridePendingTransition(0, 0);

        // getMachineRecipes refills m_recipes here, which keeps page positions and m_recipes
        // indexes in step.
        m_machineRecipeAdapter = new PublicFormulaViewPagerAdapter(this, getMachineRecipes());
        m_vpItemViewPager.setAdapter(m_machineRecipeAdapter);
        m_dotsIndicator.setViewPager(m_vpItemViewPager);
        m_tvTabMachineRecipe.setText(getString(R.string.MACHINE_RECIPE));
        m_tvTabListRecipe.setText(getString(R.string.MY_RECIPE));
        m_tvTabBarista.setText(getString(R.string.BARISTA_MODE));
        m_llvCoffeShopArea.setVisibility(View.GONE);

        m_tvTabBarista.setOnClickListener(this);
        m_tvTabListRecipe.setOnClickListener(this);
        m_tvTabMachineRecipe.setOnClickListener(this);
        m_imgBackHome.setOnClickListener(this);
        m_tvBrewBtn.setOnClickListener(this);

        m_vpItemViewPager.setOnItemClickListener(this);
        // Page selection updates BrewManager's recipe and the detail panel even while the panel is
        // hidden.
        m_vpItemViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                setRecipe(position);

                // Four backgrounds are chosen by page position. For example, page 2 gets the third
                // drawable on the pager, app bar, title and radio backgrounds.
                ArrayList<Integer> resImgs = Lst.of(
                        R.drawable.component_formula_descent_a,
                        R.drawable.component_formula_descent_b,
                        R.drawable.component_formula_descent_c,
                        R.drawable.component_formula_descent_d
                ).toList();

                m_vpItemViewPager.setBackgroundResource(resImgs.get(position));
                m_appBarLayout.setBackgroundResource(resImgs.get(position));
                m_rlvTitleBackground.setBackgroundResource(resImgs.get(position));
                m_llvRadioBackground.setBackgroundResource(resImgs.get(position));
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // Also dismisses the dialog from onResume when initComp is reached without the read
        // callback.
        dismissProgressDialog();
    }

    /**
     * Clears m_recipes and reloads it from ModelMachineRecipe2's ready recipes. The loop only logs
     * a letter label per index ("A" to "D"), and the label is empty from index 4 on.
     */
    private ArrayList<ModelPersonalRecipe> getMachineRecipes() {
        m_recipes.clear();
        m_recipes.addAll(ModelMachineRecipe2.getReadyMachineRecipes());
        for (int i = 0; i < m_recipes.size(); i++) {
            String abc = Lst.of("A", "B", "C", "D").optGet(i).getOr("");
            LogUtil.d(MachineRecipeActivity.class, " Recipe = " + abc);
        }
        return m_recipes.toList();
    }

    /**
     * The first tap loads the tapped recipe and swaps the brew layout for the detail panel. The
     * next tap hides the panel whatever position was tapped.
     */
    private void showRecipeDetail(int pos) {
        if (!m_bIsDetailShow) {
            setRecipe(pos);
            m_rlvBrewBackground.setVisibility(View.GONE);
            m_llvBrewDetail.setVisibility(View.VISIBLE);
            m_bIsDetailShow = true;
        } else {
            m_llvBrewDetail.setVisibility(View.GONE);
            m_rlvBrewBackground.setVisibility(View.VISIBLE);
            m_bIsDetailShow = false;
        }
    }

    /**
     * Ignores positions past the end of m_recipes. For example, position 3 with three recipes
     * returns because 3 < 4.
     */
    private void setRecipe(int pos) {
        if (m_recipes.size() < pos + 1) {
            return;
        }
        ModelPersonalRecipe recipe = m_recipes.get(pos);
        BrewManager.setRecipe(recipe);

        setRecipeDetailView(ModelRecipeDetail.convert2Pair(recipe));
        setRadarView(recipe);
        setRecipeProcessView(recipe);
        setNote(recipe);
    }

    private void setRecipeDetailView(ModelRecipeDetail detail) {
        // Old rows are cleared first so repeated selections replace the rows instead of adding to
        // them.
        m_llvRecipeDataView.removeAllViews();

        // DataView is an inner class, so it needs an outer RecipeDetailView instance to be
        // created.
        RecipeDetailView m_detailView = new RecipeDetailView();
        RecipeDetailView.DataView dataView = m_detailView.new DataView(this, detail);

        for (View item : dataView.getItems()) {
            m_llvRecipeDataView.addView(item);
        }

    }

    private void setRadarView(ModelPersonalRecipe module) {

        // The radar is hidden when the recipe has no flavor data. Otherwise it loads the raw
        // flavor_view page with five labels in a fixed order that matches the values below.
        if (module.isFlavorEmpty()) {
            m_flavorRadarWebView.setVisibility(View.GONE);
        } else {
            m_flavorRadarWebView.setVisibility(View.VISIBLE);

            m_flavorRadarWebView.setBackgroundColor(Color.TRANSPARENT);
            m_flavorRadarWebView
                    .initialLoad(R.raw.flavor_view)
                    .setFlavorName(getString(R.string.FORMULA_AFTERTASTE),
                            getString(R.string.FORMULA_ACIDITY),
                            getString(R.string.FORMULA_SWEET),
                            getString(R.string.FORMULA_AROMA),
                            getString(R.string.FORMULA_BODY))
                    .setFlavorValue(new Double(module.getAftertaste()).intValue(),
                            new Double(module.getAcidity()).intValue(),
                            new Double(module.getSweet()).intValue(),
                            new Double(module.getAroma()).intValue(),
                            new Double(module.getBody()).intValue())
                    .setTextColor("#000000")
                    .show();
        }
    }

    private void setRecipeProcessView(ModelPersonalRecipe recipe) {
        // Same clear-then-fill pattern as the data rows, built from the recipe's step list.
        m_llvProcessDataView.removeAllViews();

        RecipeDetailView m_detailView = new RecipeDetailView();
        RecipeDetailView.ProcessView processView = m_detailView.new ProcessView(this, recipe.getSteps());

        for (View item : processView.getItems()) {
            m_llvProcessDataView.addView(item);
        }
    }

    private void setNote(ModelPersonalRecipe module) {
        // The note block appears only when the description is non-empty. Its text is replaced on
        // each selection.
        if (!module.getDescription().isEmpty()) {
            m_tvNoteDesc.setText(module.getDescription());
            m_llvNoteView.setVisibility(View.VISIBLE);
        } else {
            m_llvNoteView.setVisibility(View.GONE);
        }
    }

    private void showWaterNotEnoughDialog() {
        // Both buttons just close the dialog, so it only warns and blocks the barista entry.
        IOSAlertDialog dialog = new IOSAlertDialog(this, getString(R.string.WARNING),
                getString(R.string.WATER_NOT_ENOUGH));

        dialog.show(new IOSAlertDialog.OnClickEvent() {
            @Override
            public void confirm() {
                dialog.dismiss();
            }

            @Override
            public void cancel() {
                dialog.dismiss();
            }
        });
    }
}
