/*
 * Nearby search with the gas_station place type.
 */
package com.calsavia.kiaaftersale_android.FragmentDriveHelper;

/**
 * 附近加油站
 */
public class GasStationFragment extends NearbyPlaceFragment {
    public GasStationFragment() {
        super("gas_station");
    }
}
