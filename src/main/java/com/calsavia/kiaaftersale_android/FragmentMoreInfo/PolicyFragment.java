/*
 * Shows the rules page the first time the app is opened and records the user's answer. On every
 * resume it reads the first-time flag from shared preferences: while the flag is true the yes and
 * no buttons are shown and share one listener, otherwise both are hidden. Declining only shows a
 * dialog and changes nothing. Accepting sets GlobalData.beginningFragmentIsShowOrNot, stores false
 * for the flag, opens MainMenuFragment2 and clears the back stack.
 */
package com.calsavia.kiaaftersale_android.FragmentMoreInfo;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.calsavia.kiaaftersale_android.BaseFragment.BaseFragment;
import com.calsavia.kiaaftersale_android.Data.GlobalData;
import com.calsavia.kiaaftersale_android.Data.SharePreferencesUtility;
import com.calsavia.kiaaftersale_android.Data.SharedFunctions;
import com.calsavia.kiaaftersale_android.FragmentMainMenu2.MainMenuFragment2;
import com.calsavia.kiaaftersale_android.R;

public class PolicyFragment extends BaseFragment{
	// 自帶標頭
	private Context mContext;
	private Activity mActivity;
	
	// Layout中的各項物件
	private Button bt_yes,bt_no;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// 第一次進APP對使用者說明規則
		View view = inflater.inflate(R.layout.fragment_policy, null);
		// Filled only while still null, so a fragment instance that inflates its view again keeps
		// the context and activity it first got.
		if(mContext == null)
			mContext = getContext();
		if(mActivity == null)
			mActivity = getActivity();
		
		// 對Layout中在Java端的物件做關連
		bt_yes = (Button)view.findViewById(R.id.bt_policy_yes);
		bt_no = (Button)view.findViewById(R.id.bt_policy_no);
		
		return view;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
		// Checked on every resume rather than once in onCreateView, so the buttons follow the
		// stored flag each time the page comes back into view.
		if(SharePreferencesUtility.getFirstTimeGetInSP(mContext, SharedFunctions.mGetInFirstTime)){
			bt_no.setVisibility(View.VISIBLE);
			bt_yes.setVisibility(View.VISIBLE);
			
			// One listener serves both buttons and tells them apart by view id.
			MyOnClickListener myOnClickListener = new MyOnClickListener(mContext);
			bt_no.setOnClickListener(myOnClickListener);
			bt_yes.setOnClickListener(myOnClickListener);
		}else{
			// With the flag false the page offers no way to accept or decline.
			bt_no.setVisibility(View.GONE);
			bt_yes.setVisibility(View.GONE);	
		}
	}
	
	/**
	 * Inner (non-static) class so onClick can call the enclosing fragment's changeFragment and
	 * getFragmentManager.
	 */
	private class MyOnClickListener implements View.OnClickListener{
		Context mContext;
		public MyOnClickListener(Context mContext){
			this.mContext = mContext;
		}

		@Override
		public void onClick(View v) {
			switch(v.getId()){
				case R.id.bt_policy_no:				
										   // The dialog's single button has a null listener, so it
										   // only dismisses; the flag stays true and the buttons
										   // appear again on the next resume.
										   new AlertDialog.Builder(mContext)
										   				.setTitle(R.string.policy_dialog_title)
										   				.setMessage(R.string.policy_dialog_msg)			
										   				.setPositiveButton(R.string.policy_dialog_bt, null)
										   				.show();
										   break;
				case R.id.bt_policy_yes:
										   // 讓「第一次進APP就顯示」按鈕為true
										   GlobalData.beginningFragmentIsShowOrNot = true;
										   // 設定沒有第一次進APP SP
									       SharePreferencesUtility.setFirstTimeGetInSP(mContext, SharedFunctions.mGetInFirstTime, false);

									       
									       changeFragment(new MainMenuFragment2(), null);
									       
									       // 設定此頁面為單一頁面 (不建立此頁面對應的返回上一頁方塊)
									       FragmentManager fragmentManager = getFragmentManager();
									       // A null name with POP_BACK_STACK_INCLUSIVE is the
									       // usual way to empty the whole back stack, so Back has
									       // no earlier page to return to.
									       fragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);

										   break;
			}
		}
		
	}
}
