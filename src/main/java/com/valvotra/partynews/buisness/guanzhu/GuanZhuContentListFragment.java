/*
 * Shows one channel's followed-content list as a paged recycler list fetched over HTTP, with
 * pull-to-refresh, load-more and a retry button. onCreateView reads the channel id from the
 * arguments, inflates the layout and calls init, which wires the recycler, adapter and click
 * listener before requesting the first refresh. onRefreshListener resets to page one and loads at
 * once, while onLoadListener moves to the next page and loads after a one-second delay. Both go
 * through loadData, whose response reaches parseContentList; isRefresh decides whether results
 * replace or extend the list. A night-mode broadcast receiver is registered on the application in
 * onCreateView and unregistered in onDestroyView.
 */
package com.valvotra.partynews.buisness.guanzhu;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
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

public class GuanZhuContentListFragment extends BaseFragment implements
		View.OnClickListener, OnLoadListener, OnRefreshListener {
	/**
	 * Request code checked in onActivityResult; a result carrying it makes the adapter rebind its
	 * items, and other codes are ignored.
	 */
	public static final int ACTION_ATTENTION_DETAIL = 0x1003;
	/**
	 * True for a pull-to-refresh and false for load-more; parseContentList uses it to choose
	 * between replacing and appending, and to end the footer's loading state only on load-more.
	 */
	private boolean isRefresh;
	private View mRootView;
	private ShimmerTextView mContentShimmerText;
	private TextView mRetryBtn;
	private EasyDefRecyclerView mNewsRecyclerView;
	private View mHeadView;
	private DMRefreshFooterView mFooterView;
	private AttentionHeadlineRecyclerAdapter mContentAdapter;
	/**
	 * Holds the same items as the adapter; loadNoMore checks its size to decide whether anything
	 * has loaded yet.
	 */
	private ArrayList<GuanZhuContentEntity> mDatas = new ArrayList<GuanZhuContentEntity>();
	private Handler mHandler = new Handler();
	/**
	 * Page number sent as "p", starting at 1; a refresh sets it back to 1 and each load-more
	 * increments it before requesting.
	 */
	private int pageIndex = 1;
	/**
	 * Taken from the response's getC value and passed to both the click listener and the adapter
	 * on every non-empty result.
	 */
	private String domain;
	private long channelid;
	/**
	 * The parent passed to newInstance for this instance; init hands it to the adapter when the
	 * view is built.
	 */
	private GuanZhuFragment mParentFragment;
	private Shimmer mShimmer;
	private LinearLayoutManager linearLayoutManager;

	/**
	 * The channel id and name travel in the arguments bundle, while the parent reference is set
	 * directly on the field.
	 */
	public static GuanZhuContentListFragment newInstance(ChannelEntity channel,
			GuanZhuFragment parentFragment) {
		GuanZhuContentListFragment singleFragment = new GuanZhuContentListFragment();
		singleFragment.mParentFragment = parentFragment;
		Bundle bundle = new Bundle();
		bundle.putLong("channelid", channel.getId());
		bundle.putString("name", channel.getName());
		singleFragment.setArguments(bundle);
		return singleFragment;
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);

	}

	// 主题替换
	Colorful mColorful = null;

	/**
	 * Maps child view ids inside list rows and the footer to theme attributes. It runs from
	 * onViewCreated, after init in onCreateView has created mNewsRecyclerView and mFooterView.
	 * Until it runs, mColorful stays null, which is why onRefreshTheme checks it.
	 */
	private void initColorful() {
		ViewGroupSetter listViewSetter_type = new ViewGroupSetter(
				mNewsRecyclerView, R.attr.mBackground);
		listViewSetter_type.childViewTextColor(R.id.title, R.attr.textColorMy);
		listViewSetter_type.childViewBgColor(R.id.fl_inner,
				R.attr.refresh_background);
		listViewSetter_type.childViewTextColor(R.id.pull_to_refresh_text,
				R.attr.refresh_head_text_color);
		listViewSetter_type.childViewTextColor(R.id.footerTv,
				R.attr.refresh_head_text_color);
		listViewSetter_type.childViewTextColor(R.id.tv_type_name,
				R.attr.textColorMy);
		listViewSetter_type.childViewBgColor(R.id.ll_content_bg,
				R.attr.mBackground);
		listViewSetter_type.childViewBgDrawable(R.id.tv_guanzhu_click,
				R.attr.attent_btn_backgroud);
		listViewSetter_type.childViewTextColor(R.id.tv_guanzhu_click,
				R.attr.attent_text_color);
		listViewSetter_type.childViewTextColor(R.id.tv_title, R.attr.textColorMy);
		listViewSetter_type.childViewBgColor(R.id.overlay_image,
				R.attr.overlay_image_color);

		ViewGroupSetter footerViewSetter = new ViewGroupSetter(mFooterView,
				R.attr.refresh_background);
		footerViewSetter.childViewTextColor(R.id.title, R.attr.textColorMy);
		footerViewSetter.childViewBgColor(R.id.fl_inner,
				R.attr.refresh_background);
		footerViewSetter.childViewTextColor(R.id.pull_to_refresh_text,
				R.attr.refresh_head_text_color);
		footerViewSetter.childViewTextColor(R.id.footerTv,
				R.attr.refresh_head_text_color);

		mColorful = new Colorful.Builder(getActivity())
				.backgroundColor(R.id.rl_content, R.attr.mBackground)
				.setter(listViewSetter_type).setter(footerViewSetter).create();

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Bundle bundle = getArguments();
		// With no arguments the channel id falls back to 0.
		channelid = bundle != null ? bundle.getLong("channelid") : 0;
		mRootView = inflater.inflate(R.layout.content_headline_number_list_layout,
				container, false);
		init();

		// 获取夜间模式广播
		IntentFilter mode_night_intentfilter = new IntentFilter(
				"action.change.mode.night");
		// Registered on the application rather than the activity, so onDestroyView must unregister
		// it on the application too.
		getBaseActivity().getApplication().registerReceiver(
				receiverChangeNightMode, mode_night_intentfilter);

		return mRootView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initColorful();
	}

	@Override
	public void onRefreshTheme(int theme) {
		super.onRefreshTheme(theme);
		if (mColorful != null) {
			mColorful.setTheme(theme);
		}
		// The adapter is notified even without a Colorful instance, so visible rows rebind with
		// the new theme.
		mContentAdapter.notifyDataSetChanged();
	}

	/**
	 * Views, header, footer, layout manager and listeners are all set up before refresh is called
	 * last, so the first load finds the adapter and click listener ready.
	 */
	private void init() {
		mRetryBtn = (TextView) mRootView.findViewById(R.id.retry_btn);
		mRetryBtn.setOnClickListener(this);
		mContentShimmerText = (ShimmerTextView) mRootView
				.findViewById(R.id.shimmer_tv_content);
		mShimmer = new Shimmer();
		mShimmer.start(mContentShimmerText);

		mNewsRecyclerView = (EasyDefRecyclerView) mRootView
				.findViewById(R.id.news_recyclerview);

		mHeadView = new DMRefreshHeadView(getContext());

		mNewsRecyclerView.setHeaderView(mHeadView);

		mFooterView = new DMRefreshFooterView(getContext());
		mNewsRecyclerView.setFooterView(mFooterView);

		linearLayoutManager = new LinearLayoutManager(getContext(),
				LinearLayoutManager.VERTICAL, false);
		mNewsRecyclerView.setLayoutManager(linearLayoutManager);
		mNewsRecyclerView.setLastUpdateTimeRelateObject(this);
		mNewsRecyclerView.setOnLoadListener(this);
		mNewsRecyclerView.setOnRefreshListener(this);
		mContentAdapter = new AttentionHeadlineRecyclerAdapter();
		mContentAdapter.setParentFragment(mParentFragment);
		mNewsRecyclerView.setAdapter(mContentAdapter);

		mItemClickListener = new HeadLineNumberItemClickListener(getActivity());
		mItemClickListener.setChannelid(channelid);
		mContentAdapter.setOnItemClickListener(mItemClickListener);
		refresh();
	}

	// 刷新
	public void refresh() {
		// Before init has run the recycler is null, and refresh does nothing.
		if (mNewsRecyclerView != null) {
			mNewsRecyclerView.autoRefresh(true);
		}
	}

	/**
	 * Parameters are key/value pairs: channelId, token, p (page) and l (page size, fixed at 10).
	 * For example, page 2 of channel 5 sends "channelId","5",…,"p","2","l","10", and the log
	 * prints param[1] and param[5], the channel id and the page. Without an activity, the request
	 * goes through the application object instead. Both routes pass the response to
	 * parseContentList with islocal false.
	 */
	private synchronized void loadData() {
		String[] param = { "channelId", channelid + "", "token",
				LoginManager.getInstance().getUserEntity().getToken(), "p",
				pageIndex + "", "l", 10 + "" };
		LogUtils.e("params", param[1] + "," + param[5]);
		if (getBaseActivity() != null) {
			getBaseActivity().request(new HttpUtil.HttpListenner() {

				@Override
				public void onRemoteResult(String result) {
					parseContentList(result, false);
				}
			}, 1, UrlUtils.URL_GUANZHU_CONTENT_LIST, param);
		} else {
			LogUtils.e("---------------------------------",
					"activity==null");
			((BaseApplication) mRootView.getContext().getApplicationContext()).request(
					new HttpUtil.HttpListenner() {

						@Override
						public void onRemoteResult(String result) {
							parseContentList(result, false);
						}
					}, 1,
					UrlUtils.URL_GUANZHU_CONTENT_LIST, param);
		}

	}

	/**
	 * Example: a refresh returning 10 items clears both lists and adds the 10. A following page
	 * that returns none keeps them and shows the no-more state. An unsuccessful response, a null
	 * list or a parsing exception all end in loadNoMore.
	 */
	protected void parseContentList(String result, boolean islocal) {
		if (!isRefresh && mFooterView != null) {
			mFooterView.endLoading();
		}

		try {
			GuanZhuContentListEntity guanzhucontentList = JsonParser.parse(
					result, GuanZhuContentListEntity.class);
			if (guanzhucontentList != null && guanzhucontentList.isS()) {
				@SuppressWarnings("unchecked")
				ArrayList<GuanZhuContentEntity> list = (ArrayList<GuanZhuContentEntity>) guanzhucontentList
						.getD();
				if (list != null && list.size() != 0) {
					domain = guanzhucontentList.getC();
					if (mItemClickListener != null) {
						mItemClickListener.setDomain(domain);
					}
					mContentAdapter.setDomain(domain);
					// islocal true would also force replacement, but both calls in loadData pass
					// false.
					if (isRefresh || islocal) {
						mDatas.clear();
						mContentAdapter.clear();
					}
					mContentAdapter.addAll(list);
					mDatas.addAll(list);

					mNewsRecyclerView.loadComplete();
				} else {
					loadNoMore();

				}
			} else {
				loadNoMore();
			}
		} catch (Exception e) {
			e.printStackTrace();
			loadNoMore();
		}
	}

	/**
	 * After one second the recycler is marked as having no more data. The retry button appears
	 * only when nothing has been loaded, so an empty first page shows it and an empty later page
	 * does not.
	 */
	private void loadNoMore() {
		if (mHandler != null) {
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					mNewsRecyclerView.noMore();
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
	public void onDestroyView() {
		// Pairs with the registration in onCreateView; the shimmer animation started in init is
		// also cancelled here.
		getBaseActivity().getApplication().unregisterReceiver(
				receiverChangeNightMode);
		if (mShimmer != null) {
			mShimmer.cancel();
		}
		super.onDestroyView();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.retry_btn:
			// 重试操作
			mRetryBtn.setVisibility(View.GONE);
			refresh();
			break;

		default:
			break;
		}
	}

	private HeadLineNumberItemClickListener mItemClickListener;
	private BroadcastReceiver receiverChangeNightMode = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The receiver is registered on the application, so the adapter is checked before use.
			if (mContentAdapter != null) {
				mContentAdapter.notifyDataSetChanged();
			}
		}
	};

	/**
	 * The page is advanced before the delayed request, so a list on page 1 asks for page 2. The
	 * footer's loading state is started here and ended in parseContentList.
	 */
	@Override
	public void onLoadListener() {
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

	/**
	 * Unlike load-more, the refresh request is sent immediately without a delay.
	 */
	@Override
	public void onRefreshListener() {
		pageIndex = 1;
		isRefresh = true;
		loadData();
	}

}
