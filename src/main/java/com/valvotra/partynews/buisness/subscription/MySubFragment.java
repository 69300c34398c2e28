/*
 * Shows the signed-in user's subscriptions as a paged list with pull-to-refresh and lets each row
 * cancel its subscription. onResume picks the list or the empty view by login state and, when
 * logged in, starts a refresh. onRefresh and onLoadMore set pageIndex and isRefresh, then loadData
 * fetches one page and merges it into mlist, which the inner adapter reads directly. The adapter's
 * delete button calls back into clickDelete, which removes the entry once the server confirms.
 * Theme changes go through a Colorful instance built after the view exists.
 */
package com.valvotra.partynews.buisness.subscription;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import colorful.Colorful;
import colorful.setter.ViewGroupSetter;

import com.k.net.HttpUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.valvotra.partynews.BaseFragment;
import com.valvotra.partynews.R;
import com.valvotra.partynews.app.LoginManager;
import com.valvotra.partynews.buisness.my.ClickDelete;
import com.valvotra.partynews.buisness.my.LoginActivity;
import com.valvotra.partynews.buisness.subscriptionanddifang.DYDetailsActivity;
import com.valvotra.partynews.buisness.subscriptionanddifang.SubscriptionFragment;
import com.valvotra.partynews.model.entity.DYNewsEntity;
import com.valvotra.partynews.model.entity.Result;
import com.valvotra.partynews.model.entity.subscription.EntityTo;
import com.valvotra.partynews.shoucang.view.DelSlideListView;
import com.valvotra.partynews.shoucang.view.XListView;
import com.valvotra.partynews.utils.JsonParser;
import com.valvotra.partynews.utils.Logger;
import com.valvotra.partynews.utils.SharedPreferenceManager;
import com.valvotra.partynews.utils.UrlUtils;
import com.valvotra.partynews.widget.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MySubFragment extends BaseFragment implements ClickDelete,XListView.IXListViewListener{

	private DelSlideListView mListView;
	/**
	 * Next page to request. onRefresh resets it to 1, and it moves forward only after a page comes
	 * back with entries.
	 */
	private int pageIndex = 1;
	/**
	 * True for a pull-to-refresh and false for a load-more; loadData copies it so each response
	 * knows which kind of request it answers.
	 */
	private boolean isRefresh;
	/**
	 * Entries from the latest response only; mlist holds the accumulated rows.
	 */
	private List<DYNewsEntity> mData;
	/**
	 * Same list object the adapter reads, so changes made here appear after notifyDataSetChanged.
	 */
	private List<DYNewsEntity> mlist;
	private MySubAdapter adapter;
	private long sid;// 删除的时候标识id
	private View myView;
	private RelativeLayout ll_nodata;
	private TextView tv_addsubscribe;
	/**
	 * Host that handles the add-subscription clicks. It is null when the fragment is built through
	 * the no-argument constructor, and then those clicks do nothing.
	 */
	private SubscriptionFragment context;
	/**
	 * Built in onViewCreated and null until then, which is why both theme methods check it.
	 */
	Colorful mColorful = null;

	public MySubFragment() {
	}

	public MySubFragment(SubscriptionFragment context) {
		this.context = context;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// By now onCreateView has run initView, so mListView exists for the row setter.
		initColorful();
	}

	public void updataColor(int theme) {
		if (mColorful != null) {
			mColorful.setTheme(theme);
		}

	}

	private void initColorful() {
		// Recolors the named child views inside each list row, in addition to the fixed-id views
		// registered on the builder below.
		ViewGroupSetter listViewSetter = new ViewGroupSetter(mListView, 0);
		listViewSetter.childViewTextColor(R.id.tv_content, R.attr.textColorHomeItem2);
		listViewSetter.childViewTextColor(R.id.tv_title, R.attr.textColorMy);
		listViewSetter.childViewBgColor(R.id.subVLine, R.attr.line_b);


		mColorful = new Colorful.Builder(getActivity()).backgroundColor(R.id.ll_dingyue_layout, R.attr.mBackground)
				.backgroundDrawable(R.id.ivBG, R.attr.dyBackground)
				.backgroundColor(R.id.ll_listview, R.attr.mBackground).setter(listViewSetter)
				.create();
	}

	@Override
	public void onRefreshTheme(int theme) {
		super.onRefreshTheme(theme);
		if (mColorful != null) {
			mColorful.setTheme(theme);
		}

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		myView = inflater.inflate(R.layout.activity_subscribe_mysubscribe,
				container, false);
		initView();
		return myView;
	}

	private void initView() {
		tv_addsubscribe = (TextView) myView.findViewById(R.id.tv_addsubscribe);
		mListView = (DelSlideListView) myView.findViewById(R.id.mListView);
		ll_nodata = (RelativeLayout) myView.findViewById(R.id.mNodataView);
		// Both gestures reach this fragment through setXListViewListener: a pull calls onRefresh
		// and a load-more calls onLoadMore.
		mListView.setPullLoadEnable(true);
		mListView.setPullRefreshEnable(true);
		mlist = new ArrayList<>();
		adapter = new MySubAdapter(getActivity());
		// The adapter holds the same list object that loadData and clickDelete change.
		adapter.setDetailList(mlist);
		adapter.setClickDelete(this);
		mListView.setAdapter(adapter);
		mListView.setXListViewListener(this);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The clicked entry is serialized whole into the bundle for the detail screen.
				DYNewsEntity item = (DYNewsEntity)parent.getItemAtPosition(position);
				Bundle b = new Bundle();
				b.putSerializable("newsentity", item);
				toActivity(DYDetailsActivity.class, b);

			}
		});
		// 点击添加订阅
		tv_addsubscribe.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (context != null) {
					context.gotoFragment2();
				}
			}
		});
		// A second add-subscription control with the same action. It is hidden together with the
		// list whenever the empty view shows.
		myView.findViewById(R.id.tvAddSub).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (context != null) {
					context.gotoFragment2();
				}

			}
		});
	}
	@Override
	public void onResume() {
		// Without a login only the empty view shows and no request is made. With one, the list
		// shows and reloads from page 1 on every resume.
		if(LoginManager.getInstance().isLogin()){
			mListView.setVisibility(View.VISIBLE);
			ll_nodata.setVisibility(View.GONE);
			myView.findViewById(R.id.tvAddSub).setVisibility(View.VISIBLE);
			onRefresh();
		}else{
			mListView.setVisibility(View.GONE);
			ll_nodata.setVisibility(View.VISIBLE);
			myView.findViewById(R.id.tvAddSub).setVisibility(View.GONE);
		}
		
		
		super.onResume();
	}
	// 结束刷新和加载更多
	private void onLoad() {
		mListView.stopRefresh();
		mListView.stopLoadMore();
		mListView.setRefreshTime("刚刚");
	}

	@Override
	public void onRefresh() {
		isRefresh = true;
		pageIndex = 1;
		loadData();
	}

	@Override
	public void onLoadMore() {
		isRefresh = false;
		loadData();
	}

	/**
	 * Goes through onResume so login is checked again and, if logged in, data reloads from page 1.
	 */
	public void refreshPageData(){
		onResume();
	}
	private void loadData() {
		// The page number and isRefresh are fixed when the request is built.
		final int page = pageIndex;
		final boolean refresh = isRefresh;
		getBaseActivity().request(
				new HttpUtil.HttpListenner() {

					@Override
					public void onRemoteResult(String response) {
						Logger.zg("我的订阅：" + response);
						Result rsResult = JsonParser.parse(response,
								Result.class);
						// A refresh response is always applied, but a load-more response only if
						// pageIndex still equals the page it asked for. Example: a load-more for
						// page 2 is sent, then a refresh resets pageIndex to 1; the page-2 reply
						// then finds pageIndex 1 and is dropped.
						if (rsResult.getStatus() == 0 && (refresh || page == pageIndex)) {
							try {
								String data = new JSONObject(response)
										.optString("data");
								// The data field must equal SUCCESS; any other text is shown as a
								// toast instead.
								if (TextUtils.equals(data, "SUCCESS")) {
									EntityTo entityto = JsonParser.parse(
											response, EntityTo.class);
									mData = entityto.getDatainfo();
									if (!refresh) {
										if (mData == null || mData.size() == 0) {
											ToastUtil.show("没有更多数据了...");
										}
									}
									if (response != null && mData != null
											&& mData.size() > 0) {
										// Counts from the requested page, not the current counter.
										// A page-1 refresh with entries sets pageIndex to 2, while
										// an empty page leaves it unchanged so the same page is
										// requested next time.
										pageIndex = page + 1;
									}
									if (mData != null && mData.size() > 0) {
										// Only a refresh replaces the earlier rows; a load-more
										// appends to them.
										if (refresh) {
											mlist.clear();
										}
										mlist.addAll(mData);
										mListView.setVisibility(View.VISIBLE);
										ll_nodata.setVisibility(View.GONE);
										myView.findViewById(R.id.tvAddSub).setVisibility(View.VISIBLE);
									}else if(pageIndex == 1){
										mListView.setVisibility(View.GONE);
										ll_nodata.setVisibility(View.VISIBLE);
										myView.findViewById(R.id.tvAddSub).setVisibility(View.GONE);
									}
									adapter.setDetailList(mlist);
									adapter.notifyDataSetChanged();
								} else {
									ToastUtil.show(data);
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}

						}
						// Runs whatever the status or the parse outcome.
						onLoad();
					}

				}, 1,
				UrlUtils.URL_SUBSCRIBE_PAGE_ACCESS_ID, new String[]{"page", page + "",
				"token", SharedPreferenceManager.getToken()});

	}

	@Override
	public void clickDelete(final int position) {		
		// position is the row index at click time, and that row's entry is removed on success.
		final DYNewsEntity entity = mlist.get(position);
		// Kept in the field and sent as the sid parameter of the cancel request.
		sid = entity.getId();
		// Login is checked before any request is made; without it the user goes to the login
		// screen.
		if(LoginManager.getInstance().isLogin()){
			getBaseActivity().request(
					new HttpUtil.HttpListenner() {
	
						@Override
						public void onRemoteResult(String response) {
							Result rsResult = JsonParser.parse(response, Result.class);
							if(rsResult.getStatus() == 0){
								try {
									String data = new JSONObject(response).optString("data");
									if(TextUtils.equals(data, "SUCCESS")){
										ToastUtil.show("已取消订阅");
										// Removes the first entry equal to the one read at click
										// time, not whatever sits at that position by the time the
										// reply arrives.
										mlist.remove(entity);
										adapter.setDetailList(mlist);
										adapter.notifyDataSetChanged();
										// Removing the last row switches to the empty view.
										if(mlist.size() == 0){
											mListView.setVisibility(View.GONE);
											ll_nodata.setVisibility(View.VISIBLE);
											myView.findViewById(R.id.tvAddSub).setVisibility(View.GONE);
										}
										
									}else{
										ToastUtil.show(data);
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
	
							}else{
								ToastUtil.show("请求失败..");
							}
						}
	
					}, 1, UrlUtils.URL_SUBSCRIBE_CANCEL, new String[]{"sid", sid + "", "token", LoginManager.getInstance().getUserEntity().getToken()});
		}else{
			ToastUtil.show("请登录");
			toActivity(LoginActivity.class);
		}

	}

	/**
	 * Holds one row's views and is set as that row's tag.
	 */
	public class ViewHolder {
		private TextView tv_title;
		private ImageView iv_suibian;
		private TextView tv_content;
		private TextView tv_delete;
	}

	public class MySubAdapter extends BaseAdapter {
		private LayoutInflater layoutInflater;
		private Context context;
		private List<DYNewsEntity> detailList;
		private ClickDelete clickDelete;

		public void setClickDelete(ClickDelete clickDelete) {
			this.clickDelete = clickDelete;
		}

		public void setDetailList(List<DYNewsEntity> detailList) {
			this.detailList = detailList;
		}

		public MySubAdapter(Context context) {
			this.context = context;
			layoutInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			// Reports zero rows until a list is set, so a null list is never indexed.
			return detailList == null ? 0 : detailList.size();
		}

		@Override
		public Object getItem(int position) {
			return detailList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The row index doubles as the item id.
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder vh = null;
			// 每次都重新创建条目视图，不复用 convertView
			if (true) {
				convertView = layoutInflater.inflate(R.layout.mysubscrip_sublist_item, null);
				vh = new ViewHolder();
				vh.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
				vh.iv_suibian = (ImageView) convertView.findViewById(R.id.iv_suibian);
				vh.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
				vh.tv_delete = (TextView) convertView.findViewById(R.id.tv_delete);
				convertView.setTag(vh);
			} else {
				vh = (ViewHolder) convertView.getTag();
			}
			DYNewsEntity item = detailList.get(position);
			vh.tv_title.setText(item.getSubscriptname());
			ImageLoader.getInstance().displayImage(
					UrlUtils.getMergedURL(null, TextUtils.isEmpty(item.getImgpath()) ? ""
							: item.getImgpath()), vh.iv_suibian,
					new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
							.showImageForEmptyUri(R.drawable.icon_nodata).build());
			vh.tv_content.setText(TextUtils.isEmpty(item.getSdetail()) ? "" : item.getSdetail());
			// The listener keeps this row's position and passes it to clickDelete, which reads
			// mlist at that index.
			vh.tv_delete.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					clickDelete.clickDelete(position);

				}
			});
			return convertView;
		}
	}

}
