/*
 * Shows one store on a map next to a list of all stores in the chosen category, using the Bundle
 * built by CheckStrongholdFragment. onCreateView decodes the tapped store and the store list from
 * JSON, fills the list and scrolls it to the tapped store, and asks for the map asynchronously.
 * onMapReady then centres on that store if location permission is already held; otherwise it asks
 * for permission and onRequestPermissionsResult does the centring. Tapping a row recentres the map
 * on that store, and the GPS button moves the camera to the GPSTracker position. The tracker is
 * created in onResume and stopped in onPause.
 */
package com.calsavia.kiaaftersale_android.FragmentCheckStronghold;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.calsavia.kiaaftersale_android.AdapterUtils.LocationListAdapter;
import com.calsavia.kiaaftersale_android.BaseFragment.BaseFragment;
import com.calsavia.kiaaftersale_android.Models.LocationModel;
import com.calsavia.kiaaftersale_android.R;
import com.calsavia.kiaaftersale_android.Utils.GPSTracker;
import com.calsavia.kiaaftersale_android.Utils.PermissionSettings;

import java.util.ArrayList;

public class CheckStrongHoldDetailFragment extends BaseFragment implements OnMapReadyCallback{
    /**
     * Zoom level that both camera helpers animate to after moving the camera.
     */
    private final int mZoomSize=14;
    private Context mContext;
    private GPSTracker gps;
    public ListView mListView;
    private static final int REQUEST_LOCATION_CODE=100;
    private static String[] LOCATION_PERMISSIONS={
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION
    };
    /**
     * Stays null until onMapReady runs, so the camera helpers check it and do nothing before then.
     */
    private GoogleMap mMap;
    /**
     * The tapped store is kept here because the map and the permission answer may arrive after
     * onCreateView, and centring waits for both.
     */
    private LocationModel.Store mStore;
    public CheckStrongHoldDetailFragment() {
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        View view=inflater.inflate(R.layout.fragment_check_stronghold_detail, null);
        if(mContext==null){
            mContext=getContext();
        }

        // The map is a child fragment inside this layout; getMapAsync calls back onMapReady later,
        // once the map can be used.
        SupportMapFragment mMapFragment=(SupportMapFragment)getChildFragmentManager().findFragmentById(R.id.check_stronghold_map);
        mMapFragment.getMapAsync(this);


        Bundle data=getArguments();
        //顯示資料
        int[]count=null;
            int startSelectPos=0;
            if(data!=null){
                // The flag picks which of the two heading strings is shown, matching the category
                // the list screen had loaded.
                boolean isExhibitionOrService=data.getBoolean("isExhibitionOrService");
                if(isExhibitionOrService){
                    ((TextView)view.findViewById(R.id.tv_stronghold_page_name)).setText("\u5c55\u793a\u4e2d\u5fc3");
                }else{
                    ((TextView)view.findViewById(R.id.tv_stronghold_page_name)).setText("\u670d\u52d9\u5ee0");
                }

                String strongholdDetaulJson=data.getString(CheckStrongholdFragment.BUNDLE_CHECK_STRONGHOLD_DETAIL_KEY);
                String storeListJson=data.getString(CheckStrongholdFragment.BUNDLE_CHECK_STRONGHOLD_STORELIST_KEY);
                // This is the row index in the previous screen's sectioned list, so it counts the
                // area header rows as well as the stores.
                startSelectPos=data.getInt(CheckStrongholdFragment.BUNDLE_CHECK_STRONGHOLD_STORELIST_POS);
                count=data.getIntArray(CheckStrongholdFragment.BUNDLE_CHECK_STRONGHOLD_STORELIST_COUNT);

                LocationModel.Store store=(LocationModel.Store)new Gson().fromJson(strongholdDetaulJson,new TypeToken<LocationModel.Store>(){}.getType());
                // The list holds only stores of the shown category, in section order, and this
                // list has no headers, so a row index here is also an index into storeList.
                ArrayList<LocationModel.Store> storeList=(ArrayList)new Gson().fromJson(storeListJson, new TypeToken<ArrayList<LocationModel.Store>>(){}.getType());
                mStore=store;
                //資料寫入監聽器中
                LocationListAdapter mAdapter=new LocationListAdapter(getContext(), storeList);
                mListView=(ListView)view.findViewById(R.id.check_stronghold_detail_ll);

                mListView.setAdapter(mAdapter);
                mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                        LocationModel.Store store=storeList.get(position);
                        setMapCenter(store);
                    }
                });
            }
        //滑至所點選之項目位置，由於List中包含區域，所以要減掉區域位置
        int area1=count[0];
        int area2=count[0]+count[1]+1;
        int area3=count[0]+count[1]+count[2]+2;
        int area4=count[0]+count[1]+count[2]+ count[3]+3;
        if(startSelectPos>0&&startSelectPos<=area1){
            mListView.setSelection(startSelectPos-1);
        }else if(area1<startSelectPos&&startSelectPos<=area2){
            mListView.setSelection(startSelectPos-2);
        }else if(area2<startSelectPos&&startSelectPos<=area3){
            mListView.setSelection(startSelectPos-3);
        }else{
            mListView.setSelection(startSelectPos-4);
        }

        ImageButton mBtn_gps=(ImageButton)view.findViewById(R.id.check_stronghold_gps);

        // Recentres on the device position rather than on a store.
        mBtn_gps.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               currentLocation();
            }
        });


        return view;
    }
    /**
     * Each call moves the camera and adds a new marker with the store name and city plus district;
     * earlier markers stay on the map.
     */
    private void setMapCenter(LocationModel.Store store){
        if(mMap!=null) {
            LatLng latLng = new LatLng(store.Lat, store.Lng);
            CameraUpdate mPlace = CameraUpdateFactory.newLatLng(latLng);
            mMap.moveCamera(mPlace);
            mMap.addMarker(new MarkerOptions().position(latLng).title(store.Name).snippet(store.City+store.District));
            CameraUpdate zoom = CameraUpdateFactory.zoomTo(mZoomSize);
            mMap.animateCamera(zoom);
        }
    }
    /**
     * Reads the tracker created in onResume; if the map is not ready yet, the tap does nothing.
     */
    private void currentLocation(){
        if(mMap==null){
            return;
        }
        LatLng latLng=new LatLng(gps.getLatitude(),gps.getLongitude());
        CameraUpdate mPlace= CameraUpdateFactory.newLatLng(latLng);
        mMap.moveCamera(mPlace);

        CameraUpdate zoom= CameraUpdateFactory.zoomTo(mZoomSize);
        mMap.animateCamera(zoom);
    }
    @Override
    public void onResume() {
        super.onResume();
        // A new tracker is made on every resume and is paired with stopUsingGPS in onPause.
        gps=new GPSTracker(getContext());
    }
    @Override
    public void onPause() {
        super.onPause();
        if(gps!=null){
            gps.stopUsingGPS();
        }
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {

        mMap=googleMap;
        mMap.getUiSettings().setMapToolbarEnabled(false);
        // Either permission is enough; only when both are missing is a request made, and its
        // answer goes to onRequestPermissionsResult.
        if(ActivityCompat.checkSelfPermission(mContext,Manifest.permission.ACCESS_FINE_LOCATION)!= PackageManager.PERMISSION_GRANTED&&
                ActivityCompat.checkSelfPermission(mContext,Manifest.permission.ACCESS_COARSE_LOCATION)!= PackageManager.PERMISSION_GRANTED){
            requestPermissions(LOCATION_PERMISSIONS,REQUEST_LOCATION_CODE);
        }else{//取得權限
            mMap.setMyLocationEnabled(true);
            // The map's own location button is hidden, and the layout's GPS button is used
            // instead.
            mMap.getUiSettings().setMyLocationButtonEnabled(false);
            setMapCenter(mStore);


        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

        if(requestCode==REQUEST_LOCATION_CODE) {
            // Centring goes ahead if PermissionSettings reports every result granted, or if either
            // permission is now held. mMap is set by then because the request is only made from
            // onMapReady.
            if (PermissionSettings.verifyAllPermissions(grantResults) || ActivityCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED || ActivityCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                mMap.setMyLocationEnabled(true);
                mMap.getUiSettings().setMyLocationButtonEnabled(false);
                setMapCenter(mStore);
            }
        }else{
            // Other request codes are passed on unchanged.
            super.onRequestPermissionsResult(requestCode,permissions,grantResults);
        }
    }
}
