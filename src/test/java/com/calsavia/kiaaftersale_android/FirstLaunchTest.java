package com.calsavia.kiaaftersale_android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.calsavia.kiaaftersale_android.FragmentMoreInfo.PolicyFragment;
import com.calsavia.kiaaftersale_android.MainActivity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class FirstLaunchTest {

    @Test
    public void freshInstallShowsPolicyPageAfterSplash() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));

        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.fl_main_contain) instanceof PolicyFragment);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.bt_policy_yes).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.bt_policy_no).getVisibility());
    }
}
