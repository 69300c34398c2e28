/*
 * Shows one video article: it plays the video, fills in the title, play count, publish time,
 * description and publishing account, and loads ads, recommended videos and paged comments from
 * the server. onCreate reads the launch extras and builds the views. onPostCreate then either
 * takes the NewsItemData passed as "video" or, for a push launch, fetches it by id, and both paths
 * run the same chain of requests. Favourites and account follows go to the server when logged in
 * and to local databases otherwise, and fields hold the button states. Comments and replies are
 * posted through SendMessageWindow, whose callback reads currentReplyState to pick the target, and
 * finish hands favourite and follow state back to the caller.
 */
package com.valvotra.partynews.buisness.video;

import com.valvotra.partynews.app.CommonFile;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.RequiresApi;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import colorful.Colorful;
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
import com.valvotra.partynews.adapter.RecommendVideoRecyclerAdapter;
import com.valvotra.partynews.adapter.ReplyDoubleAdapter;
import com.valvotra.partynews.adapter.ReplyRecyclerViewAdapter;
import com.valvotra.partynews.app.LoginManager;
import com.valvotra.partynews.buisness.ADAritcalActivity;
import com.valvotra.partynews.buisness.ADVideoActivity;
import com.valvotra.partynews.buisness.ADWebActivity;
import com.valvotra.partynews.buisness.guanzhu.DBHeadLineNumberManager;
import com.valvotra.partynews.buisness.guanzhu.GuanzhuDetailsScollActivity;
import com.valvotra.partynews.buisness.home.CommentDetailActivity;
import com.valvotra.partynews.buisness.home.ReportUserActivity;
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
import com.valvotra.partynews.utils.SharedPreferenceManager;
import com.valvotra.partynews.utils.UIUtils;
import com.valvotra.partynews.utils.UrlUtils;
import com.valvotra.partynews.utils.Validator;
import com.valvotra.partynews.view.NewsFontSettingView;
import com.valvotra.partynews.widget.ToastUtil;
import com.valvotra.partynews.window.DialogStyleManager2;
import com.valvotra.partynews.window.SendMessageWindow;
import com.valvotra.partynews.window.ShareBean;
import com.valvotra.partynews.window.SharePopView;
import com.valvotra.partynews.window.SharePopViewBottom;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;
import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerStandard;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the font-size, report, night-mode and reply-adapter callback interfaces, so the share
 * popup and the reply list call straight back into this activity.
 */
public class VideoDetailsActivity extends BaseAppActivity implements View.OnClickListener, NewsFontSettingView.OnSelectChangeListener, SharePopView.NewsReportListener, SharePopView.NightModleChangerListener, ReplyRecyclerViewAdapter.DelectedReplyListener, ReplyRecyclerViewAdapter.OneLeverReplyCallBack, ReplyDoubleAdapter.TwoLeveReplyCallBack {

    private TextView tv_title;//新闻标题
    private TextView tv_play_num;//播放次数
    private TextView tv_fabu_time;//发布时间
    private TextView tv_description;
    private TextView tv_biaoqian;//标签
    private TextView tv_commentnum;
    private TextView tv_nopl;
    private TextView tv_comment;
    private ImageView commentshoucang;
    private NestedScrollView mNestedScrollView;
    private SwipeMenuRecyclerView mRecommendRecyclerView;
    private ViewGroup mHeadLineLayout;
    private SimpleDraweeView mHeadLineHeadImage;//头条号头像
    private TextView mHeadLineName;//头条号名称
    private TextView mHeadLineAttentBtn;//关注按钮
    private ProgressBar mHeadLineProgress;//关注进度
    private RecommendVideoRecyclerAdapter mRecommedVideoAdapter;
    private SwipeMenuRecyclerView mADRecyclerView;
    private ADRecyclerViewAdapter mADRecyclerViewAdapter;
    private TextView mShareShouCang;
    private LinearLayoutManager mADLayoutManager;
    private LinearLayoutManager mRecommendLayoutManager;
    /**
     * Set from the "from_headline" extra. It picks the read-count endpoint in clickArticle and the
     * code in the share URL, and decides whether tapping the account opens its page or just
     * finishes.
     */
    private boolean isComefromHeadlineNumber;
    private RecyclerView mRecyclerView;
    private ReplyRecyclerViewAdapter mAdapter;
    private JCVideoPlayerStandard mVideoView;
    private SendMessageWindow mSendMessageWindow;
    /**
     * The article being shown. It stays null until onPostCreate or getNewsInfo fills it, so
     * everything that reads it runs after one of those.
     */
    private NewsItemData mVideoInfo;
    /**
     * Backing list shared with mAdapter, so every change to it is followed by an adapter notify
     * call.
     */
    private ArrayList<NewsDetailEntity.CommentTrees> mCommentTrees = new ArrayList<NewsDetailEntity.CommentTrees>();
    /**
     * Set from the "articlId" extra on a push launch; otherwise initBaseData sets it from
     * mVideoInfo. Requests send it as "aid" or "id".
     */
    private Long articlId;
    /**
     * Caller's list position, -1 when absent. finish returns it unchanged so the caller can update
     * that row.
     */
    private int position;
    /**
     * 0 when the extra is missing. It is sent as "markid" and stamped onto each recommended item.
     */
    private Long mChannelId;
    /**
     * Count shown on the comment badge. It starts from the article, is replaced by the server
     * count or by the list size when 10 or less, and goes up on a post and down on a delete.
     */
    private int commentnum_i;
    private String mVideoTitle;
    /**
     * Server id of the favourite record, which cancelcollection sends as "id". It is -1 after the
     * comment detail screen reports that the article is not collected.
     */
    private Long collectionId;
    /**
     * Drives the selected state of both favourite buttons and is returned to the caller as
     * "isCollected".
     */
    private boolean isFavourite;
    private GuanZhuContentEntity mHeadLineNumberData;//头条号数据
    private long headLineAccoutId;//头条号id
    private ShimmerTextView mShimmerTextView;
    private ShimmerTextView mRootShimmerView;
    /**
     * A boxed Boolean that stays null until initBaseData finds account data. finish returns it as
     * "isAttented".
     */
    private Boolean isFavouriteHeadLineNumber;//是否关注了
    private Colorful mColorful;
    /**
     * initIntent overwrites this default with the "domain" extra, which is null when that extra is
     * missing. It is the base that relative image and video paths are merged with.
     */
    private String domain = UrlUtils.HOME_SUBSCRIPT;
    /**
     * Read from preferences and sent as "districtid" with the ad request.
     */
    private Long serverCityId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initIntent must run before initView, because initView hands domain to the reply adapter
        // at setup time. initColorful runs last because its setters wrap the lists that initView
        // creates.
        super.onCreate(savedInstanceState);
        // The keyboard stays hidden on entry, and the window resizes when it opens so the bottom
        // comment bar stays above it.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // The local favourites helper is created first because every favourite path, logged in or
        // not, ends in it.
        mCollectionHelper = DBNewsCollectionManager.getInstances(this);
        setContentView(R.layout.activity_video_detail_layout_v4_1);
        initIntent();
        initView();
        initColorful();
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    private void initView() {
        // A shimmering placeholder shows while data loads. The scroll view stays hidden until
        // parasRecommendData or parasADData makes it visible.
        mRootShimmerView = (ShimmerTextView) findViewById(R.id.root_shimmer_tv);
        Shimmer shimmer = new Shimmer();
        shimmer.start(mRootShimmerView);
        mNestedScrollView = (NestedScrollView) findViewById(R.id.scrollView);
        mNestedScrollView.setVisibility(View.GONE);
        findViewById(R.id.back_title).setOnClickListener(this);
        findViewById(R.id.share_icon_img).setOnClickListener(this);
        mNestedScrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {//监听最底层
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // Fires only when the content is scrolled exactly to its end: with a child 3000 px
                // tall in an 1800 px view, scrollY must equal 1200.
                if (scrollY == v.getChildAt(0).getMeasuredHeight() - v.getMeasuredHeight()) {

                    // parseComment clears hasMore. The page number is raised before the request,
                    // so each bottom hit asks for the next page.
                    if (hasMore) {
                        indexPage++;
                        getComment(articlId);
                    } else {
                        loadNoMore();
                    }

                }
            }
        });
        mVideoView = (JCVideoPlayerStandard) this.findViewById(R.id.video);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_play_num = (TextView) findViewById(R.id.tv_play_num);
        tv_fabu_time = (TextView) findViewById(R.id.tv_fabu_time);
        tv_description = (TextView) findViewById(R.id.tv_description);
        tv_biaoqian = (TextView) findViewById(R.id.tv_biaoqian);
        mHeadLineLayout = (ViewGroup) findViewById(R.id.headline_number_layout);
        mHeadLineHeadImage = (SimpleDraweeView) findViewById(R.id.headline_number_image);
        mHeadLineHeadImage.setOnClickListener(this);
        mHeadLineName = (TextView) findViewById(R.id.headline_number_name);
        mHeadLineName.setOnClickListener(this);
        mHeadLineAttentBtn = (TextView) findViewById(R.id.attent_btn);
        mHeadLineAttentBtn.setOnClickListener(this);
        mHeadLineProgress = (ProgressBar) findViewById(R.id.attentding_progress);
        mShareShouCang = (TextView) findViewById(R.id.tv_shoucang);
        mShareShouCang.setOnClickListener(this);
        findViewById(R.id.tv_wx).setOnClickListener(this);
        findViewById(R.id.tv_friendsquan).setOnClickListener(this);
        mADRecyclerView = (SwipeMenuRecyclerView) findViewById(R.id.ad_recycler_view);
        mADLayoutManager = new LinearLayoutManager(this, OrientationHelper.VERTICAL, false);
        mADRecyclerView.setLayoutManager(mADLayoutManager);
        mADRecyclerViewAdapter = new ADRecyclerViewAdapter(this, mADDatas);
        mADRecyclerView.setAdapter(mADRecyclerViewAdapter);
        mADRecyclerViewAdapter.setItemClickedListener(new OnItemClickListener<NewsItemData>() {
            @Override
            public void itemClick(int position, NewsItemData itemData) {
                // Only item types 5 and 6 open anything. Within them, ad_skip 1 opens a web page,
                // 2 a local article and 3 an embedded video, and any other value does nothing.
                if (itemData != null) {
                    int type = itemData.getType();
                    switch (type) {
                        case 5:
                        case 6:
                            int ad_skip = itemData.getAd_skip();
                            switch (ad_skip) {
                                case 1://外链
                                    String title = itemData.getTitle();
                                    Intent intent = new Intent(VideoDetailsActivity.this, ADWebActivity.class);
                                    intent.putExtra("title", title);
                                    intent.putExtra("ad", itemData);
                                    // Request codes 5 and 0 have no branch in onActivityResult;
                                    // only 6, the video ad, is read back.
                                    startActivityForResult(intent, 5);
                                    break;
                                case 2://本地
                                    Intent intent1 = new Intent(VideoDetailsActivity.this, ADAritcalActivity.class);
                                    intent1.putExtra("news", itemData);
                                    intent1.putExtra("domain", domain);
                                    intent1.putExtra("channelid", mChannelId);
                                    intent1.putExtra("open", itemData.getOpen());
                                    startActivityForResult(intent1, 0);
                                    break;
                                case 3://嵌入视频
                                    Intent intent2 = new Intent(VideoDetailsActivity.this, ADVideoActivity.class);
                                    intent2.putExtra("ad", itemData);
                                    intent2.putExtra("channelid", mChannelId);
                                    intent2.putExtra("domain", domain);
                                    // This position is the itemClick parameter, which hides the
                                    // field of the same name, so the clicked ad row is sent. Case
                                    // 6 of onActivityResult reads it back to refresh that row.
                                    intent2.putExtra("position", position);
                                    startActivityForResult(intent2, 6);
                                    break;
                                default:
                                    break;
                            }
                            break;
                    }
                }
            }
        });
        mRecommendRecyclerView = (SwipeMenuRecyclerView) findViewById(R.id.recommend_recycler_view);
        mRecommendLayoutManager = new LinearLayoutManager(this, OrientationHelper.VERTICAL, false);
        mRecommedVideoAdapter = new RecommendVideoRecyclerAdapter(this, mRecommedList);
        mRecommendRecyclerView.setLayoutManager(mRecommendLayoutManager);
        mRecommendRecyclerView.setAdapter(mRecommedVideoAdapter);
        mRecommedVideoAdapter.setmItemClickedListener(new OnItemClickListener<NewsItemData>() {
            @Override
            public void itemClick(int position, NewsItemData itemData) {
                // Opens another instance of this activity for the recommended video, carrying
                // channel, origin and domain so it behaves the same way. Request code 1 is shared
                // with the comment detail screen.
                Intent intent = new Intent(VideoDetailsActivity.this, VideoDetailsActivity.class);
                intent.putExtra("video", itemData);
                intent.putExtra("channelid", mChannelId);
                intent.putExtra("from_headline", isComefromHeadlineNumber);
                intent.putExtra("domain", domain);
                intent.putExtra("open", itemData.getOpen());
                startActivityForResult(intent, 1);
            }
        });
        mShimmerTextView = (ShimmerTextView) findViewById(R.id.shimmer_tv);
        Shimmer shimmer1 = new Shimmer();
        shimmer1.start(mShimmerTextView);
        tv_nopl = (TextView) findViewById(R.id.tv_nopl);
        tv_nopl.setOnClickListener(this);
        mRecyclerView = (RecyclerView) findViewById(R.id.chart_reply_recycleview);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, OrientationHelper.VERTICAL, false);
        mRecyclerView.setLayoutManager(layoutManager);
        // The reply adapter works directly on mCommentTrees and reports one-level replies,
        // two-level replies and deletions back to this activity.
        mAdapter = new ReplyRecyclerViewAdapter(this, mCommentTrees);
        mAdapter.setDomain(domain);
        mAdapter.setOneLeverReply(this);
        mAdapter.setDelectReplyListener(this);
        mAdapter.setTwoLeveReplyCallBack(this);
        mRecyclerView.setAdapter(mAdapter);
        tv_commentnum = (TextView) findViewById(R.id.tv_commentnum);
        findViewById(R.id.commentnum).setOnClickListener(this);
        tv_comment = (TextView) findViewById(R.id.tv_comment);
        tv_comment.setOnClickListener(this);
        commentshoucang = (ImageView) findViewById(R.id.commentshoucang);
        commentshoucang.setOnClickListener(this);
        findViewById(R.id.commentshare).setOnClickListener(this);
        // Created once and reused for every comment and reply. mInputCallBack decides where the
        // sent text goes.
        mSendMessageWindow = new SendMessageWindow(this);
        mSendMessageWindow.setInputCallBack(mInputCallBack);
    }

    /**
     * ViewGroupSetter applies theme attributes to child views found by id inside each
     * RecyclerView, and the Builder binds top-level view ids to attributes. refreshTheme later
     * applies them all through mColorful.setTheme.
     */
    private void initColorful() {
        ViewGroupSetter listViewSetter = new ViewGroupSetter(mRecyclerView, 0);
        listViewSetter.childViewBgColor(R.id.item_layout, R.attr.mBackground);
        listViewSetter.childViewBgColor(R.id.reply_leve_one_root_layout, R.attr.mBackground);
        listViewSetter.childViewTextColor(R.id.like_btn, R.attr.reply_item_like_text_selector);
        listViewSetter.childViewBgColor(R.id.reply_other_list, R.attr.recommend_layout_backgroud);
        listViewSetter.childViewBgColor(R.id.open_listView, R.attr.recommend_layout_backgroud);
        listViewSetter.childViewTextColor(R.id.reply_number, R.attr.textColorMy);
        listViewSetter.childViewTextColor(R.id.tv_commentnum, R.attr.textColorMy);
        listViewSetter.childViewTextColor(R.id.tv_nickname, R.attr.textColorMy);
        listViewSetter.childViewTextColor(R.id.time, R.attr.textColorMy);
        listViewSetter.childViewTextColor(R.id.reply_content, R.attr.textColorMy);
        listViewSetter.childViewTextColor(R.id.like_add_one, R.attr.reply_item_like_addone_textcolor);
        listViewSetter.childTextViewLeftIcon(R.id.like_btn, R.attr.reply_item_like_icon);
        listViewSetter.childTextViewLeftIcon(R.id.reply_number, R.attr.reply_item_content_count_icon);
        listViewSetter.childViewImageDrawable(R.id.report_reply, R.attr.reply_item_more_icon);

        ViewGroupSetter adListViewSetter1 = new ViewGroupSetter(mADRecyclerView, 0);
        adListViewSetter1.childViewTextColor(R.id.title, R.attr.textColorMy);
        adListViewSetter1.childViewBgColor(R.id.item_layout, R.attr.mBackground);
        adListViewSetter1.childViewBgColor(R.id.first_pager_style_0_layout, R.attr.mBackground);
        adListViewSetter1.childViewBgColor(R.id.first_pager_style_1_layout, R.attr.mBackground);
        adListViewSetter1.childViewBgColor(R.id.first_pager_style_2_layout, R.attr.mBackground);
        adListViewSetter1.childViewBgColor(R.id.first_pager_style_3_layout, R.attr.mBackground);
        adListViewSetter1.childViewBgColor(R.id.first_pager_style_4_layout, R.attr.mBackground);

        ViewGroupSetter commendViewSetter = new ViewGroupSetter(mRecommendRecyclerView, 0);
        commendViewSetter.childViewTextColor(R.id.title, R.attr.textColorMy);
        commendViewSetter.childViewBgColor(R.id.first_pager_style_2_layout, R.attr.mBackground);

        RadioButtonTopDraw colletionViewSetter = new RadioButtonTopDraw(findViewById(R.id.tv_shoucang), R.attr.detail_page_collection);
        RadioButtonTopDraw wechatViewSetter = new RadioButtonTopDraw(findViewById(R.id.tv_wx), R.attr.detail_page_wechat);
        RadioButtonTopDraw friendCycleViewSetter = new RadioButtonTopDraw(findViewById(R.id.tv_friendsquan), R.attr.detail_page_friend_cycle);
        mColorful = new Colorful.Builder(this)
                .backgroundColor(R.id.root_layout, R.attr.mBackground)
                .backgroundColor(R.id.app_bar_layout, R.attr.mBackground)
                .backgroundColor(R.id.share_layout, R.attr.mBackground)
                .backgroundColor(R.id.line_ad, R.attr.line)
                .backgroundColor(R.id.edit_content_line, R.attr.line)
                .backgroundColor(R.id.ll_reply_show, R.attr.mBackground)
                .textColor(R.id.tv_shoucang, R.attr.textColorMy)
                .textColor(R.id.tv_wx, R.attr.textColorMy)
                .textColor(R.id.headline_number_name, R.attr.textColorMy)
                .textColor(R.id.tv_friendsquan, R.attr.textColorMy)
                .backgroundColor(R.id.root_head_view, R.attr.mBackground)
                .backgroundDrawable(R.id.attent_btn, R.attr.attention_button_detail_bg)
                .backgroundColor(R.id.rl_reply_edit, R.attr.mBackground)
                .textColor(R.id.tv_showpinglun, R.attr.textColorMy)
                .backgroundColor(R.id.reply_content_line, R.attr.line)
                .backgroundDrawable(R.id.commentnum, R.attr.edit_frame_reply_icon)
                .backgroundDrawable(R.id.commentshoucang, R.attr.edit_frame_collection_icon)
                .backgroundDrawable(R.id.commentshare, R.attr.edit_frame_share_icon)
                .backgroundColor(R.id.tv_comment, R.attr.bottom_edit_bg)
                .backgroundColor(R.id.head_tag_line, R.attr.line)
                .backgroundColor(R.id.line1, R.attr.line)
                .setter(listViewSetter)
                .setter(adListViewSetter1)
                .setter(commendViewSetter)
                .setter(colletionViewSetter)
                .setter(wechatViewSetter)
                .setter(friendCycleViewSetter)
                .create();
    }

    private void initIntent() {
        // The position defaults to -1 and the channel id to 0 when the launching intent does not
        // carry them.
        position = getIntent().getIntExtra("position", -1);
        domain = getIntent().getStringExtra("domain");
        isComefromHeadlineNumber = getIntent().getBooleanExtra("from_headline", false);
        mChannelId = getIntent().getLongExtra("channelid", 0);
        // isRecommend keeps its default true only for a positive channel id. It is forwarded to
        // CommentDetailActivity.
        if (mChannelId > 0) {
        } else {
            isRecommend = false;
        }
        serverCityId = SharedPreferenceManager.getLong("server_back_city_id");
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Any touch above two thirds of the screen height closes the input window. On a 1920 px
        // screen that is a touch with y below 1280.
        if (ev.getY() < UIUtils.getScreenHeightPixels(this) * 2 / 3) {//不在键盘显示区，隐藏
            mSendMessageWindow.dismiss();
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void refreshTheme(int id) {
        if (mColorful != null) {
            mColorful.setTheme(id);
        }
        // The bottom comment field gets its background straight from the night-mode flag rather
        // than through mColorful.
        if (SharedPreferenceManager.getNightMode()) {
            tv_comment.setBackgroundDrawable(getResources().getDrawable(R.drawable.bottom_editext_night));
        } else {
            tv_comment.setBackgroundDrawable(getResources().getDrawable(R.drawable.bottom_editext_light));
        }
        if (mAdapter != null) mAdapter.notifyDataSetChanged();
        if (mRecommedVideoAdapter != null) mRecommedVideoAdapter.notifyDataSetChanged();
        if (mADRecyclerViewAdapter != null) mADRecyclerViewAdapter.notifyDataSetChanged();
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
     * Asks for up to five ("l" 5) related items of type 1 for the current article and channel. The
     * response goes to parasRecommendData.
     */
    private void getRecommedRead() {
        String[] params = {
                "markid", String.valueOf(mChannelId),
                "token", LoginManager.getInstance().getUserEntity().getToken(),
                "id", String.valueOf(articlId),
                "type", "1",
                "l", "5"
        };
        request(new HttpUtil.HttpListenner() {
            @Override
            public void onRemoteResult(String response) {
                parasRecommendData(response);
            }
        }, 0, UrlUtils.URL_RECOMMEND_ARTICALS, params);
    }

    private void parasRecommendData(String response) {
        // The first recommended response hides the placeholder and reveals the content whether or
        // not it succeeded.
        mRootShimmerView.setVisibility(View.GONE);
        mNestedScrollView.setVisibility(View.VISIBLE);
        Result res = JsonParser.parse(response, Result.class);
        // Parsed twice: first as Result to check the status, then as NewsArticle for the payload.
        // The list is replaced only when the status is 0 and data equals "SUCCESS".
        if (res != null && res.getStatus() == 0) {
            NewsArticle newsArticle = JsonParser.parse(response, NewsArticle.class);
            if (newsArticle != null && newsArticle.getStatus() == 0 && TextUtils.equals(newsArticle.getData(), "SUCCESS")) {
                ArrayList<NewsItemData> datas = (ArrayList<NewsItemData>) newsArticle.getDatainfo();
                if (datas != null) {
                    for (int i = 0; i < datas.size(); i++) {
                        // Each recommended item is tagged with the current channel so that its own
                        // detail screen sends the same markid.
                        datas.get(i).setMarkid(mChannelId);
                    }
                    mRecommedList.clear();
                    mRecommedList.addAll(datas);
                    mRecommedVideoAdapter.notifyDataSetChanged();
                }
            } else {
                // When the payload fails, the empty-comment hint is still refreshed through
                // loadNoMore.
                loadNoMore();
            }
        } else {
            LogUtils.e("获取相关阅读异常", res != null ? res.getInfo() : "");
        }
    }

    /**
     * Adds the server favourite with collectionreason 1. On "SUCCESS" the returned datainfo
     * becomes collectionId on both the field and the article, and collectionSuccess records it
     * locally. Any other data text is shown in a failure toast.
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
                            mVideoInfo.setCollectionid(collectionId);
                            collectionSuccess();
                        } else {
                            ToastUtil.showFailToast(VideoDetailsActivity.this, data);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }, 0, UrlUtils.URL_ADD_COLLECT, new String[]{
                "aid", "" + articlId,
                "token", LoginManager.getInstance().getUserEntity().getToken(),
                "collectionreason", "1"});
    }

    /**
     * Sends the stored collectionId to remove the server favourite. On "SUCCESS",
     * cancelCollectionSuccess removes the local copy and updates the buttons.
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
                            ToastUtil.showFailToast(VideoDetailsActivity.this, data);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }, 0, UrlUtils.URL_CANCEL_COLLECT, new String[]{
                "id", "" + collectionId,
                "token", LoginManager.getInstance().getUserEntity().getToken()
        });
    }

    @Override
    public void onBackPressed() {

        // When the player consumes the back press, the activity stays open.
        if (JCVideoPlayer.backPress()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            // After a result of RESULT_LOGIN_SUCCESS for request REQUEST_LOGIN, reading history is recorded only if the user
            // is now logged in.
            case CommonFile.ACTIVITY_ACTION.REQUEST_LOGIN:
                if (resultCode == CommonFile.ACTIVITY_ACTION.RESULT_LOGIN_SUCCESS) {
                    if (LoginManager.getInstance().isLogin()) {
                        readArtical();
                    }
                }
                break;
            // Result from the video ad screen. The returned item refreshes the one ad row at the
            // returned position through a payload notify, but only when the position is 0 or more
            // and an item came back.
            case 6:
                int positon = data.getIntExtra("position", -1);
                NewsItemData itemData = (NewsItemData) data.getSerializableExtra("data_video");
                if (mADRecyclerViewAdapter != null && positon >= 0 && itemData != null) {
                    mADRecyclerViewAdapter.notifyItemChanged(positon, itemData);
                }
                break;
            // Request code 1 is used by both the comment detail screen and recommended videos.
            // Only the update-comment-list result code is acted on.
            case 1:
                switch (resultCode) {
                    // The branch expects "commitList", "comment_numbers",
                    // "isCollected" and "collectionid" extras and replaces the local comment list
                    // and favourite state with them.
                    case CommentDetailActivity.RESULT_CODE_UPDATE_COMMENT_LIST: {
                        if (data != null) {
                            ArrayList<NewsDetailEntity.CommentTrees> datas = (ArrayList<NewsDetailEntity.CommentTrees>) data.getSerializableExtra("commitList");
                            // The badge is updated twice. The second update applies the 10-or-less
                            // rule to the new list: 8 reported comments with 6 trees returned
                            // shows 6, while 40 reported stays 40.
                            commentnum_i = data.getIntExtra("comment_numbers", 0);
                            initCommentNumView();
                            mCommentTrees.clear();
                            mCommentTrees.addAll(datas);
                            if (commentnum_i <= 10) {
                                commentnum_i = mCommentTrees.size();
                            }
                            initCommentNumView();
                            mAdapter.notifyDataSetChanged();
                            // Re-evaluates the empty-comment hint for the replaced list.
                            loadNoMore();
                            isFavourite = data.getBooleanExtra("isCollected", false);
                            if (isFavourite) {
                                // The id comes from the "collectionid" extra and is -1 if that
                                // extra is missing.
                                collectionId = data.getLongExtra("collectionid", -1);
                                mVideoInfo.setCollectionid(collectionId);
                                commentshoucang.setSelected(isFavourite);
                                mShareShouCang.setSelected(isFavourite);
                            } else {
                                collectionId = -1l;
                                commentshoucang.setSelected(isFavourite);
                                mShareShouCang.setSelected(isFavourite);
                            }
                        }
                    }
                    break;
                }
                break;
        }
    }

    /**
     * Set by onPause when it stops the player. onResume uses it to click start once more and then
     * clears it.
     */
    private boolean isPlaying;

    @Override
    protected void onPause() {
        super.onPause();
        // Only when the player reports state 2 is the flag set and the start button clicked, so
        // the click in onResume pairs with this one.
        if (mVideoView.getState() == 2) {
            isPlaying = true;
            mVideoView.startButton.performClick();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (isPlaying) {
            isPlaying = false;
            if (mVideoView != null) {
                mVideoView.startButton.performClick();
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Lets a follow response that arrives late skip its toast and view updates.
        isFinish = true;
        isPlaying = false;
    }

    @Override
    public void finish() {
        // The result is RESULT_CANCELED, but it still carries position, favourite and follow
        // state, so the caller can update its list row.
        Intent intent = new Intent();
        intent.putExtra("position", position);
        intent.putExtra("isCollected", isFavourite);
        intent.putExtra("isAttented", isFavouriteHeadLineNumber);
        setResult(Activity.RESULT_CANCELED, intent);
        super.finish();
        // Set after super.finish so the screen slides out downward instead of using the default
        // exit animation.
        overridePendingTransition(0, R.anim.slide_out_to_bottom);//向下滑出退出
        // The player's media manager is stopped half a second later on mHandler, not at once.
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
        // A push launch carries only an article id, so the full item must be fetched before
        // anything else can load.
        boolean isComeFromPush = getIntent().getBooleanExtra("from_push", false);
        if (isComeFromPush) {
            // Stored first so the field holds the id; initBaseData later resets it from the
            // fetched item.
            articlId = getIntent().getLongExtra("articlId", 0l);
            getNewsInfo(articlId);
        } else {
            mVideoInfo = (NewsItemData) getIntent().getSerializableExtra("video");
            if (mVideoInfo != null) {
                // initBaseData runs first because the later requests read articlId and
                // mVideoTitle, and the share menus read mShareBean, all of which it sets.
                initBaseData();
                if (LoginManager.getInstance().isLogin()) {
                    readArtical();
                }
                getADDatas();
                getRecommedRead();
                initBottomShareMenu();
                initTopShareMenu();
                initCommentNumView();
                clickArticle(isComefromHeadlineNumber);
                getIsCollection();
                // indexPage goes from 0 to 1, so the first comment request asks for page 1. The
                // scroll listener raises it for later pages.
                indexPage++;
                getComment(articlId);
            }
        }
    }

    private void getADDatas() {//获取广告
        // Requests type 1 ads for this channel and city. The response goes to parasADData.
        String[] params = {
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
        }, 1, UrlUtils.URL_AD_ARTICAL_DETAIL, params);
    }

    /**
     * The ad list holds at most one item: it is cleared and refilled with the single datainfo
     * object.
     */
    private void parasADData(String response) {
        mNestedScrollView.setVisibility(View.VISIBLE);
        Result res = JsonParser.parse(response, Result.class);
        if (res != null && res.getStatus() == 0) {
            ADArticalEntity data = JsonParser.parse(response, ADArticalEntity.class);
            if (data != null && data.getDatainfo() != null) {
                mADDatas.clear();
                mADDatas.add(data.getDatainfo());
                mADRecyclerViewAdapter.notifyDataSetChanged();
            }
        } else {
            LogUtils.e("获取广告详情异常", res != null ? res.getInfo() : "");
        }
    }

    /**
     * The page size of 5 matches parseComment's rule that a page shorter than 5 ends paging.
     */
    private void getComment(Long articalId) {//分页获取评论
        String[] param = {
                "aid", "" + articalId,
                "p", "" + indexPage,
                "l", "5"
        };
        request(new HttpUtil.HttpListenner() {
            @Override
            public void onRemoteResult(String response) {
                parseComment(response);
            }
        }, 1, UrlUtils.URL_COMMENTTREES, param);
    }


    private void parseComment(String response) {
        // The comment placeholder is hidden on any response, including failures.
        mShimmerTextView.setVisibility(View.GONE);
        Result res = JsonParser.parse(response, Result.class);
        if (res != null && res.getStatus() == 0) {
            NewsDetailEntity commentTrees = JsonParser.parse(response, NewsDetailEntity.class);
            // A domain sent with the comments replaces the launch domain for the reply adapter's
            // image paths.
            if (commentTrees.getDomain() != null) {
                mAdapter.setDomain(commentTrees.getDomain());
            }
            String data = commentTrees.getData();
            if (commentTrees != null && data != null && TextUtils.equals("SUCCESS", data)) {
                commentnum_i = commentTrees.getCounts();
                ArrayList<NewsDetailEntity.CommentTrees> list = (ArrayList<NewsDetailEntity.CommentTrees>) commentTrees.getDatainfo();
                int size = 0;
                // size is assigned inside the condition and stays 0 when the list is null. A page
                // of 3 ends paging, a page of 5 keeps it going, and an empty page also shows the
                // empty hint.
                if (list == null || (size = list.size()) == 0) {
                    loadNoMore();
                    hasMore = false;
                }
                // A page with fewer entries than were asked for also ends paging.
                if (size < 5) {
                    hasMore = false;
                }
                // isRefresh starts true, so the first successful page replaces whatever the list
                // held. After that, pages are appended.
                if (isRefresh) {
                    mCommentTrees.clear();
                    isRefresh = false;
                }
                if (list != null) {
                    mCommentTrees.addAll(list);
                }
                // With at most 10 comments reported, the badge shows the loaded count instead: a
                // count of 7 with 5 loaded shows 5, while 25 stays 25.
                if (commentnum_i <= 10) {
                    commentnum_i = mCommentTrees.size();
                }
                initCommentNumView();
                mAdapter.notifyDataSetChanged();
            } else {
                // Any response that is not "SUCCESS" stops further paging.
                loadNoMore();
                hasMore = false;
                LogUtils.e("error", res.getInfo());
            }
        } else {
            loadNoMore();
        }

    }

    /**
     * Last page requested; 1-based once loading has started.
     */
    private int indexPage;

    /**
     * After 500 ms on the main handler, shows tv_nopl when no comments are loaded and hides it
     * otherwise. tv_nopl also opens the comment input when tapped.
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
     * Cleared by parseComment when a page comes back short, empty or unsuccessful. After that,
     * reaching the bottom only refreshes the empty hint.
     */
    private boolean hasMore = true;
    private boolean isRefresh = true;
    private DBNewsCollectionManager mCollectionHelper;

    /**
     * Called directly when logged out, or after the server removal succeeds. The flag and buttons
     * change only if the local database removal returns true; otherwise a failure toast is shown.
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
     * Same pattern as removal: the favourite state flips only when the local database insert
     * returns true.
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
     * Records a read for the article; both callbacks only log the response.
     */
    private void clickArticle(boolean isComeFromHeadline) {//记录用户阅读了
        if (!isComeFromHeadline) {
            final String url = UrlUtils.HOME_URL + "/article/inc";
            String[] param = {
                    "id", "" + articlId,
                    "token", LoginManager.getInstance().getUserEntity().getToken()
            };
            request(new HttpUtil.HttpListenner() {
                @Override
                public void onRemoteResult(String response) {
                    LogUtils.e("---------------阅读了", response);
                }
            }, 1, url, param);
            String url1 = UrlUtils.URL_USER_FOOTPRINT;
            // The "k" token is sent empty when there is no user entity.
            String[] param1 = {
                    "k", LoginManager.getInstance().getUserEntity() == null ? "" : LoginManager.getInstance().getUserEntity().getToken(),
                    "articleId", "" + articlId
            };
            request(new HttpUtil.HttpListenner() {
                @Override
                public void onRemoteResult(String response) {
                    LogUtils.e("---------------阅读了", response);
                }
            }, 1, url1, param1);
        } else {
            // The headline path puts the article id into the URL and sends clickReadNum 1 without
            // a token.
            String url = UrlUtils.HOME_SUBSCRIPT + "/subscribe/subscribe/crawlerArticle/" + articlId + "/inc";
            String[] param = {
                    "clickReadNum", "1",
            };
            request(new HttpUtil.HttpListenner() {
                @Override
                public void onRemoteResult(String response) {
                    LogUtils.e("---------------阅读了", response);
                }
            }, 1, url, param);
        }
    }

    /**
     * Fetches the article by id for a push launch and parses it as ReceiverExtras. On success it
     * runs the same setup sequence as onPostCreate. An empty or unparseable response leaves the
     * loading placeholder on screen.
     */
    private void getNewsInfo(final Long articlId) {
        String url = UrlUtils.URL_NEWSDETAIL_INFO;
        String[] param = {
                "id", "" + articlId,
                "token", LoginManager.getInstance().getUserEntity().getToken()
        };
        request(new HttpUtil.HttpListenner() {
            @Override
            public void onRemoteResult(String response) {
                if (!TextUtils.isEmpty(response)) {
                    ReceiverExtras extras = JsonParser.jsonToObject(response, ReceiverExtras.class);
                    if (extras != null) {
                        mVideoInfo = extras.getDatainfo();
                        // The channel comes from the fetched article, replacing the launch value
                        // before the ad and recommendation requests use it.
                        mChannelId = mVideoInfo.getMarkid();
                        initBaseData();
                        if (LoginManager.getInstance().isLogin()) {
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
            }
        }, 1, url, param);
    }

    private String shareUrl;

    /**
     * Fills the header, player and share data from mVideoInfo and sets articlId, the share URL and
     * the account follow state that later requests and clicks rely on.
     */
    private void initBaseData() {
        commentnum_i = mVideoInfo.getComments();
        articlId = mVideoInfo.getId();
        if (articlId == null) {
            articlId = mVideoInfo.getId();
        }
        if (mAdapter != null) {
            mAdapter.setArticalId(articlId);
        }
        // For article 42 in channel 3, this is format(SHARE_VIDEO_URL, 42, "0", 3), with "2" in
        // place of "0" when opened from a headline account.
        if (isComefromHeadlineNumber) shareUrl = String.format(UrlUtils.SHARE_VIDEO_URL, articlId, "2", mChannelId);
        else shareUrl = String.format(UrlUtils.SHARE_VIDEO_URL, articlId, "0", mChannelId);
        LogUtils.e("shareUrl", shareUrl);
        mHeadLineNumberData = mVideoInfo.getOpenAccount();
        if (mHeadLineNumberData != null) {
            headLineAccoutId = mHeadLineNumberData.getAccountId();
            // The account counts as followed if the server says so or if the local database holds
            // its id, which is where logged-out follows are kept.
            isFavouriteHeadLineNumber = mHeadLineNumberData.isFavor();
            if (!isFavouriteHeadLineNumber) {
                isFavouriteHeadLineNumber = DBHeadLineNumberManager.getInstances(this).hasHeadLineNumber(headLineAccoutId);
            }
        }
        // The account block is hidden when there is no account data or no image path.
        if (mHeadLineNumberData != null && mHeadLineNumberData.getAccountImgPath() != null) {
            String headLineImage = mHeadLineNumberData.getAccountImgPath();
            // An empty path becomes ""; any other path that Validator.isIPAddr rejects is merged
            // with domain.
            if (TextUtils.isEmpty(headLineImage))
                headLineImage = "";
            else if (!Validator.isIPAddr(headLineImage))
                headLineImage = UrlUtils.getMergedURL(domain, headLineImage);
            mHeadLineHeadImage.setImageURI(Uri.parse(headLineImage));
            String headLineName = mHeadLineNumberData.getName();
            if (TextUtils.isEmpty(headLineName)) {
                headLineName = "头条号";
            }
            mHeadLineName.setText(headLineName);
            if (isFavouriteHeadLineNumber) {
                mHeadLineAttentBtn.setText("已关注");
                mHeadLineAttentBtn.setSelected(true);
            } else {
                mHeadLineAttentBtn.setText("关注");
                mHeadLineAttentBtn.setSelected(false);
            }
        } else {
            mHeadLineLayout.setVisibility(View.GONE);
        }
        mShareBean = new ShareBean();
        if (mVideoInfo != null) {
            mVideoTitle = mVideoInfo.getTitle();
            if (TextUtils.isEmpty(mVideoTitle)) {
                mVideoTitle = "视频";
            }
            articlId = mVideoInfo.getId();
            tv_title.setText(mVideoTitle);
            // The read count is formatted with the given suffix for display.
            String playCount = mVideoInfo.getReadCount("次播放");
            tv_play_num.setText(playCount);
            long data = mVideoInfo.getOnlineTime();
            tv_fabu_time.setText(DateTools.parserTimeLongToString2(data) + "发布");
            String description = mVideoInfo.getDescription();
            // An empty description hides its view entirely.
            if (TextUtils.isEmpty(description)) {
                description = "";
                tv_description.setVisibility(View.GONE);
            }
            tv_description.setText(description);
            String videoUrl = mVideoInfo.getVideoUrl();
            if (TextUtils.isEmpty(videoUrl)) videoUrl = "";
            // The video path is merged with domain unless Validator.isIPAddr accepts it. An empty
            // path is set to "" first and then goes through the same check.
            if (!Validator.isIPAddr(videoUrl)) videoUrl = UrlUtils.getMergedURL(domain, videoUrl);
            String firstImg = mVideoInfo.getVideoFaceImg();
            if (TextUtils.isEmpty(firstImg)) firstImg = "";
            else if (!Validator.isIPAddr(firstImg))
                firstImg = UrlUtils.getMergedURL(domain, firstImg);
            mShareBean.hasImage = true;
            // Sets up the player with the cover image and video URL, then clicks its start button
            // so the video begins as the screen opens.
            mVideoView.setUp(null, 0, firstImg, videoUrl, 1, new Object[]{""});
            mVideoView.setDuring(mVideoInfo.getVideoTime());
            mVideoView.startButton.performClick();
            mShareBean.shareUrl = shareUrl;
            mShareBean.title = mVideoTitle;
            // The player's own share and retry views are routed to onClick as video_share and
            // video_retry.
            mVideoView.getmVideoShare().setOnClickListener(this);

            mVideoView.getmVideoRetry().setOnClickListener(this);
            String detail = mVideoInfo.getAdetails();
            // Falls back to a fixed default share text when the article has none.
            if (TextUtils.isEmpty(detail)) detail = "看党媒知天下";
            mShareBean.contentText = detail;
            String mShrareImage = "";
            List<ImageDetail> arrayList = mVideoInfo.getB_imgs();
            // Share image lookup: the B image list is used, falling back to the A list when B is
            // null or empty.
            if (arrayList == null || arrayList.size() == 0) {
                arrayList = mVideoInfo.getA_imgs();
            }
            if (arrayList != null && arrayList.size() > 0) {
                // The loop does not stop at a match, so the last image flagged as the face wins.
                // With three images where the first and third are flagged, the third URL is used.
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
        }
    }


    /**
     * Sends the article id and title to the reading-history endpoint and ignores the response. It
     * is called at startup when logged in and again after a successful login result.
     */
    public void readArtical() {//记录用户阅读了
        String[] params = {
                "token", LoginManager.getInstance().getUserEntity().getToken(),
                "articleId", String.valueOf(articlId),
                "title", mVideoTitle
        };
        request(new HttpUtil.HttpListenner() {
            @Override
            public void onRemoteResult(String response) {

            }
        }, 0, UrlUtils.URL_READ_ARTICAL_HISTORY, params);
    }

    private boolean isFinish;

    /**
     * When logged in, asks the server. "YES" stores the returned id and marks the article
     * favourite, "NO" clears the state, and any other data text changes nothing. A non-zero status
     * shows the server info in a toast. When logged out, only the local database is checked.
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
                        ToastUtil.showFailToast(VideoDetailsActivity.this, res.getInfo());
                    }
                }
            }, 0, UrlUtils.URL_ARTICLE_ISCOLLECTION, new String[]{"aid", "" + articlId, "token", LoginManager.getInstance().getUserEntity().getToken()});
        } else {
            isFavourite = mCollectionHelper.hasCollection(mVideoInfo);
            commentshoucang.setSelected(isFavourite);
            mShareShouCang.setSelected(isFavourite);
        }
    }

    private SharePopView menuWindow;
    private SharePopViewBottom menuWindow2;
    private ShareBean mShareBean;

    /**
     * The bottom share popup opened by commentshare and video_share; it needs mShareBean, so it is
     * built after initBaseData.
     */
    private void initBottomShareMenu() {
        menuWindow2 = new SharePopViewBottom(VideoDetailsActivity.this);
        menuWindow2.setShareBean(mShareBean);
    }

    /**
     * 视频详情上方分享布局
     */
    private void initTopShareMenu() {
        menuWindow = new SharePopView(VideoDetailsActivity.this);
        menuWindow.setShareBean(mShareBean);
        // Maps the stored text size to a menu index: 1 to 0, 2 to 1, 3 to 2, 4 to 3, and any other
        // value to 0. change() does the reverse.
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

    private void showAlterDialog(String msg) {
        // A two-button alert whose confirm button sends the user to the login screen; cancel does
        // nothing.
        DialogStyleManager2.showIosAlert(this, msg, "取消", "去登录", true, true, new DialogClickedListener() {
            @Override
            public void confirmCall() {
                LoginPhoneWithPasswordActivity.skipLogin(VideoDetailsActivity.this);
            }

            @Override
            public void cancelCall() {
            }
        });
    }

    /**
     * Created during field initialisation, so it posts to the thread that builds the activity. It
     * runs the delayed empty-hint and player-stop work.
     */
    private Handler mHandler = new Handler();
    private boolean isRecommend = true;
    private ArrayList<NewsItemData> mADDatas = new ArrayList<>();
    private ArrayList<NewsItemData> mRecommedList = new ArrayList<>();

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.video_retry: {

                // Retrying playback clicks the player's start button again.
                mVideoView.startButton.performClick();
            }
            break;
            case R.id.headline_number_image:
            case R.id.headline_number_name:
                // When this screen was opened from the account's own page, tapping the account
                // goes back to it by finishing instead of opening it again.
                if (!isComefromHeadlineNumber) {
                    Intent intent = new Intent(this, GuanzhuDetailsScollActivity.class);
                    intent.putExtra("guanzhucontententity", mHeadLineNumberData);
                    startActivityForResult(intent, 0);
                } else {
                    finish();
                }
                break;
            case R.id.attent_btn:
                // The button stays disabled, with the progress showing, until cilckGuanZhu's
                // response or its logged-out path turns it back on.
                mHeadLineAttentBtn.setEnabled(false);
                mHeadLineProgress.setVisibility(View.VISIBLE);
                cilckGuanZhu(isFavouriteHeadLineNumber);
                break;
            case R.id.tv_nopl:
            case R.id.tv_comment:
                if (LoginManager.getInstance().isLogin()) {
                    String msg = "";
                    // Tapping the comment field or the empty hint always resets the target to the
                    // article itself, whatever reply was set up before.
                    currentReplyState = REPLY_ARTICAL;
                    mSendMessageWindow.show(view, msg);
                } else {
                    showAlterDialog("请先登录，再发表评论");
                }
                break;
            case R.id.back_title:
                finish();
                break;
            case R.id.share_icon_img:
                if (menuWindow != null) {
                    menuWindow.showWindow(mNestedScrollView);
                }
                break;
            case R.id.commentshoucang:
            case R.id.tv_shoucang:
                // Toggles the favourite state: logged in, the server is updated first and the
                // local database after; logged out, only the local database is updated.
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
                // The comment detail screen gets the article, count and favourite state, and it
                // can change both. Its result comes back under request code 1.
                Intent intent = new Intent(this, CommentDetailActivity.class);
                intent.putExtra("articalId", articlId);
                intent.putExtra("reply_count", commentnum_i);
                intent.putExtra("isFavourite", isFavourite);
                intent.putExtra("collectionId", collectionId);
                intent.putExtra("channelid", mChannelId);
                intent.putExtra("isRecommend", isRecommend);
                intent.putExtra("from_headline", isComefromHeadlineNumber);
                intent.putExtra("data", mVideoInfo);
                startActivityForResult(intent, 1);
                break;
            case R.id.commentshare:
                if (menuWindow2 != null) {
                    menuWindow2.showWindow(mNestedScrollView);
                }
                break;

            case R.id.video_share:
                if (menuWindow2 != null) {
                    menuWindow2.showWindow(mNestedScrollView);
                }
                break;


        }
    }

    /**
     * upDown is the opposite of the current state: an account not followed yet sends true
     * (follow), and a followed one sends false (unfollow).
     */
    public void cilckGuanZhu(boolean isFavor) {//关注头条号
        boolean upDown = false;
        if (!isFavor) {
            upDown = true;
        } else {
            upDown = false;
        }
        if (LoginManager.getInstance().isLogin()) {
            // upDown is sent as the text "true" or "false".
            String[] param = {"accountId", "" + headLineAccoutId, "upDown", "" + upDown};
            final boolean isUpDownCopy = upDown;
            request(new HttpUtil.HttpListenner() {
                @Override
                public void onRemoteResult(String response) {
                    mHeadLineAttentBtn.setEnabled(true);
                    mHeadLineProgress.setVisibility(View.GONE);
                    try {
                        JSONObject jo = new JSONObject(response);
                        // Success is read from the boolean field "s" of the response.
                        boolean success = jo.optBoolean("s");
                        jo.optString("m");
                        if (success) {
                            if (isUpDownCopy) {//关注成功
                                // UI and toast updates are skipped once the activity has been
                                // destroyed.
                                if (!isFinish) {
                                    ToastUtil.showSuccessToast(VideoDetailsActivity.this, "关注成功");
                                    mHeadLineAttentBtn.setText("已关注");
                                    mHeadLineAttentBtn.setSelected(true);
                                    isFavouriteHeadLineNumber = true;
                                    if (mHeadLineNumberData != null) {
                                        mHeadLineNumberData.setFavor(true);
                                        DBHeadLineNumberManager.getInstances(VideoDetailsActivity.this).addHeadLine(headLineAccoutId, mHeadLineNumberData);
                                    }
                                }
                            } else {
                                // An unfollow removes the local record even if the activity is
                                // already gone; only the view updates are skipped.
                                DBHeadLineNumberManager.getInstances(VideoDetailsActivity.this).cancelHeadLineNumber(headLineAccoutId);
                                if (!isFinish) {
                                    ToastUtil.showSuccessToast(VideoDetailsActivity.this, "取消关注成功");
                                    mHeadLineAttentBtn.setText("关注");
                                    mHeadLineAttentBtn.setSelected(false);
                                    isFavouriteHeadLineNumber = false;
                                }
                            }
                        } else {
                            if (isUpDownCopy) {
                                ToastUtil.showFailToast(VideoDetailsActivity.this, "关注失败");
                            } else {
                                ToastUtil.showFailToast(VideoDetailsActivity.this, "取消关注失败");
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }, 1, UrlUtils.URL_GUANZHU_ADD_OR_CANCEL, param);
        } else {
            // Logged out, no request is made: the follow lives only in the local database, and the
            // button comes back at once.
            mHeadLineAttentBtn.setEnabled(true);
            mHeadLineProgress.setVisibility(View.GONE);
            if (upDown) {
                if (mHeadLineNumberData != null) {
                    mHeadLineNumberData.setFavor(true);
                    DBHeadLineNumberManager.getInstances(this).addHeadLine(headLineAccoutId, mHeadLineNumberData);
                }
                ToastUtil.showSuccessToast(VideoDetailsActivity.this, "关注成功");
                mHeadLineAttentBtn.setText("已关注");
                mHeadLineAttentBtn.setSelected(true);
                isFavouriteHeadLineNumber = true;
            } else {
                DBHeadLineNumberManager.getInstances(this).cancelHeadLineNumber(headLineAccoutId);
                ToastUtil.showSuccessToast(VideoDetailsActivity.this, "取消关注成功");
                mHeadLineAttentBtn.setText("关注");
                mHeadLineAttentBtn.setSelected(false);
                isFavouriteHeadLineNumber = false;
            }
        }
    }

    private SendMessageWindow.InputCallBack mInputCallBack = new SendMessageWindow.InputCallBack() {
        @Override
        public void getInputCallBack(String input, boolean isSend) {
            // Only a send acts. A local CommentTrees is built from the current user so the list
            // can show the new entry once the server confirms. Without a user entity nothing is
            // sent.
            if (isSend) {//发表评论
                switch (currentReplyState) {
                    case REPLY_ARTICAL:
                        NewsDetailEntity.CommentTrees commentTrees = new NewsDetailEntity.CommentTrees();
                        UserEntity userEntity = LoginManager.getInstance().getUserEntity();
                        if (userEntity != null) {
                            commentTrees.setUsernickname(userEntity.getNickname());
                            commentTrees.setUserId(userEntity.getId());
                            String headUrl = userEntity.getUserImage();
                            if (TextUtils.isEmpty(headUrl)) headUrl = "";
                            else if (!Validator.isIPAddr(headUrl))
                                headUrl = UrlUtils.getMergedURL(userEntity.getDomain(), headUrl);
                            commentTrees.setUserheadimg(headUrl);
                            commentTrees.setCommenttext(input.trim());
                            commentTrees.setCreatime(System.currentTimeMillis());
                            // For a top-level comment, the new entry itself is passed with no
                            // sub-comment, so reply sends no pid and ignores the -1 position.
                            reply(input, commentTrees, null, -1);
                        }
                        break;
                    case REPLY_ONE_LEVE_REPLY:
                        NewsDetailEntity.CommentTrees subComment = new NewsDetailEntity.CommentTrees();
                        UserEntity userEntity1 = LoginManager.getInstance().getUserEntity();
                        if (userEntity1 != null) {
                            subComment.setUsernickname(userEntity1.getNickname());
                            subComment.setUserId(userEntity1.getId());
                            String headUrl = userEntity1.getUserImage();
                            if (TextUtils.isEmpty(headUrl)) headUrl = "";
                            else if (!Validator.isIPAddr(headUrl))
                                headUrl = UrlUtils.getMergedURL(userEntity1.getDomain(), headUrl);
                            subComment.setUserheadimg(headUrl);
                            // The sub-comment carries the parent's id until reply replaces it with
                            // the id the server returns.
                            subComment.setCommentId(mReplyDoubleComment.getCommentId());
                            subComment.setCommenttext(input.trim());
                            subComment.setCreatime(System.currentTimeMillis());
                            // The parent is passed as commentTrees so its id becomes the pid, and
                            // the stored position tells reply which row to refresh.
                            reply(input, mReplyDoubleComment, subComment, currentReplyOnePosition);
                        }
                        break;
                }
            }
        }
    };

    private void reply(String commentContent, final NewsDetailEntity.CommentTrees commentTrees, final NewsDetailEntity.CommentTrees subComment, final int position) {
        // Shows a loading dialog; the response callback cancels it before doing anything else.
        showLoading("评论中。。。");
        // Taken from the parent comment; only a sub-reply sends it, as "pid".
        Long pid = commentTrees.getCommentId();
        final String[] params;
        if (subComment == null) {
            params = new String[]{
                    "aid", "" + articlId.longValue(),
                    "token", LoginManager.getInstance().getUserEntity().getToken(),
                    "commentText", commentContent
            };
        } else {
            params = new String[]{
                    "aid", "" + articlId.longValue(),
                    "token", LoginManager.getInstance().getUserEntity().getToken(),
                    "pid", "" + pid,
                    "commentText", commentContent
            };
        }
        request(new HttpUtil.HttpListenner() {
            @Override
            public void onRemoteResult(String response) {
                cancelLoading();
                final Result res = JsonParser.parse(response, Result.class);
                if (res != null && res.getStatus() == 0) {
                    try {
                        JSONObject jo = new JSONObject(response);
                        String data = jo.optString("data");
                        if (TextUtils.equals(data, "SUCCESS")) {
                            // The input text is cleared only after a successful post.
                            mSendMessageWindow.setEdtiText("");
                            ToastUtil.showSuccessToast(VideoDetailsActivity.this, "评论成功");
                            Long commentid = jo.getLong("datainfo");
                            if (subComment == null) {
                                commentnum_i++;
                                initCommentNumView();
                                commentTrees.setCommentId(commentid);
                                // A new top-level comment goes to index 0 with an insert
                                // notification, and the badge goes up by one.
                                mCommentTrees.add(0, commentTrees);
                                mAdapter.notifyItemInserted(0);
                            } else {
                                ArrayList<NewsDetailEntity.CommentTrees> subList = (ArrayList<NewsDetailEntity.CommentTrees>) commentTrees.getSubComment();
                                if (subList == null) {
                                    subList = new ArrayList<>();
                                }
                                subComment.setCommentId(commentid);
                                subList.add(subComment);
                                // The parent's reply count is clamped before the increment: -1
                                // becomes 0 and then 1, and 4 becomes 5.
                                int count = commentTrees.getCommentNum();
                                if (count <= 0) count = 0;
                                commentTrees.setCommentNum(++count);
                                commentTrees.setSubComment(subList);
                                mCommentTrees.set(position, commentTrees);
                                mAdapter.notifyItemChanged(position);
                            }
                            loadNoMore();
                        } else if (TextUtils.equals(data, "USERBANNED")) {
                            ToastUtil.showAlteroast(VideoDetailsActivity.this, "您已被管理员禁言，无法发表评论");
                        } else {
                            ToastUtil.showFailToast(VideoDetailsActivity.this, "评论失败");
                            LogUtils.e("评论失败", data);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    ToastUtil.showFailToast(VideoDetailsActivity.this, "评论失败");
                    LogUtils.e("评论失败", res != null ? res.getInfo() : "");
                }
            }
        }, 1, UrlUtils.URL_PUBLICSH_COMMENT, params);
    }

    /**
     * Counts of 0 or less hide the badge, 1 to 9999 show the number, and 10000 or more show
     * "9999+".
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
     * Reply targets read by mInputCallBack: the article itself, or a reply to a top-level comment.
     */
    private final int REPLY_ARTICAL = 1;
    private final int REPLY_ONE_LEVE_REPLY = 2;
    private final int REPLY_TWO_LEVE_REPLY = 3;
    private int currentReplyState = REPLY_ARTICAL;
    /**
     * Adapter position of the comment being replied to, used by reply to refresh that row.
     */
    private int currentReplyOnePosition;
    private int currentReplyTwoLevePosition;
    private NewsDetailEntity.CommentTrees mReplyDoubleComment;

    ///回复一级评论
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

    //字体大小改变
    @Override
    public void change(int position) {
        switch (position) {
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
        }
        Intent it = new Intent();
        it.setAction("action.chnange.mode.night");
        sendBroadcast(it);
        if (mRecommedVideoAdapter != null) mRecommedVideoAdapter.notifyDataSetChanged();
        if (mADRecyclerViewAdapter != null) mADRecyclerViewAdapter.notifyDataSetChanged();
    }

    @Override
    public void modleChange() {
        boolean isOpenNight = false;
        if (!SharedPreferenceManager.getNightMode()) {
            isOpenNight = true;
            SharedPreferenceManager.setNightMode(isOpenNight);
            this.refreshTheme(R.style.AppNight_ActionBar);
        } else {
            isOpenNight = false;
            SharedPreferenceManager.setNightMode(isOpenNight);
            this.refreshTheme(R.style.AppLight_ActionBar);
        }
        Intent it = new Intent();
        it.setAction("action.change.mode.night");
        sendBroadcast(it);
    }

    @Override
    public void report() {
        Intent intent1 = new Intent(this, ReportUserActivity.class);
        intent1.putExtra("tipType", 1);
        intent1.putExtra("tippedID", articlId);
        startActivity(intent1);
    }
}
