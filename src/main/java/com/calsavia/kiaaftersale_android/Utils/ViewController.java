/*
 * Swaps the main content area to a given fragment through the shared GlobalData.fragmentManager.
 * Each replacement goes on the back stack under this class's name; a fragment that is already
 * added is only shown.
 */
package com.calsavia.kiaaftersale_android.Utils;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import com.calsavia.kiaaftersale_android.Data.GlobalData;
import com.calsavia.kiaaftersale_android.R;

public class ViewController {
    public static final String MAIN_MENU_TAG = "Main_Menu__Tag";

    /** 切換頁面 */
    public void changeFragment(Fragment fragment, Bundle bundle) {
        FragmentTransaction fragmentTransaction = GlobalData.fragmentManager.beginTransaction();
        // The bundle is applied only here, before the fragment is added, so an already-added
        // fragment keeps its earlier arguments.
        if (!fragment.isAdded()) {
            // 切換頁面
            try {
                if (bundle != null) {
                    fragment.setArguments(bundle);
                }

                fragmentTransaction.replace(R.id.fl_main_contain, fragment);
                fragmentTransaction.isAddToBackStackAllowed();
                fragmentTransaction.addToBackStack(getClass().getName());
                fragmentTransaction.commit();

            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            fragmentTransaction.show(fragment).commit();
        }
    }
}
