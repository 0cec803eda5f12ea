/*
 * Listens for Android location updates, keeping a status code for the "gps" and "network"
 * providers and a single shared Location that holds a copy of the latest usable fix. Each callback
 * updates that state before forwarding the event to the SACameraTransferService. isAvailable() and
 * current() read the stored statuses, and current() also needs a non-zero fix before it returns
 * the location.
 */
package com.samsung.accessory.goproviders.sacamera.location;

import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;
import android.util.Log;

import com.samsung.accessory.goproviders.sacamera.SACameraTransferService;

public class SACameraLocationService implements LocationListener {

    private static String TAG = "SACamera/LocationListener";

    /**
     * Both providers start at 1. A fix sets the provider's status to 2, disabling the provider
     * sets it back to 1, and onStatusChanged stores whatever raw value the provider reports.
     */
    int mValidOfGPS = 1;
    // SERVICE_OUT_OF_SERVICE = 0
    // SERVICE_TEMPORARILY_UNAVAILABLE = 1
    // SERVICE_AVAILABLE = 2
    int mValidOfNetwork = 1;
    /**
     * Created once in the constructor and then overwritten in place by set(), so callers of
     * current() always get this same object.
     */
    Location mLastLocation;
    SACameraTransferService mService;

    public SACameraLocationService(
            String provider,
            SACameraTransferService listener) {

        mLastLocation = new Location(provider);
        mService = listener;
    }

    @Override
    public void onLocationChanged(Location location) {

        Log.d(TAG, "onLocationChanged");
        // A fix at exactly 0,0 is dropped before it can mark a provider as available or reach the
        // service. current() uses the same 0,0 test to mean that no fix has arrived yet.
        if (location.getLatitude() == 0 && location.getLongitude() == 0) {
            // this is broken
            return;
        }

        if (mService == null || mService == null) {
            return;
        }

        // A fix from a provider with any other name is still stored and forwarded, but it changes
        // neither status.
        if ("gps".equals(location.getProvider())) {
            mValidOfGPS = 2 /* SERVICE_AVAILABLE */;
        } else if ("network".equals(location.getProvider())) {
            mValidOfNetwork = 2;/* SERVICE_AVAILABLE */
        }

        // The fix is stored before the service is notified, so anything that reads current()
        // during that call sees the new values.
        mLastLocation.set(location);

        mService.onLocationChanged();

    }

    @Override
    public void onProviderEnabled(String provider) {
        mService.onProviderEnabled(provider);

    }

    @Override
    public void onProviderDisabled(String provider) {
        // After a disable, isAvailable() stays true only if the other provider is still at 2.
        if ("gps".equals(provider)) {
            mValidOfGPS = 1;
        } else if ("network".equals(provider)) {
            mValidOfNetwork = 1;
        }

        mService.onProviderDisabled(provider);

    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

        Log.d(TAG, "onStatusChanged - status[" + status + "] - provider[" + provider + "]");

        if ("gps".equals(provider)) {
            // The raw status is stored; current() also needs a delivered fix before it returns
            // the last location.
            mValidOfGPS = status;
        }

        // Any status other than 2 makes the network provider count as unavailable until the next
        // fix.
        if ("network".equals(provider)) {
            mValidOfNetwork = status;
        }

        mService.onStatusChanged(provider, status);

    }

    /**
     * True when either provider is at 2. Unlike current(), it does not check whether a fix has
     * been stored.
     */
    public boolean isAvailable() {

        if (mValidOfGPS == 2 || mValidOfNetwork == 2) {
            return true;
        }
        return false;

    }

    /**
     * Returns the shared field itself, not a copy. It is null when neither provider is at status
     * 2, or when no fix has been delivered yet.
     */
    public Location current() {

        // For example, GPS at 2 with the constructor's initial 0,0 location returns null. After a
        // fix at 37.5,127.0 arrives, it returns mLastLocation.
        if ((mValidOfGPS == 2 || mValidOfNetwork == 2)
                && (mLastLocation.getLatitude() != 0 || mLastLocation.getLongitude() != 0)) {

            return mLastLocation;
        }

        return null;
    }

}
