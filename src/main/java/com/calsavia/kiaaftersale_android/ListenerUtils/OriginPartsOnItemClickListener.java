/*
 * Opens a detail page for a tapped row of a URL list: the row position picks a URL, which goes
 * into a Bundle handed to ViewController with a new OriginPartsItemFragment.
 */
package com.calsavia.kiaaftersale_android.ListenerUtils;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.calsavia.kiaaftersale_android.FragmentCarPartsDiscount.OriginPartsItemFragment;
import com.calsavia.kiaaftersale_android.Utils.ViewController;

import java.util.ArrayList;

public class OriginPartsOnItemClickListener implements AdapterView.OnItemClickListener {
	
	/**
	 * Must hold one URL per adapter row, in the same order, since the tapped position indexes it
	 * directly.
	 */
	private ArrayList<String> arrayList;
	
	public OriginPartsOnItemClickListener(ArrayList<String> arrayList) {
		this.arrayList = arrayList;
	}

	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		
		// A position past the list's end throws IndexOutOfBoundsException, so the list and the
		// adapter must stay the same length.
		String url=arrayList.get(position);
		Bundle bundle=new Bundle();
		// The URL travels under this exact key, so any reader of the bundle must use the same
		// string.
		bundle.putString("OriginPartsItemUrl_BE", url);
		OriginPartsItemFragment originPartsItemFragment=new OriginPartsItemFragment();		
		new ViewController().changeFragment(originPartsItemFragment, bundle);
	}

}
