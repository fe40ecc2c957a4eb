/*
 * Covers the splash page and what follows it on a first and on a later launch. On a first launch
 * the policy page follows the splash with both buttons shown. Refusing shows a dialog; accepting
 * clears the first-time flag and replaces the pages with the main menu, leaving an empty back
 * stack. The tests also check that the splash waits while the activity is stopped, and that a
 * later launch reaches the menu, from where the policy page opens without its buttons.
 */
package com.calsavia.kiaaftersale_android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.calsavia.kiaaftersale_android.Data.SharePreferencesUtility;
import com.calsavia.kiaaftersale_android.Data.SharedFunctions;
import com.calsavia.kiaaftersale_android.FragmentBeginningApp.BeginningAppFragment;
import com.calsavia.kiaaftersale_android.FragmentMainMenu2.MainMenuFragment2;
import com.calsavia.kiaaftersale_android.FragmentMoreInfo.PolicyFragment;
import com.calsavia.kiaaftersale_android.MainActivity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;


@RunWith(RobolectricTestRunner.class)
public class FirstLaunchTest extends AppRun {

    @Test
    public void freshInstallShowsPolicyPageAfterSplash() {
        launch(true);

        assertTrue(current() instanceof PolicyFragment);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.bt_policy_yes).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.bt_policy_no).getVisibility());

        // Refusing only shows a dialog; it is dismissed and the test stays on the policy page to
        // accept.
        activity.findViewById(R.id.bt_policy_no).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(activity.getString(R.string.policy_dialog_msg),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.dismiss();

        activity.findViewById(R.id.bt_policy_yes).performClick();
        // Idled 3000 ms so any transition posted after accepting has run before the flag and page
        // are checked.
        idle(3000);
        assertFalse(SharePreferencesUtility.getFirstTimeGetInSP(activity, SharedFunctions.mGetInFirstTime));
        assertTrue(current() instanceof MainMenuFragment2);
        // the menu is the only page: nothing left to go back to
        assertEquals(0, activity.getSupportFragmentManager().getBackStackEntryCount());
    }

    @Test
    public void leavingDuringTheSplashMovesOnOnlyAfterComingBack() {
        SharePreferencesUtility.setFirstTimeGetInSP(RuntimeEnvironment.getApplication(), SharedFunctions.mGetInFirstTime, true);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        // Paused and stopped before the splash's 2500 ms pass. The splash is still up after that
        // time, and only moves on once the activity is started and resumed again.
        controller.pause().stop();
        idle(2500);
        assertTrue(current() instanceof BeginningAppFragment);
        controller.start().resume();
        idle(2500);
        assertTrue(current() instanceof PolicyFragment);

        // closed during the splash: nothing follows
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        // Destroyed during the splash; the test only requires that idling past the splash time
        // afterwards completes without an exception.
        controller.pause().stop().destroy();
        idle(2500);
    }

    @Test
    public void laterLaunchGoesFromSplashToMenuAndPolicyHasNoButtons() {
        login("guid-1");
        SharePreferencesUtility.setFirstTimeGetInSP(RuntimeEnvironment.getApplication(), SharedFunctions.mGetInFirstTime, false);
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // the splash's animation has run; its delay has not passed yet
        assertTrue(current() instanceof BeginningAppFragment);
        // On a later launch, 500 ms more is enough for the splash to give way to the menu.
        idle(500);
        assertTrue(current() instanceof MainMenuFragment2);

        ((ListView) activity.findViewById(R.id.lvDrawer)).performItemClick(null, 10, 10);
        idle(500);
        activity.findViewById(R.id.ll_settings_policy).performClick();
        idle(500);
        assertTrue(current() instanceof PolicyFragment);
        assertEquals(View.GONE, activity.findViewById(R.id.bt_policy_yes).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.bt_policy_no).getVisibility());
    }
}
