package com.yanzhenjie.recyclerview.swipe;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zly.www.easyrecyclerview.adapter.CommonAdapter;
import com.zly.www.easyrecyclerview.adapter.viewholder.BaseViewHolder;

import java.util.Arrays;

/**
 * The app's list adapter for a {@link DMEasyDefRecyclerView}: a {@link CommonAdapter} (items plus
 * the load-more footer row, view type {@link #TYPE_FOOTER}) whose item rows are built like a
 * {@link SwipeMenuAdapter}'s, so they get the list's swipe menus. Subclasses create the row
 * content in {@link #onCreateContentView} and the holder in {@link #onCompatCreateViewHolder}.
 *
 * @param <T>  item type
 * @param <VH> holder type of the item rows
 */
public abstract class DMCommonAdapter<T, VH extends BaseViewHolder> extends CommonAdapter<T, VH> {

    /** Creates the content of a row (without menus). */
    public abstract View onCreateContentView(ViewGroup parent, int viewType);

    /**
     * Creates the holder of a row.
     *
     * @param realContentView the row view: the content itself, or the swipe layout holding it
     *                        when the row has menu items (its views are found through it)
     */
    public abstract VH onCompatCreateViewHolder(View realContentView, int viewType);

    @Override
    public VH createCustomViewHolder(ViewGroup parent, int viewType) {
        View content = onCreateContentView(parent, viewType);
        // The footer type is never given menus.
        View row = viewType == TYPE_FOOTER ? content : SwipeMenuLayout.wrap(parent, content, viewType);
        return onCompatCreateViewHolder(row, viewType);
    }

    /** Appends the given items (e.g. the one item just followed). */
    @SafeVarargs
    public final void addAll(T... items) {
        addAll(Arrays.asList(items));
    }

    /** Inflates {@code layout} for a row of {@code parent} (not attached). */
    public View inflateView(int layout, ViewGroup parent) {
        return LayoutInflater.from(parent.getContext()).inflate(layout, parent, false);
    }

    /** A row is reused closed. */
    @Override
    public void onViewRecycled(BaseViewHolder holder) {
        if (holder.itemView instanceof SwipeMenuLayout) {
            ((SwipeMenuLayout) holder.itemView).closeMenu();
        }
    }
}
