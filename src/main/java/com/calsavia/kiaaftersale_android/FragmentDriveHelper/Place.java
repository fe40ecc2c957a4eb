package com.calsavia.kiaaftersale_android.FragmentDriveHelper;

import com.calsavia.kiaaftersale_android.Models.LocationModel;

import java.util.Locale;

/**
 * A nearby place as its list row shows it: name, address and distance in km.
 */
public class Place {
    private String name;
    private String vicinity;
    private float distance;

    public Place(LocationModel.GoogleMapInfo info) {
        name = info.name;
        vicinity = info.vicinity;
        distance = info.distance;
    }

    public String getName() {
        return name;
    }

    public String getVicinity() {
        return vicinity;
    }

    /** The distance in km with one decimal, e.g. "1.2". */
    public String getDistance() {
        return String.format(Locale.US, "%.1f", distance);
    }
}
