/*
 * Lists places near the device. Each resume creates a GPS tracker and, when connected, builds a
 * nearby-search URL from its latitude and longitude, the radius and the subclass's type. Gson
 * parses the reply, each result gets its straight-line distance from the query point in km, and
 * the rows go into a LocationNearbyListAdapter. onPause stops whichever tracker the last resume
 * created.
 */
package com.calsavia.kiaaftersale_android.FragmentDriveHelper;

import android.content.Context;
import android.location.Location;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.google.gson.Gson;
import com.calsavia.kiaaftersale_android.AdapterUtils.LocationNearbyListAdapter;
import com.calsavia.kiaaftersale_android.BaseFragment.BaseFragment;
import com.calsavia.kiaaftersale_android.Data.GlobalData;
import com.calsavia.kiaaftersale_android.Models.LocationModel;
import com.calsavia.kiaaftersale_android.Models.NetModel;
import com.calsavia.kiaaftersale_android.R;
import com.calsavia.kiaaftersale_android.Service.NetAsyncService;
import com.calsavia.kiaaftersale_android.Utils.CheckUtils;
import com.calsavia.kiaaftersale_android.Utils.GPSTracker;
import com.calsavia.kiaaftersale_android.Utils.NotConnectDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Places of one Google Places type within RADIUS metres of the current position, listed with
 * their distance in km. The subclasses only name the type.
 */
public abstract class NearbyPlaceFragment extends BaseFragment {
    /**
     * Search radius in metres, sent as the radius query parameter.
     */
    private static final int RADIUS = 3000;

    /**
     * Place type sent as the type parameter and also passed to the list adapter.
     */
    private final String mType;
    private Context mContext;
    private ListView mListView;
    private GPSTracker gps;

    /** The reply of the nearby search: only its results are read. */
    private static class NearbySearchResult {
        /**
         * Gson fills this field by name from the reply's results array; any other fields in the
         * reply are skipped.
         */
        List<LocationModel.GoogleMapInfo> results;
    }

    protected NearbyPlaceFragment(String type) {
        mType = type;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_nearby_place, null);
        // The context is taken at the first view creation and reused later by the tracker, the
        // dialogs and the adapter.
        if (mContext == null) {
            mContext = getContext();
        }
        mListView = (ListView) view.findViewById(R.id.lv_nearby_place);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // A new tracker on every resume, stopped in onPause.
        gps = new GPSTracker(mContext);
        if (CheckUtils.checkInternetConnection(mContext)) {
            // The position is read immediately, so the tracker's values at this moment go into the
            // query.
            loadPlaces(gps.getLatitude(), gps.getLongitude());
        } else {
            NotConnectDialog.show(mContext);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (gps != null) {
            gps.stopUsingGPS();
        }
    }

    private void loadPlaces(final double lat, final double lng) {
        // Example: type parking at 25.0, 121.5 gives the domain followed by
        // maps/api/place/nearbysearch/json?location=25.0,121.5&radius=3000&type=parking.
        String url = GlobalData.PlacesDomain + "maps/api/place/nearbysearch/json?location=" + lat + "," + lng
                + "&radius=" + RADIUS + "&type=" + mType;
        new NetAsyncService() {
            @Override
            protected void onPostExecute(String jsonStr) {
                NearbySearchResult result = new Gson().fromJson(jsonStr, NearbySearchResult.class);
                // A null body from a failed request parses to null, which is reported as no
                // connection.
                if (result == null) {
                    NotConnectDialog.show(mContext);
                    return;
                }
                ArrayList<Place> places = new ArrayList<>();
                for (LocationModel.GoogleMapInfo info : result.results) {
                    float[] metres = new float[1];
                    Location.distanceBetween(lat, lng, info.geometry.location.lat, info.geometry.location.lng, metres);
                    // distanceBetween writes metres into the first slot, and dividing by 1000
                    // gives km; for example, 1234 m becomes 1.234 km, which a row later shows as
                    // 1.2.
                    info.distance = metres[0] / 1000;
                    places.add(new Place(info));
                }
                // A new adapter replaces the list on each successful reply.
                mListView.setAdapter(new LocationNearbyListAdapter(mContext, places, mType));
            }
        }.execute(new NetModel(url));
    }
}
