/*
 * Shows a paged, pull-to-refresh list of news articles for one channel, whose name and id arrive
 * in the "bundle" extra of the starting intent. onCreate reads those values, init wires the list,
 * adapter and listeners, and refresh then starts the first load. Pulling down resets pageIndex to
 * 1 and sets isRefresh so results replace the list; pulling up keeps pageIndex so results are
 * appended. Both directions go to loadTuiJianData when the title is exactly "推荐" and to loadData
 * otherwise. Each response handler updates the shared newsList and pageIndex, and switches between
 * the list and the empty view.
 */
package com.valvotra.partynews.buisness.channel;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.k.net.HttpUtil;
import com.valvotra.partynews.BaseActivity;
import com.valvotra.partynews.R;
import com.valvotra.partynews.app.LoginManager;
import com.valvotra.partynews.model.entity.home.NewsArticle1;
import com.valvotra.partynews.buisness.home.NewsDetailsActivity;
import com.valvotra.partynews.buisness.home.adapter.NewsAdapter;
import com.valvotra.partynews.model.entity.Result;
import com.valvotra.partynews.model.entity.home.NewsEntity;
import com.valvotra.partynews.utils.JsonParser;
import com.valvotra.partynews.utils.Logger;
import com.valvotra.partynews.utils.UrlUtils;
import com.valvotra.partynews.view.PulltoRefreshErrorView;
import com.valvotra.partynews.widget.ToastUtil;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import src.com.handmark.pulltorefresh.library.PullToRefreshBase;
import src.com.handmark.pulltorefresh.library.PullToRefreshListView;

public class ChannelArticleDetailActivity extends BaseActivity {

	/**
	 * Page sent with the next request; it starts at 1 and advances only after a response whose
	 * datainfo holds at least one entry.
	 */
	private int pageIndex = 1;
	private PullToRefreshListView mRefresh;
	private PulltoRefreshErrorView mNodataView;

	private String text;
	private int channelid;

	/**
	 * Backing list handed to mAdapter; every load changes it in place.
	 */
	private ArrayList<NewsEntity> newsList;
	/**
	 * mData and mData1 hold the datainfo and datainfo2 lists of the latest response.
	 */
	private ArrayList<NewsEntity> mData;
	private ArrayList<NewsEntity> mData1;
	private NewsAdapter mAdapter;

	/**
	 * True for a pull-down reload and false for a pull-up load; the response handlers use it to
	 * decide whether to clear newsList first.
	 */
	private boolean isRefresh;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_channel_article_detail);
		Bundle args = getIntent().getBundleExtra("bundle");
		// With no bundle, the title is empty and channel 0 is requested.
		text = args != null ? args.getString("name") : "";
		channelid = args != null ? args.getInt("channelid") : 0;
		init();
	}

	private void init() {
		setTitle(text);
		mRefresh = (PullToRefreshListView) findViewById(R.id.mListView);
		mNodataView = (PulltoRefreshErrorView) findViewById(R.id.mNodataView);
		// The no-data view starts out shown; it is hidden once a response brings entries.
		mNodataView.showNoData();
		mRefresh.getLoadingLayoutProxy().setLoadingDrawable(
				getResources().getDrawable(R.drawable.gx_zhengti));
		newsList = new ArrayList<NewsEntity>();
		mData = new ArrayList<NewsEntity>();
		mAdapter = new NewsAdapter(this);
		mAdapter.setNewsList(newsList);
		mRefresh.setAdapter(mAdapter);
		// BOTH enables both pull-down reload and pull-up paging.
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
				isRefresh = true;
				pageIndex = 1;
				if (TextUtils.equals(text, "推荐")) {
					loadTuiJianData();
				} else {
					loadData();
				}

			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// pageIndex is left as is, so the request asks for the page after the last one
				// that returned entries.
				isRefresh = false;
				if (TextUtils.equals(text, "推荐")) {
					loadTuiJianData();
				} else {
					loadData();
				}
			}
		});
		mRefresh.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				NewsEntity item = (NewsEntity) parent
						.getItemAtPosition(position);
				Bundle mBundle = new Bundle();
				mBundle.putSerializable("newsDetail", item);
				toActivity(NewsDetailsActivity.class, mBundle);

			}
		});

		refresh();
	}

	/**
	 * Clears the list and resets paging. setRefreshing(true) puts the view in its refreshing
	 * state, which in this pull-to-refresh library calls onPullDownToRefresh and loads the first
	 * page.
	 */
	public void refresh() {
		newsList.clear();
		pageIndex = 1;
		isRefresh = true;
		mRefresh.onRefreshComplete();
		mRefresh.setRefreshing(true);
	}

	/**
	 * 加载数据
	 */
	private void loadData() {
		showLoading("加载中。。。");
		HttpUtil.HttpListenner mHttpHandler = new HttpUtil.HttpListenner() {

			@Override
			public void onRemoteResult(String response) {

				Logger.zg(response);

				// Success needs both status 0 and a raw "data" string equal to "SUCCESS"; any
				// other data text is shown as a toast.
				Result res = JsonParser.parse(response, Result.class);

				if (res != null && res.getStatus() == 0) {
					try {
						String data = new JSONObject(response).optString("data");
						if (TextUtils.equals(data, "SUCCESS")) {

							NewsArticle1 newsArticle = JsonParser.parse(response, NewsArticle1.class);
							mData = (ArrayList<NewsEntity>) newsArticle.getDatainfo();
							mData1 = (ArrayList<NewsEntity>) newsArticle.getDatainfo2();

							// On a pull-up, an empty datainfo means there are no further pages.
							if (!isRefresh) {
								if (mData == null || mData.size() == 0) {
									ToastUtil.show("没有更多数据了...");
								}
							}

							if (response != null) {
								if (mData != null) {
									if (mData.size() > 0) {
										// Example: pageIndex 1 and a first page of 10 entries
										// gives pageIndex 2, so the next pull-up asks for page 2.
										// An empty page leaves pageIndex unchanged.
										pageIndex++;
									}
								}

							}

							if (mData != null && mData.size() > 0) {
								// On a reload, the datainfo2 entries go first, followed by
								// datainfo. On an append, only datainfo is added.
								if (isRefresh) {
									newsList.clear();
									if (mData1 != null) {
										newsList.addAll(mData1);
									}
								}
								newsList.addAll(mData);
								mRefresh.setVisibility(View.VISIBLE);
								mNodataView.setVisibility(View.GONE);
							} else {
								// The empty view replaces the list only while no page has returned
								// entries, so an empty pull-up keeps the loaded items visible.
								if (pageIndex == 1) {
									mRefresh.setVisibility(View.GONE);
									mNodataView.setVisibility(View.VISIBLE);
								}
							}

							mAdapter.setNewsList(newsList);
							mAdapter.notifyDataSetChanged();
							mRefresh.onRefreshComplete();

						} else {
							ToastUtil.show(data);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

				// Reached after success, a failed status or a JSON error, so the spinner and the
				// loading dialog are dismissed in each of these cases.
				mRefresh.onRefreshComplete();
				cancelLoading();
			}
		};
		// Parameters are given as alternating name and value strings: the channel id, the current
		// page and the logged-in user's token.
		request(mHttpHandler, 1,
				UrlUtils.URL_ARTICLE_LIST, "channelid", channelid + "", "page",
				pageIndex + "", "token", LoginManager.getInstance().getUserEntity().getToken());
	}

	/**
	 * 精彩推荐
	 */
	private void loadTuiJianData() {
		showLoading("加载中。。。");
		HttpUtil.HttpListenner mHttpHandler = new HttpUtil.HttpListenner() {

			@Override
			public void onRemoteResult(String response) {

				Logger.zg(response);

				Result res = JsonParser.parse(response, Result.class);

				if (res != null && res.getStatus() == 0) {
					try {
						String data = new JSONObject(response).optString("data");
						if (TextUtils.equals(data, "SUCCESS")) {

							// Only entries whose article reports getCommented() as true are kept,
							// and mData is replaced by the new list, so it is non-null from here
							// on.
							NewsArticle1 newsArticle = JsonParser.parse(response, NewsArticle1.class);
							mData = (ArrayList<NewsEntity>) newsArticle.getDatainfo();
							ArrayList<NewsEntity> mdatas = new ArrayList<NewsEntity>();
							ArrayList<NewsEntity> mdatas1 = new ArrayList<NewsEntity>();
							if (mData != null) {
								for (NewsEntity m : mData) {
									if (m.getArticle().getCommented()) {
										mdatas.add(m);
									}
								}
							}
							mData = mdatas;

							// datainfo2 is filtered the same way but stays null when the response
							// omits it.
							mData1 = (ArrayList<NewsEntity>) newsArticle.getDatainfo2();
							if (mData1 != null) {
								for (NewsEntity m : mData1) {
									if (m.getArticle().getCommented()) {
										mdatas1.add(m);
									}
								}
								mData1 = mdatas1;
							}

							// A page whose entries all fail the filter counts as empty: it shows
							// the toast on a pull-up and does not advance pageIndex.
							if (!isRefresh) {
								if (mData == null || mData.size() == 0) {
									ToastUtil.show("没有更多数据了...");
								}
							}

							if (response != null) {
								if (mData != null) {
									if (mData.size() > 0) {
										pageIndex++;
									}
								}

							}

							if (mData != null && mData.size() > 0) {
								if (isRefresh) {
									newsList.clear();
									if (mData1 != null) {
										newsList.addAll(mData1);
									}
								}
								newsList.addAll(mData);
								mRefresh.setVisibility(View.VISIBLE);
								mNodataView.setVisibility(View.GONE);
							} else {
								if (pageIndex == 1) {
									mRefresh.setVisibility(View.GONE);
									mNodataView.setVisibility(View.VISIBLE);
								}
							}

							mAdapter.setNewsList(newsList);
							mAdapter.notifyDataSetChanged();
							mRefresh.onRefreshComplete();

						} else {
							ToastUtil.show(data);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

				mRefresh.onRefreshComplete();
				cancelLoading();
			}
		};
		// Only the page parameter is sent, with no channel id or token.
		request(mHttpHandler, 1,
				UrlUtils.URL_ARTICLE_TOP_LIST, "page", pageIndex + "");
	}

}
