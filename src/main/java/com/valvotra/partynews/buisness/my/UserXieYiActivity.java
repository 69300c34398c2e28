/*
 * Shows the user agreement by loading a bundled HTML asset into a WebView with JavaScript turned
 * on.
 */
package com.valvotra.partynews.buisness.my;

import android.os.Bundle;
import android.webkit.WebView;

import com.valvotra.partynews.BaseActivity;
import com.valvotra.partynews.R;

/** 用户协议
 */
public class UserXieYiActivity extends BaseActivity {

	private WebView wb_xieyi;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login_userxieyi);
		initView();
		setTitle("用户协议");
		initData();
	}

	private void initView() {
		wb_xieyi = (WebView) findViewById(R.id.wb_xieyi);

	}

	/**
	 * Must run after initView, because it uses the WebView that initView looks up.
	 */
	private void initData() {
		wb_xieyi.getSettings().setJavaScriptEnabled(true); // 设置支持Javascript 
		wb_xieyi.loadUrl("file:///android_asset/sss.html");
	}

}
