/*
 * Shared base for the app's screens. onCreate pins the font scale, keeps the screen on and builds
 * one non-cancelable progress dialog, which the show, auto-dismiss and dismiss helpers below all
 * drive, moving to the UI thread where a caller may be off it. Permission helpers request location
 * (1001), storage (1002) or camera (1003), and onRequestPermissionsResult matches those codes: it
 * either starts location updates or, when the request is denied and no rationale should be shown,
 * offers the app's settings page. getLocation registers the activity as a LocationListener, each
 * fix is handed to SamanthaApplication, and onDestroy unregisters it. attachBaseContext applies
 * the language from SpCurrentLanguage before resources load.
 */
package com.landario.samantha.activity.base;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.landario.samantha.BuildConfig;
import com.landario.samantha.CloseActivity;
import com.landario.samantha.R;
import com.landario.samantha.activity.LoginActivity;
import com.landario.samantha.application.SamanthaApplication;
import com.landario.samantha.component.PermissionChecker;
import com.landario.samantha.component.view.dialog.IOSProgressDialog;
import com.landario.samantha.component.view.ios_style.IOSAlertDialog;
import com.landario.samantha.database.sp.SpCurrentLanguage;
import com.landario.samantha.enums.LangUtils;
import com.landario.samantha.manager.PhoneManager;
import com.library.android_common.component.TimeCounter;
import com.library.android_common.component.date.hms.S;
import com.library.android_common.util.LogUtil;
import com.library.android_common.util.ThreadUtil;
import com.library.android_common.util.ToastUtil;

public class BaseActivity extends AppCompatActivity implements LocationListener {

    /**
     * Created in onCreate and shared by every progress helper; calls made before onCreate see
     * null, which only some helpers guard against.
     */
    private IOSProgressDialog m_progressDialog = null;

    private IOSAlertDialog m_alertDialog = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate so the window and resources exist, and before any subclass
        // inflates its layout, so views are measured with the pinned scale.
        adjustFontScale(getResources().getConfiguration());
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // Non-cancelable by default, so back presses and outside taps do not close it;
        // setProgressDialogCancelable can relax this.
        m_progressDialog = new IOSProgressDialog(this);
        m_progressDialog.setCancelable(false);
        m_alertDialog = new IOSAlertDialog();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }


    @Override
    protected void onDestroy() {
        // Dismissing a still-showing dialog before the window goes away keeps it from outliving
        // its activity.
        if(m_progressDialog != null && m_progressDialog.isShowing()) {
            m_progressDialog.dismiss();
        }
        ((LocationManager) getSystemService(Context.LOCATION_SERVICE)).removeUpdates(this);
        super.onDestroy();
    }


    public void transitionAnimLeftIn() {
        // An exit animation of 0 means the outgoing screen gets no animation of its own.
        overridePendingTransition(R.anim.slide_left_in, 0);
    }

    public void transitionAnimRightIn() {
        overridePendingTransition(R.anim.slide_right_in, 0);
    }

    public void transitionAnimRightOut() {
        overridePendingTransition(R.anim.slide_right_out, 0);
    }

    public void transitionAnimLeftOut() {
        overridePendingTransition(R.anim.slide_left_out, 0);
    }

    public void transitionAnimOff() {
        // Zero for both removes the system transition; per Android's rules it must follow
        // startActivity or finish directly to take effect.
        overridePendingTransition(0, 0);
    }

    protected void adjustFontScale(Configuration configuration) {
        // Forcing fontScale to 1 ignores the user's system font-size setting for this activity.
        configuration.fontScale = (float) 1;


        DisplayMetrics metrics = getResources().getDisplayMetrics();
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);

        wm.getDefaultDisplay().getMetrics(metrics);

        // Setting scaledDensity equal to density makes sp and dp the same size; with density 2.0,
        // 14sp draws as 28px whatever the device font setting is.
        metrics.scaledDensity = configuration.fontScale * metrics.density;

        getBaseContext().getResources().updateConfiguration(configuration, metrics);
    }

    public void showToastNetWorkOff() {
        showToast(getString(R.string.NETWORK_OFFLINE));
    }

    public void showToastIf(boolean expression, String msg) {
        if (expression) {
            showToast(msg);
        }
    }

    public void showToast(final String msg) {
        // Toast needs the UI thread, so calls from other threads are posted through runOnUiThread
        // with the activity as context.
        if (!ThreadUtil.isMainThread()) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(BaseActivity.this, msg, Toast.LENGTH_SHORT).show();
                }
            });
        } else {
            Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
        }
    }

    public void showLongToast(String msg) {
        // Unlike showToast this does not switch threads, so callers must already be on the UI
        // thread.
        Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
    }

    public void showDebugToast(String msg) {
        if (BuildConfig.DEBUG) {
            showToast(msg);
        }
    }

    /**
     * Waits for the TimeCounter to finish and then shows the dialog with an empty message; nothing
     * here cancels that wait if the screen closes first.
     */
    public void showProgressDialog(S.Ptv delaySec) {

        TimeCounter tc = new TimeCounter();
        tc.setOnCountingListener(delaySec.sec().milliSec(), new TimeCounter.OnCountingListener() {
            @Override public void onTick(long l) {

            }

            @Override
            public void onFinish() {
                showProgressDialog("");
            }
        });
    }

    public void showProgressDialog() {
        showProgressDialog("");
    }

    public void showProgressDialog(final String msg) {
        if (m_progressDialog == null) return;
        // isShowing is read on the calling thread before posting, so two quick calls can both post
        // a show; the message is set before show so it is visible from the first frame.
        if (!m_progressDialog.isShowing()) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    setProgressDialogMsg(msg);
                    m_progressDialog.show();
                }
            });
        }
    }

    public void dismissProgressDialog(S.Ptv delaySec, String toastWhenFail) {
        dismissProgressDialog(delaySec.sec().milliSec(), toastWhenFail);
    }

    public void dismissProgressDialog(S.Ptv delaySec) {
        dismissProgressDialog(delaySec.sec().milliSec());
    }

    public void dismissProgressDialog(S delaySec) {
        dismissProgressDialog(delaySec.milliSec());
    }

    public void showAutoDismissProgressDialog(String msg, S.Ptv delaySec) {
        // Shows at once and schedules the dismissal immediately, so the delay counts from this
        // call.
        showProgressDialog( msg);
        dismissProgressDialog(delaySec.sec().milliSec());
    }

    public void showAutoDismissProgressDialog(S.Ptv delaySec, String dismissToast ) {
        showProgressDialog();
        // If the dialog is still up when the delay ends, dismissToast is shown before the dialog
        // closes, for example as a timeout notice.
        dismissProgressDialog(delaySec.sec().milliSec(), dismissToast);
    }

    public void showAutoDismissProgressDialog(S.Ptv delaySec) {
        showProgressDialog();
        dismissProgressDialog(delaySec.sec().milliSec());
    }

    public void setProgressDialogMsg(final String msg) {

        // Always posted to the UI thread because setMessage touches the dialog's views; this
        // method does not check the field for null.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                m_progressDialog.setMessage(msg);
            }
        });
    }

    private void dismissProgressDialog(final long dismissTime) {
        dismissProgressDialog(dismissTime, "");
    }

    private void dismissProgressDialog(final long dismissTime, final String toastMsg) {
        // The TimeCounter is created on the UI thread so its finish callback can touch the dialog.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                TimeCounter tc = new TimeCounter();
                tc.setOnCountingListener(dismissTime, new TimeCounter.OnCountingListener() {
                    @Override
                    public void onTick(long l) {

                    }

                    @Override
                    public void onFinish() {
                        // An empty toastMsg means no toast. The toast appears only if the dialog
                        // is still showing at finish, so a dialog the caller already closed
                        // produces no toast.
                        if(!toastMsg.isEmpty()) {
                            if(m_progressDialog.isShowing()) {
                                showToast(toastMsg);
                            }
                        }
                        dismissProgressDialog();
                    }
                });
            }
        });
    }

    public void dismissProgressDialog() {
        // Unlike isProgressDialogShowing, this does not check for null.
        m_progressDialog.dismiss();
    }

    public boolean isProgressDialogShowing() {
        // Returns false before onCreate has built the dialog as well as when it is hidden.
        return (m_progressDialog != null
                && m_progressDialog.isShowing());
    }

    public IOSProgressDialog getProgressDialog() {
        return m_progressDialog;
    }

    public void setProgressDialogCancelable(boolean isCancelable) {
        if (m_progressDialog != null) m_progressDialog.setCancelable(isCancelable);
    }

    private void setStatusBar() {
        View view = getWindow().getDecorView();
        // LAYOUT_STABLE with LAYOUT_FULLSCREEN draws content under the status bar, and FULLSCREEN
        // hides the bar; the transparent colour and window flag below keep it hidden.
        int option = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_FULLSCREEN;
        view.setSystemUiVisibility(option);

        getWindow().setStatusBarColor(Color.TRANSPARENT);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    public void closeVirtualInput() {
        // This only sets the window's soft input mode, so the keyboard is hidden when the window
        // next gets focus rather than right away; hiddenVirtualKeyboard closes it immediately.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
    }


    public void hiddenVirtualKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // The view's window token selects the window whose keyboard is hidden; flags of 0 mean no
        // special hide behavior.
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public void try2RunOnUiThread(Runnable runnable) {
        // runOnUiThread runs the task at once when called on the UI thread and otherwise posts it.
        runOnUiThread(runnable);
    }

    public void sendMail(boolean isBLEOn) {

        Intent emailIntent = new Intent(Intent.ACTION_SEND);
        emailIntent.setType("plain/text");
        emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{"support@mail.example"});
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, "");
        // The body is two prompt strings, then a dashed separator, then device details from
        // PhoneManager, with isBLEOn passed through so the report can show the Bluetooth state.
        emailIntent.putExtra(Intent.EXTRA_TEXT,
                getString(R.string.DESCRIBE_YOUR_QUESTION) + "\n"
                        + getString(R.string.PROVIDE_RELEVANT_INFORMATION) + "\n------------------------------------------\n"
                        + PhoneManager.getPhoneInfo(isBLEOn));

        // The chooser lets the user pick any app that handles ACTION_SEND instead of one fixed
        // default.
        startActivity(Intent.createChooser(emailIntent, "Send mail..."));
    }

    protected float getNowLastRAM() {
        // The available memory in GB, read as PhoneManager does, so 512MB gives 0.5.
        return PhoneManager.getCurrentRam();
    }

    public boolean isLargeRam() {
        // The 1.8 threshold is strict on both sides, so a reading of exactly 1.8 makes both
        // isLargeRam and isTinyRam return false.
        return getNowLastRAM()>1.8f;
    }

    public boolean isTinyRam() {
        return getNowLastRAM()<1.8f;
    }

    protected void setRotateAnim(View ...  img){
        for(View view : img){
            setRotateAnim(view);
        }
    }

    protected void setRotateAnim(View img){
        // A fresh Animation is loaded per view, so views passed together spin independently and
        // can be stopped one at a time.
        Animation circle_anim = AnimationUtils.loadAnimation(this, R.anim.img_rotate_anim);
        LinearInterpolator interpolator = new LinearInterpolator();
        // A linear interpolator keeps the rotation at a steady speed with no easing at the ends.
        circle_anim.setInterpolator(interpolator);
        if (circle_anim != null) {
            // apply the animation (start the animation)
            img.startAnimation(circle_anim);
        }
    }


    protected void stopRotateAnim(View ... img){
        for(View view : img){
            stopRotateAnim(view);
        }
    }


    protected void stopRotateAnim(View img){
        // clearAnimation stops the rotation and returns the view to its untransformed state.
        img.clearAnimation();
    }

    protected void showLoginAlertDialog() {

        final IOSAlertDialog caDialog = new IOSAlertDialog(this,
                getString(R.string.LOGIN_TITLE),
                getString(R.string.LOGIN_REQUEST));

        caDialog.show(new IOSAlertDialog.OnClickEvent() {
            @Override
            public void confirm() {
                // finish() after startActivity removes this screen, so pressing back from login
                // does not return here.
                Intent intent=new Intent(BaseActivity.this, LoginActivity.class );
                startActivity(intent);
                finish();
                caDialog.dismiss();
            }

            @Override
            public void cancel() {
                caDialog.dismiss();
            }
        });
    }

    protected void showExitAlertDialog() {
        final IOSAlertDialog caDialog = new IOSAlertDialog(this,
                getString(R.string.CLOSE_APP),
                getString(R.string.CLOSE_SAMANTHA_APP));

        caDialog.show(new IOSAlertDialog.OnClickEvent() {
            @Override
            public void confirm() {
                caDialog.dismiss();
                Intent closeAppIt = new Intent(BaseActivity.this, CloseActivity.class);
                // CLEAR_TASK with NEW_TASK empties the current task, so CloseActivity is left as
                // its only activity.
                closeAppIt.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(closeAppIt);
                finish();
                // Called right after finish so the closing screen has no exit animation.
                transitionAnimOff();
            }

            @Override
            public void cancel() {
                caDialog.dismiss();
            }
        });
    }

    protected void checkLocationService(){

        LocationManager lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        boolean isGPSEnable = false;
        boolean isNetWorkEnable = false;


        // Each provider is checked in its own try, so an exception from one counts as that
        // provider being off without skipping the other check.
        try {
            isGPSEnable = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
        }catch (Exception e){
            LogUtil.e(BaseActivity.class, " checkLocationService(), Error isGPSEnable ");
        }
        try {
            isNetWorkEnable = lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        }catch (Exception e){
            LogUtil.e(BaseActivity.class, " checkLocationService(), Error isNetWorkEnable ");
        }

        // The prompt appears only when both GPS and network location are off.
        if(isGPSEnable||isNetWorkEnable){
            return;
        }


        final IOSAlertDialog dialog = new IOSAlertDialog(this,
                getString(R.string.CHECK_LOCATION_SERVICE_TITLE),
                getString(R.string.CHECK_LOCATION_SERVICE_MSG));


        dialog.show(new IOSAlertDialog.OnClickEvent() {
            @Override
            public void confirm() {
                // Opens the system location settings; the dialog is dismissed after the settings
                // screen is started.
                Intent it = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                startActivity(it);
                dialog.dismiss();
            }

            @Override
            public void cancel() {
                dialog.dismiss();
            }
        });
    }

    protected void checkBluetoothService() {
        boolean isBLESupport = getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE);

        // A device without Bluetooth LE only gets a toast, and the enabled check below still runs.
        if (!isBLESupport) {
            ToastUtil.show(getString(R.string.DEVICE_BLE_NOT_SUPPORT));
        }

        // 確認藍芽是否開啟，未開啟則提醒 User
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // A null adapter means the device has no Bluetooth, so no dialog is shown.
        if (adapter != null && !adapter.isEnabled()) {
            final IOSAlertDialog dialog = new IOSAlertDialog(this,
                    getString(R.string.DEVICE_BLE_IS_TURN_OFF_TITLE),
                    getString(R.string.DEVICE_BLE_IS_TURN_OFF_MSG));

            dialog.show(new IOSAlertDialog.OnClickEvent() {
                @Override
                public void confirm() {
                    Intent it = new Intent(Settings.ACTION_BLUETOOTH_SETTINGS);
                    startActivity(it);
                    dialog.dismiss();
                }

                @Override
                public void cancel() {
                    dialog.dismiss();
                }
            });
        }
    }

    public void _checkWritePermission(){
        if (!PermissionChecker.hasStroagePermission()) {
            // The result arrives in onRequestPermissionsResult under code 1002.
            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},1002);
        }
    }

    public boolean getBTPermission(){
        return PermissionChecker.hasLocationPermission();
    }

    public void _checkBTPermissions() {
        // When permission is already held, location updates start at once; otherwise case 1001 in
        // onRequestPermissionsResult starts them after the user grants it.
        if (!PermissionChecker.hasLocationPermission()) {
            requestPermissions(new String[]{
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION
            }, 1001);
        }else{
            getLocation();
        }
    }


    public void _checkQRPermission(){
        if(!PermissionChecker.hasCameraPermission()){
            // The result arrives in onRequestPermissionsResult under code 1003.
            requestPermissions(new String[]{Manifest.permission.CAMERA}, 1003);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode){
            case 1001:

                // Only the first result is read, which for 1001 is ACCESS_FINE_LOCATION; an empty
                // array, as after a cancelled request, counts as denied.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    getLocation();
                } else {


                    // After a denial, Android returns false here when the user chose not to be
                    // asked again. The only remaining route is the app's system settings page,
                    // which this dialog offers.
                    if(!shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_COARSE_LOCATION )){

                        IOSAlertDialog dialog = new IOSAlertDialog();
                        dialog.setContent(this,
                                getString(R.string.PERMISSION_CHECK_LOCATION_TITLE),
                                getString(R.string.PERMISSION_CHECK_LOCATION_MSG));



                        dialog.show(new IOSAlertDialog.OnClickEvent() {
                            @Override
                            public void confirm() {
                                // The package URI opens this app's own details page in system
                                // settings.
                                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", getPackageName(), null));
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(intent);
                                dialog.dismiss();
                            }

                            @Override
                            public void cancel() {
                                dialog.dismiss();
                            }
                        });
                    }
                }
                break;
            case  1003:
                // A grant needs no follow-up here because the camera is used by whichever screen
                // asked for it.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    return;
                }else{
                    if(!shouldShowRequestPermissionRationale(Manifest.permission.CAMERA)){
                        IOSAlertDialog dialog = new IOSAlertDialog();
                        dialog.setContent(this,
                                getString(R.string.CAMERA_PERMISSIONS),
                                getString(R.string.CAMERA_PERMISSIONS_MSG));
                        dialog.show(new IOSAlertDialog.OnClickEvent() {
                            @Override
                            public void confirm() {
                                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", getPackageName(), null));
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(intent);
                                dialog.dismiss();
                            }

                            @Override
                            public void cancel() {
                                dialog.dismiss();
                            }
                        });
                    }
                }
                break;
            case 1002:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    return;
                }else{
                    // The settings dialog follows the same rule as the location case: it appears
                    // only when Android will not show the permission prompt again.
                    if(!shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)){
                        IOSAlertDialog dialog = new IOSAlertDialog();
                        dialog.setContent(this,
                                getString(R.string.STORAGE_PERMISSION),
                                getString(R.string.STORAGE_PERMISSION_MSG));
                        dialog.show(new IOSAlertDialog.OnClickEvent() {
                            @Override
                            public void confirm() {
                                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", getPackageName(), null));
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(intent);
                                dialog.dismiss();
                            }

                            @Override
                            public void cancel() {
                                dialog.dismiss();
                            }
                        });
                    }
                }
                break;
            default:
                break;
        }
    }


    @Override
    protected void attachBaseContext(Context newBase) {
            // The language context is applied here, before the activity loads any resources, so
            // strings and layouts come from that locale.
            super.attachBaseContext(LangUtils.getAttachBaseContext(newBase, SpCurrentLanguage.getInt()));
    }



    private void getLocation() {

        // Either fine or coarse permission is enough, because the network provider below works
        // with coarse location.
        if (
                ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                        == PackageManager.PERMISSION_GRANTED
        ||ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION)
                                ==PackageManager.PERMISSION_GRANTED
        ) {
            LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

            // A minimum time of 0 and distance of 0 ask for every update the network provider
            // gives; onDestroy removes the listener.
            locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0,this );
        }
    }


    @Override
    public void onLocationChanged(Location location) {
        // Each fix is stored application-wide, so other screens can read the latest location
        // without listening themselves.
        SamanthaApplication.setLocation(location);
    }

    @Override
    public void onStatusChanged(String s, int i, Bundle bundle) {

    }

    @Override
    public void onProviderEnabled(String s) {

    }

    @Override
    public void onProviderDisabled(String s) {

    }



}
