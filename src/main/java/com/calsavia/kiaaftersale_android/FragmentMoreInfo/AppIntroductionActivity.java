/*
 * Shows a paged introduction that the user steps through with left and right buttons instead of
 * swiping, and leaves with a close button. onCreate attaches the page adapter to the pager, and
 * onResume wires the three buttons. Each arrow press moves exactly one page and then hides
 * whichever arrow would step past the first or last page. Closing or pressing back ends the
 * screen. On the first run it also clears a stored first-time flag and opens the main activity
 * before finishing.
 */
package com.calsavia.kiaaftersale_android.FragmentMoreInfo;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;

import com.calsavia.kiaaftersale_android.AdapterUtils.AppIntroductionSwipeAdapter;
import com.calsavia.kiaaftersale_android.CustomView.NoSwipeableViewPager;
import com.calsavia.kiaaftersale_android.Data.SharePreferencesUtility;
import com.calsavia.kiaaftersale_android.Data.SharedFunctions;
import com.calsavia.kiaaftersale_android.MainActivity.MainActivity;
import com.calsavia.kiaaftersale_android.R;

public class AppIntroductionActivity extends AppCompatActivity {

    private Context mContext;
    private NoSwipeableViewPager noSwipeViewPager;
    private AppIntroductionSwipeAdapter adapter;
    private Button bt_left, bt_right, bt_close;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_introduction_activity);

        // Kept as a field so the adapter and the preference calls share one context, set once from
        // the activity itself.
        if (mContext == null) {
            mContext = this;
        }

        noSwipeViewPager = (NoSwipeableViewPager) findViewById(R.id.view_pager_app_introduction);
        adapter = new AppIntroductionSwipeAdapter(mContext);
        noSwipeViewPager.setAdapter(adapter);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Buttons are looked up again on every resume, and new listener instances replace the
        // previous ones, so repeated resumes do not stack handlers.
        findViews();
    }

    @Override
    public void onBackPressed() {
        // The default back handling runs first, and the branch below decides whether the main
        // activity is started as well.
        super.onBackPressed();

        // The flag is cleared before MainActivity starts, so later visits to this screen only
        // finish and return to whatever opened them.
        if (SharePreferencesUtility.getFirstTimeGetInSP(mContext, SharedFunctions.mGetInFirstTime)) {
            SharePreferencesUtility.setFirstTimeGetInSP(mContext, SharedFunctions.mGetInFirstTime, false);
            Intent i = new Intent(mContext, MainActivity.class);
            startActivity(i);
            finish();
        } else {
            finish();
        }
    }

    private void findViews() {
        bt_left = (Button) findViewById(R.id.bt_app_introduction_left);
        bt_right = (Button) findViewById(R.id.bt_app_introduction_right);
        bt_close = (Button) findViewById(R.id.bt_app_introduction_close);

        bt_right.setOnClickListener(new MyOnClickListener());
        bt_left.setOnClickListener(new MyOnClickListener());
        bt_close.setOnClickListener(new MyOnClickListener());
    }

    /**
     * Runs only after an arrow press, so until then the arrows keep their layout visibility.
     * Example with 4 pages: item 0 hides left, items 1 and 2 show both, item 3 (count - 1) hides
     * right.
     */
    private void setArrowButton() {
        if (noSwipeViewPager.getCurrentItem() == 0) {
            if (bt_left.getVisibility() != View.INVISIBLE) {
                bt_left.setVisibility(View.INVISIBLE);
            }
        } else {
            bt_left.setVisibility(View.VISIBLE);
        }

        if (noSwipeViewPager.getCurrentItem() == adapter.getCount() - 1) {
            if (bt_right.getVisibility() != View.INVISIBLE) {
                bt_right.setVisibility(View.INVISIBLE);
            }
        } else {
            bt_right.setVisibility(View.VISIBLE);
        }
    }

    private class MyOnClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {

            switch (v.getId()) {
                case R.id.bt_app_introduction_right:
                    // The bound keeps getItem(+1) within 0..count-1, so a press on the last page
                    // does nothing.
                    if (noSwipeViewPager.getCurrentItem() < adapter.getCount() - 1) {

                        noSwipeViewPager.setCurrentItem(getItem(+1), true);

                        setArrowButton();
                    }
                    break;
                case R.id.bt_app_introduction_left:
                    if (noSwipeViewPager.getCurrentItem() > 0) {

                        noSwipeViewPager.setCurrentItem(getItem(-1), true);

                        setArrowButton();
                    }
                    break;
                case R.id.bt_app_introduction_close:
                    // Close goes through onBackPressed, so the first-run handling is the same as
                    // for the system back key.
                    onBackPressed();
                    break;
            }
        }

        /**
         * Offset from the current page; for example, on page 2, getItem(-1) gives 1.
         */
        private int getItem(int i) {
            return noSwipeViewPager.getCurrentItem() + i;
        }
    }
}
