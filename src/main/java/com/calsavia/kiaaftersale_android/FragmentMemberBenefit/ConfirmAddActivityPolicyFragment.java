/*
 * Shows a policy screen with a radio button and a confirm button. The confirm button goes on to
 * WriteInfoToAddActivityFragment only after the radio button's state has changed, and otherwise
 * shows a long toast.
 */
package com.calsavia.kiaaftersale_android.FragmentMemberBenefit;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.Toast;

import com.calsavia.kiaaftersale_android.BaseFragment.BaseFragment;
import com.calsavia.kiaaftersale_android.R;

/**
 * A simple {@link Fragment} subclass.
 */
public class ConfirmAddActivityPolicyFragment extends BaseFragment {
    private Context mContext;
    /**
     * Starts false and becomes true on the first change of the radio button's checked state, and
     * nothing in this class sets it back to false.
     */
    Boolean confirmOrNot = false;

    public ConfirmAddActivityPolicyFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_confirm_add_activity_policy, null);
        if (mContext == null) {
            mContext = getContext();
        }
        RadioButton rb_confirm = (RadioButton) view.findViewById(R.id.rb_confirm_add_activity_policy);
        rb_confirm.setOnCheckedChangeListener(new RadioButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                confirmOrNot = true;
            }
        });
        Button bt_confirm = (Button) view.findViewById(R.id.bt_confirm_add_activity_policy);
        bt_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is read at click time, so checking the radio button after seeing the
                // toast lets the next click proceed.
                if (confirmOrNot) {
                    changeFragment(new WriteInfoToAddActivityFragment(), null);
                } else {
                    Toast.makeText(mContext, R.string.member_benefit_policy_toast, Toast.LENGTH_LONG).show();
                }
            }
        });
        return view;
    }

}
