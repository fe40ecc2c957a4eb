/*
 * Callbacks from ExtHorizontalScrollView, called once per scroll change and once when polling
 * finds that scrolling has stopped.
 */
package com.calsavia.kiaaftersale_android.CustomView;

	public interface ScrollViewListener {
		void onScrollViewDidChanged(ExtHorizontalScrollView scrollView, int x, int y, int oldx, int oldy);
		
		void onScrollViewDidStopped(ExtHorizontalScrollView scrollView);
	}
