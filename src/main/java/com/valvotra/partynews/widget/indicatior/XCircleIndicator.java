/*
 * Draws a horizontal row of filled dots, one per page, with the current page's dot in a second
 * colour. initData sets the count, makes the first dot current and asks for a new layout;
 * setCurrentPage then only moves the highlight. onMeasure and onDraw use the same content-width
 * formula, so the row is sized to fit its dots and centred inside the padding.
 */
package com.valvotra.partynews.widget.indicatior;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.valvotra.partynews.utils.DensityUtil;

/**
 * A row of dots, one per page, with the current page's dot highlighted (guide screen).
 */
public class XCircleIndicator extends View {

    private static final int COLOR_CURRENT = 0xFFD0201A;
    private static final int COLOR_OTHER = 0xFFCCCCCC;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int mRadius;
    private final int mSpacing;
    private int mCount;
    private int mCurrent;

    public XCircleIndicator(Context context) {
        this(context, null);
    }

    public XCircleIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        mRadius = DensityUtil.dp2px(context, 4);
        mSpacing = DensityUtil.dp2px(context, 10);
        mPaint.setStyle(Paint.Style.FILL);
    }

    /** Sets the number of dots; the first one becomes current. */
    public void initData(int count) {
        // A negative count is clamped to 0, which draws nothing and measures as padding only.
        mCount = Math.max(0, count);
        mCurrent = 0;
        // The measured width depends on the count, so a layout pass is needed as well as a redraw.
        requestLayout();
        invalidate();
    }

    /** Highlights the dot of page {@code page} (ignored when out of range). */
    public void setCurrentPage(int page) {
        // With a count of 0, every page is out of range; the current page is skipped to avoid a
        // needless redraw.
        if (page < 0 || page >= mCount || page == mCurrent) {
            return;
        }
        mCurrent = page;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // With 3 dots, radius 8 px and spacing 20 px, the width is 3*16 + 2*20 = 88 px plus
        // padding; resolveSize lets the parent's spec cap or replace it.
        int width = getPaddingLeft() + getPaddingRight()
                + (mCount == 0 ? 0 : mCount * 2 * mRadius + (mCount - 1) * mSpacing);
        int height = getPaddingTop() + getPaddingBottom() + 2 * mRadius;
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mCount == 0) {
            return;
        }
        int contentWidth = mCount * 2 * mRadius + (mCount - 1) * mSpacing;
        // If the view is narrower than the dots, left falls below the left padding and the row
        // overflows equally on both sides.
        float left = getPaddingLeft()
                + (getWidth() - getPaddingLeft() - getPaddingRight() - contentWidth) / 2f;
        float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        for (int i = 0; i < mCount; i++) {
            mPaint.setColor(i == mCurrent ? COLOR_CURRENT : COLOR_OTHER);
            // With radius 8 px and spacing 20 px, the centres are at left+8, left+36 and left+64.
            float cx = left + mRadius + i * (2 * mRadius + mSpacing);
            canvas.drawCircle(cx, cy, mRadius, mPaint);
        }
    }
}
