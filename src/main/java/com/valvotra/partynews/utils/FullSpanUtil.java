/*
 * Gives rows of one view type the full width of a RecyclerView. Grid layouts get a wrapping
 * span-size lookup when the adapter attaches, and staggered layouts get the full-span flag as each
 * holder attaches.
 */
package com.valvotra.partynews.utils;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.ViewGroup;

/**
 * Makes rows of one view type span the whole width in grid and staggered layouts (for example
 * sticky day headers). Linear layouts need nothing.
 */
public class FullSpanUtil {

    /** Call from the adapter's onAttachedToRecyclerView. */
    public static void onAttachedToRecyclerView(RecyclerView recyclerView,
                                                final RecyclerView.Adapter adapter,
                                                final int fullSpanViewType) {
        RecyclerView.LayoutManager lm = recyclerView.getLayoutManager();
        if (lm instanceof GridLayoutManager) {
            final GridLayoutManager grid = (GridLayoutManager) lm;
            // The earlier lookup is kept, so other view types keep their own span sizes.
            final GridLayoutManager.SpanSizeLookup old = grid.getSpanSizeLookup();
            grid.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    if (adapter.getItemViewType(position) == fullSpanViewType) {
                        return grid.getSpanCount();
                    }
                    // Other types keep the size from the earlier lookup, or one cell when there
                    // was none.
                    return old != null ? old.getSpanSize(position) : 1;
                }
            });
            grid.setSpanCount(grid.getSpanCount());
        }
    }

    /** Call from the adapter's onViewAttachedToWindow. */
    public static void onViewAttachedToWindow(RecyclerView.ViewHolder holder,
                                              RecyclerView.Adapter adapter, int fullSpanViewType) {
        int position = holder.getLayoutPosition();
        // The layout position can be -1 or out of range while items change, so such holders are
        // skipped.
        if (position < 0 || position >= adapter.getItemCount()) {
            return;
        }
        if (adapter.getItemViewType(position) != fullSpanViewType) {
            return;
        }
        ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
        // Only staggered-grid params carry a full-span flag; grid layouts are covered by the
        // lookup above.
        if (lp instanceof StaggeredGridLayoutManager.LayoutParams) {
            ((StaggeredGridLayoutManager.LayoutParams) lp).setFullSpan(true);
        }
    }
}
