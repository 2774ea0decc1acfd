/*
 * Fragment base that caches its host activity in onCreate and offers helpers for the host
 * application and view lookup; findViewSafely returns null while the fragment has no view, such as
 * before onCreateView.
 */
package com.beldatix.common.ui;

import android.app.Application;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;

public class BaseFragment extends Fragment {

	protected FragmentActivity activity;
	
	protected Application getHostApplication(){
		return getActivity().getApplication();
	}
	
	protected View findViewSafely(int id) {
		return getView() != null ? getView().findViewById(id) : null;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.activity = getActivity();
	}

}
