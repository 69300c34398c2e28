package com.valvotra.partynews.buisness.home;

import android.webkit.WebView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;
import java.util.List;

/** Robolectric's WebView, also keeping every page (not javascript:) a screen asked it to load. */
@Implements(WebView.class)
public class ShadowRecordingWebView extends ShadowWebView {

    private final List<String> pages = new ArrayList<>();

    @Implementation
    @Override
    protected void loadUrl(String url) {
        if (url != null && !url.startsWith("javascript:")) {
            pages.add(url);
        }
        super.loadUrl(url);
    }

    /** The pages loaded, in order. */
    public List<String> pages() {
        return pages;
    }
}
