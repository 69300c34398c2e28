/*
 * Fills a ListView with channel names and marks chosen entries by their background and text
 * colours. Each getView call picks day or night colours from SharedPreferenceManager and recycles
 * row views through a tag-held ViewHolder. The list passed to the constructor is used as given,
 * and a null list shows no rows.
 */
package com.valvotra.partynews.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valvotra.partynews.R;
import com.valvotra.partynews.model.entity.channel.ChannelEntity;
import com.valvotra.partynews.utils.SharedPreferenceManager;

import java.util.List;

public class GuanzhuTypeAdapter extends BaseAdapter {

	private List<ChannelEntity> detailList;
	private LayoutInflater layoutInflater;
	private Context context;


	public GuanzhuTypeAdapter(Context context, List<ChannelEntity> detailList) {
		this.context = context;
		layoutInflater = LayoutInflater.from(context);
		this.detailList = detailList;
	}

	@Override
	public int getCount() {
		// A null list yields zero rows instead of throwing.
		return this.detailList == null ? 0 : this.detailList.size();
	}

	@Override
	public Object getItem(int position) {
		return detailList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled convertView already carries its ViewHolder in the tag, which saves repeated
		// findViewById lookups.
		ViewHolder vh = null;
		if (convertView == null) {
			convertView = layoutInflater.inflate(R.layout.fragment_guanzhu_type_item, parent, false);
			vh = new ViewHolder();
			vh.tv_type_name = (TextView) convertView.findViewById(R.id.tv_type_name);
			vh.rl_type_out=(ViewGroup)convertView.findViewById(R.id.rl_type_out);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}

		ChannelEntity item = detailList.get(position);
		// Chosen entries get the highlight text colour on a plain background; unchosen ones get
		// grey or black tones, and each branch covers both day and night.
		if (item.ischoose()) {
			if (SharedPreferenceManager.getNightMode()) {
				vh.rl_type_out.setBackgroundColor(context.getResources().getColor(R.color.bg_night));
				vh.tv_type_name.setTextColor(context.getResources().getColor(R.color.text_channel_color_red_night));
			} else {
				vh.rl_type_out.setBackgroundColor(context.getResources().getColor(R.color.bg_white));
				vh.tv_type_name.setTextColor(context.getResources().getColor(R.color.text_channel_color_red_day));
			}
		} else {
			// Only unchosen rows clear the selected state; chosen rows leave it as it is.
			vh.tv_type_name.setSelected(false);
			vh.rl_type_out.setSelected(false);
			if (SharedPreferenceManager.getNightMode()) {
				vh.tv_type_name.setTextColor(context.getResources().getColor(R.color.bg_white30));
				vh.rl_type_out.setBackgroundColor(context.getResources().getColor(R.color.text_black_my));
			} else {
				vh.tv_type_name.setTextColor(context.getResources().getColor(R.color.text_black_my));
				vh.rl_type_out.setBackgroundColor(context.getResources().getColor(R.color.line_graylight));
			}
		}
		vh.tv_type_name.setText(item.getName());
		return convertView;
	}

	public class ViewHolder {
		private TextView tv_type_name;
		private ViewGroup rl_type_out;
	}
}
