/*
 * Shows the user's personal recipe list, with bookmarked recipes appended after a header row, and
 * routes taps to the recipe editor, the machine-recipe screen, the barista screen or the main
 * screen. onCreate binds the widgets once through initView, and onResume runs initComp every time,
 * so the list is rebuilt from ApiManager's synced recipes whenever the screen comes back into
 * view. The tab and add controls check login, BLE connection and water level before starting
 * another activity. Leaving through a tab or the home button also finishes this activity. The BLE
 * callbacks are empty, so connection state is only read at the moment of a tap.
 */
package com.landario.samantha.activity.v2;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.material.appbar.AppBarLayout;
import com.landario.samantha.R;
import com.landario.samantha.activity.brew.FormulaEditorActivity;
import com.landario.samantha.adapter.BrewMyRecipeAdapter;
import com.landario.samantha.bluetooth.v2.BLESamanthaProtocol;
import com.landario.samantha.bluetooth.v2.module.BLESamanthaActivity;
import com.landario.samantha.component.view.dialog.ConnLessDialog;
import com.landario.samantha.component.view.dialog.LogInDialog;
import com.landario.samantha.component.view.ios_style.IOSAlertDialog;
import com.landario.samantha.component.view.ios_style.IOSItemDialog;
import com.landario.samantha.database.sp.SpMyFormula;
import com.landario.samantha.manager.AccountManager;
import com.landario.samantha.manager.ApiManager;
import com.landario.samantha.model.ModelBookMarkRecipe;
import com.landario.samantha.model.ModelPersonalRecipe;
import com.landario.samantha.samanthaupdater.Samantha.SamanthaDevice;
import com.library.android_common.component.common.lst.Lst;

import java.util.ArrayList;
import java.util.List;

public class FormulaActivity2 extends BLESamanthaActivity implements View.OnClickListener {

    // android ui widget
    //
    private TextView m_tvTabBarista; // tab bar
    private TextView m_tvTabListRecipe; // tab bar
    private TextView m_tvTabMachineRecipe; // tab bar
    private AppBarLayout m_ablTitleBar;
    private RelativeLayout m_rlvRecipeLayout;
    private ImageView m_imgBackHome;
    private ImageView m_imgAddRecipe;
    private TextView m_tvTitle;
    private ListView m_lvRecipesListView;
    private Button m_btnAddRecipe;
    private TextView m_tvEmptyRecipeTitle;

    // other
    //
    private static FormulaActivity2 sm_instance = null;
    private BrewMyRecipeAdapter m_brewListAdapter;
    /**
     * The same list object is handed to the adapter; initComp clears and refills it in place, and
     * afterwards it holds personal recipes, then an optional header, then converted bookmarks.
     */
    private List<ModelPersonalRecipe> myRecipes = new ArrayList<>();
    private List<ModelBookMarkRecipe> bmRecipes = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ble_brew_formula);
        sm_instance = this;
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume so recipes added in the editor show up on return; it also recreates
        // the adapter and reassigns all listeners each time.
        initComp();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.activity_ble_brew_formula_home_imageButton:
                onBackPressed();
                break;

            case R.id.activity_ble_brew_formula_add_imageButton:
                // Adding a recipe needs a logged-in account; otherwise the user is sent to login
                // and the menu is never shown.
                if (!AccountManager.isLogIn()) {
                    LogInDialog.moveToLogin(FormulaActivity2.this);
                    return;
                }
                showOptionMenu();
                break;

            case R.id.add_formula_from_empty_button:
                if (!AccountManager.isLogIn()) {
                    LogInDialog.moveToLogin(FormulaActivity2.this);
                    return;
                }
                moveToAddPage();
                break;

            case R.id.activity_ble_brew_machine_recipe_tv:
                // The machine tab needs only a BLE connection, not a login; without one, the
                // dialog's callback opens the connection settings screen and this screen stays
                // open.
                if (!isConnected()) {
                    ConnLessDialog.show(FormulaActivity2.this, new ConnLessDialog.OnMachineConnLess() {
                        @Override
                        public void connLess() {
                            startActivity(new Intent(sm_instance, BLEConnSettingActivity.class));
                        }
                    });
                    return;
                }
                startActivity(new Intent(FormulaActivity2.this, MachineRecipeActivity.class));
                // Finishing here keeps tab switches from stacking activities; this tab uses the
                // left-in animation and barista uses right-in.
                finish();
                transitionAnimLeftIn();
                break;

            // The checks run in order (login, connection, water) and the first failing one shows
            // its dialog and stops the switch.
            case R.id.activity_ble_brew_barista_tv:
                if (!AccountManager.isLogIn()) {
                    LogInDialog.moveToLogin(FormulaActivity2.this);
                    return;
                }
                if (!isConnected()) {
                    ConnLessDialog.show(FormulaActivity2.this, new ConnLessDialog.OnMachineConnLess() {
                        @Override
                        public void connLess() {
                            startActivity(new Intent(sm_instance, BLEConnSettingActivity.class));
                        }
                    });
                    return;
                }

                if (!isWaterEnough()) {
                    showWaterNotEnoughDialog();
                    return;
                }
                startActivity(new Intent(this, BaristaActivity.class));
                finish();
                transitionAnimRightIn();
                break;

            // This is the current tab, so tapping it does nothing.
            case R.id.activity_ble_brew_recipe_list_tv:
                break;
        }
    }

    /**
     * The BLE hooks are left empty because this screen does not react to scans, connection changes
     * or machine status.
     */
    @Override
    protected void onInitBLE() {
    }

    @Override
    public void onConnectionStateUpdate(int connectState) {
    }

    @Override
    public void onSamanthaStatusUpdate(BLESamanthaProtocol.Samantha samanthaInfo) {
    }

    @Override
    protected void onScanResultUpdate(Lst<SamanthaDevice> devices) {
    }

    @Override
    public void onBackPressed() {
        // Back always goes explicitly to SamanthaMainActivity and finishes this activity, rather
        // than returning to whatever screen was below.
        startActivity(new Intent(this, SamanthaMainActivity.class));
        finish();
        transitionAnimLeftIn();
    }

    private void initView() {
        m_tvTabBarista = (TextView) findViewById(R.id.activity_ble_brew_barista_tv);
        m_tvTabListRecipe = (TextView) findViewById(R.id.activity_ble_brew_recipe_list_tv);
        m_tvTabMachineRecipe = (TextView) findViewById(R.id.activity_ble_brew_machine_recipe_tv);
        m_ablTitleBar = (AppBarLayout) findViewById(R.id.activity_ble_brew_formula_my_formula_appbar);
        m_rlvRecipeLayout = (RelativeLayout) findViewById(R.id.activity_ble_brew_formula_list_view_layout);
        m_imgBackHome = (ImageView) findViewById(R.id.activity_ble_brew_formula_home_imageButton);
        m_imgAddRecipe = (ImageView) findViewById(R.id.activity_ble_brew_formula_add_imageButton);
        m_tvTitle = (TextView) findViewById(R.id.activity_ble_brew_formula_toolbar_title_textView);
        m_lvRecipesListView = (ListView) findViewById(R.id.activity_ble_brew_formula_list_view);
        m_btnAddRecipe = (Button) findViewById(R.id.add_formula_from_empty_button);
        m_tvEmptyRecipeTitle = (TextView) findViewById(R.id.activity_ble_brew_formula_empty);
    }

    private void initComp() {
        // Both lists are cleared first, so repeated onResume calls do not duplicate entries.
        myRecipes.clear();
        bmRecipes.clear();
        myRecipes.addAll(ApiManager.getModuleSyncRecipes());
        bmRecipes.addAll(ApiManager.getModuleSyncBMRecipes());

        // sync the bmRecipe to personalRecipe
        if (bmRecipes.size() > 0) syncBMRecipeToPersonal();

        // The adapter is built after the bookmark merge, so it gets the combined list. For
        // example, 0 personal recipes and 2 bookmarks give 3 rows (header plus 2), so the layout
        // is shown.
        m_brewListAdapter = new BrewMyRecipeAdapter(this, m_lvRecipesListView, myRecipes);
        if (myRecipes.size() != 0) {
            m_rlvRecipeLayout.setVisibility(View.VISIBLE);
        } else {
            m_rlvRecipeLayout.setVisibility(View.GONE);
        }
        m_lvRecipesListView.setAdapter(m_brewListAdapter);
        m_brewListAdapter.notifyDataSetChanged();

        m_tvTabMachineRecipe.setText(getString(R.string.MACHINE_RECIPE));
        m_tvTabListRecipe.setText(getString(R.string.MY_RECIPE));
        m_tvTabBarista.setText(getString(R.string.BARISTA_MODE));
        m_tvTitle.setText(getString(R.string.MY_RECIPE));
        m_btnAddRecipe.setText(getString(R.string.MY_ADD_RECIPE));
        m_tvEmptyRecipeTitle.setText(getString(R.string.NO_RECIPES));

        m_imgBackHome.setOnClickListener(this);
        m_imgAddRecipe.setOnClickListener(this);
        m_btnAddRecipe.setOnClickListener(this);
        m_tvTabBarista.setOnClickListener(this);
        m_tvTabListRecipe.setOnClickListener(this);
        m_tvTabMachineRecipe.setOnClickListener(this);
    }

    private void showOptionMenu() {
        final IOSItemDialog dialog = new IOSItemDialog(this,
                getString(R.string.SELECT_ADD_WAY),
                Lst.of(new String[]{getString(R.string.CREATE_RECIPE), getString(R.string.CANCEL)}).toList());
        // The dialog cannot be dismissed by tapping outside it, so the user must pick Create or
        // Cancel.
        dialog.setCancelable(false);
        dialog.show(new IOSItemDialog.OnItemClickListener() {
            @Override
            public void onItemClick(int pos, View omg) {
                switch (pos) {
                    case 0:
                        // The stored formula is cleared before the editor opens from the menu; the
                        // empty-state button opens the editor without this clear.
                        SpMyFormula.clear();
                        moveToAddPage();
                        dialog.dismiss();
                        break;

                    case 1:
                        dialog.dismiss();
                        break;
                }
            }
        });
    }

    private void moveToAddPage() {
        Bundle data = new Bundle();
        // The editor receives the "cmd" extra set to "ADD".
        data.putString("cmd", "ADD");
        Intent i = new Intent(this, FormulaEditorActivity.class);
        i.putExtras(data);
        startActivity(i);
    }

    private void showWaterNotEnoughDialog() {
        final IOSAlertDialog dialog = new IOSAlertDialog(this,
                getString(R.string.WARNING), getString(R.string.WATER_NOT_ENOUGH));
        // Both buttons only dismiss the dialog, and the barista screen is not opened.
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

    /**
     * sync the bmRecipe to PersonalRecipe
     */
    private void syncBMRecipeToPersonal() {

        // Builds the merged list: a copy of the personal recipes, one header made with 1L, then
        // each bookmark converted through parseBMRecipe. For example, 2 personal and 3 bookmarks
        // give 6 rows with the header at index 2. This runs only when bookmarks exist, so a header
        // never appears with nothing under it.
        List<ModelPersonalRecipe> finalModel = new ArrayList<>();
        finalModel.addAll(myRecipes);

        ModelPersonalRecipe bmRecipeHeader = ModelPersonalRecipe.createHeader(1L);
        finalModel.add(bmRecipeHeader);

        // Clearing myRecipes is done only after its elements were copied into finalModel; the
        // adapter keeps the same list object, which ends up holding the merged result.
        myRecipes.clear();
        for (ModelBookMarkRecipe bookMarkRecipe : bmRecipes) {
            finalModel.add(ModelPersonalRecipe.parseBMRecipe(bookMarkRecipe));
        }

        myRecipes.addAll(finalModel);
    }
}
