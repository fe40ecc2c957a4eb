/*
 * Shows one screen whose button moves on to ConfirmAddActivityPolicyFragment through the base
 * class's changeFragment. Every time the screen resumes it checks connectivity, and if there is
 * none it shows a dialog that leaves the screen.
 */
package com.calsavia.kiaaftersale_android.FragmentMemberBenefit;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.calsavia.kiaaftersale_android.BaseFragment.BaseFragment;
import com.calsavia.kiaaftersale_android.Data.GlobalData;
import com.calsavia.kiaaftersale_android.R;
import com.calsavia.kiaaftersale_android.Utils.CheckUtils;

/**
 * A simple {@link Fragment} subclass.
 */
public class AddActivityFragment extends BaseFragment {

    private Context mContext;

    public AddActivityFragment() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_add_activity, null);
        // mContext is taken once, on the first view creation, and reused by onResume, which runs
        // after onCreateView.
        if (mContext == null) {
            mContext = getContext();
        }
        Button bt_add_activity = (Button) view.findViewById(R.id.bt_member_benefit_add_activity);
        bt_add_activity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeFragment(new ConfirmAddActivityPolicyFragment(), null);
            }
        });
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The check runs on every resume, not just the first, so coming back to this screen
        // without a connection shows the dialog again.
        Boolean noInternet = !CheckUtils.checkInternetConnection(mContext);
        if (noInternet) {
            new AlertDialog.Builder(mContext).
                    setMessage(R.string.not_connect_network_msg).
                    setPositiveButton(R.string.not_connect_newword_yes, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The dialog can't be cancelled, so this button is the only way out,
                            // and it pops the top back-stack entry through the shared
                            // GlobalData.fragmentManager.
                            GlobalData.fragmentManager.popBackStack();
                        }
                    })
                    .setCancelable(false)
                    .show();
        }
    }
}
