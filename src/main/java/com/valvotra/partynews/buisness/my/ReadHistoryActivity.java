/*
 * Shows the signed-in user's reading history as a list grouped by day, opens an entry on tap, and
 * in edit mode lets the user select entries and delete them on the server. When the user is logged
 * in, refreshLayout starts a list refresh. onRefreshListener and onLoadListener set page_index and
 * isLoadMore, loadHistoryList sends the request, and pareseHistoryData rebuilds the flat adapter
 * list from every day loaded so far. Each day becomes a title row followed by its article rows,
 * all tagged with the day's index in parentPosition, which delectedGroup uses to select a whole
 * day. Selected ids live in delectedIds, which the click handlers, the pinned header and
 * delectedRequest all share. A night-mode broadcast, registered in onCreate and removed in
 * onDestroy, re-applies the theme through the Colorful setup.
 */
package com.valvotra.partynews.buisness.my;

import com.valvotra.partynews.app.CommonFile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import colorful.Colorful;
import colorful.setter.ViewGroupSetter;

import com.k.net.HttpUtil;
import com.romainpiel.shimmer.Shimmer;
import com.romainpiel.shimmer.ShimmerTextView;
import com.yanzhenjie.recyclerview.swipe.DMEasyDefRecyclerView;
import com.valvotra.partynews.BaseAppActivity;
import com.valvotra.partynews.R;
import com.valvotra.partynews.adapter.LinearLayoutManagerWrapper;
import com.valvotra.partynews.adapter.ReadHistoryAdapter;
import com.valvotra.partynews.app.LoginManager;
import com.valvotra.partynews.buisness.ADAritcalActivity;
import com.valvotra.partynews.buisness.ADVideoActivity;
import com.valvotra.partynews.buisness.ADWebActivity;
import com.valvotra.partynews.buisness.duotumode.xin.ImagePagerActivity;
import com.valvotra.partynews.buisness.home.NewsDetailActivity02;
import com.valvotra.partynews.buisness.login.LoginPhoneWithPasswordActivity;
import com.valvotra.partynews.buisness.video.VideoDetailsActivity;
import com.valvotra.partynews.listener.DialogClickedListener;
import com.valvotra.partynews.listener.OnItemClickListener;
import com.valvotra.partynews.model.entity.NewsItemData;
import com.valvotra.partynews.model.entity.Result;
import com.valvotra.partynews.model.entity.my.ReadHistoryAllEntitys;
import com.valvotra.partynews.model.entity.my.ReadHistoryEveryDayEntity;
import com.valvotra.partynews.model.entity.my.ReadHistoryTypeEntity;
import com.valvotra.partynews.utils.JsonParser;
import com.valvotra.partynews.utils.LogUtils;
import com.valvotra.partynews.utils.SharedPreferenceManager;
import com.valvotra.partynews.utils.UrlUtils;
import com.valvotra.partynews.view.DMRefreshFooterView;
import com.valvotra.partynews.view.DMRefreshHeadView;
import com.valvotra.partynews.widget.StickyHeadContainer;
import com.valvotra.partynews.widget.StickyItemDecoration;
import com.valvotra.partynews.widget.ToastUtil;
import com.valvotra.partynews.window.DialogStyleManager2;
import com.zly.www.easyrecyclerview.listener.OnLoadListener;
import com.zly.www.easyrecyclerview.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.HashSet;

/**
 * 阅读历史记录
 */
public class ReadHistoryActivity extends BaseAppActivity implements View.OnClickListener, OnLoadListener, OnRefreshListener {
    //统一头标题itemtype
    public static final int TITLE_VIEW_TYPE = -1003;
    /**
     * Search button, kept disabled by initView until refreshLayout finds the user logged in.
     */
    private ImageView mSearchImageView;

    /**
     * 是否编辑的标识符
     */
    private boolean isCanEdit;
    /**
     * 编辑按钮
     */
    private TextView mEditBtn;
    /**
     * 没有登录的时候提示用户源布局
     */
    private View mNotLoginLayout;
    /**
     * 登录
     */
    private TextView mLoginSkipBtn;
    /**
     * 没有阅读记录的时候布局
     */
    private View mGoReadLayout;
    /**
     * 当前显示列表的父布局
     */
    private View mListParentLayout;

    /**
     * 阅读历史记录的列表
     */
    private DMEasyDefRecyclerView mReadHistoryRecyclerView;
    /**
     * Adapter whose data is the flat title-and-article list built in pareseHistoryData; the click,
     * selection and pinned-header code all index into it by adapter position.
     */
    private ReadHistoryAdapter mAdapter;
    /**
     * Vertical layout manager set on the list in initView.
     */
    private LinearLayoutManagerWrapper mLayoutManager;
    /**
     * Pull-to-refresh header installed on the list in initView.
     */
    private DMRefreshHeadView mHeadView;

    /**
     * 加载更多控件
     */
    private DMRefreshFooterView mFooterView;

    /**
     * Pinned day-title container that StickyItemDecoration fills from rows of TITLE_VIEW_TYPE; it
     * is hidden while loading and when there is no history.
     */
    private StickyHeadContainer mHeadStickyHeadView;

    /**
     * 全局数据
     */
    private ArrayList<ReadHistoryEveryDayEntity> mHistoryDatas = new ArrayList<>();
    /**
     * 当前适配器数据
     */
    private ArrayList<ReadHistoryTypeEntity> mAdatapterDatas = new ArrayList<>();

    /**
     * Handler created with the activity, used to delay the load-more request and the end-of-list
     * footer updates by 1000 ms.
     */
    private Handler mHandler = new Handler();

    /**
     * Next page to request, starting at 1; onRefreshListener resets it to 1, onLoadListener
     * increments it, and an empty or unsuccessful load-more reply steps it back.
     */
    private int page_index = 1;
    /**
     * True while the pending request is a load-more page, so pareseHistoryData appends instead of
     * replacing and stops the footer instead of the refresh header.
     */
    private boolean isLoadMore;

    /**
     * Theme applier built in initColorful; refreshTheme switches it to a new style.
     */
    private Colorful mColorful;

    /**
     * False after an empty page or one holding fewer than 10 day groups; onLoadListener requests
     * another page only while this is true.
     */
    private boolean isHasMore;

    /**
     * Server ids of the selected articles. The delete-button count, the back-button prompt and the
     * ids sent by delectedRequest all come from this set, and being a set it counts an article
     * once even if it is selected both alone and through its day.
     */
    private HashSet<Long> delectedIds = new HashSet<>();

    /**
     * Adapter positions of the selected article rows, updated alongside delectedIds by
     * delectedChild and delectedGroup.
     */
    private HashSet<Integer> delectePositions = new HashSet<>();

    /**
     * Title text in the pinned header, set by the sticky container callback; tapping it toggles
     * selection of the pinned day.
     */
    private TextView mStickyTitleView;

    /**
     * Select-day icon in the pinned header, shown only in edit mode; its selected state follows
     * the pinned day's title row.
     */
    private ImageView mHeadViewCanDelected;

    /**
     * Bottom-bar button that asks to delete every loaded article.
     */
    private TextView mClearAllBtn;

    /**
     * Bottom bar holding the delete buttons, shown only in edit mode.
     */
    private View mBottomDelectedLayout;

    /**
     * Delete-selected button; its label shows the selected count, e.g. 删除(3), or the plain delete
     * string when nothing is selected.
     */
    private TextView mDelectedSeletedBtn;

    /**
     * Shimmering placeholder shown while the first page loads; pareseHistoryData hides it as soon
     * as any reply arrives.
     */
    private ShimmerTextView mLoadingShimmerText;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_read_history_layout);
        // initView ends by calling refreshLayout, so for a logged-in user the first load starts
        // here.
        initView();

        // The receiver is registered on the application context, so it must be unregistered from
        // that same context in onDestroy, or the application keeps holding this activity through
        // the receiver.
        IntentFilter mode_night_intentfilter = new IntentFilter("action.change.mode.night");
        getApplication().registerReceiver(receiverChangeNightMode, mode_night_intentfilter);
    }

    @Override
    protected void onDestroy() {
        // Unregisters from the application context, matching the registration in onCreate.
        getApplication().unregisterReceiver(receiverChangeNightMode);
        super.onDestroy();
    }

    /**
     * Applies the base theme, then the Colorful view mappings, then rebinds every row so list
     * items already on screen pick up the new colours.
     */
    @Override
    public void refreshTheme(int resid) {
        super.refreshTheme(resid);
        if (mColorful != null) {
            mColorful.setTheme(resid);
        }
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Binds views and listeners, puts the refresh header and footer on the list, wires item clicks
     * and the pinned header, and hides the delete bar. It then calls refreshLayout and
     * initColorful.
     */
    private void initView() {
        findViewById(R.id.tv_back).setOnClickListener(this);
        mSearchImageView = (ImageView) findViewById(R.id.search_button);
        mSearchImageView.setOnClickListener(this);
        mSearchImageView.setEnabled(false);
        mEditBtn = (TextView) findViewById(R.id.read_edit_btn);
        mEditBtn.setOnClickListener(this);
        // Enabled only once a page of history arrives in pareseHistoryData.
        mEditBtn.setEnabled(false);

        mNotLoginLayout = findViewById(R.id.not_login_layout);
        mLoginSkipBtn = (TextView) findViewById(R.id.login_q);
        mLoginSkipBtn.setOnClickListener(this);

        mGoReadLayout = findViewById(R.id.read_go_layout);
        findViewById(R.id.read_go_btn).setOnClickListener(this);
        findViewById(R.id.read_go_logo_image).setOnClickListener(this);
        findViewById(R.id.read_go_alter_text).setOnClickListener(this);
        mListParentLayout = findViewById(R.id.list_parent_layout);

        mReadHistoryRecyclerView = (DMEasyDefRecyclerView) findViewById(R.id.dm_read_recycleriew);
        mHeadView = new DMRefreshHeadView(this);
        mReadHistoryRecyclerView.setHeaderView(mHeadView);
        mFooterView = new DMRefreshFooterView(this);
        mReadHistoryRecyclerView.setFooterView(mFooterView);

        // 1 = 垂直方向
        mLayoutManager = new LinearLayoutManagerWrapper(this, 1, false);
        mReadHistoryRecyclerView.setLayoutManager(mLayoutManager);

        mAdapter = new ReadHistoryAdapter();
        // In edit mode a tap selects rows; otherwise it opens the article in the screen that
        // matches its type.
        mAdapter.setItemClickedListener(new OnItemClickListener<ReadHistoryTypeEntity>() {
            @Override
            public void itemClick(int pos, ReadHistoryTypeEntity itemData) {
                if (isCanEdit) {
                    // 点击分组是全选，点击子项是选中当前
                    if (itemData.viewData == null) {
                        delectedGroup(pos);
                    } else {
                        delectedChild(pos);
                    }
                } else {
                    // Outside edit mode, title rows have no viewData and taps on them are ignored.
                    if (itemData != null) {
                        NewsItemData item = itemData.viewData;
                        if (item != null) {
                            // Item type picks the target: 0 opens a news detail, 2 an image pager,
                            // 1 a video detail, and 5 and 6 go on to ad_skip. Any other type does
                            // nothing. Each target gets its own request code for
                            // startActivityForResult.
                            int type = item.getType();
                            switch (type) {
                                case 0:
                                    Intent nintent = new Intent(ReadHistoryActivity.this, NewsDetailActivity02.class);
                                    nintent.putExtra("news", item);
                                    nintent.putExtra("position", item.position);
                                    nintent.putExtra("channelid", item.getMarkid());
                                    nintent.putExtra("from_headline", false);
                                    startActivityForResult(nintent, 0);
                                    break;
                                case 2:
                                    Intent intent = new Intent(ReadHistoryActivity.this, ImagePagerActivity.class);
                                    intent.putExtra("images", item);
                                    intent.putExtra("position", item.position);
                                    intent.putExtra("channelid", item.getMarkid());
                                    intent.putExtra("from_headline", false);
                                    startActivityForResult(intent, 2);
                                    break;
                                case 1:
                                    Intent vnintent = new Intent(ReadHistoryActivity.this, VideoDetailsActivity.class);
                                    vnintent.putExtra("video", item);
                                    vnintent.putExtra("position", item.position);
                                    vnintent.putExtra("channelid", item.getMarkid());
                                    vnintent.putExtra("from_headline", false);
                                    startActivityForResult(vnintent, 1);
                                    break;
                                case 6:
                                case 5:
                                    // For ads, ad_skip 1 opens a web page and passes the item's
                                    // title under the key title, 2 opens an article-style ad, and
                                    // 3 opens a video ad; any other value does nothing.
                                    int ad_skip = item.getAd_skip();
                                    switch (ad_skip) {
                                        case 1:
                                            String url = item.getTitle();
                                            Intent mineIntent = new Intent(ReadHistoryActivity.this, ADWebActivity.class);
                                            mineIntent.putExtra("title", url);
                                            mineIntent.putExtra("position", item.position);
                                            mineIntent.putExtra("ad", item);
                                            startActivityForResult(mineIntent, 5);
                                            break;
                                        case 2:
                                            Intent aritcalIntent = new Intent(ReadHistoryActivity.this, ADAritcalActivity.class);
                                            aritcalIntent.putExtra("news", item);
                                            aritcalIntent.putExtra("position", item.position);
                                            aritcalIntent.putExtra("channelid", item.getMarkid());
                                            aritcalIntent.putExtra("open",item.getOpen());
                                            startActivityForResult(aritcalIntent, 0);
                                            break;
                                        case 3:
                                            Intent adVideoIntent = new Intent(ReadHistoryActivity.this, ADVideoActivity.class);
                                            adVideoIntent.putExtra("ad", item);
                                            adVideoIntent.putExtra("position", item.position);
                                            adVideoIntent.putExtra("channelid", item.getMarkid());
                                            startActivityForResult(adVideoIntent, 6);
                                            break;
                                    }
                                    break;
                            }
                        }
                    }
                }
            }
        });
        // The list reports pull-to-refresh and load-more to this activity's onRefreshListener and
        // onLoadListener.
        mReadHistoryRecyclerView.setAdapter(mAdapter);
        mReadHistoryRecyclerView.setLastUpdateTimeRelateObject(this);
        mReadHistoryRecyclerView.setOnLoadListener(this);
        mReadHistoryRecyclerView.setOnRefreshListener(this);

        mLoadingShimmerText = (ShimmerTextView) findViewById(R.id.shimmer_tv_content);

        mHeadStickyHeadView = (StickyHeadContainer) findViewById(R.id.sticky_header);
        mStickyTitleView = (TextView) mHeadStickyHeadView.findViewById(R.id.history_title);
        mStickyTitleView.setOnClickListener(mDelectedClickListener);
        // When the pinned day changes, the callback records that title row's adapter position in
        // mStickyPosition and copies its text and selected state into the pinned header, so a
        // header tap acts on the day currently on top.
        mHeadStickyHeadView.setDataCallback(new StickyHeadContainer.DataCallback() {
            @Override
            public void onDataChange(int pos) {
                mStickyPosition = pos;
                mStickyTitleView.setText(mAdapter.getData().get(pos).viewTitle);
                mHeadViewCanDelected.setSelected(mAdapter.getData().get(mStickyPosition).isSelected);
            }
        });
        mHeadViewCanDelected = (ImageView) mHeadStickyHeadView.findViewById(R.id.parent_delected_icon);
        mHeadViewCanDelected.setOnClickListener(mDelectedClickListener);
        // Rows whose viewType is TITLE_VIEW_TYPE are the ones the decoration pins into
        // mHeadStickyHeadView.
        mReadHistoryRecyclerView.addItemDecoration(new StickyItemDecoration(mHeadStickyHeadView, TITLE_VIEW_TYPE));

        mBottomDelectedLayout = findViewById(R.id.delected_layout);
        mClearAllBtn = (TextView) findViewById(R.id.clear_all);
        mClearAllBtn.setOnClickListener(this);
        mDelectedSeletedBtn = (TextView) findViewById(R.id.delecte_selected);
        mDelectedSeletedBtn.setOnClickListener(this);
        // The delete bar starts hidden; the edit button shows it.
        mBottomDelectedLayout.setVisibility(View.GONE);
        // Picks the visible layout from the login state and, when the user is logged in, starts
        // the first load.
        refreshLayout();
        initColorful();
    }

    /**
     * 单独删除子项
     *
     * @param childePosition 删除点击位置
     */
    private void delectedChild(int childePosition) {
        // Toggles one article row. It flips isSelected and adds or removes the row's id and
        // position together, so both sets stay in step. Then it sets the delete-button label from
        // the id count and rebinds only this row.
        ReadHistoryTypeEntity data = mAdapter.getData().get(childePosition);
        if (data.isSelected) {
            delectedIds.remove(data.viewData.getId());
            data.isSelected = false;
            delectePositions.remove(childePosition);
        } else {
            data.isSelected = true;
            delectedIds.add(data.viewData.getId());
            delectePositions.add(childePosition);
        }
        // With ids 12 and 40 selected the label becomes 删除(2); at zero it falls back to the plain
        // delete string.
        int delectedSize = delectedIds.size();
        if (delectedSize > 0) {
            mDelectedSeletedBtn.setText(String.format(DELECTE_TEXT_FORMAT, delectedSize));
        } else {
            mDelectedSeletedBtn.setText(getString(R.string.delect));
        }
        mAdapter.notifyItemChanged(childePosition, data);
    }

    /**
     * Label pattern for the delete-selected button; %s takes the number of selected ids.
     */
    private final String DELECTE_TEXT_FORMAT = "删除(%s)";


    /**
     * 按照组删除
     *
     * @param groupPostion
     */
    private void delectedGroup(int groupPostion) {
        // Toggles a whole day. The new state is the opposite of the tapped title row's state and
        // goes to every row that shares its parentPosition, the title row included.
        ReadHistoryTypeEntity data = mAdapter.getData().get(groupPostion);
        int parentPosition = data.parentPosition;
        if (data.isSelected) {
            // When this group is the pinned one, the pinned header icon is set to its new state.
            if (groupPostion == mStickyPosition) {
                mHeadViewCanDelected.setSelected(false);
            }

            // Scans the whole adapter list, because a day's rows are found by parentPosition and
            // not by a position range. With days of 3 and 2 articles, tapping the title at
            // position 4 (parentPosition 1) changes positions 4, 5 and 6.
            for (int i = 0; i < mAdapter.getData().size(); i++) {
                ReadHistoryTypeEntity childesData = mAdapter.getData().get(i);
                if (childesData.parentPosition == parentPosition) {
                    childesData.isSelected = false;
                    // Title rows carry no viewData, so only article rows change the id and
                    // position sets.
                    if (childesData.viewData != null) {
                        delectedIds.remove(childesData.viewData.getId());
                        delectePositions.remove(i);
                    }
                }
            }
        } else {
            if (groupPostion == mStickyPosition) {
                mHeadViewCanDelected.setSelected(true);
            }

            for (int i = 0; i < mAdapter.getData().size(); i++) {
                ReadHistoryTypeEntity childesData = mAdapter.getData().get(i);
                if (childesData.parentPosition == parentPosition) {
                    childesData.isSelected = true;
                    if (childesData.viewData != null) {
                        delectedIds.add(childesData.viewData.getId());
                        delectePositions.add(i);
                    }
                }
            }
        }
        int delectedSize = delectedIds.size();
        if (delectedSize > 0) {
            mDelectedSeletedBtn.setText(String.format(DELECTE_TEXT_FORMAT, delectedSize));
        } else {
            mDelectedSeletedBtn.setText(getString(R.string.delect));
        }
        // A day can span many rows, so the whole list is rebound instead of single items.
        mAdapter.notifyDataSetChanged();
    }


    /**
     * Maps view ids to theme attributes for the fixed views and for child views inside the list
     * and the footer, so a later setTheme call recolours rows as well as the screen.
     */
    private void initColorful() {
        ViewGroupSetter listViewSetter = new ViewGroupSetter(mReadHistoryRecyclerView, 0);
        listViewSetter.childViewTextColor(R.id.title, R.attr.textColorMy);
        listViewSetter.childViewBgColor(R.id.fl_inner, R.attr.refresh_background);
        listViewSetter.childViewTextColor(R.id.pull_to_refresh_text, R.attr.refresh_head_text_color);
        listViewSetter.childViewTextColor(R.id.footerTv, R.attr.refresh_head_text_color);
        listViewSetter.childViewImageDrawable(R.id.parent_delected_icon, R.attr.history_delected_icon);
        listViewSetter.childViewTextColor(R.id.history_title, R.attr.history_read_count_textcolor);
        listViewSetter.childViewBgColor(R.id.history_root_layout, R.attr.history_read_item_backgroud);

        // The footer is a separate view, so it gets its own setter with the same child mappings
        // plus its own background.
        ViewGroupSetter footerViewSetter = new ViewGroupSetter(mFooterView, R.attr.refresh_background);
        footerViewSetter.childViewBgColor(R.id.fl_inner, R.attr.refresh_background);
        footerViewSetter.childViewTextColor(R.id.title, R.attr.textColorMy);
        footerViewSetter.childViewTextColor(R.id.pull_to_refresh_text, R.attr.refresh_head_text_color);
        footerViewSetter.childViewTextColor(R.id.footerTv, R.attr.refresh_head_text_color);

        mColorful = new Colorful.Builder(ReadHistoryActivity.this)
                .backgroundColor(R.id.read_rootlayout, R.attr.mBackground)
                .backgroundColor(mReadHistoryRecyclerView.getId(), R.attr.mBackground)
                .backgroundColor(R.id.history_root_layout, R.attr.history_read_item_backgroud)
                .textColor(R.id.history_title, R.attr.history_read_count_textcolor)
                .imageDrawable(R.id.parent_delected_icon, R.attr.history_delected_icon)
                .imageDrawable(R.id.delected_icon, R.attr.history_delected_icon)
                .backgroundColor(R.id.title_div_line, R.attr.line)
                .backgroundColor(R.id.bottom_div_line, R.attr.line)
                .viewTopIcon(R.id.not_login_logo, R.attr.login_head_icon)
                .textColor(R.id.read_go_alter_text, R.attr.textColorMy)
                //设置布局背景色。
                .backgroundColor(R.id.root_layout, R.attr.mBackground)
                .imageDrawable(R.id.tv_back, R.attr.backDrawable)
                .setter(listViewSetter)
                .setter(footerViewSetter)
                .create();
    }

    /**
     * 根据登录状态显示布局
     */
    private void refreshLayout() {
        // Logged in: hides the login prompt and the empty layout, enables search, hides the list
        // and pinned header behind the shimmer placeholder, and starts a list refresh;
        // pareseHistoryData shows the list when the reply comes. Logged out: only the login prompt
        // is shown.
        if (LoginManager.getInstance().isLogin()) {
            mNotLoginLayout.setVisibility(View.GONE);
            mGoReadLayout.setVisibility(View.GONE);
            mSearchImageView.setEnabled(true);
            mListParentLayout.setVisibility(View.GONE);
            mHeadStickyHeadView.setVisibility(View.GONE);
            //加载光效果
            mLoadingShimmerText.setVisibility(View.VISIBLE);
            Shimmer shimmer = new Shimmer();
            shimmer.start(mLoadingShimmerText);
            mReadHistoryRecyclerView.autoRefresh(true);
        } else {
            mNotLoginLayout.setVisibility(View.VISIBLE);
            mGoReadLayout.setVisibility(View.GONE);
            mListParentLayout.setVisibility(View.GONE);
            mLoadingShimmerText.setVisibility(View.GONE);
        }
    }

    /**
     * 发起请求加载列表
     */
    private void loadHistoryList() {
        // params is a flat key, value array: the current user's token and page_index as p. It
        // reads the token from the logged-in user, so it must only run after login; the reply goes
        // to pareseHistoryData.
        String[] params = {
                "token", LoginManager.getInstance().getUserEntity().getToken(),
                "p", "" + page_index
        };

        request(new HttpUtil.HttpListenner() {
            @Override
            public void onRemoteResult(String result) {
                pareseHistoryData(result);
            }
        }, 0, UrlUtils.URL_READ_ARTICAL_HISTORY_LIST, params);
    }

    /**
     * 解析记录
     *
     * @param result
     */
    private void pareseHistoryData(String result) {
        // Every reply, even an empty one, ends the loading state and shows the list; the branches
        // below then choose between the empty-history layout and a rebuilt list.
        mLoadingShimmerText.setVisibility(View.GONE);
        mListParentLayout.setVisibility(View.VISIBLE);
        mReadHistoryRecyclerView.setVisibility(View.VISIBLE);
        // A load-more reply stops the footer spinner; a refresh reply calls refreshComplete in the
        // branches below instead.
        if(isLoadMore && mFooterView != null){
            mFooterView.endLoading();
        }

        if (TextUtils.isEmpty(result)) {
            if (!isLoadMore) {
                mReadHistoryRecyclerView.refreshComplete();
            } else {
                // A failed load-more rolls page_index back, so the next load-more asks for the
                // same page again: if page 3 fails, page_index goes back to 2 and the next scroll
                // asks for 3.
                page_index--;
            }
            loadNoMore();
        } else {
            ReadHistoryAllEntitys parse = JsonParser.parse(result, ReadHistoryAllEntitys.class);
            if (!parse.isSuccess()) {//有异常或者无内容
                if (!isLoadMore) {
                    mReadHistoryRecyclerView.refreshComplete();
                } else {
                    page_index--;
                }
                loadNoMore();
            } else {
                ArrayList<ReadHistoryEveryDayEntity> datainfos = parse.getDatainfo();
                // An empty page ends paging; on a refresh it also drops the old history, so
                // loadNoMore shows the empty layout.
                if (datainfos == null || datainfos.size() == 0) {
                    isHasMore = false;
                    if(!isLoadMore){
                        mHistoryDatas.clear();
                        mReadHistoryRecyclerView.refreshComplete();
                    }
                    loadNoMore();
                } else {
                    // Paging counts day groups, not articles: fewer than 10 days marks the last
                    // page. So 10 days keep load-more on and 7 turn it off.
                    if (datainfos.size() < 10) {
                        isHasMore = false;
                    } else {
                        isHasMore = true;
                    }

                    // A refresh replaces the loaded days; load-more appends to them.
                    if (!isLoadMore) {
                        mHistoryDatas.clear();

                    }
                    mEditBtn.setEnabled(true);
                    mHistoryDatas.addAll(datainfos);
                    // The adapter list is rebuilt from scratch below, so old selections and their
                    // positions would point at stale rows; they are dropped and the labels reset.
                    delectedIds.clear();
                    delectePositions.clear();
                    mDelectedSeletedBtn.setText(getString(R.string.delect));
                    mHeadViewCanDelected.setSelected(false);
                    mAdapter.clear();
                    mAdatapterDatas.clear();
                    // Flattens the days: each adds one title row, then its articles, all with
                    // parentPosition set to the day's index. Days of 3 and 2 articles give a title
                    // at 0, articles at 1 to 3, a title at 4 and articles at 5 and 6.
                    int datainfoLen = mHistoryDatas.size();
                    for (int i = 0; i < datainfoLen; i++) {
                        String titile = mHistoryDatas.get(i).getHead_text();
                        ReadHistoryTypeEntity mTilteViewData = new ReadHistoryTypeEntity();
                        mTilteViewData.viewType = TITLE_VIEW_TYPE;
                        mTilteViewData.viewTitle = titile;
                        mTilteViewData.parentPosition = i;
                        mAdatapterDatas.add(mTilteViewData);
                        mAdapter.add(mTilteViewData);

                        ArrayList<NewsItemData> newsItemDatas = mHistoryDatas.get(i).getDatainfo();
                        for (int j = 0; j < newsItemDatas.size(); j++) {
                            NewsItemData newsItemData = newsItemDatas.get(j);
                            ReadHistoryTypeEntity entity = new ReadHistoryTypeEntity();
                            entity.parentPosition = i;
                            // showStyle sets the row layout. Ads of type 5 or 6 with a non-null,
                            // non-zero ad_status are remapped: showStyle 2 becomes viewType 5 and
                            // showStyle 4 becomes 6. A null showStyle leaves viewType as the
                            // entity was constructed.
                            Integer showType = newsItemData.getShowStyle();
                            Integer ad_status = newsItemData.getAd_status();
                            if (showType != null) {
                                int type = newsItemData.getType();
                                if ((type == 5 || type == 6) && showType == 2) {//广告
                                    if (ad_status != null && ad_status != 0) {
                                        entity.viewType = 5;
                                    } else {
                                        entity.viewType = showType;
                                    }
                                } else if ((type == 5 || type == 6) && showType == 4) {
                                    if (ad_status != null && ad_status != 0) {
                                        entity.viewType = 6;
                                    } else {
                                        entity.viewType = showType;
                                    }
                                }  else {
                                    entity.viewType = showType;
                                }

                            }
                            entity.viewData = newsItemData;
                            mAdatapterDatas.add(entity);
                            mAdapter.add(entity);

                        }
                    }
                    // The pinned header is shown only once there are rows to pin.
                    mHeadStickyHeadView.setVisibility(View.VISIBLE);
                    mReadHistoryRecyclerView.refreshComplete();
                }
            }
        }
    }

    /**
     * 没有更多数据，处理加载更多
     */
    private void loadNoMore() {
        // Ends load-more after 1000 ms and marks the footer as having no more. With no loaded days
        // it swaps the list for the empty-history layout and hides the pinned header; otherwise it
        // keeps the list visible.
        if (mHistoryDatas.size() == 0) {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mReadHistoryRecyclerView.loadComplete();
                    mFooterView.hasNoMore();

                }
            }, 1000);

            mGoReadLayout.setVisibility(View.VISIBLE);
            mReadHistoryRecyclerView.setVisibility(View.GONE);
            mHeadStickyHeadView.setVisibility(View.GONE);
        } else {
            mGoReadLayout.setVisibility(View.GONE);
            mReadHistoryRecyclerView.setVisibility(View.VISIBLE);
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mReadHistoryRecyclerView.loadComplete();
                    mFooterView.hasNoMore();
                }
            }, 1000);
        }
    }

    /**
     * Handles the toolbar, login prompt, empty-layout and delete-bar buttons by view id.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // 进入搜索界面
            case R.id.search_button:
                Intent searchHistoryIntent = new Intent(this, ActivitySearchHistory.class);
                startActivityForResult(searchHistoryIntent, 10);
                break;
            case R.id.tv_back:
                // With selections pending, leaving asks first: confirmCall finishes the activity
                // and cancelCall leaves everything as it is.
                if (delectedIds.size() > 0) {
                    DialogStyleManager2.showIosAlert(this, "确定取消编辑，返回首页", "继续删除", "返回首页",
                            true, true, new DialogClickedListener() {
                                @Override
                                public void confirmCall() {
                                    ReadHistoryActivity.this.finish();
                                }

                                @Override
                                public void cancelCall() {
                                }
                            });
                } else {
                    finish();
                }
                break;
            // Toggling edit mode either way clears the selected ids, resets the delete label and
            // unselects every row, so each edit session starts with nothing selected.
            case R.id.read_edit_btn:
                if (isCanEdit) {
                    isCanEdit = false;
                    mEditBtn.setText(getString(R.string.edit));
                    mHeadViewCanDelected.setVisibility(View.GONE);
                    mBottomDelectedLayout.setVisibility(View.GONE);
                } else {
                    isCanEdit = true;
                    mHeadViewCanDelected.setVisibility(View.VISIBLE);
                    mEditBtn.setText(getString(R.string.cancel));
                    mBottomDelectedLayout.setVisibility(View.VISIBLE);
                }
                mDelectedSeletedBtn.setText(getString(R.string.delect));
                delectedIds.clear();
                mAdapter.setCanDelected(isCanEdit);
                for (int i = 0; i < mAdapter.getData().size(); i++) {
                    ReadHistoryTypeEntity readHistoryTypeEntity = mAdapter.getData().get(i);
                    readHistoryTypeEntity.isSelected = false;
                }
                mAdapter.notifyDataSetChanged();
                break;
            case R.id.login_q:
                LoginPhoneWithPasswordActivity.skipLogin(this);
                break;
            case R.id.read_go_logo_image:
            case R.id.read_go_alter_text:
            case R.id.read_go_btn:
                // All three views of the empty-history layout return result code 4103 to the
                // caller and close this screen.
                setResult(4103);
                finish();
                break;
            // Clear-all selects every loaded article id, not just the ones already selected, and
            // sends them in one delete request; only rows already in the adapter are included.
            case R.id.clear_all:
                String msg = "确定删除所有的阅读历史吗？";
                DialogStyleManager2.showIosAlert(this, String.format(msg, delectedIds.size()), "取消", "删除", false, false, new DialogClickedListener() {
                    @Override
                    public void confirmCall() {
                        delectedIds.clear();
                        delectePositions.clear();
                        for (ReadHistoryTypeEntity readHistoryTypeEntity : mAdapter.getData()) {
                            if (readHistoryTypeEntity.viewData != null) {
                                delectedIds.add(readHistoryTypeEntity.viewData.getId());
                            }
                        }
                        delectedRequest();
                    }

                    @Override
                    public void cancelCall() {

                    }
                });
                break;
            case R.id.delecte_selected:
                // With nothing selected, shows a toast and no dialog.
                if (delectedIds.size() <= 0) {
                    ToastUtil.showAlteroast(this, "请选择删除的文章");
                    return;
                }
                // %s becomes the selected count, so 3 ids give 确定删除3条阅读历史吗？
                String tmsg = "确定删除%s条阅读历史吗？";
                DialogStyleManager2.showIosAlert(this, String.format(tmsg, delectedIds.size()), "取消", "删除", false, false, new DialogClickedListener() {
                    @Override
                    public void confirmCall() {
                        delectedRequest();
                    }

                    @Override
                    public void cancelCall() {

                    }
                });
                break;
        }
    }


    /**
     * With more pages, marks the request as load-more, advances page_index, starts the footer
     * spinner and sends the request after 1000 ms, but only if the footer exists. Without more
     * pages it just ends loading through loadNoMore.
     */
    @Override
    public void onLoadListener() {
        if (isHasMore) {
            isLoadMore = true;
            page_index++;
            if (mFooterView != null) {
                mFooterView.startLoading();
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loadHistoryList();
                    }
                }, 1000);

            }
        } else {
            loadNoMore();
        }
    }

    /**
     * On each broadcast, reads the stored night-mode flag and applies the night or light style
     * through refreshTheme.
     */
    private BroadcastReceiver receiverChangeNightMode = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            boolean res = SharedPreferenceManager.getNightMode();
            if (res) {
                refreshTheme(R.style.AppNight_ActionBar);
            } else {
                refreshTheme(R.style.AppLight_ActionBar);
            }
        }
    };

    // 执行删除操作
    private void delectedRequest() {
        // Joins delectedIds with commas in the set's iteration order, so {12, 40, 7} can become
        // 12,40,7, and posts them with the token.
        showLoading("正在删除...");
        StringBuffer sb = new StringBuffer();
        int i = 0;
        for (Long v : delectedIds) {
            if (i == 0) {
                sb.append(v);
            } else {
                sb.append(",").append(v);
            }
            i++;
        }
        String[] params = {
                "token", LoginManager.getInstance().getUserEntity().getToken(),
                "ids", sb.toString()
        };
        request(new HttpUtil.HttpListenner() {
            @Override
            public void onRemoteResult(String s) {
                LogUtils.e("s", s);
                Result result = JsonParser.jsonToObject(s, Result.class);
                cancelLoading();
                // Status 0 means success: edit mode ends, selections and loaded days are dropped,
                // and the list is refreshed from the server. Any other status shows a failure
                // toast and keeps edit mode and the selection.
                if (result.getStatus() == 0) {
                    isCanEdit = false;
                    delectedIds.clear();
                    mHistoryDatas.clear();
                    mAdapter.setCanDelected(isCanEdit);
                    mEditBtn.setText(getString(R.string.edit));
                    mHeadViewCanDelected.setVisibility(View.GONE);
                    mBottomDelectedLayout.setVisibility(View.GONE);
                    mReadHistoryRecyclerView.autoRefresh(true);
                    mDelectedSeletedBtn.setText(getString(R.string.delect));
                } else {
                    ToastUtil.showFailToast(ReadHistoryActivity.this, "删除失败");
                }
            }
        }, 0, UrlUtils.URL_READ_ARTICAL_HISTORY_DELECTED, params);
    }

    @Override
    public void onRefreshListener() {
        // Pull-to-refresh always starts again from page 1 and replaces the loaded days.
        isLoadMore = false;
        page_index = 1;
        loadHistoryList();
    }

    /**
     * Shared by the pinned title and its icon: both toggle the whole day currently pinned, found
     * through mStickyPosition.
     */
    private View.OnClickListener mDelectedClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            delectedGroup(mStickyPosition);
        }
    };
    /**
     * Adapter position of the title row now pinned, set by the sticky container callback; it
     * starts at 0.
     */
    private int mStickyPosition;

    /**
     * Only the login request is handled here; results from the detail, ad and search screens
     * started above fall through.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case CommonFile.ACTIVITY_ACTION.REQUEST_LOGIN:
                // Request REQUEST_LOGIN returning RESULT_LOGIN_SUCCESS re-reads the login state and rebuilds the layout to
                // match.
                if (resultCode == CommonFile.ACTIVITY_ACTION.RESULT_LOGIN_SUCCESS) {
                    refreshLayout();
                }
                break;
        }
    }
}
