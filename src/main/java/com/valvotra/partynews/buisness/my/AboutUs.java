/*
 * Shows a web page inside the app, taking its title and URL from the launching intent, and matches
 * its colours to the app's night-mode setting. onCreate builds the view first and then initData
 * loads the page. A WebViewClient keeps every link inside this WebView. After each page finishes
 * loading, it injects a setNightMode script that sets the body background and text colour, then
 * calls it. A chrome client confirms JavaScript alerts and drives the progress bar of the
 * ProgressWebView.
 */
package com.valvotra.partynews.buisness.my;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.valvotra.partynews.BaseActivity;
import com.valvotra.partynews.R;
import com.valvotra.partynews.utils.LogUtils;
import com.valvotra.partynews.utils.SharedPreferenceManager;
import com.valvotra.partynews.view.OpenFileWebChromeClient;
import com.valvotra.partynews.view.ProgressWebView;

public class AboutUs extends BaseActivity {

    /**
     * Shared by the WebViewClient, the chrome client and the setup code, so it must be assigned in
     * initView before initData runs.
     */
    private ProgressWebView wb_aboutas;

    private String url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_aboutus);
        initView();
        initData();
    }

    /**
     * 初始化控件
     */
    private void initView() {
        String name = getIntent().getStringExtra("title");
        url = getIntent().getStringExtra("url");
        setTitle(name);
        wb_aboutas = (ProgressWebView) findViewById(R.id.wb_aboutas);
        // Colours the view before any page content arrives, so a dark theme does not flash white;
        // 0xff252525 is the same colour the injected script uses for the dark page body.
        if (SharedPreferenceManager.getNightMode()) {
            wb_aboutas.setBackgroundColor(0xff252525);
        } else {
            wb_aboutas.setBackgroundColor(Color.WHITE);
        }

    }

    /**
     * 数据初始化
     */
    @SuppressLint("SetJavaScriptEnabled")
    private void initData() {
        wb_aboutas.getSettings().setJavaScriptEnabled(true);
        // Defines setNightMode in whatever document is current before the real page loads; the new
        // page replaces that document, which is why onPageFinished defines the function again.
        wb_aboutas.loadUrl("javascript:function setNightMode(obj){ if(obj){document.getElementsByTagName('body')[0].style.background='#252525';document.getElementsByTagName('body')[0].style.webkitTextFillColor='#6d6d6d';}else{document.getElementsByTagName('body')[0].style.background='#ffffff';document.getElementsByTagName('body')[0].style.webkitTextFillColor='#333333';}}");
        wb_aboutas.loadUrl(url);
        LogUtils.e("----url" ,url);
        wb_aboutas.setWebViewClient(new WebViewClient() {
            @Override
            //覆盖shouldOverrideUrlLoading 方法，使网页不被调用系统浏览器或其他浏览器呈现。
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loads the clicked link in this same view and returns true, so navigation never
                // leaves the activity.
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Defines setNightMode in the document that has just finished loading.
                wb_aboutas.loadUrl("javascript:function setNightMode(obj){ if(obj){document.getElementsByTagName('body')[0].style.background='#252525';document.getElementsByTagName('body')[0].style.webkitTextFillColor='#6d6d6d';}else{document.getElementsByTagName('body')[0].style.background='#ffffff';document.getElementsByTagName('body')[0].style.webkitTextFillColor='#333333';}}");
                // Reads the preference on every finished page, so a mode switched while browsing
                // applies on the next page load.
                if (SharedPreferenceManager.getNightMode()) {
                    wb_aboutas.loadUrl("javascript:setNightMode(true)");
                } else {
                    wb_aboutas.loadUrl("javascript:setNightMode(false)");
                }
            }
        });
        wb_aboutas.setWebChromeClient(mOpenFileWebChromeClient);

    }

    OpenFileWebChromeClient mOpenFileWebChromeClient = new OpenFileWebChromeClient(this) {
        @Override
        public boolean onJsAlert(WebView view, String url, String message,
                                 JsResult result) {
            // Confirms the alert at once, so the page's script goes on without waiting for the
            // user.
            result.confirm();
            return super.onJsAlert(view, url, message, result);
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            //设置滚动条
            if (newProgress == 100) {
                wb_aboutas.progressbar.setVisibility(View.GONE);
            } else {
                if (wb_aboutas.progressbar.getVisibility() == View.GONE)
                    wb_aboutas.progressbar.setVisibility(View.VISIBLE);
                wb_aboutas.progressbar.setProgress(newProgress);
            }
        }

    };
}
