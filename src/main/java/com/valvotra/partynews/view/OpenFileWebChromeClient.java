package com.valvotra.partynews.view;

import android.app.Activity;
import android.webkit.WebChromeClient;

/** WebChromeClient made for an activity's WebView; the activity overrides what its page needs. */
public class OpenFileWebChromeClient extends WebChromeClient {

    public OpenFileWebChromeClient(Activity activity) {
    }
}
