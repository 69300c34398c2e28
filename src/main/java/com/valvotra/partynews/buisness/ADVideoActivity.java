/*
 * Shows one video advertisement with its player, details, call-to-action button and a paged
 * comment list, and lets the user comment, reply, collect, share, report, and change theme or font
 * size. The ad arrives either as a serialized NewsItemData extra or, when opened from a push, is
 * fetched from the server by article id. Both paths then run initBaseData, build the two share
 * popups, refresh the comment badge, count the view, check collection state and request the first
 * comment page. For app-download ads, mVideoInfo's ad_app_state records the download step, and the
 * next tap on the button acts on that step. Download progress reaches the activity through the
 * DownloadStateListener callbacks. Comment paging is coordinated across the scroll listeners and
 * network callbacks by the shared fields indexPage, hasMore, isLoadingComment and isRefresh.
 */
package com.valvotra.partynews.buisness;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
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
 * Implements the adapter, popup, font-selector and download-task listener interfaces so that each
 * of those components calls straight back into this activity.
 */
public class ADVideoActivity extends BaseAppActivity implements View.OnClickListener, NewsFontSettingView.OnSelectChangeListener, SharePopView.NewsReportListener, SharePopView.NightModleChangerListener, ReplyRecyclerViewAdapter.DelectedReplyListener, ReplyRecyclerViewAdapter.OneLeverReplyCallBack, ReplyDoubleAdapter.TwoLeveReplyCallBack, DowloadAppTask.DownloadStateListener {
    private JCVideoPlayerStandard mVideoView;
    /**
     * Server-side id of the collection record. It is sent as "id" when cancelling, taken from
     * "datainfo" when collecting or checking, and set to -1 when the comment detail screen reports
     * the ad as not collected.
     */
    private Long collectionId;
    /**
     * Drives the selected state of both collect icons. Its value is returned to the caller in
     * finish().
     */
    private boolean isFavourite;
    private ImageView commentshoucang;
    private ShimmerTextView mShimmerTextView;
    /**
     * Comment page number. It starts at 0 and is incremented before every getComment call, so the
     * first request sends page 1.
     */
    private int indexPage;
    private Long articlId;
    private TextView mADComeFrom, mADDwonloadBtn;
    private ImageView mADTAGImage, mDownloadFramBtn;
    private NestedScrollView mNestedScrollView;
    private TextView tv_title;
    private TextView tv_play_num;
    private TextView tv_fabu_time;
    private TextView tv_description;
    private TextView tv_biaoqian;
    private RecyclerView mRecyclerView;
    /**
     * Backing list shared with mAdapter. It is changed in place and then the adapter is notified,
     * so it must not be reassigned.
     */
    private ArrayList<NewsDetailEntity.CommentTrees> mCommentTrees = new ArrayList<>();
    private ReplyRecyclerViewAdapter mAdapter;
    /**
     * Last visible adapter position, updated on every scroll so the idle-state check can tell
     * whether the end of the list is showing.
     */
    private int lastVisibleItem;
    private TextView tv_commentnum;
    private TextView tv_comment;
    private SendMessageWindow mSendMessageWindow;
    private TextView mShareShouCang;
    private TextView tv_nopl;
    /**
     * Comment total shown in the badge. It is adjusted locally after a post or delete, and reset
     * from the server or the detail screen.
     */
    private int commentnum_i;
    private final int REPLY_ARTICAL = 1;
    private final int REPLY_ONE_LEVE_REPLY = 2;
    private final int REPLY_TWO_LEVE_REPLY = 3;
    /**
     * Chooses what mInputCallBack builds when text is sent. REPLY_ARTICAL posts a top-level
     * comment; REPLY_ONE_LEVE_REPLY replies to mReplyDoubleComment.
     */
    private int currentReplyState = REPLY_ARTICAL;
    /**
     * Set in onPause only when the player was actually playing, so onResume restarts playback only
     * in that case.
     */
    private boolean isPlaying;
    private ProgressBar mDownloadProgressBar;

    /**
     * When true, clickArticle sends neither the read count nor the footprint request.
     */
    private boolean isComefromHeadlineNumber;
    /**
     * List position of the comment being replied to. reply() uses it to replace that row after a
     * successful sub-reply.
     */
    private int currentReplyOnePosition;
    private NewsDetailEntity.CommentTrees mReplyDoubleComment;
    private int currentReplyTwoLevePosition;
    private Long mChannelId;
    private MenuItem mShareMenu;
    private SharePopViewBottom menuWindow2;
    private SharePopView menuWindow;
    private ShareBean mShareBean;
    /**
     * Overwritten in initIntent by the "domain" extra, which is null when the caller did not
     * supply it. The value is used to turn relative video and cover paths into full URLs.
     */
    private String domain = UrlUtils.HOME_SUBSCRIPT;
    private DownloadAppDBManager downloadAppDBManager;
    private DBNewsCollectionManager mCollectionHelper;
    private String newsTitle;
    /**
     * Becomes false once a comment page returns fewer than five items or fails. After that,
     * reaching the bottom only refreshes the empty-list hint.
     */
    private boolean hasMore = true;
    /**
     * True while a comment request is in flight, and cleared at the start of parseComment. Both
     * scroll listeners check it so a page is not requested twice.
     */
    private boolean isLoadingComment;
    /**
     * True until the first successful comment page arrives, which clears mCommentTrees before
     * appending. Later pages only append.
     */
    private boolean isRefresh = true;
    /**
     * Runs the delayed empty-hint update and the delayed player stop on the main thread.
     */
    private Handler mHandler = new Handler();
    private Colorful mColorful;
    /**
     * List position passed in by the caller and handed back unchanged in finish(), so the caller
     * can update that row.
     */
    private int position;
    /**
     * Copy of the ad's ad_status. Both the button label in initBaseData and the tap handling in
     * onClick switch on it.
     */
    private int adType;
    private NewsItemData mVideoInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters. initIntent must run before initView, because the adapter is given the
        // domain there. initColorful must follow initView, because it wraps mRecyclerView. Ad data
        // is only loaded later, in onPostCreate.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_advideo_1);
        mCollectionHelper = DBNewsCollectionManager.getInstances(this);
        downloadAppDBManager = DownloadAppDBManager.getManager(this);
        initIntent();
        initView();
        initColorful();
    }

    private void initIntent() {
        position = getIntent().getIntExtra("position", -1);
        domain = getIntent().getStringExtra("domain");
        isComefromHeadlineNumber = getIntent().getBooleanExtra("from_headline", false);
        mChannelId = getIntent().getLongExtra("channelid", 0);
    }

    private void initView() {
        mNestedScrollView = (NestedScrollView) findViewById(R.id.scrollView);
        findViewById(R.id.back_title).setOnClickListener(this);
        findViewById(R.id.share_icon_img).setOnClickListener(this);
        mNestedScrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // Fires only when the scroll reaches exactly the bottom. For example, with content
                // 3000 px tall and a viewport of 1800 px, it triggers at scrollY 1200.
                if (scrollY == (v.getChildAt(0).getMeasuredHeight() - v.getMeasuredHeight())) {
                    if (hasMore) {
                        // Returns before touching indexPage, so the page number does not advance
                        // while a request is still pending.
                        if (isLoadingComment) {
                            return;
                        }
                        indexPage++;
                        getComment(articlId);
                    } else {
                        loadNoMore();
                    }
                }
            }
        });
        mVideoView = ((JCVideoPlayerStandard) findViewById(R.id.video));

        mADDwonloadBtn = (TextView) findViewById(R.id.ad_down_btn);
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
        mShareShouCang = (TextView) findViewById(R.id.tv_shoucang);
        mShareShouCang.setOnClickListener(this);
        findViewById(R.id.tv_wx).setOnClickListener(this);
        findViewById(R.id.tv_friendsquan).setOnClickListener(this);
        //评论列表
        mShimmerTextView = (ShimmerTextView) findViewById(R.id.shimmer_tv);
        Shimmer shimmer = new Shimmer();
        shimmer.start(mShimmerTextView);
        tv_nopl = (TextView) findViewById(R.id.tv_nopl);
        // Cleared here; loadNoMore decides its visibility. A tap on it opens the comment input the
        // same way tv_comment does.
        tv_nopl.setText("");
        tv_nopl.setOnClickListener(this);
        //评论列表
        mRecyclerView = (RecyclerView) findViewById(R.id.chart_reply_recycleview);
        // Kept final so the scroll listener below can read the last visible position from it.
        final LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(layoutManager);
        mAdapter = new ReplyRecyclerViewAdapter(this, mCommentTrees);
        mAdapter.setAD(true);
        mAdapter.setDomain(domain);
        mAdapter.setOneLeverReply(ADVideoActivity.this);
        mAdapter.setDelectReplyListener(ADVideoActivity.this);
        mAdapter.setTwoLeveReplyCallBack(ADVideoActivity.this);
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Triggers when scrolling stops with the final item visible. For example, with 10
                // items this happens once lastVisibleItem is 9.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && lastVisibleItem + 1 == mAdapter.getItemCount()) {
                    if (hasMore) {
                        if (isLoadingComment) {
                            return;
                        }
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
        // Text typed into this popup arrives in mInputCallBack. dispatchTouchEvent dismisses the
        // popup on touches in the upper part of the screen.
        mSendMessageWindow = new SendMessageWindow(ADVideoActivity.this);
        mSendMessageWindow.setInputCallBack(mInputCallBack);
    }

    private void initColorful() {
        // Maps view ids inside recycler rows to theme attributes, so rows created later are
        // re-skinned too. The Colorful built below covers the fixed views, and refreshTheme
        // applies both through setTheme.
        ViewGroupSetter listViewSetter = new ViewGroupSetter(mRecyclerView, 0);
        //根布局换肤
        listViewSetter.childViewBgColor(R.id.item_layout, R.attr.mBackground);
        listViewSetter.childViewBgColor(R.id.reply_leve_one_root_layout, R.attr.mBackground);
        listViewSetter.childViewTextColor(R.id.like_btn, R.attr.reply_item_like_text_selector);
        //背景换肤
        listViewSetter.childViewBgColor(R.id.reply_other_list, R.attr.recommend_layout_backgroud);
        listViewSetter.childViewBgColor(R.id.open_listView, R.attr.recommend_layout_backgroud);
        //正文文本换肤
        listViewSetter.childViewTextColor(R.id.reply_number, R.attr.textColorMy);
        listViewSetter.childViewTextColor(R.id.tv_commentnum, R.attr.textColorMy);
        listViewSetter.childViewTextColor(R.id.tv_nickname, R.attr.textColorMy);
        listViewSetter.childViewTextColor(R.id.time, R.attr.textColorMy);
        listViewSetter.childViewTextColor(R.id.reply_content, R.attr.textColorMy);
        listViewSetter.childViewTextColor(R.id.like_add_one, R.attr.reply_item_like_addone_textcolor);
        //图标换肤
        listViewSetter.childTextViewLeftIcon(R.id.like_btn, R.attr.reply_item_like_icon);
        listViewSetter.childTextViewLeftIcon(R.id.reply_number, R.attr.reply_item_content_count_icon);
        listViewSetter.childViewImageDrawable(R.id.report_reply, R.attr.reply_item_more_icon);

        // The collect and share buttons use top drawables, so each gets its own setter to swap its
        // icon per theme.
        RadioButtonTopDraw colletionViewSetter = new RadioButtonTopDraw(findViewById(R.id.tv_shoucang), R.attr.detail_page_collection);
        RadioButtonTopDraw wechatViewSetter = new RadioButtonTopDraw(findViewById(R.id.tv_wx), R.attr.detail_page_wechat);
        RadioButtonTopDraw friendCycleViewSetter = new RadioButtonTopDraw(findViewById(R.id.tv_friendsquan), R.attr.detail_page_friend_cycle);
        mColorful = new Colorful.Builder(this).backgroundColor(R.id.root_layout, R.attr.mBackground).backgroundColor(R.id.video_layout, R.attr.mBackground).backgroundColor(R.id.video_detail_layout, R.attr.mBackground).backgroundColor(R.id.app_bar_layout, R.attr.mBackground).backgroundColor(R.id.share_layout, R.attr.mBackground).backgroundColor(R.id.line_ad, R.attr.line).backgroundColor(R.id.edit_content_line, R.attr.line).backgroundColor(R.id.ll_reply_show, R.attr.mBackground).textColor(R.id.tv_shoucang, R.attr.textColorMy).textColor(R.id.tv_wx, R.attr.textColorMy).textColor(R.id.headline_number_name, R.attr.textColorMy).textColor(R.id
                .tv_friendsquan, R.attr.textColorMy).backgroundColor(R.id.root_head_view, R.attr.mBackground).backgroundDrawable(R.id.attent_btn, R.attr.attention_button_detail_bg).backgroundColor(R.id
                .rl_reply_edit, R.attr.mBackground).textColor(R.id.tv_showpinglun, R.attr.textColorMy).backgroundDrawable(R.id.commentnum, R.attr.edit_frame_reply_icon).backgroundDrawable(R.id
                .commentshoucang, R.attr.edit_frame_collection_icon).backgroundDrawable(R.id.commentshare, R.attr.edit_frame_share_icon).backgroundColor(R.id.tv_comment, R.attr.bottom_edit_bg)
                .backgroundColor(R.id.head_tag_line, R.attr.line).backgroundColor(R.id.head_ad_line, R.attr.line).backgroundColor(R.id.reply_content_line, R.attr.line).setter(listViewSetter)
                .setter(colletionViewSetter).setter(wechatViewSetter).setter(friendCycleViewSetter).create();
    }

    //触摸屏幕上部三分之二区域时关闭评论输入框
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The threshold is two thirds of the screen height. On a 1920 px tall screen, any touch
        // above y = 1280 closes the input popup. The event is still dispatched normally
        // afterwards.
        if (ev.getY() < (UIUtils.getScreenHeightPixels(this) * 2 / 3)) {
            mSendMessageWindow.dismiss();
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pauses by clicking the player's own start button, which toggles playback, and remembers
        // that it was playing.
        int state = mVideoView.getState();
        if (state == JCVideoPlayer.CURRENT_STATE_PLAYING) {
            isPlaying = true;
            mVideoView.startButton.performClick();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (isPlaying && mVideoView != null) {
            // A second click toggles playback back on. The flag is then cleared so a later resume
            // does not toggle again.
            mVideoView.startButton.performClick();
            isPlaying = false;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cleared so no pending resume survives the activity being destroyed.
        isPlaying = false;
    }

    @Override
    public void refreshTheme(int themeId) {
        // mColorful and the popups are null-checked because they are created in initColorful and
        // after the ad data loads.
        if (mColorful != null) {
            mColorful.setTheme(themeId);
        }
        if (SharedPreferenceManager.getNightMode()) {
            // Sets the input bar's background from the night-mode preference after the Colorful
            // pass, so this drawable replaces the color applied to tv_comment there.
            tv_comment.setBackgroundDrawable(getResources().getDrawable(R.drawable.bottom_editext_night));
        } else {
            tv_comment.setBackgroundDrawable(getResources().getDrawable(R.drawable.bottom_editext_light));
        }
        if (mAdapter != null) {
            // Rebinds all rows so that row views pick up the new theme colors.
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

    //收藏文章
    private void collectionArticle() {
        // Requires a logged-in user, because the token is read from the user entity; onClick calls
        // it only after checking login. On status 0 with data "SUCCESS", it stores "datainfo" as
        // collectionId on both the field and mVideoInfo before collectionSuccess adds the local
        // record. Any other data string is shown in a failure toast. A non-zero status does
        // nothing.
        request(new HttpUtil.HttpListenner() {
            @Override
            public void onRemoteResult(String result) {
                Result res = JsonParser.parse(result, Result.class);
                if (res != null && res.getStatus() == 0) {

                    try {
                        JSONObject jo = new JSONObject(result);
                        String data = jo.optString("data");
                        if (TextUtils.equals(data, "SUCCESS")) {
                            collectionId = jo.optLong("datainfo");
                            mVideoInfo.setCollectionid(collectionId);
                            collectionSuccess();
                        } else {
                            ToastUtil.showFailToast(ADVideoActivity.this, data);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }, 0, UrlUtils.URL_ADD_COLLECT, new String[]{"aid", articlId + "", "token", LoginManager.getInstance().getUserEntity().getToken(), "collectionreason", "1"});
    }

    //取消收藏
    private void cancelcollection() {
        // Sends the stored collectionId. On "SUCCESS" the local record is removed through
        // cancelCollectionSuccess; any other data string is shown in a failure toast.
        request(new HttpUtil.HttpListenner() {
            @Override
            public void onRemoteResult(String result) {
                Result res = JsonParser.parse(result, Result.class);
                if (res != null && res.getStatus() == 0) {
                    try {
                        JSONObject jo = new JSONObject(result);
                        String data = jo.optString("data");
                        if (TextUtils.equals(data, "SUCCESS")) {
                            cancelCollectionSuccess();
                        } else {
                            ToastUtil.showFailToast(ADVideoActivity.this, data);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }, 0, UrlUtils.URL_CANCEL_COLLECT, new String[]{"id", collectionId + "", "token", LoginManager.getInstance().getUserEntity().getToken()});

    }

    @Override
    public void onBackPressed() {
        // When the player handles the back press itself, the activity stays open.
        if (JCVideoPlayer.backPress()) {
            return;
        }
        super.onBackPressed();
        overridePendingTransition(0, R.anim.dialog_exit_center);
    }

    //接受评论页面的回调
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 1 is handled, which is the comment detail screen started from the
        // comment badge.
        switch (requestCode) {
            case 1:
                switch (resultCode) {
                    case CommentDetailActivity.RESULT_CODE_UPDATE_COMMENT_LIST:

                        if (data != null) {
                            // Replaces the whole list with the detail screen's copy, so comments
                            // and replies added there show up here.
                            ArrayList<NewsDetailEntity.CommentTrees> datas = (ArrayList<NewsDetailEntity.CommentTrees>) data.getSerializableExtra("commitList");
                            commentnum_i = data.getIntExtra("comment_numbers", 0);
                            mCommentTrees.clear();
                            mCommentTrees.addAll(datas);
                            // For small totals, the count shown is the real list size. For
                            // example, a reported 8 with 7 items in the list shows 7, while a
                            // reported 25 is kept as 25.
                            if (commentnum_i <= 10) {
                                commentnum_i = mCommentTrees.size();
                            }
                            initCommentNumView();
                            mAdapter.notifyDataSetChanged();
                            loadNoMore();
                            // Collection state is taken from the detail screen, which may have
                            // changed it. A missing "collectionid" defaults to -1.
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
                        break;
                }
                break;
        }
    }

    @Override
    public void finish() {
        // Hands the list position, collection flag and possibly updated ad data back to the caller
        // with result code 0.
        Intent intent = new Intent();
        intent.putExtra("position", position);
        intent.putExtra("isCollected", isFavourite);
        intent.putExtra("data_video", mVideoInfo);
        setResult(0, intent);
        super.finish();
        overridePendingTransition(0, R.anim.slide_out_to_bottom);
        // The player's media manager is stopped 500 ms after finishing begins, on mHandler.
        mHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                mVideoView.stopAutoMediaManager();
            }
        }, 500);
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // A normal launch carries the ad as a serialized "ad" extra. A push launch carries only an
        // article id, and the ad data is fetched first.
        boolean isComeFromPush = getIntent().getBooleanExtra("from_push", false);
        if (!isComeFromPush) {
            mVideoInfo = (NewsItemData) getIntent().getSerializableExtra("ad");
            if (mVideoInfo != null) {
                initBaseData();
                // Read history needs a token, so it is recorded only for logged-in users. It runs
                // after initBaseData because it sends newsTitle.
                if (LoginManager.getInstance().isLogin()) {
                    readArtical();
                }
                initBottomShareMenu();
                initTopShareMenu();
                initCommentNumView();
                clickArticle(isComefromHeadlineNumber);
                getIsCollection();
                // Incremented before the first request so that page 1 is fetched.
                indexPage++;
                getComment(articlId);
            }
        } else {
            // A missing "articlId" extra gives 0.
            articlId = getIntent().getLongExtra("articlId", 0);
            getNewsInfo(articlId);
        }

    }

    /**
     * Records the ad in the user's read history. The response is only logged.
     */
    public void readArtical() {
        String[] params = new String[]{"token", LoginManager.getInstance().getUserEntity().getToken(), "articleId", String.valueOf(articlId), "title", newsTitle};
        request(new HttpUtil.HttpListenner() {
            @Override
            public void onRemoteResult(String response) {
                LogUtils.e("readartical", response);

            }
        }, 0, UrlUtils.URL_READ_ARTICAL_HISTORY, params);
    }


    private void getComment(Long articalId) {
        // Requests pages of five comments. parseComment treats any page shorter than five as the
        // last one.
        String[] param = new String[]{
                "aid", "" + articalId,
                "token", LoginManager.getInstance().getUserEntity().getToken(),
                "page", "" + indexPage,
                //新评论传5条
                "l", "5",
        };
        // Set before the request is issued, and cleared only inside parseComment.
        isLoadingComment = true;
        request(new HttpUtil.HttpListenner() {
            @Override
            public void onRemoteResult(String result) {
                parseComment(result);
            }
        }, 1, UrlUtils.URL_COMMENTTREES_AD, param);
    }

    /**
     * Hides the shimmer placeholder on every response, then handles success in this order: update
     * the domain, read the total, set hasMore, clear on the first load, append, fix the count, and
     * notify the adapter.
     */
    private void parseComment(String result) {
        isLoadingComment = false;
        mShimmerTextView.setVisibility(View.GONE);
        Result res = JsonParser.parse(result, Result.class);
        if (res != null && res.getStatus() == 0) {
            NewsDetailEntity commentTrees = JsonParser.parse(result, NewsDetailEntity.class);
            if (commentTrees.getDomain() != null) {
                mAdapter.setDomain(commentTrees.getDomain());
            }
            String data = commentTrees.getData();
            if (commentTrees != null && data != null && TextUtils.equals("SUCCESS", data)) {
                commentnum_i = commentTrees.getCounts();
                ArrayList<NewsDetailEntity.CommentTrees> list = (ArrayList<NewsDetailEntity.CommentTrees>) commentTrees.getDatainfo();

                int size = 0;
                // size is assigned inside the condition and stays 0 when the list is null, so the
                // check below also ends paging in that case.
                if (list == null || (size = list.size()) == 0) {
                    loadNoMore();
                    hasMore = false;
                }
                // For example, a page of 3 comments sets hasMore to false, while a full page of 5
                // leaves paging open for the next bottom scroll.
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
                // Same small-total rule as in onActivityResult: up to 10, the badge shows how many
                // comments are actually loaded.
                if (commentnum_i <= 10) {
                    commentnum_i = mCommentTrees.size();
                }
                initCommentNumView();
                mAdapter.notifyDataSetChanged();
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
     * Does not change hasMore. After 500 ms it shows the no-comment hint if the list is empty and
     * hides it otherwise, so it also runs after posts and deletes.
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

    //取消收藏
    private void cancelCollectionSuccess() {
        // Used both after a server cancel and offline. The icons are cleared only if the local
        // record is actually removed.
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

    //收藏
    private void collectionSuccess() {
        // Used both after a server collect and offline. The icons are marked only if the local
        // record is actually added.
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
     * Sends two independent requests, an ad read count and a user footprint. Their responses are
     * only logged.
     */
    private void clickArticle(boolean isComeFromHeadline) {
        //如果从头条号过来不计算阅读量
        if (!isComeFromHeadline) {
            String url = UrlUtils.URL_AD_READ_COUNTS;
            String[] param = new String[]{
                    "adid", "" + articlId,
                    "token", LoginManager.getInstance().getUserEntity().getToken(),
            };
            request(new HttpUtil.HttpListenner() {
                @Override
                public void onRemoteResult(String result) {
                    LogUtils.e("---------------阅读了", result);
                }

            }, 1, url, param);
            //更新阅读足迹
            String url1 = UrlUtils.URL_USER_FOOTPRINT;
            // The footprint request falls back to an empty token when there is no user entity.
            String[] param1 = new String[]{
                    "k", LoginManager.getInstance().getUserEntity() == null?"":LoginManager.getInstance().getUserEntity().getToken(),
                    "articleId", "" + articlId,
            };
            request(new HttpUtil.HttpListenner() {
                @Override
                public void onRemoteResult(String result) {
                    LogUtils.e("---------------阅读了", result);
                }

            }, 1, url1, param1);
        }
    }

    /**
     * Push-launch path. It runs the same setup sequence as onPostCreate, except readArtical, once
     * the details arrive.
     */
    private void getNewsInfo(Long articlId) {
        String url = UrlUtils.URL_NEWSDETAIL_INFO;
        // The token is read from the user entity without a null check.
        String[] param = new String[]{
                "id", "" + articlId,
                "token", LoginManager.getInstance().getUserEntity().getToken(),
        };
        request(new HttpUtil.HttpListenner() {
            @Override
            public void onRemoteResult(String response) {
                if (!TextUtils.isEmpty(response)) {
                    // The parsed "datainfo" replaces mVideoInfo before any setup that reads it
                    // runs.
                    ReceiverExtras extras = JsonParser.jsonToObject(response, ReceiverExtras.class);
                    if (extras != null) {
                        mVideoInfo = extras.getDatainfo();
                        initBaseData();
                        initBottomShareMenu();
                        initTopShareMenu();
                        initCommentNumView();
                        clickArticle(isComefromHeadlineNumber);
                        getIsCollection();
                        indexPage++;
                        // articlId here is this method's parameter, which shadows the field, so
                        // comments are requested for the id taken from the push extra.
                        getComment(articlId);
                    }
                }
            }
        }, 1, url, param);

    }

    private void initBaseData() {
        // Seeds the badge count from the ad's own comment total until the first comment page
        // replaces it.
        commentnum_i = mVideoInfo.getComments();
        articlId = mVideoInfo.getId();
        if (articlId == null) {
            articlId = mVideoInfo.getId();
        }
        // Gives the adapter the article id for its own requests.
        if (mAdapter != null) {
            mAdapter.setArticalId(articlId);
        }
        int type = mVideoInfo.getType();
        String comefrom = mVideoInfo.getComefrom();
        // The source label falls back from comefrom to the source name, and then to an empty
        // string.
        if (TextUtils.isEmpty(comefrom)) {
            comefrom = mVideoInfo.getSourceName();
            if (TextUtils.isEmpty(comefrom)) {
                comefrom = "";
            }
        }
        mADComeFrom.setText(comefrom);
        mADTAGImage.setImageResource(R.drawable.sy_guanggao);
        adType = mVideoInfo.getAd_status();
        mADDwonloadBtn.setVisibility(View.VISIBLE);
        // ad_status selects the button. 0 and unknown values hide it, 1 and 3 offer a phone call
        // with different labels, and 2 offers an app download.
        switch (adType) {
            case 0:
                //活动
                mADDwonloadBtn.setVisibility(View.GONE);
                break;
            case 1:
                //拨打电话
                mADDwonloadBtn.setText(getResources().getString(R.string.play_phone));
                break;
            case 2:
                //app下载
                mADDwonloadBtn.setText(getString(R.string.download_app));
                final String packageName = mVideoInfo.getAd_applying();
                // The result decides ad_app_state: 2 if the package is installed, otherwise 1, 3
                // or 0 depending on what the download database and the file system hold for the
                // ad's URL.
                ChannelUtil.isAppInstalled(packageName, new CheckedInstallCallBack() {
                    @Override
                    public void callBack(boolean isInstalled) {
                        if (isInstalled) {
                            mDownloadFramBtn.setVisibility(View.VISIBLE);
                            mVideoInfo.setAd_app_state(2);
                            mADDwonloadBtn.setText("立即打开");
                        } else {
                            String url = mVideoInfo.getAd_appurl();
                            if (downloadAppDBManager.hasDownloadTask(url)) {
                                ApkDownloadInfo info = downloadAppDBManager.getTask(url);
                                String apkLocalFile = info.getDownloadLocalFile();
                                // A stored task counts only if its local file still exists. If the
                                // file was deleted, the ad falls back to state 0, as if nothing
                                // had been downloaded.
                                if (!TextUtils.isEmpty(apkLocalFile) && new File(apkLocalFile).exists()) {
                                    if (info.isHasDownlodFinish()) {//已经下载完成
                                        mVideoInfo.setAd_app_downloadfile(apkLocalFile);
                                        mDownloadProgressBar.setVisibility(View.GONE);
                                        mVideoInfo.setAd_app_state(1);
                                        mDownloadFramBtn.setVisibility(View.VISIBLE);
                                        mADDwonloadBtn.setText("立即安装");
                                    } else {
                                        if (info != null) {
                                            // Progress is measured in the task's byte points. For
                                            // example, endPoint 999 and startPoint 400 give a max
                                            // of 1000 and a bar at 40%.
                                            mDownloadProgressBar.setMax(info.getEndPoint() + 1);
                                            mDownloadProgressBar.setProgress(info.getStartPoint());
                                        } else {
                                            mDownloadProgressBar.setMax(100);
                                            mDownloadProgressBar.setProgress(0);
                                        }
                                        mADDwonloadBtn.setText("继续下载");
                                        mDownloadProgressBar.setVisibility(View.VISIBLE);
                                        mADDwonloadBtn.setTextColor(getResources().getColor(R.color.text_black2));
                                        mDownloadFramBtn.setVisibility(View.GONE);
                                        // State 3 makes the next tap resume the download through
                                        // the same branch as a fresh download.
                                        mVideoInfo.setAd_app_state(3);
                                    }
                                } else {
                                    mDownloadProgressBar.setVisibility(View.GONE);
                                    mVideoInfo.setAd_app_state(0);
                                    mDownloadFramBtn.setVisibility(View.VISIBLE);
                                }
                            } else {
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
        }
        mADDwonloadBtn.setOnClickListener(ADVideoActivity.this);
        // Created anew on every call; both share popups are later given this object.
        mShareBean = new ShareBean();
        if (mVideoInfo != null) {
            //新闻基本信息
            newsTitle = mVideoInfo.getTitle();
            if (TextUtils.isEmpty(newsTitle)) {
                // A missing title falls back to a default label, which is also used as the share
                // title.
                newsTitle = "视频";
            }
            articlId = mVideoInfo.getId();
            tv_title.setText(newsTitle);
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
            String videoUrl = mVideoInfo.getContent();
            if (TextUtils.isEmpty(videoUrl)) {
                videoUrl = "";
            }
            // Video paths that Validator.isIPAddr does not accept are joined with domain by
            // UrlUtils.getMergedURL.
            if (!Validator.isIPAddr(videoUrl)) {
                videoUrl = UrlUtils.getMergedURL(domain, videoUrl);
            }
            // When no dedicated cover is set, the A images are scanned (or B if A is empty). The
            // loop has no break, so the last image whose isImg_isFace is false wins. For flags
            // [false, true, false], the third image is used. Images from these lists are not
            // merged with domain.
            String firstImg = mVideoInfo.getVideoFaceImg();
            if (TextUtils.isEmpty(firstImg)) {
                List<ImageDetail> arrayList = mVideoInfo.getA_imgs();
                if (arrayList == null || arrayList.size() == 0) {
                    arrayList = mVideoInfo.getB_imgs();
                }
                for (int i = 0; arrayList != null && i < arrayList.size(); i++) {
                    ImageDetail imageDetail = arrayList.get(i);
                    if (!imageDetail.isImg_isFace()) {
                        firstImg = imageDetail.getImg_url();
                    }
                }
            } else {
                if (!Validator.isIPAddr(firstImg)) {
                    firstImg = UrlUtils.getMergedURL(domain, firstImg);
                }
            }
            mShareBean.hasImage = true;
            // The cover image and the resolved video URL are set up first; the start-button click
            // then starts playback at once.
            mVideoView.setUp(null, 0, firstImg, videoUrl, 1, new Object[]{""});
            mVideoView.setDuring(mVideoInfo.getVideoTime());
            mVideoView.startButton.performClick();
            // The player's own share and retry views are routed to onClick, where they match
            // video_share and video_retry.
            mVideoView.getmVideoShare().setOnClickListener(this);
            mVideoView.getmVideoRetry().setOnClickListener(this);
            //分享信息
            mShareBean.shareUrl = String.format(UrlUtils.SHARE_VIDEO_URL, articlId, "1", mChannelId);
            mShareBean.title = newsTitle;
            String adetails = mVideoInfo.getAdetails();
            if (TextUtils.isEmpty(adetails)) {
                adetails = "看党媒知天下";
            }
            mShareBean.contentText = adetails;
            String mShrareImage = "";
            // The share image search runs opposite to the cover search: B images first, falling
            // back to A. It keeps the last image whose isImg_isFace is true, or an empty string if
            // none matches.
            List<ImageDetail> arrayList = mVideoInfo.getB_imgs();
            if (arrayList == null || arrayList.size() == 0) {
                arrayList = mVideoInfo.getA_imgs();
            }
            if (arrayList != null && arrayList.size() > 0) {
                for (int i = 0; i < arrayList.size(); i++) {
                    ImageDetail imageDetail = arrayList.get(i);
                    if (imageDetail.isImg_isFace()) {
                        mShrareImage = imageDetail.getImg_url();
                    }
                }
            } else {
                mShrareImage = "";
            }
            mShareBean.imageUrl = mShrareImage;
        }

    }

    /**
     * Logged-in users get the state from the server, where "YES" also supplies the collectionId.
     * Otherwise the state comes from the local collection database.
     */
    private void getIsCollection() {
        if (LoginManager.getInstance().isLogin()) {
            String url = UrlUtils.URL_ARTICLE_ISCOLLECTION;
            String[] param = new String[]{
                    "aid", "" + articlId,
                    "token", LoginManager.getInstance().getUserEntity().getToken(),};
            request(new HttpUtil.HttpListenner() {
                @Override
                public void onRemoteResult(String result) {
                    Result res = JsonParser.parse(result, Result.class);
                    if (res != null && res.getStatus() == 0) {
                        try {
                            JSONObject jo = new JSONObject(result);
                            String data = jo.optString("data");
                            if (TextUtils.equals(data, "NO")) {
                                isFavourite = false;
                                // On "NO", whatever collectionId is currently held is copied into
                                // mVideoInfo.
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
                        ToastUtil.showFailToast(ADVideoActivity.this, res.getInfo());
                    }
                }
            }, 0, url, param);
        } else {
            isFavourite = mCollectionHelper.hasCollection(mVideoInfo);
            commentshoucang.setSelected(isFavourite);
            mShareShouCang.setSelected(isFavourite);
        }
    }

    /**
     * Must run after initBaseData, because mShareBean is created there.
     */
    private void initBottomShareMenu() {
        menuWindow2 = new SharePopViewBottom(this);
        menuWindow2.setShareBean(mShareBean);
    }

    private void initTopShareMenu() {
        menuWindow = new SharePopView(this, true);
        menuWindow.setShareBean(mShareBean);
        // The stored size, defaulting to 2, maps to tab index size - 1. For example, 3 gives tab
        // 2; any value outside 1–4 leaves tab 0. change() applies the reverse mapping.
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
        }
        menuWindow.setCurrentSizePosition(currentPosition);
        menuWindow.setReportLitener(this);
        menuWindow.setModleChangerListener(this);
    }

    /**
     * The confirm button opens the phone-and-password login screen; cancel does nothing.
     */
    private void showAlterDialog(String msg) {

        DialogStyleManager2.showIosAlert(this, msg, "取消", "去登录", true, true, new DialogClickedListener() {

            @Override
            public void confirmCall() {
                LoginPhoneWithPasswordActivity.skipLogin(ADVideoActivity.this);
            }

            @Override
            public void cancelCall() {
            }
        });
    }

    @Override
    public void onClick(final View v) {
        switch (v.getId()) {
            case R.id.tv_comment:
            case R.id.tv_nopl:// 写评论
                if (LoginManager.getInstance().isLogin()) {
                    // 显示评论框
                    String msg = "";
                    // Resets the reply target, so text sent from this popup always becomes a
                    // top-level comment, even after an earlier reply.
                    currentReplyState = REPLY_ARTICAL;
                    mSendMessageWindow.show(v, msg);
                } else {
                    showAlterDialog("请先登录，再发表评论");
                }


                break;
            case R.id.ad_down_btn:
                // Ad types 1 and 3 both open a dialog showing the phone number. Confirming opens
                // the dialer via ACTION_DIAL, which does not place the call.
                switch (adType) {
                    case 1:
                        //拨打电话
                        final String phone = mVideoInfo.getAd_phonenum();
                        final String firstText = getString(R.string.play_phone);
                        DialogStyleManager4.showIosAlert(ADVideoActivity.this, phone, getString(R.string.cancel), firstText, true, true, new DialogClickedListener() {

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
                        //app下载
                        //打开，去安装，去打开，去下载
                        int app_state = mVideoInfo.getAd_app_state();
                        // States 0, 3, 5 and 6 start or resume the download; 1 offers install; 2
                        // offers to open the app; 4 pauses.
                        switch (app_state) {
                            case 0://未曾下载过
                            case 3://未下载完成
                            case 5://出现错误
                            case 6://下载暂停
                                final String url = mVideoInfo.getAd_appurl();
                                // 判断下载任务是否存在
                                if (TextUtils.isEmpty(url)) {
                                    ToastUtil.showAlteroast(this, "下载地址不能为空");
                                } else if (!Validator.isUrl(url)) {
                                    ToastUtil.showAlteroast(this, "下载地址有误");
                                } else {
                                    // An existing task for this URL is reused with this activity
                                    // as its listener; otherwise a new task is created. In both
                                    // cases the task is bound to mVideoInfo before starting.
                                    if (DowloadAppTaskManager.getManager().hasDownLoadTask(url)) {
                                        DowloadAppTaskManager.getManager().getDownLoadTask(url).setDownloadStateListener(this).setmCurrentNew(mVideoInfo).startDownLoadTask();
                                    } else {
                                        DowloadAppTaskManager.getManager().newDownloadTask(this, url, this).setmCurrentNew(mVideoInfo).startDownLoadTask();
                                    }
                                }
                                break;
                            case 1://已经下载完成去安装
                                // Builds a file URI from the stored APK path and asks the system
                                // to view it as a package archive. Its result goes to
                                // onActivityResult, which acts only on request code 1.
                                final Uri uriFile = Uri.parse("file://" + mVideoInfo.getAd_app_downloadfile());
                                DialogStyleManager4.showIosAlert(ADVideoActivity.this, "本机已经下载此应用是否去安装", "以后再说", "立刻安装", true, true, new DialogClickedListener() {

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
                            case 2://已经安装
                                DialogStyleManager4.showIosAlert(ADVideoActivity.this, "本机已经安装此应用是否去打开", "取消", "立刻打开", true, true, new DialogClickedListener() {

                                    @Override
                                    public void confirmCall() {
                                        //去打开app
                                        String packageName = mVideoInfo.getAd_applying();
                                        ChannelUtil.doStartApplicationWithPackageName(ADVideoActivity.this, packageName);
                                    }

                                    @Override
                                    public void cancelCall() {

                                    }
                                }).show();
                                break;
                            case 4://正在下载，暂停下载
                                String url4 = mVideoInfo.getAd_appurl();
                                // The pause is issued on the existing task for this URL if there
                                // is one, otherwise on a newly created task. downloadPause then
                                // moves the state to 6.
                                if (DowloadAppTaskManager.getManager().hasDownLoadTask(url4)) {
                                    DowloadAppTaskManager.getManager().getDownLoadTask(url4).setDownloadStateListener(this).pauseDownloadTask();
                                } else {
                                    DowloadAppTaskManager.getManager().newDownloadTask(this, url4, this).pauseDownloadTask();
                                }

                                break;
                        }


                        break;
                    case 3:
                        final String phone1 = mVideoInfo.getAd_phonenum();
                        final String firstText1 = getString(R.string.play_call);
                        DialogStyleManager4.showIosAlert(ADVideoActivity.this, phone1, getString(R.string.cancel), firstText1, true, true, new DialogClickedListener() {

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
            case R.id.back_title://返回键
                finish();
                break;
            case R.id.share_icon_img:
                // 更改字体
                menuWindow.showWindow(mNestedScrollView);

                break;
            case R.id.tv_shoucang:/*收藏*/
            case R.id.commentshoucang:/*收藏*/
                // Logged-in users collect or cancel on the server first, and the local record
                // follows on success. Logged-out users change only the local database.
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
            case R.id.tv_wx:/*微信好友*/
                if (menuWindow != null) {
                    menuWindow.shareWeiXin();
                }
                break;
            case R.id.tv_friendsquan:// 发送到微信朋友圈

                if (menuWindow != null) {
                    menuWindow.shareWeiXinFriends();
                }
                break;
            case R.id.commentnum:
                // Passes the current collection state and counts so the detail screen starts in
                // sync. Its result comes back through onActivityResult with request code 1.
                Intent intent = new Intent(this, CommentDetailActivity.class);
                intent.putExtra("articalId", articlId);
                intent.putExtra("reply_count", commentnum_i);
                intent.putExtra("isFavourite", isFavourite);
                intent.putExtra("collectionId", collectionId);
                intent.putExtra("from_headline", isComefromHeadlineNumber);
                intent.putExtra("data", mVideoInfo);
                startActivityForResult(intent, 1);
                break;
            case R.id.commentshare://分享
                if (menuWindow2 != null) {
                    menuWindow2.showWindow(mNestedScrollView);
                }
                break;
            // Clicking the start button again restarts playback after a failure.
            case R.id.video_retry:// 重试

                mVideoView.startButton.performClick();
                break;
            case R.id.video_share: {//分享
                if (menuWindow2 != null) {
                    menuWindow2.showWindow(mNestedScrollView);
                }
            }
            break;
        }
    }

    /**
     * Sends with isSend false are ignored. Only the article and first-level reply states build a
     * request; any other state sends nothing. In both handled cases, the comment is built locally
     * from the logged-in user so it can be shown without reloading.
     */
    private SendMessageWindow.InputCallBack mInputCallBack = new SendMessageWindow.InputCallBack() {

        @Override
        public void getInputCallBack(String cotent, boolean isSend) {
            if (isSend) {
                switch (currentReplyState) {
                    case REPLY_ARTICAL:
                        NewsDetailEntity.CommentTrees commentTrees = new NewsDetailEntity.CommentTrees();
                        UserEntity userEntity = LoginManager.getInstance().getUserEntity();
                        if (userEntity != null) {
                            commentTrees.setUsernickname(userEntity.getNickname());
                            commentTrees.setUserId(userEntity.getId());
                            String headUrl = userEntity.getUserImage();
                            if (TextUtils.isEmpty(headUrl)) {
                                // Head image paths that Validator.isIPAddr does not accept are
                                // joined with the user's own domain.
                                headUrl = "";
                            } else if (!Validator.isIPAddr(headUrl)) {
                                headUrl = UrlUtils.getMergedURL(userEntity.getDomain(), headUrl);
                            }
                            commentTrees.setUserheadimg(headUrl);
                            commentTrees.setCommenttext(cotent.trim());
                            commentTrees.setCreatime(System.currentTimeMillis());
                            reply(cotent, commentTrees, null, -1);
                        }
                        break;
                    case REPLY_ONE_LEVE_REPLY:

                        NewsDetailEntity.CommentTrees subComment = new NewsDetailEntity.CommentTrees();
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
                            // Temporarily holds the parent's id. reply() overwrites it with the
                            // new id from the server on success.
                            subComment.setCommentId(mReplyDoubleComment.getCommentId());
                            subComment.setCommenttext(cotent.trim());
                            subComment.setCreatime(System.currentTimeMillis());
                            reply(cotent, mReplyDoubleComment, subComment, currentReplyOnePosition);
                        }
                        break;

                }
            }
        }
    };


    /**
     * pid is sent only for sub-replies. A top-level comment, given with subComment null, is posted
     * against the article alone. The loading dialog shown here is cancelled first in the response
     * callback.
     */
    private void reply(final String commentContent, final NewsDetailEntity.CommentTrees commentTrees, final NewsDetailEntity.CommentTrees subComment, final int position) {
        showLoading("评论中。。。");
        Long pid = commentTrees.getCommentId();
        String[] params;
        if (subComment == null) {
            params = new String[]{"aid", "" + articlId.longValue(), "token", LoginManager.getInstance().getUserEntity().getToken(), "commentText", commentContent};
        } else {
            params = new String[]{"aid", "" + articlId.longValue(), "token", LoginManager.getInstance().getUserEntity().getToken(), "pid", "" + pid, "commentText", commentContent};
        }
        request(new HttpUtil.HttpListenner() {
            @Override
            public void onRemoteResult(String result) {
                cancelLoading();
                Result res = JsonParser.parse(result, Result.class);
                if (res != null && res.getStatus() == 0) {
                    try {
                        JSONObject jo = new JSONObject(result);
                        String data = jo.optString("data");
                        if (TextUtils.equals(data, "SUCCESS")) {
                            mSendMessageWindow.setEdtiText("");
                            ToastUtil.showSuccessToast(ADVideoActivity.this, "评论成功");
                            Long commentid = jo.getLong("datainfo");
                            // A top-level comment raises the badge count and is inserted at row 0
                            // with its new server id.
                            if (subComment == null) {
                                commentnum_i++;
                                initCommentNumView();
                                commentTrees.setCommentId(commentid);
                                mCommentTrees.add(0, commentTrees);
                                mAdapter.notifyItemInserted(0);
                            } else {
                                ArrayList<NewsDetailEntity.CommentTrees> subList = (ArrayList<NewsDetailEntity.CommentTrees>) commentTrees.getSubComment();
                                if (subList == null) {
                                    subList = new ArrayList<NewsDetailEntity.CommentTrees>();
                                }
                                subComment.setCommentId(commentid);
                                subList.add(subComment);
                                // The parent's reply count is clamped at 0 before incrementing.
                                // For example, -1 becomes 0 and then 1, and 4 becomes 5.
                                int cummentNum = commentTrees.getCommentNum();
                                if (cummentNum <= 0) {
                                    cummentNum = 0;
                                }
                                cummentNum++;
                                commentTrees.setCommentNum(cummentNum);
                                commentTrees.setSubComment(subList);
                                // Replaces the row at the stored position, which must still point
                                // at the same parent.
                                mCommentTrees.set(position, commentTrees);
                                mAdapter.notifyItemChanged(position);

                            }
                            loadNoMore();

                        } else if (TextUtils.equals(data, "USERBANNED")) {
                            ToastUtil.showAlteroast(ADVideoActivity.this, "您已被管理员禁言，无法发表评论");
                        } else {
                            ToastUtil.showFailToast(ADVideoActivity.this, "评论失败");
                            LogUtils.e("评论失败", data);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    ToastUtil.showFailToast(ADVideoActivity.this, "评论失败");
                    LogUtils.e("评论失败", res != null ? res.getInfo() : "");
                }
            }

        }, 1, UrlUtils.URL_PUBLICSH_COMMENT_AD, params);
    }

    /**
     * A total of 0 or less hides the badge. Up to 9999 shows the exact number, and from 10000 on
     * shows "9999+".
     */
    private void initCommentNumView() {
        if (commentnum_i <= 0) {
            tv_commentnum.setVisibility(View.GONE);
        } else {
            tv_commentnum.setVisibility(View.VISIBLE);
            if (commentnum_i <= 9999) {
                tv_commentnum.setText(commentnum_i + "");
            } else {
                tv_commentnum.setText("9999+");
            }
        }
    }


    @Override
    public void delectedSuccess() {
        // Called by the adapter after a delete succeeds. It lowers the badge and refreshes the
        // empty hint.
        commentnum_i--;
        loadNoMore();
        initCommentNumView();
    }

    @Override
    public void delectedFail() {

    }

    @Override
    public void replyOneLever(View item_layout, int position, NewsDetailEntity.CommentTrees comment) {
        // Opens the input anchored at the tapped row with a hint naming the author. It then sets
        // the reply state and target used when the text is sent.
        String hintText = "回复：" + comment.getUsernickname();
        mSendMessageWindow.show(item_layout, hintText);
        currentReplyState = REPLY_ONE_LEVE_REPLY;
        mReplyDoubleComment = comment;
        currentReplyOnePosition = position;
    }

    @Override
    public void replyTwoLever(View reply_leve_two_root_layout, int reply_leve_two_reply_parent_position, int reply_leve_two_reply_child_position, NewsDetailEntity.CommentTrees comment) {
        // Only records the parent and child positions. It neither opens the input nor changes
        // currentReplyState.
        currentReplyOnePosition = reply_leve_two_reply_parent_position;
        currentReplyTwoLevePosition = reply_leve_two_reply_child_position;
    }

    @Override
    public void change(int tabPosition) {
        // Maps tab indexes 0–3 to stored sizes 1–4; other indexes store nothing but still send the
        // broadcast.
        switch (tabPosition) {
            case 0:
                SharedPreferenceManager.setTextSize(1);
                break;
            case 1:
                SharedPreferenceManager.setTextSize(2);
                break;
            case 2:
                SharedPreferenceManager.setTextSize(3);
                break;
            case 3:
                SharedPreferenceManager.setTextSize(4);
                break;
            default:
                break;
        }
        Intent it = new Intent();
        it.setAction("action.chnange.mode.night");
        sendBroadcast(it);
    }

    @Override
    public void modleChange() {
        boolean isOpenNight = false;
        // Flips the stored night-mode flag, reapplies the matching theme here, then broadcasts so
        // that other screens can follow.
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

    @Override
    public void report() {
        Intent intent1 = new Intent(this, ReportUserActivity.class);
        // Opens the report screen with report type 4 and the article id as the reported item.
        intent1.putExtra("tipType", 4);
        intent1.putExtra("tippedID", articlId);
        startActivity(intent1);
    }

    /**
     * 开始下载
     */
    @Override
    public void startDownLoad(TextView downLoadBtn, ProgressBar dowloadProgressBar, DowloadAppTask task, ApkDownloadInfo info, int max, int nextStartPoint) {
        // Stores the maximum as task max + 1 and the current progress on mVideoInfo, so later
        // progress callbacks can redraw the bar from it.
        mVideoInfo.downloadMaxProgress = task.getMax() + 1;
        mVideoInfo.downLoadProgress = task.getCurrentProgress();
        mVideoInfo.setAd_app_downloadfile(task.getTaskLoacFileName());
        mDownloadProgressBar.setMax(info.getEndPoint() + 1);
        mDownloadProgressBar.setProgress(info.getStartPoint());
        mADDwonloadBtn.setText("暂停下载");
        mDownloadProgressBar.setVisibility(View.VISIBLE);
        mADDwonloadBtn.setTextColor(getResources().getColor(R.color.text_black2));
        mDownloadFramBtn.setVisibility(View.GONE);
        // State 4 makes the next tap on the button pause the download.
        mVideoInfo.setAd_app_state(4);
    }

    /**
     * 正在下载
     */
    @Override
    public void downloding(TextView downLoadBtn, ProgressBar dowloadProgressBar, DowloadAppTask task, ApkDownloadInfo info, int progress) {
        mVideoInfo.setAd_app_state(4);
        mVideoInfo.downLoadProgress = task.getCurrentProgress();
        // The bar is first set from the byte point, then redrawn from the max and progress stored
        // on mVideoInfo, which win.
        mDownloadProgressBar.setProgress(info.getStartPoint());
        mADDwonloadBtn.setText("暂停下载");
        mADDwonloadBtn.setTextColor(getResources().getColor(R.color.text_black2));
        mDownloadFramBtn.setVisibility(View.GONE);
        mDownloadProgressBar.setVisibility(View.VISIBLE);
        mDownloadProgressBar.setMax(mVideoInfo.downloadMaxProgress);
        mDownloadProgressBar.setProgress(mVideoInfo.downLoadProgress);
    }

    /**
     * 下载成功
     */
    @Override
    public void downloadSuccess(TextView downLoadBtn, ProgressBar dowloadProgressBar, DowloadAppTask task, ApkDownloadInfo info) {
        mVideoInfo.downLoadProgress = task.getCurrentProgress();
        // State 1 makes later taps offer installation. The install prompt is also shown right
        // away.
        mVideoInfo.setAd_app_state(1);
        mADDwonloadBtn.setTextColor(getResources().getColor(R.color.text_blue));
        mDownloadProgressBar.setVisibility(View.GONE);
        mDownloadFramBtn.setVisibility(View.VISIBLE);
        mADDwonloadBtn.setText("立即安装");
        DialogStyleManager4.showIosAlert(ADVideoActivity.this, "本机已经下载此应用是否去安装", "以后再说", "立刻安装", true, true, new DialogClickedListener() {

            @Override
            public void confirmCall() {
                // Reads the path stored by startDownLoad when the user confirms, so it points to
                // the file this task wrote.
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

    /**
     * 下载失败
     */
    @Override
    public void downloadFail(TextView downLoadBtn, ProgressBar dowloadProgressBar, DowloadAppTask task, ApkDownloadInfo info, String failReasean) {
        mVideoInfo.downLoadProgress = task.getCurrentProgress();
        // State 5 makes the next tap restart the download through the same branch as a fresh
        // download.
        mVideoInfo.setAd_app_state(5);
        mADDwonloadBtn.setTextColor(getResources().getColor(R.color.text_black2));
        mADDwonloadBtn.setText("重新下载");
        mDownloadFramBtn.setVisibility(View.GONE);
    }

    /**
     * 下载暂停
     */
    @Override
    public void downloadPause(TextView downLoadBtn, ProgressBar dowloadProgressBar, DowloadAppTask task, ApkDownloadInfo info) {
        mADDwonloadBtn.setText("继续下载");
        mADDwonloadBtn.setTextColor(getResources().getColor(R.color.text_black2));
        mDownloadFramBtn.setVisibility(View.GONE);
        mDownloadProgressBar.setVisibility(View.VISIBLE);
        mVideoInfo.downLoadProgress = task.getCurrentProgress();
        // State 6 makes the next tap resume through the start branch in onClick.
        mVideoInfo.setAd_app_state(6);
    }
}
