/*
 * Shows recommended news items as title-only rows in a swipe-menu list, inflating
 * item_layout_recommend_artical and caching its title view in ArticalViewHolder. Each bind sets a
 * row click that reports the bind-time position and item, a divider colour for night or day mode,
 * and the title size from the text-size level.
 */
package com.valvotra.partynews.adapter;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.yanzhenjie.recyclerview.swipe.SwipeMenuAdapter;
import com.valvotra.partynews.R;
import com.valvotra.partynews.listener.OnItemClickListener;
import com.valvotra.partynews.model.entity.NewsItemData;
import com.valvotra.partynews.utils.SharedPreferenceManager;

import java.util.ArrayList;

/**
 * 热门推荐的图文信息
 */
public class RecommendArticalRecyclerAdapter extends
		SwipeMenuAdapter<RecommendArticalRecyclerAdapter.ArticalViewHolder> {
	private ArrayList<NewsItemData> mDatas;
	private OnItemClickListener mItemClickedListener;

	public void setmItemClickedListener(OnItemClickListener mItemClickedListener) {
		this.mItemClickedListener = mItemClickedListener;
	}

	public RecommendArticalRecyclerAdapter(
			ArrayList<NewsItemData> recommendArticalDatas) {
		// The list is kept by reference and must be non-null, since its size is the row count.
		this.mDatas = recommendArticalDatas;
	}

	@Override
	public View onCreateContentView(ViewGroup parent, int viewType) {
		return LayoutInflater.from(parent.getContext()).inflate(
				R.layout.item_layout_recommend_artical, parent, false);
	}

	@Override
	public ArticalViewHolder onCompatCreateViewHolder(View realContentView,
			int viewType) {
		return new ArticalViewHolder(realContentView);
	}

	@Override
	public void onBindViewHolder(ArticalViewHolder holder, final int position) {
		final NewsItemData itemData = mDatas.get(position);
		// The click listener is attached before the null check, so a null entry's row still
		// reports clicks, with a null item.
		holder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mItemClickedListener != null) {
					mItemClickedListener.itemClick(position, itemData);
				}
			}
		});
		if (itemData == null)
			return;
		
		if (SharedPreferenceManager.getNightMode()) {
			holder.itemView.findViewById(R.id.divider_line).setBackgroundResource(R.color.line_fenge_night);
		}else{
			holder.itemView.findViewById(R.id.divider_line).setBackgroundResource(R.color.line_graydeep);
		}
		
		String title = itemData.getTitle();
		if (TextUtils.isEmpty(title)) {
			title = "";
		}
		holder.tv_title.setText(title);
		//设置字体大小
		int textsize = (int) SharedPreferenceManager.getTextSize(2);
		// This uses the same scale as the news list: levels 1 to 4 give 15, 17, 19 and 21 sp, and
		// other levels keep the layout size.
		switch (textsize) {
		case 1:
			holder.tv_title.setTextSize(15);
			break;
		case 2:
			holder.tv_title.setTextSize(17);
			break;
		case 3:
			holder.tv_title.setTextSize(19);
			break;
		case 4:
			holder.tv_title.setTextSize(21);
			break;
		default:
			break;
		}
	}

	@Override
	public int getItemCount() {
		return mDatas.size();
	}

	/**
	 * Looks up the title view once per inflated row, so later binds reuse it.
	 */
	static class ArticalViewHolder extends RecyclerView.ViewHolder {
		public TextView tv_title;

		public ArticalViewHolder(View itemView) {
			super(itemView);
			tv_title = (TextView) itemView.findViewById(R.id.title);
		}
	}
}
