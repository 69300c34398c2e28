/*
 * Shows the signed-in user's saved news as a paged, pull-to-refresh list with an edit mode that
 * reveals a delete control on each row. onRefresh resets pageIndex to 1 and loadData fetches a
 * page with the login token. A "SUCCESS" reply either replaces the list (refresh) or is appended
 * to it (load more), and it stores the domain used for image URLs and detail screens. The activity
 * and CollectAdapter share one list instance. Row delete taps come back through ClickDelete to
 * cancelcollection, which removes the entry once the server confirms.
 */
package com.valvotra.partynews.buisness.my;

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
import android.widget.LinearLayout;
import android.widget.TextView;

import colorful.Colorful;
import colorful.setter.ViewGroupSetter;

import com.k.net.HttpUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.valvotra.partynews.utils.NetUtil;
import com.valvotra.partynews.BaseActivity;
import com.valvotra.partynews.R;
import com.valvotra.partynews.app.ActivityManager;
import com.valvotra.partynews.app.LoginManager;
import com.valvotra.partynews.buisness.MainActivity;
import com.valvotra.partynews.model.entity.home.NewsArticle1;
import com.valvotra.partynews.buisness.home.NewsDetailsActivity;
import com.valvotra.partynews.model.entity.Result;
import com.valvotra.partynews.model.entity.home.NewsEntity;
import com.valvotra.partynews.shoucang.view.DelSlideListView;
import com.valvotra.partynews.shoucang.view.XListView;
import com.valvotra.partynews.utils.DateTools;
import com.valvotra.partynews.utils.JsonParser;
import com.valvotra.partynews.utils.Logger;
import com.valvotra.partynews.utils.SharedPreferenceManager;
import com.valvotra.partynews.utils.UrlUtils;
import com.valvotra.partynews.widget.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的收藏页面
 *
 */
public class OwnCollecActivity extends BaseActivity implements View.OnClickListener, XListView.IXListViewListener, ClickDelete {
	/**
	 * Holds the last page parsed by loadData; it is only read inside that callback.
	 */
	private List<NewsEntity> mData;
	private boolean isclickItem;
	private DelSlideListView mListView;
	/**
	 * The single list handed to the adapter: a refresh clears it, load more appends to it, and
	 * deletes remove from it.
	 */
	private List<NewsEntity> list;
	/**
	 * Taken from the last successful load reply and passed to the detail screen; it stays null
	 * until a load succeeds.
	 */
	private String domain;
	private CollectAdapter adapter;
	/**
	 * Set by onRefresh or onLoadMore before loadData runs, and decides whether a returned page
	 * replaces the list or is appended to it.
	 */
	private boolean isRefresh;
	/**
	 * The page number sent with the next request, starting at 1; it only advances when a page
	 * returns items.
	 */
	private int pageIndex = 1;
	private LinearLayout ll_nodata;
	private TextView tv_dingyue;
	/**
	 * True while the title button reads "取消"; changeView copies it into every entity's checked
	 * flag.
	 */
	private boolean isEdit;
	/**
	 * Created in initColorful, which onActivityResult relies on having run.
	 */
	Colorful mColorful = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_collection);
		init();
		// Runs after init because the ViewGroupSetter needs mListView to be found already.
		initColorful();
	}

	private void init() {
		setTitle("收藏");
		setTitleRightBtn("编辑", this);
		ll_nodata = (LinearLayout) findViewById(R.id.ll_nodata_collect);
		mListView = (DelSlideListView) findViewById(R.id.mListView);
		tv_dingyue = (TextView) findViewById(R.id.tv_dingyue);
		mListView.setPullLoadEnable(true);
		mListView.setPullRefreshEnable(true);
		list = new ArrayList<NewsEntity>();
		adapter = new CollectAdapter(this);
		// The adapter keeps the same list reference, so later changes to list show after
		// notifyDataSetChanged.
		adapter.setMlist(list);
		adapter.setClickDelete(this);
		mListView.setAdapter(adapter);
		tv_dingyue.setOnClickListener(this);
		mListView.setXListViewListener(this);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The item is read through the parent view, which resolves the position against
				// the list's own adapter, including any header views.
				NewsEntity item = (NewsEntity) parent.getItemAtPosition(position);
				Bundle mBundle = new Bundle();
				mBundle.putSerializable("newsDetail", item);
				mBundle.putString("domain", domain);
				toActivity(NewsDetailsActivity.class, mBundle);
				// Opening an item while editing also leaves edit mode, because collectCancel flips
				// the state back.
				if(isEdit){
					collectCancel();
				}
			}
		});
		// The first page loads as soon as the screen opens.
		onRefresh();
	}

	@Override
	public void finish() {
		// Result code 199 is set on every close, including a back press.
		setResult(199);
		super.finish();
	}

	private void initColorful() {
		ViewGroupSetter listViewSetter = new ViewGroupSetter(mListView, 0);
		listViewSetter.childViewBgColor(R.id.forward_layout,R.attr.mBackground);
		listViewSetter.childViewTextColor(R.id.tv_title, R.attr.textColorMy);
		mColorful = new Colorful.Builder(this)
				// 设置主视图的背景色
				.backgroundColor(R.id.rl_collect_main, R.attr.mBackground)
				.backgroundColor(R.id.ll_nodata_collect, R.attr.mBackground)
				.backgroundColor(R.id.ll_nodata_collect, R.attr.mBackground)
				.setter(listViewSetter)
				// 构造
				.create();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The theme is re-read after returning from any started screen, so a night-mode change
		// made there applies here too.
		if(SharedPreferenceManager.getNightMode()){ 
			mColorful.setTheme(R.style.AppNight);
		}
		else{
			mColorful.setTheme(R.style.AppLight);
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_dingyue:
			finish();
			// The main screen's pager is moved to its first tab after this screen is told to close.
			ActivityManager.getInstance().getMainActivity().viewPager.setCurrentItem(0);
			break;
		case R.id.btnRight:
			collectCancel();
			break;
		default:
			break;
		}
	}

	private void collectCancel() {
		// The button label holds the mode: "编辑" means not editing yet, so this branch enters edit
		// mode and turns off paging so the list is not reloaded while delete controls show.
		if (TextUtils.equals(getTitleRightBtn(), "编辑")) {
			setTitleRightBtn("取消");
			isEdit = true;
			mListView.setMode(1);
			mListView.setPullLoadEnable(false);
			mListView.setPullRefreshEnable(false);
		} else {
			setTitleRightBtn("编辑");
			mListView.setMode(0);
			mListView.setPullLoadEnable(true);
			mListView.setPullRefreshEnable(true);
			isEdit = false;
		}
		changeView();
	}

	private void changeView() {
		// getView shows or hides each row's delete icon from this flag.
		for (NewsEntity item : list) {
			item.setChecked(isEdit);
		}
		adapter.setMlist(list);
		adapter.notifyDataSetChanged();
	}

	/**
	 * Stops both the refresh and the load-more indicators, whichever one started the request.
	 */
	private void onLoad() {
		mListView.stopRefresh();
		mListView.stopLoadMore();
		mListView.setRefreshTime("刚刚");
	}

	@Override
	public void onRefresh() {
		isRefresh = true;
		// Only a non-empty reply clears the list, so an empty or failed refresh leaves the old
		// entries in list, although the view may be hidden.
		pageIndex = 1;
		loadData();
	}

	@Override
	public void onLoadMore() {
		// Sends the current pageIndex, which already points past the last page that returned
		// items.
		isRefresh = false;
		loadData();
	}

	@Override
	public void clickDelete(int position) {
		Logger.zg("点击了按钮");
		// The position is the adapter row index into list.
		cancelcollection(position);
	}

	/**
	 * The collect id is read when the request is sent. On success, that same entry is removed if
	 * the list still holds it.
	 */
	private void cancelcollection(final int position) {
		final NewsEntity target = list.get(position);
		request(new HttpUtil.HttpListenner() {
			@Override
			public void onRemoteResult(String result) {
				Logger.zg(result);
				// Only status 0 is handled; any other status shows nothing to the user.
				Result res = JsonParser.parse(result, Result.class);
				int status = res.getStatus();
				try {
					if (status == 0) {
						JSONObject json=new JSONObject(result);
						String data=json.optString("data");
						// The server confirms through the "data" field; any other text there is
						// shown as a toast.
						if(TextUtils.equals(data, "SUCCESS")){
							list.remove(target);
							// Once the last entry is removed, the empty-state layout replaces the
							// list instead of being redrawn.
							if(list.size()==0){
								mListView.setVisibility(View.GONE);
								ll_nodata.setVisibility(View.VISIBLE);
							}else{
								adapter.setMlist(list);
								adapter.setDomain(domain);
								adapter.notifyDataSetChanged();
							}
							ToastUtil.show("删除收藏成功");
						}else{
							ToastUtil.show(data);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, 0, UrlUtils.URL_CANCEL_COLLECT,
				new String[]{"id",String.valueOf(target.getColloID()),
				"token", LoginManager.getInstance().getUserEntity().getToken()});
	}

	private void loadData() {
		showLoading("请求成功");
		request(new HttpUtil.HttpListenner() {
			@Override
			public void onRemoteResult(String result) {
				Logger.zg(result);
				Result res = JsonParser.parse(result, Result.class);
				if (res.getStatus() == 0) {
				JSONObject json;
				try {
					json = new JSONObject(result);
					String data=json.optString("data");
					if(TextUtils.equals(data,"SUCCESS")){
						NewsArticle1 newsArticle = JsonParser.parse(result,NewsArticle1.class);
						mData = (ArrayList<NewsEntity>) newsArticle.getDatainfo();
						// An empty page shows a toast on load more, but not on refresh.
						if (!isRefresh && (mData == null || mData.size() == 0))
							ToastUtil.show("没有更多数据了...");
						// For example, a refresh sends page=1 and gets 10 items, so pageIndex
						// becomes 2. If page 2 then comes back empty, pageIndex stays 2 and the
						// next load more asks for page 2 again.
						if (result != null && mData != null&& mData.size() > 0) {
							pageIndex++;
						}
						if (mData != null && mData.size() > 0) {
							if (isRefresh) {
								list.clear();
							}
							list.addAll(mData);
							mListView.setVisibility(View.VISIBLE);
							ll_nodata.setVisibility(View.GONE);
						} else {
							// pageIndex still 1 here means even the first page had no items, so
							// the empty state is shown.
							if (pageIndex == 1) {
								mListView.setVisibility(View.GONE);
								ll_nodata.setVisibility(View.VISIBLE);
						}
						}
						adapter.setMlist(list);
						// The adapter's domain and the activity's domain are both updated from
						// every successful reply.
						adapter.setDomain(newsArticle.getDomain());
						domain = newsArticle.getDomain();
						adapter.notifyDataSetChanged();
					}else{
						ToastUtil.show(data);
				}
				}catch (JSONException e) {e.printStackTrace();}
			}
				// Runs after any reply, so the loading dialog and the pull indicators always
				// reset.
				cancelLoading();
				onLoad();
			}
		}, 1, UrlUtils.URL_GET_COLLECT, new String[]{"page",
				String.valueOf(pageIndex),
				"token", LoginManager.getInstance().getUserEntity().getToken()});
	}

	/**
	 * Caches a row's child views; it is stored as the row's tag so recycled rows skip
	 * findViewById.
	 */
	public static class ViewHolder {
		public ImageView iv_image, iv_delete_edit;
		public TextView tv_title, tv_source, tv_comment_num, tv_publish_time,tv_delete;
	}

	public class CollectAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		private Context mContext;
		/**
		 * Set through setMlist; getCount and getItem read it.
		 */
		private List<NewsEntity> mlist = null;
		private List<String> imgUrlList;
		private DisplayImageOptions options;
		private ImageLoader imageLoader;
		private ClickDelete clickDelete;
		/**
		 * Kept apart from the activity's domain and set after loads and deletes.
		 */
		private String domain;

		public CollectAdapter(Context context) {
			this.mContext = context;
			inflater = LayoutInflater.from(context);
			options = new DisplayImageOptions.Builder().cacheInMemory(true)// 内存缓存
					.cacheOnDisk(true)// 文件缓存
					.showImageForEmptyUri(R.drawable.icon_nodata)// uri为空时的默认图片
					.build();
			imageLoader = ImageLoader.getInstance();
		}

		public void setDomain(String domain) {
			this.domain = domain;
		}

		public void setClickDelete(ClickDelete clickDelete) {
			this.clickDelete = clickDelete;
		}

		public void setMlist(List<NewsEntity> mlist) {
			this.mlist = mlist;
		}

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
			// Item ids are simply row positions.
			return pos;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			// Only fresh rows are inflated; recycled rows reuse the holder from their tag.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.collect_item, null);
				viewHolder = new ViewHolder();
				viewHolder.iv_image = (ImageView) convertView.findViewById(R.id.iv_image);
				viewHolder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
				viewHolder.tv_source = (TextView) convertView.findViewById(R.id.tv_source);
				viewHolder.tv_comment_num = (TextView) convertView.findViewById(R.id.tv_comment_num);
				viewHolder.tv_publish_time = (TextView) convertView.findViewById(R.id.tv_publish_time);
				viewHolder.tv_delete = (TextView) convertView.findViewById(R.id.tv_delete);
				viewHolder.iv_delete_edit=(ImageView) convertView.findViewById(R.id.iv_delete_edit);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			NewsEntity item = list.get(position);
			NewsEntity.Article article=item.getArticle();
			// Only the first image URL is shown, merged with domain.
			imgUrlList = item.getA_imgs();
			
			if(item.isChecked()){
				viewHolder.iv_delete_edit.setVisibility(View.VISIBLE);
			}else{
				viewHolder.iv_delete_edit.setVisibility(View.GONE);
			}
			if (imgUrlList != null && imgUrlList.size() > 0) {
				viewHolder.iv_image.setVisibility(View.VISIBLE);
				if (SharedPreferenceManager.getShowPicInWiFi()) {
					if (NetUtil.isWiFi(mContext))
						imageLoader.displayImage(
								UrlUtils.getMergedURL(domain,imgUrlList.get(0)),
								viewHolder.iv_image, options);
					else {
						// With the Wi-Fi-only setting on and no Wi-Fi, the empty URI shows the
						// placeholder instead of downloading.
						imageLoader.displayImage("",viewHolder.iv_image, options);
					}
				} else {
					imageLoader.displayImage(UrlUtils.getMergedURL(domain,imgUrlList.get(0)),viewHolder.iv_image, options);
				}
			} else {
				// INVISIBLE rather than GONE keeps the image's space in the row layout.
				viewHolder.iv_image.setVisibility(View.INVISIBLE);
			}
			viewHolder.tv_title.setText(TextUtils.isEmpty(article.getTitle()) ? "" : article.getTitle());
			viewHolder.tv_source.setText(TextUtils.isEmpty(article.getSourcename()) ? "" : article.getSourcename());
			// Appending to "" turns the count into text, since setText with an int would treat it
			// as a resource id.
			viewHolder.tv_comment_num.setText(item.getCommonts()+"");
			String time = "";
			// An online time of 0 or less leaves the time text empty.
			if (article.getOnlineTime() > 0) {
				time = DateTools.getPublishTime(article.getOnlineTime());
			}
			viewHolder.tv_publish_time.setText(time);
			// A new listener is made on each bind and captures this position, so a recycled row
			// reports its current position. Both delete views share it.
			View.OnClickListener mOnClickListener=new View.OnClickListener(){
				@Override
				public void onClick(View view) {
					Logger.zg("点击了按钮");
					clickDelete.clickDelete(position);
				}
			};
			viewHolder.tv_delete.setOnClickListener(mOnClickListener);
			viewHolder.iv_delete_edit.setOnClickListener(mOnClickListener);
			return convertView;
		}
	}
}
