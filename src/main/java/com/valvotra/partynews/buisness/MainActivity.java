/*
 * Hosts the app's main screen: a five-page MyViewPager driven by a row of bottom tab views, with
 * pages created lazily by MainViewAdapter and cached in sparseArr by page index so that tab
 * clicks, swipes, theme changes and activity results can reach them. onCreate builds the tabs and
 * selects page 0. It starts a version check that may open an update dialog and an APK download,
 * and registers a receiver that reapplies the day or night theme. It then opens a stored push
 * article if one was saved and queues a JPush alias registration on AliiasHandler. The same
 * handler clears the back-press flag two seconds after a first back press, so the app exits only
 * on a second press within that window.
 */
package com.valvotra.partynews.buisness;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import colorful.Colorful;
import colorful.setter.RadioButtonTopDraw;
import colorful.setter.TextColorSeletorSetter;

import com.k.net.HttpUtil;
import com.valvotra.partynews.BaseActivity;
import com.valvotra.partynews.BaseFragment;
import com.valvotra.partynews.R;
import com.valvotra.partynews.app.BaseApplication;
import com.valvotra.partynews.app.LoginManager;
import com.valvotra.partynews.buisness.guanzhu.GuanZhuFragment;
import com.valvotra.partynews.buisness.home.HomeFragment;
import com.valvotra.partynews.buisness.home.NewsDetailActivity02;
import com.valvotra.partynews.buisness.home.NewsFragment;
import com.valvotra.partynews.buisness.my.MyFragment;
import com.valvotra.partynews.buisness.subscriptionanddifang.DiFangFragmentWeather;
import com.valvotra.partynews.buisness.video.VideoFragment;
import com.valvotra.partynews.model.entity.home.NewsEntity;
import com.valvotra.partynews.model.entity.home.VersionInfo;
import com.valvotra.partynews.model.entity.my.JpushExtraMsg;
import com.valvotra.partynews.utils.ChannelUtil;
import com.valvotra.partynews.utils.FileUtil;
import com.valvotra.partynews.utils.JsonParser;
import com.valvotra.partynews.utils.LogUtils;
import unnamed.MD5;
import com.valvotra.partynews.utils.SharedPreferenceManager;
import com.valvotra.partynews.utils.UrlUtils;
import com.valvotra.partynews.utils.VersionInfoUtil;
import com.valvotra.partynews.widget.AlertDialogFragment;
import com.valvotra.partynews.widget.MyViewPager;
import com.valvotra.partynews.widget.ToastUtil;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;

import java.lang.ref.WeakReference;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Implements the page-change listener so that swiping the pager keeps the bottom tabs in step with
 * the visible page.
 */
public class MainActivity extends BaseActivity implements ViewPager.OnPageChangeListener, NewsFragment.OnRefreshNewsFinishListener {

    public static final String TAG = "MainActivity";
    public static boolean isForeground = false;
    /**
     * Set to true in onStop and back to false in onStart, so other classes can read whether this
     * screen is stopped.
     */
    public static boolean isStop       = false;
    /**
     * True from onCreate until onDestroy.
     */
    public static boolean isStartMain = false;
    /**
     * The message carries the alias string in obj and makes AliiasHandler register the alias and
     * tag with JPush.
     */
    private static final int MSG_SET_ALIAS = 1001;
    /**
     * Posted two seconds after the first back press to clear isBack.
     */
    private static final int BACK_ACTION = 1002;
    /**
     * Fragment cache keyed by page index 0 to 4, filled by MainViewAdapter.getItem; get returns
     * null for a page not yet created, which is why callers check for null before using an entry.
     */
    private SparseArray<BaseFragment> sparseArr = new SparseArray<>();
    private MainViewAdapter mainAdapter;
    public MyViewPager viewPager;

    private TextView mHomeRadioBtn, mLocationRadioBtn, mVideoRadioBtn, mHeadLineRadioBtn, mMineRadioBtn;
    /**
     * Tab index from the last click; the home case reads it before overwriting it, to tell a
     * repeat tap on home apart from a switch to home.
     */
    private int lastPosition;

    /**
     * True during the two seconds after a first back press; while it is true, onBackPressed falls
     * through to the normal exit.
     */
    private boolean isBack = false;
    /**
     * Push payload parsed in onCreate, or null when no message was stored.
     */
    private JpushExtraMsg jpushData;

    /**
     * FLAG_ACTIVITY_CLEAR_TOP finishes any activities above an existing MainActivity in the task
     * instead of stacking a new copy on top of them.
     */
    public static void invoke(Activity activity, String from, boolean isFinish) {
        Intent intent = new Intent();
        intent.setClass(activity, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("from", from);
        intent.putExtra("isFinish", isFinish);
        activity.startActivity(intent);
    }

    public MainActivity() {
    }

    // ------------Jpush-----------------
    public static  Intent MESSAGE_RECEIVED_ACTION;
    public static  String KEY_MESSAGE ;
    public static  String KEY_EXTRAS  ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initBottomTabView must run before setCurrentPage(0), because setCurrentPage needs the
        // pager and the tab views that it looks up.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        initBottomTabView();
        setCurrentPage(0);
        updateAppRequest();
        // Listens for the "action.change.mode.night" broadcast; the receiver is unregistered in
        // onDestroy.
        IntentFilter mode_night_intentfilter = new IntentFilter("action.change.mode.night");
        registerReceiver(receiverChangeNightMode, mode_night_intentfilter);
        isStartMain = true;
        // The stored push message is overwritten with "" after parsing, so a saved article opens
        // only on the first onCreate that finds it.
        String jpushMsg = SharedPreferenceManager.getPushMsg();
        if (!TextUtils.isEmpty(jpushMsg)) {
            jpushData = JsonParser.parse(jpushMsg, JpushExtraMsg.class);
            SharedPreferenceManager.savePushMsg("");
        } else {
            jpushData = null;
        }
        judgeIfTuiSong();
        onNotification();
        HttpUtil.initCacheDir(FileUtil.PROJECT_CACHE_PATH);
        // init JPush alias
       String alia = ""+ LoginManager.getInstance().getUserEntity().getId();
       if (TextUtils.equals("0",alia.trim())){
           alia = VersionInfoUtil.getIMEI();
       }
        // The handler must exist before the message is queued; the alias goes through MD5.md5Hex
        // first and is registered later, when the main looper delivers the message.
        aliiasHandler = new AliiasHandler(MainActivity.this);
        aliiasHandler.sendMessage(aliiasHandler.obtainMessage(MSG_SET_ALIAS, MD5.md5Hex(alia)));
    }
    //for colorful
    Colorful mColorful = null;
    /**
     * Builds the theme mapping once; it is called from onStart and from the night-mode receiver,
     * and the null check makes every later call a no-op. refreshTheme depends on mColorful being
     * built here first.
     */
    private void initColorful(){
        if (mColorful == null) {
            Colorful.Builder builder = new Colorful.Builder(this);
            RadioButtonTopDraw rbHomeTopDraw = new RadioButtonTopDraw(findViewById(R.id.rbHome), R.attr.selectorTabHome);
            TextColorSeletorSetter rbHomeTextSetter = new TextColorSeletorSetter((TextView) findViewById(R.id.rbHome), R.attr.selectorTabText);
            RadioButtonTopDraw rbDiFangTopDraw = new RadioButtonTopDraw(findViewById(R.id.rbDiFang), R.attr.selectorTabSubscription);
            TextColorSeletorSetter rbDiFangTextSetter = new TextColorSeletorSetter((TextView) findViewById(R.id.rbDiFang), R.attr.selectorTabText);
            RadioButtonTopDraw rbVideoTopDraw = new RadioButtonTopDraw(findViewById(R.id.rbVideo), R.attr.selectorTabVideo);
            TextColorSeletorSetter rbVideoTextSetter = new TextColorSeletorSetter((TextView) findViewById(R.id.rbVideo), R.attr.selectorTabText);
            RadioButtonTopDraw rbGuanZhuTopDraw = new RadioButtonTopDraw(findViewById(R.id.rbGuanZhu), R.attr.selectorTabGuznZhu);
            TextColorSeletorSetter rbGuanZhuTextSetter = new TextColorSeletorSetter((TextView) findViewById(R.id.rbGuanZhu), R.attr.selectorTabText);
            RadioButtonTopDraw rbMineTopDraw = new RadioButtonTopDraw(findViewById(R.id.rbPerson), R.attr.selectorTabMy);
            TextColorSeletorSetter rbMineTextSetter = new TextColorSeletorSetter((TextView) findViewById(R.id.rbPerson), R.attr.selectorTabText);
            TextColorSeletorSetter rbRefreshTextSetter = new TextColorSeletorSetter((TextView) findViewById(R.id.home_shuaxin_text), R.attr.selectorTabText);

            // Binds each view id to a theme attribute: background colours, the refresh icon
            // drawable, tab top drawables and text colour selectors. A later setTheme(id) then
            // restyles all of them in one call.
            mColorful = builder.backgroundColor(R.id.rootView, R.attr.mBackground)
                    .backgroundColor(R.id.line, R.attr.line)
                    .backgroundDrawable(R.id.home_shuaxin, R.attr.selectorTabRefresh)
                    .setter(rbHomeTopDraw)
                    .setter(rbHomeTextSetter)
                    .setter(rbDiFangTopDraw)
                    .setter(rbDiFangTextSetter)
                    .setter(rbVideoTopDraw)
                    .setter(rbVideoTextSetter)
                    .setter(rbGuanZhuTopDraw)
                    .setter(rbGuanZhuTextSetter)
                    .setter(rbMineTopDraw)
                    .setter(rbMineTextSetter)
                    .setter(rbRefreshTextSetter)
                    .textColor(R.id.refresh_number_text, R.attr.white_text_color)
                    .backgroundColor(R.id.refresh_number_text, R.attr.bg_red_5_yuan)
                    .backgroundColor(R.id.rgTab, R.attr.bottombackground)
                    .create();
        }
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
    }

    /**
     * Makes sure the theme mapping exists, then reads the stored night-mode flag and applies
     * AppNight when it is set or AppLight when it is not.
     */
    private BroadcastReceiver receiverChangeNightMode = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
        initColorful();
            if (SharedPreferenceManager.getNightMode()) {
                refreshTheme(R.style.AppNight);
            } else {
                refreshTheme(R.style.AppLight);
            }
        }
    };

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * When a push payload exists, opens NewsDetailActivity02 with the article id and a NewsEntity.
     * The entity's article id comes from the payload, and its content and no-picture content are
     * both set to the push content. It is serialized into a Bundle under "newsDetail", and nothing
     * starts when jpushData is null.
     */
    private void judgeIfTuiSong() {
        Intent in = null;
        if (jpushData != null) {
            in = new Intent(this, NewsDetailActivity02.class);
            in.putExtra("from_push", true);
            in.putExtra("articlId", jpushData.getId());
            NewsEntity item = new NewsEntity();
            item.getArticle().setId(jpushData.getId());
            item.getArticle().setContent(jpushData.getContent());
            item.getArticle().setNopicContent(jpushData.getContent());
            Bundle mBundle = new Bundle();
            mBundle.putSerializable("newsDetail", item);
            in.putExtra("bundle",mBundle);
        }
        if (in != null) {
            startActivity(in);
        }
    }
    @Override
    public void refreshTheme(int id) {
        super.refreshTheme(id);
        for (int i = 0; i < sparseArr.size(); i++) {
            BaseFragment bs = sparseArr.get(i);
            bs.onRefreshTheme(id);
        }
        mColorful.setTheme(id);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // An intent delivered to the existing instance, for example through invoke with CLEAR_TOP,
        // goes through the same notification handling as onCreate.
        super.onNewIntent(intent);
        onNotification();
    }

    @Override
    public void startRefresh() {
    }

    /**
     * The home page's refresh indicator is driven by the listener that MainViewAdapter.getItem
     * gives to HomeFragment, not by these two callbacks.
     */
    @Override
    public void finishRrefesh() {
    }


    public void  onNotification(){
    }

    @Override
    protected void onStart() {
        isStop = false;
        // Builds the theme mapping when the screen becomes visible, so that refreshTheme has it.
        initColorful();
        super.onStart();
    }

    @Override
    protected void onStop() {
        isStop = true;
        super.onStop();
    }

    private ViewGroup mHomeParentView;
    private LinearLayout mShuaXinLLayout;
    private TextView mShuaXinText;
    private ImageView mShuaXinImage;
    private RotateAnimation mRotateAnimation;
    private Matrix mHeaderImageMatrix;
    private TextView mRefreshNumerText;

    private void intShuaXinAnimation(){
        // Two full turns, 0 to 720 degrees around the icon's centre, every 1200 ms at constant
        // speed. The animation restarts forever until the view's animation is replaced or cleared.
        mRotateAnimation = new RotateAnimation(0, 720, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        mRotateAnimation.setInterpolator(new LinearInterpolator());
        mRotateAnimation.setDuration(1200);// 设置动画持续时间
        mRotateAnimation.setRepeatCount(Animation.INFINITE);
        mRotateAnimation.setRepeatMode(Animation.RESTART);
    }
    /**
     * Returns the refresh icon's image matrix to identity and reapplies it. The check skips this
     * until initBottomTabView has created the matrix.
     */
    private void resetShuaxinRotation(){
        if (null != mHeaderImageMatrix) {
            mHeaderImageMatrix.reset();
            mShuaXinImage.setImageMatrix(mHeaderImageMatrix);
        }
    }
    /**
     * Shared by the five tab views and the refresh layout; the refresh layout falls into the home
     * case.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.home_shuaxin_layout:
                case R.id.rbHome:
                    setCurrentPage(0);
                    // A repeat tap is one where home was already the last tab, for example home
                    // tapped twice, or the refresh layout tapped while home is shown. It tells
                    // HomeFragment to reselect its current inner page with its refresh display on
                    // and rebinds the refresh-count view. Tapping home from tab 3 only switches
                    // the page.
                    if (lastPosition == 0) {
                        HomeFragment  home = (HomeFragment) sparseArr.get(0);
                        int position = home.getCurrentPosition();
                        home.setShowHomeRefresh(true);
                        home.onPageSelected(position);
                        home.setRefereshNumber(mRefreshNumerText);
                    }
                    lastPosition = 0;
                    break;
                case R.id.rbDiFang:
                    lastPosition = 1;
                    setCurrentPage(lastPosition);
                    break;
                case R.id.rbVideo:
                    lastPosition = 2;
                    setCurrentPage(lastPosition);
                    break;
                case R.id.rbGuanZhu:
                    lastPosition = 3;
                    setCurrentPage(lastPosition);
                    break;
                case R.id.rbPerson:
                    lastPosition = 4;
                    setCurrentPage(lastPosition);
                    break;
            }
            // FragmentPagerAdapter keeps its existing fragments on notifyDataSetChanged, because
            // the default getItemPosition reports every item as unchanged.
            mainAdapter.notifyDataSetChanged();
        }
    };
    /**
     * Looks up the refresh widgets and tab views, attaches the pager adapter and listeners, and
     * makes every tab use the shared click listener.
     */
    private void initBottomTabView() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        mShuaXinLLayout = (LinearLayout)findViewById(R.id.home_shuaxin_layout);
        mShuaXinLLayout.setOnClickListener(clickListener);
        mShuaXinText = (TextView)findViewById(R.id.home_shuaxin_text);
        mShuaXinText.setSelected(true);
        mShuaXinImage = (ImageView)findViewById(R.id.home_shuaxin);
        // An identity matrix is set from the start so that resetShuaxinRotation always has a
        // matrix to reset.
        mHeaderImageMatrix = new Matrix();
        mShuaXinImage.setImageMatrix(mHeaderImageMatrix);
        intShuaXinAnimation();


        mRefreshNumerText = (TextView) findViewById(R.id.refresh_number_text);
        mHomeParentView = (ViewGroup)findViewById(R.id.rbHome_parent);
        mHomeRadioBtn = (TextView) findViewById(R.id.rbHome);
        mLocationRadioBtn = (TextView) findViewById(R.id.rbDiFang);
        mVideoRadioBtn = (TextView) findViewById(R.id.rbVideo);
        mHeadLineRadioBtn = (TextView) findViewById(R.id.rbGuanZhu);
        mMineRadioBtn = (TextView) findViewById(R.id.rbPerson);

        viewPager = (MyViewPager) findViewById(R.id.viewpagerMain);
        mainAdapter = new MainViewAdapter(fragmentManager);
        viewPager.setAdapter(mainAdapter);
        // With five pages, a limit of 4 keeps every page alive from any position once created, so
        // the fragments cached in sparseArr stay attached.
        viewPager.setOffscreenPageLimit(4);
        viewPager.addOnPageChangeListener(this);

        mHomeRadioBtn.setOnClickListener(clickListener);
        mLocationRadioBtn.setOnClickListener(clickListener);
        mVideoRadioBtn.setOnClickListener(clickListener);
        mHeadLineRadioBtn.setOnClickListener(clickListener);
        mMineRadioBtn.setOnClickListener(clickListener);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the page-4 fragment receives activity results, and only once it has been created.
        if (sparseArr != null && sparseArr.get(4) != null) {
            sparseArr.get(4).onActivityResult(requestCode, resultCode, data);
        }
        // Result code 4103 jumps to page 0 without animation; onPageSelected then updates the tab
        // selection.
        if (resultCode == 4103 ) {
            viewPager.setCurrentItem(0, false);
        }
    }

    @Override
    protected void onDestroy() {
        isStartMain = false;
            // unregisterReceiver throws IllegalArgumentException for a receiver that is not
            // registered, so the call is wrapped and any failure is ignored.
            if (null != receiverChangeNightMode) {
                try {
                    unregisterReceiver(receiverChangeNightMode);
                } catch (Exception e) {

                }
            }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Releases all JCVideoPlayer playback whenever the screen pauses.
        JCVideoPlayer.releaseAllVideos();
    }

    @Override
    public void onBackPressed() {
        // A true result from JCVideoPlayer.backPress means the player took the press, and nothing
        // else happens.
        if (!JCVideoPlayer.backPress()) {
            try {
                // Two-step exit: the first press shows the "press again to exit" toast, sets
                // isBack and posts BACK_ACTION for 2000 ms later, then returns. A second press
                // before that message clears isBack reaches super.onBackPressed.
                if (!isBack) {
                    ToastUtil.showAlteroast(MainActivity.this, "再按退出程序");
                    isBack = true;
                    if (aliiasHandler != null) {
                        aliiasHandler.sendEmptyMessageDelayed(BACK_ACTION, 2 * 1000);
                    }
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            super.onBackPressed();
        }
    }

    /**
     * Does nothing until viewPager is assigned. Leaving page 2 stops the video fragment if it
     * exists, and exactly one tab, the one matching pageIndex, is marked selected.
     */
    private void setCurrentPage(int pageIndex) {
        if (viewPager != null) {
            viewPager.setCurrentItem(pageIndex, false);
            // Casting entry 2 relies on getItem creating a VideoFragment for index 2.
            if (pageIndex != 2&&sparseArr.get(2) !=null) {
                ((VideoFragment)sparseArr.get(2)).stopVideo();
            }
            mHomeRadioBtn.setSelected(pageIndex == 0);
            mLocationRadioBtn.setSelected(pageIndex == 1);
            mVideoRadioBtn.setSelected(pageIndex == 2);
            mHeadLineRadioBtn.setSelected(pageIndex == 3);
            mMineRadioBtn.setSelected(pageIndex == 4);

        }
    }


    /**
     * Reads the channel, with "DM" as the default, lowercases it and inserts it twice into the
     * update URL. It then sends the request with the pair "code", "11" passed to HttpUtil.request.
     */
    public void updateAppRequest() {
        String strChannel = ChannelUtil.getChannel(this, "DM");

        String ch = strChannel.toLowerCase();
        String url = String.format(UrlUtils.URL_CHECK_UPDATE, ch, ch);

         HttpUtil http = new HttpUtil();
        http.request(new HttpUtil.HttpListenner() {
            @Override
            public void onRemoteResult(final String con) {
                // The response is handled on the UI thread because it may show a dialog fragment.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try{

                            VersionInfo vi = JsonParser.parse(con,VersionInfo.class);

                            // Only status 0 is acted on. Both versions go through their string
                            // form into floats: for example, a local versionCode of 25 and a
                            // server code of 26 give 25.0 < 26.0, so a dialog is shown. Any parse
                            // failure or null field ends in the catch, and no dialog appears.
                            if (vi.getStatus() == 0) {

                                VersionInfo.Data data = vi.getResult();

                                float currentVersion = Float.parseFloat("" + BaseApplication.versionCode);
                                float serverVersion = Float.parseFloat("" + data.getCode());

                                if (currentVersion < serverVersion) {
                                    // The update counts as forced only when isForce is exactly the
                                    // string "true". In both branches the URL is getUrl, or
                                    // getUrl_360 when is360 is true, and isTestUpdate replaces it
                                    // with the matching test download URL formatted with
                                    // updateVersionName.
                                    if (TextUtils.equals(data.getIsForce(),"true")){
                                        String  url = data.getUrl();
                                        if (VersionInfoUtil.is360()){
                                            url = data.getUrl_360();
                                            if (BaseApplication.isTestUpdate){
                                                url = String.format(UrlUtils.APP_TEST_DOWNLOAD_360,BaseApplication.updateVersionName);
                                            }
                                        }else {
                                            if (BaseApplication.isTestUpdate){
                                                url = String.format(UrlUtils.APP_TEST_DOWNLOAD,BaseApplication.updateVersionName);
                                            }
                                        }
                                        showDialogUpdate(url,data.getContent(),true,"立即更新");
                                    }else {
                                        String  url = data.getUrl();
                                        if (VersionInfoUtil.is360()){
                                            url = data.getUrl_360();
                                            if (BaseApplication.isTestUpdate){
                                                url = String.format(UrlUtils.APP_TEST_DOWNLOAD_360,BaseApplication.updateVersionName);
                                            }
                                        }else {
                                            if (BaseApplication.isTestUpdate){
                                                url = String.format(UrlUtils.APP_TEST_DOWNLOAD,BaseApplication.updateVersionName);
                                            }
                                        }
                                        showDialogUpdate(url,data.getContent(),false,"立即更新");
                                    }
                                }
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                });
            }
        }, 0, url, new String[]{"code", "11"});
    }

    /**
     * Shows the "new version found" dialog with the server's text, a "later" left button and
     * btnCon on the right; isForce is passed through to AlertDialogFragment.
     */
    private void showDialogUpdate(final String url, final  String con, final boolean isForce, String btnCon) {
        AlertDialogFragment.getInstance().showView(getSupportFragmentManager(), "发现新版本", con, "下次再说", btnCon, new AlertDialogFragment.OnButtonListener() {
            @Override
            public void onClickRight() {
                try {
                    String path = "";
                    // The file name keeps the URL's last segment including its slash. For example,
                    // ".../apk/news.apk" gives "/news.apk" appended to PROJECT_PATH; with no slash
                    // past index 0, path stays "" and the file name is PROJECT_PATH itself.
                    int inde = url.lastIndexOf("/");
                    if(inde > 0){
                        path = url.substring(inde);
                    }
                   final String fileName =  FileUtil.PROJECT_PATH + path;
                   final  Uri uriFile =Uri.parse("file://" + fileName);

                    ((BaseApplication)getApplication()).getHttpUtil().download(new HttpUtil.HttpListenner() {
                            @Override
                            public void onRemoteResult(String result) {
                            }
                            @Override
                            public void onDownloadingResult(String progress) {
                                AlertDialogFragment.getInstance().doDownload(true);
                                AlertDialogFragment.getInstance().update("正在更新，已完成" + progress + "%", progress);
                                if ("100".equals(progress)) {
                                    AlertDialogFragment.getInstance().dismissAllowingStateLoss();
                                    // Hands the downloaded file URI with the APK MIME type to
                                    // whatever activity handles ACTION_VIEW.
                                    // FLAG_ACTIVITY_NEW_TASK is added because the intent is
                                    // started from inside the download callback.
                                    Intent install = new Intent(Intent.ACTION_VIEW);
                                    install.setDataAndType(uriFile, "application/vnd.android.package-archive");
                                    install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    startActivity(install);
                                    if (TextUtils.equals(LaunchActivity.strChannel,"360")){
                                    }
                                } else if ("-1".equals(progress)) {
                                    ToastUtil.showFailToast(MainActivity.this, "下载失败");
                                    AlertDialogFragment.getInstance().doDownload(false);
                                    showDialogUpdate(url,con,isForce,"重新下载");
                                }
                            }
                        }, url, fileName);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onClickLeft(String data) {
                // The activity finishes only when the left button reports the "exit program"
                // label; any other value leaves the screen open.
                if(TextUtils.equals(data,"退出程序")) {
                    MainActivity.this.finish();
                }
            }
        }, isForce);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int index) {
        try {
            BaseFragment fragment = sparseArr.get(index);
            if (fragment != null) {
                fragment.onPageSelect();
                setCurrentPage(index);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Creates each page's fragment on first request, caches it in sparseArr, and returns the
     * cached instance after that; there are always exactly five pages.
     */
    public class MainViewAdapter extends FragmentPagerAdapter {
        FragmentManager frm;

        public MainViewAdapter(FragmentManager fm) {
            super(fm);
            frm = fm;
        }

        @Override
        public Fragment getItem(int index) {
            BaseFragment fragment = sparseArr.get(index);
            if (fragment != null) {
                // A reused home fragment has its refresh display turned back on each time it is
                // requested again.
                if(fragment instanceof HomeFragment){
                    ((HomeFragment)fragment).setShowHomeRefresh(true);
                }
            } else {
                switch (index) {
                    case 0:
                        fragment = new HomeFragment();
                        ((HomeFragment)fragment).setmRefreshListener(new NewsFragment.OnRefreshNewsFinishListener() {
                            @Override
                            public void startRefresh() {
                                mHomeParentView.setVisibility(View.GONE);
                                mShuaXinImage.startAnimation(mRotateAnimation);
                                mShuaXinLLayout.setVisibility(View.VISIBLE);
                            }
                            @Override
                            public void finishRrefesh() {
                                if (null != mHandler) {
                                    mHandler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            resetShuaxinRotation();
                                            mHomeParentView.setVisibility(View.VISIBLE);
                                            mShuaXinLLayout.setVisibility(View.GONE);
                                        }
                                    }, 1000);
                                }

                            }

                        });
                        ((HomeFragment) fragment).setRefereshNumber(mRefreshNumerText);
                        break;
                    case 1:
                        fragment = new DiFangFragmentWeather();
                        break;
                    case 2:
                        fragment = new VideoFragment();
                        break;
                    case 3:
                        fragment = new GuanZhuFragment();
                        break;
                    case 4:
                        fragment = new MyFragment();
                        break;
                }
                sparseArr.append(index, fragment);
            }
            return fragment;
        }

        @Override
        public int getCount() {
            return 5;
        }
    }

    /**
     * Created in onCreate; onBackPressed checks it for null because it is not assigned at
     * construction.
     */
    private Handler aliiasHandler;
    /**
     * Plain main-thread handler used to delay the end of the home refresh display.
     */
    private Handler mHandler = new Handler();
    /**
     * Static and holding only a weak reference, so queued messages such as the 60-second retry or
     * the 2-second back reset do not keep the activity from being collected. Once the activity is
     * gone, get() returns null and the resulting exception is caught.
     */
    static class AliiasHandler extends Handler {
        WeakReference<MainActivity>  mReference;
        AliiasHandler(MainActivity activity) {
            mReference = new WeakReference<MainActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case MSG_SET_ALIAS:
                    // Registers the alias from msg.obj with a one-element tag set holding
                    // UrlUtils.jpushTag; the result arrives in mAliasCallback.
                    Set<String> set = new LinkedHashSet<>();
                    set.add(UrlUtils.jpushTag);
                    LogUtils.e("jpush ",UrlUtils.jpushTag);
                    try{
                        JPushInterface.setAliasAndTags(mReference.get().getApplicationContext(), (String) msg.obj, set, mReference.get().mAliasCallback);
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    break;
                case (BACK_ACTION):
                    try {
                        // Reopens the two-step back window, so the next back press shows the toast
                        // again.
                        mReference.get().isBack = false;
                    }catch (Exception e){
                        e.getMessage();
                    }
                    break;
            }
        }
    }

    /**
     * Code 0 is logged as success. Code 6002, which the log text describes as a timeout, re-queues
     * MSG_SET_ALIAS after 60000 ms with the alias JPush returned; that alias is already hashed, so
     * it is not hashed again. Any other code is only logged.
     */
    private final TagAliasCallback mAliasCallback = new TagAliasCallback() {

        @Override
        public void gotResult(int code, String alias, Set<String> tags) {
            String logs ;
            switch (code) {
                case 0:
                    logs = "Set tag and alias success";
                    LogUtils.i(TAG, logs);
                    break;

                case 6002:
                    logs = "Failed to set alias and tags due to timeout. Try again after 60s.";
                    LogUtils.i(TAG, logs);
                    aliiasHandler.sendMessageDelayed(aliiasHandler.obtainMessage(MSG_SET_ALIAS, alias), 1000 * 60);
                    break;

                default:
                    logs = "Failed with errorCode = " + code;
                    LogUtils.i(TAG, logs);
            }

        }

    };

}
