/*
 * Hosts the subscription list as a child fragment in flSub, gives that child a way to open the
 * add-subscription screen, and passes theme changes down to it. initView runs on every
 * onCreateView and reuses a MySubFragment already in flSub rather than adding a second one.
 */
package com.valvotra.partynews.buisness.subscription;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valvotra.partynews.BaseFragment;
import com.valvotra.partynews.BaseFragmentActivity;
import com.valvotra.partynews.R;

public class SubscriptionFragment extends BaseFragment {
	
	private View view;
	private MySubFragment f1;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_subscription, container, false);
		initView();
		return view;
	}

	public void gotoFragment2(){
		BaseFragmentActivity.toFragment(getActivity(), MyFragment2.class);
	}
	
	private void initView() {
		if (getChildFragmentManager().findFragmentById(R.id.flSub) instanceof MySubFragment) {
			f1 = (MySubFragment) getChildFragmentManager().findFragmentById(R.id.flSub);
			return;
		}
		// Passing this lets the child call gotoFragment2. commitAllowingStateLoss adds the
		// fragment without throwing even after state has been saved.
		f1 = new MySubFragment(SubscriptionFragment.this);
		getChildFragmentManager().beginTransaction().add(R.id.flSub, f1).commitAllowingStateLoss();
	}

	@Override
	public void onRefreshTheme(int theme) {
		super.onRefreshTheme(theme);
		if(f1!=null){
			f1.updataColor(theme);
		}
	}


	@Override
	public void onResume() {
		super.onResume();
	}
}
