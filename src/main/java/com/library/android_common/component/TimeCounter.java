/*
 * Wraps CountDownTimer so it can be started from any thread: the timer is built and started on the
 * current Looper, or on the main Looper when the thread has none. countDown is a shortcut that
 * only reports the end.
 */
package com.library.android_common.component;

import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;

/**
 * 倒數計時器 (android CountDownTimer)
 * Callbacks run on the Looper of the thread that starts the count; a thread without a Looper gets
 * them on the main thread.
 */
public class TimeCounter
{
    /**
     * One tick per second when no interval is given.
     */
    private static final long DEFAULT_INTERVAL = 1000;

    public void setOnCountingListener(long totalMillis, OnCountingListener listener)
    {   setOnCountingListener(DEFAULT_INTERVAL, totalMillis, listener);
    }

    /**
     * Despite its name, this starts the count at once. Each call starts another timer, and no
     * reference is kept, so a started count runs to its end and cannot be cancelled here.
     */
    public void setOnCountingListener(final long intervalMillis, final long totalMillis, final OnCountingListener listener)
    {   Runnable start = new Runnable()
        {
            @Override
            public void run()
            {   new CountDownTimer(totalMillis, intervalMillis)
                {
                    @Override
                    public void onTick(long millisUntilFinished)
                    {   listener.onTick(millisUntilFinished);
                    }

                    @Override
                    public void onFinish()
                    {   listener.onFinish();
                    }
                }.start();
            }
        };
        // CountDownTimer's internal Handler needs a Looper on the thread that creates it, which is
        // why a thread without one hands the start to the main thread.
        if(Looper.myLooper() != null) start.run();
        else new Handler(Looper.getMainLooper()).post(start);
    }

    /**
     * Calls the listener after that many whole seconds.
     */
    public static void countDown(long seconds, final onTimeUpListener listener)
    {   new TimeCounter().setOnCountingListener(seconds * 1000, new OnCountingListener()
        {
            // Ticks are ignored; countDown(3, l) calls l.onFinish() once, about 3000 ms later.
            @Override
            public void onTick(long millisUntilFinished)
            {
            }

            @Override
            public void onFinish()
            {   listener.onFinish();
            }
        });
    }

    public interface OnCountingListener
    {
        void onTick(long millisUntilFinished);
        void onFinish();
    }

    public interface onTimeUpListener
    {
        void onFinish();
    }
}
