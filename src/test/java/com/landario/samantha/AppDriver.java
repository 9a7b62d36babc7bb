/*
 * Test helper that drives the app under Robolectric. launch runs an activity through the full
 * setup lifecycle and records its controller. waitForActivity drains the intents the app has
 * started and launches each one in turn, so a chain of screens is followed until the wanted class
 * appears. waitUntil and idle mix short idles of the main looper with real sleeps, so work that
 * other threads post reaches the main thread between checks.
 */
package com.landario.samantha;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import org.robolectric.RuntimeEnvironment;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Runs the app under Robolectric as the host would: each activity the app starts is created and
 * resumed, the main looper and its clock move on with real time so that the app's own threads, the
 * machine stand-in and the server stand-in can answer.
 */
public class AppDriver {
    /**
     * Holds the controllers of every activity launched, in launch order; this class never destroys
     * them.
     */
    public final List<ActivityController<? extends Activity>> started = new ArrayList<>();

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Idles the main looper, letting its clock follow real time, until the condition holds. */
    public static void waitUntil(String what, long timeoutMs, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + timeoutMs;
        while (true) {
            // Each round moves the looper clock 20 ms and runs what became due, then sleeps 10 ms
            // of real time so other threads can post. The condition is checked after the idle, so
            // it sees that round's work.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.getAsBoolean()) return;
            // The timeout is checked after the condition, so a condition met in the last round
            // still passes. fail throws AssertionError, which ends the loop.
            if (System.currentTimeMillis() > end) fail("timed out waiting for " + what);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /**
     * Runs rounds until ms of real time have passed. Each round takes at least 10 ms, so idle(300)
     * runs at most 30 rounds, and the looper clock moves at least as far as real time.
     */
    public static void idle(long ms) {
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    public <T extends Activity> T launch(Class<T> cls) {
        return launch(cls, new Intent(app(), cls));
    }

    public <T extends Activity> T launch(Class<T> cls, Intent intent) {
        // setup() takes the activity through create, start, postCreate, resume and visible, so the
        // returned activity is resumed and attached to a window.
        ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup();
        started.add(c);
        return c.get();
    }

    /** Follows the activities the app starts until one of the given class is on top. */
    @SuppressWarnings("unchecked")
    public <T extends Activity> T waitForActivity(Class<T> cls, long timeoutMs) {
        Object[] found = new Object[1];
        waitUntil(cls.getSimpleName(), timeoutMs, () -> {
            Intent next;
            // getNextStartedActivity removes each intent it returns, so each started activity is
            // launched once, even across rounds.
            while ((next = shadowOf(app()).getNextStartedActivity()) != null) {
                ComponentName cn = next.getComponent();
                // Intents with no explicit component are skipped.
                if (cn == null) continue;
                try {
                    Activity a = launch((Class<? extends Activity>) Class.forName(cn.getClassName()), next);
                    // If several matches start in one round, found keeps the last. Activities of
                    // other classes in the same round are still launched.
                    if (cls.isInstance(a)) found[0] = a;
                } catch (ClassNotFoundException e) {
                    throw new RuntimeException(e);
                }
            }
            return found[0] != null;
        });
        return (T) found[0];
    }

    public static void click(Activity a, int id) {
        View v = a.findViewById(id);
        // Fails with the view's resource entry name when the id is not found in the activity.
        assertNotNull("view " + a.getResources().getResourceEntryName(id), v);
        v.performClick();
    }
}
