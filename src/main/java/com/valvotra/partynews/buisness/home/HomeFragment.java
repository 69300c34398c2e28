/*
 * Builds the home screen: a horizontal strip of channel tabs above a ViewPager that shows one
 * child fragment per channel. On start it loads channels and ads right away if a server district
 * id is already stored, and it always starts location updates. The first location fix is turned
 * into a local city id, the server is asked for its district id, and the same channel and ad
 * loading runs if it has not run yet. parseChannel splits channels into own and other lists in the
 * ChannelUtil singleton and hands the own list to initNext, which rebuilds the pager. Tab taps,
 * swipes and channel-edit results all move the shared static currentPosition and the chosen flag
 * on each tab.
 */
package com.valvotra.partynews.buisness.home;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import colorful.Colorful;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.google.gson.Gson;
import com.k.net.HttpUtil;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.romainpiel.shimmer.Shimmer;
import com.romainpiel.shimmer.ShimmerTextView;
import com.valvotra.partynews.BaseFragment;
import com.valvotra.partynews.R;
import com.valvotra.partynews.adapter.LinearLayoutManagerWrapper;
import com.valvotra.partynews.adapter.TabTitleRecyclerAdapter;
import com.valvotra.partynews.app.LoginManager;
import com.valvotra.partynews.buisness.guanzhu.SearchGuanZhuActivity;
import com.valvotra.partynews.buisness.subscription.weather.dataswitch.CityIdData;
import com.valvotra.partynews.buisness.subscriptionanddifang.SubscriptionFragment;
import com.valvotra.partynews.listener.OnItemClickListener;
import com.valvotra.partynews.model.entity.ADArticalEntity;
import com.valvotra.partynews.model.entity.NewsItemData;
import com.valvotra.partynews.model.entity.Result;
import com.valvotra.partynews.model.entity.channel.ChannelEntity;
import com.valvotra.partynews.model.entity.channel.ChannelListEntity;
import com.valvotra.partynews.model.entity.channel.ChannelUtil;
import com.valvotra.partynews.model.entity.home.ImageDetail;
import com.valvotra.partynews.model.entity.home.UserChannelInfo;
import com.valvotra.partynews.utils.ACache;
import com.valvotra.partynews.utils.FileUtil;
import com.valvotra.partynews.utils.JsonParser;
import com.valvotra.partynews.utils.LogUtils;
import com.valvotra.partynews.utils.SharedPreferenceManager;
import com.valvotra.partynews.utils.UrlUtils;
import com.valvotra.partynews.widget.ToastUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own ViewPager page listener and as the click listener for the retry button.
 */
public class HomeFragment extends BaseFragment implements ViewPager.OnPageChangeListener, View.OnClickListener {
	public ViewPager mViewPager;
	/**
	 * Static, so the selected index is shared by every instance and outlives a recreated fragment.
	 * It indexes newsClassify and is sent to ChannelActivity as "toCurrentPosition".
	 */
	public static int currentPosition = 0;// 当前tab
	private RecyclerView mTabRecycler;
	private TabTitleRecyclerAdapter mTabTitleAdapter;
	/**
	 * Set by onActivityResult and used once by the first later getItem call to throw away the
	 * cached child fragments.
	 */
	private boolean isChannelChange;
	/**
	 * Lets only one parseChannel call per load rebuild the tabs. When the cache is parsed first,
	 * it clears this flag, so the later network parse only rewrites the cache.
	 */
	private boolean isNeedRefreshData;
	/**
	 * Gates mRefreshListener.startRefresh. A tab tap or any page scroll state change sets it to
	 * false; only the two setters set it back to true.
	 */
	private boolean isHomeRefreshShow=true;
	private View content_layouty;
	private LinearLayoutManagerWrapper mTabLinearLayoutManager;
	private TextView mRetryBtn;
	private NewsFragment.OnRefreshNewsFinishListener mRefreshListener;
	private ShimmerTextView mShimmerTextView;
	
	
	private ACache mACache;
	private String channelFileName;
	/**
	 * Used only to post the 500 ms delayed refresh in initTabColumn.
	 */
	private Handler mHandler = new Handler();
	/**
	 * Becomes true once channel and ad loading has started, from onCreateView or from either
	 * branch of requestServerCityId, so that loading runs at most once per view.
	 */
	private boolean isHasInit;

	/**
	 * Static so the static downloadADPic can use it without a fragment instance.
	 */
	private static HttpUtils httpUtils = new HttpUtils();
	public int getCurrentPosition(){
		return currentPosition;
	}

	/**
	 * Giving a new listener also turns the refresh indicator back on for the next page switch.
	 */
	public void setmRefreshListener(NewsFragment.OnRefreshNewsFinishListener mRefreshListener) {
		this.mRefreshListener = mRefreshListener;
		isHomeRefreshShow = true;
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_home, container, false);
		content_layouty = view.findViewById(R.id.content_layout);
		mRetryBtn=(TextView) view.findViewById(R.id.retry_btn);
		mRetryBtn.setVisibility(View.GONE);
		mRetryBtn.setOnClickListener(this);
		// The shimmer text stays as a placeholder until parseChannel hides it and shows
		// content_layouty.
		mShimmerTextView=(ShimmerTextView) view.findViewById(R.id.shimmer_tv);
		Shimmer shimmer = new Shimmer();
		shimmer.start(mShimmerTextView);
		mACache=ACache.get(getActivity());
		// Cache key for the last successful channel-list JSON; it is read here and in
		// requestServerCityId, and written in parseChannel.
		channelFileName="home_channel_file_name";
		mViewPager = (ViewPager) view.findViewById(R.id.mViewPager);

		view.findViewById(R.id.tv_search_guanzhu).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				startActivity(new Intent(getActivity(), SearchGuanZhuActivity.class));
			}
		});
		mTabRecycler = (RecyclerView) view.findViewById(R.id.tab_recyclerview);
		mTabLinearLayoutManager = new LinearLayoutManagerWrapper(getActivity(),LinearLayoutManager.HORIZONTAL, false);
		mTabRecycler.setLayoutManager(mTabLinearLayoutManager);
		mTabTitleAdapter = new TabTitleRecyclerAdapter(newsClassify);
		mTabRecycler.setAdapter(mTabTitleAdapter);
		mTabTitleAdapter.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void itemClick(int position, Object o) {
				// A tab tap changes page without starting the refresh indicator.
				isHomeRefreshShow=false;
				initTabColumn(position);
			}
		});
		view.findViewById(R.id.iv_plus).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent_channel = new Intent(getActivity(), ChannelActivity.class);
				intent_channel.putExtra("toCurrentPosition", currentPosition);
				// Request code 1 is matched in onActivityResult, together with result code 10, to
				// accept the edited channel list.
				startActivityForResult(intent_channel, 1);
			}
		});
		// This adapter is not attached to the pager here; initNext attaches a fresh one once
		// channels are known.
		mAdapetr = new NewsFragmentPagerAdapter(getChildFragmentManager());
		mViewPager.addOnPageChangeListener(this);

		// Both ids come from a previous run; they are Long and get unboxed in the comparisons
		// below.
		cityThreeListID=SharedPreferenceManager.getLong("gps_local_city_id");
		serverCityId=SharedPreferenceManager.getLong("server_back_city_id");
	
		// A positive stored district id means the server lookup already succeeded once, so loading
		// does not wait for a location fix.
		if (serverCityId>0) {
			//处理首页频道显示
			isHasInit=true;//已有服务端城市id，标记已初始化
			//有缓存的频道时先解析缓存，再请求网络
			String channelJson = mACache.getAsString(channelFileName);
			// Both branches request the network list. The cached branch first parses the cache so
			// tabs appear at once; that parse clears isNeedRefreshData, so the network reply only
			// refreshes the cache.
			if (TextUtils.isEmpty(channelJson)) {
				isNeedRefreshData=true;
				loadData();
			} else {
				isNeedRefreshData=true;
				parseChannel(channelJson);
				loadData();
			}
			requestADDataInfo();
		
		}
	
		// Runs on every view creation, whether or not loading has already started.
		initGps();	
		return view;
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}
	
	private LocationClient locationClient =null; 
	/**
	 * Stops any earlier client before making a new one so that only one client sends fixes to a
	 * listener. Any exception only cancels the loading indicator, and then no location callbacks
	 * arrive.
	 */
	private void initGps(){
		try {
			// 设置定位条件
			BDLocationListener myListener = new MyLocationListenner();
			if (locationClient!=null) {
				locationClient.stop();
			}
			locationClient = new LocationClient(getActivity().getApplicationContext()); // 声明LocationClient类
			locationClient.registerLocationListener(myListener); // 注册监听函数
			LocationClientOption option = new LocationClientOption();
			option.setOpenGps(true);// 打开gps
			option.setAddrType("all");
			option.setCoorType("bd09ll");// 返回的定位结果是百度经纬度
			// Fixes keep arriving every 5000 ms until onReceiveLocation stops the client after the
			// first non-null location.
			option.setScanSpan(5000);// 设置发起定位请求的间隔时间为5000ms
			option.disableCache(true);// 禁止启用缓存定位
			option.setPoiNumber(5); // 最多返回POI个数
			option.setPoiDistance(1000); // poi查询距离
			option.setPoiExtraInfo(true); // 是否需要POI的电话和地址等详细信息

			option.setPriority(LocationClientOption.GpsFirst);
			locationClient.setLocOption(option);
			locationClient.start();

		} catch (Exception e) {
			e.printStackTrace();
			cancelLoading();
		}	
	}
	
	private Long cityThreeListID;
	private Long serverCityId;
	/**
	 * Turns a location fix into a city id and decides whether the server district id must be asked
	 * for again.
	 */
	private class MyLocationListenner implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			String city;
			// A null fix falls back to a fixed default city. The client is not stopped in this
			// case, so further fixes still come every 5000 ms.
			if (location == null) {
				ToastUtil.showFailToast(getBaseActivity(), "定位失败");
				city = "北京";// 定位服务失败时，传递一个北京
			} else {
				locationClient.stop();
				city = location.getCity();// 定位的城市名称
				if (!TextUtils.isEmpty(city)) {
					// Removes the city suffix character only when it is the last character, so a
					// name that merely contains it elsewhere is kept whole.
					if (city.lastIndexOf("市") == (city.length() - 1)) {
						city = city.substring(0, city.length() - 1);
					}
				} else {
					city = "北京";
				}
			}
			// 根据定位的城市名称，
			if (!TextUtils.isEmpty(city)) {
				// CityIdData looks up the id text for the city name; the result is parsed as a
				// long.
				long citytID=Long.parseLong(new CityIdData().getCityId(city));
				//回调第一次引起的区域变化，省份，城市，筛选逻辑
				if (isHasInit) {//已经第一次回调，和网络请求状态返回
					//比较定位城市和罐装城市
					if (cityThreeListID>0) {//已经获取了上一次的地址，开始比较
						if (citytID!=cityThreeListID) {
							cityThreeListID=citytID;
							SharedPreferenceManager.putLong("gps_local_city_id", cityThreeListID);
							requestServerCityId(cityThreeListID);
						}
						
					}
					
				} else {
					// The first fix before loading has started always stores the id and asks the
					// server, and that reply then starts loading.
					cityThreeListID=citytID;
					SharedPreferenceManager.putLong("gps_local_city_id", cityThreeListID);
					requestServerCityId(cityThreeListID);
				}
				
			} 
		}
		@Override
		public void onReceivePoi(BDLocation poiLocation) {

		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// The client may still be running, for example after only null fixes, so it is stopped
		// here.
		if (locationClient!=null) {
			locationClient.stop(); 	
		}	
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.retry_btn:
			// Asks for the channel list again; parseChannel only rebuilds tabs if
			// isNeedRefreshData is still true.
			loadData();
			break;
		}
	}
	
	public void setShowHomeRefresh(boolean isHomeRefreshShow){
		this.isHomeRefreshShow=isHomeRefreshShow;
	}
	private TextView refereshNumber;
	/**
	 * Only NewsFragments created by getItem after this call receive this view; pages already in
	 * the cache keep whatever they were given before.
	 */
	public void setRefereshNumber(TextView refereshNumber) {
		this.refereshNumber = refereshNumber;
	}
	
	
    /**
     * Params alternate between key and value. districtid is added only when a positive server id
     * is known; otherwise the request goes without it.
     */
    private void requestADDataInfo(){
    	String[] params=null;
    	if (serverCityId != null && serverCityId > 0) {
			params=new String[]{"token",
					LoginManager.getInstance().getUserEntity().getToken(),
					"type","2",
					"districtid",""+serverCityId,};
		}else {
			params=new String[]{"token",
					LoginManager.getInstance().getUserEntity().getToken(),
					"type","2",};
		}
    	
    	getBaseActivity().request(new HttpUtil.HttpListenner() {
			@Override
			public void onRemoteResult(String json) {
				try {
					ADArticalEntity data = JsonParser.parse(json, ADArticalEntity.class);
					// Status 0 counts as success; any other status, or a parse failure caught
					// below, leaves the cache and the download flag unchanged.
					if (data != null && data.getStatus()==0) {
						NewsItemData itemData = data.getDatainfo();
						if (itemData != null) {
							LogUtils.e("ad", json);
							// The whole ad item is cached under its own key, apart from the
							// downloaded image file.
							mACache.put("start_ad_json_info", itemData);
							List<ImageDetail> bImgs = itemData.getB_imgs();
							// B images are preferred; A images are used only when the B list is
							// null or empty.
							if (bImgs == null || bImgs.size() == 0) {
								bImgs = itemData.getA_imgs();
							}
							String face="";
							// If several images are marked as face, the last one wins; if none is
							// marked, face stays empty.
							for (int i = 0; i < bImgs.size(); i++) {
								ImageDetail imageDetail = bImgs.get(i);
								if (imageDetail.isImg_isFace()) {
									face=imageDetail.getImg_url();
								}
							}
							String path = "";
							// The file name keeps its leading slash: a url ending in
							// "/dir/pic.jpg" gives "/pic.jpg", which is appended to PROJECT_PATH.
							// With no slash past index 0, path is empty and only PROJECT_PATH is
							// used.
							int index = face.lastIndexOf("/");
							if (index > 0) {
								path = face.substring(index);
							}
							String fileName = FileUtil.PROJECT_PATH + path;
							// Reset before the download so the flag is true only after this
							// download succeeds.
							SharedPreferenceManager.putBoolean("ad_media_data_has_downlod", false);
							downloadADPic(face,fileName);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					LogUtils.e("error",e.getMessage());
				}

				
			
			}
		}, 0,UrlUtils.URL_AD_ARTICAL_DETAIL, params);
    }
    
    /**
     * The download flag ends up true only in onSuccess; a failure writes false again.
     */
    private static  void downloadADPic(String img_url, String imgpath_ad) {
    	httpUtils.download(img_url, imgpath_ad,new RequestCallBack<File>() {
			@Override
			public void onFailure(HttpException arg0, String arg1) {
				SharedPreferenceManager.putBoolean("ad_media_data_has_downlod", false);
				
			}

			@Override
			public void onSuccess(ResponseInfo<File> arg0) {
			    SharedPreferenceManager.putBoolean("ad_media_data_has_downlod", true);
			}
		});
	}
       
    /**
     * Sends the local city id and token; on success, the "datainfo" long in the reply becomes the
     * server district id.
     */
    private void requestServerCityId(long localCityid){
			String[] params=new String[]{
				"id",""+localCityid,	
				"token",
				LoginManager.getInstance().getUserEntity().getToken(),
				};
			String url=UrlUtils.URL_AD_GET_DISTRICTBY_ID;
			getBaseActivity().request(new HttpUtil.HttpListenner() {
				@Override
				public void onRemoteResult(String json) {
					Result result=JsonParser.jsonToObject(json, Result.class);
					// Status 0 stores the new district id. The first reply of either kind then
					// starts channel and ad loading.
					if (result != null && result.getStatus()==0) {
						try {
							JSONObject resultObj=new JSONObject(json);
							serverCityId=	resultObj.getLong("datainfo");
							SharedPreferenceManager.putLong("server_back_city_id", serverCityId);
							//保存服务端返回的城市id，尚未初始化时加载频道
							if (!isHasInit) {
								isHasInit=true;
								// 判断本地频道是否存在，存在则先解析，再请求网络
								String channelJson = mACache.getAsString(channelFileName);
								if (TextUtils.isEmpty(channelJson)) {
									isNeedRefreshData=true;
									loadData();
								} else {
									isNeedRefreshData=true;
									parseChannel(channelJson);
									loadData();
								}
								requestADDataInfo();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					} else {
						// Even a failed lookup starts loading once; serverCityId stays at its
						// stored value, so with 0 the ad request goes without districtid.
						if (!isHasInit) {
							isHasInit=true;
							String channelJson = mACache.getAsString(channelFileName);
							 if (TextUtils.isEmpty(channelJson)) { 
							 isNeedRefreshData=true;
							 loadData(); 
							 } else { 
							isNeedRefreshData=true;
							 parseChannel(channelJson);
							 loadData();
							  }
							requestADDataInfo();
						}
					}
				}
			}, 1,url, params);
			
	}
	
	Colorful mColorful=null;
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initColorful();
	}
	/**
	 * Links each view id to a theme attribute; onRefreshTheme applies the chosen theme through
	 * mColorful.
	 */
	private void initColorful(){
		mColorful=new Colorful.Builder(getActivity())
		.backgroundColor(R.id.rl_channel, R.attr.channelTabBackground)
		.backgroundDrawable(R.id.iv_daohang_yy,R.attr.daohangYYDrawable)
		.backgroundDrawable(R.id.iv_plus, R.attr.plusDrawalbe)
		.backgroundDrawable(R.id.tv_search_guanzhu,R.attr.search_background)
		.backgroundColor(R.id.top_layout, R.attr.bg_red_layout)
		.create();
	}
	
	@Override
	public void onRefreshTheme(int theme) {
		super.onRefreshTheme(theme);
		if (newsClassify!=null) {
			for (int i = 0; i < newsClassify.size(); i++) {
				if (fragments.get(i)!=null) {
					fragments.get(i).onRefreshTheme(theme);
				}
			}
		}	
		mColorful.setTheme(theme);
		if (mTabTitleAdapter!=null) {
			mTabTitleAdapter.notifyDataSetChanged();
		}
		
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Result from ChannelActivity: the new position and own-channel list. The list is saved as
		// JSON under the user id, or "default" for id 0, the same key parseChannel reads back.
		// isChannelChange makes the pager rebuild its pages.
		if (requestCode == 1 && resultCode == 10 && data != null) {
			currentPosition = data.getIntExtra("position", 0);
			UserChannelInfo userChannelInfo = new UserChannelInfo();
			ArrayList<ChannelEntity> list_own_end = (ArrayList<ChannelEntity>) data.getSerializableExtra("ownChannel");
			isChannelChange = true;
			LogUtils.e("change", "----------");
			userChannelInfo.setOwn_channel(list_own_end);
			String json = new Gson().toJson(userChannelInfo);
			SharedPreferenceManager.setUserChannelJson(LoginManager.getInstance().getUserEntity().getId() == 0 ? "default" : LoginManager.getInstance().getUserEntity().getId() + "", json);
			initNext(list_own_end);
		}

		// Every result, whatever its request code, is also passed to each cached child page.
		if (newsClassify!=null) {
			for (int i = 0; i < newsClassify.size(); i++) {
				if (fragments.get(i)!=null) {
					fragments.get(i).onActivityResult(requestCode, resultCode, data);
				}
			}
		
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 加载频道
	 */
	private void loadData() {
		getBaseActivity().request(new HttpUtil.HttpListenner() {
			@Override
			public void onRemoteResult(String json) {
				parseChannel(json);
			}
		}, 1, UrlUtils.URL_CHANNEL_LIST, new String[]{"isArticle","1","orderBy","sort","token",LoginManager.getInstance().getUserEntity().getToken(),"p","1","l","100"});
	}

	 /**
     * 解析频道栏目
     * @param json
     */
    private void parseChannel(String json) {
    	// Shows the content and hides the placeholder before parsing, even if parsing then fails.
    	content_layouty.setVisibility(View.VISIBLE);
    	mShimmerTextView.setVisibility(View.GONE);
		try {
		
			ChannelListEntity clistbean = JsonParser.parse(json, ChannelListEntity.class);
			// An empty list returns before the cache write and before isNeedRefreshData is
			// cleared, so a later successful reply can still build the tabs.
			if (clistbean != null && clistbean.isS()) {
				List<ChannelEntity> list = clistbean.getD();
				if (list == null || list.size() == 0) {	
					ToastUtil.showAlteroast(getBaseActivity(), "获取频道列表为空");	
					return ;
				}
				// 保存json数据
				mACache.put(channelFileName, json);
				// 刷新界面 isRefresh
				if (isNeedRefreshData) {
					isNeedRefreshData=false;
					// Both singleton lists are cleared first so repeated rebuilds do not pile up
					// entries.
					ChannelUtil.getInstance().getOwn_channel().clear();
					ChannelUtil.getInstance().getOther_chananer().clear();
					if (list != null && list.size() > 0) {//所有的频道
						//正常的频道
						for (ChannelEntity item : list) {
							if (item.getIsdefault()) {
								ChannelUtil.getInstance().getOwn_channel().add(item);
							} else {
								ChannelUtil.getInstance().getOther_chananer().add(item);
							}
						}
						//添加头条号频道
						ChannelEntity toutiaohao=new ChannelEntity();
						toutiaohao.setName("头条号");
						toutiaohao.setIsdefault(true);
						ChannelUtil.getInstance().getOwn_channel().add(toutiaohao);
						//设置可编辑的频道,(比较网络返回的频道数量和本地存储的数量)
						if (SharedPreferenceManager.getCanEditNum() == 0) {
							SharedPreferenceManager.setCanEditNum(ChannelUtil.getInstance().getOwn_channel().size());
						} else {
							if (SharedPreferenceManager.getCanEditNum() != ChannelUtil.getInstance().getOwn_channel().size()) {
								SharedPreferenceManager.setCanEditNum(ChannelUtil.getInstance().getOwn_channel().size());//如果两者数量发生变化,更新可编辑数量
							}
						}

						String key = LoginManager.getInstance().getUserEntity().getId() == 0 ? "default" : "" + LoginManager.getInstance().getUserEntity().getId();
						String con = SharedPreferenceManager.getUserChannelJson(key);
						if (!TextUtils.isEmpty(con)) {//设置上次保存的频道列表
							UserChannelInfo savedChannelInfo = JsonParser.parse(con, UserChannelInfo.class);
							List<ChannelEntity>own_channel=new ArrayList<ChannelEntity>();
							// Walks the saved names in saved order and adds each server channel
							// with that name that own does not already contain, by
							// ChannelEntity.equals. For example, defaults A, B plus the synthetic
							// channel, with saved B, C, appends only C.
							for (int i = 0; i < savedChannelInfo.getOwn_channel().size(); i++) {
								for (ChannelEntity item_new : list) {
									if (TextUtils.equals(savedChannelInfo.getOwn_channel().get(i).getName(), item_new.getName()) && !ChannelUtil.getInstance().getOwn_channel().contains(item_new)
											) {
										own_channel.add(item_new);
									}
								}
							}
							ChannelUtil.getInstance().getOwn_channel().addAll(own_channel);

							//去掉存储的频道列表，剩下 other
							ChannelUtil.getInstance().getOther_chananer().remove(own_channel);
							
						}
						// 去除重复
						List<ChannelEntity>list_own1=ChannelUtil.getInstance().getOwn_channel();
						// Records an element once for each later equal copy, then remove() drops
						// the first occurrence. For example, A, B, A becomes B, A, and three A's
						// lose two, so one copy always stays.
						List<ChannelEntity>double_channel=new ArrayList<ChannelEntity>();
						int len1=list_own1.size();
						for (int i = 0; i < len1; i++) {
							for (int j = i + 1; j < len1; j++) {
								if (list_own1.get(i).equals(list_own1.get(j))) {
									double_channel.add(list_own1.get(i));
									break;
								}
							}
						}
						for (ChannelEntity doubleItem : double_channel) {
							ChannelUtil.getInstance().getOwn_channel().remove(doubleItem);
						}
						// The cast assumes ChannelUtil keeps its own list as an ArrayList.
						ArrayList<ChannelEntity> own = (ArrayList<ChannelEntity>) ChannelUtil.getInstance().getOwn_channel();
						List<ChannelEntity> other = ChannelUtil.getInstance().getOther_chananer();
						int len = own.size();
						// Removes from other every channel that ended up in own, so no channel is
						// in both lists.
						for (int i = 0; i < len; i++) {
							ChannelEntity item = own.get(i);
							if (other.contains(item)) {
								other.remove(item);
							}
						}
						ChannelUtil.getInstance().setOther_chananer(other);
						initNext(own);
					}
				}
			} else {
				ToastUtil.showFailToast(getBaseActivity(), "获取频道详情失败");
			}
		} catch (Exception e) {
			e.printStackTrace();
			// After a parse error, the next reply is allowed to rebuild the tabs, and selection
			// goes back to the first tab.
			isNeedRefreshData=true;
			currentPosition=0;
		}
	}

	/**
	 * Requires currentPosition to be less than the new list size, because initTabColumn indexes
	 * newsClassify with it.
	 */
	private void initNext(ArrayList<ChannelEntity> channelEntities) {
		newsClassify.clear();
		newsClassify.addAll(channelEntities);
		// A new adapter, together with POSITION_NONE, makes the pager drop its old pages for the
		// new channel list.
		mAdapetr = new NewsFragmentPagerAdapter(getChildFragmentManager());
		mViewPager.setAdapter(mAdapetr);
		mAdapetr.notifyDataSetChanged();
		initTabColumn(currentPosition);
	}

	/**
	 * The parameter hides the static field of the same name. Only the chosen tab is marked here;
	 * selectTab, reached through onPageSelected, clears the others.
	 */
	private void initTabColumn(final int currentPosition) {
		newsClassify.get(currentPosition).setIschoose(true);
		mTabTitleAdapter.notifyDataSetChanged();
		// ViewPager raises a limit below 1 to its default of 1, so neighbours are still kept.
		mViewPager.setOffscreenPageLimit(0);
		mViewPager.setCurrentItem(currentPosition);

		// The 500 ms delay gives the pager time to call getItem and fill the fragments cache. If
		// the page is not cached yet, or is not a NewsFragment, nothing is refreshed.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (fragments.get(currentPosition) instanceof NewsFragment) {
					NewsFragment newsFragment = (NewsFragment) fragments.get(currentPosition);
					newsFragment.refresh();
					if (mRefreshListener!=null&&isHomeRefreshShow) {
						mRefreshListener.startRefresh();
					}
				}
				
			}
		}, 500);
	}

	/**
	 * Clears every chosen flag, marks one, and scrolls the strip so that tab is visible.
	 */
	private void selectTab(int tab_postion) {

		if (newsClassify == null || newsClassify.size() <= 0) {
			return;
		}

		mTabRecycler.scrollToPosition(tab_postion);
		for (int i = 0; i < newsClassify.size(); i++) {
			newsClassify.get(i).setIschoose(false);
		}
		newsClassify.get(tab_postion).setIschoose(true);
		mTabTitleAdapter.notifyDataSetChanged();
	}

	
	@Override
	public void onPageScrollStateChanged(int arg0) {
		// Any scroll state change turns off the refresh indicator until a setter turns it back on.
		isHomeRefreshShow=false;
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	@Override
	public void onPageSelected(int position) {
		// Keeps the static index in step with swipes, refreshes the page if it is a NewsFragment,
		// and then updates the tabs.
		currentPosition = position;
		if (fragments.get(position) instanceof NewsFragment) {
			NewsFragment newsFragment = (NewsFragment) fragments.get(position);
			newsFragment.refresh();
			if (isHomeRefreshShow&&mRefreshListener!=null) {
				mRefreshListener.startRefresh();
			}
		}
		selectTab(position);
	}

	// fragments
	private SparseArray<BaseFragment> fragments = new SparseArray<BaseFragment>();

	/**
	 * The current own-channel list that drives both the tab strip and the page count.
	 */
	private ArrayList<ChannelEntity> newsClassify = new ArrayList<ChannelEntity>();
	private NewsFragmentPagerAdapter mAdapetr;

	public class NewsFragmentPagerAdapter extends FragmentStatePagerAdapter {

		public NewsFragmentPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public int getCount() {
			return newsClassify.size();
		}

		@Override
		public Fragment getItem(int position) {
			// Clears the cache only once, at the first getItem call after a channel edit, so the
			// pages are rebuilt for the new order.
			if (isChannelChange) {
				fragments.clear();
				isChannelChange=false;
			}
			Fragment fragment = null;

			if (null == fragments.get(position)) {
				// The fragment type is chosen by channel name; every other name becomes a
				// NewsFragment for that channel id.
				if (TextUtils.equals(newsClassify.get(position).getName(), "订阅")) {
					fragment = new SubscriptionFragment();
					fragments.append(position, (BaseFragment) fragment);
				} else if (TextUtils.equals(newsClassify.get(position).getName(), "头条号")) {
					fragment=new HomeGuanZhuFragment();
					fragments.append(position, (BaseFragment) fragment);
				} else {
					Bundle data = new Bundle();
					data.putString("name", newsClassify.get(position).getName());
					data.putLong("channelmarkid", newsClassify.get(position).getId());
					// channelmarkid and channelid both carry getId().
					data.putLong("channelid", newsClassify.get(position).getId());
					data.putInt("position", position);
					NewsFragment newfragment = new NewsFragment();
					newfragment.setRefreshNumberText(refereshNumber);
					if (mRefreshListener!=null) {
						newfragment.setmRefreshListener(mRefreshListener);
					}
					newfragment.setArguments(data);
					fragment = newfragment;
	                fragments.append(position, newfragment);
				}
			} else {
				// A cached page is reused for its position, so pages recreated after
				// notifyDataSetChanged keep their state.
				fragment = fragments.get(position);
			}
			return fragment;
		}

		@Override
		public int getItemPosition(Object object) {
			// Marking every page as changed makes notifyDataSetChanged rebuild all pages, which
			// initNext relies on after a channel change.
			return POSITION_NONE;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			Object obj = super.instantiateItem(container, position);
			return obj;
		}
	}
}
