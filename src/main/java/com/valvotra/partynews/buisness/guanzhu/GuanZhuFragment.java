/*
 * Shows a follow screen with two tabs: a channel list whose chosen entry drives a
 * GuanZhuContentListFragment in fl_guanzhu_content, and a swipeable, paged list of followed
 * accounts. The channel list is read first from an ACache entry in onResume and then from the
 * server, and parseTypeList refills list_type in place for GuanzhuTypeAdapter. The followed list
 * comes page by page from the server when LoginManager reports a login, and otherwise whole from
 * DBHeadLineNumberManager; mDatas tracks those rows for empty-state checks. Swiping a row offers
 * an unfollow action handled by cilckGuanZhu. Theme changes go through a Colorful instance built
 * in onViewCreated and a broadcast receiver registered while the view exists.
 */
package com.valvotra.partynews.buisness.guanzhu;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import colorful.Colorful;
import colorful.setter.RadioButtonBottomDraw;
import colorful.setter.ViewGroupSetter;

import com.k.net.HttpUtil;
import com.romainpiel.shimmer.Shimmer;
import com.romainpiel.shimmer.ShimmerTextView;
import com.yanzhenjie.recyclerview.swipe.Closeable;
import com.yanzhenjie.recyclerview.swipe.DMEasyDefRecyclerView;
import com.yanzhenjie.recyclerview.swipe.OnSwipeMenuItemClickListener;
import com.yanzhenjie.recyclerview.swipe.SwipeMenu;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuCreator;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItem;
import com.valvotra.partynews.BaseFragment;
import com.valvotra.partynews.R;
import com.valvotra.partynews.adapter.GuanzhuTypeAdapter;
import com.valvotra.partynews.adapter.LinearLayoutManagerWrapper;
import com.valvotra.partynews.adapter.MyHeadLineNumberRecyclerAdapter;
import com.valvotra.partynews.app.LoginManager;
import com.valvotra.partynews.listener.HeadLineNumberItemClickListener;
import com.valvotra.partynews.model.entity.channel.ChannelEntity;
import com.valvotra.partynews.model.entity.channel.ChannelListEntity;
import com.valvotra.partynews.model.entity.guanzhu.GuanZhuContentEntity;
import com.valvotra.partynews.model.entity.guanzhu.GuanZhuContentListEntity;
import com.valvotra.partynews.utils.ACache;
import com.valvotra.partynews.utils.JsonParser;
import com.valvotra.partynews.utils.UIUtils;
import com.valvotra.partynews.utils.UrlUtils;
import com.valvotra.partynews.view.DMRefreshFooterView;
import com.valvotra.partynews.view.DMRefreshHeadView;
import com.valvotra.partynews.widget.ToastUtil;
import com.zly.www.easyrecyclerview.listener.OnLoadListener;
import com.zly.www.easyrecyclerview.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *关注
 */
public class GuanZhuFragment extends BaseFragment implements AdapterView.OnItemClickListener, OnLoadListener, OnRefreshListener {


	public static final int ACTION_ATENTION_DETAIL = 0x1003;
	/**
	 * Mode values stored in mCurrentMode: MODLE_MORE_ATTENTION is the channel tab and
	 * MODLE_MY_ATTENTION the followed-accounts tab, which onResume reloads.
	 */
	private final int MODLE_MORE_ATTENTION = 1;
	private final int MODLE_MY_ATTENTION = 2;
	/**
	 * Cache key for the channel JSON. It stays null until the first onResume assigns it, and
	 * parseTypeList writes to the cache with it.
	 */
	private String HEADLINE_CACHE_FILE_NAME;
	private View view;
	private int mCurrentMode = MODLE_MORE_ATTENTION;
	private GuanZhuContentListFragment mCurrentListFragment = null;
	Colorful mColorful = null;
	private ACache mACache;
	private View contentView;
	private ShimmerTextView mShimmerTextView;
	/**
	 * True once a cached channel list was found. It decides whether loading shows the shimmer
	 * placeholder, and whether a server reply rebuilds the content fragment or only re-marks the
	 * chosen channel.
	 */
	private boolean isHasCache;
	private RadioButton mMoreRadioBtn;
	private RadioButton mMineRadioBtn;
	private GuanzhuTypeAdapter typeAdapter;

	/**
	 * Handed to GuanzhuTypeAdapter at construction. parseTypeList clears and refills this same
	 * instance instead of assigning a new list, then calls notifyDataSetChanged.
	 */
	private List<ChannelEntity> list_type = new ArrayList<>();
	private ListView lv_guanzhu_type;
	/**
	 * Index in list_type of the channel marked as chosen. onItemClick unmarks this index before
	 * marking the new one, so it has to stay within the list size.
	 */
	private int lastChekedPosition;

	/**
	 * Follows the rows added to mMyHeadlineAdapter on load. loadNoMore and notifyMyData read it to
	 * choose between the list and the empty view.
	 */
	private ArrayList<GuanZhuContentEntity> mDatas = new ArrayList<GuanZhuContentEntity>();
	private RelativeLayout rl_nodata;
	private DMEasyDefRecyclerView mMyAttentionView;
	private ShimmerTextView mMyShimmerTextView;
	private LinearLayoutManagerWrapper mMyLinearLayoutManager;
	private MyHeadLineNumberRecyclerAdapter mMyHeadlineAdapter;
	private View mMyHeadView;
	private DMRefreshFooterView mMyFooterView;
	/**
	 * 1-based page sent as p. refresh and onRefreshListener reset it to 1 and onLoadListener adds
	 * one, so the first load-more after a refresh asks for page 2.
	 */
	private int pageIndex = 1;
	/**
	 * Set by onRefreshListener and cleared by onLoadListener. parseLoadMyData clears the adapter
	 * before appending only when it is true.
	 */
	private boolean isRefresh;
	private HeadLineNumberItemClickListener mMyItemClickListener;
	private View mMoreAttionLayout;
	private View mMyAttiontLayout;


	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// This runs after onCreateView, so view, mMyAttentionView and mMyFooterView are already
		// assigned when the setters below capture them.
		initColorful();
	}

	private void initColorful() {
		// Recolors child views of the recycler by id, covering row titles and backgrounds plus the
		// refresh header and footer texts.
		ViewGroupSetter listViewSetter = new ViewGroupSetter(mMyAttentionView,0);
		listViewSetter.childViewTextColor(R.id.title, R.attr.textColorMy);
		listViewSetter.childViewBgColor(R.id.fl_inner,R.attr.refresh_background);
		listViewSetter.childViewTextColor(R.id.pull_to_refresh_text, R.attr.refresh_head_text_color);
		listViewSetter.childViewTextColor(R.id.footerTv, R.attr.refresh_head_text_color);
		listViewSetter.childViewBgColor(R.id.ll_content_bg, R.attr.mBackground);
		listViewSetter.childViewTextColor(R.id.tv_title, R.attr.textColorMy);
		listViewSetter.childViewBgColor(R.id.ll_top, R.attr.mBackground);
		listViewSetter.childViewBgColor(R.id.overlay_image, R.attr.overlay_image_color);


		// Each tab gets its own setter for the red bottom indicator drawn under the checked radio
		// button.
		RadioButtonBottomDraw allSetter = new RadioButtonBottomDraw(view.findViewById(R.id.all_tab), R.attr.tab_indicator_red);
		RadioButtonBottomDraw headlinenumberSetter = new RadioButtonBottomDraw(view.findViewById(R.id.headline_number_tab), R.attr.tab_indicator_red);


		ViewGroupSetter footerViewSetter = new ViewGroupSetter(mMyFooterView, R.attr.refresh_background);
		footerViewSetter.childViewTextColor(R.id.title, R.attr.textColorMy);
		footerViewSetter.childViewBgColor(R.id.fl_inner, R.attr.refresh_background);
		footerViewSetter.childViewTextColor(R.id.pull_to_refresh_text, R.attr.refresh_head_text_color);
		footerViewSetter.childViewTextColor(R.id.footerTv, R.attr.refresh_head_text_color);

		// Combines direct id-to-attribute mappings with the setters above; onRefreshTheme later
		// applies a theme through setTheme on it.
		mColorful = new Colorful.Builder(getActivity())
				.backgroundColor(R.id.root_view, R.attr.mBackground)
				.backgroundColor(R.id.my_line, R.attr.line)
				.backgroundColor(R.id.my_line1, R.attr.line)
				.textColor(R.id.all_tab, R.attr.textColorMy)
				.textColor(R.id.headline_number_tab, R.attr.textColorMy)
				.textColor(R.id.title, R.attr.textColorMy)
				.textColor(R.id.tv_addguanzhu, R.attr.bg_red_layout)
				.backgroundColor(R.id.ll_dingyue_layout, R.attr.mBackground)
				.backgroundDrawable(R.id.ivBG, R.attr.dyBackground)
				.backgroundColor(R.id.lv_guanzhu_type, R.attr.channelTabBackground)
				.backgroundColor(R.id.ll_search_top, R.attr.mBackground)
				.setter(listViewSetter)
				.setter(allSetter)
				.setter(headlinenumberSetter)
				.setter(footerViewSetter)
				.create();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		view = inflater.inflate(R.layout.fragment_headline_number_model_recyclerview_layout, container, false);
		contentView = view.findViewById(R.id.content_layout);
		mShimmerTextView = (ShimmerTextView) view.findViewById(R.id.shimmer_tv);
		Shimmer shimmer = new Shimmer();
		// This shimmer text is the loading placeholder. getTypeList shows it instead of
		// contentView until the first channel reply when no cache exists.
		shimmer.start(mShimmerTextView);
		//包裹ＭＡ和MY状态的布局
		mMoreAttionLayout = view.findViewById(R.id.ll_search_top);
		mMyAttiontLayout = view.findViewById(R.id.ll_dingyue_layout);

		initView();
		IntentFilter mCheangeNightFilter = new IntentFilter("action.change.mode.night");
		// Registered on the application context; the unregister in onDestroyView uses the same
		// context, so the two calls pair up across view recreations.
		getBaseActivity().getApplication().registerReceiver(receiverChangeNightMode, mCheangeNightFilter);
		return view;
	}

	private void initView() {
		view.findViewById(R.id.search_bar).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				toActivity(SearchGuanZhuActivity.class);
			}
		});

		GuanzhuCheckedChangeListener mCheckedChangeListener = new GuanzhuCheckedChangeListener();
		mMoreRadioBtn = (RadioButton) view.findViewById(R.id.all_tab);
		mMoreRadioBtn.setOnClickListener(mCheckedChangeListener);
		mMineRadioBtn = (RadioButton) view.findViewById(R.id.headline_number_tab);
		mMineRadioBtn.setOnClickListener(mCheckedChangeListener);

		initMyView();
		initMoreData();
		// The simulated click starts the screen in channel mode with the channel layout shown.
		// While mCurrentListFragment is still null, no list refresh happens.
		mMoreRadioBtn.performClick();

	}

	private void initMoreData() {

		lv_guanzhu_type = (ListView) view.findViewById(R.id.lv_guanzhu_type);
		typeAdapter = new GuanzhuTypeAdapter(getActivity(), list_type);
		lv_guanzhu_type.setAdapter(typeAdapter);
		lv_guanzhu_type.setOnItemClickListener(this);
	}


	private void getTypeList() {

		// Without a cache, the shimmer placeholder replaces the content. With one, the cached
		// channels parsed in onResume are shown at once.
		if (!isHasCache) {
			contentView.setVisibility(View.GONE);
			mShimmerTextView.setVisibility(View.VISIBLE);
		} else {
			contentView.setVisibility(View.VISIBLE);
			mShimmerTextView.setVisibility(View.GONE);
		}
		// The string array alternates parameter names and values. The reply is parsed before the
		// placeholder is swapped back, and that swap happens only in the no-cache case.
		getBaseActivity().request(new HttpUtil.HttpListenner() {
			@Override
			public void onRemoteResult(String response) {
				parseTypeList(response);
				if (!isHasCache) {
					contentView.setVisibility(View.VISIBLE);
					mShimmerTextView.setVisibility(View.GONE);
				}
			}
		}, 0, UrlUtils.URL_CHANNEL_LIST, new String[]{"orderBy", "sort", "isOpen", "1", "p", "1", "l", "100"});

	}
	//解析频道列表数据
	protected void parseTypeList(String json) {
		try {
			// A null result or a false isS() gives a failure toast. Any thrown exception is only
			// printed, leaving the current list as it was.
			ChannelListEntity mdata = JsonParser.parse(json, ChannelListEntity.class);
			if (null != mdata && mdata.isS()) {
				// Only a non-empty reply replaces the channels, so a cached list stays shown.
				if (mdata.getD() != null && mdata.getD().size() > 0) {
					list_type.clear();
					list_type.addAll(mdata.getD());
					// When a cached list is already showing, only the previous choice is re-marked
					// on the fresh objects. It falls back to 0 when the new list is shorter:
					// position 7 with 5 channels becomes 0. The content fragment is left
					// untouched.
					if (isHasCache) {
						if (lastChekedPosition >= list_type.size()) {
							lastChekedPosition = 0;
						}
						list_type.get(lastChekedPosition).setIschoose(true);
						typeAdapter.notifyDataSetChanged();
					}
					// The raw reply text is stored, so a later first onResume parses exactly what
					// the server returned.
					mACache.put(HEADLINE_CACHE_FILE_NAME, json);
					if (!isHasCache) {
						// Without a cache, the first channel is selected 300 ms later and its
						// content fragment is added, or replaces an existing one.
						// commitAllowingStateLoss lets this delayed commit go through after state
						// was saved.
						mHandler.postDelayed(new Runnable() {
							@Override
							public void run() {
								// If the fragment's view is gone by the time this runs, nothing is
								// changed.
								if (getView() == null) {
									return;
								}
								list_type.get(0).setIschoose(true);
								typeAdapter.notifyDataSetChanged();
								GuanZhuContentListFragment currentListFragment = GuanZhuContentListFragment.newInstance(list_type.get(0), GuanZhuFragment.this);
								if (mCurrentListFragment == null) {
									getActivity().getSupportFragmentManager()
											.beginTransaction()
											.add(R.id.fl_guanzhu_content, currentListFragment)
											.commitAllowingStateLoss();
								} else {
									getActivity().getSupportFragmentManager()
											.beginTransaction()
											.replace(R.id.fl_guanzhu_content, currentListFragment)
											.commitAllowingStateLoss();
								}
								mCurrentListFragment = currentListFragment;
								lastChekedPosition = 0;
								lv_guanzhu_type.setVisibility(View.VISIBLE);
							}
						}, 300);
					}

				} else {
					// An empty reply hides the channel column only when no cached list is showing;
					// a cached list stays visible.
					if (!isHasCache) {
						lv_guanzhu_type.setVisibility(View.GONE);
					}
					ToastUtil.showAlteroast(getBaseActivity(), "获取频道为空");
				}
			} else {
				ToastUtil.showFailToast(getBaseActivity(), "获取频道详情失败");
				if (!isHasCache) {
					lv_guanzhu_type.setVisibility(View.GONE);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 频道项点击
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
		// The id check limits this handler to the channel ListView.
		if (parent.getId() == R.id.lv_guanzhu_type) {
			ChannelEntity item_type = (ChannelEntity) parent.getItemAtPosition(position);
			GuanZhuContentListFragment currentListFragment = GuanZhuContentListFragment.newInstance(item_type, this);
			try {
				// A plain commit can throw once state is saved, hence the try. The selection flags
				// below are still moved if it fails.
				getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.fl_guanzhu_content, currentListFragment).commit();
			} catch (Exception e) {
				e.printStackTrace();
			}
			mCurrentListFragment = currentListFragment;
			// The mark moves from the old index to the new one. For example, clicking 3 while 0 is
			// chosen unmarks 0, marks 3 and sets lastChekedPosition to 3.
			list_type.get(lastChekedPosition).setIschoose(false);
			list_type.get(position).setIschoose(true);
			lastChekedPosition = position;
			typeAdapter.notifyDataSetChanged();
		}
	}


	/**
	 * 加载我的关注数据
	 */
	private void loadMyData() {
		// With a login, the current pageIndex is fetched from the server. Otherwise the locally
		// stored follows are read on a background thread and shown in onPostExecute on the UI
		// thread.
		if (LoginManager.getInstance().isLogin()) {
			String[] param = {"p", "" + pageIndex};
			getBaseActivity().request(new HttpUtil.HttpListenner() {

				@Override
				public void onRemoteResult(String response) {
					parseLoadMyData(response);
				}
			}, 1, UrlUtils.URL_MY_GUANZHU_LIST, param);
		} else {
			new AsyncTask<Void, Void, ArrayList<GuanZhuContentEntity>>() {
				@Override
				protected ArrayList<GuanZhuContentEntity> doInBackground(Void... params) {
					// Runs off the UI thread and returns the whole stored set, so this path has no
					// paging and replaces the list each time.
					ArrayList<GuanZhuContentEntity> list = DBHeadLineNumberManager.getInstances(getActivity())
							.getAllFavorHeadLine();
					return list;
				}

				@Override
				protected void onPostExecute(ArrayList<GuanZhuContentEntity> list) {
					super.onPostExecute(list);
					rl_nodata.setVisibility(View.GONE);
					mMyAttentionView.setVisibility(View.VISIBLE);

					mMyShimmerTextView.setVisibility(View.GONE);
					mDatas.clear();
					mMyHeadlineAdapter.clear();
					// mDatas was just cleared, so an empty result makes loadNoMore show the empty
					// view after its delay.
					if (list == null || list.size() == 0) {
						loadNoMore();
					} else {
						mDatas.addAll(list);
						mMyHeadlineAdapter.addAll(list);
						mMyAttentionView.refreshComplete();
					}
				}
			}.execute();
		}
	}

	private void parseLoadMyData(String json) {

		// The list is shown first; loadNoMore may switch to the empty view later if no rows
		// remain.
		rl_nodata.setVisibility(View.GONE);
		mMyAttentionView.setVisibility(View.VISIBLE);
		mMyShimmerTextView.setVisibility(View.GONE);
		// Only a load-more put the footer into its loading state, so only that case ends it here.
		if (!isRefresh && mMyFooterView != null) {
			mMyFooterView.endLoading();
		}
		try {
			GuanZhuContentListEntity guanzhucontentList = JsonParser.parse(json, GuanZhuContentListEntity.class);
			// A null parse or a false isS() is handled as no data.
			if (guanzhucontentList == null || !guanzhucontentList.isS()) {
				loadNoMore();
				return;
			}
			// The domain string from getC goes to both the click listener and the adapter before
			// any rows are added.
			String domain = guanzhucontentList.getC();
			if (mMyItemClickListener != null) {
				mMyItemClickListener.setDomain(domain);
			}
			mMyHeadlineAdapter.setDomain(domain);
			ArrayList<GuanZhuContentEntity> list = (ArrayList<GuanZhuContentEntity>) guanzhucontentList.getD();

			// On a refresh, an empty page clears the rows and loadNoMore then shows the empty
			// view. On a load-more, existing rows stay and the footer is marked as having no more.
			if (list == null || list.size() == 0) {
				if (isRefresh) {
					mDatas.clear();
					mMyHeadlineAdapter.clear();
				}
				loadNoMore();
			} else {
				if (isRefresh) {
					mDatas.clear();
					mMyHeadlineAdapter.clear();
				}
				// Each received page is also passed to
				// DBHeadLineNumberManager.insertAllHeadLineNumber, the store that the logged-out
				// path reads from.
				DBHeadLineNumberManager.getInstances(getActivity()).insertAllHeadLineNumber(list);
				mDatas.addAll(list);
				mMyHeadlineAdapter.addAll(list);
				mMyAttentionView.refreshComplete();
			}
		} catch (Exception e) {
			e.printStackTrace();
			loadNoMore();
		}
	}


	private void initMyView() {
		TextView tv_addguanzhu = (TextView) view.findViewById(R.id.tv_addguanzhu);
		rl_nodata = (RelativeLayout) view.findViewById(R.id.mNodataView);
		mMyAttentionView = (DMEasyDefRecyclerView) view.findViewById(R.id.dm_recycleriew);
		mMyShimmerTextView = (ShimmerTextView) view.findViewById(R.id.shimmer_tv_content);

		mMyShimmerTextView.setVisibility(View.VISIBLE);
		Shimmer shimmer = new Shimmer();
		shimmer.start(mMyShimmerTextView);

		// Orientation 1 is vertical, and the layout is not reversed.
		mMyLinearLayoutManager = new LinearLayoutManagerWrapper(getContext(), 1, false);
		mMyAttentionView.setLayoutManager(mMyLinearLayoutManager);

		mMyHeadlineAdapter = new MyHeadLineNumberRecyclerAdapter();

		mMyHeadView = new DMRefreshHeadView(getContext());
		mMyAttentionView.setHeaderView(mMyHeadView);

		mMyFooterView = new DMRefreshFooterView(getContext());
		mMyAttentionView.setFooterView(mMyFooterView);

		// This fragment serves as both listeners, so refresh requests reach onRefreshListener and
		// load-more requests reach onLoadListener.
		mMyAttentionView.setLastUpdateTimeRelateObject(this);
		mMyAttentionView.setOnLoadListener(this);
		mMyAttentionView.setOnRefreshListener(this);
		mMyAttentionView.setSwipeMenuCreator(swipeMenuCreator);
		mMyAttentionView.setSwipeMenuItemClickListener(menuItemClickListener);
		mMyAttentionView.setAdapter(mMyHeadlineAdapter);
		mMyItemClickListener = new HeadLineNumberItemClickListener(getActivity());
		mMyHeadlineAdapter.setOnItemClickListener(mMyItemClickListener);

		tv_addguanzhu.setOnClickListener(searchClickeListener);

	}

	//点击添加关注点击事件
	private View.OnClickListener searchClickeListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The add-follow prompt in the empty view switches to the channel tab, where accounts
			// to follow are listed.
			mMoreRadioBtn.performClick();
		}
	};
	/**
	 * recyclerview的item侧滑删除控件
	 */
	private SwipeMenuCreator swipeMenuCreator = new SwipeMenuCreator() {
		@Override
		public void onCreateMenu(SwipeMenu swipeLeftMenu, SwipeMenu swipeRightMenu, int viewType) {
			// Builds one unfollow item, only in the right menu, with full row height and width
			// from R.dimen.menu_width. The 40 px text size is converted to sp before setTextSize.
			int width = getResources().getDimensionPixelSize(R.dimen.menu_width);
			int height = ViewGroup.LayoutParams.MATCH_PARENT;
			SwipeMenuItem deleteItem = new SwipeMenuItem(getContext())
					.setBackgroundDrawable(R.drawable.selector_red)
					.setText("取消关注")
					.setTextSize(UIUtils.px2sp(getActivity(), 40.0F))
					.setTextColor(Color.WHITE)
					.setWidth(width)
					.setHeight(height);
			swipeRightMenu.addMenuItem(deleteItem);
		}
	};

	/**
	 * DMEasyDefRecyclerView item点击事件
	 */
	private OnSwipeMenuItemClickListener menuItemClickListener = new OnSwipeMenuItemClickListener() {
		@Override
		public void onItemClick(Closeable closeable, int adapterPosition, int menuPosition, int direction) {
			closeable.smoothCloseMenu();
			// Only direction -1 acts. The creator puts items only in the right menu, and that is
			// the path the unfollow item takes.
			if (direction == -1) {
				cilckGuanZhu(mMyHeadlineAdapter.getItem(adapterPosition), adapterPosition);
			}
		}
	};

	/**
	 * recyclerview delete item click
	 *
	 * @param item
	 * @param position
	 */
	public void cilckGuanZhu(final GuanZhuContentEntity item, final int position) {
		// upDown is the state to request: true to follow an item not yet favored, false to
		// unfollow one that is.
		final boolean upDown;
		if (!item.isFavor()) {
			upDown = true;
		} else {
			upDown = false;
		}
		if (LoginManager.getInstance().isLogin()) {
			final boolean toFollow = upDown;
			// The server gets accountId and upDown, and the boolean s in the JSON reply decides
			// success. A reply that is not valid JSON is only logged.
			String[] param = {"accountId", "" + item.getAccountId(), "upDown", "" + upDown};
			getBaseActivity().request(new HttpUtil.HttpListenner() {
				@Override
				public void onRemoteResult(String response) {
					try {
						JSONObject jsonObject = new JSONObject(response);
						boolean success = jsonObject.optBoolean("s");
						if (success) {
							if (toFollow) {
								ToastUtil.showSuccessToast(getBaseActivity(), "关注成功");
								item.setFavor(true);
								DBHeadLineNumberManager.getInstances(getContext()).addHeadLine(
										item.getAccountId(), item);
								// A follow adds the item to the adapter only; mDatas is not
								// updated.
								mMyHeadlineAdapter.addAll(item);
							} else {
								ToastUtil.showSuccessToast(getBaseActivity(), "取消关注成功");
								item.setFavor(false);
								DBHeadLineNumberManager.getInstances(getContext()).cancelHeadLineNumber(item.getAccountId());
								// The row is looked up again after the server reply arrives, since
								// the list may have changed meanwhile.
								int index = mMyHeadlineAdapter.getData().indexOf(item);
								if (index >= 0) {
									mMyHeadlineAdapter.remove(index);
								}
								if (mMyHeadlineAdapter.getData().size() == 0) {
									rl_nodata.setVisibility(View.VISIBLE);
									mMyAttentionView.setVisibility(View.GONE);
								} else {
									rl_nodata.setVisibility(View.GONE);
									mMyAttentionView.setVisibility(View.VISIBLE);
								}
							}
						} else {
							if (toFollow) {
								ToastUtil.showFailToast(getBaseActivity(), "关注失败");
							} else {
								ToastUtil.showFailToast(getBaseActivity(), "取消关注失败");
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}, 1, UrlUtils.URL_GUANZHU_ADD_OR_CANCEL, param);
		} else {
			// Without a login, the change is applied locally at once. Removal uses the swiped
			// position directly instead of looking the item up.
			if (upDown) {
				item.setFavor(true);
				DBHeadLineNumberManager.getInstances(getContext()).addHeadLine(
						item.getAccountId(), item);
				ToastUtil.showSuccessToast(getBaseActivity(), "关注成功");
				mMyHeadlineAdapter.add(item);

			} else {
				item.setFavor(false);
				DBHeadLineNumberManager.getInstances(getContext()).cancelHeadLineNumber(item.getAccountId());
				mMyHeadlineAdapter.remove(position);
				ToastUtil.showSuccessToast(getBaseActivity(), "取消关注成功");

				// The empty view is chosen from the adapter's own list, not from mDatas.
				if (mMyHeadlineAdapter.getData().size() == 0) {
					rl_nodata.setVisibility(View.VISIBLE);
					mMyAttentionView.setVisibility(View.GONE);
				} else {
					rl_nodata.setVisibility(View.GONE);
					mMyAttentionView.setVisibility(View.VISIBLE);
				}
			}
		}
	}

	/**
	 * After a 1000 ms delay, ends the refresh animation. It then shows the empty view when mDatas
	 * is empty, or marks the footer as having no more pages.
	 */
	private void loadNoMore() {
		if (mHandler != null) {
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					mMyAttentionView.refreshComplete();
					if (mDatas == null || mDatas.size() == 0) {
						rl_nodata.setVisibility(View.VISIBLE);
						mMyAttentionView.setVisibility(View.GONE);
					} else {
						rl_nodata.setVisibility(View.GONE);
						mMyAttentionView.setVisibility(View.VISIBLE);
						if (mMyFooterView != null) {
							mMyFooterView.onNoMore();
						}
					}

				}
			}, 1000);
		}
	}

	/**
	 * Listens to clicks, not checked changes, so tapping an already selected tab still reloads its
	 * content.
	 */
	private class GuanzhuCheckedChangeListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.all_tab:
					mCurrentMode = MODLE_MORE_ATTENTION;
					mMoreRadioBtn.setChecked(true);
					showMyAttention(false);
					if (null != mCurrentListFragment) {
						// Going back to channel mode reloads the content of the channel currently
						// shown.
						mCurrentListFragment.refresh();
					}
					break;

				case R.id.headline_number_tab:
					mCurrentMode = MODLE_MY_ATTENTION;
					mMineRadioBtn.setChecked(true);
					showMyAttention(true);
					refresh();
					break;
				default:
					break;
			}
		}
	}


	public void refresh() {
		pageIndex = 1;
		// Only mDatas is cleared here. The adapter keeps its rows until a refresh reply arrives
		// with isRefresh set.
		mDatas.clear();
		mMyAttentionView.refreshComplete();
		mMyAttentionView.setVisibility(View.VISIBLE);
		rl_nodata.setVisibility(View.GONE);
		// 300 ms later, autoRefresh starts the list's refresh. Its refresh listener is
		// onRefreshListener, which sets isRefresh and reloads page 1.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				mMyAttentionView.autoRefresh(true);
			}
		}, 300);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any result, whatever its codes, re-toggles the empty view and reloads the followed list.
		notifyMyData();
	}

	/**
	 * DMEasyDefRecyclerView load more监听
	 */
	@Override
	public void onLoadListener() {
		// Logged-out data always comes whole from the local store, so a load-more only ends with
		// loadNoMore.
		if (LoginManager.getInstance().isLogin()) {
			isRefresh = false;
			pageIndex = pageIndex + 1;
			if (mMyFooterView != null) {
				mMyFooterView.startLoading();
			}
			loadMyData();
		} else {
			loadNoMore();
		}
	}

	/**
	 * Bound to the looper of the thread that constructs the fragment. Being a field initializer,
	 * it exists before any view for the delayed posts in parseTypeList, loadNoMore and refresh.
	 */
	private Handler mHandler = new Handler();

	/**
	 * DMEasyDefRecyclerView refresh监听
	 */
	@Override
	public void onRefreshListener() {
		pageIndex = 1;
		isRefresh = true;
		loadMyData();
	}

	/**
	 * 通知数据更新
	 */
	public void notifyMyData() {
		// A null mDatas falls to the else branch and shows the list.
		if (mDatas != null && mDatas.size() == 0) {
			rl_nodata.setVisibility(View.VISIBLE);
			mMyAttentionView.setVisibility(View.GONE);
		} else {
			mMyAttentionView.setVisibility(View.VISIBLE);
			rl_nodata.setVisibility(View.GONE);
		}
		refresh();
	}



	private void showMyAttention(boolean flag) {
		if (flag) {
			mMoreAttionLayout.setVisibility(View.GONE);
			mMyAttiontLayout.setVisibility(View.VISIBLE);
		} else {
			mMoreAttionLayout.setVisibility(View.VISIBLE);
			mMyAttiontLayout.setVisibility(View.GONE);
		}
	}


	@Override
	public void onRefreshTheme(int theme) {
		super.onRefreshTheme(theme);
		switch (theme) {
			case R.style.AppLight:
				// Only the light and night themes recolor this divider; any other theme leaves it
				// as it is.
				view.findViewById(R.id.my_line).setBackgroundResource(R.color.line_graydeep);
				break;
			case R.style.AppNight:
				view.findViewById(R.id.my_line).setBackgroundResource(R.color.line_fenge_night);
				break;
			default:
				break;
		}
		if (null != mColorful) {
			mColorful.setTheme(theme);
		}
		// The channel rows are redrawn and the theme is passed on to the content fragment
		// currently shown.
		typeAdapter.notifyDataSetChanged();
		if (mCurrentListFragment != null) {
			mCurrentListFragment.onRefreshTheme(theme);
		}
	}

	//收到动态广播
	private BroadcastReceiver receiverChangeNightMode = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The night-mode broadcast only redraws the followed-account rows.
			if (null != mMyHeadlineAdapter) {
				mMyHeadlineAdapter.notifyDataSetChanged();
			}
		}
	};

	@Override
	public void onResume() {
		super.onResume();
		// mACache is null only before the first onResume, so the cached and network channel loads
		// run once per fragment instance, not on each resume.
		if (mACache == null) {
			mACache = ACache.get(getActivity());
			HEADLINE_CACHE_FILE_NAME = "headline_number_cache_file";
			String channelJson = mACache.getAsString(HEADLINE_CACHE_FILE_NAME);
			if (TextUtils.isEmpty(channelJson)) {
				isHasCache = false;
				getTypeList();
			} else {
				// isHasCache is still false during this parse, so the cached list takes the
				// first-load path that selects channel 0 and builds its content fragment. Only the
				// network reply that follows sees it as true.
				parseTypeList(channelJson);
				isHasCache = true;
				getTypeList();
			}
		}
		// Each resume reloads the followed list if that tab is active, and reloads the current
		// channel's content.
		if (MODLE_MY_ATTENTION == mCurrentMode) {
			refresh();
		}
		if (null != mCurrentListFragment) {
			mCurrentListFragment.refresh();
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Undoes the registerReceiver call from onCreateView on the same application context.
		getBaseActivity().getApplication().unregisterReceiver(receiverChangeNightMode);
	}

}
