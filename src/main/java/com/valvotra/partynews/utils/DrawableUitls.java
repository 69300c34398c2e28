/*
 * Sets a TextView's compound drawables from resource ids at their intrinsic sizes, where 0 leaves
 * a side empty; a null view is ignored.
 */
package com.valvotra.partynews.utils;

import android.widget.TextView;

/**
 * Compound drawable helper (resource ids; 0 for none).
 */
public class DrawableUitls {

    public static void setCompoundDrawablesWithIntrinsicBounds(TextView view, int left, int top,
                                                               int right, int bottom) {
        if (view != null) {
            view.setCompoundDrawablesWithIntrinsicBounds(left, top, right, bottom);
        }
    }
}
