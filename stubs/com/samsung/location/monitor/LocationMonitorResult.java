/*
 * STAND-IN for the phone maker's exercise location library (com.samsung.location.monitor), which
 * only its own system images have: one result of an exercise being monitored (the last fix and
 * the totals so far). Public fields the pedometer's location service reads.
 */
package com.samsung.location.monitor;

import android.location.Location;

public class LocationMonitorResult {
    public Location location;
    public float totalDistance;
    public float inclineDistance;
    public float declineDistance;
    public double consumedCalorie;
    public float maxAltitude;
    public float minAltitude;
    public float maxSpeed;
    public float averageSpeed;
    public float pace;
    public float averagePace;
    public float maxPace;
}
