package com.valvotra.partynews;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.k.net.HttpUtil;

/**
 * Base of the app's fragments. Requests, the loading dialog and the HTTP helper are those of the
 * host activity (a {@link BaseActivity}, or a {@link BaseAppActivity} for the account pages);
 * screens are started from the fragment itself, so its onActivityResult sees the results.
 */
public class BaseFragment extends Fragment {

    /** The host, set on attach. */
    protected Activity activity;

    private HttpUtil mHttpUtil;

    public BaseFragment() {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof Activity) {
            activity = (Activity) context;
        }
    }

    /** The host activity when it is a BaseActivity, else null. */
    public BaseActivity getBaseActivity() {
        Activity host = getActivity();
        return host instanceof BaseActivity ? (BaseActivity) host : null;
    }

    /** Called by the host when the day/night theme changes; subclasses re-theme their views. */
    public void onRefreshTheme(int themeStyle) {
    }

    /** Called by MainActivity when this fragment's tab is selected. */
    public void onPageSelect() {
    }

    public void toActivity(Class<? extends Activity> cls) {
        toActivity(cls, null);
    }

    /**
     * Starts the screen with the bundle under the extra "bundle", with request code 0, from
     * this fragment.
     */
    public void toActivity(Class<? extends Activity> cls, Bundle bundle) {
        Intent intent = new Intent(getActivity(), cls);
        if (bundle != null) {
            intent.putExtra("bundle", bundle);
        }
        startActivityForResult(intent, 0);
    }

    public void showLoading() {
        showLoading("正在加载...");
    }

    public void showLoading(String message) {
        Activity host = getActivity();
        if (host instanceof BaseActivity) {
            ((BaseActivity) host).showLoading(message);
        } else if (host instanceof BaseAppActivity) {
            ((BaseAppActivity) host).showLoading(message);
        }
    }

    public void cancelLoading() {
        Activity host = getActivity();
        if (host instanceof BaseActivity) {
            ((BaseActivity) host).cancelLoading();
        } else if (host instanceof BaseAppActivity) {
            ((BaseAppActivity) host).cancelLoading();
        }
    }

    /** The host's HttpUtil (cancelled when the host is destroyed). */
    public HttpUtil getHttpUtil() {
        Activity host = getActivity();
        if (host instanceof BaseActivity) {
            return ((BaseActivity) host).getHttpUtil();
        }
        if (host instanceof BaseAppActivity) {
            return ((BaseAppActivity) host).getHttpUtil();
        }
        if (mHttpUtil == null) {
            mHttpUtil = new HttpUtil();
        }
        return mHttpUtil;
    }

    /** Sends the request through the host activity; the listener is called on the UI thread. */
    public void request(HttpUtil.HttpListenner listener, int method, String url, String... params) {
        Activity host = getActivity();
        if (host instanceof BaseActivity) {
            ((BaseActivity) host).request(listener, method, url, params);
        } else if (host instanceof BaseAppActivity) {
            ((BaseAppActivity) host).request(listener, method, url, params);
        }
    }
}
