/*
 * Exercises timing and threading helpers against Robolectric's paused main looper. A Millis
 * countdown must deliver its tick and its finish only once looper time reaches its length.
 * TimeCounter.countDown must run its callback on the main thread even when it is started from
 * another thread. ThreadPool.execute with a Callable must run the work off the calling thread,
 * block until the result is ready, and wrap any exception the Callable throws.
 */
package com.library.android_common.component;

import static org.junit.Assert.*;

import android.os.Looper;

import com.library.android_common.component.date.hms.Millis;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ComponentTest {
    @Test
    public void counterTicksThenFinishesOnMainLooper() {
        final List<String> calls = new ArrayList<>();
        Millis.MSEC_500.setOnCountingListener(new TimeCounter.OnCountingListener() {
            @Override public void onTick(long left) { calls.add("tick"); }
            @Override public void onFinish() { calls.add("finish"); }
        });
        // Idling 499 of the 500 ms keeps finish from firing; the last millisecond then delivers
        // both recorded calls, in the order tick, finish.
        ShadowLooper.idleMainLooper(499, TimeUnit.MILLISECONDS);
        assertFalse(calls.contains("finish"));
        ShadowLooper.idleMainLooper(1, TimeUnit.MILLISECONDS);
        assertEquals("[tick, finish]", calls.toString());
    }

    @Test
    public void countDownFromWorkerThreadFiresOnMainThread() throws Exception {
        final Thread[] firedOn = new Thread[1];
        Thread worker = new Thread(() -> TimeCounter.countDown(2, () -> firedOn[0] = Thread.currentThread()));
        worker.start();
        // Joining first ensures countDown has been called before the looper moves; the 2 s wait is
        // then split into 1999 ms and 1 ms to pin down when it fires.
        worker.join();
        ShadowLooper.idleMainLooper(1999, TimeUnit.MILLISECONDS);
        assertNull(firedOn[0]);
        ShadowLooper.idleMainLooper(1, TimeUnit.MILLISECONDS);
        assertSame(Looper.getMainLooper().getThread(), firedOn[0]);
    }

    @Test
    public void callableBlocksAndReturnsItsResult() {
        ThreadPool tp = ThreadPool.getInstance();
        final Thread caller = Thread.currentThread();
        boolean onOther = tp.setAction("test").execute(new Callable<Boolean>() {
            @Override public Boolean call() { return Thread.currentThread() != caller; }
        });
        assertTrue(onOther);
        try {
            tp.execute(new Callable<Integer>() {
                @Override public Integer call() { throw new IllegalStateException("boom"); }
            });
            fail();
        } catch (RuntimeException e) {
            // The Callable's IllegalStateException is not rethrown as it is; it arrives as the
            // cause of a RuntimeException.
            assertTrue(e.getCause() instanceof IllegalStateException);
        }
    }
}
