/*
 * A HorizontalScrollView that forwards every scroll change to an optional ScrollViewListener.
 * After startScrollerTask is called, it polls the scroll position every checkingInterval
 * milliseconds until two readings match, and then reports that scrolling has stopped. Stop
 * detection runs only when startScrollerTask is called; scroll changes alone never start it.
 */
package com.calsavia.kiaaftersale_android.CustomView;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

public class ExtHorizontalScrollView extends HorizontalScrollView{
	
	private int initialPosition ;
	private int checkingInterval = 100 ; // will do check every 100ms
	/**
	 * May be null; both callbacks are then skipped.
	 */
	private ScrollViewListener scrollViewListener = null;

	public ExtHorizontalScrollView(Context context) {
		super(context);
		// scrollTask
		initScrollerTaskRunnable();
	}
	public ExtHorizontalScrollView(Context context, AttributeSet attrs){
		super(context, attrs);
		// scrollTask
		initScrollerTaskRunnable();
	}
	public ExtHorizontalScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        
     // scrollTask
 		initScrollerTaskRunnable();
    }
	
	public void setScrollViewListener(ScrollViewListener scrollViewListener) {
		this.scrollViewListener = scrollViewListener;
	}
	
	/**
	 * Built by each constructor through initScrollerTaskRunnable, so it is non-null before
	 * startScrollerTask can post it.
	 */
	private Runnable scrollerTask;
	public void initScrollerTaskRunnable() {

		scrollerTask = new Runnable() {
            public void run() {
                 
                int newPosition = getScrollX();
                // For example, readings of 300 then 300 report a stop. Readings of 300 then 450
                // store 450 and check again 100 ms later.
                if(initialPosition - newPosition == 0){
                	// has stopped
                	if(scrollViewListener != null){
                		scrollViewListener.onScrollViewDidStopped(ExtHorizontalScrollView.this);
                	}
                }else{
                    initialPosition = getScrollX();
                    postDelayed(scrollerTask, checkingInterval);
                }
            }
        };
    }

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		
		// 使用自訂ScrollViewListener 讓其他有使用此CustomScrollView的 也能取得scrollChanged的callback
		if (scrollViewListener != null) {
			scrollViewListener.onScrollViewDidChanged(this, l, t, oldl, oldt);
		}
	}
	
	
	/**
	 * Records the starting position before the first delayed check, so that check compares against
	 * where the scroll was when polling began.
	 */
	public void startScrollerTask(){	 
	    initialPosition = getScrollX();
	    postDelayed(scrollerTask, checkingInterval);
	}
}
