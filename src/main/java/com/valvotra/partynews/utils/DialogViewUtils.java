package com.valvotra.partynews.utils;

import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;

/**
 * Helpers for the iOS-style alert dialogs (window/DialogStyleManager1-4).
 */
public class DialogViewUtils {

    /**
     * A dialog without a title; the caller sets its content view.
     */
    public static Dialog buildDialog(Context context, boolean cancelable, boolean outsideCancelable) {
        Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(outsideCancelable);
        return dialog;
    }

    /**
     * Measures the dialog content at 75% of the screen width (the dialog width) and returns its
     * height in pixels, so a long message (view {@code viewId}) is measured wrapped to that width.
     */
    public static int mesureHeight(View root, int viewId) {
        DisplayMetrics dm = root.getResources().getDisplayMetrics();
        int width = (int) (dm.widthPixels * 0.75);
        root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.AT_MOST),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        return root.getMeasuredHeight();
    }
}
