/*
 * Shows a reference screen for dashboard lights with two tabs: orange for indicator lights and red
 * for warning lights. Each onResume inflates fresh pages of light buttons into two ViewPagers
 * found in the host activity. It then wires every light button to one shared
 * DashBoardOnClickListener that writes into the description text view, and selects the orange tab.
 * MyOnClickListener swaps which tab's frame is visible and clicks that tab's first button, while
 * DashBoardOnPageChangeListener turns one page dot red per pager. The order in onResume matters,
 * because the button fields initUI wires are only assigned by the two init methods that run before
 * it.
 */
package com.calsavia.kiaaftersale_android.FragmentRoadSideAssistance;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.calsavia.kiaaftersale_android.AdapterUtils.DashBroadViewPagerAdapter;
import com.calsavia.kiaaftersale_android.BaseFragment.BaseFragment;
import com.calsavia.kiaaftersale_android.Data.GlobalData;
import com.calsavia.kiaaftersale_android.ListenerUtils.DashBoardOnClickListener;
import com.calsavia.kiaaftersale_android.R;

import java.util.ArrayList;

public class DashBoardDescriptionFragment extends BaseFragment {

    /**
     * Cached from onCreateView only while still null, so a recreated view keeps the first values.
     */
    private Context mContext;
    private Activity mActivity;

    /**
     * Tab buttons; after a tab click MyOnClickListener leaves exactly one of them selected.
     */
    private Button     mBtnOrange, mBtnRed;
    /**
     * Passed to the shared DashBoardOnClickListener when it is built in initUI.
     */
    private TextView   tv_description;
    /**
     * Page dots: iv_i_ for the 2 indicator pages and iv_w_ for the 4 warning pages, turned grey or
     * red by DashBoardOnPageChangeListener to mark the current page.
     */
    private ImageView  iv_i_1,     iv_i_2, iv_w_1, iv_w_2, iv_w_3, iv_w_4;
    /**
     * Indicator light buttons, reassigned on every onResume from newly inflated pages: 1 to 6 on
     * the first page, 7 to 9 on the second.
     */
    public  Button     bt_i_1,     bt_i_2, bt_i_3, bt_i_4, bt_i_5, bt_i_6, bt_i_7, bt_i_8, bt_i_9;
    /**
     * Warning light buttons 1 to 20 across four pages, six per page except the last, which holds
     * only 19 and 20; like the indicator buttons they are replaced on every onResume.
     */
    public  Button     bt_w_1,     bt_w_2, bt_w_3, bt_w_4, bt_w_5, bt_w_6, bt_w_7, bt_w_8, bt_w_9, bt_w_10;
    public  Button     bt_w_11,    bt_w_12, bt_w_13, bt_w_14, bt_w_15, bt_w_16, bt_w_17, bt_w_18, bt_w_19, bt_w_20;

    /**
     * Taken from GlobalData in onResume and used by both init methods to inflate the pager pages.
     */
    private LayoutInflater mInflater;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_dash_board_description, null);

        if (mContext == null) {
            mContext = getContext();
        }
        if (mActivity == null) {
            mActivity = getActivity();
        }

        // Only the description text and the two tab buttons come from this fragment's own view;
        // pagers, frames and dots are looked up later through the activity.
        tv_description = (TextView) view.findViewById(R.id.tv_dashboard_description_content);
        mBtnOrange = (Button) view.findViewById(R.id.bt_dash_board_description_orange);
        mBtnRed = (Button) view.findViewById(R.id.bt_dash_board_description_red);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Must be set before initWarningLight and initIndicatorLight, which inflate their pages
        // with it.
        mInflater = GlobalData.mLayoutInflater;
        // Both pagers are built before initUI because initUI attaches listeners to the bt_i_ and
        // bt_w_ fields these calls assign; calling initUI first would dereference null buttons on
        // the first resume.
        initWarningLight();
        initIndicatorLight();
        initUI();
    }

    /**
     * Wires both tab buttons and all 29 light buttons, then selects the orange tab.
     */
    private void initUI() {
        mBtnOrange.setOnClickListener(new MyOnClickListener());
        mBtnRed.setOnClickListener(new MyOnClickListener());
        // One listener instance, built with the context and the description view, serves all 29
        // light buttons; each button is handed to it both as a click listener and through
        // setButtons, and a new light button should get the same pair of calls.
        DashBoardOnClickListener dashBoardOnClickListener = new DashBoardOnClickListener(mContext, tv_description);
        bt_i_1.setOnClickListener(dashBoardOnClickListener);
        dashBoardOnClickListener.setButtons(bt_i_1);
        bt_i_2.setOnClickListener(dashBoardOnClickListener);
        dashBoardOnClickListener.setButtons(bt_i_2);
        bt_i_3.setOnClickListener(dashBoardOnClickListener);
        dashBoardOnClickListener.setButtons(bt_i_3);
        bt_i_4.setOnClickListener(dashBoardOnClickListener);
        dashBoardOnClickListener.setButtons(bt_i_4);
        bt_i_5.setOnClickListener(dashBoardOnClickListener);
        dashBoardOnClickListener.setButtons(bt_i_5);
        bt_i_6.setOnClickListener(dashBoardOnClickListener);
        dashBoardOnClickListener.setButtons(bt_i_6);
        bt_i_7.setOnClickListener(dashBoardOnClickListener);
        dashBoardOnClickListener.setButtons(bt_i_7);
        bt_i_8.setOnClickListener(dashBoardOnClickListener);
        dashBoardOnClickListener.setButtons(bt_i_8);
        bt_i_9.setOnClickListener(dashBoardOnClickListener);
        dashBoardOnClickListener.setButtons(bt_i_9);
        bt_w_1.setOnClickListener(dashBoardOnClickListener);
        dashBoardOnClickListener.setButtons(bt_w_1);
        bt_w_2.setOnClickListener(dashBoardOnClickListener);
        dashBoardOnClickListener.setButtons(bt_w_2);
        bt_w_3.setOnClickListener(dashBoardOnClickListener);
        dashBoardOnClickListener.setButtons(bt_w_3);
        bt_w_4.setOnClickListener(dashBoardOnClickListener);
        dashBoardOnClickListener.setButtons(bt_w_4);
        bt_w_5.setOnClickListener(dashBoardOnClickListener);
        dashBoardOnClickListener.setButtons(bt_w_5);
        bt_w_6.setOnClickListener(dashBoardOnClickListener);
        dashBoardOnClickListener.setButtons(bt_w_6);
        bt_w_7.setOnClickListener(dashBoardOnClickListener);
        dashBoardOnClickListener.setButtons(bt_w_7);
        bt_w_8.setOnClickListener(dashBoardOnClickListener);
        dashBoardOnClickListener.setButtons(bt_w_8);
        bt_w_9.setOnClickListener(dashBoardOnClickListener);
        dashBoardOnClickListener.setButtons(bt_w_9);
        bt_w_10.setOnClickListener(dashBoardOnClickListener);
        dashBoardOnClickListener.setButtons(bt_w_10);
        bt_w_11.setOnClickListener(dashBoardOnClickListener);
        dashBoardOnClickListener.setButtons(bt_w_11);
        bt_w_12.setOnClickListener(dashBoardOnClickListener);
        dashBoardOnClickListener.setButtons(bt_w_12);
        bt_w_13.setOnClickListener(dashBoardOnClickListener);
        dashBoardOnClickListener.setButtons(bt_w_13);
        bt_w_14.setOnClickListener(dashBoardOnClickListener);
        dashBoardOnClickListener.setButtons(bt_w_14);
        bt_w_15.setOnClickListener(dashBoardOnClickListener);
        dashBoardOnClickListener.setButtons(bt_w_15);
        bt_w_16.setOnClickListener(dashBoardOnClickListener);
        dashBoardOnClickListener.setButtons(bt_w_16);
        bt_w_17.setOnClickListener(dashBoardOnClickListener);
        dashBoardOnClickListener.setButtons(bt_w_17);
        bt_w_18.setOnClickListener(dashBoardOnClickListener);
        dashBoardOnClickListener.setButtons(bt_w_18);
        bt_w_19.setOnClickListener(dashBoardOnClickListener);
        dashBoardOnClickListener.setButtons(bt_w_19);
        bt_w_20.setOnClickListener(dashBoardOnClickListener);
        dashBoardOnClickListener.setButtons(bt_w_20);
        // Runs MyOnClickListener for the orange tab, so each resume starts with indicators shown,
        // warnings hidden and bt_i_1 clicked through the shared listener attached just above.
        mBtnOrange.performClick();
    }

    /**
     * Builds the two-page indicator pager; the pager and dots are found through mActivity, so the
     * fragment view must already be part of the activity's view tree, as it is by onResume.
     */
    @SuppressWarnings("all")
    private void initIndicatorLight() {
        ViewPager mViewPager = (ViewPager) mActivity.findViewById(R.id.view_pager_dash_board_indicator);

        // New page views on every resume, so the button fields point to fresh instances that have
        // no listeners until initUI runs.
        View v1 = mInflater.inflate(R.layout.item_viewpager_indicator_1, null);
        View v2 = mInflater.inflate(R.layout.item_viewpager_indicator_2, null);

        bt_i_1 = (Button) v1.findViewById(R.id.bt_viewpager_indicator_1);
        bt_i_2 = (Button) v1.findViewById(R.id.bt_viewpager_indicator_2);
        bt_i_3 = (Button) v1.findViewById(R.id.bt_viewpager_indicator_3);
        bt_i_4 = (Button) v1.findViewById(R.id.bt_viewpager_indicator_4);
        bt_i_5 = (Button) v1.findViewById(R.id.bt_viewpager_indicator_5);
        bt_i_6 = (Button) v1.findViewById(R.id.bt_viewpager_indicator_6);

        bt_i_7 = (Button) v2.findViewById(R.id.bt_viewpager_indicator_7);
        bt_i_8 = (Button) v2.findViewById(R.id.bt_viewpager_indicator_8);
        bt_i_9 = (Button) v2.findViewById(R.id.bt_viewpager_indicator_9);

        // List order is the pager's position order: position 0 is v1, matching iv_i_1 in
        // onPageSelected.
        ArrayList<View> viewList = new ArrayList<View>();
        viewList.add(v1);
        viewList.add(v2);

        iv_i_1 = (ImageView) mActivity.findViewById(R.id.iv_dash_board_indicator_1);
        iv_i_2 = (ImageView) mActivity.findViewById(R.id.iv_dash_board_indicator_2);

        mViewPager.setAdapter(new DashBroadViewPagerAdapter(viewList));
        // true makes the listener update the two indicator dots.
        mViewPager.setOnPageChangeListener(new DashBoardOnPageChangeListener(true));
        mViewPager.setCurrentItem(0);
        bt_i_1.performClick();
    }

    /**
     * Same steps as initIndicatorLight, with four pages and four dots; buttons 19 and 20 are the
     * only ones on the fourth page.
     */
    @SuppressWarnings("all")
    private void initWarningLight() {
        ViewPager mViewPager = (ViewPager) mActivity.findViewById(R.id.view_pager_dash_board_warning);

        View v1 = mInflater.inflate(R.layout.item_viewpager_warning_1, null);
        View v2 = mInflater.inflate(R.layout.item_viewpager_warning_2, null);
        View v3 = mInflater.inflate(R.layout.item_viewpager_warning_3, null);
        View v4 = mInflater.inflate(R.layout.item_viewpager_warning_4, null);

        bt_w_1 = (Button) v1.findViewById(R.id.bt_viewpager_warning_1);
        bt_w_2 = (Button) v1.findViewById(R.id.bt_viewpager_warning_2);
        bt_w_3 = (Button) v1.findViewById(R.id.bt_viewpager_warning_3);
        bt_w_4 = (Button) v1.findViewById(R.id.bt_viewpager_warning_4);
        bt_w_5 = (Button) v1.findViewById(R.id.bt_viewpager_warning_5);
        bt_w_6 = (Button) v1.findViewById(R.id.bt_viewpager_warning_6);

        bt_w_7 = (Button) v2.findViewById(R.id.bt_viewpager_warning_7);
        bt_w_8 = (Button) v2.findViewById(R.id.bt_viewpager_warning_8);
        bt_w_9 = (Button) v2.findViewById(R.id.bt_viewpager_warning_9);
        bt_w_10 = (Button) v2.findViewById(R.id.bt_viewpager_warning_10);
        bt_w_11 = (Button) v2.findViewById(R.id.bt_viewpager_warning_11);
        bt_w_12 = (Button) v2.findViewById(R.id.bt_viewpager_warning_12);

        bt_w_13 = (Button) v3.findViewById(R.id.bt_viewpager_warning_13);
        bt_w_14 = (Button) v3.findViewById(R.id.bt_viewpager_warning_14);
        bt_w_15 = (Button) v3.findViewById(R.id.bt_viewpager_warning_15);
        bt_w_16 = (Button) v3.findViewById(R.id.bt_viewpager_warning_16);
        bt_w_17 = (Button) v3.findViewById(R.id.bt_viewpager_warning_17);
        bt_w_18 = (Button) v3.findViewById(R.id.bt_viewpager_warning_18);

        bt_w_19 = (Button) v4.findViewById(R.id.bt_viewpager_warning_19);
        bt_w_20 = (Button) v4.findViewById(R.id.bt_viewpager_warning_20);

        // Positions 0 to 3 map to v1 to v4 and to iv_w_1 to iv_w_4 in onPageSelected.
        ArrayList<View> viewList = new ArrayList<View>();
        viewList.add(v1);
        viewList.add(v2);
        viewList.add(v3);
        viewList.add(v4);

        iv_w_1 = (ImageView) mActivity.findViewById(R.id.iv_dash_board_warning_1);
        iv_w_2 = (ImageView) mActivity.findViewById(R.id.iv_dash_board_warning_2);
        iv_w_3 = (ImageView) mActivity.findViewById(R.id.iv_dash_board_warning_3);
        iv_w_4 = (ImageView) mActivity.findViewById(R.id.iv_dash_board_warning_4);

        mViewPager.setAdapter(new DashBroadViewPagerAdapter(viewList));
        // false makes the listener update the four warning dots instead.
        mViewPager.setOnPageChangeListener(new DashBoardOnPageChangeListener(false));
        mViewPager.setCurrentItem(0);
        bt_w_1.performClick();
    }

    /**
     * Handles the two tab buttons; initUI creates a separate instance for each tab, and each
     * instance looks up both frames once when it is constructed.
     */
    private class MyOnClickListener implements View.OnClickListener {
        /**
         * Resolved through mActivity at construction, so the frame must already be in the
         * activity's view tree when initUI runs.
         */
        @SuppressWarnings("all")
        FrameLayout fl_warning = (FrameLayout) mActivity.findViewById(R.id.fl_dash_board_warning);
        /**
         * Looked up the same way as fl_warning, when the listener is created.
         */
        @SuppressWarnings("all")
        FrameLayout fl_indicator = (FrameLayout) mActivity.findViewById(R.id.fl_dash_board_indicator);

        @Override
        public void onClick(View v) {

            // Marks the clicked tab before its content is switched.
            setBtnSelected(v);
            switch (v.getId()) {
                case R.id.bt_dash_board_description_orange:
                    // Orange tab: show the indicator frame and hide the warning frame with GONE so
                    // it takes no layout space; each visibility is only written when it differs.
                    if (fl_indicator.getVisibility() != View.VISIBLE) {
                        fl_indicator.setVisibility(View.VISIBLE);
                    }

                    if (fl_warning.getVisibility() == View.VISIBLE) {
                        fl_warning.setVisibility(View.GONE);
                    }
                    // Resets the description to the first indicator light whenever the orange tab
                    // is chosen.
                    bt_i_1.performClick();
                    break;

                // Mirrors the orange case: show the warning frame, hide the indicator frame and
                // click bt_w_1.
                case R.id.bt_dash_board_description_red:
                    if (fl_warning.getVisibility() != View.VISIBLE) {
                        fl_warning.setVisibility(View.VISIBLE);
                    }

                    if (fl_indicator.getVisibility() == View.VISIBLE) {
                        fl_indicator.setVisibility(View.GONE);
                    }
                    bt_w_1.performClick();
                    break;
            }
        }

        /**
         * Clears both tabs and then selects the given view, so after a tab click exactly that tab
         * is selected.
         */
        private void setBtnSelected(View view) {
            mBtnOrange.setSelected(false);
            mBtnRed.setSelected(false);
            view.setSelected(true);
        }
    }

    /**
     * Keeps one group of page dots in step with the pager it listens to; the constructor flag
     * picks the group.
     */
    private class DashBoardOnPageChangeListener implements ViewPager.OnPageChangeListener {

        /**
         * true for the indicator pager's two dots, false for the warning pager's four; it is a
         * boxed Boolean, so a null value would throw when unboxed in the if checks.
         */
        private Boolean isIndicatorOrNot;

        public DashBoardOnPageChangeListener(Boolean isIndicatorOrNot) {
            this.isIndicatorOrNot = isIndicatorOrNot;
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // Greys every dot in the group first, so no record of the previous red dot is needed.
            // Example: the warning pager moves to position 2, all four dots turn grey, then iv_w_3
            // turns red.
            cleanPreviousImage();
            if (isIndicatorOrNot) {
                // Positions outside the listed cases leave every dot grey; the cases match the two
                // and four pages added by the init methods.
                switch (position) {
                    case 0:
                        iv_i_1.setImageResource(R.drawable.ic_red_dot);
                        break;
                    case 1:
                        iv_i_2.setImageResource(R.drawable.ic_red_dot);
                        break;
                }

            } else {
                switch (position) {
                    case 0:
                        iv_w_1.setImageResource(R.drawable.ic_red_dot);
                        break;
                    case 1:
                        iv_w_2.setImageResource(R.drawable.ic_red_dot);
                        break;
                    case 2:
                        iv_w_3.setImageResource(R.drawable.ic_red_dot);
                        break;
                    case 3:
                        iv_w_4.setImageResource(R.drawable.ic_red_dot);
                        break;
                }
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }

        /**
         * Resets every dot of the chosen group, not only the one that was red.
         */
        private void cleanPreviousImage() {
            if (isIndicatorOrNot) {
                iv_i_1.setImageResource(R.drawable.ic_grey_dot);
                iv_i_2.setImageResource(R.drawable.ic_grey_dot);
            } else {
                iv_w_1.setImageResource(R.drawable.ic_grey_dot);
                iv_w_2.setImageResource(R.drawable.ic_grey_dot);
                iv_w_3.setImageResource(R.drawable.ic_grey_dot);
                iv_w_4.setImageResource(R.drawable.ic_grey_dot);
            }
        }
    }
}
