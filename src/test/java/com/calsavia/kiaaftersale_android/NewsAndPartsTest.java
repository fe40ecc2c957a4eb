/*
 * Exercises the news list and the three parts lists against the inherited server. A news row must
 * open its web page. A news push intent must open the news page only when that page is not already
 * on top. Each parts list must show its pictures and open an item, and a second visit must still
 * show three rows after the server stops. Lists must also open before the server answers, go back
 * with a toast when the server is down, and show the none-info panel on an empty answer.
 * visitPartLists drives the round trip from the parts page into each list and back.
 */
package com.calsavia.kiaaftersale_android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.app.Fragment;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.calsavia.kiaaftersale_android.BaseFragment.WebPageFragment;
import com.calsavia.kiaaftersale_android.Data.GlobalData;
import com.calsavia.kiaaftersale_android.FragmentCarPartsDiscount.CarPartsDiscountFragment;
import com.calsavia.kiaaftersale_android.FragmentCarPartsDiscount.OriginPartsItemFragment;
import com.calsavia.kiaaftersale_android.FragmentLastedNews.LastedNewsFragment;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.concurrent.CountDownLatch;

@RunWith(RobolectricTestRunner.class)
public class NewsAndPartsTest extends AppRun {

    /**
     * PART_ROWS and PART_LISTS are parallel by index: row i of the parts page opens the list
     * labelled PART_LISTS[i], and that label names the list in assertion failures.
     */
    private static final int[] PART_ROWS = {R.id.ll_car_parts_discount_origin_parts,
            R.id.ll_car_parts_discount_origin_boutique, R.id.ll_car_parts_discount_options};
    private static final String[] PART_LISTS = {"components", "boutique", "accessory"};

    /**
     * Delivers an intent with the newsNotify extra to the running activity as a new intent would
     * arrive, then idles so any page change it causes takes place.
     */
    private void pushNewsIntent() {
        InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(activity,
                new Intent(activity, activity.getClass()).putExtra("newsNotify", true));
        idle(500);
    }

    @Test
    public void newsListFromServerOpensTheTappedItem() {
        launch(false);
        openPage(6);
        settle();

        assertTrue(current() instanceof LastedNewsFragment);
        ListView list = activity.findViewById(R.id.lv_lasted_news);
        // Four news rows are expected; row 3 is the last one, and its title and link are checked
        // here.
        assertEquals(4, list.getAdapter().getCount());
        assertEquals("服務廠週日營業時間調整公告", ((TextView) list.getChildAt(3).findViewById(R.id.tv_item_news_title)).getText().toString());

        // Clicks the view of row 3 with position and id 3; the web page opened next must load that
        // item's link.
        list.performItemClick(list.getChildAt(3), 3, 3);
        idle(500);
        assertTrue(current() instanceof WebPageFragment);
        assertEquals("http://www.carservice.example/news/104",
                shadowOf((WebView) activity.findViewById(R.id.wv_web_page)).getLastLoadedUrl());
    }

    @Test
    public void pushIntentOpensNewsOnlyWhenNewsIsNotShown() {
        launch(false);
        openPage(6);
        settle();
        Fragment news = current();
        int depth = activity.getSupportFragmentManager().getBackStackEntryCount();

        // While the news page is on top, the push must neither replace it nor add a back-stack
        // entry.
        pushNewsIntent();
        assertSame(news, current());
        assertEquals(depth, activity.getSupportFragmentManager().getBackStackEntryCount());

        // After leaving the news page, the same push must open a news page again.
        activity.onBackPressed();
        pushNewsIntent();
        assertTrue(current() instanceof LastedNewsFragment);
    }

    /** Opens each parts list from the parts page and returns their adapters. */
    private ListAdapter[] visitPartLists() {
        ListAdapter[] adapters = new ListAdapter[3];
        for (int i = 0; i < 3; i++) {
            // Each list is reached from the parts page, so every round ends by going back and
            // checking that the parts page is on top again.
            activity.findViewById(PART_ROWS[i]).performClick();
            settle();
            View page = current().getView();
            adapters[i] = findList(page).getAdapter();
            // The none-info panel is gone exactly when the list has an adapter. An empty answer
            // must therefore show the panel and leave the adapter null, and the list label names a
            // failure.
            assertEquals(PART_LISTS[i], page.findViewById(R.id.ll_none_info).getVisibility() == View.GONE, adapters[i] != null);
            activity.onBackPressed();
            idle(500);
            assertTrue(current() instanceof CarPartsDiscountFragment);
        }
        return adapters;
    }

    /**
     * Returns the first of the three parts list views that the page holds, in this loop order; a
     * page with none of them fails the test.
     */
    private static ListView findList(View page) {
        for (int id : new int[]{R.id.lv_origin_parts, R.id.lv_origin_boutique, R.id.lv_origin_options}) {
            if (page.findViewById(id) != null) {
                return page.findViewById(id);
            }
        }
        throw new AssertionError("no parts list");
    }

    @Test
    public void partsListsShowServerPicturesOpenItemsAndAreFetchedOnce() {
        launch(false);
        openPage(8);

        for (ListAdapter adapter : visitPartLists()) {
            assertEquals(3, adapter.getCount());
            for (int i = 0; i < 3; i++) {
                // Each item of a parts adapter is a Bitmap, and a positive width shows that a
                // picture was decoded for that row.
                assertTrue(((Bitmap) adapter.getItem(i)).getWidth() > 0);
            }
        }

        activity.findViewById(R.id.ll_car_parts_discount_origin_boutique).performClick();
        settle();
        ListView list = activity.findViewById(R.id.lv_origin_boutique);
        // Robolectric does not lay out list rows by itself, so populateItems creates the child
        // views that getChildAt needs next.
        shadowOf(list).populateItems();
        list.performItemClick(list.getChildAt(1), 1, 1);
        idle(500);
        assertTrue(current() instanceof OriginPartsItemFragment);
        assertEquals("http://www.carservice.example/parts/boutique/2",
                shadowOf((WebView) activity.findViewById(R.id.wv_web_page)).getLastLoadedUrl());
        activity.onBackPressed();
        // The first back leaves the item page for the boutique list, and the second leaves the
        // list for the parts page, where visitPartLists starts.
        activity.onBackPressed();
        idle(500);

        // a second visit shows what the first fetched, with the server gone
        server.stop();
        for (ListAdapter adapter : visitPartLists()) {
            assertEquals(3, adapter.getCount());
        }
    }

    @Test
    public void partsListsOpenWithoutWaitingForTheServer() throws Exception {
        launch(false);
        openPage(8);
        for (int i = 0; i < 3; i++) {
            // Replies are held anew for each list, so each round checks that its own list opens
            // before any answer arrives and fills once the hold is released.
            CountDownLatch release = holdServerReplies();
            int row = PART_ROWS[i];
            // The click runs inside assertQuick while replies are held, so the page must open
            // without waiting for the server; row is copied to a local because the lambda needs an
            // effectively final value.
            assertQuick(() -> {
                activity.findViewById(row).performClick();
                idle(500);
            });
            View page = current().getView();
            // Until replies are released, the list has no adapter.
            assertEquals(null, findList(page).getAdapter());
            release.countDown();
            settle();
            assertEquals(3, findList(page).getAdapter().getCount());
            activity.onBackPressed();
            idle(500);
        }
    }

    @Test
    public void partsListWithTheServerDownGoesBackAndSaysSo() {
        launch(false);
        openPage(8);
        // The server is stopped before the click, so the list's request fails; the app must stay
        // on the parts page and show the network toast.
        server.stop();
        activity.findViewById(R.id.ll_car_parts_discount_origin_parts).performClick();
        settle();
        assertTrue(current() instanceof CarPartsDiscountFragment);
        assertEquals(activity.getString(R.string.toast_network_not_working), ShadowToast.getTextOfLatestToast());
    }

    /** The stand-in has no setting for an empty answer: a server of the test's own answers []. */
    @Test
    public void emptyAnswersShowTheNoneInfoPanel() throws Exception {
        // Port 0 lets the system pick a free loopback port, which getAddress reads back later; a
        // backlog of 0 uses the system default.
        HttpServer empty = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        empty.createContext("/", exchange -> {
            // A content length of 2 matches the two bytes of [].
            exchange.sendResponseHeaders(200, 2);
            exchange.getResponseBody().write("[]".getBytes());
            exchange.close();
        });
        empty.start();
        try {
            launch(false);
            // Domain is pointed at this server after launch and before the parts page opens, so
            // the parts lists fetch their answers from it.
            GlobalData.Domain = "http://127.0.0.1:" + empty.getAddress().getPort();
            openPage(8);

            for (ListAdapter adapter : visitPartLists()) {
                // Every list must be left without an adapter, which visitPartLists has already
                // matched to the visible none-info panel.
                assertEquals(null, adapter);
            }
        } finally {
            // Runs even when an assertion fails, stopping the server with no delay.
            empty.stop(0);
        }
    }
}
