package com.calsavia.kiaaftersale_android;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.ListView;

import com.calsavia.kiaaftersale_android.Data.GlobalData;
import com.calsavia.kiaaftersale_android.Data.SharePreferencesUtility;
import com.calsavia.kiaaftersale_android.Data.SharedFunctions;
import com.calsavia.kiaaftersale_android.MainActivity.MainActivity;
import com.calsavia.kiaaftersale_android.stubs.StubServer;

import com.squareup.picasso.Picasso;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.time.Duration;

/**
 * Runs the app as its host does: MainActivity against the server stand-in, with the clock moved
 * by hand.
 */
public abstract class AppRun {

    protected StubServer server;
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

    /** Lets background work (network, Picasso) finish and its results reach the main thread. */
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

    /** Taps row i of the main menu's drawer, which opens page i of pages_array. */
    protected void openPage(int i) {
        ListView drawer = activity.findViewById(R.id.lvDrawer);
        drawer.performItemClick(drawer.getAdapter().getView(i, null, drawer), i, i);
        idle(500);
    }

    protected Fragment current() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.fl_main_contain);
    }
}
