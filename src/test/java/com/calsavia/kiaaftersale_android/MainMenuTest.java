/*
 * Robolectric tests drive the main activity through helpers from AppRun and check which fragment
 * ends up current after taps on the circle menu, the left list and the drawer, and which popups
 * the start-up shows. Most tests log in with a guid first, which skips the welcome popup and
 * leaves only the news popup to dismiss before the menu is used. PAGES maps a menu index to the
 * fragment class it opens. backToMenu returns to the menu between taps, so each tap starts from
 * the same state.
 */
package com.calsavia.kiaaftersale_android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.calsavia.kiaaftersale_android.BaseFragment.WebPageFragment;
import com.calsavia.kiaaftersale_android.FragmentCarPartsDiscount.CarPartsDiscountFragment;
import com.calsavia.kiaaftersale_android.FragmentCheckStronghold.CheckStrongholdFragment;
import com.calsavia.kiaaftersale_android.FragmentDriveHelper.DriveHelperFragment;
import com.calsavia.kiaaftersale_android.FragmentLastedNews.LastedNewsFragment;
import com.calsavia.kiaaftersale_android.FragmentMainMenu2.MainMenuFragment2;
import com.calsavia.kiaaftersale_android.FragmentMenberBenefit2.MenberBenefitFragment2;
import com.calsavia.kiaaftersale_android.FragmentMoreInfo.MoreInfoFragment;
import com.calsavia.kiaaftersale_android.FragmentOfficeLinks.OfficeLinksFragment;
import com.calsavia.kiaaftersale_android.FragmentOwner.AppConstanst;
import com.calsavia.kiaaftersale_android.FragmentOwner.OwnerFragment;
import com.calsavia.kiaaftersale_android.FragmentReserveCarCheck.ReserveCarCheckFragment;
import com.calsavia.kiaaftersale_android.FragmentRoadSideAssistance.RoadSideAssistanceFragment;
import com.calsavia.kiaaftersale_android.FragmentVehiclesInfo.VehiclesInfoFragment;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The main menu, its welcome and news popups. */
@RunWith(RobolectricTestRunner.class)
public class MainMenuTest extends AppRun {

    /**
     * Fragment class opened by each of the eleven menu positions, in menu order. The circle list
     * repeats its entries, so adapter position p selects PAGES[p % 11], and drawer row i opens
     * PAGES[i].
     */
    private static final Class<?>[] PAGES = {OwnerFragment.class, ReserveCarCheckFragment.class,
            RoadSideAssistanceFragment.class, CheckStrongholdFragment.class, DriveHelperFragment.class,
            MenberBenefitFragment2.class, LastedNewsFragment.class, VehiclesInfoFragment.class,
            CarPartsDiscountFragment.class, OfficeLinksFragment.class, MoreInfoFragment.class};

    private ListView circle() {
        return (ListView) activity.findViewById(R.id.circleListView);
    }

    /** The row of the circle list (or left list) at this adapter position. */
    private static View row(ListView list, int position) {
        // getChildAt counts only the rows on screen, so the adapter position is shifted by the
        // first visible one. A position scrolled off screen gives a null row, and the caller's
        // findViewById would then throw.
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    /**
     * Taps the bottom bar's home button, waits, and asserts the menu is back, so a loop of page
     * openings starts each round from the menu.
     */
    private void backToMenu() {
        activity.findViewById(R.id.bt_bottom_bar_home).performClick();
        idle(500);
        assertTrue(current() instanceof MainMenuFragment2);
    }

    @Test
    public void onlyTheCentreItemOfTheCircleListOpensItsPage() {
        login("guid-1");
        launch(false);
        settle();
        // a user with a guid gets no welcome popup, only the news popup
        assertTrue(latestPopup().isShowing());
        assertTrue(latestPopup().getContentView().findViewById(R.id.pager) != null);
        latestPopup().dismiss();

        // The centre row is taken as two rows below the first visible one. For example, a first
        // visible position of 22 makes the centre 24, and 24 % 11 = 2 picks
        // RoadSideAssistanceFragment.
        int centre = circle().getFirstVisiblePosition() + 2;
        // The icon of the row just above the centre must not open anything: the menu stays and its
        // bottom bar stays hidden.
        row(circle(), centre - 1).findViewById(R.id.ivMenuItem).performClick();
        idle(500);
        assertTrue(current() instanceof MainMenuFragment2);
        assertEquals(View.GONE, activity.findViewById(R.id.ll_main_menu_bottom).getVisibility());

        // Only the centre icon opens its page, and opening a page shows the bottom bar.
        row(circle(), centre).findViewById(R.id.ivMenuItem).performClick();
        idle(500);
        assertSame(PAGES[centre % 11], current().getClass());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_main_menu_bottom).getVisibility());
        backToMenu();

        // the left list: its centre row (under the touch helper) opens the same page
        activity.findViewById(R.id.lListViewTouchHelper).performClick();
        idle(500);
        assertSame(PAGES[centre % 11], current().getClass());
        backToMenu();

        // turned so that the news page is in the centre; a left icon off the centre opens nothing
        circle().setSelectionFromTop(circle().getFirstVisiblePosition() + 3, circle().getChildAt(0).getTop());
        idle(500);
        centre = circle().getFirstVisiblePosition() + 2;
        assertEquals(6, centre % 11);
        ListView left = (ListView) activity.findViewById(R.id.lListView);
        // In the left list the row above the centre is off centre, so tapping its icon keeps the
        // menu.
        row(left, centre - 1).findViewById(R.id.ivLeftItem).performClick();
        idle(500);
        assertTrue(current() instanceof MainMenuFragment2);
        row(circle(), centre).findViewById(R.id.ivMenuItem).performClick();
        idle(500);
        assertTrue(current() instanceof LastedNewsFragment);
    }

    @Test
    public void drawerRowsOpenTheElevenPages() {
        login("guid-1");
        launch(false);
        settle();
        latestPopup().dismiss();
        ListView drawer = (ListView) activity.findViewById(R.id.lvDrawer);
        // The drawer has one row per page, in the same order as PAGES.
        assertEquals(11, drawer.getAdapter().getCount());
        for (int i = 0; i < 11; i++) {
            // With a null view, performItemClick goes straight to the list's item click listener;
            // position and id are both i.
            drawer.performItemClick(null, i, i);
            idle(500);
            assertSame("row " + i, PAGES[i], current().getClass());
            backToMenu();
        }

        // booking without a guid: the login popup, and the menu keeps its bars hidden
        activity.getSharedPreferences("pref", 0).edit().remove("user_guid").commit();
        // Row 1 opens ReserveCarCheckFragment, which needs a guid. Without one, the menu stays and
        // the login popup shows instead.
        drawer.performItemClick(null, 1, 1);
        idle(500);
        assertTrue(current() instanceof MainMenuFragment2);
        assertTrue(latestPopup().isShowing());
        assertTrue(latestPopup().getContentView().findViewById(R.id.tvLogin) != null);
        assertEquals(View.GONE, activity.findViewById(R.id.ll_main_menu_bottom).getVisibility());
        latestPopup().dismiss();
        // Row 2, RoadSideAssistanceFragment, opens without a guid and shows the bottom bar.
        drawer.performItemClick(null, 2, 2);
        idle(500);
        assertTrue(current() instanceof RoadSideAssistanceFragment);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_main_menu_bottom).getVisibility());
    }

    @Test
    public void aNewsReplyAfterAPageWasOpenedShowsNothing() {
        // Without a login, the first popup is the welcome one.
        launch(false);
        PopupWindow welcome = latestPopup();
        welcome.dismiss(); // asks for the news
        ((ListView) activity.findViewById(R.id.lvDrawer)).performItemClick(null, 2, 2);
        // Running the pending transaction completes the page switch before settle lets the news
        // reply arrive, so the reply lands after a page is already open.
        activity.getSupportFragmentManager().executePendingTransactions();
        settle(); // the reply comes
        assertTrue(current() instanceof RoadSideAssistanceFragment);
        // No later popup was shown: the latest is still the welcome one.
        assertSame(welcome, latestPopup());
    }

    @Test
    public void backOnTheMenuAsksBeforeLeaving() {
        login("guid-1");
        launch(false);
        settle();
        latestPopup().dismiss();

        // onKeyDown is called directly with a back key-down event. The dialog it shows is fetched
        // from Robolectric's record of the latest dialog.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.alertdialog_exit_remind_text_msg),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // The negative answer closes the dialog and keeps the activity running; the positive one
        // below finishes it.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle(100);
        assertFalse(dialog.isShowing());
        assertFalse(activity.isFinishing());

        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(100);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void welcomePopupRegisterAndLoginOpenTheOwnerPage() {
        launch(false);
        PopupWindow welcome = latestPopup();
        assertTrue(welcome.isShowing());
        // The welcome popup's left control leads to the register page, loaded in the owner
        // fragment's web view.
        welcome.getContentView().findViewById(R.id.tvleft).performClick();
        idle(500);
        assertOwnerPageAt(AppConstanst.WEB_URL_REGISTER);
        assertFalse(welcome.isShowing());
        settle();
        // register or login was chosen: no news popup follows
        assertSame(welcome, latestPopup());

        // A second launch shows the welcome popup again; its right frame leads to the login page.
        launch(false);
        latestPopup().getContentView().findViewById(R.id.frameRight).performClick();
        idle(500);
        assertOwnerPageAt(AppConstanst.WEB_URL_LOGIN);
    }

    /**
     * Checks that the current fragment is the owner page, that its web view last loaded this URL
     * (read through Robolectric's shadow), and that the bottom bar shows.
     */
    private void assertOwnerPageAt(String url) {
        assertTrue(current() instanceof OwnerFragment);
        WebView webView = (WebView) current().getView().findViewById(R.id.webView);
        assertEquals(url, shadowOf(webView).getLastLoadedUrl());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_main_menu_bottom).getVisibility());
    }

    @Test
    public void welcomeDismissedLeadsToTheNewsPictures() {
        launch(false);
        PopupWindow welcome = latestPopup();
        welcome.dismiss();
        settle();
        PopupWindow news = latestPopup();
        // Reference comparison: the news popup is a new window, not the welcome one.
        assertTrue(news != welcome && news.isShowing());
        ViewPager pager = (ViewPager) news.getContentView().findViewById(R.id.pager);
        // items 101 and 102 are flagged IsDialog, 103 and 104 are not
        assertEquals(2, pager.getAdapter().getCount());

        // The pager's first page is item 101; tapping it closes the popup.
        pager.getChildAt(0).performClick();
        idle(500);
        assertFalse(news.isShowing());
        // the member benefit page opens that item's page at once
        assertTrue(current() instanceof WebPageFragment);
        // The web page fragment receives the item's address as its url argument.
        assertEquals("http://www.carservice.example/news/101", current().getArguments().getString("url"));
        // Back leaves the web page for the benefit page, which was opened with the item's id as
        // its argument.
        activity.onBackPressed();
        idle(500);
        Fragment benefit = current();
        assertTrue(benefit instanceof MenberBenefitFragment2);
        assertEquals("101", benefit.getArguments().getString("id"));
    }

    @Test
    public void noNewsPopupWhenTheServerFails() {
        login("guid-1");
        // Stopping the server before launch makes the news request fail.
        server.stop();
        launch(false);
        settle();
        // No popup at all: the logged-in user gets no welcome popup, and the failed request gives
        // no news popup.
        assertNull(latestPopup());
        assertTrue(current() instanceof MainMenuFragment2);
    }

    /** The stand-in's news are well formed: a server of the test's own answers through the proxy. */
    @Test
    public void anEmptyOrMalformedNewsReplyShowsNoPopupAndBreaksNothing() throws Exception {
        // Exceptions thrown on other threads reach the default handler. Collecting them in a
        // thread-safe list lets the test assert afterwards that none occurred; the old handler is
        // restored in the finally block.
        List<Throwable> uncaught = new CopyOnWriteArrayList<>();
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> uncaught.add(e));
        // Port 0 lets the system pick a free port on the loopback address; the real port is read
        // back from getAddress.
        HttpServer bad = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        bad.start();
        System.setProperty("http.proxyPort", String.valueOf(bad.getAddress().getPort()));
        try {
            login("guid-1");
            // Two replies are tried: an empty body and an unfinished JSON object.
            for (String body : new String[]{"", "{"}) {
                bad.createContext("/", exchange -> {
                    // A length of -1 tells HttpServer there is no body. Otherwise the fixed length
                    // is the string length, which equals the byte count for this one-character
                    // ASCII body.
                    exchange.sendResponseHeaders(200, body.isEmpty() ? -1 : body.length());
                    exchange.getResponseBody().write(body.getBytes());
                    exchange.close();
                });
                launch(false);
                settle();
                assertNull(latestPopup());
                assertTrue(current() instanceof MainMenuFragment2);
                // createContext refuses a path that already has a context, so the handler is
                // removed before the next body.
                bad.removeContext("/");
            }
            // List.equals compares elements rather than list classes, so the copy-on-write list
            // equals an empty list when nothing was caught.
            assertEquals(Collections.emptyList(), uncaught);
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before);
            bad.stop(0);
        }
    }
}
