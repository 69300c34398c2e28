/*
 * Supplies the ListView side of pull-to-refresh: the base class's header and footer rows become
 * the list's own fixed header and footer views, and the list's scroll position decides when a pull
 * may start. The base constructor calls createRefreshableView, which builds the inner list and a
 * scroll listener. That listener tracks whether the last adapter item is in sight and reports it
 * when scrolling stops. While the footer is pulled or refreshing, onPullEndChanged pins the list
 * to its bottom so the growing footer stays visible. An empty view set on the inner list is placed
 * in this frame over the list.
 */
package src.com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

import src.com.handmark.pulltorefresh.library.internal.EmptyViewMethodAccessor;

/**
 * Pull-to-refresh around a ListView. The pull rows are the list's own header and footer rows,
 * so list positions (as passed to the item click listener) count the header row as position 0;
 * {@code parent.getItemAtPosition(position)} gives the adapter's item.
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> {

    private OnLastItemVisibleListener mOnLastItemVisibleListener;
    private boolean mLastItemVisible;

    public PullToRefreshListView(Context context) {
        super(context);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ListView createRefreshableView(Context context, AttributeSet attrs) {
        ListView list = new InternalListView(context);
        list.setId(android.R.id.list);
        list.setHeaderDividersEnabled(false);
        list.setFooterDividersEnabled(false);
        // Not selectable, so taps on a pull row reach no item listener; both rows are added while
        // the list has no adapter yet.
        list.addHeaderView(getHeaderLayout(), null, false);
        list.addFooterView(getFooterLayout(), null, false);
        list.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == SCROLL_STATE_IDLE && mLastItemVisible && mOnLastItemVisibleListener != null) {
                    mOnLastItemVisibleListener.onLastItemVisible();
                }
            }

            // totalItemCount counts the header and footer rows: with 10 items it is 12, and the
            // last item (position 10) is in sight once firstVisibleItem + visibleItemCount reaches
            // 11.
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // The last item is the one before the footer row.
                mLastItemVisible = totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount - 1;
            }
        });
        return list;
    }

    public void setAdapter(ListAdapter adapter) {
        getRefreshableView().setAdapter(adapter);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        getRefreshableView().setOnItemClickListener(listener);
    }

    public void setOnLastItemVisibleListener(OnLastItemVisibleListener listener) {
        mOnLastItemVisibleListener = listener;
    }

    @Override
    protected boolean isReadyForPullStart() {
        ListView list = getRefreshableView();
        if (list.getChildCount() == 0) {
            return true;
        }
        // An empty list can always be pulled; otherwise the header row must be first and its top
        // not above the top padding.
        return list.getFirstVisiblePosition() == 0 && list.getChildAt(0).getTop() >= list.getPaddingTop();
    }

    @Override
    protected boolean isReadyForPullEnd() {
        ListView list = getRefreshableView();
        int childCount = list.getChildCount();
        if (childCount == 0) {
            return true;
        }
        // getCount includes the footer row, so this asks for the footer to be in sight with its
        // bottom inside the bottom padding.
        return list.getLastVisiblePosition() >= list.getCount() - 1
                && list.getChildAt(childCount - 1).getBottom() <= list.getHeight() - list.getPaddingBottom();
    }

    @Override
    protected void onPullEndChanged() {
        ListView list = getRefreshableView();
        // Places the footer's top so its bottom meets the list's inner bottom: with height 800, no
        // padding and a 120-pixel visible footer, the footer's top lands at 680.
        list.setSelectionFromTop(list.getCount() - 1,
                list.getHeight() - list.getPaddingBottom() - getFooterLayout().getVisibleHeight());
    }

    @Override
    protected void scrollToStart() {
        // Position 0 is the header row.
        getRefreshableView().setSelection(0);
    }

    /** The list inside; an empty view set on it is placed in this frame, over the list. */
    private class InternalListView extends ListView implements EmptyViewMethodAccessor {

        InternalListView(Context context) {
            super(context);
        }

        @Override
        public void setEmptyView(View emptyView) {
            // A view already attached elsewhere is left where it is; one added here lies above the
            // list because it is added after it.
            if (emptyView != null && emptyView.getParent() == null) {
                PullToRefreshListView.this.addView(emptyView,
                        new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                                FrameLayout.LayoutParams.MATCH_PARENT));
            }
            setEmptyViewInternal(emptyView);
        }

        @Override
        public void setEmptyViewInternal(View emptyView) {
            super.setEmptyView(emptyView);
        }
    }
}
