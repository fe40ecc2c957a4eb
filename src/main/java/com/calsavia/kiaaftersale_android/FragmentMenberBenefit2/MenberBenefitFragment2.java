package com.calsavia.kiaaftersale_android.FragmentMenberBenefit2;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.calsavia.kiaaftersale_android.FragmentLastedNews.NewsListFragment;
import com.calsavia.kiaaftersale_android.FragmentMainMenu2.FragmentDialogNews.data.News;

import java.util.List;

/**
 * 會員優惠
 * Shows the news list handed in under "newsList" (fetched when it is null) and opens the item
 * whose Id is handed in under "id" at once.
 */
public class MenberBenefitFragment2 extends NewsListFragment {

    @SuppressWarnings("unchecked")
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            newsList = (List<News>) bundle.getSerializable("newsList");
            openId = bundle.getString("id");
        }
    }
}
