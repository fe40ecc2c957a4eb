package com.calsavia.kiaaftersale_android.Utils;

import android.content.pm.PackageManager;

/**
 * 檢查權限要求的結果
 */
public class PermissionSettings {
    /** True when there are results and every one of them is granted. */
    public static boolean verifyAllPermissions(int[] grantResults) {
        if (grantResults.length < 1) {
            return false;
        }
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }
}
