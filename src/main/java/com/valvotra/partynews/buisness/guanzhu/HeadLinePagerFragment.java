/*
 * Shows a paged list of articles for one followed account, fetching one of three feeds chosen by
 * the page argument: all items (1), image sets (2, sent as type 2) or videos (3, sent as type 1).
 * onActivityCreated requests the first page, and each later page is requested when the list comes
 * to rest on its last row. Each response callback hides the shimmer placeholder and passes the
 * JSON to a parse method that tags items with the channel id and the shared entity, then either
 * replaces or extends mDatas and refreshes the adapter. Two receivers registered on the
 * Application context in onCreateView redraw the list on night-mode or font-size broadcasts, and
 * onDestroyView unregisters them.
 */
package com.valvotra.partynews.buisness.guanzhu;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import colorful.Colorful;

import com.k.net.HttpUtil;
import com.romainpiel.shimmer.Shimmer;
import com.romainpiel.shimmer.ShimmerTextView;
import com.valvotra.partynews.BaseAppActivity;
import com.valvotra.partynews.BaseFragment;
import com.valvotra.partynews.R;
import com.valvotra.partynews.adapter.NewsRecycleViewAllAdapter;
import com.valvotra.partynews.listener.ArticalItemClickListener;
import com.valvotra.partynews.model.entity.NewsItemData;
import com.valvotra.partynews.model.entity.guanzhu.GuanZhuContentEntity;
import com.valvotra.partynews.model.entity.guanzhu.GuanZhuListEntity;
import com.valvotra.partynews.utils.JsonParser;
import com.valvotra.partynews.utils.SharedPreferenceManager;
import com.valvotra.partynews.utils.UrlUtils;

import java.util.ArrayList;

public class HeadLinePagerFragment extends BaseFragment{
	
	private static final String ARG_PAGE = "page_num";
	private static final String ARG_HEADNUMBER = "headline_number";
	private static final String ARG_ENTITY = "headline_entity";
	private static final String ARG_CHANNEL = "channel_id";
	/**
	 * Selects the feed: 1 all, 2 images, 3 video; any other value sends no request at all.
	 */
	private int mPage;
	private long headLineAccoutId;
	private RecyclerView mPullToRefrehListView;
	private NewsRecycleViewAllAdapter mListAdapter;
	private ArrayList<NewsItemData> mDatas = new ArrayList<>();
	private ArticalItemClickListener mItemClickListener;
	private ShimmerTextView mShimmerTextView;
	/**
	 * Cleared when a page comes back empty, or, for images and video, with fewer than four items;
	 * while false, reaching the bottom only runs loadNoMore.
	 */
	private boolean isHasMore = true;
	/**
	 * Set on the first scroll-triggered load and never reset here, so from then on the parse
	 * methods append pages instead of clearing the list.
	 */
	private boolean isLoadMore = false;
	private TextView mNullDataText;
	private Handler mHandler = new Handler();
	/**
	 * Starts at 0 and is incremented before every request, so the first request sends p=1, the
	 * next p=2.
	 */
	private int nowPage = 0;
	private GuanZhuContentEntity mEntity;
	private Long mChannelId;
	private Colorful mColorful;

	/**
	 * Redraws the rows, then applies the night or light theme according to the stored preference.
	 */
	private BroadcastReceiver receiverChangeNightMode = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			mListAdapter.notifyDataSetChanged();
			if (SharedPreferenceManager.getNightMode())
			{
				onRefreshTheme(R.style.AppNight_ActionBar);
			}else{
				onRefreshTheme(R.style.AppLight_ActionBar);
			}
		}
	};
	
	private BroadcastReceiver receiverChnageFontSize = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			mListAdapter.notifyDataSetChanged();
		}
	};
	
	
	@Override
	public void onRefreshTheme(int theme) {
		super.onRefreshTheme(theme);
		// mColorful is only built at the end of onCreateView, so a theme refresh arriving earlier
		// must not touch it.
		if(mColorful != null){
			mColorful.setTheme(theme);
		}
	}
	
	private void initColorful() {
		// Binds the background of content_list_layout to the mBackground attribute, so setTheme
		// recolors it for the chosen theme.
		mColorful = new Colorful.Builder(getActivity())
		.backgroundColor(R.id.content_list_layout, R.attr.mBackground)
		.create();
	}
	/**
	 * Packs the page kind, account id, entity and channel id into the arguments that onCreate
	 * reads back.
	 */
	public static HeadLinePagerFragment newInstance(int page, long headLineAccoutId, GuanZhuContentEntity entity, Long mChannelId) {
		Bundle args = new Bundle();
		args.putInt(ARG_PAGE, page);
		args.putLong(ARG_HEADNUMBER, headLineAccoutId);
		HeadLinePagerFragment pageFragment = new HeadLinePagerFragment();
		pageFragment.setArguments(args);
		args.putSerializable(ARG_ENTITY, entity);
		args.putSerializable(ARG_CHANNEL, mChannelId);
		return pageFragment;
	}
	
	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mPage = getArguments().getInt(ARG_PAGE);
		headLineAccoutId = getArguments().getLong(ARG_HEADNUMBER);
		mEntity = (GuanZhuContentEntity) getArguments().getSerializable(ARG_ENTITY);
		// The channel id travels as a Serializable Long, so it can be null here and is passed on
		// as such.
		mChannelId = (Long) getArguments().getSerializable(ARG_CHANNEL);
	};

    private View mRootView;


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mRootView = inflater.inflate(R.layout.fragment_headline_pager_layout, container, false);
		
		mShimmerTextView = (ShimmerTextView) mRootView.findViewById(R.id.shimmer_tv);
		
		// 注册夜间模式的广播接收者
		IntentFilter mode_night_intentfilter = new IntentFilter("action.change.mode.night");
		// Registered on the Application context, so onDestroyView must unregister from that same
		// context or the receiver stays attached.
		getActivity().getApplication().registerReceiver(receiverChangeNightMode, mode_night_intentfilter);
		
		// 注册切换字体大小的广播接收者
		IntentFilter font_size_intentfilter = new IntentFilter("action.chnange.mode.night");
		getActivity().getApplication().registerReceiver(receiverChnageFontSize, font_size_intentfilter);
		
		// The shimmer animates until the first response callback hides the text view.
		Shimmer shimmer = new Shimmer();
		shimmer.start(mShimmerTextView);
		
		mPullToRefrehListView = (RecyclerView) mRootView.findViewById(R.id.mRefresh);
		
		mNullDataText = (TextView) mRootView.findViewById(R.id.tv_nopl);

		mListAdapter = new NewsRecycleViewAllAdapter(getActivity(), mDatas);

		mLayoutManager = new LinearLayoutManager(getActivity());
		mPullToRefrehListView.setLayoutManager(mLayoutManager);
		mPullToRefrehListView.setItemAnimator(new DefaultItemAnimator());
		mPullToRefrehListView.setAdapter(mListAdapter);
		
		mPullToRefrehListView.setOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
				super.onScrollStateChanged(recyclerView, newState);

				// Fires only when scrolling stops with the last row in view: with 20 items,
				// lastVisibleItem must be 19.
				if (newState == RecyclerView.SCROLL_STATE_IDLE && lastVisibleItem + 1 == mListAdapter.getItemCount()) {
					isLoadMore = true;
					if (isHasMore) {
						// 加载下一页
						nowPage++;
						switch (mPage){
							case 1:
								requestAllDatas();
								break;
							case 2:
								requestImages();
								break;
							case 3:
								requestVideo();
								break;
						}
					} else {
						loadNoMore();
					}
				}
			}

			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				super.onScrolled(recyclerView, dx, dy);
				// Tracked on every scroll so the idle check above has the latest last-visible
				// position.
				lastVisibleItem = mLayoutManager.findLastVisibleItemPosition();
			}
		});


		mItemClickListener = new ArticalItemClickListener(getActivity(), mListAdapter);
		// Marks clicks from this list as coming from the headline screen.
		mItemClickListener.setComeFromHeadLine(true);//将其属性变为true
		mListAdapter.setItemClickedListener(mItemClickListener);
		
		initColorful();

		return mRootView;
	}

	@Override
	public void onDestroyView() {
		getActivity().getApplication().unregisterReceiver(receiverChangeNightMode);
		getActivity().getApplication().unregisterReceiver(receiverChnageFontSize);
		super.onDestroyView();
	}

    private LinearLayoutManager mLayoutManager;
    private int lastVisibleItem;
	private String domain;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Moves nowPage from 0 to 1 before the first request of the selected feed.
		nowPage++;
		switch (mPage){
			case 1:
				requestAllDatas();
				break;
			case 2:
				requestImages();
				break;
			case 3:
				requestVideo();
				break;
		}
	}
	private void requestAllDatas() {
		// Parameters alternate name and value; the all-items request sends no type, unlike the
		// image and video requests.
		String[] param = new String[]{
				"accountId", headLineAccoutId + "", 
		  		"p", nowPage + "", 
		  		};
		((BaseAppActivity)getActivity()).request(new HttpUtil.HttpListenner() {
			
			@Override
			public void onRemoteResult(String result) {
				if (mShimmerTextView != null){
					mShimmerTextView.setVisibility(View.GONE);
				}
				// Network results pass isLocal false, so whether the list is cleared depends on
				// isLoadMore alone.
				parseLoadAllData(result, false);
			}
		}, 1, UrlUtils.URL_GUANZHU_DETAIL_SUBSCRIPT_LIST, param);
	}
	
    /**
	 * 解析所有数据，并添加到MDatas中
	 */
    private void parseLoadAllData(String json, boolean isLocal) {
    	try {
    	    // A parse failure, or a null result reaching isS, throws into the catch below, which
    	    // ends in loadNoMore.
    	    GuanZhuListEntity guanzhuitem = JsonParser.parse(json, GuanZhuListEntity.class);
    		if (!guanzhuitem.isS()) {
    			loadNoMore();
			} else {
				// The domain and channel id are handed to the click listener before the item list
				// is checked, so even an empty page updates them.
				domain = guanzhuitem.getC();
				if (null != mItemClickListener) {
					mItemClickListener.setDomain(domain);
					mItemClickListener.setChannelid(mChannelId);
				}
				ArrayList<NewsItemData> mData = (ArrayList) guanzhuitem.getD();
				if (mData != null && mData.size() != 0) {
					// Every item gets the same mEntity instance; its online time is overwritten on
					// each pass, so after the loop it holds the last item's time.
					for (int i = 0; i < mData.size(); i++) {
						mData.get(i).setMarkid(mChannelId);
						GuanZhuContentEntity entity = mEntity;
						entity.setOnlineTime(mData.get(i).getOnlineTime());
						mData.get(i).setOpenAccount(entity);
					}
					isHasMore = true;
					// The first load clears old rows; once isLoadMore is true, later pages are
					// appended after existing ones.
					if(!isLoadMore || isLocal){
						mDatas.clear();
					}
					mDatas.addAll(mData);
					mListAdapter.notifyDataSetChanged();
				} else {
					// An empty page stops paging, so the next bottom scroll only schedules
					// loadNoMore.
					isHasMore = false;
					loadNoMore();
				}

			}
		} catch (Exception e) {
			loadNoMore();
			e.printStackTrace();
		}
	}
    
 // 获取图集数据
 	private void requestImages() {
 		// Same endpoint as the all-items request, narrowed with type 2.
 		String[] param = new String[] {
 		  		"accountId", headLineAccoutId + "", 
 		  		"p", nowPage + "",
 				"type", "2"
 		  		};
 		((BaseAppActivity)getActivity()).request(new HttpUtil.HttpListenner() {
 			
 			@Override
 			public void onRemoteResult(String result) {
 				if (mShimmerTextView != null){
 					mShimmerTextView.setVisibility(View.GONE);
 				}
 				parseLoadImagesData(result, false);
 			}
 		}, 1, UrlUtils.URL_GUANZHU_DETAIL_SUBSCRIPT_LIST, param);
 	}
     
     /**
 	 * 解析所有数据，并添加到MDatas中
 	 */
 	private void parseLoadImagesData(String result, boolean isLocal) {
     	try {
 			GuanZhuListEntity guanzhuitem = JsonParser.parse(result, GuanZhuListEntity.class);
 			if (guanzhuitem == null || guanzhuitem.isS() == false) {
 				loadNoMore();
 			}else{				
 				domain = guanzhuitem.getC();
 				if (null != mItemClickListener) {
 					mItemClickListener.setDomain(domain);
 					mItemClickListener.setChannelid(mChannelId);
 				}
 				ArrayList<NewsItemData> mData = (ArrayList) guanzhuitem.getD();
 				if (mData != null && mData.size() != 0) {
 					for (int i = 0; i < mData.size(); i++) {
 						mData.get(i).setMarkid(mChannelId);
 						GuanZhuContentEntity entity = mEntity;
 						entity.setOnlineTime(mData.get(i).getOnlineTime());
 						mData.get(i).setOpenAccount(entity);
 					}
 					isHasMore = true;
 					// 这里做一下判断，如果翻页加载数据返回值没有四条，就讲分页设置为false
 					if(mData.size()  >= 4){
 						isHasMore = true;
 					}else{
 						isHasMore = false;
 					}
 					if(!isLoadMore || isLocal){
 						mDatas.clear();
 					}
 					mDatas.addAll(mData);
 					mListAdapter.notifyDataSetChanged();
 				} else {
 					isHasMore = false;
 					loadNoMore();
 				}
 			}
 		} catch (Exception e) {
 			loadNoMore();
 			e.printStackTrace();
 		}
 	}
 	 // 获取视频数据
 	private void requestVideo() {
 		// Same endpoint, narrowed with type 1.
 		String[] param = new String[] {
 		  		"accountId", headLineAccoutId + "", 
 		  		"p", nowPage + "",
 				"type", "1"
 		  		};
 		((BaseAppActivity)getActivity()).request(new HttpUtil.HttpListenner() {
 			
 			@Override
 			public void onRemoteResult(String result) {
 				if (mShimmerTextView != null){
 					mShimmerTextView.setVisibility(View.GONE);
 				}
 				parseLoadVideoData(result, false);
 			}
 		}, 1, UrlUtils.URL_GUANZHU_DETAIL_SUBSCRIPT_LIST, param);
 	}
 	
      /**
 	 * 解析所有数据，并添加到MDatas中
 	 */
 	private void parseLoadVideoData(String json, boolean isLocal) {
     	try {
     		GuanZhuListEntity guanzhuitem = JsonParser.parse(json, GuanZhuListEntity.class);
 			if (guanzhuitem == null || guanzhuitem.isS() == false) {
 				loadNoMore();
 			}else{
 				domain = guanzhuitem.getC();
 				if (null != mItemClickListener) {
 					mItemClickListener.setDomain(domain);
 					mItemClickListener.setChannelid(mChannelId);
 				}
 				ArrayList<NewsItemData> mData = (ArrayList) guanzhuitem.getD();
 				if (mData != null && mData.size() != 0) {
 					for (int i = 0; i < mData.size(); i++) {
 						mData.get(i).setMarkid(mChannelId);
 						GuanZhuContentEntity entity = mEntity;
 						entity.setOnlineTime(mData.get(i).getOnlineTime());
 						mData.get(i).setOpenAccount(entity);
 					}
 					// 这里做一下判断，如果翻页加载数据返回值没有四条，就讲分页设置为false
 					if(mData.size() >= 4){
 						isHasMore = true;
 					}else{
 						isHasMore = false;
 					}
 					if(!isLoadMore || isLocal){
 						mDatas.clear();
 					}
 					mDatas.addAll(mData);
 					mListAdapter.notifyDataSetChanged();
 				} else {
 					isHasMore = false;
 					loadNoMore();
 				}
 			}
 		} catch (Exception e) {
 			loadNoMore();
 		}
 	}
     
 	/**
 	 * Waits one second on the main-thread handler, then shows the empty-data text only if nothing
 	 * is loaded; at the end of a list of 12 items the text stays hidden.
 	 */
 	private void loadNoMore() {
 		mHandler.postDelayed(new Runnable() {
 			@Override
 			public void run() {
 				if(mDatas.size() > 0){
 					mNullDataText.setVisibility(View.GONE);
 				}else{
 					mNullDataText.setVisibility(View.VISIBLE);
 				}
 			}
 		}, 1000);
 	}
    
}
