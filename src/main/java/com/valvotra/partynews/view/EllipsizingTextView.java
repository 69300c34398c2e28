package com.valvotra.partynews.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Reply text that the reply lists fold to three lines ending in an ellipsis
 * ({@code setMaxLines(3)} with {@code TruncateAt.END}) and unfold ({@code setMaxLines(MAX_VALUE)}).
 * The platform TextView ellipsizes multi-line text itself, so nothing is added.
 */
public class EllipsizingTextView extends TextView {

    public EllipsizingTextView(Context context) {
        super(context);
    }

    public EllipsizingTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EllipsizingTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
