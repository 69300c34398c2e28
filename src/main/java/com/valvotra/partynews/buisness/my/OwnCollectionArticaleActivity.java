/*
 * Shows the user's collected news items in a swipeable, pull-to-refresh list, with two sources of
 * data. When logged in, rows come page by page from the remote collection service:
 * onRefreshListener or onLoadListener sets the page and mode, loadData sends the request, and
 * parseLoadData fills the list and copies new items into the local collection database. When
 * logged out, rows come straight from that local database in onPostCreate. mArrayList and the
 * adapter hold the same rows in the same order, so every removal updates both at one index. A
 * night-mode broadcast and results from detail screens keep the rows' theme and collected or
 * followed state current.
 */
package com.valvotra.partynews.buisness.my;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import colorful.Colorful;
import colorful.setter.ViewGroupSetter;

import com.k.net.HttpUtil;
import com.romainpiel.shimmer.Shimmer;
import com.romainpiel.shimmer.ShimmerTextView;
import com.yanzhenjie.recyclerview.swipe.Closeable;
import com.yanzhenjie.recyclerview.swipe.DMEasyDefRecyclerView;
import com.yanzhenjie.recyclerview.swipe.OnSwipeMenuItemClickListener;
import com.yanzhenjie.recyclerview.swipe.SwipeMenu;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuCreator;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItem;
import com.valvotra.partynews.BaseActivity;
import com.valvotra.partynews.R;
import com.valvotra.partynews.adapter.CollectionArticalRecycleViewAdapter;
import com.valvotra.partynews.adapter.LinearLayoutManagerWrapper;
import com.valvotra.partynews.app.BaseApplication;
import com.valvotra.partynews.app.LoginManager;
import com.valvotra.partynews.db.DBNewsCollectionManager;
import com.valvotra.partynews.db.DownloadAppDBManager;
import com.valvotra.partynews.listener.ArticalItemClickListener;
import com.valvotra.partynews.model.entity.NewsArticle;
import com.valvotra.partynews.model.entity.NewsItemData;
import com.valvotra.partynews.model.entity.Result;
import com.valvotra.partynews.model.entity.guanzhu.GuanZhuContentEntity;
import com.valvotra.partynews.utils.JsonParser;
import com.valvotra.partynews.utils.LogUtils;
import com.valvotra.partynews.utils.SharedPreferenceManager;
import com.valvotra.partynews.utils.UrlUtils;
import com.valvotra.partynews.view.DMRefreshFooterView;
import com.valvotra.partynews.view.DMRefreshHeadView;
import com.valvotra.partynews.widget.ToastUtil;
import com.zly.www.easyrecyclerview.listener.OnLoadListener;
import com.zly.www.easyrecyclerview.listener.OnRefreshListener;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class OwnCollectionArticaleActivity extends BaseActivity implements View.OnClickListener, OnLoadListener, OnRefreshListener {

    /**
     * Result code set when the user taps the empty-state view; onClick returns it to the caller
     * just before finishing.
     */
    public static final int ACTION_ADD_COLLECTION = 4103;
    private DMEasyDefRecyclerView mRecyclerView;
    private LinearLayoutManagerWrapper mLayoutManager;
    private ImageView mBackImage;
    /**
     * Mirror of the adapter's rows; swipe deletes and activity results index this list and the
     * adapter with the same position, so the two must stay in step.
     */
    private ArrayList<NewsItemData> mArrayList = new ArrayList<>();
    private CollectionArticalRecycleViewAdapter mArticalAdapter;
    private View mHeadView;
    private DMRefreshFooterView mFooterView;
    private ShimmerTextView mContentShimmerText;
    private String domain;
    private View mDataNullView;
    private Handler mHandler = new Handler();
    /**
     * True means the next non-empty page replaces every row; parseLoadData clears it after that
     * replace, so later pages append.
     */
    private boolean isRefresh = true;
    private Colorful mColorful;
    /**
     * Page number sent to the collection service: 0 at start, 1 after onPostCreate or any refresh,
     * then one higher for each load-more.
     */
    private int pageIndex;
    private DBNewsCollectionManager mCollectionManager;
    private ArticalItemClickListener mItemClickListener;

    private BroadcastReceiver receiverChangeNightMode = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The theme comes from the stored night-mode preference, not from the broadcast's
            // extras.
            boolean flag = SharedPreferenceManager.getNightMode();
            if (flag) {
                refreshTheme(R.style.AppNight);
            } else {
                refreshTheme(R.style.AppLight);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mCollectionManager = DBNewsCollectionManager.getInstances(this);

        setContentView(R.layout.own_collection_articale_activity_layout);
        IntentFilter mode_night_intentfilter = new IntentFilter("action.change.mode.night");
        // Registered here and unregistered in onDestroy; the two calls must stay paired for the
        // activity's lifetime.
        registerReceiver(receiverChangeNightMode, mode_night_intentfilter);
        mBackImage = (ImageView) findViewById(R.id.back);
        mBackImage.setOnClickListener(this);
        mContentShimmerText = (ShimmerTextView) findViewById(R.id.shimmer_tv_content);
        // The shimmering placeholder runs until parseLoadData or the logged-out path in
        // onPostCreate hides it.
        Shimmer shimmer = new Shimmer();
        shimmer.start(mContentShimmerText);
        mRecyclerView = (DMEasyDefRecyclerView) findViewById(R.id.dm_recycleriew);
        mHeadView = new DMRefreshHeadView(this);
        mRecyclerView.setHeaderView(mHeadView);
        mFooterView = new DMRefreshFooterView(this);
        mRecyclerView.setFooterView(mFooterView);
        // 1 = vertical orientation
        mLayoutManager = new LinearLayoutManagerWrapper(this, 1, false);
        mRecyclerView.setLayoutManager(mLayoutManager);
        // This activity serves as the list's load and refresh listener, and also supplies the
        // swipe menu and its click handling below.
        mRecyclerView.setLastUpdateTimeRelateObject(this);
        mRecyclerView.setOnLoadListener(this);
        mRecyclerView.setOnRefreshListener(this);
        mRecyclerView.setSwipeMenuCreator(swipeMenuCreator);
        mRecyclerView.setSwipeMenuItemClickListener(menuItemClickListener);
        mArticalAdapter = new CollectionArticalRecycleViewAdapter();
        mDataNullView = findViewById(R.id.ll_nodata_collect);
        mDataNullView.setVisibility(View.GONE);
        mDataNullView.setOnClickListener(this);
        mArticalAdapter.setDownloadAppDBManager(DownloadAppDBManager.getManager(this));
        // The click listener shares the adapter; its domain is filled in later by parseLoadData
        // once the server reports one.
        mItemClickListener = new ArticalItemClickListener(this, mArticalAdapter);
        mArticalAdapter.setItemClickedListener(mItemClickListener);
        mRecyclerView.setAdapter(mArticalAdapter);

    }

    /**
     * Builds the Colorful theme map used by refreshTheme. The list setter restyles matching child
     * ids inside every row layout, including all seven first_pager_style variants, and the footer
     * gets its own setter. This runs from onPostCreate, so mColorful stays null until then.
     */
    private void initColorFule() {
        ViewGroupSetter listViewSetter = new ViewGroupSetter(mRecyclerView, 0);
        listViewSetter.childViewTextColor(R.id.title, R.attr.textColorMy);
        listViewSetter.childViewBgColor(R.id.fl_inner, R.attr.refresh_background);
        listViewSetter.childViewTextColor(R.id.pull_to_refresh_text, R.attr.refresh_head_text_color);
        listViewSetter.childViewTextColor(R.id.footerTv, R.attr.refresh_head_text_color);
        listViewSetter.childViewBgColor(R.id.first_pager_style_0_layout, R.attr.mBackground);
        listViewSetter.childViewBgColor(R.id.first_pager_style_1_layout, R.attr.mBackground);
        listViewSetter.childViewBgColor(R.id.first_pager_style_2_layout, R.attr.mBackground);
        listViewSetter.childViewBgColor(R.id.first_pager_style_3_layout, R.attr.mBackground);
        listViewSetter.childViewBgColor(R.id.first_pager_style_4_layout, R.attr.mBackground);
        listViewSetter.childViewBgColor(R.id.first_pager_style_5_layout, R.attr.mBackground);
        listViewSetter.childViewBgColor(R.id.first_pager_style_6_layout, R.attr.mBackground);
        listViewSetter.childViewBgColor(R.id.divider_line, R.attr.line);
        ViewGroupSetter footerViewSetter = new ViewGroupSetter(mFooterView, R.attr.refresh_background);
        footerViewSetter.childViewTextColor(R.id.title, R.attr.textColorMy);
        footerViewSetter.childViewBgColor(R.id.fl_inner, R.attr.refresh_background);
        footerViewSetter.childViewTextColor(R.id.pull_to_refresh_text, R.attr.refresh_head_text_color);
        footerViewSetter.childViewTextColor(R.id.footerTv, R.attr.refresh_head_text_color);
        mColorful = new Colorful.Builder(this)
                .backgroundColor(R.id.ll_nodata_collect, R.attr.mBackground)
                .backgroundColor(R.id.collection_root_layout, R.attr.mBackground)
                .imageDrawable(R.id.back, R.attr.backDrawable)
                .textColor(R.id.title, R.attr.textColorMy)
                .backgroundColor(R.id.ll_nodata_collect, R.attr.mBackground)
                .backgroundColor(R.id.line, R.attr.line)
                .setter(listViewSetter)
                .setter(footerViewSetter)
                .create();
    }

    @Override
    public void refreshTheme(int id) {
        super.refreshTheme(id);
        // A night-mode broadcast can arrive before onPostCreate has built mColorful.
        if (mColorful != null) {
            mColorful.setTheme(id);
        }
        // Rebinds the visible rows so they pick up the new theme attributes.
        mArticalAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request codes 0, 1, 2, 5 and 6 are handled alike; any other code is ignored.
        switch (requestCode) {
            case 0:
            case 1:
            case 2:
            case 5:
            case 6:
                if (data != null) {
                    int position = data.getIntExtra("position", -1);
                    boolean isCollected = data.getBooleanExtra("isCollected", true);
                    // Missing extras give position -1 and isCollected true, which skip both
                    // branches. For example, position 3 with isCollected false removes row 3 from
                    // both lists, then shows the empty view if no rows remain, or otherwise marks
                    // the footer as having no more rows.
                    if (position >= 0 && !isCollected) {
                        mArrayList.remove(position);
                        mArticalAdapter.remove(position);
                        mArticalAdapter.notifyDataSetChanged();
                        showNoDataView();
                    }
                    // Follow state for the row's open account; it defaults to not followed when
                    // the extra is absent.
                    boolean isAttention = data.getBooleanExtra("isAttented", false);
                    // A removed row takes no follow state. Any exception while updating it, such
                    // as an index past the end or a row without an open account, is printed and
                    // ignored.
                    if (position >= 0 && isCollected) {
                        try {
                            NewsItemData newsItemData = mArrayList.get(position);
                            GuanZhuContentEntity guanZhuContentEntity = newsItemData.getOpenAccount();
                            guanZhuContentEntity.setFavor(isAttention);
                            mArticalAdapter.notifyItemChanged(position, newsItemData);
                            mArrayList.get(position).getOpenAccount().setFavor(isAttention);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                }
                break;
        }
    }

    private OnSwipeMenuItemClickListener menuItemClickListener = new OnSwipeMenuItemClickListener() {
        @Override
        public void onItemClick(Closeable closeable, int adapterPosition, int menuPosition, int direction) {
            // Runs only for the right-hand menu (direction -1), which holds the single delete
            // item.
            closeable.smoothCloseMenu();// 关闭被点击的菜单,退出动画
            // -1: menu on the right side
            if (direction == -1) {
                Long aid = mArrayList.get(adapterPosition).getId();
                // A logged-in delete waits for the server to confirm before removing the row. A
                // logged-out delete removes the row from the local database and from both lists at
                // once.
                if (LoginManager.getInstance().isLogin()) {
                    Long collectionId = mArrayList.get(adapterPosition).getCollectionid();
                    cancelcollection(adapterPosition, collectionId, aid);
                } else {
                    LogUtils.e("adapterPosition", "" + adapterPosition);
                    // Failures such as a stale adapterPosition are printed and the row is left as
                    // it is.
                    try {
                        mCollectionManager.removeCollection(mArrayList.get(adapterPosition));
                        mArrayList.remove(adapterPosition);
                        mArticalAdapter.remove(adapterPosition);
                        // Shows the empty view once the last row is deleted; the footer is not
                        // changed here.
                        if (mArrayList.size() == 0) {
                            mDataNullView.setVisibility(View.VISIBLE);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    };

    private SwipeMenuCreator swipeMenuCreator = new SwipeMenuCreator() {
        @Override
        public void onCreateMenu(SwipeMenu swipeLeftMenu, SwipeMenu swipeRightMenu, int viewType) {
            // Each row, whatever its view type, gets one right-side delete item that is menu_width
            // wide and as tall as the row.
            int width = getResources().getDimensionPixelSize(R.dimen.menu_width);
            int height = ViewGroup.LayoutParams.MATCH_PARENT;
            SwipeMenuItem deleteItem = new SwipeMenuItem(OwnCollectionArticaleActivity.this)
                    .setBackgroundDrawable(R.drawable.selector_red)
                    .setText("删除")
                    .setTextColor(Color.WHITE)
                    .setWidth(width)
                    .setHeight(height);
            swipeRightMenu.addMenuItem(deleteItem);
        }
    };

    /**
     * Posts the cancel request as request code 0 with flat key/value pairs for the collection id
     * and the user's token. The aid argument is not sent.
     */
    private void cancelcollection(final int position, Long collectId, final Long aid) {
        // The item itself is captured rather than its position, because rows may shift while the
        // request is running; the reply looks the item up again with indexOf.
        final NewsItemData target = mArrayList.get(position);
        ((BaseApplication) getApplication()).request(new HttpUtil.HttpListenner() {
            @Override
            public void onRemoteResult(String result) {
                Result res = JsonParser.parse(result, Result.class);
                // A parsed status other than 0 is dropped without feedback. A data value other
                // than SUCCESS is shown as the failure toast's text.
                if (res.getStatus() == 0) {
                    try {
                        String data = new JSONObject(result).optString("data");
                        if (TextUtils.equals(data, "SUCCESS")) {
                            int index = mArrayList.indexOf(target);
                            // If the row is already gone, index is -1 and nothing is removed, but
                            // the success toast still appears.
                            if (index >= 0) {
                                mCollectionManager.removeCollection(target);
                                mArrayList.remove(index);
                                mArticalAdapter.remove(index);
                            }
                            if (mArrayList.size() == 0) {
                                mDataNullView.setVisibility(View.VISIBLE);
                            }
                            ToastUtil.showSuccessToast(OwnCollectionArticaleActivity.this, "删除收藏成功");
                        } else {
                            ToastUtil.showFailToast(OwnCollectionArticaleActivity.this, data);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }, 0, UrlUtils.URL_CANCEL_COLLECT, new String[]{"id", "" + collectId, "token", LoginManager.getInstance().getUserEntity().getToken()});
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        initColorFule();
        // Moves pageIndex from 0 to 1 and starts the list's refresh, which fetches the first page.
        if (LoginManager.getInstance().isLogin()) {
            pageIndex++;
            mRecyclerView.autoRefresh(true);
        } else {
            mContentShimmerText.setVisibility(View.GONE);
            ArrayList<NewsItemData> datas = mCollectionManager.getAllCollection();
            if (datas != null && datas.size() > 0) {
                mArrayList.addAll(datas);
                mArticalAdapter.addAll(datas);
                mRecyclerView.loadComplete();
                // With fewer than five local rows, the footer's load text is hidden.
                if (datas.size() < 5 && mFooterView != null) {
                    mFooterView.hideLoadText();
                }
            } else {
                mDataNullView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 加载数据
     */
    private void loadData() {
        ((BaseApplication) getApplication()).request(new HttpUtil.HttpListenner() {
            @Override
            public void onRemoteResult(String result) {
                parseLoadData(result);
            }
        }, 1, UrlUtils.URL_GET_COLLECT, new String[]{"page", "" + pageIndex, "token", LoginManager.getInstance().getUserEntity().getToken()});
    }

    /**
     * Called when there is nothing more to show. After a one-second delay it ends the refresh,
     * then either shows the empty view or marks the footer as having no more rows.
     */
    private void loadNoMore() {
        if (mHandler != null) {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mRecyclerView.refreshComplete();
                    if (mArrayList.size() <= 0) {
                        showNoDataView();
                    } else {
                        if (mFooterView != null) {
                            mFooterView.hasNoMore();
                        }
                    }
                }
            }, 1000);
        }
    }

    private void showNoDataView() {
        if (mArrayList == null || mArrayList.size() == 0) {
            mDataNullView.setVisibility(View.VISIBLE);
        } else {
            if (mFooterView != null) {
                mFooterView.hasNoMore();
            }
        }
    }

    /**
     * Turns one page reply into rows. An empty, missing or non-zero-status page ends loading
     * through loadNoMore. A refresh page replaces the rows and a load-more page appends to them.
     * Any exception ends the refresh only when rows already exist.
     */
    private void parseLoadData(String json) {
        // Load-more replies stop the footer's loading state before the data is parsed.
        if ((!isRefresh) && mFooterView != null) {
            mFooterView.endLoading();
        }
        try {
            mContentShimmerText.setVisibility(View.GONE);
            final NewsArticle newsArticle = JsonParser.parse(json, NewsArticle.class);
            if (newsArticle != null && newsArticle.getStatus() == 0) {
                // The domain from every successful reply is passed to both the adapter and the
                // click listener before any rows are bound.
                domain = newsArticle.getDomain();
                mArticalAdapter.setDomain(domain);
                if (mItemClickListener != null) {
                    mItemClickListener.setDomain(domain);
                }
                final ArrayList<NewsItemData> Datainfo = (ArrayList<NewsItemData>) newsArticle.getDatainfo();
                if (Datainfo != null) {
                    final int size = Datainfo.size();
                    if (size == 0) {
                        loadNoMore();
                    } else {
                        // For example, a refresh reply with 3 items clears both lists, hides the
                        // footer's load text (3 is 5 or fewer) and adds the 3 items. A later
                        // load-more reply with 10 items just appends them.
                        if (isRefresh) {
                            isRefresh = false;
                            mArrayList.clear();
                            mArticalAdapter.clear();
                            if (mFooterView != null && Datainfo.size() <= 5) {
                                mFooterView.hideLoadText();
                            }
                        }
                        if (Datainfo != null) {
                            mArrayList.addAll(Datainfo);
                            mArticalAdapter.addAll(Datainfo);
                        }
                        mRecyclerView.refreshComplete();
                        // Copies each fetched item into the local collection database on a
                        // background thread, skipping items it already holds, so the logged-out
                        // path can show them later.
                        new AsyncTask<Void, Void, Void>() {
                            @Override
                            protected Void doInBackground(Void... params) {
                                for (int i = 0; i < size; i++) {
                                    NewsItemData data = Datainfo.get(i);
                                    if (!mCollectionManager.hasCollection(data)) {
                                        mCollectionManager.addCollection(data);
                                    }
                                }
                                return null;
                            }
                        }.execute();
                    }
                } else {
                    loadNoMore();
                }
            } else {
                loadNoMore();
            }
        } catch (Exception e1) {
            // With no rows, refreshComplete is not called for a reply that fails to parse.
            if (mArrayList.size() > 0) {
                mRecyclerView.refreshComplete();
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_nodata_collect:
                // Returns ACTION_ADD_COLLECTION to the caller, then closes.
                setResult(ACTION_ADD_COLLECTION);
                finish();
                break;
            case R.id.back:
                finish();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(receiverChangeNightMode);
        super.onDestroy();
    }

    @Override
    public void onLoadListener() {
        if (LoginManager.getInstance().isLogin()) {
            pageIndex++;
            isRefresh = false;
            loadData();
        } else {
            loadNoMore();
        }
    }

    @Override
    public void onRefreshListener() {
        // A logged-in refresh restarts at page 1 in replace mode.
        if (LoginManager.getInstance().isLogin()) {
            isRefresh = true;
            pageIndex = 1;
            loadData();
        } else {
            // A logged-out refresh reloads nothing; after three seconds it hides the footer text
            // when fewer than five rows are shown, and ends the refresh.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (mArticalAdapter.getData().size() < 5 && mFooterView != null) {
                        mFooterView.hideLoadText();
                    }
                    mRecyclerView.refreshComplete();
                }
            }, 3000);
        }
    }
}
