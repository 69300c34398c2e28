/*
 * Sets up process-wide services when the app starts and runs every network request the app makes
 * through `request`. `onCreate` initialises image loading, analytics, push, cache directories,
 * city data and the loading-dialog style. A background task opens the per-user database and
 * collects the installed package names. `request` hands each call to a cached thread pool. There,
 * `requestSyn` adds a token parameter, makes the blocking call through one shared `HttpUtil`, and,
 * on a token-expired or no-permission reply, fetches a new token, may log in again through
 * `ReLoginManager`, and repeats the call once. The first request in the process holds back later
 * ones until it finishes, and results are posted to the listener through a `Handler`.
 */
package com.valvotra.partynews.app;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.k.net.HttpUtil;
import com.umeng.analytics.MobclickAgent;
import com.xiasuhuei321.loadingdialog.manager.StyleManager;
import com.xiasuhuei321.loadingdialog.view.LoadingDialog;
import com.valvotra.partynews.db.DBManager;
import com.valvotra.partynews.model.entity.Result;
import com.valvotra.partynews.model.entity.my.UserEntity;
import com.valvotra.partynews.utils.CityDataManager;
import com.valvotra.partynews.utils.FileUtil;
import com.valvotra.partynews.utils.ImagePipelineConfigUtils;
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

public class BaseApplication extends Application {
    /**
     * Assigned in `onCreate`, so `getInstance` returns null if called before the application has
     * been created.
     */
    private static BaseApplication mCustomApplication = null;
    /**
     * Application context, set in `onCreate`; `LoginManager` reads it through `getAppContext`, so
     * it must be set before any login lookup.
     */
    private static Context context;

    /**
     * Filled on the main thread by `onPostExecute` once the background scan ends; null until then.
     */
    public static List<String> mPackagerNames;

    public static String machine;
    /**
     * Opened on a background thread during `onCreate` and keyed by the current user's id, so it is
     * null for a short time after startup.
     */
    public static DBManager dbManager;
    /**
     * 版本号
     */
    public static int versionCode = 2;
    /**
     * 版本名
     */
    public static String versionCodeName;
    public static String channelID = "";
    /**
     * Overwritten in the constructor to match `isDebug`.
     */
    public static boolean isTestUpdate = false;
    public static String updateVersionName = "1.68";
    public static boolean isDebug=true;
    /**
     * Created in a field initialiser, so it is bound to the thread that constructs the
     * application; `requestSyn` posts results through it.
     */
    private Handler mHander = new Handler();
    /**
     * Unbounded cached pool: each queued request gets an idle or new worker, so requests run
     * concurrently apart from the first-request gate.
     */
    public ExecutorService pool = Executors.newCachedThreadPool();

    public static BaseApplication getInstance() {
        return mCustomApplication;
    }

    /**
     * Runs before `onCreate` and before any component, so `UrlUtils` and `LogUtils` are configured
     * before the first request is built.
     */
    public BaseApplication() {
        UrlUtils.dev_version = "";
        UrlUtils.setDebug(isDebug);
        LogUtils.setDebug(true);
        isTestUpdate = isDebug;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        machine = android.os.Build.MODEL;//获取机型
        // If the package lookup fails, `versionCode` keeps its default of 2 and `versionCodeName`
        // stays null.
        initVersion();

        Fresco.initialize(this, ImagePipelineConfigUtils.getDefaultImagePipelineConfig(this));

        context = getApplicationContext();
        MobclickAgent.setScenarioType(context, MobclickAgent.EScenarioType.E_UM_NORMAL);
        //自动捕获运行时的错误
        MobclickAgent.setCatchUncaughtExceptions(true);
        //加密数据
        MobclickAgent.enableEncrypt(true);
        // From here on, `getInstance` returns this object.
        mCustomApplication = this;


        // Creates the app directories first, because the next line points the HTTP cache at
        // `FileUtil.PROJECT_CACHE_PATH`.
        FileUtil.makeDir(context);
        // the splash's channel request is cached before MainActivity would set this
        HttpUtil.initCacheDir(FileUtil.PROJECT_CACHE_PATH);
        CityDataManager.getManager(getApplicationContext()).loadCityDatas();
        JPushInterface.setDebugMode(false);
        JPushInterface.init(this);

        // `doInBackground` runs off the main thread; it turns the user's id into a string for
        // `DBManager`, copies every installed package name, and returns an empty list when the
        // package manager returns null.
        new AsyncTask<Void, Void, List<String>>() {

            @Override
            protected List<String> doInBackground(Void... voids) {
                dbManager = new DBManager(context,""+LoginManager.getInstance().getUserEntity().getId());
                List<PackageInfo> pinfo = context.getPackageManager().getInstalledPackages(0);
                List<String> pName = new ArrayList<>();
                if (pinfo != null) {
                    for (int i = 0; i < pinfo.size(); i++) {
                        String pn = pinfo.get(i).packageName;
                        pName.add(pn);
                    }
                }
                return pName;
            }

            @Override
            protected void onPostExecute(List<String> list) {
                super.onPostExecute(list);
                mPackagerNames=list;
            }
        }.execute();
        // Sets the global `LoadingDialog` style once, so every dialog the app shows uses these
        // settings.
        StyleManager s = new StyleManager();
        s.Anim(false).repeatTime(0).contentSize(-1).intercept(true);
        LoadingDialog.initStyle(s);
    }

    private void initVersion() {
        PackageManager pm = this.getPackageManager();
        try {
            PackageInfo pi = pm.getPackageInfo(this.getPackageName(), 0);
            versionCode = pi.versionCode;
            versionCodeName = pi.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public static Context getAppContext() {
        return BaseApplication.context;
    }

    HttpUtil baseA = null;

    /**
     * 获取 HttpUtil
     *
     * @return HttpUtils
     */
    public HttpUtil getHttpUtil() {

        // Creates the shared `HttpUtil` on first use and registers it in `mHttpUtils` at most
        // once; after `clearHttpUtils` empties the list, the next call registers the same instance
        // again.
        if (baseA == null) {
            baseA = new HttpUtil();
        }
        try {
            synchronized (mHttpUtils) {
                if (!mHttpUtils.contains(baseA)) {
                    mHttpUtils.add(baseA);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return baseA;
    }

    /**
     * Instances that `clearHttpUtils` cancels; access is synchronised on the list itself.
     */
    protected List<HttpUtil> mHttpUtils = new ArrayList<>();

    /**
     * Same as the five-argument overload with retries on token errors enabled.
     */
    public void request(final HttpUtil.HttpListenner listener, final int method, final String url, final String... params) {
        request(listener, method, url, true, params);
    }

    /**
     * `isFirstReq` and `isWait` form a one-time gate: the first request sets `isWait`, requests
     * arriving meanwhile wait on this object, and the first request's `finally` clears it and
     * wakes them.
     */
    private boolean isFirstReq = true;
    private boolean isWait = false;

    /**
     * Returns at once; the blocking work and retries happen on a pool thread.
     */
    public void request(final HttpUtil.HttpListenner listener, final int method, final String url, final boolean isReConnection, final String... params) {

        pool.execute(new Runnable() {
            @Override
            public void run() {
                requestSyn(listener, method, url, isReConnection, params);
            }
        });

    }

    private void requestSyn(final HttpUtil.HttpListenner listener, final int method, final String url, final boolean isReConnection, final String... params) {

        // Takes the monitor so that only one request can claim the first-request role and waiters
        // can use `wait`/`notifyAll`.
        synchronized (this) {
            if (isWait) {
                try {
                    wait();
                } catch (java.lang.InterruptedException e) {
                    e.printStackTrace();
                }
            }
            if (isFirstReq) {

                isFirstReq = false;
                isWait = true;
            }
        }


        // Works on a copy that always ends with a token pair when none was passed, e.g.
        // `("id","5")` becomes `("id","5","token",<stored token>)`.
        final String[] param = resetParam(params);
        // `tokenIndex` is the slot after the last `"token"` key, e.g. `["id","5","token","x"]`
        // gives 3.
        int tokenIndex = -1;
        if (param == null) return;
        for (int j = 0; j < param.length; j++) {
            if (TextUtils.equals("token", param[j])) {
                tokenIndex = j + 1;
            }
        }
        // With no stored token, the value slot gets the fixed string shown, so the token key never
        // goes out empty.
        if (tokenIndex >= 0) {
            if (TextUtils.isEmpty(SharedPreferenceManager.getToken())) {
                param[tokenIndex] = "DEFAULT_TOKEN_PLACEHOLDER";

            } else {
                param[tokenIndex] = SharedPreferenceManager.getToken();
            }
        }

        // Builds a query string for logging only, treating even indexes as keys and odd ones as
        // values: `["id","5","token","abc"]` logs as `?id=5&token=***`.
        String pa = "";
        int i = 0;
        for (String string : param) {
            if (i == 0) {
                pa += "?" + string;
            } else {
                if (i % 2 == 0) {
                    pa += "&" + string;
                } else {
                    // the token value is not written to the log
                    pa += "=" + (i == tokenIndex ? "***" : string);
                }
            }
            i++;
        }
        LogUtils.e(this, "url = " + url+pa);
        // Blocking call with the real parameter array; `pa` is never sent.
        String strRem = getHttpUtil().requestData(url, method, param);
        try {
            // The body is handled only if it parses as a `Result`; the `data` field is then
            // compared with two server codes.
            Result res = JsonParser.parse(strRem, Result.class);
            if (res != null) {
                JSONObject jo = new JSONObject(strRem);
                String data = jo.optString("data");
                if("TOKENEXPIRED".equals(data)) {
                    // `getUUID` runs before `isReConnection` is checked, so a new token is fetched
                    // and stored even when retries are off. When logged out, the call is repeated
                    // straight away; when logged in, it is repeated only if a new login succeeds.
                    if (getUUID()&&isReConnection) {
                        if (!LoginManager.getInstance().isLogin() || new ReLoginManager(this).goLogin(null)) {
                            strRem = reConnection(method, url, param);
                        }
                    }

                }
                // Same outcome as the expired-token case, written as nested branches: repeat
                // directly when logged out, or after a successful new login when logged in.
                if("NOPERMISSIONTOACCESSS".equals(data)){
                    if(getUUID()&&isReConnection){
                        if(LoginManager.getInstance().isLogin()){
                            if (new ReLoginManager(this).goLogin(null)) {
                                strRem = reConnection(method, url, param);
                            }
                        }else{
                            strRem = reConnection(method, url, param);
                        }
                    }

                }


            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Releases requests held at the first-request gate, and runs even when parsing or a
            // retry throws.
            if (isWait) {
                try {
                    synchronized (this) {
                        isWait = false;
                        notifyAll();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // Either the first response or the retried one, whichever was assigned last.
        final String content =strRem;
        mHander.post(new Runnable() {
            @Override
            public void run() {
                // Exceptions from the listener are only logged, so they do not escape into the
                // handler's looper.
                try {
                    listener.onRemoteResult(content);
                } catch (Exception e) {
                    LogUtils.e("error", e.toString());
                }
            }
        });
    }

    /**
     * Puts the newly stored token into the token slot of `param` (changing the array in place) and
     * sends the request once more. Unlike `requestSyn`, an empty stored token is sent as is.
     */
    private String reConnection(int method, String url, String[] param) {
        String strRem;
        int tokenIndex = -1;
        for (int j = 0; j < param.length; j++) {
            if (TextUtils.equals("token", param[j])) {
                tokenIndex = j + 1;
            }
        }
        if (tokenIndex >= 0) {
            param[tokenIndex] = SharedPreferenceManager.getToken();
        }

        strRem = getHttpUtil().requestData(url, method, param);
        return strRem;
    }

    /**
     * Returns null for a null input, which makes `requestSyn` stop without calling the listener.
     * Otherwise it returns a new array with a `"token"` pair appended when absent; a null stored
     * token becomes the text `"null"` through string concatenation.
     */
    private String[] resetParam(String... params) {
        String[] param;
        List<String> list = new ArrayList<String>();
        boolean hasToken = false;
        if (params == null) {
            param = null;
        } else {
            for (String string : params) {
                list.add(string);
                if (TextUtils.equals(string, "token")) {
                    hasToken = true;
                }
            }
            if (!hasToken) {
                list.add("token");
                list.add(""+SharedPreferenceManager.getToken());
            }

            param = new String[list.size()];
            for (int j = 0; j < list.size(); j++) {
                param[j] = list.get(j);

            }
        }
        return param;
    }

    /**
     * Requests a new token with a separate `HttpUtil` that is not registered, so `clearHttpUtils`
     * cannot cancel it. On `"s"` true it stores token `"d"`, the fetch time and the updated
     * persisted user, and returns true; any other reply or a parse error returns false.
     */
    private boolean getUUID() {
        HttpUtil hu = new HttpUtil();
        boolean result = false;
        String strJson = hu.requestData(UrlUtils.URL_GET_TOKEN, 0);
        try {
            JSONObject jo = new JSONObject(strJson);
            boolean success = jo.optBoolean("s");
            if (success) {
                String token = jo.optString("d");

                SharedPreferenceManager.setToken(token);
                SharedPreferenceManager.setTokenTime(System.currentTimeMillis());

                UserEntity userEntity = LoginManager.getInstance().getUserEntity();
                userEntity.setToken(token);
                LocalKeeperNew.writeUserInfo(this, userEntity);
                result = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Cancels and forgets every registered `HttpUtil` and ignores any failure; `baseA` itself is
     * kept and reused.
     */
    public void clearHttpUtils() {
        try {
            synchronized (mHttpUtils) {
                for (HttpUtil task : mHttpUtils) {
                    if (task != null) {
                        task.cancle();
                    }
                }
                mHttpUtils.clear();
            }
        } catch (Exception e) {

        }
    }
}
