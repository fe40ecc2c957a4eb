package com.calsavia.kiaaftersale_android.FragmentOfficeLinks;

import com.calsavia.kiaaftersale_android.BaseFragment.WebPageFragment;

/**
 * The office link or fan page handed in under "url".
 */
public class OfficeLinksWebFragment extends WebPageFragment {
}
