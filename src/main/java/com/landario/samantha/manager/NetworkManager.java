/*
 * Answers connectivity questions from the Android ConnectivityManager obtained once in init. Each
 * query method re-reads the active network rather than relying on the value cached in init. The
 * offline helpers build on isConnected. init must run with a non-null Context before any query,
 * because the queries use sm_cm directly.
 */
package com.landario.samantha.manager;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.library.android_common.util.LogUtil;

/**
 * 網路的連線判別
 */
public class NetworkManager {


    private static Context sm_ctx;
    private static ConnectivityManager sm_cm;
    private static NetworkInfo sm_netInfo;


    // =============================================================================================
    public static void init(Context ctx) {
        // A null ctx leaves sm_cm and sm_netInfo unset instead of failing here.
        sm_ctx = ctx;
        if (null != sm_ctx)
            sm_cm = (ConnectivityManager) sm_ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (null != sm_cm)
            sm_netInfo = sm_cm.getActiveNetworkInfo();
    }


    // =============================================================================================
    public static boolean isConnected() {
        sm_netInfo = sm_cm.getActiveNetworkInfo();
        // A network that is still connecting counts as connected. So isOffLine is true only with
        // no active network, or with one that is neither connected nor connecting.
        return sm_netInfo != null && sm_netInfo.isConnectedOrConnecting();
    }


    // =============================================================================================
    public static boolean isOffLine() {
        return !isConnected();
    }


    // =============================================================================================
    public static boolean isWifi() {
        sm_netInfo = sm_cm.getActiveNetworkInfo();
        return sm_netInfo != null && sm_netInfo.getType() == ConnectivityManager.TYPE_WIFI;
    }


    // =============================================================================================
    public static boolean isMobileNetWork() {
        sm_netInfo = sm_cm.getActiveNetworkInfo();
        return sm_netInfo != null && sm_netInfo.getType() == ConnectivityManager.TYPE_MOBILE;
    }


    // =============================================================================================
    public static void println_offLine_e(String tag) {
        // The tag is put in front with no separator, so "Brew" gives "BrewNetwork connection
        // loss.".
        LogUtil.d(NetworkManager.class,
                tag.concat("Network connection loss."));
    }


    // =============================================================================================/
    @SuppressWarnings("unused")
    public static boolean isOffLineLog_e(String tag) {

        // True means offline, and the message is logged only in that case.
        boolean net = isOffLine();

        if (net)
            println_offLine_e(tag);

        return net;
    }


}
