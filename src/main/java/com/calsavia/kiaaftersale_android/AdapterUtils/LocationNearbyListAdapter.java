/*
 * Backs a list of nearby places. Each row shows the name, vicinity, distance in kilometres and a
 * type icon, plus a button that opens a map search for the vicinity. The type string given at
 * construction picks one icon for every row: gas_station or parking. Any other type sets no icon
 * background.
 */
package com.calsavia.kiaaftersale_android.AdapterUtils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.calsavia.kiaaftersale_android.FragmentDriveHelper.Place;
import com.calsavia.kiaaftersale_android.R;

import java.util.ArrayList;
import java.util.Locale;

/**
 *
 * This AdapterUtils is used to populate a list of nearby gas stations or parking places.
 */
public class LocationNearbyListAdapter extends BaseAdapter {

    private LayoutInflater myInflater;
    private Context mContext;
    private ArrayList<Place> mInfoList;
    /**
     * Compared against the two constants below; one value applies to the whole list.
     */
    private String mType;
    /**
     * Public instance constants holding the place-type strings that mType is matched against.
     */
    public final String GOOGLE_PLACE_TYPE_GAS_STATION = "gas_station";
    public final String GOOGLE_PLACE_TYPE_PARKING = "parking";

    public LocationNearbyListAdapter(Context c, ArrayList<Place> infoList, String type) {
        myInflater = LayoutInflater.from(c);
        mContext = c;
        mInfoList = infoList;
        mType = type;
    }

    @Override
    public int getCount() {
        return mInfoList.size();
    }

    @Override
    public Object getItem(int position) {
        return mInfoList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids change if the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final Place info = mInfoList.get(position);

        // A new row is inflated with no parent on every call; convertView is not reused.
        View itemView = myInflater.inflate(R.layout.item_list_body_nearby, null);

        TextView title = (TextView) itemView.findViewById(R.id.item_list_body_nearby_title);
        TextView address = (TextView) itemView.findViewById(R.id.item_list_body_nearby_address);
        TextView distance = (TextView) itemView.findViewById(R.id.item_list_body_nearby_distance);
        ImageView icon = (ImageView) itemView.findViewById(R.id.item_list_body_nearby_icon);
        ImageButton btnGoogleMap = (ImageButton) itemView.findViewById(R.id.item_list_body_nearby_googlemap);

        title.setText(info.getName());
        address.setText(info.getVicinity());
        // The label puts the word for distance before the number and the word for kilometres after
        // it; getDistance's value is concatenated as is.
        distance.setText("距離" + info.getDistance() + "公里");
        // equals is called on the constant, so a null mType falls through both branches and no
        // icon is set.
        if (GOOGLE_PLACE_TYPE_GAS_STATION.equals(mType)) {
            icon.setBackground(mContext.getResources().getDrawable(R.drawable.ic_gas_station));
        }
        else if (GOOGLE_PLACE_TYPE_PARKING.equals(mType)) {
            icon.setBackground(mContext.getResources().getDrawable(R.drawable.ic_parking));
        }


        btnGoogleMap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // open google map and show place address on the map
                String uri = String.format(Locale.TAIWAN, "geo:0,0?q=%s", info.getVicinity());
                // The geo:0,0?q= form makes a map app search for the vicinity text rather than
                // centre on coordinates.
                Intent googleMapIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));

                mContext.startActivity(googleMapIntent);
            }
        });

        return itemView;
    }
}
