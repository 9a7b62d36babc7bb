/*
 * Drives a Bluetooth LE coffee machine from the app's screens. It binds BLEService and registers a
 * receiver for scan, connection and data broadcasts. Command methods queue protocol packets on a
 * BLECmdOutService, whose pulse loop, started once a connection reports state 2, sends them
 * through the bound service. Each reply broadcast is handed to handleData on the thread pool.
 * There M1 replies release the ack wait for their protocol, chain multi-step flows (P6, P1, P2
 * steps, then P3 or P9), refresh the machine snapshot on P5, and post listener callbacks to the
 * registered activity's UI thread. init must run first, because it creates the thread pool, the
 * command queue and the singleton reference.
 */
package com.landario.samantha.bluetooth.v2;

import android.app.Activity;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.IBinder;

import com.landario.samantha.activity.base.BaseActivity;
import com.landario.samantha.activity.setting.SettingListActivity;
import com.landario.samantha.activity.v2.BaristaActivity;
import com.landario.samantha.activity.v2.BrewActivity2;
import com.landario.samantha.activity.v2.CleanMachineActivity;
import com.landario.samantha.activity.v2.SamanthaMainActivity;
import com.landario.samantha.bluetooth.v2.protocol.M1;
import com.landario.samantha.bluetooth.v2.protocol.M2;
import com.landario.samantha.bluetooth.v2.protocol.M3;
import com.landario.samantha.bluetooth.v2.protocol.M5;
import com.landario.samantha.bluetooth.v2.protocol.P7;
import com.landario.samantha.database.sp.SpDevicePasswordSaver;
import com.landario.samantha.manager.BrewManager;
import com.landario.samantha.model.FormulaStepModel;
import com.landario.samantha.model.ModelMachineRecipe2;
import com.landario.samantha.model.ModelPersonalRecipe;
import com.landario.samantha.samanthaupdater.Samantha.SamanthaDevice;
import com.landario.samantha.samanthaupdater.Samantha.SamanthaManager;
import com.landario.samantha.util.BleLogger;
import com.library.android_common.component.ThreadPool;
import com.library.android_common.component.common.Opt;
import com.library.android_common.component.common.Pair;
import com.library.android_common.component.common.lst.Lst;
import com.library.android_common.util.ActivityUtil;
import com.library.android_common.util.LogUtil;
import com.library.android_common.util.StrUtil;
import com.library.android_common.util.ThreadUtil;

import java.util.ArrayList;

/**
 * The p1() to p23() packet builders called throughout are not declared in this class body, so they
 * are inherited from BLESamanthaProtocol.
 */
public class BLESamantha extends BLESamanthaProtocol {

    /**
     * Set only by init and returned by getInstance, so getInstance yields null until the first
     * init, and after that the most recent init.
     */
    private static BLESamantha sm_self = null;

    /**
     * Obtained in init; it runs the P5 polling loop, the pulse loop and each incoming data packet,
     * so retrieveMachineStatus_P5 and the receiver depend on init having run.
     */
    private ThreadPool m_tp;
    /**
     * Set to 0 on every P1 ack and raised by one on every P2 ack; when it reaches 11 the active
     * flow moves on. Example: brew sends P1, the ack resets it to 0, and the eleventh P2 ack
     * brings it to 11, which queues P3.
     */
    private int m_p2AckCounter = 0;
    /**
     * Counts machine recipe reads whose M1 reply has not arrived yet.
     */
    private int m_pendingRecipeReads = 0;

    /**
     * One-based machine slot sent with P9. overrideMachineRecipe_P9 stores recipePosition + 1, and
     * startOverwriteRecipe_P9 or the end of a reset sets it back to 0.
     */
    private int m_overwriteRecipePos = 0;
    /**
     * Zero-based index into the default recipe list while resetMachineRecipes runs;
     * startToResetMachineRecipe walks it from 0 to 3 and then returns it to 0.
     */
    private int m_resetMachineRecipePos = 0;

    /**
     * Replaced by every onScan, onScanResult, onConnectionChg and onUpdateStatus call. Listener
     * callbacks are posted to this activity's UI thread, and auto-switching starts new screens
     * from it; most of those callbacks are skipped while it is null.
     */
    private Activity m_currActivity = null;
    private Class<?> m_self = getClass();    // 用來標記現在的Class
    private Context m_ctx = null;            // 來源Activity的Context
    private BLEService m_bleService = null;  // BLEService物件
    /**
     * Kept so that release can unregister the same receiver that init registered.
     */
    private Receiver m_receiver = null;
    /**
     * Records a multi-step action that has just been acknowledged (P8, P9 or P23). The next P5
     * reply reads it to fire the P8 or P9 completion listener and then sets it back to P5, so each
     * completion is reported once.
     */
    private P m_lastActionP = P.P0;
    /**
     * The recipe whose temperature goes out with P1 and whose steps go out with P2. Brew,
     * overwrite and reset-all all share it, so starting one flow while another is running replaces
     * the recipe the first flow sends.
     */
    private ModelPersonalRecipe m_currModelRecipe = null;
    /**
     * Created in init and replaced by each later init. Every command method that queues a packet
     * goes through it, and its ack bookkeeping is released from handleData.
     */
    private BLECmdOutService m_bleCmdOutService = null;
    /**
     * The latest machine snapshot. Each P5 reply replaces the whole object, so every state getter
     * below reflects the most recent poll.
     */
    private Samantha m_samantha = new Samantha();
    /**
     * Set only when connect succeeds. It is kept after a disconnect, but getConnectedDevice hides
     * it while not connected.
     */
    private BluetoothDevice m_currBleDevice = null;
    /**
     * Devices found during scanning, kept unique by address and cleared when the connection state
     * becomes 0.
     */
    private Lst<SamanthaDevice> m_devices = Lst.of(new SamanthaDevice[0]);
    /**
     * Each listener field below has a single slot, so registering a new one replaces the earlier
     * one. Only the recipe-read, override and reset-recipes listeners are set back to null after
     * they fire.
     */
    private ScanResultListener m_scanResultListener = null;
    private ScanDeviceListener m_scanDeviceListener = null;
    private ScanRecordListener m_scanRecordListener = null;
    private ConnectStateListener m_connectStateListener = null;
    private SamanthaStatusListener m_samanthaStatusListener = null;
    private OnBrewListener m_onBrewListener = null;
    private OnCleanModeStartListener m_onCleanReadyListener = null;
    private OnOverrideMachineListener m_onOverrideMachineListener = null;
    private onReadMachineRecipeListener m_onReadFinishListener = null;
    private OnResetDeviceNameListener m_onResetDeviceNameListener = null;
    private OnResetDefaultStatusListener m_onResetDefaultStatusListener = null;
    private OnResetMachineRecipesListener m_onResetMachineRecipes = null;
    private OnResetPasswordListener m_onResetPasswordListener = null;
    private OnReadP1P2ParamListener m_onReadP1P2Listener = null;

    /**
     * Written by connection-state broadcasts (true only for state 2) and also set true by any P5
     * reply. It gates most command methods and keeps the P5 polling loop running.
     */
    private boolean m_bIsConnected = false;
    private boolean m_bIsDraining = false;
    private boolean m_bIsHeating = false;
    /**
     * A local flag switched by the P13 methods. It is not read back from the machine, so
     * isCleaning may differ from the machine's reported clean mode.
     */
    private boolean m_bIsCleaning = false;
    /**
     * Tells the next P5 reply after a P8 read to parse the stored recipe steps and report
     * completion. It is cleared as soon as that parse starts.
     */
    private boolean m_bIsReadAllRecipes = false;
    /**
     * True from brew() until the P3 ack arrives. While it is set, P1 and P2 acks continue the brew
     * chain and notify OnBrewListener.
     */
    private boolean m_bIsBrewMode = false;
    /**
     * True from overrideMachineRecipe_P9 until startOverwriteRecipe_P9 queues P9. While it is set,
     * the P1 ack queues the P2 steps and the eleventh P2 ack queues P9.
     */
    private boolean m_bIsOverWriteMode = false;
    /**
     * True while resetMachineRecipes walks the four default recipes. It is cleared by
     * startToResetMachineRecipe after the last slot.
     */
    private boolean m_bIsResetAllMachineMode = false;
    /**
     * Set by a P11 or P17 ack and cleared when the connection state becomes 0. Only while it is
     * true does m_sTmpDeviceName replace the name the device advertises.
     */
    private boolean m_bIsIsResetDeviceNameSucc = false;
    /**
     * Each P5 reply overwrites this with "machine not in normal state", so a value set through
     * setAutoSwitchActivityOn lasts only until the next poll. A screen switch clears it.
     */
    private boolean m_bIsAutoSwitchActivityOn = false;

    /**
     * Holds the name sent with P11, or the default name set by resetToDefaultStatus. It is reset
     * to empty when the connection state becomes 0.
     */
    private String m_sTmpDeviceName = "";

    //==============================================================================================

    public interface OnBrewListener {

        /**
         * Called synchronously from brew() on the caller's thread, before P1 is queued.
         */
        void onPreparedToBrew();

        /**
         * Called from the P1 ack while in brew mode, just before the P2 steps are queued, so it
         * runs on the data-handling thread.
         */
        void onSetBrewTempFinish();

        /**
         * Called when the eleventh P2 ack arrives in brew mode, just before P3(1) is queued.
         */
        void onSetBrewStepFinish();

        /**
         * Fired from every P5 reply that reports machine state 2 with task 1 or 2 while a brew
         * listener is registered. Because polling repeats every 250 ms, it can fire many times
         * during one brew.
         */
        void startToBrew();
    }

    /**
     * Fired from every P5 reply that reports machine state 7 while this listener is set. Like
     * startToBrew, it can fire on successive polls.
     */
    public interface OnCleanModeStartListener {

        void onCleanReady();
    }

    /**
     * Fired on the UI thread once ModelMachineRecipe2 has parsed the stored steps, and then
     * cleared.
     */
    public interface onReadMachineRecipeListener {

        void onFinish();
    }

    /**
     * Posted on each P11 ack. It is not cleared afterwards.
     */
    public interface OnResetDeviceNameListener {

        void onFinish();
    }

    /**
     * Posted on each P17 ack. It is not cleared afterwards.
     */
    public interface OnResetDefaultStatusListener {

        void onFinish();
    }

    /**
     * Called after the P9 for the fourth default recipe has been queued, directly on the
     * data-handling thread rather than through runOnUiThread, and then cleared.
     */
    public interface OnResetMachineRecipesListener {

        void onFinish();
    }

    /**
     * Posted from the first P5 reply after a P9 ack, and then cleared.
     */
    public interface OnOverrideMachineListener {

        void onFinish();
    }

    /**
     * Posted on each P12 ack. It is not cleared afterwards.
     */
    public interface OnResetPasswordListener {

        void onFinish();
    }

    public interface OnCmdAckTimeOutListener {

        void timeOut(BTCmd cmd);
    }

    /**
     * Receives the recipe that P7 rebuilds from the machine's P1/P2 data. It is posted to the UI
     * thread and stays registered.
     */
    public interface OnReadP1P2ParamListener {

        void onRead(ModelPersonalRecipe recipe);
    }

    public interface ScanDeviceListener {

        void scanDeviceList(ArrayList<Pair<BluetoothDevice, Boolean>> devicesList, byte[] scanRecord);
    }

    /**
     * Receives the whole accumulated list on every device-found broadcast, including broadcasts
     * from devices already in the list.
     */
    public interface ScanResultListener {

        void onScanResult(Lst<SamanthaDevice> devices);
    }

    public interface ScanRecordListener {

        void record(byte[] record);
    }

    /**
     * Receives the raw state extra: 2 for connected, 0 for disconnected, and -1 when the broadcast
     * carries no state.
     */
    public interface ConnectStateListener {

        void onConnectionStateChange(int connectionState);
    }

    /**
     * Posted to the UI thread with the new snapshot on every P5 reply while an activity is
     * registered.
     */
    public interface SamanthaStatusListener {

        void onStatusUpdate(Samantha samanthaStatus);
    }

    /**
     * Binding completes asynchronously. Until onServiceConnected runs, m_bleService is null and
     * the scan, connect and disconnect calls return false.
     */
    private final ServiceConnection m_bleServiceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName componentName, IBinder service) {
            LogUtil.d(m_self, "onServiceConnected");
            // The service reference is stored before init() is tried. A false result is only
            // logged and the reference stays set.
            m_bleService = ((BLEService.LocalBinder) service).getService();

            if (!m_bleService.init()) {
                LogUtil.e(m_self, "BLEService init failed!");
                return;
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            // Setting this to null makes the guarded methods return false again.
            m_bleService = null;
        }
    };

    /**
     * Returns true when a non-null context was passed. A second call first releases the previous
     * binding and receiver, so that only one registration stays active. Afterwards m_bleService is
     * still null until the bind callback arrives.
     */
    public boolean init(Context ctx) {
        Receiver receiver = new Receiver();

        // Releasing first unbinds the old service connection and unregisters the old receiver
        // before the same connection object is bound again.
        if (m_ctx != null) {
            LogUtil.d(m_self, " releasing context ");
            release();
        }

        m_ctx = ctx;
        m_tp = ThreadPool.getInstance();
        Intent bleServiceIntent = new Intent(m_ctx, BLEService.class);
        m_ctx.bindService(bleServiceIntent, m_bleServiceConnection, Context.BIND_AUTO_CREATE);
        // The flag-taking registerReceiver overload exists only from API 33, so older versions use
        // the two-argument form, which has no export flag.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            m_ctx.registerReceiver(receiver, BLEUtil.bleIntentFilter(), Context.RECEIVER_NOT_EXPORTED);
        } else {
            m_ctx.registerReceiver(receiver, BLEUtil.bleIntentFilter());
        }
        m_receiver = receiver;
        // Each init builds a fresh command queue. Commands waiting in the previous instance can no
        // longer be reached from this object.
        m_bleCmdOutService = new BLECmdOutService();
        // Publishes this object for getInstance; it is never reset to null here.
        sm_self = this;

        return m_ctx != null;
    }

    /**
     * This unbinds the service and unregisters the receiver. After one call m_ctx is null, so
     * further calls skip both and still return true.
     */
    public boolean release() {
        // Only the binding and the receiver are dropped here. m_bleService, the listeners, the
        // flags and the command queue keep their values.
        if (m_bleServiceConnection != null && m_ctx != null)
            m_ctx.unbindService(m_bleServiceConnection);
        if (m_receiver != null && m_ctx != null)
            m_ctx.unregisterReceiver(m_receiver);
        m_receiver = null;

        m_ctx = null;
        return m_ctx == null;
    }

    /**
     * Returns the object from the most recent init, or null before any init.
     */
    public static BLESamantha getInstance() {
        return sm_self;
    }

    //==============================================================================================

    public boolean startScan() {
        // Returns false until the service connection has delivered the service.
        if (m_bleService == null)
            return false;

        m_bleService.startScan();
        return true;
    }

    public boolean stopScan() {
        if (m_bleService == null)
            return false;

        m_bleService.stopScan();
        return true;
    }

    /**
     * Besides storing the listener, this replaces m_currActivity, which every later UI-thread
     * callback and auto-switch uses.
     */
    public void onScan(Activity activity, ScanDeviceListener scanDeviceListener) {
        m_currActivity = activity;
        this.m_scanDeviceListener = scanDeviceListener;
    }

    public void onScanResult(Activity activity, ScanResultListener l) {
        m_currActivity = activity;
        m_scanResultListener = l;
    }

    public void onRecord(ScanRecordListener l) {
        m_scanRecordListener = l;
    }

    //==============================================================================================

    public boolean connect(BluetoothDevice device) {
        // Returns false before the service is bound or when the service refuses the address. On
        // success only the device and its name are stored. isConnected still stays false until a
        // state-2 broadcast or the first P5 reply.
        if (m_bleService == null)
            return false;

        LogUtil.d(m_self, " [ BLE_MAIN_TAG ]  [ ACTION_CONNECT ]  Trying to connect device Name = " + device.getName() + ", Address = " + device.getAddress());

        boolean result = m_bleService != null && m_bleService.connect(device.getAddress());
        if (result) {
            m_samantha.setDeviceName(device.getName());
            m_currBleDevice = device;
        }

        return result;
    }

    /**
     * Only asks the service to disconnect. The flags, the device list and the pulse loop change
     * only when the resulting state broadcast arrives.
     */
    public boolean disconnect() {
        if (m_bleService == null)
            return false;

        m_bleService.disconnect();
        return true;
    }

    public boolean isConnected() {
        return m_bIsConnected;
    }

    /**
     * Ignored without effect until the service is bound.
     */
    public void setReconnect(boolean b) {
        if (m_bleService == null)
            return;

        m_bleService.setReconnect(b);
    }

    public void onConnectionChg(Activity activity, ConnectStateListener connectStateListener) {
        m_currActivity = activity;
        this.m_connectStateListener = connectStateListener;
    }

    public void onUpdateStatus(Activity activity, SamanthaStatusListener samanthaStatusListener) {
        m_currActivity = activity;
        this.m_samanthaStatusListener = samanthaStatusListener;
    }

    public boolean isBluetoothOn() {
        return m_bleService != null && m_bleService.isBluetoothOn();
    }

    /**
     * Returns null whenever the connected flag is false, even though m_currBleDevice still holds
     * the last device.
     */
    public BluetoothDevice getConnectedDevice() {
        return !isConnected() ? null : m_currBleDevice;
    }

    /**
     * Uses the stored rename only when it is non-empty and a P11 or P17 ack has confirmed it;
     * otherwise it uses the device's advertised name, and an empty string when that name is null.
     * Example: after resetToDefaultStatus and its P17 ack, this returns "Samantha".
     */
    public String getCurrDeviceName() {
        return m_sTmpDeviceName.isEmpty() || !m_bIsIsResetDeviceNameSucc ? Opt.of(m_currBleDevice.getName()).getOrStrEmpty() : m_sTmpDeviceName;
    }

    /**
     * Any value set here is overwritten by the next P5 reply.
     */
    public void setAutoSwitchActivityOn(boolean b) {
        m_bIsAutoSwitchActivityOn = b;
    }

    //==============================================================================================

    public boolean isWaitingAck() {
        // Returns false before init has created the command queue.
        return m_bleCmdOutService != null && m_bleCmdOutService.isWaitingAck();
    }

    /**
     * Returns true whenever the queue exists, whether or not an ack was actually pending.
     */
    public boolean cancelCurrentAckWaiting() {
        if (m_bleCmdOutService != null) {
            m_bleCmdOutService.cancelAckWaiting();
            return true;
        }
        return false;
    }

    //==============================================================================================

    public boolean isNormalState() {
        // These state getters read the last P5 snapshot, so they can lag the machine by up to one
        // polling interval.
        return m_samantha.isNormalState();
    }

    public boolean isBrewHealing() {
        return m_samantha.isBrewHealing();
    }

    public boolean isBrewPause() {
        return m_samantha.isBrewPause();
    }

    public boolean isBrewDrainingPause() {
        return m_samantha.isBrewDrainingPause();
    }

    public boolean isBrewDraining() {
        return m_samantha.isBrewDraining();
    }

    public boolean isBaristaDraining() {
        return m_samantha.isBaristaDraining();
    }

    /**
     * Delegates to isBaristaHeating.
     */
    public boolean isBaristaHealing() {
        return m_samantha.isBaristaHeating();
    }

    public boolean isCleanMachineHeating() {
        return m_samantha.isCleanMachineHeating();
    }

    public boolean isCleanMachineDraining() {
        return m_samantha.isCleanMachineDraining();
    }

    public boolean isMachineDraining() {
        return m_samantha.isMachineDraining();
    }

    /**
     * Counts brew mode as heating, so baristaHeat_P14 sends a stop while a brew is running.
     */
    public boolean isHeating() {
        return m_samantha.isBaristaHeating() || m_samantha.isCleanMachineHeating() || m_samantha.isBrewMode();
    }

    /**
     * machineDrain_P4 toggles on this combined value. Any of the three draining states counts as
     * draining.
     */
    public boolean isDraining() {
        return m_samantha.isMachineDraining() || m_samantha.isBaristaDraining() || m_samantha.isCleanMachineDraining();
    }

    /**
     * Requires both at least 250 and at least the recipe's amount. Example: with 300 in the tank
     * and a recipe of 280 it returns true; with 240 in the tank and a recipe of 200 it returns
     * false, because 240 is below 250.
     */
    public boolean isWaterEnough(int recipeWater) {
        return m_samantha.getWater() >= 250 && m_samantha.getWater() >= recipeWater;
    }

    /**
     * Strictly greater, so a machine temperature equal to the recipe temperature is not too high.
     */
    public boolean isTempTooHigh(int recipeTemp) {
        return m_samantha.getTemp() > recipeTemp;
    }

    /**
     * Reports the local P13 flag, not the machine's reported state.
     */
    public boolean isCleaning() {
        return m_bIsCleaning;
    }

    //==============================================================================================

    public void brew(ModelPersonalRecipe personalRecipe, OnBrewListener onBrewListener) {
        // Starts the brew chain. P6 and P1 are queued here; the P1 ack queues the P2 steps, the
        // eleventh P2 ack queues P3(1), and the P3 ack ends brew mode. When not connected it logs
        // and returns without touching any state.
        if (LogUtil.Check.e(!isConnected(), BLESamantha.class, " [ BLE_MAIN_TAG ]  [ ACTION_ACK_M1_DATA_HANDLE ]  [ P1 \u8a2d\u5b9a\u6c96\u6ce1\u6eab\u5ea6 ] brew(), Device is not connected"))
            return;

        // P6 is queued ahead of P1 so that the clear command comes before the new temperature in
        // the queue.
        clearTmpRecipe_P6();

        m_bIsBrewMode = true;
        m_currModelRecipe = personalRecipe;
        m_onBrewListener = onBrewListener;
        // The listener is called before any packet is queued, on the caller's thread.
        m_onBrewListener.onPreparedToBrew();
        m_bleCmdOutService.addCmd(p1(personalRecipe.getTemperature()));
    }

    /**
     * Called from P1 acks on the data-handling thread, and does nothing when no recipe is set. It
     * queues one P2 per step with a one-based step index, the recipe id narrowed to int, water,
     * pour speed and interval. It sleeps 100 ms after each step, so the calling thread is blocked
     * for 100 ms per step. The next stage starts only when 11 P2 acks have arrived.
     */
    public void setBrewStep_P2() {
        if (LogUtil.Check.e(!isConnected(), BLESamantha.class, " [ BLE_MAIN_TAG ]  [ ACTION_ACK_M1_DATA_HANDLE ]  [ P2 \u8a2d\u5b9a\u6c96\u6ce1\u6b65\u9a5f ] brew(), Device is not connected"))
            return;
        if (m_currModelRecipe == null)
            return;

        ModelPersonalRecipe recipe = m_currModelRecipe;
        final int recipeID = (int) recipe.getId();

        ArrayList<FormulaStepModel> personalRecipeSteps = recipe.fillUpEmptyStep();

        // The step index starts at 1: the first list element goes out as step 1.
        for (int i = 0; i < personalRecipeSteps.size(); i++) {
            m_bleCmdOutService.addCmd(p2(
                    i + 1,
                    recipeID,
                    personalRecipeSteps.get(i).getWaterUsed(),
                    personalRecipeSteps.get(i).getPourSpeed(),
                    (int) personalRecipeSteps.get(i).getInterval()
            ));

            ThreadUtil.sleep(100);
        }
    }

    public void startToBrew_P3() {
        if (LogUtil.Check.e(!isConnected(), BLESamantha.class, " [ BLE_MAIN_TAG ]  [ ACTION_ACK_M1_DATA_HANDLE ]  [ P2 \u8a2d\u5b9a\u6c96\u6ce1\u6b65\u9a5f ] brew(), Device is not connected"))
            return;
        m_bleCmdOutService.addCmd(p3(1));
    }

    public void brewAction_P3(int brewActionCMD) {
        if (LogUtil.Check.e(!isConnected(), BLESamantha.class, " [ BLE_MAIN_TAG ]  [ ACTION_ACK_M1_DATA_HANDLE ]  [ P3 \u57f7\u884c\u6c96\u6ce1 ] brewAction(), Device is not connected, P5 action Stopped. "))
            return;
        m_bleCmdOutService.addCmd(p3(brewActionCMD));
    }

    public void machineDrain_P4() {
        if (LogUtil.Check.e(!isConnected(), m_self, " [ BLE_MAIN_TAG ]  [ ACTION_DRAIN ] drain(), Device is not connected !!"))
            return;

        // 2 = stop draining, 1 = start draining
        int drain_cmd = isDraining() ? 2 : 1;
        m_bleCmdOutService.addCmd(p4(drain_cmd));
    }

    /**
     * Starts a loop on the thread pool that queues a P5 every 250 ms for as long as the connected
     * flag stays true. Each call starts its own loop, and the connected broadcast calls it every
     * time state 2 arrives.
     */
    public void retrieveMachineStatus_P5() {
        m_tp.execute(new Runnable() {

            @Override
            public void run() {
                while (isConnected()) {
                    LogUtil.d(m_self, " [ BLE_MAIN_TAG ]  [ ACTION_ACK_M1_DATA_HANDLE ]  [ P5 \u53d6\u5f97\u6a5f\u5668\u72c0\u614b ] retrieveP5(),  start to add P5 Cmd and sleep = 250 ms.");
                    // The sleep comes before the first enqueue, so the first P5 goes out about 250
                    // ms after the loop starts.
                    ThreadUtil.sleep(250);
                    // Uses addP5Cmd rather than addCmd, so polling packets take their own path
                    // through the queue.
                    m_bleCmdOutService.addP5Cmd(p5());
                }
            }
        });
    }

    /**
     * This has no connection check, unlike most command methods.
     */
    public void clearTmpRecipe_P6() {
        m_bleCmdOutService.addCmd(p6());
    }

    /**
     * Replaces any earlier P7 listener. The reply is turned into a recipe in the P7 branch of
     * handleData.
     */
    public void readP1P2Param_P7(OnReadP1P2ParamListener onReadP1P2Listener) {
        this.m_onReadP1P2Listener = onReadP1P2Listener;
        m_bleCmdOutService.addCmd(p7());
    }

    //==============================================================================================

    private void sendPassword_P23() {
        // Sends P23, built from the device address, straight through the service. It bypasses the
        // command queue, so it does not wait behind queued commands. It is triggered by the
        // password broadcast, and only when the device is not yet connected.
        if (LogUtil.Check.e(m_currBleDevice == null, BLESamantha.class, " Current device is null "))
            return;

        LogUtil.d(BLESamantha.class, " [ BLE_MAIN_TAG ]  [ ACTION_SEND_PASSWORD ]  Trying to Send Password !!");
        m_bleService.sendDataToDevice(p23(m_currBleDevice.getAddress()).getData());
    }

    //==============================================================================================


    public void readSpecificMachineRecipe_P8(final int pos, onReadMachineRecipeListener onReadFinishListener) {
        // Reads one slot. pos is a zero-based index into CMD_READ_MACHINE_RECIPES_ALL. Setting the
        // pending count to 1 and the read-all flag means the single M1 reply completes the read,
        // and the next P5 reply parses and reports it. Unlike readMachineRecipes_P8, it does not
        // clear ModelMachineRecipe2 first.
        if (LogUtil.Check.e(!isConnected(), BLESamantha.class, " [ BLE_MAIN_TAG ]  [ ACTION_ACK_M1_DATA_HANDLE ]  [ P8 \u53d6\u5f97\u6a5f\u5668 A\u3001B\u3001C\u3001D \u6c96\u6ce1\u914d\u65b9 ] readSpecificMachineRecipe(), Device is not connected, P5 action Stopped. "))
            return;

        this.m_onReadFinishListener = onReadFinishListener;

        int cmd = BLESamanthaGattAttributes.CMD_READ_MACHINE_RECIPES_ALL.get(pos);
        m_pendingRecipeReads = 1;
        this.m_bIsReadAllRecipes = true;
        m_bleCmdOutService.addCmd(p8(cmd));
    }

    /**
     * Clears the stored recipes, sets the pending count to the number of read commands, and queues
     * one P8 per command. It sleeps 100 ms before each command on the caller's thread. The
     * read-all flag becomes true only when the list holds the value 4, and without it the final P5
     * step does not parse or report.
     */
    public void readMachineRecipes_P8(onReadMachineRecipeListener onReadFinishListener) {
        if (LogUtil.Check.e(!isConnected(), BLESamantha.class, " [ BLE_MAIN_TAG ]  [ ACTION_ACK_M1_DATA_HANDLE ]  [ P8 \u53d6\u5f97\u6a5f\u5668 A\u3001B\u3001C\u3001D \u6c96\u6ce1\u914d\u65b9 ] readMachineRecipes(), Device is not connected, P5 action Stopped. "))
            return;

        ModelMachineRecipe2.clear(-1);   // 清除資料暫存
        m_pendingRecipeReads = BLESamanthaGattAttributes.CMD_READ_MACHINE_RECIPES_ALL.toList().size();

        this.m_onReadFinishListener = onReadFinishListener;

        // Example: with four commands the pending count starts at 4. The caller is blocked for
        // about 400 ms, and completion is reported only after the fourth M1 P8 reply and a
        // following P5 reply.
        for (Integer cmd : BLESamanthaGattAttributes.CMD_READ_MACHINE_RECIPES_ALL.toList()) {
            ThreadUtil.sleep(100);

            if (cmd == 4) {
                m_bIsReadAllRecipes = true;
            }
            m_bleCmdOutService.addCmd(p8(cmd));

            ThreadUtil.sleepAndLog_d(0, " [ BLE_MAIN_TAG ]  [ ACTION_ACK_M1_DATA_HANDLE ]  [ P8 \u53d6\u5f97\u6a5f\u5668 A\u3001B\u3001C\u3001D \u6c96\u6ce1\u914d\u65b9 ]  Recipe_ID Reading Machine Recipe " + cmd + " Is Read All Recipes = " + m_bIsReadAllRecipes);
        }
    }

    //==============================================================================================

    public void overrideMachineRecipe_P9(final ModelPersonalRecipe recipe, final int recipePosition, OnOverrideMachineListener onOverrideMachineListener) {
        // Overwrites one machine slot with a personal recipe. P6 and P1 are queued here. The P1
        // ack queues the P2 steps, the eleventh P2 ack calls startOverwriteRecipe_P9, and the
        // first P5 reply after the P9 ack fires the listener. There is no connection check.
        this.m_onOverrideMachineListener = onOverrideMachineListener;

        m_bIsOverWriteMode = true;
        // Converts the zero-based position to the one-based slot P9 expects. Example: position 2
        // becomes slot 3.
        m_overwriteRecipePos = recipePosition + 1;
        m_currModelRecipe = recipe;
        clearTmpRecipe_P6();
        m_bleCmdOutService.addCmd(p1(m_currModelRecipe.getTemperature()));
    }

    /**
     * Clears overwrite mode right after queueing P9, so later P1 or P2 acks no longer feed this
     * flow.
     */
    public void startOverwriteRecipe_P9() {
        m_bleCmdOutService.addCmd(p9(m_overwriteRecipePos));

        m_bIsOverWriteMode = false;
        m_overwriteRecipePos = 0;
    }

    //==============================================================================================

    public void resetMachineRecipes(OnResetMachineRecipesListener onResetMachineRecipesListener) {
        // Begins at the current reset index, which is 0 unless an earlier reset was left
        // unfinished. The selected default recipe must be a ModelPersonalRecipe, or the cast
        // throws. Only P1 is queued, with no P6 first, and the P1 and P2 ack handlers carry the
        // chain on to startToResetMachineRecipe.
        this.m_onResetMachineRecipes = onResetMachineRecipesListener;
        this.m_bIsResetAllMachineMode = true;
        this.m_currModelRecipe = (ModelPersonalRecipe) ModelMachineRecipe2.getDefaultRecipes().get(m_resetMachineRecipePos);
        this.m_overwriteRecipePos = m_resetMachineRecipePos + 1;
        m_bleCmdOutService.addCmd(p1(m_currModelRecipe.getTemperature()));
    }

    /**
     * Runs on the eleventh P2 ack in reset mode. It queues P9 for the current slot, then blocks
     * the data-handling thread for 500 ms before moving on. Trace: index 0 sends slot 1 and moves
     * to index 1 (P1 for slot 2); after index 3 sends slot 4, the index becomes 4 and the flow
     * finishes.
     */
    public void startToResetMachineRecipe() {
        m_bleCmdOutService.addCmd(p9(m_overwriteRecipePos));

        ThreadUtil.sleep(500);

        m_resetMachineRecipePos += 1;

        // Indexes 0 to 3 cover four default recipes. Reaching 4 ends reset mode and returns both
        // positions to 0.
        if (m_resetMachineRecipePos <= 3) {
            m_currModelRecipe = (ModelPersonalRecipe) ModelMachineRecipe2.getDefaultRecipes().get(m_resetMachineRecipePos);
            m_overwriteRecipePos = m_resetMachineRecipePos + 1;
            m_bleCmdOutService.addCmd(p1(m_currModelRecipe.getTemperature()));
        } else {
            m_bIsResetAllMachineMode = false;
            m_overwriteRecipePos = 0;
            m_resetMachineRecipePos = 0;

            // The listener fires at most once per reset, because it is cleared right after the
            // call.
            if (m_onResetMachineRecipes != null) {
                m_onResetMachineRecipes.onFinish();
                m_onResetMachineRecipes = null;
            }
        }
    }

    //==============================================================================================

    public void resetDeviceName_P11(String name, OnResetDeviceNameListener onResetDeviceNameListener) {
        // Stores the new name tentatively. getCurrDeviceName and P5 snapshots use it only after
        // the P11 ack sets the success flag. When not connected, nothing is stored.
        if (LogUtil.Check.e(!isConnected(), BLESamantha.class, " [ BLE_MAIN_TAG ]  [ ACTION_ACK_M1_DATA_HANDLE ]  [ P11 \u85cd\u82bd\u8a2d\u5b9a\u3001\u4fee\u6539\u88dd\u7f6e\u540d\u7a31 ] resetDeviceName(), Device is not connected, P5 action Stopped. "))
            return;

        m_onResetDeviceNameListener = onResetDeviceNameListener;
        m_sTmpDeviceName = name;

        // device name is padded or cut to 12 characters
        String formatName = name.length() >= 12 ? name.substring(0, 12) : String.format("%-12s", name);
        m_bleCmdOutService.addCmd(p11(formatName.getBytes()));
    }

    /**
     * Sends the stored current password as the old value together with the new one. Only a null
     * device stops it; there is no connection check, and this method does not change the saved
     * password.
     */
    public void resetPassword_P12(int newPassword, OnResetPasswordListener resetPasswordListener) {
        if (LogUtil.Check.e(m_currBleDevice == null, BLESamantha.class, " Current device is null "))
            return;

        m_onResetPasswordListener = resetPasswordListener;
        int oldPassword = SpDevicePasswordSaver.getCurrentPassword();

        LogUtil.d(BLESamantha.class, " [ BLE_MAIN_TAG ]  [ ACTION_RESET_PASSWORD ]  Trying to Reset Password !!");

        m_bleCmdOutService.addCmd(p12(oldPassword, newPassword));
    }

    //==============================================================================================

    public void startClean_P13(OnCleanModeStartListener onCleanReadyListener) {
        // The listener is stored even when the following call returns early because the device is
        // not connected.
        m_onCleanReadyListener = onCleanReadyListener;
        startClean_P13();
    }

    /**
     * The P13 methods send 1 to start, 2 to pause and 3 to stop. Both pause and stop clear the
     * local cleaning flag.
     */
    public void startClean_P13() {
        if (LogUtil.Check.e(!isConnected(), BLESamantha.class, " [ BLE_MAIN_TAG ]  [ ACTION_ACK_M1_DATA_HANDLE ]  [ P13 \u57f7\u884c\u6e05\u6f54 ] startClean(), Device is not connected, P5 action Stopped. ")) {
            return;
        }

        m_bIsCleaning = true;
        m_bleCmdOutService.addCmd(p13(1));
    }

    public void stopClean_P13() {
        if (LogUtil.Check.e(!isConnected(), BLESamantha.class, " [ BLE_MAIN_TAG ]  [ ACTION_ACK_M1_DATA_HANDLE ]  [ P13 \u57f7\u884c\u6e05\u6f54 ] stopClean(), Device is not connected, P5 action Stopped. "))
            return;

        m_bIsCleaning = false;
        m_bleCmdOutService.addCmd(p13(3));
    }

    public void pauseClean_P13() {
        if (LogUtil.Check.e(!isConnected(), BLESamantha.class, " [ BLE_MAIN_TAG ]  [ ACTION_ACK_M1_DATA_HANDLE ]  [ P13 \u57f7\u884c\u6e05\u6f54 ] pauseClean(), Device is not connected, P5 action Stopped. "))
            return;

        m_bIsCleaning = false;
        m_bleCmdOutService.addCmd(p13(2));
    }

    //==============================================================================================

    public void baristaHeat_P14(int baristaSetHeatTemp) {
        // The decision uses isHeating, which is also true during brew mode. Example: when nothing
        // is heating, a target of 92 queues p14(92, 1); while heating or brewing, any argument
        // queues p14(0, 2).
        if (LogUtil.Check.e(!isConnected(), m_self, " [ BLE_MAIN_TAG ]  [ ACTION_ACK_M1_DATA_HANDLE ]  [ P14 \u57f7\u884c BARISTA \u52a0\u71b1 ]  Device is not connected !!"))
            return;

        // while heating, stop it (temperature 0, mode 2); otherwise heat to the target (mode 1)
        int temp = baristaSetHeatTemp;
        int heatOrStop = 1;
        if (isHeating()) {
            temp = 0;
            heatOrStop = 2;
        }

        Pair<Integer, Integer> pair = Pair.of(temp, heatOrStop);
        m_bleCmdOutService.addCmd(p14(pair.k(), pair.v()));
    }

    /**
     * Toggles on the last snapshot: p15(speedMode, 1) when the barista is not draining,
     * p15(speedMode, 2) while it is. stopBaristaDrain_P15 sends p15(0, 3) instead.
     */
    public void startbastriaDrain_P15(int speedMode) {
        if (LogUtil.Check.e(!isConnected(), m_self, " [ BLE_MAIN_TAG ]  [ ACTION_ACK_M1_DATA_HANDLE ]  [ P15 \u57f7\u884c BARISTA \u6c96\u6ce1 ]  Device is not connected !!"))
            return;

        int drain_cmd = isBaristaDraining() ? 2 : 1;
        m_bleCmdOutService.addCmd(p15(speedMode, drain_cmd));
    }

    public void stopBaristaDrain_P15() {
        if (LogUtil.Check.e(!isConnected(), m_self, " [ BLE_MAIN_TAG ]  [ ACTION_ACK_M1_DATA_HANDLE ]  [ P15 \u57f7\u884c BARISTA \u6c96\u6ce1 ]  Device is not connected !!"))
            return;

        m_bleCmdOutService.addCmd(p15(0, 3));
    }

    //==============================================================================================

    public void resetToDefaultStatus(OnResetDefaultStatusListener onResetDefaultStatusListener) {
        // Sets the pending name to "Samantha" straight away. The name is used only after the P17
        // ack sets the success flag. When not connected, neither the listener nor the name
        // changes.
        if (LogUtil.Check.e(!isConnected(), BLESamantha.class, " [ BLE_MAIN_TAG ]  [ ACTION_ACK_M1_DATA_HANDLE ]  [ P17 \u56de\u5fa9\u85cd\u82bd\u88dd\u7f6e\u539f\u5ee0\u8a2d\u5b9a ] resetToDefaultStatus(), Device is not connected, P5 action Stopped. "))
            return;

        m_onResetDefaultStatusListener = onResetDefaultStatusListener;
        m_sTmpDeviceName = "Samantha";

        m_bleCmdOutService.addCmd(p17(5));
    }

    //==============================================================================================

    private void handleData(byte[] data) {
        // Runs on the thread pool, one task per data broadcast. Bytes that do not parse into a
        // BTCmd are logged and dropped. Several branches below return instead of break, and that
        // skips the rest of the method for that packet.
        BTCmd btCmd = BTCmd.createResponse(data);

        if (LogUtil.Check.e(btCmd == null, BLESamantha.class, " [ BLE_MAIN_TAG ]  [ ACTION_HANDLE_DATA ] handleData(), BTCmd is Null"))
            return;

        BleLogger.logBtComm("IN: " + btCmd.toString());
        switch (btCmd.getCommandId()) {

            case 129: // M1 protocol response
                // The frame is built from the id of the command being answered, and getP() then
                // selects which protocol branch handles the reply.
                final M1 frame = new M1(btCmd.getSendCommandId(), data);
                switch (frame.getP()) {
                    case P1:
                        LogUtil.d(BLESamantha.class, " [ BLE_MAIN_TAG ]  [ ACTION_ACK_M1_DATA_HANDLE ]  [ P1 \u8a2d\u5b9a\u6c96\u6ce1\u6eab\u5ea6 ]  handleData(), data = " + StrUtil.bytesToHex(data));
                        // receiveAck for a protocol releases the queue's wait for that command,
                        // which lets the next queued command be sent.
                        m_bleCmdOutService.receiveAck(P.P1);
                        m_p2AckCounter = 0;

                        // These three checks are independent. If more than one mode is active, P2
                        // steps are queued once for each active mode.
                        if (m_bIsResetAllMachineMode) {
                            setBrewStep_P2();
                        }
                        if (m_bIsOverWriteMode) {
                            setBrewStep_P2();
                        }
                        if (m_bIsBrewMode) {
                            m_onBrewListener.onSetBrewTempFinish();
                            setBrewStep_P2();
                        }
                        break;

                    case P2:
                        String dataToHex = StrUtil.bytesToHex(data);
                        // The counter is raised by the pre-increment inside this log message.
                        // Removing or changing the log line would stop the count, and the 11-ack
                        // checks below would never pass.
                        LogUtil.d(BLESamantha.class, " [ BLE_MAIN_TAG ]  [ ACTION_ACK_M1_DATA_HANDLE ]  [ P2 \u8a2d\u5b9a\u6c96\u6ce1\u6b65\u9a5f ]  handleData(), data = " + dataToHex + ", P2 Ack times = " + ++m_p2AckCounter);
                        m_bleCmdOutService.receiveAck(P.P2);
                        if (m_bIsResetAllMachineMode) {
                            // Example: the eleventh P2 ack after a P1 brings the counter to 11,
                            // which passes all three checks that apply to the active modes.
                            if (m_p2AckCounter >= 11) {
                                startToResetMachineRecipe();
                            }
                        }
                        if (m_bIsOverWriteMode) {
                            if (m_p2AckCounter >= 11) {
                                startOverwriteRecipe_P9();
                            }
                        }
                        if (m_bIsBrewMode) {
                            if (m_p2AckCounter >= 11) {
                                m_onBrewListener.onSetBrewStepFinish();
                                startToBrew_P3();
                            }
                        }
                        break;

                    case P3:
                        LogUtil.d(BLESamantha.class, " [ BLE_MAIN_TAG ]  [ ACTION_ACK_M1_DATA_HANDLE ]  [ P3 \u57f7\u884c\u6c96\u6ce1 ]  handleData(), data = " + StrUtil.bytesToHex(data));
                        m_bleCmdOutService.receiveAck(P.P3);

                        // Ending brew mode here stops later P1 and P2 acks from triggering brew
                        // callbacks or another P3.
                        if (m_bIsBrewMode)
                            m_bIsBrewMode = false;
                        break;

                    case P4:
                        LogUtil.d(BLESamantha.class, " [ BLE_MAIN_TAG ]  [ ACTION_ACK_M1_DATA_HANDLE ]  [ P4 \u57f7\u884c\u51fa\u6c34 ]  handleData(), data = " + StrUtil.bytesToHex(data));
                        m_bleCmdOutService.receiveAck(P.P4);
                        break;

                    case P5:
                        LogUtil.d(BLESamantha.class, " [ BLE_MAIN_TAG ]  [ ACTION_ACK_M1_DATA_HANDLE ]  [ P5 \u53d6\u5f97\u6a5f\u5668\u72c0\u614b ]  handleData(), data = " + StrUtil.bytesToHex(data));
                        // A P5 reply proves the link works, so it marks the connection even if no
                        // state broadcast has arrived yet.
                        if (!m_bIsConnected)
                            m_bIsConnected = true;

                        m_samantha = frame.samantha();
                        // Uses the same rule as getCurrDeviceName. m_currBleDevice must be set,
                        // which connect guarantees before any reply can arrive.
                        m_samantha.setDeviceName(!m_sTmpDeviceName.isEmpty() && m_bIsIsResetDeviceNameSucc ? m_sTmpDeviceName : m_currBleDevice.getName());
                        m_samantha.printInfo_d(" [ BLE_MAIN_TAG ]  [ BLE_HANDLE_MACHINE_INFO ] ");
                        m_samantha.printState_d(" [ BLE_MAIN_TAG ]  [ BLE_HANDLE_MACHINE_STATE ] ");

                        m_bIsAutoSwitchActivityOn = !m_samantha.isNormalState(); // 機器不在一般狀態時，自動切換到對應頁面

                        BrewManager.setSamanthaInfo(m_samantha);

                        if (m_onBrewListener != null && m_samantha.getMachineState() == 2) {
                            if (m_samantha.getMachineTask() == 1 || m_samantha.getMachineTask() == 2) {
                                m_onBrewListener.startToBrew();
                            }
                        }

                        if (m_onCleanReadyListener != null && m_samantha.getMachineState() == 7) {
                            m_onCleanReadyListener.onCleanReady();
                        }

                        // The status listener is posted whenever an activity is registered. The
                        // snapshot it reads is the field's value when the runnable runs, which a
                        // newer P5 reply may already have replaced.
                        if (m_currActivity != null) {
                            m_currActivity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    m_samanthaStatusListener.onStatusUpdate(m_samantha);
                                }
                            });
                        }

                        // Modes are checked in order: brew, barista, draining, clean. When the
                        // current activity is already the target, the return leaves handleData
                        // entirely, so the m_lastActionP handling below does not run for that
                        // reply.
                        if (m_currActivity != null && m_bIsAutoSwitchActivityOn) {
                            if (m_samantha.isBrewMode()) {
                                // The brew branch clears the flag before posting. The other
                                // branches clear it inside their runnables, so a P5 reply arriving
                                // before that runnable runs can still see it set.
                                m_bIsAutoSwitchActivityOn = false;

                                if (m_currActivity instanceof BrewActivity2) {
                                    return;
                                }

                                m_currActivity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        m_currActivity.startActivity(new Intent(m_currActivity, BrewActivity2.class));
                                        ((BaseActivity) m_currActivity).transitionAnimRightIn();
                                        // The main screen stays in the back stack; any other
                                        // screen is finished after the new one starts.
                                        if (!(m_currActivity instanceof SamanthaMainActivity)) {
                                            m_currActivity.finish();
                                        }
                                    }
                                });
                            }
                            if (m_samantha.isBaristaMode()) {
                                if (m_currActivity instanceof BaristaActivity) {
                                    return;
                                }

                                m_currActivity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Intent intent = new Intent(m_currActivity, BaristaActivity.class);
                                        intent.putExtra("PWRatio", true);

                                        m_currActivity.startActivity(intent);
                                        ((BaseActivity) m_currActivity).transitionAnimRightIn();

                                        if (!(m_currActivity instanceof SamanthaMainActivity)) {
                                            m_currActivity.finish();
                                        }

                                        m_bIsAutoSwitchActivityOn = false;
                                    }
                                });
                            }
                            if (m_samantha.isMachineDraining()) {
                                if (m_currActivity instanceof SettingListActivity) {
                                    return;
                                }

                                m_currActivity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        m_currActivity.startActivity(new Intent(m_currActivity, SettingListActivity.class));
                                        ((BaseActivity) m_currActivity).transitionAnimRightIn();
                                        if (!(m_currActivity instanceof SamanthaMainActivity)) {
                                            m_currActivity.finish();
                                        }
                                        m_bIsAutoSwitchActivityOn = false;
                                    }
                                });
                            }
                            if (m_samantha.isCleanMode()) {
                                if (m_currActivity instanceof CleanMachineActivity) {
                                    return;
                                }

                                m_currActivity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Intent intent = new Intent(m_currActivity, CleanMachineActivity.class);
                                        intent.putExtra("Clean", true);

                                        m_currActivity.startActivity(intent);
                                        ((BaseActivity) m_currActivity).transitionAnimRightIn();

                                        if (!(m_currActivity instanceof SamanthaMainActivity)) {
                                            m_currActivity.finish();
                                        }
                                        m_bIsAutoSwitchActivityOn = false;
                                    }
                                });
                            }
                        }
                        // Completion of P8 reads and P9 writes is reported here, on the first P5
                        // reply after they were acknowledged, rather than on their own ack.
                        String lastProtocolName = m_lastActionP.name();
                        LogUtil.d(BLESamantha.class, " last Protocol = " + lastProtocolName);

                        switch (m_lastActionP) {
                            case P8:
                                // Returning leaves m_lastActionP at P8, so a later P5 reply
                                // retries once an activity is registered.
                                if (m_currActivity == null) {
                                    return;
                                }
                                if (m_onReadFinishListener != null) {
                                    // The flag is cleared before parsing starts, so later P5
                                    // replies do not parse again while the parse is running.
                                    if (m_bIsReadAllRecipes) {
                                        m_bIsReadAllRecipes = false;

                                        ModelMachineRecipe2.parseRecipe(new ModelMachineRecipe2.OnParseRecipeListener() {
                                            @Override
                                            public void finish() {
                                                m_currActivity.runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        m_onReadFinishListener.onFinish();
                                                        m_onReadFinishListener = null;
                                                    }
                                                });
                                            }
                                        });
                                    }
                                }
                                break;

                            case P9:
                                // Without a listener or an activity nothing is posted, but
                                // m_lastActionP still goes back to P5, so that completion is not
                                // reported later.
                                if (m_onOverrideMachineListener != null) {
                                    if (m_currActivity != null) {
                                        m_currActivity.runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                m_onOverrideMachineListener.onFinish();
                                                m_onOverrideMachineListener = null;
                                            }
                                        });
                                    }
                                }
                                break;

                            default:
                                break;
                        }

                        // Going back to P5 ensures each recorded completion is handled on at most
                        // one reply.
                        m_lastActionP = P.P5;

                        break;

                    case P6:
                        LogUtil.d(BLESamantha.class, " [ BLE_MAIN_TAG ]  [ ACTION_ACK_M1_DATA_HANDLE ]  [ P6 \u6e05\u9664 [P1] \u8207 [P2] \u6240\u50b3\u7684\u8cc7\u6599 ]  handleData(), data = " + StrUtil.bytesToHex(data));
                        m_bleCmdOutService.receiveAck(P.P6);
                        break;

                    case P7:
                        LogUtil.d(BLESamantha.class, " [ BLE_MAIN_TAG ]  [ ACTION_ACK_M1_DATA_HANDLE ]  [ P7 \u53d6\u5f97\u6a5f\u5668 [P1] \u8207 [P2] \u8a08\u7b97\u7e3d\u548c ]  handleData(), data = " + StrUtil.bytesToHex(data));
                        m_bleCmdOutService.receiveAck(P.P7);
                        // The packet is parsed even when no listener is set. The listener stays
                        // registered for later P7 reads.
                        final P7 packet = new P7(data);
                        if (m_onReadP1P2Listener != null) {
                            if (m_currActivity != null) {
                                m_currActivity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        m_onReadP1P2Listener.onRead(packet.toRecipe());
                                    }
                                });
                            }
                        }
                        break;

                    // Example: after readMachineRecipes_P8 with four commands the count is 4. The
                    // replies take it to 3, 2, 1 and 0, and only the fourth records P8.
                    case P8:
                        LogUtil.d(BLESamantha.class, " [ BLE_MAIN_TAG ]  [ ACTION_ACK_M1_DATA_HANDLE ]  [ P8 \u53d6\u5f97\u6a5f\u5668 A\u3001B\u3001C\u3001D \u6c96\u6ce1\u914d\u65b9 ]  handleData(), data = " + StrUtil.bytesToHex(data));
                        // The M1 reply to P8 records P8 as the last action once no further reads
                        // are pending, and does not release the ack wait. The P8 ack is released
                        // from the M5 branch when step 11 arrives.
                        if (--m_pendingRecipeReads <= 0)
                            m_lastActionP = P.P8;
                        break;

                    case P9:
                        LogUtil.d(BLESamantha.class, " [ BLE_MAIN_TAG ]  [ ACTION_ACK_M1_DATA_HANDLE ]  [ P9 \u8986\u84cb\u6a5f\u5668 A\u3001B\u3001C\u3001D \u6c96\u6ce1\u914d\u65b9 ]  handleData(), data = " + StrUtil.bytesToHex(data));
                        // Recording P9 lets the next P5 reply fire the override listener.
                        m_bleCmdOutService.receiveAck(P.P9);
                        m_lastActionP = P.P9;
                        break;

                    // P10 replies are ignored entirely, with no log and no ack release.
                    case P10:
                        break;

                    case P11:
                        LogUtil.d(BLESamantha.class, " [ BLE_MAIN_TAG ]  [ ACTION_ACK_M1_DATA_HANDLE ]  [ P11 \u85cd\u82bd\u8a2d\u5b9a\u3001\u4fee\u6539\u88dd\u7f6e\u540d\u7a31 ]  handleData(), data = " + StrUtil.bytesToHex(data));
                        m_bleCmdOutService.receiveAck(P.P11);
                        // Confirms the pending name, so later P5 snapshots and getCurrDeviceName
                        // use m_sTmpDeviceName.
                        m_bIsIsResetDeviceNameSucc = true;

                        if (m_onResetDeviceNameListener != null) {
                            if (m_currActivity != null) {
                                m_currActivity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        m_onResetDeviceNameListener.onFinish();
                                    }
                                });
                            }
                        }
                        break;

                    case P12:
                        LogUtil.d(BLESamantha.class, " [ BLE_MAIN_TAG ]  [ ACTION_ACK_M1_DATA_HANDLE ]  [ P12 \u8a2d\u5b9a\u85cd\u7259\u65b0\u5bc6\u78bc ]  handleData(), data = " + StrUtil.bytesToHex(data));
                        m_bleCmdOutService.receiveAck(P.P12);

                        if (m_onResetPasswordListener != null) {
                            if (m_currActivity != null) {
                                m_currActivity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        m_onResetPasswordListener.onFinish();
                                    }
                                });
                            }
                        }

                        break;
                    case P13:
                        LogUtil.d(BLESamantha.class, " [ BLE_MAIN_TAG ]  [ ACTION_ACK_M1_DATA_HANDLE ]  [ P13 \u57f7\u884c\u6e05\u6f54 ]  handleData(), data = " + StrUtil.bytesToHex(data));
                        m_bleCmdOutService.receiveAck(P.P13);
                        break;

                    case P14:
                        LogUtil.d(BLESamantha.class, " [ BLE_MAIN_TAG ]  [ ACTION_ACK_M1_DATA_HANDLE ]  [ P14 \u57f7\u884c BARISTA \u52a0\u71b1 ]  handleData(), data = " + StrUtil.bytesToHex(data));
                        m_bleCmdOutService.receiveAck(P.P14);
                        break;

                    case P15:
                        LogUtil.d(BLESamantha.class, " [ BLE_MAIN_TAG ]  [ ACTION_ACK_M1_DATA_HANDLE ]  [ P15 \u57f7\u884c BARISTA \u6c96\u6ce1 ]  handleData(), data = " + StrUtil.bytesToHex(data));
                        m_bleCmdOutService.receiveAck(P.P15);
                        break;

                    // P16 and P18 to P22 replies are only logged; none of these branches calls
                    // receiveAck.
                    case P16:
                        LogUtil.d(BLESamantha.class, " [ BLE_MAIN_TAG ]  [ ACTION_ACK_M1_DATA_HANDLE ]  [ P16 \u8a2d\u5b9a\u74b0\u5883\u71c8 ]  handleData(), data = " + StrUtil.bytesToHex(data));
                        break;

                    case P17:
                        LogUtil.d(BLESamantha.class, " [ BLE_MAIN_TAG ]  [ ACTION_ACK_M1_DATA_HANDLE ]  [ P17 \u56de\u5fa9\u85cd\u82bd\u88dd\u7f6e\u539f\u5ee0\u8a2d\u5b9a ]  handleData(), data = " + StrUtil.bytesToHex(data));
                        m_bleCmdOutService.receiveAck(P.P17);
                        // P17 marks the rename as confirmed because resetToDefaultStatus set the
                        // pending name to "Samantha".
                        m_bIsIsResetDeviceNameSucc = true;

                        if (m_onResetDefaultStatusListener != null) {
                            if (m_currActivity != null) {
                                m_currActivity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        m_onResetDefaultStatusListener.onFinish();
                                    }
                                });
                            }
                        }
                        break;

                    case P18:
                        LogUtil.d(BLESamantha.class, " [ BLE_MAIN_TAG ]  [ ACTION_ACK_M1_DATA_HANDLE ]  [ P18 \u53d6\u5f97\u85cd\u82bd\u88dd\u7f6e\u8cc7\u8a0a ]  handleData(), data = " + StrUtil.bytesToHex(data));
                        break;

                    case P19:
                        LogUtil.d(BLESamantha.class, " [ BLE_MAIN_TAG ]  [ ACTION_ACK_M1_DATA_HANDLE ]  [ P19 \u8a2d\u5b9a\u9078\u9805\u71c8\u865f ]  handleData(), data = " + StrUtil.bytesToHex(data));
                        break;

                    case P20:
                        LogUtil.d(BLESamantha.class, " [ BLE_MAIN_TAG ]  [ ACTION_ACK_M1_DATA_HANDLE ]  [ P20 Check Alive ]  handleData(), data = " + StrUtil.bytesToHex(data));
                        break;

                    case P21:
                        LogUtil.d(BLESamantha.class, " [ BLE_MAIN_TAG ]  [ ACTION_ACK_M1_DATA_HANDLE ]  [ P21 \u53d6\u5f97\u88dd\u7f6e MAC Address ]  handleData(), data = " + StrUtil.bytesToHex(data));
                        break;

                    case P22:
                        LogUtil.d(BLESamantha.class, " [ BLE_MAIN_TAG ]  [ ACTION_ACK_M1_DATA_HANDLE ]  [ P22 \u53d6\u5f97 NTC \u651d\u6c0f\u6eab\u5ea6\u503c ]  handleData(), data = " + StrUtil.bytesToHex(data));
                        break;

                    case P23:
                        LogUtil.d(BLESamantha.class, " [ BLE_MAIN_TAG ]  [ ACTION_ACK_M1_DATA_HANDLE ]  [ P23 \u50b3\u9001\u85cd\u82bd\u88dd\u7f6e\u5bc6\u78bc ]  handleData(), data = " + StrUtil.bytesToHex(data));

                        // P23 has no case in the last-action switch, so the next P5 reply just
                        // sets the value back to P5.
                        m_lastActionP = P.P23;
                        // P23 went straight through the service, not through the queue, but its
                        // ack is still passed to the queue.
                        m_bleCmdOutService.receiveAck(P.P23);
                        break;

                    default:
                        LogUtil.e(BLESamantha.class, " [ BLE_MAIN_TAG ]  [ ACTION_HANDLE_DATA ]  handleData(), UnKnown Protocol :" + StrUtil.bytesToHex(data));
                        break;
                }
                break;
            case 130: // M2
                LogUtil.d(BLESamantha.class, " [ BLE_MAIN_TAG ]  [ ACTION_HANDLE_DATA ]  handleData(), M2 data = " + StrUtil.bytesToHex(data));
                // The M2 object is created and not kept; anything it does happens in its
                // constructor.
                new M2(data);
                break;
            case 131: // M3, water tank check
                LogUtil.d(BLESamantha.class, " [ BLE_MAIN_TAG ]  [ ACTION_HANDLE_DATA ]  handleData(), M3 data = " + StrUtil.bytesToHex(data));
                // When M3 reports an empty tank, the callback stops the brew with action 3, sends
                // a heat command with 0, and returns to the main screen. Both commands first check
                // the connection themselves.
                M3 waterEmptyCheck = new M3(data, m_currActivity);
                waterEmptyCheck.checkWaterEmpty(new M3.WaterEmptyListener() {
                    @Override
                    public void isEmpty() {
                        brewAction_P3(3);
                        baristaHeat_P14(0);
                        ActivityUtil.of(m_currActivity).start(SamanthaMainActivity.class).finish().retrieve();
                    }
                });
                break;

            case 133: // M5, machine recipe step
                LogUtil.d(BLESamantha.class, " [ BLE_MAIN_TAG ]  [ ACTION_HANDLE_DATA ]  handleData(), M5 data = " + StrUtil.bytesToHex(data));

                M5 recipeStepMessage = new M5(data);
                // The P8 ack is released before the empty-step check below, so step 11 ends the
                // wait even when it is empty.
                if (recipeStepMessage.getStepID() == 11) {
                    m_bleCmdOutService.receiveAck(P.P8);
                }

                // Empty steps are not stored, and the return ends handleData for this packet.
                if (recipeStepMessage.isEmptyStep()) {
                    LogUtil.e(BLESamantha.class, " M5 Ack is Empty !");
                    return;
                }

                // Each non-empty step is stored in ModelMachineRecipe2, and the P5 reply after the
                // last P8 then parses the stored steps.
                ModelMachineRecipe2.readMachineRecipes(recipeStepMessage);
                break;

            default:
                int id = btCmd.getCommandId();
                LogUtil.d(BLESamantha.class, " [ BLE_MAIN_TAG ]  [ ACTION_HANDLE_DATA ]  handleData(), UnKnown CMD ID : " + id);
                break;
        }
    }

    /**
     * Receives the service's broadcasts on the thread that registered it. Scan results and
     * connection changes are handled inline, and data packets are passed to the thread pool.
     */
    private class Receiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            LogUtil.i(BLESamantha.class, " [ ACTION_BROADCAST_RECEIVER ]  Intent Action " + action);

            switch (intent.getAction()) {
                case "ACTION_DEVICE_FOUND":
                    BluetoothDevice bluetoothDevice = intent.getParcelableExtra("EXTRA_DEVICE");
                    byte[] scanRecord = intent.getByteArrayExtra("EXTRA_SCAN_DATA");
                    boolean isHasPassword = intent.getBooleanExtra("EXTRA_DEVICE_HAS_PASSWORD", false);

                    // A device object is built for every broadcast, but it is added below only
                    // when its address is not already in the list.
                    SamanthaDevice samanthaDevice = SamanthaManager.createFromData(bluetoothDevice, scanRecord);
                    samanthaDevice.setHasPassword(isHasPassword);

                    boolean isNewDevice = true;
                    // Example: a device advertising three times leaves one entry in the list,
                    // while the result listener below is called three times.
                    for (SamanthaDevice device : m_devices.toList()) {
                        if (device.device.getAddress().equals(bluetoothDevice.getAddress())) {
                            isNewDevice = false;
                            break;
                        }
                    }

                    m_devices.addIf(isNewDevice, samanthaDevice);

                    String deviceInfo = samanthaDevice.getName();

                    LogUtil.d(BLESamantha.class, " [ ACTION_BROADCAST_RECEIVER ]  Receiver Device : " + deviceInfo);

                    m_scanResultListener.onScanResult(m_devices);
                    break;

                case "ACTION_CONNECTION_STATE":
                    // A missing extra gives -1. That counts as not connected and stops the pulse
                    // loop, but only state 0 clears the name and device state below.
                    final int connectionState = intent.getIntExtra("EXTRA_CONNECTION_STATE", -1);

                    // 2 = connected, 0 = disconnected
                    LogUtil.d(BLESamantha.class, " [ ACTION_BROADCAST_RECEIVER ]  Receiver is Connected " + (connectionState == 2));
                    m_bIsConnected = (connectionState == 2);
                    LogUtil.d(BLESamantha.class, " [ ACTION_BROADCAST_RECEIVER ]  Receiver m_bIsConnected = " + m_bIsConnected);

                    // A disconnect clears the confirmed rename, the scan list and the recipe-read
                    // state, so the next connection starts fresh.
                    if (connectionState == 0) {
                        m_sTmpDeviceName = "";
                        m_bIsIsResetDeviceNameSucc = false;
                        m_devices.clear();
                        ModelMachineRecipe2.releaseReadFinish();
                    }

                    ActivityUtil.of(m_currActivity).runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            m_connectStateListener.onConnectionStateChange(connectionState);
                        }
                    });

                    // Before init there is no queue, so neither polling nor the pulse loop is
                    // started.
                    if (m_bleCmdOutService == null) {
                        LogUtil.e(BLESamantha.class, " BLECmdOutService is null !");
                        break;
                    }

                    // Any state other than 2 stops the pulse loop. State 2 starts the P5 poll and
                    // the pulse loop, in that order.
                    if (connectionState != 2) {
                        m_bleCmdOutService.stopPulse();
                    } else {
                        retrieveMachineStatus_P5();
                        // 透過 BLECmdOutService 來傳出 command
                        LogUtil.d(BLESamantha.class, " [ BLE_MAIN_TAG ]  BLE is connected start to run pulse system!");
                        // startPulse runs on the pool. Its callback is the only route by which
                        // queued commands reach the device.
                        m_tp.execute(new Runnable() {

                            @Override
                            public void run() {
                                m_bleCmdOutService.startPulse(new BLECmdOutService.onRunPulseCallBack() {

                                    @Override
                                    public void sendCmd(BTCmd btCmd) {
                                        String cmd = btCmd.getProtocolName();
                                        LogUtil.d(BLESamantha.class, " service sent data = " + cmd);
                                        // Sends through the service reference that is current when
                                        // each command goes out.
                                        m_bleService.sendDataToDevice(btCmd.getData());
                                    }

                                    @Override
                                    public void onWait(int tick) {
                                    }

                                    @Override
                                    public void timeOut(BTCmd btCmd) {
                                        String protocol = String.valueOf(btCmd.getProtocol());
                                        LogUtil.e(BLESamantha.class, " [ BLE_MAIN_TAG ] " + protocol + " ACK Time Out !!");
                                    }
                                });
                            }
                        });
                    }
                    break;

                case "ACTION_DATA_HANDLE":
                    // Broadcasts registered without a handler arrive on the main thread, so the
                    // packet is handled on the pool. That keeps the sleeps in the chained flows
                    // off the UI thread.
                    final byte[] data = intent.getByteArrayExtra("EXTRA_DATA");
                    LogUtil.d(BLESamantha.class, " [ ACTION_BROADCAST_RECEIVER ]  Receiver Data Handle, characteristic = " + StrUtil.bytesToHex(data));
                    m_tp.setAction(this.getClass().getSimpleName() + "broadcast_receiver_data_handle()");
                    m_tp.execute(new Runnable() {
                        @Override
                        public void run() {
                            handleData(data);
                        }
                    });
                    break;
                case "ACTION_SEND_PASSWORD":
                    // The password is sent only while the device is not yet connected; once
                    // connected, the broadcast is ignored.
                    if (LogUtil.Check.d(isConnected(), " is already connected !!"))
                        return;

                    sendPassword_P23();
                    break;
            }
        }
    }
}
