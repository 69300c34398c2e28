/*
 * Shows one article inside a WebView, with a paged comment list, a bottom bar for commenting,
 * collecting and sharing, and an optional account header with a follow button. onCreate builds the
 * views, the WebView and the scroll listeners. onPostCreate reads the "news" item; initBaseData
 * uses it to fill articlId, the share data and the header and to load the page, and then the read,
 * collection-state and first comment-page requests go out. The two scroll listeners and
 * parseComment share indexPage, isLoadingComment, hasMore, isRefresh and mCommentTrees to page
 * comments five at a time. finish hands position, collection and follow state back to the caller.
 */
package com.valvotra.partynews.buisness;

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
import com.valvotra.partynews.BaseAppActivity;
import com.valvotra.partynews.R;
import com.valvotra.partynews.adapter.ReplyDoubleAdapter;
import com.valvotra.partynews.adapter.ReplyRecyclerViewAdapter;
import com.valvotra.partynews.app.LoginManager;
import com.valvotra.partynews.buisness.guanzhu.DBHeadLineNumberManager;
import com.valvotra.partynews.buisness.guanzhu.GuanzhuDetailsScollActivity;
import com.valvotra.partynews.buisness.home.CommentDetailActivity;
import com.valvotra.partynews.buisness.home.ReportUserActivity;
import com.valvotra.partynews.buisness.login.LoginPhoneWithPasswordActivity;
import com.valvotra.partynews.db.DBNewsCollectionManager;
import com.valvotra.partynews.listener.DialogClickedListener;
import com.valvotra.partynews.model.entity.NewsItemData;
import com.valvotra.partynews.model.entity.Result;
import com.valvotra.partynews.model.entity.guanzhu.GuanZhuContentEntity;
import com.valvotra.partynews.model.entity.home.ImageDetail;
import com.valvotra.partynews.model.entity.home.NewsDetailEntity;
import com.valvotra.partynews.model.entity.home.NewsDetailEntity.CommentTrees;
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
 * Implements the font, report and night-mode callbacks of the share popup and the reply callbacks
 * of the comment adapters, so each popup or list row reports back here and this activity updates
 * its own fields and views.
 */
public class ADAritcalActivity extends BaseAppActivity implements View.OnClickListener,NewsFontSettingView.OnSelectChangeListener,
        SharePopView.NewsReportListener,SharePopView.NightModleChangerListener,ReplyRecyclerViewAdapter.DelectedReplyListener,
        ReplyRecyclerViewAdapter.OneLeverReplyCallBack,ReplyDoubleAdapter.TwoLeveReplyCallBack{
    private TextView mShareShouCang;
    private WebSettings settings;
    private TextView tv_nopl;
    private TextView mArticalTitleView;
    private NewsItemData mNewData;
    private ViewGroup mHeadLineLayout;
    private TextView mHeadLineSendTime;
    private SimpleDraweeView mHeadLineHeadImage;
    private TextView mHeadLineName;
    private GuanZhuContentEntity mHeadLineNumberData;
    private MyWebView mWebView;
    private FrameLayout mWebViewParentLayout;
    private SharePopView menuWindow;
    private TextView tv_commentnum;
    private ImageView commentshoucang;
    /**
     * Set in initBaseData from the item's id, or its article id when that is null, and sent as the
     * article key ("aid", "adid", "articleId") in almost every request; stays null if no news item
     * was passed.
     */
    private Long articlId;
    /**
     * Page number for comment requests; it starts at 0 and is incremented before each getComment
     * call, so the first request asks for page 1.
     */
    private int indexPage;
    /**
     * True from the moment getComment sends a request until parseComment starts, so neither scroll
     * listener can send a second page request while one is pending.
     */
    private boolean isLoadingComment;
    private DBNewsCollectionManager mCollectionHelper;
    private ShareBean mShareBean;
    private Long newsSendTime;
    /**
     * Count shown in the comment badge: first taken from the news item, then from the server's
     * count, then adjusted by posted replies, deletions and the comment detail screen's result.
     */
    private int commentnum_i;
    private TextView tv_comment;
    private ReplyRecyclerViewAdapter mAdapter;
    private RecyclerView mRecyclerView;
    private TextView mHeadLineAttentBtn;
    private String domain;
    private String newsTitle;
    private SharePopViewBottom menuWindow2;
    private SendMessageWindow mSendMessageWindow;
    private ProgressBar mHeadLineProgress;
    private boolean isComefromHeadlineNumber;
    /**
     * Adapter index of the last visible row, updated on every RecyclerView scroll and read when
     * scrolling stops.
     */
    private int lastVisibleItem;
    /**
     * Caller's list position from the "position" extra (-1 when absent), returned unchanged in
     * finish.
     */
    private int position;
    private String articalUrl;
    private long headLineAccoutId;
    private Long mChannelId;
    private NestedScrollView mScrollView;
    private boolean isFavourite;
    /**
     * Boxed flag that stays null when the item has no account; it is only read as a boolean inside
     * branches that require account data.
     */
    private Boolean isFavouriteHeadLineNumber;
    private ViewGroup mReplyViewGroup;
    private Long collectionId;
    private ShimmerTextView mRootShimmerView;
    private ShimmerTextView mShimmerTextView;
    /**
     * Set in onDestroy; the follow request's callback checks it before touching the header views.
     */
    private boolean isFinish;
    /**
     * The three reply targets below select what mInputCallBack does with the text the user sends.
     */
    private final int REPLY_ARTICAL=1;
    private final int REPLY_ONE_LEVE_REPLY=2;
    private final int REPLY_TWO_LEVE_REPLY=3;
    /**
     * Reset to REPLY_ARTICAL when the bottom comment box is opened and set to REPLY_ONE_LEVE_REPLY
     * by replyOneLever.
     */
    private int currentReplyState=REPLY_ARTICAL;
    /**
     * Adapter index of the top-level comment being answered; reply() replaces the entry at this
     * index after a successful sub-reply.
     */
    private int currentReplyOnePosition;
    private int currentReplyTwoLevePosition;
    /**
     * Top-level comment chosen in replyOneLever; its id becomes the parent id of the reply.
     */
    private NewsDetailEntity.CommentTrees mReplyDoubleComment;
    /**
     * Backing list handed to mAdapter in onCreate, so every add, clear or set here must be
     * followed by an adapter notify call.
     */
    private ArrayList<NewsDetailEntity.CommentTrees> mCommentTrees=new ArrayList<>();
    /**
     * Created with the activity, so delayed tasks posted here run on the main thread; onDestroy
     * removes them all.
     */
    private Handler mHandler=new Handler();
    /**
     * Cleared once a page returns fewer than five comments or an unsuccessful data value, after
     * which bottom scrolls only call loadNoMore.
     */
    private boolean hasMore=true;
    /**
     * True until the first successful comment page, which clears the list once before its items
     * are added.
     */
    private boolean isRefresh=true;
    private Colorful mColorful=null;

    /**
     * Reads the launch extras; missing values fall back to -1, null, false and 0.
     */
    private void initIntent(){
        position = getIntent().getIntExtra("position",-1);
        domain = getIntent().getStringExtra("domain");
        isComefromHeadlineNumber = getIntent().getBooleanExtra("from_headline", false);
        mChannelId=getIntent().getLongExtra("channelid",0);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Resizes the window for the keyboard and keeps the keyboard hidden when the screen opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        mCollectionHelper = DBNewsCollectionManager.getInstances(this);
        setContentView(R.layout.activity_newsdetail_layout_1);
        initIntent();
        mRootShimmerView= (ShimmerTextView) findViewById(R.id.root_shimmer_tv);
        // One Shimmer instance animates both the page placeholder and the comment placeholder.
        Shimmer shimmer=new Shimmer();
        shimmer.start(mRootShimmerView);
        mScrollView = (NestedScrollView) findViewById(R.id.scrollView_root);
        // The content stays hidden behind the shimmer until the page has finished loading plus 600
        // ms.
        mScrollView.setVisibility(View.GONE);
        mScrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // True only at the exact bottom: with 3000 px of content in a 1800 px viewport,
                // this fires when scrollY is 1200.
                if (scrollY == v.getChildAt(0).getMeasuredHeight() - v.getMeasuredHeight()) {
                    if (hasMore){
                        // A page request is already in flight, so this bottom hit is ignored
                        // instead of skipping a page.
                        if (isLoadingComment) {
                            return;
                        }
                        // Advances to the next page before requesting, since getComment sends
                        // indexPage as it is.
                        ++indexPage;
                        getComment(articlId);
                    }else {
                        // No further pages, so only the empty-list label is refreshed.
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
        //------处理webView数据
        mWebViewParentLayout = (FrameLayout) findViewById(R.id.web_news_parent_layout);
        // The WebView is built in code and added to its parent so onDestroy can remove it from the
        // parent before destroying it.
        mWebView = new MyWebView(this);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        mWebView.setLayoutParams(params);
        // Gives the WebView a known id so the Colorful builder can find it by R.id.webview_id.
        mWebView.setId(R.id.webview_id);
        mWebViewParentLayout.addView(mWebView);

        settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        // setMixedContentMode exists only from API 21; this setting lets an https page load http
        // resources.
        if (Build.VERSION.SDK_INT>=21) {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        // Runs a javascript: URL in the current document to define setNightMode, which sets a dark
        // body background with grey text for true and a white background with dark text for false.
        mWebView.loadUrl("javascript:function setNightMode(obj){ if(obj){" +
                "document.getElementsByTagName('body')[0].style.background='#252525';" +
                    "document.getElementsByTagName('body')[0].style.webkitTextFillColor='#6d6d6d';" +
                "}else{document.getElementsByTagName('body')[0].style.background='#ffffff';" +
                    "document.getElementsByTagName('body')[0].style.webkitTextFillColor='#333333';" +
                "}}");
        mReplyViewGroup = (ViewGroup) findViewById(R.id.reply_content_layout);
        mReplyViewGroup.setVisibility(View.GONE);

        // The stored step is truncated to an int for setFontSize's switch; that call also writes
        // the step back and applies zoom and title size.
        int textSize = (int) SharedPreferenceManager.getTextSize(2);
        setFontSize(textSize);
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                String javascript="javascript:hideTitle()";
                view.loadUrl(javascript);
                if (SharedPreferenceManager.getNightMode()){
                    view.loadUrl("javascript:setNightMode(true)");
                }else{
                    view.loadUrl("javascript:setNightMode(false)");
                }
                // Posted on mHandler so onDestroy can drop it if the screen closes within the 600
                // ms.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mRootShimmerView.setVisibility(View.GONE);
                        mScrollView.setVisibility(View.VISIBLE);
                    }
                },600);
            }

            // Only defers to the default behaviour.
            @Override
            public void onLoadResource(WebView view, String url) {
                super.onLoadResource(view, url);
            }

            // Only defers to the default behaviour.
            @Override
            public void onScaleChanged(WebView view, float oldScale, float newScale) {
                super.onScaleChanged(view, oldScale, newScale);
            }
        });

        mShareShouCang = (TextView) findViewById(R.id.tv_shoucang);
        mShareShouCang.setOnClickListener(this);
        findViewById(R.id.tv_wx).setOnClickListener(this);
        findViewById(R.id.tv_friendsquan).setOnClickListener(this);

        //--------处理评论数据
        mShimmerTextView = (ShimmerTextView) findViewById(R.id.shimmer_tv);
        // Placeholder for the comment area, hidden at the start of parseComment whatever the
        // response.
        shimmer.start(mShimmerTextView);
        tv_nopl = (TextView) findViewById(R.id.tv_nopl);
        tv_nopl.setOnClickListener(this);
        mRecyclerView = (RecyclerView) findViewById(R.id.chart_reply_recycleview);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(this,LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(layoutManager);
        // The adapter reads mCommentTrees directly, so this list and the adapter always show the
        // same data.
        mAdapter = new ReplyRecyclerViewAdapter(this, mCommentTrees);
        mAdapter.setOneLeverReply(this);
        mAdapter.setAD(true);
        mAdapter.setDelectReplyListener(this);
        mAdapter.setTwoLeveReplyCallBack(this);
        mRecyclerView.setAdapter(mAdapter);

        // Second paging trigger for when the list itself scrolls; it uses the same guard and page
        // logic as the NestedScrollView listener.
        mRecyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if( newState == RecyclerView.SCROLL_STATE_IDLE
                        && lastVisibleItem + 1 == mAdapter.getItemCount() ){
                    if (hasMore){
                        if (isLoadingComment) {
                            return;
                        }
                        ++indexPage;
                        getComment(articlId);
                    }else {
                        loadNoMore();
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Tracked continuously because the idle callback gives no position of its own.
                lastVisibleItem = layoutManager.findLastVisibleItemPosition();
            }
        });

        tv_commentnum = (TextView) findViewById(R.id.tv_commentnum);
        // Hidden until initCommentNumView sees a positive count.
        tv_commentnum.setVisibility(View.GONE);
        findViewById(R.id.commentnum).setOnClickListener(this);
        tv_comment = (TextView) findViewById(R.id.tv_comment);
        tv_comment.setOnClickListener(this);
        commentshoucang = (ImageView) findViewById(R.id.commentshoucang);
        commentshoucang.setOnClickListener(this);
        findViewById(R.id.commentshare).setOnClickListener(this);

        // One input window serves both article comments and replies; what happens on send depends
        // on currentReplyState.
        mSendMessageWindow=new SendMessageWindow(this);
        mSendMessageWindow.setInputCallBack(mInputCallBack);
        // initColorful must run after all themed views exist; setWebNightMode then sets the
        // comment box background and the web page colours to match the stored mode.
        initColorful();
        setWebNightMode();
    }

    /**
     * Runs after onCreate, so every view it touches is already bound. When started with
     * "from_push" set, nothing here runs and no article, comment or collection data is loaded.
     */
    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        boolean isComeFromPush = getIntent().getBooleanExtra("from_push",false);
        if (!isComeFromPush){
            mNewData = (NewsItemData) getIntent().getSerializableExtra("news");
            // Must come first: it fills articlId and newsTitle, which every request below sends.
            initBaseData();
            if (LoginManager.getInstance().isLogin()){
                // Only logged-in users, because the request needs the session token.
                readArtical();//添加到阅读历史
            }
            initBottomShareMenu();
            initTopShareMenu();
            initCommentNumView();
            clickArticle(isComefromHeadlineNumber);
            getIsCollection();

            // Sends the first comment request, moving indexPage from 0 to 1.
            ++indexPage;
            getComment(articlId);
        }
    }
    /**
     * 阅读历史
     */
    public void readArtical(){
        // Sends the token, article id and title; the response is only logged.
        String[] params={
                "token",LoginManager.getInstance().getUserEntity().getToken(),
                "articleId",String.valueOf(articlId),
                "title",newsTitle
        };
        request(new HttpUtil.HttpListenner() {
            @Override
            public void onRemoteResult(String s) {
                LogUtils.e("readartical",s);
            }
        },0,UrlUtils.URL_READ_ARTICAL_HISTORY,params);

    }


    /**
     * Asks for page indexPage with "l" set to 5; parseComment treats any page shorter than 5 as
     * the last one.
     */
    private void getComment(Long articalId) {
        String []param={
                "aid", articalId + "",
                "page",  indexPage+""
                ,"l","5"
        };
        // Set before sending so the scroll listeners skip further bottom hits until parseComment
        // runs.
        isLoadingComment = true;
        request(new HttpUtil.HttpListenner() {
            @Override
            public void onRemoteResult(String arg0) {
                parseComment(arg0);
            }
        },1, UrlUtils.URL_COMMENTTREES_AD, param);
    }

    /**
     * Handles one comment page: the loading flag is cleared first, so even a failed response lets
     * the next bottom scroll retry.
     */
    private void parseComment(String arg0){
        isLoadingComment = false;
        mShimmerTextView.setVisibility(View.GONE);
        // The body is parsed twice: as Result for its status, then as NewsDetailEntity for the
        // count, domain and comment list.
        Result res= JsonParser.parse(arg0,Result.class);
        if (res!=null&&res.getStatus()==0){
            NewsDetailEntity commentTrees=JsonParser.parse(arg0,NewsDetailEntity.class);
            String data=commentTrees.getData();
            // Only a data value of "SUCCESS" counts as a comment page; anything else stops paging.
            if (commentTrees!=null&&data!=null&&TextUtils.equals("SUCCESS",data)){
                this.commentnum_i= commentTrees.getCounts();
                if (commentTrees.getDomain()!=null){
                    // Passes the server's domain to the adapter only when one is present.
                    mAdapter.setDomain(commentTrees.getDomain());
                }
                ArrayList<NewsDetailEntity.CommentTrees> list= (ArrayList<NewsDetailEntity.CommentTrees>) commentTrees.getDatainfo();
                int size = 0;
                // size is assigned inside the condition; a null or empty list marks the end of the
                // comments.
                if (list == null || ((size = list.size()) == 0)) {
                    loadNoMore();
                    hasMore = false;
                }
                // A short page is the last page: 3 comments stop paging, while exactly 5 allow one
                // more request, which then comes back empty.
                if (size < 5) {
                    hasMore = false;
                }
                // On the first successful page the list is emptied once, then isRefresh stays
                // false so later pages only append.
                if (isRefresh){
                    mCommentTrees.clear();
                    isRefresh=false;
                }
                if (list != null) {
                    mCommentTrees.addAll(list);
                }
                // For small counts the badge follows the loaded list instead: a server count of 0
                // with 2 loaded comments shows 2.
                if(commentnum_i<=5){
                    commentnum_i=mCommentTrees.size();
                }
                initCommentNumView();

                mAdapter.notifyDataSetChanged();
            }else{
                loadNoMore();
                hasMore = false;
                LogUtils.e("error",res.getInfo());
            }
        }else {
            // Status failed or the body did not parse; hasMore stays true, so the next bottom
            // scroll sends another request with indexPage advanced again.
            loadNoMore();
        }
    }

    /**
     * Applies a new theme: Colorful recolours the registered views, the page and comment box
     * switch mode, comment rows rebind, and any created popup refreshes itself.
     */
    @Override
    public void refreshTheme(int id) {
        if (mColorful!=null){
            mColorful.setTheme(id);
        }
        setWebNightMode();
        //刷新评论
        if (mAdapter!=null){
            mAdapter.notifyDataSetChanged();
        }

        //刷新分享窗口
        if (menuWindow!=null){
            menuWindow.refreshTheme();
        }
        if (menuWindow2!=null){
            menuWindow2.refreshTheme();
        }

        //刷新评论弹窗
        if (mSendMessageWindow!=null){
            mSendMessageWindow.refreshTheme();
        }
    }

    /**
     * Reads the stored mode, calls the page's setNightMode and swaps the bottom comment box
     * background to match.
     */
    public void setWebNightMode(){
        if (SharedPreferenceManager.getNightMode()){
            mWebView.loadUrl("javascript:setNightMode(true)");
            tv_comment.setBackgroundDrawable(getResources().getDrawable(R.drawable.bottom_editext_night));
        }else{
            mWebView.loadUrl("javascript:setNightMode(false)");
            tv_comment.setBackgroundDrawable(getResources().getDrawable(R.drawable.bottom_editext_light));
        }
    }

    /**
     * Only request code 1, the comment detail screen, is handled; results from the account page
     * (code 0) are ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 1:
                switch (resultCode) {
                    case CommentDetailActivity.RESULT_CODE_UPDATE_COMMENT_LIST:
                        //点赞、收藏，删除等操作之后，更新评论列表
                        if (data != null) {
                            // The detail screen returns its whole list, which replaces the local
                            // one rather than being merged.
                            ArrayList<CommentTrees> datas= (ArrayList<CommentTrees>) data.getSerializableExtra("commitList");
                            commentnum_i=data.getIntExtra("comment_numbers",0);
                            initCommentNumView();
                            mCommentTrees.clear();
                            mCommentTrees.addAll(datas);
                            // Below 11 the badge follows the returned list size: a reported count
                            // of 8 with 6 returned comments shows 6.
                            if (commentnum_i<=10){
                                commentnum_i=mCommentTrees.size();
                            }
                            initCommentNumView();
                            mAdapter.notifyDataSetChanged();
                            // Refreshes the empty-list label for the new contents.
                            loadNoMore();
                            // Collection state is copied from the detail screen; when not
                            // collected, the stored collection id becomes -1.
                            isFavourite=data.getBooleanExtra("isCollected",false);
                            if (isFavourite){
                                collectionId = data.getLongExtra("collectionid", -1);
                                mNewData.setCollectionid(collectionId);
                                commentshoucang.setSelected(isFavourite);
                                mShareShouCang.setSelected(isFavourite);
                            }else{
                                collectionId=-1L;
                                commentshoucang.setSelected(isFavourite);
                                mShareShouCang.setSelected(isFavourite);
                            }
                        }
                        break;
                }

                break;
            default:
                break;
        }
    }

    /**
     * Fills everything derived from the news item and loads the page; with no item it returns at
     * once and leaves articlId, mShareBean and the header unset.
     */
    private void initBaseData() {
        if (mNewData==null) return;
        mShareBean = new ShareBean();

        // Falls back to getArticleId when getId is null.
        articlId =  mNewData.getId()==null?mNewData.getArticleId():mNewData.getId();
        mNewData.getType();

        newsTitle =  mNewData.getTitle();
        mShareBean.title=newsTitle;
        newsSendTime =  mNewData.getOnlineTime();
        // The share URL is built from the article id, the fixed text "1" and the channel id.
        mShareBean.shareUrl =String.format(UrlUtils.SHARE_VIDEO_URL, articlId,1+"",mChannelId)  ;
        String detail=mNewData.getAdetails();
        // A fixed default share text is used when the item has no details.
        if (TextUtils.isEmpty(detail)){
            detail="看党媒知天下";
        }
        mShareBean.contentText=detail;
        String mShrareImage="";
        // The B image list is preferred and the A list is used only when B is null or empty.
        List<ImageDetail> arrayList = mNewData.getB_imgs();
        if (arrayList == null || arrayList.size() == 0) {
            arrayList = mNewData.getA_imgs();
        }
        if (arrayList!=null&&arrayList.size()>0){
            // Every image marked as the cover overwrites mShrareImage, so the last match wins;
            // with no match the share image stays empty.
            for (int i=0;i<arrayList.size();i++){
                ImageDetail entity=arrayList.get(i);
                if (entity.isImg_isFace()){
                    mShrareImage=entity.getImg_url();
                }
            }
        }else{
            mShrareImage="";
        }

        mShareBean.imageUrl= mShrareImage;
        LogUtils.e("shareUrl",mShareBean.shareUrl);
        commentnum_i =  mNewData.getComments();
        articalUrl =  mNewData.getContent();
        // The page URL comes from the item's content; unless Validator.isIPAddr accepts it, it is
        // merged with the domain extra.
        if (TextUtils.isEmpty(articalUrl)) {
            articalUrl = "";
        } else {
            if (!Validator.isIPAddr(articalUrl)) {
                articalUrl = UrlUtils.getMergedURL(domain, articalUrl);
            }
        }
        // An attached account switches the header to the follow layout below.
        mHeadLineNumberData = mNewData.getOpenAccount();
        if (mHeadLineNumberData != null) {
            headLineAccoutId = mHeadLineNumberData.getAccountId();
            isFavouriteHeadLineNumber = mHeadLineNumberData.isFavor();
        }
        if (TextUtils.isEmpty(newsTitle)) {
            newsTitle = "新闻详情";
        }
        mArticalTitleView.setText(newsTitle);
        mHeadLineLayout.setVisibility(View.VISIBLE);
        // The follow layout needs both the account and its image path; otherwise the header shows
        // only a source name and time.
        if (mHeadLineNumberData != null && mHeadLineNumberData.getAccountImgPath() != null) {
            mHeadLineHeadImage.setOnClickListener(this);
            mHeadLineName.setOnClickListener(this);
            mHeadLineAttentBtn.setOnClickListener(this);
            String headLineImage = mHeadLineNumberData.getAccountImgPath();
            if (TextUtils.isEmpty(headLineImage)) {
                headLineImage = "";
            } else {
                if (!Validator.isIPAddr(headLineImage)) {
                    headLineImage = UrlUtils.getMergedURL(domain, headLineImage);
                }
            }
            mHeadLineHeadImage.setImageURI(Uri.parse(headLineImage));
            String headLineName = mHeadLineNumberData.getName();
            if (TextUtils.isEmpty(headLineName)) {
                headLineName = "头条号";
            }
            mHeadLineName.setText(headLineName);

            // An empty publish-time text falls back to a fixed label.
            String time = DateTools.getPublishTime(newsSendTime);
            if (TextUtils.isEmpty(time)) {
                time = "刚刚";
            }
            mHeadLineSendTime.setText(time);
            // The follow button's text and selected state start from the account's own favour
            // flag.
            if (isFavouriteHeadLineNumber){
                mHeadLineAttentBtn.setText("已关注");
                mHeadLineAttentBtn.setSelected(true);
            }else{
                mHeadLineAttentBtn.setText("关注");
                mHeadLineAttentBtn.setSelected(false);
            }

        } else {
            mHeadLineHeadImage.setVisibility(View.GONE);
            mHeadLineAttentBtn.setVisibility(View.GONE);
            // The source label tries comefrom, then sourceName, then a fixed name.
            String comeFrom =  mNewData.getComefrom();
            if (TextUtils.isEmpty(comeFrom)) {
                comeFrom =  mNewData.getSourceName();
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

        // With the show-pictures-only-on-WiFi setting on, a non-WiFi connection loads the page
        // with "?hadPic=false" appended.
        if (SharedPreferenceManager.getShowPicInWiFi()) {
            if (NetUtil.isAvailable(this)) {
                if (NetUtil.isWiFi(this)) {
                    mWebView.loadUrl(articalUrl);
                } else {
                    mWebView.loadUrl(articalUrl + "?hadPic=false");
                }
            } else {
                // No network: the screen closes through finish, so the caller still gets a result,
                // and a message is shown.
                finish();
                ToastUtil.showAlteroast(this, "无法连接到网络,请您稍后再试。");
            }
        } else {
            if (NetUtil.isAvailable(this)) {
                mWebView.loadUrl(articalUrl);
            } else {
                finish();
                ToastUtil.showAlteroast(this, "无法连接到网络,请您稍后再试。");
            }
        }

    }

    /**
     * 阅读文章
     */
    private void clickArticle(boolean isComefromHeadlineNumber) {
        if (!isComefromHeadlineNumber) {
            String url = UrlUtils.HOME_URL + "/article/inc";
            String[] param = {
                    "adid", articlId + "",
                    "token",LoginManager.getInstance().getUserEntity().getToken(),
            };
            request(new HttpUtil.HttpListenner() {
                @Override
                public void onRemoteResult(String arg0) {
                    LogUtils.e("---------------阅读了",arg0);
                }
            }, 1, url,param);

            String url1 = UrlUtils.URL_USER_FOOTPRINT;
            String[] param1 = {
                    "k", LoginManager.getInstance().getUserEntity()==null ? "" : LoginManager.getInstance().getUserEntity().getToken(),
                    "articleId", articlId + "",
            };
            request(new HttpUtil.HttpListenner() {
                @Override
                public void onRemoteResult(String arg0) {
                    LogUtils.e("---------------阅读了",arg0);
                }
            }, 1, url1,param1);
        }
    }

    /**
     * Registers which views and attributes each theme recolours; the list setter reaches into
     * comment rows by child id, and the built Colorful is applied in refreshTheme.
     */
    private void initColorful(){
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
        ImageViewTextSetter backImageSetter = new ImageViewTextSetter(findViewById(R.id.back), R.attr.backDrawable);
        ImageViewTextSetter shareImageSetter = new ImageViewTextSetter(findViewById(R.id.share_icon_img), R.attr.menuDrawable);
        RadioButtonTopDraw colletionViewSetter = new RadioButtonTopDraw(findViewById(R.id.tv_shoucang), R.attr.detail_page_collection);
        RadioButtonTopDraw wechatViewSetter = new RadioButtonTopDraw(findViewById(R.id.tv_wx), R.attr.detail_page_wechat);
        RadioButtonTopDraw friendCycleViewSetter = new RadioButtonTopDraw(findViewById(R.id.tv_friendsquan), R.attr.detail_page_friend_cycle);

        mColorful = new Colorful.Builder(this)
                .backgroundColor(R.id.root_layout, R.attr.mBackground)
                .backgroundColor(R.id.recommend_recycler_view, R.attr.recommend_layout_backgroud)
                .backgroundColor(R.id.ll_reply_show, R.attr.mBackground)
                .backgroundColor(R.id.share_layout, R.attr.mBackground)
                .backgroundColor(R.id.head_layout,R.attr.mBackground)
                .backgroundColor(R.id.line_ad,R.attr.line)
                .backgroundColor(R.id.edit_content_line,R.attr.line)
                .backgroundColor(R.id.reply_content_line,R.attr.line)
                .textColor(R.id.tv_shoucang,R.attr.textColorMy)
                .textColor(R.id.tv_wx,R.attr.textColorMy)
                .textColor(R.id.artical_title,R.attr.textColorMy)
                .textColor(R.id.tv_friendsquan,R.attr.textColorMy)
                .textColor(R.id.tv_showpinglun,R.attr.textColorMy)
                .backgroundColor(R.id.toolbar, R.attr.mBackground)
                .backgroundColor(R.id.web_news_parent_layout,R.attr.mBackground)
                .backgroundColor(R.id.webview_id,R.attr.mBackground)
                .backgroundColor(R.id.root_view,R.attr.mBackground)
                .backgroundColor(R.id.edit_content_line,R.attr.line)
                .backgroundColor(R.id.tv_comment,R.attr.bottom_edit_bg)
                .backgroundColor(R.id.title_bar_line,R.attr.line)
                .setter(listViewSetter)
                .setter(colletionViewSetter)
                .setter(wechatViewSetter)
                .setter(friendCycleViewSetter)
                .setter(backImageSetter)
                .setter(shareImageSetter)
                .create();



    }

    /**
     * Receives mShareBean, which is still null if initBaseData returned early.
     */
    private void initBottomShareMenu() {
        menuWindow2 = new SharePopViewBottom(this);
        menuWindow2.setShareBean(mShareBean);
    }

    /**
     * Maps the stored size step 1.0–4.0 to picker index 0–3; change() adds one back, so 3.0 shows
     * index 2 and picking index 2 calls setFontSize(3). Any other stored value shows index 0.
     */
    private void initTopShareMenu() {
        menuWindow = new SharePopView(this,true);
        menuWindow.setShareBean(mShareBean);

        float size=SharedPreferenceManager.getTextSize(2);
        menuWindow.setFontSizeChangeListener(this);
        int currentPosition=0;
        if (size==1.0f){
            currentPosition=0;
        }else if (size==2.0f){
            currentPosition=1;
        }else if (size==3.0f){
            currentPosition=2;
        }else if (size==4.0f){
            currentPosition=3;
        }
        menuWindow.setCurrentSizePosition(currentPosition);
        menuWindow.setReportLitener(this);
        menuWindow.setModleChangerListener(this);
    }

    /**
     * Logged in, the server answers "YES" with the collection id in "datainfo" or "NO", and any
     * other value leaves the state untouched. Logged out, the local collection database decides.
     */
    private void getIsCollection() {
        if (LoginManager.getInstance().isLogin()) {//判断是否登录
            request(new HttpUtil.HttpListenner() {
                @Override
                public void onRemoteResult(String arg0) {
                    Result res = JsonParser.parse(arg0, Result.class);
                    if (res != null && res.getStatus() == 0) {
                        JSONObject jo = null;
                        try {
                            jo = new JSONObject(arg0);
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

                    }
                }
            }, 0, UrlUtils.URL_ARTICLE_ISCOLLECTION, new String[]{"aid", articlId + "", "token", LoginManager.getInstance().getUserEntity().getToken()});
        } else {
            isFavourite = mCollectionHelper.hasCollection(mNewData);
            commentshoucang.setSelected(isFavourite);
            mShareShouCang.setSelected(isFavourite);
        }
    }

    /**
     * Removes the item from the local store and clears the collected state only if the removal
     * succeeded; it also runs after a server cancel succeeds.
     */
    private void cancelCollectionSuccess() {
        boolean removeCollection = mCollectionHelper.removeCollection(mNewData);
        if (removeCollection) {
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
     * Adds the item to the local store and marks it collected only if the insert succeeded; after
     * a server add, this keeps the local store in step.
     */
    private void collectionSuccess() {
        boolean addCollection = mCollectionHelper.addCollection(mNewData);
        if (addCollection) {
            ToastUtil.showSuccessToast(this, "收藏成功");
            isFavourite = true;
            commentshoucang.setSelected(isFavourite);
            mShareShouCang.setSelected(isFavourite);
        } else {
            ToastUtil.showFailToast(this, "收藏失败");
        }
    }

    /**
     * Every close goes through here, including the back button and the no-network case, so the
     * caller always gets position, collection and follow state with result code 0 and a slide-down
     * exit.
     */
    @Override
    public void finish() {
        Intent intent = new Intent();
        intent.putExtra("position",position);
        intent.putExtra("isCollected",isFavourite);
        intent.putExtra("isAttented",isFavouriteHeadLineNumber);
        setResult(0,intent);
        super.finish();
        overridePendingTransition(0,R.anim.slide_out_to_bottom);
    }

    /**
     * A touch in the top two thirds of the screen dismisses the input window: on a 1920 px screen,
     * any y below 1280. The event is still dispatched normally.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        float y = ev.getY();
        if (y<UIUtils.getScreenHeightPixels(this)*2/3){
            mSendMessageWindow.dismiss();
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Pending delayed tasks are dropped first so none touch views after teardown, and the WebView
     * is detached from its parent before destroy.
     */
    @Override
    protected void onDestroy() {
        mHandler.removeCallbacksAndMessages(null);
        if (mWebView != null) {
            mWebViewParentLayout.removeView(mWebView);
            mWebView.destroy();
        }
        super.onDestroy();
        isFinish=true;
    }

    /**
     * 发表评论
     */
    private void reply(final String commentContent, final CommentTrees commentTrees,final CommentTrees subComment,final int position) {
        showLoading("评论中。。。") ;
        // Read for every call but sent only for replies; for a new top-level comment this object
        // has no server id yet.
        Long pid = commentTrees.getCommentId();
        String []params;
        if (subComment==null){
            params = new String[] { "aid", articlId.longValue()+"","token",LoginManager.getInstance().getUserEntity().getToken(),"commentText",commentContent};

        }else{
            params = new String[]{"aid", articlId.longValue() + "", "token",LoginManager.getInstance().getUserEntity().getToken(), "pid", pid + "", "commentText", commentContent
            };
        }
        request(new HttpUtil.HttpListenner() {
            @Override
            public void onRemoteResult(String arg0) {
                cancelLoading();
                Result res = JsonParser.parse(arg0, Result.class);
                if (res != null&&res.getStatus()==0) {
                    try {
                        JSONObject jo = new JSONObject(arg0);
                        String data = jo.optString("data");
                        if (TextUtils.equals(data,"SUCCESS")) {
                            // The input is cleared only after the server accepts the comment, so a
                            // failed send keeps the text.
                            mSendMessageWindow.setEdtiText("");
                            ToastUtil.showSuccessToast(ADAritcalActivity.this, "评论成功");
                            Long commentid=jo.getLong("datainfo");

                            if (subComment==null){
                                // Only top-level comments change the article's badge; replies
                                // raise the parent's own reply count instead.
                                commentnum_i++;
                                initCommentNumView();

                                commentTrees.setCommentId(commentid);
                                mCommentTrees.add(0, commentTrees);
                                mAdapter.notifyItemInserted(0);
                            }else{


                                // The reply is appended to the parent's sub-list, which is created
                                // when the parent had none.
                                ArrayList<CommentTrees>subList= (ArrayList<CommentTrees>) commentTrees.getSubComment();
                                if (subList==null){
                                    subList=new ArrayList<>();
                                }
                                subComment.setCommentId(commentid);
                                subList.add(subComment);
                                int cummentNum=commentTrees.getCommentNum();
                                // A negative stored count is treated as 0, so the parent shows 1
                                // after its first reply.
                                if (cummentNum<=0){
                                    cummentNum=0;
                                }
                                commentTrees.setCommentNum(cummentNum+1);
                                commentTrees.setSubComment(subList);
                                // position comes from the adapter callback that opened the reply,
                                // so the list must not have been reordered since.
                                mCommentTrees.set(position,commentTrees);
                                mAdapter.notifyItemChanged(position);
                            }
                            loadNoMore();

                        } else if (TextUtils.equals(data,"USERBANNED")){
                            // A separate message is shown when the server reports the user is
                            // banned from commenting.
                            ToastUtil.showAlteroast(ADAritcalActivity.this,"您已被管理员禁言，无法发表评论");
                        }
                        else {
                            ToastUtil.showFailToast(ADAritcalActivity.this, "评论失败");
                            LogUtils.e("评论失败",data);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }else {
                    ToastUtil.showFailToast(ADAritcalActivity.this, "评论失败");
                    if (res != null) {
                        LogUtils.e("评论失败",res.getInfo());
                    }
                }
            }
        }, 1, UrlUtils.URL_PUBLICSH_COMMENT_AD, params);
    }

    /**
     * Hides the badge for zero or negative counts and caps the text: 12000 is shown as "9999+".
     */
    private void initCommentNumView() {
        if (commentnum_i<=0){
            tv_commentnum.setVisibility(View.GONE);
        }else{
            tv_commentnum.setVisibility(View.VISIBLE);
            if (commentnum_i<=9999){
                tv_commentnum.setText(commentnum_i+"");
            }else{
                tv_commentnum.setText("9999+");
            }
        }
    }

    /**
     * Login prompt: confirming opens the password login screen and cancelling does nothing.
     */
    private void showAlterDialog(String msg){
        DialogStyleManager2.showIosAlert(this, msg, "取消", "去登录", true, true, new DialogClickedListener() {
            @Override
            public void confirmCall() {
                LoginPhoneWithPasswordActivity.skipLogin(ADAritcalActivity.this);
            }

            @Override
            public void cancelCall() {

            }
        });
    }
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.attent_btn:
                // The button stays disabled with the progress shown until cilckGuanZhu re-enables
                // it, right away when logged out or in the request callback.
                mHeadLineAttentBtn.setEnabled(false);
                mHeadLineProgress.setVisibility(View.VISIBLE);
                cilckGuanZhu(isFavouriteHeadLineNumber);
                break;
            case R.id.tv_comment:
            case R.id.tv_nopl:
                // Commenting needs a login; the reply target is reset so the text goes to the
                // article itself.
                if (LoginManager.getInstance().isLogin()){
                    String msg = "";
                    currentReplyState=REPLY_ARTICAL;
                    mSendMessageWindow.show(view,msg);
                }else {
                    showAlterDialog("请先登录，再发表评论");
                }
                break;
            case R.id.share_icon_img:
                if (menuWindow!=null){
                    menuWindow.showWindow(mScrollView);
                }
                break;
            case R.id.tv_shoucang:
            case R.id.commentshoucang:
                // Logged in, the change goes to the server first; logged out, only the local
                // collection store changes.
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
                if (menuWindow!=null){
                    menuWindow.shareWeiXin();
                }
                break;
            case R.id.tv_friendsquan:
                if (menuWindow!=null){
                    menuWindow.shareWeiXinFriends();
                }
                break;
            // Opened with request code 1 so onActivityResult can take back the updated list, count
            // and collection state.
            case R.id.commentnum:
                Intent intent = new Intent(this, CommentDetailActivity.class);
                intent.putExtra("articalId", articlId);
                intent.putExtra("reply_count", commentnum_i);
                intent.putExtra("isFavourite", isFavourite);
                intent.putExtra("channelid",mChannelId);
                intent.putExtra("isAD",true);
                intent.putExtra("collectionId",collectionId);
                intent.putExtra("from_headline", isComefromHeadlineNumber);
                intent.putExtra("data", mNewData);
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
                // From an article opened off an account page, tapping the account closes this
                // screen instead of opening the account page again.
                if (!isComefromHeadlineNumber) {
                    intent = new Intent(this, GuanzhuDetailsScollActivity.class);
                    intent.putExtra("guanzhucontententity", mHeadLineNumberData);
                    startActivityForResult(intent, 0);
                } else {
                    finish();
                }
                break;
        }
    }

    /**
     * 点击关注或者取消关注
     */
    public void cilckGuanZhu(boolean isFavor) {
        final boolean upDown;
        if (!isFavor) {  //点击关注
            upDown = true;
        } else {
            upDown = false;
        }
        if (!LoginManager.getInstance().isLogin()) {
            mHeadLineAttentBtn.setEnabled(true);
            mHeadLineProgress.setVisibility(View.GONE);
            if (upDown) { //本地添加头条号
                if (mHeadLineNumberData!=null){
                    mHeadLineNumberData.setFavor(true);
                    DBHeadLineNumberManager.getInstances(this).addHeadLine(headLineAccoutId, mHeadLineNumberData);
                }
                ToastUtil.showSuccessToast(this, "关注成功");
                mHeadLineAttentBtn.setText("已关注");
                mHeadLineAttentBtn.setSelected(true);
                isFavouriteHeadLineNumber = true;
            } else {//本地取消头条号
                DBHeadLineNumberManager.getInstances(this).cancelHeadLineNumber(headLineAccoutId);
                ToastUtil.showSuccessToast(this, "取消关注成功");
                mHeadLineAttentBtn.setText("关注");
                mHeadLineAttentBtn.setSelected(false);
                isFavouriteHeadLineNumber = false;
            }
            return;
        }
        String[] param = {
                "accountId", "" + headLineAccoutId,
                "upDown", "" + upDown
        };
        request(new HttpUtil.HttpListenner() {
            @Override
            public void onRemoteResult(String arg0) {

                // Re-enabled before parsing, so the button recovers even when the body is not
                // valid JSON.
                mHeadLineAttentBtn.setEnabled(true);
                mHeadLineProgress.setVisibility(View.GONE);
                JSONObject jo = null;
                try {
                    jo = new JSONObject(arg0);
                    boolean success = jo.optBoolean("s");
                    String message = jo.optString("m");
                    if (success) {
                        if (upDown) {
                            // The follow branch updates views and writes the local record only
                            // while the activity is alive; the unfollow branch removes the local
                            // record before its own check.
                            if (!isFinish){
                                ToastUtil.showSuccessToast(ADAritcalActivity.this, "关注成功");
                                mHeadLineAttentBtn.setText("已关注");
                                mHeadLineAttentBtn.setSelected(true);
                                isFavouriteHeadLineNumber = true;
                                if (mHeadLineNumberData!=null){
                                    mHeadLineNumberData.setFavor(true);
                                    DBHeadLineNumberManager.getInstances(ADAritcalActivity.this).addHeadLine(headLineAccoutId, mHeadLineNumberData);
                                }
                            }
                        } else {
                            DBHeadLineNumberManager.getInstances(ADAritcalActivity.this).cancelHeadLineNumber(headLineAccoutId);
                            if (!isFinish){
                                ToastUtil.showSuccessToast(ADAritcalActivity.this, "取消关注成功");
                                mHeadLineAttentBtn.setText("关注");
                                mHeadLineAttentBtn.setSelected(false);
                                isFavouriteHeadLineNumber = false;
                            }
                        }
                    } else {
                        if (upDown) {
                            ToastUtil.showFailToast(ADAritcalActivity.this, "关注失败");
                        } else {
                            ToastUtil.showFailToast(ADAritcalActivity.this, "取消关注失败");
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }, 1, UrlUtils.URL_GUANZHU_ADD_OR_CANCEL, param);

    }

    /**
     * 文章收藏
     */
    private void collectionArticle() {
        request(new HttpUtil.HttpListenner() {
            @Override
            public void onRemoteResult(String arg0) {
                Result res = JsonParser.parse(arg0, Result.class);
                if (res != null && res.getStatus() == 0) {
                    JSONObject jo = null;
                    try {
                        jo = new JSONObject(arg0);
                        String data = jo.optString("data");
                        if (TextUtils.equals(data, "SUCCESS")) {
                            collectionId = jo.optLong("datainfo");
                            mNewData.setCollectionid(collectionId);
                            collectionSuccess();
                        } else {
                            ToastUtil.showFailToast(ADAritcalActivity.this, data);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            }
        }, 0, UrlUtils.URL_ADD_COLLECT, new String[]{"aid", articlId + "", "token", LoginManager.getInstance().getUserEntity().getToken(),"collectionreason","1"});
    }

    /**
     * 取消收藏
     */
    private void cancelcollection() {
        request(new HttpUtil.HttpListenner() {
            @Override
            public void onRemoteResult(String arg0) {
                Result res = JsonParser.parse(arg0, Result.class);
                if (res != null && res.getStatus() == 0) {
                    JSONObject jo = null;
                    try {
                        jo = new JSONObject(arg0);
                        String data = jo.optString("data");
                        if (TextUtils.equals(data, "SUCCESS")) {
                            cancelCollectionSuccess();
                        } else {
                            ToastUtil.showFailToast(ADAritcalActivity.this, data);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                  }
                }
            }
        }, 0, UrlUtils.URL_CANCEL_COLLECT, new String[]{"id", collectionId + "", "token", LoginManager.getInstance().getUserEntity().getToken()});
    }

    /**
     * Shows the empty-comments label 500 ms later if the list is empty and hides it otherwise; the
     * delay lets adapter changes settle first.
     */
    private void loadNoMore() {
        if (mHandler!=null){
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
     * Called by the adapter after a deletion; the badge and the empty label are refreshed from the
     * decremented count and the current list.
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

    //回复一级回复弹窗
    private SendMessageWindow.InputCallBack mInputCallBack = new SendMessageWindow.InputCallBack() {
        @Override
        public void getInputCallBack(String input, boolean isSend) {
            if (isSend) {
                switch (currentReplyState){
                    case REPLY_ARTICAL:
                        NewsDetailEntity.CommentTrees commentTrees = new CommentTrees();
                        UserEntity userEntity = LoginManager.getInstance().getUserEntity();
                        if (userEntity != null) {
                            commentTrees.setUsernickname(userEntity.getNickname());
                            commentTrees.setUserId(userEntity.getId());
                            String headUrl = userEntity.getUserImage();
                            if (TextUtils.isEmpty(headUrl)) {
                                headUrl = "";
                            } else {
                                // As elsewhere, the avatar path is merged with the user's domain
                                // unless Validator.isIPAddr accepts it.
                                if (!Validator.isIPAddr(headUrl)) {
                                    headUrl = UrlUtils.getMergedURL(userEntity.getDomain(), headUrl);
                                }
                            }
                            commentTrees.setUserheadimg(headUrl);
                            commentTrees.setCommenttext(input.trim());
                            // Local creation time in milliseconds for immediate display.
                            commentTrees.setCreatime(System.currentTimeMillis());

                            // The position -1 is never read, since top-level comments are inserted
                            // at index 0.
                            reply(input, commentTrees,null,-1);

                        }
                        break;
                    case REPLY_ONE_LEVE_REPLY:
                        CommentTrees subComment=new CommentTrees();
                        UserEntity userEntity1 = LoginManager.getInstance().getUserEntity();
                        if (userEntity1 != null) {
                            subComment.setUsernickname(userEntity1.getNickname());
                            subComment.setUserId(userEntity1.getId());
                            String headUrl = userEntity1.getUserImage();
                            if (TextUtils.isEmpty(headUrl)) {
                                headUrl = "";
                            } else {
                                if (!Validator.isIPAddr(headUrl)) {
                                    headUrl = UrlUtils.getMergedURL(userEntity1.getDomain(), headUrl);
                                }
                            }

                            subComment.setUserheadimg(headUrl);
                            // Starts with the parent's id; reply() replaces it with the server's
                            // id on success.
                            subComment.setCommentId(mReplyDoubleComment.getCommentId());
                            subComment.setCommenttext(input.trim());
                            subComment.setCreatime(System.currentTimeMillis());
                            reply(input, mReplyDoubleComment,subComment,currentReplyOnePosition);
                        }
                        break;
                    case REPLY_TWO_LEVE_REPLY:

                        break;
                }
            }
        }
    };

    /**
     * Opens the input with a reply label naming the comment's author and records which top-level
     * comment and row the next send answers.
     */
    @Override
    public void replyOneLever(View view,int position, CommentTrees commentTrees) {
        String obj = "回复：" + commentTrees.getUsernickname();
        mSendMessageWindow.show(view,obj);
        currentReplyState=REPLY_ONE_LEVE_REPLY;
        mReplyDoubleComment=commentTrees;
        currentReplyOnePosition=position;
    }

    /**
     * Only records the parent and child indexes; it neither opens the input window nor changes
     * currentReplyState.
     */
    @Override
    public void replyTwoLever(View view, int parentPosition, int childPosition, CommentTrees commentTrees) {
        currentReplyOnePosition=parentPosition;
        currentReplyTwoLevePosition=childPosition;
    }

    /**
     * The picker's 0-based index becomes setFontSize's 1-based step.
     */
    @Override
    public void change(int position) {
        setFontSize(position+1);

    }

    /**
     * Flips the stored night mode, re-themes this screen with the matching style and broadcasts
     * the change for any registered receivers.
     */
    @Override
    public void modleChange() {
        boolean nightMode = SharedPreferenceManager.getNightMode();
        if (!nightMode) {
            nightMode=true;
            SharedPreferenceManager.setNightMode(nightMode);
            refreshTheme(R.style.AppNight_ActionBar);
        } else {
            nightMode=false;
            SharedPreferenceManager.setNightMode(nightMode);
            refreshTheme(R.style.AppLight_ActionBar);
        }
        Intent it = new Intent();
        it.setAction("action.change.mode.night");
        sendBroadcast(it);
    }

    /**
     * Maps step 1–4 to WebView text zoom and title size: 80%/14sp, 100%/18sp, 120%/20sp,
     * 140%/25sp, and stores the step. Other values change nothing but still broadcast and
     * relayout.
     */
    private void setFontSize(int position){
        switch (position){
            case 1:
                SharedPreferenceManager.setTextSize(1);
                settings.setTextZoom(80);
                mArticalTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                break;
            case 2:
                SharedPreferenceManager.setTextSize(2);
                settings.setTextZoom(100);
                mArticalTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                break;
            case 3:
                SharedPreferenceManager.setTextSize(3);
                settings.setTextZoom(120);
                mArticalTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
                break;
            case 4:
                SharedPreferenceManager.setTextSize(4);
                settings.setTextZoom(140);
                mArticalTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 25);
                break;
        }
        Intent it = new Intent();
        it.setAction("action.chnange.mode.night");
        sendBroadcast(it);
        // The WebView uses wrap_content height, so its parent is laid out again to take the new
        // text height.
        mWebViewParentLayout.requestLayout();
    }

    /**
     * Opens the report screen with type 4 and this article's id.
     */
    @Override
    public void report() {
        Intent intent1 = new Intent(this, ReportUserActivity.class);
        intent1.putExtra("tipType",4);
        intent1.putExtra("tippedID", articlId);
        startActivity(intent1);
    }

}
