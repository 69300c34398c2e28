/*
 * Binds followed-account entries from the base adapter's data list into HeadLineRecyclerViewHolder
 * rows. Each row gets day or night colours from SharedPreferenceManager, an HTML-rendered name, an
 * image address merged with the domain from setDomain, a description, and hidden follow controls.
 * A tap on a row reports its bind-time position and entry to the listener from
 * setOnItemClickListener, when one is set. When a footer is present, getItemViewType gives the
 * last position its own view type.
 */
package com.valvotra.partynews.adapter;

import android.net.Uri;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.yanzhenjie.recyclerview.swipe.DMCommonAdapter;
import com.valvotra.partynews.R;
import com.valvotra.partynews.listener.OnItemClickListener;
import com.valvotra.partynews.model.entity.guanzhu.GuanZhuContentEntity;
import com.valvotra.partynews.utils.SharedPreferenceManager;
import com.valvotra.partynews.utils.UrlUtils;
import com.valvotra.partynews.utils.Validator;
import com.valvotra.partynews.viewholder.HeadLineRecyclerViewHolder;

public class MyHeadLineNumberRecyclerAdapter extends
		DMCommonAdapter<GuanZhuContentEntity, HeadLineRecyclerViewHolder> {
	private OnItemClickListener onItemClickListener;

	public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
		this.onItemClickListener = onItemClickListener;
	}

	@Override
	public int getItemViewType(int position) {
		// Only the last position gets the non-zero type, and only when getFooter is non-null;
		// every other row is type 0.
		return getFooter() != null && getItemCount() - 1 == position ? 233333
				: 0;
	}

	private String domain;

	public void setDomain(String domain) {
		this.domain = domain;
	}

	@Override
	public View onCreateContentView(ViewGroup parent, int viewType) {
		return LayoutInflater.from(parent.getContext()).inflate(
				R.layout.fragment_guanzhu_content_item, parent, false);
	}

	@Override
	public HeadLineRecyclerViewHolder onCompatCreateViewHolder(
			View realContentView, int viewType) {
		return new HeadLineRecyclerViewHolder(realContentView);
	}

	@Override
	public void bindCustomViewHolder(HeadLineRecyclerViewHolder holder,
			GuanZhuContentEntity enti, int position) {
		// The entry is fetched from getData by position instead of from the passed argument. Its
		// position field is overwritten with the current index on every bind.
		GuanZhuContentEntity item = getData().get(position);
		item.position = position;
		if(SharedPreferenceManager.getNightMode()){
			holder.overlay_image.setVisibility(View.VISIBLE);
			holder.itemView.setBackgroundResource(R.color.bg_gray_dark);
			holder.itemView.findViewById(R.id.divider_line).setBackgroundResource(R.color.line_fenge_night);
		}else{
			holder.overlay_image.setVisibility(View.GONE);
			holder.itemView.setBackgroundResource(R.color.bg_white);
			holder.itemView.findViewById(R.id.divider_line).setBackgroundResource(R.color.line_graydeep);
		}
		String title = item.getName();
		if (TextUtils.isEmpty(title)) {
			title = "";
		}
		holder.tv_title.setText(Html.fromHtml(title));
		String url = item.getAccountImgPath();
		if (TextUtils.isEmpty(url)) {
			url = "";
		} else {
			// An address that Validator accepts as an IP address is used as it is; any other
			// non-empty path is merged with domain, so setDomain must run before rows bind. An
			// empty path becomes an empty Uri.
			if (!Validator.isIPAddr(url))
				url = UrlUtils.getMergedURL(domain, url);
		}
		holder.iv_suibian.setImageURI(Uri.parse(url));
		String des = item.getDescription();
		if (TextUtils.isEmpty(des)) {
			des = "";
		}
		holder.tv_content.setText(des);
		// The follow text, progress view and click view are always hidden here, yet they still
		// receive their tags below.
		holder.tv_guanzhu_fram.setVisibility(View.GONE);
		holder.pg_guanzhu.setVisibility(View.GONE);
		holder.tv_guanzhu_click.setVisibility(View.GONE);
		holder.pg_guanzhu.setTag(item);// 存储item对象
		holder.tv_guanzhu_click.setTag(holder.pg_guanzhu); // 用于区分点击的是那一项
		holder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The listener captures the position and item from this bind, not from a later
				// one.
				if(onItemClickListener!=null)
					onItemClickListener.itemClick(position, item);
			}
		});
	}
}
