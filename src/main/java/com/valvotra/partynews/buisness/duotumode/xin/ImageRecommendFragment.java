/*
 * Shows a grid of related picture items for one channel and opens a pager screen when one is
 * tapped. newInstance stores the channel id and headline flag in the arguments, and onCreateView
 * reads them back. onCreateView then wires the grid to a shared list, shows a loading indicator
 * and starts the request. The response is parsed twice: once as a generic Result to show or hide
 * the error text, and once as a NewsArticle whose items replace the list contents before the
 * adapter is notified.
 */
package com.valvotra.partynews.buisness.duotumode.xin;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.k.net.HttpUtil;
import com.valvotra.partynews.BaseFragment;
import com.valvotra.partynews.R;
import com.valvotra.partynews.app.LoginManager;
import com.valvotra.partynews.model.entity.NewsArticle;
import com.valvotra.partynews.model.entity.NewsItemData;
import com.valvotra.partynews.model.entity.Result;
import com.valvotra.partynews.utils.JsonParser;
import com.valvotra.partynews.utils.UrlUtils;

import java.util.ArrayList;

public class ImageRecommendFragment extends BaseFragment{
	private GridView mImageGridView;
	private ImageCommendGridAdapter mAdapter;
	private boolean isComefromHeadline;
	private Long mChannelId;
	private TextView mErrorText;
	/**
	 * Handed to the adapter by reference, so refilling this same object in place is what the grid
	 * displays.
	 */
	private ArrayList<NewsItemData>mDatas=new ArrayList<NewsItemData>();
	public static ImageRecommendFragment newInstance(Long channelId,boolean isComefromHeadline){
		ImageRecommendFragment f=new ImageRecommendFragment();
		Bundle args = new Bundle();
		// putLong takes a primitive, so a null channelId fails here when it is unboxed.
		args.putLong("channelid",channelId);
		args.putBoolean("from_headline", isComefromHeadline);
		f.setArguments(args);
		return f;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v=inflater.inflate(R.layout.fragment_recommend_image_list_layout, container,false);
		Bundle bundle=getArguments();
		// Without arguments mChannelId stays null, and the request then sends the text null as
		// markid.
		if (bundle != null) {
			this.mChannelId=bundle.getLong("channelid");
			this.isComefromHeadline = bundle.getBoolean("from_headline");
		}
		mImageGridView=(GridView) v.findViewById(R.id.image_grid);
		mAdapter=new ImageCommendGridAdapter(getActivity(), mDatas);
		mImageGridView.setAdapter(mAdapter);
		mImageGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				NewsItemData itemdata=(NewsItemData) parent.getItemAtPosition(position);
				Intent intent = new Intent(getActivity(),
						ImagePagerActivity.class);
				intent.putExtra("images", itemdata);
				intent.putExtra("from_headline", isComefromHeadline);
				intent.putExtra("channelid", mChannelId);
				// The pager is started with request code 2 so its returned result can be told
				// apart from others.
				startActivityForResult(intent, 2);
			}
		});
		mErrorText=(TextView) v.findViewById(R.id.error_info);
		mErrorText.setVisibility(View.GONE);
		showLoading("正在加载...");
		loadData();
		return v;
	}
	
	private void loadData(){
		String url = UrlUtils.URL_RELATED_IMAGES;
		String[] params = { "markid", mChannelId+"", "token",
				LoginManager.getInstance().getUserEntity().getToken()};
		getBaseActivity().request(new HttpUtil.HttpListenner() {
			@Override
			public void onRemoteResult(String result) {
				// The loading indicator is dismissed before parsing, whatever the response holds.
				cancelLoading();
				parseData(result);
			}
		}, 0, url, true, params);
	}
	
	private void parseData(String result){
		Result re=JsonParser.parse(result, Result.class);
		// Status 1 in the generic wrapper marks an error whose info text is shown; any other
		// status, or a body that does not parse, hides the text.
		if (re != null && re.getStatus()==1) {
			mErrorText.setVisibility(View.VISIBLE);
			mErrorText.setText(re.getInfo());
		}else {
			mErrorText.setVisibility(View.GONE);
		}
		NewsArticle newsArticle = JsonParser.parse(result,NewsArticle.class);
		if (newsArticle != null) {
			// Items are taken only when status is 0 and data equals SUCCESS.
			if (newsArticle.getStatus() == 0) {// 请求成功
				if (TextUtils.equals(newsArticle.getData(), "SUCCESS")) {
					ArrayList<NewsItemData> mData=(ArrayList<NewsItemData>) newsArticle.getDatainfo();
					// An empty result leaves the earlier items on screen rather than clearing the
					// grid.
					if (mData==null||mData.size()==0) {
						return;
					}
					// Clearing and refilling the same list keeps the adapter's reference valid
					// before notifyDataSetChanged redraws.
					mDatas.clear();
					mDatas.addAll(mData);
					mAdapter.notifyDataSetChanged();
				}
			}
		}
	}
	
}
