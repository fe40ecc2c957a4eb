/*
 * Checks the owner web pages through the WebView client, the object registered as JSInterface and
 * the native popup they lead to. An intercepted login or register success URL makes the client
 * load JavaScript that hands the page HTML to doLoginProcess or doRegistSuccessProcess. Those
 * methods store the guid found in guidDiv and post it to the server, and a popup loads the
 * userLink path and then calls start with the guid. Further tests cover the owner menu for a
 * stored guid, logout, the switch to booking and the back key stepping through WebView history.
 */
package com.calsavia.kiaaftersale_android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.calsavia.kiaaftersale_android.FragmentMainMenu2.MainMenuFragment2;
import com.calsavia.kiaaftersale_android.FragmentOwner.AppConstanst;
import com.calsavia.kiaaftersale_android.FragmentOwner.MyJavascriptInterface;
import com.calsavia.kiaaftersale_android.FragmentOwner.OwnerFragment;
import com.calsavia.kiaaftersale_android.FragmentReserveCarCheck.ReserveCarCheckFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.Map;


@RunWith(RobolectricTestRunner.class)
public class OwnerPagesTest extends AppRun {

    private static final String GUID = "3f2a9c1e-0b7d-4e55-a1c2-9d8e7f6a5b4c";
    /**
     * The guid inside guidDiv is padded with spaces, so the stored guid equalling GUID shows the
     * text is trimmed; userLink holds the relative path the popup loads.
     */
    private static final String PAGE = "<html><body><div id=\"guidDiv\"> " + GUID + " </div>"
            + "<div id=\"userLink\">/home/user/42</div></body></html>";

    /**
     * Set by openOwnerPage; client, page and the tests read it, so openOwnerPage has to run first.
     */
    private WebView webView;

    private void openOwnerPage() {
        launch(false);
        // The guid is read after launch, so calling login(GUID) before openOwnerPage takes this
        // branch.
        if (!activity.getGuid().isEmpty()) {
            settle(); // a user with a guid gets the news popup first
        }
        openPage(0);
        assertTrue(current() instanceof OwnerFragment);
        webView = current().getView().findViewById(R.id.webView);
    }

    private WebViewClient client() {
        return shadowOf(webView).getWebViewClient();
    }

    private MyJavascriptInterface page() {
        // Returns the object the page registered under the JSInterface name, so the test can call
        // the methods that the page's script would call.
        return (MyJavascriptInterface) shadowOf(webView).getJavascriptInterface("JSInterface");
    }

    /** OkHttp posts on its own threads: waits, bounded, for one post of each kind. */
    private void awaitPosts() throws InterruptedException {
        // Polls up to 100 times at 50 ms, about 5 seconds, and stops early once both lists hold a
        // post.
        for (int i = 0; i < 100 && (server.getRegistDevicePosts().isEmpty() || server.getLoginLogPosts().isEmpty()); i++) {
            Thread.sleep(50);
        }
        List<Map<String, String>> regist = server.getRegistDevicePosts();
        // Exactly one post of each kind is expected, so a duplicate post fails here.
        assertEquals(1, regist.size());
        assertEquals(GUID, regist.get(0).get("user_guid"));
        assertEquals("", regist.get(0).get("udid"));
        assertEquals("true", regist.get(0).get("device_type"));
        assertEquals(1, server.getLoginLogPosts().size());
        assertEquals(GUID, server.getLoginLogPosts().get(0).get("user_guid"));
    }

    private PopupWindow shownDialog() {
        // The popup's WebView must load the userLink path on the https host. When that page
        // finishes, it must call start with the stored guid.
        PopupWindow dialog = latestPopup();
        assertTrue(dialog.isShowing());
        WebView link = dialog.getContentView().findViewById(R.id.webView);
        assertEquals("https://www.carservice.example/home/user/42", shadowOf(link).getLastLoadedUrl());
        shadowOf(link).getWebViewClient().onPageFinished(link, "https://www.carservice.example/home/user/42");
        assertEquals("javascript:start('" + GUID + "', 'ExampleVendor')", shadowOf(link).getLastLoadedUrl());
        return dialog;
    }

    private static String title(PopupWindow dialog) {
        // The title is read from the first child of the layout that holds the popup's WebView.
        ViewGroup box = (ViewGroup) dialog.getContentView().findViewById(R.id.webView).getParent();
        return ((TextView) box.getChildAt(0)).getText().toString();
    }

    @Test
    public void loginOnThePageStoresGuidReportsToServerAndOffersBooking() throws Exception {
        openOwnerPage();
        assertEquals(AppConstanst.WEB_URL_LOGIN, shadowOf(webView).getLastLoadedUrl());
        client().onPageFinished(webView, AppConstanst.WEB_URL_LOGIN);
        // Before any login, start is called with an empty guid.
        assertEquals("javascript:start('', 'ExampleVendor')", shadowOf(webView).getLastLoadedUrl());

        // A true result means the client handled the success URL itself by loading script that
        // passes the page to doLoginProcess. Robolectric runs no script, so the test makes that
        // call directly.
        assertTrue(client().shouldOverrideUrlLoading(webView, "kia://login.success"));
        assertTrue(shadowOf(webView).getLastLoadedUrl().startsWith("javascript:window.JSInterface.doLoginProcess("));
        page().doLoginProcess(PAGE);
        idle(100);

        assertEquals(GUID, activity.getGuid());
        awaitPosts();
        PopupWindow dialog = shownDialog();
        assertEquals(activity.getString(R.string.login_success_title), title(dialog));

        // The left button closes the popup and opens booking with the guid as the user_guid query.
        dialog.getContentView().findViewById(R.id.tvleft).performClick();
        idle(500);
        assertFalse(dialog.isShowing());
        assertTrue(current() instanceof ReserveCarCheckFragment);
        WebView booking = current().getView().findViewById(R.id.wv_reserve_car_check);
        assertEquals("https://www.owners-portal.example/OwnersBooking/Index?user_guid=" + GUID,
                shadowOf(booking).getLastLoadedUrl());
    }

    @Test
    public void registerSuccessStoresGuidAndItsDialogGoesBackToTheMenu() throws Exception {
        openOwnerPage();

        assertTrue(client().shouldOverrideUrlLoading(webView, "kia://register.success"));
        assertTrue(shadowOf(webView).getLastLoadedUrl().startsWith("javascript:window.JSInterface.doRegistSuccessProcess("));
        page().doRegistSuccessProcess(PAGE);
        idle(100);

        assertEquals(GUID, activity.getGuid());
        awaitPosts();
        PopupWindow dialog = shownDialog();
        assertEquals(activity.getString(R.string.regist_success_title), title(dialog));

        // After a register success, the right frame closes the popup and returns to the main menu.
        dialog.getContentView().findViewById(R.id.frameRight).performClick();
        idle(500);
        assertFalse(dialog.isShowing());
        assertTrue(current() instanceof MainMenuFragment2);
    }

    @Test
    public void pageWithoutGuidChangesNothing() {
        openOwnerPage();
        String noGuid = "<html><body><div id=\"userLink\">/home/user/42</div></body></html>";
        // The popup shown before is kept, so the check below proves that no new popup appeared.
        PopupWindow before = latestPopup();

        page().doLoginProcess(noGuid);
        page().doRegistSuccessProcess(noGuid);
        idle(100);

        // Without guidDiv, the guid stays empty, no new popup is shown and the owner page stays on
        // top.
        assertEquals("", activity.getGuid());
        assertSame(before, latestPopup());
        assertTrue(current() instanceof OwnerFragment);
    }

    @Test
    public void ownerMenuWithGuidAndLogOut() {
        login(GUID);
        openOwnerPage();
        assertEquals(AppConstanst.WEB_URL_OWNER_MENU, shadowOf(webView).getLastLoadedUrl());
        // The finished URL is passed in lower case, and start must still be called, so the
        // client's check of this URL cannot depend on letter case.
        client().onPageFinished(webView, AppConstanst.WEB_URL_OWNER_MENU.toLowerCase());
        assertEquals("javascript:start('" + GUID + "', 'ExampleVendor')", shadowOf(webView).getLastLoadedUrl());

        View logout = activity.findViewById(R.id.tv_main_logout);
        assertEquals(View.VISIBLE, logout.getVisibility());
        logout.performClick();
        idle(500);

        assertEquals("", activity.getGuid());
        assertTrue(current() instanceof MainMenuFragment2);
    }

    @Test
    public void switchToAppointmentOpensBooking() {
        login(GUID);
        openOwnerPage();

        // The return value is not checked here; only the switch to the booking page is checked.
        client().shouldOverrideUrlLoading(webView, "kia://switch_to_appointment");
        idle(500);

        assertTrue(current() instanceof ReserveCarCheckFragment);
    }

    @Test
    public void backStepsOnePageBackInTheOwnerPages() {
        openOwnerPage();
        // Three history entries give the WebView somewhere to go back to.
        shadowOf(webView).pushEntryToHistory(AppConstanst.WEB_URL_LOGIN);
        shadowOf(webView).pushEntryToHistory(AppConstanst.WEB_URL_REGISTER);
        shadowOf(webView).pushEntryToHistory(AppConstanst.WEB_URL_REGISTERSUCCESS);

        // A full back press, key down then key up, must step the WebView back once rather than
        // leave the owner page.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        idle(100);

        assertEquals(1, shadowOf(webView).getGoBackInvocations());
        assertTrue(current() instanceof OwnerFragment);
    }
}
