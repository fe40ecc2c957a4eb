/*
 * Maps taps on the three roadside-assistance rows (rescue, accident handling, dashboard
 * description) to their fragments. Each tap builds a fresh fragment instance and passes it to
 * ViewController.changeFragment with no arguments. Any other view id falls through to default and
 * does nothing.
 */
package com.calsavia.kiaaftersale_android.ListenerUtils;

import android.support.v4.app.FragmentManager;
import android.view.View;

import com.calsavia.kiaaftersale_android.Data.GlobalData;
import com.calsavia.kiaaftersale_android.FragmentRoadSideAssistance.AccidentRemovingFragment;
import com.calsavia.kiaaftersale_android.FragmentRoadSideAssistance.DashBoardDescriptionFragment;
import com.calsavia.kiaaftersale_android.FragmentRoadSideAssistance.RoadRescueFragment;
import com.calsavia.kiaaftersale_android.R;
import com.calsavia.kiaaftersale_android.Utils.ViewController;

// FragmentRoadSideAssistance
public class RoadSideAssistanceOnClickListener implements View.OnClickListener {
	
	private FragmentManager fragmentManager = GlobalData.fragmentManager;

	@Override
	public void onClick(View v) {
		
		// Listeners attached to views outside these three ids reach default and are ignored.
		switch (v.getId()) {
		
		/** 道路救援*/
		case R.id.ll_road_side_assistance_help:
			// A new instance on every tap, so the page holds no state from an earlier visit.
			RoadRescueFragment fragment = new RoadRescueFragment();
			new ViewController().changeFragment(fragment, null);
			break;
			
		/** 事故代行*/
		case R.id.ll_road_side_assistance_accident_removing:
			AccidentRemovingFragment accidentRemovingFragment = new AccidentRemovingFragment();
			new ViewController().changeFragment(accidentRemovingFragment, null);
			break;
			
		/** 儀表說明*/
		case R.id.ll_road_side_assistance_description:
			DashBoardDescriptionFragment dashBoardDescriptionFragment = new DashBoardDescriptionFragment();
			new ViewController().changeFragment(dashBoardDescriptionFragment, null);
			break;

		// Ids that match none of the cases are ignored, leaving the current screen in place.
		default:
			break;
		}
	}
}
