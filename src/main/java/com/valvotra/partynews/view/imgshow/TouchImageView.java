package com.valvotra.partynews.view.imgshow;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * ImageView whose image is fitted to the view and can be zoomed (pinch, up to 3x) and, while
 * zoomed, moved with one finger. {@link ImageShowViewPager} reads {@link #pagerCanScroll()} and the
 * edge flags to decide when a swipe turns the page instead of moving the image.
 */
public class TouchImageView extends ImageView {

    private static final float MAX_ZOOM = 3f;

    /** The image's left edge is at (or right of) the view's left edge. */
    public boolean onLeftSide = true;
    /** The image's right edge is at (or left of) the view's right edge. */
    public boolean onRightSide = true;

    private final Matrix mMatrix = new Matrix();
    private final RectF mRect = new RectF();
    private ScaleGestureDetector mScaleDetector;
    /** Zoom relative to the fitted image (1 = fitted). */
    private float mZoom = 1f;
    private float mLastX;
    private float mLastY;
    private int mActivePointerId = MotionEvent.INVALID_POINTER_ID;

    public TouchImageView(Context context) {
        this(context, null);
    }

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        super.setScaleType(ScaleType.MATRIX);
        mScaleDetector = new ScaleGestureDetector(context,
                new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float target = Math.max(1f, Math.min(MAX_ZOOM, mZoom * detector.getScaleFactor()));
                float factor = target / mZoom;
                mZoom = target;
                mMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                applyMatrix();
                return true;
            }
        });
    }

    /** Whether the pager may take the gesture: the image is not zoomed. */
    public boolean pagerCanScroll() {
        return mZoom <= 1f;
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // ImageView's constructor may set the image before this class's fields exist.
        if (mMatrix != null) {
            fitImage();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fitImage();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        mScaleDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mActivePointerId = event.getPointerId(0);
                mLastX = event.getX();
                mLastY = event.getY();
                break;
            case MotionEvent.ACTION_POINTER_UP: {
                // The remaining finger takes over the drag.
                int upIndex = event.getActionIndex();
                if (event.getPointerId(upIndex) == mActivePointerId) {
                    int newIndex = upIndex == 0 ? 1 : 0;
                    mActivePointerId = event.getPointerId(newIndex);
                    mLastX = event.getX(newIndex);
                    mLastY = event.getY(newIndex);
                }
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                int index = event.findPointerIndex(mActivePointerId);
                if (index < 0) {
                    break;
                }
                float x = event.getX(index);
                float y = event.getY(index);
                if (!mScaleDetector.isInProgress() && mZoom > 1f) {
                    mMatrix.postTranslate(x - mLastX, y - mLastY);
                    applyMatrix();
                }
                mLastX = x;
                mLastY = y;
                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mActivePointerId = MotionEvent.INVALID_POINTER_ID;
                break;
            default:
                break;
        }
        // Taps still reach click listeners.
        super.onTouchEvent(event);
        return true;
    }

    /** Shows the whole image centred in the view, unzoomed. */
    private void fitImage() {
        Drawable drawable = getDrawable();
        int width = getWidth();
        int height = getHeight();
        mZoom = 1f;
        mMatrix.reset();
        if (drawable == null || width == 0 || height == 0
                || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
            setImageMatrix(mMatrix);
            onLeftSide = true;
            onRightSide = true;
            return;
        }
        mRect.set(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        mMatrix.setRectToRect(mRect, new RectF(0, 0, width, height), Matrix.ScaleToFit.CENTER);
        applyMatrix();
    }

    /**
     * Keeps the image covering the view where it is larger than the view (centred where it is
     * smaller), sets the matrix and updates the edge flags.
     */
    private void applyMatrix() {
        Drawable drawable = getDrawable();
        if (drawable == null) {
            return;
        }
        mRect.set(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        mMatrix.mapRect(mRect);
        int width = getWidth();
        int height = getHeight();
        float dx;
        if (mRect.width() <= width) {
            dx = (width - mRect.width()) / 2f - mRect.left;
        } else if (mRect.left > 0) {
            dx = -mRect.left;
        } else if (mRect.right < width) {
            dx = width - mRect.right;
        } else {
            dx = 0;
        }
        float dy;
        if (mRect.height() <= height) {
            dy = (height - mRect.height()) / 2f - mRect.top;
        } else if (mRect.top > 0) {
            dy = -mRect.top;
        } else if (mRect.bottom < height) {
            dy = height - mRect.bottom;
        } else {
            dy = 0;
        }
        mMatrix.postTranslate(dx, dy);
        mRect.offset(dx, dy);
        onLeftSide = mRect.left >= -1f;
        onRightSide = mRect.right <= width + 1f;
        setImageMatrix(mMatrix);
    }
}
