/*
 * Pull-to-refresh works by resizing the header row: each move sets its height to half the finger
 * travel, and releasing at or past mRefreshDistance pins it at that height and fires onRefresh.
 * Load-more fires from onScroll once the last row shows, or from a footer tap. mRefreshing and
 * mLoading are the shared state: while either is set no new request of that kind starts, and a
 * load-more also waits for a running refresh. So the caller must answer each request with
 * stopRefresh or stopLoadMore, or the list stays stuck.
 */
package com.valvotra.partynews.shoucang.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.valvotra.partynews.utils.DensityUtil;

/**
 * ListView with pull-to-refresh and load-more rows. Pulling down from the top past the header's
 * height asks the {@link IXListViewListener} to refresh; reaching the footer (or tapping it) asks
 * it for the next page. {@link #stopRefresh()} and {@link #stopLoadMore()} end either.
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {

    /** Receives refresh and load-more requests. */
    public interface IXListViewListener {
        void onRefresh();

        void onLoadMore();
    }

    private final LinearLayout mHeader;
    private final TextView mHeaderText;
    private final TextView mHeaderTime;
    private final TextView mFooter;
    /**
     * Pull height in pixels (60dp) the header must reach to trigger a refresh; also the height it
     * holds while refreshing.
     */
    private final int mRefreshDistance;

    private IXListViewListener mListener;
    private boolean mPullRefreshEnable = true;
    private boolean mPullLoadEnable = true;
    private boolean mRefreshing;
    private boolean mLoading;
    /**
     * Raw Y where the current gesture started; -1 means none, so the next move takes its own
     * position as the start.
     */
    private float mDownY = -1;

    public XListView(Context context) {
        this(context, null);
    }

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mRefreshDistance = DensityUtil.dp2px(context, 60);

        mHeader = new LinearLayout(context);
        mHeader.setOrientation(LinearLayout.VERTICAL);
        mHeader.setGravity(Gravity.CENTER);
        mHeaderText = newText(context, "下拉刷新");
        mHeaderTime = newText(context, "");
        mHeaderTime.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        mHeader.addView(mHeaderText);
        mHeader.addView(mHeaderTime);
        mHeader.setPadding(0, 0, 0, 0);
        // The header starts collapsed to height 0 and is added as not selectable; setHeaderHeight
        // creates the LayoutParams here because the header has none yet.
        setHeaderHeight(0);
        addHeaderView(mHeader, null, false);

        mFooter = newText(context, "加载更多");
        mFooter.setMinHeight(DensityUtil.dp2px(context, 48));
        mFooter.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoadMore();
            }
        });
        addFooterView(mFooter, null, false);
        // The list listens to its own scrolling to find the bottom; calling setOnScrollListener
        // from outside would replace this and stop automatic load-more.
        super.setOnScrollListener(this);
    }

    private static TextView newText(Context context, String text) {
        TextView view = new TextView(context);
        view.setGravity(Gravity.CENTER);
        view.setTextColor(0xFF999999);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        view.setText(text);
        return view;
    }

    public void setXListViewListener(IXListViewListener listener) {
        mListener = listener;
    }

    /** Turns pulling down to refresh on or off. */
    public void setPullRefreshEnable(boolean enable) {
        mPullRefreshEnable = enable;
        // Only collapses the header when no refresh runs; a running refresh keeps its header until
        // stopRefresh.
        if (!enable && !mRefreshing) {
            setHeaderHeight(0);
        }
    }

    /** Shows or hides the load-more row. */
    public void setPullLoadEnable(boolean enable) {
        mPullLoadEnable = enable;
        mFooter.setVisibility(enable ? VISIBLE : GONE);
        if (!enable) {
            // Clears the loading flag so re-enabling allows a new load-more even if stopLoadMore
            // was never called.
            mLoading = false;
        }
    }

    /** Ends a refresh: the header closes. */
    public void stopRefresh() {
        mRefreshing = false;
        mHeaderText.setText("下拉刷新");
        setHeaderHeight(0);
    }

    /** Ends a load-more: the footer shows its idle text. */
    public void stopLoadMore() {
        mLoading = false;
        mFooter.setText("加载更多");
    }

    /** Sets the last-refresh time shown in the header. */
    public void setRefreshTime(String time) {
        mHeaderTime.setText("最后更新：" + time);
    }

    /**
     * Negative heights are clamped to 0; the width stays MATCH_PARENT from the first call.
     */
    private void setHeaderHeight(int height) {
        LayoutParams lp = (LayoutParams) mHeader.getLayoutParams();
        if (lp == null) {
            lp = new LayoutParams(LayoutParams.MATCH_PARENT, height);
        }
        lp.height = Math.max(0, height);
        mHeader.setLayoutParams(lp);
    }

    private void startLoadMore() {
        // onScroll fires many times while the bottom is visible; only the first call passes until
        // stopLoadMore clears mLoading.
        if (!mPullLoadEnable || mLoading || mRefreshing) {
            return;
        }
        mLoading = true;
        mFooter.setText("正在加载...");
        if (mListener != null) {
            mListener.onLoadMore();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (mDownY < 0) {
                    mDownY = ev.getRawY();
                }
                // Half the finger travel: a 240px drag gives a 120px header, which just reaches
                // the threshold if 60dp is 120px.
                float pulled = (ev.getRawY() - mDownY) / 2;
                if (mPullRefreshEnable && !mRefreshing && getFirstVisiblePosition() == 0 && pulled > 0) {
                    setHeaderHeight((int) pulled);
                    mHeaderText.setText(pulled >= mRefreshDistance ? "松开刷新" : "下拉刷新");
                    // Consuming the move keeps ListView from scrolling while the header is being
                    // pulled.
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mDownY = -1;
                // getHeight is the height from the last layout pass, which can lag behind the last
                // setHeaderHeight call.
                if (!mRefreshing && mHeader.getHeight() > 0) {
                    // A cancel or a pull short of the distance just collapses the header; only a
                    // real release past it starts a refresh.
                    if (mPullRefreshEnable && mHeader.getHeight() >= mRefreshDistance
                            && ev.getActionMasked() == MotionEvent.ACTION_UP) {
                        mRefreshing = true;
                        mHeaderText.setText("正在刷新...");
                        setHeaderHeight(mRefreshDistance);
                        if (mListener != null) {
                            mListener.onRefresh();
                        }
                    } else {
                        setHeaderHeight(0);
                    }
                }
                break;
            default:
                break;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    /**
     * totalItemCount includes the header and footer rows, so the bottom counts as reached when the
     * footer becomes visible.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Only when the list is longer than the screen; a short list loads by tapping the footer.
        if (totalItemCount > visibleItemCount && firstVisibleItem + visibleItemCount >= totalItemCount) {
            startLoadMore();
        }
    }
}
