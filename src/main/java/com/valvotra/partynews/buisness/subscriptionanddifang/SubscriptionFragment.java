/*
 * Inflates the subscription home layout. gotoFragment2 opens the subscription list screen
 * MyFragment2, but only for a logged-in user.
 */
package com.valvotra.partynews.buisness.subscriptionanddifang;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valvotra.partynews.BaseFragment;
import com.valvotra.partynews.BaseFragmentActivity;
import com.valvotra.partynews.R;
import com.valvotra.partynews.app.LoginManager;

/**
 * 订阅主页
 */
public class SubscriptionFragment extends BaseFragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_subscription, container, false);
        initView();
        return view;
    }


    /**
     * Does nothing when no user is logged in, so the list screen is never opened for guests from
     * here.
     */
    public void gotoFragment2() {
        if (LoginManager.getInstance().isLogin()) {
            BaseFragmentActivity.toFragment(getActivity(), MyFragment2.class);
        }
    }

    private void initView() {

    }

    @Override
    public void onRefreshTheme(int theme) {
        super.onRefreshTheme(theme);
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
