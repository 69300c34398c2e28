/*
 * Fetches the channel list from the channelist endpoint. The first eight channels fill fixed image
 * and name tiles, and any further channels go into a grid backed by MyChannelListAdapter. Tapping
 * a tile or a grid cell opens ChannelArticleDetailActivity with the channel name and id in a
 * bundle. top_list holds the tile channels in tile order, so a tile's index picks its channel.
 * initView must run before initData, because the response handler writes into the views and lists
 * it creates.
 */
package com.valvotra.partynews.buisness.channel;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.k.net.HttpUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.valvotra.partynews.BaseFragment;
import com.valvotra.partynews.R;
import com.valvotra.partynews.model.entity.channel.ChannelEntity;
import com.valvotra.partynews.model.entity.channel.ChannelListEntity;
import com.valvotra.partynews.utils.JsonParser;
import com.valvotra.partynews.utils.UrlUtils;
import com.valvotra.partynews.widget.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class ChannelFragment_old extends BaseFragment {

	private View rootView;
	/**
	 * Parallel arrays: index i is the image and the label of tile i.
	 */
	private ImageView[] iv_channel_bg = new ImageView[8];
	private TextView[] tv_channel_name = new TextView[8];
	private GridView gv_channel;
	private List<ChannelEntity> mlist;
	private List<ChannelEntity> top_list;
	private MyChannelListAdapter adapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_channel_old, container,
				false);

		initView();
		initData();
		return rootView;
	}

	private void initView() {
		iv_channel_bg[0] = (ImageView) rootView.findViewById(R.id.iv_one);
		iv_channel_bg[1] = (ImageView) rootView.findViewById(R.id.iv_two);
		iv_channel_bg[2] = (ImageView) rootView.findViewById(R.id.iv_three);
		iv_channel_bg[3] = (ImageView) rootView.findViewById(R.id.iv_four);
		iv_channel_bg[4] = (ImageView) rootView.findViewById(R.id.iv_five);
		iv_channel_bg[5] = (ImageView) rootView.findViewById(R.id.iv_six);
		iv_channel_bg[6] = (ImageView) rootView.findViewById(R.id.iv_seven);
		iv_channel_bg[7] = (ImageView) rootView.findViewById(R.id.iv_eight);
		tv_channel_name[0] = (TextView) rootView.findViewById(R.id.tv_one);
		tv_channel_name[1] = (TextView) rootView.findViewById(R.id.tv_two);
		tv_channel_name[2] = (TextView) rootView.findViewById(R.id.tv_three);
		tv_channel_name[3] = (TextView) rootView.findViewById(R.id.tv_four);
		tv_channel_name[4] = (TextView) rootView.findViewById(R.id.tv_five);
		tv_channel_name[5] = (TextView) rootView.findViewById(R.id.tv_six);
		tv_channel_name[6] = (TextView) rootView.findViewById(R.id.tv_seven);
		tv_channel_name[7] = (TextView) rootView.findViewById(R.id.tv_eight);
		gv_channel = (GridView) rootView.findViewById(R.id.gv_channel);
		mlist = new ArrayList<ChannelEntity>();
		top_list = new ArrayList<ChannelEntity>();
		adapter = new MyChannelListAdapter(getActivity());
		adapter.setList(mlist);
		gv_channel.setAdapter(adapter);
		for(int i = 0; i < 8; i++){
			final int index = i;
			iv_channel_bg[i].setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Bundle mBundle = new Bundle();
					// Tiles with no matching channel ignore clicks. For example, with 5 channels,
					// tiles 5 to 7 do nothing; before the response arrives, every tile does
					// nothing.
					if (index >= top_list.size()) return;
					mBundle.putString("name", top_list.get(index).getName());
					mBundle.putInt("channelid", top_list.get(index).getId());
					toActivity(ChannelArticleDetailActivity.class, mBundle);
				}
			});
		}
		gv_channel.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				ChannelEntity item = (ChannelEntity) parent
						.getItemAtPosition(position);
				Bundle mBundle = new Bundle();
				mBundle.putString("name",  item.getName());
				mBundle.putInt("channelid", item.getId());
				toActivity(ChannelArticleDetailActivity.class, mBundle);
			}
		});
	}

	private void initData() {
		showLoading();
		HttpUtil.HttpListenner mHttpHandler = new HttpUtil.HttpListenner() {

			@Override
			public void onRemoteResult(String response) {
				ChannelListEntity clistbean = JsonParser.parse(response, ChannelListEntity.class);
				// A non-zero status shows nothing and only dismisses the loading indicator. Status
				// 0 with data other than "SUCCESS" toasts that data.
				if (clistbean.getStatus() == 0) {
					if (TextUtils.equals(clistbean.getData(), "SUCCESS")) {
						List<ChannelEntity> list = clistbean.getDatainfo();
						List<ChannelEntity> mdata = new ArrayList<ChannelEntity>();
						if (list != null && list.size() > 0) {
							// Entries 0 to 7 fill the eight fixed tiles; with fewer channels the
							// remaining tiles stay unfilled.
							for (int i = 0; i < Math.min(8, list.size()); i++) {
								ImageLoader
										.getInstance()
										.displayImage(
												TextUtils.isEmpty(list.get(i)
														.getImgpath()) ? ""
														: list.get(i)
														.getImgpath(),
												iv_channel_bg[i]);
								tv_channel_name[i].setText(TextUtils
										.isEmpty(list.get(i).getName()) ? ""
										: list.get(i).getName());
							}
							top_list.clear();
							// Example: 11 channels put entries 0 to 7 in top_list and 8, 9 and 10
							// in the grid. 6 channels put all 6 in top_list and leave the grid
							// empty.
							for (int i = 0; i < Math.min(8, list.size()); i++) {
								top_list.add(list.get(i));
							}
							for (int i = 8; i < list.size(); i++) {
								mdata.add(list.get(i));
							}
							// The adapter keeps a reference to its list, so the new list must be
							// passed to it again before notifying.
							mlist = mdata;
							adapter.setList(mlist);
							adapter.notifyDataSetChanged();
						} else {
							ToastUtil.show("暂未获取频道详情");
						}
					} else {
						ToastUtil.show(clistbean.getData());
					}
				}
				cancelLoading();
			}
		};
		// The request carries no parameters.
		request(mHttpHandler, 1, UrlUtils.HOME_URL + "/channel/channelist");
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	public class MyChannelListAdapter extends BaseAdapter {

		private LayoutInflater inflater;
		private List<ChannelEntity> list;

		/**
		 * Stores the reference without copying it; callers call notifyDataSetChanged afterwards.
		 */
		public void setList(List<ChannelEntity> list) {
			this.list = list;
		}

		public MyChannelListAdapter(Context context) {
			this.inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			// A null list gives an empty grid.
			return list == null ? 0 : list.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the ChannelEntity itself; the grid click handler casts the item back to read
			// its name and id.
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A row is inflated only when no recycled view is supplied, and its TextView is cached
			// in the tag for reuse.
			ViewHolder holder = null;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.channel_item, null);
				holder = new ViewHolder();
				holder.tv_channel = (TextView) convertView
						.findViewById(R.id.tv_channel);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.tv_channel.setText(list.get(position).getName());
			return convertView;
		}
	}

	/**
	 * Holds the cached name TextView of one grid row.
	 */
	public class ViewHolder {
		private TextView tv_channel;
	}
}
