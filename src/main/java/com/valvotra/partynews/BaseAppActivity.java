/*
 * Base activity that wraps each subclass layout in a shared title bar, runs HTTP requests on a
 * background pool and hands their replies to a listener on the UI thread, and restyles the bar on
 * a night-mode broadcast. Every request gets a token pair added, logs its URL with the token
 * masked, and on an expired-token, no-permission or not-logged-in reply fetches a new token and
 * retries once. The first request holds back the requests started meanwhile until it finishes.
 * Title-bar setters need setContentView to have run first, and replies arriving after onDestroy
 * are dropped.
 */
package com.valvotra.partynews;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import colorful.Colorful;
import colorful.setter.TextViewSetterLeft;

import com.k.net.HttpUtil;
import com.umeng.analytics.MobclickAgent;
import com.xiasuhuei321.loadingdialog.view.LoadingDialog;
import com.valvotra.partynews.app.ActivityManager;
import com.valvotra.partynews.app.LoginManager;
import com.valvotra.partynews.app.ReLoginManager;
import com.valvotra.partynews.model.entity.Result;
import com.valvotra.partynews.model.entity.my.UserEntity;
import com.valvotra.partynews.utils.JsonParser;
import com.valvotra.partynews.utils.LocalKeeperNew;
import com.valvotra.partynews.utils.LogUtils;
import com.valvotra.partynews.utils.SharedPreferenceManager;
import com.valvotra.partynews.utils.UrlUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

public class BaseAppActivity extends AppCompatActivity
{

    /**
     * Views of the shared title bar and content frame, looked up in setContentView from
     * activity_root_view; they stay null until then.
     */
    TextView    tvTitle    = null;
    TextView    btnBack    = null;
    RelativeLayout rlTitle    = null;
    Button      btnRight   = null;
    Button      btnRight1  = null;
    RelativeLayout rlContent  = null;
    LinearLayout llLoading = null;

    /**
     * Replaced on every showLoading call, so cancelLoading and onDestroy close only the most
     * recent dialog.
     */
    protected LoadingDialog                        mLoadingDialog;

    /**
     * A cached pool, so concurrent requests each get a thread instead of queueing; their only
     * ordering comes from the isWait gate.
     */
    public                                ExecutorService  pool             = Executors.newCachedThreadPool();
    /**
     * Set in onDestroy and read by the UI-thread callback in requestSyn, so listeners are not
     * called once the activity is destroyed.
     */
    private boolean           isFinish = false;
    /**
     * Also the lock for getHttpUtil and clearHttpUtils; each getHttpUtil call appends the shared
     * instance again, so the list can hold one object many times.
     */
    protected List<HttpUtil>  mHttpUtils      = new ArrayList<>();
    /**
     * isFirstReq stays true only until the first request starts; that request then sets isWait,
     * and requests starting meanwhile block in wait() until its finally block clears it and
     * notifies.
     */
    private boolean           isFirstReq      = true;
    private boolean   isWait    = false;

    /**
     * Makes the title bar visible as well as setting its text.
     */
    public void setTitle (String title)
    {
        rlTitle.setVisibility(View.VISIBLE);
        tvTitle.setText (title);
    }

    /**
     * Shows the right button, sets its label and replaces its click listener.
     */
    public void setTitleRightBtn (String title, OnClickListener cl)
    {
        btnRight.setVisibility (View.VISIBLE);
        btnRight.setText (title);
        btnRight.setOnClickListener (cl);
    }

    /**
     * Changes only the label; visibility and listener stay as they were.
     */
    public void setTitleRightBtn (String title)
    {
        btnRight.setText (title);
    }

    public String getTitleRightBtn()
    {

        return btnRight.getText().toString();
    }

    ImageView iv_right;

    /**
     * Unlike setTitleRightBtn, this also makes the whole title bar visible.
     */
    public void setTitleRightDrawalbe (Drawable drawble, OnClickListener cl)
    {
        rlTitle.setVisibility(View.VISIBLE);
        iv_right.setVisibility (View.VISIBLE);
        iv_right.setImageDrawable (drawble);
        iv_right.setOnClickListener (cl);
    }

    /**
     * One HttpUtil shared by all requests of this activity, created lazily in getHttpUtil.
     */
    HttpUtil baseA = null;

    /**
     * Applies no enter animation and slide_out_to_bottom as the exit animation; the back button
     * goes through here too.
     */
    @Override
    public void finish()
    {
        super.finish();
        overridePendingTransition (0, R.anim.slide_out_to_bottom);
    }

    /**
     * Returns the shared instance and records it for clearHttpUtils. Example: three requests add
     * baseA three times, and clearHttpUtils then calls cancle on that one object three times
     * before emptying the list.
     */
    protected HttpUtil getHttpUtil()
    {
        synchronized (mHttpUtils)
        {
            if (baseA == null)
                baseA = new HttpUtil();

            try
            {
                mHttpUtils.add (baseA);
            }
            catch (Exception ex)
            {
                ex.getMessage();
            }

            return baseA;
        }
    }

    /**
     * Same as the full overload with reconnection turned on.
     */
    public void request (final HttpUtil.HttpListenner hl, final int method, final String url, String... params)
    {
        request (hl, method, url, true, params);
    }

    /***
     params传参 ”key，value“
     ***/
    public void request (final HttpUtil.HttpListenner hl, final int method, final String url,
                         final boolean isReConnection,
                         final String... params)
    {
        // Returns at once; the blocking network call runs on the pool, and the reply reaches hl on
        // the UI thread.
        pool.execute (new Runnable()
        {
            @Override
            public void run()
            {

                requestSyn (hl, method, url, isReConnection, params);
            }
        });
    }

    /**
     * Runs on a pool thread in this order: pass the first-request gate, build the parameters with
     * a token, call the server, retry on auth replies, release the gate, then post the reply. When
     * params is null nothing is sent and no callback is posted.
     */
    private void requestSyn (final HttpUtil.HttpListenner hl, final int method, final String url,
                             final boolean isReConnection, final String... params)
    {
        synchronized (this)
        {
            // Only the first request ever sets isWait, so each later call waits here at most until
            // that request's finally block runs; an interrupted waiter goes on without waiting.
            if (isWait)
            {
                try
                {
                    wait();
                }
                catch (InterruptedException e)
                {
                    e.printStackTrace();
                }
            }

            if (isFirstReq)
            {
                isFirstReq = false;
                isWait = true;
            }
        }

        String strRem = null;
        // A copy with a "token" key and value appended when none is present; null only when params
        // is null.
        String[] param = resetParam (params);
        // Will point at the value that follows the last "token" entry.
        int tokenIndex = -1;

        if (param != null)
        {
            for (int j = 0; j < param.length; j++)
            {
                if (TextUtils.equals ("token", param[j]))
                {
                    tokenIndex = j + 1;
                }
            }

            if (tokenIndex >= 0)
            {
                // An empty stored token becomes a fixed default value; otherwise the stored token
                // overwrites any value the caller passed.
                if (TextUtils.isEmpty (SharedPreferenceManager.getToken()))
                {
                    param[tokenIndex] = "YOUR_DEFAULT_TOKEN";
                }
                else
                {
                    param[tokenIndex] = SharedPreferenceManager.getToken();
                }
            }

            // Builds a query string for the log only, since requestData gets param itself. Keys
            // sit at even indexes and values at odd ones. Example: [a, 1, token, x] gives
            // tokenIndex 3 and logs ?a=1&token=***.
            String pa = "";
            int i = 0;

            for (final String string : param)
            {
                if (i == 0)
                {
                    pa = pa + "?" + string;
                }
                else if (i % 2 == 0)
                {
                    pa = pa + "&" + string;
                }
                else
                {
                    // the token value is masked in the log
                    pa = pa + "=" + (i == tokenIndex ? "***" : string);
                }

                i++;
            }

            LogUtils.e (this, "url = " + url + pa);
            // Blocking call through the shared HttpUtil, which getHttpUtil also registers for
            // cancellation.
            strRem = getHttpUtil().requestData (url, method, param);

            try
            {
                // A null parse result skips both retry checks, and the raw reply still goes to the
                // listener.
                Result res =  JsonParser.parse (strRem, Result.class);

                if (res != null)
                {
                    JSONObject jo = new JSONObject (strRem);
                    String data = jo.optString ("data");

                    // getUUID is evaluated before isReConnection, so it fetches and stores a new
                    // token even when the caller disabled reconnection. The retry happens only if
                    // that fetch succeeded, for a logged-in user only after a silent re-login.
                    if ("TOKENEXPIRED".equals (data)
                        && getUUID() && isReConnection)
                    {
                        if (!LoginManager.getInstance ().isLogin () || new ReLoginManager (this).goLogin (null))
                            strRem = reConnection (method, url, param);
                    }

                    // Ends the same way as the expired-token branch: a guest is retried at once,
                    // and a logged-in user only after goLogin returns true. This branch calls
                    // getUUID again on its own.
                    if (("NOPERMISSIONTOACCESSS".equals (data)
                         || "USERISNOTLOGIN".equals (data))
                        && getUUID() && isReConnection)
                    {
                        if (LoginManager.getInstance().isLogin())
                        {
                            if (new ReLoginManager (this).goLogin (null))
                                strRem = reConnection (method, url, param);
                        }
                        else
                        {
                            strRem = reConnection (method, url, param);
                        }
                    }
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            finally
            {
                // Any request reaching this while isWait is set clears it and wakes every waiter,
                // whether its reply was handled or threw.
                if (isWait)
                {
                    try
                    {
                        synchronized (this)
                        {
                            isWait = false;
                            this.notifyAll();
                        }
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }
            }

            // Copied to a final local so the anonymous Runnable can capture it.
            final String conS = strRem;
            runOnUiThread (new Runnable()
            {
                @Override
                public void run()
                {
                    try
                    {
                        // Replies landing after onDestroy are dropped, and an exception thrown by
                        // the listener is logged instead of reaching the UI thread.
                        if (!isFinish)
                        {
                            hl.onRemoteResult (conS);
                        }
                    }
                    catch (Exception e)
                    {
                        LogUtils.e ("error", e.toString());
                    }
                }
            });
        }
    }

    /**
     * One retry that writes the token getUUID just stored into the same param array in place. No
     * default is substituted, and the retry's reply is not checked for auth errors again, so it
     * cannot repeat.
     */
    private String reConnection (int method, String url, String[] param)
    {
        int tokenIndex = -1;

        for (int j = 0; j < param.length; j++)
        {
            if (TextUtils.equals ("token", param[j]))
            {
                tokenIndex = j + 1;
            }
        }

        if (tokenIndex >= 0)
        {
            param[tokenIndex] = SharedPreferenceManager.getToken();
        }

        String strRem = getHttpUtil().requestData (url, method, param);
        return strRem;
    }

    /**
     * Copies params and appends "token" plus the stored token when no element equals "token".
     * Example: [id, 5] becomes [id, 5, token, stored token]; a null token becomes the text "null"
     * here, which requestSyn then replaces with the default.
     */
    private String[] resetParam (String... params)
    {
        List<String> list = new ArrayList<String>();
        boolean hasToken = false;
        String[] param;

        if (params == null)
        {
            return null;
        }
        else
        {
            for (final String string : params)
            {
                list.add (string);

                if (TextUtils.equals (string, "token"))
                    hasToken = true;
            }

            if (!hasToken)
            {
                list.add ("token");
                list.add ("" + SharedPreferenceManager.getToken());
            }

            param = new String[list.size()];

            for (int j = 0; j < list.size(); j++)
            {
                param[j] = list.get (j);
            }
        }

        return param;
    }

    /**
     * Fetches a token with a new HttpUtil that is not recorded, so clearHttpUtils cannot cancel
     * it. When the reply's "s" is true, "d" is saved as the token with the current time and copied
     * into the cached user entity. If that entity is null, the exception is caught after the token
     * was saved, and false is returned.
     */
    private boolean getUUID()
    {
        boolean result = false;
        String strJson = new HttpUtil().requestData (UrlUtils.URL_GET_TOKEN, 0);

        try
        {
            JSONObject jo = new JSONObject (strJson);
            boolean success = jo.optBoolean ("s");

            if (success)
            {
                String token = jo.optString ("d");
                SharedPreferenceManager.setToken (token);
                SharedPreferenceManager.setTokenTime (System.currentTimeMillis());
                UserEntity userEntity = LoginManager.getInstance().getUserEntity();
                userEntity.setToken (token);
                LocalKeeperNew.writeUserInfo (this, userEntity);
                result = true;
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * 清除所有未完成的请求
     */
    public void clearHttpUtils()
    {
        // Cancels every recorded HttpUtil and empties the list. Because baseA stays set, the next
        // getHttpUtil returns the same instance and records it again.
        synchronized (mHttpUtils)
        {
            try
            {
                for (final HttpUtil task : mHttpUtils)
                {
                    if (task != null)
                    {
                        task.cancle();
                    }
                }

                mHttpUtils.clear();
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }

    /**
     * Request code 0, so the result comes back in onActivityResult.
     */
    public void toActivity (Class<? extends Activity> activity)
    {
        Intent intent = new Intent (this, activity);
        startActivityForResult (intent, 0);
    }

    /**
     * action is passed through as the request code.
     */
    public void toActivity (Class<? extends Activity> activity, int action)
    {
        Intent intent = new Intent (this, activity);
        startActivityForResult (intent, action);
    }

    /**
     * The target class is always set. A non-null bundle travels as the single
     * "bundle" extra.
     */
    public void toActivity (Class<? extends Activity> activity, Bundle bundle)
    {
        Intent intent = new Intent();
        intent.setClass (this, activity);

        if (bundle != null)
        {
            intent.putExtra ("bundle", bundle);
        }

        startActivityForResult (intent, 0);
    }

    /**
     * action is used as the request code, and a non-null bundle travels as the "bundle" extra.
     */
    public void toActivity (Class<? extends Activity> activity, Bundle bundle, int action)
    {
        Intent intent = new Intent();

        if (bundle != null)
        {
            intent.setClass (this, activity);
            intent.putExtra ("bundle", bundle);
        }

        startActivityForResult (intent, action);
    }

    /**
     * Builds a new dialog every call, drawn in white at alpha 100 of 255.
     */
    public void showLoading (String loadingText)
    {
        mLoadingDialog = new LoadingDialog (this)
            .setLoadingText (loadingText)
            .setInterceptBack (false)
            .setLoadSpeed (LoadingDialog.Speed.SPEED_TWO)
            .setDrawColor (Color.argb (100, 255, 255, 255));

        mLoadingDialog.show();
    }

    public void cancelLoading()
    {
        if (mLoadingDialog != null)
        {
            mLoadingDialog.close();
        }
    }

    private Colorful mColorful;
    /**
     * Rebuilds the Colorful mapping and applies the night or light style that the stored setting
     * selects. It is registered from onCreate until onDestroy.
     */
    private BroadcastReceiver receiverChangeNightMode = new BroadcastReceiver()
    {
        @Override
        public void onReceive (Context context, Intent intent)
        {
            initColorful();

            if (SharedPreferenceManager.getNightMode())
            {
                refreshTheme (R.style.AppNight_ActionBar);
            }
            else
            {
                refreshTheme (R.style.AppLight_ActionBar);
            }
        }
    };

    /**
     * Ties the title bar background to mBackground and the back view's left icon to
     * title_bar_layout_back_icon.
     */
    private void initColorful()
    {
        TextViewSetterLeft backSetting = new TextViewSetterLeft (
            findViewById (R.id.back_root), R.attr.title_bar_layout_back_icon);
        mColorful = (new Colorful.Builder (this))
            .backgroundColor(R.id.rlTitle, R.attr.mBackground)
            .setter (backSetting)
            .create();
    }

    /**
     * mColorful is null until initColorful has run, which first happens in setContentView.
     */
    public void refreshTheme (int id)
    {
        mColorful.setTheme (id);
    }

    @Override
    protected void onCreate (Bundle savedInstanceState)
    {
        super.onCreate (savedInstanceState);
        // ActivityManager tracks the activity from here until onDestroy.
        ActivityManager.getInstance().onActivityCreate (this);
        IntentFilter mode_night_intentfilter = new IntentFilter (
            "action.change.mode.night");
        getApplication().registerReceiver (receiverChangeNightMode,
            mode_night_intentfilter);
    }

    @Override
    public void setContentView (int layoutResID)
    {
        // The theme is set before inflating, so both layouts resolve the night or light
        // attributes.
        if (SharedPreferenceManager.getNightMode())
        {
            setTheme (R.style.AppNight_ActionBar);
        }
        else
        {
            setTheme (R.style.AppLight_ActionBar);
        }

        // The subclass layout is inflated without a parent and then fills rlContent inside the
        // shared root.
        View view = View.inflate (this, layoutResID, null);
        LinearLayout llRoot = (LinearLayout) View
            .inflate (this, R.layout.activity_root_view, null);

        rlTitle   = (RelativeLayout) llRoot.findViewById (R.id.rlTitle);
        btnBack   = (TextView) llRoot.findViewById (R.id.back_root);
        tvTitle   = (TextView) llRoot.findViewById (R.id.tvTitle);
        iv_right  = (ImageView) llRoot.findViewById (R.id.iv_right);
        btnRight  = (Button) llRoot.findViewById (R.id.btnRight);
        btnRight1 = (Button) llRoot.findViewById (R.id.btnRight1);
        rlContent = (RelativeLayout) llRoot.findViewById (R.id.rlContent);
        llLoading = (LinearLayout) llRoot.findViewById (R.id.llLoading);

        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams (RelativeLayout.LayoutParams.MATCH_PARENT,
            RelativeLayout.LayoutParams.MATCH_PARENT);

        rlContent.addView (view, lp);

        btnBack.setOnClickListener (new OnClickListener()
        {
            @Override
            public void onClick (View v)
            {
                finish();
            }
        });

        initColorful();
        // Calls super because calling this class's override would recurse; the activity shows the
        // wrapper, not the bare layout.
        super.setContentView (llRoot);
    }

    @Override
    protected void onStart()
    {
        super.onStart();
    }

    @Override
    protected void onDestroy()
    {
        // Cancels open requests and sets isFinish before super.onDestroy, so a reply already
        // queued on the UI thread is dropped.
        ActivityManager.getInstance().onActivityDestroy (this);
        clearHttpUtils();

        if (mLoadingDialog != null)
        {
            mLoadingDialog.close();
        }

        isFinish = true;

        if (receiverChangeNightMode != null)
        {
            // A failure to unregister is ignored so that super.onDestroy still runs.
            try
            {
                // registered on the application context in onCreate
                getApplication().unregisterReceiver (receiverChangeNightMode);
            }
            catch (Exception ex)
            {
            }
        }

        super.onDestroy();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // Analytics session tracking: onResume here is paired with onPause below.
        MobclickAgent.onResume (this);
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        MobclickAgent.onPause (this);
    }
}
