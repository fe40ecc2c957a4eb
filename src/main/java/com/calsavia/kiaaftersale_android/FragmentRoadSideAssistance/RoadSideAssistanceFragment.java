/*
 * Shows the roadside assistance menu and sends taps on its three rows (help, accident removal,
 * description) to one RoadSideAssistanceOnClickListener. The fragment holds no state of its own.
 */
package com.calsavia.kiaaftersale_android.FragmentRoadSideAssistance;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.calsavia.kiaaftersale_android.BaseFragment.BaseFragment;
import com.calsavia.kiaaftersale_android.ListenerUtils.RoadSideAssistanceOnClickListener;
import com.calsavia.kiaaftersale_android.R;

public class RoadSideAssistanceFragment extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.fragment_road_side_assistance,null);
        LinearLayout
                    ll_help             = (LinearLayout) view.findViewById(R.id.ll_road_side_assistance_help),
                    ll_accident_removing= (LinearLayout) view.findViewById(R.id.ll_road_side_assistance_accident_removing),
                    ll_description      = (LinearLayout) view.findViewById(R.id.ll_road_side_assistance_description);
        // One instance serves all three rows, so any difference in handling has to come from the
        // clicked View it receives.
        RoadSideAssistanceOnClickListener mOnClickListener = new RoadSideAssistanceOnClickListener();
        ll_help.setOnClickListener(mOnClickListener);
        ll_accident_removing.setOnClickListener(mOnClickListener);
        ll_description.setOnClickListener(mOnClickListener);
        return view;
    }

}
