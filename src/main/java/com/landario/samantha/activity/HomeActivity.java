/*
 * Launch screen that holds the app behind a one-time agreement dialog, then prepares local storage
 * and data before moving on to the BLE connection screen. onCreate starts account sync and runs
 * the install check, which either waits for the user to agree or goes straight to init. init syncs
 * database and preference versions and recipes, and refreshes user info first when someone is
 * logged in. The logged-out, finished and token-expired paths all end in gotoNextPage, which opens
 * BLEConnActivity when its countdown finishes.
 */
package com.landario.samantha.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.landario.samantha.R;
import com.landario.samantha.activity.base.BaseActivity;
import com.landario.samantha.activity.v2.BLEConnActivity;
import com.landario.samantha.component.FBHashKeyPrinter;
import com.landario.samantha.component.api.ApiVersionChecker;
import com.landario.samantha.component.view.dialog.BleAlertDialog;
import com.landario.samantha.component.view.dialog.SyncAlertDialog;
import com.landario.samantha.database.sp.SharePreferenceManager;
import com.landario.samantha.database.sp.SpInstallChecker;
import com.landario.samantha.database.sp.SpSystemLanguage;
import com.landario.samantha.database.sql.SamanthaDBHelper;
import com.landario.samantha.manager.AccountManager;
import com.landario.samantha.manager.SyncManager;
import com.landario.samantha.util.SystemUtil;
import com.library.android_common.component.TimeCounter;
import com.library.android_common.component.date.hms.S;
import com.library.android_common.util.LogUtil;

import tw.valsavo.lib.log.OrangeLogger;
import tw.valsavo.lib.util.ValsavoUtil;

public class HomeActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        OrangeLogger.debugLifecycle(this, "onCreate");
        ValsavoUtil.init(this);
        setContentView(R.layout.activity_home);
        AccountManager.sync();
        checkIsFirstInstall();
        fbKeyHashPrinter();
    }

    /*--------------- Facebook ----------------*/
    private void fbKeyHashPrinter() {
        FBHashKeyPrinter.printHashKey(this);
    }

    /*--------------- Version  ----------------*/
    private void checkVersion() {
        ApiVersionChecker.version(new ApiVersionChecker.OnCheckListener() {
            @Override
            public void result(boolean isOld) {
                LogUtil.d(HomeActivity.class, " Version isOld : " +isOld);
                if (isOld)
                    SyncAlertDialog.show(HomeActivity.this);
                else
                    checkIsFirstInstall();
            }
        });
    }

    private void checkDBVersion() {
        // The current system language is stored before the SQL and preference versions are synced,
        // and both stores are printed to the debug log afterwards.
        SpSystemLanguage.put(SystemUtil.getSystemLanguage());
        SamanthaDBHelper.syncSQLVersion();
        SamanthaDBHelper.tablesPrintln_d(HomeActivity.class.getSimpleName());
        SharePreferenceManager.syncSpVersion();
        SharePreferenceManager.printAll_d(HomeActivity.class.getSimpleName());
    }

    /*--------------- First install  ----------------*/
    private void checkIsFirstInstall() {
        // A new install must agree in the dialog before init runs; later launches go straight to
        // init.
        if (SpInstallChecker.isFirstInstall()) {
            final BleAlertDialog dialog = new BleAlertDialog(this);
            dialog.show(new BleAlertDialog.OnUserAgreeListener() {
                @Override
                public void agree(View v) {
                    dialog.dismiss();
                    SpInstallChecker.setIsNotFirstOpen();
                    init();
                }
            });
            // Cleared only when the user agrees. If the app closes before the user agrees,
            // the next launch shows the dialog again.
        } else {
            init();
        }
    }

    /**
     * Database and preference versions are synced first, then recipes are queued for sync; the
     * remaining steps depend on whether a user is logged in.
     */
    private void init() {
        checkDBVersion();
        SyncManager.sync(SyncManager.Syncs.DB_SYNC_MYRECIPE);
        // A logged-out user skips the user-info refresh and goes to the next page directly.
        if (!AccountManager.isLogIn()) {
            gotoNextPage(S.SEC_1);
            return;
        }

        // The progress dialog covers the wait for syncUserInfo; a successful finish or an expired
        // token leads on to the next page.
        showProgressDialog();
        AccountManager.syncUserInfo(new AccountManager.SyncUserInfoCallBack() {

            @Override
            public void preStart() {}

            @Override
            public void onError(String errMsg) {
                // The match is exact and case-sensitive; only this message logs the user out,
                // shows the timeout toast and moves on.
                if (errMsg.equals("Token Expired")) {
                    AccountManager.logOut();
                    // The toast and navigation setup are posted to the main thread because this
                    // code does not fix which thread delivers the callback.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            gotoNextPage(S.SEC_1);
                            showToast("Time Out");
                        }
                    });
                }
            }

            @Override
            public void onFinish() {
                // The full sync starts only after user info has been refreshed, and navigation is
                // then posted to the UI thread.
                SyncManager.syncAll();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        gotoNextPage(S.SEC_1);
                    }
                });
            }
        });
    }

    /**
     * Only registers a countdown listener on the given value, so navigation happens later in its
     * onFinish rather than at once.
     */
    private void gotoNextPage(S sec) {
        sec.setOnCountDownListener(new TimeCounter.OnCountingListener() {
            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                Intent intent = new Intent(HomeActivity.this, BLEConnActivity.class);
                // NEW_TASK together with CLEAR_TASK empties the back stack, so Back from the
                // connection screen cannot return here; finish() also ends this activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                finish();
                transitionAnimRightIn();
            }
        });
    }
}
