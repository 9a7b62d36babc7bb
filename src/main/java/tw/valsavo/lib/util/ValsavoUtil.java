/*
 * Holds the application context that MemoryUtil and the broadcast helpers depend on, and groups
 * small helpers: hex formatting, Celsius/Fahrenheit conversion, device and locale logging,
 * UI-thread toasts and local broadcasts. init must get an activity first. It stores the context,
 * loads MemoryUtil's file settings, logs device info, creates the TranslateDB singleton and sets
 * the log file name. makeUiToast and runnableToast share the static toast fields, and each
 * broadcast method fetches the LocalBroadcastManager bound to the stored context.
 */
package tw.valsavo.lib.util;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.util.DisplayMetrics;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.util.Locale;

import tw.valsavo.lib.data.database.TranslateDB;
import tw.valsavo.lib.log.OrangeLogger;

public class ValsavoUtil {
    /**
     * Shared with runnableToast, which reads these three fields at the moment it runs on the UI
     * thread, not when makeUiToast was called.
     */
    static AppCompatActivity toastActivity;
    static Toast toastMessage;
    static String toastMsg;
    private static Context applicationContext;

    public static Context getApplicationContext() {
        return applicationContext;
    }

    /**
     * Must run before other ValsavoUtil and MemoryUtil calls that need the application context.
     */
    public static void init(Activity activity) {
        OrangeLogger.debugModule("ValsavoUtil init");

        // Storing the context must come before readFileSettting, which resolves cache directories
        // through getApplicationContext.
        applicationContext = activity.getApplicationContext();
        if (applicationContext == null) {
            OrangeLogger.errorModule("ValsavoUtil init failed.");
        }

        MemoryUtil.readFileSettting();

        printHardwareInfo(activity);
        printSystemInfo(activity);

        TranslateDB.singleton = new TranslateDB(activity);

        // The current time in milliseconds goes into the name, so each init starts a separate log
        // file.
        OrangeLogger.logFileName = String.format(Locale.getDefault(), "valsavo%d.log", System.currentTimeMillis());
    }

    /**
     * Adding 256 turns every byte into a three-digit hex string whose first digit is 1; dropping
     * that digit leaves a zero-padded pair. 0x0A gives 266, "10a", then "0a"; -1 masks to 255,
     * then 511, "1ff", then "ff". Output is lowercase, and an empty array gives "".
     */
    public static String bytesToHex(byte[] bytes) {
        String sTemp = "";
        for (int i = 0; i < bytes.length; i++) {
            int hex = bytes[i] & 0xFF;
            hex = hex + 256;
            String strHex = Integer.toString(hex, 16);
            sTemp = sTemp + strHex.substring(1);

        }
        return sTemp;
    }

    /**
     * With hasDecimal, input and result are in tenths of a degree: 365 means 36.5 °C, which gives
     * 97.7 °F and returns 977. Without it, 37 gives 98.6, which rounds to 99.
     */
    public static int tempCtoF(int cDegree, boolean hasDecimal) {
        float fah = 0;
        float temp = (float) cDegree;
        if (hasDecimal)
            temp = temp / 10.0f;
        fah = 9.0f * temp / 5.0f + 32.0f;
        if (hasDecimal)
            return Math.round(fah * 10); // return with 1 decimal point
        else
            return Math.round(fah);
    }

    /**
     * Inverse of tempCtoF with the same tenths rule: 977 becomes 97.7 °F, then 5 × 65.7 / 9 = 36.5
     * °C, returned as 365.
     */
    public static int tempFtoC(int fDegree, boolean hasDecimal) {
        float cel = 0.0f;
        float temp = (float) fDegree;
        if (hasDecimal)
            temp = temp / 10.0f;
        cel = 5.0f * (temp - 32.0f) / 9.0f;
        if (hasDecimal)
            return Math.round(cel * 10); // return with 1 decimal point
        else
            return Math.round(cel);
    }

    public static void printHardwareInfo(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // Converts pixels to density-independent pixels: 1920 px at density 3.0 is 640 dp.
        float dpHeight = dm.heightPixels / dm.density;
        float dpWidth = dm.widthPixels / dm.density;

        OrangeLogger.debugModule("Hardware Info", "Model : " + ValsavoUtil.getDeviceName());
        OrangeLogger.debugModule("Hardware Info", "density  : " + dm.density);
        OrangeLogger.debugModule("Hardware Info", "dpHeight : " + dpHeight);
        OrangeLogger.debugModule("Hardware Info", "dpWidth  : " + dpWidth);

        OrangeLogger.logFile("Hardware Info", "Model : " + ValsavoUtil.getDeviceName());
        OrangeLogger.logFile("Hardware Info", "density  : " + dm.density);
        OrangeLogger.logFile("Hardware Info", "dpHeight : " + dpHeight);
        OrangeLogger.logFile("Hardware Info", "dpWidth  : " + dpWidth);
    }

    public static void printSystemInfo(Context context) {
        // Only the first locale of the configuration's list is reported.
        Locale locale =
                context.getResources().getConfiguration().getLocales().get(0);

        String localeDispName = locale.getDisplayName();

        OrangeLogger.debugModule("System Info", "locale  : " + locale.toLanguageTag());
        OrangeLogger.debugModule("System Info", "locale.getDisplayName  : " + localeDispName);

        OrangeLogger.logFile("System Info", "locale  : " + locale.toLanguageTag());
        OrangeLogger.logFile("System Info", "locale.getDisplayName  : " + localeDispName);
    }

    public static String getDeviceName() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        // Avoids repeating the maker when the model already starts with it (case-sensitive). Maker
        // "abc" with model "abc x1" gives "ABC X1"; with model "x1" it gives "ABC x1".
        if (model.startsWith(manufacturer)) {
            return model.toUpperCase();
        } else {
            return manufacturer.toUpperCase() + " " + model;
        }
    }

    static final Runnable runnableToast = new Runnable() {
        @Override
        public void run() {
            if (toastActivity != null) {
                // Cancelling the previous toast keeps only the newest message on screen.
                if (toastMessage != null) {
                    toastMessage.cancel();
                    toastMessage = null;
                }

                toastMessage = Toast.makeText(toastActivity, toastMsg, Toast.LENGTH_LONG);
                toastMessage.show();
            }
        }
    };

    public static void makeUiToast(AppCompatActivity activity, String msg) {
        ValsavoUtil.toastMsg = msg;
        toastActivity = activity;
        toastActivity.runOnUiThread(runnableToast);
    }

    /**
     * Returns null before init. registerReceiver, unregisterReceiver and broadcast check for that
     * and only log.
     */
    public static LocalBroadcastManager getLocalBroadcastManager() {
        if (ValsavoUtil.applicationContext == null) {
            OrangeLogger.errorModule("ERROR: getLocalBroadcastManager null. Possible ValsavoUtil not initialized.");
            return null;
        }

        return LocalBroadcastManager.getInstance(ValsavoUtil.applicationContext);
    }

    public static void registerReceiver(BroadcastReceiver broadcastReceiver, String messageType) {
        if (getLocalBroadcastManager() == null) {
            OrangeLogger.errorModule("ERROR: getLocalBroadcastManager null. Possible ValsavoUtil not initialized.");
            return;
        }

        // The IntentFilter matches on action, so this receiver gets intents whose action equals
        // messageType.
        getLocalBroadcastManager().registerReceiver(broadcastReceiver,
                new IntentFilter(messageType));
    }

    public static void unregisterReceiver(BroadcastReceiver broadcastReceiver) {
        if (getLocalBroadcastManager() == null) {
            OrangeLogger.errorModule("ERROR: getLocalBroadcastManager null. Possible ValsavoUtil not initialized.");
            return;
        }
        getLocalBroadcastManager().unregisterReceiver(broadcastReceiver);
    }

    public static void broadcast(String messageType, String payloadName, String messageText) {
        if (getLocalBroadcastManager() == null) {
            OrangeLogger.errorModule("ERROR: getLocalBroadcastManager null. Possible ValsavoUtil not initialized.");
            return;
        }

        OrangeLogger.verboseModule("broadcast", "sending message: " + messageType + "> [" + payloadName + "] " + messageText);
        // messageType becomes the intent action, and messageText is the single string extra under
        // payloadName, which receivers read with getStringExtra(payloadName).
        Intent intent = new Intent(messageType);
        intent.putExtra(payloadName, messageText);
        getLocalBroadcastManager().sendBroadcast(intent);
    }
}
