/*
 * Shows one news channel as a pull-to-refresh list, fetching pages from the server and caching the
 * first page and the special-topic list under keys built from the channel name and id. A
 * pull-to-refresh sets isRefresh and resets pageIndex, then loadData and loadSpecialData send
 * requests whose replies go to parseLoadData and parseLoadSpecial. A load-more clears isRefresh,
 * raises pageIndex and asks for items older than lastNews. mDatas mirrors the adapter in order:
 * special items first (mShownSpecialCount of them), then the pinned and hot datainfo2 items, then
 * the regular datainfo items. Both listeners act only while HomeFragment.currentPosition equals
 * this fragment's position.
 */
package com.valvotra.partynews.buisness.home;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import colorful.Colorful;
import colorful.setter.ViewGroupSetter;

import com.k.net.HttpUtil;
import com.romainpiel.shimmer.Shimmer;
import com.romainpiel.shimmer.ShimmerTextView;
import com.valvotra.partynews.BaseFragment;
import com.valvotra.partynews.R;
import com.valvotra.partynews.adapter.LinearLayoutManagerWrapper;
import com.valvotra.partynews.adapter.NewsRecyclerViewWithADAdapter;
import com.valvotra.partynews.app.BaseApplication;
import com.valvotra.partynews.app.LoginManager;
import com.valvotra.partynews.db.DownloadAppDBManager;
import com.valvotra.partynews.listener.ArticalItemClickListener;
import com.valvotra.partynews.model.entity.NewsArticle;
import com.valvotra.partynews.model.entity.NewsItemData;
import com.valvotra.partynews.model.entity.Result;
import com.valvotra.partynews.utils.ACache;
import com.valvotra.partynews.utils.JsonParser;
import com.valvotra.partynews.utils.LogUtils;
import com.valvotra.partynews.utils.SharedPreferenceManager;
import com.valvotra.partynews.utils.UrlUtils;
import com.valvotra.partynews.view.DMRefreshFooterView;
import com.valvotra.partynews.view.DMRefreshHeadView;
import com.zly.www.easyrecyclerview.EasyDefRecyclerView;
import com.zly.www.easyrecyclerview.listener.OnLoadListener;
import com.zly.www.easyrecyclerview.listener.OnRefreshListener;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the retry button's click handler and as the list's load-more and refresh listener, so
 * each user gesture comes back into this class.
 */
public class NewsFragment extends BaseFragment implements View.OnClickListener, OnLoadListener, OnRefreshListener {

    /**
     * Comes from the "name" argument; it forms both cache keys and decides which list is searched
     * for the first ad id.
     */
    private String mChannelName;
    /**
     * Sent as "amarkid" or "markid" in every request and stamped onto each loaded item through
     * setMarkid.
     */
    private long channelmarkid;
    /**
     * Compared with HomeFragment.currentPosition so that only the tab currently shown refreshes,
     * loads more or asks for its unread count.
     */
    private int currentPosition;
    /**
     * True after a pull-to-refresh and false after a load-more; it picks the URL and the
     * parameters, and decides whether a reply replaces the list or is appended to it.
     */
    private boolean isRefresh;
    private View view;
    /**
     * Set to 1 on refresh and raised by one per load-more; it is sent as "p" = pageIndex - 2, so
     * the first load-more (pageIndex 2) sends p=0.
     */
    private int pageIndex;
    private NewsRecyclerViewWithADAdapter mNewsAdapter;

    private EasyDefRecyclerView mNewsRecyclerView;
    private TextView refreshNumberText;

    private ACache mACache;
    /**
     * Newest non-ad item of the last live refresh; its online time and id bound the next refresh
     * and the unread-count request.
     */
    private NewsItemData firstNews = null;
    /**
     * Oldest non-ad item appended so far; its online time and id are the cursor for the next
     * load-more.
     */
    private NewsItemData lastNews = null;
    /**
     * Id of the first ad found during a refresh, sent as "adid" on load-more. A refresh that finds
     * no ad keeps the old value.
     */
    private Long firstADId = null;
    /**
     * Cache keys: for name "sports" and markid 12 they are "sports_12_firstPage" and
     * "sports_12_zhuanti".
     */
    private String FirstPagerCacheName, ZHUANTICacheName;
    private ArrayList<NewsItemData> mSpecialList = new ArrayList<>();
    /**
     * Number of special items currently at the head of mDatas, so that a newer special list
     * replaces exactly those entries.
     */
    private int mShownSpecialCount = 0;
    private LinearLayoutManagerWrapper linearLayoutManager;
    private TextView mRetryBtn;
    private Long serverCityId;
    /**
     * On the night-mode broadcast, rebinds every row so it picks up the new colours.
     */
    private BroadcastReceiver receiverChangeNightMode = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            mNewsAdapter.notifyDataSetChanged();
        }

    };
    private ShimmerTextView mContentShimmerText;
    private Handler mHandler = new Handler();

    /**
     * The "refreshcounts" value of the last reply, shown in the banner by initNotify.
     */
    private int updataNum;
    private String domain;

    Colorful mColorful = null;

    /**
     * Same items as the adapter, in the same order; parseLoadSpecial uses it to swap the special
     * items and then rebuild the adapter.
     */
    private ArrayList<NewsItemData> mDatas = new ArrayList<>();

    private View mHeadView;
    private DMRefreshFooterView mFooterView;
    private TextView notify_view_text;
    private RelativeLayout notify_view;
    private ArticalItemClickListener mOnItemClickListener;

    /**
     * Told when a reply has been handled, whether it succeeded or failed, because parseLoadData
     * calls it before any check.
     */
    private OnRefreshNewsFinishListener mRefreshListener;

    public void setmRefreshListener(OnRefreshNewsFinishListener mRefreshListener) {
        this.mRefreshListener = mRefreshListener;
    }

    public interface OnRefreshNewsFinishListener {
        void finishRrefesh();

        void startRefresh();
    }

    /**
     * Reads the channel name, mark id and tab position from the arguments. With no arguments these
     * fall back to "", 0 and 0, and both cache keys still get built.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Bundle args = getArguments();
        mChannelName = args != null ? args.getString("name") : "";
        channelmarkid = args != null ? args.getLong("channelmarkid") : 0;
        currentPosition = args != null ? args.getInt("position") : 0;
        mACache = ACache.get(getActivity().getApplicationContext());
        FirstPagerCacheName = new String(mChannelName).concat("_").concat(Long.toString(channelmarkid)).concat("_firstPage");
        ZHUANTICacheName = new String(mChannelName).concat("_").concat(Long.toString(channelmarkid)).concat("_zhuanti");
        serverCityId = SharedPreferenceManager.getLong("server_back_city_id");
        // getLong reads 0 when no server city id was stored; then no districtid is sent.
        if (serverCityId <= 0) {
            serverCityId = null;
        }

    }

    /**
     * Inflates the list layout, wires it in init, which may already show cached data, and
     * registers the night-mode receiver. onDestroyView unregisters it through the activity's
     * application context.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = LayoutInflater.from(getActivity()).inflate(R.layout.news_fragment_recycleview, container, false);
        init();
        //动态注册日夜间模式广播接收者
        IntentFilter mode_night_intentfilter = new IntentFilter("action.chnange.mode.night");
        getBaseActivity().getApplication().registerReceiver(receiverChangeNightMode, mode_night_intentfilter);
        initColorful();
        return view;
    }

    /**
     * Looks up the views, attaches the header, footer, layout manager and listeners, builds the
     * adapter, then fills the list from cache if there is any.
     */
    private void init() {
        notify_view = (RelativeLayout) view.findViewById(R.id.notify_view);
        notify_view_text = (TextView) view.findViewById(R.id.notify_view_text);

        mRetryBtn = (TextView) view.findViewById(R.id.retry_btn);
        mRetryBtn.setOnClickListener(this);

        mContentShimmerText = (ShimmerTextView) view.findViewById(R.id.shimmer_tv_content);
        Shimmer shimmer = new Shimmer();
        shimmer.start(mContentShimmerText);

        mNewsRecyclerView = (EasyDefRecyclerView) view.findViewById(R.id.news_recyclerview);
        // The custom header and footer views are the pull-down and load-more indicators;
        // onLoadListener only loads while mFooterView exists.
        mHeadView = new DMRefreshHeadView(getContext());
        mNewsRecyclerView.setHeaderView(mHeadView);
        mFooterView = new DMRefreshFooterView(getContext());
        mNewsRecyclerView.setFooterView(mFooterView);

        // 1 = vertical orientation
        linearLayoutManager = new LinearLayoutManagerWrapper(getContext(),
                1, false);

        mNewsRecyclerView.setLayoutManager(linearLayoutManager);
        mNewsRecyclerView.setLastUpdateTimeRelateObject(this);
        mNewsRecyclerView.setOnLoadListener(this);
        mNewsRecyclerView.setOnRefreshListener(this);

        mNewsAdapter = new NewsRecyclerViewWithADAdapter();
        mNewsAdapter.setCurrentFragment(this);
        mNewsAdapter.setDownloadAppDBManager(DownloadAppDBManager.getManager(getBaseActivity()));
        mNewsRecyclerView.setAdapter(mNewsAdapter);

        // The click listener gets the channel id here and the server domain later from
        // parseLoadData, so taps can build item links.
        mOnItemClickListener = new ArticalItemClickListener(getActivity(), mNewsAdapter);
        mOnItemClickListener.setChannelid(channelmarkid);
        mNewsAdapter.setItemClickedListener(mOnItemClickListener);
        //获取缓存信息
        String speticalCacheInfo = mACache.getAsString(ZHUANTICacheName);
        if (!TextUtils.isEmpty(speticalCacheInfo))
            parseLoadSpecial(speticalCacheInfo);
        String cacheInfo = mACache.getAsString(FirstPagerCacheName);
        // The shimmer placeholder is shown only when no first page is cached; parseLoadData hides
        // it once any reply arrives.
        if (!TextUtils.isEmpty(cacheInfo)) {
            parseLoadData(cacheInfo, true);
        } else {
            mContentShimmerText.setVisibility(View.VISIBLE);
        }

    }

    /**
     * One second later it ends the list's loading state, and shows the retry button only if
     * nothing at all is listed.
     */
    private void loadNoMore() {
        if (mHandler != null)
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mNewsRecyclerView.loadComplete();
                    if (mDatas == null || mDatas.size() == 0)
                        mRetryBtn.setVisibility(View.VISIBLE);
                }
            }, 1000);
    }


    //专题
    protected void loadSpecialData() {
        if (!isRefresh || getBaseActivity() == null)
            return;
        getBaseActivity().request(new HttpUtil.HttpListenner() {
            @Override
            public void onRemoteResult(String result) {
                parseLoadSpecial(result);
            }
        }, 1, UrlUtils.URL_SPECIAL_LIST, new String[]{"markid", "" + channelmarkid});
    }

    /**
     * Builds the theme helper again once the view exists; this replaces the instance made in
     * onCreateView.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initColorful();
    }

    /**
     * Unregisters the night-mode receiver. The exception Android raises for a receiver that is not
     * registered is caught and printed.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        try {
            getBaseActivity().getApplicationContext().unregisterReceiver(receiverChangeNightMode);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Maps view ids inside the list and the footer to theme attributes (title text, refresh
     * background, header and footer text), so that mColorful.setTheme can recolour them later.
     */
    private void initColorful() {
        ViewGroupSetter listViewSetter = new ViewGroupSetter(mNewsRecyclerView, 0);
        listViewSetter.childViewTextColor(R.id.title, R.attr.textColorMy);
        listViewSetter.childViewBgColor(R.id.fl_inner, R.attr.refresh_background);
        listViewSetter.childViewTextColor(R.id.pull_to_refresh_text,R.attr.refresh_head_text_color);
        listViewSetter.childViewTextColor(R.id.footerTv,R.attr.refresh_head_text_color);
        ViewGroupSetter footerViewSetter = new ViewGroupSetter(mFooterView, R.attr.refresh_background);
        footerViewSetter.childViewTextColor(R.id.title, R.attr.textColorMy);
        footerViewSetter.childViewBgColor(R.id.fl_inner, R.attr.refresh_background);
        footerViewSetter.childViewTextColor(R.id.pull_to_refresh_text,R.attr.refresh_head_text_color);
        footerViewSetter.childViewTextColor(R.id.footerTv,R.attr.refresh_head_text_color);

        mColorful = new Colorful.Builder(getActivity())
                .backgroundColor(mNewsRecyclerView.getId(), R.attr.mBackground)
                .backgroundColor(R.id.rlBackground_newsfragment, R.attr.mBackground)
                .setter(listViewSetter)
                .setter(footerViewSetter)
                .create();
    }


    /**
     * Re-applies the theme and rebinds rows; the null checks cover a call that comes before the
     * views are built.
     */
    @Override
    public void onRefreshTheme(int theme) {
        super.onRefreshTheme(theme);
        if (mColorful != null)
            mColorful.setTheme(theme);
        if (mNewsAdapter != null)
            mNewsAdapter.notifyDataSetChanged();
    }

    /**
     * Asks the list to run its automatic refresh 300 ms later; the retry button uses this.
     */
    public void refresh() {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mNewsRecyclerView.autoRefresh(true);
            }
        }, 300);
    }

    /**
     * Stores the activity in the base-class field before calling super.
     */
    @Override
    public void onAttach(Activity activity) {
        this.activity = activity;
        super.onAttach(activity);
    }

    /**
     * Accepts the reply only when it parses with status 0, data "SUCCESS" and a non-empty
     * datainfo. Otherwise the shown specials and the cache stay as they are, and any exception is
     * printed.
     */
    private void parseLoadSpecial(String result) {
        try {

            if (!TextUtils.isEmpty(result)) {
                NewsArticle newsArticle = JsonParser.parse(result, NewsArticle.class);
                if (newsArticle == null || newsArticle.getStatus() != 0 || !TextUtils.equals(newsArticle.getData(), "SUCCESS")) {
                    return;
                }
                ArrayList<NewsItemData> mData = (ArrayList<NewsItemData>) newsArticle.getDatainfo();
                if (mData == null || mData.size() == 0) {
                    return;
                } else {
                    //添加缓存 专题
                    mACache.put(ZHUANTICacheName, result);
                    mSpecialList.clear();
                    mSpecialList.addAll(mData);
                    // Marks every special item with type 3, the type the adapter receives for
                    // these entries.
                    for (int i = 0; i < mSpecialList.size(); i++) {
                        mSpecialList.get(i).setType(3);
                    }
                    // When a list is already shown, the old specials at its head are replaced. For
                    // example, with 2 shown and 3 new, subList(0,2) is cleared, the 3 are
                    // inserted, the count becomes 3 and the adapter is rebuilt from mDatas.
                    if (!mDatas.isEmpty()) {
                        mDatas.subList(0, mShownSpecialCount).clear();
                        mDatas.addAll(0, mSpecialList);
                        mShownSpecialCount = mSpecialList.size();
                        mNewsAdapter.clear();
                        mNewsAdapter.addAll(mDatas);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the key/value pairs for the article request. A refresh sends firstonlinetime and
     * firstaid when firstNews exists. A load-more sends the lastNews cursor, "adid" when firstADId
     * is set, and p. "districtid" is added whenever serverCityId is set.
     */
    private String[] getLoadParams() {
        if (isRefresh) {//刷新的时候
            if (firstNews != null) {
                if (serverCityId != null)
                    return new String[]{"amarkid", "" + channelmarkid, "token", LoginManager.getInstance().getUserEntity().getToken(),
                            "firstonlinetime", "" + firstNews.getOnlineTime(), "firstaid", "" + firstNews.getId(), "districtid", "" + serverCityId};
                else
                    return new String[]{"amarkid", "" + channelmarkid, "token", LoginManager.getInstance().getUserEntity().getToken(),
                            "firstonlinetime", "" + firstNews.getOnlineTime(), "firstaid", "" + firstNews.getId()};
            } else {
                if (serverCityId != null)
                    return new String[]{"amarkid", "" + channelmarkid, "token", LoginManager.getInstance().getUserEntity().getToken(), "districtid", "" + serverCityId};
                else
                    return new String[]{"amarkid", "" + channelmarkid, "token", LoginManager.getInstance().getUserEntity().getToken()};

            }
        } else {//加载
            // Both load-more branches build the same arrays; the pageIndex == 2 branch only logs
            // in addition. For example, pageIndex 3, markid 12, no ad and no city gives amarkid,
            // token, lastonlinetime, lastaid and p=1.
            if (pageIndex == 2) {
                LogUtils.e("---ddd----", pageIndex + "");
                try {
                    if (firstADId == null) {
                        LogUtils.e("---ddddd----", pageIndex + "");
                        if (serverCityId != null)
                            return new String[]{"amarkid", "" + channelmarkid, "token", LoginManager.getInstance().getUserEntity().getToken(), "lastonlinetime", "" + lastNews.getOnlineTime(), "lastaid", "" + lastNews.getId(), "districtid", "" + serverCityId, "p", "" + (pageIndex - 2)};
                        else
                            return new String[]{"amarkid", "" + channelmarkid, "token", LoginManager.getInstance().getUserEntity().getToken(), "lastonlinetime", "" + lastNews.getOnlineTime(), "lastaid", "" + lastNews.getId(), "p", "" + (pageIndex - 2)};
                    } else {
                        if (serverCityId != null)
                            return new String[]{"amarkid", "" + channelmarkid, "token", LoginManager.getInstance().getUserEntity().getToken(), "lastonlinetime", "" + lastNews.getOnlineTime(), "lastaid", "" + lastNews.getId(), "adid", "" + firstADId, "districtid", "" + serverCityId, "p", "" + (pageIndex - 2)};
                        else
                            return new String[]{"amarkid", "" + channelmarkid, "token", LoginManager.getInstance().getUserEntity().getToken(), "lastonlinetime", "" + lastNews.getOnlineTime(), "lastaid", "" + lastNews.getId(), "adid", "" + firstADId, "p", "" + (pageIndex - 2)};

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (serverCityId != null)
                        return new String[]{"amarkid", "" + channelmarkid, "token", LoginManager.getInstance().getUserEntity().getToken(), "districtid", "" + serverCityId};
                    else
                        return new String[]{"amarkid", "" + channelmarkid, "token", LoginManager.getInstance().getUserEntity().getToken()};

                }

            } else {
                try {
                    if (firstADId == null) {
                        if (serverCityId != null)
                            return new String[]{"amarkid", "" + channelmarkid, "token", LoginManager.getInstance().getUserEntity().getToken(), "lastonlinetime", "" + lastNews.getOnlineTime(), "lastaid", "" + lastNews.getId(), "districtid", "" + serverCityId, "p", "" + (pageIndex - 2)};
                        else
                            return new String[]{"amarkid", "" + channelmarkid, "token", LoginManager.getInstance().getUserEntity().getToken(), "lastonlinetime", "" + lastNews.getOnlineTime(), "lastaid", "" + lastNews.getId(), "p", "" + (pageIndex - 2)};

                    } else {
                        if (serverCityId != null)
                            return new String[]{"amarkid", "" + channelmarkid, "token", LoginManager.getInstance().getUserEntity().getToken(), "lastonlinetime", "" + lastNews.getOnlineTime(), "lastaid", "" + lastNews.getId(), "adid", "" + firstADId, "districtid", "" + serverCityId, "p", "" + (pageIndex - 2)};
                        else
                            return new String[]{"amarkid", "" + channelmarkid, "token", LoginManager.getInstance().getUserEntity().getToken(), "lastonlinetime", "" + lastNews.getOnlineTime(), "lastaid", "" + lastNews.getId(), "adid", "" + firstADId, "p", "" + (pageIndex - 2)};
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (serverCityId != null)
                        return new String[]{"amarkid", "" + channelmarkid, "token", LoginManager.getInstance().getUserEntity().getToken(), "districtid", "" + serverCityId};
                    else
                        return new String[]{"amarkid", "" + channelmarkid, "token", LoginManager.getInstance().getUserEntity().getToken()};

                }
            }
        }
    }

    /**
     * A refresh uses the list URL that includes ads, and a load-more uses the load-more URL.
     */
    private String getUrl() {
        return isRefresh ? UrlUtils.URL_ARTICLE_LIST_HASAD : UrlUtils.URL_ARTICLE_LIST_LOADMORE;
    }

    /**
     * Asks how many articles are newer than firstNews; with no refresh yet, the current time in
     * milliseconds is the bound.
     */
    private String[] getRefrushNumberParams() {
        if (firstNews != null)
            return new String[]{"markid", "" + channelmarkid, "token", LoginManager.getInstance().getUserEntity().getToken(), "firstonlinetime", "" + (firstNews.getOnlineTime())};
        else
            return new String[]{"markid", "" + channelmarkid, "token", LoginManager.getInstance().getUserEntity().getToken(), "firstonlinetime", "" + (System.currentTimeMillis())};

    }

    /**
     * Only the visible tab asks for its unread count each time it resumes.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (HomeFragment.currentPosition == currentPosition) {
            refreshNumbRequest();
        }
    }

    /**
     * Sends the count request. Any exception while sending is printed, and the badge is then left
     * as it was.
     */
    private void refreshNumbRequest() {
        String[] param = getRefrushNumberParams();
        try {
            getBaseActivity().request(new HttpUtil.HttpListenner() {
                @Override
                public void onRemoteResult(String result) {
                    LogUtils.e("refrshnumber", result);
                    Result result1 = null;
                    try {
                        result1 = JsonParser.parse(result, Result.class);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Status is checked through the Result model, but the count is read from the
                    // raw JSON. A missing "refreshcounts" key throws JSONException, which hides
                    // the badge; 0 also hides it.
                    if (result1 == null || result1.getStatus() != 0) {
                        return;
                    }
                    int count = 0;
                    try {
                        count = (new JSONObject(result)).getInt("refreshcounts");
                        if (count > 0) {
                            refreshNumberText.setVisibility(View.VISIBLE);
                            refreshNumberText.setText("" + count);
                        } else {
                            refreshNumberText.setText("" + count);
                            refreshNumberText.setVisibility(View.GONE);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        refreshNumberText.setVisibility(View.GONE);
                    }

                }
            }, 1, UrlUtils.URL_ARTICLE_LIST_REFRESH_NUMBER, param);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the refresh or load-more request according to isRefresh; the reply is parsed as live
     * data (fromCache false).
     */
    private void loadData() {
        String[] param = getLoadParams();
        try {
            getBaseActivity().request(new HttpUtil.HttpListenner() {
                @Override
                public void onRemoteResult(String result) {
                    parseLoadData(result, false);
                }
            }, 1, getUrl(), param);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Handles both a live reply and cached JSON. Any exception, including one from the
     * refresh-count view set through setRefreshNumberText being unset, ends in loadNoMore, so the
     * data is then not shown.
     */
    private void parseLoadData(String result, boolean fromCache) {
        try {
            if (mRefreshListener != null)
                mRefreshListener.finishRrefesh();
            // The footer spinner is stopped only for a load-more; a refresh is ended through
            // mRefreshListener.
            if (!isRefresh && mFooterView != null)
                mFooterView.endLoading();
            mContentShimmerText.setVisibility(View.GONE);
            refreshNumberText.setVisibility(View.GONE);
            // An empty body or a reply that is not status 0 with "SUCCESS" leaves the list as it
            // is and only ends the loading state.
            if (TextUtils.isEmpty(result)) {
                loadNoMore();
                return;
            }

            NewsArticle newsArticle = JsonParser.parse(result, NewsArticle.class);
            if (newsArticle == null || newsArticle.getStatus() != 0 || !TextUtils.equals(newsArticle.getData(), "SUCCESS")) {
                loadNoMore();
                return;
            }

            // The domain goes to both the adapter and the click listener so that rows and taps use
            // the same base.
            updataNum = newsArticle.getRefreshcounts();
            domain = newsArticle.getDomain();
            mNewsAdapter.setDomain(domain);
            if (mOnItemClickListener != null)
                mOnItemClickListener.setDomain(domain);
            ArrayList<NewsItemData> mData = (ArrayList<NewsItemData>) newsArticle.getDatainfo();
            ArrayList<NewsItemData> mData2 = (ArrayList<NewsItemData>) newsArticle.getDatainfo2();
            // Missing lists become empty ones, so the method stops only when both datainfo and
            // datainfo2 are empty.
            if (mData == null)
                mData = new ArrayList<>();
            if (mData2 == null)
                mData2 = new ArrayList<>();
            if ((mData == null && mData2 == null) || (mData.size() == 0 && mData2.size() == 0) ) {
                loadNoMore();
                return;
            }

            // Ads (types 5 and 6) are skipped as the cursor. For [A, B, ad], lastNews is B; for
            // [ad] alone, the ad itself becomes lastNews because size 1 fails the check.
            int type = mData.size() > 0 ? mData.get(mData.size() - 1).getType() : 0;
            if ((type == 5 || type == 6) && mData.size() > 1) {//ad不能作为lastnews
                lastNews = mData.get(mData.size() - 2);
            } else if (mData.size() > 0) {
                lastNews = mData.get(mData.size() - 1);
            }
            for (int i = 0; i < mData.size(); i++) {
                mData.get(i).setMarkid(channelmarkid);
            }

            //缓存一个频道的数据
            if (isRefresh)
                mACache.put(FirstPagerCacheName, result);
            // The first datainfo2 item is marked as pinned to the top and every later one as hot;
            // all get the channel's mark id.
            int len = mData2.size();
            for (int i = 0; i < len; i++) {
                NewsItemData ne = mData2.get(i);
                ne.setMarkid(channelmarkid);
                if (i == 0) {
                    ne.setIstop(true);
                    ne.setIshot(false);
                } else {
                    ne.setIstop(false);
                    ne.setIshot(true);
                }
                mData2.set(i, ne);
            }
            // The update banner appears only for a live refresh with a non-negative count, never
            // when showing cached data.
            if (isRefresh && updataNum >= 0 && !fromCache) {//不是缓存刷新状态栏
                initNotify();
            }

            //刷新或者第一次初始化界面的时候需要使用缓存数据 置顶加载
            if ((isRefresh || fromCache)&&(mData.size()>0|| mData2.size() > 0)) {
                mNewsAdapter.clear();
                mDatas.clear();
                for (int i = 0; i < mData2.size(); i++) {
                    NewsItemData item = mData2.get(i);
                    // Items whose id is already in the read-history database are flagged as read
                    // before they are shown.
                    if (BaseApplication.dbManager.isNewsExist(item.getId())) {
                        item.setRead(true);
                        mData2.set(i, item);
                    }
                }
                mDatas.addAll(0, mData2);
                mNewsAdapter.addAll(mData2);

                // firstNews is set only on a live refresh, skipping a leading ad. After a
                // cache-only display it stays null, so the first refresh sends no firstaid.
                if (isRefresh && mData.size() > 0) {
                    int type2 = mData.get(0).getType();
                    if ((type2 == 5 || type2 == 6) && mData.size() > 1) {//头条频道也有ad，此处特殊处理
                        firstNews = mData.get(1);
                    } else {
                        firstNews = mData.get(0);
                    }
                }


                // For the channel whose name equals this fixed string, the first ad is searched in
                // datainfo2; every other channel searches datainfo.
                if (mChannelName.equals("\u5934\u6761")) {
                    if (isRefresh) {
                        for (int i = 0; i < mData2.size(); i++) {
                            NewsItemData data = mData2.get(i);
                            if (data != null) {
                                int type2 = data.getType();
                                if (type2 == 5 || type2 == 6) {
                                    firstADId = data.getId();
                                    break;
                                }
                            }
                        }
                    }
                } else {
                    if (isRefresh) {
                        for (int i = 0; i < mData.size(); i++) {
                            NewsItemData data = mData.get(i);
                            if (data != null) {
                                int type2 = data.getType();
                                if (type2 == 5 || type2 == 6) {
                                    firstADId = data.getId();
                                    break;
                                }
                            }
                        }
                    }
                }

                // The current special list goes above the pinned items, and its size is recorded
                // so that parseLoadSpecial can swap it later.
                mShownSpecialCount = mSpecialList.size();
                if (mSpecialList.size() > 0) {//缓存专题
                    mNewsAdapter.insertAll(mSpecialList, 0);
                    mDatas.addAll(0, mSpecialList);
                }

            }

            // Regular items get read flags and are appended; on a load-more they simply follow the
            // items already listed.
            for (int i = 0; i < mData.size(); i++) {
                NewsItemData item = mData.get(i);
                if (BaseApplication.dbManager.isNewsExist(item.getId())) {
                    item.setRead(true);
                    mData.set(i, item);
                }
            }

            mNewsAdapter.addAll(mData);
            mDatas.addAll(mData);
            mNewsRecyclerView.loadComplete();

        } catch (Exception e) {
            e.printStackTrace();
            loadNoMore();
        }
    }

    /**
     * One second later it shows the banner with the new-article count, or the no-update text when
     * the count is 0, and hides it two seconds after that. It does nothing if the fragment has
     * lost its activity by then.
     */
    private void initNotify() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (getActivity() == null)
                    return;
                // The text is set only while isRefresh is still true when the task runs; otherwise
                // the banner shows its previous text.
                if (isRefresh) {
                    if (updataNum != 0)
                        notify_view_text.setText(String.format(getString(R.string.ss_pattern_update), updataNum));
                    else
                        notify_view_text.setText(getString(R.string.ss_pattern_noupdate));
                }
                notify_view.setVisibility(View.VISIBLE);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        notify_view.setVisibility(View.GONE);
                    }
                }, 2000);
            }
        }, 1000);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    /**
     * The retry button hides itself and starts an automatic refresh.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.retry_btn:
                mRetryBtn.setVisibility(View.GONE);
                refresh();
                break;
            default:
                break;

        }
    }

    /**
     * pageIndex is raised before the footer check. The request is sent one second after the footer
     * starts its loading animation, and only while a footer exists.
     */
    @Override
    public void onLoadListener() {
        if (HomeFragment.currentPosition == currentPosition) {
            isRefresh = false;
            pageIndex++;
            if (mFooterView != null) {
                mFooterView.startLoading();
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loadData();
                    }
                }, 1000);
            }
        }
    }

    /**
     * The article and special requests run together and their replies may come in either order.
     * parseLoadSpecial swaps the head only when mDatas is non-empty, and parseLoadData re-inserts
     * mSpecialList, so the newest specials end up on top either way.
     */
    @Override
    public void onRefreshListener() {
        if (HomeFragment.currentPosition == currentPosition) {
            isRefresh = true;
            pageIndex = 1;
            loadData();
            loadSpecialData();
        }
    }

    /**
     * For request code 6 the row at the returned "position" is rebound with the returned item as
     * payload; a missing position (-1) or position 0 is ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 6:
                int positon = data.getIntExtra("position", -1);
                NewsItemData itemData = (NewsItemData) data.getSerializableExtra("data_video");
                if (mNewsAdapter != null && positon > 0 && itemData != null) {
                    mNewsAdapter.notifyItemChanged(positon, itemData);
                }
                break;
            default:
                break;
        }

    }

    /**
     * Supplies the badge view that refreshNumbRequest and parseLoadData show and hide;
     * parseLoadData uses it on every call, including the cache load from onCreateView.
     */
    public void setRefreshNumberText(TextView refreshNumberText) {
        this.refreshNumberText = refreshNumberText;
    }

}
