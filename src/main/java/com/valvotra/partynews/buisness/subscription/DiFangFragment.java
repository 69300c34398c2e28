/*
 * Shows a pull-to-refresh news list for the channel whose name is "地方". On creation it fetches the
 * channel list, stores that channel's id in channelid and calls refresh(), which resets paging and
 * puts the list into its refreshing state. Pull-down and pull-up set isRefresh and pageIndex
 * before loadData sends the request, and parseLoadData later reads those same fields to choose
 * between rebuilding and appending newsList, the list the adapter shows. Read state comes from
 * BaseApplication.dbManager, and a local broadcast receiver plus Colorful keep the rows redrawn
 * and themed.
 */
package com.valvotra.partynews.buisness.subscription;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import colorful.Colorful;
import colorful.setter.ViewGroupSetter;

import com.k.net.HttpUtil;
import com.valvotra.partynews.BaseFragment;
import com.valvotra.partynews.R;
import com.valvotra.partynews.app.BaseApplication;
import com.valvotra.partynews.app.LoginManager;
import com.valvotra.partynews.model.entity.home.NewsArticle1;
import com.valvotra.partynews.buisness.home.NewsDetailsActivity;
import com.valvotra.partynews.buisness.home.SpecialActivity;
import com.valvotra.partynews.buisness.home.adapter.NewsAdapter;
import com.valvotra.partynews.model.entity.Result;
import com.valvotra.partynews.model.entity.channel.ChannelEntity;
import com.valvotra.partynews.model.entity.channel.ChannelListEntity;
import com.valvotra.partynews.model.entity.home.NewsEntity;
import com.valvotra.partynews.utils.JsonParser;
import com.valvotra.partynews.utils.Logger;
import com.valvotra.partynews.utils.SharedPreferenceManager;
import com.valvotra.partynews.utils.UrlUtils;
import com.valvotra.partynews.view.PulltoRefreshErrorView;
import com.valvotra.partynews.widget.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import src.com.handmark.pulltorefresh.library.PullToRefreshBase;
import src.com.handmark.pulltorefresh.library.PullToRefreshListView;

/**
 * 地方
 */
public class DiFangFragment extends BaseFragment{
	
	/**
	 * mData holds the datainfo items of the latest response, and mData1 holds its datainfo2 items,
	 * which go above them only on a refresh.
	 */
	private ArrayList<NewsEntity> mData,mData1;
	
	private View view;
	private NewsAdapter mAdapter;
	private PullToRefreshListView mRefresh;
	private RelativeLayout notify_view;
	private TextView notify_view_text;
	
	/**
	 * True for a pull-down or refresh(), which rebuilds the list; false for a pull-up, which
	 * appends to it. Both loadData and the later response parsing read it.
	 */
	private boolean isRefresh;
	private PulltoRefreshErrorView mNodataView;
	
	/**
	 * One-based page number, advanced only after a remote response that carries items.
	 */
	private int pageIndex = 1;
	
	/**
	 * The counts value of the last response, shown in the banner after a refresh when it is above
	 * zero.
	 */
	private int updataNum;
	/**
	 * Set from the first item of a non-empty refresh response; its id is sent as firstaid on the
	 * next refresh.
	 */
	private NewsEntity firstNews = null ; //第一条新闻
	
	private ArrayList<NewsEntity> newsList;
	
	Colorful mColorful = null;
	
	/**
	 * Stays 0 until parseChannel finds the matching channel.
	 */
	private long channelid;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view =   LayoutInflater.from(getActivity()).inflate(R.layout.difang_fragment, null);
		  init();
		  initColorful();
		getregister();
	
		getDiFangId();//获取地方 频道ID；
		return view;
	}
	
	
	/**获取地方 频道ID；**/
	private void  getDiFangId(){
		// Cached and remote results are parsed the same way, so when both arrive the channel is
		// matched and refresh() runs once for each.
		getBaseActivity().request(new HttpUtil.HttpListenner() {

			@Override
			public void onRemoteResult(String result) {
				parseChannel(result);
			}

			@Override
			public void onLocalResult(String result) {
				parseChannel(result);
			}
		}, 1, UrlUtils.URL_CHANNEL_LIST);
	}
	
	

	private void parseChannel(String json) {
		Result res = JsonParser.parse(json, Result.class);
		// A non-zero status shows a failure toast and leaves channelid unchanged.
		if(res.getStatus() == 0 ){
			ChannelListEntity clistbean =  JsonParser.parse(json, ChannelListEntity.class);
			List<ChannelEntity> list = clistbean.getDatainfo2();
			if (list != null) {
				// The loop does not stop at a match, so duplicate names each trigger refresh() and
				// the last one's id wins; a null list does nothing.
				for (ChannelEntity item : list) {
					if(TextUtils.equals(item.getName(), "地方")){
						channelid = item.getId();				
						refresh();
					}
				}
			}
		}else{
			ToastUtil.show("获取信息失败");
		}
	}



	private Receiver mReceiver;

	private void getregister() {
		// Called from several lifecycle methods, so this guard keeps the receiver from being
		// registered twice.
		if (mReceiver != null) {
			return;
		}
		mReceiver = new Receiver();
		LocalBroadcastManager.getInstance(getActivity()).registerReceiver(
				mReceiver, new IntentFilter("com.valvotra.partynews.buisness.my"));
	}

	@Override
	public void onDestroy() {
		if (mReceiver != null) {
			LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mReceiver);
			// Cleared so that a later getregister() can register a new receiver.
			mReceiver = null;
		}
		super.onDestroy();
	}

	private void init(){
		notify_view = (RelativeLayout) view.findViewById(R.id.notify_view);
		notify_view_text = (TextView) view.findViewById(R.id.notify_view_text);
	    mRefresh = (PullToRefreshListView) view.findViewById(R.id.mListView);
	    mNodataView = (PulltoRefreshErrorView)  view.findViewById(R.id.mNodataView);
	    mNodataView.showNoData();
	    mRefresh.getLoadingLayoutProxy().setLoadingDrawable(getActivity().getResources().getDrawable(R.drawable.gx_zhengti));

		newsList=new ArrayList<NewsEntity>();
		mData=new ArrayList<NewsEntity>();
		mAdapter=new NewsAdapter(getActivity());
		mAdapter.setNewsList(newsList);
		mRefresh.setAdapter(mAdapter);
		
		// BOTH enables pull-down for a fresh first page and pull-up for the next page.
		mRefresh.setMode(PullToRefreshBase.Mode.BOTH);
		mRefresh.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
			
			@Override
			public void onLastItemVisible() {
			}
		});

		mRefresh.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {				
				isRefresh=true;		
				// A pull-down always restarts from page 1; a pull-up keeps the page already
				// advanced by the last remote success.
				pageIndex =1;
				mAdapter.setShowTop(true);
				loadData();
			}
			
			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {	
				isRefresh=false;				
				mAdapter.setShowTop(true);
				loadData();
			}
		});		
		mRefresh.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View itemView,
					int position, long id) {
				NewsEntity item = (NewsEntity) parent.getItemAtPosition(position);
				Bundle mBundle = new Bundle();
				// Special topics open SpecialActivity with their specialid; other items open the
				// detail screen with the whole entity.
				if (item.getArticle().isZhuanti()) {// 是专题
					mBundle.putLong("specialid", item.getArticle().getSpecialid());
					mBundle.putString("title", item.getArticle().getTitle());
					mBundle.putString("domain" ,domain);//域名
					toActivity(SpecialActivity.class, mBundle);
				}else{
					mBundle.putSerializable("newsDetail", item);
					mBundle.putString("domain" ,domain);//域名
					toActivity(NewsDetailsActivity.class, mBundle);
					// newsList is indexed with position-1, so row 0 is treated as a header and
					// position 1 maps to newsList[0].
					if (!newsList.get(position-1).isRead) {
						newsList.get(position-1).isRead = true;
						// Stores the id so later parses mark this article read.
						BaseApplication.dbManager.addNewsId(item.getArticle().getId());
						mAdapter.notifyDataSetChanged();
					}
				}
			}
		});
	}
	
	
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		getregister();
		initColorful();
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	
	}
	
	private void initColorful() {
		// Applies theme attributes to the title, background and divider views inside each list
		// row.
		ViewGroupSetter listViewSetter = new ViewGroupSetter(mRefresh.getRefreshableView(), 0);
		listViewSetter.childViewTextColor(R.id.item_title, R.attr.textColorMy);//新闻下的标题
		listViewSetter.childViewBgColor(R.id.item_layout, R.attr.mBackground);//新闻下的每一项
		listViewSetter.childViewBgColor(R.id.line_news_f, R.attr.line_b);//分割线
		listViewSetter.childViewBgColor(R.id.line_news_g, R.attr.line_b);//分割线
		mColorful = new Colorful.Builder(getActivity())
				.backgroundColor(mRefresh.getRefreshableView().getId(), R.attr.mBackground)
				.setter(listViewSetter)
				.create(); 
		mAdapter.setNightMode(SharedPreferenceManager.getNightMode());
	};

	@Override
	public void onRefreshTheme(int theme) {
		super.onRefreshTheme(theme);
		getregister();
		if (mColorful != null) {
			mColorful.setTheme(theme);
			mAdapter.setNightMode(SharedPreferenceManager.getNightMode());
			mAdapter.notifyDataSetChanged();
		}
	}

	public class Receiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context arg0, Intent intent) {
			final String action = intent.getAction();
			if (TextUtils.equals("com.valvotra.partynews.buisness.my", action)) {				
				if (mAdapter != null) {
					mAdapter.notifyDataSetChanged();
				}
			} 
		}		
	}
	
	private void initNotify() {
		// The banner appears 1 s after the refresh and hides 2 s later; the outer check skips it
		// once the fragment has no activity.
		new Handler().postDelayed(new Runnable() {
			
			@Override
			public void run() {
				if (getActivity() == null) {
					return ;
				}
				// For example, updataNum 5 is formatted into the update pattern string.
				notify_view_text.setText(String.format(getString(R.string.ss_pattern_update), updataNum));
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
	
	
	public void refresh() {
		// Clears the list and resets paging, then ends any refresh still showing before entering
		// the refreshing state again.
		newsList.clear();
		pageIndex = 1;
		isRefresh = true;
		mRefresh.onRefreshComplete();
		mRefresh.setRefreshing(true);
		getregister();
	}
	
	
	@Override
	public void onAttach(Activity activity) {
		// Keeps the host activity in the inherited field before calling super.
		this.activity = activity;
		super.onAttach(activity);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Redraws so read marks and theme changes made elsewhere show on return.
		mAdapter.notifyDataSetChanged();
		getregister();
	}
	
	/**
	 * Domain from the last successful response, passed to the detail and special-topic screens.
	 */
	private String domain;
	private void loadData() {
		Logger.e(this, "地方：loadData()");
		String[] param;
		// firstaid is added only on a refresh once a first article is known; a first load sends 6
		// entries (3 key/value pairs), later refreshes send 8.
		if (isRefresh && firstNews != null) {
			param = new String[8];
			param[0] = "channelid";
			param[1] = channelid+"";
			param[2] = "page";
			param[3] = pageIndex+"";
			param[4] = "token";
			param[5] =LoginManager.getInstance().getUserEntity().getToken();
			param[6] = "firstaid";
			param[7] = ""+firstNews.getArticle().getId();
		}else{
			param = new String[6];
			param[0] = "channelid";
			param[1] = channelid+"";
			param[2] = "page";
			param[3] = pageIndex+"";
			param[4] = "token";
			param[5] =LoginManager.getInstance().getUserEntity().getToken();			
		}
		getBaseActivity().request(new HttpUtil.HttpListenner() {
			@Override
			public void onRemoteResult(String result) {
				parseLoadData(result, false);
			}

			@Override
			public void onLocalResult(String result) {
				// Cached results are used only for page 1, so a cached first page is never
				// appended during a pull-up.
				if (pageIndex == 1) {
				parseLoadData(result, true);
				}
			}
		}, 1, UrlUtils.URL_ARTICLE_LIST, param);
	}
	
	
	/**
	 * Reads the list response: when status is 0 and data is "SUCCESS" it fills newsList, updates
	 * domain and the views; otherwise data is a message that is toasted for remote results.
	 */
	private void parseLoadData(String json, boolean isLocal) {
		
		Logger.zg("difang :"+json);
		
		try {
			NewsArticle1 newsArticle = JsonParser.parse(json, NewsArticle1.class);
			if (newsArticle.getStatus() == 0) {
				updataNum = newsArticle.getCounts();
				if (TextUtils.equals(newsArticle.getData(), "SUCCESS")) {

					mData = (ArrayList<NewsEntity>) newsArticle.getDatainfo();
					if (isRefresh && mData != null && mData.size() > 0) {
						firstNews = mData.get(0);
					}

					mData1 = (ArrayList<NewsEntity>) newsArticle.getDatainfo2();
					// A pull-up that returns no items means the end of the list.
					if(!isRefresh){
						if (mData==null||mData.size()==0) {
							ToastUtil.show("没有更多数据了...");
						}
					} 
					if (json!=null && mData!=null && mData.size()>0) {
					} 	
					if (mData != null && mData.size() > 0) {
						if (isRefresh) {
							// A refresh rebuilds the list: the datainfo2 items go first, the first
							// of them flagged as top and the rest as recommended, then the
							// datainfo items follow.
							newsList.clear();
							for (int i = 0; i < mData1.size(); i++) {
								NewsEntity ne = mData1.get(i);
								if(i == 0){
									ne.getArticle().setIstop(true);
									ne.getArticle().setRe(false);
								}else {
									ne.getArticle().setIstop(false);
									ne.getArticle().setRe(true);
								}
								if (BaseApplication.dbManager.isNewsExist(ne.getArticle().getId())) {
									ne.setRead(true);
								}
								newsList.add(ne);
							}
						}

						// Each datainfo item is unflagged as top and marked read if stored; a
						// pull-up appends them after the existing rows.
						for (NewsEntity ne : mData) {
							ne.getArticle().setIstop(false);
							if (BaseApplication.dbManager.isNewsExist(ne.getArticle().getId())) {
								ne.setRead(true);
							}
							newsList.add(ne);
						}
						mRefresh.setVisibility(View.VISIBLE);
						mNodataView.setVisibility(View.GONE);

						// Only remote results advance the page, so a cached page 1 followed by the
						// remote page 1 leaves pageIndex at 2, not 3.
						if (!isLocal) {
							pageIndex++;
						}
					} else if (pageIndex == 1){
						if (isRefresh) {

							newsList.clear();
						}
						mRefresh.setVisibility(View.GONE);
						mNodataView.setVisibility(View.VISIBLE);
						mNodataView.showNoData1();
					}
					if (isRefresh && updataNum > 0) {
						initNotify();
					}
					mAdapter.setNewsList(newsList);
					domain = newsArticle.getDomain();
					mAdapter.setDomain(newsArticle.getDomain());
					mAdapter.notifyDataSetChanged();
					
					// A cached result leaves the refresh indicator running for the remote response
					// to end.
					if (!isLocal) {
						mRefresh.onRefreshComplete();
					}
				} else {
					if (!isLocal) {
						ToastUtil.show(newsArticle.getData());
					}
				}
			}
		} catch (Exception e) {
			// On a parse failure the indicator is stopped only for remote results, as on success.
			if (!isLocal && mRefresh != null) {
				mRefresh.onRefreshComplete();
			}
			e.printStackTrace();
		}
	}
}
