/*
 * Caches the child views of a news list row that shows no picture, so an adapter built on the
 * EasyRecyclerView BaseViewHolder can bind title, source, time, counts and a download control
 * without searching the view tree each time. Subclasses call this constructor first and then look
 * up their own image views from the same item view.
 */
package com.valvotra.partynews.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.valvotra.partynews.R;
import com.zly.www.easyrecyclerview.adapter.viewholder.BaseViewHolder;

public class ArticleNoImageViewHolder extends BaseViewHolder {
	public TextView tv_Title;  //新闻标题
	public ImageView iv_tag;
	public TextView tv_Time;
	public TextView tv_Comefrom;
	public TextView tv_replyCount;
	public TextView tv_ReadCount;
	public View rootView;
	/**
	 * Flag image, download progress bar, its surrounding frame and its label; these four views
	 * make up the row's download control.
	 */
	public ImageView mDelectedImage;//删除标志
	public ProgressBar mDownLoadAppProgress; //下载进度条
	public View mDownloadFramBtn ; //下载进度条框
	public TextView mDownLoadBtn;//下载文字

	/**
	 * A lookup returns null when the inflated layout lacks that id, and a cast throws
	 * ClassCastException when the id names a different view class, so any layout used with this
	 * holder or its subclasses must provide these ten ids with matching types.
	 */
	public ArticleNoImageViewHolder(View itemView) {
		super(itemView);
		rootView = itemView;
		tv_Title = (TextView) itemView.findViewById(R.id.title);
		iv_tag = (ImageView) itemView.findViewById(R.id.iv_status);
		tv_Time = (TextView) itemView.findViewById(R.id.item_source_time);
		tv_Comefrom = (TextView) itemView.findViewById(R.id.item_source_from);
		tv_replyCount = (TextView)itemView.findViewById(R.id.item_source_reply);
		tv_ReadCount = (TextView)itemView.findViewById(R.id.item_read_count);
		mDownLoadAppProgress = (ProgressBar)itemView.findViewById(R.id.pb_progressbar);
		mDownLoadBtn = (TextView)itemView.findViewById(R.id.ad_down_btn);
		mDownloadFramBtn =  itemView.findViewById(R.id.download_btn_fram);
		mDelectedImage = (ImageView) itemView.findViewById(R.id.delected_icon);
	}


}
