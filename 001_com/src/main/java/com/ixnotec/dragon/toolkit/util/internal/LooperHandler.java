/*
 * Buffers messages in two parallel lists until a thread calls attachToCurrentLooper. It then
 * replays them, in send order and with their stored uptimes, to an inner Handler on that thread's
 * Looper, which calls back into this class's handleMessage. Both methods hold the same lock, so no
 * send can slip between the replay and the switch to direct delivery.
 */
package com.ixnotec.dragon.toolkit.util.internal;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

import java.util.ArrayList;
import java.util.List;

/**
 * A Handler that can be built before the thread it serves has a Looper. Messages sent before
 * {@link #attachToCurrentLooper()} wait and are handed to that thread's Looper once it attaches.
 */
public class LooperHandler extends Handler {
    private Handler target;
    private final List<Message> pending = new ArrayList<Message>();
    private final List<Long> pendingTimes = new ArrayList<Long>();

    public LooperHandler() {
        // Binding the base Handler to the main Looper lets construction run on a thread with no
        // Looper; Handler's send and post methods funnel into sendMessageAtTime, where queuing
        // happens.
        super(Looper.getMainLooper());
    }

    /**
     * Must run on the thread whose Looper (prepared) is to serve this handler.
     */
    public synchronized void attachToCurrentLooper() {
        target = new Handler(Looper.myLooper()) {
            @Override
            public void handleMessage(Message msg) {
                LooperHandler.this.handleMessage(msg);
            }
        };
        // The same index in pending and pendingTimes pairs a message with its time; times already
        // past fire at once on replay.
        for (int i = 0; i < pending.size(); i++) {
            target.sendMessageAtTime(pending.get(i), pendingTimes.get(i));
        }
        pending.clear();
        pendingTimes.clear();
    }

    @Override
    public synchronized boolean sendMessageAtTime(Message msg, long uptimeMillis) {
        if (target == null) {
            pending.add(msg);
            // A negative time is replaced by the current uptime, so the replay treats it as due
            // now; e.g. -1 becomes now, while 5000 is kept.
            pendingTimes.add(uptimeMillis < 0 ? SystemClock.uptimeMillis() : uptimeMillis);
            return true;
        }
        return target.sendMessageAtTime(msg, uptimeMillis);
    }
}
