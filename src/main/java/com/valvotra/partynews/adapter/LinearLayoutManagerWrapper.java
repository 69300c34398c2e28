package com.valvotra.partynews.adapter;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;

/**
 * LinearLayoutManager for lists whose data the screens change and then notify in bulk. Predictive
 * item animations are off, and a layout pass that meets data changed under it ("Inconsistency
 * detected", an IndexOutOfBoundsException inside RecyclerView) is dropped; the next notify lays
 * the list out again.
 */
public class LinearLayoutManagerWrapper extends LinearLayoutManager {

    public LinearLayoutManagerWrapper(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    @Override
    public boolean supportsPredictiveItemAnimations() {
        return false;
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            Log.w("LinearLayoutManagerWrapper", "layout skipped: " + e.getMessage());
        }
    }
}
