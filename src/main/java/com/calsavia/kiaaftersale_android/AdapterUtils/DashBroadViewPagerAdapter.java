/*
 * Shows a list of ready-made views as ViewPager pages. instantiateItem attaches the view at the
 * position and returns it as its own key, and destroyItem detaches it again, so the same view
 * objects are reused whenever a page comes back.
 */
package com.calsavia.kiaaftersale_android.AdapterUtils;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 *
 * This AdapterUtils is used by the viewpagers of the dashboard description, a page per given view.
 */
public class DashBroadViewPagerAdapter extends PagerAdapter {

    private ArrayList<View> mViewList;

    public DashBroadViewPagerAdapter(ArrayList<View> viewList) {
        // The list is held by reference, and getCount reads its size on each call.
        mViewList = viewList;
    }

    @Override
    public int getCount() {
        return mViewList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = mViewList.get(position);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
