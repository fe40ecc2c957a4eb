package com.calsavia.kiaaftersale_android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.calsavia.kiaaftersale_android.FragmentMoreInfo.PolicyFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;


@RunWith(RobolectricTestRunner.class)
public class FirstLaunchTest extends AppRun {

    @Test
    public void freshInstallShowsPolicyPageAfterSplash() {
        launch(true);

        assertTrue(current() instanceof PolicyFragment);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.bt_policy_yes).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.bt_policy_no).getVisibility());
    }
}
