/*
 * Feeds SContext events into PedometerRelay, which wraps a SmotionPedometer and a listener that
 * collects every Info it passes on. The relay helper builds a pedometer event with totals of 120
 * and 20 and a chosen step status, then returns the last Info told. The tests check how the steps
 * and status are converted, that latestInfo and mListenerNotified are updated on the pedometer,
 * and that an event of another context type reaches neither.
 */
package com.samsung.android.sdk.motion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.hardware.scontext.SContext;
import android.hardware.scontext.SContextEvent;
import android.hardware.scontext.SContextPedometer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * The relay turns pedometer events into the SDK's info, its step status into the SDK's, and drops
 * events of other contexts.
 */
@RunWith(RobolectricTestRunner.class)
@Config(manifest = "003_com/src/main/AndroidManifest.xml")
public class PedometerRelayTest {
    private final SmotionPedometer pedometer = new SmotionPedometer();
    private final List<SmotionPedometer.Info> told = new ArrayList<>();
    /**
     * told::add is the listener, so told lists every Info in the order the relay passed it on.
     */
    private final PedometerRelay relay = new PedometerRelay(pedometer, told::add);

    /**
     * Builds one event of context type 2, the type the relay passes on, and returns the newest
     * Info the listener received.
     */
    private SmotionPedometer.Info relay(int stepStatus) {
        SContextPedometer p = new SContextPedometer();
        p.cumulativeTotalStepCount = 120;
        p.cumulativeRunStepCount = 20;
        p.stepStatus = stepStatus;
        relay.onSContextChanged(new SContextEvent(new SContext(2), p, null));
        return told.get(told.size() - 1);
    }

    @Test
    public void pedometerEventsReachTheListenerWithTheirStepsAndStatus() {
        // Status 4 must become 6, 6 must become 1, and 5 must become -1. The cumulative total of
        // 120 goes to walkingTotal[0] and the run count of 20 to walkingTotal[6].
        SmotionPedometer.Info info = relay(4);
        assertEquals(6, info.status);
        assertEquals(120, info.walkingTotal[0]);
        assertEquals(20, info.walkingTotal[6]);
        // The relay must keep the very Info object it told as the pedometer's latestInfo.
        assertSame(info, pedometer.latestInfo);
        assertTrue(pedometer.mListenerNotified);
        assertEquals(1, relay(6).status);
        assertEquals(-1, relay(5).status);
    }

    @Test
    public void otherContextsAreDropped() {
        // Type 27 must be dropped before any conversion: nothing is told and latestInfo stays
        // null.
        relay.onSContextChanged(new SContextEvent(new SContext(27), new SContextPedometer(), null));
        assertTrue(told.isEmpty());
        assertNull(pedometer.latestInfo);
    }
}
