/*
 * Drives the rows of the roadside assistance page with Robolectric's Google Maps and location
 * support. Road rescue centres a map on the device, moves with the GPS button, dials, toggles its
 * button bar, and asks for fine location before turning on the location layer. The accident steps
 * pager moves across five pages with arrow buttons, and its step rows dial numbers. The dashboard
 * lights page switches between the indicator and warning sets, describes and highlights the tapped
 * light, and marks the current pager page with dots. openRow starts each test, and assertDialled
 * and resId read back started intents and drawable ids.
 */
package com.calsavia.kiaaftersale_android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.calsavia.kiaaftersale_android.FragmentRoadSideAssistance.RoadRescueFragment;
import com.calsavia.kiaaftersale_android.FragmentRoadSideAssistance.RoadSideAssistanceFragment;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class RoadsideTest extends AppRun {

    /**
     * Each caller starts from a fresh launch with the roadside page on top before the row is
     * clicked.
     */
    private void openRow(int row) {
        launch(false);
        openPage(2);
        assertTrue(current() instanceof RoadSideAssistanceFragment);
        activity.findViewById(row).performClick();
        idle(500);
    }

    private GoogleMap rescueMap() {
        // The map is found in the rescue page's child fragment manager, not the activity's, under
        // road_rescue_map.
        return ((SupportMapFragment) current().getChildFragmentManager().findFragmentById(R.id.road_rescue_map)).getGoogleMap();
    }

    private void assertDialled(String number) {
        // getNextStartedActivity removes the intent it returns, so each call checks the next dial
        // in order.
        Intent dial = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:" + number, dial.getDataString());
    }

    private static int resId(Drawable drawable) {
        // Robolectric records the resource id a drawable was created from, so backgrounds and
        // images are compared by id.
        return shadowOf(drawable).getCreatedFromResId();
    }

    @Test
    public void roadRescueCentresOnDeviceFollowsGpsButtonAndDials() {
        // The device is placed before the page opens, and the map must centre on it at zoom 14 on
        // first show.
        placeDevice(25.0360, 121.5650);
        openRow(R.id.ll_road_side_assistance_help);
        assertTrue(current() instanceof RoadRescueFragment);

        GoogleMap map = rescueMap();
        assertTrue(map.isMyLocationEnabled());
        // The location layer is on while the map's own location button is off, and the page's GPS
        // button stands in its place.
        assertFalse(map.getUiSettings().isMyLocationButtonEnabled());
        assertEquals(25.0360, map.getCameraTarget().latitude, 1e-9);
        assertEquals(121.5650, map.getCameraTarget().longitude, 1e-9);
        assertEquals(14f, map.getZoom(), 0f);

        // the device moves on; the GPS button brings the camera to where it is now
        Location moved = new Location(LocationManager.GPS_PROVIDER);
        moved.setLatitude(24.1636);
        moved.setLongitude(120.6479);
        moved.setTime(System.currentTimeMillis());
        // The page must receive this newer fix, so the GPS click moves the camera to it and not to
        // the first point.
        shadowOf((LocationManager) activity.getSystemService(LocationManager.class)).simulateLocation(moved);
        idle(100);
        // No idle follows the click, so the camera must move at once.
        activity.findViewById(R.id.roadside_assistance_rescue_gps).performClick();
        assertEquals(24.1636, map.getCameraTarget().latitude, 1e-9);
        assertEquals(120.6479, map.getCameraTarget().longitude, 1e-9);

        activity.findViewById(R.id.roadside_assistance_rescue_call).performClick();
        assertDialled("0800000123");

        View buttons = activity.findViewById(R.id.ll_road_rescue_bt);
        assertEquals(View.VISIBLE, buttons.getVisibility());
        // Clicking the button bar hides it and shows the text panel instead.
        buttons.performClick();
        assertEquals(View.GONE, buttons.getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_road_rescue_text).getVisibility());
    }

    @Test
    public void gpsButtonBeforeTheMapIsReadyDoesNothing() {
        placeDevice(25.0360, 121.5650);
        launch(false);
        openPage(2);
        activity.findViewById(R.id.ll_road_side_assistance_help).performClick();
        // Running the pending transactions opens the page without the idle used elsewhere, so the
        // map has no target yet; it gets one only after idling.
        activity.getSupportFragmentManager().executePendingTransactions();
        assertTrue(current() instanceof RoadRescueFragment);
        assertNull(rescueMap().getCameraTarget());
        // A GPS click at this point must not fail, and once idled the map centres on the device as
        // usual.
        activity.findViewById(R.id.roadside_assistance_rescue_gps).performClick();
        idle(500);
        assertEquals(25.0360, rescueMap().getCameraTarget().latitude, 1e-9);
    }

    @Test
    public void roadRescueAsksForLocationAndTurnsTheLayerOnOnceGranted() {
        // Without an earlier placeDevice, the layer stays off, the map has no target and the page
        // requests fine location.
        openRow(R.id.ll_road_side_assistance_help);
        GoogleMap map = rescueMap();
        assertFalse(map.isMyLocationEnabled());
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, request.requestedPermissions[0]);
        assertNull(map.getCameraTarget());

        placeDevice(25.0360, 121.5650);
        // The grant array carries a second, denied entry, and the layer still turns on because the
        // first entry answers the fine location request.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        assertTrue(map.isMyLocationEnabled());
        assertFalse(map.getUiSettings().isMyLocationButtonEnabled());
    }

    /** The page of the accident pager that shows the given step. */
    private View page(ViewPager pager, int stepId) {
        // ViewPager keeps only some pages as children, in no guaranteed order, so the page is
        // found by which step layout it shows.
        for (int i = 0; i < pager.getChildCount(); i++) {
            View child = pager.getChildAt(i);
            // A page can hold the layout of another step hidden, as the step-4 row on the step-3
            // page shows, so visibility decides the match.
            if (child.findViewById(stepId).getVisibility() == View.VISIBLE) {
                return child;
            }
        }
        throw new AssertionError("no page shows the step");
    }

    @Test
    public void accidentStepsArrowsMoveThroughFivePagesAndStepRowsDial() {
        openRow(R.id.ll_road_side_assistance_accident_removing);
        ViewPager pager = (ViewPager) activity.findViewById(R.id.view_pager_accident_removing);
        View left = activity.findViewById(R.id.bt_accident_removing_left);
        View right = activity.findViewById(R.id.bt_accident_removing_right);
        // On page 0 the left arrow is invisible and the right arrow is visible.
        assertEquals(0, pager.getCurrentItem());
        assertEquals(View.INVISIBLE, left.getVisibility());
        assertEquals(View.VISIBLE, right.getVisibility());

        // Two right clicks before one idle must both count, landing on page 2, which shows step 3.
        right.performClick();
        right.performClick();
        idle(1000);
        assertEquals(2, pager.getCurrentItem());
        assertEquals(View.VISIBLE, left.getVisibility());
        View step3 = page(pager, R.id.ll_accident_removing_step3);
        int[] rows = {R.id.ll_accident_removing_step_3_phone_1, R.id.ll_accident_removing_step_3_phone_2,
                R.id.ll_accident_removing_step_3_phone_3, R.id.ll_accident_removing_step_3_phone_4};
        for (int i = 0; i < rows.length; i++) {
            step3.findViewById(rows[i]).performClick();
            // Rows 1 to 4 of step 3 dial numbers ending in 1 to 4; for example, i = 0 gives
            // 0800000201.
            assertDialled("080000020" + (i + 1));
        }
        // the hidden step-4 row of this page dials nothing
        step3.findViewById(R.id.ll_accident_removing_step_4_phone_1).performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());

        right.performClick();
        idle(1000);
        // Page 3 shows step 4, whose first row dials the number ending in 5.
        page(pager, R.id.ll_accident_removing_step4).findViewById(R.id.ll_accident_removing_step_4_phone_1).performClick();
        assertDialled("0800000205");

        right.performClick();
        idle(1000);
        assertEquals(4, pager.getCurrentItem());
        // Page 4 is the last of five, so the right arrow becomes invisible.
        assertEquals(View.INVISIBLE, right.getVisibility());
        // Four left clicks before one idle take the pager from page 4 back to page 0.
        for (int i = 0; i < 4; i++) {
            left.performClick();
        }
        idle(1000);
        assertEquals(0, pager.getCurrentItem());
        assertEquals(View.INVISIBLE, left.getVisibility());
        assertEquals(View.VISIBLE, right.getVisibility());
    }

    @Test
    public void dashboardLightsSwitchDescribeHighlightAndFollowPages() {
        openRow(R.id.ll_road_side_assistance_description);
        View orange = activity.findViewById(R.id.bt_dash_board_description_orange);
        View red = activity.findViewById(R.id.bt_dash_board_description_red);
        TextView text = (TextView) activity.findViewById(R.id.tv_dashboard_description_content);
        // indicator lights first, the first one described and highlighted
        assertTrue(orange.isSelected());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.fl_dash_board_indicator).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.fl_dash_board_warning).getVisibility());
        assertEquals(activity.getString(R.string.dashboard_description_indicator_light_text_1), text.getText().toString());
        View i1 = activity.findViewById(R.id.bt_viewpager_indicator_1);
        // The selected light's button shows its click drawable, here the one for light 1.
        assertEquals(R.drawable.ic_dashboard_indicator_click_1, resId(i1.getBackground()));

        View i3 = activity.findViewById(R.id.bt_viewpager_indicator_3);
        // Tapping light 3 replaces the text and gives light 3 its click drawable, while light 1
        // goes back to its plain drawable.
        i3.performClick();
        assertEquals(activity.getString(R.string.dashboard_description_indicator_light_text_3), text.getText().toString());
        assertEquals(R.drawable.ic_dashboard_indicator_click_3, resId(i3.getBackground()));
        assertEquals(R.drawable.ic_dashboard_indicator_1, resId(i1.getBackground()));

        ViewPager indicators = (ViewPager) activity.findViewById(R.id.view_pager_dash_board_indicator);
        // Moving the indicator pager to page 1 turns dot 2 red and dot 1 grey.
        indicators.setCurrentItem(1);
        idle(1000);
        assertEquals(R.drawable.ic_grey_dot, resId(((ImageView) activity.findViewById(R.id.iv_dash_board_indicator_1)).getDrawable()));
        assertEquals(R.drawable.ic_red_dot, resId(((ImageView) activity.findViewById(R.id.iv_dash_board_indicator_2)).getDrawable()));

        // The red button switches to the warning set: the selection, the visible frame and the
        // text all follow, starting with warning light 1.
        red.performClick();
        idle(500);
        assertTrue(red.isSelected());
        assertFalse(orange.isSelected());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.fl_dash_board_warning).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.fl_dash_board_indicator).getVisibility());
        assertEquals(activity.getString(R.string.dashboard_description_warning_light_text_1), text.getText().toString());
        View w1 = activity.findViewById(R.id.bt_viewpager_warning_1);
        assertEquals(R.drawable.ic_dashboard_warning_click_1, resId(w1.getBackground()));

        ViewPager warnings = (ViewPager) activity.findViewById(R.id.view_pager_dash_board_warning);
        // On page 3 of the warning pager, only the fourth of the four dots is red.
        warnings.setCurrentItem(3);
        idle(1000);
        int[] dots = {R.id.iv_dash_board_warning_1, R.id.iv_dash_board_warning_2, R.id.iv_dash_board_warning_3, R.id.iv_dash_board_warning_4};
        for (int i = 0; i < dots.length; i++) {
            assertEquals(i == 3 ? R.drawable.ic_red_dot : R.drawable.ic_grey_dot,
                    resId(((ImageView) activity.findViewById(dots[i])).getDrawable()));
        }
        View w20 = activity.findViewById(R.id.bt_viewpager_warning_20);
        // Tapping warning light 20 describes it and moves the click drawable to it from light 1.
        w20.performClick();
        assertEquals(activity.getString(R.string.dashboard_description_warning_light_text_20), text.getText().toString());
        assertEquals(R.drawable.ic_dashboard_warning_click_20, resId(w20.getBackground()));
        assertEquals(R.drawable.ic_dashboard_warning_1, resId(w1.getBackground()));
    }
}
