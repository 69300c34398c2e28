/*
 * Caches the views of a headline row: a title, a content text, two Fresco images, and the
 * tv_guanzhu_click image with its frame and progress bar.
 */
package com.valvotra.partynews.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.valvotra.partynews.R;
import com.zly.www.easyrecyclerview.adapter.viewholder.BaseViewHolder;

public class HeadLineRecyclerViewHolder extends BaseViewHolder {
	public SimpleDraweeView iv_suibian;
	public SimpleDraweeView overlay_image;
	public TextView tv_title;
	public TextView tv_content;
	public ImageView tv_guanzhu_click;
	public ProgressBar pg_guanzhu;
	public ImageView tv_guanzhu_fram;

	public HeadLineRecyclerViewHolder(View itemView) {
		super(itemView);
		tv_title = (TextView) itemView.findViewById(R.id.tv_title);
		iv_suibian = (SimpleDraweeView) itemView.findViewById(R.id.iv_suibian);
		tv_content = (TextView) itemView.findViewById(R.id.tv_content);
		tv_guanzhu_click = (ImageView) itemView.findViewById(R.id.tv_guanzhu_click);
		// Only a newly created holder starts with tv_guanzhu_click enabled and attentding_progress
		// hidden. A recycled holder keeps whatever state the binding code last set, so that code
		// must restore both views itself.
		tv_guanzhu_click.setEnabled(true);
		pg_guanzhu = (ProgressBar)itemView.findViewById(R.id.attentding_progress);
		pg_guanzhu.setVisibility(View.GONE);
		overlay_image = (SimpleDraweeView) itemView.findViewById(R.id.overlay_image);
		tv_guanzhu_fram = (ImageView) itemView.findViewById(R.id.tv_guanzhu_fram);
	}

}
