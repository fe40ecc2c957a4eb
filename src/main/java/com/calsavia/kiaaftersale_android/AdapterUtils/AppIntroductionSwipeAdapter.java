/*
 * Turns a resource array of picture ids into ViewPager pages. The constructor copies the ids once,
 * getCount reports how many there are, and instantiateItem inflates one ImageView per page showing
 * the id at that position. Each page view is also its own key object, so isViewFromObject compares
 * by identity and destroyItem removes that same view.
 */
package com.calsavia.kiaaftersale_android.AdapterUtils;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.calsavia.kiaaftersale_android.R;

/**
 *
 * This AdapterUtils is used by the viewpager of the app introduction, a page per picture.
 */
public class AppIntroductionSwipeAdapter extends PagerAdapter {

    private LayoutInflater layoutInflater;
    /**
     * Drawable resource ids in array order; an entry that is not a resource is read as -1.
     */
    private int[] image_resource;

    public AppIntroductionSwipeAdapter(Context context) {
        layoutInflater = LayoutInflater.from(context);
        // The pictures are read once; adding one to the array adds a page.
        TypedArray imgs = context.getResources().obtainTypedArray(R.array.app_introduction_imgs_array);
        image_resource = new int[imgs.length()];
        for (int i = 0; i < image_resource.length; i++) {
            image_resource[i] = imgs.getResourceId(i, -1);
        }
        // The TypedArray is released once the ids are copied, so it must not be read after this
        // point.
        imgs.recycle();
    }

    @Override
    public int getCount() {
        return image_resource.length;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView item_view = (ImageView) layoutInflater.inflate(R.layout.item_app_introduction, container, false);
        item_view.setImageResource(image_resource[position]);
        container.addView(item_view);
        return item_view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
