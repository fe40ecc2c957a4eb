/*
 * Dispatches taps on the drive-helper menu. Four entries open a new fragment through
 * ViewController, one only logs, and the travel-bag entry hands off to a separate installed app.
 * For that app it looks up a launch intent by package name. If an intent is found, a stored
 * first-time flag decides whether to ask before launching, and only a confirmed launch clears the
 * flag. If none is found, a dialog offers to open the app's store page.
 */
package com.calsavia.kiaaftersale_android.ListenerUtils;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.View;

import com.calsavia.kiaaftersale_android.Data.SharePreferencesUtility;
import com.calsavia.kiaaftersale_android.Data.SharedFunctions;
import com.calsavia.kiaaftersale_android.FragmentDriveHelper.GasStationFragment;
import com.calsavia.kiaaftersale_android.FragmentDriveHelper.OilPriceFragment;
import com.calsavia.kiaaftersale_android.FragmentDriveHelper.ParkingFragment;
import com.calsavia.kiaaftersale_android.FragmentDriveHelper.TrafficFragment;
import com.calsavia.kiaaftersale_android.R;
import com.calsavia.kiaaftersale_android.Utils.ViewController;

public class DriveHelperOnClickListener implements View.OnClickListener {

    /**
     * Used for the package manager lookup, the shared-preference flag, building dialogs and
     * starting activities.
     */
    private Context mContext;

    public DriveHelperOnClickListener(Context context) {
        mContext = context;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_drive_helper_gas_station:
                GasStationFragment gasStationFragment = new GasStationFragment();
                new ViewController().changeFragment(gasStationFragment, null);
                break;
            case R.id.ll_drive_helper_parking:
                ParkingFragment parkingFragment = new ParkingFragment();
                new ViewController().changeFragment(parkingFragment, null);
                break;
            case R.id.ll_drive_helper_traffic:
                TrafficFragment trafficFragment = new TrafficFragment();
                new ViewController().changeFragment(trafficFragment, null);
                break;
            case R.id.ll_drive_helper_oil_price:
                OilPriceFragment oilPriceFragment = new OilPriceFragment();
                new ViewController().changeFragment(oilPriceFragment, null);
                break;
            case R.id.ll_drive_helper_oil_consumption:
                // Tapping this entry only writes a debug log line; no screen is opened.
                Log.d("###", "油耗紀錄");
                break;
            case R.id.ll_drive_helper_travel_bag:
                // A null launch intent means no installed package with this name has a launchable
                // activity, which selects the install-prompt branch below.
                final Intent intent = mContext.getPackageManager().
                        getLaunchIntentForPackage("com.tour.taiwan.online");
                if (intent != null) {
                    boolean ask = SharePreferencesUtility.getTravelBagFirstTimeSP(mContext, SharedFunctions.mTravelBagFirstTime);
                    // While the flag is true the user is asked on each tap. Answering No leaves
                    // the flag true, so the question comes back next time; Yes launches the app
                    // and stores false, so later taps launch it directly.
                    if (ask) {
                        new AlertDialog.Builder(mContext).setMessage(R.string.travel_bag_ask_intent_app_or_not)
                                .setPositiveButton(R.string.alertdialog_position_btn_yes, new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        mContext.startActivity(intent);
                                        SharePreferencesUtility.setTravelBagFirstTimeSP(mContext, SharedFunctions.mTravelBagFirstTime, false);
                                    }
                                }).setNegativeButton(R.string.alertdialog_position_btn_no, null)
                                .show();
                    } else {
                        mContext.startActivity(intent);
                    }
                } else {
                    // Non-cancelable, so the user has to pick a button. Yes opens the store web
                    // address for the package with ACTION_VIEW, and No only closes the dialog.
                    new AlertDialog.Builder(mContext).setCancelable(false).setMessage(R.string.travel_bag_ask_install_app_or_not)
                            .setPositiveButton(R.string.alertdialog_position_btn_yes, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.tour.taiwan.online")));
                                    dialog.cancel();
                                }
                            }).setNegativeButton(R.string.alertdialog_position_btn_no, null)
                            .show();
                }
                break;
        }
    }
}
