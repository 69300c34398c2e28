/*
 * Shows a web page in a WebView with JavaScript enabled, with the BaseActivity loading indicator
 * up while it loads. onCreate sets the layout and binds the view, then initData loads the page and
 * installs a WebViewClient. After each page finishes, the client defines a setNightMode script in
 * the page and calls it with the stored night-mode flag, which recolours the body background and
 * text. The client then hides the loading indicator.
 */
package com.valvotra.partynews.buisness.my;

import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.sharesdk.framework.ShareSDK;

import com.valvotra.partynews.BaseActivity;
import com.valvotra.partynews.R;
import com.valvotra.partynews.utils.SharedPreferenceManager;
import com.valvotra.partynews.utils.UrlUtils;

/**
 * 联系我们
 */
public class ContactAs extends BaseActivity {

	private WebView wb_contactas;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ShareSDK.initSDK(this);
		setContentView(R.layout.activity_my_contactus);
		initView();
		initData();
	}

	private void initView() {
		setTitle("联系我们");

		wb_contactas = (WebView) findViewById(R.id.wb_contactas);
	}

	private void initData() {
		showLoading("");

		WebSettings setting = wb_contactas.getSettings();
		setting.setJavaScriptEnabled(true);

		wb_contactas.loadUrl(UrlUtils.URL_CONTRACT_US);
		// Defines setNightMode(obj) in the page: a true argument gives a #252525 background with
		// #6d6d6d text, and false gives #ffffff with #333333 text.
		final String javascript = "javascript:function setNightMode(obj){ if(obj){document.getElementsByTagName('body')[0].style.background='#252525';document.getElementsByTagName('body')[0].style.webkitTextFillColor='#6d6d6d';}else{document.getElementsByTagName('body')[0].style.background='#ffffff';document.getElementsByTagName('body')[0].style.webkitTextFillColor='#333333';}}";
		wb_contactas.loadUrl(javascript);
		wb_contactas.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Loading the URL here and returning true keeps link navigation inside this
				// WebView.
				view.loadUrl(url);
				return true;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				// A newly loaded page drops functions injected into an earlier one, so
				// setNightMode is defined again here, before the call below uses it.
				wb_contactas.loadUrl(javascript);
				if (SharedPreferenceManager.getNightMode()) {

					wb_contactas.loadUrl("javascript:setNightMode(true)");
				} else {

					wb_contactas.loadUrl("javascript:setNightMode(false)");
				}
				cancelLoading();
			}
		});

	}
}
