package com.calsavia.kiaaftersale_android.FragmentCarPartsDiscount;

import com.calsavia.kiaaftersale_android.BaseFragment.WebPageFragment;

/**
 * The page of one parts item, handed in under "OriginPartsItemUrl_BE".
 */
public class OriginPartsItemFragment extends WebPageFragment {
    @Override
    protected String getUrl() {
        return getArguments().getString("OriginPartsItemUrl_BE");
    }
}
