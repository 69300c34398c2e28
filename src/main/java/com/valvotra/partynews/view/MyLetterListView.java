/*
 * Touches set mChoose, an index into LETTERS, and mPressed, then invalidate; onDraw reads both to
 * shade the bar and to highlight the chosen letter. Drawing and hit-testing both split the padded
 * height into 27 equal cells, so a touch always selects the letter drawn under it. The listener is
 * called only when the index changes, and lifting or cancelling clears the selection.
 */
package com.valvotra.partynews.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

/**
 * Vertical index bar "#", "A" … "Z" beside the city list. Touching or sliding along it reports
 * each letter the finger reaches; the bar is shaded while touched.
 */
public class MyLetterListView extends View {

    /** Told each letter the finger moves onto. */
    public interface OnTouchingLetterChangedListener {
        void onTouchingLetterChanged(String letter);
    }

    private static final String[] LETTERS = {"#", "A", "B", "C", "D", "E", "F", "G", "H", "I",
            "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"};

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnTouchingLetterChangedListener mListener;
    /**
     * -1 means no letter is chosen, so no cell is highlighted.
     */
    private int mChoose = -1;
    private boolean mPressed;

    public MyLetterListView(Context context) {
        this(context, null);
    }

    public MyLetterListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12,
                context.getResources().getDisplayMetrics()));
    }

    public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
        mListener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mPressed) {
            canvas.drawColor(0x40000000);
        }
        float cellHeight = (float) (getHeight() - getPaddingTop() - getPaddingBottom()) / LETTERS.length;
        float x = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
        // Centres each letter vertically in its cell: ascent is negative, so subtracting it and
        // the descent places the baseline half a glyph height below the cell's middle.
        float baseline = (cellHeight - mPaint.ascent() - mPaint.descent()) / 2f;
        for (int i = 0; i < LETTERS.length; i++) {
            mPaint.setColor(i == mChoose ? 0xFFD0201A : 0xFF666666);
            mPaint.setFakeBoldText(i == mChoose);
            canvas.drawText(LETTERS[i], x, getPaddingTop() + i * cellHeight + baseline, mPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        // Up and cancel return early without reporting. Clearing mChoose means the next touch
        // reports its letter even when it is the same one.
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            mPressed = false;
            mChoose = -1;
            invalidate();
            return true;
        }
        if (action == MotionEvent.ACTION_DOWN) {
            mPressed = true;
        }
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        // The height check skips mapping before layout, when a zero height would make the division
        // meaningless.
        if (height > 0) {
            // Example: 540 px of content and no padding; a touch at y=100 gives 100/540×27 = 5,
            // which is "E". The clamp keeps fingers that slide above or below the bar on "#" or
            // "Z".
            int index = (int) ((event.getY() - getPaddingTop()) / height * LETTERS.length);
            index = Math.max(0, Math.min(LETTERS.length - 1, index));
            // Moves within the same cell are not reported again.
            if (index != mChoose) {
                mChoose = index;
                if (mListener != null) {
                    mListener.onTouchingLetterChanged(LETTERS[index]);
                }
            }
        }
        invalidate();
        return true;
    }
}
