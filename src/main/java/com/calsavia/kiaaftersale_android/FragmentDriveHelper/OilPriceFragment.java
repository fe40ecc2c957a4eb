/*
 * Oil-price page whose URL comes from a string resource rather than from the fragment's arguments.
 */
package com.calsavia.kiaaftersale_android.FragmentDriveHelper;

import com.calsavia.kiaaftersale_android.BaseFragment.WebPageFragment;
import com.calsavia.kiaaftersale_android.R;

/**
 * 油價資訊
 */
public class OilPriceFragment extends WebPageFragment {
    @Override
    protected String getUrl() {
        return getString(R.string.oil_price_url);
    }
}
