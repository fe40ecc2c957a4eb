/*
 * Pages through news pictures in a ViewPager. Each page is an ImageView inflated per position,
 * filled by Picasso from the item's dialog picture path and given a click handler. With no
 * listener set, taps do nothing. The page view is the key object returned to the pager and later
 * removed in destroyItem.
 */
package com.calsavia.kiaaftersale_android.FragmentMainMenu2.FragmentDialogNews;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.calsavia.kiaaftersale_android.FragmentMainMenu2.FragmentDialogNews.data.News;
import com.calsavia.kiaaftersale_android.R;

import java.util.List;

/**
 * Pages of the news popup: each shows the DialogPicPath picture of one news item, and a tap hands
 * the item's Id to the listener.
 */
public class NewsPicPagerAdapter extends PagerAdapter {
    private Context context;
    private List<News> newsList;
    private OnNewsPicPagerItemClickListener onNewsPicPagerItemClickListener;

    public NewsPicPagerAdapter(Context context, List<News> newsList) {
        this.context = context;
        this.newsList = newsList;
    }

    /**
     * Can be set or replaced after pages exist, because each click reads this field at tap time.
     */
    public void setOnNewsPicPagerItemClickListener(OnNewsPicPagerItemClickListener onNewsPicPagerItemClickListener) {
        this.onNewsPicPagerItemClickListener = onNewsPicPagerItemClickListener;
    }

    @Override
    public int getCount() {
        return newsList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Captured by the click handler, so each page reports the Id of its own item.
        final News news = newsList.get(position);
        ImageView ivNewsPic = (ImageView) LayoutInflater.from(context).inflate(R.layout.item_news_pic, container, false);
        Picasso.with(context)
                .load(news.getDialogPicPath())
                .into(ivNewsPic);
        ivNewsPic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onNewsPicPagerItemClickListener != null) {
                    onNewsPicPagerItemClickListener.onNewsPicPagerItemClick(view, news.getId());
                }
            }
        });
        container.addView(ivNewsPic);
        return ivNewsPic;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    public interface OnNewsPicPagerItemClickListener {
        /**
         * id is the news item's Id as returned by getId.
         */
        void onNewsPicPagerItemClick(View view, String id);
    }
}
