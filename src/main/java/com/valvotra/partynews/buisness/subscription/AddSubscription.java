/*
 * Shows two lists for choosing subscriptions: a category list fed from the fixed foods array
 * through MainSubAdapter, and a list of entries shown by the inner SubAdapter. Clicking a category
 * marks it as selected in the category adapter, then asks getList for a new detail list and hands
 * it to SubAdapter before telling that adapter to redraw. Both adapters are created in initData,
 * which onCreate calls only after initView has found the detail list view. SubAdapter uses
 * ViewHolder objects stored in row tags, so each row view looks up its child views only once.
 */
package com.valvotra.partynews.buisness.subscription;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.valvotra.partynews.R;
import com.valvotra.partynews.buisness.subscription.adapter.MainSubAdapter;
import com.valvotra.partynews.model.entity.DYNewsEntity;
import com.valvotra.partynews.view.SubscriptionListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AddSubscription extends Activity implements  AdapterView.OnItemClickListener {
	private SubscriptionListView subListView;
	private MainSubAdapter mainSubAdapter;
	private SubAdapter subAdapter;
	private SubscriptionListView plistView;
	
	private List<DYNewsEntity> detailList;
	private List<String> newstypeList;
	
	/**
	 * Fixed category labels; their order gives the positions later passed to onItemClick and
	 * getList.
	 */
	String[] foods = new String[] { "新闻", "政务", "民生", "财经", "科技", "教育", "法治" }; 
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_subscribe_addsubscribe);
		initView();
		initData();		
	}
	
	private void initView(){
		subListView = (SubscriptionListView)findViewById(R.id.mlistview);
	}
	
	private void initData(){
		newstypeList = new ArrayList<String>();
		// Arrays.asList returns a fixed-size list backed by the foods array, so the category
		// adapter cannot add or remove categories from it.
		newstypeList = Arrays.asList(foods); 
		
		mainSubAdapter = new MainSubAdapter(getApplicationContext());
		mainSubAdapter.setNewsTypeList(newstypeList);
		plistView.setAdapter(mainSubAdapter);
		plistView.setOnItemClickListener(this);
		
		// The detail list starts empty, so SubAdapter reports zero rows until a category is
		// clicked.
		detailList = new ArrayList<DYNewsEntity>();
		subAdapter = new SubAdapter(getApplicationContext());
		subAdapter.setDetailList(detailList);
		subListView.setAdapter(subAdapter);
	}
	

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Records the clicked category and invalidates the category adapter so its rows redraw
		// with the new selection.
		mainSubAdapter.setSelectedPosition(position);
		mainSubAdapter.notifyDataSetInvalidated();
		// The field is replaced by a new list rather than filled in place, so the adapter must be
		// given the new reference before notifyDataSetChanged, or it would keep showing the old
		// list.
		detailList = getList(position);
		subAdapter.setDetailList(detailList);
		subAdapter.notifyDataSetChanged();
	}
	
	//测试订阅界面
	public List<DYNewsEntity> getList(int position){
		// Builds five default-constructed entities; the position argument does not change the
		// result.
		List<DYNewsEntity> list = new ArrayList<DYNewsEntity>();
		for(int i=0;i<5;i++){
			DYNewsEntity detail = new DYNewsEntity();
			list.add(detail);
		}
		
		return list;
	}
	
	public class SubAdapter extends BaseAdapter{

		private LayoutInflater layoutInflater; 
		
		private List<DYNewsEntity> detailList; 
		
		public void setDetailList(List<DYNewsEntity> detailList) {
			this.detailList = detailList;
		}

		public SubAdapter(Context context) { 
			layoutInflater = (LayoutInflater) context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE); 
		} 
		
		@Override
		public int getCount() {
			// A null list counts as zero rows, so the adapter can be attached before setDetailList
			// is called.
			return detailList == null ? 0 : detailList.size();
		}

		@Override
		public Object getItem(int pos) {
			return detailList.get(pos);
		}

		@Override
		public long getItemId(int pos) {
			return pos;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup arg2) {
			
			// New rows are inflated and their child views looked up once; recycled rows bring
			// their ViewHolder back from the tag.
			ViewHolder vh = null;
			if(convertView == null){
				convertView = layoutInflater.inflate(R.layout.activity_subscrip_sublist_item, null);
				vh = new ViewHolder();
				vh.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
				vh.iv_suibian = (ImageView) convertView.findViewById(R.id.iv_suibian);
				vh.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
				vh.tv_dingyuenum = (TextView) convertView.findViewById(R.id.tv_dingyuenum);
				vh.btn_dingyue = (TextView) convertView.findViewById(R.id.btn_dingyue);
				convertView.setTag(vh);
			}else{
				vh = (ViewHolder) convertView.getTag();
			}
			
			DYNewsEntity entity = detailList.get(position);
			vh.btn_dingyue.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
				}
			});
			return convertView;
		}
		
	}

	/**
	 * Holds the child views of one subscription row and is stored as that row view's tag.
	 */
	public class ViewHolder{
		private TextView tv_title,tv_content,tv_dingyuenum,btn_dingyue;
		private ImageView iv_suibian;
	}
}
