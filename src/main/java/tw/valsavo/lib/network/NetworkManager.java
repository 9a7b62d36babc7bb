/*
 * Answers connectivity questions from a ConnectivityManager held in static state that init sets.
 * Each query reloads the active network info before checking it, so every answer reflects the
 * moment of the call. init must have stored a manager first, otherwise the queries dereference a
 * null field.
 */
package tw.valsavo.lib.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import tw.valsavo.lib.log.OrangeLogger;

public class NetworkManager {

    // Members
    private static ConnectivityManager sm_cm;
    private static NetworkInfo sm_netInfo;

    public static void init(Context context) {
        OrangeLogger.debugModule( "Initializing NetworkManager.... ");
        //-- Please call by getActivity().getApplicationContext();
        if (context != null) {
            sm_cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        }
        if (sm_cm != null) {
            sm_netInfo = sm_cm.getActiveNetworkInfo();
            OrangeLogger.debugModule( "Initializing NetworkManager.... OK.");
        } else {
            OrangeLogger.errorModule("Initializing NetworkManager failed.");
        }
    }

    public static boolean isConnected() {
        sm_netInfo = sm_cm.getActiveNetworkInfo();
        return sm_netInfo != null && sm_netInfo.isConnectedOrConnecting();
    }

    public static boolean isOffLine() {
        return !isConnected();
    }

    public static boolean isWifi() {
        sm_netInfo = sm_cm.getActiveNetworkInfo();
        return sm_netInfo != null && sm_netInfo.getType() == ConnectivityManager.TYPE_WIFI;
    }

    public static boolean isMobileNetWork() {
        sm_netInfo = sm_cm.getActiveNetworkInfo();
        return sm_netInfo != null && sm_netInfo.getType() == ConnectivityManager.TYPE_MOBILE;
    }

    /**
     * tag is joined with no separator: the tag Main logs MainNetwork connection loss. at debug
     * level.
     */
    public static void println_offLine_e(String tag) {
        OrangeLogger.debugModule("NetworkManager", tag.concat("Network connection loss."));
    }

    public static boolean isOffLineLog_e(String tag) {
        boolean ret = isOffLine();
        if (ret) {
            println_offLine_e(tag);
        }
        return ret;
    }
}
