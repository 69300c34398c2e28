/*
 * Shows one news article in a WebView built in code, with its publishing account or source line,
 * one ad, recommended articles and a paged comment tree below it. From this screen the user can
 * comment, reply, collect the article, follow the account, share, report, and change font size or
 * night mode. The article comes from the intent as a serialized item, or, when started from a
 * push, is fetched by id in getNewsInfo. Both paths run initBaseData and then the same requests,
 * which read the articlId, newsTitle and mShareBean it fills. Comment pages are appended to
 * mCommentTrees, a list the reply adapter shares, and reaching the bottom of the scroll view
 * requests the next page. finish() returns the final collected and followed flags and the caller's
 * list position.
 */
package com.valvotra.partynews.buisness.home;

import com.valvotra.partynews.app.CommonFile;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import colorful.Colorful;
import colorful.setter.ImageViewTextSetter;
import colorful.setter.RadioButtonTopDraw;
import colorful.setter.ViewGroupSetter;

import com.facebook.drawee.view.SimpleDraweeView;
import com.k.net.HttpUtil;
import com.romainpiel.shimmer.Shimmer;
import com.romainpiel.shimmer.ShimmerTextView;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;
import com.valvotra.partynews.BaseAppActivity;
import com.valvotra.partynews.R;
import com.valvotra.partynews.adapter.ADRecyclerViewAdapter;
import com.valvotra.partynews.adapter.RecommendArticalRecyclerAdapter;
import com.valvotra.partynews.adapter.ReplyDoubleAdapter;
import com.valvotra.partynews.adapter.ReplyRecyclerViewAdapter;
import com.valvotra.partynews.app.LoginManager;
import com.valvotra.partynews.buisness.ADAritcalActivity;
import com.valvotra.partynews.buisness.ADVideoActivity;
import com.valvotra.partynews.buisness.ADWebActivity;
import com.valvotra.partynews.buisness.guanzhu.DBHeadLineNumberManager;
import com.valvotra.partynews.buisness.guanzhu.GuanzhuDetailsScollActivity;
import com.valvotra.partynews.buisness.login.LoginPhoneWithPasswordActivity;
import com.valvotra.partynews.db.DBNewsCollectionManager;
import com.valvotra.partynews.listener.DialogClickedListener;
import com.valvotra.partynews.listener.OnItemClickListener;
import com.valvotra.partynews.model.ReceiverExtras;
import com.valvotra.partynews.model.entity.ADArticalEntity;
import com.valvotra.partynews.model.entity.NewsArticle;
import com.valvotra.partynews.model.entity.NewsItemData;
import com.valvotra.partynews.model.entity.Result;
import com.valvotra.partynews.model.entity.guanzhu.GuanZhuContentEntity;
import com.valvotra.partynews.model.entity.home.ImageDetail;
import com.valvotra.partynews.model.entity.home.NewsDetailEntity;
import com.valvotra.partynews.model.entity.my.UserEntity;
import com.valvotra.partynews.utils.DateTools;
import com.valvotra.partynews.utils.JsonParser;
import com.valvotra.partynews.utils.LogUtils;
import com.valvotra.partynews.utils.NetUtil;
import com.valvotra.partynews.utils.SharedPreferenceManager;
import com.valvotra.partynews.utils.UIUtils;
import com.valvotra.partynews.utils.UrlUtils;
import com.valvotra.partynews.utils.Validator;
import com.valvotra.partynews.view.MyWebView;
import com.valvotra.partynews.view.NewsFontSettingView;
import com.valvotra.partynews.widget.ToastUtil;
import com.valvotra.partynews.window.DialogStyleManager2;
import com.valvotra.partynews.window.SendMessageWindow;
import com.valvotra.partynews.window.ShareBean;
import com.valvotra.partynews.window.SharePopView;
import com.valvotra.partynews.window.SharePopViewBottom;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Besides handling clicks, the activity is the callback target for the top share popup (font size,
 * report, night mode) and for the comment adapters (delete results, first-level and second-level
 * reply taps).
 */
public class NewsDetailActivity02 extends BaseAppActivity implements View.OnClickListener, NewsFontSettingView.OnSelectChangeListener, SharePopView.NewsReportListener, SharePopView.NightModleChangerListener, ReplyRecyclerViewAdapter.DelectedReplyListener, ReplyRecyclerViewAdapter.OneLeverReplyCallBack, ReplyDoubleAdapter.TwoLeveReplyCallBack {

    /**
     * Account id of the publishing account, copied from the article's account data in
     * initBaseData. It is sent to the follow endpoint and used as the key in the local follow
     * database, and stays 0 when the article has no account data.
     */
    private long headLineAccoutId;
    /**
     * Set from the push extra or from the article item, where getId is used and getArticleId is
     * the fallback. Every article request reads it, so it is null until one of those paths has
     * run.
     */
    private Long articlId;
    /**
     * The article being shown. It is passed on to the comment screen, and collection ids and local
     * collection records are stored on it.
     */
    private NewsItemData mNewData;

    private ShareBean mShareBean;

    /**
     * Collection state mirrored on both collect buttons; collectionId is the server's id for the
     * collection record, which cancelcollection sends and which is -1 after the comment screen
     * reports the article as not collected.
     */
    private boolean isFavourite;
    private Long collectionId;

    private MyWebView mWebView;
    private ImageView commentshoucang;
    private TextView tv_comment;
    private TextView tv_commentnum;
    private String domain;
    private TextView mShareShouCang;

    private DBNewsCollectionManager mCollectionHelper;

    private SwipeMenuRecyclerView mRecommendRecyclerView;

    private LinearLayoutManager mADLayoutManager;
    private SwipeMenuRecyclerView mADRecyclerView;
    private LinearLayoutManager mRecommendLayoutManager;

    private int lastVisibleItem;
    private RecyclerView mRecyclerView;
    /**
     * Count shown on the comment badge. It is seeded from the article, then replaced by server
     * counts or the comment screen's result, and moved by one on each local post or delete.
     */
    private int commentnum_i;
    private TextView tv_nopl;
    private ReplyRecyclerViewAdapter mAdapter;
    private RecommendArticalRecyclerAdapter mRecommendArticalAdapter;
    private SharePopView menuWindow;
    private SharePopViewBottom menuWindow2;
    private Long serverCityId;
    private String articalUrl;
    /**
     * The caller's list position, echoed back in finish(); -1 when the intent carries none.
     */
    private int position;
    private View mADLineView;
    private TextView mArticalTitleView;
    private String newsTitle;
    private WebSettings settings;
    /**
     * True when opened from the account page. It selects the share URL type, which read-count
     * endpoint is hit, whether the push path loads an ad, and whether tapping the account name
     * opens the account page or closes this screen.
     */
    private boolean isComefromHeadlineNumber;
    private GuanZhuContentEntity mHeadLineNumberData;

    private SimpleDraweeView mHeadLineHeadImage;
    private TextView mHeadLineName;
    private TextView mHeadLineAttentBtn;
    private Long newsSendTime;
    /**
     * Boxed flag that stays null until initBaseData finds account data. The follow button only
     * gets a click listener in that branch, so it is always assigned before cilckGuanZhu reads it.
     */
    private Boolean isFavouriteHeadLineNumber;
    private TextView mHeadLineSendTime;
    private ProgressBar mHeadLineProgress;
    /**
     * Comment page counter, starting at 0 and incremented before each getComment call, so the
     * first request asks for page 1.
     */
    private int indexPage;
    private FrameLayout mWebViewParentLayout;
    private  ViewGroup mHeadLineLayout;

    /**
     * Reads the launch extras. position defaults to -1 and the channel id to 0, and the city id
     * comes from shared preferences instead of the intent.
     */
    private void initIntent() {
        position = getIntent().getIntExtra("position", -1);
        domain = getIntent().getStringExtra("domain");
        isComefromHeadlineNumber = getIntent().getBooleanExtra("from_headline", false);
        mChannelId = getIntent().getLongExtra("channelid", 0l);
        serverCityId = SharedPreferenceManager.getLong("server_back_city_id");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Keeps the keyboard closed on entry and resizes the window rather than panning when the
        // comment input opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        mCollectionHelper = DBNewsCollectionManager.getInstances(this);
        // The layout must be set before initIntent and the findViewById calls that follow.
        setContentView(R.layout.activity_newsdetail_layout_1);
        initIntent();

        // The full-screen shimmer placeholder runs while the scroll view stays hidden;
        // onPageFinished swaps them.
        mRootShimmerView = (ShimmerTextView) findViewById(R.id.root_shimmer_tv);
        Shimmer shimmer = new Shimmer();
        shimmer.start(mRootShimmerView);
        mScrollView = (NestedScrollView) findViewById(R.id.scrollView_root);
        mScrollView.setVisibility(View.GONE);
        mScrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // Fires only when the view sits exactly at its bottom edge: with content 3000 px
                // tall and a 1800 px viewport, scrollY must equal 1200.
                if (scrollY == (v.getChildAt(0).getMeasuredHeight() - v.getMeasuredHeight())) {
                    // 加载更多
                    if (hasMore) {
                        // Ignores further bottom hits while a page is in flight; parseComment
                        // clears isLoadingComment when the response arrives.
                        if (isLoadingComment) {
                            return;
                        }
                        // The page number is raised before the request, so the request uses the
                        // new value.
                        indexPage++;
                        getComment(articlId);
                    } else {
                        loadNoMore();
                    }
                }
            }
        });
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.share_icon_img).setOnClickListener(this);
        mArticalTitleView = (TextView) findViewById(R.id.artical_title);

        mHeadLineLayout = (ViewGroup) findViewById(R.id.headline_layout);
        mHeadLineHeadImage = (SimpleDraweeView) findViewById(R.id.headline_number_image);
        mHeadLineName = (TextView) findViewById(R.id.headline_number_name);
        mHeadLineSendTime = (TextView) findViewById(R.id.headline_number_time);
        mHeadLineAttentBtn = (TextView) findViewById(R.id.attent_btn);
        mHeadLineProgress = (ProgressBar) findViewById(R.id.attentding_progress);
        mWebViewParentLayout = (FrameLayout) findViewById(R.id.web_news_parent_layout);
        // The WebView is created in code and given R.id.webview_id so the Colorful entry for that
        // id can recolour it once it is added to mWebViewParentLayout below.
        mWebView = new MyWebView(this);
        // Wrap-content height lets the page take its full height inside the nested scroll view,
        // with the ad, recommendations and comments below it.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mWebView.setLayoutParams(params);
        mWebView.setId(R.id.webview_id);
        settings = mWebView.getSettings();
        mWebView.setHorizontalScrollBarEnabled(false);
        mWebView.setScrollbarFadingEnabled(true);
        mWebView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
        // JavaScript must be on for the setNightMode and hideTitle calls made through javascript:
        // URLs.
        settings.setJavaScriptEnabled(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            mWebView.setForegroundGravity(Gravity.CENTER);
        }
        mWebView.setVerticalScrollBarEnabled(false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // From Lollipop on, a secure page may also load insecure sub-resources.
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        // Defines setNightMode in the current page context. A truthy argument sets one body
        // background and text-fill colour pair, anything else sets the other.
        mWebView.loadUrl("javascript:function setNightMode(obj){ if(obj){document.getElementsByTagName('body')[0].style.background='#252525';document.getElementsByTagName('body')[0].style.webkitTextFillColor='#6d6d6d';}else{document.getElementsByTagName('body')[0].style.background='#ffffff';document.getElementsByTagName('body')[0].style.webkitTextFillColor='#333333';}}");
        // Runs before either list adapter exists, which setFontSize's null checks allow. It needs
        // settings, mArticalTitleView and mWebViewParentLayout, all assigned above.
        setFontSize((int) SharedPreferenceManager.getTextSize(2));
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Calls the loaded page's own hideTitle function, since the title is shown
                // natively in mArticalTitleView.
                String javascript = "javascript:hideTitle()";
                view.loadUrl(javascript);
                // Loading a page gives a fresh script context, so setNightMode is defined again
                // before the stored mode is applied to the new page.
                view.loadUrl("javascript:function setNightMode(obj){ if(obj){document.getElementsByTagName('body')[0].style.background='#252525';document.getElementsByTagName('body')[0].style.webkitTextFillColor='#6d6d6d';}else{document.getElementsByTagName('body')[0].style.background='#ffffff';document.getElementsByTagName('body')[0].style.webkitTextFillColor='#333333';}}");
                if (SharedPreferenceManager.getNightMode()) {
                    mWebView.loadUrl("javascript:setNightMode(true)");
                } else {
                    mWebView.loadUrl("javascript:setNightMode(false)");
                }
                // The placeholder is swapped for the content 600 ms after the page finishes.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mRootShimmerView.setVisibility(View.GONE);
                        mScrollView.setVisibility(View.VISIBLE);
                    }
                }, 600);
            }

            @Override
            public void onLoadResource(WebView view, String url) {
                super.onLoadResource(view, url);
            }

            @Override
            public void onScaleChanged(WebView view, float oldScale, float newScale) {
                super.onScaleChanged(view, oldScale, newScale);
            }
        });
        mWebViewParentLayout.addView(mWebView);
        mShareShouCang = (TextView) findViewById(R.id.tv_shoucang);
        mShareShouCang.setOnClickListener(this);
        findViewById(R.id.tv_wx).setOnClickListener(this);
        findViewById(R.id.tv_friendsquan).setOnClickListener(this);

        mADLineView = findViewById(R.id.line_ad);
        mADRecyclerView = (SwipeMenuRecyclerView) findViewById(R.id.ad_recycler_view);
        mADLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        mADRecyclerView.setLayoutManager(mADLayoutManager);
        mADRecyclerViewAdapter = new ADRecyclerViewAdapter(this, mADDatas);
        mADRecyclerView.setAdapter(mADRecyclerViewAdapter);
        // Ad taps route only for item types 5 and 6. ad_skip 1 opens a web ad, 2 an article ad and
        // 3 a video ad; any other type or skip value does nothing.
        mADRecyclerViewAdapter.setItemClickedListener(new OnItemClickListener<NewsItemData>() {
            @Override
            public void itemClick(int position, NewsItemData itemData) {
                if (itemData != null) {
                    int type = itemData.getType();
                    switch (type) {
                        case 5:
                        case 6:
                            int ad_skip = itemData.getAd_skip();
                            switch (ad_skip) {
                                case 1:
                                    String title = itemData.getTitle();
                                    Intent intent = new Intent(NewsDetailActivity02.this, ADWebActivity.class);
                                    intent.putExtra("title", title);
                                    intent.putExtra("ad", itemData);
                                    startActivityForResult(intent, 5);
                                    break;
                                case 2:
                                    intent = new Intent(NewsDetailActivity02.this, ADAritcalActivity.class);
                                    intent.putExtra("news", itemData);
                                    intent.putExtra("domain", domain);
                                    intent.putExtra("channelid",mChannelId);
                                    intent.putExtra("open", itemData.getOpen());
                                    NewsDetailActivity02.this.startActivityForResult(intent, 0);
                                    break;
                                case 3:
                                    intent = new Intent(NewsDetailActivity02.this, ADVideoActivity.class);
                                    intent.putExtra("ad", itemData);
                                    intent.putExtra("channelid",mChannelId);
                                    intent.putExtra("domain", domain);
                                    intent.putExtra("position",position);
                                    // Request code 6 comes back through onActivityResult, which
                                    // refreshes this ad row from the returned data.
                                    startActivityForResult(intent, 6);
                                    break;
                            }
                            break;
                    }
                }
            }
        });
        mRecommendRecyclerView = (SwipeMenuRecyclerView) findViewById(R.id.recommend_recycler_view);
        mRecommendLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        mRecommendRecyclerView.setLayoutManager(mRecommendLayoutManager);
        mRecommendArticalAdapter = new RecommendArticalRecyclerAdapter(mRecommedList);
        mRecommendRecyclerView.setAdapter(mRecommendArticalAdapter);
        // A recommended article opens another instance of this screen with the same domain,
        // channel and account-page flag, so detail screens stack.
        mRecommendArticalAdapter.setmItemClickedListener(new OnItemClickListener<NewsItemData>() {
            @Override
            public void itemClick(int position, NewsItemData itemData) {
                Intent intent = new Intent(NewsDetailActivity02.this, NewsDetailActivity02.class);
                intent.putExtra("news", itemData);
                intent.putExtra("domain", domain);
                intent.putExtra("from_headline", isComefromHeadlineNumber);
                intent.putExtra("channelid", mChannelId);
                intent.putExtra("open", itemData.getOpen());
                NewsDetailActivity02.this.startActivityForResult(intent, 0);
            }
        });
        // Second shimmer placeholder covering the comment area; parseComment hides it on the first
        // comment response, whatever its outcome.
        mShimmerTextView = (ShimmerTextView) findViewById(R.id.shimmer_tv);
        shimmer.start(mShimmerTextView);
        // 没有评论
        tv_nopl = (TextView) findViewById(R.id.tv_nopl);
        tv_nopl.setOnClickListener(this);

        //回复列表
        mRecyclerView = (RecyclerView) findViewById(R.id.chart_reply_recycleview);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(layoutManager);
        // The adapter works on mCommentTrees itself, so each later change mutates that list in
        // place and then notifies the adapter.
        mAdapter = new ReplyRecyclerViewAdapter(this, mCommentTrees);
        mAdapter.setOneLeverReply(this);
        mAdapter.setDelectReplyListener(this);
        mAdapter.setTwoLeveReplyCallBack(this);
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE && lastVisibleItem + 1 == mAdapter.getItemCount()) {
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Tracks the last visible reply row as the list scrolls.
                lastVisibleItem = layoutManager.findLastVisibleItemPosition();
            }
        });
        tv_commentnum = (TextView) findViewById(R.id.tv_commentnum);
        findViewById(R.id.commentnum).setOnClickListener(this);
        tv_comment = (TextView) findViewById(R.id.tv_comment);
        tv_comment.setOnClickListener(this);
        commentshoucang = (ImageView) findViewById(R.id.commentshoucang);
        commentshoucang.setOnClickListener(this);

        findViewById(R.id.commentshare).setOnClickListener(this);

        // The input window reports typed text through mInputCallBack, which reads
        // currentReplyState to decide what the text replies to.
        mSendMessageWindow = new SendMessageWindow(this);
        mSendMessageWindow.setInputCallBack(mInputCallBack);
        // Colorful is built only after every themed view, including the added WebView, exists.
        initColorful();
        // Sets the comment box background for the stored mode right away; the script call reaches
        // whatever content the WebView holds at this point.
        setWebNightMode();
    }

    /**
     * Loading starts here, after onCreate has built every view and adapter that the responses
     * update.
     */
    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        boolean isComeFromPush = getIntent().getBooleanExtra("from_push", false);
        if (isComeFromPush) {
            // Push path: only an id is known, so getNewsInfo fetches the article and runs the same
            // setup sequence in its callback.
            articlId = getIntent().getLongExtra("articlId", 0l);
            getNewsInfo(articlId);
        } else {
            // Normal path: the serialized item is used directly. initBaseData must run first
            // because the calls after it read articlId, newsTitle and mShareBean.
            mNewData = (NewsItemData) getIntent().getSerializableExtra("news");
            initBaseData();
            if(LoginManager.getInstance().isLogin()){
                readArtical();
            }
            getADDatas();
            getRecommedRead();
            initBottomShareMenu();
            initTopShareMenu();
            initCommentNumView();
            clickArticle(isComefromHeadlineNumber);
            getIsCollection();
            indexPage++;
            getComment(articlId);
        }
    }

    /**
     * Records the article in the user's read history with its id and title; responses are only
     * logged. Both callers check login first, because the token is read from the user entity.
     */
    public void readArtical() {
        String[] params = new String[]{
                "token", LoginManager.getInstance().getUserEntity().getToken(),
                "articleId", String.valueOf(articlId),
                "title", newsTitle,
        };
        request(new HttpUtil.HttpListenner() {
                    @Override
                    public void onRemoteResult(String response) {
                        LogUtils.e("readartical",response);
                    }
                }, 0, UrlUtils.URL_READ_ARTICAL_HISTORY,
                params
        );
    }

    /**
     * Asks for articles related to this one in the current channel; parasRecommendData fills the
     * recommendation list from the answer.
     */
    private void getRecommedRead() {
        String[] params = new String[]{
                "markid", String.valueOf(mChannelId),
                "token", LoginManager.getInstance().getUserEntity().getToken(),
                "id", String.valueOf(articlId),
                "type", "0",
                "l", "4"
        };
        request(new HttpUtil.HttpListenner() {
                    @Override
                    public void onRemoteResult(String response) {
                        parasRecommendData(response);
                    }
                }, 0, UrlUtils.URL_RECOMMEND_ARTICALS,
                params
        );
    }

    /**
     * Parses the response twice: first as a Result for the status, then as a NewsArticle for the
     * items, which are shown only when the data field is SUCCESS.
     */
    private void parasRecommendData(String json) {
        Result res = JsonParser.parse(json, Result.class);
        if (res != null && res.getStatus() == 0) {
            NewsArticle newsArticle = JsonParser.parse(json, NewsArticle.class);
            if (newsArticle != null && newsArticle.getStatus() == 0 && TextUtils.equals(newsArticle.getData(), "SUCCESS")) {
                ArrayList<NewsItemData> datas = (ArrayList<NewsItemData>) newsArticle.getDatainfo();
                if (datas != null) {
                    for(int i=0; i<datas.size(); i++){ // 手动设置对应的频道id
                        datas.get(i).setMarkid(mChannelId);
                    }
                    // Cleared and refilled rather than replaced, because the recommendation
                    // adapter was built with this same list.
                    mRecommedList.clear();
                    mRecommedList.addAll(datas);
                    mRecommendArticalAdapter.notifyDataSetChanged();
                }
            } else {
                // Here loadNoMore only refreshes the no-comments label; the recommendation list is
                // left as it was.
                loadNoMore();
            }
        } else {
            LogUtils.e("获取相关阅读异常", res == null ? "" : res.getInfo());
        }
    }

    /**
     * Requests the ad for this article's channel and district (the stored city id); parasADData
     * shows at most one ad.
     */
    private void getADDatas() {
        String[] params = new String[]{
                "type", "1",
                "token", LoginManager.getInstance().getUserEntity().getToken(),
                "markid", "" + mChannelId,
                "districtid", "" + serverCityId
        };
        request(new HttpUtil.HttpListenner() {
                    @Override
                    public void onRemoteResult(String response) {
                        parasADData(response);
                    }
                }, 0, UrlUtils.URL_AD_ARTICAL_DETAIL,
                params
        );
    }

    /**
     * When the status is 0, a present ad replaces the list with that single entry and shows the
     * separator line, and a missing ad hides the line. Any other status is only logged and leaves
     * both unchanged.
     */
    private void parasADData(String json) {
        Result res = JsonParser.parse(json, Result.class);
        if (res != null && res.getStatus() == 0) {
            ADArticalEntity data = JsonParser.parse(json, ADArticalEntity.class);
            if (data != null && data.getDatainfo() != null) {
                mADLineView.setVisibility(View.VISIBLE);
                mADDatas.clear();
                mADDatas.add(data.getDatainfo());
                mADRecyclerViewAdapter.notifyDataSetChanged();
            } else {
                mADLineView.setVisibility(View.GONE);
            }
        } else {
            LogUtils.e("获取广告详情异常", res == null ? "" : res.getInfo());
        }
    }

    /**
     * Requests comment page indexPage. The 5 here matches the size < 5 end-of-list check in
     * parseComment.
     */
    private void getComment(Long articalId) {
        isLoadingComment = true;
        String[] param = new String[]{
                "aid", "" + articalId,
                "p", "" + indexPage,
                "l", "5"
        };
        request(new HttpUtil.HttpListenner() {
                    @Override
                    public void onRemoteResult(String response) {
                        parseComment(response);
                    }
                }, 1, UrlUtils.URL_COMMENTTREES,
                param
        );
    }

    /**
     * Handles one comment page: it updates the end-of-list flag, appends the rows, and fixes the
     * count shown on the badge.
     */
    private void parseComment(String json) {
        // The in-flight flag is cleared before parsing, so a failed or malformed response still
        // lets the next bottom scroll request again.
        isLoadingComment = false;
        mShimmerTextView.setVisibility(View.GONE);
        Result res = JsonParser.parse(json, Result.class);
        if (res != null && res.getStatus() == 0) {
            NewsDetailEntity commentTrees = JsonParser.parse(json, NewsDetailEntity.class);
            if (commentTrees.getDomain() != null) {
                mAdapter.setDomain(commentTrees.getDomain());
            }
            final String data = commentTrees.getData();
            if (commentTrees != null && data != null && TextUtils.equals("SUCCESS", data)) {
                commentnum_i = commentTrees.getCounts();
                final ArrayList<NewsDetailEntity.CommentTrees> list = (ArrayList<NewsDetailEntity.CommentTrees>) commentTrees.getDatainfo();
                int size = 0;
                // An empty or missing page ends paging and refreshes the no-comments label; size
                // stays 0, which also satisfies the check below.
                if (list == null || (size = list.size()) == 0) {
                    loadNoMore();
                    hasMore = false;
                }
                // A short page is treated as the last one: 3 rows on page 2 set hasMore false, and
                // the next bottom scroll only calls loadNoMore.
                if (size < 5) {
                    hasMore = false;
                }
                // isRefresh starts true, so the first successful page replaces the list and later
                // pages append to it.
                if (isRefresh) {
                    mCommentTrees.clear();
                    isRefresh = false;
                }
                if (list != null) {
                    mCommentTrees.addAll(list);
                }

                // Small server counts are replaced by the rows actually held: a count of 4 with 3
                // rows loaded shows 3, while a count of 40 is shown as 40.
                if (commentnum_i <= 5) {
                    commentnum_i = mCommentTrees.size();
                }
                initCommentNumView();
                mAdapter.notifyDataSetChanged();
                // The recycler sits inside the scroll view, so the scroll view is laid out again
                // to fit the new rows.
                mScrollView.requestLayout();
            } else {
                loadNoMore();
                hasMore = false;
                LogUtils.e("error", res.getInfo());
            }
        } else {
            loadNoMore();
        }
    }

    /**
     * Applies the theme through Colorful, reapplies web night mode, rebinds all three lists so
     * their rows pick up the new theme, and refreshes each popup that has been created.
     */
    @Override
    public void refreshTheme(int id) {
        if (mColorful != null) {
            mColorful.setTheme(id);
        }
        setWebNightMode();
        if (mADRecyclerViewAdapter != null) {
            mADRecyclerViewAdapter.notifyDataSetChanged();
        }
        if (mRecommendArticalAdapter != null) {
            mRecommendArticalAdapter.notifyDataSetChanged();
        }
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
        if (menuWindow != null) {
            menuWindow.refreshTheme();
        }
        if (menuWindow2 != null) {
            menuWindow2.refreshTheme();
        }
        if (mSendMessageWindow != null) {
            mSendMessageWindow.refreshTheme();
        }
    }

    /**
     * Calls the page's setNightMode with the stored preference and swaps the comment box
     * background to match.
     */
    public void setWebNightMode() {
        if (SharedPreferenceManager.getNightMode()) {
            mWebView.loadUrl("javascript:setNightMode(true)");
            tv_comment.setBackgroundDrawable(getResources().getDrawable(R.drawable.bottom_editext_night));
        } else {
            mWebView.loadUrl("javascript:setNightMode(false)");
            tv_comment.setBackgroundDrawable(getResources().getDrawable(R.drawable.bottom_editext_light));
        }
    }

    /**
     * Handles results from the comment screen (1), the video ad (6) and login.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 1:// 评论
                switch (resultCode) {
                    case CommentDetailActivity.RESULT_CODE_UPDATE_COMMENT_LIST:// 返回刷新
                        if (data != null) {
                            ArrayList<NewsDetailEntity.CommentTrees> datas = (ArrayList<NewsDetailEntity.CommentTrees>) data.getSerializableExtra("commitList");
                            // The badge is drawn first with the returned count, then redrawn below
                            // after the count may be swapped for the list size.
                            commentnum_i = data.getIntExtra("comment_numbers", 0);
                            initCommentNumView();
                            mCommentTrees.clear();
                            mCommentTrees.addAll(datas);
                            // Counts of 10 or fewer are replaced by the size of the returned list:
                            // a count of 8 with 6 rows shows 6, while 25 stays 25.
                            if (commentnum_i <= 10) {
                                commentnum_i = mCommentTrees.size();
                            }
                            initCommentNumView();
                            mAdapter.notifyDataSetChanged();
                            loadNoMore();
                            // The comment screen may have collected or uncollected the article, so
                            // the flag, collection id and both buttons are synced from its result.
                            isFavourite = data.getBooleanExtra("isCollected",false);
                            if(isFavourite){
                                collectionId = data.getLongExtra("collectionid",-1L);
                                mNewData.setCollectionid(collectionId);
                                commentshoucang.setSelected(isFavourite);
                                mShareShouCang.setSelected(isFavourite);
                            } else {
                                collectionId = -1L;
                                commentshoucang.setSelected(isFavourite);
                                mShareShouCang.setSelected(isFavourite);
                            }
                        }
                        break;
                }
                break;
            case 6:
                int positon = data.getIntExtra("position",-1);
                NewsItemData itemData = (NewsItemData) data.getSerializableExtra("data_video");
                if(mADRecyclerViewAdapter != null && positon >= 0 && itemData != null){
                    // Passes the returned item as a change payload for that row only.
                    mADRecyclerViewAdapter.notifyItemChanged(positon,itemData);
                }
                break;
            // Request REQUEST_LOGIN with result RESULT_LOGIN_SUCCESS counts as a completed login. The read history is then
            // recorded, since it was skipped while logged out.
            case CommonFile.ACTIVITY_ACTION.REQUEST_LOGIN:// 登录
                if (resultCode == CommonFile.ACTIVITY_ACTION.RESULT_LOGIN_SUCCESS) {
                    if(LoginManager.getInstance().isLogin()){
                        readArtical();
                    }
                }
                break;
        }
    }

    /**
     * Fetches the full article for the push path and, on a parsed answer, runs the same setup as
     * onPostCreate's normal path. The one difference is that ads are skipped for account-page
     * articles.
     */
    private void getNewsInfo(Long articlId) {
        String url = UrlUtils.URL_NEWSDETAIL_INFO;
        String[] param = new String[]{
                "id", "" + articlId,
                "token", LoginManager.getInstance().getUserEntity().getToken()
        };
        request(new HttpUtil.HttpListenner() {
                    @Override
                    public void onRemoteResult(String response) {
                        if (!TextUtils.isEmpty(response)) {
                            ReceiverExtras extras = JsonParser.jsonToObject(response, ReceiverExtras.class);
                            if (extras != null) {
                                mNewData = extras.getDatainfo();
                                // The channel comes from the article itself, replacing the intent
                                // value before the ad and recommendation requests read it.
                                mChannelId = mNewData.getMarkid();
                                initBaseData();
                                if(!isComefromHeadlineNumber){
                                    getADDatas();
                                } else {
                                    mADLineView.setVisibility(View.GONE);
                                }
                                if(LoginManager.getInstance().isLogin()){
                                    readArtical();
                                }
                                getRecommedRead();
                                initBottomShareMenu();
                                initTopShareMenu();
                                initCommentNumView();
                                clickArticle(isComefromHeadlineNumber);
                                getIsCollection();
                                indexPage++;
                                // Uses the id passed in from the push extra, not the field that
                                // initBaseData just set.
                                getComment(articlId);
                            }
                        }
                    }
                }, 1, url,
                param
        );
    }

    /**
     * Fills the article state, share data and header from mNewData, then loads the article page.
     * Does nothing when mNewData is null.
     */
    private void initBaseData() {
        if (mNewData != null) {
            mShareBean = new ShareBean();
            articlId = mNewData.getId();
            if (articlId == null) {
                articlId = mNewData.getArticleId();
            }
            // The comment rows page their replies with this id.
            mAdapter.setArticalId(articlId);
            mNewData.getType();
            newsTitle = mNewData.getTitle();
            mShareBean.title = newsTitle;
            newsSendTime = mNewData.getOnlineTime();
            // The share link embeds the article id, a type value ("2" from the account page, "0"
            // otherwise) and the channel id.
            if (isComefromHeadlineNumber) {
                mShareBean.shareUrl = String.format(UrlUtils.SHARE_VIDEO_URL, articlId, "2", mChannelId);
            } else {
                mShareBean.shareUrl = String.format(UrlUtils.SHARE_VIDEO_URL, articlId, "0", mChannelId);
            }
            String detail = mNewData.getAdetails();
            if (TextUtils.isEmpty(detail)) {
                detail = "看党媒知天下";
            }
            mShareBean.contentText = detail;
            String mShrareImage = "";
            // Picks the share image from b_imgs, falling back to a_imgs when that is null or
            // empty. The last image flagged as the cover wins: with flags on entries 0 and 2,
            // entry 2's URL is used. With no flagged image the URL is empty.
            List<ImageDetail> arrayList = mNewData.getB_imgs();
            if (arrayList == null || arrayList.size() == 0) {
                arrayList = mNewData.getA_imgs();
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
            commentnum_i = mNewData.getComments();
            // A relative content path is joined to the domain; an empty one becomes an empty URL,
            // and one that Validator.isIPAddr accepts is used as it is.
            articalUrl = mNewData.getContent();
            if(TextUtils.isEmpty(articalUrl)){
                articalUrl = "";
            } else if(!Validator.isIPAddr(articalUrl)){
                articalUrl = UrlUtils.getMergedURL(domain, articalUrl);
            }
            mHeadLineNumberData = mNewData.getOpenAccount();


            if(mHeadLineNumberData!=null){
                headLineAccoutId = mHeadLineNumberData.getAccountId();
                // A false server flag is double-checked against the local follow database, so a
                // follow recorded locally still shows as followed.
                isFavouriteHeadLineNumber = mHeadLineNumberData.isFavor();
                if(!isFavouriteHeadLineNumber){
                    isFavouriteHeadLineNumber = DBHeadLineNumberManager.getInstances(this).hasHeadLineNumber(headLineAccoutId);
                }
            }
            if (TextUtils.isEmpty(newsTitle)) {
                newsTitle = "新闻详情";
            }
            mArticalTitleView.setText(newsTitle);

            mHeadLineLayout.setVisibility(View.VISIBLE);
            // The full account header, with clickable image, name and follow button, appears only
            // when account data has an image path. Otherwise the image and button are hidden and
            // the name falls back to comefrom, then sourceName, then a fixed string.
            if(mHeadLineNumberData!=null && mHeadLineNumberData.getAccountImgPath()!=null){
                mHeadLineHeadImage.setOnClickListener(this);
                mHeadLineName.setOnClickListener(this);
                mHeadLineAttentBtn.setOnClickListener(this);
                String headLineImage = mHeadLineNumberData.getAccountImgPath();
                if(TextUtils.isEmpty(headLineImage)){
                    headLineImage = "";
                }else if(!Validator.isIPAddr(headLineImage)){
                    headLineImage = UrlUtils.getMergedURL(domain, headLineImage);
                }
                mHeadLineHeadImage.setImageURI(Uri.parse(headLineImage));
                String headLineName = mHeadLineNumberData.getName();
                if(TextUtils.isEmpty(headLineName)){
                    headLineName = "头条号";
                }
                mHeadLineName.setText(headLineName);

                String time = DateTools.getPublishTime(newsSendTime);

                if(TextUtils.isEmpty(time)){
                    time = "刚刚";
                }
                mHeadLineSendTime.setText(time);
                if(isFavouriteHeadLineNumber){
                    mHeadLineAttentBtn.setText("已关注");
                    mHeadLineAttentBtn.setSelected(true);
                } else {
                    mHeadLineAttentBtn.setText("关注");
                    mHeadLineAttentBtn.setSelected(false);
                }
            } else {
                mHeadLineHeadImage.setVisibility(View.GONE);
                mHeadLineAttentBtn.setVisibility(View.GONE);
                String comeFrom = mNewData.getComefrom();
                if (TextUtils.isEmpty(comeFrom)) {
                    comeFrom = mNewData.getSourceName();
                }
                if (TextUtils.isEmpty(comeFrom)) {
                    comeFrom = "党媒头条";
                }
                mHeadLineName.setText(comeFrom);
                long onlineTime = mNewData.getOnlineTime();
                String time = DateTools.getPublishTime(onlineTime);
                if (TextUtils.isEmpty(time)) {
                    time = "刚刚";
                }
                mHeadLineSendTime.setText(time);
            }
            initCommentNumView();
            // With the Wi-Fi-only pictures setting on, a non-Wi-Fi connection loads the page with
            // a hadPic=false query. With no network at all, either setting closes the screen and
            // shows a toast.
            if(SharedPreferenceManager.getShowPicInWiFi()){
                if(NetUtil.isAvailable(this)){
                    if(NetUtil.isWiFi(this)){
                        mWebView.loadUrl(articalUrl);
                    } else {
                        mWebView.loadUrl(articalUrl + "?hadPic=false");
                    }
                } else {
                    finish();
                    ToastUtil.showAlteroast(this,"无法连接到网络,请您稍后再试。");
                }
            } else {
                if(NetUtil.isAvailable(this)){
                    mWebView.loadUrl(articalUrl);
                } else {
                    finish();
                    ToastUtil.showAlteroast(this,"无法连接到网络,请您稍后再试。");
                }

            }
        }
    }

    /**
     * Reports a read. Regular articles hit the article counter and the user footprint endpoint;
     * account-page articles hit the subscription counter with clickReadNum 1. All responses are
     * only logged.
     */
    private void clickArticle(boolean isComefromHeadlineNumber){
        if(!isComefromHeadlineNumber){
            String url = UrlUtils.HOME_URL + "/article/inc";
            String[] param = new String[]{
                    "id", "" + articlId,
                    "token", LoginManager.getInstance().getUserEntity().getToken()
            };
            request(new HttpUtil.HttpListenner() {
                        @Override
                        public void onRemoteResult(String response) {
                            LogUtils.e("---------------阅读了", response);
                        }
                    }, 1, url,
                    param
            );

            // The footprint token is empty when no user entity exists.
            url = UrlUtils.URL_USER_FOOTPRINT;
            param = new String[]  {
                    "k", LoginManager.getInstance().getUserEntity()==null?"":LoginManager.getInstance().getUserEntity().getToken(),
                    "articleId",""+articlId
            };
            request(new HttpUtil.HttpListenner() {
                        @Override
                        public void onRemoteResult(String response) {
                            LogUtils.e("---------------阅读了", response);
                        }
                    }, 1, url,
                    param
            );

        } else {
            String url = UrlUtils.HOME_SUBSCRIPT + "/subscribe/subscribe/openArticle/" + articlId + "/inc";
            String[] param = new String[]{
                    "clickReadNum", "1"
            };
            request(new HttpUtil.HttpListenner() {
                        @Override
                        public void onRemoteResult(String response) {
                            LogUtils.e("---------------阅读了", response);
                        }
                    }, 1, url,
                    param
            );
        }
    }

    /**
     * Registers which views take which theme attributes. The ViewGroupSetters recolour child views
     * by id inside the three recyclers; the others handle the top bar icons and the share row's
     * top drawables.
     */
    private void initColorful() {
        ViewGroupSetter listViewSetter = new ViewGroupSetter(mRecyclerView, 0);
        listViewSetter.childViewBgColor(R.id.reply_leve_one_root_layout, R.attr.mBackground);
        listViewSetter.childViewTextColor(R.id.like_btn, R.attr.reply_item_like_text_selector);
        listViewSetter.childViewTextColor(R.id.reply_number, R.attr.textColorMy);
        listViewSetter.childViewBgColor(R.id.reply_other_list, R.attr.recommend_layout_backgroud);
        listViewSetter.childViewBgColor(R.id.open_listView, R.attr.recommend_layout_backgroud);
        listViewSetter.childViewTextColor(R.id.tv_commentnum, R.attr.textColorMy);
        listViewSetter.childViewTextColor(R.id.tv_nickname, R.attr.textColorMy);
        listViewSetter.childViewTextColor(R.id.time, R.attr.textColorMy);
        listViewSetter.childViewTextColor(R.id.reply_content, R.attr.textColorMy);
        listViewSetter.childViewTextColor(R.id.like_add_one, R.attr.reply_item_like_addone_textcolor);
        listViewSetter.childTextViewLeftIcon(R.id.like_btn, R.attr.reply_item_like_icon);
        listViewSetter.childTextViewLeftIcon(R.id.reply_number, R.attr.reply_item_content_count_icon);
        listViewSetter.childViewImageDrawable(R.id.report_reply, R.attr.reply_item_more_icon);
        ViewGroupSetter listViewSetter1 = new ViewGroupSetter(mRecommendRecyclerView, 0);
        listViewSetter1.childViewTextColor(R.id.title, R.attr.textColorMy);

        ViewGroupSetter adListViewSetter1 = new ViewGroupSetter(mADRecyclerView, 0);
        adListViewSetter1.childViewTextColor(R.id.title, R.attr.textColorMy);
        ImageViewTextSetter backImageSetter = new ImageViewTextSetter(findViewById(R.id.back), R.attr.backDrawable);
        ImageViewTextSetter shareImageSetter = new ImageViewTextSetter(findViewById(R.id.share_icon_img), R.attr.menuDrawable);
        RadioButtonTopDraw colletionViewSetter = new RadioButtonTopDraw(findViewById(R.id.tv_shoucang), R.attr.detail_page_collection);
        RadioButtonTopDraw wechatViewSetter = new RadioButtonTopDraw(findViewById(R.id.tv_wx), R.attr.detail_page_wechat);
        RadioButtonTopDraw friendCycleViewSetter = new RadioButtonTopDraw(findViewById(R.id.tv_friendsquan), R.attr.detail_page_friend_cycle);

        mColorful = new Colorful.Builder(this)
                .backgroundColor(R.id.root_layout, R.attr.mBackground)
                .backgroundColor(R.id.recommend_recycler_view, R.attr.recommend_layout_backgroud)
                .backgroundColor(R.id.share_layout, R.attr.mBackground)
                .backgroundColor(R.id.head_layout, R.attr.mBackground)
                .textColor(R.id.artical_title, R.attr.textColorMy)
                .backgroundColor(R.id.line_ad, R.attr.line)
                .backgroundColor(R.id.edit_content_line, R.attr.line)
                .backgroundColor(R.id.reply_content_line, R.attr.line)
                .textColor(R.id.tv_shoucang, R.attr.textColorMy)
                .textColor(R.id.tv_wx, R.attr.textColorMy)
                .textColor(R.id.tv_friendsquan, R.attr.textColorMy)
                .textColor(R.id.tv_showpinglun, R.attr.textColorMy)
                .backgroundColor(R.id.webview_id, R.attr.mBackground)
                .backgroundColor(R.id.web_news_parent_layout, R.attr.mBackground)
                .backgroundColor(R.id.root_view, R.attr.mBackground)
                .backgroundColor(R.id.ll_reply_show, R.attr.bgComment)
                .backgroundColor(R.id.tv_comment, R.attr.bottom_edit_bg)
                .backgroundColor(R.id.title_bar_line, R.attr.line)
                .setter(listViewSetter)
                .setter(listViewSetter1)
                .setter(adListViewSetter1)
                .setter(colletionViewSetter)
                .setter(wechatViewSetter)
                .setter(friendCycleViewSetter)
                .setter(backImageSetter)
                .setter(shareImageSetter)
                .create();
    }

    /**
     * Both share menus read mShareBean, so they are created only after initBaseData. Until then
     * menuWindow and menuWindow2 are null and the share taps do nothing.
     */
    private void initBottomShareMenu() {
        menuWindow2 = new SharePopViewBottom(this);
        menuWindow2.setShareBean(mShareBean);
    }

    /**
     * Maps the stored size 1–4 to menu position 0–3, with any other value shown as 0. change adds
     * 1 back: with stored size 3 the menu shows 2, and picking 3 calls setFontSize(4).
     */
    private void initTopShareMenu() {
        menuWindow = new SharePopView(this);
        menuWindow.setShareBean(mShareBean);
        float size = SharedPreferenceManager.getTextSize(2);
        menuWindow.setFontSizeChangeListener(this);
        int currentPosition = 0;
        if (size == 1) {
            currentPosition = 0;
        } else if (size == 2) {
            currentPosition = 1;
        } else if (size == 3) {
            currentPosition = 2;
        } else if (size == 4) {
            currentPosition = 3;
        } else {
            currentPosition = 0;
        }
        menuWindow.setCurrentSizePosition(currentPosition);
        menuWindow.setReportLitener(this);
        menuWindow.setModleChangerListener(this);
    }

    /**
     * When logged in, asks the server: "NO" clears the flag, "YES" stores the collection id from
     * datainfo, and any other data value leaves the state unchanged. When logged out, the local
     * collection database decides.
     */
    private void getIsCollection() {
        if (LoginManager.getInstance().isLogin()) {
            request(new HttpUtil.HttpListenner() {
                        @Override
                        public void onRemoteResult(String response) {
                            Result res = JsonParser.parse(response, Result.class);
                            if (res.getStatus() == 0) {
                                try {
                                    JSONObject jo = new JSONObject(response);
                                    String data = jo.optString("data");
                                    if (TextUtils.equals(data, "NO")) {
                                        isFavourite = false;
                                        commentshoucang.setSelected(isFavourite);
                                        mShareShouCang.setSelected(isFavourite);
                                    } else if (TextUtils.equals(data, "YES")) {
                                        collectionId = jo.optLong("datainfo");
                                        mNewData.setCollectionid(collectionId);
                                        isFavourite = true;
                                        commentshoucang.setSelected(isFavourite);
                                        mShareShouCang.setSelected(isFavourite);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            } else {
                                ToastUtil.showFailToast(NewsDetailActivity02.this, res.getInfo());
                            }
                        }
                    }, 0, UrlUtils.URL_ARTICLE_ISCOLLECTION,
                    new String[]{"aid", "" + articlId,
                            "token", LoginManager.getInstance().getUserEntity().getToken()
                    });
        } else {
            isFavourite = mCollectionHelper.hasCollection(mNewData);
            commentshoucang.setSelected(isFavourite);
            mShareShouCang.setSelected(isFavourite);
        }
    }

    /**
     * Removes the local collection record and, only if that succeeds, clears the flag and both
     * buttons. It runs after a server cancel, or alone when logged out.
     */
    private void cancelCollectionSuccess() {
        if (mCollectionHelper.removeCollection(mNewData)) {
            ToastUtil.showSuccessToast(this, "取消收藏成功");
            isFavourite = false;
            mNewData.setCollectionid(collectionId);
            commentshoucang.setSelected(isFavourite);
            mShareShouCang.setSelected(isFavourite);
        } else {
            ToastUtil.showFailToast(this, "取消收藏失败");
        }
    }

    /**
     * Adds the local collection record and, only if that succeeds, sets the flag and both buttons.
     * It runs after a server collect, or alone when logged out.
     */
    private void collectionSuccess() {
        if (mCollectionHelper.addCollection(mNewData)) {
            ToastUtil.showSuccessToast(this, "收藏成功");
            isFavourite = true;
            commentshoucang.setSelected(isFavourite);
            mShareShouCang.setSelected(isFavourite);
        } else {
            ToastUtil.showFailToast(this, "收藏失败");
        }

    }

    /**
     * Set in onDestroy; the follow callbacks check it to skip UI and local database updates once
     * the screen is gone.
     */
    private boolean isFinish;

    /**
     * Every exit returns the list position, the collected flag and the followed flag with
     * RESULT_CANCELED, then plays the slide-out animation.
     */
    @Override
    public void finish() {
        Intent intent = new Intent();
        intent.putExtra("position", position);
        intent.putExtra("isCollected", isFavourite);
        intent.putExtra("isAttented", isFavouriteHeadLineNumber);
        setResult(RESULT_CANCELED, intent);
        super.finish();
        overridePendingTransition(0, R.anim.slide_out_to_bottom);
    }

    /**
     * A touch in the top two-thirds of the screen closes the input window, and the event is still
     * dispatched normally. On a 1920 px screen, a touch at y 1000 (below the 1280 threshold)
     * closes it.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getY() < UIUtils.getScreenHeightPixels(this) * 2 / 3) {
            mSendMessageWindow.dismiss();
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        isFinish = true;
    }

    private void reply(String commentContent, final NewsDetailEntity.CommentTrees commentTrees, final NewsDetailEntity.CommentTrees subComment, final int position) {
        showLoading("评论中。。。");
        // pid is the parent's comment id and is sent only for replies; a null subComment posts a
        // top-level comment.
        Long pid = commentTrees.getCommentId();
        String[] params = null;
        if (subComment == null) {
            params = new String[]{"aid", "" + articlId.longValue(),
                    "token", LoginManager.getInstance().getUserEntity().getToken(),
                    "commentText", commentContent
            };
        } else {
            params = new String[]{"aid", "" + articlId.longValue(),
                    "token", LoginManager.getInstance().getUserEntity().getToken(),
                    "pid", "" + pid,
                    "commentText", commentContent
            };
        }
        request(new HttpUtil.HttpListenner() {
                    @Override
                    public void onRemoteResult(String response) {
                        cancelLoading();
                        Result res = JsonParser.parse(response, Result.class);
                        if (res != null && res.getStatus() == 0) {
                            try {
                                JSONObject jo = new JSONObject(response);
                                String data = jo.optString("data");
                                if (TextUtils.equals(data, "SUCCESS")) {
                                    mSendMessageWindow.setEdtiText("");
                                    ToastUtil.showSuccessToast(NewsDetailActivity02.this, "评论成功");
                                    // getLong throws when datainfo is missing. The catch below
                                    // then only logs, after the input has been cleared and the
                                    // success toast shown.
                                    Long commentid = jo.getLong("datainfo");
                                    if (subComment == null) {
                                        // A top-level comment raises the badge count, takes the
                                        // server's id and goes to the head of the list.
                                        commentnum_i++;
                                        initCommentNumView();
                                        commentTrees.setCommentId(commentid);
                                        mCommentTrees.add(0, commentTrees);
                                        // Every row moves down one; rebinding gives each row's
                                        // comment its new position, which replies and likes use.
                                        mAdapter.notifyDataSetChanged();
                                    } else {
                                        // A reply is appended to the parent's sub-list, which is
                                        // created if absent, and only that parent row is redrawn.
                                        ArrayList<NewsDetailEntity.CommentTrees> subList = (ArrayList<NewsDetailEntity.CommentTrees>) commentTrees.getSubComment();
                                        if (subList == null) {
                                            subList = new ArrayList<>();
                                        }
                                        subComment.setCommentId(commentid);
                                        subList.add(subComment);
                                        // A negative reply count is clamped before incrementing:
                                        // -1 becomes 0 and then 1.
                                        int cummentNum = commentTrees.getCommentNum();
                                        if (cummentNum <= 0) {
                                            cummentNum = 0;
                                        }
                                        cummentNum++;
                                        commentTrees.setCommentNum(cummentNum);
                                        commentTrees.setSubComment(subList);
                                        mCommentTrees.set(position, commentTrees);
                                        mAdapter.notifyItemChanged(position);
                                    }
                                    // Hides the no-comments label now that a comment exists.
                                    loadNoMore();
                                } else if (TextUtils.equals(data, "USERBANNED")) {
                                    ToastUtil.showAlteroast(NewsDetailActivity02.this, "您已被管理员禁言，无法发表评论");
                                } else {
                                    ToastUtil.showFailToast(NewsDetailActivity02.this, "评论失败");
                                    LogUtils.e("评论失败", data);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else {
                            ToastUtil.showFailToast(NewsDetailActivity02.this, "评论失败");
                            LogUtils.e("评论失败", res == null ? "" : res.getInfo());
                        }
                    }
                }, 1, UrlUtils.URL_PUBLICSH_COMMENT,
                params
        );
    }

    /**
     * A count of 0 or less hides the badge; up to 9999 shows the number, and anything larger shows
     * 9999+, so 12000 displays as 9999+.
     */
    private void initCommentNumView() {
        if (commentnum_i <= 0) {
            tv_commentnum.setVisibility(View.GONE);
        } else {
            tv_commentnum.setVisibility(View.VISIBLE);
            if (commentnum_i <= 9999) {
                tv_commentnum.setText("" + commentnum_i);
            } else {
                tv_commentnum.setText("9999+");
            }
        }
    }

    /**
     * Confirming opens the login screen; cancelling does nothing.
     */
    private void showAlterDialog(String msg) {
        DialogStyleManager2.showIosAlert(this, msg, "取消", "去登录", true, true, new DialogClickedListener() {
            @Override
            public void confirmCall() {
                LoginPhoneWithPasswordActivity.skipLogin(NewsDetailActivity02.this);
            }

            @Override
            public void cancelCall() {

            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.attent_btn:
                // The button stays disabled with the spinner showing until cilckGuanZhu re-enables
                // it, which blocks double taps during the request.
                mHeadLineAttentBtn.setEnabled(false);
                mHeadLineProgress.setVisibility(View.VISIBLE);
                cilckGuanZhu(isFavouriteHeadLineNumber);
                break;
            case R.id.tv_comment:
            case R.id.tv_nopl:
                if(LoginManager.getInstance().isLogin()){
                    String msg = "";
                    // The comment box comments on the article, whatever was replied to before.
                    currentReplyState = REPLY_ARTICAL;
                    mSendMessageWindow.show(view, msg);
                } else {
                    showAlterDialog("请先登录，再发表评论");
                }
                break;
            case R.id.share_icon_img:
                if (menuWindow != null) {
                    menuWindow.showWindow(mScrollView);
                }
                break;
            case R.id.tv_shoucang:
            case R.id.commentshoucang:
                // Logged-in users go through the server first, and its success handlers then
                // update the local record. Logged-out users change only the local record.
                if (LoginManager.getInstance().isLogin()) {
                    if (isFavourite) {
                        cancelcollection();
                    } else {
                        collectionArticle();
                    }
                } else {
                    if (isFavourite) {
                        cancelCollectionSuccess();
                    } else {
                        collectionSuccess();
                    }
                }
                break;
            case R.id.tv_wx:
                // Both share buttons delegate to the top menu, so they do nothing until
                // initTopShareMenu has run.
                if (menuWindow != null) {
                    menuWindow.shareWeiXin();
                }
                break;
            case R.id.tv_friendsquan:
                if (menuWindow != null) {
                    menuWindow.shareWeiXinFriends();
                }
                break;
            // Request code 1 comes back through onActivityResult with result CommentDetailActivity.RESULT_CODE_UPDATE_COMMENT_LIST to replace the
            // comment list and collection state.
            case R.id.commentnum:
                Intent intent = new Intent(this, CommentDetailActivity.class);
                intent.putExtra("articalId", articlId);
                intent.putExtra("reply_count", commentnum_i);
                intent.putExtra("isFavourite", isFavourite);
                intent.putExtra("collectionId", collectionId);
                intent.putExtra("data", mNewData);
                intent.putExtra("from_headline",isComefromHeadlineNumber);
                intent.putExtra("channelid",mChannelId);
                startActivityForResult(intent, 1);
                break;
            case R.id.commentshare:
                if (menuWindow2 != null) {
                    menuWindow2.showWindow(mScrollView);
                }
                break;
            case R.id.back:
                finish();
                break;
            case R.id.headline_number_image:
            case R.id.headline_number_name:
                // From the account page, tapping the account closes this screen instead of opening
                // the account page again.
                if(!isComefromHeadlineNumber){
                    intent = new Intent(this, GuanzhuDetailsScollActivity.class);
                    intent.putExtra("guanzhucontententity", mHeadLineNumberData);
                    startActivityForResult(intent, 0);
                    overridePendingTransition(R.anim.dialog_enter_center, R.anim.dialog_exit_center);
                } else {
                    finish();
                }

                break;
        }
    }

    /**
     * Toggles following: upDown is true when not yet followed. When logged in, the server decides
     * and the response's "s" flag marks success. When logged out, only the local follow database
     * and the button change.
     */
    public void cilckGuanZhu(boolean isFavor) {
        boolean upDown = false;
        if(!isFavor){
            upDown = true;
        }
        if(LoginManager.getInstance().isLogin()){
            String[] param = new String[] {
                    "accountId","" + headLineAccoutId,
                    "upDown","" + upDown
            };
            final boolean toAttend = upDown;
            request(new HttpUtil.HttpListenner() {
                @Override
                public void onRemoteResult(String response) {
                    mHeadLineAttentBtn.setEnabled(true);
                    mHeadLineProgress.setVisibility(View.GONE);
                    try {
                        JSONObject jo = new JSONObject(response);
                        boolean success = jo.optBoolean("s");
                        jo.optString("m");
                        if(success){
                            if(toAttend){
                                // After the screen is destroyed, neither the button nor the local
                                // follow database is updated for a successful response.
                                if(!isFinish){
                                    ToastUtil.showSuccessToast(NewsDetailActivity02.this,"关注成功");
                                    mHeadLineAttentBtn.setText("已关注");
                                    mHeadLineAttentBtn.setSelected(true);
                                    isFavouriteHeadLineNumber = true;

                                    if(mHeadLineNumberData!=null){
                                        mHeadLineNumberData.setFavor(true);
                                        DBHeadLineNumberManager.getInstances(NewsDetailActivity02.this).addHeadLine(headLineAccoutId
                                                ,
                                                mHeadLineNumberData);
                                    }
                                }
                            } else {
                                if(!isFinish){
                                    DBHeadLineNumberManager.getInstances(NewsDetailActivity02.this).cancelHeadLineNumber(headLineAccoutId);
                                    ToastUtil.showSuccessToast(NewsDetailActivity02.this,"取消关注成功");
                                    mHeadLineAttentBtn.setText("关注");
                                    mHeadLineAttentBtn.setSelected(false);
                                    isFavouriteHeadLineNumber = false;
                                }
                            }
                        } else {
                            if(toAttend){
                                ToastUtil.showFailToast(NewsDetailActivity02.this,"关注失败");
                            } else {
                                ToastUtil.showFailToast(NewsDetailActivity02.this,"取消关注失败");
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            },1,UrlUtils.URL_GUANZHU_ADD_OR_CANCEL,param);
        } else {
            // Logged out: the button is re-enabled at once and the change is local only.
            mHeadLineAttentBtn.setEnabled(true);
            mHeadLineProgress.setVisibility(View.GONE);
            if(upDown){
                if(mHeadLineNumberData!=null){
                    mHeadLineNumberData.setFavor(true);
                    DBHeadLineNumberManager.getInstances(NewsDetailActivity02.this).addHeadLine(headLineAccoutId, mHeadLineNumberData);
                }
                ToastUtil.showSuccessToast(NewsDetailActivity02.this,"关注成功");
                mHeadLineAttentBtn.setText("已关注");
                mHeadLineAttentBtn.setSelected(true);
                isFavouriteHeadLineNumber = true;
            } else {
                DBHeadLineNumberManager.getInstances(NewsDetailActivity02.this).cancelHeadLineNumber(headLineAccoutId);
                ToastUtil.showSuccessToast(NewsDetailActivity02.this,"取消关注成功");
                mHeadLineAttentBtn.setText("关注");
                mHeadLineAttentBtn.setSelected(false);
                isFavouriteHeadLineNumber = false;
            }
        }
    }

    /**
     * Collects the article on the server; on SUCCESS, stores the returned collection id on the
     * article and then records it locally through collectionSuccess. Any other data value is shown
     * as a toast, and a non-zero status shows nothing.
     */
    private void collectionArticle() {
        request(new HttpUtil.HttpListenner() {
                    @Override
                    public void onRemoteResult(String response) {
                        Result res = JsonParser.parse(response, Result.class);
                        if (res.getStatus() == 0) {
                            try {
                                JSONObject jo = new JSONObject(response);
                                String data = jo.optString("data");
                                if (TextUtils.equals(data, "SUCCESS")) {
                                    collectionId = jo.optLong("datainfo");
                                    mNewData.setCollectionid(collectionId);
                                    collectionSuccess();
                                } else {
                                    ToastUtil.showFailToast(NewsDetailActivity02.this, data);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }, 0, UrlUtils.URL_ADD_COLLECT,
                new String[]{
                        "aid", "" + articlId,
                        "token", LoginManager.getInstance().getUserEntity().getToken(),
                        "collectionreason", "1"
                });
    }

    /**
     * Cancels using collectionId, which getIsCollection, collectionArticle or the comment screen's
     * result must have set. On SUCCESS it removes the local record too.
     */
    private void cancelcollection() {
        request(new HttpUtil.HttpListenner() {
                    @Override
                    public void onRemoteResult(String response) {
                        Result res = JsonParser.parse(response, Result.class);
                        if (res.getStatus() == 0) {
                            try {
                                JSONObject jo = new JSONObject(response);
                                String data = jo.optString("data");
                                if (TextUtils.equals(data, "SUCCESS")) {
                                    cancelCollectionSuccess();
                                } else {
                                    ToastUtil.showFailToast(NewsDetailActivity02.this, data);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }, 0, UrlUtils.URL_CANCEL_COLLECT,
                new String[]{
                        "id", "" + collectionId,
                        "token", LoginManager.getInstance().getUserEntity().getToken()
                });
    }

    /**
     * After 500 ms, shows the no-comments label if mCommentTrees is empty and hides it otherwise,
     * reading the list as it stands at that moment.
     */
    private void loadNoMore() {
        if (mHandler != null) {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (mCommentTrees.size() == 0) {
                        tv_nopl.setVisibility(View.VISIBLE);
                    } else {
                        tv_nopl.setVisibility(View.GONE);
                    }
                }
            }, 500);
        }
    }

    /**
     * The adapter shares mCommentTrees, so after a delete the delayed label check sees the current
     * size while the badge count drops by one.
     */
    @Override
    public void delectedSuccess() {
        commentnum_i--;
        loadNoMore();
        initCommentNumView();
    }

    @Override
    public void delectedFail() {

    }

    /**
     * Opens the input with a reply hint and records the target, so the next send becomes a reply
     * to this comment at this position.
     */
    @Override
    public void replyOneLever(View view, int position, NewsDetailEntity.CommentTrees commentTrees) {
        String hintText = "回复：" + commentTrees.getUsernickname();
        mSendMessageWindow.show(view, hintText);
        currentReplyState = REPLY_ONE_LEVE_REPLY;
        mReplyDoubleComment = commentTrees;
        currentReplyOnePosition = position;
    }

    /**
     * Stores only the parent and child positions; it neither opens the input window nor changes
     * currentReplyState.
     */
    @Override
    public void replyTwoLever(View view, int parentPosition, int childPosition, NewsDetailEntity.CommentTrees commentTrees) {
        currentReplyOnePosition = parentPosition;
        currentReplyTwoLevePosition = childPosition;
    }

    /**
     * Sizes 1–4 save the preference and set web text zoom and title size (85%/19sp, 105%/24sp,
     * 125%/29sp, 145%/34sp). Other values change neither, but the lists are still redrawn and the
     * broadcast is still sent.
     */
    private void setFontSize(int position) {
        switch (position) {
            case 1:
                SharedPreferenceManager.setTextSize(1);
                settings.setTextZoom(85);
                mArticalTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 19);
                break;
            case 2:
                SharedPreferenceManager.setTextSize(2);
                settings.setTextZoom(105);
                mArticalTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
                break;
            case 3:
                SharedPreferenceManager.setTextSize(3);
                settings.setTextZoom(125);
                mArticalTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 29);
                break;
            case 4:
                SharedPreferenceManager.setTextSize(4);
                settings.setTextZoom(145);
                mArticalTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 34);
                break;
        }
        if (mRecommendArticalAdapter != null) {
            mRecommendArticalAdapter.notifyDataSetChanged();
        }
        if(mADRecyclerViewAdapter != null){
            mADRecyclerViewAdapter.notifyDataSetChanged();
        }
        // The page's height changes with the zoom, so its container is laid out again.
        mWebViewParentLayout.requestLayout();
        Intent it = new Intent();
        it.setAction("action.chnange.mode.night");
        sendBroadcast(it);
    }

    /**
     * Opens the report screen for this article with report type 1.
     */
    @Override
    public void report() {
        Intent intent = new Intent(this, ReportUserActivity.class);
        intent.putExtra("tipType", 1);
        intent.putExtra("tippedID", articlId);
        startActivity(intent);
    }

    /**
     * Menu positions are zero-based and sizes start at 1.
     */
    @Override
    public void change(int position) {
        setFontSize(position + 1);
    }

    /**
     * Flips the stored night flag, applies the matching night or light style through refreshTheme,
     * then sends the night-mode broadcast.
     */
    @Override
    public void modleChange() {
        boolean isOpenNight = false;
        if (!SharedPreferenceManager.getNightMode()) {
            isOpenNight = true;
            SharedPreferenceManager.setNightMode(isOpenNight);
            refreshTheme(R.style.AppNight_ActionBar);
        } else {
            isOpenNight = false;
            SharedPreferenceManager.setNightMode(isOpenNight);
            refreshTheme(R.style.AppLight_ActionBar);
        }
        Intent it = new Intent();
        it.setAction("action.change.mode.night");
        sendBroadcast(it);
    }
    	/* 评论相关 */
    private final int REPLY_ARTICAL = 0X00001; // 评论文章
    private final int REPLY_ONE_LEVE_REPLY = 0X00002; // 回复一级评论
    private final int REPLY_TWO_LEVE_REPLY = 0X00003; // 回复二级评论

    /**
     * Chooses what the next sent text replies to; it is reset to the article whenever the bottom
     * comment box or the no-comments label is tapped.
     */
    private int currentReplyState = REPLY_ARTICAL; // 默认评论文章
    private ShimmerTextView mShimmerTextView;
    private ShimmerTextView mRootShimmerView;
    /**
     * Shared with the reply adapter, which reads it directly; replaced, appended to or prepended
     * to by the comment code.
     */
    private ArrayList<NewsDetailEntity.CommentTrees> mCommentTrees = new ArrayList<>();
    private int currentReplyOnePosition; // 或得当前回复一级评论的为位置
    private int currentReplyTwoLevePosition; // 获取当前回复二级评论的位置
    private NewsDetailEntity.CommentTrees mReplyDoubleComment; //获取当前回复二级评论实体类
    private NestedScrollView mScrollView;
    private Handler mHandler = new Handler();
    /**
     * Paging flags: hasMore ends paging after an empty or short page, isLoadingComment blocks
     * overlapping requests, and isRefresh makes the first page replace the list.
     */
    private boolean hasMore = true;
    private boolean isLoadingComment;
    private boolean isRefresh = true;
    private SendMessageWindow mSendMessageWindow;
    private ADRecyclerViewAdapter mADRecyclerViewAdapter;
    /**
     * Shared with the ad adapter; holds at most one ad after parasADData.
     */
    private ArrayList<NewsItemData> mADDatas = new ArrayList<>();
    private ArrayList<NewsItemData> mRecommedList = new ArrayList<>();
    private Colorful mColorful = null;

    /**
     * Builds a local comment from the logged-in user and hands it to reply. Nothing is sent when
     * there is no user entity or when isSend is false.
     */
    private SendMessageWindow.InputCallBack mInputCallBack = new SendMessageWindow.InputCallBack() {
        @Override
        public void getInputCallBack(String input, boolean isSend) {
            if (isSend) {
                switch (currentReplyState) {
                    case REPLY_ARTICAL: // 回复文章
                        final NewsDetailEntity.CommentTrees commentTrees = new NewsDetailEntity.CommentTrees();
                        UserEntity userEntity = LoginManager.getInstance().getUserEntity();
                        if (userEntity != null) {
                            commentTrees.setUsernickname(userEntity.getNickname());
                            commentTrees.setUserId(userEntity.getId());
                            String headUrl = userEntity.getUserImage();
                            if (TextUtils.isEmpty(headUrl)) {
                                headUrl = "";
                            } else if (!Validator.isIPAddr(headUrl)) {
                                headUrl = UrlUtils.getMergedURL(userEntity.getDomain(), headUrl);
                            }
                            commentTrees.setUserheadimg(headUrl);
                            // The local row shows the trimmed text, while reply sends the input
                            // exactly as typed.
                            commentTrees.setCommenttext(input.trim());
                            commentTrees.setCreatime(System.currentTimeMillis());
                            reply(input, commentTrees, null, -1);
                        }
                        break;
                    case REPLY_ONE_LEVE_REPLY: // 回复一级评论
                        final NewsDetailEntity.CommentTrees subComment = new NewsDetailEntity.CommentTrees();
                        UserEntity userEntity1 = LoginManager.getInstance().getUserEntity();
                        if (userEntity1 != null) {
                            subComment.setUsernickname(userEntity1.getNickname());
                            subComment.setUserId(userEntity1.getId());
                            String headUrl = userEntity1.getUserImage();
                            if (TextUtils.isEmpty(headUrl)) {
                                headUrl = "";
                            } else if (!Validator.isIPAddr(headUrl)) {
                                headUrl = UrlUtils.getMergedURL(userEntity1.getDomain(), headUrl);
                            }
                            subComment.setUserheadimg(headUrl);
                            // Starts with the parent's id; reply replaces it with the id the
                            // server returns.
                            subComment.setCommentId(mReplyDoubleComment.getCommentId());
                            subComment.setCommenttext(input.trim());
                            subComment.setCreatime(System.currentTimeMillis());
                            reply(input, mReplyDoubleComment, subComment, currentReplyOnePosition);
                        }
                        break;
                }
            }
        }
    };
    /**
     * Channel id, taken from the intent (default 0) or from the fetched article on the push path.
     * It is sent with the ad, recommendation and share requests.
     */
    private Long mChannelId;
}
