/*
 * Handles the second step of binding a phone number. It takes the number from the previous screen,
 * lets the user request an SMS code, and then submits the code, a new password and the
 * giveupoldcount flag to the bind endpoint. A 60-second countdown blocks re-sending the code, and
 * one shared click listener serves both the resend label and the submit button. On a successful
 * reply, the returned user record gets the stored token, login state, domain and phone, is saved
 * locally, and the activity finishes with result 257. If the server reports the number as
 * registered, a confirm dialog lets the user retry with giveupoldcount set to true.
 */
package com.valvotra.partynews.buisness.my;

import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.k.net.HttpUtil;
import com.valvotra.partynews.BaseActivity;
import com.valvotra.partynews.R;
import com.valvotra.partynews.app.BaseApplication;
import com.valvotra.partynews.app.LoginManager;
import com.valvotra.partynews.listener.NetRequestListener;
import com.valvotra.partynews.model.entity.my.RegisterCommit;
import com.valvotra.partynews.model.entity.my.UserEntity;
import com.valvotra.partynews.utils.JsonParser;
import com.valvotra.partynews.utils.LocalKeeperNew;
import com.valvotra.partynews.utils.LoginRequestManager;
import com.valvotra.partynews.utils.SharedPreferenceManager;
import com.valvotra.partynews.utils.UrlUtils;
import com.valvotra.partynews.view.ClearableEditText;
import com.valvotra.partynews.widget.ToastUtil;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @description 绑定手机号第二步
 */

public class BangDingPhoneNext extends BaseActivity implements View.OnClickListener {
	private ClearableEditText et_yanzhengma;
	private TextView tv_countdown;
	private ClearableEditText et_inputpassword;
	private TextView tv_mimatishi;
	private TextView tv_yanzhengtishi;
	private Button btn_submit;
	private TimeCount time;
	private String phone;
	private String smeth;
	private View huanbang_dialog;
	private TextView tv_sendtishi;
	private Dialog dialog;

	/**
	 * Sent with every bind request; it stays false until the user confirms re-binding in the
	 * dialog, and then stays true for any later submit in this activity instance.
	 */
	private boolean giveupoldcount;

	/**
	 * Serves the countdown label (request a new SMS code) and the submit button; the dialog's
	 * buttons go to the activity's own onClick instead.
	 */
	private android.view.View.OnClickListener click = new android.view.View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.tv_countdown:
				LoginRequestManager.getManager().requestMessageVerCode(BangDingPhoneNext.this, phone, smeth, new NetRequestListener() {

					@Override
					public void requestSuccess(String data) {
						cancelLoading();
						// The countdown starts only after the code request succeeds, so a failed
						// request leaves the label clickable for an immediate retry.
						time.start();
						tv_sendtishi.setVisibility(View.VISIBLE);
						tv_sendtishi.setText("已向手机" + phone + "发送验证码");
					}

					@Override
					public void requestStart() {
						showLoading("正在请求验证码");
					}

					@Override
					public void requestFail(String data) {
						cancelLoading();
					}
				});

				break;
			case R.id.btn_submit:
				bind();
				break;
			}
		}
		
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login_registerlast);
		// Sets a 60-second countdown that ticks once per second; the same timer is restarted each
		// time a new code is sent.
		time = new TimeCount(60000, 1000);
		phone = getIntent().getStringExtra("phone");
		// This fixed value is passed as the method argument of every SMS code request from this
		// screen.
		smeth = "2";
		setTitle("绑定手机号");
		initView();
	}

	@Override
	protected void onDestroy() {
		// Cancelling the timer keeps onTick and onFinish from updating views after the activity is
		// gone.
		time.cancel();
		super.onDestroy();
	}

	private void initView() {
		// The dialog is built once and reused; its content view is set in showDialog, after show()
		// has been called.
		dialog = new AlertDialog.Builder(this).create();
		huanbang_dialog = getLayoutInflater().inflate(R.layout.dialog_huanbang_phone_or_thirdcount, null);
		TextView tv_content = (TextView) huanbang_dialog.findViewById(R.id.tv_content);
		TextView tv_cancel_huanbang = (TextView) huanbang_dialog.findViewById(R.id.tv_cancel_bangding);
		TextView tv_ok_huanbang = (TextView) huanbang_dialog.findViewById(R.id.tv_ok_bangding);
		tv_content.setText("该号码已绑定到其他账号，是否放弃原账户，换绑到现在账户");
		// Both dialog buttons dismiss the dialog in onClick, but only the OK button sends a new
		// bind request.
		tv_cancel_huanbang.setOnClickListener(this);
		tv_ok_huanbang.setOnClickListener(this);

		et_yanzhengma = (ClearableEditText) findViewById(R.id.et_yanzhengma);
		tv_countdown = (TextView) findViewById(R.id.tv_countdown);
		et_inputpassword = (ClearableEditText) findViewById(R.id.et_inputpassword);
		tv_mimatishi = (TextView) findViewById(R.id.tv_mimatishi);
		tv_yanzhengtishi = (TextView) findViewById(R.id.tv_yanzhengtishi);
		btn_submit = (Button) findViewById(R.id.btn_submit);
		tv_sendtishi = (TextView) findViewById(R.id.tv_sendtishi);

		// Both watchers apply the same rule: the submit button looks active only when both fields
		// are non-empty. It stays clickable either way, and bind() performs the real checks.
		et_yanzhengma.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (TextUtils.isEmpty(et_yanzhengma.getText().toString()) || TextUtils.isEmpty(et_inputpassword.getText().toString())) {
					btn_submit.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_register_gray_light));
				} else {
					btn_submit.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_red_5_yuan_light));
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		et_inputpassword.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (TextUtils.isEmpty(et_yanzhengma.getText().toString()) || TextUtils.isEmpty(et_inputpassword.getText().toString())) {
					btn_submit.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_register_gray_light));
				} else {
					btn_submit.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_red_5_yuan_light));

				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		tv_countdown.setOnClickListener(click);

		btn_submit.setOnClickListener(click);
	}

	/**
	 * Checks run in order (code present, password present, password format), and only the first
	 * failing hint is shown before returning without a request.
	 */
	private void bind() {
		if (TextUtils.isEmpty(et_yanzhengma.getText().toString())) {
			tv_yanzhengtishi.setVisibility(View.VISIBLE);
		} else if (TextUtils.isEmpty(et_inputpassword.getText().toString())) {
			tv_mimatishi.setVisibility(View.VISIBLE);
		} else {
			// Accepts 6 to 12 ASCII letters or digits: "abc12" fails at 5 characters, "abc123"
			// passes, and "abc 123" fails because of the space.
			String check = "^[0-9a-zA-Z]{6,12}$";
			Pattern regex = Pattern.compile(check);
			Matcher matcher = regex.matcher(et_inputpassword.getText().toString());
			boolean isMatched = matcher.matches();
			if (!isMatched) {
				tv_mimatishi.setVisibility(View.VISIBLE);
				tv_mimatishi.setText("密码长度应为6-12位字符，支持英文字母、数字");
			} else {
				// Request parameters go as name/value pairs: the giveupoldcount flag as
				// "true"/"false", the SMS code, the logged-in user's token, the phone and the
				// password; the loading indicator is dismissed in onRemoteResult.
				showLoading("绑定中...");
				((BaseApplication) getApplication()).request(new HttpUtil.HttpListenner() {
					@Override
					public void onRemoteResult(String result) {
						cancelLoading();
						// The reply's data field selects the outcome; SUCCESS and PHONEHASBEANBIND
						// take the same path of saving the user and finishing.
						RegisterCommit rc = JsonParser.parse(result, RegisterCommit.class);
						String data = rc.getData();
						if (TextUtils.equals("CODEERROR", data)) {
							ToastUtil.showFailToast(BangDingPhoneNext.this, rc.getInfo());
						} else if (TextUtils.equals("SUCCESS", data)) {
							ToastUtil.showSuccessToast(BangDingPhoneNext.this, "绑定成功");
							UserEntity userEntity = rc.getDatainfo();
							String domain = rc.getDomain();
							JSONObject jo = null;
							try {
								jo = new JSONObject(result);
							} catch (JSONException e) {
								e.printStackTrace();
							}
							if (jo != null) {
								// The token comes from shared preferences rather than the reply,
								// and the phone comes from the intent extra, not the server.
								userEntity.setToken(SharedPreferenceManager.getToken());
								userEntity.setLogin(true);
								userEntity.setDomain(domain);
								userEntity.setPhonenum(phone);
								LocalKeeperNew.writeUserInfo(BangDingPhoneNext.this, userEntity);
								ToastUtil.showSuccessToast(BangDingPhoneNext.this, "绑定成功");
								SharedPreferenceManager.setPhoneNum(phone);
								SharedPreferenceManager.setUserPassword(et_inputpassword.getText().toString());
							}
							// BindPhoneActivity checks for 257 so that it closes as well.
							BangDingPhoneNext.this.setResult(257);
							finish();
						} else if (TextUtils.equals("PHONENUMHASBEENREGISTERED", data)) {
							// Confirming in this dialog calls bind() again with giveupoldcount
							// true, reusing the code and password already typed.
							showDialog(huanbang_dialog);
						} else if (TextUtils.equals("CODEERROR", data)) {
							ToastUtil.showFailToast(BangDingPhoneNext.this, "验证码错误");
						} else if (TextUtils.equals("APIEXCEPTION", data)) {
							ToastUtil.showAlteroast(BangDingPhoneNext.this, "服务器异常，请稍后再试...");
						} else if (TextUtils.equals("EXPIRED", data)) {
							ToastUtil.showFailToast(BangDingPhoneNext.this, "验证码超时");
						} else if (TextUtils.equals("PHONEHASBEANBIND", data)) {
							ToastUtil.showSuccessToast(BangDingPhoneNext.this, "绑定成功");
							UserEntity userEntity = rc.getDatainfo();
							String domain = rc.getDomain();
							JSONObject jo = null;
							try {
								jo = new JSONObject(result);
							} catch (JSONException e) {
								e.printStackTrace();
							}
							if (jo != null) {
								userEntity.setToken(SharedPreferenceManager.getToken());
								userEntity.setLogin(true);
								userEntity.setDomain(domain);
								userEntity.setPhonenum(phone);
								LocalKeeperNew.writeUserInfo(BangDingPhoneNext.this, userEntity);
								ToastUtil.showSuccessToast(BangDingPhoneNext.this, "绑定成功");
								SharedPreferenceManager.setPhoneNum(phone);
								SharedPreferenceManager.setUserPassword(et_inputpassword.getText().toString());
							}
							BangDingPhoneNext.this.setResult(257);
							finish();
						} else {
							ToastUtil.showFailToast(BangDingPhoneNext.this, "绑定失败");
						}
					}
				}, 1, UrlUtils.URL_BIND_PHONE, new String[] { "giveupoldcount", giveupoldcount + "", "code", et_yanzhengma.getText().toString(), "token",
						LoginManager.getInstance().getUserEntity().getToken(), "phone", phone, "password", et_inputpassword.getText().toString() });
			}
		}
	}

	/**
	 * While counting, it disables the resend label and greys it out; when finished, it re-enables
	 * the label. As an inner class, it writes directly to the activity's views.
	 */
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			// 重新请求验证码的逻辑
			tv_countdown.setText("重新验证");
			tv_countdown.setTextColor(Color.parseColor("#38adff"));
			tv_countdown.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			tv_countdown.setClickable(false);
			tv_countdown.setTextColor(Color.parseColor("#999999"));
			// Integer division drops the remainder: 42500 ms left shows "42秒倒计时".
			tv_countdown.setText(millisUntilFinished / 1000 + "秒倒计时");
		}
	}

	private void showDialog(View v) {
		if (dialog != null) {
			// A non-cancelable dialog can be closed only by its two buttons, each of which
			// dismisses it.
			dialog.setCancelable(false);
			dialog.show();
			if (dialog.getWindow() != null) {
				dialog.getWindow().setContentView(v);
			}
		}
	}

	@Override
	public void onClick(View v) {
		if (dialog != null) {
			dialog.dismiss();
		}
		switch (v.getId()) {
		case R.id.tv_ok_bangding:// 更换绑定账户
			// The flag must be set before bind() reads it to build the request.
			giveupoldcount = true;
			bind();
			break;
		}

	}
}
