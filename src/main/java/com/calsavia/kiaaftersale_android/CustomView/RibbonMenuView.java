/*
 * Inflates R.layout.menu_rbm into this layout and shows or hides its R.id.menu child with slide
 * animations. Each change is posted to a Handler and runs 50 ms later. Touching the menu hides it,
 * and toggleMenu picks show or hide from the menu's current visibility.
 */
package com.calsavia.kiaaftersale_android.CustomView;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;

import com.calsavia.kiaaftersale_android.R;

public class RibbonMenuView extends LinearLayout {
	private LinearLayout menu;

	public RibbonMenuView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.menu_rbm, this, true);
		menu = (LinearLayout) findViewById(R.id.menu);
		menu.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Returning false leaves the touch unconsumed, so the menu's children can still
				// handle it.
				RibbonMenuView.this.justHideMenu();
				return false;
			}
		});
	}

	public void showMenu() {
		if (menu != null) {
			// The Handler is bound to the calling thread's Looper. Visibility changes only when
			// the runnable runs, so for 50 ms isMenuShowing and toggleMenu still see the old
			// state.
			new Handler().postDelayed(new Runnable(){

				@Override
				public void run() {
					menu.setVisibility(View.VISIBLE);
					menu.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.rbm_in_from_right));
				}}, 50);
		}
	}

	public void hideMenu() {
		if (menu != null) {
			new Handler().postDelayed(new Runnable(){

				@Override
				public void run() {
					menu.setVisibility(View.GONE);
					menu.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.rbm_out_to_right));
				}}, 50);
		}
	}

	public void toggleMenu() {
		if (menu != null) {
			// Only GONE counts as hidden here, so an INVISIBLE menu would be sent to hideMenu.
			if (menu.getVisibility() == View.GONE) {
				this.showMenu();
			} else {
				this.hideMenu();
			}
		}
	}

	/* 選單只能純粹消失 若目前選單為消失型態 則不做動作 */
	public void justHideMenu() {
		if (menu != null) {
			// Skips the hide animation when the menu is already GONE, so touches on a hidden menu
			// replay nothing.
			if (menu.getVisibility() != View.GONE) {
				this.hideMenu();
			}
		}
	}

	public boolean isMenuShowing() {
		// Reports false when the menu view was not found or is INVISIBLE.
		return menu != null && menu.getVisibility() == View.VISIBLE;
	}
}
