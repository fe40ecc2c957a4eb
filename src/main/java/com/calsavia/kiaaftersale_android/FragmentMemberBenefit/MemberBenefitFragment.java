/*
 * Shows a screen whose add-activity row opens AddActivityFragment before a fixed deadline day and
 * AddActivityPassTimeFragment from that day on. The deadline check runs once when the view is
 * created, and the click handler uses that captured result.
 */
package com.calsavia.kiaaftersale_android.FragmentMemberBenefit;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.calsavia.kiaaftersale_android.BaseFragment.BaseFragment;
import com.calsavia.kiaaftersale_android.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * A simple {@link Fragment} subclass.
 */
public class MemberBenefitFragment extends BaseFragment {

    private Context mContext;

    public MemberBenefitFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_member_benefit, null);
        if (mContext == null) {
            mContext = getContext();
        }
        // This value stays fixed for the life of this view, so a screen left open across the
        // deadline keeps opening AddActivityFragment until it is recreated.
        final Boolean timesUpOrNot = compareTime();
        LinearLayout ll_add_activity = (LinearLayout) view.findViewById(R.id.ll_member_benefit_add_activity);
        ll_add_activity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!timesUpOrNot) {
                    changeFragment(new AddActivityFragment(), null);
                } else {
                    changeFragment(new AddActivityPassTimeFragment(), null);
                }
            }
        });
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        compareTime();
    }

    private static Boolean compareTime() {
        Boolean b;
        try {
            SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy");
            String deadlineString = "31/08/2016";
            Date deadline = formatter.parse(deadlineString);
            // Formatting today's date and parsing it back drops the time of day, so the comparison
            // is by calendar day only.
            String currentTimeString = formatter.format(new Date());
            Date currentTime = formatter.parse(currentTimeString);
            // The result is true from the deadline day itself onward, because equal dates compare
            // as 0, and false only for earlier days.
            b = currentTime.compareTo(deadline) < 0 ? false : true;
        } catch (ParseException e) {
            e.printStackTrace();
            // A parse failure counts as past the deadline.
            b = true;
        }
        return b;
    }
}
