/*
 * Inflates the drive-helper menu and attaches one click listener, built with this fragment's
 * context, to each of the six rows. All navigation from this screen therefore happens inside that
 * listener.
 */
package com.calsavia.kiaaftersale_android.FragmentDriveHelper;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.calsavia.kiaaftersale_android.BaseFragment.BaseFragment;
import com.calsavia.kiaaftersale_android.ListenerUtils.DriveHelperOnClickListener;
import com.calsavia.kiaaftersale_android.R;

/**
 * Menu of the six drive-helper rows. One listener serves them all and tells them apart by id.
 */
public class DriveHelperFragment extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_drive_helper, null);

        // Each id must exist in this layout, because the lookups are used below without null
        // checks.
        LinearLayout
                ll_gas_station = (LinearLayout) view.findViewById(R.id.ll_drive_helper_gas_station),
                ll_parking = (LinearLayout) view.findViewById(R.id.ll_drive_helper_parking),
                ll_traffic = (LinearLayout) view.findViewById(R.id.ll_drive_helper_traffic),
                ll_oil_price = (LinearLayout) view.findViewById(R.id.ll_drive_helper_oil_price),
                ll_oil_consumption = (LinearLayout) view.findViewById(R.id.ll_drive_helper_oil_consumption),
                ll_travel_bag = (LinearLayout) view.findViewById(R.id.ll_drive_helper_travel_bag);

        // A single instance is shared by all rows; the row that was clicked reaches it as the View
        // argument of onClick.
        DriveHelperOnClickListener mOnClickListener = new DriveHelperOnClickListener(getContext());
        ll_gas_station.setOnClickListener(mOnClickListener);
        ll_parking.setOnClickListener(mOnClickListener);
        ll_traffic.setOnClickListener(mOnClickListener);
        ll_oil_price.setOnClickListener(mOnClickListener);
        ll_oil_consumption.setOnClickListener(mOnClickListener);
        ll_travel_bag.setOnClickListener(mOnClickListener);
        return view;
    }
}
