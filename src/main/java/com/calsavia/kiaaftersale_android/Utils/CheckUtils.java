/*
 * Reports whether the device has an active network that is connected, returning false when none is
 * active.
 */
package com.calsavia.kiaaftersale_android.Utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 檢查Android系統的參數
 * 1.檢查是否有連接網路
 */
public class CheckUtils {
    /** 檢查網路是否開啟 */
    public static boolean checkInternetConnection(Context mContext) {
        ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo ni = cm.getActiveNetworkInfo();
        // The null check is needed because getActiveNetworkInfo returns null when no network is
        // active.
        if (ni != null && ni.isConnected()) {
            return ni.isConnected();
        } else {
            return false;
        }
    }
}
