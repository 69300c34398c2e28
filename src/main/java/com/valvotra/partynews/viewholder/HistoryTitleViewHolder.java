/*
 * Holds the title text and the parent_delected_icon image of a history heading row, both looked up
 * once when the holder is built from the inflated row.
 */
package com.valvotra.partynews.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.valvotra.partynews.R;
import com.zly.www.easyrecyclerview.adapter.viewholder.BaseViewHolder;

public class HistoryTitleViewHolder extends BaseViewHolder {
	public ImageView mDelectedImage;//删除标志
	public TextView tv_Title;

	public HistoryTitleViewHolder(View itemView) {
		super(itemView);
		mDelectedImage = (ImageView) itemView.findViewById(R.id.parent_delected_icon);
		tv_Title = (TextView) itemView.findViewById(R.id.history_title);
	}

}
