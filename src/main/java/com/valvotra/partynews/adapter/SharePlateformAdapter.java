/*
 * Builds each share cell in code as a vertical LinearLayout with a 48dp ImageView over a 12sp grey
 * label, sized to a fifth of the RecyclerView's width. onBindViewHolder fills the cell from the
 * item's icon_id and icon_name and sets a click listener. The listener reads the holder's current
 * adapter position when tapped, so it reports the item now at that position. The listener field is
 * read only at tap time, so setOnItemClickListener works whether it is called before or after
 * binding.
 */
package com.valvotra.partynews.adapter;

import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valvotra.partynews.listener.OnItemClickListener;
import com.valvotra.partynews.model.entity.ShareWidgetContent;
import com.valvotra.partynews.utils.DensityUtil;

import java.util.ArrayList;

/**
 * Share targets of the share sheets, in a horizontal list: each cell is the target's icon over its
 * name. A tap reports the cell's position and item. The list is the caller's, shown live.
 */
public class SharePlateformAdapter extends RecyclerView.Adapter<SharePlateformAdapter.Holder> {

    /** Cells per screen width. */
    private static final int CELLS_PER_ROW = 5;

    /**
     * The caller's list by reference; a null list gives a count of 0.
     */
    private final ArrayList<ShareWidgetContent> mItems;
    /**
     * The wildcard accepts a listener written for a supertype of ShareWidgetContent; while it is
     * null, taps do nothing.
     */
    private OnItemClickListener<? super ShareWidgetContent> mListener;

    public SharePlateformAdapter(ArrayList<ShareWidgetContent> items) {
        mItems = items;
    }

    public void setOnItemClickListener(OnItemClickListener<? super ShareWidgetContent> listener) {
        mListener = listener;
    }

    @Override
    public int getItemCount() {
        return mItems == null ? 0 : mItems.size();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        LinearLayout cell = new LinearLayout(parent.getContext());
        cell.setOrientation(LinearLayout.VERTICAL);
        cell.setGravity(Gravity.CENTER_HORIZONTAL);
        int padding = DensityUtil.dp2px(parent.getContext(), 10);
        cell.setPadding(0, padding, 0, padding);
        // The width is fixed when the holder is created. Example: a 1080px-wide list gives 216px
        // cells. If the parent is not measured yet (width 0), each cell gets 72dp instead, and
        // holders keep their width if the parent later resizes.
        int width = parent.getWidth() > 0 ? parent.getWidth() / CELLS_PER_ROW
                : DensityUtil.dp2px(parent.getContext(), 72);
        cell.setLayoutParams(new RecyclerView.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));

        ImageView icon = new ImageView(parent.getContext());
        int iconSize = DensityUtil.dp2px(parent.getContext(), 48);
        cell.addView(icon, new LinearLayout.LayoutParams(iconSize, iconSize));

        TextView name = new TextView(parent.getContext());
        name.setGravity(Gravity.CENTER);
        name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        name.setTextColor(0xFF888888);
        LinearLayout.LayoutParams nameLp = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        nameLp.topMargin = DensityUtil.dp2px(parent.getContext(), 6);
        cell.addView(name, nameLp);
        return new Holder(cell, icon, name);
    }

    @Override
    public void onBindViewHolder(final Holder holder, int position) {
        ShareWidgetContent item = mItems.get(position);
        // icon_id is used as a drawable resource id.
        holder.icon.setImageResource(item.icon_id);
        holder.name.setText(item.icon_name);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at tap time because the bound position can be stale after
                // inserts or removals; NO_POSITION, for a holder being removed or laid out, is
                // ignored.
                int adapterPosition = holder.getAdapterPosition();
                if (mListener != null && adapterPosition != RecyclerView.NO_POSITION) {
                    mListener.itemClick(adapterPosition, mItems.get(adapterPosition));
                }
            }
        });
    }

    /** One cell: icon and name. */
    public static class Holder extends RecyclerView.ViewHolder {
        /**
         * Kept here so binding does not need findViewById.
         */
        final ImageView icon;
        final TextView name;

        Holder(View itemView, ImageView icon, TextView name) {
            super(itemView);
            this.icon = icon;
            this.name = name;
        }
    }
}
