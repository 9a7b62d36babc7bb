/*
 * Builds the settings menu screen on top of BLESamanthaActivity. init binds the views, fills their
 * text through setCurrInfo and sends every tap to onClick, which opens another screen, shows a
 * dialog or sends a drain command to the connected machine. Bluetooth callbacks from the base
 * class drive the rest: onInitBLE and onConnectionStateUpdate refresh the clean and reset rows
 * through setBLEInfo, and onSamanthaStatusUpdate passes each status packet to updateUI, which
 * shows or hides the draining panel. m_bIsSameStatus carries the last draining flag from one
 * packet to the next, and isChangeLang is set by reLoadLanguage and passed along by onBackPressed.
 */
package com.landario.samantha.activity.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.landario.samantha.R;
import com.landario.samantha.activity.cloud.CloudPersonalActivity;
import com.landario.samantha.activity.v2.BLEConnSettingActivity;
import com.landario.samantha.activity.v2.CleanMachineActivity;
import com.landario.samantha.activity.v2.RecoverDefaultSettingActivity;
import com.landario.samantha.activity.v2.SamanthaMainActivity;
import com.landario.samantha.bluetooth.v2.BLESamanthaProtocol;
import com.landario.samantha.bluetooth.v2.module.BLESamanthaActivity;
import com.landario.samantha.component.view.dialog.SelectLanguageDialog;
import com.landario.samantha.component.view.ios_style.IOSAlertDialog;
import com.landario.samantha.manager.AccountManager;
import com.landario.samantha.manager.PhoneManager;
import com.landario.samantha.samanthaupdater.Samantha.SamanthaDevice;
import com.library.android_common.component.common.lst.Lst;
import com.library.android_common.util.ActivityUtil;

public class SettingListActivity extends BLESamanthaActivity implements View.OnClickListener {

    /**
     * Row labels and status texts. setCurrInfo rewrites their strings, so a language pick can
     * relabel the screen without inflating it again.
     */
    private TextView
            m_tvChooseMachine,
            m_tvMachineName,
            m_tvClean,
            m_tvReply,
            m_tvLanguageSet,
            m_tvFeedback,
            m_tvAbout,
            m_tvStartDrain,
            m_tvVersionName,
            m_tvWaterName,
            m_tvWaterData,
            m_tvStopDrain,
            m_profile;

    private ImageView m_imbClose;
    /**
     * m_llvBarrier is shown only while the language dialog is open, and m_llvDrainingLayout only
     * while the machine reports draining.
     */
    private LinearLayout
            m_llvChooseMachine,
            m_llvLanguageSet,
            m_llvBarrier,
            m_llvDrainingLayout,
            m_llvStartLayout;

    private SelectLanguageDialog m_languageDialog;

    private ActivityUtil m_self = ActivityUtil.of(this);

    /**
     * Draining flag last applied by updateUI. It starts false, so a first packet that reports no
     * draining leaves the panel as the layout sets it.
     */
    private boolean m_bIsSameStatus = false;
    /**
     * Only reLoadLanguage changes this value. onBackPressed uses it as the request code when it
     * starts the main screen.
     */
    private int isChangeLang = 0; //0 off 1 on

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_setting_list);
        // init must run after setContentView because every lookup it makes by id needs the
        // inflated layout.
        init();

    }

    @Override
    public void onClick(View v) {
        // Each case matches a view that init registers with this listener. Any other id falls
        // through with no effect.
        switch (v.getId()) {
            case R.id.activity_setting_list_about_tv:
                startActivity(new Intent(this, SettingAboutActivity.class));
                transitionAnimRightIn();
                break;
            case R.id.activity_setting_list_setting_language_llv:
                // Each tap builds a new dialog and passes it a freshly inflated copy of this
                // screen's layout.
                m_languageDialog = new SelectLanguageDialog(this, LayoutInflater.from(this).inflate(R.layout.activity_setting_list, null));
                // The finish callback runs setCurrInfo again so the labels pick up the chosen
                // language's strings. onShow and onDismiss toggle the barrier over the list.
                m_languageDialog.show(new SelectLanguageDialog.OnChangeLanguageListener() {
                    @Override
                    public void finish() {
                        setCurrInfo();
                    }

                    @Override
                    public void onShow() {
                        m_llvBarrier.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onDismiss() {
                        m_llvBarrier.setVisibility(View.GONE);
                    }
                });
                m_languageDialog.setOutSideTouchable(false);
                break;
            case R.id.activity_setting_list_choose_machine_llv:
                startActivity(new Intent(this, BLEConnSettingActivity.class));
                transitionAnimRightIn();
                break;
            case R.id.activity_setting_list_clean_machine_tv:
                startActivity(new Intent(this, CleanMachineActivity.class));
                transitionAnimRightIn();
                break;
            case R.id.activity_setting_list_feedback_tv:
                // Feedback builds an ACTION_SEND intent with a fixed recipient and an empty
                // subject. Its body is two prompt strings, a divider line and the phone details
                // from PhoneManager. The chooser lets the user pick the sending app.
                Intent emailIntent = new Intent(Intent.ACTION_SEND);
                emailIntent.setType("plain/text");
                emailIntent.putExtra(Intent.EXTRA_EMAIL,
                        new String[]{"feedback@support.example"});
                emailIntent.putExtra(Intent.EXTRA_SUBJECT, "");
                emailIntent.putExtra(Intent.EXTRA_TEXT,
                        getString(R.string.DESCRIBE_YOUR_QUESTION)
                                + "\n" + getString(R.string.PROVIDE_RELEVANT_INFORMATION)
                                + "\n------------------------------------------\n"
                                + PhoneManager.getPhoneInfo(false));

                startActivity(Intent.createChooser(emailIntent, "Send mail..."));
                break;
            case R.id.activity_setting_list_coffee_close_imb:
                // The close icon goes through onBackPressed, so it also returns to the main screen
                // instead of just closing this one.
                onBackPressed();
                break;
            case R.id.activity_setting_list_reply_setting_tv:
                Intent recoverIntent = new Intent(this, RecoverDefaultSettingActivity.class);
                // The reset screen receives SETTING_MODE 10020 as an intent extra.
                recoverIntent.putExtra("SETTING_MODE", 10020);
                startActivity(recoverIntent);
                transitionAnimRightIn();
                break;
            case R.id.activity_setting_list_machine_drainage_tv:
                // Draining needs a connected machine. Without one, only a toast appears and no
                // command is sent.
                if (!isConnected()) {
                    showToast(getString(R.string.NO_MACHINE));
                    return;
                }
                final IOSAlertDialog alertDialog = new IOSAlertDialog(this,
                        getString(R.string.WARNING),
                        getString(R.string.WATER_OUTLET),
                        getString(R.string.READY_TO_DRIP),
                        getString(R.string.CANCEL));

                alertDialog.show(new IOSAlertDialog.OnClickEvent() {
                    @Override
                    public void confirm() {
                        // This progress dialog stays up until updateUI sees the draining flag
                        // change, because init made it non-cancelable.
                        showProgressDialog();
                        SettingListActivity.this.startDrain();
                        alertDialog.dismiss();
                    }

                    @Override
                    public void cancel() {
                        alertDialog.dismiss();
                    }
                });
                break;
            case R.id.activity_setting_list_machine_stop_tv:
                // Stop has no confirmation and no connection check. Its progress dialog also waits
                // for updateUI to see the flag change.
                showProgressDialog();
                stopDrain();
                break;
            case R.id.activity_setting_list_profile:
                // A logged-in user goes to the personal page. Everyone else gets the login prompt.
                if (AccountManager.isLogIn()) {
                    startActivity(new Intent(this, CloudPersonalActivity.class));
                    transitionAnimRightIn();
                } else {
                    showLoginAlertDialog();
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Starts the main screen with isChangeLang as the request code, then finishes this
        // activity so it leaves the back stack.
        startActivityForResult(new Intent(this, SamanthaMainActivity.class), isChangeLang);
        finish();
        transitionAnimLeftIn();
    }

    /**
     * Binds every view, writes the labels and registers this activity as the click listener. The
     * casts assume the layout declares these exact view types.
     */
    private void init() {
        m_llvBarrier = (LinearLayout) findViewById(R.id.activity_setting_list_barrier_lv);
        m_llvLanguageSet = (LinearLayout) findViewById(R.id.activity_setting_list_setting_language_llv);
        m_llvChooseMachine = (LinearLayout) findViewById(R.id.activity_setting_list_choose_machine_llv);
        m_llvStartLayout = (LinearLayout) findViewById(R.id.activity_setting_list_layout_llv);
        m_tvChooseMachine = (TextView) findViewById(R.id.activity_setting_list_choose_machine_tv);
        m_tvMachineName = (TextView) findViewById(R.id.activity_setting_list_connection_machine_text_tv);
        m_tvClean = (TextView) findViewById(R.id.activity_setting_list_clean_machine_tv);
        m_tvReply = (TextView) findViewById(R.id.activity_setting_list_reply_setting_tv);
        m_tvLanguageSet = (TextView) findViewById(R.id.activity_setting_list_language_tv);
        m_tvFeedback = (TextView) findViewById(R.id.activity_setting_list_feedback_tv);
        m_tvAbout = (TextView) findViewById(R.id.activity_setting_list_about_tv);
        m_tvStartDrain = (TextView) findViewById(R.id.activity_setting_list_machine_drainage_tv);
        m_tvVersionName = (TextView) findViewById(R.id.activity_setting_version_name);
        m_imbClose = (ImageView) findViewById(R.id.activity_setting_list_coffee_close_imb);
        m_profile = (TextView) findViewById(R.id.activity_setting_list_profile);
        m_llvDrainingLayout = (LinearLayout) findViewById(R.id.activity_setting_list_machine_drainage_layout_llv);
        m_tvWaterName = (TextView) findViewById(R.id.activity_setting_list_machine_drainage_name_tv);
        m_tvWaterData = (TextView) findViewById(R.id.activity_setting_list_machine_drainage_temperature_capacity_tv);
        m_tvStopDrain = (TextView) findViewById(R.id.activity_setting_list_machine_stop_tv);

        TextView drainText = (TextView) findViewById(R.id.activity_setting_list_machine_drainage_text_tv);
        // This label is set only here. setCurrInfo never touches it.
        drainText.setText(getString(R.string.DRAINING));

        // setCurrInfo writes into the fields assigned above, so it has to follow them.
        setCurrInfo();
        // With the dialog non-cancelable, the user cannot dismiss the drain wait. Only the code
        // dismisses it, for example in updateUI.
        setProgressDialogCancelable(false);
        m_imbClose.setOnClickListener(this);
        m_tvChooseMachine.setOnClickListener(this);
        m_tvClean.setOnClickListener(this);
        m_tvReply.setOnClickListener(this);
        m_tvLanguageSet.setOnClickListener(this);
        m_tvFeedback.setOnClickListener(this);
        m_tvAbout.setOnClickListener(this);
        m_tvStartDrain.setOnClickListener(this);
        m_tvStopDrain.setOnClickListener(this);
        m_llvChooseMachine.setOnClickListener(this);
        m_llvLanguageSet.setOnClickListener(this);
        m_profile.setOnClickListener(this);

        // When logged out, the profile row gets the muted mark color. When logged in, it copies
        // the choose-machine row's colors to match the active rows. This is checked only here, at
        // setup.
        if (!AccountManager.isLogIn()) {
            m_profile.setTextColor(getResources().getColor(R.color.colorSettingMarkText));
        } else {
            m_profile.setTextColor(m_tvChooseMachine.getTextColors());
        }
    }

    /**
     * Can run again after a language pick. Each run puts the no-connection text back into the
     * machine name, and it stays there until a status packet writes the device name.
     */
    private void setCurrInfo() {
        TextView tempCoffeeTitle = (TextView) findViewById(R.id.activity_setting_list_actionbar_coffee_title_tv);
        tempCoffeeTitle.setText(getString(R.string.SETTING));

        TextView tempCoffeeTitleTv = (TextView) findViewById(R.id.activity_setting_list_coffee_title_tv);
        tempCoffeeTitleTv.setText(getString(R.string.MACHINE_SETTING));

        TextView tempSettingLanguageTitle = (TextView) findViewById(R.id.activity_setting_list_assist_title_tv);
        tempSettingLanguageTitle.setText(getString(R.string.HELP));

        TextView tempSettingLanguage = (TextView) findViewById(R.id.activity_setting_list_setting_language_tv);
        tempSettingLanguage.setText(getString(R.string.LANGUAGE));

        m_tvChooseMachine.setText(getString(R.string.SELECT_MACHINE));
        m_tvClean.setText(getString(R.string.CLEAN_MODE));
        m_tvReply.setText(getString(R.string.RESET_DEFAULT_SETTING));
        m_tvFeedback.setText(getString(R.string.FEEDBACK));
        m_tvAbout.setText(getString(R.string.ABOUT));
        m_tvLanguageSet.setText(getString(R.string.LANGUAGE_NOW));
        m_tvStartDrain.setText(getString(R.string.DRAIN));
        m_tvStopDrain.setText(getString(R.string.STOP_DRAINAGE));
        m_tvMachineName.setText(getString(R.string.SAMANTHA_PAGE_NO_CONNECTION));

        m_tvVersionName.setText("Version 1.66");
        m_profile.setText(getString(R.string.USER_INFO_TITLE));

    }

    /**
     * When disconnected, the clean and reset rows are disabled and grayed with the muted color and
     * gray arrow, and the name goes back to the no-connection text. When connected, the rows are
     * re-enabled with the choose-machine colors and black arrow, and the name is left for
     * onInitBLE or updateUI to fill.
     */
    private void setBLEInfo() {
        if (!isConnected()) {
            m_tvClean.setEnabled(false);
            m_tvReply.setEnabled(false);
            m_tvClean.setTextColor(getResources().getColor(R.color.colorSettingMarkText));
            m_tvReply.setTextColor(getResources().getColor(R.color.colorSettingMarkText));
            m_tvClean.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.ic_play_arrow_gray_48dp), null);
            m_tvReply.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.ic_play_arrow_gray_48dp), null);
            m_tvMachineName.setText(getString(R.string.SAMANTHA_PAGE_NO_CONNECTION));
        } else {
            m_tvClean.setEnabled(true);
            m_tvReply.setEnabled(true);
            m_tvClean.setTextColor(m_tvChooseMachine.getTextColors());
            m_tvReply.setTextColor(m_tvChooseMachine.getTextColors());
            m_tvClean.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.ic_play_arrow_black_48dp), null);
            m_tvReply.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.ic_play_arrow_black_48dp), null);
        }
    }

    /**
     * Texts update on every packet. The panel and the progress dialog change only when the
     * draining flag differs from m_bIsSameStatus. For packets false, true, true, false: the second
     * shows the panel and dismisses the dialog, the third returns early, and the fourth hides the
     * panel.
     */
    private void updateUI(BLESamanthaProtocol.Samantha samanthaInfo) {
        m_tvWaterData.setText(samanthaInfo.getTWStatus());
        m_tvMachineName.setText(samanthaInfo.getDeviceName());
        m_tvWaterName.setText(samanthaInfo.getDeviceName());

        if (m_bIsSameStatus == samanthaInfo.isMachineDraining())
            return;

        // The visibility checks skip a setVisibility call when the panel is already in the wanted
        // state.
        if (samanthaInfo.isMachineDraining() && m_llvDrainingLayout.getVisibility() != View.VISIBLE) {
            m_llvDrainingLayout.setVisibility(View.VISIBLE);
        } else if (!samanthaInfo.isMachineDraining() && m_llvDrainingLayout.getVisibility() != View.GONE) {
            m_llvDrainingLayout.setVisibility(View.GONE);
        }

        // Closes the progress dialog opened by a drain start or stop once the machine reports the
        // changed state.
        dismissProgressDialog();
        m_bIsSameStatus = samanthaInfo.isMachineDraining();
    }

    @Override
    protected void onScanResultUpdate(Lst<SamanthaDevice> data) {

    }

    @Override
    protected void onInitBLE() {
        setBLEInfo();
        // The device name replaces the no-connection text only when a connected device object
        // exists.
        if (isConnected() && getConnectedDevice() != null) {
            m_tvMachineName.setText(getCurrDeviceName());
        }
    }

    @Override
    public void onConnectionStateUpdate(int state) {
        // States 0 and 2 refresh the clean and reset rows. State 1 changes nothing.
        switch (state) {
            case 0:
                setBLEInfo();
                break;
            case 2:
                setBLEInfo();
                break;
            case 1:

                break;
        }
    }

    @Override
    public void onSamanthaStatusUpdate(BLESamanthaProtocol.Samantha samanthaInfo) {
        // Null packets are dropped here, so updateUI can read the packet's fields without checks.
        if (samanthaInfo == null)
            return;

        updateUI(samanthaInfo);
    }

    public void reLoadLanguage() {
        // Sets the flag to 1, then recreate rebuilds the activity so the layout and strings load
        // again.
        isChangeLang = 1;
        recreate();
    }
}
