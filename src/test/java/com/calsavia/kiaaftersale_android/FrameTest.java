/*
 * Exercises MainActivity's frame around the pages: the back, home, more and reserve buttons, the
 * side menu and the Back key, the login popup, news push intents and recreation. Each test
 * launches past the splash as a later launch, most of them with a stored guid, and dismisses the
 * popups shown at start before acting. Page changes are checked through the fragment in
 * fl_main_contain and the back stack count. That count grows by one for each page opened and drops
 * to zero at home.
 */
package com.calsavia.kiaaftersale_android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.calsavia.kiaaftersale_android.Data.SharePreferencesUtility;
import com.calsavia.kiaaftersale_android.Data.SharedFunctions;
import com.calsavia.kiaaftersale_android.FragmentCarPartsDiscount.CarPartsDiscountFragment;
import com.calsavia.kiaaftersale_android.FragmentCheckStronghold.CheckStrongholdFragment;
import com.calsavia.kiaaftersale_android.FragmentDriveHelper.DriveHelperFragment;
import com.calsavia.kiaaftersale_android.FragmentLastedNews.LastedNewsFragment;
import com.calsavia.kiaaftersale_android.FragmentMainMenu2.MainMenuFragment2;
import com.calsavia.kiaaftersale_android.FragmentMemberBenefit.MemberBenefitFragment;
import com.calsavia.kiaaftersale_android.FragmentMoreInfo.MoreInfoFragment;
import com.calsavia.kiaaftersale_android.FragmentOfficeLinks.OfficeLinksFragment;
import com.calsavia.kiaaftersale_android.FragmentOwner.OwnerFragment;
import com.calsavia.kiaaftersale_android.FragmentReserveCarCheck.ReserveCarCheckFragment;
import com.calsavia.kiaaftersale_android.FragmentRoadSideAssistance.RoadSideAssistanceFragment;
import com.calsavia.kiaaftersale_android.FragmentVehiclesInfo.VehiclesInfoFragment;
import com.calsavia.kiaaftersale_android.MainActivity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The frame of MainActivity around the pages. */
@RunWith(RobolectricTestRunner.class)
public class FrameTest extends AppRun {

    /** The pages that the side menu's rows name, in pages_array's order. */
    private static final Class<?>[] SIDE_PAGES = {OwnerFragment.class, ReserveCarCheckFragment.class, RoadSideAssistanceFragment.class,
            CheckStrongholdFragment.class, DriveHelperFragment.class, MemberBenefitFragment.class,
            LastedNewsFragment.class, VehiclesInfoFragment.class, CarPartsDiscountFragment.class,
            OfficeLinksFragment.class, MoreInfoFragment.class};

    private void click(int id) {
        activity.findViewById(id).performClick();
        idle(500);
    }

    /** The Back key, down and up, as the window hands it to the activity. */
    private void back() {
        // Both halves of the press are dispatched, since the activity receives the Back key as a
        // down event followed by an up event.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        idle(500);
    }

    private int stack() {
        return activity.getSupportFragmentManager().getBackStackEntryCount();
    }

    private boolean sideMenuShown() {
        return activity.findViewById(R.id.menu).getVisibility() == View.VISIBLE;
    }

    /**
     * Without a stored guid the start shows the welcome popup, then, once the network work
     * settles, the news popup. Both are dismissed so later taps reach the page.
     */
    private void openOwnerMenuLoggedOut() {
        launch(false);
        latestPopup().dismiss(); // the welcome popup
        settle();
        latestPopup().dismiss(); // the news popup
    }

    @Test
    public void backHomeAndMoreButtons() {
        login("guid-1");
        launch(false);
        settle();
        // Logged in, a single popup remains after settling and is dismissed.
        latestPopup().dismiss();
        ((ListView) activity.findViewById(R.id.lvDrawer)).performItemClick(null, 2, 2);
        idle(500);
        // More pushes a page and back returns to roadside assistance; more and reserve then push
        // two pages, so the stack is 3: roadside, more, reserve.
        click(R.id.bt_bottom_bar_more);
        assertTrue(current() instanceof MoreInfoFragment);
        click(R.id.bt_main_back);
        assertTrue(current() instanceof RoadSideAssistanceFragment);
        click(R.id.bt_bottom_bar_more);
        click(R.id.bt_bottom_bar_reserve);
        assertTrue(current() instanceof ReserveCarCheckFragment);
        assertEquals(3, stack());

        // Home clears the whole stack back to the menu, where the bottom bar is hidden.
        click(R.id.bt_bottom_bar_home);
        assertTrue(current() instanceof MainMenuFragment2);
        assertEquals(0, stack());
        assertEquals(View.GONE, activity.findViewById(R.id.ll_main_menu_bottom).getVisibility());

        // on a web page that has gone on to further pages, back steps back one of them
        ((ListView) activity.findViewById(R.id.lvDrawer)).performItemClick(null, 0, 0);
        idle(500);
        WebView webView = (WebView) current().getView().findViewById(R.id.webView);
        // The loaded URL is pushed first, so the history holds three entries with the current one
        // last. The back button then calls goBack once instead of leaving the owner page.
        shadowOf(webView).pushEntryToHistory(shadowOf(webView).getLastLoadedUrl());
        shadowOf(webView).pushEntryToHistory("https://www.dealer-portal.example/home/edituser");
        shadowOf(webView).pushEntryToHistory("https://www.dealer-portal.example/home/editpassword");
        click(R.id.bt_main_back);
        assertEquals(1, shadowOf(webView).getGoBackInvocations());
        assertTrue(current() instanceof OwnerFragment);
    }

    @Test
    public void sideMenuShowsHidesAndEachRowOpensItsPage() {
        login("guid-1");
        launch(false);
        settle();
        latestPopup().dismiss();

        click(R.id.iv_main_menu);
        assertTrue(sideMenuShown());
        click(R.id.iv_main_menu);
        assertFalse(sideMenuShown());
        // a touch on the shaded part hides it too
        click(R.id.iv_main_menu);
        long now = SystemClock.uptimeMillis();
        activity.findViewById(R.id.menu).dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        idle(500);
        assertFalse(sideMenuShown());

        ListView rows = (ListView) activity.findViewById(R.id.lv_rbm);
        assertEquals(11, rows.getAdapter().getCount());
        // Each row is opened from the menu while the stack grows: row i leaves i + 1 entries, and
        // the top page's class must equal SIDE_PAGES[i] exactly. For example, row 0 leaves a stack
        // of 1 with OwnerFragment on top.
        for (int i = 0; i < 11; i++) {
            click(R.id.iv_main_menu);
            rows.performItemClick(null, i, i);
            idle(500);
            assertFalse(sideMenuShown());
            assertEquals("row " + i, i + 1, stack());
            assertSame("row " + i, SIDE_PAGES[i], current().getClass());
        }
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_main_menu_bottom).getVisibility());

        // Back first closes an open side menu, then goes back a page
        click(R.id.iv_main_menu);
        back();
        assertFalse(sideMenuShown());
        // The last row opened was 10, MoreInfoFragment; the first Back only closed the menu, and
        // the next one pops to row 9's page.
        assertTrue(current() instanceof MoreInfoFragment);
        back();
        assertTrue(current() instanceof OfficeLinksFragment);

        // booking without a guid: the login popup, and the page stays
        login("");
        click(R.id.iv_main_menu);
        rows.performItemClick(null, 1, 1);
        idle(500);
        assertTrue(latestPopup().isShowing());
        // The popup shows and the stack is unchanged, so the page from before the tap stays on
        // top.
        assertTrue(current() instanceof OfficeLinksFragment);
    }

    @Test
    public void loginPopupOpensTheOwnerPageByTextAndByFrame() {
        openOwnerMenuLoggedOut();
        // The first two taps are register targets and the last two are login targets. Each tap
        // pushes one owner page, so after tap i the stack is i + 1.
        int[] taps = {R.id.tvRegister, R.id.btFrameRegister, R.id.tvLogin, R.id.btFrameLogin};
        for (int i = 0; i < taps.length; i++) {
            click(R.id.bt_bottom_bar_reserve);
            PopupWindow popup = latestPopup();
            assertTrue(popup.isShowing());
            popup.getContentView().findViewById(taps[i]).performClick();
            idle(500);
            assertFalse(popup.isShowing());
            assertTrue(current() instanceof OwnerFragment);
            assertEquals(i + 1, stack());
            WebView webView = (WebView) current().getView().findViewById(R.id.webView);
            String url = shadowOf(webView).getLastLoadedUrl();
            // register names its page; login leaves the owner page to choose (its login page)
            assertTrue(url, i < 2 ? url.endsWith("/home/register") : url.endsWith("/home/login"));
        }
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_main_menu_bottom).getVisibility());

        // Back closes the popup and nothing else
        click(R.id.bt_bottom_bar_reserve);
        // Back with the popup showing only closes it, and the stack stays at 4 from the four owner
        // pages.
        back();
        assertFalse(latestPopup().isShowing());
        assertEquals(4, stack());
    }

    @Test
    public void newsPushOpensTheNewsPageUnlessShown() {
        login("guid-1");
        // Started with an empty intent, so the launch itself does not open the news page.
        ActivityController<MainActivity> controller = start(new Intent());
        settle();
        latestPopup().dismiss();
        Intent push = new Intent().putExtra("newsNotify", true);

        // A newsNotify of false leaves the menu as it is, and true opens the news page. A second
        // push while news is on top adds nothing, keeping the stack at 1. After Back, a push opens
        // the news page again.
        controller.newIntent(new Intent().putExtra("newsNotify", false));
        idle(500);
        assertTrue(current() instanceof MainMenuFragment2);
        controller.newIntent(push);
        idle(500);
        assertTrue(current() instanceof LastedNewsFragment);
        controller.newIntent(push);
        idle(500);
        assertEquals(1, stack());
        back();
        controller.newIntent(push);
        idle(500);
        assertTrue(current() instanceof LastedNewsFragment);
    }

    @Test
    public void firstStartByNewsPushGoesFromMenuToNews() {
        login("guid-1");
        // The start helper idles past the splash, so the news page is already on top before any
        // network work settles.
        start(new Intent().putExtra("newsNotify", true));
        assertTrue(current() instanceof LastedNewsFragment);
        settle();
        // the news page takes the place of the news popup
        assertNull(latestPopup());
        back();
        // back on the menu, which does not turn to the news page again
        assertTrue(current() instanceof MainMenuFragment2);
        idle(500);
        assertTrue(current() instanceof MainMenuFragment2);
    }

    @Test
    public void rebuildingTheActivityOnAPageStartsAgainAtTheMenu() {
        ActivityController<MainActivity> controller = start(new Intent());
        openPage(2);
        assertTrue(current() instanceof RoadSideAssistanceFragment);
        // recreate builds a new activity object, so the field is reassigned and current() reads
        // the new fragment manager. Once the splash time passes, the new activity shows the menu
        // rather than the roadside page it was on.
        controller.recreate();
        activity = controller.get();
        idle(2500);
        assertTrue(current() instanceof MainMenuFragment2);
    }

    /** A later launch of MainActivity by this intent, past the splash. */
    private ActivityController<MainActivity> start(Intent intent) {
        // Marks the launch as not the first, so the splash leads to the menu rather than the
        // policy page.
        SharePreferencesUtility.setFirstTimeGetInSP(RuntimeEnvironment.getApplication(), SharedFunctions.mGetInFirstTime, false);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        activity = controller.get();
        idle(2500);
        return controller;
    }
}
