/*
 * Settings screen with two reset actions, each behind a confirmation dialog. Resetting Bluetooth
 * calls resetToDefaultStatus, then clears the saved device passwords for the connected MAC
 * address. Resetting machine recipes calls resetMachineRecipes, clears the cached
 * ModelMachineRecipe2 data and reads the recipes from the machine again. Both show a progress
 * dialog on confirm and schedule a fallback dismissal. The BLE callbacks required by
 * BLESamanthaActivity are left empty.
 */
package com.landario.samantha.activity.v2;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.landario.samantha.R;
import com.landario.samantha.bluetooth.v2.BLESamantha;
import com.landario.samantha.bluetooth.v2.BLESamanthaProtocol;
import com.landario.samantha.bluetooth.v2.module.BLESamanthaActivity;
import com.landario.samantha.component.view.ios_style.IOSAlertDialog;
import com.landario.samantha.database.sp.SpDevicePasswordSaver;
import com.landario.samantha.model.ModelMachineRecipe2;
import com.landario.samantha.samanthaupdater.Samantha.SamanthaDevice;
import com.library.android_common.component.common.lst.Lst;
import com.library.android_common.component.date.hms.S;

public class RecoverDefaultSettingActivity extends BLESamanthaActivity implements View.OnClickListener {
    private ImageView m_imbBackHome;
    private LinearLayout m_llvResetBLEBtn;
    private LinearLayout m_llvResetMachineBtn;
    private TextView m_tvResetBLEBtn;
    private TextView m_tvResetMachineBtn;
    private TextView m_tvTitle;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recover_default_setting);

        m_imbBackHome = findViewById(R.id.activity_recover_machine_back_home_imb);
        m_llvResetBLEBtn = findViewById(R.id.activity_recover_ble_title_btn_llv);
        m_llvResetMachineBtn = findViewById(R.id.activity_recover_machine_title_btn_llv);
        m_tvResetBLEBtn = findViewById(R.id.activity_recover_ble_title_tv);
        m_tvResetMachineBtn = findViewById(R.id.activity_recover_machine_title_tv);
        m_tvTitle = findViewById(R.id.activity_recover_machine_appbar_tv);

        // The title LinearLayouts take the clicks, not their inner TextViews, so the whole row
        // acts as the button.
        m_llvResetBLEBtn.setOnClickListener(this);
        m_llvResetMachineBtn.setOnClickListener(this);
        m_imbBackHome.setOnClickListener(this);

        ((TextView)findViewById(R.id.activity_recover_machine_title_tag_tv))
                .setText(getString(R.string.RESET_DEFAULT_SETTING));
        m_tvTitle.setText(getString(R.string.SETTING));
        m_tvResetMachineBtn.setText(getString(R.string.RESET_TO_DEFAULT_MACHINE_RECIPE));
        m_tvResetBLEBtn.setText(getString(R.string.RESET_BLUETOOTH_SETTING));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.activity_recover_ble_title_btn_llv:
                IOSAlertDialog bleDialog = new IOSAlertDialog(this,
                        getString(R.string.WARNING),
                        getString(R.string.RESET_BLUETOOTH_SETTING));
                bleDialog.show(new IOSAlertDialog.OnClickEvent() {
                    @Override
                    public void confirm() {
                        showProgressDialog();
                        // The password store is cleared only when the reset reports it has
                        // finished, not when the user confirms.
                        resetToDefaultStatus(new BLESamantha.OnResetDefaultStatusListener() {
                            @Override
                            public void onFinish() {
                                // The MAC address is read inside the callback, so this clears the
                                // entries of the device that is connected when the reset finishes.
                                SpDevicePasswordSaver.clearAll(getConnectedDeviceMacAddress());
                                dismissProgressDialog(S.Ptv.SEC_1);
                            }
                        });
                        // Runs as soon as the reset request is sent, as a fallback in case
                        // onFinish never comes. The shorter SEC_1 dismissal in onFinish covers a
                        // normal finish.
                        dismissProgressDialog(S.Ptv.SEC_10);
                        bleDialog.dismiss();
                    }

                    @Override
                    public void cancel() {
                        bleDialog.dismiss();
                    }
                });
                break;
            case R.id.activity_recover_machine_back_home_imb:
                onBackPressed();
                break;
            case R.id.activity_recover_machine_title_btn_llv:
                IOSAlertDialog dialog = new IOSAlertDialog(this,
                        getString(R.string.WARNING),
                        getString(R.string.RESET_TO_DEFAULT_MACHINE_RECIPE));
                dialog.show(new IOSAlertDialog.OnClickEvent() {
                    @Override
                    public void confirm() {
                        showProgressDialog();
                        resetMachineRecipes(new BLESamantha.OnResetMachineRecipesListener() {
                            @Override
                            public void onFinish() {
                                // The cached recipes are cleared before the new read, so
                                // MachineRecipeActivity sees the machine's fresh recipes and does
                                // not mix them with the old ones.
                                ModelMachineRecipe2.clear();
                                // The progress dialog stays up until the recipes have been read
                                // again, not just until the reset finishes.
                                readMachineRecipes(new BLESamantha.onReadMachineRecipeListener() {

                                    @Override
                                    public void onFinish() {
                                        dismissProgressDialog(S.Ptv.SEC_1);
                                    }
                                });
                            }
                        });
                        // A longer fallback than the Bluetooth reset, because the reset and the
                        // re-read run in sequence.
                        dismissProgressDialog(S.Ptv.SEC_30);
                        dialog.dismiss();
                    }

                    @Override
                    public void cancel() {
                        dialog.dismiss();
                    }
                });
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Back only finishes this screen and returns to the one below.
        finish();
        transitionAnimLeftIn();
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
}
