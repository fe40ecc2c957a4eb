/*
 * Drives the drive-helper page, row 4 of the main menu's drawer, through each of its rows against
 * the test server. With the device placed by placeDevice, the gas-station and parking rows each
 * list three nearby places with a distance text, and a row's map button starts a geo intent that
 * queries that place's address. A failing places search shows the not-connected dialog. The
 * traffic and oil-price rows load their web pages, and the oil-consumption row only logs. The
 * travel-bag row offers the store listing when its app is missing; once the app is installed it
 * asks before launching it, and launches it directly after one yes.
 */
package com.calsavia.kiaaftersale_android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.calsavia.kiaaftersale_android.Data.GlobalData;
import com.calsavia.kiaaftersale_android.FragmentDriveHelper.DriveHelperFragment;
import com.calsavia.kiaaftersale_android.FragmentDriveHelper.GasStationFragment;
import com.calsavia.kiaaftersale_android.FragmentDriveHelper.OilPriceFragment;
import com.calsavia.kiaaftersale_android.FragmentDriveHelper.ParkingFragment;
import com.calsavia.kiaaftersale_android.FragmentDriveHelper.TrafficFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DriveHelperTest extends AppRun {

    /**
     * Package the travel-bag row looks for. The store intent's data ends with it, and the
     * installed-app test registers a launcher activity under it.
     */
    private static final String TRAVEL_APP = "com.tour.taiwan.online";

    private void openRow(int row) {
        activity.findViewById(row).performClick();
        idle(500);
    }

    /** Each row as "name|address|distance text". */
    private List<String> nearbyRows() {
        ListView list = (ListView) activity.findViewById(R.id.lv_nearby_place);
        List<String> rows = new ArrayList<>();
        // Rows are built through the adapter's getView with no recycled view, so every item is
        // read whether or not the ListView has laid it out.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            rows.add(text(row, R.id.item_list_body_nearby_title) + "|" + text(row, R.id.item_list_body_nearby_address)
                    + "|" + text(row, R.id.item_list_body_nearby_distance));
        }
        return rows;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void gasStationsAndParkingNearTheDeviceWithDistanceAndMapIntent() {
        // Set before launch, so any location read made while the page loads already sees the
        // granted permission and this fix.
        placeDevice(25.0350, 121.5620);
        launch(false);
        openPage(4);
        assertTrue(current() instanceof DriveHelperFragment);

        openRow(R.id.ll_drive_helper_gas_station);
        // settle lets the nearby search finish on its background thread and its results reach the
        // list before the rows are read.
        settle();
        assertTrue(current() instanceof GasStationFragment);
        assertEquals(Arrays.asList(
                "松仁加油站|台北市信義區松仁路58號|距離0.6公里",
                "基隆路加油站|台北市信義區基隆路二段120號|距離0.8公里",
                "忠孝東路加油站|台北市大安區忠孝東路四段560號|距離0.9公里"), nearbyRows());
        ListView list = (ListView) activity.findViewById(R.id.lv_nearby_place);
        // Taps the map button of the row at index 1; the asserted geo URI carries that row's
        // address as the query.
        list.getAdapter().getView(1, null, list).findViewById(R.id.item_list_body_nearby_googlemap).performClick();
        Intent geo = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, geo.getAction());
        assertEquals("geo:0,0?q=台北市信義區基隆路二段120號", geo.getData().toString());

        // Back returns to the drive-helper page so the parking row can be tapped from it.
        activity.onBackPressed();
        idle(500);
        openRow(R.id.ll_drive_helper_parking);
        settle();
        assertTrue(current() instanceof ParkingFragment);
        assertEquals(Arrays.asList(
                "市府路停車場|台北市信義區市府路45號|距離0.3公里",
                "松壽路停車場|台北市信義區松壽路11號|距離0.5公里",
                "光復南路停車場|台北市大安區光復南路280號|距離0.7公里"), nearbyRows());
    }

    @Test
    public void failedNearbySearchShowsTheDialog() {
        placeDevice(25.0350, 121.5620);
        // Set before launch, so the page's places requests go to a path of the test server under
        // which the search fails, which is what brings up the dialog.
        GlobalData.PlacesDomain = server.getUrl() + "/gone/";
        launch(false);
        openPage(4);
        openRow(R.id.ll_drive_helper_parking);
        settle();
        assertNotConnectedDialogLeadsBackTo(DriveHelperFragment.class);
    }

    @Test
    public void trafficAndOilPricePagesLoadAndOilConsumptionOnlyLogs() {
        launch(false);
        openPage(4);
        // This row stays on the drive-helper page and starts no activity; its only trace is the
        // first log entry under tag ###.
        openRow(R.id.ll_drive_helper_oil_consumption);
        assertTrue(current() instanceof DriveHelperFragment);
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals("油耗紀錄", ShadowLog.getLogsForTag("###").get(0).msg);

        openRow(R.id.ll_drive_helper_traffic);
        assertTrue(current() instanceof TrafficFragment);
        // Both web rows show a page holding wv_web_page, and each is checked by the URL it last
        // loaded, taken from string resources.
        assertEquals(activity.getString(R.string.traffic_url),
                shadowOf((WebView) activity.findViewById(R.id.wv_web_page)).getLastLoadedUrl());

        activity.onBackPressed();
        idle(500);
        openRow(R.id.ll_drive_helper_oil_price);
        assertTrue(current() instanceof OilPriceFragment);
        assertEquals(activity.getString(R.string.oil_price_url),
                shadowOf((WebView) activity.findViewById(R.id.wv_web_page)).getLastLoadedUrl());
    }

    /**
     * A message of 0 means no dialog is expected: the count of shown dialogs must stay the same
     * and null is returned. Otherwise exactly one new dialog must appear, and its message text
     * must be that string.
     */
    private AlertDialog tapTravelBag(int message) {
        int shown = ShadowDialog.getShownDialogs().size();
        openRow(R.id.ll_drive_helper_travel_bag);
        if (message == 0) {
            assertEquals(shown, ShadowDialog.getShownDialogs().size());
            return null;
        }
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(shown + 1, ShadowDialog.getShownDialogs().size());
        assertEquals(activity.getString(message), ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        return dialog;
    }

    private static void press(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        idle(100);
    }

    @Test
    public void travelBagOffersTheStoreWhenMissing() {
        launch(false);
        openPage(4);
        // With nothing installed under TRAVEL_APP the row asks about installing, and the positive
        // button starts a VIEW intent for the app's store page.
        press(tapTravelBag(R.string.travel_bag_ask_install_app_or_not), AlertDialog.BUTTON_POSITIVE);
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=" + TRAVEL_APP, store.getDataString());
    }

    @Test
    public void travelBagAsksUntilAcceptedThenLaunchesDirectly() {
        ComponentName main = new ComponentName(TRAVEL_APP, TRAVEL_APP + ".Main");
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        launch(false);
        // Adding an activity with a MAIN/LAUNCHER filter makes a launcher activity resolvable for
        // TRAVEL_APP, so the row asks about opening the app instead of offering the install.
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(main);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(main, launcher);
        openPage(4);

        // Negative starts nothing and the question returns on the next tap. After the positive
        // answer the app launches, and a third tap launches it again with no dialog shown.
        press(tapTravelBag(R.string.travel_bag_ask_intent_app_or_not), AlertDialog.BUTTON_NEGATIVE);
        assertNull(shadowOf(activity).getNextStartedActivity());
        press(tapTravelBag(R.string.travel_bag_ask_intent_app_or_not), AlertDialog.BUTTON_POSITIVE);
        assertEquals(main, shadowOf(activity).getNextStartedActivity().getComponent());

        tapTravelBag(0);
        assertEquals(main, shadowOf(activity).getNextStartedActivity().getComponent());
    }
}
