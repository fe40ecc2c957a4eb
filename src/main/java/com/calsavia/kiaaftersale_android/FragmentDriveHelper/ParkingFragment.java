/*
 * Nearby search with the parking place type.
 */
package com.calsavia.kiaaftersale_android.FragmentDriveHelper;

/**
 * 附近停車場
 */
public class ParkingFragment extends NearbyPlaceFragment {
    public ParkingFragment() {
        super("parking");
    }
}
