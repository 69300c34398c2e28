// Stand-in for recyclerview-swipe 1.0.x (com.yanzhenjie.recyclerview.swipe): adapter of swipe rows.
package com.yanzhenjie.recyclerview.swipe;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

/**
 * Adapter whose rows get the menus of the list's {@link SwipeMenuCreator}. Subclasses create the
 * row content in {@link #onCreateContentView} and the holder in {@link #onCompatCreateViewHolder}.
 *
 * @param <VH> row holder type
 */
public abstract class SwipeMenuAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    /** Creates the content of a row (without menus). */
    public abstract View onCreateContentView(ViewGroup parent, int viewType);

    /**
     * Creates the holder of a row.
     *
     * @param realContentView the row view: the content itself, or, when the row has menu items,
     *                        the swipe layout holding the content (its views are found through it)
     */
    public abstract VH onCompatCreateViewHolder(View realContentView, int viewType);

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        View row = SwipeMenuLayout.wrap(parent, onCreateContentView(parent, viewType), viewType);
        return onCompatCreateViewHolder(row, viewType);
    }

    /** A row is reused closed. */
    @Override
    public void onViewRecycled(VH holder) {
        if (holder.itemView instanceof SwipeMenuLayout) {
            ((SwipeMenuLayout) holder.itemView).closeMenu();
        }
    }
}
