/*
 * Shows a pull-to-refresh list of hot news fetched page by page, opening a special-topic screen or
 * an article screen when a row is tapped. init builds the list, adapter and listeners, then calls
 * refresh, whose pull-down starts the first load. Pull-down and pull-up both call loadTouTiaoData
 * with pageIndex and isRefresh set first. That method keeps only entries whose article is
 * commented and fills newsList, the list the adapter displays. The domain from the last accepted
 * response is passed to the adapter and to the opened screens, and theme changes go through
 * Colorful and the adapter's night mode.
 */
package com.valvotra.partynews.buisness.channel;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import colorful.Colorful;
import colorful.setter.ViewGroupSetter;

import com.k.net.HttpUtil;
import com.valvotra.partynews.BaseFragment;
import com.valvotra.partynews.R;
import com.valvotra.partynews.app.BaseApplication;
import com.valvotra.partynews.model.entity.home.NewsArticle1;
import com.valvotra.partynews.buisness.home.NewsDetailsActivity;
import com.valvotra.partynews.buisness.home.SpecialActivity;
import com.valvotra.partynews.buisness.home.adapter.NewsAdapter;
import com.valvotra.partynews.model.entity.Result;
import com.valvotra.partynews.model.entity.home.NewsEntity;
import com.valvotra.partynews.utils.JsonParser;
import com.valvotra.partynews.utils.Logger;
import com.valvotra.partynews.utils.SharedPreferenceManager;
import com.valvotra.partynews.utils.UrlUtils;
import com.valvotra.partynews.view.PulltoRefreshErrorView;
import com.valvotra.partynews.widget.ToastUtil;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import src.com.handmark.pulltorefresh.library.PullToRefreshBase;
import src.com.handmark.pulltorefresh.library.PullToRefreshListView;

public class ChannelFragment extends BaseFragment {
	private View rootView;

	private PullToRefreshListView mRefresh;
	private NewsAdapter mAdapter;
	/**
	 * The one list the adapter displays: a pull-down rebuilds it and a pull-up appends to it.
	 */
	private ArrayList<NewsEntity> newsList;

	private ArrayList<NewsEntity> mData;
	private ArrayList<NewsEntity> mData1;

	/**
	 * Sent as the "page" request parameter; it is reset to 1 on pull-down and only advances after
	 * a page that kept at least one entry.
	 */
	private int pageIndex = 1;

	/**
	 * True for pull-down, where the list is cleared and the second data set is placed ahead of the
	 * main entries.
	 */
	private boolean isRefresh;

	private PulltoRefreshErrorView mNodataView;	//没数据

	/**
	 * Stays null until a response is accepted, and is then forwarded to both detail screens.
	 */
	private String domain;

	Colorful mColorful = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_channel, container, false);
		init();
		return rootView;
	}

	private void init() {
		mRefresh  = (PullToRefreshListView) rootView.findViewById(R.id.mListView);
		mNodataView = (PulltoRefreshErrorView) rootView.findViewById(R.id.mNodataView);
		mNodataView.showNoData();   //没数据时的提示

		mRefresh.getLoadingLayoutProxy().setLoadingDrawable(getActivity().getResources().getDrawable(R.drawable.gx_zhengti));

		newsList 	= new ArrayList<NewsEntity>();
		mData = new ArrayList<NewsEntity>();

		mAdapter 	= new NewsAdapter(getActivity());
		mAdapter.setNewsList(newsList);
		mRefresh.setAdapter(mAdapter);

		// BOTH enables pull-down and pull-up, which reach the two callbacks of the
		// OnRefreshListener2 below.
		mRefresh.setMode(PullToRefreshBase.Mode.BOTH);
		mRefresh.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
			@Override
			public void onLastItemVisible() {

			}

		});

		mRefresh.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				isRefresh = true;
				pageIndex = 1;
				loadTouTiaoData();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				isRefresh = false;
				loadTouTiaoData();
			}
		});

		mRefresh.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				NewsEntity item = (NewsEntity)parent.getItemAtPosition(position);
				Bundle mBundle = new Bundle();
				// Special-topic articles open SpecialActivity with their id and title; other
				// articles open the detail screen and are marked read.
				if(item.getArticle().isZhuanti()){
					mBundle.putLong("specialid", item.getArticle().getSpecialid());
					mBundle.putString("title", item.getArticle().getTitle());
					mBundle.putString("domain",domain);
					toActivity(SpecialActivity.class, mBundle);
				}else{
					mBundle.putSerializable("newsDetail", item);
					mBundle.putString("domain",domain);
					toActivity(NewsDetailsActivity.class, mBundle);

					// the list has a pull-to-refresh header, so adapter positions are offset by one
					if(!newsList.get(position - 1).isRead ){

						newsList.get(position - 1).isRead = true;
						//插入数据库
						BaseApplication.dbManager.addNewsId(item.getArticle().getId());
						mAdapter.notifyDataSetChanged();

					}
				}
			}
		});

		// setRefreshing(true) inside refresh shows the header and fires onPullDownToRefresh, which
		// does the first load.
		refresh();
		initColorful();
	}

	//colorful
	private void initColorful() {
		// Index 0 of the list view is used as the base, so a theme change recolors each row's
		// title, background and divider.
		ViewGroupSetter listViewSetter = new ViewGroupSetter(mRefresh.getRefreshableView(), 0);
		listViewSetter.childViewTextColor(R.id.item_title, R.attr.textColorMy);
		listViewSetter.childViewBgColor(R.id.item_layout, R.attr.mBackground);
		listViewSetter.childViewBgColor(R.id.line_news_f, R.attr.line_b);
		mColorful = new Colorful.Builder(getActivity())
				.backgroundColor(mRefresh.getRefreshableView().getId(), R.attr.mBackground)
				.setter(listViewSetter)
				.create();

		// Reads the saved night mode so rows are drawn correctly before any theme change.
		mAdapter.setNightMode(SharedPreferenceManager.getNightMode());
	}

	@Override
	public void onRefreshTheme(int theme) {
		super.onRefreshTheme(theme);
		if (mColorful != null) {
			mColorful.setTheme(theme);
		}

		mAdapter.setNightMode(SharedPreferenceManager.getNightMode());
        mAdapter.notifyDataSetChanged();
    }

	@Override
	public void onResume() {
		super.onResume();
		mAdapter.notifyDataSetChanged();
	}

	public void refresh(){
		newsList.clear();
		pageIndex 	= 1;
		isRefresh 	= true;
		// Completing any refresh that is still running lets setRefreshing start a new one.
		mRefresh.onRefreshComplete();
		mRefresh.setRefreshing(true);
	}

	private void loadTouTiaoData(){
		// pageIndex is read when this call is made, so a pull-up asks for the page after the last
		// one that returned entries.
		getBaseActivity().request(new HttpUtil.HttpListenner() {
			@Override
			public void onRemoteResult(String s) {
				Logger.zg("热点："+s);

				Result res = JsonParser.parse(s, Result.class);
				// An unparseable response becomes -1 and only ends the refresh.
				int status = res == null ? -1 : res.getStatus();
				
				try {
					// Only a status of 0 with data "SUCCESS" changes the list; any other response
					// leaves the list as it was and only ends the refresh.
					if(status == 0 && TextUtils.equals(new JSONObject(s).optString("data"), "SUCCESS")){
						NewsArticle1 newsArticle = JsonParser.parse(s, NewsArticle1.class);
						mData = (ArrayList<NewsEntity>) newsArticle.getDatainfo();
						
						ArrayList<NewsEntity> list=new ArrayList<>();
						ArrayList<NewsEntity> list1=new ArrayList<>();

						// When datainfo is null, the loop runs over the empty list, so mData
						// becomes empty rather than null.
						for (NewsEntity ne: mData == null ? list : mData) {
							if(ne.getArticle().getCommented()){
								list.add(ne);
							}
						}
						mData=list;

						mData1 = (ArrayList<NewsEntity>) newsArticle.getDatainfo2();

						// datainfo2 is filtered the same way, but stays null when it is missing.
						if(mData1!=null){
							for (NewsEntity ne: mData1) {
								if(ne.getArticle().getCommented()){
									list1.add(ne);
								}
							}
							mData1=list1;
						}

						if(!isRefresh && (mData == null || mData.size() == 0)){
							ToastUtil.show("没有更多数据了...");
						}

						// For example, page 1 with 5 kept entries makes the next pull-up ask for
						// page 2, while an empty page leaves pageIndex unchanged.
						if(s != null && mData != null && mData.size() > 0){
							pageIndex += 1;
						}

						if(mData != null && mData.size()> 0){
							if(isRefresh){
								newsList.clear();

								if(mData1!= null ){
									for(int i=0;i<mData1.size();i++){
										NewsEntity ne=mData1.get(i);
										// On a refresh, the first entry of the second data set is
										// flagged as top and the rest are flagged with setRe.
										if(i==0){
											ne.getArticle().setIstop(true);
											ne.getArticle().setRe(false);
										}else{
											ne.getArticle().setIstop(false);
											ne.getArticle().setRe(true);
										}
										if(BaseApplication.dbManager.isNewsExist(ne.getArticle().getId()))
											ne.setRead(true);
										newsList.add(ne);
									}
								}
							}

							// Main entries are never flagged top; on a pull-up they go after the
							// rows already shown.
							for(NewsEntity ne : mData){
								ne.getArticle().setIstop(false);
								newsList.add(ne);
							}
							mRefresh.setVisibility(View.VISIBLE);
							mNodataView.setVisibility(View.GONE);
						}else if(pageIndex == 1){
							mRefresh.setVisibility(View.GONE);
							mNodataView.setVisibility(View.VISIBLE);
						}

						mAdapter.setNewsList(newsList);
						domain = newsArticle.getDomain();
						mAdapter.setDomain(newsArticle.getDomain());
						mAdapter.notifyDataSetChanged();
						mRefresh.onRefreshComplete();
					} else {
						mRefresh.onRefreshComplete();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					mRefresh.onRefreshComplete();
				}
			}
		},1, UrlUtils.URL_ARTICLE_HOT_NEWS_LIST,new String[]{"page",pageIndex+""});
	}
}
