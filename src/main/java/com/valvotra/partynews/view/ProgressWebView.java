package com.valvotra.partynews.view;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;
import android.widget.AbsoluteLayout;
import android.widget.ProgressBar;

import com.valvotra.partynews.utils.DensityUtil;

/**
 * WebView with a thin horizontal progress bar along its top edge. The screen's WebChromeClient
 * drives {@link #progressbar} (progress 0-100, hidden when loading ends).
 */
@SuppressWarnings("deprecation")
public class ProgressWebView extends WebView {

    /** The loading bar; starts visible at 0. */
    public ProgressBar progressbar;

    public ProgressWebView(Context context) {
        this(context, null);
    }

    public ProgressWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        progressbar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        progressbar.setMax(100);
        // WebView lays out its children as an AbsoluteLayout: full width, 3dp high, at the top.
        addView(progressbar, new AbsoluteLayout.LayoutParams(AbsoluteLayout.LayoutParams.MATCH_PARENT,
                DensityUtil.dp2px(context, 3), 0, 0));
    }

    /** The bar stays at the top of the visible area while the page scrolls. */
    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        AbsoluteLayout.LayoutParams lp = (AbsoluteLayout.LayoutParams) progressbar.getLayoutParams();
        lp.x = l;
        lp.y = t;
        progressbar.setLayoutParams(lp);
    }
}
