/*
 * Feeds a grid of recommended news items, each shown as its title plus the first picture of the
 * item. The picture comes from the item's B image list, or from its A image list when the B list
 * is empty. getView reuses row views through a tagged ViewHolder, then hands the chosen image path
 * to displyImage. displyImage prefixes the domain set by setDomain for paths that are not IP
 * addresses and applies the Wi-Fi-only picture setting.
 */
package com.valvotra.partynews.buisness.duotumode.xin;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.valvotra.partynews.R;
import com.valvotra.partynews.model.entity.NewsItemData;
import com.valvotra.partynews.model.entity.home.ImageDetail;
import com.valvotra.partynews.utils.NetUtil;
import com.valvotra.partynews.utils.SharedPreferenceManager;
import com.valvotra.partynews.utils.UrlUtils;
import com.valvotra.partynews.utils.Validator;

import java.util.ArrayList;

public class ImageCommendGridAdapter extends BaseAdapter {

	private ArrayList<NewsItemData> mDatas;
	private Context mContext;

	private LayoutInflater mLayoutInflater;
	/**
	 * Host passed to UrlUtils.getMergedURL for image paths that are not IP addresses; it stays
	 * null until setDomain runs.
	 */
	private String domain;

	public ImageCommendGridAdapter(Context mContext,
			ArrayList<NewsItemData> images) {
		this.mContext = mContext;
		this.mDatas = images;

		mLayoutInflater = LayoutInflater.from(mContext);
	}

	public void setDomain(String domain) {
		this.domain = domain;

	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the grid shows nothing rather than failing.
		return mDatas == null ? 0 : mDatas.size();
	}

	@Override
	public Object getItem(int position) {
		return mDatas == null ? null : mDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = mLayoutInflater.inflate(
					R.layout.item_layout_image_recommed, parent, false);
			viewHolder.mImageView = (SimpleDraweeView) convertView
					.findViewById(R.id.image);
			viewHolder.mImageDes = (TextView) convertView
					.findViewById(R.id.image_des);

			// Tagging the holder lets recycled rows skip the findViewById lookups.
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// A null entry leaves the recycled row showing whatever it last displayed.
		NewsItemData newsItemData = mDatas.get(position);
		if (newsItemData != null) {
			String title = newsItemData.getTitle();
			if (TextUtils.isEmpty(title)) {
				title = "";
			}
			viewHolder.mImageDes.setText(title);

			ArrayList<ImageDetail> a_imgs = (ArrayList<ImageDetail>) newsItemData
					.getB_imgs();

			// B images win; the A images are used only when the B list is null or empty.
			if (a_imgs == null || a_imgs.size() == 0) {
				a_imgs = (ArrayList<ImageDetail>) newsItemData.getA_imgs();
			}

			if (a_imgs != null && a_imgs.size() > 0) {
				ImageDetail imageDetail = a_imgs.get(0);
				String imageUlr = imageDetail.getImg_url();
				displyImage(imageUlr, viewHolder.mImageView, domain);
			} else {
				// An empty URI clears the picture so a recycled row does not keep a previous
				// item's image.
				viewHolder.mImageView.setImageURI(Uri.parse(""));
			}
		}
		return convertView;
	}

	private void displyImage(String url0, ImageView face, String domain) {
		if (TextUtils.isEmpty(url0)) {
			face.setImageURI(Uri.parse(""));
		} else {
			// Paths recognised as IP addresses are used as given; anything else is joined to the
			// domain.
			if (!Validator.isIPAddr((url0))) {
				url0 = UrlUtils.getMergedURL(domain, url0);
			}

			// With the Wi-Fi-only option on, a connection that is not Wi-Fi gets an empty URI
			// instead of the real address, so nothing is downloaded.
			if (SharedPreferenceManager.getShowPicInWiFi()) {
				if (NetUtil.isWiFi(mContext)) {
					face.setImageURI(Uri.parse(url0));
				} else {
					face.setImageURI(Uri.parse(""));
				}
			} else {
				face.setImageURI(Uri.parse(url0));
			}
		}
	}

	static class ViewHolder {
		SimpleDraweeView mImageView;
		TextView mImageDes;

	}

}
