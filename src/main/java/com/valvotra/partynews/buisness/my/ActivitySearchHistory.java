/*
 * Search screen over the user's article reading history, backed by a local table of past keywords
 * and a paged server query. On startup, saved keywords are read on a background thread and listed.
 * Pressing send/enter, tapping the cancel button or tapping a saved keyword starts a search. Each
 * search clears the results and starts a pull-to-refresh. A refresh resets the page to 1, and a
 * load-more bumps the page and requests after a one-second delay. Both paths go through requestAll
 * and parseLoadAllData, which fill the adapter and a parallel list. A night-mode broadcast
 * re-themes the views through Colorful; the receiver is registered in onCreate and unregistered in
 * onDestroy, both on the Application context.
 */
package com.valvotra.partynews.buisness.my;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import colorful.Colorful;
import colorful.setter.ViewGroupSetter;

import com.k.net.HttpUtil;
import com.valvotra.partynews.BaseAppActivity;
import com.valvotra.partynews.R;
import com.valvotra.partynews.adapter.HistoryAdapter;
import com.valvotra.partynews.adapter.LinearLayoutManagerWrapper;
import com.valvotra.partynews.adapter.NewsRecyclerViewWithADAdapter;
import com.valvotra.partynews.app.LoginManager;
import com.valvotra.partynews.db.DownloadAppDBManager;
import com.valvotra.partynews.db.SearchHistoryKeyManager;
import com.valvotra.partynews.listener.ArticalItemClickListener;
import com.valvotra.partynews.model.entity.NewsArticle;
import com.valvotra.partynews.model.entity.NewsItemData;
import com.valvotra.partynews.model.entity.SearchKey;
import com.valvotra.partynews.utils.InputMethodUtils;
import com.valvotra.partynews.utils.JsonParser;
import com.valvotra.partynews.utils.SharedPreferenceManager;
import com.valvotra.partynews.utils.UrlUtils;
import com.valvotra.partynews.view.ClearableEditText;
import com.valvotra.partynews.view.DMRefreshFooterView;
import com.valvotra.partynews.view.DMRefreshHeadView;
import com.valvotra.partynews.widget.ToastUtil;
import com.zly.www.easyrecyclerview.EasyDefRecyclerView;
import com.zly.www.easyrecyclerview.listener.OnLoadListener;
import com.zly.www.easyrecyclerview.listener.OnRefreshListener;

import java.util.ArrayList;

/**
 * 描述： 搜索历史
 */
public class ActivitySearchHistory extends BaseAppActivity implements View.OnClickListener, OnLoadListener, OnRefreshListener {
    /**
     * Trimmed keyword of the current search; refreshes and load-mores resend it, so it must be set
     * before autoRefresh is triggered.
     */
    private String mSearchKey;
    /**
     * Page number sent as "p": set to 1 on refresh and raised by one before each load-more.
     */
    private int mSearchPageIndex;
    private String domain_all;
    private ClearableEditText et_search;
    private ArticalItemClickListener mItemClickListener;
    private DMRefreshFooterView mFooterView;
    private View mHeadView;
    private EasyDefRecyclerView mRefreshRecyclerView;
    /**
     * Mirrors what the adapter holds; loadNoMore checks its size to decide whether to show the
     * empty view.
     */
    private ArrayList<NewsItemData> mSearchHistoryListData = new ArrayList<>();
    private NewsRecyclerViewWithADAdapter mSearchHistoryAdapter;
    private LinearLayoutManagerWrapper linearLayoutManager;
    /**
     * True while the current response answers a load-more, false for a refresh; parseLoadAllData
     * uses it to choose between appending and replacing, and to decide how the footer ends.
     */
    private boolean isLoadMore_All;
    private boolean isHasMore_All;
    /**
     * Created with the activity on the UI thread, so delayed runnables posted here touch views
     * safely.
     */
    private Handler mHandler = new Handler();
    private TextView mNodataView;
    private Colorful mColorful;
    private TextView tv_search_cancel;
    private View mHistoryLayout;
    private ListView mHistoryListView;
    private ArrayList<SearchKey> mSearchHistoryKeyList = new ArrayList<>();
    private HistoryAdapter mSearchHistoryKeyAdapter;
    private SearchHistoryKeyManager searchHistoryKeyManager;

    /**
     * Ignores the intent's contents and re-reads the stored preference, so it only needs the
     * broadcast as a trigger.
     */
    private BroadcastReceiver receiverChangeNightMode = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (SharedPreferenceManager.getNightMode()) {
                refreshTheme(R.style.AppNight_ActionBar);
            } else {
                refreshTheme(R.style.AppLight_ActionBar);
            }
        }
    };


    /**
     * Must run after mRefreshRecyclerView and mFooterView exist, since both setters wrap them;
     * initView calls it last, and refreshTheme relies on the mColorful it builds.
     */
    private void initColorful() {
        ViewGroupSetter listViewSetter = new ViewGroupSetter(mRefreshRecyclerView, 0);
        listViewSetter.childViewTextColor(R.id.title, R.attr.textColorMy);
        listViewSetter.childViewBgColor(R.id.fl_inner, R.attr.refresh_background);
        listViewSetter.childViewTextColor(R.id.pull_to_refresh_text, R.attr.refresh_head_text_color);
        listViewSetter.childViewTextColor(R.id.footerTv, R.attr.refresh_head_text_color);
        ViewGroupSetter footerViewSetter = new ViewGroupSetter(mFooterView, R.attr.refresh_background);
        footerViewSetter.childViewTextColor(R.id.title, R.attr.textColorMy);
        footerViewSetter.childViewBgColor(R.id.fl_inner, R.attr.refresh_background);
        footerViewSetter.childViewTextColor(R.id.pull_to_refresh_text, R.attr.refresh_head_text_color);
        footerViewSetter.childViewTextColor(R.id.footerTv, R.attr.refresh_head_text_color);

        mColorful = new Colorful.Builder(this)
                .backgroundColor(R.id.root_layout, R.attr.mBackground)
                .backgroundColor(mRefreshRecyclerView.getId(), R.attr.mBackground)
                .viewLeftAndRight(R.id.et_search, R.attr.dm_search_icon, R.attr.eidt_right_icon)
                .backgroundColor(R.id.et_search, R.attr.search_background)
                .imageDrawable(R.id.back, R.attr.title_bar_layout_back_icon)
                .textColor(R.id.et_search, R.attr.textColorMy)
                .backgroundColor(R.id.head_title_line, R.attr.line)
                .viewTopIcon(R.id.not_login_logo, R.attr.login_head_icon)
                .textColor(R.id.read_go_alter_text, R.attr.textColorMy)
                .textColor(R.id.delecte_selected, R.attr.bg_red_layout)
                .setter(listViewSetter)
                .setter(footerViewSetter)
                .create();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_history_layout);
        // Obtained before initView, because initView hands it to HistoryAdapter and
        // getAllHistoryKey reads from it.
        searchHistoryKeyManager = SearchHistoryKeyManager.getInstances(this);
        initView();
        IntentFilter mode_night_intentfilter = new IntentFilter("action.change.mode.night");
        // Registered on the Application context, so onDestroy must unregister from the same
        // context or the receiver outlives the activity.
        getApplication().registerReceiver(receiverChangeNightMode, mode_night_intentfilter);

    }

    @Override
    protected void onDestroy() {
        getApplication().unregisterReceiver(receiverChangeNightMode);
        super.onDestroy();
    }

    private void initView() {
        et_search = (ClearableEditText) findViewById(R.id.et_search);
        // Clearing the field brings the saved-keyword list back.
        et_search.addTextChangedListener(mEditTextWathtcher);

        findViewById(R.id.back).setOnClickListener(this);
        tv_search_cancel = (TextView) findViewById(R.id.tv_search_cancel);
        tv_search_cancel.setOnClickListener(this);
        mHeadView = new DMRefreshHeadView(this);
        mRefreshRecyclerView = (EasyDefRecyclerView) findViewById(R.id.news_recyclerview);
        mRefreshRecyclerView.setHeaderView(mHeadView);
        mFooterView = new DMRefreshFooterView(this);
        mRefreshRecyclerView.setFooterView(mFooterView);
        // 1: 纵向排列
        linearLayoutManager = new LinearLayoutManagerWrapper(this, 1, false);
        mRefreshRecyclerView.setLayoutManager(linearLayoutManager);
        // Called before the adapter is set, together with both listeners, so pull-to-refresh and
        // load-more reach this activity.
        mRefreshRecyclerView.setLastUpdateTimeRelateObject(this);
        mRefreshRecyclerView.setOnLoadListener(this);
        mRefreshRecyclerView.setOnRefreshListener(this);
        mSearchHistoryAdapter = new NewsRecyclerViewWithADAdapter();
        mSearchHistoryAdapter.setDownloadAppDBManager(DownloadAppDBManager.getManager(this));
        mRefreshRecyclerView.setAdapter(mSearchHistoryAdapter);
        mNodataView = (TextView) findViewById(R.id.tv_none);
        mNodataView.setOnClickListener(this);
        // Shares the adapter with the click listener; parseLoadAllData later gives both the same
        // domain from each response.
        mItemClickListener = new ArticalItemClickListener(this, mSearchHistoryAdapter);
        mSearchHistoryAdapter.setItemClickedListener(mItemClickListener);


        //添加历史 搜索记录
        mHistoryLayout = findViewById(R.id.search_history_list);
        mHistoryListView = (ListView) findViewById(R.id.history_list_view);
        mSearchHistoryKeyAdapter = new HistoryAdapter(this, mSearchHistoryKeyList);
        mSearchHistoryKeyAdapter.setReadHistoryKeyManager(searchHistoryKeyManager);
        mHistoryListView.setAdapter(mSearchHistoryKeyAdapter);

        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Accepts the IME send action or a hardware Enter key-down; returning true
                // consumes the event, so Enter does not also reach the field.
                if (actionId == EditorInfo.IME_ACTION_SEND || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN)) {
                    InputMethodUtils.hide(ActivitySearchHistory.this, et_search);
                    //获取数据
                    mSearchKey = et_search.getText().toString().trim();
                    // A keyword that is blank after trimming only raises a toast; nothing is
                    // stored and no request is made.
                    if (TextUtils.isEmpty(mSearchKey)) {
                        ToastUtil.showAlteroast(ActivitySearchHistory.this, "搜索关键字不能为空");
                    } else {
                        //插入到历史记录表中
                        searchHistoryKeyManager.addSearchKey(mSearchKey);
                        // Clears results before the refresh, so the old keyword's articles never
                        // mix with the new ones.
                        mSearchHistoryAdapter.clear();
                        mSearchHistoryListData.clear();
                        mSearchHistoryAdapter.setFilterText(mSearchKey);
                        mSearchHistoryAdapter.notifyDataSetChanged();
                        mRefreshRecyclerView.autoRefresh(true);
                    }
                    return true;
                } else {
                    return false;
                }
            }
        });

        mHistoryListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Unlike typed searches, a tapped keyword is not written to the table again; it is
                // put in the field with the cursor moved to its end, then searched.
                mHistoryLayout.setVisibility(View.GONE);
                mSearchHistoryAdapter.clear();
                mSearchHistoryListData.clear();
                mSearchKey = mSearchHistoryKeyList.get(position).getName();
                et_search.setText(mSearchKey); // 设置text值
                Editable etext = et_search.getText();
                Selection.setSelection(etext, etext.length());
                mSearchHistoryAdapter.setFilterText(mSearchKey);
                mSearchHistoryAdapter.notifyDataSetChanged();
                mRefreshRecyclerView.autoRefresh(true);
            }
        });

        // Loads the keyword list once, then applies the theme setters after every view they
        // reference is in place.
        getAllHistoryKey();
        initColorful();
    }

    @Override
    public void refreshTheme(int id) {
        super.refreshTheme(id);
        mColorful.setTheme(id);
        // The adapter is refreshed as well, because Colorful only re-colours views that already
        // exist.
        if (mSearchHistoryAdapter != null)
            mSearchHistoryAdapter.notifyDataSetChanged();
    }


    /**
     * Reads the keyword table off the UI thread and appends the result in onPostExecute on the UI
     * thread. It appends without clearing, so it relies on being called once. A null or empty
     * result hides the whole history block.
     */
    private void getAllHistoryKey() {
        new AsyncTask<Void, Void, ArrayList<SearchKey>>() {
            @Override
            protected ArrayList<SearchKey> doInBackground(Void... params) {
                return searchHistoryKeyManager.getAllSearchKey();
            }

            @Override
            protected void onPostExecute(ArrayList<SearchKey> searchKeys) {
                super.onPostExecute(searchKeys);
                if (searchKeys != null && searchKeys.size() > 0) {
                    mSearchHistoryKeyList.addAll(searchKeys);
                    mSearchHistoryKeyAdapter.setShow(true);
                    mSearchHistoryKeyAdapter.notifyDataSetChanged();
                    mHistoryLayout.setVisibility(View.VISIBLE);
                } else {
                    mHistoryLayout.setVisibility(View.GONE);
                }

            }
        }.execute();

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.tv_search_cancel:
                // Hides the history list first, then searches with the same rules as the keyboard
                // action.
                mHistoryLayout.setVisibility(View.GONE);
                InputMethodUtils.hide(ActivitySearchHistory.this, et_search);
                //获取数据
                mSearchKey = et_search.getText().toString().trim();
                if (TextUtils.isEmpty(mSearchKey)) {
                    ToastUtil.showAlteroast(ActivitySearchHistory.this, "搜索关键字不能为空");
                } else {
                    //插入到历史记录表中
                    searchHistoryKeyManager.addSearchKey(mSearchKey);
                    mSearchHistoryAdapter.clear();
                    mSearchHistoryListData.clear();
                    mSearchHistoryAdapter.setFilterText(mSearchKey);
                    mSearchHistoryAdapter.notifyDataSetChanged();
                    mRefreshRecyclerView.autoRefresh(true);
                }

                break;
            // The empty-data view acts as a retry: it shows the list again and refreshes with the
            // last keyword.
            case R.id.tv_none:
                if (mRefreshRecyclerView != null) {
                    mRefreshRecyclerView.setVisibility(View.VISIBLE);
                    mRefreshRecyclerView.autoRefresh(true);
                }
                break;
        }
    }

    @Override
    public void onLoadListener() {
        // The page is raised before the request; the request itself is only posted inside the
        // footer check, one second later.
        this.mSearchPageIndex++;
        isLoadMore_All = true;
        if (mFooterView != null) {
            mFooterView.startLoading();
            //延迟后加载下一页
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    requestAll(mSearchKey);
                }
            }, 1000);
        }
    }

    @Override
    public void onRefreshListener() {
        // A refresh always restarts at page 1 and clears the load-more flag, so the response
        // replaces the current results.
        this.mSearchPageIndex = 1;
        isLoadMore_All = false;
        requestAll(mSearchKey);
    }

    /**
     * 全部
     */
    private void requestAll(String key) {
        String url = UrlUtils.URL_READ_ARTICAL_HISTORY_SEARCH;
        // Flat key/value pairs: token, title = keyword, p = page, e.g. on the third load the last
        // pair is "p", "3".
        String[] param = {"token", LoginManager.getInstance().getUserEntity().getToken(), "title", key, "p",
                "" + mSearchPageIndex};
        request(new HttpUtil.HttpListenner() {
            @Override
            public void onRemoteResult(String result) {
                parseLoadAllData(result, false);
            }
        }, 1, url, param);
    }


    private void parseLoadAllData(String result, boolean isLocal) {
        // Stops the footer spinner for load-mores before parsing, so it ends even when parsing
        // fails.
        if (isLoadMore_All && mFooterView != null) {
            mFooterView.endLoading();
        }
        try {
            NewsArticle newsArticle = JsonParser.parse(result, NewsArticle.class);

            // Only a status of 0 with data equal to "SUCCESS" counts; anything else, and any
            // exception, ends in loadNoMore.
            if (newsArticle != null && newsArticle.getStatus() == 0 && TextUtils.equals(newsArticle.getData(), "SUCCESS")) {
                final int PAGE_SIZE = 10;
                // Each successful response sets the domain on both the adapter and the click
                // listener, so item links are built from the latest domain.
                domain_all = newsArticle.getDomain();
                mSearchHistoryAdapter.setDomain(domain_all);
                if (mItemClickListener != null) {
                    mItemClickListener.setDomain(domain_all);
                }
                ArrayList<NewsItemData> mData = (ArrayList<NewsItemData>) newsArticle.getDatainfo();
                if (mData == null ||
                        mData.size() == 0) {
                    loadNoMore();
                } else {
                    // A page shorter than 10 is taken as the last: e.g. 7 items on a refresh hides
                    // the footer text, while 7 items on a load-more shows "no more".
                    if (mData.size() < PAGE_SIZE) {
                        isHasMore_All = false;
                        if (!isLoadMore_All) {//刷新，将footer置为不可见
                            if (mFooterView != null) {
                                mFooterView.hideLoadText();
                            }
                        } else {
                            if (mFooterView != null) {
                                mFooterView.hasNoMore();
                            }
                        }
                    }
                    // Refresh (or a local load) replaces the results; a load-more appends. The
                    // only caller passes false, so here the choice rests on isLoadMore_All alone.
                    if (!isLoadMore_All || isLocal) {
                        mSearchHistoryListData.clear();
                        mSearchHistoryAdapter.clear();
                    }
                    mSearchHistoryAdapter.addAll(mData);
                    mSearchHistoryListData.addAll(mData);
                    mNodataView.setVisibility(View.GONE);
                    mRefreshRecyclerView.refreshComplete();
                    mRefreshRecyclerView.setVisibility(View.VISIBLE);
                }
            } else {
                loadNoMore();
            }
        } catch (Exception e) {
            loadNoMore();
        }
    }

    /**
     * Waits a second, then ends the refresh animation. The empty view replaces the list only when
     * no results are held, so a failed load-more keeps the articles already shown.
     */
    private void loadNoMore() {
        if (mHandler != null) {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mRefreshRecyclerView.refreshComplete();
                    if (mSearchHistoryListData == null ||
                            mSearchHistoryListData.size() == 0) {
                        mNodataView.setVisibility(View.VISIBLE);
                        mRefreshRecyclerView.setVisibility(View.GONE);
                    }
                }
            }, 1000);
        }
    }

    private TextWatcher mEditTextWathtcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Only an empty field matters: it shows the list view again. Other edits leave the
            // history list as it is.
            if (s.length() == 0) {
                mHistoryListView.setVisibility(View.VISIBLE);
            }

        }
    };

}
