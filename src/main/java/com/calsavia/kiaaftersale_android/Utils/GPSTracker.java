/*
 * Gives the device's latitude and longitude, reading 0 for each while no fix is held. The
 * constructor first checks the location permissions. It then registers this object for updates
 * from the GPS provider, only when the fine permission is granted, and then from the network
 * provider, each only when that provider is enabled. The first of these with a last known fix
 * seeds location. Later fixes from either provider replace it through onLocationChanged until
 * stopUsingGPS unregisters the listener.
 */
package com.calsavia.kiaaftersale_android.Utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.support.v4.content.ContextCompat;

/**
 * 取得目前位置
 * Starts from the last known fix of the GPS or network provider and follows their updates until
 * stopUsingGPS. Without a location permission it has no fix and reports 0, 0.
 */
public class GPSTracker implements LocationListener {
    /**
     * These two values go to requestLocationUpdates: at least 60000 ms (1000 * 60) and 10 metres
     * between updates.
     */
    private static final long MIN_TIME_BW_UPDATES = 1000 * 60;
    private static final float MIN_DISTANCE_CHANGE_FOR_UPDATES = 10;

    /**
     * Stays null when neither permission is granted, which is why stopUsingGPS checks it before
     * removing updates.
     */
    private LocationManager locationManager;
    private Location location;

    public GPSTracker(Context context) {
        boolean fine = ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
        boolean coarse = ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
        if (!fine && !coarse) {
            return;
        }
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // GPS needs the fine permission; the network provider works with either.
        if (fine) {
            useProvider(LocationManager.GPS_PROVIDER);
        }
        useProvider(LocationManager.NETWORK_PROVIDER);
    }

    private void useProvider(String provider) {
        if (!locationManager.isProviderEnabled(provider)) {
            return;
        }
        locationManager.requestLocationUpdates(provider, MIN_TIME_BW_UPDATES, MIN_DISTANCE_CHANGE_FOR_UPDATES, this);
        // GPS is tried first, so its last fix wins when both providers have one. The network fix
        // only fills in when GPS was disabled, not permitted, or returned null.
        if (location == null) {
            location = locationManager.getLastKnownLocation(provider);
        }
    }

    public double getLatitude() {
        return location != null ? location.getLatitude() : 0;
    }

    public double getLongitude() {
        return location != null ? location.getLongitude() : 0;
    }

    /** 停止定位更新 */
    public void stopUsingGPS() {
        if (locationManager != null) {
            locationManager.removeUpdates(this);
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        this.location = location;
    }
}
