package com.calsavia.kiaaftersale_android.FragmentLastedNews;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.calsavia.kiaaftersale_android.MainActivity.MainActivity;

/**
 * 最新消息
 * While its view exists (also with the app in the background), MainActivity.isInNews keeps a news
 * notification from opening the page again.
 */
public class LastedNewsFragment extends NewsListFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ((MainActivity) getActivity()).isInNews = true;
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ((MainActivity) getActivity()).isInNews = false;
    }
}
