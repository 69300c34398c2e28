/*
 * Binds the channel tab titles: each row shows a ChannelEntity name, colored for day or night mode
 * as SharedPreferenceManager reports it. A row gets a distinct style and a red color when the
 * entry's choose flag is set. A tap on the title text reports only the row position, with a null
 * item, so the receiver must look up the channel itself. The context captured when holders are
 * created is reused for colors and styles during binding.
 */
package com.valvotra.partynews.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valvotra.partynews.R;
import com.valvotra.partynews.listener.OnItemClickListener;
import com.valvotra.partynews.model.entity.channel.ChannelEntity;
import com.valvotra.partynews.utils.SharedPreferenceManager;

import java.util.ArrayList;

public class TabTitleRecyclerAdapter extends RecyclerView.Adapter<TabTitleRecyclerAdapter.TabTitleViewHodler> {
    private ArrayList<ChannelEntity> mDatas;
    private Context mContext;
    private OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public TabTitleRecyclerAdapter(ArrayList<ChannelEntity> mDatas) {
        this.mDatas = mDatas;
    }

    @Override
    public TabTitleViewHodler onCreateViewHolder(ViewGroup parent, int viewType) {
        mContext = parent.getContext();
        TabTitleViewHodler mHeaderHolder = new TabTitleViewHodler(LayoutInflater.from(mContext).inflate(R.layout.tab_title_item_layout,parent,false));
        return mHeaderHolder;
    }

    @Override
    public void onBindViewHolder(TabTitleViewHodler holder, final int position) {
        // The listener is attached to the text rather than the whole row, so only taps on the
        // title count.
        holder.textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.itemClick(position,null);
                }
            }
        });

        holder.textView.setText(mDatas.get(position).getName());
        // Night mode is read on every bind, so a mode switch shows on rows once they are bound
        // again.
        if(SharedPreferenceManager.getNightMode()){
            holder.textView.setTextColor(mContext.getResources().getColor(R.color.bg_white30));
        }else{
            holder.textView.setTextColor(mContext.getResources().getColor(R.color.text_black_my));
        }
        // The base color above is set first. For a chosen tab, setTextAppearance runs and then the
        // red color is applied, so red holds even if the chosen style carries its own color.
        // Example: night mode and chosen gives text_channel_color_red_night.
        boolean isChoise = mDatas.get(position).ischoose();
        if(isChoise){
            holder.textView.setTextAppearance(mContext,R.style.home_title_chosse);
            if(SharedPreferenceManager.getNightMode()){
                holder.textView.setTextColor(mContext.getResources().getColor(R.color.text_channel_color_red_night));
            }else{
                holder.textView.setTextColor(mContext.getResources().getColor(R.color.text_channel_color_red_day));
            }
        }else{
            holder.textView.setTextAppearance(mContext,R.style.home_title_unchosse);
        }
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }
    class TabTitleViewHodler extends RecyclerView.ViewHolder{
        private TextView textView;
        public TabTitleViewHodler(View itemView) {
            super(itemView);
            textView = (TextView)itemView.findViewById(R.id.tab_title);
        }
    }
}
