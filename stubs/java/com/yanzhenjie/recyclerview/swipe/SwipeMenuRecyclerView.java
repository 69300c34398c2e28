// Stand-in for recyclerview-swipe 1.0.x (com.yanzhenjie.recyclerview.swipe): list with swipe menus.
package com.yanzhenjie.recyclerview.swipe;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewParent;

/**
 * A RecyclerView whose rows (created by a {@link SwipeMenuAdapter} while a
 * {@link SwipeMenuCreator} is set) slide sideways to reveal their menus. A horizontal drag on a
 * row moves its content; on release a menu at least half shown opens, otherwise the row closes.
 * One row is open at a time: touching another row closes it, and a touch on the open row's
 * content only closes it. Menu item clicks go to the {@link OnSwipeMenuItemClickListener}.
 */
public class SwipeMenuRecyclerView extends RecyclerView {

    /** Direction reported for an item of the left menu. */
    public static final int LEFT_DIRECTION = 1;
    /** Direction reported for an item of the right menu. */
    public static final int RIGHT_DIRECTION = -1;

    private final int mTouchSlop;
    private SwipeMenuCreator mSwipeMenuCreator;
    private OnSwipeMenuItemClickListener mSwipeMenuItemClickListener;

    private float mDownX;
    private float mDownY;
    private SwipeMenuLayout mTouchedRow;
    private SwipeMenuLayout mOpenRow;
    private boolean mSwiping;
    /** The current gesture only closed the open row; it is consumed whole. */
    private boolean mSwallowing;
    private float mSwipeStartX;
    private int mSwipeStartScrollX;

    public SwipeMenuRecyclerView(Context context) {
        this(context, null);
    }

    public SwipeMenuRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwipeMenuRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /** Sets the menus of rows created from now on. */
    public void setSwipeMenuCreator(SwipeMenuCreator creator) {
        mSwipeMenuCreator = creator;
    }

    public void setSwipeMenuItemClickListener(OnSwipeMenuItemClickListener listener) {
        mSwipeMenuItemClickListener = listener;
    }

    SwipeMenuCreator getSwipeMenuCreator() {
        return mSwipeMenuCreator;
    }

    OnSwipeMenuItemClickListener getSwipeMenuItemClickListener() {
        return mSwipeMenuItemClickListener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = e.getX();
                mDownY = e.getY();
                mSwiping = false;
                mSwallowing = false;
                View child = findChildViewUnder(mDownX, mDownY);
                mTouchedRow = child instanceof SwipeMenuLayout && ((SwipeMenuLayout) child).hasMenu()
                        ? (SwipeMenuLayout) child : null;
                if (mOpenRow != null) {
                    SwipeMenuLayout open = mOpenRow;
                    if (open != mTouchedRow || open.isOnContent(mDownX - open.getLeft())) {
                        open.smoothCloseMenu();
                        mOpenRow = null;
                        if (open == mTouchedRow) {
                            mSwallowing = true;
                            return true;
                        }
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (mTouchedRow != null && !mSwiping && getScrollState() != SCROLL_STATE_DRAGGING) {
                    float dx = e.getX() - mDownX;
                    float dy = e.getY() - mDownY;
                    if (Math.abs(dx) > mTouchSlop && Math.abs(dx) > Math.abs(dy)) {
                        mSwiping = true;
                        mSwipeStartX = e.getX();
                        mSwipeStartScrollX = mTouchedRow.getScrollX();
                        ViewParent parent = getParent();
                        if (parent != null) {
                            parent.requestDisallowInterceptTouchEvent(true);
                        }
                        return true;
                    }
                }
                break;
            default:
                break;
        }
        return super.onInterceptTouchEvent(e);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        int action = e.getActionMasked();
        boolean ends = action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL;
        if (mSwallowing) {
            if (ends) {
                mSwallowing = false;
            }
            return true;
        }
        if (mSwiping) {
            if (action == MotionEvent.ACTION_MOVE) {
                mTouchedRow.scrollClamped(mSwipeStartScrollX + (int) (mSwipeStartX - e.getX()));
            } else if (ends) {
                mSwiping = false;
                mOpenRow = mTouchedRow.settle() ? mTouchedRow : null;
            }
            return true;
        }
        return super.onTouchEvent(e);
    }
}
