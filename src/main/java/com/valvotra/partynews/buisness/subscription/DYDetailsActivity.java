/*
 * Shows one subscription's header and a pageable list of its articles, and lets the user subscribe
 * or unsubscribe. onCreate reads the subscription entity and the caller's row position from the
 * intent, then initView fills the header, wires the pull-to-refresh list and ends by calling
 * refresh, which starts the first load. Pull-down and pull-up both go through loadData, which
 * shares pageIndex, isRefresh and the accumulated list with those listeners. The subscribe and
 * cancel requests need a logged-in user, flip the button label on success and set a result telling
 * the caller which row changed and its new state. Tapping an article opens DYNewsDetailsActivity
 * with that article.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.k.net.HttpUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.NetUtil;
import com.valvotra.partynews.BaseActivity;
import com.valvotra.partynews.R;
import com.valvotra.partynews.app.LoginManager;
import com.valvotra.partynews.buisness.my.LoginActivity;
import com.valvotra.partynews.model.entity.DYNewsEntity;
import com.valvotra.partynews.model.entity.Result;
import com.valvotra.partynews.model.entity.subscription.DYDetailEntity;
import com.valvotra.partynews.utils.JsonParser;
import com.valvotra.partynews.utils.Logger;
import com.valvotra.partynews.utils.Options;
import com.valvotra.partynews.utils.SharedPreferenceManager;
import com.valvotra.partynews.utils.UrlUtils;
import com.valvotra.partynews.view.PulltoRefreshErrorView;
import com.valvotra.partynews.widget.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import src.com.handmark.pulltorefresh.library.PullToRefreshBase;
import src.com.handmark.pulltorefresh.library.PullToRefreshListView;

/**
 * 订阅详情页面
 */
public class DYDetailsActivity extends BaseActivity{

	private RelativeLayout rl_top;
	
	private ImageView iv_back,iv_background;
	private ImageView iv_dingyue_logo;
	private TextView tv_name,tv_miaoshu,tv_dingyue_status;
	
	private DYDetailAdapetr adapter;
	/**
	 * mData holds only the most recently received page; list accumulates pages and is what the
	 * adapter shows.
	 */
	private List<DYDetailEntity.DYDetail> mData;
	private List<DYDetailEntity.DYDetail> list;
	private PullToRefreshListView mRefresh;
	private PulltoRefreshErrorView mNodataView;
	/**
	 * True when reloading from page 1 (pull-down or refresh), false for a pull-up; loadData uses
	 * it to decide whether to clear list first and whether an empty page means there is no more
	 * data.
	 */
	private boolean isRefresh;
	/**
	 * Page number sent with the next request; it starts at 1 and advances only after a non-empty
	 * page arrives.
	 */
	private int pageIndex = 1;
	private DYNewsEntity newsData;
	
	/**
	 * Row index in the calling screen, echoed back in the result intent so that screen knows which
	 * row changed.
	 */
	private int currentPosition;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_subscribe_details);
        // The starting intent must carry a Bundle under "bundle" holding the entity and the
        // position; a missing bundle fails here.
        Bundle bundle = getIntent().getBundleExtra("bundle");
        newsData = (DYNewsEntity) bundle.getSerializable("newsentity");
        currentPosition = bundle.getInt("currentPosition");
        Logger.zg("DYDetailActivity接受到的当前位置currentPosition = "+currentPosition);
        initView();
	}
	
	private void initView() {
		rl_top = (RelativeLayout)findViewById(R.id.rl_top);
		iv_back = (ImageView)findViewById(R.id.iv_back);
		iv_dingyue_logo = (ImageView)findViewById(R.id.iv_dingyue_logo);
		iv_background = (ImageView)findViewById(R.id.iv_background_dy_detail);
		tv_name = (TextView)findViewById(R.id.tv_name);
		tv_miaoshu = (TextView)findViewById(R.id.tv_miaoshu);
		tv_dingyue_status = (TextView)findViewById(R.id.tv_dingyue_status);
		
		if(newsData != null){
			tv_name.setText(TextUtils.isEmpty(newsData.getSubscriptname())?"":newsData.getSubscriptname());
			ImageLoader.getInstance().displayImage(UrlUtils.getMergedURL(null,TextUtils.isEmpty(newsData.getImgpath())?"":newsData.getImgpath()), iv_dingyue_logo);
			ImageLoader.getInstance().displayImage(UrlUtils.getMergedURL(null,TextUtils.isEmpty(newsData.getImgpath())?"":newsData.getImgpath()), iv_background);
			// ImageView.setAlpha(int) takes 0 to 255, so 51 draws this second copy of the logo at
			// 20% opacity.
			iv_background.setAlpha(51);
			// Only the initial label comes from the entity's flag; later clicks choose their
			// action from the label text, which the request callbacks flip after a successful
			// call.
			if(!newsData.getIssubscript()){
				tv_dingyue_status.setText("订阅");
			}else{
				tv_dingyue_status.setText("取消订阅");
			}
			tv_dingyue_status.setOnClickListener(new View.OnClickListener() {
				//每次都要判断一下是否已经登陆
				@Override
				public void onClick(View v) {
					if(TextUtils.equals("订阅", tv_dingyue_status.getText())){
						cilckDingYue();
					}else{
						clickDelete(newsData.getId());
					}
				}
			});
		}
		
		mRefresh = (PullToRefreshListView)findViewById(R.id.mlistview);
		mNodataView = (PulltoRefreshErrorView)findViewById(R.id.mNodataView);
		mNodataView.showNoData();
		
		mRefresh.getLoadingLayoutProxy().setLoadingDrawable(getResources().getDrawable(R.drawable.gx_zhengti));
		list = new ArrayList<DYDetailEntity.DYDetail>();
		mData = new ArrayList<DYDetailEntity.DYDetail>();
		adapter = new DYDetailAdapetr(this);
		mRefresh.setAdapter(adapter);
		// BOTH enables pull-down to reload page 1 and pull-up to fetch the next page.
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
				// Paging restarts here, but list is cleared only when a non-empty page arrives, so
				// the old rows stay on screen during the request.
				pageIndex = 1;
				loadData();
				
			}
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// pageIndex keeps the value left by the last non-empty page, so this fetches the
				// page after it.
				isRefresh = false;
				loadData();
			}
		});
		
		mRefresh.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				
				// The chosen article is passed under the key "DYDetail", the same key
				// DYNewsDetailsActivity reads back.
				DYDetailEntity.DYDetail item = (DYDetailEntity.DYDetail) parent.getItemAtPosition(position);
				Bundle mBundle = new Bundle();
				mBundle.putSerializable("DYDetail", item);
				toActivity(DYNewsDetailsActivity.class, mBundle);
				
			}
		});
		
		iv_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		refresh();
	}
	
	/*取消订阅*/
	private void clickDelete(long id) {
		// Without a login, the user gets a toast and is sent to LoginActivity, and no request is
		// made.
		if(!LoginManager.getInstance().isLogin()){
			ToastUtil.show("请登录");
			toActivity(LoginActivity.class);
		}else{
			// Parameters are sent as alternating key/value strings: sid is the subscription id and
			// token is the logged-in user's token.
			request(new HttpUtil.HttpListenner() {
				@Override
				public void onRemoteResult(String result) {
					// Success takes two checks: the parsed status must be 0, and the raw JSON's
					// data field must equal "SUCCESS"; any other data text is shown as the toast
					// message.
					Result rsResult = JsonParser.parse(result, Result.class);
					if (rsResult.getStatus() == 0) {
						try {
							JSONObject json = new JSONObject(result);
							String data = json.optString("data");
							if (TextUtils.equals(data, "SUCCESS")) {
								ToastUtil.show("已取消订阅");
								// Flipping the label makes the next click take the subscribe path.
								tv_dingyue_status.setText("订阅");
								Intent in = new Intent();
								//这里用来记录当前item的position
								in.putExtra("currentPosition", currentPosition);
								in.putExtra("isdingyue",false);
								// Result code 15 carries the row position and the new subscription
								// state; it reaches the caller when this activity finishes.
								setResult(15, in);
							} else {
								ToastUtil.show(data);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}

					} else {
						ToastUtil.show("请求失败..");
					}	
				}
			},1, UrlUtils.URL_SUBSCRIBE_CANCEL,new String[]{"sid",id+"","token",LoginManager.getInstance().getUserEntity().getToken()});
		}
	}

	/*订阅*/
	public void cilckDingYue() {
		if(!LoginManager.getInstance().isLogin()){
			ToastUtil.show("请登录");
			toActivity(LoginActivity.class);
		}else{
			request(new HttpUtil.HttpListenner() {
				@Override
				public void onRemoteResult(String result) {
					Result rsResult = JsonParser.parse(result, Result.class);
					if (rsResult.getStatus() == 0) {
						try {
							JSONObject json = new JSONObject(result);
							String data = json.optString("data");
							if (TextUtils.equals(data, "SUCCESS")) {
								ToastUtil.show("订阅成功");
								tv_dingyue_status.setText("取消订阅");
								Intent in = new Intent();
								in.putExtra("currentPosition", currentPosition);
								in.putExtra("isdingyue",true);
								// Unlike the cancel path, this result intent also carries an
								// action string.
								in.setAction("com.valvotra.partynews.buisness.my.myfragment2");
								setResult(15, in);
							} else {
								ToastUtil.show(data);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}

					} else {
						ToastUtil.show("请求失败..");
					}	
				}
			},1, UrlUtils.URL_SUBSCRIBE_ADD,new String[]{"sid",newsData.getId()+"","token",LoginManager.getInstance().getUserEntity().getToken()});
		}
	}

	/**
	 * Clears the shown rows, resets paging and marks the next load as a reload, then calls
	 * setRefreshing(true); in this pull-to-refresh library that shows the header and runs
	 * onPullDownToRefresh, which calls loadData for page 1.
	 */
	public void refresh() {
	    list.clear();
	    pageIndex=1;
	    isRefresh = true;
	    mRefresh.onRefreshComplete();
	    mRefresh.setRefreshing(true);
    }
	
	private void loadData(){
		// Requests page pageIndex, ten items per page, for this subscription; the parameter array
		// is built when request is called, so pageIndex must already hold the wanted page.
		request(new HttpUtil.HttpListenner() {
			@Override
			public void onRemoteResult(String result) {
				Logger.zg("订阅详情列表  可拖拽"+result);
				Logger.zg("id"+newsData.getId());
				try {
					JSONObject json = new JSONObject(result);
					String data = json.optString("data");
					if (TextUtils.equals(data, "SUCCESS")) {
						DYDetailEntity dyDetailEntity = JsonParser.parse(result,DYDetailEntity.class);
						mData = dyDetailEntity.getDatainfo();
						// Example: a pull-down sends p=1; ten items come back, so list is replaced
						// and pageIndex becomes 2. A later pull-up sends p=2; an empty reply shows
						// the no-more-data toast and leaves pageIndex at 2.
						if(!isRefresh &&(mData == null || mData.size() == 0)){
							ToastUtil.show("没有更多数据了...");
						}
						if(result != null && mData!=null && mData.size()>0){
							 pageIndex++;
						}
						 if(mData!=null && mData.size()>0){
							 if(isRefresh){
								 list.clear();
							 }
							 list.addAll(mData);
							  mRefresh.setVisibility(View.VISIBLE);
							  mNodataView.setVisibility(View.GONE);
						 }else{
		    	        	// If pageIndex is still 1 here, even the first page was empty, so the
		    	        	// empty view replaces the list; an empty later page keeps the rows
		    	        	// already shown.
		    	        	if(pageIndex == 1){
		    	        		  mRefresh.setVisibility(View.GONE);
		    	        		  mNodataView.setVisibility(View.VISIBLE);
		    	        	}
						}
						adapter.setMlist(list);
						adapter.notifyDataSetChanged();
						// Each branch, including the JSON error path, calls onRefreshComplete so
						// the pull header or footer closes whatever the outcome.
						mRefresh.onRefreshComplete();
					} else {
						ToastUtil.show(data);
						mRefresh.onRefreshComplete();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					ToastUtil.show("请求失败..");
					mRefresh.onRefreshComplete();
				}
			}
			
			@Override
			public void onLocalResult(String result) {
				super.onLocalResult(result);
			}
			
		},0,UrlUtils.URL_GET_DETAIL_SUBSCRIPT,new String[]{"l","10","p",pageIndex+"","id",newsData.getId()+"","token",LoginManager.getInstance().getUserEntity().getToken()});
	}
	
	/**
	 * Row adapter for the article list; getCount uses mlist while getView reads the activity's
	 * list, and these are the same object because loadData passes list to setMlist.
	 */
	public class DYDetailAdapetr extends BaseAdapter{
		
		private List<DYDetailEntity.DYDetail> mlist;

		public void setMlist(List<DYDetailEntity.DYDetail> mlist) {
			this.mlist = mlist;
		}

		public DYDetailAdapetr(Context context) {
			mContext = context;
			inflater = LayoutInflater.from(context);
			options = Options.getListOptions();
			imageLoader = ImageLoader.getInstance();
		}
		private Context mContext;
		private LayoutInflater inflater;
		private DisplayImageOptions options;
		private ImageLoader imageLoader;
		@Override
		public int getCount() {
			return mlist == null ? 0 : mlist.size();
		}

		@Override
		public Object getItem(int pos) {
			return mlist.get(pos);
		}

		@Override
		public long getItemId(int pos) {
			return pos;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			
			ViewHolder viewHolder=null;
			if(convertView==null){
				convertView=inflater.inflate(R.layout.dydetails_item,null);
				viewHolder = new ViewHolder();
				viewHolder.iv_image=(ImageView)convertView.findViewById(R.id.iv_image);
				viewHolder.tv_title=(TextView)convertView.findViewById(R.id.tv_title);
				viewHolder.tv_source=(TextView)convertView.findViewById(R.id.tv_source);
				viewHolder.tv_comment=(TextView)convertView.findViewById(R.id.tv_comment);
				viewHolder.tv_time=(TextView)convertView.findViewById(R.id.tv_time);
				convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder)convertView.getTag();
		}
		
			DYDetailEntity.DYDetail item = list.get(position);
			viewHolder.tv_title.setText(TextUtils.isEmpty(item.getTitle())?"":item.getTitle());
			viewHolder.tv_time.setText(TextUtils.isEmpty(item.getPublishTime())?"":item.getPublishTime());
			viewHolder.tv_source.setText(TextUtils.isEmpty(item.getAuthor())?"":item.getAuthor());
			// Only the first image is shown. Its URL is requested when the Wi-Fi-only picture
			// setting is off or the device is on Wi-Fi; otherwise no image address is passed, and
			// rows without images hide the view.
			if(item.getImgs()!=null && item.getImgs().size()>0){
				viewHolder.iv_image.setVisibility(View.VISIBLE);
				if(SharedPreferenceManager.getShowPicInWiFi()){
					if(NetUtil.isWiFi(mContext)){
						imageLoader.displayImage(UrlUtils.getMergedURL(null,item.getImgs().get(0)),viewHolder.iv_image,options);
					}else{
						imageLoader.displayImage("",viewHolder.iv_image,options);
					}
				}else{
					imageLoader.displayImage(UrlUtils.getMergedURL(null,item.getImgs().get(0)),viewHolder.iv_image,options);
				}
			}else{
				//隐藏
				viewHolder.iv_image.setVisibility(View.GONE);
			}
			return convertView;
		}
		
	}
	
	/**
	 * Holds one article row's child views; stored as the row view's tag so recycled rows skip
	 * findViewById.
	 */
	public static class ViewHolder{
		
		public ImageView iv_image;
		public TextView tv_title,tv_source,tv_comment,tv_time;
		
	}
	
}
