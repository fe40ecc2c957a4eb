/*
 * Routes taps on the three car-parts menu entries to their screens. Each case builds a fresh
 * fragment and passes it to a new ViewController with null as the second argument; a view id not
 * listed is ignored.
 */
package com.calsavia.kiaaftersale_android.ListenerUtils;

import android.view.View;

import com.calsavia.kiaaftersale_android.FragmentCarPartsDiscount.CarPartsOptionsFragment;
import com.calsavia.kiaaftersale_android.FragmentCarPartsDiscount.OriginBoutiqueFragment;
import com.calsavia.kiaaftersale_android.FragmentCarPartsDiscount.OriginPartsFragment;
import com.calsavia.kiaaftersale_android.R;
import com.calsavia.kiaaftersale_android.Utils.ViewController;

public class CarPartsDiscountOnClickListener implements View.OnClickListener{

    @Override
    public void onClick(View v) {
        // The choice is made only from the clicked view's id, so one instance can serve all three
        // entries. Each tap creates a new fragment, even when the same entry is tapped again.
        switch (v.getId()) {
            // 原廠零組件
            case R.id.ll_car_parts_discount_origin_parts:
                OriginPartsFragment originPartsFragment = new OriginPartsFragment();
                new ViewController().changeFragment(originPartsFragment, null);
                break;
            // 原廠精品商店
            case R.id.ll_car_parts_discount_origin_boutique:
                OriginBoutiqueFragment originBoutiqueFragment = new OriginBoutiqueFragment();
                new ViewController().changeFragment(originBoutiqueFragment, null);
                break;
            // 各車系配件
            case R.id.ll_car_parts_discount_options:
                CarPartsOptionsFragment carPartsOptionsFragment = new CarPartsOptionsFragment();
                new ViewController().changeFragment(carPartsOptionsFragment, null);
                break;
        }
    }
}
