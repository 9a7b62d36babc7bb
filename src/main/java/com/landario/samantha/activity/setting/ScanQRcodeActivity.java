/*
 * Runs a camera QR scanner that accepts only recipe links and sends each scan to either a recipe
 * screen or an error screen. The QRCodeView delivers results to onScanQRCodeSuccess, which pauses
 * recognition, validates the text with checkUrl and, for a usable id, asks ApiReadRecipe whether
 * the recipe exists before opening MyRecipeBrewDevActivity or ScanQRcodeErrorActivity. checkUrl
 * and the lookup callbacks share error_id and m_currRecipeId with startToResultActivity, which
 * reads them when it builds the next intent. Camera and recognition follow the activity lifecycle:
 * they start in onStart, stop in onStop and are released in onDestroy.
 */
package com.landario.samantha.activity.setting;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Vibrator;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import cn.bingoogolapple.qrcode.core.QRCodeView;

import com.landario.samantha.R;
import com.landario.samantha.activity.base.BaseActivity;
import com.landario.samantha.activity.brew.MyRecipeBrewDevActivity;
import com.landario.samantha.component.api.ApiReadRecipe;
import com.landario.samantha.component.view.ios_style.IOSAlertDialog;
import com.library.android_common.component.common.Opt;
import com.library.android_common.component.http.comp.URL;
import com.library.android_common.util.ActivityUtil;
import com.library.android_common.util.LogUtil;
import com.library.android_common.util.ToastUtil;

public class ScanQRcodeActivity extends BaseActivity implements QRCodeView.Delegate , View.OnClickListener
{
    /**
     * Set to the newest instance in onCreate and returned by getInstance; it stays null until the
     * first onCreate.
     */
    private static ScanQRcodeActivity sm_Self = null;
    private ActivityUtil      m_self              = ActivityUtil.of(this);
    private QRCodeView        m_QRCodeView        = null;
    private TextView          m_tvClose           = null;
    private TextView          m_tvMenu            = null;
    private String            m_sPhotoImage       = null;
    private URL               m_url               = new URL();
    private boolean           m_hasRecipe         = false;
    /**
     * Reported by isFormScanQRcodeActivity and cleared in onBackPressed.
     */
    private boolean           m_bIsScanQRcodeRecipe= false;
    /**
     * Recipe id parsed from the last scanned link, read later by startToResultActivity and by the
     * lookup request.
     */
    private long              m_currRecipeId      = -1L;
    /**
     * Reason code passed to the error screen: 0 for text that is not a recipe link, 1 for a bad or
     * unknown recipe id, 2 for an empty lookup reply, and -1 before any check has failed.
     */
    private int               error_id            = -1;

    public static ScanQRcodeActivity getInstance()
    {
        return sm_Self;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan_qrcode);
        ScanQRcodeActivity.sm_Self = this;
        init();
    }

    private void init()
    {
        m_QRCodeView = findViewById(R.id.zbarview);
        m_tvClose    = findViewById(R.id.qrcode_close_textview);
        m_tvMenu     = findViewById(R.id.qrcode_menu_textview);

        ((TextView)findViewById(R.id.qrcode_title_textview)).setText(getString(R.string.SCANNING));
        ((TextView)findViewById(R.id.qrcode_meg_textview)).setText(getString(R.string.SCAN_COFFEE_BAG_QR_CODE));
        // Scan results and camera failures arrive through the QRCodeView.Delegate methods below.
        m_QRCodeView.setDelegate(this);

        m_tvClose.setOnClickListener(this);
        m_tvMenu .setOnClickListener(this);
    }

    private void vibrate()
    {
        //震動
        Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        // Buzzes for 200 ms to signal that a code was read.
        vibrator.vibrate(200);
    }

    /**
     * Validates in three steps, and each failure sets error_id and returns false: the text must
     * contain "http", the parsed parameter list must hold both "recipe" and "qrcode", and its last
     * entry must give an id of at least 1. For example, if the list ends in "42", m_currRecipeId
     * becomes 42 and the method returns true.
     */
    private boolean checkUrl(String sUrl)
    {
        if(!sUrl.contains("http"))
        {
            error_id = 0;
            return false;
        }

        // The shared m_url is loaded with this scan's text so that its parameter list can be
        // inspected below.
        m_url.set(sUrl);

        if(!m_url.getLstParams().containsAll("recipe", "qrcode"))
        {
            error_id = 0;
            return false;
        }

        m_currRecipeId = Opt.of(m_url.getLstParams().last()).parseToLong().get();
        if(m_currRecipeId < 1)
        {
            error_id = 1;
            return false;
        }

        return true;
    }

    /**
     * With hasRecipe false it opens the error screen with the current error_id. Otherwise it opens
     * the brew screen with the recipe id and a "where" tag naming the scanner as the source. The
     * scanner is not finished, so coming back from either screen runs its onStart again.
     */
    private void startToResultActivity(boolean hasRecipe)
    {
        if(hasRecipe == false)
        {
            Intent intent = new Intent(this, ScanQRcodeErrorActivity.class);
            intent.putExtra("qr.code.error.id", error_id);
            startActivity(intent);
            return;
        }

        Intent scanResultIntent = new Intent(this, MyRecipeBrewDevActivity.class);
        scanResultIntent.putExtra("where", "from_scan_qrcode");
        scanResultIntent.putExtra("qrscan_id", m_currRecipeId);
        startActivity(scanResultIntent);
    }

    /******************************《QR code scan ： start》*********************************************/
    @Override
    public void onScanQRCodeSuccess(String result)
    {
        vibrate();
        // Recognition pauses while this result is handled and restarts in onStart when this
        // screen is shown again.
        m_QRCodeView.stopSpot();

        /** issue : null pointer */
        result = result==null? "error" : result;

        // A null result has already become "error", which lacks "http" and so stops here with
        // error_id 0.
        boolean isRecipeFormat = checkUrl(result);
        if(isRecipeFormat == false)
        {
            startToResultActivity(isRecipeFormat);
            return;
        }

        LogUtil.d(ScanQRcodeActivity.class, " Recipe id = " + m_currRecipeId);

        boolean hasRecipe;
        if(m_currRecipeId > 0) {
            hasRecipe = true;
        }
        else {
            hasRecipe = false;
        }

        if(hasRecipe == false) {
            startToResultActivity(hasRecipe);
            return;
        }

        LogUtil.d(ScanQRcodeActivity.class, " Read recipe id = " + m_currRecipeId);
        // Asks the server whether the id exists; which callback overload fires decides how the
        // result screen is opened.
        ApiReadRecipe.check(m_currRecipeId, new ApiReadRecipe.CheckRecipeExistListener() {
            @Override
            public void hasRecipe(boolean isExist) {
                // A plain yes or no goes straight to the result screen, and error_id is left as it
                // is.
                startToResultActivity(isExist);
            }

            @Override
            public void hasRecipe(boolean isExist, String result) {
                // An empty reply counts as a connection problem (code 2), and a reply containing
                // "Recipe not found" counts as an invalid recipe (code 1).
                if(result.isEmpty() == true) {
                    error_id = 2;
                    startToResultActivity(false);
                } else {
                    if(result.contains("Recipe not found")) {
                        error_id = 1;
                        startToResultActivity(false);
                    }
                }
            }
        });
    }

    @Override
    public void onScanQRCodeOpenCameraError()
    {
        // Only a toast is shown, and the scanner screen stays open.
        ToastUtil.show(1, getString(R.string.CAMERA_ERROR) );
    }

    /******************************《QR code scan ： end》**************************************************/

    /******************************《button onclick ： start》*********************************************/
    @Override
    public void onClick(View view)
    {
        // The close label leaves through onBackPressed, so it takes the same exit path as the
        // system back key.
        int id = view.getId();
        switch (id)
        {
            case R.id.qrcode_close_textview:
            {
                onBackPressed();
                break;
            }
        }
    }
    /******************************《button onclick ： end》***********************************************/


    @Override
    protected void onStart()
    {
        super.onStart();
        // Runs when the screen first appears and on each return from a result screen. The camera
        // is opened before the scan frame is drawn and recognition starts.
        m_QRCodeView.startCamera();
        m_QRCodeView.showScanRect();
        //开始识别
        m_QRCodeView.startSpot();
    }

    @Override
    protected void onStop()
    {
        // The camera is closed while the screen is hidden, and onStart opens it again.
        m_QRCodeView.stopCamera();
        super.onStop();
    }

    @Override
    protected void onDestroy()
    {
        // Frees the scanner view's resources before the activity is torn down.
        m_QRCodeView.onDestroy();
        super.onDestroy();
    }

    @Override
    public void onBackPressed()
    {
        this.m_bIsScanQRcodeRecipe = false;
        finish();
        // Finishes first, then applies BaseActivity's left-in transition.
        transitionAnimLeftIn();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults)
    {
        // Only request code 1002 is handled, and the check below ties it to the storage
        // permission; when access is granted nothing more is needed.
        if (requestCode == 1002)
        {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
            {
                return;
            }

            // After a denial where Android will no longer show the rationale, the user is offered
            // the app's system settings page to grant storage access by hand. In every other
            // denial nothing is shown.
            if(shouldShowRequestPermissionRationale(android.Manifest.permission.WRITE_EXTERNAL_STORAGE) == false)
            {
                IOSAlertDialog dialog = new IOSAlertDialog();
                dialog.setContent(this, getString(R.string.STORAGE_PERMISSION), getString( R.string.STORAGE_PERMISSION_MSG ));
                dialog.show(new IOSAlertDialog.OnClickEvent()
                {
                    @Override
                    public void confirm()
                    {

                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", getPackageName(), null));
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                        dialog.dismiss();
                    }

                    @Override
                    public void cancel()
                    {
                        dialog.dismiss();
                    }
                });
            }
        }
    }

    /**
     * Exposes m_bIsScanQRcodeRecipe to callers that reach this screen through getInstance.
     */
    public boolean isFormScanQRcodeActivity()
    {
        return this.m_bIsScanQRcodeRecipe;
    }
}
