/*
 * Turns the active network off and walks the pages in PAGES, each reached from the main menu or
 * through a row of a menu page. Each page opened must show the not-connected dialog, and its
 * positive button must return to the page it was opened from. offlineDialogGoesBack does the
 * dialog checks for every page. The test ends with the add-activity page opened over side-menu row
 * 5.
 */
package com.calsavia.kiaaftersale_android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.widget.ListView;
import android.widget.TextView;

import com.calsavia.kiaaftersale_android.BaseFragment.BaseFragment;
import com.calsavia.kiaaftersale_android.FragmentMemberBenefit.AddActivityFragment;
import com.calsavia.kiaaftersale_android.FragmentMemberBenefit.MemberBenefitFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class OfflineTest extends AppRun {

    /** Main menu page, and the row of that page that opens the page checking the connection (0: none). */
    private static final int[][] PAGES = {
            {1, 0}, {3, 0}, {6, 0}, {7, 0}, {9, 0},
            {2, R.id.ll_road_side_assistance_help},
            {4, R.id.ll_drive_helper_gas_station}, {4, R.id.ll_drive_helper_traffic},
            {8, R.id.ll_car_parts_discount_origin_parts}, {8, R.id.ll_car_parts_discount_origin_boutique},
            {8, R.id.ll_car_parts_discount_options},
            {10, R.id.ll_settings_opinions_feedback}};

    /** Shows the offline dialog of the page just opened, taps its button and returns the page then shown. */
    private Fragment offlineDialogGoesBack(String page) {
        // Robolectric keeps the most recent dialog shown, so this must run right after the page
        // opens and before any other dialog appears.
        Dialog latest = ShadowDialog.getLatestDialog();
        assertTrue(page, latest instanceof AlertDialog && latest.isShowing());
        AlertDialog dialog = (AlertDialog) latest;
        assertEquals(page, activity.getString(R.string.not_connect_network_msg),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // The positive button must close the dialog, and after idling the page on top is returned
        // for the caller to compare.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(500);
        assertTrue(page, !dialog.isShowing());
        return current();
    }

    @Test
    public void everyPageThatChecksTheConnectionShowsItsDialogAndGoesBack() {
        launch(false);
        // the welcome popup, then the news popup, before the pages
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().dismiss();
        settle();
        login("guid-1");
        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network info is what the pages see as offline, and it stays null for the
        // rest of the test.
        shadowOf(connectivity).setActiveNetworkInfo(null);

        for (int[] page : PAGES) {
            // For a menu page, the page to return to is the one on top before openPage; for a row,
            // it is the menu page that holds the row.
            Fragment parent = current();
            openPage(page[0]);
            if (page[1] != 0) {
                parent = current();
                activity.findViewById(page[1]).performClick();
                idle(500);
            }
            String name = current().getClass().getSimpleName();
            // The page must actually have changed, or the return check below would pass without
            // any dialog doing anything.
            assertNotSame(name, parent, current());
            assertEquals(name, parent.getClass(), offlineDialogGoesBack(name).getClass());
            if (page[1] != 0) {
                // A row leaves the test on its menu page, so one back is taken before the next
                // entry.
                activity.onBackPressed();
                idle(500);
            }
        }

        ListView sideMenu = activity.findViewById(R.id.lv_rbm);
        // The row view is built through the adapter because the list is not laid out.
        // changeFragment then opens the add-activity page over the page that row 5 showed.
        sideMenu.performItemClick(sideMenu.getAdapter().getView(5, null, sideMenu), 5, 5);
        idle(500);
        ((BaseFragment) current()).changeFragment(new AddActivityFragment(), null);
        idle(500);
        // The add-activity dialog must lead back to the member-benefit page.
        assertTrue(offlineDialogGoesBack("AddActivityFragment") instanceof MemberBenefitFragment);
    }
}
