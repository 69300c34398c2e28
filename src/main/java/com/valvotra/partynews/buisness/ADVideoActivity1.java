/*
 * Plays a video ad with its call-to-action button, collection toggle, two share menus and a paged
 * comment thread. onCreate wires the views, paging listener and theme setters, and onPostCreate
 * loads the ad item, either from the "ad" extra or, for a push, by fetching it by id. initBaseData
 * then fills the page, starts the player and picks the action button, after which the read count,
 * collection state and first comment page are requested. The comment list is shared by the
 * adapter, the paging listener, the reply callback and the result from CommentDetailActivity. For
 * app-download ads the item's ad_app_state code links the download listener callbacks to the
 * button's next click.
 */
package com.valvotra.partynews.buisness;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import colorful.Colorful;
import colorful.setter.RadioButtonTopDraw;
import colorful.setter.ViewGroupSetter;

import com.k.net.HttpUtil;
import com.romainpiel.shimmer.Shimmer;
import com.romainpiel.shimmer.ShimmerTextView;
import com.valvotra.partynews.BaseAppActivity;
import com.valvotra.partynews.R;
import com.valvotra.partynews.adapter.ReplyDoubleAdapter;
import com.valvotra.partynews.adapter.ReplyRecyclerViewAdapter;
import com.valvotra.partynews.app.LoginManager;
import com.valvotra.partynews.buisness.home.CommentDetailActivity;
import com.valvotra.partynews.buisness.home.ReportUserActivity;
import com.valvotra.partynews.buisness.login.LoginPhoneWithPasswordActivity;
import com.valvotra.partynews.db.DBNewsCollectionManager;
import com.valvotra.partynews.db.DownloadAppDBManager;
import com.valvotra.partynews.listener.DialogClickedListener;
import com.valvotra.partynews.model.ApkDownloadInfo;
import com.valvotra.partynews.model.ReceiverExtras;
import com.valvotra.partynews.model.entity.NewsItemData;
import com.valvotra.partynews.model.entity.Result;
import com.valvotra.partynews.model.entity.home.ImageDetail;
import com.valvotra.partynews.model.entity.home.NewsDetailEntity;
import com.valvotra.partynews.model.entity.my.UserEntity;
import com.valvotra.partynews.utils.ChannelUtil;
import com.valvotra.partynews.utils.DateTools;
import com.valvotra.partynews.utils.DowloadAppTask;
import com.valvotra.partynews.utils.DowloadAppTaskManager;
import com.valvotra.partynews.utils.JsonParser;
import com.valvotra.partynews.utils.LogUtils;
import com.valvotra.partynews.utils.SharedPreferenceManager;
import com.valvotra.partynews.utils.UIUtils;
import com.valvotra.partynews.utils.UrlUtils;
import com.valvotra.partynews.utils.Validator;
import com.valvotra.partynews.view.NewsFontSettingView;
import com.valvotra.partynews.widget.ToastUtil;
import com.valvotra.partynews.window.DialogStyleManager2;
import com.valvotra.partynews.window.DialogStyleManager4;
import com.valvotra.partynews.window.SendMessageWindow;
import com.valvotra.partynews.window.ShareBean;
import com.valvotra.partynews.window.SharePopView;
import com.valvotra.partynews.window.SharePopViewBottom;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;
import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerStandard;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 广告视频播放页
 */
public class ADVideoActivity1 extends BaseAppActivity implements View.OnClickListener, NewsFontSettingView.OnSelectChangeListener,
        SharePopView.NewsReportListener, SharePopView.NightModleChangerListener, ReplyRecyclerViewAdapter.DelectedReplyListener,
        ReplyRecyclerViewAdapter.OneLeverReplyCallBack, ReplyDoubleAdapter.TwoLeveReplyCallBack, DowloadAppTask.DownloadStateListener {
    /**
     * Frame image behind the action button: visible when the button offers download, install or
     * open, and hidden while a download runs, is paused or has failed.
     */
    private ImageView mDownloadFramBtn;
    //实时下载进度条
    private ProgressBar mDownloadProgressBar;
    //广告来源
    private TextView mADComeFrom;
    //广告标记
    private ImageView mADTAGImage;
    /**
     * Player that initBaseData sets up and starts by clicking its start button; onPause releases
     * all videos and onBackPressed lets the player handle back first.
     */
    private JCVideoPlayerStandard mVideoView;
    /**
     * The single ad action button; its text and click action depend on adType, and for app ads
     * also on mVideoInfo's ad_app_state.
     */
    private TextView mADDwonloadBtn;
    /**
     * Bottom-bar collection icon; its selected state is always set together with mShareShouCang
     * from isFavourite.
     */
    private ImageView commentshoucang;

    /**
     * The ad item shown on this page; null until onPostCreate or the push fetch sets it. It also
     * carries the download state and progress, goes to CommentDetailActivity, and is returned to
     * the caller in finish.
     */
    private NewsItemData mVideoInfo;
    /**
     * Local collection store: written after a server collect or cancel succeeds, and used on its
     * own when no user is logged in.
     */
    private DBNewsCollectionManager mCollectionHelper;

    //顶部分享菜单栏
    private SharePopView menuWindow;
    //底部"分享"点击后弹出的分享操作栏
    private SharePopViewBottom menuWindow2;
    /**
     * Built anew in initBaseData and handed to both share menus, so initBaseData has to run before
     * initBottomShareMenu and initTopShareMenu or the menus get a null or stale bean.
     */
    private ShareBean mShareBean;
    /**
     * Re-found on every onPrepareOptionsMenu, because that method clears and re-inflates the menu.
     */
    private MenuItem mShareMenu;

    // 发送评论的弹出框
    private SendMessageWindow mSendMessageWindow;

    /**
     * Theme applier built in initColorful; refreshTheme passes the chosen style id to it.
     */
    private Colorful mColorful;

    /**
     * Comment thread list; reaching its end while idle triggers the next page request.
     */
    private RecyclerView mRecyclerView;

    /**
     * Adapter for mCommentTrees; this activity is its one-level reply, two-level reply and delete
     * callback.
     */
    private ReplyRecyclerViewAdapter mAdapter;
    /**
     * The one list passed to the adapter's constructor; this class only clears, adds to and sets
     * items in it and then calls notify, and never assigns a new list.
     */
    private ArrayList<NewsDetailEntity.CommentTrees> mCommentTrees = new ArrayList<NewsDetailEntity.CommentTrees>();


    // 文章id
    private Long articlId;
    /**
     * From the "channelid" extra (0 when absent); used only in the share URL.
     */
    private Long mChannelId;
    // 收藏id
    private Long collectionId;
    //广告类型
    private int adType;
    //广告位置
    private int position;
    /**
     * Count shown on the comment badge: seeded from the item's comment total, replaced by server
     * counts, raised by one per new top-level comment and lowered by one per delete.
     */
    private int commentnum_i;


    // 收藏状态
    private boolean isFavourite;


    /**
     * Reply targets for currentReplyState; mInputCallBack switches on this value to decide what
     * the sent text answers.
     */
    private static final int REPLY_ARTICAL = 1;
    private static final int REPLY_ONE_LEVE_REPLY = 2;
    private static final int REPLY_TWO_LEVE_REPLY = 3;
    //当前动作：1、回复文章 ；2、回复一级评论 ； 3、回复二级回复
    private int currentReplyState = REPLY_ARTICAL;

    //回复的一级评论
    private NewsDetailEntity.CommentTrees mReplyDoubleComment;
    //回复的一级评论的位置
    private int currentReplyOnePosition;
    //回复的二级评论的位置
    private int currentReplyTwoLevePosition;

    /**
     * Replaced in initIntent by the "domain" extra, which is null when the extra is missing; used
     * to merge relative video and cover paths and given to the adapter.
     */
    private String domain = UrlUtils.HOME_SUBSCRIPT;


    /**
     * Download task records keyed by app URL; initBaseData reads them to restore a finished file
     * or saved progress for app ads.
     */
    private DownloadAppDBManager downloadAppDBManager;

    //评论
    private TextView tv_comment;
    /**
     * Comment count badge, driven only by initCommentNumView.
     */
    private TextView tv_commentnum;

    private Toolbar mToolbar;
    private CoordinatorLayout root_layout;
    private CollapsingToolbarLayout mCollapsingToolbarLayout;

    /**
     * Comment page number: 0 at start and raised before each getComment, so the first request asks
     * for page 1, the next for page 2, and so on.
     */
    private int indexPage;
    /**
     * Cleared when a page fails or brings fewer than 5 comments; once false, reaching the list end
     * only refreshes the empty label.
     */
    private boolean hasMore = true;
    /**
     * True until the first successful comment page, which clears the list before adding its items;
     * later pages append.
     */
    private boolean isRefresh = true;
    //是否来自于头条号
    private boolean isComefromHeadlineNumber;
    /**
     * Last visible adapter position, updated on every scroll and compared with the item count when
     * scrolling stops.
     */
    private int lastVisibleItem;
    private TextView tv_title;
    private TextView tv_description;
    private TextView tv_fabu_time;
    private TextView tv_play_num;
    private TextView tv_biaoqian;
    private TextView mShareShouCang;
    /**
     * Shimmering placeholder shown until the first comment response arrives; parseComment hides it
     * whatever the outcome.
     */
    private ShimmerTextView mShimmerTextView;
    /**
     * Empty-state label for the thread; clicking it opens the comment window, and loadNoMore
     * toggles its visibility.
     */
    private TextView tv_nopl;

    /**
     * Order matters here: the managers and extras are set before the views, and initView must run
     * before initColorful because the theme setters are built on root_layout and other views that
     * initView looks up. Loading the ad itself waits for onPostCreate.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_advideo);
        mCollectionHelper = DBNewsCollectionManager
                .getInstances(this);
        downloadAppDBManager = DownloadAppDBManager.getManager(this);
        initIntent();
        initView();
        initColorful();
    }

    private void initIntent() {
        // The list position (-1 when absent) is only stored, so finish can hand it back to the
        // caller.
        position = getIntent().getIntExtra("position", -1);
        domain = getIntent().getStringExtra("domain");
        //是否来自于头条号
        isComefromHeadlineNumber = getIntent().getBooleanExtra("from_headline", false);
        mChannelId = getIntent().getLongExtra("channelid", 0);
    }

    private void initView() {
        // Looks up every view, attaches the click handlers and the paging scroll listener, builds
        // the comment adapter and creates the send-message window.
        AppBarLayout app_bar_layout = (AppBarLayout) findViewById(R.id.app_bar_layout);
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        root_layout = (CoordinatorLayout) findViewById(R.id.root_layout);
        mCollapsingToolbarLayout = (CollapsingToolbarLayout) findViewById(R.id.collapsing_toolbar);

        app_bar_layout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {

            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // Sets a one-space title at every offset, so the collapsing toolbar shows a blank
                // title whether expanded or collapsed.
                mCollapsingToolbarLayout.setTitle(" ");
            }
        });

        mVideoView = (JCVideoPlayerStandard) findViewById(R.id.video);

        //广告
        mADDwonloadBtn = (TextView) findViewById(R.id.ad_down_btn);
        // The action button's listener is attached here and again at the end of initBaseData.
        mDownloadFramBtn = (ImageView) findViewById(R.id.download_btn_fram);
        mADDwonloadBtn.setOnClickListener(this);
        mADComeFrom = (TextView) findViewById(R.id.item_source_from);
        mADTAGImage = (ImageView) findViewById(R.id.iv_status);
        mDownloadProgressBar = (ProgressBar) findViewById(R.id.pb_progressbar);

        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_play_num = (TextView) findViewById(R.id.tv_play_num);
        tv_fabu_time = (TextView) findViewById(R.id.tv_fabu_time);
        tv_description = (TextView) findViewById(R.id.tv_description);
        tv_biaoqian = (TextView) findViewById(R.id.tv_biaoqian);

        //社会化分享收藏
        mShareShouCang = (TextView) findViewById(R.id.tv_shoucang);
        mShareShouCang.setOnClickListener(this);
        //社会化分享微信
        TextView tv_share_weixin = (TextView) findViewById(R.id.tv_wx);
        tv_share_weixin.setOnClickListener(this);
        //社会化分享微信朋友圈
        TextView tv_pyq = (TextView) findViewById(R.id.tv_friendsquan);
        tv_pyq.setOnClickListener(this);

        mShimmerTextView = (ShimmerTextView) findViewById(R.id.shimmer_tv);
        Shimmer shimmer = new Shimmer();
        // Animates the placeholder until parseComment hides it.
        shimmer.start(mShimmerTextView);

        tv_nopl = (TextView) findViewById(R.id.tv_nopl);
        // Starts empty; loadNoMore only changes whether it is visible.
        tv_nopl.setText("");
        tv_nopl.setOnClickListener(this);

        mRecyclerView = (RecyclerView) findViewById(R.id.chart_reply_recycleview);
        final LinearLayoutManager layoutManager =
                new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(layoutManager);
        mAdapter = new ReplyRecyclerViewAdapter(this, mCommentTrees);
        // Flagged as an ad thread, with the intent's domain for now; parseComment replaces the
        // domain when a comment response carries one.
        mAdapter.setAD(true);
        mAdapter.setDomain(domain);
        mAdapter.setOneLeverReply(this);
        mAdapter.setDelectReplyListener(this);
        mAdapter.setTwoLeveReplyCallBack(this);
        mRecyclerView.setAdapter(mAdapter);
        // Paging: when scrolling stops with the last adapter item visible (lastVisibleItem + 1
        // equals the item count, e.g. position 4 of 5 items), the next page is requested if
        // hasMore, otherwise only the empty label is refreshed.
        mRecyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                if (newState == RecyclerView.SCROLL_STATE_IDLE
                        && lastVisibleItem + 1 == mAdapter.getItemCount() ) {
                    if (hasMore) {
                        indexPage++;
                        getComment(articlId);
                    } else {
                        loadNoMore();
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // Records the last visible position on each scroll for the idle check above.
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

        // mInputCallBack is a field initializer, so it is already set when this runs during
        // onCreate.
        mSendMessageWindow = new SendMessageWindow(this);
        mSendMessageWindow.setInputCallBack(mInputCallBack);
    }

    private void initColorful() {
        //主题切换

        ViewGroupSetter listViewSetter = new ViewGroupSetter(root_layout, 0);
        // The ViewGroupSetter recolours children with these ids anywhere under root_layout, which
        // covers rows in the comment list; RadioButtonTopDraw swaps the top drawables of the three
        // share buttons. All of them take effect only when refreshTheme calls setTheme.
        listViewSetter.childViewBgColor(R.id.item_layout, R.attr.mBackground);
        //一级评论的背景
        listViewSetter.childViewBgColor(R.id.reply_leve_one_root_layout, R.attr.mBackground);
        listViewSetter.childViewTextColor(R.id.like_btn, R.attr.textColorMy);
        //二级回复的背景
        listViewSetter.childViewBgColor(R.id.reply_other_list, R.attr.recommend_layout_backgroud);
        //查看更多(二级回复)
        listViewSetter.childViewBgColor(R.id.open_listView, R.attr.recommend_layout_backgroud);
        listViewSetter.childViewTextColor(R.id.like_add_one, R.attr.textColorMy);
        listViewSetter.childViewTextColor(R.id.reply_number,R.attr.textColorMy);
        listViewSetter.childViewTextColor(R.id.tv_commentnum,R.attr.textColorMy);
        listViewSetter.childViewTextColor(R.id.tv_nickname,R.attr.textColorMy);
        listViewSetter.childViewTextColor(R.id.time,R.attr.textColorMy);
        listViewSetter.childViewTextColor(R.id.reply_content,R.attr.textColorMy);


        RadioButtonTopDraw colletionViewSetter = new RadioButtonTopDraw(findViewById(R.id.tv_shoucang), R.attr.detail_page_collection);
        RadioButtonTopDraw wechatViewSetter = new RadioButtonTopDraw(findViewById(R.id.tv_wx), R.attr.detail_page_wechat);
        RadioButtonTopDraw friendCycleViewSetter = new RadioButtonTopDraw(findViewById(R.id.tv_friendsquan), R.attr.detail_page_friend_cycle);

        mColorful = new Colorful.Builder(ADVideoActivity1.this)
                .backgroundColor(R.id.video_layout, R.attr.mBackground)
                .backgroundColor(R.id.video_detail_layout,R.attr.mBackground)
                .backgroundColor(R.id.app_bar_layout, R.attr.mBackground)
                .backgroundColor(R.id.share_layout, R.attr.mBackground)
                .backgroundColor(R.id.line_ad, R.attr.line)
                .backgroundColor(R.id.edit_content_line, R.attr.line)
                .backgroundColor(R.id.ll_reply_show,R.attr.mBackground)
                .textColor(R.id.tv_shoucang,R.attr.textColorMy)
                .textColor(R.id.tv_wx,R.attr.textColorMy)
                .textColor(R.id.headline_number_name,R.attr.textColorMy)
                .textColor(R.id.tv_friendsquan,R.attr.textColorMy)
                .backgroundColor(R.id.root_head_view, R.attr.mBackground)
                .backgroundDrawable(R.id.attent_btn, R.attr.attention_button_detail_bg)
                .backgroundColor(R.id.rl_reply_edit, R.attr.mBackground)
                .textColor(R.id.tv_showpinglun, R.attr.textColorMy)
                .backgroundDrawable(R.id.commentnum,R.attr.edit_frame_reply_icon)
                .backgroundDrawable(R.id.commentshoucang,R.attr.edit_frame_collection_icon)
                .backgroundDrawable(R.id.commentshare,R.attr.edit_frame_share_icon)

                .backgroundColor(R.id.tv_comment,R.attr.bottom_edit_bg)

                .backgroundColor(R.id.head_tag_line, R.attr.line)
                .backgroundColor(R.id.head_ad_line, R.attr.line)
                //一级评论的分隔线
                .backgroundColor(R.id.reply_content_line, R.attr.line)

                .setter(listViewSetter)
                .setter(colletionViewSetter)
                .setter(wechatViewSetter)
                .setter(friendCycleViewSetter)

                .create();
    }

    /**
     * Any touch in the upper two thirds of the screen closes the send window, and the touch is
     * still dispatched as usual. With a 1920 px screen the limit is 1920 * 2 / 3 = 1280, so a
     * touch at y 1300 leaves the window open; multiplying before dividing avoids the integer 2 / 3
     * becoming 0.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        //点击屏幕上方三分之二区域时关闭
        if (ev.getY() < (UIUtils.getScreenHeightPixels(this) * 2 / 3)) {
            mSendMessageWindow.dismiss();
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    /**
     * Applies the style through Colorful, then sets tv_comment's background from the stored
     * night-mode flag, rebinds the comment rows and asks each share or send window that already
     * exists to refresh itself; the share menus exist only after the ad item has loaded, hence the
     * null checks.
     */
    @Override
    public void refreshTheme(int id) {
        if (mColorful != null) {
            mColorful.setTheme(id);
        }
        if (SharedPreferenceManager.getNightMode()) {
            tv_comment.setBackgroundDrawable(getResources().getDrawable(R.drawable.bottom_editext_night));

        } else {
            tv_comment.setBackgroundDrawable(getResources().getDrawable(R.drawable.bottom_editext_light));
        }
        if (mAdapter != null){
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
     * Called by the send window with the typed text; nothing happens unless isSend is true and a
     * user entity exists. The server gets the untrimmed text, while the locally built entry keeps
     * the trimmed text and the current time for display.
     */
    private SendMessageWindow.InputCallBack mInputCallBack = new SendMessageWindow.InputCallBack() {

        @Override
        public void getInputCallBack(String comment, boolean isSend) {
            if (isSend) {
                // An article reply builds a new top-level entry with no comment id and passes null
                // and -1 to reply; a reply to a comment passes the parent entry and its adapter
                // position with a child entry.
                switch (currentReplyState) {
                    case REPLY_ARTICAL:
                        NewsDetailEntity.CommentTrees commentTrees = new NewsDetailEntity.CommentTrees();
                        UserEntity userEntity = LoginManager.getInstance().getUserEntity();
                        if (userEntity != null) {
                            commentTrees.setUsernickname(userEntity.getNickname());
                            commentTrees.setUserId(userEntity.getId());
                            String headUrl = userEntity.getUserImage();
                            // An empty head image becomes ""; otherwise, when Validator.isIPAddr
                            // rejects it, the path is combined with the user's domain through
                            // UrlUtils.getMergedURL.
                            if (TextUtils.isEmpty(headUrl)) {
                                headUrl = "";
                            } else if (!Validator.isIPAddr(headUrl)){
                                headUrl = UrlUtils.getMergedURL(userEntity.getDomain(), headUrl);
                            }
                            commentTrees.setUserheadimg(headUrl);
                            commentTrees.setCommenttext(comment.trim());
                            commentTrees.setCreatime(System.currentTimeMillis());
                            reply(comment, commentTrees, null, -1);
                        }
                        break;
                    case REPLY_ONE_LEVE_REPLY:
                        NewsDetailEntity.CommentTrees subComment = new NewsDetailEntity.CommentTrees();
                        UserEntity userEntity2 = LoginManager.getInstance().getUserEntity();
                        if (userEntity2 != null) {
                            subComment.setUsernickname(userEntity2.getNickname());
                            subComment.setUserId(userEntity2.getId());
                            String headUrl = userEntity2.getUserImage();
                            if (TextUtils.isEmpty(headUrl)) {
                                headUrl = "";
                            } else if (!Validator.isIPAddr(headUrl)){
                                headUrl = UrlUtils.getMergedURL(userEntity2.getDomain(), headUrl);
                            }
                            subComment.setUserheadimg(headUrl);
                            // The child entry carries the parent's comment id; reply sends that
                            // same id as pid.
                            subComment.setCommentId(mReplyDoubleComment.getCommentId());
                            subComment.setCommenttext(comment.trim());
                            subComment.setCreatime(System.currentTimeMillis());

                            reply(comment, mReplyDoubleComment, subComment, currentReplyOnePosition);
                        }
                        break;
                }
            }

        }
    };

    /**
     * Adds the item to the server-side collection with aid, token and collectionreason "1". Only a
     * status of 0 with data "SUCCESS" stores the returned datainfo as collectionId, on both the
     * field and the item, and then adds the local copy; other data values show as a failure toast,
     * and other statuses are silent.
     */
    private void collectionArticle() {
        HttpUtil.HttpListenner listener = new HttpUtil.HttpListenner() {
            @Override
            public void onRemoteResult(String result) {
                Result res = JsonParser.parse(result, Result.class);
                if (res.getStatus() == 0) {
                    try {
                        JSONObject jo = new JSONObject(result);
                        String data = jo.optString("data");
                        if (TextUtils.equals(data, "SUCCESS")) {
                            collectionId = jo.optLong("datainfo");
                            mVideoInfo.setCollectionid(collectionId);
                            collectionSuccess();
                        } else {
                            ToastUtil.showFailToast(ADVideoActivity1.this, data);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        };
        request(listener, 0, UrlUtils.URL_ADD_COLLECT, new String[]{"aid", "" + articlId, "token", LoginManager.getInstance().getUserEntity().getToken(), "collectionreason", "1"});
    }

    /**
     * Cancels by the server collection id, so collectionId must hold the value set by
     * getIsCollection, collectionArticle or the CommentDetailActivity result. The local copy is
     * removed only after a "SUCCESS" reply.
     */
    private void cancelcollection() {
        HttpUtil.HttpListenner listener = new HttpUtil.HttpListenner() {

            @Override
            public void onRemoteResult(String result) {
                Result res = JsonParser.parse(result, Result.class);
                if (res.getStatus() == 0) {
                    try {
                        JSONObject jo = new JSONObject(result);
                        String data = jo.optString("data");
                        if (TextUtils.equals(data, "SUCCESS")) {
                            cancelCollectionSuccess();
                        } else {
                            ToastUtil.showFailToast(ADVideoActivity1.this, data);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        };
        request(listener, 0, UrlUtils.URL_CANCEL_COLLECT, new String[]{"id", "" + collectionId,
                "token", LoginManager.getInstance().getUserEntity().getToken()});
    }

    /**
     * Gives the player the back press first; if it reports the press as handled, the activity
     * stays open. Otherwise it closes with the center exit animation.
     */
    @Override
    public void onBackPressed() {
        if (JCVideoPlayer.backPress()) {
            return;
        }
        super.onBackPressed();
        overridePendingTransition(0, R.anim.dialog_exit_center);
    }

    /**
     * Request 1 is CommentDetailActivity, started from the comment badge. An update result
     * replaces the local thread with the returned list and takes its count, and other result codes
     * are ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 1:
                switch (resultCode) {
                    case CommentDetailActivity.RESULT_CODE_UPDATE_COMMENT_LIST:
                        if (data != null) {
                            ArrayList<NewsDetailEntity.CommentTrees> datas = (ArrayList<NewsDetailEntity.CommentTrees>) data.getSerializableExtra("commitList");
                            commentnum_i = data.getIntExtra("comment_numbers", 0);
                            mCommentTrees.clear();
                            mCommentTrees.addAll(datas);

                            // Counts of 10 or less are replaced by the list size: a returned count
                            // of 7 with 8 items shows 8, while a count of 25 with 10 items keeps
                            // 25.
                            if (commentnum_i <= 10){
                                commentnum_i = mCommentTrees.size();
                            }
                            initCommentNumView();

                            mAdapter.notifyDataSetChanged();
                            loadNoMore();

                            // The collection state comes from the detail screen too: a collected
                            // result takes its collectionid (-1 when missing), and otherwise the
                            // id is reset to -1.
                            isFavourite = data.getBooleanExtra("isCollected", false);
                            if (isFavourite) {
                                collectionId = data.getLongExtra("collectionid", -1);
                                mVideoInfo.setCollectionid(collectionId);
                                commentshoucang.setSelected(isFavourite);
                                mShareShouCang.setSelected(isFavourite);
                            } else {
                                collectionId = -1L;
                                isFavourite = false;
                                commentshoucang.setSelected(isFavourite);
                                mShareShouCang.setSelected(isFavourite);
                            }
                        }
                        return;
                }
        }
    }

    /**
     * Releases every player when the activity leaves the foreground, so playback stops.
     */
    @Override
    protected void onPause() {
        super.onPause();
        JCVideoPlayer.releaseAllVideos();
    }

    /**
     * Hands back the list position, the collection flag and the possibly updated item before
     * closing. The result code 0 equals Activity.RESULT_CANCELED, so the caller has to read the
     * data whatever the code.
     */
    @Override
    public void finish() {
        Intent intent = new Intent();
        intent.putExtra("position", position);
        intent.putExtra("isCollected", isFavourite);
        intent.putExtra("data_video", mVideoInfo);
        setResult(0, intent);

        super.finish();
        overridePendingTransition(0, R.anim.slide_out_to_bottom);
    }

    /**
     * There are two ways in. Normally the item comes from the "ad" extra, and if it is missing
     * nothing loads. From a push only the id ("articlId", default 0) is known, so the item is
     * fetched first. Both paths run the same sequence: initBaseData first, because it sets
     * articlId and mShareBean, which the share menus and the later requests need; then indexPage
     * is raised so the first comment request asks for page 1.
     */
    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        boolean isComeFromPush = getIntent().getBooleanExtra("from_push", false);
        if (!isComeFromPush) {
            mVideoInfo = (NewsItemData) getIntent().getSerializableExtra("ad");

            if (mVideoInfo != null) {
                initBaseData();
                initBottomShareMenu();
                initTopShareMenu();
                initCommentNumView();
                clickArticle(isComefromHeadlineNumber);
                getIsCollection();
                indexPage++;
                getComment(articlId);
            }
        } else {
            articlId = getIntent().getLongExtra("articlId", 0);
            getNewsInfo(articlId);
        }
    }

    private void getComment(Long articalId) {
        // Asks for 5 comments per page ("l"); parseComment takes fewer than 5 as the last page.
        String[] param = new String[]{"aid", "" + articalId, "token", LoginManager.getInstance().getUserEntity().getToken(), "page", "" + indexPage + "", "l", 5 + ""};
        HttpUtil.HttpListenner listener = new HttpUtil.HttpListenner() {

            @Override
            public void onRemoteResult(String result) {
                parseComment(result);
            }
        };
        request(listener, 1, UrlUtils.URL_COMMENTTREES_AD, param);
    }


    /**
     * Parses one comment page response: the placeholder is hidden first in every case, and a
     * status-0 response may update the adapter's domain.
     */
    private void parseComment(String result) {

        mShimmerTextView.setVisibility(View.GONE);
        Result res = JsonParser.parse(result, Result.class);
        if (res != null && res.getStatus() == 0) {
            NewsDetailEntity commentTrees = JsonParser.parse(result, NewsDetailEntity.class);
            if (commentTrees.getDomain() != null) {
                mAdapter.setDomain(commentTrees.getDomain());
            }
            String data = commentTrees.getData();
            // On "SUCCESS" the server count goes into commentnum_i and the page is appended. A
            // null or empty page stops paging and refreshes the empty label, and a short page
            // (e.g. 3 items) is added but also stops paging.
            if (commentTrees != null && data != null && TextUtils.equals("SUCCESS", data)) {
                commentnum_i = commentTrees.getCounts();
                ArrayList<NewsDetailEntity.CommentTrees> list = (ArrayList<NewsDetailEntity.CommentTrees>) commentTrees.getDatainfo();
                int size = 0;
                // size is assigned inside the condition and stays 0 when the list is null, so the
                // size < 5 check below also stops paging in that case.
                if (list == null || (size = list.size()) == 0) {
                    loadNoMore();
                    hasMore = false;
                }
                if (size < 5) {
                    hasMore = false;
                }
                if (isRefresh) {
                    mCommentTrees.clear();
                    isRefresh = false;
                }
                if (list != null) {
                    mCommentTrees.addAll(list);
                }
                // Small server counts defer to the list length: a count of 4 with 6 items in the
                // list (for example after local posts) shows 6.
                if (commentnum_i <= 10){
                    commentnum_i = mCommentTrees.size();
                }
                initCommentNumView();
                mAdapter.notifyDataSetChanged();
            } else {
                // A status-0 reply without "SUCCESS" stops paging and logs the info text.
                loadNoMore();
                hasMore = false;
                LogUtils.e("error", res.getInfo());
            }
        } else {
            // A missing or non-zero status only refreshes the label and leaves hasMore as it is,
            // so the next scroll to the end requests the same page number again.
            loadNoMore();
        }
    }

    /**
     * Created with the activity on the main thread, so the delayed runnables below touch views on
     * that thread.
     */
    private Handler mHandler = new Handler();

    /**
     * Decides the empty label from the list size 500 ms after the call, so list changes made in
     * the meantime still count: with no comments the label shows, and with any comment it hides.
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
     * Runs after a server cancel succeeds, and directly for logged-out users. Flags and icons
     * change only if the local removal succeeds; otherwise only a failure toast shows.
     */
    private void cancelCollectionSuccess() {
        if (mCollectionHelper.removeCollection(mVideoInfo)) {
            ToastUtil.showSuccessToast(this, "取消收藏成功");
            isFavourite = false;
            mVideoInfo.setCollectionid(collectionId);
            commentshoucang.setSelected(isFavourite);
            mShareShouCang.setSelected(isFavourite);
        } else {
            ToastUtil.showFailToast(this, "取消收藏失败");
        }
    }

    /**
     * Used the same way as the cancel path: the icons turn selected only if the local add
     * succeeds.
     */
    private void collectionSuccess() {
        if (mCollectionHelper.addCollection(mVideoInfo)) {
            ToastUtil.showSuccessToast(this, "收藏成功");
            isFavourite = true;
            commentshoucang.setSelected(isFavourite);
            mShareShouCang.setSelected(isFavourite);
        } else {
            ToastUtil.showFailToast(this, "收藏失败");
        }
    }

    /**
     * Unless the page came from a headline account, fires two requests whose replies are only
     * logged: the ad read count (adid plus token) and the user footprint, where k is "" when no
     * user entity exists.
     */
    private void clickArticle(boolean isComeFromHeadline) {
        if (!isComeFromHeadline) {


            //阅读数量
            String url = UrlUtils.URL_AD_READ_COUNTS;
            String[] param = new String[]{"adid", articlId + "", "token", LoginManager.getInstance().getUserEntity().getToken()};
            HttpUtil.HttpListenner listener = new HttpUtil.HttpListenner() {
                @Override
                public void onRemoteResult(String result) {
                    LogUtils.e("---------------阅读了", result);
                }
            };
            request(listener, 1, url, param);

            //足迹
            String url1 = UrlUtils.URL_USER_FOOTPRINT;
            String[] param1 = new String[]{"k", LoginManager.getInstance().getUserEntity() == null ? "" : LoginManager.getInstance().getUserEntity().getToken(), "articleId", articlId + ""};
            HttpUtil.HttpListenner listener1 = new HttpUtil.HttpListenner() {
                @Override
                public void onRemoteResult(String result) {
                    LogUtils.e("---------------阅读了", result);
                }
            };
            request(listener1, 1, url1, param1);
        }

    }

    private void getNewsInfo(final Long articlId) {
        // Push path: fetches the item by id. A non-empty reply parsed into ReceiverExtras supplies
        // mVideoInfo and runs the same load sequence as onPostCreate; an empty or unparsed reply
        // leaves the page unloaded.
        String url = UrlUtils.URL_NEWSDETAIL_INFO;
        String[] param = new String[]{"id", articlId + "", "token", LoginManager.getInstance().getUserEntity().getToken()};
        HttpUtil.HttpListenner listener = new HttpUtil.HttpListenner() {
            @Override
            public void onRemoteResult(String result) {
                if (!TextUtils.isEmpty(result)) {

                    ReceiverExtras extras = JsonParser.jsonToObject(result,
                            ReceiverExtras.class);
                    if (extras != null) {
                        mVideoInfo = extras.getDatainfo();
                        initBaseData();
                        initBottomShareMenu();
                        initTopShareMenu();
                        initCommentNumView();
                        clickArticle(isComefromHeadlineNumber);
                        getIsCollection();
                        indexPage++;
                        getComment(articlId);
                    }
                }
            }
        };
        request(listener, 1, url, param);
    }

    private void initBaseData() {
        // Fills the page from mVideoInfo: comment badge seed, id for the adapter, source line,
        // action button, share content and player. articlId is set here from the item, before the
        // requests that send it.
        commentnum_i = mVideoInfo.getComments();
        articlId = mVideoInfo.getId();
        if (articlId == null) {
            articlId = mVideoInfo.getId();
        }
        if (mAdapter != null) {
            mAdapter.setArticalId(articlId);
        }

        int newsType = mVideoInfo.getType();
        //分享源和来源
        String comefrom = mVideoInfo.getComefrom();
        // The source text falls back from comefrom to sourceName, and then to "".
        if (TextUtils.isEmpty(comefrom)) {
            comefrom = mVideoInfo.getSourceName();
            if (TextUtils.isEmpty(comefrom)) {
                comefrom = "";
            }
        }
        mADComeFrom.setText(comefrom);
        mADTAGImage.setImageResource(R.drawable.sy_guanggao);
        //广告类型
        adType = mVideoInfo.getAd_status();
        // Made visible first so types 1 to 3 show it; type 0 and any unknown type hide it again.
        // Types 1 and 3 both lead to the dial dialog in onClick, and type 2 is an app download.
        mADDwonloadBtn.setVisibility(View.VISIBLE);
        switch (adType) {
            case 0:
                mADDwonloadBtn.setVisibility(View.GONE);
                break;
            case 1:
                mADDwonloadBtn.setText(getResources().getString(R.string.play_phone));
                break;
            case 2:
                mADDwonloadBtn.setText(getString(R.string.download_app));
                String appPackageName = mVideoInfo.getAd_applying();
                // For app ads the install check chooses ad_app_state, the code onClick's switch
                // reads: 2 means installed, so the button opens the app. If it is not installed,
                // the download table is checked by the app URL: a finished file on disk gives 1
                // (install), an unfinished file gives 3 (resume, with the saved progress), and no
                // record or no file gives 0 (download).
                ChannelUtil.isAppInstalled(appPackageName, new CheckedInstallCallBack() {

                    @Override
                    public void callBack(boolean installed) {
                        if (installed) {
                            //已经安装
                            mDownloadFramBtn.setVisibility(View.VISIBLE);
                            mVideoInfo.setAd_app_state(2);
                            mADDwonloadBtn.setText("立即打开");
                        } else {
                            //没安装
                            String url = mVideoInfo.getAd_appurl();
                            if (downloadAppDBManager.hasDownloadTask(url)) {
                                //如果当前数据表中 包含该下载表
                                ApkDownloadInfo info = downloadAppDBManager.getTask(url);
                                String apkLocalFile = info.getDownloadLocalFile();
                                if (!TextUtils.isEmpty(apkLocalFile) && new File(apkLocalFile).exists()) {
                                    //如果该目录下该包存在 并且下载完成
                                    if (info.isHasDownlodFinish()) {
                                        mVideoInfo.setAd_app_downloadfile(apkLocalFile);
                                        mDownloadProgressBar.setVisibility(View.GONE);
                                        mVideoInfo.setAd_app_state(1);
                                        mDownloadFramBtn.setVisibility(View.VISIBLE);
                                        mADDwonloadBtn.setText("立即安装");
                                    } else {
                                        if (info != null) {
                                            // The bar is restored from the saved points: an end
                                            // point of 999 and a start point of 400 give max 1000
                                            // and progress 400.
                                            mDownloadProgressBar.setMax(info.getEndPoint() + 1);
                                            mDownloadProgressBar.setProgress(info.getStartPoint());
                                        } else {
                                            mDownloadProgressBar.setMax(100);
                                            mDownloadProgressBar.setProgress(0);
                                        }

                                        mADDwonloadBtn.setText("继续下载");
                                        //下载中
                                        mDownloadProgressBar.setVisibility(View.VISIBLE);
                                        mADDwonloadBtn.setTextColor(getResources().getColor(R.color.text_black2));
                                        mDownloadFramBtn.setVisibility(View.GONE);
                                        mVideoInfo.setAd_app_state(3);
                                    }
                                } else {
                                    //如果该目录下不存在该包  设置为立即下载
                                    mDownloadProgressBar.setVisibility(View.GONE);
                                    mVideoInfo.setAd_app_state(0);
                                    mDownloadFramBtn.setVisibility(View.VISIBLE);
                                }
                            } else {
                                //数据表中不存在 该下载任务表   则设置为立即下载
                                mDownloadProgressBar.setVisibility(View.GONE);
                                mVideoInfo.setAd_app_state(0);
                                mDownloadFramBtn.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                });
                break;
            case 3:
                mADDwonloadBtn.setText(getResources().getString(R.string.play_call));
                break;
            default:
                mADDwonloadBtn.setVisibility(View.GONE);
                break;
        }
        mADDwonloadBtn.setOnClickListener(this);

        //分享内容
        mShareBean = new ShareBean();
        // The share bean is created just above, so both menus always get a fresh one.
        if (mVideoInfo != null) {
            String title = mVideoInfo.getTitle();
            // A missing title falls back to a fixed label for both the page and the share.
            if (TextUtils.isEmpty(title)) {
                title = "视频";
            }
            articlId = mVideoInfo.getId();
            tv_title.setText(title);
            String playCount = mVideoInfo.getReadCount("次播放");
            tv_play_num.setText(playCount);
            long data = mVideoInfo.getOnlineTime();
            tv_fabu_time.setText(DateTools.parserTimeLongToString2(data) + "发布");
            String description = mVideoInfo.getDescription();
            if (TextUtils.isEmpty(description)) {
                description = "";
                tv_description.setVisibility(View.GONE);
            }
            tv_description.setText(description);
            tv_biaoqian.setText("标签");

            // An empty video path becomes ""; a path that Validator.isIPAddr rejects is merged
            // with this page's domain extra, not the user's domain.
            String videoUrl = mVideoInfo.getContent();
            if (TextUtils.isEmpty(videoUrl)) {
                videoUrl = "";
            }
            if (!Validator.isIPAddr(videoUrl)) {
                videoUrl = UrlUtils.getMergedURL(domain, videoUrl);
            }
            // Cover image: the item's video face image is merged with the domain when needed.
            // Without one, the A images are scanned, or the B images when A is empty, and the url
            // of the last image that is not marked as face wins and is used unmerged: for A =
            // [face, p1, p2] the cover is p2.
            String firstImg = mVideoInfo.getVideoFaceImg();
            if (TextUtils.isEmpty(firstImg)) {
                List<ImageDetail> arrayList = mVideoInfo.getA_imgs();
                if (arrayList == null || arrayList.size() == 0) {
                    arrayList = mVideoInfo.getB_imgs();
                }
                for (int i = 0; arrayList != null && i < arrayList.size(); i++) {
                    ImageDetail detail = arrayList.get(i);
                    if (!detail.isImg_isFace()) {
                        firstImg = detail.getImg_url();
                    }
                }
            } else if (!Validator.isIPAddr(firstImg)) {
                firstImg = UrlUtils.getMergedURL(domain, firstImg);
            }
            mShareBean.hasImage = true;
            // Sets up the player with the cover and video URL, applies the item's duration, then
            // clicks the start button so playback begins without a tap.
            mVideoView.setUp(null, 0,
                    firstImg, videoUrl, 1, new Object[]{""});
            //设置播放时长
            mVideoView.setDuring(mVideoInfo.getVideoTime());
            mVideoView.startButton.performClick();
            // The share URL is formatted from the id, "1" and the channel id from the intent.
            mShareBean.shareUrl = String.format(UrlUtils.SHARE_VIDEO_URL,
                    articlId, "1", mChannelId);
            mShareBean.title = title;
            String detail = mVideoInfo.getAdetails();
            if (TextUtils.isEmpty(detail)) {
                detail = "看党媒知天下";
            }
            mShareBean.contentText = detail;
            String mShrareImage = "";
            // The share image uses the opposite lists and test from the cover: B images first,
            // then A, and the last image marked as face wins; with no images it stays "".
            List<ImageDetail> arrayList = mVideoInfo.getB_imgs();
            if (arrayList == null || arrayList.size() == 0) {
                arrayList = mVideoInfo.getA_imgs();
            }
            if (arrayList != null && arrayList.size() > 0) {
                for (int i = 0; i < arrayList.size(); i++) {
                    ImageDetail detail2 = arrayList.get(i);
                    if (detail2.isImg_isFace()) {
                        mShrareImage = detail2.getImg_url();
                    }
                }
            } else {
                mShrareImage = "";
            }
            mShareBean.imageUrl = mShrareImage;
        }

    }

    /**
     * Logged in, the server decides: "NO" marks the item uncollected, and "YES" stores the
     * datainfo as collectionId and marks it collected; a non-zero status shows the server info as
     * a toast. Logged out, the local store alone decides.
     */
    private void getIsCollection() {
        if (LoginManager.getInstance().isLogin()) {
            HttpUtil.HttpListenner listener = new HttpUtil.HttpListenner() {
                @Override
                public void onRemoteResult(String result) {
                    Result res = JsonParser.parse(result, Result.class);
                    if (res.getStatus() == 0) {
                        try {
                            JSONObject jo = new JSONObject(result);
                            String data = jo.optString("data");
                            if (TextUtils.equals(data, "NO")) {
                                isFavourite = false;
                                mVideoInfo.setCollectionid(collectionId);
                                commentshoucang.setSelected(isFavourite);
                                mShareShouCang.setSelected(isFavourite);
                            } else if (TextUtils.equals(data, "YES")) {
                                collectionId = jo.optLong("datainfo");
                                isFavourite = true;
                                commentshoucang.setSelected(isFavourite);
                                mShareShouCang.setSelected(isFavourite);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        ToastUtil.showFailToast(ADVideoActivity1.this, res.getInfo());
                    }
                }
            };
            request(listener, 0, UrlUtils.URL_ARTICLE_ISCOLLECTION, new String[]{"aid", "" + articlId, "token", LoginManager.getInstance().getUserEntity().getToken()});
        } else {
            isFavourite = mCollectionHelper.hasCollection(mVideoInfo);
            commentshoucang.setSelected(isFavourite);
            mShareShouCang.setSelected(isFavourite);
        }
    }

    /**
     * Bottom share sheet, opened from the commentshare icon.
     */
    private void initBottomShareMenu() {
        menuWindow2 = new SharePopViewBottom(this);
        menuWindow2.setShareBean(mShareBean);
    }

    private void initTopShareMenu() {
        // Top menu with sharing, text size, report and night mode, all routed back to this
        // activity's listener methods.
        menuWindow = new SharePopView(this, true);

        menuWindow.setShareBean(mShareBean);
        float size = SharedPreferenceManager.getTextSize(2);
        menuWindow.setFontSizeChangeListener(this);
        int currentPosition = 0;
        // Stored text sizes 1, 2, 3 and 4 map to selector positions 0 to 3 (e.g. 3 selects
        // position 2); any other value keeps position 0. change() does the reverse mapping.
        if (size == 1) {
            currentPosition = 0;
        } else if (size == 2) {
            currentPosition = 1;
        } else if (size == 3) {
            currentPosition = 2;
        } else if (size == 4) {
            currentPosition = 3;
        }
        menuWindow.setCurrentSizePosition(currentPosition);
        menuWindow.setReportLitener(this);
        menuWindow.setModleChangerListener(this);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Clears and re-inflates on every prepare, so the share item is looked up again and its
        // icon reset each time.
        menu.clear();
        getMenuInflater().inflate(R.menu.menu_video_detail, menu);
        mShareMenu = menu.findItem(R.id.action_share);
        mShareMenu.setIcon(R.drawable.newsinfo_title_more);
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The share action opens the top menu anchored on the root layout.
            case R.id.action_share:
                menuWindow.showWindow(root_layout);
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * @Title: showAlterDialog
     * @Description: 显示对话框
     * @param msg
     */
    private void showAlterDialog(String msg) {
        // Asks the user to log in; confirming opens the phone-and-password login screen, and
        // cancelling does nothing.
        DialogStyleManager2.showIosAlert(this, msg, "取消", "去登录", true, true, new DialogClickedListener() {
            @Override
            public void confirmCall() {
                //跳转登录界面
                LoginPhoneWithPasswordActivity.skipLogin(ADVideoActivity1.this);
            }

            @Override
            public void cancelCall() {
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_comment:
            case R.id.tv_nopl:
                // Commenting needs a login. The reply target is reset to the article here, so text
                // sent after an earlier reply to a comment goes to the article.
                if (LoginManager.getInstance().isLogin()) {
                    currentReplyState = REPLY_ARTICAL;
                    String msg = "";
                    mSendMessageWindow.show(v, msg);
                } else {
                    showAlterDialog("请先登录，再发表评论");
                }
                break;
            case R.id.ad_down_btn:
                // Types 1 and 3 show the phone number in a dialog and, on confirm, open the dialer
                // with a tel: URI; ACTION_DIAL only fills in the number and does not place the
                // call. Type 2 branches on the item's download state.
                switch (adType) {
                    case 1:
                        final String phone = mVideoInfo.getAd_phonenum();
                        String firstText = getString(R.string.play_phone);
                        DialogStyleManager4.showIosAlert(this, phone, getString(R.string.cancel), firstText, true, true, new DialogClickedListener() {
                            @Override
                            public void confirmCall() {
                                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(intent);
                            }

                            @Override
                            public void cancelCall() {

                            }
                        }).show();
                        break;
                    case 2:
                        //下载
                        int app_state = mVideoInfo.getAd_app_state();
                        // States 0, 3, 5 and 6 (not downloaded, resumable, failed, paused) start
                        // or resume the download; 1 offers install, 2 offers to open the installed
                        // app, and 4 pauses the running download.
                        switch (app_state) {
                            case 0:
                            case 3:
                            case 5:
                            case 6:
                                //如果没有下载或取消下载 点击开始下载
                                String url = mVideoInfo.getAd_appurl();
                                // An empty or invalid URL stops here with a toast and no task is
                                // touched.
                                if (TextUtils.isEmpty(url)) {
                                    ToastUtil.showAlteroast(this, "下载地址不能为空");
                                    break;
                                }
                                if (!Validator.isUrl(url)) {
                                    ToastUtil.showAlteroast(this, "下载地址有误");
                                    break;
                                }
                                // The task manager is keyed by URL: an existing task is reused
                                // with this activity as its listener and this item attached, so a
                                // paused download continues; otherwise a new task is created.
                                if (DowloadAppTaskManager.getManager().hasDownLoadTask(url)) {
                                    DowloadAppTaskManager.getManager().
                                            getDownLoadTask(url).setDownloadStateListener(this).setmCurrentNew(mVideoInfo).startDownLoadTask();
                                } else {
                                    DowloadAppTaskManager.getManager().
                                            newDownloadTask(ADVideoActivity1.this, url, this).setmCurrentNew(mVideoInfo).startDownLoadTask();

                                }
                                break;
                            case 1:
                                // Installs through ACTION_VIEW with the package-archive type on a
                                // file URI built from the recorded local path.
                                final Uri uriFile = Uri.parse("file://" + mVideoInfo.getAd_app_downloadfile());
                                DialogStyleManager4.showIosAlert(this, "本机已经下载此应用是否去安装", "以后再说", "立刻安装", true, true, new DialogClickedListener() {
                                    @Override
                                    public void confirmCall() {
                                        Intent install = new Intent(Intent.ACTION_VIEW);
                                        install.setDataAndType(uriFile, "application/vnd.android.package-archive");
                                        install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        startActivityForResult(install, 1000);
                                    }

                                    @Override
                                    public void cancelCall() {

                                    }
                                }).show();
                                break;
                            case 2:
                                //已经安装 启动 启动应用
                                DialogStyleManager4.showIosAlert(this, "本机已经安装此应用是否去打开", "取消", "立刻打开", true, true, new DialogClickedListener() {

                                    @Override
                                    public void confirmCall() {
                                        String packageName = mVideoInfo.getAd_applying();
                                        ChannelUtil.doStartApplicationWithPackageName(ADVideoActivity1.this, packageName);
                                    }

                                    @Override
                                    public void cancelCall() {

                                    }
                                }).show();
                                break;
                            case 4:
                                //暂停
                                String url1 = mVideoInfo.getAd_appurl();

                                // Pauses the task for this URL; without an existing task, a new
                                // one is created just to receive the pause.
                                if (DowloadAppTaskManager.getManager().hasDownLoadTask(url1)) {
                                    DowloadAppTaskManager.getManager().
                                            getDownLoadTask(url1).setDownloadStateListener(this).pauseDownloadTask();
                                } else {
                                    DowloadAppTaskManager.getManager().
                                            newDownloadTask(ADVideoActivity1.this, url1, this).pauseDownloadTask();

                                }
                                break;
                            default:
                                break;
                        }

                        break;
                    case 3:
                        final String phone1 = mVideoInfo.getAd_phonenum();
                        firstText = getString(R.string.play_call);
                        DialogStyleManager4.showIosAlert(this, phone1, getString(R.string.cancel), firstText, true, true, new DialogClickedListener() {
                            @Override
                            public void confirmCall() {
                                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone1));
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(intent);
                            }

                            @Override
                            public void cancelCall() {

                            }
                        }).show();

                        break;
                }
                break;
            case R.id.tv_shoucang:
            case R.id.commentshoucang:
                // Logged in, the toggle goes to the server first and updates the local store on
                // success; logged out, only the local store changes.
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
                if (menuWindow != null) {
                    menuWindow.shareWeiXin();
                }
                break;
            case R.id.tv_friendsquan:
                if (menuWindow != null) {
                    menuWindow.shareWeiXinFriends();
                }
                break;
            case R.id.commentnum:
                // Opens the full comment screen with the current count, collection state and item;
                // its result comes back in onActivityResult under request 1.
                Intent intent = new Intent(this, CommentDetailActivity.class);
                intent.putExtra("articalId", articlId);
                intent.putExtra("reply_count", commentnum_i);
                intent.putExtra("isFavourite", isFavourite);
                intent.putExtra("collectionId", collectionId);
                intent.putExtra("from_headline", isComefromHeadlineNumber);
                intent.putExtra("data", mVideoInfo);
                startActivityForResult(intent, 1);
                break;
            case R.id.commentshare:
                if (menuWindow2 != null) {
                    menuWindow2.showWindow(root_layout);
                }
                break;
        }

    }

    /**
     * 发表评论
     */
    private void reply(final String commentContent, final NewsDetailEntity.CommentTrees commentTrees, final NewsDetailEntity.CommentTrees subComment, final int position) {
        // Posts a comment, blocking with a loading dialog until the reply. The parent's id is sent
        // as pid only when subComment is present; a top-level entry has no id yet.
        showLoading("评论中。。。");
        final Long pid = commentTrees.getCommentId();
        String[] params;
        HttpUtil.HttpListenner listener;
        if (subComment == null) {
            //回复文章
            params = new String[]{"aid",
                    articlId + "", "token",
                    LoginManager.getInstance().getUserEntity().getToken(), "commentText", commentContent};
        } else {
            //回复某人的评论
            params = new String[]{"aid",
                    articlId + "", "token",
                    LoginManager.getInstance().getUserEntity().getToken(), "pid", "" + pid, "commentText", commentContent};
        }
        listener = new HttpUtil.HttpListenner() {
            @Override
            public void onRemoteResult(String result) {
                cancelLoading();
                // The loading dialog is cancelled before any parsing, so it closes on every reply
                // that reaches this callback.
                Result res = JsonParser.parse(result, Result.class);
                if (res != null && res.getStatus() == 0) {
                    try {
                        JSONObject jo = new JSONObject(result);
                        String data = jo.optString("data");
                        if (TextUtils.equals(data, "SUCCESS")) {
                            mSendMessageWindow.setEdtiText("");
                            ToastUtil.showSuccessToast(ADVideoActivity1.this, "评论成功");
                            // getLong throws if datainfo is missing, so a success without an id
                            // ends in the catch block and adds nothing to the list.
                            Long commentid = jo.getLong("datainfo");
                            // A top-level comment raises the badge count and is inserted at the
                            // top with its new id; a reply to a comment leaves commentnum_i
                            // unchanged.
                            if (subComment == null) {
                                commentnum_i++;
                                initCommentNumView();
                                commentTrees.setCommentId(commentid);
                                mCommentTrees.add(0, commentTrees);
                                mAdapter.notifyItemInserted(0);
                            } else {
                                // The child is appended to the parent's sub-list, created if
                                // absent, and the parent's reply count becomes max(count, 0) + 1:
                                // a count of -1 becomes 1 and 3 becomes 4. Only that row is
                                // rebound.
                                ArrayList<NewsDetailEntity.CommentTrees> subList = (ArrayList<NewsDetailEntity.CommentTrees>) commentTrees.getSubComment();
                                if (subList == null) {
                                    subList = new ArrayList<NewsDetailEntity.CommentTrees>();
                                }
                                subComment.setCommentId(commentid);
                                subList.add(subComment);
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
                            loadNoMore();
                        } else {
                            // "USERBANNED" gets its own message; any other data value is logged
                            // and shown as a generic failure.
                            if (TextUtils.equals(data, "USERBANNED")) {
                                ToastUtil.showAlteroast(ADVideoActivity1.this, "您已被管理员禁言，无法发表评论");
                            } else {
                                ToastUtil.showFailToast(ADVideoActivity1.this, "评论失败");
                                LogUtils.e("评论失败", data);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    ToastUtil.showFailToast(ADVideoActivity1.this, "评论失败");
                    LogUtils.e("评论失败", res == null ? "" : res.getInfo());
                }
            }
        };
        request(listener, 1, UrlUtils.URL_PUBLICSH_COMMENT_AD, params);
    }

    private void initCommentNumView() {
        // Zero or less hides the badge, counts up to 9999 are shown as they are, and anything
        // larger shows "9999+" (e.g. 12000).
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
     * Adapter callback after a comment is deleted: the count drops by one, so going from 1 to 0
     * hides the badge, and the empty label is re-checked.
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

    @Override
    public void replyOneLever(View view, int position, NewsDetailEntity.CommentTrees commentTrees) {
        String hintText = "回复：" + commentTrees.getUsernickname();
        mSendMessageWindow.show(view, hintText);
        currentReplyState = REPLY_ONE_LEVE_REPLY;
        mReplyDoubleComment = commentTrees;
        currentReplyOnePosition = position;
    }


    @Override
    public void replyTwoLever(View view, int parentPosition, int childPosition, NewsDetailEntity.CommentTrees commentTrees) {
        currentReplyOnePosition = parentPosition;
        currentReplyTwoLevePosition = childPosition;
    }

    @Override
    public void change(int size) {
        switch (size) {
            case 0:
                SharedPreferenceManager.setTextSize(1f);
                break;
            case 1:
                SharedPreferenceManager.setTextSize(2f);
                break;
            case 2:
                SharedPreferenceManager.setTextSize(3f);
                break;
            case 3:
                SharedPreferenceManager.setTextSize(4f);
                break;
        }
        Intent it = new Intent();
        it.setAction("action.chnange.mode.night");
        sendBroadcast(it);
    }

    @Override
    public void modleChange() {
        boolean isOpenNight;
        if (!SharedPreferenceManager.getNightMode()) {
            //日间
            isOpenNight = true;
            SharedPreferenceManager.setNightMode(isOpenNight);
            refreshTheme(R.style.AppNight_ActionBar);
        } else {
            //夜间
            isOpenNight = false;
            SharedPreferenceManager.setNightMode(isOpenNight);
            refreshTheme(R.style.AppLight_ActionBar);
        }

        //发送本地广播
        Intent it = new Intent();
        it.setAction("action.change.mode.night");
        sendBroadcast(it);
    }

    @Override
    public void report() {
        // Reporting needs a login; the report screen gets type 4 and this item's id.
        if (LoginManager.getInstance().isLogin()) {
            Intent intent1 = new Intent(this, ReportUserActivity.class);
            intent1.putExtra("tipType", 4);
            intent1.putExtra("tippedID", articlId);
            startActivity(intent1);
        } else {
            showAlterDialog("请先登录，再进行举报");
        }
    }


    /**
     * Download callbacks from DowloadAppTask. The start callback records the task's max + 1, its
     * progress and its local file name on the item, shows the bar and sets state 4, so the next
     * click pauses.
     */
    @Override
    public void startDownLoad(TextView downLoadBtn, ProgressBar dowloadProgressBar, DowloadAppTask task, ApkDownloadInfo info, int max, int progress) {
        mVideoInfo.downloadMaxProgress = task.getMax() + 1;
        mVideoInfo.downLoadProgress = task.getCurrentProgress();
        mVideoInfo.setAd_app_downloadfile(task.getTaskLoacFileName());
        mDownloadProgressBar.setMax(info.getEndPoint() + 1);
        mDownloadProgressBar.setProgress(info.getStartPoint());
        mADDwonloadBtn.setText("暂停下载");
        //下载中
        mDownloadProgressBar.setVisibility(View.VISIBLE);
        mADDwonloadBtn.setTextColor(getResources().getColor(R.color.text_black2));
        mDownloadFramBtn.setVisibility(View.GONE);
        mVideoInfo.setAd_app_state(4);
    }

    @Override
    public void downloding(TextView downLoadBtn, ProgressBar dowloadProgressBar, DowloadAppTask task, ApkDownloadInfo info, int progress) {
        mVideoInfo.setAd_app_state(4);
        mVideoInfo.downLoadProgress = task.getCurrentProgress();
        mDownloadProgressBar.setProgress(info.getStartPoint());
        mADDwonloadBtn.setText("暂停下载");
        mADDwonloadBtn.setTextColor(getResources().getColor(R.color.text_black2));
        mDownloadFramBtn.setVisibility(View.GONE);
        mDownloadProgressBar.setVisibility(View.VISIBLE);
        mDownloadProgressBar.setMax(mVideoInfo.downloadMaxProgress);
        mDownloadProgressBar.setProgress(mVideoInfo.downLoadProgress);
    }

    @Override
    public void downloadSuccess(TextView downLoadBtn, ProgressBar dowloadProgressBar, DowloadAppTask task, ApkDownloadInfo info) {
        mVideoInfo.downLoadProgress = task.getCurrentProgress();
        mVideoInfo.setAd_app_state(1);
        mADDwonloadBtn.setTextColor(getResources().getColor(R.color.text_blue));
        mDownloadProgressBar.setVisibility(View.GONE);
        mDownloadFramBtn.setVisibility(View.VISIBLE);
        mADDwonloadBtn.setText("立即安装");
        DialogStyleManager4.showIosAlert(this, "本机已经下载此应用是否去安装", "以后再说", "立刻安装", true, true, new DialogClickedListener() {
            @Override
            public void confirmCall() {
                Uri uriFile = Uri.parse("file://" + mVideoInfo.getAd_app_downloadfile());
                Intent install = new Intent(Intent.ACTION_VIEW);
                install.setDataAndType(uriFile, "application/vnd.android.package-archive");
                install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivityForResult(install, 1000);
            }

            @Override
            public void cancelCall() {

            }
        }).show();
    }

    @Override
    public void downloadFail(TextView downLoadBtn, ProgressBar dowloadProgressBar, DowloadAppTask task, ApkDownloadInfo info, String failReasean) {
        mVideoInfo.downLoadProgress = task.getCurrentProgress();
        mVideoInfo.setAd_app_state(5);
        mADDwonloadBtn.setTextColor(getResources().getColor(R.color.text_black2));
        mADDwonloadBtn.setText("重新下载");
        mDownloadFramBtn.setVisibility(View.GONE);
    }

    @Override
    public void downloadPause(TextView downLoadBtn, ProgressBar dowloadProgressBar, DowloadAppTask task, ApkDownloadInfo info) {
        mADDwonloadBtn.setText("继续下载");
        mADDwonloadBtn.setTextColor(getResources().getColor(R.color.text_black2));
        mDownloadFramBtn.setVisibility(View.GONE);
        mDownloadProgressBar.setVisibility(View.VISIBLE);
        mVideoInfo.downLoadProgress = task.getCurrentProgress();
        mVideoInfo.setAd_app_state(6);
    }

}
