package com.valvotra.partynews.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Holds the pinned copy of a list's group header, laid over the top of the list. A
 * {@link StickyItemDecoration} tells it which header row it stands for
 * ({@link DataCallback#onDataChange}, where the screen fills it) and pushes it up while the next
 * header row scrolls in beneath it.
 */
public class StickyHeadContainer extends FrameLayout {

    /** Fills the pinned header for the header row at adapter position {@code pos}. */
    public interface DataCallback {
        void onDataChange(int pos);
    }

    private DataCallback mDataCallback;
    private int mOffset;

    public StickyHeadContainer(Context context) {
        super(context);
    }

    public StickyHeadContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDataCallback(DataCallback dataCallback) {
        mDataCallback = dataCallback;
    }

    /** The header row at adapter position {@code pos} is now the pinned one. */
    void onDataChange(int pos) {
        if (mDataCallback != null) {
            mDataCallback.onDataChange(pos);
        }
    }

    /** Moves the header up by {@code -offset} px (offset &lt;= 0; 0 is fully shown). */
    void scrollChild(int offset) {
        if (mOffset != offset) {
            mOffset = offset;
            setTranslationY(offset);
        }
    }
}
