/*
 * Shows one subscribed article in a WebView, loading a fixed detail address followed by the
 * article id taken from the DYDetail in the intent. The text zoom comes from the stored text-size
 * setting. A night-mode script is defined and run again after each page finishes loading, and the
 * screen title is then set from the page title.
 */
package com.valvotra.partynews.buisness.subscription;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.valvotra.partynews.utils.NetUtil;
import com.valvotra.partynews.BaseActivity;
import com.valvotra.partynews.R;
import com.valvotra.partynews.model.entity.subscription.DYDetailEntity;
import com.valvotra.partynews.utils.SharedPreferenceManager;
import com.valvotra.partynews.utils.UrlUtils;
import com.valvotra.partynews.widget.ToastUtil;

public class DYNewsDetailsActivity extends BaseActivity{

	private WebView wb_news;
	private long mid;
	private DYDetailEntity.DYDetail data;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dingyue_news_info);
		initView();
		initData();
	}
	
	private void initView(){
		Bundle bundle = getIntent().getBundleExtra("bundle");
		data = (DYDetailEntity.DYDetail) bundle.getSerializable("DYDetail");
		wb_news = (WebView)findViewById(R.id.wb_news);
		// The bundle must hold the DYDetail; its id is the only value of it the page uses.
		mid = data.getId();
	}
	
	private void initData(){
		setTitle("");
		wb_news.getSettings().setJavaScriptEnabled(true);
		// Without a network the activity finishes at once and only a toast is shown.
		if (NetUtil.isAvailable(this)) {
			wb_news.loadUrl(UrlUtils.URL_SUB_DETAILE+mid);
		} else {
			finish();
			
			ToastUtil.show("无法连接到网络,请您稍后再试。");
		}
		// The client set further down replaces this one before any page loads.
		wb_news.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(UrlUtils.URL_SUB_DETAILE+mid);
				return true;
			}
		});
		// A stored text size of 1 to 4 maps to zoom 80, 100, 120 or 140 percent; 2.0 is used when
		// nothing is stored, and any other value keeps the WebView's own zoom.
		float size = SharedPreferenceManager.getTextSize(2.0F);
		if (size == 1.0F) {
			wb_news.getSettings().setTextZoom(80);
		} else if (size == 2.0F) {
			wb_news.getSettings().setTextZoom(100);
		} else if (size == 3.0F) {
			wb_news.getSettings().setTextZoom(120);
		} else if (size == 4.0F) {
			wb_news.getSettings().setTextZoom(140);
		} 

		// Defines setNightMode in the page: true paints a dark background with grey text, and
		// false paints a white background with dark grey text.
		final String javascript = "javascript:function setNightMode(obj){ " +
				"if(obj){" +
				"document.getElementsByTagName('body')[0].style.background='#252525';" +
				"document.getElementsByTagName('body')[0].style.webkitTextFillColor='#6d6d6d';" +
				"}else{" +
				"document.getElementsByTagName('body')[0].style.background='#ffffff';" +
				"document.getElementsByTagName('body')[0].style.webkitTextFillColor='#333333';" +
				"}}";
		wb_news.loadUrl(javascript);

		wb_news.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				// A finished page has a new script context, so the function is defined again
				// before it is called with the stored night-mode preference.
				wb_news.loadUrl(javascript);
				if (SharedPreferenceManager.getNightMode()) {
					wb_news.loadUrl("javascript:setNightMode(true)");
				} else {
					wb_news.loadUrl("javascript:setNightMode(false)");
				}
				// The screen title is taken from the loaded page, replacing the empty title set at
				// the start.
				setTitle(wb_news.getTitle());
			}
		});
	} 
	
	@Override
	protected void onResume() {
		super.onResume();
	}
}
