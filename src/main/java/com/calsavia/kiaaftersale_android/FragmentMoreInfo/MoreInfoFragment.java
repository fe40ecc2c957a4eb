/*
 * Inflates the more-info menu and hands its three rows to one shared click listener, which tells
 * the rows apart and acts on them. This fragment only builds and wires the view.
 */
package com.calsavia.kiaaftersale_android.FragmentMoreInfo;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.calsavia.kiaaftersale_android.BaseFragment.BaseFragment;
import com.calsavia.kiaaftersale_android.ListenerUtils.MoreInfoOnClickListener;
import com.calsavia.kiaaftersale_android.R;

public class MoreInfoFragment extends BaseFragment {

    private Context mContext;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_more_info, null);

        // The context is taken from the fragment at the first view creation and given to the
        // listener, which needs it to act on clicks.
        if (mContext == null) {
            mContext = this.getContext();
        }

        LinearLayout ll_app_introduction = (LinearLayout) view.findViewById(R.id.ll_settings_app_introduction);
        LinearLayout ll_opinions_feedback = (LinearLayout) view.findViewById(R.id.ll_settings_opinions_feedback);
        LinearLayout ll_policy = (LinearLayout) view.findViewById(R.id.ll_settings_policy);

        // One listener instance serves all three rows, so it must tell them apart by view id.
        MoreInfoOnClickListener moreInfoOnClickListener = new MoreInfoOnClickListener(mContext);

        ll_app_introduction.setOnClickListener(moreInfoOnClickListener);
        ll_opinions_feedback.setOnClickListener(moreInfoOnClickListener);
        ll_policy.setOnClickListener(moreInfoOnClickListener);

        return view;
    }

}
