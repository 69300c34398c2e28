/*
 * Shows news items in a RecyclerView, choosing among several row layouts from each item's type and
 * showStyle. getItemViewType maps an item to a layout number, and onCreateViewHolder inflates the
 * matching layout and holder. onBindViewHolder then applies night-mode colours, the click listener
 * and the shared text fields from initBaseView. Finally it passes the item, holder and domain to
 * LoadImageTools for the images. Night mode, title colour and title size are read from
 * SharedPreferenceManager on every bind.
 */
package com.valvotra.partynews.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valvotra.partynews.R;
import com.valvotra.partynews.listener.OnItemClickListener;
import com.valvotra.partynews.model.entity.NewsItemData;
import com.valvotra.partynews.utils.DateTools;
import com.valvotra.partynews.utils.LoadImageTools;
import com.valvotra.partynews.utils.SharedPreferenceManager;
import com.valvotra.partynews.viewholder.ArticleNoImageViewHolder;
import com.valvotra.partynews.viewholder.ArticleOneImageViewHolder;
import com.valvotra.partynews.viewholder.ArticleThreesquareimageViewHolder;

import java.util.ArrayList;

/**
 * 负责加载图文列表在RecyceleView
 */
public class NewsRecycleViewAllAdapter extends RecyclerView.Adapter<ArticleNoImageViewHolder> {
	private Context mContext;
	private ArrayList<NewsItemData> mDatas;

	private OnItemClickListener mItemClickedListener;

	public void setItemClickedListener(
			OnItemClickListener itemClickedListener) {
		this.mItemClickedListener = itemClickedListener;
	}

	public NewsRecycleViewAllAdapter(Context context,
			ArrayList<NewsItemData> datas) {
		this.mContext = context;
		this.mDatas = datas;
	}

	@Override
	public int getItemViewType(int position) {
		// Types 1 and 2 always use layout 2, showStyle 1 is folded into 2, and any other showStyle
		// passes through. For example, type 0 with showStyle 3 gives 3, while showStyle 0 or an
		// unknown number reaches the default layout.
		return (mDatas.get(position).getType() == 1 || mDatas.get(position).getType() == 2) ? 2 : mDatas.get(position).getShowStyle() == 1 ? 2 : mDatas.get(position).getShowStyle();
	}
	private String domain;

	public void setDomain(String domain) {
		this.domain = domain;
	}
	
	@Override
	public ArticleNoImageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		ArticleNoImageViewHolder viewHolder=null;
		View view=null;
		switch (viewType) {
		// getItemViewType never returns 1, so this case is not reached through it.
		case 1:
			view=LayoutInflater.from(mContext).inflate(R.layout.first_pager_style_1_layout, null);
			break;
		case 2:
			view=LayoutInflater.from(mContext).inflate(R.layout.first_pager_style_2_layout, null);
			viewHolder=new ArticleOneImageViewHolder(view);
			break;
		case 3:
			view=LayoutInflater.from(mContext).inflate(R.layout.first_pager_style_3_layout, null);
			viewHolder=new ArticleThreesquareimageViewHolder(view);
			break;
		case 4:
			view=LayoutInflater.from(mContext).inflate(R.layout.first_pager_style_4_layout, null);
			viewHolder=new ArticleOneImageViewHolder(view);
			break;
			
		default:
			view=LayoutInflater.from(mContext).inflate(R.layout.first_pager_style_0_layout, null);
			viewHolder=new ArticleNoImageViewHolder(view);
			break;
		}
		return viewHolder;
	}

	@Override
	public void onBindViewHolder(ArticleNoImageViewHolder holder, final int position) {
		final NewsItemData itemData=mDatas.get(position);
		if(itemData == null)
			return;
		if(SharedPreferenceManager.getNightMode()){
			holder.itemView.setBackgroundResource(R.color.bg_gray_dark);
			holder.itemView.findViewById(R.id.divider_line).setBackgroundResource(R.color.line_fenge_night);
		}else{
			holder.itemView.setBackgroundResource(R.color.bg_white);
			holder.itemView.findViewById(R.id.divider_line).setBackgroundResource(R.color.line_graydeep);
		}
		holder.rootView.setTag(itemData);
		// The listener captures the bind-time position and item.
		holder.rootView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if(mItemClickedListener != null)
					mItemClickedListener.itemClick(position, itemData);
			}
		});

		initBaseView(itemData, holder);
		
		// 类型为1或2时统一使用样式2
		if(itemData.getType() == 1 || itemData.getType() == 2){
			itemData.setShowStyle(2);
		}
		// Rewriting showStyle on the stored item repeats the mapping in getItemViewType, so
		// LoadImageTools sees the style the layout was built for. Later view types for this item
		// stay the same.
		if(itemData.getShowStyle() == 1){
			itemData.setShowStyle(2);
		}
		LoadImageTools.loadImage(mContext, itemData, holder,domain);
	}
	
	private void initBaseView(NewsItemData itemData,
			ArticleNoImageViewHolder holder) {
		String title = itemData.getTitle();
		if (TextUtils.isEmpty(title)) {
			title = "";
		}
		holder.tv_Title.setText(title);
		
		// 此处判断如果是已读不影响主题颜色
		if (itemData.isRead) {
			// Read titles get a fixed grey that differs by night mode; unread titles take
			// textColorMy from the AppNight or AppLight style.
			if(SharedPreferenceManager.getNightMode()){
				holder.tv_Title.setTextColor(mContext.getResources().getColor(R.color.text_gray4));
			}else{
				holder.tv_Title.setTextColor(mContext.getResources().getColor(R.color.text_gray));
			}
		}else{
			Resources.Theme mTheme;
			TypedArray a;
			if(SharedPreferenceManager.getNightMode()){
				mTheme = mContext.getTheme();
				int[] attrsArray = new int[] { R.attr.textColorMy };
				a = mTheme.obtainStyledAttributes(R.style.AppNight, attrsArray);
			}else{
				mTheme = mContext.getTheme();
				int[] attrsArray = new int[] { R.attr.textColorMy };
				a = mTheme.obtainStyledAttributes(R.style.AppLight, attrsArray);
			}
		    
			// The attribute is resolved to a colour resource id, and the TypedArray is recycled
			// before the id is used. The style must define textColorMy as a resource reference,
			// because a missing one yields 0.
			int textColorResId = a.getResourceId(0, 0);
			a.recycle();
			ColorStateList cs =holder.tv_Title
					.getResources().getColorStateList(textColorResId);
			holder.tv_Title.setTextColor(cs);
		}
		// Levels 1 to 4 map to 15, 17, 19 and 21 sp, so level 3 gives 19; any other level keeps
		// the size from the layout.
		int textsize = (int) SharedPreferenceManager.getTextSize(2);
		switch (textsize) {
		case 1:
			holder.tv_Title.setTextSize(15);
			break;
		case 2:
			holder.tv_Title.setTextSize(17);
			break;
		case 3:
			holder.tv_Title.setTextSize(19);
			break;
		case 4:
			holder.tv_Title.setTextSize(21);
			break;
		default:
			break;
		}
		// Without an online time the label keeps its fixed placeholder; otherwise DateTools
		// formats the time.
		Long createTime = itemData.getOnlineTime();
		String time ="刚刚";

		if(createTime != null){
			time = DateTools.getPublishTime(createTime);
		}
		
		// The time, tag, reply and read views are null-checked, so a layout that lacks them still
		// binds.
		if(holder.tv_Time!=null){
			holder.tv_Time.setText(time);
		}

		// 判断是否为热门、置顶
		Boolean isTop = itemData.getIstop();
		Boolean isHot = itemData.getIshot();
		// Null flags count as false. When an item is both hot and top, the top icon wins because
		// it is set last.
		isHot = isHot == null ? false : isHot;
		isTop = isTop == null ? false :isTop;
		if(holder.iv_tag!=null){
			if(isHot || isTop){
				holder.iv_tag.setVisibility(View.VISIBLE);
				if(isHot){
					holder.iv_tag.setImageResource(R.drawable.home_re);
				}
				if(isTop){
					holder.iv_tag.setImageResource(R.drawable.home_zhiding);
				}
			}else{
				holder.iv_tag.setVisibility(View.GONE);
			}
		}
		
		//评论数目
		int readCountI = itemData.getComments();
		String replyCount="";
		// Counts above 10000 are capped: 12345 shows the 10000+ label, while exactly 10000 shows
		// 10000 without the plus.
		if(readCountI>10000){
			replyCount = "10000+评论";
		}else{
			replyCount = readCountI+"评论";
		}
		if(holder.tv_replyCount!=null){
			holder.tv_replyCount.setText(replyCount);
		}
		String readCount ="";
		// Type 1 items pass a play-count suffix to getReadCount, and other types pass an empty
		// suffix. An empty result falls back to a zero label of the matching kind.
		if (itemData.getType() == 1 ) {
			readCount = itemData.getReadCount("播放");
			if (TextUtils.isEmpty(readCount)) {
				readCount = "0播放";
			}
		}else{
			readCount = itemData.getReadCount("");
			if (TextUtils.isEmpty(readCount)) {
				readCount = "0阅读";
			}
		}
		//阅读数
		if (holder.tv_ReadCount!=null) 
			holder.tv_ReadCount.setText(readCount);
		
		//来源
		holder.tv_Comefrom.setVisibility(View.GONE);
	}

	@Override
	public int getItemCount() {
		return mDatas.size();
	}
}
