/*
 * Home screen of the app: it shows a banner pager, three buttons and a temperature and water
 * readout, and sends taps to other screens. The readout is kept in step with Bluetooth callbacks
 * from the base class. onInitBLE and onConnectionStateUpdate blank it when no device is connected,
 * and onSamanthaStatusUpdate fills it with live values. Each onResume asks isConnected() to decide
 * the banner's default view and whether the info row is shown. onCreate stores the instance in a
 * static field, which getInstance returns to other code.
 */
package com.landario.samantha.activity.v2;

import android.content.Intent;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.landario.samantha.R;
import com.landario.samantha.activity.cloud.CloudBrowseActivity;
import com.landario.samantha.activity.setting.ScanQRcodeActivity;
import com.landario.samantha.activity.setting.SettingListActivity;
import com.landario.samantha.bluetooth.v2.BLESamanthaProtocol;
import com.landario.samantha.bluetooth.v2.module.BLESamanthaActivity;
import com.landario.samantha.component.view.viewpager.IndicatorViewPager;
import com.landario.samantha.manager.AccountManager;
import com.landario.samantha.manager.NetworkManager;
import com.landario.samantha.samanthaupdater.Samantha.SamanthaDevice;
import com.library.android_common.component.common.lst.Lst;
import com.library.android_common.util.ToastUtil;

public class SamanthaMainActivity extends BLESamanthaActivity implements View.OnClickListener {

    private IndicatorViewPager m_vpIndicator;
    private Button m_btnScanCode, m_btnRecipeBrew, m_btnCoffeeCloud;
    private LinearLayout m_llvWaterTempInfo;
    private TextView m_tvScanMsg, m_tvTemp, m_tvWater, m_tvDeviceName, m_tvSlash;
    private ImageView m_imgMore;


    /**
     * Holds the instance assigned in onCreate and stays null until the first onCreate runs.
     */
    private static SamanthaMainActivity sm_instance = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_samantha_main_activity);
        // Assigned before any view lookup, so getInstance returns this activity from the start of
        // onCreate.
        sm_instance = this;

        m_vpIndicator = findViewById(R.id.activity_main_samantha_indicator_viewpager);
        m_btnScanCode  = findViewById(R.id.activity_main_samantha_scan_qrcode_btn);
        m_btnRecipeBrew = findViewById(R.id.activity_samantha_main_recipe_brew_btn);
        m_btnCoffeeCloud = findViewById(R.id.activity_samantha_main_coffee_cloud_btn);
        m_llvWaterTempInfo = findViewById(R.id.activity_main_samantha_main_current_info_layout);
        m_tvScanMsg = findViewById(R.id.activity_main_samantha_scan_qrcode_msg_tv);
        m_tvTemp  = findViewById(R.id.activity_main_samantha_temperature_tv);
        m_tvWater = findViewById(R.id.activity_main_samantha_water_vol_tv);
        m_tvDeviceName = findViewById(R.id.activity_samantha_main_toolbar_title_tv);
        m_tvSlash = findViewById(R.id.activity_main_samantha_status_slash_tv);
        m_imgMore = findViewById(R.id.activity_samantha_main_toolbar_more_img);
        // Lets the scan message scroll inside its TextView when the text is longer than the view.
        m_tvScanMsg.setMovementMethod(new ScrollingMovementMethod());

        m_btnScanCode.setOnClickListener(this);
        m_btnRecipeBrew.setOnClickListener(this);
        m_btnCoffeeCloud.setOnClickListener(this);
        m_imgMore.setOnClickListener(this);


        _checkQRPermission();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Texts are set here rather than in onCreate, so they are read again from resources every
        // time the screen returns to the foreground.
        m_btnRecipeBrew.setText(getString(R.string.CLOUD_BREW));
        m_btnCoffeeCloud.setText(getString(R.string.CLOUD_COFFEE));

        m_btnScanCode.setText(getString(R.string.SCAN_QR_CODE));
        m_tvScanMsg.setText(getString(R.string.SCAN_COFFEE_BAG_QR_CODE));
        // The pager is cleared and rebuilt with the same three banner images on every resume.
        // defaultView gets the connection flag of that moment.
        m_vpIndicator
                .clear()
                .setCurrActivity(this)
                .setPicList(
                        Lst.of(R.mipmap.sam_home_banner01, R.mipmap.sam_home_banner02, R.mipmap.sam_home_banner03).toList())
                .defaultView(isConnected())
                .retrieve();
        // GONE removes the info row from the layout entirely while no device is connected.
        m_llvWaterTempInfo.setVisibility(!isConnected() ? View.GONE : View.VISIBLE);
    }

    @Override
    protected void onInitBLE() {
        // Shows the NO_MACHINE placeholder and blanks the readouts, including the slash separator,
        // so no stale values remain.
        if(!isConnected()) {
            m_tvDeviceName.setText(getString(R.string.NO_MACHINE));
            m_tvTemp.setText("");
            m_tvWater.setText("");
            m_tvSlash.setText("");
        }

        // If the device is connected but getConnectedDevice is null, neither branch runs and the
        // views keep their previous text.
        if (isConnected() && getConnectedDevice() != null) {
            m_tvDeviceName.setText(getCurrDeviceName());
        }
    }

    @Override
    public void onBackPressed() {
        // Back does not finish the activity directly; it shows an exit confirmation dialog first.
        showExitAlertDialog();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // requestCode is not checked, so any child result with resultCode 1 recreates the
        // activity, which runs onCreate and onResume again.
        if (resultCode == 1) {
            recreate();
        }
    }

    @Override
    public void onClick(View v) {
        // Each screen is opened with startActivity followed by the right-in transition; unknown
        // view ids are ignored.
        switch (v.getId()) {
            case R.id.activity_main_samantha_scan_qrcode_btn:
                startActivity(new Intent(this, ScanQRcodeActivity.class));
                transitionAnimRightIn();
                break;
            case R.id.activity_samantha_main_recipe_brew_btn:
                startActivity(new Intent(this, FormulaActivity2.class));
                transitionAnimRightIn();
                break;
            case R.id.activity_samantha_main_coffee_cloud_btn:
                // Offline shows a toast and returns without navigating. Online but logged out
                // shows the login dialog instead of opening the cloud browser.
                if (!NetworkManager.isConnected()) {
                    ToastUtil.show(getString(R.string.NETWORK_OFFLINE));
                    return;
                }
                if (AccountManager.isLogIn()) {
                    startActivity(new Intent(this, CloudBrowseActivity.class));
                    transitionAnimRightIn();
                } else {
                    showLoginAlertDialog();
                }
                break;
            case R.id.activity_samantha_main_toolbar_more_img:
                startActivity(new Intent(this, SettingListActivity.class));
                transitionAnimRightIn();
                break;
            default:
                break;
        }
    }

    @Override
    public void onConnectionStateUpdate(int connState) {
        // 0 means disconnected
        if(connState == 0) {
            m_tvTemp.setText("");
            m_tvWater.setText("");
            m_tvSlash.setText("");
            m_tvDeviceName.setText(getString(R.string.NO_MACHINE));
        }
    }

    /**
     * Scan results are ignored on this screen.
     */
    @Override
    protected void onScanResultUpdate(Lst<SamanthaDevice> samanthaDeviceList) {

    }

    @Override
    public void onSamanthaStatusUpdate(BLESamanthaProtocol.Samantha samanthaInfo) {
        samanthaInfo.println_d(getClass().getSimpleName());
        // For example, a temperature of 92 and a water volume of 250 display as "92℃" and "250ml".
        // The slash is restored here because disconnecting blanks it.
        m_tvTemp.setText(samanthaInfo.getTemp()+"℃");
        m_tvWater.setText(samanthaInfo.getWater()+"ml");
        m_tvSlash.setText("/");
        m_tvDeviceName.setText(samanthaInfo.getDeviceName());
    }

    /**
     * Returns null until some instance has run onCreate.
     */
    public static SamanthaMainActivity getInstance() { return sm_instance; }
}
