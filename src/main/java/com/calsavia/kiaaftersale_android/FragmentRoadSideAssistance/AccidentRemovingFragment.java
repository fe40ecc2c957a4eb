/*
 * Pages through the adapter's items with left and right arrow buttons and keeps the arrows'
 * visibility matched to the current page. onCreateView gives the pager its adapter. After that,
 * setArrowButton runs on each resume and after each button move, hiding the left arrow on the
 * first page and the right arrow on the last.
 */
package com.calsavia.kiaaftersale_android.FragmentRoadSideAssistance;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.calsavia.kiaaftersale_android.AdapterUtils.AccidentMovingSwipeAdapter;
import com.calsavia.kiaaftersale_android.BaseFragment.BaseFragment;
import com.calsavia.kiaaftersale_android.CustomView.NoSwipeableViewPager;
import com.calsavia.kiaaftersale_android.R;

public class AccidentRemovingFragment extends BaseFragment {

    private Context mContext;

    private NoSwipeableViewPager noSwipeViewPager;
    private Button bt_left, bt_right;
    private AccidentMovingSwipeAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_accident_removing, container, false);

        if(mContext == null)
        {
            mContext = getContext();
        }

        bt_right = (Button)view.findViewById(R.id.bt_accident_removing_right);
        bt_left   = (Button)view.findViewById(R.id.bt_accident_removing_left);

        bt_left   .setOnClickListener(new MyOnClickListener());
        bt_right .setOnClickListener(new MyOnClickListener());


        noSwipeViewPager = (NoSwipeableViewPager)view.findViewById(R.id.view_pager_accident_removing);

        // The adapter's getCount sets the upper bound used by both the arrow visibility and the
        // right-button guard.
        adapter = new AccidentMovingSwipeAdapter(mContext);
        noSwipeViewPager.setAdapter(adapter);

        return view;
    }

    @Override
    public void onResume(){
        super.onResume();
        setArrowButton();
    }
/****************************************************
    *
    *The function called by MyOnClickListener, and onResume
    *
****************************************************/
    private void setArrowButton() {
        // INVISIBLE keeps the button's space, so the layout does not shift when an arrow hides.
        if(noSwipeViewPager.getCurrentItem() == 0)
        {
            if(bt_left.getVisibility() != View.INVISIBLE)
                bt_left.setVisibility(View.INVISIBLE);
        }
        else
            bt_left.setVisibility(View.VISIBLE);

        // With a count of 4, item 0 hides the left arrow, item 3 hides the right arrow, and items
        // 1 and 2 show both; with one page, both arrows are hidden.
        if(noSwipeViewPager.getCurrentItem() == adapter.getCount() - 1)
        {
            if(bt_right.getVisibility() != View.INVISIBLE)
                bt_right.setVisibility(View.INVISIBLE);
        }
        else
            bt_right.setVisibility(View.VISIBLE);
    }

    private class MyOnClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            switch (v.getId())
            {
                case R.id.bt_accident_removing_left:
                    // The guard keeps the target within 0 to count-1, so a click at either edge
                    // does nothing; passing true animates the page change.
                    if(noSwipeViewPager.getCurrentItem() > 0)
                    {
                        noSwipeViewPager.setCurrentItem(getItem(-1), true);
                        setArrowButton();
                    }
                    break;

                case R.id.bt_accident_removing_right:
                    if(noSwipeViewPager.getCurrentItem() < adapter.getCount() - 1)
                    {
                        noSwipeViewPager.setCurrentItem(getItem(+1), true);
                        setArrowButton();
                    }
                    break;
            }
        }
        /**
         * Returns the current page plus the offset: -1 gives the previous page and +1 the next.
         */
        private int getItem(int i) {
            return noSwipeViewPager.getCurrentItem() + i;
        }
    }
}
