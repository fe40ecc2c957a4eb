/*
 * Builds a tappable news list. onCreateView sets up the ListView and its click handler, and
 * onViewCreated then either reuses newsList, fetches it from the Activity API, or shows the
 * not-connected dialog. Once the list exists, showNewsList installs the inner adapter and opens
 * the item for a pending openId a single time. openNews chooses between the login dialog and a
 * WebPageFragment for the item's page URL. Subclasses share state through the protected newsList
 * and openId fields, which they fill before the view is created.
 */
package com.calsavia.kiaaftersale_android.FragmentLastedNews;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.squareup.picasso.Picasso;
import com.calsavia.kiaaftersale_android.BaseFragment.BaseFragment;
import com.calsavia.kiaaftersale_android.BaseFragment.WebPageFragment;
import com.calsavia.kiaaftersale_android.Data.APIEnum;
import com.calsavia.kiaaftersale_android.Data.GlobalData;
import com.calsavia.kiaaftersale_android.FragmentMainMenu2.FragmentDialogNews.data.News;
import com.calsavia.kiaaftersale_android.MainActivity.MainActivity;
import com.calsavia.kiaaftersale_android.Models.NetModel;
import com.calsavia.kiaaftersale_android.R;
import com.calsavia.kiaaftersale_android.Service.NetAsyncService;
import com.calsavia.kiaaftersale_android.Utils.CheckUtils;
import com.calsavia.kiaaftersale_android.Utils.NotConnectDialog;

import java.util.List;

/**
 * The list of news items (picture and title). A tap opens the item's page, or the login popup
 * when the item needs a login and no user is logged in. The list is fetched from the Activity API
 * unless a subclass hands one in; openId, when set, is opened as soon as the list is shown.
 */
public class NewsListFragment extends BaseFragment {
    private Context mContext;
    private ListView mListView;
    /**
     * Shared with subclasses and the inner adapter; once filled, it outlives view rebuilds and is
     * reused rather than fetched again.
     */
    protected List<News> newsList;
    /**
     * Id of a news item to open right after the list is shown; null or empty means none.
     */
    protected String openId;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_lasted_news, null);
        // The context is taken at the first view creation and kept for the adapter, Picasso and
        // the dialogs.
        if (mContext == null) {
            mContext = getContext();
        }
        mListView = (ListView) view.findViewById(R.id.lv_lasted_news);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row position indexes newsList directly, which holds because the adapter
                // shows that same list in the same order.
                openNews(newsList.get(position));
            }
        });
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A list fetched once is kept, so coming back from a news page shows it again.
        if (newsList != null) {
            showNewsList();
        } else if (CheckUtils.checkInternetConnection(mContext)) {
            loadNewsList();
        } else {
            NotConnectDialog.show(mContext);
        }
    }

    private void loadNewsList() {
        new NetAsyncService() {
            @Override
            protected void onPostExecute(String jsonStr) {
                // The reply is read as a JSON array of News; a null body from a failed request
                // leaves newsList null, which is reported as no connection.
                newsList = new Gson().fromJson(jsonStr, new TypeToken<List<News>>() {
                }.getType());
                if (newsList == null) {
                    NotConnectDialog.show(mContext);
                } else {
                    showNewsList();
                }
            }
        }.execute(new NetModel(GlobalData.Domain + APIEnum.Activity.getValue()));
    }

    private void showNewsList() {
        mListView.setAdapter(new NewsListAdapter());
        // Example: openId "12" with items 10, 12 and 15 opens item 12 and stops searching; an id
        // with no match opens nothing.
        if (openId != null && !openId.equals("")) {
            for (News news : newsList) {
                if (openId.equals(news.getId())) {
                    openNews(news);
                    break;
                }
            }
            // opened once only, not again when the list is shown anew
            openId = null;
        }
    }

    private void openNews(News news) {
        MainActivity mainActivity = (MainActivity) getActivity();
        // Boolean.valueOf is true only for the text "true", ignoring case, so a null or any other
        // flag lets the item open without the login check.
        if (Boolean.valueOf(news.getIsNeedLogin()) && "".equals(mainActivity.getGuid())) {
            mainActivity.showCustomDialog();
        } else {
            Bundle bundle = new Bundle();
            bundle.putString(WebPageFragment.BUNDLE_URL_KEY, news.getPageUrl());
            // The URL goes under the key that WebPageFragment reads, and the page opens through
            // changeFragment.
            changeFragment(new WebPageFragment(), bundle);
        }
    }

    /**
     * Reads newsList on each call, so it may only be installed once newsList is non-null, as
     * showNewsList ensures.
     */
    private class NewsListAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return newsList.size();
        }

        @Override
        public Object getItem(int position) {
            return newsList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // Inflated only when no recycled row is offered; the title and picture below are
                // rewritten on every call, so a reused row gets this item's content.
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_news, parent, false);
            }
            News news = newsList.get(position);
            ((TextView) convertView.findViewById(R.id.tv_item_news_title)).setText(news.getTitle());
            // Picasso loads the list picture asynchronously into the row's ImageView.
            Picasso.with(mContext)
                    .load(news.getListPicPath())
                    .into((ImageView) convertView.findViewById(R.id.iv_item_news));
            return convertView;
        }
    }
}
