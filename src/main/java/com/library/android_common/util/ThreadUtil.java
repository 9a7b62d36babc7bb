/*
 * Thread helpers that start named threads or a listener-driven thread, sleep without checked
 * exceptions, test for the Android main looper, and log thread details. createThread(listener)
 * first stores the listener in the static sm_listener, then init reads it, starts a new thread and
 * records that thread in sm_thread, so init depends on sm_listener being set first.
 */
package com.library.android_common.util;

import android.os.Looper;

import com.library.android_common.component.common.lst.Lst;
import com.library.android_common.component.date.hms.S;

public class ThreadUtil {

    private static Thread sm_thread;
    private static OnRunInNewThread sm_listener;

    private static void init() {
        final OnRunInNewThread listener = sm_listener;
        // A null listener fails with NullPointerException inside the new thread, not in the
        // caller.
        sm_thread = new Thread(new Runnable() {
            @Override
            public void run() {
                // The listener is captured when the thread is created, and sm_thread keeps only the
                // most recently started thread.
                listener.run();
            }
        });
        sm_thread.start();
    }

    public static void createThread(String threadName, int priority, Runnable r) {
        Thread t = new Thread(r);
        t.setName(threadName);
        // Thread.setPriority accepts only 1 to 10 and throws IllegalArgumentException otherwise,
        // before the thread starts.
        t.setPriority(priority);
        t.start();
    }

    public static void createThread(OnRunInNewThread listener) {
        sm_listener = listener;
        init();
    }

    public static void sleep(S sec) {
        sleep(sec.milliSec());
    }

    public static void sleep(long millis) {
        try {
            // An interrupt ends the sleep early and only prints the stack trace.
            Thread.sleep(millis);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void sleepAndLog_d(long ms, String msg) {
        LogUtil.d(ThreadUtil.class, msg);
        ThreadUtil.sleep(ms);;
    }

    public interface OnRunInNewThread {
        void run();
    }

    /**
     * whether is the main thread or not.
     */
    public static boolean isMainThread() {
        // On a thread without a looper, myLooper returns null, so the result is false.
        return Looper.myLooper() == Looper.getMainLooper();
    }

    public static void println_d() {
        Thread curThead = sm_thread;
        // Prints every live thread known to Thread.getAllStackTraces.
        Lst.of(Thread.getAllStackTraces().keySet().toArray()).println_d();
    }

    public static void logCurrThreadInfo(){
        logCurrThreadInfo("");
    }

    public static void logCurrThreadInfo(final String filter) {
        Thread t = Thread.currentThread();
        long id = t.getId();
        String name = t.getName();
        // Logs, for example, "X Thread ID & Name : 1/main" for filter "X".
        LogUtil.d(ThreadUtil.class, filter + " Thread ID & Name : " + id + "/" + name);
    }

}
