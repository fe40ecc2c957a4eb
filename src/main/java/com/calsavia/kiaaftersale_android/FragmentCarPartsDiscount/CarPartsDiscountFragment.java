/*
 * Inflates the parts-discount entry layout and makes its three row containers clickable, all
 * through one shared CarPartsDiscountOnClickListener instance, so whatever each row does on a tap
 * is decided in that listener and not here.
 */
package com.calsavia.kiaaftersale_android.FragmentCarPartsDiscount;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.calsavia.kiaaftersale_android.BaseFragment.BaseFragment;
import com.calsavia.kiaaftersale_android.ListenerUtils.CarPartsDiscountOnClickListener;
import com.calsavia.kiaaftersale_android.R;

public class CarPartsDiscountFragment extends BaseFragment
{
    private LinearLayout ll_origin_introduction, ll_origin_boutique, ll_parts_options;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // The layout is inflated with a null parent, so layout parameters on its root are not
        // resolved against the container.
        View view = inflater.inflate(R.layout.fragment_car_parts_discount, null);

        ll_origin_introduction = (LinearLayout) view.findViewById(R.id.ll_car_parts_discount_origin_parts);
        ll_origin_boutique = (LinearLayout) view.findViewById(R.id.ll_car_parts_discount_origin_boutique);
        ll_parts_options = (LinearLayout) view.findViewById(R.id.ll_car_parts_discount_options);

        // There is a single shared instance, so a new row added to the layout needs only one more
        // setOnClickListener call with it here.
        CarPartsDiscountOnClickListener carPartsDiscountOnClickListener = new CarPartsDiscountOnClickListener();

        ll_origin_introduction.setOnClickListener(carPartsDiscountOnClickListener);
        ll_parts_options.setOnClickListener(carPartsDiscountOnClickListener);
        ll_origin_boutique.setOnClickListener(carPartsDiscountOnClickListener);

        return view;
    }
}
