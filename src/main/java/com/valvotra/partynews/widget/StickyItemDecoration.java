package com.valvotra.partynews.widget;

import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Keeps a {@link StickyHeadContainer} in step with a list: the container stands for the last
 * row of the given view type at or above the top of the list, and is pushed up as the next row
 * of that type reaches it. Showing or hiding the container is left to the screen.
 */
public class StickyItemDecoration extends RecyclerView.ItemDecoration {

    private final StickyHeadContainer mContainer;
    private final int mStickyViewType;
    private int mCurrentPosition = RecyclerView.NO_POSITION;
    private RecyclerView.Adapter mObservedAdapter;

    /** Any change of the data may change what the pinned header shows, so it is filled again. */
    private final RecyclerView.AdapterDataObserver mObserver = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {
            mCurrentPosition = RecyclerView.NO_POSITION;
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
            mCurrentPosition = RecyclerView.NO_POSITION;
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            mCurrentPosition = RecyclerView.NO_POSITION;
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            mCurrentPosition = RecyclerView.NO_POSITION;
        }

        @Override
        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
            mCurrentPosition = RecyclerView.NO_POSITION;
        }
    };

    /**
     * @param container      the pinned header over the list
     * @param stickyViewType the view type of the group header rows
     */
    public StickyItemDecoration(StickyHeadContainer container, int stickyViewType) {
        mContainer = container;
        mStickyViewType = stickyViewType;
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        RecyclerView.Adapter adapter = parent.getAdapter();
        if (adapter != mObservedAdapter) {
            if (mObservedAdapter != null) {
                mObservedAdapter.unregisterAdapterDataObserver(mObserver);
            }
            mObservedAdapter = adapter;
            mCurrentPosition = RecyclerView.NO_POSITION;
            if (adapter != null) {
                adapter.registerAdapterDataObserver(mObserver);
            }
        }
        if (adapter == null || parent.getChildCount() == 0) {
            return;
        }
        // The first row still (partly) on screen.
        int firstPosition = RecyclerView.NO_POSITION;
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (position != RecyclerView.NO_POSITION && child.getBottom() > 0
                    && (firstPosition == RecyclerView.NO_POSITION || position < firstPosition)) {
                firstPosition = position;
            }
        }
        if (firstPosition == RecyclerView.NO_POSITION || firstPosition >= adapter.getItemCount()) {
            return;
        }
        int stickyPosition = RecyclerView.NO_POSITION;
        for (int p = firstPosition; p >= 0; p--) {
            if (adapter.getItemViewType(p) == mStickyViewType) {
                stickyPosition = p;
                break;
            }
        }
        if (stickyPosition == RecyclerView.NO_POSITION) {
            mContainer.scrollChild(0);
            return;
        }
        if (stickyPosition != mCurrentPosition) {
            mCurrentPosition = stickyPosition;
            mContainer.onDataChange(stickyPosition);
        }
        // The next header row on screen pushes the pinned one up once it reaches it.
        int offset = 0;
        int headerHeight = mContainer.getHeight();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (position > stickyPosition && position < adapter.getItemCount()
                    && adapter.getItemViewType(position) == mStickyViewType
                    && child.getTop() > 0 && child.getTop() < headerHeight) {
                offset = Math.min(offset, child.getTop() - headerHeight);
            }
        }
        mContainer.scrollChild(offset);
    }
}
