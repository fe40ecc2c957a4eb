/*
 * Shows a modal alert saying the network is unreachable. Its one button pops the top entry off the
 * fragment back stack held in GlobalData, and setCancelable(false) keeps Back and outside taps
 * from dismissing it without that pop.
 */
package com.calsavia.kiaaftersale_android.Utils;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

import com.calsavia.kiaaftersale_android.Data.GlobalData;
import com.calsavia.kiaaftersale_android.R;

/**
 * 沒有網路時的提示
 * The dialog cannot be cancelled; its only button returns to the previous page.
 */
public class NotConnectDialog {
    public static void show(Context mContext) {
        new AlertDialog.Builder(mContext)
                .setMessage(R.string.not_connect_network_msg)
                .setPositiveButton(R.string.not_connect_newword_yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        GlobalData.fragmentManager.popBackStack();
                    }
                })
                .setCancelable(false)
                .show();
    }
}
