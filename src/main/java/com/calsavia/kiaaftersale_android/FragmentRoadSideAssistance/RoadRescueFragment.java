/*
 * Shows a map centred on the device location, with one button to dial the roadside rescue number
 * and one to recentre. onCreateView asks the embedded SupportMapFragment for its map
 * asynchronously. onMapReady stores the map and either requests location permissions or enables
 * the location layer and centres at once; onRequestPermissionsResult finishes the same steps once
 * access is granted. onResume creates a GPSTracker that onPause stops, and with no network
 * connection it shows a dialog that closes only by popping the back stack.
 */
package com.calsavia.kiaaftersale_android.FragmentRoadSideAssistance;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.calsavia.kiaaftersale_android.BaseFragment.BaseFragment;
import com.calsavia.kiaaftersale_android.Data.GlobalData;
import com.calsavia.kiaaftersale_android.R;
import com.calsavia.kiaaftersale_android.Utils.CheckUtils;
import com.calsavia.kiaaftersale_android.Utils.GPSTracker;
import com.calsavia.kiaaftersale_android.Utils.PermissionSettings;

@SuppressWarnings("all")
public class RoadRescueFragment extends BaseFragment implements OnMapReadyCallback {

    /**
     * Requested together; having either one granted is enough to turn on the map's location layer.
     */
    private static         String[]      LOCATION_PERMISSIONS = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
    /**
     * Matched in onRequestPermissionsResult to tell this request apart from other results routed
     * to the fragment.
     */
    private final static   int           REQUEST_LOCATION_CODE  = 100;

    private Context         mContext;
    private LinearLayout    ll_text, ll_btn;
    private GoogleMap       mMap;
    private ImageButton     mBtnCall, mBtnGps;
    private GPSTracker      gps;
    /**
     * Zoom level that currentLocation animates to after moving the camera to the position.
     */
    private final int       mZoomSize = 14;
    /**
     * The first call click removes the dashes and overwrites this field, so later clicks find
     * nothing left to replace.
     */
    private String          mPhoneNumber = "0800-000-123";


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.fragment_road_rescue,null);

        if (mContext == null){
            mContext = getContext();
        }

        // The map is a child fragment declared in this layout, so it is found through the child
        // fragment manager; getMapAsync hands the map to onMapReady later, and mMap stays null
        // until then.
        SupportMapFragment mapFragment = (SupportMapFragment)getChildFragmentManager()
                .findFragmentById(R.id.road_rescue_map);
        mapFragment.getMapAsync(this);

        ll_text = (LinearLayout) view.findViewById(R.id.ll_road_rescue_text);
        ll_btn = (LinearLayout) view.findViewById(R.id.ll_road_rescue_bt);

        // Tapping the button row swaps it for the text row; onResume swaps them back when a
        // connection is present.
        ll_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ll_btn.getVisibility() != View.GONE ){
                    ll_btn.setVisibility(View.GONE);
                }
                if (ll_text.getVisibility() != View.VISIBLE){
                    ll_text.setVisibility(View.VISIBLE);
                }
            }
        });

        mBtnCall = (ImageButton) view.findViewById(R.id.roadside_assistance_rescue_call);
        mBtnCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Example: 0800-000-123 becomes 0800000123, giving the URI tel:0800000123.
                mPhoneNumber = mPhoneNumber.replace("-", "");

                // ACTION_DIAL only opens the dialer with the number filled in, so no call
                // permission is needed.
                Intent intent = new Intent(Intent.ACTION_DIAL);
                intent.setData(Uri.parse("tel:" + mPhoneNumber));
                mContext.startActivity(intent);
            }
        });

        mBtnGps = (ImageButton) view.findViewById(R.id.roadside_assistance_rescue_gps);
        mBtnGps.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                currentLocation();
            }
        });
        return view;
    }

    /**
     * Needs mMap from onMapReady and gps from onResume. It jumps to the tracked position, then
     * animates the zoom to mZoomSize. Before onMapReady it does nothing.
     */
    private void currentLocation(){
        if (mMap == null) return;
        LatLng latLng = new LatLng(gps.getLatitude(), gps.getLongitude());
        CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLng(latLng);
        mMap.moveCamera(cameraUpdate);
        CameraUpdate zoom = CameraUpdateFactory.zoomTo(mZoomSize);
        mMap.animateCamera(zoom);
    }

    @Override
    public void onResume() {
        super.onResume();

        // A new tracker on each resume, paired with stopUsingGPS in onPause; currentLocation reads
        // its coordinates.
        gps = new GPSTracker(mContext);

        if (CheckUtils.checkInternetConnection(mContext)){
            if (ll_btn.getVisibility() != View.VISIBLE ){
                ll_btn.setVisibility(View.VISIBLE);
            }
            if (ll_text.getVisibility() != View.GONE){
                ll_text.setVisibility(View.GONE);
            }
        }else {
            // Not cancelable, so the only way out is the positive button, which pops the fragment
            // back stack and leaves this screen.
            new AlertDialog.Builder(mContext)
                    .setMessage(R.string.not_connect_network_msg)
                    .setPositiveButton(R.string.not_connect_newword_yes, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            GlobalData.fragmentManager.popBackStack();
                        }
                    })
                    .setCancelable(false)
                    .show();
        }
    }
    @Override
    public void onPause() {
        super.onPause();
        if(gps != null){
            gps.stopUsingGPS();
        }

    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;
        //To remove map tool bar
        mMap.getUiSettings().setMapToolbarEnabled(false);

        // Requests permissions only when neither fine nor coarse location is granted; either one
        // alone is enough to go on.
        if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED && ActivityCompat
                .checkSelfPermission(mContext, Manifest.permission.ACCESS_COARSE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {

            // The fragment's own requestPermissions, so the result comes back to this fragment's
            // onRequestPermissionsResult with REQUEST_LOCATION_CODE.
            requestPermissions(LOCATION_PERMISSIONS, REQUEST_LOCATION_CODE);
        }else{
            mMap.setMyLocationEnabled(true);
            // The map's built-in location button is hidden; mBtnGps triggers the same recentring
            // through currentLocation.
            mMap.getUiSettings().setMyLocationButtonEnabled(false);
            currentLocation();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

        if (requestCode == REQUEST_LOCATION_CODE){
            // Goes ahead if every requested permission was granted or if either location
            // permission is held now, so a partial grant still enables the layer; mMap is already
            // set because the request is only made from onMapReady.
            if (PermissionSettings.verifyAllPermissions(grantResults)|| (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) || ActivityCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                mMap.setMyLocationEnabled(true);
                mMap.getUiSettings().setMyLocationButtonEnabled(false);
                currentLocation();
            }
        }else {
            // Results for other request codes go to the base handling.
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
