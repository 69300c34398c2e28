package com.valvotra.partynews.view;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * WebChromeClient that lets a page's file input pick a file: the system picker is started from
 * the activity, which hands the result back through {@link #onActivityResult}. A new pick
 * cancels one still waiting.
 */
public class OpenFileWebChromeClient extends WebChromeClient {

    /** Request code of the file picker. */
    public static final int REQUEST_FILE_PICKER = 0x1F11;

    private final Activity mActivity;
    private ValueCallback<Uri[]> mFilePathCallback;

    public OpenFileWebChromeClient(Activity activity) {
        mActivity = activity;
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                                     FileChooserParams fileChooserParams) {
        if (mFilePathCallback != null) {
            mFilePathCallback.onReceiveValue(null);
        }
        mFilePathCallback = filePathCallback;
        try {
            mActivity.startActivityForResult(fileChooserParams.createIntent(), REQUEST_FILE_PICKER);
        } catch (ActivityNotFoundException e) {
            mFilePathCallback = null;
            return false;
        }
        return true;
    }

    /**
     * Delivers the picker's result to the page; to be called from the activity's
     * {@code onActivityResult}.
     *
     * @return whether the result was the file picker's
     */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_FILE_PICKER || mFilePathCallback == null) {
            return false;
        }
        mFilePathCallback.onReceiveValue(FileChooserParams.parseResult(resultCode, data));
        mFilePathCallback = null;
        return true;
    }
}
