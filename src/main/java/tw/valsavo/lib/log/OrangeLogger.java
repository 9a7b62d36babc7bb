/*
 * A static logging facade that sends messages to Android Logcat under one tag per subsystem and,
 * for API errors, also shows a toast. Only methods with bodies write anything; the many empty
 * debug and verbose forms accept their arguments and discard them. Most error methods, plus a few
 * verbose and debug ones, call android.util.Log directly. Where a method takes a tag or module
 * argument, that value is bracketed into the message text, and the Logcat tag stays the channel
 * constant.
 */
package tw.valsavo.lib.log;

import android.app.Fragment;
import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

public class OrangeLogger {


    /************** common *********************/

    private static final String CHANNEL_ORANGE                    = "CHANNEL_ORANGE";
    /**
     * Each constant is the Logcat tag for one subsystem, so filtering Logcat by e.g. CHANNEL_API
     * shows only output from the API methods.
     */
    private static final String CHANNEL_API                       = "CHANNEL_API";
    private static final String CHANNEL_MODULE                    = "CHANNEL_MODULE";
    private static final String CHANNEL_BLE                       = "CHANNEL_BLE";
    private static final String CHANNEL_UI                        = "CHANNEL_UI";
    private static final String CHANNEL_LOGIN                     = "CHANNEL_LOGIN";
    private static final String CHANNEL_FLOW                      = "CHANNEL_FLOW";
    private static final String CHANNEL_DB                        = "CHANNEL_DB";
    private static final String CHANNEL_LANG                      = "CHANNEL_LANG";
    private static final String CHANNEL_LIFECYCLE                 = "CHANNEL_LIFECYCLE";
    private static final String CHANNEL_FW_UPDATE                 = "CHANNEL_FW_UPDATE";
    private static final String CHANNEL_THREAD                    = "CHANNEL_THREAD";

    /**
     * Public, non-final statics that any caller can reassign; filePath starts as null.
     */
    public static String logFileName = "valsavo.log";
    public static String filePath = null;



    /********************************** CHANNEL_FLOW ************************************/

    public static void debugFlow(String msg){
    }



    /****************************** CHANNEL_BLE ******************************************/
    public static void debugBle(String msg){
    }

    public static void debugBle(String msg, boolean logToFile){
    }

    public static void verboseBle(String msg){
    }

    public static void verboseBle(String msg, boolean logToFile){
    }

    public static void verboseBle(String tag, String msg){
    }

    public static void warningBle(String tag, String msg){
    }

    /**
     * BLE errors reach Logcat at error level with no flag to suppress them.
     */
    public static void errorBle(String msg){
        Log.e(CHANNEL_BLE,msg);
    }

    public static void errorBle(String msg, boolean logToFile){
        Log.e(CHANNEL_BLE,msg);

            // Logcat output happens either way; logToFile only adds a call to logFile(tag, msg),
            // whose body is empty.
            if (logToFile) {
                logFile(CHANNEL_BLE, msg);
            }
    }

    /**
     * The tag is bracketed directly before the message with no space, e.g. tag "scan" and msg
     * "timeout" give "[scan]timeout".
     */
    public static void errorBle(String tag, String msg){
        Log.e(CHANNEL_BLE, "[" + tag + "]" + msg);
    }





/************************************* CHANNEL_LIFECYCLE ***************************************/
    public static void debugLifecycle(String msg){
    }

    public static void debugLifecycle(Class activityClass, String msg){
    }

    public static void debugLifecycle(Object object, String msg){
    }

    public static void debugLifecycle(Fragment fragment, String msg){
    }

    public static void debugLifecycle(AppCompatActivity activity, String msg){
    }

    /**
     * Of the lifecycle methods, only the ones taking an instanceId reach Logcat. The text puts the
     * activity's class and the id first, e.g. "(class x.MainActivity)3: onResume".
     */
    public static void debugLifecycle(AppCompatActivity activity, String msg, int instanceId) {
        Log.d(CHANNEL_LIFECYCLE, "(" + activity.getClass() + ")" + instanceId + ": " + msg);
    }


    /**
     * Same format, with a caller-supplied tag in place of the activity's class.
     */
    public static void debugLifecycle(String tag, String msg, int instanceId) {
        Log.d(CHANNEL_LIFECYCLE, "(" + tag + ")" + instanceId + ": " + msg);
    }

    /************************************* CHANNEL_ORANGE ***************************************/
    public static void debug(String msg){
    }


    public static void v(String msg){
    }

    public static void err(String msg){
        // err is the only CHANNEL_ORANGE method that writes to Logcat.
        Log.e(CHANNEL_ORANGE,msg);
    }


    /********************************* CHANNEL_MODULE *******************************************/
    public static void verboseModule(String tag, String msg){
    }

    public static void debugModule(String msg){
    }

    public static void debugModule(String tag, String msg){
    }

    public static void debugModule(String module, String tag, String msg){
    }

    public static void warningModule(String msg){
    }



    public static void warningModule(String tag, String msg){
    }

    public static void warningModule(String module, String tag, String msg){
    }

    public static void errorModule(String msg){
        // The single-argument error form writes the message unchanged, while the debug and warning
        // module forms above discard theirs.
        Log.e(CHANNEL_MODULE,msg);
    }

    /**
     * ValsavoJsonObject and LangUtil report failures through this form, which does reach Logcat.
     */
    public static void errorModule(String module, String msg){
        Log.e(CHANNEL_MODULE, "[" + module + "]" + msg);
    }


    /******************* API LOGGER ********************/

    public static void verboseApi(String msg) {

        // Both verboseApi forms always write at verbose level; the tagged form adds spaces around
        // the bracketed tag, giving " [tag] msg".
        Log.v(CHANNEL_API,msg);
    }

    public static void verboseApi(String tag, String msg) {

        Log.v(CHANNEL_API," [" + tag +"] "+ msg);
    }

    public static void debugApi(String msg){
    }

    public static void debugApi(String msg,boolean alwaysLog){
        // alwaysLog is the only way to get debug-level API output; passing false discards the
        // message, like the other debugApi forms.
        if(alwaysLog) {
            Log.d(CHANNEL_API, msg);
        }
    }

    public static void debugApi(String tag, String msg){
    }

    public static void errorApi(String msg){
        Log.e(CHANNEL_API,msg);
    }

    public static void errorApi(String tag, String msg){
        // Unlike verboseApi, the bracketed tag sits directly before the message with no spaces.
        Log.e(CHANNEL_API,"[" + tag + "]"+ msg);
    }



    public static void apiErrorToast(Context context, String tag, int requestCode, int errCode, String msg, String errorMessage) {
        // The log gets the request code, msg and errCode, e.g. "(12) errMsg= timeout,errCode =
        // 500". The user sees only errorMessage with the request code appended, e.g. "Network
        // error(12)". Toast needs a thread with a Looper, normally the UI thread.
        errorApi(tag,"(" + requestCode + ") " +"errMsg= " + msg + ",errCode = " + errCode);
        Toast.makeText(context, errorMessage + "(" + requestCode + ")",Toast.LENGTH_LONG).show();
    }

/******************* UI LOGGER **********************/

    public static void debugUI(String msg){
    }

    public static void debugUI(AppCompatActivity activity, String msg){
    }


    public static void errorUI(String msg){
        // UI errors always reach Logcat; both debugUI forms are empty.
        Log.e(CHANNEL_UI,msg);
    }

    /*********************** CHANNEL_LOGIN ***************************/

        public static void verboseLogin(String msg){
        // Login verbose output is always written, unlike the debugLogin forms below.
        Log.v(CHANNEL_LOGIN,msg);
    }

    public static void debugLogin(String msg) {
    }

    public static void debugLogin(String tag, String msg) {
    }

    public static void errorLogin(String msg){
        Log.e(CHANNEL_LOGIN,msg);
    }

    public static void errorLogin(String tag, String msg){
        // Tagged login errors use the same bracket format as the other tagged error methods.
        Log.e(CHANNEL_LOGIN, "[" + tag + "]" + msg);
    }


    /*********************** CHANNEL_DB ***************************/


    public static void debugDB(String msg){
    }

    public static void debugDB(String tag, String msg){
    }

    public static void debugDB(String schema, String tag, String msg){
    }

    public static void errDB(String msg){
        // Only the errDB forms write under CHANNEL_DB; the debugDB and vbDB forms are empty.
        Log.e(CHANNEL_DB,msg);
    }

    public static void errDB(String tag, String msg){
        Log.e(CHANNEL_DB,"[" +  tag + "]" + msg);
    }

    public static void vbDB(String tag, String msg){
    }

    public static void vbDB(String schema, String tag, String msg){
    }

    /******************* FILE LOGGER ****************/
    public static void logFile(String msg) {
    }

    public static void logFile(String tag, String msg) {
    }

    /************ CHANNEL_THREAD ***********/

    public static void debugThread(String msg){
    }

    public static void verboseThread(String msg){
    }

    public static void verboseThread(String tag, String msg){
    }

    public static void verboseThread(String tag, int id){
    }

    public static void verboseThread(String tag, long id){
    }

    public static void errorThread(String msg){
        // Only thread errors are written; every verboseThread overload, including the int and long
        // id forms, is empty.
        Log.e(CHANNEL_THREAD, msg);
    }

    /************ CHANNEL_TICKER ***********/

    public static void debugTicker(String msg){
    }

    /*************** CHANNEL_LANG ****************/

    public static void debugLang(String msg){
    }

    public static void debugLang(String tag, String msg){
    }

    public static void verboseLang(String msg){
    }

    public static void verboseLang(String tag, String msg){
    }

    public static void verboseLang(String tag, int value){
    }

    public static void verboseLang(String tag, long value){
    }

    public static void errorLang(String msg){
        // errorLang is the only CHANNEL_LANG method that writes, so LangUtil's debugLang call
        // produces no output.
        Log.e(CHANNEL_LANG, msg);
    }

    /*************** CHANNEL_FW_UPDATE ****************/

    public static void debugFwUpdate(String msg){
    }

    public static void verboseFwUpdate(String msg){
    }

    public static void verboseFwUpdate(String tag, String msg){
    }

    public static void errorFwUpdate(String msg){
        // The single-argument form logs; the two-argument errorFwUpdate below has an empty body.
        Log.e(CHANNEL_FW_UPDATE, msg);
    }

    public static void errorFwUpdate(String schema, String tag){
    }

    public static void debugPour(String msg) {
        // The pour methods use a literal tag string rather than a constant, and they write at
        // debug level, which most debug methods here do not.
        Log.d("CHANNEL_POUR", msg);
    }

    public static void errorPour(String msg){
        Log.e("CHANNEL_POUR",msg);
    }

    public static void debugPour(String tag, String msg){
        // Tag and message are joined by one space, e.g. "valve open", with no brackets.
        Log.d("CHANNEL_POUR", tag + " " + msg);
    }

    public static void debugDatabase(String msg) {
        // Writes under the same "CHANNEL_DB" text as the CHANNEL_DB constant, so its output shares
        // a Logcat filter with errDB.
        Log.d("CHANNEL_DB", msg);
    }
}
