// Stand-in for EasyRecyclerView 1.0 (com.zly.www.easyrecyclerview): pull-to-refresh / load-more list.
package com.zly.www.easyrecyclerview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.SharedPreferences;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import com.zly.www.easyrecyclerview.adapter.CommonAdapter;
import com.zly.www.easyrecyclerview.handler.LoadFooterHandler;
import com.zly.www.easyrecyclerview.handler.RefreshHeaderHandler;
import com.zly.www.easyrecyclerview.listener.OnLoadListener;
import com.zly.www.easyrecyclerview.listener.OnRefreshListener;

/**
 * A RecyclerView with a refresh header above it and a load-more footer row at its end.
 * <p>
 * Pulling the list down while it is at its top moves the list and the header down (at half the
 * finger's speed); releasing once the whole header shows starts a refresh: the header stays open
 * and the {@link OnRefreshListener} is called. Scrolling to the end of the list calls the
 * {@link OnLoadListener} once. {@link #refreshComplete()}, {@link #loadComplete()} and
 * {@link #noMore()} each end whatever is running (refresh and load-more); after {@code noMore()}
 * the end of the list requests nothing until the next refresh starts.
 * <p>
 * The footer view becomes the footer row of a {@link CommonAdapter}; other adapters are shown
 * without it. A header or footer implementing {@link RefreshHeaderHandler} /
 * {@link LoadFooterHandler} is told of the state changes.
 */
public class EasyDefRecyclerView extends ViewGroup {

    private static final float DRAG_RATE = 0.5f;
    private static final long SETTLE_DURATION = 200;
    private static final String PREFS_LAST_UPDATE = "easy_recycler_view_last_update";

    private final RecyclerView mRecyclerView;
    private final int mTouchSlop;

    private View mHeaderView;
    private View mFooterView;
    private OnRefreshListener mRefreshListener;
    private OnLoadListener mLoadListener;
    private RecyclerView.OnScrollListener mUserScrollListener;
    private String mLastUpdateKey;

    private float mDownX;
    private float mDownY;
    private boolean mDragging;
    /** How far the list and header are moved down, in px. */
    private int mOffset;
    private ValueAnimator mAnimator;

    private boolean mRefreshing;
    /** The running refresh keeps the header open. */
    private boolean mHeaderShown;
    private boolean mLoading;
    private boolean mNoMore;

    public EasyDefRecyclerView(Context context) {
        this(context, null);
    }

    public EasyDefRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EasyDefRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mRecyclerView = createRecyclerView(context);
        addView(mRecyclerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (dy > 0) {
                    checkLoadMore();
                }
            }
        });
    }

    /** Creates the inner list; subclasses may supply a RecyclerView subclass. */
    protected RecyclerView createRecyclerView(Context context) {
        return new RecyclerView(context);
    }

    /** The inner list. */
    protected RecyclerView getRecyclerView() {
        return mRecyclerView;
    }

    // ---------------------------------------------------------------- setup

    /** Sets the refresh header shown above the list while pulling and refreshing (null: no pull). */
    public void setHeaderView(View header) {
        if (mHeaderView != null) {
            removeView(mHeaderView);
        }
        mHeaderView = header;
        if (header != null) {
            addView(header);
        }
        applyOffset();
    }

    /** Sets the load-more footer, shown as the last row of a {@link CommonAdapter}. */
    public void setFooterView(View footer) {
        mFooterView = footer;
        RecyclerView.Adapter adapter = mRecyclerView.getAdapter();
        if (adapter instanceof CommonAdapter) {
            ((CommonAdapter) adapter).setFooter(footer);
        }
    }

    public void setLayoutManager(RecyclerView.LayoutManager layoutManager) {
        mRecyclerView.setLayoutManager(layoutManager);
    }

    public void setAdapter(RecyclerView.Adapter adapter) {
        if (adapter instanceof CommonAdapter) {
            ((CommonAdapter) adapter).setFooter(mFooterView);
        }
        mRecyclerView.setAdapter(adapter);
    }

    /**
     * Keys the "last refreshed" time (kept in shared preferences and handed to the header) by
     * the class of {@code object}, so each screen keeps its own.
     */
    public void setLastUpdateTimeRelateObject(Object object) {
        mLastUpdateKey = object == null ? null : object.getClass().getName();
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        mRefreshListener = listener;
    }

    public void setOnLoadListener(OnLoadListener listener) {
        mLoadListener = listener;
    }

    /** Sets the one extra scroll listener of the inner list, replacing the previous one. */
    public void setOnScrollListener(RecyclerView.OnScrollListener listener) {
        if (mUserScrollListener != null) {
            mRecyclerView.removeOnScrollListener(mUserScrollListener);
        }
        mUserScrollListener = listener;
        if (listener != null) {
            mRecyclerView.addOnScrollListener(listener);
        }
    }

    // ---------------------------------------------------------------- states

    /**
     * Starts a refresh as if the header had been pulled: the refresh listener is called at once.
     * Does nothing while a refresh is running.
     *
     * @param showHeader whether the header opens for the refresh
     */
    public void autoRefresh(boolean showHeader) {
        if (mRefreshing) {
            return;
        }
        if (showHeader && mHeaderView instanceof RefreshHeaderHandler) {
            ((RefreshHeaderHandler) mHeaderView).onPullStart(getLastUpdateTime());
        }
        startRefresh(showHeader);
    }

    /** Ends the running refresh and load-more; the header closes. */
    public void refreshComplete() {
        finishAll();
    }

    /** Ends the running load-more and refresh; the end of the list may request the next page. */
    public void loadComplete() {
        finishAll();
    }

    /** Ends the running load-more and refresh; no page is requested until the next refresh. */
    public void noMore() {
        finishAll();
        mNoMore = true;
        if (mFooterView instanceof LoadFooterHandler) {
            ((LoadFooterHandler) mFooterView).onNoMore();
        }
    }

    private void startRefresh(boolean showHeader) {
        mRefreshing = true;
        mNoMore = false;
        mHeaderShown = showHeader && mHeaderView != null;
        if (mHeaderShown) {
            animateOffsetTo(getRefreshDistance());
            if (mHeaderView instanceof RefreshHeaderHandler) {
                ((RefreshHeaderHandler) mHeaderView).onRefreshing();
            }
        }
        if (mRefreshListener != null) {
            mRefreshListener.onRefreshListener();
        }
    }

    private void finishAll() {
        mLoading = false;
        if (mRefreshing) {
            mRefreshing = false;
            mHeaderShown = false;
            saveLastUpdateTime();
            if (mHeaderView instanceof RefreshHeaderHandler) {
                ((RefreshHeaderHandler) mHeaderView).onRefreshComplete();
            }
        }
        if (!mDragging) {
            animateOffsetTo(0);
        }
    }

    private void checkLoadMore() {
        if (mLoadListener == null || mLoading || mRefreshing || mNoMore
                || mRecyclerView.canScrollVertically(1)) {
            return;
        }
        mLoading = true;
        // Posted: the listener may change the adapter, which is not allowed inside a scroll callback.
        post(new Runnable() {
            @Override
            public void run() {
                if (mLoading && mLoadListener != null) {
                    mLoadListener.onLoadListener();
                }
            }
        });
    }

    private long getLastUpdateTime() {
        if (mLastUpdateKey == null) {
            return 0;
        }
        return getPrefs().getLong(mLastUpdateKey, 0);
    }

    private void saveLastUpdateTime() {
        if (mLastUpdateKey != null) {
            getPrefs().edit().putLong(mLastUpdateKey, System.currentTimeMillis()).apply();
        }
    }

    private SharedPreferences getPrefs() {
        return getContext().getSharedPreferences(PREFS_LAST_UPDATE, Context.MODE_PRIVATE);
    }

    // ---------------------------------------------------------------- pull gesture

    private int getRefreshDistance() {
        return mHeaderView == null ? 0 : mHeaderView.getMeasuredHeight();
    }

    private boolean canStartPull() {
        return isEnabled() && mHeaderView != null && !mRefreshing
                && !mRecyclerView.canScrollVertically(-1);
    }

    /** Starts a drag once the finger has moved down by more than the touch slop. */
    private boolean tryStartDrag(MotionEvent ev) {
        float dy = ev.getY() - mDownY;
        float dx = ev.getX() - mDownX;
        if (dy > mTouchSlop && dy > Math.abs(dx) && canStartPull()) {
            mDragging = true;
            if (mAnimator != null) {
                mAnimator.cancel();
            }
            if (mHeaderView instanceof RefreshHeaderHandler) {
                ((RefreshHeaderHandler) mHeaderView).onPullStart(getLastUpdateTime());
            }
        }
        return mDragging;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                mDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!mDragging) {
                    tryStartDrag(ev);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mDragging = false;
                break;
            default:
                break;
        }
        return mDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                return canStartPull();
            case MotionEvent.ACTION_MOVE:
                if (!mDragging && !tryStartDrag(ev)) {
                    return true;
                }
                int offset = (int) ((ev.getY() - mDownY - mTouchSlop) * DRAG_RATE);
                setOffset(Math.max(0, offset));
                if (mHeaderView instanceof RefreshHeaderHandler) {
                    ((RefreshHeaderHandler) mHeaderView).onPull(mOffset, getRefreshDistance());
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mDragging) {
                    mDragging = false;
                    int distance = getRefreshDistance();
                    if (distance > 0 && mOffset >= distance) {
                        startRefresh(true);
                    } else {
                        animateOffsetTo(0);
                    }
                }
                return true;
            default:
                return mDragging;
        }
    }

    private void animateOffsetTo(int target) {
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        if (mOffset == target) {
            return;
        }
        mAnimator = ValueAnimator.ofInt(mOffset, target);
        mAnimator.setDuration(SETTLE_DURATION);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setOffset((Integer) animation.getAnimatedValue());
            }
        });
        mAnimator.start();
    }

    private void setOffset(int offset) {
        mOffset = offset;
        applyOffset();
    }

    private void applyOffset() {
        mRecyclerView.setTranslationY(mOffset);
        if (mHeaderView != null) {
            mHeaderView.setTranslationY(mOffset);
        }
    }

    // ---------------------------------------------------------------- layout

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
        int width = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
        int height = getMeasuredHeight() - getPaddingTop() - getPaddingBottom();
        mRecyclerView.measure(MeasureSpec.makeMeasureSpec(Math.max(0, width), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(Math.max(0, height), MeasureSpec.EXACTLY));
        if (mHeaderView != null) {
            LayoutParams lp = mHeaderView.getLayoutParams();
            int heightSpec = getChildMeasureSpec(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                    0, lp == null ? LayoutParams.WRAP_CONTENT : lp.height);
            mHeaderView.measure(MeasureSpec.makeMeasureSpec(Math.max(0, width), MeasureSpec.EXACTLY),
                    heightSpec);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = getPaddingLeft();
        int top = getPaddingTop();
        mRecyclerView.layout(left, top, left + mRecyclerView.getMeasuredWidth(),
                top + mRecyclerView.getMeasuredHeight());
        if (mHeaderView != null) {
            // Above the list; moved into sight by the same offset as the list.
            mHeaderView.layout(left, top - mHeaderView.getMeasuredHeight(),
                    left + mHeaderView.getMeasuredWidth(), top);
            // A refresh started before the header was measured opens it now.
            boolean animating = mAnimator != null && mAnimator.isRunning();
            if (mHeaderShown && !mDragging && !animating && mOffset != getRefreshDistance()) {
                setOffset(getRefreshDistance());
            }
        }
    }
}
