/*
 * Exercises SamanthaToolService's shared pieces: step texts, broadcasts carrying the step or
 * progress extras, and the 100 ms ticker. Each of these runs on Robolectric's main looper, which
 * the tests advance themselves.
 */
package com.landario.samantha.samanthaupdater.Tools;

import static org.junit.Assert.assertEquals;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.landario.samantha.samanthaupdater.Tools.SamanthaToolService.SAMANTHA_UPDATE_STEP;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SamanthaToolServiceTest {
    private final Context ctx = RuntimeEnvironment.getApplication();

    @Before
    public void init() {
        // Runs before each test so that every service call below finds the tools set up for this
        // context.
        SamanthaToolService.initSamanthaTools(ctx);
    }

    @Test
    public void everyUpdateStepHasItsOwnText() throws Exception {
        Set<String> texts = new HashSet<>();
        for (SAMANTHA_UPDATE_STEP step : SAMANTHA_UPDATE_STEP.values()) {
            texts.add(SamanthaToolService.samanthaUpdateStepToString(step));
        }
        // Collecting the texts in a set makes any duplicate shrink the count below the number of
        // steps.
        assertEquals(SAMANTHA_UPDATE_STEP.values().length, texts.size());
    }

    @Test
    public void receiverGetsStepAndProgressExtras() {
        List<Intent> got = new ArrayList<>();
        SamanthaToolService.regist(ctx, new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                got.add(intent);
            }
        });
        SamanthaToolService.broadcast(SamanthaToolService.BLE_MSG_UPDATE_STEP, SAMANTHA_UPDATE_STEP.UPDATE_COMPLETE);
        SamanthaToolService.broadcast(SamanthaToolService.BLE_MSG_UPDATE_PROGRESS, "66");
        // Broadcasts are delivered only when the main looper runs, so it is idled before the list
        // is read.
        shadowOf(Looper.getMainLooper()).idle();
        // The step travels as a serializable enum and the progress as a string, so each is read
        // back with the matching getter.
        assertEquals(SAMANTHA_UPDATE_STEP.UPDATE_COMPLETE, got.get(0).getSerializableExtra(SamanthaToolService.BLE_MSG_UPDATE_STEP));
        assertEquals("66", got.get(1).getExtras().getString(SamanthaToolService.BLE_MSG_UPDATE_PROGRESS));
    }

    @Test
    public void tickerTicksEvery100msUntilUnregistered() {
        int[] ticks = {0};
        Ticker ticker = () -> ticks[0]++;
        SamanthaToolService.registTicker(ticker);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        // 1000 ms of looper time at one tick every 100 ms gives 10 ticks.
        assertEquals(10, ticks[0]);
        SamanthaToolService.unRegistTicker(ticker);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        // After unregistering, another second of looper time leaves the count at 10.
        assertEquals(10, ticks[0]);
    }
}
