/*
 * Gives the updater two static, process-wide services, both needing initSamanthaTools first.
 * broadcast wraps one key/value pair in an Intent sent through LocalBroadcastManager, so only
 * receivers added with regist in this process get it. The ticker part keeps a list of Ticker
 * objects on the main thread and a self-reposting Runnable that calls them all. The Runnable stops
 * when the list is empty, and the next registTicker restarts it. samanthaUpdateStepToString turns
 * an update step into display text.
 */
package com.landario.samantha.samanthaupdater.Tools;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.landario.samantha.samanthaupdater.Exception.UnknownSamantaUpdateStepException;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The updater's message hub and clock. Every message goes out under one action, so each
 * registered receiver gets all of them and looks for the extra it handles (BLE_MSG_*). Tickers
 * are called on the main thread every TICK_INTERVAL_MS while at least one is registered.
 */
public class SamanthaToolService {
    private static final String ACTION_SAMANTHA_TOOLS = "com.landario.samantha.samanthaupdater.SAMANTHA_TOOLS";

    public static final String BLE_MSG_CONNECTION_STATE = "BLE_MSG_CONNECTION_STATE";
    public static final String BLE_MSG_UPDATE_STEP = "BLE_MSG_UPDATE_STEP";
    public static final String BLE_MSG_UPDATE_PROGRESS = "BLE_MSG_UPDATE_PROGRESS";

    /**
     * Period between tick rounds, so a ticker that counts its calls sees ten per second.
     */
    public static final int TICK_INTERVAL_MS = 100;

    public enum SAMANTHA_UPDATE_STEP {
        SCAN_SAMANTHA, CONNECTING_TO_TARGET, START_TO_UPDATE_BLUETOOTH, START_TO_UPDATE_MAIN_CHIP, UPDATE_COMPLETE, UPDATE_ABORT
    }

    /**
     * Set once by initSamanthaTools. sm_handler posts to the main looper, where every tick and
     * every list change runs.
     */
    private static Context sm_context;
    private static Handler sm_handler;
    /**
     * True while a tick is pending on sm_handler; it stops a second tick chain from starting.
     */
    private static boolean sm_ticking = false;
    // Only touched on the main thread.
    private static final ArrayList<Ticker> sm_tickers = new ArrayList<>();

    private static final Runnable sm_tick = new Runnable() {
        @Override
        public void run() {
            // A copy, so a ticker may unregister itself (or another) while being called.
            for (Ticker ticker : new ArrayList<>(sm_tickers)) {
                ticker.onTicker();
            }
            // A round with an empty list ends the loop. The flag is cleared so the next
            // registTicker posts a fresh first tick instead of assuming one is pending.
            sm_ticking = !sm_tickers.isEmpty();
            if (sm_ticking) {
                sm_handler.postDelayed(this, TICK_INTERVAL_MS);
            }
        }
    };

    /**
     * Must run before broadcast or registTicker.
     */
    public static void initSamanthaTools(Context context) {
        // The application context is kept so the static field does not hold on to the Activity
        // that called this.
        sm_context = context.getApplicationContext();
        sm_handler = new Handler(Looper.getMainLooper());
    }

    public static void regist(Context context, BroadcastReceiver receiver) {
        // Unregister with the same receiver instance; LocalBroadcastManager delivers only inside
        // this process.
        LocalBroadcastManager.getInstance(context).registerReceiver(receiver, new IntentFilter(ACTION_SAMANTHA_TOOLS));
    }

    public static void unregist(Context context, BroadcastReceiver receiver) {
        LocalBroadcastManager.getInstance(context).unregisterReceiver(receiver);
    }

    /**
     * Sends value under the extra key. A String value reads back with Bundle.getString.
     */
    public static void broadcast(String key, Serializable value) {
        Intent intent = new Intent(ACTION_SAMANTHA_TOOLS);
        intent.putExtra(key, value);
        LocalBroadcastManager.getInstance(sm_context).sendBroadcast(intent);
    }

    /**
     * May be called from any thread; registering a ticker twice has no further effect.
     */
    public static void registTicker(Ticker ticker) {
        // Posting the change keeps all list and flag access on the main thread without locks. The
        // first tick comes TICK_INTERVAL_MS after registration.
        sm_handler.post(() -> {
            if (!sm_tickers.contains(ticker)) {
                sm_tickers.add(ticker);
            }
            // While sm_ticking is true a tick is already pending and will pick up the new ticker,
            // so only one chain runs.
            if (!sm_ticking) {
                sm_ticking = true;
                sm_handler.postDelayed(sm_tick, TICK_INTERVAL_MS);
            }
        });
    }

    public static void unRegistTicker(Ticker ticker) {
        // Removal is posted too, so a tick already due can still call this ticker once before the
        // removal runs.
        sm_handler.post(() -> sm_tickers.remove(ticker));
    }

    public static String samanthaUpdateStepToString(SAMANTHA_UPDATE_STEP step) throws UnknownSamantaUpdateStepException {
        // Every current value has a case. The default is reached only by a value added to the enum
        // without its text here; a null step throws NullPointerException at the switch.
        switch (step) {
            case SCAN_SAMANTHA:
                return "Scanning for Samantha";
            case CONNECTING_TO_TARGET:
                return "Connecting";
            case START_TO_UPDATE_BLUETOOTH:
                return "Updating Bluetooth chip";
            case START_TO_UPDATE_MAIN_CHIP:
                return "Updating main chip";
            case UPDATE_COMPLETE:
                return "Update complete";
            case UPDATE_ABORT:
                return "Update aborted";
            default:
                throw new UnknownSamantaUpdateStepException("Unknown update step: " + step);
        }
    }
}
