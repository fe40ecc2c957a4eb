/*
 * Static page: onCreateView only inflates its layout without a parent, and the fragment keeps no
 * state or behaviour of its own.
 */
package com.calsavia.kiaaftersale_android.FragmentMemberBenefit;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.calsavia.kiaaftersale_android.BaseFragment.BaseFragment;
import com.calsavia.kiaaftersale_android.R;

/**
 * 活動報名已截止
 */
public class AddActivityPassTimeFragment extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_add_activity_pass_time, null);
    }
}
