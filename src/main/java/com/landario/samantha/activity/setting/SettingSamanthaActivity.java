/*
 * Lets the user rename the connected machine and set or clear its password. init reads the
 * password stored under the device's MAC address and sets up the toggle and password hint. A save
 * tap runs updateDeviceStatus, which renames the device first when a name was typed and then calls
 * updatePassword, chaining the Bluetooth writes through their onFinish callbacks. Once the machine
 * confirms the password, it is stored locally by MAC address and also set as the current password.
 */
package com.landario.samantha.activity.setting;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.github.angads25.toggle.LabeledSwitch;
import com.github.angads25.toggle.interfaces.OnToggledListener;
import com.landario.samantha.R;
import com.landario.samantha.activity.v2.BLEConnSettingActivity;
import com.landario.samantha.bluetooth.v2.BLESamantha;
import com.landario.samantha.bluetooth.v2.BLESamanthaProtocol;
import com.landario.samantha.bluetooth.v2.module.BLESamanthaActivity;
import com.landario.samantha.database.sp.SpDevicePasswordSaver;
import com.landario.samantha.samanthaupdater.Samantha.SamanthaDevice;
import com.library.android_common.component.common.Opt;
import com.library.android_common.component.common.lst.Lst;
import com.library.android_common.component.date.hms.S;
import com.library.android_common.util.LogUtil;

public class SettingSamanthaActivity extends BLESamanthaActivity implements View.OnClickListener {

    private LabeledSwitch m_btnAutoSwitch;

    private ImageView m_imgBack;

    private EditText
            m_edEditName,
            m_edEditPassword;
    private TextView
            m_tvSave,
            m_tvTitle,
            m_tvToggleName,
            m_tvEditNameTitle,
            m_tvEditPasswordTitle;

    /**
     * The stored value that means no password. A save with the password field empty ends up
     * writing this value.
     */
    private final String DEFAULT_DEVICE_PASSWORD = "0000";
    /**
     * Masked hint shown when the device has a password other than the default.
     */
    private final String CIPHERTEXT = "****";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_samantha);
        m_imgBack = (ImageView) findViewById(R.id.activity_setting_samantha_back_icon_img);

        m_btnAutoSwitch = (LabeledSwitch) findViewById(R.id.activity_setting_samantha_auto_switch);

        m_edEditName = (EditText) findViewById(R.id.activity_setting_samantha_edit_name_ed);
        m_edEditPassword = (EditText) findViewById(R.id.activity_setting_samantha_edit_password_ed);

        m_tvSave = (TextView) findViewById(R.id.activity_setting_samantha_save_tv);
        m_tvTitle = (TextView) findViewById(R.id.activity_setting_samantha_title_tv);
        m_tvToggleName = (TextView) findViewById(R.id.activity_setting_samantha_enable_password_title_tv);
        m_tvEditNameTitle = (TextView) findViewById(R.id.activity_setting_samantha_edit_name_sub_title_tv);
        m_tvEditPasswordTitle = (TextView) findViewById(R.id.activity_setting_samantha_edit_password_sub_title_tv);

        m_tvSave.setOnClickListener(this);
        m_imgBack.setOnClickListener(this);
        init();

    }

    /**
     * Reads the store again on every call, so it sees saves made after init. Any stored value
     * other than the default counts as a password.
     */
    private boolean hasPassword() {
        String password = SpDevicePasswordSaver.get(getConnectedDeviceMacAddress());
        return !password.equals(DEFAULT_DEVICE_PASSWORD);
    }

    private void init() {
        String savedPassword = SpDevicePasswordSaver.get(getConnectedDeviceMacAddress());
        // Computed once here, and the toggle listener below keeps using this value.
        final boolean hasPassword = !savedPassword.equals(DEFAULT_DEVICE_PASSWORD);

        m_edEditPassword.setHint(!savedPassword.equals("0000") ? CIPHERTEXT : DEFAULT_DEVICE_PASSWORD);

        m_btnAutoSwitch.setOn(hasPassword);
        m_btnAutoSwitch.setOnToggledListener(new OnToggledListener() {
            @Override
            public void onSwitched(LabeledSwitch labeledSwitch, boolean isOn) {
                // Turning the switch on with a stored password refills the field with it. Any
                // other case clears the field and shows the default as the hint.
                m_edEditPassword.setText(isOn && hasPassword ? savedPassword : "");
                m_edEditPassword.setHint(isOn && hasPassword? "****" : DEFAULT_DEVICE_PASSWORD);
            }
        });

        m_tvToggleName.setText(getString(R.string.ENABLE_PASSWORD));
        m_tvTitle.setText(getString(R.string.MACHINE_SETTING));
        m_tvEditPasswordTitle.setText(getString(R.string.EDIT_PASSWORD));
        m_tvEditNameTitle.setText(getString(R.string.EDIT_MACHINE_NAME));
        m_tvSave.setText(getString(R.string.SAVE));
    }

    private void clearAll() {
        m_edEditName.setText("");
        m_edEditPassword.setText("");
    }

    private void updateDeviceStatus(final OnDeviceStatusUpdateListener listener) {
        // An empty name skips the rename. The hint from status packets is never used as the name.
        final String deviceName = m_edEditName.getText().toString();
        if (deviceName.isEmpty()) {
            LogUtil.d(SettingSamanthaActivity.class, " Device Name Section is Empty, Skip to update device name. Start to update password.");
            updatePassword(listener);
            return;
        }

        // The password write starts only in onFinish, so the two Bluetooth writes never overlap.
        resetDeviceName(deviceName, new BLESamantha.OnResetDeviceNameListener() {
            @Override
            public void onFinish() {
                updatePassword(listener);
            }
        });
    }

    private void updatePassword(final OnDeviceStatusUpdateListener listener) {
        String currentText = m_edEditPassword.getText().toString();
        // Empty input with the switch on keeps the stored password
        if (currentText.isEmpty() && m_btnAutoSwitch.isOn() && hasPassword())
            currentText = SpDevicePasswordSaver.get(getConnectedDeviceMacAddress());
        // Otherwise empty input or the default password both fall back to the default password
        final String finalPassword = currentText.equals(DEFAULT_DEVICE_PASSWORD) ? "" : currentText;

        // Traces: "1234" stays "1234". An empty field with the switch on and "5678" stored becomes
        // "5678". An empty field with the switch off becomes "" and then "0000". "0000" becomes ""
        // and then "0000".
        final String finalPasswordTemp = finalPassword.isEmpty() ? DEFAULT_DEVICE_PASSWORD : finalPassword;
        // parseInt needs digits only, so non-numeric input throws here. Input "0012" is written to
        // the machine as 12, while the string "0012" is what gets stored.
        resetPassword(Integer.parseInt(finalPasswordTemp), new BLESamantha.OnResetPasswordListener() {
            @Override
            public void onFinish() {
                // The local store changes only after the machine confirms the write.
                SpDevicePasswordSaver.put(getConnectedDeviceMacAddress(), finalPasswordTemp);

                SpDevicePasswordSaver.setCurrentPassword(Opt.of(finalPasswordTemp).parseToInt().get());

                String savedPassword = SpDevicePasswordSaver.get(getConnectedDeviceMacAddress());
                LogUtil.d(BLEConnSettingActivity.class, " Save new password, stored = " + savedPassword.equals(finalPasswordTemp));

                if (listener != null)
                    listener.onFinish();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activity_setting_samantha_save_tv:
                showProgressDialog();
                // Success shows a toast, dismisses the progress dialog and leaves the screen.
                updateDeviceStatus(new OnDeviceStatusUpdateListener() {
                    @Override
                    public void onFinish() {
                        showToast("Success");
                        dismissProgressDialog();
                        onBackPressed();
                    }

                    @Override
                    public void onError() {
                        clearAll();
                        showToast("Fail");
                        dismissProgressDialog();
                    }
                });
                dismissProgressDialog(S.Ptv.SEC_15);
                break;
            case R.id.activity_setting_samantha_back_icon_img:
                onBackPressed();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // The slide animation runs after the base class handles back.
        super.onBackPressed();
        transitionAnimLeftIn();
    }

    /**
     * Callbacks that updateDeviceStatus reports to once the whole save chain ends.
     */
    interface OnDeviceStatusUpdateListener {
        void onFinish();

        void onError();
    }

    @Override
    protected void onScanResultUpdate(Lst<SamanthaDevice> data) {

    }

    @Override
    protected void onInitBLE() {

    }

    @Override
    public void onConnectionStateUpdate(int state) {

    }

    @Override
    public void onSamanthaStatusUpdate(BLESamanthaProtocol.Samantha samantha) {
        // Shows the device's current name as the hint only. The field stays empty, so saving
        // without typing skips the rename.
        m_edEditName.setHint(samantha.getDeviceName());
    }
}
