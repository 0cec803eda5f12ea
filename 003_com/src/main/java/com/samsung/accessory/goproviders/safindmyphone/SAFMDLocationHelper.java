/*
 * Gets the device position from the network and GPS providers, turns it into a street address, and
 * hands latitude, longitude and address to the Handler given at construction as a Message whose
 * what is 100. startRequestLocation registers this object as the listener for each enabled
 * provider and at once posts each provider's last known fix, if it has one. Later fixes arrive
 * through onLocationChanged and take the same sendLocationToHandler path. stopRequestLocation ends
 * the updates, but only after startRequestLocation has set locationManager. The Bundle keys come
 * from SAFindMyPhoneConstants.
 */
package com.samsung.accessory.goproviders.safindmyphone;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

public class SAFMDLocationHelper implements LocationListener {
    private static final String TAG = "SAFMDLocationHelper";
    // The minimum distance to change Updates in meters 10 meters.
    private static final long MIN_DISTANCE_CHANGE_FOR_UPDATES = 10;
    // The minimum time between updates in milliseconds 5 seconds.
    private static final long MIN_TIME_BW_UPDATES = 1000 * 5;

    private final Context mContext;
    /**
     * Receives every location message this class builds; it is the target passed to
     * Message.obtain.
     */
    private Handler mServiceHandler = null;
    // flag for GPS status
    boolean isGPSEnabled = false;
    // flag for network status
    boolean isNetworkEnabled = false;
    /**
     * Stays null until startRequestLocation runs, which is why stopRequestLocation checks it.
     */
    protected LocationManager locationManager;

    public SAFMDLocationHelper(Context context, Handler handler) {
        this.mContext = context;
        this.mServiceHandler = handler;
    }

    /**
     * Network is handled before GPS, so when both are enabled and both have cached fixes, the
     * handler gets two messages in a row, network first. Any exception, such as a
     * SecurityException when location permission is missing, is only printed, so registration may
     * stop partway.
     */
    public void startRequestLocation() {
        try {
            locationManager = (LocationManager) mContext.getSystemService(mContext.LOCATION_SERVICE);

            // getting GPS status
            isGPSEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);

            // getting network status
            isNetworkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
            // With both providers off, nothing is registered and no message is ever sent.
            if (!isGPSEnabled && !isNetworkEnabled) {
                Log.e(TAG, "isGPSEnabled=" + isGPSEnabled + " isNetworkEnabled=" + isNetworkEnabled);
            } else {

                if (isNetworkEnabled) {
                    locationManager.requestLocationUpdates(
                            LocationManager.NETWORK_PROVIDER,
                            MIN_TIME_BW_UPDATES,
                            MIN_DISTANCE_CHANGE_FOR_UPDATES, SAFMDLocationHelper.this);
                    Log.d(TAG, "requestLocationUpdates():NETWORK_PROVIDER");
                    if (locationManager != null) {
                        // A provider with no cached fix returns null here; then the first message
                        // waits for a real update.
                        Location location = locationManager
                                .getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                        if (location != null) {
                            sendLocationToHandler(location);
                        }
                    }
                }

                // if GPS Enabled get lat/long using GPS Services
                if (isGPSEnabled) {
                    locationManager.requestLocationUpdates(
                            LocationManager.GPS_PROVIDER,
                            MIN_TIME_BW_UPDATES,
                            MIN_DISTANCE_CHANGE_FOR_UPDATES, SAFMDLocationHelper.this);
                    Log.d(TAG, "requestLocationUpdates():GPS_PROVIDER");
                    Location location = locationManager
                            .getLastKnownLocation(LocationManager.GPS_PROVIDER);
                    if (location != null) {
                        sendLocationToHandler(location);
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Reverse-geocodes with the default locale and asks for at most one result. Returns null when
     * loc is null, when the Geocoder throws IOException, or when it finds nothing. Otherwise it
     * joins the first three address lines with ", ". For example, "1 Main St", "Springfield" and
     * "USA" give "1 Main St, Springfield, USA". The lookup runs on the calling thread.
     */
    public String getaddress(Location loc){
        List<Address> addresses=null;
        if (loc!=null) {
            Geocoder geocoder = new Geocoder(mContext, Locale.getDefault());
            try {
                 addresses = geocoder.getFromLocation(loc.getLatitude(),loc.getLongitude(), 1);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // no location or geocoding failed
        if (addresses == null || addresses.isEmpty()) {
            return null;
        }

             String address = addresses.get(0).getAddressLine(0);
             String city = addresses.get(0).getAddressLine(1);
             String country = addresses.get(0).getAddressLine(2);
        return address +", "+city+", "+country;
    }
    /**
     * One removeUpdates call covers both providers, because the same listener object was
     * registered for each.
     */
    public void stopRequestLocation() {
        if (locationManager != null) {
            locationManager.removeUpdates(SAFMDLocationHelper.this);
        }
    }

    /**
     * Provider and status changes are ignored; updates just stop or resume through the
     * LocationManager.
     */
    @Override
    public void onProviderDisabled(String provider) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }
    
    /**
     * Called for each fix from either provider, at most every 5 seconds and only after a move of
     * 10 meters.
     */
    @Override
    public void onLocationChanged(Location loc) {

        sendLocationToHandler(loc);
    }
    /**
     * Geocoding runs before the message is sent, so a slow lookup delays delivery. The address
     * entry may be null. sendToTarget queues the message on the handler's thread.
     */
    private void sendLocationToHandler(Location loc){
        Message msg = Message.obtain(mServiceHandler, 100);
        Bundle b = new Bundle();
        b.putDouble(SAFindMyPhoneConstants.MSG_LATITUDE, loc.getLatitude());
        b.putDouble(SAFindMyPhoneConstants.MSG_LONGITUDE, loc.getLongitude());
        b.putString(SAFindMyPhoneConstants.MSG_ADDRESS,getaddress(loc));

        msg.setData(b);
        msg.sendToTarget();
    }
}
