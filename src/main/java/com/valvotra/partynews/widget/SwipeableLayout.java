package com.valvotra.partynews.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * A layout that is closed by swiping it up or down. A one-finger vertical drag that no view under
 * the finger can scroll moves the content with the finger and fades the background; released
 * past a quarter of the height (or flung), the content slides out and the
 * {@link OnLayoutCloseListener} is called, otherwise it slides back. Horizontal drags are left to
 * the children (e.g. a pager).
 */
public class SwipeableLayout extends FrameLayout {

    private static final long SETTLE_DURATION = 200;

    /** Told when the layout has been swiped away. */
    public interface OnLayoutCloseListener {
        void OnLayoutClosed();
    }

    private final int mTouchSlop;
    private final int mMinFlingVelocity;
    private OnLayoutCloseListener mListener;

    private float mDownX;
    private float mDownY;
    private boolean mDragging;
    private float mOffset;
    private VelocityTracker mVelocityTracker;
    private ValueAnimator mAnimator;

    public SwipeableLayout(Context context) {
        this(context, null);
    }

    public SwipeableLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        ViewConfiguration config = ViewConfiguration.get(context);
        mTouchSlop = config.getScaledTouchSlop();
        mMinFlingVelocity = config.getScaledMinimumFlingVelocity() * 8;
    }

    public void setOnLayoutCloseListener(OnLayoutCloseListener listener) {
        mListener = listener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                mDragging = false;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                mDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!mDragging && ev.getPointerCount() == 1 && !isAnimating()) {
                    float dx = ev.getX() - mDownX;
                    float dy = ev.getY() - mDownY;
                    if (Math.abs(dy) > mTouchSlop && Math.abs(dy) > 2 * Math.abs(dx)
                            && !canScrollUnder(this, mDownX, mDownY, dy > 0 ? -1 : 1)) {
                        startDrag(ev);
                    }
                }
                break;
            default:
                break;
        }
        return mDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!mDragging) {
            // Touches no child took: a vertical drag may still start here.
            if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
                mDownX = ev.getX();
                mDownY = ev.getY();
                return true;
            }
            if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && ev.getPointerCount() == 1
                    && !isAnimating() && Math.abs(ev.getY() - mDownY) > mTouchSlop
                    && Math.abs(ev.getY() - mDownY) > 2 * Math.abs(ev.getX() - mDownX)) {
                startDrag(ev);
            }
            return true;
        }
        mVelocityTracker.addMovement(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                setOffset(ev.getY() - mDownY);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mVelocityTracker.computeCurrentVelocity(1000);
                float velocity = mVelocityTracker.getYVelocity();
                mVelocityTracker.recycle();
                mVelocityTracker = null;
                mDragging = false;
                boolean flung = Math.abs(velocity) > mMinFlingVelocity && velocity * mOffset > 0;
                if (ev.getActionMasked() == MotionEvent.ACTION_UP
                        && (Math.abs(mOffset) > getHeight() / 4f || flung)) {
                    settle(mOffset > 0 ? getHeight() : -getHeight(), true);
                } else {
                    settle(0, false);
                }
                break;
            default:
                break;
        }
        return true;
    }

    private void startDrag(MotionEvent ev) {
        mDragging = true;
        // The drag starts where the finger is now, so the content does not jump by the slop.
        mDownY = ev.getY() - mOffset;
        mVelocityTracker = VelocityTracker.obtain();
        ViewGroup parent = (ViewGroup) getParent();
        if (parent != null) {
            parent.requestDisallowInterceptTouchEvent(true);
        }
    }

    private boolean isAnimating() {
        return mAnimator != null && mAnimator.isRunning();
    }

    private void settle(float target, final boolean close) {
        mAnimator = ValueAnimator.ofFloat(mOffset, target);
        mAnimator.setDuration(SETTLE_DURATION);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setOffset((Float) animation.getAnimatedValue());
            }
        });
        if (close) {
            mAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    if (mListener != null) {
                        mListener.OnLayoutClosed();
                    }
                }
            });
        }
        mAnimator.start();
    }

    /** Moves every child by {@code offset} and fades the background with the distance. */
    private void setOffset(float offset) {
        mOffset = offset;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setTranslationY(offset);
        }
        Drawable background = getBackground();
        if (background != null && getHeight() > 0) {
            float fraction = Math.min(1f, Math.abs(offset) / getHeight());
            background.mutate().setAlpha((int) (255 * (1f - fraction)));
        }
    }

    /**
     * Whether a visible view under ({@code x}, {@code y}) inside {@code group} (in its
     * coordinates) can scroll vertically in {@code direction} (negative: towards the top).
     */
    private static boolean canScrollUnder(ViewGroup group, float x, float y, int direction) {
        for (int i = group.getChildCount() - 1; i >= 0; i--) {
            View child = group.getChildAt(i);
            if (child.getVisibility() != VISIBLE) {
                continue;
            }
            float localX = x + group.getScrollX() - child.getLeft() - child.getTranslationX();
            float localY = y + group.getScrollY() - child.getTop() - child.getTranslationY();
            if (localX < 0 || localY < 0 || localX >= child.getWidth() || localY >= child.getHeight()) {
                continue;
            }
            if (child.canScrollVertically(direction)) {
                return true;
            }
            if (child instanceof ViewGroup && canScrollUnder((ViewGroup) child, localX, localY, direction)) {
                return true;
            }
        }
        return false;
    }
}
