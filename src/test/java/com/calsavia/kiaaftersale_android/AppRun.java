package com.calsavia.kiaaftersale_android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.ListView;

import com.calsavia.kiaaftersale_android.Data.GlobalData;
import com.calsavia.kiaaftersale_android.Data.SharePreferencesUtility;
import com.calsavia.kiaaftersale_android.Data.SharedFunctions;
import com.calsavia.kiaaftersale_android.MainActivity.MainActivity;
import com.calsavia.kiaaftersale_android.stubs.StubServer;

import com.squareup.picasso.Picasso;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.time.Duration;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/**
 * Runs the app as its host does: MainActivity against the server stand-in, with the clock moved
 * by hand. HTTPS goes through the JDK's TLS, which trusts the stand-in's certificate.
 */
@ConscryptMode(ConscryptMode.Mode.OFF)
public abstract class AppRun {

    protected StubServer server;
    private HttpServer held;
    protected MainActivity activity;

    @Before
    public void startServer() throws Exception {
        server = StubServer.startForApp();
        // the app keeps its state in statics: each run starts as a new process would
        GlobalData.beginningFragmentIsShowOrNot = null;
        GlobalData.opinionCityData = null;
        GlobalData.originPartsArray = null;
        GlobalData.originBoutiqueArray = null;
        GlobalData.carPartsOptionsArray = null;
        // so does Picasso, whose singleton would keep an earlier run's context, cache and loads
        Field picasso = Picasso.class.getDeclaredField("singleton");
        picasso.setAccessible(true);
        picasso.set(null, null);
    }

    @After
    public void stopServer() {
        server.stop();
        if (held != null) {
            held.stop(0);
        }
    }

    /**
     * Points GlobalData.Domain at a server of the test's own that hands each request on to the
     * stand-in once the returned latch is counted down, or after 5 s.
     */
    protected CountDownLatch holdServerReplies() throws IOException {
        CountDownLatch release = new CountDownLatch(1);
        held = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        held.createContext("/", exchange -> {
            try {
                release.await(5, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                throw new IOException(e);
            }
            HttpURLConnection conn = (HttpURLConnection) new URL(server.getUrl() + exchange.getRequestURI()).openConnection();
            byte[] body = StubServer.readBytes(conn.getInputStream());
            exchange.sendResponseHeaders(conn.getResponseCode(), body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        held.setExecutor(Executors.newCachedThreadPool());
        held.start();
        GlobalData.Domain = "http://127.0.0.1:" + held.getAddress().getPort();
        return release;
    }

    /** Runs the step and checks that it came back without waiting for a held reply. */
    protected static void assertQuick(Runnable step) {
        long start = System.nanoTime();
        step.run();
        assertTrue(System.nanoTime() - start < TimeUnit.SECONDS.toNanos(3));
    }

    /** Starts MainActivity and lets the splash run; a later launch goes to the main menu. */
    protected MainActivity launch(boolean firstTime) {
        SharePreferencesUtility.setFirstTimeGetInSP(RuntimeEnvironment.getApplication(), SharedFunctions.mGetInFirstTime, firstTime);
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle(2500);
        return activity;
    }

    /** Stores a guid as the owner page does after a login. */
    protected void login(String guid) {
        RuntimeEnvironment.getApplication().getSharedPreferences("pref", 0).edit().putString("user_guid", guid).commit();
    }

    protected static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Lets background work (network, Picasso: real threads in paused looper mode) finish and its results reach the main thread. */
    protected static void settle() {
        for (int i = 0; i < 30; i++) {
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
            idle(300);
        }
    }

    /** The PopupWindow shown last (login, welcome and news popups). */
    protected static PopupWindow latestPopup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** Opens page i of pages_array from the main menu's drawer list. */
    protected void openPage(int i) {
        ListView drawer = (ListView) activity.findViewById(R.id.lvDrawer);
        drawer.performItemClick(drawer.getAdapter().getView(i, null, drawer), i, i);
        idle(500);
    }

    /** Grants the fine location permission and puts the device at lat, lng (GPS and network). */
    protected static void placeDevice(double lat, double lng) {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager manager = (LocationManager) app.getSystemService(Application.LOCATION_SERVICE);
        for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            Location location = new Location(provider);
            location.setLatitude(lat);
            location.setLongitude(lng);
            location.setTime(System.currentTimeMillis());
            shadowOf(manager).setProviderEnabled(provider, true);
            shadowOf(manager).setLastKnownLocation(provider, location);
        }
    }

    /** The not-connected dialog shows, and its button goes back to a page of the given class. */
    protected void assertNotConnectedDialogLeadsBackTo(Class<?> page) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(activity.getString(R.string.not_connect_network_msg),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(500);
        assertTrue(page.isInstance(current()));
    }

    protected Fragment current() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.fl_main_contain);
    }
}
