/*
 * Shows one article's comments as a paged pull-to-refresh list and lets a logged-in user post a
 * comment or reply to one. The user can also toggle the article's favourite state and open a share
 * sheet, and the caller gets the updated list, count and favourite state back on back press.
 * onCreate reads the article from the launching Intent, builds the share payload, wires the
 * adapter callbacks and starts a refresh. The refresh listener then calls getComment, whose
 * response goes through parseComment into the shared datas list that ReplyAdapter draws. Posting
 * flows from SendMessageWindow through mInputCallBack, which picks the target by
 * currentReplyState, into reply(), which patches datas once the server confirms.
 */
package com.valvotra.partynews.buisness.home;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.k.net.HttpUtil;
import com.valvotra.partynews.BaseActivity;
import com.valvotra.partynews.R;
import com.valvotra.partynews.adapter.ReplyAdapter;
import com.valvotra.partynews.adapter.ReplyDoubleAdapter;
import com.valvotra.partynews.app.LoginManager;
import com.valvotra.partynews.buisness.login.LoginPhoneWithPasswordActivity;
import com.valvotra.partynews.db.DBNewsCollectionManager;
import com.valvotra.partynews.listener.DialogClickedListener;
import com.valvotra.partynews.model.entity.NewsItemData;
import com.valvotra.partynews.model.entity.Result;
import com.valvotra.partynews.model.entity.home.ImageDetail;
import com.valvotra.partynews.model.entity.home.NewsDetailEntity;
import com.valvotra.partynews.model.entity.home.NewsDetailEntity.CommentTrees;
import com.valvotra.partynews.model.entity.my.UserEntity;
import com.valvotra.partynews.utils.JsonParser;
import com.valvotra.partynews.utils.LogUtils;
import com.valvotra.partynews.utils.UIUtils;
import com.valvotra.partynews.utils.UrlUtils;
import com.valvotra.partynews.utils.Validator;
import com.valvotra.partynews.widget.ToastUtil;
import com.valvotra.partynews.window.DialogStyleManager2;
import com.valvotra.partynews.window.SendMessageWindow;
import com.valvotra.partynews.window.ShareBean;
import com.valvotra.partynews.window.SharePopViewBottom;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import src.com.handmark.pulltorefresh.library.PullToRefreshBase;
import src.com.handmark.pulltorefresh.library.PullToRefreshListView;

/***
 * 查看文章评论
 *
 */
public class CommentDetailActivity extends BaseActivity implements View.OnClickListener, ReplyAdapter.DelectedReplyListener, ReplyAdapter.OneLeverReplyCallBack, ReplyDoubleAdapter.TwoLeveReplyCallBack {

    /**
     * Extra keys for the result Intent that onBackPressed builds: the current comment list and the
     * comment count.
     */
    public static final String RESULT_COMMONT_LIST = "commitList";
    public static final String RESULT_COMMONT_LIST_COUNTS = "comment_numbers";

    /**
     * Result code set in onBackPressed so the caller can tell this screen returned an updated
     * comment list.
     */
    public static final int RESULT_CODE_UPDATE_COMMENT_LIST = 0x1101;

    /**
     * Shared list backing mReplyAdapter: cleared on refresh, appended on paging and prepended with
     * a newly posted comment, so every change must be followed by notifyDataSetChanged.
     */
    private ArrayList<CommentTrees> datas = new ArrayList<CommentTrees>();
    private Long articalId;
    /**
     * Badge count: seeded from the "reply_count" extra, overwritten by the server's counts, and
     * moved by one locally on post or delete.
     */
    private int commentnum_i;
    private TextView tv_commentnum;

    private PullToRefreshListView mRefreshView;
    private ReplyAdapter mReplyAdapter;

    /**
     * 1-based page number sent as "p"; reset to 1 on pull-down and incremented before each pull-up
     * request.
     */
    private int indexPage = 1;
    /**
     * Cleared when a page returns fewer than 5 items, after which pull-up only shows the no-more
     * label.
     */
    private boolean hasMore = true;
    /**
     * Tells parseComment whether the response replaces datas (pull-down) or is appended (pull-up).
     */
    private boolean isRefresh;

    /**
     * Used only by loadNoMore to restore the loading label after a short delay.
     */
    private Handler mHandler = new Handler();
    private TextView mNoDataView;
    private SendMessageWindow mSendMessageWindow;

    /**
     * Server id of the favourite record, sent as "id" when cancelling; set to -1 after a local
     * cancel.
     */
    private Long collectionId;
    private boolean isFavourite;//是否是被收藏
    private DBNewsCollectionManager mCollectionHelper;
    private NewsItemData mNewsItemData;
    private Long mChannelId;
    private ImageView commentshoucang;

    private boolean isAD;

    private ShareBean bean;
    private SharePopViewBottom menuWindow2;

    private final int REPLY_ARTICAL = 0x01;
    private final int REPLY_ONE_LEVE_REPLY = 0x02;
    private final int REPLY_TWO_LEVE_REPLY = 0x03;
    /**
     * Chooses in mInputCallBack what the sent text targets; the comment box resets it to
     * REPLY_ARTICAL and replyOneLever sets REPLY_ONE_LEVE_REPLY.
     */
    private int currentReplyState = REPLY_ARTICAL;//当前是第一排评论?第二排评论?

    /**
     * Comment being replied to, recorded by replyOneLever and used as the parent in reply().
     */
    private CommentTrees mReplyDoubleComment;

    /**
     * Index in datas of the parent comment, used by reply() to write the updated parent back.
     */
    private int currentReplyOnePosition;
    private int currentReplyTwoLevePosition;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comment_detail_layout);
        mCollectionHelper = DBNewsCollectionManager.getInstances(this);
        // Missing extras fall back to 0 or false, so articalId 0 is sent to the server if the
        // caller omitted it.
        articalId = getIntent().getLongExtra("articalId", 0);
        commentnum_i = getIntent().getIntExtra("reply_count", 0);
        isFavourite = getIntent().getBooleanExtra("isFavourite", false);
        collectionId = getIntent().getLongExtra("collectionId", 0);
        isAD = getIntent().getBooleanExtra("isAD", false);
        mChannelId = getIntent().getLongExtra("channelid", 0);

        // The "data" extra must be present, because its type, title and images are read
        // immediately below.
        mNewsItemData = (NewsItemData) getIntent().getSerializableExtra("data");

        boolean isComefromHeadlineNumber = getIntent().getBooleanExtra("from_headline", false);

        //分享数据
        bean = new ShareBean();
        Integer type = mNewsItemData.getType();

        bean.title = mNewsItemData.getTitle();
        bean.hasImage = true;
        // The only difference between the two share URLs is the third format argument: "1" when
        // opened from a headline source, an empty string otherwise.
        if (isComefromHeadlineNumber) {
            bean.shareUrl = String.format(UrlUtils.SHARE_VIDEO_URL, articalId, type, "1", mChannelId);
        } else {
            bean.shareUrl = String.format(UrlUtils.SHARE_VIDEO_URL, articalId, type, "", mChannelId);
        }
        String detail = mNewsItemData.getAdetails();

        // Share text falls back to a fixed slogan when the article has no detail text.
        if (TextUtils.isEmpty(detail)) {
            detail = "看党媒知天下";
        }

        bean.contentText = detail;
        String mShrareImage = "";

        List<ImageDetail> arrayList = mNewsItemData.getB_imgs();

        // Images come from b_imgs, or from a_imgs when b_imgs is null or empty. The loop keeps the
        // last image flagged as face, so with several flagged images the last one wins, and with
        // none the share image stays empty.
        if (arrayList == null || arrayList.size() == 0) {
            arrayList = mNewsItemData.getA_imgs();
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

        bean.imageUrl = mShrareImage;

        findViewById(R.id.back).setOnClickListener(this);
        // The top share button is hidden; sharing goes through the bottom commentshare button and
        // menuWindow2.
        findViewById(R.id.share).setVisibility(View.GONE);

        mNoDataView = (TextView) findViewById(R.id.tv_nopl);
        mNoDataView.setVisibility(View.GONE);
        mNoDataView.setOnClickListener(this);

        mSendMessageWindow = new SendMessageWindow(this);
        mSendMessageWindow.setInputCallBack(mInputCallBack);
        mRefreshView = (PullToRefreshListView) findViewById(R.id.mRefresh);
        // BOTH mode gives pull-down (restart at page 1) and pull-up (next page) on the same list.
        mRefreshView.setMode(PullToRefreshBase.Mode.BOTH);
        mRefreshView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                mRefreshView.getLoadingLayoutProxy().setLoadingDrawable(getResources().getDrawable(R.drawable.gx_jiantou));
                // Resetting page, hasMore and isRefresh together makes the response replace datas
                // instead of appending a duplicate first page.
                indexPage = 1;
                hasMore = true;
                isRefresh = true;
                getComment(articalId);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

                mRefreshView.getLoadingLayoutProxy().setLoadingDrawable(getResources().getDrawable(R.drawable.gx_jiantou));
                isRefresh = false;
                // With hasMore false no request is made; loadNoMore shows the label and ends the
                // refresh after 300 ms.
                if (hasMore) {
                    indexPage++;
                    getComment(articalId);

                } else {
                    loadNoMore();
                }

            }
        });
        // The adapter is given the same datas instance, so changes here show up after
        // notifyDataSetChanged.
        mReplyAdapter = new ReplyAdapter(this, datas);
        mReplyAdapter.setOneLeverReply(this);
        mReplyAdapter.setAD(isAD);
        mReplyAdapter.setDelectReplyListener(this);
        mReplyAdapter.setTwoLeveReplyCallBack(this);
        mReplyAdapter.setArticalId(articalId);
        mRefreshView.setAdapter(mReplyAdapter);
        findViewById(R.id.tv_comment).setOnClickListener(this);
        tv_commentnum = (TextView) findViewById(R.id.tv_commentnum);
        findViewById(R.id.commentnum).setOnClickListener(this);
        commentshoucang = (ImageView) findViewById(R.id.commentshoucang);
        commentshoucang.setOnClickListener(this);
        findViewById(R.id.commentshare).setOnClickListener(this);
        initCommentNumView();
        if (isFavourite) {
            commentshoucang.setSelected(true);
        } else {
            commentshoucang.setSelected(false);
        }
        initBottomShareWindow();
        // Runs last so the list, adapter and listeners all exist before the first page is
        // requested.
        refresh();
    }

    @Override
    public void finish() {
        super.finish();
        // Every finish, including the one from back press, slides the screen out downwards.
        overridePendingTransition(0, R.anim.slide_out_to_bottom);
    }

    private void refresh() {
        // Ending any pending refresh before setting refreshing again puts the list into a fresh
        // loading state for the first load.
        mRefreshView.onRefreshComplete();
        mRefreshView.setRefreshing(true);
    }

    void initCommentNumView() {
        // A count of 0 or less hides the badge. Above 9999 it is capped, e.g. 12000 shows "9999+"
        // while 42 shows "42".
        if (commentnum_i <= 0) {
            tv_commentnum.setVisibility(View.GONE);
        } else {
            tv_commentnum.setVisibility(View.VISIBLE);
            if (commentnum_i <= 9999) {
                tv_commentnum.setText("" + (commentnum_i));
            } else {
                tv_commentnum.setText("9999+");
            }
        }

    }

    private void initBottomShareWindow() {
        // The share window gets the ShareBean built in onCreate, so its title, URL and image are
        // fixed for this screen.
        menuWindow2 = new SharePopViewBottom(this);
        menuWindow2.setShareBean(bean);

    }

    private void getComment(long articalId) {
        String url = "";
        if (isAD) {
            url = UrlUtils.URL_COMMENTTREES_AD;
        } else {
            url = UrlUtils.URL_COMMENTTREES;
        }
        // Page size "l" is 5, which must match the size < 5 check in parseComment that decides
        // hasMore.
        String[] param = new String[]{"aid", articalId + "", "p", indexPage + "", "l", "5"};

        request(new HttpUtil.HttpListenner() {
            @Override
            public void onRemoteResult(String result) {
                parseComment(result, false);
            }
        }, 1, url, param);
    }

    private void parseComment(String result, boolean isCache) {
        // Any visible loading dialog is dismissed as soon as a list response arrives, whatever its
        // outcome.
        cancelLoading();
        Result res = JsonParser.parse(result, Result.class);
        // A response with a non-zero status, or one that cannot be parsed, goes to loadNoMore,
        // which ends the refresh and toggles the empty view.
        if (res != null && res.getStatus() == 0) {
            NewsDetailEntity commentTrees = JsonParser.parse(result, NewsDetailEntity.class);
            // The domain returned with the page is handed to the adapter so it can build full URLs
            // for the items.
            if (commentTrees.getDomain() != null) {
                mReplyAdapter.setDomain(commentTrees.getDomain());
            }
            String data = commentTrees.getData();
            if (TextUtils.equals("SUCCESS", data)) {
                if (commentTrees == null) {
                    loadNoMore();
                    hasMore = false;
                } else {
                    this.commentnum_i = commentTrees.getCounts();
                    ArrayList<CommentTrees> list = (ArrayList<CommentTrees>) commentTrees.getDatainfo();
                    int size = 0;
                    // An empty or missing page shows the no-more label. A short page also clears
                    // hasMore, e.g. 3 items means the next pull-up requests nothing, while exactly
                    // 5 keeps paging on.
                    if (list == null || (size = list.size()) == 0) {
                        loadNoMore();
                        hasMore = false;
                    }
                    if (size < 5) {
                        hasMore = false;
                    }
                    // Refresh replaces the list and paging appends to it; isCache is false for the
                    // only caller here.
                    if (isRefresh || isCache) {
                        datas.clear();
                    }
                    if (list != null) {
                        datas.addAll(list);
                    }
                    // For small totals the badge follows the loaded list, e.g. server counts 4
                    // with 3 items loaded shows 3.
                    if (this.commentnum_i <= 5) {
                        this.commentnum_i = datas.size();
                    }
                    initCommentNumView();
                    mReplyAdapter.notifyDataSetChanged();
                    mRefreshView.onRefreshComplete();
                }
            } else if (TextUtils.equals("NOPERMISSIONTOACCESSS", data)) {
                // This case logs and ends the refresh. The list is left as it is.
                LogUtils.e("error", commentTrees.getInfo());
                mRefreshView.onRefreshComplete();
            } else {
                mRefreshView.onRefreshComplete();
            }
        } else {
            loadNoMore();
        }
    }

    /**
     * Shows "no more data" on the loading header, then after 300 ms restores the normal label,
     * ends the refresh and shows the empty-comment view only when datas is empty. Posting and
     * deleting also call it to update that empty view.
     */
    private void loadNoMore() {
        mRefreshView.getLoadingLayoutProxy().setRefreshingLabel("没有更多数据");
        if (mHandler != null) {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mRefreshView.getLoadingLayoutProxy().setRefreshingLabel("正在载入...");
                    mRefreshView.onRefreshComplete();
                    //处理评论列表加载时候没有评论和加载数据后界面刷新问题
                    if (datas == null || datas.size() == 0) {
                        mNoDataView.setVisibility(View.VISIBLE);
                    } else {
                        mNoDataView.setVisibility(View.GONE);
                    }
                }
            }, 300);
        }
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // A touch in the upper two thirds of the screen closes the input window, e.g. y < 1280 on
        // a 1920-pixel screen; the event is still dispatched normally.
        if (ev.getY() < UIUtils.getScreenHeightPixels(this) * 2 / 3) {
            if (mSendMessageWindow != null) {
                mSendMessageWindow.dismiss();
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Sends a comment and patches datas on success without reloading. For a top-level post,
     * commentTrees is the new local item and subComment is null; for a reply, commentTrees is the
     * parent, subComment the new child and position the parent's index.
     */
    private void reply(final String commentContent, final CommentTrees commentTrees, final CommentTrees subComment, final int position) {
        if (LoginManager.getInstance().isLogin()) {
            showLoading("评论中。。。");
            Long pid = commentTrees.getCommentId();
            String[] params;
            // "pid" is added only for replies, so a null subComment posts on the article itself.
            if (subComment == null) {
                params = new String[]{"aid", articalId + "", "token", LoginManager.getInstance().getUserEntity().getToken(),
                        "commentText", commentContent};
            } else {
                params = new String[]{"aid", articalId + "", "token", LoginManager.getInstance().getUserEntity().getToken(), "pid", pid + "",
                        "commentText", commentContent};
            }
            String url = "";
            if (isAD) {
                url = UrlUtils.URL_PUBLICSH_COMMENT_AD;
            } else {
                url = UrlUtils.URL_PUBLICSH_COMMENT;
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
                                // Input is cleared and success is shown before the new id is read;
                                // if "datainfo" is missing, getLong throws and the list is not
                                // updated.
                                mSendMessageWindow.setEdtiText("");
                                ToastUtil.showSuccessToast(CommentDetailActivity.this, "评论成功");
                                Long commentid = jo.getLong("datainfo");
                                // A top-level post raises the count by one, takes the server id
                                // and goes first in the list. loadNoMore is then called so the
                                // empty-comment view is hidden.
                                if (subComment == null) {
                                    commentnum_i++;
                                    commentTrees.setCommentId(commentid);
                                    datas.add(0, commentTrees);
                                    initCommentNumView();
                                    loadNoMore();
                                } else {// 回复评论
                                    ArrayList<CommentTrees> subList = (ArrayList<CommentTrees>) commentTrees.getSubComment();
                                    if (subList == null) {
                                        subList = new ArrayList<CommentTrees>();
                                    }

                                    subComment.setCommentId(commentid);

                                    // Negative reply counts are treated as 0 before adding one,
                                    // e.g. -2 becomes 1 and 4 becomes 5.
                                    int cummentNum = commentTrees.getCommentNum();
                                    if (cummentNum <= 0) {
                                        cummentNum = 0;
                                    }
                                    cummentNum++;
                                    commentTrees.setCommentNum(cummentNum);
                                    commentTrees.setSubComment(subList);
                                    subList.add(subComment);
                                    commentTrees.setSubComment(subList);
                                    // The parent is written back at its recorded position so the
                                    // adapter redraws it with the new child.
                                    datas.set(position, commentTrees);
                                }
                                mReplyAdapter.notifyDataSetChanged();
                            } else if (TextUtils.equals(data, "USERBANNED")) {
                                ToastUtil.showAlteroast(CommentDetailActivity.this, "您已被管理员禁言，无法发表评论");
                            } else {
                                ToastUtil.showFailToast(CommentDetailActivity.this, "评论失败");
                                LogUtils.e("评论失败", data);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        ToastUtil.showFailToast(CommentDetailActivity.this, "评论失败");
                        LogUtils.e("评论失败", res != null ? res.getInfo() : "");
                    }
                }
            }, 1, url, params);

        } else {
            // Logged-out users get a dialog offering login instead of a request.
            showAlterDialog("请先登录，再发表评论");
        }


    }

    private void showAlterDialog(String msg) {
        // Confirming opens the password login screen; cancelling only closes the dialog.
        DialogStyleManager2.showIosAlert(this, msg, "取消", "去登录", true, true, new DialogClickedListener() {

            @Override
            public void confirmCall() {
                LoginPhoneWithPasswordActivity.skipLogin(CommentDetailActivity.this);
            }

            @Override
            public void cancelCall() {

            }


        });

    }

    @Override
    public void replyTwoLever(View view, int parentPosition, int childPosition, CommentTrees commentTrees) {
        // Only records the tapped positions; it neither opens the input window nor changes
        // currentReplyState.
        currentReplyOnePosition = parentPosition;
        currentReplyTwoLevePosition = childPosition;
    }

    @Override
    public void refreshTheme(int id) {
        super.refreshTheme(id);
        // Keeps the input window's colours in step with the screen theme.
        if (mSendMessageWindow != null) {
            mSendMessageWindow.refreshTheme();
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_comment:
            case R.id.tv_nopl:
                // Both the comment box and the empty-comment view open the input window for a new
                // top-level comment.
                if (LoginManager.getInstance().isLogin()) {
                    String msg = "";
                    // The comment box comments on the article, whatever was replied to before.
                    currentReplyState = REPLY_ARTICAL;
                    mSendMessageWindow.show(v, msg);
                } else {
                    showAlterDialog("请先登录，再发表评论");
                }
                break;
            case R.id.commentshoucang:
                // Logged-in users change the favourite on the server first, and the local database
                // is updated from the response. Logged-out users only change the local database.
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

            case R.id.commentshare:
                // Opens the bottom share sheet configured in initBottomShareWindow.
                menuWindow2.showWindow(v);
                break;
            case R.id.back:
                onBackPressed();
                break;
            default:
                break;
        }
    }


    /**
     * 收藏文章
     */
    private void collectionSuccess() {

        // Adds the article to the local favourites database and updates the flag and icon only if
        // the insert reports success. It runs after a server add, or directly when logged out.
        if (mCollectionHelper.addCollection(mNewsItemData)) {
            ToastUtil.showSuccessToast(this, "收藏成功");
            isFavourite = true;
            commentshoucang.setSelected(true);
        } else {
            ToastUtil.showFailToast(this, "收藏失败");
        }

    }

    /**
     * 取消收藏
     */
    private void cancelCollectionSuccess() {
        // On a successful local removal, collectionId is set to -1 and stored on the article item,
        // so the item and the result Intent no longer carry the old record id.
        if (mCollectionHelper.removeCollection(mNewsItemData)) {
            ToastUtil.showSuccessToast(this, "取消收藏成功");
            isFavourite = false;
            collectionId = -1L;
            mNewsItemData.setCollectionid(collectionId);
            commentshoucang.setSelected(false);
        } else {
            ToastUtil.showFailToast(this, "取消收藏失败");
        }
    }

    private void collectionArticle() {
        request(new HttpUtil.HttpListenner() {
            @Override
            public void onRemoteResult(String result) {
                Result res = JsonParser.parse(result, Result.class);
                if (res != null && res.getStatus() == 0) {
                    try {
                        JSONObject jo = new JSONObject(result);
                        String data = jo.optString("data");
                        if (TextUtils.equals(data, "SUCCESS")) {
                            // The new record id is stored on the article item before
                            // collectionSuccess writes it locally; optLong gives 0 when "datainfo"
                            // is absent.
                            collectionId = jo.optLong("datainfo");
                            mNewsItemData.setCollectionid(collectionId);
                            collectionSuccess();
                        } else {
                            // A non-success server value is shown to the user as it is; a non-zero
                            // status shows nothing.
                            ToastUtil.showFailToast(CommentDetailActivity.this, data);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }

            }
        }, 0, UrlUtils.URL_ADD_COLLECT, new String[]{"aid", articalId + "", "token", LoginManager.getInstance().getUserEntity().getToken(), "collectionreason",
                "1"});
    }

    private void cancelcollection() {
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
                            ToastUtil.showFailToast(CommentDetailActivity.this, "收藏失败");
                            LogUtils.e("收藏失败", data);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            }
        }, 0, UrlUtils.URL_CANCEL_COLLECT, new String[]{"id", collectionId + "", "token", LoginManager.getInstance().getUserEntity().getToken()});
    }

    @Override
    public void delectedSuccess() {
        // The adapter reports a deletion. The count is lowered and the badge redrawn, and
        // loadNoMore shows the empty-comment view if the list is now empty.
        commentnum_i--;
        loadNoMore();
        initCommentNumView();

    }

    @Override
    public void delectedFail() {

    }

    private SendMessageWindow.InputCallBack mInputCallBack = new SendMessageWindow.InputCallBack() {

        @Override
        public void getInputCallBack(String input, boolean isSend) {
            // Input events that are not sends are ignored.
            if (isSend) {
                switch (currentReplyState) {
                    case REPLY_ARTICAL:
                        // The new comment is built locally from the logged-in user's profile, so
                        // it can be shown at once after the server accepts it. Nothing is sent if
                        // there is no user entity.
                        CommentTrees commentTrees = new CommentTrees();
                        UserEntity userEntity = LoginManager.getInstance().getUserEntity();
                        if (userEntity != null) {
                            commentTrees.setUsernickname(userEntity.getNickname());
                            commentTrees.setUserId(userEntity.getId());
                            String headUrl = userEntity.getUserImage();

                            // An empty avatar stays empty. A path that is not an IP address is
                            // joined with the user's domain to form a full URL.
                            if (TextUtils.isEmpty(headUrl)) {
                                headUrl = "";
                            } else {
                                if (!Validator.isIPAddr(headUrl)) {
                                    headUrl = UrlUtils.getMergedURL(userEntity.getDomain(), headUrl);
                                }
                            }

                            commentTrees.setUserheadimg(headUrl);
                            commentTrees.setCommenttext(input.trim());
                            commentTrees.setCreatime(System.currentTimeMillis());
                            reply(input, commentTrees, null, -1);
                        }
                        break;
                    case REPLY_ONE_LEVE_REPLY:
                        CommentTrees subComment = new CommentTrees();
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
                            // The child first carries the parent's id; reply() replaces it with
                            // the server-assigned id on success.
                            subComment.setCommentId(mReplyDoubleComment.getCommentId());
                            subComment.setCommenttext(input.trim());
                            subComment.setCreatime(System.currentTimeMillis());
                            reply(input, mReplyDoubleComment, subComment, currentReplyOnePosition);
                        }
                        break;
                    // Any other state sends nothing, so a send while currentReplyState is
                    // REPLY_TWO_LEVE_REPLY is dropped.
                    default:
                        break;
                }
            }
        }
    };

    @Override
    public void replyOneLever(View twoLeverView, int position, CommentTrees mReplyObject) {
        // The input hint names the author being answered, e.g. "回复：" followed by the nickname. The
        // state and target are set so the next send becomes a reply to this comment.
        String hintText = "回复：" + mReplyObject.getUsernickname();
        mSendMessageWindow.show(twoLeverView, hintText);
        currentReplyState = REPLY_ONE_LEVE_REPLY;
        this.mReplyDoubleComment = mReplyObject;
        this.currentReplyOnePosition = position;
    }

    @Override
    public void onBackPressed() {
        // The result carries the favourite id and flag, the current list and count, so the caller
        // can update its view without reloading.
        Intent intent = new Intent();
        intent.putExtra("collectionid", collectionId);
        intent.putExtra("isCollected", isFavourite);
        intent.putExtra(RESULT_COMMONT_LIST, datas);
        intent.putExtra(RESULT_COMMONT_LIST_COUNTS, commentnum_i);
        setResult(RESULT_CODE_UPDATE_COMMENT_LIST, intent);

        super.onBackPressed();
        overridePendingTransition(0, R.anim.slide_out_to_bottom);
    }
}
