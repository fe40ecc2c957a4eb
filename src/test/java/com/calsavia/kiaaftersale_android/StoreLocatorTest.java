/*
 * Checks the store locator page. Its list mixes area rows with store rows, and a factory tab
 * switches to a second set of stores. A store row opens a detail page whose map centres on and
 * marks the store, whose list drops the area rows and scrolls to the store, and whose row buttons
 * dial or open a geo query. A second test shows that being offline, or a failed load, brings up
 * the not-connected dialog leading back to the main menu. rows turns an adapter into names, so
 * whole lists compare in one assertion.
 */
package com.calsavia.kiaaftersale_android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.calsavia.kiaaftersale_android.Data.GlobalData;
import com.calsavia.kiaaftersale_android.FragmentCheckStronghold.CheckStrongHoldDetailFragment;
import com.calsavia.kiaaftersale_android.FragmentCheckStronghold.CheckStrongholdFragment;
import com.calsavia.kiaaftersale_android.FragmentMainMenu2.MainMenuFragment2;
import com.calsavia.kiaaftersale_android.Models.LocationModel;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StoreLocatorTest extends AppRun {

    private static List<String> rows(ListView list) {
        List<String> rows = new ArrayList<>();
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            Object item = adapter.getItem(i);
            // A store item gives its Name, and any other item, such as an area row, gives its
            // toString.
            rows.add(item instanceof LocationModel.Store ? ((LocationModel.Store) item).Name : item.toString());
        }
        return rows;
    }

    private static void tapRow(ListView list, int position) {
        // The row view is built through the adapter because the list is not laid out, and the
        // position is also used as the id.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    private static void assertAt(LatLng target, double lat, double lng) {
        // The tolerance of 1e-4 degrees is about 11 m of latitude.
        assertEquals(lat, target.latitude, 1e-4);
        assertEquals(lng, target.longitude, 1e-4);
    }

    @Test
    public void storeListsByAreaThenRowOpensTheStoreOnTheMap() {
        placeDevice(25.0360, 121.5650);
        launch(false);
        openPage(3);
        settle();
        assertTrue(current() instanceof CheckStrongholdFragment);
        ListView list = (ListView) activity.findViewById(R.id.check_stronghold_ll);
        assertEquals(Arrays.asList("北區", "內湖成功展示中心", "中壢環北展示中心", "中區", "台中文心展示中心",
                "南區", "台南中華展示中心", "高雄博愛展示中心", "東區", "宜蘭中山展示中心"), rows(list));

        activity.findViewById(R.id.bt_check_strongholder_factory).performClick();
        settle();
        assertTrue(activity.findViewById(R.id.bt_check_strongholder_factory).isSelected());
        assertEquals(Arrays.asList("北區", "內湖舊宗服務廠", "板橋文化服務廠", "新竹光復服務廠", "中區", "台中五權西服務廠",
                "員林中山服務廠", "南區", "台南安和服務廠", "高雄中山服務廠", "東區", "花蓮中央服務廠"), rows(list));

        // Position 6 counts the area rows: it is the fifth store of the set, the second store
        // under the second area.
        tapRow(list, 6);
        idle(1000);
        assertTrue(current() instanceof CheckStrongHoldDetailFragment);
        assertEquals("服務廠", ((TextView) activity.findViewById(R.id.tv_stronghold_page_name)).getText().toString());
        GoogleMap map = ((SupportMapFragment) current().getChildFragmentManager().findFragmentById(R.id.check_stronghold_map)).getGoogleMap();
        assertTrue(map.isMyLocationEnabled());
        assertAt(map.getCameraTarget(), 23.9588, 120.5745);
        assertEquals(14f, map.getZoom(), 0f);
        MarkerOptions marker = map.getMarkers().get(0);
        assertEquals("員林中山服務廠", marker.getTitle());
        assertEquals("彰化縣員林市", marker.getSnippet());

        // the store list without area rows, scrolled to the store
        ListView stores = (ListView) activity.findViewById(R.id.check_stronghold_detail_ll);
        assertEquals(Arrays.asList("內湖舊宗服務廠", "板橋文化服務廠", "新竹光復服務廠", "台中五權西服務廠",
                "員林中山服務廠", "台南安和服務廠", "高雄中山服務廠", "花蓮中央服務廠"), rows(stores));
        // Dropping the two area rows that come before it moves the store from position 6 to 4,
        // which must be the first visible row.
        assertEquals(4, stores.getFirstVisiblePosition());

        // Row 7 is the last store; tapping it recentres the map and puts its marker at index 1,
        // after the first store's marker.
        tapRow(stores, 7);
        assertAt(map.getCameraTarget(), 23.9921, 121.6087);
        assertEquals("花蓮中央服務廠", map.getMarkers().get(1).getTitle());

        // A fresh view for row 7 carries that store's call and map buttons.
        View row = stores.getAdapter().getView(7, null, stores);
        row.findViewById(R.id.item_list_body_call).performClick();
        Intent dial = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:038560061", dial.getDataString());
        row.findViewById(R.id.item_list_body_googlemap).performClick();
        Intent geo = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, geo.getAction());
        // geo:0,0 with a q query asks a maps app to search by the store's address instead of
        // coordinates.
        assertEquals("geo:0,0?q=花蓮縣花蓮市中央路三段61號", geo.getData().toString());

        activity.findViewById(R.id.check_stronghold_gps).performClick();
        // The GPS button returns the camera to the device position placed at the start.
        assertAt(map.getCameraTarget(), 25.0360, 121.5650);
    }

    @Test
    public void offlineOrFailedLoadShowsTheDialogThatLeadsBack() {
        launch(false);
        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The online info is kept so it can be restored for the failed-load half.
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        openPage(3);
        assertNotConnectedDialogLeadsBackTo(MainMenuFragment2.class);

        shadowOf(connectivity).setActiveNetworkInfo(online);
        // Online again, but Domain now points under the /gone path, so the load fails after the
        // network check passes.
        GlobalData.Domain = server.getUrl() + "/gone";
        openPage(3);
        settle();
        assertNotConnectedDialogLeadsBackTo(MainMenuFragment2.class);
    }
}
