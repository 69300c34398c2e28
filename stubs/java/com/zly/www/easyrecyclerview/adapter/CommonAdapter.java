// Stand-in for EasyRecyclerView 1.0 (com.zly.www.easyrecyclerview): list adapter with a footer row.
package com.zly.www.easyrecyclerview.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import com.zly.www.easyrecyclerview.adapter.viewholder.BaseViewHolder;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Adapter over a list of items plus, when a footer view is set (by {@code EasyDefRecyclerView}),
 * one footer row after them. The footer row has view type {@link #TYPE_FOOTER}; subclasses that
 * override {@link #getItemViewType} return it for the last position while {@link #getFooter()}
 * is not null.
 *
 * @param <T>  item type
 * @param <VH> holder type of the item rows
 */
public abstract class CommonAdapter<T, VH extends BaseViewHolder> extends RecyclerView.Adapter<BaseViewHolder> {

    /** View type of the footer row. */
    public static final int TYPE_FOOTER = 233333;

    private final List<T> mData = new ArrayList<>();
    private Context mContext;
    private View mFooter;

    /** Creates the holder of an item row. */
    public abstract VH createCustomViewHolder(ViewGroup parent, int viewType);

    /** Binds {@code item}, the item at {@code position}, to its row. */
    public abstract void bindCustomViewHolder(VH holder, T item, int position);

    @Override
    public int getItemViewType(int position) {
        return isFooterPosition(position) ? TYPE_FOOTER : 0;
    }

    @Override
    public int getItemCount() {
        return mData.size() + (mFooter != null ? 1 : 0);
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        mContext = recyclerView.getContext();
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        mContext = parent.getContext();
        if (viewType == TYPE_FOOTER && mFooter != null) {
            return new BaseViewHolder(wrapFooter(parent.getContext()));
        }
        return createCustomViewHolder(parent, viewType);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        if (isFooterPosition(position)) {
            return;
        }
        bindCustomViewHolder((VH) holder, mData.get(position), position);
    }

    /** The live item list (without the footer). */
    public List<T> getData() {
        return mData;
    }

    /** Context of the list this adapter is attached to; null before it is attached. */
    public Context getContext() {
        return mContext;
    }

    /** The footer view, or null when the list has none. */
    public View getFooter() {
        return mFooter;
    }

    /** Sets the footer row's view (null removes the row). Called by {@code EasyDefRecyclerView}. */
    public void setFooter(View footer) {
        mFooter = footer;
        notifyDataSetChanged();
    }

    public T getItem(int position) {
        return mData.get(position);
    }

    /** Appends one item. */
    public void add(T item) {
        mData.add(item);
        notifyItemInserted(mData.size() - 1);
    }

    /** Appends the items; null or empty does nothing. */
    public void addAll(Collection<? extends T> items) {
        if (items == null || items.isEmpty()) {
            return;
        }
        int start = mData.size();
        mData.addAll(items);
        notifyItemRangeInserted(start, items.size());
    }

    /**
     * Inserts one item at {@code index}. All rows are rebound, since rows keep their position
     * from binding.
     */
    public void insert(T item, int index) {
        mData.add(index, item);
        notifyDataSetChanged();
    }

    /** Inserts the items at {@code index}; null or empty does nothing. */
    public void insertAll(Collection<? extends T> items, int index) {
        if (items == null || items.isEmpty()) {
            return;
        }
        mData.addAll(index, items);
        notifyDataSetChanged();
    }

    /** Removes the item at {@code position}. */
    public void remove(int position) {
        mData.remove(position);
        notifyDataSetChanged();
    }

    public void clear() {
        mData.clear();
        notifyDataSetChanged();
    }

    private boolean isFooterPosition(int position) {
        return mFooter != null && position == mData.size();
    }

    /** A fresh row holding the footer, which is taken out of the row it was in before. */
    private View wrapFooter(Context context) {
        ViewParent oldParent = mFooter.getParent();
        if (oldParent instanceof ViewGroup) {
            ((ViewGroup) oldParent).removeView(mFooter);
        }
        FrameLayout row = new FrameLayout(context);
        row.setLayoutParams(new RecyclerView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        row.addView(mFooter);
        return row;
    }
}
