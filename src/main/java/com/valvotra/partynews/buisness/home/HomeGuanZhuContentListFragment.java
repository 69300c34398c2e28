/*
 * Shows one channel's followed-content feed in a recycler list with pull-to-refresh and load-more.
 * init builds the list, header, footer, adapter and click listener, then calls refresh.
 * onRefreshListener resets to page 1, onLoadListener advances a page, and both end in loadData,
 * which posts channelId, token, page and a size of 10 and hands the reply to parseContentList.
 * parseContentList uses the shared isRefresh and pageIndex fields to replace the list on a refresh
 * or append to it on a load-more, and it falls back to loadNoMore on an empty, failed or
 * unparsable reply. initColorful registers the theme colors and onRefreshTheme reapplies them.
 */
package com.valvotra.partynews.buisness.home;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import colorful.Colorful;
import colorful.setter.ViewGroupSetter;

import com.k.net.HttpUtil;
import com.romainpiel.shimmer.Shimmer;
import com.romainpiel.shimmer.ShimmerTextView;
import com.valvotra.partynews.BaseFragment;
import com.valvotra.partynews.R;
import com.valvotra.partynews.adapter.AttentionHeadlineRecyclerAdapter;
import com.valvotra.partynews.app.BaseApplication;
import com.valvotra.partynews.app.LoginManager;
import com.valvotra.partynews.listener.HeadLineNumberItemClickListener;
import com.valvotra.partynews.model.entity.channel.ChannelEntity;
import com.valvotra.partynews.model.entity.guanzhu.GuanZhuContentEntity;
import com.valvotra.partynews.model.entity.guanzhu.GuanZhuContentListEntity;
import com.valvotra.partynews.utils.JsonParser;
import com.valvotra.partynews.utils.LogUtils;
import com.valvotra.partynews.utils.UrlUtils;
import com.valvotra.partynews.view.DMRefreshFooterView;
import com.valvotra.partynews.view.DMRefreshHeadView;
import com.zly.www.easyrecyclerview.EasyDefRecyclerView;
import com.zly.www.easyrecyclerview.listener.OnLoadListener;
import com.zly.www.easyrecyclerview.listener.OnRefreshListener;

import java.util.ArrayList;

public class HomeGuanZhuContentListFragment extends BaseFragment implements View.OnClickListener,
        OnLoadListener, OnRefreshListener {
    private long channelid;
    private TextView mRetryBtn;
    private ShimmerTextView mContentShimmerText;
    private EasyDefRecyclerView mNewsRecyclerView;
    private LinearLayoutManager linearLayoutManager;
    private AttentionHeadlineRecyclerAdapter mContentAdapter;
    private ArrayList<GuanZhuContentEntity> mDatas = new ArrayList<>();
    private Handler mHandler = new Handler();
    private int pageIndex = 1; // 页标
    /**
     * The parent passed to newInstance for this instance.
     */
    private HomeGuanZhuFragment mParentFragment;
    private Shimmer mShimmer;
    private View mHeadView;// 头部刷新
    private DMRefreshFooterView mFooterView;
    private HeadLineNumberItemClickListener mItemClickListener;
    private View mRootView;
    private boolean isRefresh;
    private String domain;//域名
    Colorful mColorful = null;
    /**
     * Request code whose returning result makes the list redraw its rows.
     */
    public static final int ACTION_ATTENTION_DETAIL = 4099;

    /**
     * Only the channel id and name go into the arguments Bundle; the parent fragment is stored
     * straight in a field and handed to the adapter in init.
     */
    public static HomeGuanZhuContentListFragment newInstance(ChannelEntity entity, HomeGuanZhuFragment parentFramgnet) {
        HomeGuanZhuContentListFragment f = new HomeGuanZhuContentListFragment();
        f.mParentFragment = parentFramgnet;
        Bundle args = new Bundle();
        args.putLong("channelid", entity.getId());
        args.putString("name", entity.getName());
        f.setArguments(args);
        return f;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    /**
     * 设置主题色
     */
    private void initColorful() {

        ViewGroupSetter listViewSetter_type = new ViewGroupSetter(mNewsRecyclerView, R.attr.mBackground);
        listViewSetter_type.childViewTextColor(R.id.title, R.attr.textColorMy);
        listViewSetter_type.childViewBgColor(R.id.fl_inner, R.attr.refresh_background);
        listViewSetter_type.childViewTextColor(R.id.pull_to_refresh_text, R.attr.refresh_head_text_color);
        listViewSetter_type.childViewTextColor(R.id.footerTv, R.attr.refresh_head_text_color);
        listViewSetter_type.childViewTextColor(R.id.tv_type_name, R.attr.textColorMy);
        listViewSetter_type.childViewBgColor(R.id.ll_content_bg, R.attr.mBackground);
        listViewSetter_type.childViewBgDrawable(R.id.tv_guanzhu_click, R.attr.attent_btn_backgroud);
        listViewSetter_type.childViewTextColor(R.id.tv_guanzhu_click, R.attr.attent_text_color);
        listViewSetter_type.childViewTextColor(R.id.tv_title, R.attr.textColorMy);
        listViewSetter_type.childViewBgColor(R.id.overlay_image, R.attr.overlay_image_color);

        ViewGroupSetter footerViewSetter = new ViewGroupSetter(mFooterView, R.attr.refresh_background);
        footerViewSetter.childViewTextColor(R.id.title, R.attr.textColorMy);
        footerViewSetter.childViewBgColor(R.id.fl_inner, R.attr.refresh_background);
        footerViewSetter.childViewTextColor(R.id.pull_to_refresh_text, R.attr.refresh_head_text_color);
        footerViewSetter.childViewTextColor(R.id.footerTv, R.attr.refresh_head_text_color);

        mColorful = new Colorful.Builder(getActivity())
                .backgroundColor(R.id.rl_content, R.attr.mBackground)
                .setter(listViewSetter_type)
                .setter(footerViewSetter)
                .create();


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = getArguments();
        // Without arguments the channel id falls back to 0, which is then sent as channelId.
        channelid = (args != null) ? args.getLong("channelid") : 0;
        mRootView = inflater.inflate(R.layout.content_headline_number_list_layout, container, false);
        init();
        return mRootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Needs the recycler and footer views that init created in onCreateView, so it must run
        // after that.
        initColorful();
    }

    @Override
    public void onRefreshTheme(int theme) {
        super.onRefreshTheme(theme);
        if (mColorful != null) {
            mColorful.setTheme(theme);
        }
        // Rebinds every visible row after the theme changes.
        mContentAdapter.notifyDataSetChanged();
    }

    private void init() {
        mRetryBtn = (TextView) mRootView.findViewById(R.id.retry_btn);
        mRetryBtn.setOnClickListener(this);
        mContentShimmerText = (ShimmerTextView) mRootView.findViewById(R.id.shimmer_tv_content);
        mShimmer = new Shimmer();
        // The shimmer animation keeps running until onDestroyView cancels it.
        mShimmer.start(mContentShimmerText);
        mNewsRecyclerView = (EasyDefRecyclerView) mRootView.findViewById(R.id.news_recyclerview);
        mHeadView = new DMRefreshHeadView(getContext());
        mNewsRecyclerView.setHeaderView(mHeadView);
        mFooterView = new DMRefreshFooterView(getContext());
        mNewsRecyclerView.setFooterView(mFooterView);
        linearLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        mNewsRecyclerView.setLayoutManager(linearLayoutManager);
        mNewsRecyclerView.setLastUpdateTimeRelateObject(this);
        mNewsRecyclerView.setOnLoadListener(this);
        mNewsRecyclerView.setOnRefreshListener(this);
        mContentAdapter = new AttentionHeadlineRecyclerAdapter();
        mContentAdapter.setParentFragment(mParentFragment);
        mNewsRecyclerView.setAdapter(mContentAdapter);
        mItemClickListener = new HeadLineNumberItemClickListener(getActivity());
        // The click listener gets the channel id now and the domain later, once a reply supplies
        // it.
        mItemClickListener.setChannelid(channelid);
        mContentAdapter.setOnItemClickListener(mItemClickListener);

        // Starts the first load as soon as the view is built.
        refresh();
    }

    public void refresh() {
        if (mNewsRecyclerView != null) {
            // Guarded because refresh is public and may be called before onCreateView has built
            // the list.
            mNewsRecyclerView.autoRefresh(true);
        }
    }

    private synchronized void loadData() {
        // Page size is fixed at 10 and p is pageIndex, so the first refresh asks for p=1 and each
        // load-more asks for the next page.
        String[] param = {"channelId", channelid + "", "token", LoginManager.getInstance().getUserEntity().getToken(),
                "p", pageIndex + "", "l", 10 + ""};
        LogUtils.e("params", param[1] + "," + param[3] + "," + param[5]);
        // Without an attached activity, the same request goes through the application object, with
        // the same callback.
        if (getBaseActivity() != null) {
            getBaseActivity().request(new HttpUtil.HttpListenner() {
                @Override
                public void onRemoteResult(String result) {
                    parseContentList(result, false);
                }
            }, 1, UrlUtils.URL_GUANZHU_CONTENT_LIST, param);
        } else {
            LogUtils.e("---------------------------------", "activity==null");
            ((BaseApplication) mRootView.getContext().getApplicationContext()).request(new HttpUtil.HttpListenner() {
                @Override
                public void onRemoteResult(String result) {
                    parseContentList(result, false);
                }
            }, 1, UrlUtils.URL_GUANZHU_CONTENT_LIST, param);
        }
    }

    protected void parseContentList(String result, boolean islocal) {
        // On a refresh the footer was never started, so only load-more replies end its loading
        // state; this runs before parsing so it also ends on failures.
        if (!isRefresh && mFooterView != null) {
            mFooterView.endLoading();
        }
        try {
            GuanZhuContentListEntity guanzhucontentList = JsonParser.parse(result, GuanZhuContentListEntity.class);
            // isS acts as the success flag; a null parse or a false flag is handled as no more
            // data.
            if (guanzhucontentList != null && guanzhucontentList.isS()) {
                ArrayList<GuanZhuContentEntity> list = (ArrayList<GuanZhuContentEntity>) guanzhucontentList.getD();
                if (list == null || list.size() == 0) {
                    loadNoMore();
                } else {
                    // getC supplies the domain, which is set on the adapter and the click listener
                    // before the new items are added.
                    domain = guanzhucontentList.getC();
                    mContentAdapter.setDomain(domain);
                    if (mItemClickListener !=null){
                        mItemClickListener.setDomain(domain);
                    }

                    // A refresh replaces the current items; a load-more (isRefresh false) appends,
                    // e.g. page 2's ten items follow page 1's ten.
                    if (isRefresh || islocal) {
                        mDatas.clear();
                        mContentAdapter.clear();
                    }
                    mContentAdapter.addAll(list);
                    // mDatas mirrors the adapter's items and is what loadNoMore checks when
                    // deciding on the retry button.
                    mDatas.addAll(list);

                    // 加载成功
                    mNewsRecyclerView.loadComplete();
                    mRetryBtn.setVisibility(View.GONE);

                }
            } else {
                loadNoMore();
            }
        } catch (Exception e) {
            e.printStackTrace();
            // A parse error ends the same way as an empty page.
            loadNoMore();
        }
    }

    /**
     * Waits a second, marks the list as having no more data, and shows the retry button only when
     * nothing has been loaded at all; an empty later page keeps the existing items.
     */
    private void loadNoMore() {
        if (mHandler != null) {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mNewsRecyclerView.noMore();
                    // The null check also covers a post that runs after onDestroy has set mDatas
                    // to null.
                    if (mDatas == null || mDatas.size() == 0) {
                        mRetryBtn.setVisibility(View.VISIBLE);
                    }
                }
            }, 1000);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == ACTION_ATTENTION_DETAIL) {
            mContentAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mShimmer != null) {
            mShimmer.cancel();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mContentAdapter != null) {
            mContentAdapter = null;
        }
        if (mDatas != null) {
            mDatas.clear();
            mDatas = null;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.retry_btn:
                refresh();
                break;
        }
    }

    @Override
    public void onLoadListener() {
        // isRefresh false makes parseContentList append and end the footer's loading state.
        isRefresh = false;
        // The page is advanced before the request is built, so the request carries the new page
        // number.
        pageIndex++;
        if (mFooterView != null) {
            mFooterView.startLoading();
            // loadData runs one second after the footer starts loading; without a footer nothing
            // is loaded.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    loadData();
                }
            }, 1000);
        }
    }

    @Override
    public void onRefreshListener() {
        // Resetting to page 1 and setting isRefresh makes the reply replace the whole list.
        pageIndex = 1; // 页标
        isRefresh = true;
        loadData();
    }
}
