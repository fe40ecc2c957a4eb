/*
 * Robolectric tests for the app's web-page screens: booking, vehicles info and the office links
 * pages. Each test logs in through start, opens a page, then checks the URL its WebView last
 * loaded or drives the WebView's chrome and view clients. These checks cover the swap to the
 * not-found text and the not-connected dialog shown offline. Helpers return through the bottom
 * bar's home button or back between pages, so each open begins from a known screen.
 */
package com.calsavia.kiaaftersale_android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.support.v4.app.Fragment;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.calsavia.kiaaftersale_android.FragmentMainMenu2.MainMenuFragment2;
import com.calsavia.kiaaftersale_android.FragmentOfficeLinks.OfficeLinksFragment;
import com.calsavia.kiaaftersale_android.FragmentOfficeLinks.OfficeLinksWebFragment;
import com.calsavia.kiaaftersale_android.FragmentReserveCarCheck.ReserveCarCheckFragment;
import com.calsavia.kiaaftersale_android.FragmentVehiclesInfo.VehiclesInfoFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;


@RunWith(RobolectricTestRunner.class)
public class WebPagesTest extends AppRun {

    /**
     * Fixed so the booking URL can be checked exactly: it appears unchanged as the user_guid query
     * value.
     */
    private static final String GUID = "7c1d2e3f-4a5b-4c6d-8e9f-0a1b2c3d4e5f";

    /**
     * Looks the id up in the fragment shown now, so callers fetch the WebView again after each
     * open instead of keeping an earlier one.
     */
    private WebView webView(int id) {
        return current().getView().findViewById(id);
    }

    /** Starts logged in and lets the menu's news popup arrive before any page is opened. */
    private void start() {
        login(GUID);
        launch(false);
        settle();
    }

    /**
     * Clicks home, then lets idle(500) run so the screen change is done before the next step.
     */
    private void home() {
        activity.findViewById(R.id.bt_bottom_bar_home).performClick();
        idle(500);
    }

    private void back() {
        activity.onBackPressed();
        idle(500);
    }

    /**
     * Page 9 is the office links list, as the test's back step expects OfficeLinksFragment;
     * clicking one of its images opens that image's web page.
     */
    private void openOfficeLink(int image) {
        openPage(9);
        activity.findViewById(image).performClick();
        idle(500);
    }

    @Test
    public void bookingLoadsWithTheUsersGuid() {
        start();
        openPage(1);

        assertTrue(current() instanceof ReserveCarCheckFragment);
        assertEquals("https://www.owners-portal.example/OwnersBooking/Index?user_guid=" + GUID,
                shadowOf(webView(R.id.wv_reserve_car_check)).getLastLoadedUrl());
    }

    @Test
    public void vehiclesInfoLoadsItsPage() {
        start();
        openPage(7);

        assertTrue(current() instanceof VehiclesInfoFragment);
        assertEquals(activity.getString(R.string.vehicle_info_url),
                shadowOf(webView(R.id.wv_vehicles_info)).getLastLoadedUrl());
        // its links may lead anywhere: a file page gets no reach into other origins
        assertFalse(webView(R.id.wv_vehicles_info).getSettings().getAllowUniversalAccessFromFileURLs());
    }

    @Test
    public void officeLinksEachImageOpensItsPage() {
        start();
        // Parallel arrays: image i must load string URL i, so both orders have to match.
        int[] images = {R.id.iv_office_link, R.id.iv_office_fb_1, R.id.iv_office_fb_2};
        int[] urls = {R.string.office_link_url, R.string.office_fb_1_url, R.string.office_fb_2_url};
        for (int i = 0; i < images.length; i++) {
            openOfficeLink(images[i]);

            assertTrue(current() instanceof OfficeLinksWebFragment);
            assertEquals(activity.getString(urls[i]), shadowOf(webView(R.id.wv_web_page)).getLastLoadedUrl());
            // Back lands on the list, then home, so every round of openOfficeLink starts from the
            // same screen.
            back();
            assertTrue(current() instanceof OfficeLinksFragment);
            home();
        }
    }

    /** An error title or a failed load replaces the page by the not-found text. */
    private void assertNotFoundShown(Runnable open, int webId, int textId, String errorTitle) {
        open.run();
        WebView page = webView(webId);
        View notFound = current().getView().findViewById(textId);
        // A normal title first, to show that only the error title hides the page and shows the
        // text.
        shadowOf(page).getWebChromeClient().onReceivedTitle(page, "Booking and models");
        assertEquals(View.VISIBLE, page.getVisibility());
        assertEquals(View.GONE, notFound.getVisibility());
        shadowOf(page).getWebChromeClient().onReceivedTitle(page, errorTitle);
        assertEquals(View.GONE, page.getVisibility());
        assertEquals(View.VISIBLE, notFound.getVisibility());
        home();

        // Reopened fresh because the first round left the page hidden; here a host lookup error
        // alone must cause the same switch.
        open.run();
        page = webView(webId);
        notFound = current().getView().findViewById(textId);
        shadowOf(page).getWebViewClient().onReceivedError(page, WebViewClient.ERROR_HOST_LOOKUP,
                "net::ERR_NAME_NOT_RESOLVED", shadowOf(page).getLastLoadedUrl());
        assertEquals(View.GONE, page.getVisibility());
        assertEquals(View.VISIBLE, notFound.getVisibility());
        home();
    }

    @Test
    public void errorTitleOrLoadErrorShowsNotFoundText() {
        start();

        // Each page is given a different error title to react to.
        assertNotFoundShown(() -> openPage(1), R.id.wv_reserve_car_check, R.id.tv_reserve_car_check,
                "The page cannot be found");
        assertNotFoundShown(() -> openPage(7), R.id.wv_vehicles_info, R.id.tv_vehicles_info,
                "網頁無法使用");
        assertNotFoundShown(() -> openOfficeLink(R.id.iv_office_link), R.id.wv_web_page, R.id.tv_web_page,
                "404 - The page cannot be found");
    }

    /** Offline, a page shows the not-connected dialog, whose button goes back to where it came from. */
    private void assertOfflineGoesBack(Runnable open, Class<? extends Fragment> from) {
        open.run();
        // Waits 500 ms more after opening, before the dialog and its button are checked.
        idle(500);
        assertNotConnectedDialogLeadsBackTo(from);
    }

    @Test
    public void offlinePagesShowTheDialogAndGoBack() {
        start();
        openPage(9);
        // The network is removed only after page 9 is open, so the office links list itself is
        // reached online and every later open happens offline.
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);

        assertOfflineGoesBack(() -> activity.findViewById(R.id.iv_office_fb_1).performClick(), OfficeLinksFragment.class);
        // back on the office links page, which shows its own dialog
        assertOfflineGoesBack(() -> { }, MainMenuFragment2.class);
        // From here each page is opened from the main menu, which its dialog button must lead back
        // to.
        assertOfflineGoesBack(() -> openPage(1), MainMenuFragment2.class);
        assertOfflineGoesBack(() -> openPage(7), MainMenuFragment2.class);
    }
}
