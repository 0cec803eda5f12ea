/*
 * STAND-IN for the phone maker's context-awareness service (android.hardware.scontext): the
 * pedometer context (cumulative distance, calories and step counts, speed, step status).
 */
package android.hardware.scontext;

public class SContextPedometer {
    public double cumulativeDistance;
    public double cumulativeCalorie;
    public double speed;
    public long cumulativeTotalStepCount;
    public long cumulativeWalkStepCount;
    public long cumulativeWalkUpStepCount;
    public long cumulativeWalkDownStepCount;
    public long cumulativeRunStepCount;
    public long cumulativeRunUpStepCount;
    public long cumulativeRunDownStepCount;
    public int stepStatus;

    public double getCumulativeDistance() {
        return cumulativeDistance;
    }

    public double getCumulativeCalorie() {
        return cumulativeCalorie;
    }

    public double getSpeed() {
        return speed;
    }

    public long getCumulativeTotalStepCount() {
        return cumulativeTotalStepCount;
    }

    public long getCumulativeWalkStepCount() {
        return cumulativeWalkStepCount;
    }

    public long getCumulativeWalkUpStepCount() {
        return cumulativeWalkUpStepCount;
    }

    public long getCumulativeWalkDownStepCount() {
        return cumulativeWalkDownStepCount;
    }

    public long getCumulativeRunStepCount() {
        return cumulativeRunStepCount;
    }

    public long getCumulativeRunUpStepCount() {
        return cumulativeRunUpStepCount;
    }

    public long getCumulativeRunDownStepCount() {
        return cumulativeRunDownStepCount;
    }

    public int getStepStatus() {
        return stepStatus;
    }
}
