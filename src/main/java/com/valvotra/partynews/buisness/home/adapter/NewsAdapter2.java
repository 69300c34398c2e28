/*
 * Binds news entries to list rows, and picks one of four layouts per entry from the article's show
 * style: text only, one large image, one right-side image, or three images. getView inflates or
 * recycles a row and caches its child views in a ViewHolder stored as the row's tag. It then sizes
 * the image slots from the screen width, fills title, source, comment count and time, and asks the
 * shared Universal Image Loader to fetch pictures, optionally only on Wi-Fi. Section lookups are
 * answered from a list of section start positions by binary search. The context must be an
 * Activity, because sizing reads its window's display metrics.
 */
package com.valvotra.partynews.buisness.home.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.process.BitmapProcessor;
import com.valvotra.partynews.utils.NetUtil;
import com.valvotra.partynews.R;
import com.valvotra.partynews.model.entity.home.NewsEntity;
import com.valvotra.partynews.utils.DateTools;
import com.valvotra.partynews.utils.DensityUtil;
import com.valvotra.partynews.utils.SharedPreferenceManager;
import com.valvotra.partynews.utils.UrlUtils;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class NewsAdapter2 extends BaseAdapter implements SectionIndexer, AbsListView.OnScrollListener {

	/**
	 * Held by reference from setNewsList, not copied, and read on every getCount, getItem and
	 * getView call. Changes show only when the list view asks for rows again, for example after
	 * notifyDataSetChanged.
	 */
	private ArrayList<NewsEntity> newsList;

	private Context mContext;
	LayoutInflater inflater = null;
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
		}
	};
	/**
	 * Section labels, paired by index with the adapter position where each section starts.
	 * getSectionForPosition needs mPositions in ascending order for its binary search.
	 */
	private List<String> mSections;
	private List<Integer> mPositions;
	private boolean showTop;
	
	private ImageLoader imageLoader;
	DisplayImageOptions options;

	public void setShowTop(boolean showTop) {
		this.showTop = showTop;
	}

	/**
	 * 传递context
	 */
	public NewsAdapter2(Context context) {
		this.mContext = context;
		inflater = LayoutInflater.from(mContext);
		// Shared options: memory and disk caching, plus the icon_nodata drawable for an empty URI.
		// The Wi-Fi-only branches below rely on that drawable to blank pictures.
		options = new DisplayImageOptions.Builder()
		.cacheInMemory(true)
		.cacheOnDisk(true)
		.showImageForEmptyUri(R.drawable.icon_nodata)
		.build();
		imageLoader = ImageLoader.getInstance();
	}

	public void setNewsList(ArrayList<NewsEntity> newsList) {
		this.newsList = newsList;
	}

	@Override
	public int getCount() {
		return newsList == null ? 0 : newsList.size();
	}

	@Override
	public NewsEntity getItem(int position) {
		// Returns null for a missing or empty list. Otherwise an out-of-range position throws from
		// the list itself.
		return newsList != null && newsList.size() != 0 ? newsList.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids shift whenever the list is reordered.
		return position;
	}
	/**
	 * Downloads the URL synchronously over HttpURLConnection and decodes the body with
	 * BitmapFactory. An IOException is printed and gives null, and a body BitmapFactory cannot
	 * decode also gives null. Being a blocking network call, it cannot run on Android's main
	 * thread.
	 */
	public Bitmap returnBitMap(String url) {
		URL myFileUrl = null;
		Bitmap bitmap = null;
		try {
			myFileUrl = new URL(url);
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
		try {
			HttpURLConnection conn = (HttpURLConnection) myFileUrl.openConnection();
			conn.setDoInput(true);
			conn.connect();
			InputStream is = conn.getInputStream();
			bitmap = BitmapFactory.decodeStream(is);
			is.close();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return bitmap;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		View view = convertView;
		try {
			ViewHolder mHolder;
			String time = "";
			// Rows are inflated only when the list view offers no recycled view; otherwise the
			// cached holder is reused, so every field set below must be reset for each row.
			if (view == null) {
				view = inflater.inflate(R.layout.activity_news_item, null);
				mHolder = new ViewHolder();
				mHolder.item_layout = (LinearLayout) view.findViewById(R.id.item_layout);
				mHolder.info_layout1 = (LinearLayout) view.findViewById(R.id.info_layout1);
				mHolder.info_layout = (LinearLayout) view.findViewById(R.id.info_layout);
				mHolder.ll_norithpic = (LinearLayout) view.findViewById(R.id.ll_norithpic);
				mHolder.item_title = (TextView) view.findViewById(R.id.item_title);
				mHolder.list_item_local = (TextView) view.findViewById(R.id.list_item_local);
				mHolder.item_source = (TextView) view.findViewById(R.id.item_source);
				mHolder.comment_count = (TextView) view.findViewById(R.id.comment_count);
				mHolder.publish_time = (TextView) view.findViewById(R.id.publish_time);
				mHolder.item_source1 = (TextView) view.findViewById(R.id.item_source1);
				mHolder.comment_count1 = (TextView) view.findViewById(R.id.comment_count1);
				mHolder.publish_time1 = (TextView) view.findViewById(R.id.publish_time1);
				mHolder.large_image = (ImageView) view.findViewById(R.id.large_image);
				mHolder.right_image = (ImageView) view.findViewById(R.id.right_image);
				mHolder.item_image_layout = (LinearLayout) view.findViewById(R.id.item_image_layout);
				mHolder.item_image_0 = (ImageView) view.findViewById(R.id.item_image_0);
				mHolder.item_image_1 = (ImageView) view.findViewById(R.id.item_image_1);
				mHolder.item_image_2 = (ImageView) view.findViewById(R.id.item_image_2);
				mHolder.iv_status = (ImageView) view.findViewById(R.id.iv_status);
				mHolder.iv_status1 = (ImageView) view.findViewById(R.id.iv_status1);
				// Captured once at inflate time, before any color change, so an unread row can get
				// the default title colors back after the view was recycled from a read row.
				mHolder.titleColors = mHolder.item_title.getTextColors();
				view.setTag(mHolder);
			} else {

				mHolder = (ViewHolder) view.getTag();
			}

			final NewsEntity news = getItem(position);
			final NewsEntity.Article article = news.getArticle();

			mHolder.item_title.setText(article.getTitle());

			mHolder.item_source.setText(article.getSource());
			
			int commonts=0;
			
			// A null comment count is shown as 0.
			if(news.getCommonts()==null){
				commonts=0;
			}else{
				commonts=news.getCommonts();
			}
			// Casting mContext to Activity fails for any other context. The outer catch then
			// prints the error and returns the row only partly bound.
			final DisplayMetrics dm = new DisplayMetrics();
	        ((Activity) mContext).getWindowManager().getDefaultDisplay().getMetrics(dm);
	        int width = dm.widthPixels;
	        // Three thumbnails share the width left after 36dp of padding, with a 190:126 aspect.
	        // Example: 1080px wide and 36dp = 108px gives (1080 - 108) / 3 = 324 wide and 324 *
	        // 126 / 190 = 214 high.
	        int minWidth = (width - DensityUtil.dp2px(mContext, 36)) /3;
	        int minHeight = (minWidth * 126 /190);
	        mHolder.item_image_0.setLayoutParams(new LinearLayout.LayoutParams(minWidth,minHeight));
	        mHolder.item_image_1.setLayoutParams(new LinearLayout.LayoutParams(minWidth,minHeight));
	        mHolder.item_image_2.setLayoutParams(new LinearLayout.LayoutParams(minWidth,minHeight));
	        // right_image keeps its existing layout params object and only changes its size, so
	        // the params type its parent supplied is preserved.
	        mHolder.right_image.getLayoutParams().height = minHeight;
	        mHolder.right_image.getLayoutParams().width = minWidth;
	        // The large image spans the full width at a 580:300 ratio; 1080px gives 1080 * 300 /
	        // 580 = 558 high.
	        mHolder.large_image.setLayoutParams(new LinearLayout.LayoutParams(width,(width * 300 / 580)));
			mHolder.comment_count.setText(commonts + "评论");
			mHolder.item_source1.setText(article.getSource());
			mHolder.comment_count1.setText(commonts + "评论");
			// Stored levels 1 to 4 map to 14, 16, 18 and 20sp. Any other value leaves the size
			// untouched, so a recycled row keeps its previous size.
			float  textsize = SharedPreferenceManager.getTextSize(2.0f);
			if(textsize == 1.0f){
				mHolder.item_title.setTextSize(14.0f);
			}else if(textsize == 2.0f){
				mHolder.item_title.setTextSize(16.0f);
			}else if(textsize == 3.0f){
				mHolder.item_title.setTextSize(18.0f);
			}else if(textsize == 4.0f){
				mHolder.item_title.setTextSize(20.0f);
			}
			// A non-positive online time leaves the string empty, which also clears any time left
			// on a recycled row.
			if (article.getOnlineTime()>0) {
				time = DateTools.getPublishTime(article.getOnlineTime());
			}
			mHolder.publish_time.setText(time);
			mHolder.publish_time1.setText(time);
			// Stored in a field shared by all rows and overwritten on every call. Only the style
			// branches of this call read it.
			imgUrlList = news.getA_imgs();
			if(article.getIstop()){
				mHolder.iv_status.setVisibility(View.VISIBLE);
				mHolder.iv_status1.setVisibility(View.VISIBLE);
				mHolder.iv_status.setImageDrawable(mContext.getResources().getDrawable(R.drawable.home_zhiding));
				mHolder.iv_status1.setImageDrawable(mContext.getResources().getDrawable(R.drawable.home_zhiding));
			}
			else{
				mHolder.iv_status.setVisibility(View.GONE);
				mHolder.iv_status1.setVisibility(View.GONE);
			}
			mHolder.comment_count.setVisibility(View.VISIBLE);
			// Style 0 shows text only, 1 a large image, 2 a right image, and 3 three images. A
			// value outside 0 to 3 changes none of the image visibilities, so a recycled row keeps
			// the previous row's layout.
			if(article.getShowstyle() == 0){
				mHolder.ll_norithpic.setVisibility(View.VISIBLE);
				mHolder.right_image.setVisibility(View.GONE);
				mHolder.large_image.setVisibility(View.GONE);
				mHolder.item_image_layout.setVisibility(View.GONE);
			}else if(article.getShowstyle() == 1){
				mHolder.ll_norithpic.setVisibility(View.VISIBLE);
				mHolder.item_image_layout.setVisibility(View.GONE);
				mHolder.large_image.setVisibility(View.VISIBLE);
				mHolder.right_image.setVisibility(View.GONE);
				// With no URLs the large image is made visible but no load starts, so a recycled
				// view keeps the picture it had.
				if(imgUrlList.size() > 0){
					// Final copies let the anonymous post-processor capture this row's thumbnail
					// size.
					final int cropWidth = minWidth;
					final int cropHeight = minHeight;
					DisplayImageOptions largeOptions = new DisplayImageOptions.Builder()
					.cloneFrom(options)
					.postProcessor(new BitmapProcessor() {
						@Override
						public Bitmap process(Bitmap bitmap) {
							try {
								return startZoomPic(cropWidth, cropHeight, bitmap);
							} catch (IllegalArgumentException e) {
								e.printStackTrace();
								return null;
							}
						}
					})
					.build();
					// For the large-image style off Wi-Fi, with the Wi-Fi-only preference on, the
					// loader shows the icon_nodata placeholder.
					if(SharedPreferenceManager.getShowPicInWiFi()){
						if(NetUtil.isWiFi(mContext)){
							// The large image is loaded by the image loader off the calling
							// thread, then cropped to the thumbnail size.
							imageLoader.displayImage(UrlUtils.getMergedURL(
									"http://api.news.example/_/api/imgs/",TextUtils.isEmpty(imgUrlList.get(0))? "" : imgUrlList.get(0)), mHolder.large_image, largeOptions);
						}else{
							imageLoader.displayImage("", mHolder.large_image, options);
						}
					}else{
						// With the Wi-Fi-only preference off, images load on any network.
						imageLoader.displayImage(UrlUtils.getMergedURL(
								"http://api.news.example/_/api/imgs/",TextUtils.isEmpty(imgUrlList.get(0))? "" : imgUrlList.get(0)), mHolder.large_image, largeOptions);
					}
				}
				
			}else if(article.getShowstyle() == 2){
				// Style 2 hides the text block and puts its details into the second info row
				// chosen below.
				mHolder.ll_norithpic.setVisibility(View.GONE);
				mHolder.item_image_layout.setVisibility(View.GONE);
				mHolder.large_image.setVisibility(View.GONE);
				mHolder.right_image.setVisibility(View.VISIBLE);
				if(imgUrlList.size() > 0){
					if(SharedPreferenceManager.getShowPicInWiFi()){
						if(NetUtil.isWiFi(mContext)){
						    imageLoader.displayImage(UrlUtils.getMergedURL(
    						"http://api.news.example/_/api/imgs/",TextUtils.isEmpty(imgUrlList.get(0))? "" : imgUrlList.get(0)), mHolder.right_image, options);
						}else{
							imageLoader.displayImage("", mHolder.right_image, options);
						}
					}else{
					    imageLoader.displayImage(UrlUtils.getMergedURL(
			    	    "http://api.news.example/_/api/imgs/",TextUtils.isEmpty(imgUrlList.get(0))? "" : imgUrlList.get(0)), mHolder.right_image, options);
					}
				}
			}else if(article.getShowstyle() == 3){
				mHolder.ll_norithpic.setVisibility(View.VISIBLE);
				mHolder.right_image.setVisibility(View.GONE);
				mHolder.large_image.setVisibility(View.GONE);
				mHolder.item_image_layout.setVisibility(View.VISIBLE);
				// The three-image style needs at least three URLs. With fewer, none of the three
				// slots is loaded.
				if(imgUrlList.size() >= 3){
					if(SharedPreferenceManager.getShowPicInWiFi()){
						if(NetUtil.isWiFi(mContext)){
						    imageLoader.displayImage(UrlUtils.getMergedURL(
						    "http://api.news.example/_/api/imgs/",TextUtils.isEmpty(imgUrlList.get(0))
						    ? "" : imgUrlList.get(0)), mHolder.item_image_0, options);
						    imageLoader.displayImage(UrlUtils.getMergedURL(
						    "http://api.news.example/_/api/imgs/",TextUtils.isEmpty(imgUrlList.get(1))
						    ? "" : imgUrlList.get(1)), mHolder.item_image_1, options);
						    imageLoader.displayImage(UrlUtils.getMergedURL(
						    "http://api.news.example/_/api/imgs/",TextUtils.isEmpty(imgUrlList.get(2))
						    ? "" : imgUrlList.get(2)), mHolder.item_image_2, options);
						}else{
							imageLoader.displayImage("", mHolder.item_image_0, options);
						    imageLoader.displayImage("", mHolder.item_image_1, options);
						    imageLoader.displayImage("", mHolder.item_image_2, options);
						}
					}else{
						imageLoader.displayImage(UrlUtils.getMergedURL(
						"http://api.news.example/_/api/imgs/",TextUtils.isEmpty(imgUrlList.get(0))
						? "" : imgUrlList.get(0)), mHolder.item_image_0, options);
						imageLoader.displayImage(UrlUtils.getMergedURL(
						"http://api.news.example/_/api/imgs/",TextUtils.isEmpty(imgUrlList.get(1))
						? "" : imgUrlList.get(1)), mHolder.item_image_1, options);
						imageLoader.displayImage(UrlUtils.getMergedURL(
						"http://api.news.example/_/api/imgs/",TextUtils.isEmpty(imgUrlList.get(2))
						? "" : imgUrlList.get(2)), mHolder.item_image_2, options);
					}
				}
			}
			// Only style 2 uses the second info row, which is why source, comment count and time
			// are written to both rows above.
			if(article.getShowstyle() == 2){
				mHolder.info_layout1.setVisibility(View.VISIBLE);
				mHolder.info_layout.setVisibility(View.GONE);
			}else{
				mHolder.info_layout1.setVisibility(View.GONE);
				mHolder.info_layout.setVisibility(View.VISIBLE);
			}
			
			
			// Read entries get a grey title, and unread ones get back the colors captured at
			// inflation.
			if(newsList.get(position).isRead){
				mHolder.item_title.setTextColor(mContext.getResources().getColor(R.color.text_gray));
			}else{
				mHolder.item_title.setTextColor(mHolder.titleColors);
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		return view;
	}
	private List<String> imgUrlList;
	
	/**
	 * Crops a window of exactly minWidth by minHeight from resource. Example: a 600x400 source
	 * with a 324x214 target gives y = 200 - 107 = 93, taking rows 93 to 306 from x onward.
	 */
	private Bitmap startZoomPic(int minWidth,int minHeight,Bitmap resource) {
		int x = DensityUtil.dp2px(mContext, 15);
		// The crop starts 15dp from the left, and half the target height above the source's
		// vertical middle. The source must be at least x+minWidth wide and y+minHeight tall, or
		// createBitmap throws IllegalArgumentException. That exception is caught by the large
		// image's post-processor.
		int y = resource.getHeight()/2 - minHeight/2;
		int image_width = minWidth;
		int image_height = minHeight;	
		Bitmap mBitmap= Bitmap.createBitmap(resource, x, y, image_width, image_height);
	     return mBitmap;
	}
	
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}

	@Override
	public Object[] getSections() {
		return mSections.toArray();
	}

	@Override
	public int getPositionForSection(int section) {
		// Out-of-range section indices return -1.
		if (section < 0 || section >= mPositions.size()) {
			return -1;
		}
		return mPositions.get(section);
	}

	// 根据位置返回所在section的下标，未命中时取前一个section
	@Override
	public int getSectionForPosition(int position) {
		// Positions outside 0 to getCount() - 1 return -1.
		if (position < 0 || position >= getCount()) {
			return -1;
		}
		// A missing position yields -(insertionPoint) - 1, so -index - 2 selects the section
		// before the insertion point. Example: mPositions [0, 5, 12] and position 7 give -3, then
		// 1. Position 5 is found directly at index 1.
		int index = Arrays.binarySearch(mPositions.toArray(), position);
		return index >= 0 ? index : -index - 2;
	}

	/**
	 * Caches the row's child views so recycled rows skip findViewById. Each holder is stored with
	 * setTag and read back with getTag.
	 */
	static class ViewHolder {

		LinearLayout item_layout, info_layout, info_layout1, item_image_layout,ll_norithpic;
		ImageView item_image_0, item_image_1, item_image_2;
		TextView item_title, item_source, comment_count,comment_count1,item_source1, publish_time,publish_time1;
		TextView list_item_local;
		ColorStateList titleColors;
		ImageView large_image, right_image,iv_status,iv_status1,iv_status2,iv_status3;

	}
}
