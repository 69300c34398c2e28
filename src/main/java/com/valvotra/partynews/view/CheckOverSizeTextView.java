package com.valvotra.partynews.view;

import android.content.Context;
import android.text.Layout;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Comment text that can be folded to a few lines and unfolded. After each layout it works out
 * whether the text is cut ({@link #isOverSize()}) and tells its listener: {@code onChanged} when
 * that changes, {@code notifyChange} when the text or width changed (the listener then decides
 * whether to offer the fold button).
 */
public class CheckOverSizeTextView extends TextView {

    /** Told about the folded state after layout. */
    public interface OnOverSizeChangedListener {
        /** @param isOverLine whether the text is now cut */
        void onChanged(boolean isOverLine);

        /** The text or the width changed. */
        void notifyChange();
    }

    private OnOverSizeChangedListener mListener;
    private boolean mOverSize;
    private String mCheckedText;
    private int mCheckedWidth = -1;

    public CheckOverSizeTextView(Context context) {
        super(context);
    }

    public CheckOverSizeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CheckOverSizeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnOverLineChangedListener(OnOverSizeChangedListener listener) {
        mListener = listener;
    }

    /** Whether the text is cut by the current line limit. */
    public boolean isOverSize() {
        return mOverSize;
    }

    /** Shows all lines. */
    public void displayAll() {
        setMaxLines(Integer.MAX_VALUE);
    }

    /** Folds the text to {@code lines} lines ending in an ellipsis. */
    public void hide(int lines) {
        setEllipsize(TextUtils.TruncateAt.END);
        setMaxLines(lines);
    }

    /** The laid-out width (the measured width before the first layout). */
    public int getTvWidth() {
        return getWidth() > 0 ? getWidth() : getMeasuredWidth();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Listeners may change other views; they run after this layout pass.
        post(new Runnable() {
            @Override
            public void run() {
                check();
            }
        });
    }

    private void check() {
        Layout layout = getLayout();
        if (layout == null) {
            return;
        }
        int lines = layout.getLineCount();
        boolean overSize = lines > getMaxLines()
                || (lines > 0 && layout.getEllipsisCount(lines - 1) > 0);
        String text = getText().toString();
        boolean contentChanged = !text.equals(mCheckedText) || mCheckedWidth != getWidth();
        mCheckedText = text;
        mCheckedWidth = getWidth();
        if (mListener == null) {
            mOverSize = overSize;
            return;
        }
        if (contentChanged) {
            mListener.notifyChange();
        }
        if (overSize != mOverSize || contentChanged) {
            mOverSize = overSize;
            mListener.onChanged(overSize);
        }
    }
}
