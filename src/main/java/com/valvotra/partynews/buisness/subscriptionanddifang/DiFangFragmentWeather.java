/*
 * Shows a city's local news list with a weather card at its top, and finds the city from a stored
 * choice, a stored location or a fresh location fix. onResume or onActivityResult settles the city
 * name, checkChinnelId turns it into channelid and starts a refresh, and onRefreshListener asks
 * for weather, then specials, then articles, which parseLoadData places below the weather card.
 * Scrolling to the end runs onLoadListener, which appends a page. Fields shared by these steps are
 * isRefresh, firstNews, lastNews, firstADId and serverCityId; getUrl and getLoadParams read them
 * to build each request, so isRefresh must be set before any request starts.
 */
package com.valvotra.partynews.buisness.subscriptionanddifang;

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

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.k.net.HttpUtil;
import com.romainpiel.shimmer.Shimmer;
import com.romainpiel.shimmer.ShimmerTextView;
import com.valvotra.partynews.BaseFragment;
import com.valvotra.partynews.R;
import com.valvotra.partynews.adapter.LinearLayoutManagerWrapper;
import com.valvotra.partynews.adapter.NewsRecyclerViewWithADAdapter;
import com.valvotra.partynews.app.BaseApplication;
import com.valvotra.partynews.app.LoginManager;
import com.valvotra.partynews.buisness.subscription.weather.dataswitch.CityIdData;
import com.valvotra.partynews.buisness.subscription.weather.entity.WeatherInfo;
import com.valvotra.partynews.db.DownloadAppDBManager;
import com.valvotra.partynews.listener.ArticalItemClickListener;
import com.valvotra.partynews.model.entity.NewsArticle;
import com.valvotra.partynews.model.entity.NewsItemData;
import com.valvotra.partynews.model.entity.Result;
import com.valvotra.partynews.utils.GetWeatherUtil;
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
 * Receives weather through GetWeatherUtil.CallBackWeather.notifyUpdate, and pull-to-refresh and
 * load-more events from the recycler view through onRefreshListener and onLoadListener.
 */
public class DiFangFragmentWeather extends BaseFragment implements GetWeatherUtil.CallBackWeather, OnLoadListener,
        OnRefreshListener {
    /**
     * Show style of the weather item, which lives only in the adapter at position 0. It is never
     * added to mDatas, so when weather is present the adapter holds one more item than mDatas.
     */
    public static final int WEATHER_HEAD_SHOW_TYPE = 100;
    private RelativeLayout rl_choose_city;

    /**
     * 显示notify
     */
    private RelativeLayout notify_view;
    private TextView notify_view_text;
    /**
     * 分类list列表
     */
    private EasyDefRecyclerView mNewsRecyclerView;

    private View line;

    private TextView tv_difang_title;
    /**
     * root
     */
    private View view;
    /**
     * 判断为没有获取到位置权限
     */
    private RelativeLayout rl_noLocation;
    /**
     * 列表的适配器
     */
    private NewsRecyclerViewWithADAdapter mNewsAdapter;
    /**
     * 分类id
     */
    private Long channelid;
    /**
     * 分类名称
     */
    private String mChannelName;

    /**
     * gps的内容定位
     */
    private LocationClient locationClient;

    /**
     * Taken from every successful article reply and passed to both the adapter and the click
     * listener, so both use the same value.
     */
    private String domain;

    /**
     * Filled from the reply's refreshcounts. initNotify shows the no-update text for 0, and a
     * negative value shows no banner at all.
     */
    private int updataNum;// 更新数目
    /**
     * Holds the specials, top items and articles in adapter order, but not the weather item. It is
     * cleared on every refresh and appended to on load more.
     */
    private ArrayList<NewsItemData> mDatas = new ArrayList<NewsItemData>();
    /**
     * Set only on refresh. Once it is non-null, later refreshes send its online time and id as
     * firstonlinetime and firstaid.
     */
    private NewsItemData firstNews = null;
    /**
     * Paging cursor: each reply's last article, but the one before it when the last has type 5 or
     * 6 and more than one article came back. Load more sends it as lastonlinetime and lastaid.
     */
    private NewsItemData lastNews = null;
    /**
     * 当前的数据是否是从缓存里面读取
     */
    private boolean isHasCache;
    /**
     * 定位成功后是否以定位城市刷新
     */
    private boolean isChoiseLocalPlace;
    /**
     * 刷新的控件
     */
    private DMRefreshFooterView mFootView;
    /**
     * 当前的天气信息
     */
    private WeatherInfo mCurrentWeatherInfo;
    /**
     * 天气的工具类
     */
    private GetWeatherUtil getWeather = null;
    private LinearLayoutManagerWrapper linearLayoutManager;

    /**
     * 文章点击的监听
     */
    private ArticalItemClickListener mOnItemClickListener;

    /**
     * True for a pull refresh and false for load more. It chooses the URL and parameters, whether
     * the list is rebuilt, and whether specials are fetched.
     */
    private boolean isRefresh;
    /**
     * 加载的页码
     */
    private int pageIndex;

    private boolean isHasLoadMore = true;

    /**
     * Specials from the most recent successful special reply. They are put at the top each time
     * the list is rebuilt.
     */
    private ArrayList<NewsItemData> mSpecialList = new ArrayList<NewsItemData>();
    /**
     * Created with the fragment, so it posts to the looper of the thread that built it. The worker
     * thread in checkChinnelId uses it to post refresh back.
     */
    private Handler mHandler = new Handler();

    /**
     * 刷新返回的第一条广告的id
     */
    private Long firstADId = null;

    /**
     * 换肤用的Colorful
     */
    Colorful mColorful = null;
    /**
     * 定位中显示的闪烁文字
     */
    private ShimmerTextView mShimmerTextView;
    private View contentLayout;
    private View mHeadView;

    @SuppressWarnings("deprecation")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent, so the container's layout parameters are not applied to the
        // root.
        view = LayoutInflater.from(getActivity()).inflate(R.layout.difang_fragment_weather_recycler_layout, null);
        // 添加监听广播
        IntentFilter mode_night_intentfilter = new IntentFilter("action.chnange.mode.night");
        // Registered each time the view is created and removed again in onDestroyView, so each
        // registration has one unregister.
        getBaseActivity().getApplication().registerReceiver(receiverChangeNightMode, mode_night_intentfilter);
        init();
        // Loaded from preferences on every view creation. getLoadParams adds districtid only while
        // this is non-null.
        serverCityId = SharedPreferenceManager.getLong("server_back_city_id");
        // The Colorful setters refer to views that init creates, so this must run after init.
        initColorful();
        return view;
    }

    /**
     * Must run after the root view is inflated. It builds the list with its refresh header and
     * footer, a vertical layout, the adapter and the click listener, and registers this fragment
     * for load and refresh events.
     */
    private void init() {
        getWeather = new GetWeatherUtil();
        // Weather results come back into notifyUpdate.
        getWeather.setCallback(this);
        contentLayout = view.findViewById(R.id.content_layout);
        mShimmerTextView = (ShimmerTextView) view.findViewById(R.id.shimmer_tv);
        // The shimmer starts at once; whether it is visible is switched by initGps and the
        // location listener.
        Shimmer shimmer = new Shimmer();
        shimmer.start(mShimmerTextView);
        notify_view = (RelativeLayout) view.findViewById(R.id.notify_view);
        notify_view_text = (TextView) view.findViewById(R.id.notify_view_text);
        rl_choose_city = (RelativeLayout) view.findViewById(R.id.rl_choose_city);
        rl_noLocation = (RelativeLayout) view.findViewById(R.id.rl_noLocation);
        tv_difang_title = (TextView) view.findViewById(R.id.tv_difang_title);
        line = view.findViewById(R.id.line);

        mNewsRecyclerView = (EasyDefRecyclerView) view.findViewById(R.id.news_recyclerview);
        mHeadView = new DMRefreshHeadView(getContext());
        mNewsRecyclerView.setHeaderView(mHeadView);
        mFootView = new DMRefreshFooterView(getContext());
        mNewsRecyclerView.setFooterView(mFootView);
        // 1 为纵向布局
        linearLayoutManager = new LinearLayoutManagerWrapper(getContext(), 1, false);

        // 绑定线性布局管理器
        mNewsRecyclerView.setLayoutManager(linearLayoutManager);
        mNewsRecyclerView.setLastUpdateTimeRelateObject(this);

        // Load and refresh events land in onLoadListener and onRefreshListener below.
        mNewsRecyclerView.setOnLoadListener(this);
        mNewsRecyclerView.setOnRefreshListener(this);

        mNewsAdapter = new NewsRecyclerViewWithADAdapter();
        mNewsAdapter.setCurrentFragment(this);
        mNewsAdapter.setDownloadAppDBManager(DownloadAppDBManager.getManager(getBaseActivity()));
        // 绑定适配器
        mNewsRecyclerView.setAdapter(mNewsAdapter);

        // 文章点击的监听
        mOnItemClickListener = new ArticalItemClickListener(getActivity(), mNewsAdapter);

        // The listener shares the adapter; its channel id and domain are set later, by
        // checkChinnelId and parseLoadData.
        mNewsAdapter.setItemClickedListener(mOnItemClickListener);
    }

    /**
     * Turns mChannelName into a province id on a new thread and stores it in channelid and the
     * click listener. It then posts refresh through mHandler 300 ms later, so the refresh is
     * started on mHandler's thread, not the worker.
     */
    private void checkChinnelId() {
        Thread checkWeather = new Thread() {
            @Override
            public void run() {
                super.run();
                channelid = Long.parseLong(new CityIdData().getProVinceId(mChannelName));
                // 文章点击的监听
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.setChannelid(channelid);
                }
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        refresh();
                    }
                }, 300);
            }
        };
        checkWeather.start();
    }

    /**
     * Runs its setup only while mChannelName is empty, so later resumes keep the current city. A
     * chosen city has its trailing 市 stripped, for example 广州市 becomes 广州; without one the
     * stored location city is used, and without that the user is located.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (TextUtils.isEmpty(mChannelName)) {
            mChannelName = SharedPreferenceManager.getChooseCity();
            if (!TextUtils.isEmpty(mChannelName)) {
                if (mChannelName.lastIndexOf("市") == (mChannelName.length() - 1)) {
                    mChannelName = mChannelName.substring(0, mChannelName.length() - 1);
                }
            }
            // No city was chosen, so the stored location city is used instead.
            if (TextUtils.isEmpty(mChannelName)) {
                mChannelName = SharedPreferenceManager.getLocationCity();
                // Neither name is stored: locate the user, and with isChoiseLocalPlace true the
                // fix retitles the page and refreshes it.
                if (TextUtils.isEmpty(mChannelName)) {
                    isHasCache = false;
                    isChoiseLocalPlace = true;
                    initGps();
                } else {
                    contentLayout.setVisibility(View.VISIBLE);
                    mShimmerTextView.setVisibility(View.GONE);
                    tv_difang_title.setText(mChannelName);
                    checkChinnelId();
                }
            } else {
                // A chosen city exists but no location city is stored yet. Location still runs so
                // one gets stored, but with isChoiseLocalPlace false the listener skips the title
                // and refresh, and the chosen city loads now through checkChinnelId.
                if (TextUtils.isEmpty(SharedPreferenceManager.getLocationCity())) {
                    isChoiseLocalPlace = false;
                    initGps();
                }
                contentLayout.setVisibility(View.VISIBLE);
                mShimmerTextView.setVisibility(View.GONE);
                tv_difang_title.setText(mChannelName);
                checkChinnelId();
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        try {
            // unregisterReceiver throws IllegalArgumentException for a receiver that is not
            // registered; the catch keeps teardown going in that case.
            getBaseActivity().getApplicationContext().unregisterReceiver(receiverChangeNightMode);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the flat name/value array for the article request, with names and values alternating.
     * A refresh sends amarkid and token, plus firstonlinetime and firstaid once firstNews exists.
     * Load more also sends lastonlinetime, lastaid, adid when firstADId is set, and p = pageIndex
     * - 2. districtid is added whenever serverCityId is non-null.
     */
    private String[] getLoadParams() {
        String[] params = null;
        if (isRefresh) {
            if (firstNews == null) {
                if (serverCityId != null) {
                    params = new String[]{"amarkid", channelid + "", "token", LoginManager.getInstance().getUserEntity()
                            .getToken(), "districtid", serverCityId + ""};
                } else {
                    params = new String[]{"amarkid", channelid + "", "token", LoginManager.getInstance().getUserEntity()
                            .getToken()};
                }
            } else {
                if (serverCityId != null) {
                    params = new String[]{"amarkid", channelid + "", "token", LoginManager.getInstance().getUserEntity()
                            .getToken(), "firstonlinetime", firstNews.getOnlineTime() + "", "firstaid", firstNews.getId() + "", "districtid", serverCityId + ""};
                } else {
                    params = new String[]{"amarkid", channelid + "", "token", LoginManager.getInstance().getUserEntity()
                            .getToken(), "firstonlinetime", firstNews.getOnlineTime() + "", "firstaid", firstNews.getId() + ""};
                }
            }
        } else {
            // The pageIndex == 2 branch builds the same arrays as the general branch and differs
            // only in logging. After a refresh sets pageIndex to 1, the first load more gives
            // pageIndex 2 and sends p = 0; the next sends p = 1.
            if (pageIndex == 2) {
                LogUtils.e("---ddd----", pageIndex + "");
                try {
                    if (firstADId == null) {
                        LogUtils.e("---ddddd----", pageIndex + "");
                        if (serverCityId != null) {
                            params = new String[]{"amarkid", channelid + "", "token", LoginManager.getInstance().getUserEntity().getToken(), "lastonlinetime", lastNews.getOnlineTime() + "", "lastaid", lastNews.getId() + "", "districtid", serverCityId + "", "p", (pageIndex - 2) + ""};
                        } else {
                            params = new String[]{"amarkid", channelid + "", "token", LoginManager.getInstance().getUserEntity().getToken(), "lastonlinetime", lastNews.getOnlineTime() + "", "lastaid", lastNews.getId() + "", "p", (pageIndex - 2) + ""};
                        }
                    } else {
                        if (serverCityId != null) {
                            params = new String[]{"amarkid", channelid + "", "token", LoginManager.getInstance().getUserEntity().getToken(), "lastonlinetime", lastNews.getOnlineTime() + "", "lastaid", lastNews.getId() + "", "adid", firstADId + "", "districtid", serverCityId + "", "p", (pageIndex - 2) + ""};
                        } else {
                            params = new String[]{"amarkid", channelid + "", "token", LoginManager.getInstance().getUserEntity().getToken(), "lastonlinetime", lastNews.getOnlineTime() + "", "lastaid", lastNews.getId() + "", "adid", firstADId + "", "p", (pageIndex - 2) + ""};
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (serverCityId != null) {
                        params = new String[]{"amarkid", channelid + "", "token", LoginManager.getInstance().getUserEntity()
                                .getToken(), "districtid", serverCityId + ""};
                    } else {
                        params = new String[]{"amarkid", channelid + "", "token", LoginManager.getInstance().getUserEntity()
                                .getToken()};
                    }
                }
            } else {
                try {
                    if (firstADId == null) {
                        if (serverCityId != null) {
                            params = new String[]{"amarkid", channelid + "", "token", LoginManager.getInstance().getUserEntity()
                                    .getToken(), "lastonlinetime", lastNews.getOnlineTime() + "", "lastaid", lastNews.getId() + "", "districtid", serverCityId + "", "p", (pageIndex - 2) + ""};
                        } else {
                            params = new String[]{"amarkid", channelid + "", "token", LoginManager.getInstance().getUserEntity()
                                    .getToken(), "lastonlinetime", lastNews.getOnlineTime() + "", "lastaid", lastNews.getId() + "", "p", (pageIndex - 2) + ""};
                        }
                    } else {
                        if (serverCityId != null) {
                            params = new String[]{"amarkid", channelid + "", "token", LoginManager.getInstance().getUserEntity()
                                    .getToken(), "lastonlinetime", lastNews.getOnlineTime() + "", "lastaid", lastNews.getId() + "", "adid", firstADId + "", "districtid", serverCityId + "", "p", (pageIndex - 2) + ""};
                        } else {
                            params = new String[]{"amarkid", channelid + "", "token", LoginManager.getInstance().getUserEntity()
                                    .getToken(), "lastonlinetime", lastNews.getOnlineTime() + "", "lastaid", lastNews.getId() + "", "adid", firstADId + "", "p", (pageIndex - 2) + ""};
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (serverCityId != null) {
                        params = new String[]{"amarkid", channelid + "", "token", LoginManager.getInstance().getUserEntity()
                                .getToken(), "districtid", serverCityId + ""};
                    } else {
                        params = new String[]{"amarkid", channelid + "", "token", LoginManager.getInstance().getUserEntity()
                                .getToken()};
                    }
                }
            }
        }
        return params;
    }

    /**
     * Reads the same isRefresh as getLoadParams, so the URL and the parameters always belong to
     * the same kind of request.
     */
    private String getUrl() {
        return isRefresh ? UrlUtils.URL_ARTICLE_LIST_HASAD : UrlUtils.URL_ARTICLE_LIST_LOADMORE;
    }

    /**
     * The reply is always parsed as live data (isCache false). Exceptions thrown while the request
     * is sent are caught here, so the caller carries on.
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
     * Parses one article reply. A refresh or cached reply rebuilds the list in the order weather
     * item, specials, top items, articles; a load-more reply only appends articles. An empty,
     * failed or unparsable reply ends in loadNoMore.
     */
    private void parseLoadData(String result, boolean isCache) {
        try {
            // Only load more started the footer's loading state, in onLoadListener, so only load
            // more ends it here.
            if (!isRefresh) {
                if (null != mFootView) {
                    mFootView.endLoading();
                }
            }
            if (TextUtils.isEmpty(result)) {
                loadNoMore();
                return;
            }
            NewsArticle newsArticle = JsonParser.parse(result, NewsArticle.class);
            // A reply is accepted only when its status is 0 and its data field equals "SUCCESS";
            // any other reply goes to loadNoMore.
            if (newsArticle != null && newsArticle.getStatus() == 0 && TextUtils.equals(newsArticle.getData(), "SUCCESS")) {
                updataNum = newsArticle.getRefreshcounts();// 更新数目
                domain = newsArticle.getDomain();
                // 文章点击的监听
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.setDomain(domain);
                }
                mNewsAdapter.setDomain(domain);
                ArrayList<NewsItemData> mData = (ArrayList<NewsItemData>) newsArticle.getDatainfo();
                ArrayList<NewsItemData> mData2 = (ArrayList<NewsItemData>) newsArticle.getDatainfo2();
                // Null lists become empty ones, so the size checks and loops below never meet
                // null.
                if (mData == null) {
                    mData = new ArrayList<NewsItemData>();
                }
                if (mData2 == null) {
                    mData2 = new ArrayList<NewsItemData>();
                }

                // Both lists empty means there is nothing to show or append.
                if (mData == null && mData2 == null || (mData.size() == 0 && mData2.size() == 0)) {
                    loadNoMore();
                    return;
                }

                // Example: three articles whose last has type 5 make lastNews the second one. A
                // single article becomes lastNews whatever its type.
                int type = 0;
                if (mData.size() > 0) {
                    type = mData.get(mData.size() - 1).getType();
                    if (type == 5 || type == 6) {
                        if (mData.size() > 1) {
                            lastNews = mData.get(mData.size() - 2);
                        } else {
                            lastNews = mData.get(mData.size() - 1);
                        }
                    } else {
                        lastNews = mData.get(mData.size() - 1);
                    }
                }

                for (int i = 0; i < mData.size(); i++) {
                    mData.get(i).setMarkid(channelid);
                }
                //头条置顶数据
                int len = mData2.size();
                // The first top item is marked top and every later one hot. With three items,
                // index 0 is top and indexes 1 and 2 are hot.
                for (int i = 0; i < len; i++) {
                    NewsItemData ne = mData2.get(i);
                    ne.setMarkid(channelid);
                    if (i == 0) {
                        ne.setIstop(true);
                        ne.setIshot(false);
                    } else {
                        ne.setIstop(false);
                        ne.setIshot(true);
                    }
                    mData2.set(i, ne);
                }
                // The update banner is only shown for a live refresh with a non-negative count.
                if (isRefresh && updataNum >= 0 && !isCache) {
                    initNotify();
                }
                // Refresh and cached data replace the whole list, so the adapter and mDatas are
                // cleared before anything is added.
                if (isCache || isRefresh) {
                    if (mData != null && mData.size() > 0 || (mData2 != null && mData2.size() > 0)) {
                        mNewsAdapter.clear();
                        mDatas.clear();
                        for (int i = 0; i < mData2.size(); i++) {
                            NewsItemData item = mData2.get(i);
                            // Items whose id is already in the local database are shown as read.
                            if (BaseApplication.dbManager.isNewsExist(item.getId())) {
                                item.setRead(true);
                                mData2.set(i, item);
                            }
                        }
                        mDatas.addAll(0, mData2);
                        mNewsAdapter.addAll(mData2);
                        // firstNews skips a leading type 5 or 6 article only when another article
                        // follows it.
                        if (isRefresh && mData.size() > 0) {
                            type = mData.get(0).getType();
                            if ((type == 5 || type == 6) && mData.size() > 1) {
                                firstNews = mData.get(1);
                            } else {
                                firstNews = mData.get(0);
                            }
                        }
                        // For the 头条 channel, firstADId comes from the top items; otherwise it
                        // comes from the articles. The first type 5 or 6 item wins. If none is
                        // found, the old value stays.
                        if (mChannelName.equals("头条")) {
                            if (isRefresh) {
                                for (int i = 0; i < mData2.size(); i++) {
                                    NewsItemData data = mData2.get(i);
                                    if (data != null) {
                                        type = data.getType();
                                        if (type == 5 || type == 6) {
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
                                        type = data.getType();
                                        if (type == 5 || type == 6) {
                                            firstADId = data.getId();
                                            break;
                                        }
                                    }
                                }
                            }
                        }
                    }

                    // Inserted at index 0 of both the adapter and mDatas, so specials sit above
                    // the top items.
                    if (mSpecialList.size() > 0) {
                        mNewsAdapter.insertAll(mSpecialList, 0);
                        mDatas.addAll(0, mSpecialList);
                    }
                    // Added only if weather has already arrived. Otherwise notifyUpdate puts the
                    // item at position 0 when the weather comes in.
                    if (mCurrentWeatherInfo != null) {
                        NewsItemData itemData = new NewsItemData();
                        itemData.setShowStyle(WEATHER_HEAD_SHOW_TYPE);
                        itemData.setWeatherInfo(mCurrentWeatherInfo);
                        mNewsAdapter.setCurrentCity(mChannelName);

                        mNewsAdapter.insert(itemData, 0);
                    }
                }

                // Articles get read flags and are appended after everything else, on refresh and
                // on load more alike.
                for (int i = 0; i < mData.size(); i++) {
                    NewsItemData item = mData.get(i);
                    if (BaseApplication.dbManager.isNewsExist(item.getId())) {
                        item.setRead(true);
                        mData.set(i, item);
                    }
                }
                mNewsAdapter.addAll(mData);
                mDatas.addAll(mData);
                // Ends the list's refresh or load state for a successful reply.
                mNewsRecyclerView.loadComplete();
            } else {
                loadNoMore();
            }
        } catch (Exception e) {
            e.printStackTrace();
            loadNoMore();
        }
    }

    /**
     * Ends the list's loading state one second later rather than at once. The guard leaves
     * loadNoMore doing nothing if mHandler is null.
     */
    private void loadNoMore() {
        if (mHandler == null) {
            return;
        }

        mHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                mNewsRecyclerView.loadComplete();
                if (mDatas != null && mDatas.size() == 0) {
                }
            }
        }, 1000);
    }

    /**
     * One second after the call it shows the banner: the formatted count when updataNum is
     * non-zero, for example 8 filled into ss_pattern_update, or the no-update text for 0. Two
     * seconds after that the banner is hidden.
     */
    private void initNotify() {

        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {

                // The fragment may have left its activity during the delay, and getString needs
                // one, so the banner is skipped then.
                if (getActivity() == null) {
                    return;
                }
                if (isRefresh) {
                    if (updataNum != 0) {
                        notify_view_text.setText(String.format(getString(R.string.ss_pattern_update), updataNum));
                    } else {
                        notify_view_text.setText(getString(R.string.ss_pattern_noupdate));
                    }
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

    /**
     * Specials are requested only during a refresh and only while an activity is available. The
     * articles are requested when they are in, since parseLoadData puts them at the top.
     */
    protected void loadSpecialData() {
        if (!isRefresh || getBaseActivity() == null) {
            return;
        }
        getBaseActivity().request(new HttpUtil.HttpListenner() {

            @Override
            public void onRemoteResult(String result) {
                // Specials are parsed first so that parseLoadData sees the new mSpecialList.
                // parseLoadSpecial catches its own errors, so the articles load even when the
                // special reply fails.
                parseLoadSpecial(result);
                loadData();
            }

        }, 1, UrlUtils.URL_SPECIAL_LIST, new String[]{"markid", channelid + ""});
    }

    /**
     * An empty or failed reply keeps the previous special list. A successful one replaces it, an
     * empty list included (so another province's specials do not stay), and forces every item to
     * type 3.
     */
    private void parseLoadSpecial(String result) {
        try {
            if (TextUtils.isEmpty(result)) {
                return;
            }
            NewsArticle newsArticle = JsonParser.parse(result, NewsArticle.class);
            if (newsArticle != null && newsArticle.getStatus() == 0 && TextUtils.equals(newsArticle.getData(), "SUCCESS")) {
                ArrayList<NewsItemData> mData = (ArrayList<NewsItemData>) newsArticle.getDatainfo();
                mSpecialList.clear();
                if (mData == null || mData.size() == 0) {
                    return;
                }
                mSpecialList.addAll(mData);
                for (int i = 0; i < mSpecialList.size(); i++) {
                    mSpecialList.get(i).setType(3);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts location updates every 5000 ms and hides the content behind the shimmer until the
     * first callback. The listener stops the client after the first non-null fix. If setup throws,
     * loading is handed to cancelLoading.
     */
    private void initGps() {
        try {
            MyLocationListenner myListener = new MyLocationListenner();
            // Stops a previous client first, so only one client keeps delivering fixes.
            if (locationClient != null) {
                locationClient.stop();
            }
            locationClient = new LocationClient(getActivity().getApplicationContext());    // 实例化LocationClient类
            locationClient.registerLocationListener(myListener); // 注册监听函数
            LocationClientOption option = new LocationClientOption(); // 创建一个LocationClientOption对象
            option.setOpenGps(true); // 打开gps
            option.setAddrType("all"); // 返回的定位结果包含地址信息,"all"包括全部，也可"city"只一座城市信息
            option.setCoorType("bd09ll"); // 设置坐标类型
            option.setScanSpan(5000); // 设置发起定位请求的间隔时间为5000ms
            option.disableCache(true); // 禁止启用缓存定位
            option.setPoiNumber(5); // 最多返回POI个数
            option.setPoiDistance(1000.0F); // poi查询距离
            option.setPoiExtraInfo(true); // 设置是否需要poi的电话和地址等详细信息
            option.setPriority(1); // 定位优先级
            locationClient.setLocOption(option); // 设置locationClient
            locationClient.start(); // 开始定位

            contentLayout.setVisibility(View.GONE);
            mShimmerTextView.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
            cancelLoading();
        }
    }

    /**
     * gps定位信息返回
     */
    private class MyLocationListenner implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
            // Every callback, even a null one, brings the content back and hides the shimmer.
            contentLayout.setVisibility(View.VISIBLE);
            mShimmerTextView.setVisibility(View.GONE);
            // With no fix, the no-location and choose-city panels are shown and the client is left
            // running for the next update.
            if (location == null) {
                rl_noLocation.setVisibility(View.VISIBLE);
                rl_choose_city.setVisibility(View.VISIBLE);
            } else {
                // One non-null fix is enough, so updates stop here.
                locationClient.stop();
                final StringBuffer sb = new StringBuffer(256);
                String city = location.getCity(); // 获取城市
                // A trailing 市 is removed, so 广州市 becomes 广州; an empty city name falls back to 北京.
                if (!TextUtils.isEmpty(city)) {
                    if (city.lastIndexOf("市") == (city.length() - 1)) {
                        city = city.substring(0, city.length() - 1);
                    }
                } else {
                    city = "北京";
                }
                sb.append(city);

                if (sb.toString() != null && sb.toString().length() > 0) {
                    mChannelName = sb.toString();
                    SharedPreferenceManager.setLocationCity(mChannelName);
                    // Unlike checkChinnelId, the id is resolved here on the callback's thread.
                    channelid = Long.parseLong(new CityIdData().getProVinceId(mChannelName));
                    // With no district id stored yet, it is fetched first and its reply does the
                    // retitle and refresh. Otherwise those happen here, but only when
                    // isChoiseLocalPlace is set.
                    if (serverCityId <= 0) {
                        requestServerCityId(channelid);
                    } else {
                        if (isChoiseLocalPlace) {
                            tv_difang_title.setText(mChannelName);
                            getWeather.getWeatherInfo(mChannelName, getBaseActivity());
                            refresh();
                        }
                    }
                }
            }
        }

        @Override
        public void onReceivePoi(BDLocation poiLocation) {
        }

    }

    /**
     * Stops location updates so no callback reaches a destroyed fragment.
     */
    @Override
    public void onDestroy() {
        // 停止定位
        if (locationClient != null) {
            locationClient.stop();
        }

        super.onDestroy();
    }

    /**
     * Request 0 with result 10 (city picker) or 12 (weather detail) carries chooseCityName. The
     * same city does nothing. A new one is stored and reloaded, and unlike onResume a trailing 市
     * is kept as returned.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 0:
                switch (resultCode) {
                    case 10:
                    case 12:
                        // The same city ends the case here; only a changed city is stored and
                        // reloaded through checkChinnelId.
                        if (TextUtils.equals(data.getStringExtra("chooseCityName"), mChannelName)) {
                            break;
                        } else {
                            isHasCache = false;
                            mChannelName = data.getStringExtra("chooseCityName");
                            tv_difang_title.setText(mChannelName);
                            SharedPreferenceManager.setChooseCity(mChannelName);
                        }
                        checkChinnelId();
                        break;
                }
                break;
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 夜间模式切换的广播
     */
    private BroadcastReceiver receiverChangeNightMode = new BroadcastReceiver() {
        // Rebinds every row so the items pick up the night-mode change.
        @Override
        public void onReceive(Context context, Intent intent) {
            mNewsAdapter.notifyDataSetChanged();
        }
    };

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Builds mColorful again now that the view exists; each call replaces the earlier
        // instance.
        initColorful();
    }

    /**
     * Links view ids inside list rows and the footer to theme attributes, and the fixed line, root
     * and title views to theirs. onRefreshTheme applies them through mColorful.setTheme.
     */
    private void initColorful() {
        ViewGroupSetter listViewSetter = new ViewGroupSetter(mNewsRecyclerView, 0);
        listViewSetter.childViewTextColor(R.id.title, R.attr.textColorMy);
        listViewSetter.childViewBgColor(R.id.fl_inner, R.attr.refresh_background);
        listViewSetter.childViewTextColor(R.id.footerTv, R.attr.refresh_head_text_color);
        listViewSetter.childViewTextColor(R.id.pull_to_refresh_text, R.attr.refresh_head_text_color);


        ViewGroupSetter footerViewSetter = new ViewGroupSetter(mFootView, R.attr.refresh_background);
        footerViewSetter.childViewTextColor(R.id.title, R.attr.textColorMy);
        footerViewSetter.childViewBgColor(R.id.fl_inner, R.attr.refresh_background);
        footerViewSetter.childViewTextColor(R.id.pull_to_refresh_text, R.attr.refresh_head_text_color);
        footerViewSetter.childViewTextColor(R.id.footerTv, R.attr.refresh_head_text_color);

        mColorful = new Colorful.Builder(getActivity())
                .backgroundColor(R.id.line, R.attr.line)
                .backgroundColor(R.id.root_layout, R.attr.mBackground)
                .backgroundColor(R.id.tv_difang_title, R.attr.mBackground)
                .textColor(R.id.tv_difang_title, R.attr.textColorMy)
                .setter(listViewSetter)
                .setter(footerViewSetter)
                .create();
    }

    /**
     * Colorful recolours the views it knows, the divider line is coloured directly from the
     * night-mode flag, and then the rows are rebound.
     */
    @Override
    public void onRefreshTheme(int theme) {
        super.onRefreshTheme(theme);
        if (mColorful != null) {
            mColorful.setTheme(theme);
        }
        if (SharedPreferenceManager.getNightMode()) {
            line.setBackgroundColor(getContext().getResources().getColor(R.color.line_fenge_night));
        } else {
            line.setBackgroundColor(getContext().getResources().getColor(R.color.line_graydeep));
        }
        if (mNewsAdapter != null) {
            mNewsAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Asks the list to refresh itself; the requests are made in onRefreshListener. The null check
     * lets callers run before init has built the list.
     */
    public void refresh() {
        if (mNewsRecyclerView != null) {
            mNewsRecyclerView.autoRefresh(true);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        // The activity is stored in the inherited field before the base class handles attachment.
        this.activity = activity;
        super.onAttach(activity);
    }

    /**
     * Each load more moves pageIndex on by one and loads after one second. The request runs only
     * when the footer exists, and parseLoadData ends the footer's loading state.
     */
    @Override
    public void onLoadListener() {
        isRefresh = false;
        pageIndex++;
        if (mFootView != null) {
            mFootView.startLoading();
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    loadData();
                }
            }, 1000);
        }
    }

    /**
     * isRefresh must be set before loadSpecialData, which loads the articles once the specials are
     * in. getUrl, getLoadParams and loadSpecialData all read it, and loadSpecialData returns early
     * when it is false. The weather result comes back through notifyUpdate.
     */
    @Override
    public void onRefreshListener() {
        isRefresh = true;
        // Reset to 1 so that the next load more uses page 2, which sends p = 0.
        pageIndex = 1;
        getWeather.getWeatherInfo(mChannelName, getBaseActivity());
        loadSpecialData();
    }

    /**
     * Stays null when nothing was loaded for it; a value of 0 or less sends the location listener
     * off to fetch a new one.
     */
    private Long serverCityId;

    /**
     * Asks the server for a district id for the local city id. A status 0 reply re-reads
     * server_back_city_id from preferences; any other reply is read as raw JSON for a long
     * datainfo. Either way the page is retitled, weather fetched and the list refreshed when
     * isChoiseLocalPlace is set. A JSONException leaves serverCityId unchanged and starts no
     * refresh.
     */
    private void requestServerCityId(long localCityid) {
        // 根据本地城市id向服务器获取地区id
        String[] params = new String[]{"id", localCityid + "", "token",
                LoginManager.getInstance().getUserEntity().getToken(),};
        String url = UrlUtils.URL_AD_GET_DISTRICTBY_ID;
        getBaseActivity().request(new HttpUtil.HttpListenner() {
            @Override
            public void onRemoteResult(String result) {
                Result object = JsonParser.jsonToObject(result, Result.class);
                if (object != null && object.getStatus() == 0) {
                    serverCityId = SharedPreferenceManager.getLong("server_back_city_id");
                    if (isChoiseLocalPlace) {
                        tv_difang_title.setText(mChannelName);
                        getWeather.getWeatherInfo(mChannelName, getBaseActivity());
                        refresh();
                    }
                } else {
                    JSONObject resultObj = null;
                    try {
                        resultObj = new JSONObject(result);
                        serverCityId = resultObj.getLong("datainfo");
                        if (isChoiseLocalPlace) {
                            tv_difang_title.setText(mChannelName);
                            getWeather.getWeatherInfo(mChannelName, getBaseActivity());
                            refresh();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            }

        }, 1, url, params);
    }

    /**
     * Keeps the weather for later rebuilds and puts a fresh weather item at position 0. An older
     * weather item at position 0 is removed first, so repeated replies do not stack there.
     */
    @Override
    public void notifyUpdate(WeatherInfo weatherInfo) {
        mCurrentWeatherInfo = weatherInfo;
        // 替换列表顶部的天气条目
        if (mNewsAdapter.getData().size() > 0) {
            if (mNewsAdapter.getItem(0).getShowStyle() == WEATHER_HEAD_SHOW_TYPE) {
                mNewsAdapter.remove(0);
            }
        }
        NewsItemData itemData = new NewsItemData();
        itemData.setShowStyle(WEATHER_HEAD_SHOW_TYPE);
        itemData.setWeatherInfo(mCurrentWeatherInfo);
        mNewsAdapter.setCurrentCity(mChannelName);
        mNewsAdapter.insert(itemData, 0);
    }

}
