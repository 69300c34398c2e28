/*
 * Shows one channel's video news list in a pull-to-refresh recycler view, with load-more at the
 * bottom. On creation it reads the channel from the arguments, shows any cached first page at
 * once, and then starts a refresh. Refresh and load-more each wait one second and then call
 * loadData. getLoadParams builds the request from the isRefresh and isHasCache flags and the
 * firstNews/lastNews anchors, and parseLoadData either replaces or extends the list and moves
 * those anchors. A scroll listener stops a playing video once its row leaves the screen, and
 * sharing fills a bottom popup from an item's fields.
 */
package com.valvotra.partynews.buisness.video;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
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
import com.valvotra.partynews.adapter.VideoRecyclerAdapter;
import com.valvotra.partynews.app.LoginManager;
import com.valvotra.partynews.listener.ClickShare;
import com.valvotra.partynews.listener.OnItemClickListener;
import com.valvotra.partynews.model.entity.NewsItemData;
import com.valvotra.partynews.model.entity.home.ImageDetail;
import com.valvotra.partynews.model.entity.video.VideoListEntity;
import com.valvotra.partynews.utils.ACache;
import com.valvotra.partynews.utils.JsonParser;
import com.valvotra.partynews.utils.LogUtils;
import com.valvotra.partynews.utils.UrlUtils;
import com.valvotra.partynews.view.DMRefreshFooterView;
import com.valvotra.partynews.view.DMRefreshHeadView;
import com.valvotra.partynews.window.ShareBean;
import com.valvotra.partynews.window.SharePopViewBottom;
import com.zly.www.easyrecyclerview.EasyDefRecyclerView;
import com.zly.www.easyrecyclerview.listener.OnLoadListener;
import com.zly.www.easyrecyclerview.listener.OnRefreshListener;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;

import java.util.ArrayList;
import java.util.List;

public class VideoShowFragment extends BaseFragment implements ClickShare, OnLoadListener, OnRefreshListener,View.OnClickListener{

	private EasyDefRecyclerView mNewsRecyclerView;

	private DMRefreshFooterView mFooterView;

	private View mHeadView;

	private ShimmerTextView mContentShimmerText;

	private VideoRecyclerAdapter mNewsAdapter;

	private ArrayList<NewsItemData> mDatas = new ArrayList<>();

	private LinearLayoutManager linearLayoutManager;

	private View view;

	/**
	 * Paging anchors: firstNews is the first item of the cached page or of a refresh result, and
	 * lastNews is the last item of any non-empty result.
	 */
	private NewsItemData firstNews = null;
	private NewsItemData lastNews = null;

	private long videoChannelId;// 频道
	
	// 是否有缓存数据
	private boolean isHasCache = false;

	private ACache mACache;

	private Handler mHandler = new Handler();

	/**
	 * Cache key built from channel name and id, e.g. name "news" and id 5 give
	 * "news_5_video_firstPage".
	 */
	private String FirstPagerCacheName;

	private TextView mRetryBtn;

	Colorful mColorful = null;

	/**
	 * currentPlayPosition comes from the adapter's play callback, and sCurrentPosition from the
	 * "position" argument.
	 */
	private int currentPlayPosition,sCurrentPosition;

	private JCVideoPlayer currentPlayVideoView;

	private SharePopViewBottom mSharePopView;

	private boolean isRefresh;
	
	private String domain;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = LayoutInflater.from(getActivity()).inflate(R.layout.video_show_recyclerview_fragment, container, false);

		Bundle args = getArguments();
		// Without arguments the channel id is 0, the name is "频道" and the position is 0; with
		// arguments but no "name" key, the name is "".
		videoChannelId = args != null ? args.getLong("channelid") : 0;
		String mChannelName = args!=null?args.getString("name","") : "频道";
		sCurrentPosition =args!=null?args.getInt("position"):0;
		mACache = ACache.get(getActivity().getApplicationContext());
		FirstPagerCacheName = new String(mChannelName).concat("_").concat(Long.toString(videoChannelId)).concat("_video_firstPage");
		init();
		initColorful();
		return view;
	}

	private void init() {
		mRetryBtn = (TextView) view.findViewById(R.id.retry_btn);
		mRetryBtn.setOnClickListener(this);
		mContentShimmerText = (ShimmerTextView) view.findViewById(R.id.shimmer_tv_content);
		Shimmer shimmer = new Shimmer();
		shimmer.start(mContentShimmerText);
		mNewsRecyclerView = (EasyDefRecyclerView) view.findViewById(R.id.news_recyclerview);
		mHeadView = new DMRefreshHeadView(getContext());
		mNewsRecyclerView.setHeaderView(mHeadView);
		mFooterView = new DMRefreshFooterView(getContext());
		mNewsRecyclerView.setFooterView(mFooterView);
		linearLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
		mNewsRecyclerView.setLayoutManager(linearLayoutManager);
		mNewsRecyclerView.setLastUpdateTimeRelateObject(this);
		mNewsRecyclerView.setOnLoadListener(this);
		mNewsRecyclerView.setOnRefreshListener(this);
		mNewsAdapter = new VideoRecyclerAdapter();
		mNewsAdapter.setCallback(this);
		mNewsRecyclerView.setAdapter(mNewsAdapter);
		// Only items of type 1 open the detail screen, which receives the item, the current
		// domain, the channel id and the open flag.
		mNewsAdapter.setItemClickedListener(new OnItemClickListener() {
			@Override
			public void itemClick(int position, Object itemData) {
				if (itemData != null) {
					int type = ((NewsItemData) itemData).getType();
					switch (type) {
					case 1:
						Intent intent = new Intent(getActivity(), VideoDetailsActivity.class);
						intent.putExtra("video", (NewsItemData) itemData);
						intent.putExtra("domain", domain);
						intent.putExtra("channelid", videoChannelId);
						intent.putExtra("open", ((NewsItemData) itemData).getOpen());
						startActivityForResult(intent, 1);
						break;
					}

				}
			}
		});

		// Remembers the row and player the user last operated so the scroll listener can stop it
		// later.
		mNewsAdapter.setVideoOpertionClickListener(new VideoRecyclerAdapter.VideoOpertionClickListener() {
			@Override
			public void optionItem(int position, boolean isPlay, JCVideoPlayer videoView) {
				currentPlayPosition = position;
				currentPlayVideoView = videoView;
			}
		});
		mNewsRecyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				super.onScrolled(recyclerView, dx, dy);
				int firstItemPosition = linearLayoutManager.findFirstVisibleItemPosition();
				int lastVisItemPosition = linearLayoutManager.findLastVisibleItemPosition();
				// Stops playback when the remembered row is out of view, e.g. the video at
				// position 3 stops once the first visible position becomes 5, but only if the
				// player is in state 2.
				if (firstItemPosition > currentPlayPosition || lastVisItemPosition < currentPlayPosition) {
					// 2: playing state
					if (null != currentPlayVideoView && currentPlayVideoView.getState() == 2) {
						currentPlayVideoView.stopAutoMediaManager();
					}
				}
			}

			@Override
			public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
				super.onScrollStateChanged(recyclerView, newState);
				int firstItemPosition = linearLayoutManager.findFirstVisibleItemPosition();
				int lastVisItemPosition = linearLayoutManager.findLastVisibleItemPosition();
				LogUtils.e("first", firstItemPosition + "," + lastVisItemPosition + ","+ currentPlayPosition);
				// Repeats the onScrolled check when the scroll state changes, so the video also
				// stops when scrolling ends.
				if (firstItemPosition > currentPlayPosition || lastVisItemPosition < currentPlayPosition) {
					if (null != currentPlayVideoView && currentPlayVideoView.getState() == 2) {
						currentPlayVideoView.stopAutoMediaManager();
					}
				}
			}
		});

		// 优先加载缓存
		String firstCacheInfo = mACache.getAsString(FirstPagerCacheName);
		if (!TextUtils.isEmpty(firstCacheInfo)) {
			isHasCache = true;
			parseLoadData(firstCacheInfo, true);
		} else {
			isHasCache = false;
		}
		// A network refresh runs even when the cache filled the list.
		refresh();
	}

	/**
	 * 获取请求参数
	 */
	private String[] getLoadParams() {
		try {
			// A first refresh without cache sends only channel and token, a refresh with cache
			// adds the firstNews time and id, and load-more adds the lastNews time and id. If an
			// anchor is null, the exception is caught and the base parameters below are returned.
			if (!isHasCache && isRefresh) {
				return new String[] { "markId", "" + videoChannelId, "token", LoginManager.getInstance().getUserEntity().getToken() };
			} else if (isRefresh && isHasCache) {
				return new String[] { "markId", "" + videoChannelId, "token", LoginManager.getInstance().getUserEntity().getToken(), "firstonlinetime",
						"" + firstNews.getOnlineTime(), "firstaid", "" + firstNews.getId() };
			} else if(!isRefresh){
				return new String[] { "markId", "" + videoChannelId, "token", LoginManager.getInstance().getUserEntity().getToken(), "lastonlinetime",
						"" + lastNews.getOnlineTime(), "lastaid", "" + lastNews.getId() };
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return new String[] { "markId", "" + videoChannelId, "token", LoginManager.getInstance().getUserEntity().getToken() };
	}

	/**
	 * 频道新闻的请求
	 *
	 */
	private void loadData() {
		// The parameters are flat key/value pairs; the response goes to parseLoadData as non-cache
		// data, and request exceptions are ignored.
		String[] param = getLoadParams();
		try {
			getBaseActivity().request(new HttpUtil.HttpListenner() {
				@Override
				public void onRemoteResult(String result) {
					parseLoadData(result, false);
				}
			}, 1, UrlUtils.URL_VIDEO_LIST, param);
		} catch (Exception e) {
		}
	}

	/**
	 *  解析获取的数据
	 */
	private void parseLoadData(String result, boolean isCache) {
		// Load-more started the footer animation in onLoadListener, so it is ended here whatever
		// the result.
		if (!isRefresh && mFooterView != null) {
			mFooterView.endLoading();
		}

		try {
			// 对首页数据进行加载
			mContentShimmerText.setVisibility(View.GONE);
			// 为空避免调用接口json出错
			if (TextUtils.isEmpty(result)) {
				loadNoMore();
			} else {
				VideoListEntity newsArticle = JsonParser.parse(result, VideoListEntity.class);
				// A missing or false success flag, an empty list or a parse exception all end in
				// loadNoMore.
				if (newsArticle == null || newsArticle.getS() == null || !newsArticle.getS()) {
					loadNoMore();
				} else {
					domain = newsArticle.getC();
					mNewsAdapter.setDomain(domain);
					ArrayList<NewsItemData> mData = (ArrayList<NewsItemData>) newsArticle.getD();
					if (mData == null || mData.size() == 0) {
						loadNoMore();
					} else {
						int size = mData.size();
						lastNews = mData.get(size - 1);
						// Example: a refresh returning 10 items replaces the list, sets firstNews
						// to item 0 and lastNews to item 9, and caches the raw response; a
						// following load-more of 10 items appends to 20 and moves lastNews to item
						// 19.
						if (isCache || isRefresh) { // 对下拉刷新数据进行记录
							firstNews = mData.get(0);
							mDatas.clear();
							mNewsAdapter.clear();
						} 
						if(isRefresh){
							// Only network refreshes overwrite the cached first page, never
							// load-more pages.
							mACache.put(FirstPagerCacheName, result);
						}
						
						mNewsAdapter.addAll(mData);
						mDatas.addAll(mData);
						mNewsRecyclerView.loadComplete();
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			loadNoMore();
		}
	}

	/**
	 * After one second the view is marked as having no more data, and the retry button appears
	 * only if the list is still empty.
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
	public void onPause() {
		// Releases every player so no video keeps playing while the fragment is paused.
		JCVideoPlayer.releaseAllVideos();
		super.onPause();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

	}

	/**
	 * Maps child view ids in list rows and the footer to theme attributes; onRefreshTheme applies
	 * them through mColorful.
	 */
	private void initColorful() {
		ViewGroupSetter listViewSetter = new ViewGroupSetter(mNewsRecyclerView, 0);
		listViewSetter.childViewTextColor(R.id.tv_name, R.attr.textColorMy);
		listViewSetter.childViewTextColor(R.id.tv_comment_num, R.attr.textColorMy);
		listViewSetter.childViewTextColor(R.id.title, R.attr.textColorMy);
		listViewSetter.childViewBgColor(R.id.fl_inner, R.attr.refresh_background);
		listViewSetter.childViewTextColor(R.id.pull_to_refresh_text, R.attr.refresh_head_text_color);
		listViewSetter.childViewTextColor(R.id.tv_play_num, R.attr.textColorMy);
		listViewSetter.childViewImageDrawable(R.id.iv_share, R.attr.menuDrawable);
		listViewSetter.childViewBgColor(R.id.line, R.attr.line);

		ViewGroupSetter footerViewSetter = new ViewGroupSetter(mFooterView, R.attr.refresh_background);
		footerViewSetter.childViewTextColor(R.id.title, R.attr.textColorMy);
		footerViewSetter.childViewBgColor(R.id.fl_inner, R.attr.refresh_background);
		footerViewSetter.childViewTextColor(R.id.pull_to_refresh_text, R.attr.refresh_head_text_color);
		footerViewSetter.childViewTextColor(R.id.footerTv, R.attr.refresh_head_text_color);

		mColorful = new Colorful.Builder(getActivity()).setter(listViewSetter).setter(footerViewSetter).create();
	}

	@Override
	public void onRefreshTheme(int theme) {
		super.onRefreshTheme(theme);
		if (mColorful != null) {
			mColorful.setTheme(theme);
		}
		if (mNewsAdapter != null) {
			// Rebinds the visible rows so adapter-drawn content also picks up the new theme.
			mNewsAdapter.notifyDataSetChanged();
		}
	}

	public void refresh(){
		// Does nothing before onCreateView has created the list; otherwise it starts the view's
		// automatic refresh after 300 ms.
		if (mNewsRecyclerView != null) {
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					mNewsRecyclerView.autoRefresh(true);
				}
			}, 300);
		}
	}

	@Override
	public void onAttach(Activity activity) {
		// Stores the activity in the inherited field before the base class handles the attach.
		this.activity = activity;
		super.onAttach(activity);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * 滑动加载
	 */
	@Override
	public void onLoadListener() {
		// The flag is cleared at once so getLoadParams and parseLoadData treat the next response
		// as an appended page; nothing loads if the footer is missing.
		this.isRefresh = false;
		if (mFooterView != null) {
			mFooterView.startLoading();
			mHandler.postDelayed(new Runnable() {
				public void run() {
					loadData();
				}
			}, 1000);
		}
	}

	/**
	 * 下拉刷新
	 */
	@Override
	public void onRefreshListener() {
		mHandler.postDelayed(new Runnable() {
			public void run() {
				// The refresh flag is set only when the delayed task runs, so during the
				// one-second wait it keeps its previous value.
				isRefresh = true;
				loadData();
			}
		}, 1000);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.retry_btn:
				// Hides the retry button and starts the same delayed refresh used on creation.
				mRetryBtn.setVisibility(View.GONE);
				refresh();
				break;
		}
	}

	/**
	 * 点击分享
	 */
	@Override
	public void clickShare(NewsItemData news, int position) {
		// The popup is created on the first share and reused for later ones.
		if (mSharePopView == null) {
			mSharePopView = new SharePopViewBottom(getActivity());
		}
		long articlId = news.getId();
		String shareUrl = String.format(UrlUtils.SHARE_VIDEO_URL, articlId, "0", videoChannelId);
		ShareBean shareBean = new ShareBean();
		shareBean.shareUrl = shareUrl;
		// Fixed fallback title and text are used when the item has none.
		shareBean.title = news.getTitle() == null ? "党媒头条" : news.getTitle();
		shareBean.contentText = news.getAdetails() == null ? "看党媒知天下" : news.getAdetails();
		shareBean.hasImage = true;
		String mShrareImage = "";
		List<ImageDetail> arrayList = news.getB_imgs();
		// Images come from b_imgs, or from a_imgs when b_imgs is empty. The last image flagged as
		// face wins, e.g. with flags true, false and true the third image's URL is used; with no
		// flagged image the URL stays empty.
		if (arrayList == null || arrayList.size() == 0) {
			arrayList = news.getA_imgs();
		}
		if (arrayList != null && arrayList.size() > 0) {
			for (int i = 0; i < arrayList.size(); i++) {
				ImageDetail detail = arrayList.get(i);
				if (detail.isImg_isFace()) {
					mShrareImage = detail.getImg_url();
				}
			}
		} else {
			mShrareImage = "";
		}
		shareBean.imageUrl = mShrareImage;
		mSharePopView.setShareBean(shareBean);
		mSharePopView.showWindow(mNewsRecyclerView);
	}

}
