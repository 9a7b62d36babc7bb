/*
 * Started service that only logs its lifecycle and stops itself when the app's task is removed.
 */
package com.landario.samantha.application;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.library.android_common.util.LogUtil;

public class SamanthaService extends Service {

    public SamanthaService() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; clients can only start it.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        LogUtil.d(SamanthaService.class, " service started");
        // START_NOT_STICKY: the system does not recreate it after killing it.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtil.d(SamanthaService.class, " application destory");
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        LogUtil.d(SamanthaService.class, " application task removed");
        checkBLEStatus();
        // Ends the service as soon as the task is removed.
        stopSelf();
    }

    private void checkBLEStatus() {
    }
}
