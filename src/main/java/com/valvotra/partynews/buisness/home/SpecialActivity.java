/*
 * Shows one special topic's article list, with pull-to-refresh and load-more, plus a header card
 * and a share menu. onCreate reads specialid and channelid, builds per-topic cache keys and
 * registers two receivers; initView then replays the cached header and list JSON before starting a
 * refresh. A refresh sets isRefresh true and sends both the header request (parseHead) and the
 * list request (loadData, then parseLoadData); a load-more sets isRefresh false and calls loadData
 * after one second. isRefresh is read when each response is parsed, and it decides the request
 * anchors, caching, clearing of the list and insertion of the header item. firstNews and lastNews
 * hold the paging anchors taken from the parsed pages.
 */
package com.valvotra.partynews.buisness.home;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import colorful.Colorful;
import colorful.setter.TextViewSetterLeft;
import colorful.setter.ViewGroupSetter;

import com.k.net.HttpUtil;
import com.romainpiel.shimmer.Shimmer;
import com.romainpiel.shimmer.ShimmerTextView;
import com.valvotra.partynews.BaseActivity;
import com.valvotra.partynews.R;
import com.valvotra.partynews.adapter.NewsRecyclerViewWithADAdapter;
import com.valvotra.partynews.app.BaseApplication;
import com.valvotra.partynews.app.LoginManager;
import com.valvotra.partynews.db.DownloadAppDBManager;
import com.valvotra.partynews.listener.ArticalItemClickListener;
import com.valvotra.partynews.model.entity.NewsArticle;
import com.valvotra.partynews.model.entity.NewsItemData;
import com.valvotra.partynews.model.entity.home.SpecialEntity;
import com.valvotra.partynews.utils.ACache;
import com.valvotra.partynews.utils.JsonParser;
import com.valvotra.partynews.utils.SharedPreferenceManager;
import com.valvotra.partynews.utils.UrlUtils;
import com.valvotra.partynews.utils.Validator;
import com.valvotra.partynews.view.DMRefreshFooterView;
import com.valvotra.partynews.view.DMRefreshHeadView;
import com.valvotra.partynews.view.NewsFontSettingView;
import com.valvotra.partynews.window.ShareBean;
import com.valvotra.partynews.window.SharePopView;
import com.zly.www.easyrecyclerview.EasyDefRecyclerView;
import com.zly.www.easyrecyclerview.listener.OnLoadListener;
import com.zly.www.easyrecyclerview.listener.OnRefreshListener;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 本类包含有下拉刷新和上拉加载功能，
 * 每次请求数据后把数据应用到适配器,刷新UI
 */
public class SpecialActivity extends BaseActivity implements View.OnClickListener, OnLoadListener,
		OnRefreshListener, NewsFontSettingView.OnSelectChangeListener, SharePopView.NewsReportListener,
		SharePopView.NightModleChangerListener {
	
	/**
	 * Domain from the last successful list response; it is handed to the adapter and to the item
	 * click listener.
	 */
	private String domain;
	private EasyDefRecyclerView mNewsRecyclerView;
	private LinearLayoutManager linearLayoutManager;
	private DMRefreshFooterView mFooterView;

	private NewsRecyclerViewWithADAdapter mNewsAdapter;
	private ArticalItemClickListener mOnItemClickListener;
	/**
	 * Mirrors the articles added to the adapter, without the synthetic header item; loadNoMore
	 * uses it to decide whether to show the retry button.
	 */
	private ArrayList<NewsItemData> mDatas = new ArrayList<NewsItemData>();
	private NewsItemData firstNews = null;// 取服务器第一条() 库里可能有的新闻
	private NewsItemData lastNews = null;// 取服务器最后一条() 本地缓存里可能有下一页的新闻

	private Handler mHandler = new Handler();
	private ACache mACache;
	/**
	 * True after onRefreshListener and false after onLoadListener; callbacks read it when a
	 * response arrives, not when the request was sent.
	 */
	private boolean isRefresh;
	/**
	 * Count from the list response; initNotify runs only when it is zero or more.
	 */
	private int updataNum;
	private ShimmerTextView mContentShimmerText;
	private TextView mShareImage, mBackImage, mSpecialTitle, mRetryBtn;
	private long specialid;
	private Long channelid;
	private RelativeLayout notify_view;
	private TextView notify_view_text;
	private SharePopView menuWindow;
	// 专题头部
	private View mHeadView;
	/**
	 * Show style given to the synthetic first item that carries mSpecialHeadInfo.
	 */
	public static final int SPECIAL_HEADER_TYPE = 101;
	private SpecialEntity.SpecialDetail mSpecialHeadInfo;
	private String FIRST_SPECIAL_NEWS_CACHE_NAME;
	private String HEAD_TITLE_FILE_NAME;
	private ShareBean mShareBean;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_special_recyclerview_layout);
		// Both ids default to 0 when the intent lacks them; with specialid 42 the list cache key
		// becomes special_cache_specialid_42.
		specialid = getIntent().getLongExtra("specialid", 0);
		channelid = getIntent().getLongExtra("channelid", 0);
		mACache = ACache.get(this);
		FIRST_SPECIAL_NEWS_CACHE_NAME = new String("special_cache_specialid_").concat(Long.toString(specialid));
		HEAD_TITLE_FILE_NAME = new String("special_head_cache_specialid_").concat(Long.toString(specialid));
		IntentFilter mode_night_intentfilter = new IntentFilter("action.change.mode.night");
		// The receivers are registered on the application context, so onDestroy must unregister
		// them there too.
		getApplication().registerReceiver(receiverChangeNightMode, mode_night_intentfilter);
		// Uses the same action that change() broadcasts, so font-size picks reach this receiver.
		IntentFilter change_font_intentfilter = new IntentFilter("action.chnange.mode.night");
		getApplication().registerReceiver(receiverChangeFontSize, change_font_intentfilter);
		initView();
	}

	private BroadcastReceiver receiverChangeNightMode = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Rebuilds mColorful before refreshTheme calls setTheme on it; the theme follows the
			// stored night-mode flag.
			initColorful();
			if (SharedPreferenceManager.getNightMode()) {
				refreshTheme(R.style.AppNight);
			} else {
				refreshTheme(R.style.AppLight);
			}
		}
	};

	private BroadcastReceiver receiverChangeFontSize = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Redraws every row so the adapter can pick up the new text size.
			mNewsAdapter.notifyDataSetChanged();
		}
	};

	/**
	 * 初始化视图
	 */
	private void initView() {

		notify_view = (RelativeLayout) findViewById(R.id.notify_view);
		notify_view_text = (TextView) findViewById(R.id.notify_view_text);
		mSpecialTitle = (TextView) findViewById(R.id.title);
		// A fixed title; the share title in parseHead uses the same string.
		mSpecialTitle.setText("治国理政进行时");
		mBackImage = (TextView) findViewById(R.id.back);
		mBackImage.setOnClickListener(this);
		mShareImage = (TextView) findViewById(R.id.share);
		mShareImage.setOnClickListener(this);
		mRetryBtn = (TextView) findViewById(R.id.retry_btn);
		mRetryBtn.setOnClickListener(this);
		mContentShimmerText = (ShimmerTextView) findViewById(R.id.shimmer_tv_content);
		Shimmer shimmer = new Shimmer();
		shimmer.start(mContentShimmerText);
		mNewsRecyclerView = (EasyDefRecyclerView) findViewById(R.id.news_recyclerview);
		mHeadView = new DMRefreshHeadView(this);
		mNewsRecyclerView.setHeaderView(mHeadView);
		mFooterView = new DMRefreshFooterView(this);
		mNewsRecyclerView.setFooterView(mFooterView);
		linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
		mNewsRecyclerView.setLayoutManager(linearLayoutManager);
		// The list view reports refresh and load-more back to this activity through the two
		// listeners set below.
		mNewsRecyclerView.setLastUpdateTimeRelateObject(this);
		mNewsRecyclerView.setOnLoadListener(this);
		mNewsRecyclerView.setOnRefreshListener(this);
		mNewsAdapter = new NewsRecyclerViewWithADAdapter();
		mNewsAdapter.setDownloadAppDBManager(DownloadAppDBManager.getManager(this));
		mNewsRecyclerView.setAdapter(mNewsAdapter);
		// The click listener holds the adapter and is given channelid and, later, the domain from
		// each list response.
		mOnItemClickListener = new ArticalItemClickListener(this, mNewsAdapter);
		mOnItemClickListener.setChannelid(channelid);
		mNewsAdapter.setItemClickedListener(mOnItemClickListener);
		// Must run after mNewsRecyclerView and mFooterView are created, because the setters are
		// built from them.
		initColorful();
		// The cached header is parsed while isRefresh is still false, so parseHead does not write
		// it back to the cache.
		String headJson = mACache.getAsString(HEAD_TITLE_FILE_NAME);
		if (!TextUtils.isEmpty(headJson)) {
			parseHead(headJson);
		}
		// 显示缓存数据
		String specialJson = mACache.getAsString(FIRST_SPECIAL_NEWS_CACHE_NAME);
		if (!TextUtils.isEmpty(specialJson)) {
			// isRefresh is false here, so the cached page takes the load-more path: the footer
			// ends loading, items are appended, lastNews is set, and firstNews and the header item
			// are left alone.
			parseLoadData(specialJson, true);
		}
		// The refreshed page replaces the cached one, because a refresh-time parse clears the
		// adapter and mDatas first.
		refresh();
	}

	/**
	 * 设置无更多数据
	 */
	private void loadNoMore() {
		if (mHandler != null)

			// 延迟1s钟
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					mNewsRecyclerView.noMore();

					if (mDatas == null || mDatas.size() == 0) {
						// The retry button appears only when nothing at all has loaded.
						mRetryBtn.setVisibility(View.VISIBLE);
					}
				}
			}, 1000);
	}

	/**
	 * 加载头部导航数据
	 */
	private void initHeadView() {
		request(new HttpUtil.HttpListenner() {
			@Override
			public void onRemoteResult(String response) {
				parseHead(response);
			}
		}, 1, UrlUtils.URL_SPECIAL_ID, new String[] { "id", "" + specialid });
	}

	/**
	 * 加载头部返回
	 * @param response
	 */
	public void parseHead(String response) {
		try {
			JSONObject jObject = new JSONObject(response);
			String data = jObject.optString("data");
			// Success needs a data field equal to SUCCESS; an empty or malformed response throws
			// in the JSONObject constructor and the catch swallows it.
			if (!TextUtils.isEmpty(response) && !TextUtils.isEmpty(data) && TextUtils.equals(data, "SUCCESS")) {
				SpecialEntity specialitem = JsonParser.parse(response, SpecialEntity.class);
				if (specialitem != null) {
					String domain = specialitem.getDomain();
					mNewsAdapter.setDomain(domain);
					// Only responses parsed during a refresh are cached, so the replay at startup
					// does not rewrite the cache.
					if (isRefresh)
						mACache.put(HEAD_TITLE_FILE_NAME, response);
					mSpecialHeadInfo = specialitem.getDatainfo();
					mShareBean = new ShareBean();
					mShareBean.title = "治国理政进行时";
					mShareBean.contentText = mSpecialHeadInfo.getDetails();
					// The format receives specialid twice, once for each placeholder in the share
					// URL pattern.
					mShareBean.shareUrl = String.format(UrlUtils.SHARE_SPECIAL_URL, specialid, specialid);
					mShareBean.hasImage = true;
					String imageUrl = mSpecialHeadInfo.getSpecialimg();
					if (!TextUtils.isEmpty(imageUrl)) {
						// An image path that is not an IP address is joined to the response
						// domain; an IP-address value is used as is.
						if (!Validator.isIPAddr(imageUrl)) {
							mShareBean.imageUrl = UrlUtils.getMergedURL(domain, mSpecialHeadInfo.getSpecialimg());
						} else {
							mShareBean.imageUrl = mSpecialHeadInfo.getSpecialimg();
						}
					}
					// The share menu is created only here, so menuWindow stays null until a header
					// parses successfully.
					initTopShareMenu();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 初始化话题分享弹窗
	 */
	private void initTopShareMenu() {
		menuWindow = new SharePopView(this, true);
		menuWindow.setShareBean(mShareBean);
		float size = SharedPreferenceManager.getTextSize(2);
		menuWindow.setFontSizeChangeListener(SpecialActivity.this);
		int currentPosition = 0;
		// Maps a stored size of 1 to 4 onto positions 0 to 3, the inverse of change(); for
		// example, 3.0 gives position 2, and any other value leaves position 0.
		if (size == 1.0f) {
			currentPosition = 0;
		} else if (size == 2.0f) {
			currentPosition = 1;
		} else if (size == 3.0f) {
			currentPosition = 2;
		} else if (size == 4.0f) {
			currentPosition = 3;
		}
		menuWindow.setCurrentSizePosition(currentPosition);
		menuWindow.setReportLitener(SpecialActivity.this);
		menuWindow.setModleChangerListener(SpecialActivity.this);
	}

	Colorful mColorful = null;

	private void initColorful() {

		ViewGroupSetter listViewSetter = new ViewGroupSetter(mNewsRecyclerView, 0);
		listViewSetter.childViewTextColor(R.id.footerTv, R.attr.refresh_head_text_color);
		listViewSetter.childViewBgColor(R.id.fl_inner, R.attr.refresh_background);
		listViewSetter.childViewTextColor(R.id.pull_to_refresh_text, R.attr.refresh_head_text_color);

		listViewSetter.childViewTextColor(R.id.title, R.attr.textColorMy);
		listViewSetter.childViewTextColor(R.id.special_title, R.attr.textColorMy);

		TextViewSetterLeft backIcon = new TextViewSetterLeft(findViewById(R.id.back),
				R.attr.title_bar_layout_back_icon);
		TextViewSetterLeft shareIcon = new TextViewSetterLeft(findViewById(R.id.share),
				R.attr.title_bar_layout_share_icon);

		ViewGroupSetter footerViewSetter = new ViewGroupSetter(mFooterView, R.attr.refresh_background);
		footerViewSetter.childViewTextColor(R.id.title, R.attr.textColorMy);
		footerViewSetter.childViewBgColor(R.id.fl_inner, R.attr.refresh_background);
		footerViewSetter.childViewTextColor(R.id.pull_to_refresh_text, R.attr.refresh_head_text_color);
		footerViewSetter.childViewTextColor(R.id.footerTv, R.attr.refresh_head_text_color);

		// mColorful is built here and used by refreshTheme, so a theme change before initView has
		// run would have no Colorful to apply.
		mColorful = new Colorful.Builder(this).backgroundColor(mNewsRecyclerView.getId(), R.attr.mBackground)
				.backgroundColor(R.id.root_layout, R.attr.mBackground)
				.backgroundColor(R.id.root_head_view, R.attr.mBackground)
				.backgroundColor(R.id.line1, R.attr.line)
				.textColor(R.id.title, R.attr.textColorMy)
				.setter(backIcon).setter(shareIcon)
				.setter(listViewSetter).setter(footerViewSetter)
				.create();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void refreshTheme(int id) {
		super.refreshTheme(id);
		mColorful.setTheme(id);
		if (mNewsAdapter != null)
			mNewsAdapter.notifyDataSetChanged();
	}

	/**
	 * 自动触发刷新数据
	 */
	public void refresh() {
		if (mNewsRecyclerView != null)
			mNewsRecyclerView.autoRefresh(true);
	}

	/**
	 * 根据是否是刷新的动作获取地址参数
	 * @return
	 */
	private String[] getLoadParams() {
		// Returns alternating key and value pairs; a refresh with firstNews set adds
		// firstonlinetime and firstaid from that item, a load-more with lastNews set adds
		// lastonlinetime and lastaid, and without an anchor only amarkid and token are sent.
		String[] param = null;
		if (isRefresh) {
			if (firstNews != null)
				param = new String[] { "amarkid", "" + specialid, "token", LoginManager.getInstance().getUserEntity().getToken(), "firstonlinetime", "" + firstNews.getOnlineTime(), "firstaid",
						"" + firstNews.getId() };
			else
				param = new String[] { "amarkid", "" + specialid, "token", LoginManager.getInstance().getUserEntity().getToken() };
		} else {
			if (lastNews != null)
				param = new String[] { "amarkid", "" + specialid, "token", LoginManager.getInstance().getUserEntity().getToken(), "lastonlinetime", "" + lastNews.getOnlineTime(), "lastaid",
						"" + lastNews.getId() };
			else
				param = new String[] { "amarkid", "" + specialid, "token", LoginManager.getInstance().getUserEntity().getToken() };
		}
		return param;
	}

	/**
	 * 加载数据
	 */
	private void loadData() {
		String[] param = getLoadParams();
		request(new HttpUtil.HttpListenner() {
			@Override
			public void onRemoteResult(String response) {
				parseLoadData(response, false);
			}
		}, 1, UrlUtils.URL_ARTICLE_LIST_HASAD, param);
	}

	/**
	 * 加载数据解析
	 * @param response
	 * @param isCache
	 */
	private void parseLoadData(String response, boolean isCache) {
		// The footer is stopped on every non-refresh parse, the cached startup replay included.
		if (!isRefresh) {
			if (mFooterView != null)
				mFooterView.endLoading();
		}
		try {
			// The shimmer placeholder is hidden as soon as any response, even an empty one, is
			// parsed.
			mContentShimmerText.setVisibility(View.GONE);
			if (TextUtils.isEmpty(response)) {
				loadNoMore();
			} else {
				NewsArticle newsArticle = JsonParser.parse(response, NewsArticle.class);
				// The page is accepted only when status is 0 and data equals SUCCESS; anything
				// else ends with loadNoMore.
				if (newsArticle != null && newsArticle.getStatus() == 0 && TextUtils.equals(newsArticle.getData(), "SUCCESS")) {
					updataNum = newsArticle.getRefreshcounts();
					domain = newsArticle.getDomain();
					mNewsAdapter.setDomain(domain);
					if (mOnItemClickListener != null) {
						mOnItemClickListener.setDomain(domain);
					}
					ArrayList<NewsItemData> mData = (ArrayList<NewsItemData>) newsArticle.getDatainfo();
					if (mData == null || mData.size() == 0) {
						loadNoMore();
					} else {
						// Type 5 and 6 items are skipped as anchors when a neighbour exists; for a
						// 10-item page ending in type 5, lastNews is index 8, while a page holding
						// a single type-6 item uses that item.
						int type = mData.get(mData.size() - 1).getType();
						// 类型5、6的条目不作为分页基准
						if ((type == 5 || type == 6) && mData.size() > 1)
							lastNews = mData.get(mData.size() - 2);
						else
							lastNews = mData.get(mData.size() - 1);
						for (int i = 0; i < mData.size(); i++) {
							// Every item is tagged with channelid whatever markid the server sent.
							mData.get(i).setMarkid(channelid);
						}
						if (isRefresh) {
							type = mData.get(0).getType();
							if ((type == 5 || type == 6) && mData.size() > 1)
								firstNews = mData.get(1);
							else
								firstNews = mData.get(0);
						}
						if (isRefresh)
							mACache.put(FIRST_SPECIAL_NEWS_CACHE_NAME, response);
						// The update banner is shown only for a network refresh whose count is not
						// negative.
						if (isRefresh && updataNum >= 0 && !isCache)
							initNotify();
						// Clearing happens only on refresh, so load-more pages append to what is
						// shown.
						if (isRefresh && mData != null && mData.size() > 0) {
							mNewsAdapter.clear();
							mDatas.clear();
						}
						// 查询数据并判断是否是已经阅读过将数据进行重置。
						for (int i = 0; i < mData.size(); i++) {
							NewsItemData item = mData.get(i);
							// Items found in the local read history are marked read before they
							// are shown.
							if (BaseApplication.dbManager.isNewsExist(item.getId())) {
								item.setRead(true);
								mData.set(i, item);
							}
						}
						mNewsAdapter.addAll(mData);
						mDatas.addAll(mData);
						// The header item is inserted at 0 only if parseHead has already set
						// mSpecialHeadInfo when this list response is parsed.
						if (isRefresh && mSpecialHeadInfo != null) {
							NewsItemData itemData = new NewsItemData();
							itemData.setShowStyle(SPECIAL_HEADER_TYPE);// 特殊显示类型
							itemData.setmSpecialInfo(mSpecialHeadInfo);
							mNewsAdapter.insert(itemData, 0);
						}
						mNewsRecyclerView.loadComplete();
					}
				} else {
					loadNoMore();
				}
			}
		} catch (Exception e) {
			loadNoMore();
			e.printStackTrace();
		}
	}

	/**
	 * 初始化本次更新的文章数
	 */
	private void initNotify() {
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				// isRefresh is checked again after the one-second delay; if a load-more began
				// meanwhile, the banner still appears but keeps its previous text.
				if (isRefresh) {
					if (updataNum != 0) {
						// With updataNum 5 the update pattern is formatted with 5; zero uses the
						// no-update string.
						notify_view_text.setText(String.format(getString(R.string.ss_pattern_update), updataNum));
					} else {
						notify_view_text.setText(getString(R.string.ss_pattern_noupdate));
					}
				}
				// The banner appears one second after the parse and is hidden two seconds later.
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
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.retry_btn:
			// Hides the retry button before refreshing, so loadNoMore can show it again if the
			// refresh also returns nothing.
			mRetryBtn.setVisibility(View.GONE);
			refresh();
			break;
		case R.id.share:
			// 头部数据未加载时分享弹窗尚未创建
			if (menuWindow != null)
				menuWindow.showWindow(mNewsRecyclerView);
			break;
		default:
			break;
		}
	}
	
	@Override
	public void finish() {
		super.finish();
		// Replaces the default exit transition with a slide out to the bottom.
		overridePendingTransition(0, R.anim.slide_out_to_bottom);
	}

	@Override
	protected void onDestroy() {
		// Unregisters from the application context used in onCreate.
		getApplication().unregisterReceiver(receiverChangeNightMode);
		getApplication().unregisterReceiver(receiverChangeFontSize);
		super.onDestroy();
	}

	@Override
	public void onLoadListener() {
		// Set before the delayed loadData, which reads it in getLoadParams and parseLoadData;
		// nothing loads if the footer is null.
		isRefresh = false;
		if (mFooterView != null) {
			mFooterView.startLoading();
			// 延迟1s钟后加载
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
		// The header and list requests are sent one after the other, and the two parses share
		// isRefresh.
		isRefresh = true;
		initHeadView();
		loadData();
	}

	@Override
	public void report() {
		Intent intent1 = new Intent(this, ReportUserActivity.class);
		intent1.putExtra("tipType", 2);
		// The report screen receives the topic id and a fixed tip type.
		intent1.putExtra("tippedID", specialid);// 专题ID
		startActivity(intent1);
	}

	@Override
	public void change(int position) {

		// Positions 0 to 3 store sizes 1 to 4; any other position stores nothing but still
		// broadcasts and redraws.
		switch (position) {
		case 0:
			SharedPreferenceManager.setTextSize(1f);
			break;
		case 1:
			SharedPreferenceManager.setTextSize(2f);
			break;
		case 2:
			SharedPreferenceManager.setTextSize(3f);
			break;
		case 3:
			SharedPreferenceManager.setTextSize(4f);
			break;
		default:
			break;
		}
		// The broadcast reaches receiverChangeFontSize in every registered instance, and this
		// adapter is also redrawn directly below.
		Intent it = new Intent();
		it.setAction("action.chnange.mode.night");
		sendBroadcast(it);
		if (mNewsAdapter != null)
			mNewsAdapter.notifyDataSetChanged();
	}

	@Override
	public void modleChange() {
		boolean isOpenNight = false;
		// Flips the current mode: it applies the opposite theme, then saves the new flag before
		// broadcasting, so receivers reading the preference see the updated value.
		if (!SharedPreferenceManager.getNightMode()) {
			refreshTheme(R.style.AppNight);
			isOpenNight = true;
		} else {
			refreshTheme(R.style.AppLight);
			isOpenNight = false;
		}
		SharedPreferenceManager.setNightMode(isOpenNight);
		Intent it = new Intent();
		it.setAction("action.change.mode.night");
		sendBroadcast(it);
	}
}
