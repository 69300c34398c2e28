/*
 * Runs a search screen with four result tabs (all, images, video and account rows) that share one
 * EasyDefRecyclerView, whose adapter is swapped on each tab click. Typing requests keyword
 * suggestions on every change. Submitting through the keyboard, the search button, a history row
 * or a suggestion row goes through initSearchContent, which resets every tab, stores the term and
 * clicks the all tab. Each tab click sets mCurrentModle and starts an automatic refresh;
 * onRefreshListener and onLoadListener then dispatch on mCurrentModle to the matching request
 * method. The all tab chains two requests: account matches are fetched first and placed ahead of
 * the article results.
 */
package com.valvotra.partynews.buisness.guanzhu;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import colorful.Colorful;
import colorful.setter.RadioButtonBottomDraw;
import colorful.setter.TextViewSetterLeft;
import colorful.setter.ViewGroupSetter;

import com.k.net.HttpUtil;
import com.valvotra.partynews.BaseAppActivity;
import com.valvotra.partynews.R;
import com.valvotra.partynews.adapter.AttentionHeadlineRecyclerAdapter;
import com.valvotra.partynews.adapter.HistoryAdapter;
import com.valvotra.partynews.adapter.NewsRecyclerViewWithADAdapter;
import com.valvotra.partynews.adapter.SearchKeysAdapter;
import com.valvotra.partynews.adapter.VideoRecyclerAdapter;
import com.valvotra.partynews.app.BaseApplication;
import com.valvotra.partynews.app.LoginManager;
import com.valvotra.partynews.buisness.video.VideoDetailsActivity;
import com.valvotra.partynews.db.DownloadAppDBManager;
import com.valvotra.partynews.listener.ArticalItemClickListener;
import com.valvotra.partynews.listener.ClickShare;
import com.valvotra.partynews.listener.HeadLineNumberItemClickListener;
import com.valvotra.partynews.listener.OnItemClickListener;
import com.valvotra.partynews.model.entity.NewsArticle;
import com.valvotra.partynews.model.entity.NewsItemData;
import com.valvotra.partynews.model.entity.SearchKey;
import com.valvotra.partynews.model.entity.guanzhu.GuanZhuContentEntity;
import com.valvotra.partynews.model.entity.guanzhu.GuanZhuContentListEntity;
import com.valvotra.partynews.model.entity.guanzhu.SearchKeyEnity;
import com.valvotra.partynews.model.entity.guanzhu.SearchKeyListEntity;
import com.valvotra.partynews.model.entity.home.ImageDetail;
import com.valvotra.partynews.utils.InputMethodUtils;
import com.valvotra.partynews.utils.JsonParser;
import com.valvotra.partynews.utils.SharedPreferenceManager;
import com.valvotra.partynews.utils.UIUtils;
import com.valvotra.partynews.utils.UrlUtils;
import com.valvotra.partynews.view.ClearableEditText;
import com.valvotra.partynews.view.DMRefreshFooterView;
import com.valvotra.partynews.view.DMRefreshHeadView;
import com.valvotra.partynews.view.ExRadioGroup;
import com.valvotra.partynews.widget.ToastUtil;
import com.valvotra.partynews.window.ShareBean;
import com.valvotra.partynews.window.SharePopViewBottom;
import com.zly.www.easyrecyclerview.EasyDefRecyclerView;
import com.zly.www.easyrecyclerview.listener.OnLoadListener;
import com.zly.www.easyrecyclerview.listener.OnRefreshListener;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Serves as the click handler for back and search, as the list's load-more and refresh callback,
 * and as the video adapter's share callback.
 */
public class SearchGuanZhuActivity extends BaseAppActivity implements View.OnClickListener,OnLoadListener,OnRefreshListener,ClickShare{
	private ClearableEditText et_search;
	private TextView tv_search_cancel;
	private String mSearchKey;
	/**
	 * Tab identifiers stored in mCurrentModle; they are only compared with each other, so all that
	 * matters is that they differ.
	 */
	private final int MODE_ALL = 0x1001;
	private final int MODE_IMAGES = 0x1002;
	private final int MODE_VIDEO = 0x1003;
	private final int MODE_HEAD_LINE = 0x1004;
	/**
	 * Selected tab. It starts at 0, which matches no mode, so the load, refresh and no-more
	 * switches do nothing until a tab click sets it.
	 */
	private int mCurrentModle;
	
	private LinearLayout mSearchKeyLayout;
	private ArrayList<SearchKeyEnity> mSearchKeyList = new ArrayList<SearchKeyEnity>();
	private SearchKeysAdapter mSearchKeyAdatper;
	private DBSearchKeyManager mSearchKeyManager;
	
	private ExRadioGroup mMemberRadioGroup;
	
	/**
	 * Per-tab paging state. isHasMore_* gates onLoadListener, isLoadMore_* tells the parse method
	 * to append rather than replace, and nowPage_* is sent as the p parameter; initSearchContent
	 * resets all of them.
	 */
	private boolean isHasMore_All;
	private boolean isLoadMore_All;
	private boolean isHasMore_HeadLine;
	private boolean isLoadMore_HeadLine;
	private int nowPage_All;
	private int nowPage_Images=1;
	private boolean isHasMore_Images;
	private boolean isLoadMore_Images;
	private boolean isHasMore_video;
	private boolean isLoadMore_video;
	private int nowPage_video;
	private int nowPage_HeadLine;
	
	private TextView mNodataView;
	private EasyDefRecyclerView mNewsRecyclerView;
	private HeadLineNumberItemClickListener onHeadLineItemClickListener;
	private ArticalItemClickListener mImageItemClickListener;
	private ArticalItemClickListener mAllItemClickListener;
	private NewsRecyclerViewWithADAdapter mAllAdapter;
	private NewsRecyclerViewWithADAdapter mImagesAdapter;
	private VideoRecyclerAdapter mVideosAdapter;
	private AttentionHeadlineRecyclerAdapter mHeadLineAdapter;
	private View mHeadView;
	private DMRefreshFooterView mFooterView;
	private LinearLayoutManager linearLayoutManager;
	private Handler mHandler;
	/**
	 * Term sent in every content request; it comes from the edit text, or from a history or
	 * suggestion row with percent signs removed.
	 */
	private String mSearchValue;
	/**
	 * Domain strings returned with each result page and handed to the adapters and click
	 * listeners; domain_video also goes into the video detail intent.
	 */
	private String domain_all;
	private String domain_image;
	private String domain_video;
	/**
	 * Account matches wrapped as NewsItemData for the all tab. Refreshing that tab clears this
	 * list, and the list is copied to the top of the tab whenever parseLoadAllData replaces rather
	 * than appends.
	 */
	private ArrayList<NewsItemData> mAllHeadLineDatas=new ArrayList<NewsItemData>();
	
	/**
	 * These backing lists mirror what each adapter holds, so onActivityResult and loadNoMore can
	 * index and count rows without asking the adapter.
	 */
	private ArrayList<NewsItemData> mAllDataList=new ArrayList<NewsItemData>();
	private ArrayList<NewsItemData> mImagesDataList=new ArrayList<NewsItemData>();
	private ArrayList<NewsItemData> mVideosDatasList=new ArrayList<NewsItemData>();
	private ArrayList<GuanZhuContentEntity> mHeadLineDatasList=new ArrayList<GuanZhuContentEntity>();
	private SharePopViewBottom mSharePopView;
	private LinearLayout mHistoryLayout;
	/**
	 * Message code that HistoryHandler answers by showing the history panel.
	 */
	static final int SERARCH_HISTORY_CODE = 0x12;
	private ArrayList<SearchKey> mHistoryList = new ArrayList<SearchKey>();
	private HistoryAdapter mHistoryAdapter;
	
	/**
	 * initColorful replaces mColorful before the theme is applied, so refreshTheme works through a
	 * newly built mapping; night or light is chosen from the stored preference.
	 */
	private BroadcastReceiver receiverChangeNightMode=new BroadcastReceiver(){
		@Override
		public void onReceive(Context context, Intent intent) {
			initColorful();
			if(SharedPreferenceManager.getNightMode()){
				refreshTheme(R.style.AppNight);
			}else{
				refreshTheme(R.style.AppLight);
			}
		}
	};
	private BroadcastReceiver receiverChangeFontSize=new BroadcastReceiver(){
		@Override
		public void onReceive(Context context, Intent intent) {
			/**字体大小变化后，手动刷新4个类型的适配器*/
			if(mAllAdapter!=null){
				mAllAdapter.notifyDataSetChanged();
			}
			if(mImagesAdapter!=null){
				mImagesAdapter.notifyDataSetChanged();
			}
			if(mVideosAdapter!=null){
				mVideosAdapter.notifyDataSetChanged();			
			}
			if(mHeadLineAdapter!=null){
				mHeadLineAdapter.notifyDataSetChanged();
			}
		}
	};
	
	/**
	 * Show style given, together with type 4, to the account rows that parseLoadHeadLineNumber
	 * inserts into the all tab's list.
	 */
	public static final int SHOWTYPE_HEADLINE=102;//自定义showType类型,
	
	/**加载更多*/
	public void onLoadListener() {
		switch (mCurrentModle) {
		case MODE_IMAGES:
			if(isHasMore_Images){
				nowPage_Images++;
				isLoadMore_Images = true;
				if(mFooterView != null){
					mFooterView.startLoading();
					mHandler.postDelayed(new Runnable() {
						@Override
						public void run() {
							requestImages(mSearchValue);
						}
					}, 1000);
				}
			}else{
				loadNoMore();
			}

			break;
		case MODE_ALL:
			if(isHasMore_All){
				nowPage_All++;		
				isLoadMore_All=true;
				if(mFooterView != null){
					mFooterView.startLoading();
					mHandler.postDelayed(new Runnable() {
						@Override
						public void run() {
							requestAll(mSearchValue);
						}
					}, 1000);
				}		
			}else{
				loadNoMore();				
			}
			break;
		case MODE_VIDEO:
			if(isHasMore_video){
				nowPage_video++;
				isLoadMore_video = true;
				if(mFooterView != null){
					mFooterView.startLoading();
					mHandler.postDelayed(new Runnable() {
						@Override
						public void run() {
							requestVideos(mSearchValue);
							
						}
					}, 1000);
				}			
			}else{
				loadNoMore();				
			}
			break;
		case MODE_HEAD_LINE:
			if(isHasMore_HeadLine){
				nowPage_HeadLine++;
				isLoadMore_HeadLine = true;
				if(mFooterView != null){
					mFooterView.startLoading();
					mHandler.postDelayed(new Runnable() {
						@Override
						public void run() {
							// isInAll is false here, so the results go to the account adapter and
							// not into the all tab.
							requestHeadLine(mSearchValue, false);
							
						}
					}, 1000);
				}
			}else{
				loadNoMore();				
			}
			break;
	}
		
	}
	
	/**下拉刷新*/
	public void onRefreshListener() {
		// Resets the current tab to page 1 in replace mode and requests again. The all tab starts
		// with requestHeadLine(..., true), whose parser then calls requestAll, so account rows and
		// articles are both fetched again, in that order.
		switch (mCurrentModle) {
		case MODE_ALL:
			nowPage_All=1;
			isLoadMore_All=false;
			// This must be cleared here, because parseLoadHeadLineNumber only adds to this list
			// and parseLoadAllData copies the whole list to the top of the tab.
			mAllHeadLineDatas.clear();
			requestHeadLine(mSearchValue,true);
			break;
		case MODE_IMAGES:
			nowPage_Images=1;
			isLoadMore_Images=false;
			requestImages(mSearchValue);
			break;
		case MODE_VIDEO:
			nowPage_video=1;
			isLoadMore_video=false;
			requestVideos(mSearchValue);
			break;
		case MODE_HEAD_LINE:
			nowPage_HeadLine=1;
			isLoadMore_HeadLine=false;
			requestHeadLine(mSearchValue, false);
			break;
	}
		
	}
	/**
	 * Built in initColorful; refreshTheme checks for null in case it has not been built yet.
	 */
	Colorful mColorful = null;
	@Override
	public void refreshTheme(int id) {
		super.refreshTheme(id);
		if(mColorful != null){
			mColorful.setTheme(id);
		}
		if(mAllAdapter!=null){
			mAllAdapter.notifyDataSetChanged();
		}
		if(mImagesAdapter!=null){
			mImagesAdapter.notifyDataSetChanged();
		}
		if(mVideosAdapter!=null){
			mVideosAdapter.notifyDataSetChanged();
		}
		if(mHeadLineAdapter!=null){
			mHeadLineAdapter.notifyDataSetChanged();
		}
		
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_guanzhu_recyclerview_layout);
		// The key manager must exist before initView runs, because initView ends with
		// searchHistoryKey, whose thread reads from it.
		mSearchKeyManager = DBSearchKeyManager.getInstances(this);
		// initView must run before initColorful, since initColorful reads mNewsRecyclerView and
		// its id, and initView assigns that field.
		initView();
		initColorful();
		//注册广播，动态切换夜间模式
		IntentFilter mode_night_intentfilter=new IntentFilter("action.change.mode.night");
		// The receivers are registered on the application context rather than the activity, so
		// onDestroy has to unregister them explicitly.
		getApplication().registerReceiver(receiverChangeNightMode, mode_night_intentfilter);
		IntentFilter change_fontsize_intentfilter=new IntentFilter("action.chnange.mode.night");
		getApplication().registerReceiver(receiverChangeFontSize, change_fontsize_intentfilter);
	}
	@Override
	protected void onDestroy() {
		// Unregister failures, such as a receiver that was never registered, are swallowed so that
		// super.onDestroy is still reached.
		if(receiverChangeNightMode!=null){
			try {
				getApplication().unregisterReceiver(receiverChangeNightMode);
			} catch (Exception e) {
			}
		}
		if(receiverChangeFontSize !=null){
			try {
				getApplication().unregisterReceiver(receiverChangeFontSize);
			} catch (Exception e) {
			}
		}
		super.onDestroy();
	}
	
	/**
	 * Maps view ids to theme attributes for Colorful. The ViewGroupSetter covers child views
	 * inside the recycler list by id, including the row, header and footer texts. The other
	 * setters handle the back icon and each tab's bottom indicator, and the builder covers the top
	 * bar, the search field and the tab labels.
	 */
	private void initColorful(){
		ViewGroupSetter listViewSetter = new ViewGroupSetter(mNewsRecyclerView,0);
		listViewSetter.childViewTextColor(R.id.title, R.attr.textColorMy);
		listViewSetter.childViewBgColor(R.id.fl_inner, R.attr.refresh_background);
		listViewSetter.childViewTextColor(R.id.pull_to_refresh_text, R.attr.refresh_head_text_color);
		listViewSetter.childViewTextColor(R.id.footerTv, R.attr.refresh_head_text_color);
		listViewSetter.childViewTextColor(R.id.tv_name, R.attr.textColorMy);
		listViewSetter.childViewTextColor(R.id.tv_comment_num, R.attr.textColorMy);
		listViewSetter.childViewTextColor(R.id.tv_play_num, R.attr.textColorMy);
		listViewSetter.childViewBgDrawable(R.id.iv_share, R.attr.menuDrawable);
		listViewSetter.childViewBgColor(R.id.rl_bottom_bar, R.attr.mBackground);
		 
		TextViewSetterLeft backSetting = new TextViewSetterLeft(findViewById(R.id.back), R.attr.title_bar_layout_back_icon);
		RadioButtonBottomDraw allSetter = new RadioButtonBottomDraw(findViewById(R.id.all_tab), R.attr.tab_indicator_red);
		RadioButtonBottomDraw imageSetter = new RadioButtonBottomDraw(findViewById(R.id.image_tab), R.attr.tab_indicator_red);
		RadioButtonBottomDraw videoSetter = new RadioButtonBottomDraw(findViewById(R.id.video_tab),  R.attr.tab_indicator_red);
		RadioButtonBottomDraw headlinenumberSetter = new RadioButtonBottomDraw(findViewById(R.id.headline_number_tab), R.attr.tab_indicator_red);
				
		 mColorful = new Colorful.Builder(this)
		.backgroundColor(R.id.ll_top, R.attr.mBackground)
		.backgroundColor(mNewsRecyclerView.getId(), R.attr.mBackground)
		.backgroundDrawable(R.id.et_search, R.attr.search_background)
		.setTextLeftAndRightIcon(R.id.et_search, R.attr.dm_search_icon, R.attr.eidt_right_icon)
		.textColor(R.id.all_tab, R.attr.textColorMy)
		.textColor(R.id.image_tab, R.attr.textColorMy)
		.textColor(R.id.video_tab, R.attr.textColorMy)
		.textColor(R.id.headline_number_tab, R.attr.textColorMy)
		.textColor(R.id.tv_guanzhu_name, R.attr.textColorMy)
		.textColor(R.id.et_search, R.attr.textColorMy)
		 .backgroundColor(R.id.head_title_line, R.attr.line)
		 .backgroundColor(R.id.my_line, R.attr.line)
		 .setter(allSetter)
		 .setter(backSetting)
		 .setter(imageSetter)
		 .setter(videoSetter)
		 .setter(headlinenumberSetter)
		.setter(listViewSetter)
		.create();
	}
	
	
	private void initView() {
		// The handler is created first because searchHistoryKey, at the end of this method, posts
		// to it.
		mHandler = new HistoryHandler(SearchGuanZhuActivity.this);
		tv_search_cancel= (TextView) findViewById(R.id.tv_search_cancel);
		et_search = (ClearableEditText) findViewById(R.id.et_search);
		findViewById(R.id.back).setOnClickListener(this);
		EditTextWatcher mEditTextWatcher = new EditTextWatcher();
		et_search.addTextChangedListener(mEditTextWatcher);
		// The search button starts disabled; EditTextWatcher enables it only while the field has
		// text.
		tv_search_cancel.setEnabled(false);
		tv_search_cancel.setOnClickListener(this);
		findViewById(R.id.content_layout).setOnClickListener(this);
		//设置软键盘搜索键
		et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				// 当actionId == IME_ACTION_SEND 或者 event.getKeyCode == ENTER 时触发
				// 注意，这是一定要判断event != null。因为在某些输入法上会返回null。
				if (actionId == EditorInfo.IME_ACTION_SEND
						|| (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN)) {
					InputMethodUtils.hide(SearchGuanZhuActivity.this, et_search);
					mSearchKey = et_search.getText().toString().trim();
					// Empty or whitespace-only input only shows a toast; nothing is searched or
					// stored.
					if (TextUtils.isEmpty(mSearchKey)) {
						ToastUtil.showAlteroast(SearchGuanZhuActivity.this, "搜索关键字不能为空");
					} else {
						mSearchValue = et_search.getText().toString().trim();
						initSearchContent();
					}
					
					return true;
				}
				return false;
			}
		});
		
		mHistoryLayout = (LinearLayout) findViewById(R.id.search_history_list);
		mHistoryLayout.setVisibility(View.GONE);
		ListView mSearchHistoryListView = (ListView) findViewById(R.id.history_list_view);
		mSearchHistoryListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
				SearchKey key = (SearchKey) parent.getItemAtPosition(position);
				// Percent signs are stripped from the stored name. setText also fires
				// EditTextWatcher, and the cursor is then moved to the end of the refilled text.
				mSearchValue = key.getName().replace("%", "");
				et_search.setText(mSearchValue);
				Editable etext = et_search.getText();
				Selection.setSelection(etext, etext.length());
				initSearchContent();
			}
		});
		mHistoryAdapter = new HistoryAdapter(this, mHistoryList);
		mSearchHistoryListView.setAdapter(mHistoryAdapter);
		
		mSearchKeyLayout = (LinearLayout) findViewById(R.id.search_key_list);
		mSearchKeyLayout.setVisibility(View.GONE);
		ListView mSearchKeyListView =  (ListView) findViewById(R.id.key_list_view);
		mSearchKeyAdatper = new SearchKeysAdapter(this, mSearchKeyList);
		mSearchKeyListView.setAdapter(mSearchKeyAdatper);
		
		mMemberRadioGroup = (ExRadioGroup) findViewById(R.id.member_gp);
		GuanzhuCheckedChangeListener mGuanZhuCheckedListener = new GuanzhuCheckedChangeListener();
		findViewById(R.id.all_tab).setOnClickListener(mGuanZhuCheckedListener);
		findViewById(R.id.image_tab).setOnClickListener(mGuanZhuCheckedListener);
		findViewById(R.id.video_tab).setOnClickListener(mGuanZhuCheckedListener);
		findViewById(R.id.headline_number_tab).setOnClickListener(mGuanZhuCheckedListener);
		mSearchKeyListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
				if (mSearchKeyList != null && mSearchKeyList.size() > 0){
					// The position indexes mSearchKeyList directly, because the adapter was built
					// over this same list. Unlike the history path, the edit text is left
					// unchanged.
					SearchKeyEnity entity = mSearchKeyList.get(position);
					mSearchValue = entity.getKeyword().replace("%", "");
					initSearchContent();
				}
			}
		});
		mNodataView= (TextView) findViewById(R.id.tv_none);
		mNewsRecyclerView = (EasyDefRecyclerView) findViewById(R.id.news_recyclerview);
		// The header and footer are the refresh and load-more indicators; the footer is also
		// driven directly by onLoadListener, the parse methods and loadNoMore.
		mHeadView=new DMRefreshHeadView(this);
		mNewsRecyclerView.setHeaderView(mHeadView);
		mFooterView=new DMRefreshFooterView(this);
		mNewsRecyclerView.setFooterView(mFooterView);
		linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
		mNewsRecyclerView.setLayoutManager(linearLayoutManager);
		mNewsRecyclerView.setLastUpdateTimeRelateObject(this);
		mNewsRecyclerView.setOnLoadListener(this);
		mNewsRecyclerView.setOnRefreshListener(this);		
		 // The four adapters are created once and kept. A tab click only swaps which adapter the
		 // list shows, so each tab keeps its rows across switches.
		 if(mAllAdapter==null){
			 mAllAdapter = new NewsRecyclerViewWithADAdapter();
			 mAllAdapter.setDownloadAppDBManager(DownloadAppDBManager.getManager(this));
		 }
		 if(mImagesAdapter==null){
			 mImagesAdapter = new NewsRecyclerViewWithADAdapter();
			 mImagesAdapter.setDownloadAppDBManager(DownloadAppDBManager.getManager(this));
		 }
		 if(mVideosAdapter==null){
			 mVideosAdapter = new VideoRecyclerAdapter();
			 mVideosAdapter.setCallback(this);
	
		 }
		 if(mHeadLineAdapter==null){
			 mHeadLineAdapter = new AttentionHeadlineRecyclerAdapter();
		 }
		 
		 mAllItemClickListener = new ArticalItemClickListener(SearchGuanZhuActivity.this, mAllAdapter);
		 mAllAdapter.setItemClickedListener(mAllItemClickListener);
		 mImageItemClickListener = new ArticalItemClickListener(SearchGuanZhuActivity.this, mImagesAdapter);
		 mImagesAdapter.setItemClickedListener(mImageItemClickListener);
		 // onVideoClickeListener is a field initializer, so it is already set when initView runs.
		 mVideosAdapter.setItemClickedListener(onVideoClickeListener);
		 onHeadLineItemClickListener = new HeadLineNumberItemClickListener(SearchGuanZhuActivity.this);
		 mHeadLineAdapter.setOnItemClickListener(onHeadLineItemClickListener);
		 
		 // The tabs and the list stay hidden until a search runs initSearchContent.
		 hideTabViewPager();
		 searchHistoryKey();
	}
	
	/**
	 * Reads the stored search keys on a background thread, then posts back to the main thread to
	 * fill mHistoryList. The SERARCH_HISTORY_CODE message makes HistoryHandler show the panel and
	 * notify the adapter; when no keys are stored, the panel stays hidden.
	 */
	private void searchHistoryKey() {
		Thread thread = new Thread(){
			public void run() {
				super.run();
				final List<SearchKey> list = mSearchKeyManager.getAllSearchKey();
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						if(list != null && list.size() > 0){
							mHistoryList.addAll(list);
							mHistoryAdapter.setShow(true);
						}
						if(mHistoryList != null && mHistoryList.size() > 0){
							mHandler.sendEmptyMessage(SERARCH_HISTORY_CODE);
						}
					}
				});
			}
		};
		thread.start();
	}

	@Override
	public void onPause() {
		super.onPause();
		// Stops any playing video when the screen leaves the foreground.
		JCVideoPlayer.releaseAllVideos();
	}

	
	private void hideTabViewPager() {
		mMemberRadioGroup.setVisibility(View.GONE);
		mNewsRecyclerView.setVisibility(View.GONE);

	}
	
	private void showTabViewPager() {
		mMemberRadioGroup.setVisibility(View.VISIBLE);
		mNewsRecyclerView.setVisibility(View.VISIBLE);
	}
	
	/**
	 * 关键字搜索列表
	 */
	private void searchKeyList(final String key) {
		String url = UrlUtils.URL_SEARCH_KEYS;
		String param[] = { "token", LoginManager.getInstance().getUserEntity().getToken(), "keyword", key };
		request(new HttpUtil.HttpListenner() {
			@Override
			public void onRemoteResult(String result) {
				parseKeyValue(key, result);
			}
		}, 1, url, param);
	}
	
	/**
	 * The suggestion list is replaced only when the reply succeeds with a non-empty list; an empty
	 * list leaves the panel as the watcher left it, which is already cleared. A failed reply shows
	 * the server's info text as a toast.
	 */
	private void parseKeyValue(String key, String value) {
		SearchKeyListEntity keyListEntity = JsonParser.parse(value, SearchKeyListEntity.class);
		if (keyListEntity.isS()) {
			List<SearchKeyEnity> keyList = keyListEntity.getD();
			if (keyList != null && keyList.size() > 0) {
				mSearchKeyList.clear();
				mSearchKeyAdatper.setFiliterKey(key);
				mSearchKeyList.addAll(keyList);
				mSearchKeyAdatper.notifyDataSetChanged();
			}
		} else {
			ToastUtil.showFailToast(this, keyListEntity.getInfo());
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.back:
			finish();
			break;
			
		case R.id.tv_search_cancel:
			// This path has no emptiness check of its own; the watcher enables the button only
			// while the text length is above zero.
			mSearchKey = et_search.getText().toString().trim();
			mSearchValue = et_search.getText().toString().trim();
			initSearchContent();
			break;

		default:
			break;
		}
	}
	
	@Override
	public void finish() {
		super.finish();
		// Replaces the default exit animation with a slide to the bottom; it is called right after
		// super.finish(), as the framework expects.
		overridePendingTransition(0, R.anim.slide_out_to_bottom);
	}
	
	/**
	 * Ends any refresh in progress and, 300 ms later, starts the list's auto-refresh for the tab
	 * that was just selected.
	 */
	public void refresh(){
		if(mNewsRecyclerView!=null){
			mNewsRecyclerView.refreshComplete();
			mHandler.postDelayed(new Runnable() {
				public void run() {
					mNewsRecyclerView.autoRefresh(true);
				}
			}, 300);		}
	}
	
	
	/**
	 * Fetches account matches for the title. isInAll chooses both the page counter and where the
	 * parser puts the results. Example: refreshing the all tab sets nowPage_All to 1 first, so
	 * accounts there are requested with p=1. Later pages of the all tab call requestAll alone.
	 */
	private void requestHeadLine(final String key, final boolean isInAll) {
		String url = UrlUtils.URL_SEARCH_HEAD_LINE_NUMBER;
		int pageIndex;
		if (isInAll) {
			pageIndex = nowPage_All;
		} else {
			pageIndex = nowPage_HeadLine;
		}
		String param[] = { "token", LoginManager.getInstance().getUserEntity().getToken(), "title", key, "p", pageIndex + "" };
		request(new HttpUtil.HttpListenner() {
			@Override
			public void onRemoteResult(String result) {
				parseLoadHeadLineNumber(result, false, isInAll);
			}
		}, 1, url, param);
	}


	/**
	 * For the account tab, replaces or appends rows like the other parsers and passes the returned
	 * C domain to the adapter and the click listener. For the all tab, wraps each account as a
	 * NewsItemData, adds it to mAllHeadLineDatas, and then calls requestAll. A failed reply calls
	 * requestAll as well, so the articles load either way.
	 */
	private void parseLoadHeadLineNumber(String value, boolean islocal, boolean isInAll) {
		try {
			GuanZhuContentListEntity guanzhucontentList = JsonParser.parse(value, GuanZhuContentListEntity.class);
			if (guanzhucontentList != null && guanzhucontentList.isS()) {
				ArrayList<GuanZhuContentEntity> list = (ArrayList<GuanZhuContentEntity>) guanzhucontentList.getD();
				if (list != null && list.size() != 0) {
					String domain_headlinenumber = guanzhucontentList.getC();
					if (!isInAll) {
						if (isLoadMore_HeadLine && mFooterView != null) {
							mFooterView.endLoading();
						}
						mHeadLineAdapter.setDomain(domain_headlinenumber);
						if (onHeadLineItemClickListener != null) {
							onHeadLineItemClickListener.setDomain(domain_headlinenumber);
						}

						// A refresh or first page (isLoadMore_HeadLine false) clears the list and
						// the adapter before adding; a load-more keeps the existing rows.
						if (!isLoadMore_HeadLine || islocal) {
							mHeadLineDatasList.clear();
							mHeadLineAdapter.clear();
						}
						mHeadLineAdapter.addAll(list);
						mHeadLineDatasList.addAll(list);
						mNewsRecyclerView.refreshComplete();
					} else {
						for (int i = 0; i < list.size(); i++) {
							NewsItemData itemData = new NewsItemData();
							itemData.setShowStyle(SHOWTYPE_HEADLINE);
							itemData.setType(4);
							itemData.setOpenAccount(list.get(i));
							mAllHeadLineDatas.add(itemData);
						}
						requestAll(mSearchValue);
						mAllAdapter.setDomain(domain_headlinenumber);
					}
				} else if (isInAll) {
					// No matching account: the All tab still lists the matching articles.
					requestAll(mSearchValue);
				} else {
					loadNoMore();
				}
			} else if (isInAll) {
				requestAll(mSearchValue);
			} else {
				loadNoMore();
			}
		} catch (Exception e) {
			// On a parse error, the all tab still requests its articles.
			e.printStackTrace();
			if (isInAll) {
				requestAll(mSearchValue);
			}
		}
	}
	
	/**加载更多，没有更多数据，需要隐藏“正在加载”的字样*/
	private void loadNoMore(){
		if (mHandler != null) {
			mHandler.postDelayed(new Runnable() {

				public void run() {
					mNewsRecyclerView.refreshComplete();
					switch (mCurrentModle) {
					case MODE_ALL:
						if (mAllDataList == null || mAllDataList.size() == 0) {
							mNodataView.setVisibility(View.VISIBLE);
							mNewsRecyclerView.setVisibility(View.GONE);
						} else {
							if (mFooterView != null) {
								mFooterView.hasNoMore();
							}
						}
						break;
					case MODE_IMAGES:
						if (mImagesDataList == null || mImagesDataList.size() == 0) {
							mNodataView.setVisibility(View.VISIBLE);
							mNewsRecyclerView.setVisibility(View.GONE);
						} else {
							if (mFooterView != null) {
								mFooterView.hasNoMore();
							}
						}
						break;
					case MODE_VIDEO:
						if (mVideosDatasList == null || mVideosDatasList.size() == 0) {
							mNodataView.setVisibility(View.VISIBLE);
							mNewsRecyclerView.setVisibility(View.GONE);
						} else {
							if (mFooterView != null) {
								mFooterView.hasNoMore();
							}
						}
						break;
					case MODE_HEAD_LINE:
						if (mHeadLineDatasList == null || mHeadLineDatasList.size() == 0) {
							mNodataView.setVisibility(View.VISIBLE);
							mNewsRecyclerView.setVisibility(View.GONE);
						} else {
							if (mFooterView != null) {
								mFooterView.hasNoMore();
							}
						}
						break;
					}
				}
			}, 1000);

		}
	}
	
	
	/**
	 * 搜索相关视频
	 */
	private void requestVideos(final String key) {
		String url = UrlUtils.URL_SEARCH_CONTENT;
		String param[] = { "token", LoginManager.getInstance().getUserEntity().getToken(), "title", key, "type", "1",
				"p", nowPage_video + "" };
		request(new HttpUtil.HttpListenner() {
			@Override
			public void onRemoteResult(String result) {
				parseLoadVideosData(result, false);
			}
		}, 1, url, param);
	}
	
	/**
	 * A reply counts as a success only when its status is 0 and its data equals SUCCESS; the rows
	 * come from datainfo. A first page or refresh clears the list and the adapter first, and a
	 * load-more appends. Every other outcome, including a thrown exception, goes to loadNoMore.
	 */
	private void parseLoadVideosData(String value, boolean isLocal) {
		// The footer's loading state ends before parsing, so it stops even when the reply fails.
		if(isLoadMore_video && mFooterView!=null){
			mFooterView.endLoading();
		}
		try {
			NewsArticle newsArticle = JsonParser.parse(value, NewsArticle.class);
			if (newsArticle != null && newsArticle.getStatus() == 0&& TextUtils.equals(newsArticle.getData(), "SUCCESS")) {
				ArrayList<NewsItemData> mData = (ArrayList<NewsItemData>) newsArticle.getDatainfo();
				if (mData != null && mData.size() != 0) {
					domain_video = newsArticle.getDomain();
					mVideosAdapter.setDomain(domain_video);
					if (!isLoadMore_video || isLocal) {
						mVideosDatasList.clear();
						mVideosAdapter.clear();
					} 
					mVideosDatasList.addAll(mData);
					mVideosAdapter.addAll(mData);
					mNodataView.setVisibility(View.GONE);
					mNewsRecyclerView.setVisibility(View.VISIBLE);
					mNewsRecyclerView.refreshComplete();
				} else {
					loadNoMore();
				}
			} else {
				loadNoMore();
			}
		} catch (Exception e) {
			loadNoMore();
		}
	}

	private void requestImages(final String key) {
		String url = UrlUtils.URL_SEARCH_CONTENT;
		String param[] = { "token", LoginManager.getInstance().getUserEntity().getToken(), "title", key, "type", "2",
				"p", nowPage_Images + "" };
		request(new HttpUtil.HttpListenner() {
			@Override
			public void onRemoteResult(String result) {
				parseLoadImagesData(result, false);
			}
		}, 1, url, param);
	}
	
	/**图集*/
	private void parseLoadImagesData(String value, boolean isLocal) {
		if (isLoadMore_Images && mFooterView != null) {
			mFooterView.endLoading();
		}
		try {
			NewsArticle newsArticle = JsonParser.parse(value, NewsArticle.class);
			if (newsArticle != null && newsArticle.getStatus() == 0 && TextUtils.equals(newsArticle.getData(), "SUCCESS")) {
				ArrayList<NewsItemData> mData = (ArrayList<NewsItemData>) newsArticle.getDatainfo();
				if (mData != null && mData.size() != 0) {
					domain_image = newsArticle.getDomain();
					mImagesAdapter.setDomain(domain_image);
					if (mImageItemClickListener != null) {
						mImageItemClickListener.setDomain(domain_image);
					} 
					if (isLocal || !isLoadMore_Images) {
						mImagesDataList.clear();
						mImagesAdapter.clear();
					}
					mImagesDataList.addAll(mData);
					mImagesAdapter.addAll(mData);
					mNodataView.setVisibility(View.GONE);
					mNewsRecyclerView.setVisibility(View.VISIBLE);
					mNewsRecyclerView.refreshComplete();
				} else {
					loadNoMore();
				}
			} else {
				loadNoMore();
			}
		} catch (Exception e) {
			if (!isLocal && mNewsRecyclerView != null) {
				mNewsRecyclerView.refreshComplete();
			}
			e.printStackTrace();
		}
	}
	
	/**获取全部*/
	private void requestAll(final String key) {
		String url = UrlUtils.URL_SEARCH_CONTENT;
		String param[] = { "token", LoginManager.getInstance().getUserEntity().getToken(), "title", key, "p", nowPage_All + "" };
		request(new HttpUtil.HttpListenner() {
			@Override
			public void onRemoteResult(String result) {
				parseLoadAllData(result, false);
			}

		}, 1, url, param);

	}
	/**
	 * On a replace (first page or refresh), the account rows from parseLoadHeadLineNumber go
	 * first, then the articles; later pages append articles only. Example: 2 accounts and 10
	 * articles on page 1 give 12 rows, with accounts at 0 and 1, and page 2's articles start at
	 * 12. These positions are the ones onActivityResult uses.
	 */
	private void parseLoadAllData(String value, boolean isLocal) {
		if(isLoadMore_All && mFooterView!=null){
			mFooterView.endLoading();
		}
		try {
			NewsArticle newsArticle = JsonParser.parse(value, NewsArticle.class);
			if (newsArticle != null && newsArticle.getStatus() == 0&& TextUtils.equals(newsArticle.getData(), "SUCCESS")) {
				// The domain is taken from any successful reply, even one without rows.
				domain_all=newsArticle.getDomain();
				mAllAdapter.setDomain(domain_all);
				ArrayList<NewsItemData> mData = (ArrayList<NewsItemData>) newsArticle.getDatainfo();
				if (mData != null && mData.size() != 0) {
					if(!isLoadMore_All||isLocal){
						mAllDataList.clear();
						mAllAdapter.clear();	
						if(mAllHeadLineDatas!=null&&mAllHeadLineDatas.size()>0){
							mAllDataList.addAll(mAllHeadLineDatas);
							mAllAdapter.addAll(mAllHeadLineDatas);
						}
					}
					if(mAllItemClickListener!=null){
						mAllItemClickListener.setDomain(domain_all);			
					}
					mAllDataList.addAll(mData);
					mAllAdapter.addAll(mData);
					mNodataView.setVisibility(View.GONE);
					mNewsRecyclerView.refreshComplete();
					mNewsRecyclerView.setVisibility(View.VISIBLE);
				} else {
					loadNoMore();
				}
			} else {
				loadNoMore();
			}
		} catch (Exception e) {
			loadNoMore();
		}
	}
	
	/**
	 * Starts a new search: shows the tabs, hides the suggestions, puts all four tabs back to page
	 * 1 in replace mode with more pages allowed, clears the backing lists and sets the filter
	 * text. It then stores the term in the search-key database and clicks the all tab, whose
	 * handler starts the refresh that loads data.
	 */
	private void initSearchContent() {
		showTabViewPager();
		mSearchKeyLayout.setVisibility(View.GONE);
		nowPage_All=1;
		isLoadMore_All=false;
		isHasMore_All=true;
		mAllDataList.clear();
		mAllAdapter.setFilterText(mSearchValue);
		mAllAdapter.notifyDataSetChanged();
		
		nowPage_Images=1;
		isLoadMore_Images=false;
		isHasMore_Images=true;
		mImagesDataList.clear();
		mImagesAdapter.setFilterText(mSearchValue);
		mImagesAdapter.notifyDataSetChanged();
		
		nowPage_video=1;
		isLoadMore_video=false;
		isHasMore_video=true;
		mVideosDatasList.clear();
		mVideosAdapter.setFilterText(mSearchValue);
		mVideosAdapter.notifyDataSetChanged();
		
		nowPage_HeadLine=1;
		isLoadMore_HeadLine=false;
		isHasMore_HeadLine=true;
		mHeadLineDatasList.clear();
		mHeadLineAdapter.setFilterText(mSearchValue);
		mHeadLineAdapter.notifyDataSetChanged();
		
		InputMethodUtils.hide(this, et_search);
		mSearchKeyManager.addSearchKey(mSearchValue);			
		// performClick runs GuanzhuCheckedChangeListener, so a new search always opens on the all
		// tab.
		findViewById(R.id.all_tab).performClick();
	}
	
	/**
	 * Being static with only a weak reference, the handler does not keep the activity alive
	 * through a pending message.
	 */
	final static class HistoryHandler extends Handler{
		WeakReference<SearchGuanZhuActivity> mReference;
		HistoryHandler(SearchGuanZhuActivity activity){
			mReference = new WeakReference<SearchGuanZhuActivity>(activity);
		}
		
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case SERARCH_HISTORY_CODE:
				mReference.get().mHistoryLayout.setVisibility(View.VISIBLE);
				mReference.get().mHistoryAdapter.notifyDataSetChanged();
				break;
			default:
				break;
			}
		}
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (ev.getY() < UIUtils.getScreenHeightPixels(this) * 2 / 3) {
			InputMethodUtils.hidSoftInput(ev,this);
		}
		return super.dispatchTouchEvent(ev);
	}
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 0:
		case 1:
		case 2:
			int position = data.getIntExtra("position", -1);
			boolean isGuanzhu = data.getBooleanExtra("isAttented", false);
			switch (mCurrentModle) {
			case MODE_ALL:
				NewsItemData itemData = mAllDataList.get(position);
				if (itemData.getOpenAccount() != null) {
					itemData.getOpenAccount().setFavor(isGuanzhu);
					mAllAdapter.notifyItemChanged(position, itemData);
				}
				break;
			case MODE_IMAGES:
				NewsItemData itemData2 = mImagesDataList.get(position);
				if (itemData2.getOpenAccount() != null) {
					itemData2.getOpenAccount().setFavor(isGuanzhu);
					mImagesAdapter.notifyItemChanged(position, itemData2);
				}
				break;
			case MODE_VIDEO:
				NewsItemData itemData3 = mVideosDatasList.get(position);
				if (itemData3.getOpenAccount() != null) {
					itemData3.getOpenAccount().setFavor(isGuanzhu);
					mVideosAdapter.notifyItemChanged(position, itemData3);
				}
				break;
			}
			break;
		case 4099:
			switch (mCurrentModle) {
			case MODE_ALL:
				int position1 = data.getIntExtra("currentPosition", 0);
				boolean isGuanzhu1 = data.getBooleanExtra("isguanzhu", false);
				NewsItemData itemData1 = mAllDataList.get(position1);
				itemData1.getOpenAccount().setFavor(isGuanzhu1);
				mAllAdapter.notifyItemChanged(position1, itemData1);

				break;

			case MODE_HEAD_LINE:
				int position2 = data.getIntExtra("currentPosition", 0);
				boolean isGuanzhu2 = data.getBooleanExtra("isguanzhu", false);
				GuanZhuContentEntity entity = mHeadLineDatasList.get(position2);
				entity.setFavor(isGuanzhu2);
				mHeadLineAdapter.notifyItemChanged(position2, entity);

				break;
			}
			
			break;

		default:
			break;
		}
	}
	
	
	/**
	 * Opens the video detail screen with request code 1 and passes the row position, which
	 * onActivityResult reads back. The first time a row is opened, it is marked read in memory,
	 * its id is recorded through BaseApplication.dbManager, and the list is redrawn.
	 */
	private OnItemClickListener onVideoClickeListener = new OnItemClickListener<NewsItemData>() {
		@Override
		public void itemClick(int position, NewsItemData itemData) {
			Intent intent = new Intent(SearchGuanZhuActivity.this,VideoDetailsActivity.class);
			intent.putExtra("video", itemData);
			intent.putExtra("domain", domain_video);
			intent.putExtra("channelid", itemData.getMarkid());
			intent.putExtra("position", position);
			intent.putExtra("open", itemData.getOpen());
			startActivityForResult(intent, 1);
			if (!mVideosDatasList.get(position).isRead) {
				mVideosDatasList.get(position).isRead = true;
				BaseApplication.dbManager.addNewsId(itemData.getId());
				mVideosAdapter.notifyDataSetChanged();
			}
		}
	};
	
	@Override
	public void clickShare(NewsItemData news, int position) {
		if (mSharePopView == null) {
			mSharePopView = new SharePopViewBottom(this);
		}
		long articlId = news.getId();
		String shareUrl = String.format(UrlUtils.SHARE_VIDEO_URL, articlId, "0", news.getMarkid());
		ShareBean shareBean = new ShareBean();
		shareBean.shareUrl = shareUrl;
		shareBean.title = news.getTitle() == null ? "党媒头条" : news.getTitle();
		shareBean.contentText = news.getAdetails() == null ? "看党媒知天下" : news.getAdetails();
		shareBean.hasImage = true;
		String mShrareImage = "";
		List<ImageDetail> arrayList = news.getB_imgs();
		// The images come from b_imgs, or from a_imgs when b_imgs is null or empty. The loop keeps
		// the last entry flagged as a face, so with the 1st and 3rd of three flagged it picks the
		// 3rd; with none flagged the image stays empty.
		if (arrayList == null || arrayList.size() == 0) {
			arrayList = news.getA_imgs();
		}
		if (arrayList != null && arrayList.size() > 0) {
			for (int i = 0; i < arrayList.size(); i++) {
				ImageDetail detail1 = arrayList.get(i);
				if (detail1.isImg_isFace()) {
					mShrareImage = detail1.getImg_url();
				}
			}
		} else {
			mShrareImage = "";
		}
		shareBean.imageUrl = mShrareImage;
		mSharePopView.setShareBean(shareBean);
		mSharePopView.showWindow(mNewsRecyclerView);		
	}

	/**标签切换*/
	private class GuanzhuCheckedChangeListener implements android.view.View.OnClickListener{
		@Override
		public void onClick(View v) {
			if (mHistoryLayout.getVisibility() == View.VISIBLE) {
				mHistoryLayout.setVisibility(View.GONE);
			}
			switch (v.getId()) {
			case R.id.all_tab:
				mMemberRadioGroup.check(R.id.all_tab);
				mCurrentModle = MODE_ALL;
				mNewsRecyclerView.setVisibility(View.VISIBLE);
				mNodataView.setVisibility(View.GONE);
				mAllAdapter.setFilterText(mSearchValue);
				mNewsRecyclerView.setAdapter(mAllAdapter);
				refresh();
				break;
			case R.id.image_tab:
				mCurrentModle = MODE_IMAGES;
				mMemberRadioGroup.check(R.id.image_tab);
				mImagesAdapter.setFilterText(mSearchValue);
				mNodataView.setVisibility(View.GONE);
				mNewsRecyclerView.setVisibility(View.VISIBLE);
				mNewsRecyclerView.setAdapter(mImagesAdapter);
				refresh();
				break;
			case R.id.video_tab:
				mMemberRadioGroup.check(R.id.video_tab);
				mCurrentModle = MODE_VIDEO;
				mVideosAdapter.setFilterText(mSearchValue);
				mNodataView.setVisibility(View.GONE);
				mNewsRecyclerView.setVisibility(View.VISIBLE);
				mNewsRecyclerView.setAdapter(mVideosAdapter);
				refresh();
				break;
			case R.id.headline_number_tab:
				mMemberRadioGroup.check(R.id.headline_number_tab);
				mCurrentModle = MODE_HEAD_LINE;
				mNewsRecyclerView.setVisibility(View.VISIBLE);
				mNodataView.setVisibility(View.GONE);
				mHeadLineAdapter.setFilterText(mSearchValue);
				mNewsRecyclerView.setAdapter(mHeadLineAdapter);
				refresh();
				break;
			}
		}
	}
	
	/**
	 * beforeTextChanged shows the suggestion panel and hides the history on every edit, including
	 * the setText from a history row.
	 */
	public class EditTextWatcher implements TextWatcher {
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			mSearchKeyLayout.setVisibility(View.VISIBLE);
			mHistoryLayout.setVisibility(View.GONE);
		}

		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// Each non-empty change clears the suggestions at once and requests new ones for the
			// full current text. Clearing the field only disables the search button and leaves the
			// panel visible.
			if (s.length() > 0) {
				tv_search_cancel.setEnabled(true);
				mSearchKey = s.toString();
				mSearchKeyList.clear();
				mSearchKeyAdatper.notifyDataSetChanged();
				searchKeyList(mSearchKey);
			} else {
				tv_search_cancel.setEnabled(false);
			}
		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	}
}
