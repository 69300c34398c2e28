/*
 * Displays an advertisement's content URL inside a web view, reports the view to the server, and
 * prepares share data and page styling for it. onCreate reads the launching intent first, which
 * fires the read-count and footprint requests, then wires the toolbar, a shimmer placeholder and
 * the web view. onPostCreate then checks the URL, fills the ShareBean, chooses how and whether to
 * load the page, and installs a WebViewClient whose page-finished hook injects the night-mode
 * script and swaps the placeholder for the page. setWebNightMode and refreshTheme share the
 * toolbar, overlay and share-menu fields, so they rely on onCreate having assigned those views.
 */
package com.valvotra.partynews.buisness;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import colorful.Colorful;

import com.k.net.HttpUtil;
import com.romainpiel.shimmer.Shimmer;
import com.romainpiel.shimmer.ShimmerTextView;
import com.valvotra.partynews.BaseAppActivity;
import com.valvotra.partynews.R;
import com.valvotra.partynews.app.LoginManager;
import com.valvotra.partynews.model.entity.NewsItemData;
import com.valvotra.partynews.model.entity.home.ImageDetail;
import com.valvotra.partynews.utils.ChannelUtil;
import com.valvotra.partynews.utils.LogUtils;
import com.valvotra.partynews.utils.NetUtil;
import com.valvotra.partynews.utils.SharedPreferenceManager;
import com.valvotra.partynews.utils.UrlUtils;
import com.valvotra.partynews.utils.Validator;
import com.valvotra.partynews.view.MyWebView;
import com.valvotra.partynews.widget.ToastUtil;
import com.valvotra.partynews.window.ShareBean;
import com.valvotra.partynews.window.SharePopViewBottom;

import java.io.File;
import java.util.List;

public class ADWebActivity extends BaseAppActivity implements View.OnClickListener {
    private MyWebView mWebView;
    private Toolbar mToolbar;
    private ProgressBar mProgressBar;
    private ShimmerTextView mRootShimmerView;
    private Shimmer mShimmer;
    private String mTitleName;

    /**
     * Set in onPostCreate from the ad content; becomes an empty string when the content is empty
     * or fails Validator.isUrl, and is still passed to loadUrl in that case.
     */
    private String mADURL;
    private Colorful mColorful;
    /**
     * Assigned in onPrepareOptionsMenu, so it stays null until the menu is first prepared;
     * setWebNightMode checks for that before changing the icon.
     */
    private MenuItem mShareMenu;
    /**
     * Filled in onPostCreate before initTopShareMenu hands it to the popup, so the popup sees the
     * title, URL, text and image set there.
     */
    private ShareBean mShareBean;
    private NewsItemData mADData;
    /**
     * Made visible in night mode and hidden otherwise by setWebNightMode.
     */
    private View overlyView;
    /**
     * Created only when ad data is present; while it is null, the share action does nothing.
     */
    private SharePopViewBottom menuWindow;
    /**
     * Copied from the ad; 1, 2 and 3 choose a branch in onPostCreate, and any other value falls
     * through with no effect.
     */
    private int ad_status;
    /**
     * Comes from the from_headline extra, which defaults to false; when true, the read-count and
     * footprint requests are skipped.
     */
    private boolean isComefromHeadlineNumber;
    private Long adId;
    private WebSettings settings;

    /**
     * Maps four view ids to theme attributes so that refreshTheme can recolor them in one setTheme
     * call; it is called after setContentView in onCreate.
     */
    private void initColorful() {
        mColorful = new Colorful.Builder(this)
                .backgroundColor(R.id.wb_news, R.attr.mBackground)
                .backgroundColor(R.id.root_view, R.attr.mBackground)
                .backgroundColor(R.id.line_ad, R.attr.line)
                .backgroundColor(R.id.toolbar, R.attr.mBackground)
                .create();
    }

    /**
     * Requires the launching intent to carry a non-null ad extra, because getId is called on it
     * with no null check; the counting requests then go out at once.
     */
    private void initIntent() {
        mTitleName = getIntent().getStringExtra("title");
        mADData = (NewsItemData) getIntent().getSerializableExtra("ad");
        adId = mADData.getId();
        isComefromHeadlineNumber = getIntent().getBooleanExtra("from_headline",
                false);
        getClickedAdd(isComefromHeadlineNumber);
    }

    //统计广告阅读量
    private void getClickedAdd(boolean isComefromHeadLine) {
        // Sends two requests whose results are only logged. The ad read count uses keys adid and
        // token, and the user footprint uses keys k and articleId. Each array holds alternating
        // keys and values, and the token falls back to an empty string when no user entity exists.
        if (!isComefromHeadLine) {//从栏目来的才需要走次接口。 不是从头条号来的
            String url = UrlUtils.URL_AD_READ_COUNTS;
            String[] param = new String[]{"adid", "" + adId, "token", LoginManager.getInstance().getUserEntity() == null ? "" : LoginManager.getInstance().getUserEntity().getToken()};
            request(new HttpUtil.HttpListenner() {
                @Override
                public void onRemoteResult(String result) {
                    LogUtils.e("---------------阅读了", result);
                }
            }, 1, url, param);

            String url1 = UrlUtils.URL_USER_FOOTPRINT;
            String[] param1 = new String[]{"k", LoginManager.getInstance().getUserEntity() == null ? "" : LoginManager.getInstance().getUserEntity().getToken(), "articleId", "" + adId};
            request(new HttpUtil.HttpListenner() {
                @Override
                public void onRemoteResult(String result) {
                    LogUtils.e("---------------阅读了", result);
                }
            }, 1, url1, param1);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_adweb);
        // Runs before any view lookup so that adId and the title are ready for readArtical at the
        // end of onCreate.
        initIntent();
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        mRootShimmerView = (ShimmerTextView) findViewById(R.id.root_shimmer_tv);
        mShimmer = new Shimmer();
        // The shimmer runs as a placeholder until onPageFinished hides it and cancels it.
        mShimmer.start(mRootShimmerView);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mWebView = (MyWebView) findViewById(R.id.wb_news);
        //close hardware
        mWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        // A fully transparent ARGB color lets the themed background behind the web view show
        // through.
        mWebView.setBackgroundColor(Color.parseColor("#00000000"));
        mProgressBar = (ProgressBar) findViewById(R.id.pb_progressbar);
        // Nothing else in this class changes the progress bar, so it stays hidden.
        mProgressBar.setVisibility(View.GONE);

        overlyView = findViewById(R.id.overlay_view);
        initColorful();

        // Reading history is sent only for logged-in users, because readArtical dereferences
        // getUserEntity() with no null check.
        if (LoginManager.getInstance().isLogin()) {
            readArtical();
        }
    }

    /**
     * Records the ad in the user's reading history with the token, the article id and the current
     * title, and only logs the response.
     */
    public void readArtical() {
        String[] params = new String[]{
                "token",
                LoginManager.getInstance().getUserEntity().getToken(),
                "articleId", String.valueOf(adId), "title", mTitleName};
        request(new HttpUtil.HttpListenner() {
            @Override
            public void onRemoteResult(String s) {
                LogUtils.e("readartical", s);
            }
        }, 0, UrlUtils.URL_READ_ARTICAL_HISTORY, params);
    }

    @Override
    public void onClick(View view) {
        // The switch has no cases, so any click routed to this listener does nothing.
        switch (view.getId()) {
        }
    }

    /**
     * Must run after mShareBean is built; the popup is later shown anchored to the web view from
     * onOptionsItemSelected.
     */
    private void initTopShareMenu() {
        menuWindow = new SharePopViewBottom(ADWebActivity.this);
        menuWindow.setShareBean(mShareBean);
    }

    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        if (!TextUtils.isEmpty(mTitleName)) {
            mToolbar.setTitle(mTitleName);
        }
        if (mADData != null) {
            mADURL = mADData.getContent();
            if (TextUtils.isEmpty(mADURL)) {
                mADURL = "";
            } else if (!Validator.isUrl(mADURL)) {
                mADURL = "";
            }
            mShareBean = new ShareBean();
            mShareBean.title = mTitleName;
            mShareBean.shareUrl = mADURL;
            String detail = mADData.getAdetails();
            // When the ad has no details, a fixed default sentence is used as the share text.
            if (TextUtils.isEmpty(detail)) {
                detail = "看党媒知天下";
            }
            mShareBean.contentText = detail;

            String mShrareImage = "";
            // Prefers b_imgs and falls back to a_imgs when that list is null or empty. The loop
            // keeps the last image flagged as a face, so if indexes 0 and 2 are flagged, index 2's
            // URL wins. If none is flagged, the image URL stays empty.
            List<ImageDetail> arrayList = mADData.getB_imgs();
            if (arrayList == null || arrayList.size() == 0) {
                arrayList = mADData.getA_imgs();
            }
            if (arrayList != null && arrayList.size() > 0) {
                for (int i = 0; i < arrayList.size(); i++) {
                    ImageDetail detail1 = arrayList.get(i);
                    if (detail1.isImg_isFace()) {
                        mShrareImage = detail1.getImg_url();
                    }
                }
            } else {
                mShrareImage = "";
            }
            mShareBean.imageUrl = mShrareImage;
            settings = mWebView.getSettings();
            settings.setJavaScriptEnabled(true);
            setWebNightMode();

            settings.setSupportZoom(true);//支持放大缩小
            boolean isShowPic = SharedPreferenceManager.getShowPicInWiFi();
            if (isShowPic) {
                boolean isNetWifi = NetUtil.isAvailable(ADWebActivity.this);
                if (isNetWifi) {
                    boolean wifi = NetUtil.isWiFi(ADWebActivity.this);
                    if (wifi) {
                        mWebView.loadUrl(mADURL);
                    } else {
                        mWebView.loadUrl(TextUtils.isEmpty(mADURL) ? mADURL
                                : mADURL + (mADURL.contains("?") ? "&" : "?") + "hadPic=false");
                    }
                } else {
                    finish();
                    ToastUtil.showAlteroast(ADWebActivity.this, "无法连接到网络,请您稍后再试。");
                }
            } else {
                // isNetWifi holds the result of NetUtil.isAvailable; without the preference, only
                // network availability decides between loading and finishing.
                boolean isNetWifi = NetUtil.isAvailable(ADWebActivity.this);
                if (isNetWifi) {
                    mWebView.loadUrl(mADURL);
                } else {
                    finish();
                    ToastUtil.showAlteroast(ADWebActivity.this, "无法连接到网络,请您稍后再试。");
                }
            }
            mWebView.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    view.loadUrl("javascript:hideTitle()");
                    view.loadUrl
                            ("javascript:function setNightMode(obj){ if(obj){document.getElementsByTagName('body')[0].style" +
                                    ".background='#252525';" +
                                    "document.getElementsByTagName('body')[0].style.webkitTextFillColor='#6d6d6d';}" +
                                    "else{document.getElementsByTagName('body')[0].style.background='#ffffff';" +
                                    "document.getElementsByTagName('body')[0].style.webkitTextFillColor='#333333';}}");
                    if (SharedPreferenceManager.getNightMode()) {
                        view.loadUrl("javascript:setNightMode(true)");
                    } else {
                        view.loadUrl("javascript:setNightMode(false)");
                    }
                    if (mRootShimmerView != null) {
                        mRootShimmerView.setVisibility(View.GONE);
                    }
                    if (mShimmer != null) {
                        mShimmer.cancel();
                    }
                    mWebView.setVisibility(View.VISIBLE);
                }

                @Override
                public void onLoadResource(WebView view, String url) {
                    // The super call is made only for a null URL, a URL that does not end in .js,
                    // or a URL containing .dang; other .js loads skip it.
                    if (url == null || !url.endsWith(".js") || url.contains(".dang")) {
                        super.onLoadResource(view, url);
                    }
                }

                @Override
                public void onScaleChanged(WebView view, float oldScale, float newScale) {
                    super.onScaleChanged(view, oldScale, newScale);
                }
            });
            initTopShareMenu();
            // For statuses 1 and 3, the button label falls back to a string resource when the ad
            // has no phone name.
            ad_status = mADData.getAd_status();
            switch (ad_status) {
                case 1: //电话拨打
                    String buttonName = mADData.getAd_phoneName();
                    if (TextUtils.isEmpty(buttonName)) {
                        buttonName = getString(R.string.play_phone);
                    }
                    break;
                case 2://应用下载
                    final String pakcageName = mADData.getAd_applying();
                    ChannelUtil.isAppInstalled(pakcageName, new CheckedInstallCallBack() {
                        @Override
                        public void callBack(boolean isinstall) {
                            if (isinstall) {
                                ADWebActivity.this.mADData.setAd_app_state(2);
                            } else {
                                String url = mADData.getAd_appurl();
                                if (!TextUtils.isEmpty(url)) {
                                    String path = "";
                                    int inde = url.lastIndexOf("/");
                                    if (inde > 0) {
                                        path = url.substring(inde);
                                    }
                                    String fileName = Environment.getExternalStorageDirectory()
                                            .getAbsolutePath() + "/test";
                                    // The directory is created before the file path is composed,
                                    // so the later exists check runs against a real folder.
                                    if (!new File(fileName).exists()) {
                                        new File(fileName).mkdirs();
                                    }
                                    fileName = fileName + path;
                                    ADWebActivity.this.mADData.setAd_app_downloadfile
                                            (fileName);
                                    if (new File(fileName).exists()) {
                                        mADData.setAd_app_state(1);
                                    }
                                }
                            }
                        }
                    });
                    break;
                case 3://电话咨询
                    String buttonName1 = mADData.getAd_phoneName();
                    if (TextUtils.isEmpty(buttonName1)) {
                        buttonName1 = getString(R.string.play_call);
                    }
                    break;
            }


        }
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, R.anim.slide_out_to_bottom);
    }

    @Override
    protected void onDestroy() {
        // Cancels the shimmer here too, in case the activity is destroyed before any page finishes
        // loading.
        if (mShimmer != null) {
            mShimmer.cancel();
        }
        super.onDestroy();
    }

    /**
     * Reads the stored night-mode preference and uses it to set the page script call, the toolbar
     * navigation icon, the share icon when the menu exists, and the overlay visibility. This
     * depends on mToolbar and overlyView having been assigned in onCreate.
     */
    public void setWebNightMode() {

        if (SharedPreferenceManager.getNightMode()) {
            mWebView.loadUrl("javascript:setNightMode(true)");
            mToolbar.setNavigationIcon(R.drawable.home_fanhuiye);
            if (mShareMenu != null) {
                mShareMenu.setIcon(R.drawable.newsinfo_title_more);
            }
            overlyView.setVisibility(View.VISIBLE);
        } else {
            mWebView.loadUrl("javascript:setNightMode(false)");
            mToolbar.setNavigationIcon(R.drawable.toutiaohaozhuye_fanhuiye);
            if (mShareMenu != null) {
                mShareMenu.setIcon(R.drawable.zhuye_fenxiang);
            }
            overlyView.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // The menu is cleared and re-inflated on every preparation, so mShareMenu always points at
        // the current item, and that item starts with the icon from the menu resource.
        menu.clear();
        getMenuInflater().inflate(R.menu.menu_video_detail, menu);
        mShareMenu = menu.findItem(R.id.action_share);
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Shows the share popup anchored to the web view; when no ad data was present,
            // menuWindow is null and nothing happens.
            case R.id.action_share:
                if (menuWindow != null) {
                    menuWindow.showWindow(mWebView);
                }
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void refreshTheme(int themeId) {
        if (mColorful != null) {
            mColorful.setTheme(themeId);
        }
        setWebNightMode();
        if (menuWindow != null) {
            menuWindow.refreshTheme();
        }
    }
}
