/*
 * Shows the main-chip and BLE-chip versions of the first connected device, starts a firmware
 * update when the button is tapped, and follows it through broadcasts. BleMessageReceiver is
 * registered in onCreate and unregistered in onDestroy. It reads three separate extras from each
 * broadcast: a connection state, which is only logged; an update step, which is shown on the
 * button and can open a closing dialog; and a progress string, which moves an overlay and shows a
 * percentage. The update and rollback paths both target connectedDevice.get(0) of the shared
 * SamanthaManager. The isUpdating flag is set by the button handler and cleared by a start
 * failure, completion or abort.
 */
package com.landario.samantha.samanthaupdater;

import android.animation.ObjectAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.landario.samantha.samanthaupdater.Bluetooth.BTManager;
import com.landario.samantha.samanthaupdater.Exception.UnknownSamantaUpdateStepException;
import com.landario.samantha.samanthaupdater.Samantha.SamanthaDevice;
import com.landario.samantha.samanthaupdater.Samantha.SamanthaManager;
import tw.valsavo.lib.log.OrangeLogger;
import com.landario.samantha.samanthaupdater.Tools.SamanthaToolService;
import com.landario.samantha.component.view.ios_style.IOSAlertDialog;

import java.io.Serializable;

public class UpgradeActivity extends AppCompatActivity {

    private View m_alphaView;
    private Button m_btnUpgrade;
    private Button m_btnRollBack;

    /**
     * The last translationY given to m_alphaView, used as the start value of the next animation so
     * each step continues from the previous position; 0 means the overlay has not moved.
     */
    private float lastAlphaViewPosition = 0;
    private SamanthaManager samanthaManager = SamanthaManager.getInstance();
    /**
     * Set only when at least one device is connected during onCreate, and null otherwise.
     */
    private SamanthaDevice connectedFirstDevice;

    private Boolean m_isRollBacking = false;
    private Boolean isUpdating = false;
    private BleMessageReceiver m_bleMsgReceiver = null;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upgrade);

        Intent it = this.getIntent();
        Boolean isTestUpdaterMode = it.getBooleanExtra("TEST_UPDATER_MODE", false);

        TextView samanthaNameTextView = findViewById(R.id.samantha_name);
        m_btnUpgrade = findViewById(R.id.upgrade_progress_btn);
        m_btnRollBack = findViewById(R.id.rollback_progress_btn);
        m_alphaView = findViewById(R.id.alpha_view);

        m_btnUpgrade.setOnClickListener(new Button.OnClickListener() {

            @Override
            public void onClick(View v) {
                // With no connected device the tap does nothing and isUpdating stays false.
                if (samanthaManager.connectedDevice.size() == 0) {
                    return;
                }

                // Later taps while isUpdating is true only log an error, so one tap can start only
                // one update.
                if (!isUpdating) {
                    onUpdate();
                    isUpdating = true;
                } else {
                    Log.e("UpgradeActivity", "Firmware update already started.");
                }

            }
        });

        m_btnRollBack.setVisibility(View.GONE);         // currently don't use rollback.
        m_btnRollBack.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!m_isRollBacking) {
                    onRollBack();
                    m_isRollBacking = true;
                } else {
                    Log.e("UpgradeActivity", "Firmware rollback already started.");
                }
            }
        });

        samanthaNameTextView.setText("");

        // The version rows and the name are filled in only when a device is connected; otherwise
        // the name stays the empty string set above.
        if (samanthaManager.connectedDevice.size() > 0) {
            connectedFirstDevice = samanthaManager.connectedDevice.get(0);
            TextView mainChipSnTextView = findViewById(R.id.main_chip_sn_tv);
            // The label and the version are joined with no separator, because the format is
            // "%s%s".
            mainChipSnTextView.setText(String.format("%s%s", getString(R.string.label_serial_number), connectedFirstDevice.hostVersion));
            TextView mainChipCheckTextView = findViewById(R.id.main_chip_check_tv);
            // Red marks a chip that needs an update; green marks one that is already current.
            if (connectedFirstDevice.isMainChipRequireUpdate()) {
                mainChipCheckTextView.setText(getString(R.string.label_need_update));
                mainChipCheckTextView.setTextColor(ContextCompat.getColor(this, R.color.colorSamanthaRed));
            } else {
                mainChipCheckTextView.setText(getString(R.string.label_last_version));
                mainChipCheckTextView.setTextColor(ContextCompat.getColor(this, R.color.colorSamanthaGreen));
            }
            TextView bleChipSnTextView = findViewById(R.id.ble_chip_sn_tv);
            bleChipSnTextView.setText(String.format("%s%s", getString(R.string.label_serial_number), connectedFirstDevice.bleVersion));
            TextView bleChipCheckTextView = findViewById(R.id.ble_chip_check_tv);
            if (connectedFirstDevice.isBleChipRequireUpdate()) {
                bleChipCheckTextView.setText(getString(R.string.label_need_update));
                bleChipCheckTextView.setTextColor(ContextCompat.getColor(this, R.color.colorSamanthaRed));
            } else {
                bleChipCheckTextView.setText(getString(R.string.label_last_version));
                bleChipCheckTextView.setTextColor(ContextCompat.getColor(this, R.color.colorSamanthaGreen));
            }
            samanthaNameTextView.setText(connectedFirstDevice.name.trim());
        }

        // Registered once here and released in onDestroy, so progress broadcasts are still handled
        // while the activity is paused.
        if (m_bleMsgReceiver == null) {
            m_bleMsgReceiver = new BleMessageReceiver();
            SamanthaToolService.regist(this, m_bleMsgReceiver);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    public void onPause() {
        super.onPause();
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the BTManager singleton that UpdaterConnActivity set up with init.
        BTManager.getInstance().release();
        if (m_bleMsgReceiver != null) {
            SamanthaToolService.unregist(this, m_bleMsgReceiver);
            m_bleMsgReceiver = null;
        }
    }

    /**
     * Back presses are consumed, so the user cannot leave during an update; the dialogs' finish()
     * calls are the exits.
     */
    @Override
    public void onBackPressed() {
        return;
    }

    /**
     * Each of the three extras is checked on its own, so one broadcast may carry any combination
     * of state, step and progress.
     */
    public class BleMessageReceiver extends BroadcastReceiver {
        public BleMessageReceiver() {
            OrangeLogger.debugBle("BleMessageReceiver create");
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle bundle = intent.getExtras();
            if (bundle == null) {
                Log.e("BLE Message", "get message without bundle???(2)");
                return;
            }

            final Serializable stateRef = intent.getSerializableExtra(SamanthaToolService.BLE_MSG_CONNECTION_STATE);
            if (stateRef != null) {
                UpdaterConnActivity.SAMANTHA_CONNECTION_STATE state = (UpdaterConnActivity.SAMANTHA_CONNECTION_STATE) stateRef;
                BLEMessage(state);
            }

            final Serializable updateStepRef = intent.getSerializableExtra(SamanthaToolService.BLE_MSG_UPDATE_STEP);
            if (updateStepRef != null) {
                SamanthaToolService.SAMANTHA_UPDATE_STEP step = (SamanthaToolService.SAMANTHA_UPDATE_STEP) updateStepRef;
                updateStep(step);
            }

            String strProgress = bundle.getString(SamanthaToolService.BLE_MSG_UPDATE_PROGRESS);
            if (strProgress != null) {
                // Progress arrives as a string; a non-numeric value makes parseInt throw
                // NumberFormatException, which is not caught here.
                int progress = Integer.parseInt(strProgress);
                ProgressMessage(progress);
            }
        }
    }

    /**
     * Expects a value from 0 to 100. For example, with a 400 px image and 25, the target is 100,
     * so the overlay animates from its last position to -100 (upward) over 100 ms, and the button
     * shows the updating label followed by "25%".
     */
    protected void showProgressPercentage(float percentage) {

        ImageView samanthaImage = (ImageView) findViewById(R.id.samantha_img);
        // getHeight is 0 before layout, so the overlay does not move until the image has been
        // measured.
        float samanthaImageHeight = samanthaImage.getHeight();
        float targetPosition = (samanthaImageHeight * percentage) / 100;

        ObjectAnimator animation = ObjectAnimator.ofFloat(m_alphaView, "translationY", lastAlphaViewPosition, -targetPosition);
        animation.setDuration(100);
        animation.start();
        lastAlphaViewPosition = -targetPosition;

        String percentageWithoutDecimal = String.format("%.0f", percentage);
        // "%%" prints a literal percent sign, and "%.0f" above rounds to a whole number.
        m_btnUpgrade.setText(String.format("%s%s%%", getString(R.string.label_updating), percentageWithoutDecimal));
    }

    private void onRollBack() {
        if (samanthaManager.connectedDevice.size() > 0) {
            SamanthaDevice target = samanthaManager.connectedDevice.get(0);
            // Rollback passes the manager's HOST_2018_12_19 constant. If startUpdate returns
            // false, an alert is shown that finishes the activity on either button.
            if (samanthaManager.startUpdate(this, target, samanthaManager.HOST_2018_12_19) == false) {
                IOSAlertDialog dialog = new IOSAlertDialog(this, "Roll Back", "Roll back error");
                dialog.show(new IOSAlertDialog.OnClickEvent() {
                    @Override
                    public void confirm() {
                        finish();
                    }

                    @Override
                    public void cancel() {
                        finish();
                    }
                });
                m_isRollBacking = false;
            }
        }
    }

    private void onUpdate() {
        if (samanthaManager.connectedDevice.size() > 0) {
            SamanthaDevice target = samanthaManager.connectedDevice.get(0);
            // The update passes HOST_2019_03_14. If startUpdate returns false, a firmware-file
            // error alert is shown that finishes the activity on either button.
            if (samanthaManager.startUpdate(this, target, samanthaManager.HOST_2019_03_14) == false) {
                IOSAlertDialog dialog = new IOSAlertDialog(this, getString(R.string.label_update_fail), getString(R.string.text_firmware_file_error));
                dialog.show(new IOSAlertDialog.OnClickEvent() {
                    @Override
                    public void confirm() {
                        finish();
                    }

                    @Override
                    public void cancel() {
                        finish();
                    }
                });
                isUpdating = false;
            } else {
                // This text stays until a step or progress broadcast overwrites the button label.
                m_btnUpgrade.setText(getString(R.string.button_updating));
            }
        }
    }

    /**
     * Only logs; CONNECTED_FAIL has no case, and a disconnect does not change the screen.
     */
    private void BLEMessage(UpdaterConnActivity.SAMANTHA_CONNECTION_STATE event) {
        if (event == null) {
            return;
        }

        switch (event) {
            case SCANNING:
                OrangeLogger.debugBle("BLEMessage SCANNING");
                break;
            case CONNECTING:
                OrangeLogger.debugBle("BLEMessage CONNECTING");
                break;
            case DEVICE_FOUND:
                OrangeLogger.debugBle("BLEMessage DEVICE_FOUND");
                break;
            case CONNECTED:
                OrangeLogger.debugBle("BLEMessage CONNECTED");
                break;
            case DISCONNECTED:
                OrangeLogger.debugBle("BLEMessage DISCONNECTED");
                break;
        }
    }

    private void ProgressMessage(int progress) {
        OrangeLogger.debugBle("Update progress: " + progress);
        // The int is widened to float for the percentage calculation.
        showProgressPercentage(progress);
    }

    /**
     * Each step's text replaces the button label. If samanthaUpdateStepToString throws
     * UnknownSamantaUpdateStepException, the catch below logs it, and the label keeps its old text
     * because the throw comes before setText.
     */
    private void updateStep(SamanthaToolService.SAMANTHA_UPDATE_STEP step) {
        if (step == null) {
            return;
        }

        try {
            OrangeLogger.debugBle("Update step: " + SamanthaToolService.samanthaUpdateStepToString(step));
            m_btnUpgrade.setText(SamanthaToolService.samanthaUpdateStepToString(step));
            // The success dialog needs isUpdating to be true, and clearing it first means a
            // repeated UPDATE_COMPLETE shows no second dialog.
            if (step == SamanthaToolService.SAMANTHA_UPDATE_STEP.UPDATE_COMPLETE && isUpdating == true) {
                isUpdating = false;
                IOSAlertDialog dialog = new IOSAlertDialog(this, getString(R.string.label_update_success), getString(R.string.text_update_success));
                dialog.show(new IOSAlertDialog.OnClickEvent() {
                    @Override
                    public void confirm() {
                        finish();
                    }

                    @Override
                    public void cancel() {
                        finish();
                    }
                });
            }

            // Abort is handled the same way; either button on this dialog finishes the activity,
            // which runs onDestroy.
            if (step == SamanthaToolService.SAMANTHA_UPDATE_STEP.UPDATE_ABORT && isUpdating == true) {
                isUpdating = false;
                IOSAlertDialog dialog = new IOSAlertDialog(this, getString(R.string.label_update_abort), getString(R.string.text_update_abort_explain));
                dialog.show(new IOSAlertDialog.OnClickEvent() {
                    @Override
                    public void confirm() {
                        finish();
                    }

                    @Override
                    public void cancel() {
                        finish();
                    }
                });
            }
        } catch (UnknownSamantaUpdateStepException err) {
            OrangeLogger.debugBle("ERROR: Update step: " + err);
        }
    }
}
