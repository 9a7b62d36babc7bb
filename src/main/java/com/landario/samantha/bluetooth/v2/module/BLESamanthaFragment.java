/*
 * Base fragment that links a screen to the shared BLESamantha machine controller. On each resume
 * it fetches the singleton, registers itself for scan, status and connection callbacks, and then
 * calls onInitBLE. Those callbacks are forwarded to abstract hooks that a subclass implements.
 * Commands and state queries are wrapped as tasks on the shared ThreadPool, each preceded by a
 * setAction label built from the concrete class name. Several start, stop and pause helpers first
 * query machine state and return early when the command would change nothing, while dialogs and
 * toasts are delegated to the hosting BaseActivity.
 */
package com.landario.samantha.bluetooth.v2.module;

import android.bluetooth.BluetoothDevice;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.landario.samantha.activity.base.BaseActivity;
import com.landario.samantha.bluetooth.v2.BLESamantha;
import com.landario.samantha.bluetooth.v2.BLESamanthaProtocol;
import com.landario.samantha.model.ModelPersonalRecipe;
import com.landario.samantha.util.BleLogger;
import com.library.android_common.component.ThreadPool;
import com.library.android_common.component.TimeCounter;
import com.library.android_common.component.common.Pair;
import com.library.android_common.util.LogUtil;
import com.library.android_common.util.ThreadUtil;

import java.util.ArrayList;
import java.util.concurrent.Callable;

/**
 * Subclasses must be hosted by a BaseActivity, because every dialog, toast and listener
 * registration casts getActivity() to it.
 */
public abstract class BLESamanthaFragment extends Fragment implements BLESamantha.ScanDeviceListener,
        BLESamantha.SamanthaStatusListener, BLESamantha.ConnectStateListener{

    private final int CORE_THREAD_SIZE = 5;
    private final long ACTION_NO_TIME_OUT = 0L;
    private final long ACTION_DEFAULT_TIME_OUT = 500L; // ms

    public enum BLEAction{
        START_MACHINE_DRAIN, STOP_MACHINE_DRAIN, START_BREW_ACTION, STOP_BREW_ACTION, PAUSE_BREW_ACTION,
        START_BARISTA_ACTION, STOP_BARISTA_ACTION, PAUSE_BARISTA_ACTION,
        START_BARISTA_DRAIN_ACTION, STOP_BARISTA_DRAIN_ACTION, PAUSE_BARISTA_DRAIN_ACTION
    }

    /**
     * Null until the first onResume, and almost every method below dereferences it, so they are
     * meant to be called only after the fragment has resumed.
     */
    private BLESamantha m_bleSamantha = null;
    /**
     * Process-wide pool shared with other components; setAction and execute are separate calls on
     * this one instance, so each wrapper sets its label immediately before submitting.
     */
    private ThreadPool m_tp = ThreadPool.getInstance();
    /**
     * Uses getClass(), so labels name the concrete subclass, e.g. a subclass named BrewFragment
     * logs "BrewFragment isConnected()".
     */
    private String m_clsName = getClass().getSimpleName();

    /**
     * Local copy of the last value passed to setReconnect, read back by isReconnectOn without
     * going through the pool.
     */
    private boolean m_bIsReconnectOn = false;
    private boolean m_bIsShowReconnectDialog = false;

    /**
     * Called at the end of every resume, after listeners are registered, so a subclass can start
     * scans or queries with the controller already assigned.
     */
    abstract protected void onInitBLE();
    /**
     * Receives each scan result list; the scan record bytes delivered with the callback are not
     * passed on.
     */
    abstract public void onScanDevicesUpdate(ArrayList<Pair<BluetoothDevice, Boolean>> scanDevices);
    abstract public void onSamanthaStatusUpdate(BLESamanthaProtocol.Samantha s);
    /**
     * Receives the raw integer state forwarded unchanged from onConnectionStateChange.
     */
    abstract public void onConnectionStateUpdate(int connectionState);

    ////////// Lifcycle //////////
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Permissions are requested before the first resume registers any BLE listeners.
        getParentActivity()._checkBTPermissions();
        _initComp();
    }

    @Override
    public void onResume() {
        // Runs on every resume, not once, so returning to the fragment registers this fragment
        // with the controller again before the subclass hook runs.
        _initBLEComp();
        onInitBLE();
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    ////////// Init Components //////////
    private void _initComp(){

    }

    private void _initBLEComp(){
        // Singleton, so all fragments share one controller; each registration below passes the
        // activity as context and this fragment as the listener.
        m_bleSamantha = BLESamantha.getInstance();
        m_bleSamantha.onScan(getParentActivity(), this);
        m_bleSamantha.onConnectionChg(getParentActivity(), this);
        m_bleSamantha.onUpdateStatus(getParentActivity(), this);
    }


    ////////// ProgressDialog //////////
    protected void showProgressDialog(long sleepBeforeShow){
        // Blocks the calling thread for the whole delay before showing, e.g. 300 makes
        // ThreadUtil.sleep wait 300 ms first.
        ThreadUtil.sleep(sleepBeforeShow);
        showProgressDialog();
    }

    /**
     * Only schedules the dismissal: a pool task sleeps for progressAliveTime and then closes the
     * dialog without showing it.
     */
    private void showProgressDialog(boolean autoDissmiss, final long progressAliveTime){
        m_tp.execute(new Runnable() {
            @Override
            public void run() {
                ThreadUtil.sleepAndLog_d(progressAliveTime, "showProgressDialog(), start to calculator progress show time");
                dismissProgressDialog();
            }
        });
    }

    protected void showProgressDialog(String msg){
        // The message is set before showing, so the dialog appears with the new text.
        setProgressDialogMsg(msg);
        showProgressDialog();
    }

    protected void showProgressDialog(){
        getParentActivity().showProgressDialog();
    }

    protected void dismissProgressDialog(long sleepTime){
        // The delay is divided by 1000 with integer division before it reaches TimeCounter: 2500
        // gives 2, and anything under 1000 gives 0.
        TimeCounter.countDown(sleepTime / 1000, new TimeCounter.onTimeUpListener() {
            @Override
            public void onFinish() {
                dismissProgressDialog();
            }
        });
    }

    protected void dismissProgressDialog(){
        getParentActivity().dismissProgressDialog();
    }

    protected void setProgressDialogMsg(String msg){
        getParentActivity().setProgressDialogMsg(msg);
    }

    protected void setProgressCancelable(boolean flag){
        getParentActivity().setProgressDialogCancelable(flag);
    }

    protected void toastMsg(String msg){
        getParentActivity().showToast(msg);
    }


    ////////// Others //////////
    private BaseActivity getParentActivity(){
        // Every dialog, toast and registration helper goes through this cast; getActivity()
        // returns null once the fragment is detached from its activity.
        return (BaseActivity) getActivity();
    }

    protected void setReconnDialog(boolean isOn){
        m_bIsShowReconnectDialog = isOn;
    }


    ////////// Penta //////////

    public boolean isWaitingAck() {

        // Pattern shared by the is* queries: label the pool, submit a Callable that reads the
        // controller, and unbox the Boolean the pool hands back.
        m_tp.setAction(m_clsName + " isWaitingAck()");
        return m_tp.execute(new Callable<Boolean>() {

            @Override
            public Boolean call() {
                return m_bleSamantha.isWaitingAck();
            }
        });
    }

    /**
     * Reads the controller directly on the caller's thread, unlike the pooled queries around it.
     */
    public boolean isBluetoothOn() {
        return m_bleSamantha.isBluetoothOn();
    }

    public boolean isNormalState() {

        m_tp.setAction(m_clsName + " isNormalState()");
        return m_tp.execute(new Callable<Boolean>() {

            @Override
            public Boolean call() {
                return m_bleSamantha.isNormalState();
            }
        });
    }

    public boolean isBrewHealing() {

        m_tp.setAction(m_clsName + " isBrewHealing()");
        return m_tp.execute(new Callable<Boolean>() {

            @Override
            public Boolean call() {
                return m_bleSamantha.isBrewHealing();
            }
        });
    }

    public boolean isBrewPause() {

        m_tp.setAction(m_clsName + " isBrewPause()");
        return m_tp.execute(new Callable<Boolean>() {

            @Override
            public Boolean call() {
                return m_bleSamantha.isBrewPause();
            }
        });
    }

    public boolean isBrewDrainingPause() {

        m_tp.setAction(m_clsName + " isBrewDrainingPause()");
        return m_tp.execute(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return m_bleSamantha.isBrewDrainingPause();
            }
        });
    }

    public boolean isBrewDraining() {

        m_tp.setAction(m_clsName + " isBrewDraining()");
        return m_tp.execute(new Callable<Boolean>() {

            @Override
            public Boolean call() {
                return m_bleSamantha.isBrewDraining();
            }
        });
    }

    public boolean isBaristaDraining() {

        m_tp.setAction(m_clsName + " isBaristaDraining()");
        return m_tp.execute(new Callable<Boolean>() {

            @Override
            public Boolean call() {
                return m_bleSamantha.isBaristaDraining();
            }
        });
    }

    public boolean isBaristaHealing(){

        m_tp.setAction(m_clsName + " isBaristaHealing()");
        return m_tp.execute(new Callable<Boolean>() {

            @Override
            public Boolean call() {
                return m_bleSamantha.isBaristaHealing();
            }
        });
    }

    public boolean isCleanMachineHeating() {

        m_tp.setAction(m_clsName + " isCleanMachineHeating()");
        return m_tp.execute(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return m_bleSamantha.isCleanMachineHeating();
            }
        });
    }

    public boolean isCleanMachineDraining() {

        m_tp.setAction(m_clsName + " isCleanMachineDraining()");
        return m_tp.execute(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return m_bleSamantha.isCleanMachineDraining();
            }
        });
    }

    /**
     * startDrain and stopDrain use this result to decide whether to send machineDrain_P4.
     */
    public boolean isMachineDraining() {

        m_tp.setAction(m_clsName + " isMachineDraining()");
        return m_tp.execute(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return m_bleSamantha.isMachineDraining();
            }
        });
    }


    ////////// flow API //////////

    protected void startScan(final long interval){

        // Scan cycle until the fragment is removed or its activity destroyed: scan for interval
        // ms, stop, idle for interval ms, then repeat. With 3000 ms, each cycle is about 6000 ms
        // and scans for about half of it. Each repeat is submitted as a new task, so the stack
        // does not grow.
        m_tp.setAction(m_clsName + " startScan(), with interval : " + interval + " ms");
        m_tp.execute(new Runnable() {
            @Override
            public void run() {
                // Checked only at the top of each cycle, so after removal one cycle already in
                // progress still finishes, up to two intervals later.
                if(!isAdded()){
                    return;
                }
                // The scan window is waited out only when the start succeeded; stopScan and the
                // idle wait still run either way.
                if(startScan()){
                    ThreadUtil.sleep(interval);
                }
                stopScan();
                ThreadUtil.sleep(interval);
                startScan(interval); // recursive
            }
        });
    }

    /**
     * Single start request whose result feeds both the cycling scan and the setAutoScan retry
     * loop.
     */
    protected boolean startScan(){
        m_tp.setAction(m_clsName + " startScan()");
        return m_tp.execute(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return m_bleSamantha.startScan();
            }
        });
    }

    protected boolean stopScan(){
        m_tp.setAction(m_clsName + " stopScan()");
        return m_tp.execute(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return m_bleSamantha.stopScan();
            }
        });
    }

    protected void setAutoScan(boolean isOn){
        // Passing false does nothing; it cannot cancel a retry loop that is already running,
        // because the loop resubmits with true itself.
        if(!isOn) return;

        m_tp.setAction(m_clsName + " setAutoScan()");
        m_tp.execute(new Runnable() {
            @Override
            public void run() {
                // While the check reports that the start failed, this waits 500 ms and submits
                // another attempt; once a start succeeds no further task is queued.
                if(LogUtil.Check.d(!startScan(), BLESamanthaActivity.class, " start scan ()")){
                    ThreadUtil.sleepAndLog_d(500L, "setAutoScan(), before scan sleep 1000 ms.");
                    setAutoScan(true); // recursive
                }
            }
        });
    }

    protected boolean connect(final BluetoothDevice device){
        m_tp.setAction(m_clsName + " connect()");
        return m_tp.execute(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Runs on a pool thread, so m_currBLESelectDevice is written there; a failed
                // connect leaves the previously stored device in place.
                boolean isConnected = m_bleSamantha.connect(device);
                if(isConnected){
                    m_currBLESelectDevice = device;
                }
                return isConnected;
            }
        });
    }

    protected boolean disconnect(){
        m_tp.setAction(m_clsName + " disconnect()");
        return m_tp.execute(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return m_bleSamantha.disconnect();
            }
        });
    }

    protected void setReconnect(final boolean enable){
        // The local flag changes at once while the controller call runs later on the pool, so
        // isReconnectOn can report the new value before the controller has applied it.
        m_bIsReconnectOn = enable;
        m_tp.setAction(m_clsName + " setReconnect()");
        m_tp.execute(new Runnable() {
            @Override
            public void run() {
                m_bleSamantha.setReconnect(enable);
            }
        });
    }

    protected boolean isReconnectOn(){
        return m_bIsReconnectOn;
    }

    protected boolean isConnected(){
        m_tp.setAction(m_clsName + " isConnected()");
        return m_tp.execute(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return m_bleSamantha.isConnected();
            }
        });
    }

    protected BluetoothDevice getConnectedDevice(){
        // Direct call on the caller's thread, not routed through the pool.
        return m_bleSamantha.getConnectedDevice();
    }

    protected void startDrain(){
        // No-op while already draining, because drain() sends the same P4 command for both
        // starting and stopping.
        if(isMachineDraining()) return;
        drain();
    }

    protected void stopDrain(){
        // Sends only while draining; stopping reuses the same drain() command as starting.
        if(!isMachineDraining()) return;
        drain();
    }

    protected void drain(){
        m_tp.setAction(m_clsName + " drain()");
        m_tp.execute(new Runnable() {
            @Override
            public void run() {
                m_bleSamantha.machineDrain_P4();
            }
        });
    }

    protected boolean isDraining(){
        m_tp.setAction(m_clsName + " isDraining()");
        return m_tp.execute(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return m_bleSamantha.isDraining();
            }
        });
    }

    protected void baristaDrain(final int speed){
        m_tp.setAction(m_clsName + " baristaDrain()");
        m_tp.execute(new Runnable() {
            @Override
            public void run() {
                // speed is passed through unchanged; pauseBaristaDrain relies on sending 0.
                m_bleSamantha.startbastriaDrain_P15(speed);
            }
        });
    }

    protected void startBaristaDrain(int speed){
        if(isBaristaDraining()) return;
        baristaDrain(speed);
    }

    protected void pauseBaristaDrain(){
        // A pause is a drain command with speed 0, sent only while a barista drain is running.
        if(!isBaristaDraining()) return;
        baristaDrain(0);
    }

    protected void stopBaristaDrain(){
        m_tp.setAction(m_clsName + " stopBaristaDrain()");
        m_tp.execute(new Runnable() {
            @Override
            public void run() {
                // Unlike start and pause, stop is sent without first checking the draining state.
                m_bleSamantha.stopBaristaDrain_P15();
            }
        });
    }

    protected void startBaristaHeat(final int targetTemperature){
        // Sends the target only when not already heating, so this method cannot change the target
        // during heating.
        if(isHeating()) return;
        baristaHeat(targetTemperature);
    }

    protected void stopBaristaHeat(){
        // Stopping is a heat command with target 0, sent only while heating.
        if(isHeating()) baristaHeat(0);
    }

    protected void baristaHeat(final int targetTemperature){
        m_tp.setAction(m_clsName + " heat()");
        m_tp.execute(new Runnable() {
            @Override
            public void run() {
                m_bleSamantha.baristaHeat_P14(targetTemperature);
            }
        });
    }

    protected boolean isHeating(){
        m_tp.setAction(m_clsName + " isHeating()");
        return m_tp.execute(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return m_bleSamantha.isHeating();
            }
        });
    }

    protected void startBrew(final ModelPersonalRecipe m, final BLESamantha.OnBrewListener onBrewListener){
        m_tp.setAction(m_clsName + " startBrew()");
        m_tp.execute(new Runnable() {
            @Override
            public void run() {
                // Nothing is returned to the caller; the outcome can only reach the subclass
                // through onBrewListener.
                m_bleSamantha.brew(m, onBrewListener);
            }
        });
    }

    protected void startBrew(){
        m_tp.setAction(m_clsName + " startBrew()");
        m_tp.execute(new Runnable() {
            @Override
            public void run() {
                BleLogger.logBtComm("calling brewAction from p1");
                m_bleSamantha.brewAction_P3(1); // start
            }
        });
    }

    protected void stopBrew(){
        m_tp.setAction(m_clsName + " stopBrew()");
        m_tp.execute(new Runnable() {
            @Override
            public void run() {
                m_bleSamantha.brewAction_P3(3); // stop
            }
        });
    }

    protected void pauseBrew(){
        m_tp.setAction(m_clsName + " pauseBrew()");
        m_tp.execute(new Runnable() {
            @Override
            public void run() {
                m_bleSamantha.brewAction_P3(2); // pause
            }
        });
    }

    protected boolean isWaterEnough(){
        return isWaterEnough(0);
    }

    protected boolean isWaterEnough(final int recipeWater){
        m_tp.setAction(m_clsName + " isWaterEnough()");
        return m_tp.execute(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return m_bleSamantha.isWaterEnough(recipeWater);
            }
        });
    }

    protected boolean isTempTooHigh(final int recipeTemp){
        m_tp.setAction(m_clsName + " isTempTooHigh()");
        return m_tp.execute(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return m_bleSamantha.isTempTooHigh(recipeTemp);
            }
        });
    }

    protected void startClean(final BLESamantha.OnCleanModeStartListener onCleanReadyListener){
        // Clean commands check isCleaning first: start is sent only when idle, and stop and pause
        // only while cleaning.
        if(isCleaning()) return;

        m_tp.setAction(m_clsName + " startClean()");
        m_tp.execute(new Runnable() {
            @Override
            public void run() {
                m_bleSamantha.startClean_P13(onCleanReadyListener);
            }
        });
    }

    /**
     * Same guard as the listener variant, but calls the controller overload without a listener.
     */
    protected void startClean(){
        if(isCleaning()) return;

        m_tp.setAction(m_clsName + " startClean()");
        m_tp.execute(new Runnable() {
            @Override
            public void run() {
                m_bleSamantha.startClean_P13();
            }
        });
    }

    protected void stopClean(){
        if(!isCleaning()) return;

        m_tp.setAction(m_clsName + " stopClean()");
        m_tp.execute(new Runnable() {
            @Override
            public void run() {
                m_bleSamantha.stopClean_P13();
            }
        });
    }

    protected void pauseClean(){
        if(!isCleaning()) return;

        m_tp.setAction(m_clsName + " pauseClean()");
        m_tp.execute(new Runnable() {
            @Override
            public void run() {
                m_bleSamantha.pauseClean_P13();
            }
        });
    }

    protected boolean isCleaning(){
        m_tp.setAction(m_clsName + " isCleaning()");
        return m_tp.execute(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return m_bleSamantha.isCleaning();
            }
        });
    }

    private void println_d(String prefix, String msg){
        // The prefix is joined to msg with no separator, so callers supply their own.
        LogUtil.d(BLESamanthaFragment.class, prefix + msg);
    }

    private void println_e(String prefix, String msg){
        LogUtil.e(BLESamanthaFragment.class, prefix + msg);
    }

    /**
     * Last device for which connect() reported success, written from a pool thread.
     */
    private BluetoothDevice m_currBLESelectDevice = null;

    /**
     * Four connection state codes, 0 to 3, exposed as public constants for subclasses.
     */
    public static final int CONNECTION_STATE_DISCONNECTED = 0;
    public static final int CONNECTION_STATE_DISCONNECTING = 1;
    public static final int CONNECTION_STATE_CONNECTED = 2;
    public static final int CONNECTION_STATE_CONNECTING = 3;

    ////////// BLE Callback //////////
    @Override
    public void scanDeviceList(ArrayList<Pair<BluetoothDevice, Boolean>> devices, byte[] scanRecord) {
        // Only the device list is forwarded; scanRecord is dropped here.
        onScanDevicesUpdate(devices);
    }

    @Override
    public void onStatusUpdate(BLESamanthaProtocol.Samantha s) {
        // Forwarded on whatever thread the controller calls back on; nothing here switches to the
        // main thread.
        onSamanthaStatusUpdate(s);
    }

    @Override
    public void onConnectionStateChange(int state) {
        // Passes the state straight to the subclass hook, again without switching to the main
        // thread.
        onConnectionStateUpdate(state);
    }

}
