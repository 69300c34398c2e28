package com.valvotra.partynews.wxapi;

import android.app.Activity;
import android.os.Bundle;

/**
 * The screen WeChat opens with the answer to a request sent through IWXAPI. The sign-in screen
 * (buisness.my.LoginActivity) sets {@link #state} before it asks WeChat to sign the user in, and
 * closes itself on its next resume once {@link #isLogin} is true. The WeChat link here sends no
 * request, so no answer arrives and this screen only closes.
 */
public class WXEntryActivity extends Activity {

    /** True once a WeChat sign-in has finished; the sign-in screen reads and clears it. */
    public static boolean isLogin = false;

    /** What the pending WeChat request is for ("login" for a sign-in). */
    public static String state;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
