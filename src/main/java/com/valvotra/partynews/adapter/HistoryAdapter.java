/*
 * Shows saved search keys with one footer row below them that can clear them all. getCount adds
 * the footer only when keys exist, and getView treats the position equal to the list size as the
 * footer. onClick handles both the per-row delete icon and the footer's clear text, and both paths
 * end in notifyDataSetChanged. The footer's clear text stays hidden until the caller calls
 * setShow(true) or a delete leaves keys behind.
 */
package com.valvotra.partynews.adapter;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.valvotra.partynews.R;
import com.valvotra.partynews.buisness.guanzhu.DBSearchKeyManager;
import com.valvotra.partynews.db.SearchHistoryKeyManager;
import com.valvotra.partynews.listener.DialogClickedListener;
import com.valvotra.partynews.model.entity.SearchKey;
import com.valvotra.partynews.window.DialogStyleManager2;

import java.util.ArrayList;

/**
 * Lists saved search keys plus one trailing footer row that offers to clear them all. The list
 * passed in is kept by reference, so removals here also change the caller's list, and each delete
 * is applied to the keys' store as well (DBSearchKeyManager, or the reading-history one when set).
 */
public class HistoryAdapter extends BaseAdapter implements View.OnClickListener {

    private Context mContext;

    private LayoutInflater layoutInflater;

    private ArrayList<SearchKey> datas;

    /**
     * Whether the footer row shows its clear-all text; it starts false and is recomputed after
     * each delete or clear.
     */
    private boolean isShow;

    private DBSearchKeyManager mSearchKeyManager;

    /** The reading-history search keeps its keys in their own store; null for the other search. */
    private SearchHistoryKeyManager mReadHistoryKeyManager;

    public HistoryAdapter(Context context, ArrayList<SearchKey> datas) {
        this.datas = datas;
        mContext = context;
        layoutInflater = LayoutInflater.from(mContext);
        // The default store is fetched up front, so it is always available when no reading-history
        // manager is set.
        mSearchKeyManager = DBSearchKeyManager.getInstances(mContext);
    }

    @Override
    public int getCount() {
        // There is one extra row for the footer, but only when keys exist: 3 keys give 4 rows with
        // the footer at position 3, while a null or empty list gives 0 rows and no footer.
        return datas == null || datas.size() == 0 ? 0 : datas.size() + 1;
    }

    public void setReadHistoryKeyManager(SearchHistoryKeyManager manager) {
        mReadHistoryKeyManager = manager;
    }

    public void setShow(boolean isShow) {
        this.isShow = isShow;
    }

    @Override
    public Object getItem(int position) {
        return datas == null ? null : datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Always inflate a fresh row: the footer row hides views that item rows never restore
        if (true) {
            convertView = layoutInflater.inflate(
                    R.layout.search_keyword_listview_item_layout, parent, false);
            holder = new ViewHolder();
            holder.tv_type_name = (TextView) convertView.findViewById(R.id.tv_type_name);
            holder.tv_clear_hisory = (TextView) convertView.findViewById(R.id.tv_clear_history);
            holder.tv_type_parent = convertView.findViewById(R.id.history_item_parent_layout);
            holder.iv_type_delect = (ImageView) convertView.findViewById(R.id.tv_type_delecte);
            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The delete icon carries its row position so onClick can find the key; every row, the
        // footer included, gets this tag and listener.
        holder.iv_type_delect.setTag(position);
        holder.iv_type_delect.setOnClickListener(this);

        // The position one past the last key is the footer; its key row is hidden, and the clear
        // text shows only when isShow is true.
        if (position == datas.size()) {
            if (isShow) {
                holder.tv_type_parent.setVisibility(View.GONE);
                holder.tv_clear_hisory.setVisibility(View.VISIBLE);
                holder.tv_clear_hisory.setOnClickListener(this);
            } else {
                holder.tv_type_parent.setVisibility(View.GONE);
                holder.tv_clear_hisory.setVisibility(View.GONE);
            }
        } else {
            holder.tv_type_name.setVisibility(View.VISIBLE);
            holder.tv_clear_hisory.setVisibility(View.GONE);
            if (datas != null) {
                SearchKey searchKey = datas.get(position);
                String keyName = searchKey.getName();
                // An empty name leaves the text as the freshly inflated layout has it.
                if (!TextUtils.isEmpty(keyName)) {
                    holder.tv_type_name.setText(keyName);
                }
            }
        }
        return convertView;
    }

    public class ViewHolder {
        private TextView tv_type_name;// 历史记录
        private TextView tv_clear_hisory;// 清空记录
        private ImageView iv_type_delect;
        private View tv_type_parent;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.tv_clear_history:
            alterClear(mContext);
            break;
        case R.id.tv_type_delecte:
            // The key is read from the list and passed to the store before it is removed, because
            // after removal the same position would point at the next key.
            int position = (int) v.getTag();
            if (mReadHistoryKeyManager != null) {
                mReadHistoryKeyManager.delected(datas.get(position));
            } else {
                mSearchKeyManager.delected(datas.get(position));
            }
            datas.remove(position);
            // Example: deleting one of 2 keys leaves 1, so isShow is true and getCount gives 2.
            // Deleting the last key makes getCount 0, so the footer goes away whatever isShow
            // holds.
            if (datas.size() == 0) {
                isShow = false;
            } else {
                isShow = true;
            }
            notifyDataSetChanged();
            break;

        default:
            break;
        }
    }

    private void alterClear(Context context) {
        // The prompt uses the key count at the moment the footer is tapped.
        String message = String.format("确定要清除%s条历史记录吗？", datas.size());
        Dialog alert = DialogStyleManager2.showIosAlert(context, message, "取消", "确定", true, true,
                new DialogClickedListener() {
                    @Override
                    public void confirmCall() {
                        // Confirm empties the store first, then the shared list, and then hides
                        // the footer; cancel changes nothing.
                        if (mReadHistoryKeyManager != null) {
                            mReadHistoryKeyManager.clear();
                        } else {
                            mSearchKeyManager.clear();
                        }
                        datas.clear();
                        isShow = false;
                        notifyDataSetChanged();

                    }

                    @Override
                    public void cancelCall() {
                    }
                });
        alert.show();
    }
}
