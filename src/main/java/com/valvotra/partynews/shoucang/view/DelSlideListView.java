package com.valvotra.partynews.shoucang.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The collection / subscription list. Mode 1 is the edit mode, in which the rows show their
 * delete buttons (drawn by the adapter); mode 0 is normal browsing.
 */
public class DelSlideListView extends XListView {

    private int mMode;

    public DelSlideListView(Context context) {
        super(context);
    }

    public DelSlideListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** 0 (browsing) or 1 (editing); the rows are redrawn for the new mode. */
    public void setMode(int mode) {
        if (mMode != mode) {
            mMode = mode;
            invalidateViews();
        }
    }
}
