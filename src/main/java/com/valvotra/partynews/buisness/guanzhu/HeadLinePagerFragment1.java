/*
 * Shows one followed account's items in a pull-to-refresh list, one page at a time, with the page
 * argument choosing whether all items, images or videos are fetched. onCreate reads the arguments,
 * onCreateView builds the list and routes item taps to a detail screen, and onActivityCreated
 * sends the request for page 1. Each request callback hides the shimmer placeholder and passes the
 * JSON to a parse method, which replaces or appends the rows or schedules loadNoMore. The nowPage,
 * isLoadMore, isHasMore and domain fields link the request methods, the parse methods and the
 * load-more and refresh callbacks.
 */
package com.valvotra.partynews.buisness.guanzhu;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.k.net.HttpUtil;
import com.romainpiel.shimmer.Shimmer;
import com.romainpiel.shimmer.ShimmerTextView;
import com.valvotra.partynews.BaseFragment;
import com.valvotra.partynews.R;
import com.valvotra.partynews.adapter.HeadLineNewsRecyclerViewAdapter;
import com.valvotra.partynews.app.BaseApplication;
import com.valvotra.partynews.buisness.duotumode.xin.ImagePagerActivity;
import com.valvotra.partynews.buisness.home.NewsDetailActivity02;
import com.valvotra.partynews.buisness.video.VideoDetailsActivity;
import com.valvotra.partynews.listener.OnItemClickListener;
import com.valvotra.partynews.model.entity.NewsItemData;
import com.valvotra.partynews.model.entity.guanzhu.GuanZhuContentEntity;
import com.valvotra.partynews.model.entity.guanzhu.GuanZhuListEntity;
import com.valvotra.partynews.utils.JsonParser;
import com.valvotra.partynews.utils.UrlUtils;
import com.valvotra.partynews.view.DMRefreshHeadView;
import com.zly.www.easyrecyclerview.EasyDefRecyclerView;
import com.zly.www.easyrecyclerview.listener.OnLoadListener;
import com.zly.www.easyrecyclerview.listener.OnRefreshListener;

import java.util.ArrayList;

public class HeadLinePagerFragment1 extends BaseFragment implements View.OnClickListener, OnLoadListener
		, OnRefreshListener {
	private static final String ARG_PAGE = "page_num";
	private static final String ARG_HEADNUMBER = "headline_number";
	private static final String ARG_ENTITY = "headline_entity";
	private static final String ARG_CHANNEL = "channel_id";
	/**
	 * From the arguments. The click handler changes it in place.
	 */
	private GuanZhuContentEntity mEntity;
	/**
	 * Written into every received item as its markid and sent to each detail screen as the
	 * channelid extra.
	 */
	private Long mChannelId;
	private EasyDefRecyclerView mPullToRefrehListView;
	private TextView mNullDataText;
	private View mRootView;
	private int mPage;
	private ShimmerTextView mShimmerTextView;
	private HeadLineNewsRecyclerViewAdapter mListAdapter;
	private View mHeadView;
	/**
	 * Holds the same rows as the adapter, because the parse methods clear and add to both
	 * together; loadNoMore checks its size to decide whether the empty-data text shows.
	 */
	private ArrayList<NewsItemData> mDatas = new ArrayList<>();
	private LinearLayoutManager mLayoutManager;
	private long headLineAccoutId;
	/**
	 * Set from the response's c field on each successful parse, and sent as the domain extra when
	 * an item is opened.
	 */
	private String domain;
	/**
	 * Stops paging: while false, onLoadListener calls loadNoMore and sends no request.
	 */
	private boolean isHasMore = true;
	/**
	 * True for a scroll-triggered load, so the parse methods append; false after a refresh, so
	 * they replace the list.
	 */
	private boolean isLoadMore = false;
	private Handler mHandler = new Handler();
	/**
	 * Starts at 0 and onActivityCreated raises it to 1 before the first request, so the first p
	 * sent is 1.
	 */
	private int nowPage = 0;
	private int lastVisibleItem;

	/**
	 * page selects the list: 1 = all items, 2 = images (server type 2), 3 = videos (server type
	 * 1). entity and channelId go into the arguments Bundle too.
	 */
	public static HeadLinePagerFragment1 newInstance(int page, long headLineAccoutId, GuanZhuContentEntity entity,
	                                                 Long channelId) {
		Bundle args = new Bundle();
		args.putInt(ARG_PAGE, page);
		args.putLong(ARG_HEADNUMBER, headLineAccoutId);
		HeadLinePagerFragment1 pageFragment = new HeadLinePagerFragment1();
		pageFragment.setArguments(args);
		args.putSerializable(ARG_ENTITY, entity);
		args.putSerializable(ARG_CHANNEL, channelId);
		return pageFragment;
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mPage = getArguments().getInt(ARG_PAGE);
		headLineAccoutId = getArguments().getLong(ARG_HEADNUMBER);
		mEntity = (GuanZhuContentEntity) getArguments().getSerializable(ARG_ENTITY);
		mChannelId = (Long) getArguments().getSerializable(ARG_CHANNEL);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The inflated layout has three views in use here: a shimmer placeholder shown until the
		// first response, the recycler list, and the tv_nopl empty-data text.
		mRootView = inflater.inflate(R.layout.fragment_headline_pager_recyclerview_layout, container, false);
		mShimmerTextView = (ShimmerTextView) mRootView.findViewById(R.id.shimmer_tv);
		Shimmer shimmer = new Shimmer();
		shimmer.start(mShimmerTextView);
		mPullToRefrehListView = (EasyDefRecyclerView) mRootView.findViewById(R.id.news_recyclerview);
		mNullDataText = (TextView) mRootView.findViewById(R.id.tv_nopl);
		mListAdapter = new HeadLineNewsRecyclerViewAdapter();
		mListAdapter.setmChildeContext(getActivity());
		mHeadView = new DMRefreshHeadView(getContext());
		mPullToRefrehListView.setHeaderView(mHeadView);
		mLayoutManager = new LinearLayoutManager(getContext(),LinearLayoutManager
				.VERTICAL,false);
		mPullToRefrehListView.setLayoutManager(mLayoutManager);
		// The fragment receives load-more callbacks from the list; the adapter is set after the
		// header and layout manager are in place.
		mPullToRefrehListView.setLastUpdateTimeRelateObject(this);
		mPullToRefrehListView.setOnLoadListener(this);
		mPullToRefrehListView.setAdapter(mListAdapter);
		mListAdapter.setItemClickedListener(new OnItemClickListener<NewsItemData>() {
			@Override
			public void itemClick(int position, NewsItemData itemData) {
				// The item type picks the screen, and the request code matches the type (0 news, 1
				// video, 2 images); any other type opens nothing.
				if (itemData != null){
					int type = itemData.getType();
					switch (type){
						case 0:
							Intent intent = new Intent(getActivity(), NewsDetailActivity02.class);
							// The shared mEntity takes this item's online time before it is
							// attached as the item's open account, so the last tapped item's time
							// stays on it.
							mEntity.setOnlineTime(itemData.getOnlineTime());
							itemData.setOpenAccount(mEntity);
							intent.putExtra("news",itemData);
							intent.putExtra("domain",domain);
							intent.putExtra("from_headline",true);
							intent.putExtra("channelid",mChannelId);
							intent.putExtra("open",2);
							startActivityForResult(intent,0);
							break;
						case 1:
							Intent i = new Intent(getActivity(), VideoDetailsActivity.class);
							mEntity.setOnlineTime(itemData.getOnlineTime());
							itemData.setOpenAccount(mEntity);
							i.putExtra("video",itemData);
							i.putExtra("domain",domain);
							i.putExtra("channelid",mChannelId);
							i.putExtra("from_headline",true);
							i.putExtra("open","2");
							startActivityForResult(i,1);
							break;
						case 2:
							Intent intent1 = new Intent(getActivity(), ImagePagerActivity.class);
							mEntity.setOnlineTime(itemData.getOnlineTime());
							itemData.setOpenAccount(mEntity);
							intent1.putExtra("images",itemData);
							// Only the image screen also gets the account's image path as headUrl.
							intent1.putExtra("headUrl",mEntity.getAccountImgPath());
							intent1.putExtra("domain",domain);
							intent1.putExtra("channelid",mChannelId);
							intent1.putExtra("from_headline",true);
							startActivityForResult(intent1,2);
							break;
					}
				}
			}
		});
		return mRootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Moves nowPage from 0 to 1, so the first request asks for page 1; a mPage value other
		// than 1, 2 or 3 sends no request.
		nowPage++;
		switch (mPage) {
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
		// Key and value strings alternate in the array; this one sends accountId and p with no
		// type filter.
		String[] param = {"accountId", "" + headLineAccoutId, "p", "" + nowPage};
		((BaseApplication) (getActivity().getApplication())).request(new HttpUtil.HttpListenner() {
			@Override
			public void onRemoteResult(String result) {
				if (mShimmerTextView != null) {
					mShimmerTextView.setVisibility(View.GONE);
				}
				parseLoadAllData(result, false);
			}
		}, 1, UrlUtils.URL_GUANZHU_DETAIL_SUBSCRIPT_LIST, param);
	}

	private void parseLoadAllData(String result, boolean isLocal) {
		try {
			GuanZhuListEntity guanzhuitem = JsonParser.parse(result, GuanZhuListEntity.class);
			// A null parse result throws here and lands in the catch, which calls loadNoMore just
			// as an unsuccessful response does.
			if (!guanzhuitem.isS()) {
				loadNoMore();
			} else {
				domain = guanzhuitem.getC();
				// For this all-items list, any non-empty page keeps isHasMore true, so paging
				// stops only after an empty page, a failed response or a parse error.
				ArrayList<NewsItemData> mData = (ArrayList<NewsItemData>) guanzhuitem.getD();
				if (mData != null && mData.size() != 0) {
					for (int i = 0; i < mData.size(); i++) {
						mData.get(i).setMarkid(mChannelId);
					}
					isHasMore = true;
					// Append for a load-more; otherwise, on refresh, on the first load or when
					// isLocal is true, old rows are cleared first.
					if (!isLoadMore || isLocal) {
						mDatas.clear();
						mListAdapter.clear();
					}
					mListAdapter.addAll(mData);
					mDatas.addAll(mData);
					// Ends the pull or load indicator right away, while the no-data branches end
					// it one second later through loadNoMore.
					mPullToRefrehListView.refreshComplete();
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

	private void requestImages() {
		// Same request as requestAllDatas plus a type filter; see newInstance for which server
		// type each page uses.
		String[] param = {"accountId", "" + headLineAccoutId, "p", "" + nowPage,
				"type", "2"};
		((BaseApplication) (getActivity().getApplication())).request(new HttpUtil.HttpListenner() {
			@Override
			public void onRemoteResult(String result) {
				if (mShimmerTextView != null) {
					mShimmerTextView.setVisibility(View.GONE);
				}
				parseLoadImagesData(result, false);
			}
		}, 1, UrlUtils.URL_GUANZHU_DETAIL_SUBSCRIPT_LIST, param);
	}

	private void parseLoadImagesData(String result, boolean isLocal) {
		try {
			GuanZhuListEntity guanzhuitem = JsonParser.parse(result, GuanZhuListEntity.class);
			if (guanzhuitem == null || !guanzhuitem.isS()) {
				loadNoMore();
			} else {
				domain = guanzhuitem.getC();
				ArrayList<NewsItemData> mData = (ArrayList<NewsItemData>) guanzhuitem.getD();
				if (mData != null && mData.size() != 0) {
					for (int i = 0; i < mData.size(); i++) {
						mData.get(i).setMarkid(mChannelId);
					}
					isHasMore = true;
					// A page with fewer than 4 rows is taken as the last one: for example 3 images
					// sets isHasMore false, so the next scroll calls loadNoMore instead of asking
					// for page p+1.
					isHasMore = mData.size() >= 4 ? true : false;
					if (!isLoadMore || isLocal) {
						mDatas.clear();
						mListAdapter.clear();
					}
					mListAdapter.addAll(mData);
					mDatas.addAll(mData);
					mPullToRefrehListView.refreshComplete();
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

	private void requestVideo() {
		String[] param = {"accountId", "" + headLineAccoutId, "p", "" + nowPage,
				"type", "1"};
		((BaseApplication) (getActivity().getApplication())).request(new HttpUtil.HttpListenner() {
			@Override
			public void onRemoteResult(String result) {
				if (mShimmerTextView != null) {
					mShimmerTextView.setVisibility(View.GONE);
				}
				parseLoadVideoData(result, false);
			}
		}, 1, UrlUtils.URL_GUANZHU_DETAIL_SUBSCRIPT_LIST, param);
	}

	private void parseLoadVideoData(String result, boolean isLocal) {
		try {
			GuanZhuListEntity guanzhuitem = JsonParser.parse(result, GuanZhuListEntity.class);
			if (guanzhuitem == null || !guanzhuitem.isS()) {
				loadNoMore();
			} else {
				domain = guanzhuitem.getC();
				ArrayList<NewsItemData> mData = (ArrayList<NewsItemData>) guanzhuitem.getD();
				if (mData != null && mData.size() != 0) {
					for (int i = 0; i < mData.size(); i++) {
						mData.get(i).setMarkid(mChannelId);
					}
					// Same 4-row rule as for images: 4 or more rows allow another page, and 1 to 3
					// rows end paging.
					isHasMore = mData.size() >= 4 ? true : false;
					if (!isLoadMore || isLocal) {
						mDatas.clear();
						mListAdapter.clear();
					}
					mListAdapter.addAll(mData);
					mDatas.addAll(mData);
					mPullToRefrehListView.refreshComplete();
				} else {
					isHasMore = false;
					loadNoMore();
				}
			}
		} catch (Exception e) {
			// Unlike the other two parse methods, no stack trace is printed here; the list still
			// gets loadNoMore.
			loadNoMore();
		}
	}

	private void loadNoMore() {
		// The delay is 1000 ms, and the check runs against mDatas as it stands then, so rows added
		// during that second hide the empty-data text.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				mPullToRefrehListView.refreshComplete();
				if (mDatas.size() > 0) {
					mNullDataText.setVisibility(View.GONE);
				} else {
					mNullDataText.setVisibility(View.VISIBLE);
				}
			}
		}, 1000);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.tv_nopl:
				// autoRefresh(true) asks the list to start a refresh.
				mPullToRefrehListView.autoRefresh(true);
				break;
		}
	}

	@Override
	public void onLoadListener() {
		// This is set before the isHasMore check, so the next parse method in this fragment
		// appends even if this call sends no request.
		isLoadMore = true;
		if (isHasMore) {
			// Each accepted load asks for the next page: after pages 1 and 2 have loaded, this
			// sends p=3.
			nowPage++;
			switch (mPage) {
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

	@Override
	public void onRefreshListener() {
		// Paging is allowed again on refresh, so a list that stopped at a short page can load
		// further pages after a refresh.
		isLoadMore = false;
		isHasMore = true;
		if (isHasMore) {
			// Restarts at page 1 with isLoadMore false, so the response goes through the
			// replace branch of the parse methods.
			nowPage = 1;
			switch (mPage) {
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
