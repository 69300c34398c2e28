/*
 * Backs the list of news-type names: the screen passes the names to setNewsTypeList and the
 * highlighted index to setSelectedPosition, then getView binds each row's text and picks its
 * colours by comparing its position with that index. Neither setter refreshes the list, so a
 * change shows only after the list view redraws.
 */
package com.valvotra.partynews.buisness.subscription.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valvotra.partynews.R;

import java.util.List;

/**
 * The news types of the add-subscription screen, one row each; the selected row is shown in red
 * on white, the others in grey.
 */
public class MainSubAdapter extends BaseAdapter {

    private final LayoutInflater layoutInflater;
    private final Context context;
    private List<String> newsTypeList;
    /**
     * Starts at 0, so the first row is highlighted until set; a value outside the list's range
     * highlights no row.
     */
    private int selectedPosition;

    public MainSubAdapter(Context context) {
        this.context = context;
        layoutInflater = LayoutInflater.from(context);
    }

    public void setNewsTypeList(List<String> newsTypeList) {
        this.newsTypeList = newsTypeList;
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    @Override
    public int getCount() {
        // A count of 0 while no list is set keeps the list view from calling getItem or getView,
        // which read the list without a null check.
        return newsTypeList == null ? 0 : newsTypeList.size();
    }

    @Override
    public Object getItem(int position) {
        return newsTypeList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView tv_newstype;
        // Recycled rows are rebound in full, and both colours are set on every call, because a
        // reused view may still carry the selected colours of another row.
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.subscribe_main_sub_item, parent, false);
        }
        tv_newstype = (TextView) convertView.findViewById(R.id.tv_newstype);
        tv_newstype.setText(newsTypeList.get(position));
        boolean selected = position == selectedPosition;
        tv_newstype.setTextColor(context.getResources()
                .getColor(selected ? R.color.red_day : R.color.text_second_day));
        tv_newstype.setBackgroundColor(context.getResources()
                .getColor(selected ? R.color.bg_white : R.color.comment_bg_day));
        return convertView;
    }
}
