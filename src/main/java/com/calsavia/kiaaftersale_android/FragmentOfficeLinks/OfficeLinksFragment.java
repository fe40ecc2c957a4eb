/*
 * Offers three image links that each open OfficeLinksWebFragment on an address taken from string
 * resources. The address is passed in a new Bundle under the key "url" through the base class's
 * changeFragment. Each time the page resumes it checks the network connection; without one it
 * shows a dialog that cannot be cancelled, and its only button pops the back stack through
 * GlobalData.fragmentManager, leaving this page.
 */
package com.calsavia.kiaaftersale_android.FragmentOfficeLinks;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.calsavia.kiaaftersale_android.BaseFragment.BaseFragment;
import com.calsavia.kiaaftersale_android.Data.GlobalData;
import com.calsavia.kiaaftersale_android.R;
import com.calsavia.kiaaftersale_android.Utils.CheckUtils;

public class OfficeLinksFragment extends BaseFragment{
	// 自帶標頭
	private Context mContext;
			
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {	
		// xml and java integration
		View view = inflater.inflate(R.layout.fragment_office_links, null);
				
		// Cached only once; onResume and the click listener both read this field rather than
		// calling getContext again.
		if(mContext == null)
			mContext = getContext();
		
		// xml and java integration
		ImageView iv_office_link, iv_office_fb_1, iv_office_fb_2;
		
		iv_office_link = (ImageView)view.findViewById(R.id.iv_office_link);
		iv_office_fb_1 = (ImageView)view.findViewById(R.id.iv_office_fb_1);
		iv_office_fb_2 = (ImageView)view.findViewById(R.id.iv_office_fb_2);
		
		// Each image gets its own listener instance, so the url and bundle fields are not shared
		// between the three images.
		iv_office_link.setOnClickListener(new OfficeLinkOnClickListener());
		iv_office_fb_1.setOnClickListener(new OfficeLinkOnClickListener());
		iv_office_fb_2.setOnClickListener(new OfficeLinkOnClickListener());
		
		return view;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
		// Runs on every resume, so coming back from the web page checks the connection again.
		if(!CheckUtils.checkInternetConnection(mContext)) {
			new AlertDialog.Builder(mContext)
							.setMessage(R.string.not_connect_network_msg)
							.setPositiveButton(R.string.not_connect_newword_yes, new DialogInterface.OnClickListener() {
								// setCancelable(false) below means this button is the only way to
								// close the dialog, so the user always leaves the page when
								// offline.
								@Override
								public void onClick(DialogInterface dialog, int which) { 
									// 沒有網路時返回上一頁
									GlobalData.fragmentManager.popBackStack();
								}
							})
							.setCancelable(false)
							.show();
		}
	}
	
	/**
	 * The url and bundle fields are overwritten on each click; a fresh Bundle is built every time,
	 * so an earlier web fragment never shares its arguments with a later one.
	 */
	private class OfficeLinkOnClickListener implements View.OnClickListener{
		String url = "";
		Bundle bundle = null;
		
		@Override
		public void onClick(View v) {
			switch (v.getId()){
				case R.id.iv_office_link:
					url = mContext.getResources().getString(R.string.office_link_url);
					bundle = new Bundle();
					// The web fragment receives the address only through the "url" key, so both
					// sides must use the same key.
					bundle.putString("url", url);
					changeFragment(new OfficeLinksWebFragment(), bundle);
					break;
				case R.id.iv_office_fb_1:
					url = mContext.getResources().getString(R.string.office_fb_1_url);
					bundle = new Bundle();
					bundle.putString("url", url);
					changeFragment(new OfficeLinksWebFragment(), bundle);
					break;
				case R.id.iv_office_fb_2: 
					url = mContext.getResources().getString(R.string.office_fb_2_url);
					bundle = new Bundle();
					bundle.putString("url", url);
					changeFragment(new OfficeLinksWebFragment(), bundle);
					break;
				// Any other view id is ignored, leaving the fields as they were.
				default: break;
			}
		}
		
	}
}
