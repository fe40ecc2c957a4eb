/*
 * Fills the side menu from two parallel resources: page titles from a string array and icons from
 * a typed array, with row i pairing title i and icon i. Rows use a view holder. A recycled view
 * carries its looked-up children in its tag, so getView only rebinds the text and image.
 */
package com.calsavia.kiaaftersale_android.AdapterUtils;

import android.content.Context;
import android.content.res.TypedArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.calsavia.kiaaftersale_android.R;

/**
 *
 * This AdapterUtils is used to populate the list of the side menu.
 */
public class SideMenuAdapter extends BaseAdapter {

    private Context mContext;
    private LayoutInflater layoutInflater;
    /**
     * Its length sets the row count, so the icon array needs at least as many entries.
     */
    private final String[] pagesArray;
    /**
     * Obtained once and kept for the adapter's lifetime, because getView reads it on every bind.
     */
    private final TypedArray pagesIconArray;


    private class ViewHolder {

        ImageView iv_side_menu_icon;
        TextView tv_side_menu_text;
    }

    public SideMenuAdapter(Context context) {
        mContext = context;
        layoutInflater = LayoutInflater.from(mContext);
        pagesArray = mContext.getResources().getStringArray(R.array.pages_array);
        pagesIconArray = mContext.getResources().obtainTypedArray(R.array.pages_icon_array);
    }

    @Override
    public int getCount() {
        return pagesArray.length;
    }

    @Override
    public Object getItem(int position) {
        // Every row returns null here and id 0 below, so click handling has to work from the
        // position.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        // create a new view if the convertView is empty
        if (convertView == null) {

            holder = new ViewHolder();

            convertView = layoutInflater.inflate(R.layout.item_side_menu, parent, false);

            holder.iv_side_menu_icon = (ImageView) convertView.findViewById(R.id.iv_side_menu_icon);
            holder.tv_side_menu_text = (TextView) convertView.findViewById(R.id.tv_side_menu_text);

            // The tag lets the else branch recover the holder without calling findViewById again.
            convertView.setTag(holder);

        } else {
            // reuse a old view for keeping smooth scrolling and avoid scrolling lag

            holder = (ViewHolder) convertView.getTag();
        }

        // -1 is the fallback when the icon entry at this position is not a resource.
        holder.iv_side_menu_icon.setImageResource(pagesIconArray.getResourceId(position, -1));
        holder.tv_side_menu_text.setText(pagesArray[position]);

        return convertView;
    }
}
