/*
 * Base activity that routes a screen's Bluetooth work through the BLESamantha singleton and the
 * ThreadPool singleton. On create and on every resume it registers itself as the connection,
 * status and scan listener, and forwards those callbacks unchanged to four abstract hooks that
 * subclasses implement. Commands such as brew, drain, heat and clean are wrapped in Runnables, and
 * state queries in Callable<Boolean> whose value is returned through ThreadPool.execute. Almost
 * every submission is first labelled with setAction. Several start/stop helpers query machine
 * state first, so a toggle-like command is sent only when it would change that state.
 */
package com.landario.samantha.bluetooth.v2.module;

import android.bluetooth.BluetoothDevice;
import android.os.Bundle;

import com.landario.samantha.activity.base.BaseActivity;
import com.landario.samantha.bluetooth.v2.BLESamantha;
import com.landario.samantha.bluetooth.v2.BLESamanthaProtocol;
import com.landario.samantha.model.ModelMachineRecipe2;
import com.landario.samantha.model.ModelPersonalRecipe;
import com.landario.samantha.samanthaupdater.Samantha.SamanthaDevice;
import com.landario.samantha.util.BleLogger;
import com.library.android_common.component.ThreadPool;
import com.library.android_common.component.common.lst.Lst;
import com.library.android_common.util.ActivityUtil;
import com.library.android_common.util.LogUtil;
import com.library.android_common.util.ThreadUtil;

import java.util.concurrent.Callable;

public abstract class BLESamanthaActivity extends BaseActivity implements
        BLESamantha.SamanthaStatusListener,
        BLESamantha.ConnectStateListener,
        BLESamantha.ScanResultListener
        {
    /**
     * Connection state codes for subclasses; this class itself passes the received int through
     * onConnectionStateUpdate without checking it against them.
     */
    public static final int CONNECTION_STATE_DISCONNECTED = 0;
    public static final int CONNECTION_STATE_DISCONNECTING = 1;
    public static final int CONNECTION_STATE_CONNECTED = 2;
    public static final int CONNECTION_STATE_CONNECTING = 3;
    public static final int CONNECTION_STATE_PASSWORD_ERROR = 4;

    /**
     * Copy of the last value given to setReconnect, so isReconnectOn can answer without a pool
     * round trip.
     */
    private boolean m_bIsReconnectOn = false;                       // 是否為断开重連狀態
    private boolean m_bIsShowReconnectDialog = false;      // 是否显示重連中的Dialog


    /**
     * Simple name of the concrete subclass, used as the prefix of the pool action labels.
     */
    private String m_clsName = this.getClass().getSimpleName();

    private ActivityUtil m_actUtil = ActivityUtil.of(this);
    private BLESamantha m_bleSamantha = null;
    private ThreadPool m_tp = ThreadPool.getInstance();
    /**
     * Assigned only when connect succeeds; disconnect and closeConnect leave it unchanged.
     */
    private BluetoothDevice m_currBLESelectDevice = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Permissions are checked before the listeners are registered.
        _checkBTPermissions();
        _initBLEComp();
    }

    @Override
    protected void onResume() {
        // Listeners are registered again on every resume, and onInitBLE runs after that so
        // subclass setup finds them in place; super.onResume is called last.
        _initBLEComp();
        onInitBLE();
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void _initBLEComp() {
        // Passes this activity both as the owning activity and as each of the three listeners.
        m_bleSamantha = BLESamantha.getInstance();
        m_bleSamantha.onConnectionChg(m_actUtil.getActivity(), this);
        m_bleSamantha.onUpdateStatus(m_actUtil.getActivity(), this);
        m_bleSamantha.onScanResult(m_actUtil.getActivity(), this);
    }

    protected void releaseBLE(){
        // Releases the shared singleton; initBLE can later register this activity's listeners
        // again.
        m_bleSamantha.release();
    }

    protected void initBLE(){
        _initBLEComp();
    }

    /**
     * 取消当前等待的ACK
     */
    public boolean cancelCurrentAckWaiting() {
        // Queries follow one pattern: label the pool action, then hand execute a Callable whose
        // boolean becomes the return value.
        m_tp.setAction(m_clsName + " cancelCurrentAckWaiting()");
        return m_tp.execute(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return m_bleSamantha.cancelCurrentAckWaiting();
            }
        });
    }

    public boolean isBluetoothOn(){
        // Unlike the pooled queries, this reads the singleton directly on the caller's thread.
        return m_bleSamantha.isBluetoothOn();
    }

    public boolean isNormalState() {
        // This and the checks below each pass straight through to the BLESamantha query of the
        // same name, going through the pool.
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

    public boolean isBaristaHealing() {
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

    public boolean isMachineDraining() {
        m_tp.setAction(m_clsName + " isMachineDraining()");
        return m_tp.execute(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return m_bleSamantha.isMachineDraining();
            }
        });
    }

    protected void startScan(long interval) {
        // Each pass calls startScan(interval) again, so the loop continues as a fresh pool task
        // per pass instead of one long-running task; the inner startScan and stopScan calls submit
        // their own tasks.
        m_tp.setAction(m_clsName + " startScan()" +
                ", with interval : " + interval + " ms");
        m_tp.execute(new Runnable() {
            @Override
            public void run() {
                // Each pass runs a scan of interval ms, stops it, waits interval ms and then
                // schedules the next pass, until the activity is finishing or destroyed. With
                // 2000 ms, scanning is on about half of each 4 s cycle. If the scan fails to
                // start, it still stops and waits before retrying.
                if (isFinishing() || isDestroyed()) {
                    return;
                }
                if (startScan()) {
                    ThreadUtil.sleep(interval);
                }
                stopScan();
                ThreadUtil.sleep(interval);
                startScan(interval);
            }
        });
    }

    protected boolean startScan(){
        // Returns BLESamantha.startScan's result, which the interval loop uses to decide whether
        // to wait while the scan runs.
        m_tp.setAction(m_clsName + " startScan()");
        return m_tp.execute(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return m_bleSamantha.startScan();
            }
        });
    }

    protected void stopScan(){
        stopScan(false);
    }

    protected boolean stopScan(boolean isBlocking){
        // With isBlocking false the stop is submitted as a Runnable and true comes back at once;
        // with true, BLESamantha.stopScan's result is returned.
        m_tp.setAction(m_clsName + " stopScan()");
        if (! isBlocking) {
            m_tp.execute(new Runnable() {
                @Override
                public void run() {
                    m_bleSamantha.stopScan();
                }
            });
            // This value does not say whether the scan actually stopped.
            return true;
        }

        return m_tp.execute(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return m_bleSamantha.stopScan();
            }
        });
    }

    protected void setAutoScan(boolean isOn){
        // Nothing is scheduled when turning off or when getBTPermission is false.
        if(!isOn || !getBTPermission()){
            return;
        }
        m_tp.setAction(m_clsName + " setAutoScan()");
        m_tp.execute(new Runnable() {
            @Override
            public void run() {
                // LogUtil.Check.d receives the failed-start condition; when it returns true, the
                // task waits 300 ms and calls setAutoScan(true) again, which rechecks the
                // permission and submits a new task, so retries go on until a scan starts.
                if(LogUtil.Check.d(!startScan(), BLESamanthaActivity.class," start scan ()")){
                    ThreadUtil.sleepAndLog_d(300L, "setAutoScan(), before scan sleep 1000 ms.");
                    setAutoScan(true);
                }
            }
        });
    }

    protected void setAutoSwitchActivityOn(boolean enable){
        // Unlike most labels here, this one has no class-name prefix.
        m_tp.setAction("setAutoSwitchActivityOn()");
        m_tp.execute(new Runnable() {
            @Override
            public void run() {
                m_bleSamantha.setAutoSwitchActivityOn(enable);
            }
        });
    }

    protected void closeConnect() {
        m_tp.setAction("closeConnect()");
        m_tp.execute(new Runnable() {
            @Override
            public void run() {
                // Both steps run inside one pool task: the reconnect flag is cleared first, and
                // setReconnect submits its own task, then disconnect submits a Callable.
                setReconnect(false);
                disconnect();
            }
        });
    }

    protected void loopConnect(final BluetoothDevice device) {
        m_tp.setAction(m_clsName + " loopConnect()");
        m_tp.execute(new Runnable() {
            @Override
            public void run() {
                // Reconnect is enabled before the single connect attempt; connect's boolean result
                // is dropped here.
                setReconnect(true);
                connect(device);
            }
        });
    }

    protected boolean connect(final BluetoothDevice device) {
        m_tp.setAction(m_clsName + " connect()");
        return m_tp.execute(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The device is remembered only when BLESamantha.connect returns true, and that
                // same value is returned to the caller.
                boolean isConnected = m_bleSamantha.connect(device);
                if (isConnected) {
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

    protected void setReconnect(final boolean enable) {
        // The local flag changes at once on the calling thread while the singleton is updated
        // later in a pool task, so isReconnectOn can show the new value before BLESamantha has it.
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
        // This goes through the pool while getConnectedDevice reads the singleton directly, so the
        // two answers are not taken at the same moment.
        return m_tp.execute(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return m_bleSamantha.isConnected();
            }
        });
    }

    protected BluetoothDevice getConnectedDevice(){
        return m_bleSamantha.getConnectedDevice();
    }

    protected String getConnectedDeviceMacAddress(){
        // Yields "" when getConnectedDevice returns null, the same empty-string convention
        // BLESpDevice uses for "no device".
        return getConnectedDevice() == null ? "" : getConnectedDevice().getAddress();
    }

    protected String getCurrDeviceName(){
        return m_bleSamantha.getCurrDeviceName();
    }

    protected void resetPassword(final int newPassword , final BLESamantha.OnResetPasswordListener listener){
        m_tp.setAction(m_clsName + " resetPassword()");
        // The P12 command runs in a pool task; its outcome reaches the caller only through
        // listener.
        m_tp.execute(new Runnable() {
            @Override
            public void run() {
                m_bleSamantha.resetPassword_P12(newPassword , listener);
            }
        });
    }

    protected void startDrain() {
        // drain() sends the same P4 command for both starting and stopping, so these guards send
        // it only when the state differs: startDrain skips when already draining, stopDrain skips
        // when not draining.
        if (isMachineDraining()) {
            return;
        }

        drain();
    }

    protected void stopDrain() {
        if (! isMachineDraining()) {
            return;
        }

        drain();
    }

    protected void drain(){
        // Unconditional; callers that need a definite drain state use startDrain or stopDrain.
        m_tp.setAction(m_clsName + " drain()");
        m_tp.execute(new Runnable() {
            @Override
            public void run() {
                m_bleSamantha.machineDrain_P4();
            }
        });
    }

    protected boolean isDraining() {
        m_tp.setAction(m_clsName + " isDraining()");
        return m_tp.execute(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return m_bleSamantha.isDraining();
            }
        });
    }

    protected void stopBaristaDrain(){
        m_tp.setAction(m_clsName + " stopBaristaDrain()");
        m_tp.execute(new Runnable() {
            @Override
            public void run() {
                m_bleSamantha.stopBaristaDrain_P15();
            }
        });
    }

    protected void startBaristaHeat(int targetTemperature) {
        // Heating starts with the target only when isHeating is false, and stopBaristaHeat stops
        // it by sending 0 only when it is true; for example startBaristaHeat(93) while already
        // heating sends nothing, so the running target is not replaced.
        if (! isHeating()) {
            baristaHeat(targetTemperature);
        }
    }

    protected void stopBaristaHeat() {
        if (isHeating()) {
            baristaHeat(0);
        }
    }

    protected void baristaHeat(final int targetTemperature) {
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

    protected void startBrew(final ModelPersonalRecipe m, final BLESamantha.OnBrewListener onBrewListener) {
        m_tp.setAction(m_clsName + " startBrew()");
        m_tp.execute(new Runnable() {
            @Override
            public void run() {
                // Recipe and listener are handed to BLESamantha.brew unchanged.
                m_bleSamantha.brew(m, onBrewListener);
            }
        });
    }

    protected void startBrew() {
        m_tp.setAction(m_clsName + " startBrew()");
        m_tp.execute(new Runnable() {
            @Override
            public void run() {
                BleLogger.logBtComm("calling brewAction from p2");
                // P3 with code 1 here; stopBrew sends 3 and pauseBrew sends 2.
                m_bleSamantha.brewAction_P3(1);
            }
        });
    }

    protected void stopBrew() {
        m_tp.setAction(m_clsName + " stopBrew()");
        m_tp.execute(new Runnable() {
            @Override
            public void run() {
                m_bleSamantha.brewAction_P3(3);
            }
        });
    }

    protected void pauseBrew() {
        m_tp.setAction(m_clsName + " pauseBrew()");
        m_tp.execute(new Runnable() {
            @Override
            public void run() {
                m_bleSamantha.brewAction_P3(2);
                m_bleSamantha.brewAction_P3(2);  // NOTE: 送2次
            }
        });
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

    protected boolean isWaterEnough(){
        // Passes 0 as the recipe water; what zero means is left to BLESamantha.isWaterEnough.
        return isWaterEnough(0);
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

    protected void readSpecificMachineRecipe(final int pos , final BLESamantha.onReadMachineRecipeListener onReadRecipeListener) {
        // The clear runs on the calling thread before the read task is submitted, and it is given
        // pos + 1 while the read gets pos; for example pos 0 clears entry 1 and reads slot 0.
        ModelMachineRecipe2.clear(pos + 1);     // 把指定值清空
        m_tp.setAction(m_clsName + " readSpecificMachineRecipe()");
        m_tp.execute(new Runnable() {
            @Override
            public void run() {
                m_bleSamantha.readSpecificMachineRecipe_P8(pos , onReadRecipeListener);
            }
        });
    }

    protected void readMachineRecipes() {
        // Uses a no-op listener, so the caller gets no completion callback.
        readMachineRecipes(() -> {});
    }

    protected void readMachineRecipes(final BLESamantha.onReadMachineRecipeListener onReadRecipeListener) {
        // The whole cache is emptied synchronously before the read task is submitted.
        ModelMachineRecipe2.clear();
        m_tp.setAction(m_clsName + " readMachineRecipe()");
        m_tp.execute(new Runnable() {
            @Override
            public void run() {
                m_bleSamantha.readMachineRecipes_P8(onReadRecipeListener);
            }
        });
    }

    protected void startClean(){
        // Cleaning starts only when isCleaning is false; stopClean has no such guard and always
        // submits its command.
        if (isCleaning()) {
            return;
        }
        m_tp.setAction(m_clsName + " startClean()");
        m_tp.execute(new Runnable() {
            @Override
            public void run() {
                m_bleSamantha.startClean_P13();
            }
        });
    }

    protected void stopClean(){
        m_tp.setAction(m_clsName + " stopClean()");
        m_tp.execute(new Runnable() {
            @Override
            public void run() {
                m_bleSamantha.stopClean_P13();
            }
        });
    }

    protected void pauseClean() {
        // A pause is sent only while cleaning.
        if (! isCleaning()) {
            return;
        }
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

    

    protected void overrideMachineRecipe(final ModelPersonalRecipe m , final int recipePos , final BLESamantha.OnOverrideMachineListener onOverrideMachineListener){
        // recipePos is passed as given, and unlike the recipe reads, no cache entry is cleared
        // first.
        m_tp.setAction(m_clsName + " overrideMachineRecipe()");
        m_tp.execute(new Runnable() {
            @Override
            public void run() {
                m_bleSamantha.overrideMachineRecipe_P9(m , recipePos , onOverrideMachineListener);
            }
        });
    }

    protected void resetDeviceName(final String newName , final BLESamantha.OnResetDeviceNameListener listener){
        m_tp.setAction(m_clsName + " resetDeviceName()");
        m_tp.execute(new Runnable() {
            @Override
            public void run() {
                m_bleSamantha.resetDeviceName_P11(newName, listener);
            }
        });
    }

    protected void resetToDefaultStatus(final BLESamantha.OnResetDefaultStatusListener onResetDefaultStatusListener){
        m_tp.setAction(m_clsName + " resetToDefaultStatus()");
        m_tp.execute(new Runnable() {
            @Override
            public void run() {
                m_bleSamantha.resetToDefaultStatus(onResetDefaultStatusListener);
            }
        });
    }

    protected void resetMachineRecipes(final BLESamantha.OnResetMachineRecipesListener listener){
        m_tp.setAction(m_clsName + " resetMachineRecipes()");
        m_tp.execute(new Runnable() {
            @Override
            public void run() {
                m_bleSamantha.resetMachineRecipes(listener);
            }
        });
    }

    protected void readP1P2Param(final BLESamantha.OnReadP1P2ParamListener listener){
        m_tp.setAction(m_clsName + "getP1andP2Param()");
        // The P7 read runs in a pool task; results reach the caller only through listener.
        m_tp.execute(new Runnable() {
            @Override
            public void run() {
                m_bleSamantha.readP1P2Param_P7(listener);
            }
        });
    }

    protected void clearP1P2Param(){
        m_tp.setAction(m_clsName + "clearP1P2Param()");
        // Submits a lambda Runnable that runs clearTmpRecipe_P6; nothing is returned.
        m_tp.execute(() -> m_bleSamantha.clearTmpRecipe_P6());
    }


    @Override
    public void onScanResult(Lst<SamanthaDevice> devices) {
        // These three callbacks forward unchanged to the abstract hooks without switching threads,
        // so subclasses receive them on whatever thread BLESamantha uses.
        onScanResultUpdate(devices);
    }

    @Override
    public void onStatusUpdate(BLESamanthaProtocol.Samantha s) {
        onSamanthaStatusUpdate(s);
    }

    @Override
    public void onConnectionStateChange(int state) {
        onConnectionStateUpdate(state);
    }


    /**
     * Receives the state int exactly as BLESamantha reported it.
     */
    public abstract void onConnectionStateUpdate(int connectionState);

    /**
     * Called on every onResume, after the listeners are registered and before super.onResume.
     */
    protected abstract void onInitBLE();

    public abstract void onSamanthaStatusUpdate(BLESamanthaProtocol.Samantha s);

    protected abstract void onScanResultUpdate(Lst<SamanthaDevice> scanList);





}
