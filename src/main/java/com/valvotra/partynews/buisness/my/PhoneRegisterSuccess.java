/*
 * Last step of phone registration: the submit button opens OwnSettingActivity and then finishes
 * this screen, so going back from settings does not return here.
 */
package com.valvotra.partynews.buisness.my;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.valvotra.partynews.BaseActivity;
import com.valvotra.partynews.R;

/**
 * 手机注册成功后的页面
 */
public class PhoneRegisterSuccess extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login_registerlast);
		setTitle("手机号注册");
		initView();
	}

	private void initView() {
		Button btn_submit = (Button) findViewById(R.id.btn_submit);
		btn_submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//点击完成 ，进入个人设置页面，然后关闭本页面
				Intent in = new Intent(PhoneRegisterSuccess.this, OwnSettingActivity.class);
				startActivity(in);
				finish();
			}
		});

	}
}
