/*
 * Feeds a ListView with rows that each show one Bitmap from the given list. The position doubles
 * as the row id, and a recycled row view is refilled rather than inflated again.
 */
package com.calsavia.kiaaftersale_android.AdapterUtils;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.calsavia.kiaaftersale_android.R;

import java.util.ArrayList;

/**
 *
 * This AdapterUtils is used to populate the parts lists, a row per downloaded picture.
 */
public class OriginPartsListAdapter extends BaseAdapter {

    private LayoutInflater myInflater;
    private ArrayList<Bitmap> mBitmapList;

    public OriginPartsListAdapter(Context c, ArrayList<Bitmap> bitmapList) {
        myInflater = LayoutInflater.from(c);
        // Kept by reference, so the list's size at each getCount call decides the row count.
        mBitmapList = bitmapList;
    }

    @Override
    public int getCount() {
        return mBitmapList.size();
    }

    @Override
    public Object getItem(int position) {
        return mBitmapList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflation happens only when the ListView offers no row to recycle; a reused row still
        // gets its picture replaced below.
        if (convertView == null) {
            convertView = myInflater.inflate(R.layout.item_origin_parts, parent, false);
        }
        ImageView picture = (ImageView) convertView.findViewById(R.id.iv_item_origin_parts);
        picture.setImageBitmap(mBitmapList.get(position));
        return convertView;
    }
}
