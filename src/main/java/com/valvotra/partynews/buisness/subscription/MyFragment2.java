/*
 * Shows a pageable list of subscription accounts with pull-to-refresh, and lets the user subscribe
 * to one from its row. Pull-down and pull-up both fetch a page through loadData, which sends the
 * uid and pageIndex fields. Each successful reply either replaces or extends the list field, which
 * the adapter holds by reference, so changes show after notifyDataSetChanged. Tapping a row opens
 * a detail screen, and its result, delivered to onActivityResult, updates that row's subscribed
 * flag and count. The row's subscribe button calls back into cilckDingYue through the IDingYue
 * interface, which sends the subscribe request and updates the same entry.
 */
package com.valvotra.partynews.buisness.subscription;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.k.net.HttpUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.valvotra.partynews.BaseFragment;
import com.valvotra.partynews.R;
import com.valvotra.partynews.app.LoginManager;
import com.valvotra.partynews.buisness.my.LoginActivity;
import com.valvotra.partynews.model.entity.DYNewsEntity;
import com.valvotra.partynews.model.entity.Result;
import com.valvotra.partynews.model.entity.subscription.EntityTo;
import com.valvotra.partynews.utils.JsonParser;
import com.valvotra.partynews.utils.Logger;
import com.valvotra.partynews.utils.UrlUtils;
import com.valvotra.partynews.view.PulltoRefreshErrorView;
import com.valvotra.partynews.widget.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import src.com.handmark.pulltorefresh.library.PullToRefreshBase;
import src.com.handmark.pulltorefresh.library.PullToRefreshListView;

public class MyFragment2 extends BaseFragment implements IDingYue{

	private PullToRefreshListView mRefresh;
	private PulltoRefreshErrorView mNodataView;

	/**
	 * When true, the next successful reply replaces the list instead of appending to it; pull-down
	 * and refresh set it, and pull-up clears it.
	 */
	private boolean isRefresh;
	/**
	 * Backing list of rows; the adapter is given this same object, so edits here followed by
	 * notifyDataSetChanged update the screen.
	 */
	private List<DYNewsEntity> list;
	private EntityTo entityto;  
	private SubAdapter subAdapter;
	/**
	 * Next page number to request; starts at 1 and grows by one after each reply that brings at
	 * least one entry.
	 */
	private int pageIndex = 1;
    /**
     * User id sent with each page request, or 0 when no user is logged in.
     */
    private long uid;
	/**
	 * Entries from the most recent page reply only, before they are merged into list.
	 */
	private List<DYNewsEntity> mData;
	private View view;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.activity_subscribe_addsubscribe,null,false);
		getBaseActivity().setTitle("添加订阅");
		initView();
		return view;
	}

	
	
	//fragment数据加载
	public void refreshPageData() {
		// onResume here only runs the base class behaviour, so this call does not reload the list.
		onResume();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	private void initView() { 		
		mRefresh = (PullToRefreshListView) view.findViewById(R.id.mlistview);
		mNodataView = (PulltoRefreshErrorView) view.findViewById(R.id.mNodataView);
		
		mRefresh.getLoadingLayoutProxy().setLoadingDrawable(getActivity().getResources().getDrawable(R.drawable.gx_zhengti));
		//测试订阅号的数据
		DYNewsEntity dy = new DYNewsEntity();
		dy.setSubscriptname("nihao");		
		list = new ArrayList<DYNewsEntity>();
		mData = new ArrayList<DYNewsEntity>();
		
		list.add(dy);
		
		subAdapter= new SubAdapter(getActivity());
		subAdapter.setDetailList(list);
		//订阅点击事件回调
		subAdapter.setIdDingYue(this);
		mRefresh.setAdapter(subAdapter);
		// BOTH enables pull-down, which reloads from page 1, and pull-up, which asks for the next
		// page.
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
				// Reset so the reload asks for the first page; the reply then raises it to 2 if it
				// had entries.
				pageIndex = 1;
				if (LoginManager.getInstance().isLogin()) {
					uid = LoginManager.getInstance().getUserEntity().getId();
				} else {
					uid = 0;
				}
				loadData();
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// pageIndex is left unchanged, so this asks for the page after the last one that
				// returned data.
				isRefresh = false;
				if (LoginManager.getInstance().isLogin()) {
					uid = LoginManager.getInstance().getUserEntity().getId();
				} else {
					uid = 0;
				}
				loadData();
			}
		});
		mRefresh.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Logger.zg("进入DYDetailActivity时传入当前位置currentPosition = "
						+ position);
				// The position passed to the detail screen comes back in onActivityResult, which
				// treats it as one-based and indexes list at position - 1.
				DYNewsEntity item = (DYNewsEntity) parent
						.getItemAtPosition(position);
				Bundle mBundle = new Bundle();
				mBundle.putSerializable("newsentity", item);
				mBundle.putInt("currentPosition", position);
				toActivity(DYDetailsActivity.class, mBundle);
			}
		});
		refresh();
	}
	
	public void refresh() {
		// Clears list, including the test row; no request is sent here, because loadData is
		// reached only through the refresh listener.
		list.clear();
		pageIndex = 1;

		isRefresh = true;
		// Ends any refresh in progress before showing the refreshing state again.
		mRefresh.onRefreshComplete();
		mRefresh.setRefreshing(true);
	}
	
	//接受来自DYDetailActivity的回传值
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Only result code 15 from the detail screen is handled; other codes are ignored.
		if(resultCode == 15){
			int currentPosition = data.getIntExtra("currentPosition", 0);
			boolean isdingyue = data.getBooleanExtra("isdingyue", false);
			Logger.zg("接受到来自DYDetailActivity的返回值 onActivityResult 修改是否订阅的信息"
					+ "currentPosition = " + currentPosition +"isdingyue = " + isdingyue );
			
			if(list != null ){
				// currentPosition is one-based. For example, 3 updates list index 2, and a count
				// of 10 becomes 11 when isdingyue is true or 9 when it is false.
				if(list.size() >= currentPosition){
					list.get(currentPosition - 1).setIssubscript(isdingyue);
					int num;
					if(isdingyue){
						num = list.get(currentPosition-1).getSubscripts() + 1;
					}else{
						num = list.get(currentPosition-1).getSubscripts() - 1;
					}
					list.get(currentPosition - 1).setSubscripts(num);
					subAdapter.setDetailList(list);
					subAdapter.notifyDataSetChanged();
				}
			}
		}
	}
	
	private void loadData() {
		// uid and pageIndex become request parameters when this call is built, so the values the
		// refresh listener has just set are the ones sent.
		getBaseActivity().request(new HttpUtil.HttpListenner() {

			@Override
			public void onRemoteResult(String result) {
				Logger.zg("订阅号列表/n" + result);

				Result res = JsonParser.parse(result, Result.class);
				int status = res.getStatus();
				try {

					// A reply is handled as a page only when status is 0 and the data field equals
					// SUCCESS. Any other data text is shown as a toast, and a non-zero status only
					// stops the refresh indicator.
					if (status == 0) {
						JSONObject jsonObject = new JSONObject(result);
						String resultData = jsonObject.optString("data");

						if (TextUtils.equals(resultData, "SUCCESS")) {

							entityto = JsonParser.parse(result,EntityTo.class);
							mData = entityto.getDatainfo();

							// An empty reply to a pull-up means there are no more pages; pageIndex
							// is not advanced, so the next pull-up asks for the same page again.
							if (!isRefresh && (mData == null || mData.size() == 0)) {
								ToastUtil.show("没有更多数据了...");
							}

							// Example: pull-down requests page 1 and gets 10 entries, so pageIndex
							// becomes 2 for the next pull-up.
							if (result != null && mData != null && mData.size() > 0) {
								pageIndex++;
							}

							if (mData != null && mData.size() > 0) {
								if (isRefresh) {
									list.clear();
								}
								list.addAll(mData);
								mRefresh.setVisibility(View.VISIBLE);
								mNodataView.setVisibility(View.GONE);
							} else if (pageIndex == 1) {
								mRefresh.setVisibility(View.GONE);
								mNodataView.setVisibility(View.VISIBLE);
							}
							subAdapter.setDetailList(list);
							subAdapter.notifyDataSetChanged();
							mRefresh.onRefreshComplete();
							
						} else {
							ToastUtil.show(resultData);
						}
					} 
				} catch (JSONException e) {
					e.printStackTrace();
				} finally {
					// Runs for every reply that reaches the try block, including JSON errors and
					// non-success data, so the pull indicator is stopped.
					mRefresh.onRefreshComplete();
				}
			}
		}, 1, UrlUtils.URL_SUBSCRIBE_PAGE_ACCESS, new String[] {
				"uid", uid+ "", "page",pageIndex + "" });
	}
	
	/**
	 * Called from a row's subscribe button with the adapter position, which indexes list directly
	 * because the adapter shares that list. A logged-out user is sent to the login screen and no
	 * request is made. On a SUCCESS reply the entry is marked subscribed and its count goes up by
	 * one.
	 */
	@Override			 
	public void cilckDingYue(final DYNewsEntity item,final int position) {

		if (LoginManager.getInstance().isLogin()) {
			getBaseActivity().request(new HttpUtil.HttpListenner() {
				@Override
				public void onRemoteResult(String result) {
					Result rsResult = JsonParser.parse(result, Result.class);
					if (rsResult.getStatus() == 0) {
						try {
							JSONObject jsonObject = new JSONObject(result);
							String resultdata = jsonObject.optString("data");

							if(TextUtils.equals(resultdata, "SUCCESS")){

								ToastUtil.show("订阅成功");
								list.get(position).setIssubscript(true);
								int num = list.get(position).getSubscripts() + 1;
								list.get(position).setSubscripts(num);
								subAdapter.setDetailList(list);
								subAdapter.notifyDataSetChanged();
							}
							else{
								ToastUtil.show(resultdata);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}else{
						ToastUtil.show("请求失败..");
					}
				}

			},1, UrlUtils.URL_SUBSCRIBE_ADD,
					new String[] { "sid", item.getId()+ "", "token",
				LoginManager.getInstance().getUserEntity().getToken(), });
			} else {
				ToastUtil.show("请登录");
				toActivity(LoginActivity.class);
			}

	}
	
	/**
	 * Holds the row views that getView looks up once for each inflated row.
	 */
	public class ViewHolder {
		private TextView tv_title;
		private ImageView iv_suibian;
		private TextView tv_content;
		private TextView tv_dingyuenum;	
		private TextView btn_dingyue;
	}
	
	/**
	 * List adapter for subscription rows; setDetailList and setIdDingYue must be called before it
	 * can draw rows and forward button clicks.
	 */
	public class SubAdapter extends BaseAdapter {

		private List<DYNewsEntity> detailList;
		private Context context;
		private LayoutInflater layoutInflater;
		private IDingYue idDingYue;  

		public void setIdDingYue(IDingYue idDingYue) {
			this.idDingYue = idDingYue;
		}

		public void setDetailList(List<DYNewsEntity> detailList) {
			this.detailList = detailList;
		}

		public SubAdapter(Context context) {
			this.context = context;
			layoutInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			// A list that has not been set counts as zero rows.
			return detailList == null ? 0 : detailList.size();
		}

		@Override
		public Object getItem(int position) {
			return detailList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The row id is simply the position.
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder vh = null;

			// Rows are never recycled; a fresh view is inflated every time.
			if (true) {
				convertView = layoutInflater.inflate(
						R.layout.activity_subscrip_sublist_item, null);
				vh = new ViewHolder();
				vh.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
				vh.iv_suibian = (ImageView) convertView.findViewById(R.id.iv_suibian);
				vh.tv_content = (TextView) convertView
						.findViewById(R.id.tv_content);
				vh.tv_dingyuenum = (TextView) convertView
						.findViewById(R.id.tv_dingyuenum);
				vh.btn_dingyue = (TextView) convertView.findViewById(R.id.btn_dingyue);

				convertView.setTag(vh);
			} else {
				vh = (ViewHolder) convertView.getTag();
			}
			final DYNewsEntity item = detailList.get(position);

			vh.tv_title.setText(item.getSubscriptname());

			// An empty image path is passed on as an empty string; showImageForEmptyUri shows
			// icon_nodata for an empty address, and loaded images are cached in memory and on
			// disk.
			ImageLoader.getInstance().displayImage(
					UrlUtils.getMergedURL(null, TextUtils.isEmpty(item
							.getImgpath()) ? "" : item.getImgpath()), vh.iv_suibian,
					new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).showImageForEmptyUri(R.drawable.icon_nodata).build());

			vh.tv_content.setText(TextUtils.isEmpty(item.getSdetail()) ? ""
					: item.getSdetail());

			vh.tv_dingyuenum.setText(item.getSubscripts() + " 订阅");
			// Subscribed rows get the gray style, and no click listener is attached to their
			// button here.
			if (item.getIssubscript()){
				vh.btn_dingyue.setText("已订阅");
				vh.btn_dingyue.setTextColor(context.getResources().getColor(R.color.send_btn_gray_color_bg));
				vh.btn_dingyue.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.bg_gray_5_yuan_border));
			}else{
				vh.btn_dingyue.setText("订阅");
				vh.btn_dingyue.setTextColor(context.getResources().getColor(R.color.text_blue));
				vh.btn_dingyue.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.bg_blue_yuan));
				vh.btn_dingyue.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Passes the adapter position, which cilckDingYue uses as a zero-based
						// index into list.
						idDingYue.cilckDingYue(item,position);   
					}
				});
			}
			return convertView;
		}
	}

}
