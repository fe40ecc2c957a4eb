/*
 * Shows the accident-handling steps as swipeable pages. Each page inflates the same layout, sets
 * its background image from a resource array by position, and shows only the step panel matching
 * that position (0 to 4). Phone rows in steps 3 and 4 (positions 2 and 3) get a shared click
 * listener. That listener maps the clicked view id to a phone-number string resource and opens the
 * dialer with dashes removed. The page count is the length of the image array, so any position
 * above 4 shows no step panel.
 */
package com.calsavia.kiaaftersale_android.AdapterUtils;

import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.net.Uri;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.calsavia.kiaaftersale_android.R;

/**
 *
 * This AdapterUtils is used by the viewpager display the steps of accident removing view.
 */
public class AccidentMovingSwipeAdapter extends PagerAdapter {

    private Context mContext;
    private LayoutInflater layoutInflater;
    /**
     * Used here only for its length, which sets the page count; the page images are read again
     * through a TypedArray in instantiateItem.
     */
    private int[] image_resource;

    public AccidentMovingSwipeAdapter(Context context) {
        mContext = context;
        image_resource = mContext.getResources().getIntArray(R.array.accident_removing_imgs_array);
        layoutInflater = (LayoutInflater) mContext.getSystemService(mContext.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return image_resource.length;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Pages are keyed by their root view, because instantiateItem returns the same view it
        // adds to the container.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // attachToRoot is false because the view is added to the container explicitly further
        // down.
        View item_view = layoutInflater.inflate(R.layout.item_accident_removing, container, false);

        LinearLayout ll_step1 = (LinearLayout) item_view.findViewById(R.id.ll_accident_removing_step1);
        LinearLayout ll_step2 = (LinearLayout) item_view.findViewById(R.id.ll_accident_removing_step2);
        LinearLayout ll_step3 = (LinearLayout) item_view.findViewById(R.id.ll_accident_removing_step3);
        LinearLayout ll_step4 = (LinearLayout) item_view.findViewById(R.id.ll_accident_removing_step4);
        LinearLayout ll_step5 = (LinearLayout) item_view.findViewById(R.id.ll_accident_removing_step5);
        LinearLayout ll_step3_phone1 = (LinearLayout) item_view.findViewById(R.id.ll_accident_removing_step_3_phone_1);
        LinearLayout ll_step3_phone2 = (LinearLayout) item_view.findViewById(R.id.ll_accident_removing_step_3_phone_2);
        LinearLayout ll_step3_phone3 = (LinearLayout) item_view.findViewById(R.id.ll_accident_removing_step_3_phone_3);
        LinearLayout ll_step3_phone4 = (LinearLayout) item_view.findViewById(R.id.ll_accident_removing_step_3_phone_4);
        LinearLayout ll_step4_phone1 = (LinearLayout) item_view.findViewById(R.id.ll_accident_removing_step_4_phone_1);
        ImageView iv_bg = (ImageView) item_view.findViewById(R.id.iv_accident_removing_bg);

        // A TypedArray is needed to turn array entries into resource ids; -1 is the fallback when
        // the entry at this position is not a resource.
        TypedArray imgs = mContext.getResources().obtainTypedArray(R.array.accident_removing_imgs_array);
        iv_bg.setImageResource(imgs.getResourceId(position, -1));
        // The array is released right away, since every page obtains its own copy.
        imgs.recycle();


        // set the onclick listener of the phone calls
        AccidentRemovingItemOnClickListener accidentRemovingItemOnClickListener =
                new AccidentRemovingItemOnClickListener();


        // Each step panel is visible on exactly one position and INVISIBLE elsewhere, which keeps
        // its layout space rather than collapsing it. For example, position 2 shows only the step
        // 3 panel.
        if (position == 0) {
            ll_step1.setVisibility(ll_step1.VISIBLE);
        }
        else
            ll_step1.setVisibility(ll_step1.INVISIBLE);

        if (position == 1)
            ll_step2.setVisibility(ll_step2.VISIBLE);
        else
            ll_step2.setVisibility(ll_step2.INVISIBLE);

        // The phone rows get the shared listener only while their panel is shown, and the else
        // branch clears them, so the listeners follow the same rule as visibility.
        if (position == 2) {
            ll_step3.setVisibility(ll_step3.VISIBLE);
            ll_step3_phone1.setOnClickListener(accidentRemovingItemOnClickListener);
            ll_step3_phone2.setOnClickListener(accidentRemovingItemOnClickListener);
            ll_step3_phone3.setOnClickListener(accidentRemovingItemOnClickListener);
            ll_step3_phone4.setOnClickListener(accidentRemovingItemOnClickListener);
        }
        else {
            ll_step3.setVisibility(ll_step3.INVISIBLE);
            ll_step3_phone1.setOnClickListener(null);
            ll_step3_phone2.setOnClickListener(null);
            ll_step3_phone3.setOnClickListener(null);
            ll_step3_phone4.setOnClickListener(null);
        }


        if (position == 3) {
            ll_step4.setVisibility(ll_step4.VISIBLE);
            ll_step4_phone1.setOnClickListener(accidentRemovingItemOnClickListener);
        }
        else {
            ll_step4.setVisibility(ll_step4.INVISIBLE);
            ll_step4_phone1.setOnClickListener(null);
        }

        if (position == 4)
            ll_step5.setVisibility(ll_step5.VISIBLE);
        else
            ll_step5.setVisibility(ll_step5.INVISIBLE);


        // PagerAdapter requires the item to be added to the container here; destroyItem later
        // removes this same view.
        container.addView(item_view);
        return item_view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // object is the root view returned by instantiateItem for this position.
        container.removeView((View) object);
    }

    /**
     * One instance serves every phone row on a page and tells the rows apart only by view id.
     */
    private class AccidentRemovingItemOnClickListener implements View.OnClickListener {

        /**
         * Holds the number most recently looked up; each handled click overwrites it before
         * dialing.
         */
        String phoneNumber = "";

        @Override
        public void onClick(View v) {
            // Ids not listed fall through without action. Step 4's single phone row maps to the
            // fifth number string.
            switch (v.getId()) {
                case R.id.ll_accident_removing_step_3_phone_1:
                    phoneNumber = mContext.getResources().getString(R.string.accident_removing_phone_call_1);
                    callPhone(phoneNumber);
                    break;
                case R.id.ll_accident_removing_step_3_phone_2:
                    phoneNumber = mContext.getResources().getString(R.string.accident_removing_phone_call_2);
                    callPhone(phoneNumber);
                    break;
                case R.id.ll_accident_removing_step_3_phone_3:
                    phoneNumber = mContext.getResources().getString(R.string.accident_removing_phone_call_3);
                    callPhone(phoneNumber);
                    break;
                case R.id.ll_accident_removing_step_3_phone_4:
                    phoneNumber = mContext.getResources().getString(R.string.accident_removing_phone_call_4);
                    callPhone(phoneNumber);
                    break;
                case R.id.ll_accident_removing_step_4_phone_1:
                    phoneNumber = mContext.getResources().getString(R.string.accident_removing_phone_call_5);
                    callPhone(phoneNumber);
                    break;
            }
        }

        private void callPhone(String phoneNumber) {
            // Dashes are removed before building the tel: URI; for example, 02-1234-5678 becomes
            // 0212345678.
            String callPhoneNumber = phoneNumber.replace("-", "");

            // make phone call using implicit intent
            Intent callPhoneIntent = new Intent(Intent.ACTION_DIAL);
            // ACTION_DIAL opens the dialer with the number filled in and leaves placing the call
            // to the user.
            callPhoneIntent.setData(Uri.parse("tel:" + callPhoneNumber));
            mContext.startActivity(callPhoneIntent);
        }
    }
}
