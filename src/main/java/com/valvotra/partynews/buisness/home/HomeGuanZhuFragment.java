/*
 * Shows two tabs that share one screen. The first lists channels in a ListView; the chosen channel
 * is shown by a child HomeGuanZhuContentListFragment in home_fl_guanzhu_content. The second lists
 * followed accounts in a swipeable recycler that can refresh and page. Channels are read from
 * ACache first and then always fetched again, and parseTypeList swaps in the child fragment after
 * 300 ms. For the followed list, refresh() schedules the recycler's autoRefresh, and loadMyData
 * then reads either a server page (when logged in) or the local DB (as a guest). Delayed work all
 * runs on mHandler, which onDestroyView clears, and mDatas mirrors the recycler adapter's rows for
 * the empty-state checks.
 */
package com.valvotra.partynews.buisness.home;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import colorful.Colorful;
import colorful.setter.RadioButtonBottomDraw;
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
import com.valvotra.partynews.BaseFragment;
import com.valvotra.partynews.R;
import com.valvotra.partynews.adapter.GuanzhuTypeAdapter;
import com.valvotra.partynews.adapter.LinearLayoutManagerWrapper;
import com.valvotra.partynews.adapter.MyHeadLineNumberRecyclerAdapter;
import com.valvotra.partynews.app.LoginManager;
import com.valvotra.partynews.buisness.guanzhu.DBHeadLineNumberManager;
import com.valvotra.partynews.listener.HeadLineNumberItemClickListener;
import com.valvotra.partynews.model.entity.channel.ChannelEntity;
import com.valvotra.partynews.model.entity.channel.ChannelListEntity;
import com.valvotra.partynews.model.entity.guanzhu.GuanZhuContentEntity;
import com.valvotra.partynews.model.entity.guanzhu.GuanZhuContentListEntity;
import com.valvotra.partynews.utils.ACache;
import com.valvotra.partynews.utils.JsonParser;
import com.valvotra.partynews.utils.UIUtils;
import com.valvotra.partynews.utils.UrlUtils;
import com.valvotra.partynews.view.DMRefreshFooterView;
import com.valvotra.partynews.view.DMRefreshHeadView;
import com.valvotra.partynews.widget.ToastUtil;
import com.zly.www.easyrecyclerview.listener.OnLoadListener;
import com.zly.www.easyrecyclerview.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles item clicks on the channel ListView, and load-more and pull-to-refresh callbacks from
 * the followed-accounts recycler.
 */
public class HomeGuanZhuFragment extends BaseFragment implements ListView.OnItemClickListener, OnLoadListener,
        OnRefreshListener {
    /**
     * Request code checked in onActivityResult; any result also reloads the followed list through
     * notifyMyData.
     */
    public static final int ACTION_ATENTION_DETAIL = 4099;
    public static final String TAG = HomeGuanZhuFragment.class.getSimpleName();
    /**
     * The two tab modes are distinct bit values (1 and 2); mCurrentMode holds exactly one of them.
     */
    private final int MODLE_MORE_ATTENTION = 1;
    private final int MODLE_MY_ATTENTION = 1 << 1;

    private View view;

    //加载中
    private View contentView;
    private ShimmerTextView mShimmerTextView;

    private View mMoreAttionLayout;
    private View mMyAttiontLayout;
    private RadioButton mMoreRadioBtn;
    private RadioButton mMineRadioBtn;
    private ListView lv_guanzhu_type;
    private GuanzhuTypeAdapter typeAdapter;
    /**
     * Starts on the channel tab, matching the performClick on mMoreRadioBtn at the end of
     * initView.
     */
    private int mCurrentMode = MODLE_MORE_ATTENTION;
    Colorful mColorful = null;
    private RelativeLayout rl_nodata;
    /**
     * Child fragment now in home_fl_guanzhu_content; while it is null, the first channel load uses
     * add instead of replace.
     */
    private HomeGuanZhuContentListFragment mCurrentListFragment = null;
    /**
     * Backs typeAdapter; parseTypeList clears and refills this same list instance, so the adapter
     * keeps pointing at the live data.
     */
    private List<ChannelEntity> list_type = new ArrayList<ChannelEntity>();
    /**
     * Index in list_type whose ischoose flag is set; it is reset to 0 on each successful channel
     * parse.
     */
    private int lastChekedPosition;
    /**
     * True when ACache held channel JSON at start; it then keeps the cached channels visible when
     * a later fetch fails or returns nothing.
     */
    private boolean isHasCache;//是否有类别返回

    /**
     * Mirror of the followed rows; loadNoMore and notifyMyData choose between the list and the
     * no-data view from its size.
     */
    private ArrayList<GuanZhuContentEntity> mDatas = new ArrayList<>();
    private ShimmerTextView mMyShimmerTextView;
    private DMEasyDefRecyclerView mMyAttentionView;
    private View mMyHeadView;
    private DMRefreshFooterView mMyFooterView;
    private MyHeadLineNumberRecyclerAdapter mMyHeadlineAdapter;
    private HeadLineNumberItemClickListener mMyItemClickListener;
    /**
     * True for pull-to-refresh (the page replaces the rows), false for load-more (the page is
     * appended).
     */
    private boolean isRefresh;
    /**
     * Page number sent as "p" when logged in; onRefreshListener resets it to 1 and onLoadListener
     * increments it.
     */
    private int pageIndex = 1;
    private LinearLayoutManagerWrapper mMyLinearLayoutManager;
    /**
     * Runs every delayed step in this fragment (300 ms channel swap, 300 ms autoRefresh, 1 s
     * no-more); onDestroyView drops all pending ones.
     */
    private Handler mHandler = new Handler();
    private ACache mACache;
    /**
     * Key for the cached channel JSON, assigned in initMoreData before the first read or write.
     */
    private String HEADLINE_CACHE_FILE_NAME;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // view, contentView and mShimmerTextView must be set before initView, because getTypeList
        // switches their visibility.
        view = inflater.inflate(R.layout.fragment_home_headline_number_recycler_model_layout, container, false);
        contentView = view.findViewById(R.id.content_layout);
        mShimmerTextView = (ShimmerTextView) view.findViewById(R.id.shimmer_tv);
        Shimmer shimmer = new Shimmer();
        shimmer.start(mShimmerTextView);
        mMoreAttionLayout = view.findViewById(R.id.ll_search_top);
        mMyAttiontLayout = view.findViewById(R.id.ll_dingyue_layout);

        // initView wires both tabs and starts the first channel fetch and followed-list refresh.
        initView();
        // Registered on the application context so it can be unregistered there in onDestroyView;
        // the two calls must stay paired or a recreated view would register twice.
        IntentFilter mode_night_intentfilter = new IntentFilter("action.change.mode.night");
        getBaseActivity().getApplication().registerReceiver(receiverChangeNightMode, mode_night_intentfilter);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pending runnables would otherwise touch views of a destroyed layout; only the
        // channel-swap runnable checks getView itself.
        mHandler.removeCallbacksAndMessages(null);
        getBaseActivity().getApplication().unregisterReceiver(receiverChangeNightMode);
    }

    /**
     * On a night-mode broadcast, redraws the followed rows so they pick up the new colours.
     */
    private BroadcastReceiver receiverChangeNightMode = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (mMyHeadlineAdapter != null) {
                mMyHeadlineAdapter.notifyDataSetChanged();
            }
        }
    };

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after onCreateView, so mMyAttentionView, mMyFooterView and view already exist for
        // the setters built below.
        initColorful();
    }

    private void initColorful() {
        // Pairs child view ids inside the recycler with theme attributes; the setter is handed to
        // Colorful and applied when setTheme is called in onRefreshTheme.
        ViewGroupSetter listViewSetter = new ViewGroupSetter(mMyAttentionView, 0);
        listViewSetter.childViewTextColor(R.id.title, R.attr.textColorMy);
        listViewSetter.childViewBgColor(R.id.fl_inner, R.attr.refresh_background);
        listViewSetter.childViewTextColor(R.id.pull_to_refresh_text, R.attr.refresh_head_text_color);
        listViewSetter.childViewTextColor(R.id.footerTv, R.attr.refresh_head_text_color);
        listViewSetter.childViewBgColor(R.id.ll_content_bg, R.attr.mBackground);
        listViewSetter.childViewTextColor(R.id.tv_title, R.attr.textColorMy);
        listViewSetter.childViewBgColor(R.id.ll_top, R.attr.mBackground);
        listViewSetter.childViewBgColor(R.id.overlay_image, R.attr.overlay_image_color);

        // Tab underline colour setters for the two radio buttons.
        RadioButtonBottomDraw allSetter = new RadioButtonBottomDraw(view.findViewById(R.id.all_tab), R.attr.tab_indicator_red);
        RadioButtonBottomDraw  headlinenumberSetter = new RadioButtonBottomDraw(view.findViewById(R.id.headline_number_tab), R.attr.tab_indicator_red);

        // The footer is a separate view from the recycler rows, so it gets its own setter with the
        // same id-to-attribute pairs.
        ViewGroupSetter footerViewSetter = new ViewGroupSetter(mMyFooterView, R.attr.refresh_background);
        footerViewSetter.childViewTextColor(R.id.title, R.attr.textColorMy);
        footerViewSetter.childViewBgColor(R.id.fl_inner, R.attr.refresh_background);
        footerViewSetter.childViewTextColor(R.id.pull_to_refresh_text, R.attr.refresh_head_text_color);
        footerViewSetter.childViewTextColor(R.id.footerTv, R.attr.refresh_head_text_color);

        // mColorful stays null until this runs, which is why onRefreshTheme checks it before use.
        mColorful = new Colorful.Builder(getActivity())
                .backgroundColor(R.id.root_view, R.attr.mBackground)
                .textColor(R.id.all_tab, R.attr.textColorMy)
                .backgroundColor(R.id.my_line, R.attr.line)
                .backgroundColor(R.id.my_line1, R.attr.line)
                .textColor(R.id.headline_number_tab, R.attr.textColorMy)
                .textColor(R.id.title, R.attr.textColorMy)
                .textColor(R.id.tv_addguanzhu, R.attr.bg_red_layout)
                .backgroundColor(R.id.ll_dingyue_layout, R.attr.mBackground)
                .backgroundDrawable(R.id.ivBG, R.attr.dyBackground)
                .backgroundColor(R.id.ll_search_top, R.attr.mBackground)
                .setter(listViewSetter)
                .setter(allSetter)
                .setter(headlinenumberSetter)
                .setter(footerViewSetter)
                .create();

    }


    private void initView() {
        // One listener serves both tabs and dispatches on the clicked view's id.
        GuanzhuCheckedChangeListener mCheckedChangeListener = new GuanzhuCheckedChangeListener();
        mMoreRadioBtn = (RadioButton) view.findViewById(R.id.all_tab);
        mMoreRadioBtn.setOnClickListener(mCheckedChangeListener);
        mMineRadioBtn = (RadioButton) view.findViewById(R.id.headline_number_tab);
        mMineRadioBtn.setOnClickListener(mCheckedChangeListener);
        // initMyView runs first so the followed list exists before performClick hides its layout;
        // mCurrentListFragment is still null here, so the click refreshes no child.
        initMyView();
        initMoreData();
        //初始化选中
        mMoreRadioBtn.performClick();
    }

    private class GuanzhuCheckedChangeListener implements View.OnClickListener {


        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.all_tab:
                    // Channel tab: shows the channel layout and refreshes the child fragment
                    // already in place.
                    mCurrentMode = MODLE_MORE_ATTENTION;
                    mMoreRadioBtn.setChecked(true);
                    showMyAttention(false);

                    if (mCurrentListFragment != null) {
                        mCurrentListFragment.refresh();
                    }
                    break;
                case R.id.headline_number_tab:
                    // Followed tab: shows the followed layout and reloads it from scratch through
                    // refresh().
                    mCurrentMode = MODLE_MY_ATTENTION;
                    mMineRadioBtn.setChecked(true);
                    showMyAttention(true);
                    refresh();
                    break;
                default:
                    break;
            }
        }
    }


    private void initMoreData() {
        lv_guanzhu_type = (ListView) view.findViewById(R.id.lv_guanzhu_type);
        typeAdapter = new GuanzhuTypeAdapter(getActivity(), list_type);
        lv_guanzhu_type.setAdapter(typeAdapter);
        lv_guanzhu_type.setOnItemClickListener(this);
        // With no cached channels, only the network fetch fills the list, behind the shimmer
        // placeholder.
        mACache = ACache.get(getActivity());
        HEADLINE_CACHE_FILE_NAME = "headline_number_cache_file";
        String channelJson = mACache.getAsString(HEADLINE_CACHE_FILE_NAME);
        if (TextUtils.isEmpty(channelJson)) {
            isHasCache = false;
            getTypeList();
        } else {
            parseTypeList(channelJson);
            isHasCache = true;
            getTypeList();
        }
    }

    /**
     * 获取频道列表
     */
    private void getTypeList() {
        // Without a cache the content stays hidden behind the shimmer until the reply arrives;
        // with a cache the content is shown at once.
        if (!isHasCache) {
            contentView.setVisibility(View.GONE);
            mShimmerTextView.setVisibility(View.VISIBLE);
        } else {
            contentView.setVisibility(View.VISIBLE);
            mShimmerTextView.setVisibility(View.GONE);
        }
        // Parameters are flat key/value pairs: orderBy=sort, isOpen=1, p=1 and l=100, so a single
        // first page of up to 100 channels is asked for.
        getBaseActivity().request(new HttpUtil.HttpListenner() {
            @Override
            public void onRemoteResult(String r) {
                parseTypeList(r);
                // Only the no-cache case still has the shimmer showing; the cached case already
                // switched in getTypeList.
                if (!isHasCache) {
                    contentView.setVisibility(View.VISIBLE);
                    mShimmerTextView.setVisibility(View.GONE);
                }
            }
        }, 0,UrlUtils.URL_CHANNEL_LIST, new String[]{"orderBy", "sort", "isOpen", "1", "p", "1",
                "l", "100"});
    }

    /**
     * Parses a channel reply and, on a non-empty success, rebuilds list_type and the child
     * fragment; both the cached JSON and live replies come through here.
     */
    protected void parseTypeList(String s) {
        try {
            ChannelListEntity mdata = JsonParser.parse(s, ChannelListEntity.class);
            if (mdata != null && mdata.isS()) {
                if (mdata.getD() != null && mdata.getD().size() > 0) {
                    list_type.clear();
                    list_type.addAll(mdata.getD());
                    // The cache is only overwritten by a non-empty list, so an empty reply never
                    // replaces a stored channel list or the channels shown from it.
                    mACache.put(HEADLINE_CACHE_FILE_NAME, s);
                    // The swap waits 300 ms and is dropped if the view is gone by then; getView is
                    // checked because the runnable can outlive the view.
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (getView() == null) {
                                return;
                            }
                            // The parsed entities are new objects, so the first channel is
                            // selected afresh on every parse, whatever the user picked before.
                            list_type.get(0).setIschoose(true);
                            typeAdapter.notifyDataSetChanged();
                            HomeGuanZhuContentListFragment currentListFragment = HomeGuanZhuContentListFragment.newInstance(list_type.get(0), HomeGuanZhuFragment.this);
                            // add when nothing is in the container yet, replace afterwards;
                            // commitAllowingStateLoss keeps a delayed commit from throwing once
                            // the activity state is saved.
                            if (mCurrentListFragment == null) {
                                getActivity().getSupportFragmentManager().beginTransaction()
                                        .add(R.id.home_fl_guanzhu_content, currentListFragment
                                        ).commitAllowingStateLoss();
                            } else if (currentListFragment != null) {
                                getActivity().getSupportFragmentManager().beginTransaction()
                                        .replace(R.id.home_fl_guanzhu_content, currentListFragment
                                        ).commitAllowingStateLoss();
                            }
                            mCurrentListFragment = currentListFragment;
                            lastChekedPosition = 0;
                            lv_guanzhu_type.setVisibility(View.VISIBLE);
                        }
                    }, 300);

                } else {
                    // An empty success hides the channel list only when nothing was cached; with a
                    // cache the earlier channels stay.
                    if (!isHasCache) {
                        lv_guanzhu_type.setVisibility(View.GONE);
                    }
                    ToastUtil.showAlteroast(getBaseActivity(), "获取频道列表为空");
                }
            } else {
                // A failed reply shows a failure toast and, as above, hides the list only when
                // there was no cache.
                ToastUtil.showFailToast(getBaseActivity(), "获取频道详情失败");
                if (!isHasCache) {
                    lv_guanzhu_type.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            // A parse error leaves list_type, the cache and the child fragment as they were.
            e.printStackTrace();
        }
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        switch (parent.getId()) {
            case R.id.lv_guanzhu_type:
                ChannelEntity item_type = (ChannelEntity) parent.getItemAtPosition(position);
                HomeGuanZhuContentListFragment currentListFragment = HomeGuanZhuContentListFragment.newInstance(item_type, HomeGuanZhuFragment.this);
                try {
                    // A failing replace falls back to add, so a channel is still shown.
                    getActivity().getSupportFragmentManager().beginTransaction()
                            .replace(R.id.home_fl_guanzhu_content, currentListFragment
                            ).commit();
                } catch (Exception e) {
                    e.printStackTrace();
                    getActivity().getSupportFragmentManager().beginTransaction()
                            .add(R.id.home_fl_guanzhu_content, currentListFragment
                            ).commit();
                }
                mCurrentListFragment = currentListFragment;
                // Clearing before setting keeps a re-tap correct: for position ==
                // lastChekedPosition the flag ends true. Example: last 2, tap 5 gives item 2
                // false, item 5 true, last 5.
                list_type.get(lastChekedPosition).setIschoose(false);
                list_type.get(position).setIschoose(true);
                lastChekedPosition = position;
                //adapter 刷新
                typeAdapter.notifyDataSetChanged();

                break;
        }
    }


    /**
     * Logged in, asks the server for page pageIndex and hands the reply to parseLoadMyData; as a
     * guest, reads every followed account from the local DB without paging.
     */
    private void loadMyData() {
        if (LoginManager.getInstance().isLogin()) {
            try {

                String[] param = new String[]{"p", pageIndex + ""};
                getBaseActivity().request(new HttpUtil.HttpListenner() {
                    @Override
                    public void onRemoteResult(String result) {
                        parseLoadMyData(result);
                    }
                }, 1, UrlUtils.URL_MY_GUANZHU_LIST, param);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            AsyncTask<Void, Void, ArrayList<GuanZhuContentEntity>> getFavorArticles = new AsyncTask<Void, Void, ArrayList<GuanZhuContentEntity>>() {
                @Override
                protected ArrayList<GuanZhuContentEntity> doInBackground(Void... params) {
                    // The DB read runs off the main thread; onPostExecute applies the result on
                    // the main thread.
                    ArrayList<GuanZhuContentEntity> articles = DBHeadLineNumberManager.getInstances(getActivity()).getAllFavorHeadLine();
                    return articles;
                }

                @Override
                protected void onPostExecute(ArrayList<GuanZhuContentEntity> arrayList) {
                    super.onPostExecute(arrayList);
                    rl_nodata.setVisibility(View.GONE);
                    mMyAttentionView.setVisibility(View.VISIBLE);
                    mMyShimmerTextView.setVisibility(View.GONE);

                    // Guest results replace the whole list; an empty result ends in loadNoMore,
                    // which shows the no-data view after 1 s.
                    mDatas.clear();
                    mMyHeadlineAdapter.clear();
                    if (arrayList == null || arrayList.size() == 0) {
                        loadNoMore();
                    } else {
                        mDatas.addAll(arrayList);
                        mMyHeadlineAdapter.addAll(arrayList);
                        mMyAttentionView.refreshComplete();
                    }
                }
            };
            getFavorArticles.execute();
        }
    }

    /**
     * Applies one server page of followed accounts, replacing or appending according to isRefresh.
     */
    private void parseLoadMyData(String result) {
        rl_nodata.setVisibility(View.GONE);
        mMyAttentionView.setVisibility(View.VISIBLE);
        mMyShimmerTextView.setVisibility(View.GONE);
        // Stops the footer spinner that onLoadListener started; a refresh never started it.
        if (!isRefresh) {
            if (mMyFooterView != null) {
                mMyFooterView.endLoading();
            }
        }

        try {
            GuanZhuContentListEntity guanzhucontentList = JsonParser.parse(result,GuanZhuContentListEntity.class);
            if (guanzhucontentList != null && guanzhucontentList.isS()) {
                // The domain from the reply goes to the adapter and to the click listener, so both
                // use the same value for this page.
                String domain = guanzhucontentList.getC();
                mMyHeadlineAdapter.setDomain(domain);
                if (mMyItemClickListener != null) {
                    mMyItemClickListener.setDomain(domain);
                }
                ArrayList<GuanZhuContentEntity> list = (ArrayList<GuanZhuContentEntity>) guanzhucontentList
                        .getD();
                // An empty page clears old rows only on refresh, so the no-data view can appear;
                // on load-more the rows stay and the footer shows no-more.
                if (list == null || list.size() == 0) {
                    if (isRefresh) {
                        mDatas.clear();
                        mMyHeadlineAdapter.clear();
                    }
                    loadNoMore();
                } else {
                    if (isRefresh) {
                        mDatas.clear();
                        mMyHeadlineAdapter.clear();
                    }
                    mDatas.addAll(list);
                    // Each fetched page is also written to the local DB.
                    DBHeadLineNumberManager.getInstances(getActivity()).insertAllHeadLineNumber(list);
                    mMyHeadlineAdapter.addAll(list);
                    mMyAttentionView.refreshComplete();
                }
            } else {
                // A failed reply or parse error keeps the current rows and goes through
                // loadNoMore.
                loadNoMore();
            }
        } catch (Exception e) {
            e.printStackTrace();
            loadNoMore();
        }
    }

    /**
     * Builds the followed-accounts recycler, its header/footer, swipe menu and listeners, then
     * starts the first refresh.
     */
    private void initMyView() {
        TextView tv_addguanzhu = (TextView) view.findViewById(R.id.tv_addguanzhu);
        rl_nodata = (RelativeLayout) view.findViewById(R.id.mNodataView);
        mMyAttentionView = (DMEasyDefRecyclerView) view.findViewById(R.id.dm_recycleriew);
        // 1 = vertical orientation
        mMyLinearLayoutManager = new LinearLayoutManagerWrapper(getContext(), 1, false);
        mMyAttentionView.setLayoutManager(mMyLinearLayoutManager);
        mMyHeadlineAdapter = new MyHeadLineNumberRecyclerAdapter();
        mMyHeadView = new DMRefreshHeadView(getContext());
        mMyAttentionView.setHeaderView(mMyHeadView);
        mMyFooterView = new DMRefreshFooterView(getContext());
        mMyAttentionView.setFooterView(mMyFooterView);
        mMyShimmerTextView = (ShimmerTextView) view.findViewById(R.id.shimmer_tv_content);
        mMyShimmerTextView.setVisibility(View.VISIBLE);
        Shimmer shimmer = new Shimmer();
        shimmer.start(mMyShimmerTextView);
        mMyAttentionView.setLastUpdateTimeRelateObject(this);
        mMyAttentionView.setOnLoadListener(this); // 加载更多的监听
        mMyAttentionView.setOnRefreshListener(this);// 下拉刷新监听
        mMyAttentionView.setSwipeMenuCreator(swipeMenuCreator);
        mMyAttentionView.setSwipeMenuItemClickListener(menuItemClickListener);
        mMyAttentionView.setAdapter(mMyHeadlineAdapter);
        mMyItemClickListener = new HeadLineNumberItemClickListener(getActivity());
        mMyHeadlineAdapter.setOnItemClickListener(mMyItemClickListener);
        // refresh() needs rl_nodata and mMyAttentionView, both assigned above.
        refresh();
        tv_addguanzhu.setOnClickListener(searchClickeListener);
    }

    /**
     * Adds one full-height right-side swipe item per row to unfollow; its width comes from
     * R.dimen.menu_width.
     */
    private SwipeMenuCreator swipeMenuCreator = new SwipeMenuCreator() {
        @Override
        public void onCreateMenu(SwipeMenu swipeLeftMenu, SwipeMenu swipeRightMenu, int viewType) {
            /**
             * 侧滑菜单宽度
             */
            int width = getResources().getDimensionPixelSize(R.dimen.menu_width);
            int height = ViewGroup.LayoutParams.MATCH_PARENT;
            SwipeMenuItem deleteItem = new SwipeMenuItem(getContext()).setBackgroundDrawable(R.drawable.selector_red)
                    .setText("取消关注")
                    .setTextSize(UIUtils.px2sp(getActivity(),40))
                    .setTextColor(Color.WHITE)
                    .setWidth(width)
                    .setHeight(height);
            swipeRightMenu.addMenuItem(deleteItem);
        }
    };

    private OnSwipeMenuItemClickListener menuItemClickListener = new OnSwipeMenuItemClickListener() {
        @Override
        public void onItemClick(Closeable closeable, int adapterPosition, int menuPosition, int direction) {
            // The menu closes before the follow toggle runs, whatever the request's outcome.
            closeable.smoothCloseMenu();
            // -1: menu on the right side
            if (direction == -1) {
                cilckGuanZhu(mMyHeadlineAdapter.getItem(adapterPosition), adapterPosition);
            }
        }
    };

    /**
     * The add-follow link in the no-data view switches to the channel tab.
     */
    private View.OnClickListener searchClickeListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            mMoreRadioBtn.performClick();
        }
    };

    /**
     * Toggles follow state for item: a non-followed item is followed (upDown true), a followed one
     * unfollowed. Logged in, the server is asked first and local state changes only on success; as
     * a guest, the DB and the adapter change at once.
     */
    public void cilckGuanZhu(final GuanZhuContentEntity item, final int position) {
        boolean upDown;
        if (!item.isFavor()) {
            //就要关注
            upDown = true;
        } else {
            upDown = false;
        }
        if (LoginManager.getInstance().isLogin()) {
            // accountId and upDown are sent as strings, the latter as "true" or "false".
            String[] param = new String[]{"accountId", item.getAccountId() + "", "upDown", upDown + ""};
            // A final copy is needed so the callback can branch on follow or unfollow.
            final boolean z = upDown;
            getBaseActivity().request(new HttpUtil.HttpListenner() {
                @Override
                public void onRemoteResult(String result) {
                    try {
                        JSONObject object = new JSONObject(result);
                        boolean success = object.optBoolean("s");
                        if (success) {
                            if (z) {
                                ToastUtil.showSuccessToast(getBaseActivity(), "关注成功");
                                item.setFavor(true);
                                DBHeadLineNumberManager.getInstances(getContext()).addHeadLine(item.getAccountId(), item);
                                mMyHeadlineAdapter.addAll(item);
                            } else {
                                ToastUtil.showSuccessToast(getBaseActivity(), "取消关注成功");
                                item.setFavor(false);
                                DBHeadLineNumberManager.getInstances(getContext()).cancelHeadLineNumber(item.getAccountId());
                                // The row is looked up by identity at reply time, since rows may
                                // have moved while the request was pending; a missing row is
                                // skipped.
                                int index = mMyHeadlineAdapter.getData().indexOf(item);
                                if (index >= 0) {
                                    mMyHeadlineAdapter.remove(index);
                                }
                                // The empty check uses the adapter's data, not mDatas, because
                                // only the adapter changed here.
                                if (mMyHeadlineAdapter.getData().size() == 0) {
                                    rl_nodata.setVisibility(View.VISIBLE);
                                    mMyAttentionView.setVisibility(View.GONE);
                                } else {
                                    rl_nodata.setVisibility(View.GONE);
                                    mMyAttentionView.setVisibility(View.VISIBLE);

                                }
                            }
                        } else {
                            if (z) {
                                ToastUtil.showFailToast(getBaseActivity(), "关注失败");
                            } else {
                                ToastUtil.showFailToast(getBaseActivity(), "取消关注失败");
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }, 1, UrlUtils.URL_GUANZHU_ADD_OR_CANCEL, param);
        } else {
            if (upDown) {
                item.setFavor(true);
                DBHeadLineNumberManager.getInstances(getContext()).addHeadLine(item.getAccountId(), item);
                ToastUtil.showSuccessToast(getBaseActivity(), "关注成功");
                mMyHeadlineAdapter.add(item);
            } else {
                item.setFavor(false);
                DBHeadLineNumberManager.getInstances(getContext()).cancelHeadLineNumber(item.getAccountId());
                // The guest path removes by the given position, so it must still match the adapter
                // row.
                mMyHeadlineAdapter.remove(position);
                ToastUtil.showSuccessToast(getBaseActivity(), "取消关注成功");
                if (mMyHeadlineAdapter.getData().size() == 0) {
                    rl_nodata.setVisibility(View.VISIBLE);
                    mMyAttentionView.setVisibility(View.GONE);
                } else {
                    rl_nodata.setVisibility(View.GONE);
                    mMyAttentionView.setVisibility(View.VISIBLE);

                }
            }
        }
    }

    /**
     * A logged-in load-more advances pageIndex, shows the footer spinner and asks for that page.
     * A guest goes straight to no-more.
     */
    @Override
    public void onLoadListener() {
        // Example: after page 1, a load-more sets pageIndex to 2 and appends that page.
        if (LoginManager.getInstance().isLogin()) {
            isRefresh = false;
            pageIndex++;
            if (mMyFooterView != null) {
                mMyFooterView.startLoading();
            }
            loadMyData();
        } else {
            loadNoMore();
        }
    }

    @Override
    public void onRefreshListener() {
        pageIndex = 1;
        isRefresh = true;
        loadMyData();
    }

    /**
     * After 1 s ends the refresh animation and shows the no-data view when mDatas is empty;
     * otherwise keeps the list and marks the footer as no-more.
     */
    private void loadNoMore() {
        if (mHandler != null) {
            mHandler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    mMyAttentionView.refreshComplete();
                    if (mDatas == null || mDatas.size() == 0) {
                        rl_nodata.setVisibility(View.VISIBLE);
                        mMyAttentionView.setVisibility(View.GONE);
                    } else {
                        rl_nodata.setVisibility(View.GONE);
                        mMyAttentionView.setVisibility(View.VISIBLE);
                        if (mMyFooterView != null) {
                            mMyFooterView.onNoMore();
                        }
                    }

                }
            }, 1000);
        }
    }

    /**
     * Clears mDatas, shows the list, and after 300 ms starts the recycler's own refresh, which
     * shows the header while a new load runs.
     */
    public void refresh() {
        pageIndex = 0;
        mDatas.clear();
        mMyAttentionView.loadComplete();
        mMyAttentionView.setVisibility(View.VISIBLE);
        rl_nodata.setVisibility(View.GONE);
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mMyAttentionView.autoRefresh(true);
            }
        }, 300);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any returning activity may have changed follows, so the followed list is reloaded before
        // the request code is checked.
        notifyMyData();
        switch (requestCode) {
            case ACTION_ATENTION_DETAIL:
                if (mCurrentMode == MODLE_MORE_ATTENTION) {

                } else if (mCurrentMode == MODLE_MY_ATTENTION) {
                    if (mCurrentListFragment != null) {

                    }
                }
                break;
            default:
                break;
        }
    }

    public void notifyMyData() {
        // A null mDatas falls into the else branch and shows the list.
        if (mDatas != null && mDatas.size() == 0) {
            rl_nodata.setVisibility(View.VISIBLE);
            mMyAttentionView.setVisibility(View.GONE);
        } else {
            mMyAttentionView.setVisibility(View.VISIBLE);
            rl_nodata.setVisibility(View.GONE);
        }
        refresh();
    }

    /**
     * The two tab layouts are exclusive: exactly one is visible after each call.
     */
    private void showMyAttention(boolean flag) {
        if (flag) {
            mMoreAttionLayout.setVisibility(View.GONE);
            mMyAttiontLayout.setVisibility(View.VISIBLE);
        } else {
            mMoreAttionLayout.setVisibility(View.VISIBLE);
            mMyAttiontLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onRefreshTheme(int theme) {
        super.onRefreshTheme(theme);
        // Colorful re-applies the setters built in initColorful for the new theme.
        if (mColorful != null) {
            mColorful.setTheme(theme);
        }
        switch (theme) {
            case R.style.AppLight:
                // The divider colour is set by hand for the two known themes; any other theme
                // leaves it unchanged.
                view.findViewById(R.id.my_line).setBackgroundResource(R.color.line_graydeep);
                break;
            case R.style.AppNight:
                view.findViewById(R.id.my_line).setBackgroundResource(R.color.line_fenge_night);
                break;
            default:
                break;
        }
        // Channel rows and the child fragment redraw for the new theme too.
        typeAdapter.notifyDataSetChanged();
        if (mCurrentListFragment != null) {
            mCurrentListFragment.onRefreshTheme(theme);
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // The followed list reloads on each resume only while its tab is showing, but the child
        // channel fragment is refreshed in either mode.
        if (mCurrentMode == MODLE_MY_ATTENTION) {
            refresh();
        }
        if (mCurrentListFragment != null) {
            mCurrentListFragment.refresh();
        }
    }
}
