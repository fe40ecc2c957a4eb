/*
 * Backs a list of stores from a list supplied by the caller. Each row shows the store's name and
 * address, with one button that opens the dialer and another that opens a map search for the
 * address. A new row is inflated on every getView call, and both button listeners capture that
 * row's Store object.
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
import android.widget.TextView;

import com.calsavia.kiaaftersale_android.Models.LocationModel;
import com.calsavia.kiaaftersale_android.R;

import java.util.ArrayList;
import java.util.Locale;

/**
 *
 * This AdapterUtils is used to populate a list of stores with call and map buttons.
 */
public class LocationListAdapter extends BaseAdapter {

    private LayoutInflater myInflater;
    private Context mContext;
    /**
     * The list is held by reference, not copied, so the caller's later changes show up once the
     * list view refreshes.
     */
    private ArrayList<LocationModel.Store> mStoreList;

    public LocationListAdapter(Context c, ArrayList<LocationModel.Store> storeList) {
        myInflater = LayoutInflater.from(c);
        mContext = c;
        mStoreList = storeList;
    }

    @Override
    public int getCount() {
        return mStoreList.size();
    }

    @Override
    public Object getItem(int position) {
        return mStoreList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids change if the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final LocationModel.Store store = mStoreList.get(position);

        // A new row is inflated with no parent on every call; convertView is not reused.
        View itemView = myInflater.inflate(R.layout.item_list_body, null);

        TextView title = (TextView) itemView.findViewById(R.id.item_list_body_title);
        TextView address = (TextView) itemView.findViewById(R.id.item_list_body_address);
        ImageButton btnCall = (ImageButton) itemView.findViewById(R.id.item_list_body_call);
        ImageButton btnGoogleMap = (ImageButton) itemView.findViewById(R.id.item_list_body_googlemap);

        title.setText(store.Name);
        address.setText(store.Address);

        btnCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // strip dashes from the store phone number
                store.Phone = store.Phone.replace("-", "");

                // make phone call using implicit intent
                Intent callPhoneIntent = new Intent(Intent.ACTION_DIAL);
                // The stripping writes back into the Store field, so the model keeps the dashless
                // number after the first tap; later taps strip nothing further.
                callPhoneIntent.setData(Uri.parse("tel:" + store.Phone));
                mContext.startActivity(callPhoneIntent);
            }
        });

        btnGoogleMap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // open google map and show store address on the map
                String uri = String.format(Locale.TAIWAN, "geo:0,0?q=%s", store.Address);
                // The geo:0,0?q= form asks a map app to search for the query text, here the raw
                // address, instead of centring on coordinates.
                Intent googleMapIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));

                mContext.startActivity(googleMapIntent);
            }
        });

        return itemView;
    }
}
