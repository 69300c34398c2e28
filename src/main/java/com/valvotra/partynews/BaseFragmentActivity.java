package com.valvotra.partynews;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

/**
 * Hosts one fragment whose class name comes from the "fragment_name_k" extra. The whole extras
 * bundle becomes the fragment's arguments.
 */
public class BaseFragmentActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_basefragment);
        // Expects extras set by toFragment. The named class must extend BaseFragment and have a
        // public no-argument constructor. Reflection errors are only logged, which leaves the
        // container empty. A recreated activity keeps the fragment the system restored.
        if (savedInstanceState != null) {
            mFragment = (BaseFragment) getSupportFragmentManager().findFragmentById(R.id.fl);
            return;
        }
        Bundle bun = getIntent().getExtras();
        String name = bun.getString("fragment_name_k");
        try {
            mFragment = (BaseFragment) Class.forName(name).newInstance();
            mFragment.setArguments(bun);

            getSupportFragmentManager().beginTransaction().add(R.id.fl, mFragment)
                    .commitAllowingStateLoss();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    public void onCreate(int R_layout_activity_my_setting) {
    }

    BaseFragment mFragment;

    /**
     * 去fragment的方法封装为了方便
     */
    public static void toFragment(Activity activity,
                                  Class<? extends Fragment> fragment) {
        Intent intent = new Intent(activity, BaseFragmentActivity.class);

        Bundle bun = new Bundle();
        bun.putString("fragment_name_k", fragment.getName());
        intent.putExtras(bun);
        // The result comes back to the caller under request code 888.
        activity.startActivityForResult(intent, 888);
    }

    public static void toFragment(Activity activity,
                                  Class<? extends Fragment> fragment, Bundle bun) {
        Intent intent = new Intent(activity, BaseFragmentActivity.class);

        // The caller's bundle is modified in place by adding the fragment name key.
        bun.putString("fragment_name_k", fragment.getName());
        intent.putExtras(bun);
        activity.startActivityForResult(intent, 888);
    }

    public static void toFragment2(Activity activity,
                                   Class<? extends Fragment> fragment, Bundle bun,
                                   int requestCode) {
        Intent intent = new Intent(activity, BaseFragmentActivity.class);

        bun.putString("fragment_name_k", fragment.getName());
        intent.putExtras(bun);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Results of requests the fragment started itself reach it through super, with its own
     * request code; the activity's own requests are handed to the hosted fragment.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (mFragment != null && (requestCode >> 16) == 0) {
            mFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

}
