/*
 * Lets subclasses switch the fragment shown in the activity's R.id.fl_main_contain container.
 */
package com.calsavia.kiaaftersale_android.BaseFragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.calsavia.kiaaftersale_android.R;

public class BaseFragment extends Fragment {

	public void changeFragment(Fragment _fragment, Bundle _bundle){
		// getActivity() is non-null only while this fragment is attached, so the method must be
		// called then.
		FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		// A fragment that is not yet added replaces the container's content and gets a back-stack
		// entry, so Back restores the previous one. A fragment that is already added is only
		// shown, with no back-stack entry.
		if(!_fragment.isAdded()){
			try {
				if(_bundle!=null){
					_fragment.setArguments(_bundle);
				}
				fragmentTransaction.replace(R.id.fl_main_contain, _fragment);
				fragmentTransaction.isAddToBackStackAllowed();
				fragmentTransaction.addToBackStack(null);
				fragmentTransaction.commit();
				
			} catch (Exception e) {
				e.printStackTrace();
			}
		}else{
			fragmentTransaction.show(_fragment).commit();
		}
	}
}
