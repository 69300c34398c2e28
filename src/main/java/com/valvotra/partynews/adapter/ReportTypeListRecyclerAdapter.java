/*
 * Shows a list of JuBao report entries, each row with its tip text and a circle icon that is
 * filled when the entry's checked flag is set. The swipe-menu base class first asks for the row
 * content view, then wraps that view in a holder, and binding fills the holder. Taps send the row
 * position and its entry to the listener given to setOnItemClickLisitener; nothing happens when no
 * listener is set. The adapter itself never changes the checked flags.
 */
package com.valvotra.partynews.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.yanzhenjie.recyclerview.swipe.SwipeMenuAdapter;
import com.valvotra.partynews.R;
import com.valvotra.partynews.listener.OnItemClickListener;
import com.valvotra.partynews.model.entity.home.JuBao;

import java.util.ArrayList;

public class ReportTypeListRecyclerAdapter extends SwipeMenuAdapter<ReportTypeListRecyclerAdapter.ReportViewHolder> {
    private ArrayList<JuBao> mDatas;
    private Context mContext;

    public void setOnItemClickLisitener(OnItemClickListener mItemClickLisitener) {
        this.mItemClickLisitener = mItemClickLisitener;
    }

    private OnItemClickListener mItemClickLisitener;

    public ReportTypeListRecyclerAdapter(ArrayList<JuBao> mDatas) {
        this.mDatas = mDatas;
    }


    @Override
    public View onCreateContentView(ViewGroup parent, int viewType) {
        // The context is kept from the parent because binding needs it to load drawables, and
        // RecyclerView creates a holder before it binds one.
        mContext = parent.getContext();
        return LayoutInflater.from(mContext).inflate(R.layout.jubao_item, parent, false);
    }

    public class ReportViewHolder extends RecyclerView.ViewHolder {

        public TextView textView;
        public ImageView iv_status;

        public ReportViewHolder(View itemView) {
            super(itemView);
            textView = (TextView) itemView.findViewById(R.id.tv_content);
            iv_status = (ImageView) itemView.findViewById(R.id.iv_status);
        }
    }

    @Override
    public ReportViewHolder onCompatCreateViewHolder(View realContentView, int viewType) {
        return new ReportViewHolder(realContentView);

    }

    @Override
    public void onBindViewHolder(ReportViewHolder holder, int position) {
        final JuBao item = mDatas.get(position);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mItemClickLisitener != null) {
                    mItemClickLisitener.itemClick(position,item);
                }
            }
        });
        holder.textView.setText(item.getTipValue());
        // The icon follows isChecked at bind time, so a changed flag shows only after the row is
        // bound again.
        if(item.isChecked()){
            holder.iv_status.setImageDrawable(mContext.getResources().getDrawable(R.drawable.home_xuanzhongyuan));
        }else{
            holder.iv_status.setImageDrawable(mContext.getResources().getDrawable(R.drawable.home_weixuanzhongyuan));
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so no row is bound.
        return mDatas == null ? 0 : mDatas.size();
    }
}
