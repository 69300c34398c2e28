package src.com.handmark.pulltorefresh.library;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import src.com.handmark.pulltorefresh.library.internal.LoadingLayout;

/**
 * A frame around a scrolling view of type {@code T} that refreshes on a pull.
 * <p>
 * Dragging down while the content is at its start grows the header row (at half the finger's
 * speed); dragging up at its end grows the footer row. Releasing once a row shows in full
 * starts a refresh: the row stays open with its refreshing label and the
 * {@link OnRefreshListener2} is called (pull down / pull up). {@link #onRefreshComplete()} closes
 * the rows. Where the rows sit is up to the subclass.
 *
 * @param <T> the scrolling view
 */
public abstract class PullToRefreshBase<T extends View> extends FrameLayout {

    /** Which pulls start a refresh. */
    public enum Mode {
        DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH;

        boolean permitsPullFromStart() {
            return this == PULL_FROM_START || this == BOTH;
        }

        boolean permitsPullFromEnd() {
            return this == PULL_FROM_END || this == BOTH;
        }
    }

    /** Called when a refresh starts, with the side it was pulled from. */
    public interface OnRefreshListener2<V extends View> {

        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    /** Called when scrolling stops with the last item in sight. */
    public interface OnLastItemVisibleListener {

        void onLastItemVisible();
    }

    private static final float FRICTION = 2.0f;

    private final LoadingLayout mHeaderLayout;
    private final LoadingLayout mFooterLayout;
    private final T mRefreshableView;
    private final int mTouchSlop;
    private final ILoadingLayout mLoadingLayoutProxy;

    private Mode mMode = Mode.PULL_FROM_START;
    private OnRefreshListener2<T> mOnRefreshListener2;
    private boolean mRefreshing;
    /** The row following the finger; null when no pull is under way. */
    private LoadingLayout mPulledLayout;
    private float mInitialX;
    private float mInitialY;

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mHeaderLayout = new LoadingLayout(context, true);
        mFooterLayout = new LoadingLayout(context, false);
        mLoadingLayoutProxy = new ILoadingLayout() {
            @Override
            public void setLoadingDrawable(Drawable drawable) {
                mHeaderLayout.setLoadingDrawable(drawable);
                // Each row needs its own drawable object.
                Drawable.ConstantState state = drawable == null ? null : drawable.getConstantState();
                mFooterLayout.setLoadingDrawable(state != null ? state.newDrawable(getResources()) : drawable);
            }

            @Override
            public void setRefreshingLabel(CharSequence refreshingLabel) {
                mHeaderLayout.setRefreshingLabel(refreshingLabel);
                mFooterLayout.setRefreshingLabel(refreshingLabel);
            }
        };
        mRefreshableView = createRefreshableView(context, attrs);
        addView(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * Creates the scrolling view and places {@link #getHeaderLayout()} before and
     * {@link #getFooterLayout()} after its content. Called from the constructor.
     */
    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /** Whether the content is scrolled to its start, so a pull down may begin. */
    protected abstract boolean isReadyForPullStart();

    /** Whether the content is scrolled to its end, so a pull up may begin. */
    protected abstract boolean isReadyForPullEnd();

    /** The footer row changed height; keeps it in sight. */
    protected void onPullEndChanged() {
    }

    /** Scrolls the content to its start. */
    protected void scrollToStart() {
    }

    protected final LoadingLayout getHeaderLayout() {
        return mHeaderLayout;
    }

    protected final LoadingLayout getFooterLayout() {
        return mFooterLayout;
    }

    public final T getRefreshableView() {
        return mRefreshableView;
    }

    /** Changes both rows (header and footer) at once. */
    public final ILoadingLayout getLoadingLayoutProxy() {
        return mLoadingLayoutProxy;
    }

    public final void setMode(Mode mode) {
        mMode = mode;
    }

    public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
        mOnRefreshListener2 = listener;
    }

    /**
     * Starts a pull-down refresh without a pull: the header opens and
     * {@code onPullDownToRefresh} is called. Does nothing while a refresh is running.
     *
     * @param doScroll whether to scroll the content back to its start first
     */
    public final void setRefreshing(boolean doScroll) {
        if (mRefreshing) {
            return;
        }
        if (doScroll) {
            scrollToStart();
        }
        startRefreshing(mHeaderLayout);
    }

    /** Ends the running refresh and closes the rows. */
    public final void onRefreshComplete() {
        mRefreshing = false;
        mPulledLayout = null;
        mHeaderLayout.reset();
        mFooterLayout.reset();
    }

    private void startRefreshing(LoadingLayout layout) {
        mRefreshing = true;
        layout.refreshing();
        if (layout == mFooterLayout) {
            onPullEndChanged();
        }
        if (mOnRefreshListener2 != null) {
            if (layout == mHeaderLayout) {
                mOnRefreshListener2.onPullDownToRefresh(this);
            } else {
                mOnRefreshListener2.onPullUpToRefresh(this);
            }
        }
    }

    /** Picks the row to pull once the finger has moved vertically past the touch slop. */
    private boolean tryStartPull(MotionEvent ev) {
        if (mRefreshing) {
            return false;
        }
        float dy = ev.getY() - mInitialY;
        float dx = ev.getX() - mInitialX;
        if (Math.abs(dy) <= mTouchSlop || Math.abs(dy) <= Math.abs(dx)) {
            return false;
        }
        if (dy > 0 && mMode.permitsPullFromStart() && isReadyForPullStart()) {
            mPulledLayout = mHeaderLayout;
        } else if (dy < 0 && mMode.permitsPullFromEnd() && isReadyForPullEnd()) {
            mPulledLayout = mFooterLayout;
        }
        return mPulledLayout != null;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mInitialX = ev.getX();
                mInitialY = ev.getY();
                mPulledLayout = null;
                break;
            case MotionEvent.ACTION_MOVE:
                if (mPulledLayout == null) {
                    tryStartPull(ev);
                }
                break;
            default:
                break;
        }
        return mPulledLayout != null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mInitialX = ev.getX();
                mInitialY = ev.getY();
                return mMode != Mode.DISABLED && !mRefreshing;
            case MotionEvent.ACTION_MOVE:
                if (mPulledLayout == null && !tryStartPull(ev)) {
                    return true;
                }
                float moved = mPulledLayout == mHeaderLayout ? ev.getY() - mInitialY : mInitialY - ev.getY();
                mPulledLayout.pull(Math.max(0, Math.round((moved - mTouchSlop) / FRICTION)));
                if (mPulledLayout == mFooterLayout) {
                    onPullEndChanged();
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mPulledLayout != null) {
                    LoadingLayout layout = mPulledLayout;
                    mPulledLayout = null;
                    if (ev.getActionMasked() == MotionEvent.ACTION_UP
                            && layout.getVisibleHeight() >= layout.getContentHeight()) {
                        startRefreshing(layout);
                    } else {
                        layout.reset();
                    }
                }
                return true;
            default:
                return mPulledLayout != null;
        }
    }
}
