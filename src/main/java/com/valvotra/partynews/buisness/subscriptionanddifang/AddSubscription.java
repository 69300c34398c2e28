/*
 * Shows a subscription screen with seven fixed news categories and a list of subscription rows
 * below them. onCreate inflates the layout, initView finds the row list view, and initData builds
 * a MainSubAdapter holding the category names plus a SubAdapter that starts with an empty row list
 * and is attached to that view. onItemClick takes a category position, marks it selected in
 * MainSubAdapter, swaps in a new row list from getList and tells SubAdapter to redraw. Between
 * swaps, the activity field detailList and SubAdapter hold the same list object.
 */
package com.valvotra.partynews.buisness.subscriptionanddifang;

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

public class AddSubscription extends Activity implements AdapterView.OnItemClickListener {
    private SubscriptionListView subListView;
    private MainSubAdapter mainSubAdapter;
    private SubAdapter subAdapter;
    private List<DYNewsEntity> detailList = new ArrayList<DYNewsEntity>();
    /**
     * Arrays.asList in initData wraps this array, so the list handed to MainSubAdapter is
     * fixed-size and backed by it.
     */
    String[] foods = new String[]{"新闻",  "政务", "民生", "财经","科技", "教育", "法治"};
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subscribe_addsubscribe);
        initView();
        initData();
    }
    
    private void initView() {
        subListView = (SubscriptionListView) findViewById(R.id.mlistview);

    }
    
    private void initData() {
        List<String> newstypeList = Arrays.asList(foods);
        
        mainSubAdapter = new MainSubAdapter(this.getApplicationContext());
        mainSubAdapter.setNewsTypeList(newstypeList);;
        
        // Replaces the field initializer's list; setDetailList stores this reference without
        // copying, so the field and the adapter share one list until onItemClick swaps both.
        detailList = new ArrayList<DYNewsEntity>();
        subAdapter = new SubAdapter(this.getApplicationContext());
        subAdapter.setDetailList(detailList);
        subListView.setAdapter(subAdapter);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The category selection is updated and redrawn first, then the row list is replaced;
        // setDetailList only assigns, so notifyDataSetChanged is what makes the rows refresh.
        mainSubAdapter.setSelectedPosition(position);
        mainSubAdapter.notifyDataSetInvalidated();

        detailList = getList(position);
        subAdapter.setDetailList(detailList);
        subAdapter.notifyDataSetChanged();
    }

    /**
     * Builds five default-constructed DYNewsEntity objects; position does not change the result,
     * so every category yields the same five rows.
     */
    public List<DYNewsEntity> getList(int position) {
        List<DYNewsEntity> list = new ArrayList<DYNewsEntity>();
        for (int i = 0; i < 5; i++) {
          DYNewsEntity detail = new DYNewsEntity();
            list.add(detail);
        }
        return list;
    }
    
    /**
     * Caches a row's child views so a recycled row skips the findViewById lookups; getView stores
     * it as the row's tag.
     */
    public class ViewHolder {
        private TextView  tv_title;
        private ImageView iv_suibian;
        private TextView  tv_content;
        private TextView  tv_dingyuenum;
        private TextView btn_dingyue;
    }
    
    public class SubAdapter extends BaseAdapter {
        private LayoutInflater layoutInflater;
        private List<DYNewsEntity> detailList;

        public void setDetailList(List<DYNewsEntity> detailList) {
            this.detailList = detailList;
        }

        public SubAdapter(Context context) {
            layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            // Null-safe so the list can be measured before setDetailList is called; getItem and
            // getView assume a non-null list once rows exist.
            return detailList == null ? 0 : detailList.size();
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
            ViewHolder vh = null;
            if (convertView == null) {
                // Passing parent with attachToRoot false gives the row layout params suited to the
                // list while leaving attaching to the list view itself.
                convertView = layoutInflater.inflate(R.layout.fragment_subscrip_sublist_item, parent, false);
                
                vh = new ViewHolder();
                vh.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
                vh.iv_suibian = (ImageView) convertView.findViewById(R.id.iv_suibian);
                vh.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
                vh.tv_dingyuenum = (TextView) convertView.findViewById(R.id.tv_dingyuenum);
                vh.btn_dingyue = (TextView) convertView.findViewById(R.id.btn_dingyue);
                
                
                convertView.setTag(vh);
            }else {
                // A recycled row always carries a holder, since every freshly inflated row gets
                // setTag above.
                vh = (ViewHolder) convertView.getTag();
            }

            final DYNewsEntity entity = detailList.get(position);
            // A new listener is set on each bind, replacing the one a recycled row carried from
            // its previous position.
            vh.btn_dingyue.setOnClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    
                }
            });

            return convertView;
        }
    }
    
}
