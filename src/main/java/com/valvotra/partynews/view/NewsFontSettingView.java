/*
 * The geometry comes from stepX and trackY, which both drawing and touch handling use, so the
 * thumb is drawn where it is hit. mCurrentPosition is the only selection state. setCurrentPosition
 * sets it silently, while selectNearest sets it from touches and calls the listener only on a real
 * change. The height is measured from the label text size and the thumb radius; the width comes
 * from the parent.
 */
package com.valvotra.partynews.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import com.valvotra.partynews.utils.DensityUtil;

/**
 * Font-size slider of the article screens: four steps (0 small … 3 largest) on a horizontal track,
 * labelled above, with a round thumb on the current step. Touching or dragging moves the thumb to
 * the nearest step; each change of step is reported to the {@link OnSelectChangeListener}.
 */
public class NewsFontSettingView extends View {

    /** Told the newly selected step, 0 to 3. */
    public interface OnSelectChangeListener {
        void change(int position);
    }

    private static final String[] LABELS = {"小", "中", "大", "特大"};
    private static final int COLOR_TRACK = 0xFFCCCCCC;
    private static final int COLOR_LABEL = 0xFF999999;
    private static final int COLOR_SELECTED = 0xFFD0201A;

    private final Paint mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mThumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int mThumbRadius;
    private final int mTickHeight;
    private final int mSidePadding;

    private int mCurrentPosition;
    private OnSelectChangeListener mListener;

    public NewsFontSettingView(Context context) {
        this(context, null);
    }

    public NewsFontSettingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mThumbRadius = DensityUtil.dp2px(context, 9);
        mTickHeight = DensityUtil.dp2px(context, 6);
        mSidePadding = DensityUtil.dp2px(context, 30);
        mLinePaint.setColor(COLOR_TRACK);
        mLinePaint.setStrokeWidth(DensityUtil.dp2px(context, 1.5f));
        mThumbPaint.setColor(COLOR_SELECTED);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 13,
                context.getResources().getDisplayMetrics()));
    }

    public void setOnSelectChangeListener(OnSelectChangeListener listener) {
        mListener = listener;
    }

    /** Moves the thumb to {@code position} (0-3) without telling the listener. */
    public void setCurrentPosition(int position) {
        // Out-of-range input is clamped, e.g. 7 becomes 3 and -1 becomes 0.
        mCurrentPosition = Math.max(0, Math.min(LABELS.length - 1, position));
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Wanted height: 1.5 label heights plus three thumb radii. For example, 39 px text and a
        // 27 px radius give 58 + 81 = 139 px plus padding, before resolveSize applies the parent's
        // limits.
        int height = getPaddingTop() + getPaddingBottom() + (int) (mTextPaint.getTextSize() * 1.5f)
                + 3 * mThumbRadius;
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    private float stepX(int step) {
        float left = getPaddingLeft() + mSidePadding;
        float right = getWidth() - getPaddingRight() - mSidePadding;
        // The steps are evenly spaced between the inset ends. For example, width 1080, no padding
        // and a 90 px inset give ends at 90 and 990, with step 1 at 90 + 900/3 = 390.
        return left + (right - left) * step / (LABELS.length - 1);
    }

    private float trackY() {
        int top = getPaddingTop();
        int contentHeight = getHeight() - top - getPaddingBottom();
        // The track sits at 65% of the content height, leaving the upper part for the labels.
        return top + contentHeight * 0.65f;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float y = trackY();
        canvas.drawLine(stepX(0), y, stepX(LABELS.length - 1), y, mLinePaint);
        // The label baseline is placed above the thumb's top by the text descent plus a 4 dp gap,
        // so the labels clear the thumb.
        float labelY = y - mThumbRadius - mTextPaint.descent() - DensityUtil.dp2px(getContext(), 4);
        for (int i = 0; i < LABELS.length; i++) {
            float x = stepX(i);
            canvas.drawLine(x, y - mTickHeight, x, y + mTickHeight, mLinePaint);
            mTextPaint.setColor(i == mCurrentPosition ? COLOR_SELECTED : COLOR_LABEL);
            canvas.drawText(LABELS[i], x, labelY, mTextPaint);
        }
        // The thumb is drawn last, so it covers the tick of the current step.
        canvas.drawCircle(stepX(mCurrentPosition), y, mThumbRadius, mThumbPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Stops a scrolling parent from taking over the drag while the thumb is being
                // moved.
                getParent().requestDisallowInterceptTouchEvent(true);
                selectNearest(event.getX());
                return true;
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                selectNearest(event.getX());
                return true;
            default:
                // Every other action is consumed too, so the view keeps the whole gesture.
                return true;
        }
    }

    private void selectNearest(float x) {
        int nearest = 0;
        for (int i = 1; i < LABELS.length; i++) {
            // Strict less-than means a tie goes to the lower step. With steps at 90 and 390, x=240
            // is 150 from both, so step 0 stays selected.
            if (Math.abs(stepX(i) - x) < Math.abs(stepX(nearest) - x)) {
                nearest = i;
            }
        }
        // Dragging within the nearest step's reach does nothing, so the listener hears each step
        // once per change.
        if (nearest != mCurrentPosition) {
            mCurrentPosition = nearest;
            invalidate();
            if (mListener != null) {
                mListener.change(nearest);
            }
        }
    }
}
