/*
 * Checks that ExtHorizontalScrollView reports each scroll change to its listener. Once
 * startScrollerTask has run, it must also report a single stop event after the scroll position
 * stops moving. A 1000-pixel-wide child inside a 200-pixel-wide layout gives the view room to
 * scroll. The main looper's clock is advanced by hand, so the stop check only fires when the test
 * idles.
 */
package com.calsavia.kiaaftersale_android;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.calsavia.kiaaftersale_android.CustomView.ExtHorizontalScrollView;
import com.calsavia.kiaaftersale_android.CustomView.ScrollViewListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** No screen uses the view: it runs here in a plain activity of its own. */
@RunWith(RobolectricTestRunner.class)
public class ExtHorizontalScrollViewTest {

    @Test
    public void reportsScrollChangesAndTheStopAfterStartScrollerTask() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ExtHorizontalScrollView scrollView = new ExtHorizontalScrollView(activity);
        View wide = new View(activity);
        wide.setMinimumWidth(1000);
        scrollView.addView(wide);
        activity.setContentView(scrollView, new ViewGroup.LayoutParams(200, 50));
        final List<String> events = new ArrayList<>();
        scrollView.setScrollViewListener(new ScrollViewListener() {
            @Override
            public void onScrollViewDidChanged(ExtHorizontalScrollView view, int x, int y, int oldx, int oldy) {
                events.add("changed " + oldx + ">" + x);
            }

            @Override
            public void onScrollViewDidStopped(ExtHorizontalScrollView view) {
                events.add("stopped at " + view.getScrollX());
            }
        });
        // Lets the first layout pass run so scrollTo has a measured child to move within.
        idle(100);

        scrollView.scrollTo(300, 0);
        scrollView.startScrollerTask();
        // Moves again right after the task starts, so the stop must report 340, the position after
        // the last move, and not 300.
        scrollView.scrollTo(340, 0);
        idle(100);
        // After 100 ms only the two change events exist: no stop has been reported yet.
        assertEquals(events.toString(), 2, events.size());
        idle(100);
        // More clock time passes before the stop event is checked, so the task has room to find
        // the position unchanged.
        idle(500);

        assertEquals("[changed 0>300, changed 300>340, stopped at 340]", events.toString());
    }

    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
