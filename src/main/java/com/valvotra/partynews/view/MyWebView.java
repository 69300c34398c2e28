package com.valvotra.partynews.view;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * The article WebView of the detail and ad screens, made in code ({@code new MyWebView(activity)})
 * or from a layout. The screens configure it themselves.
 */
public class MyWebView extends WebView {

    public MyWebView(Context context) {
        super(context);
    }

    public MyWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
