/*
 * Routes taps on the More Info screen's rows, each identified by its view id. App introduction
 * starts a separate Activity. Policy, and opinions feedback once a user id is stored, swap in a
 * fragment through ViewController. Feedback without a stored id shows the login popup instead.
 */
package com.calsavia.kiaaftersale_android.ListenerUtils;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentManager;
import android.view.View;

import com.calsavia.kiaaftersale_android.Data.GlobalData;
import com.calsavia.kiaaftersale_android.FragmentMoreInfo.AppIntroductionActivity;
import com.calsavia.kiaaftersale_android.FragmentMoreInfo.PolicyFragment;
import com.calsavia.kiaaftersale_android.FragmentMoreInfo.OpinionsFeedbackFragment;
import com.calsavia.kiaaftersale_android.MainActivity.MainActivity;
import com.calsavia.kiaaftersale_android.R;
import com.calsavia.kiaaftersale_android.Utils.ViewController;

// FragmentMoreInfo
public class MoreInfoOnClickListener implements View.OnClickListener {
	
	private FragmentManager fragmentManager = GlobalData.fragmentManager;
	
	
	/**
	 * Used both to start the introduction Activity and, cast to MainActivity, to read the stored
	 * guid and show the login popup.
	 */
	private Context mContext;
	
	public MoreInfoOnClickListener(Context mContext) {
		this.mContext = mContext;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		
		// app introduction
		case R.id.ll_settings_app_introduction:
			Intent i = new Intent(mContext, AppIntroductionActivity.class);
			mContext.startActivity(i);
			break;
			
		// opinions feedback
		case R.id.ll_settings_opinions_feedback:
				// Requires mContext to be a MainActivity, or the cast throws ClassCastException.
				// An empty guid means no stored user, so the login popup opens instead of the
				// feedback page.
				if (!"".equals(((MainActivity) mContext).getGuid())) {
	
					OpinionsFeedbackFragment web = new OpinionsFeedbackFragment();
					new ViewController().changeFragment(web, null);
				} else
					((MainActivity) mContext).showCustomDialog();
			break;
		case R.id.ll_settings_policy:
			// ready replace Fragment
			PolicyFragment policyFragment = new PolicyFragment();
			new ViewController().changeFragment(policyFragment, null);
			break;
		}
		
	}

}
