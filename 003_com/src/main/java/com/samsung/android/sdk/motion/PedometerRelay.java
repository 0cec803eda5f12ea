/*
 * Turns SContext pedometer events into SmotionPedometer.Info snapshots for one SmotionPedometer
 * and its listener. For each pedometer-type event it copies the cumulative distance, calorie and
 * speed, stores seven step counts by slot, and maps the step status to the pedometer's own codes.
 * It then publishes the snapshot on the pedometer as latestInfo and marks it updated before
 * calling the listener. It marks the listener notified only after that call returns.
 */
package com.samsung.android.sdk.motion;

import android.hardware.scontext.SContextEvent;
import android.hardware.scontext.SContextListener;
import android.hardware.scontext.SContextPedometer;

final class PedometerRelay implements SContextListener {
    private final SmotionPedometer.ChangeListener listener;
    private SmotionPedometer pedometer;

    PedometerRelay(SmotionPedometer pedometer, SmotionPedometer
            .ChangeListener listener) {
        this.pedometer = pedometer;
        this.listener = listener;
    }

    public void onSContextChanged(SContextEvent event) {
        // 2 is the SContext type carrying pedometer data
        if (event.scontext.getType() == 2) {
            SmotionPedometer.Info info = new SmotionPedometer.Info();
            // The time comes from System.nanoTime at delivery, not from the event, so it is
            // monotonic and has no link to wall-clock time.
            long ts = System.nanoTime();
            SContextPedometer p = event.getPedometerContext();
            info.timestamp = ts;
            info.distance = p.getCumulativeDistance();
            info.calorie = p.getCumulativeCalorie();
            info.speed = p.getSpeed();
            // Slot 0 holds the total step count, and slots 1 to 6 each hold one kind of step
            // count, as paired below.
            info.setWalkingTotal(0, p
                    .getCumulativeTotalStepCount());
            info.setWalkingTotal(5, p
                    .getCumulativeRunDownStepCount());
            info.setWalkingTotal(4, p
                    .getCumulativeRunUpStepCount());
            info.setWalkingTotal(6, p
                    .getCumulativeRunStepCount());
            info.setWalkingTotal(2, p
                    .getCumulativeWalkDownStepCount());
            info.setWalkingTotal(1, p
                    .getCumulativeWalkUpStepCount());
            info.setWalkingTotal(3, p
                    .getCumulativeWalkStepCount());

            // Maps the SContext step status to the pedometer status
            int action;
            int scontextAction = p.getStepStatus();
            switch (scontextAction) {
                case -1:
                    action = -1;
                    break;
                case 0:
                    action = 0;
                    break;
                case 3:
                    action = 3;
                    break;
                case 4:
                    action = 6;
                    break;
                case 6:
                    action = 1;
                    break;
                case 7:
                    action = 2;
                    break;
                case 8:
                    action = 4;
                    break;
                case 9:
                    action = 5;
                    break;
                // Codes without a case, such as 1, 2 or 5, end as -1, the same as an explicit -1;
                // by contrast 4 becomes 6 and 9 becomes 5.
                default:
                    action = -1;
                    break;
            }
            info.status = action;
            pedometer.latestInfo = info;
            pedometer.setInfoUpdated(true);
            listener.onChanged(info);
            // Set only after onChanged returns, so if the listener throws, infoUpdated is true
            // while this flag stays unset.
            pedometer.setListenerNotified(true);
        }
    }
}
