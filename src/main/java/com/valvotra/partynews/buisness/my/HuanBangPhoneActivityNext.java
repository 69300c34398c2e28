/*
 * Lets the signed-in user change their bound phone number by requesting an SMS code and then
 * submitting the new number with that code. Tapping the countdown view validates the number and
 * asks LoginRequestManager for a code; only a successful send starts the 60-second TimeCount,
 * which blocks resending. The Next button runs submit(), which posts the number, code, token and
 * giveupoldcount flag, then branches on the server's result code. A PHONENUMHASBEENREGISTERED
 * reply opens a confirmation dialog whose OK button sets the flag and submits again.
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
import com.valvotra.partynews.utils.UrlUtils;
import com.valvotra.partynews.utils.Validator;
import com.valvotra.partynews.view.ClearableEditText;
import com.valvotra.partynews.widget.ToastUtil;

/**
 * 绑定手机号
 *
 */
public class HuanBangPhoneActivityNext extends BaseActivity implements View.OnClickListener {
	private TextView tv_phonetishi,tv_countdown, tv_yanzhengtishi, tv_sendtishi;
	private Dialog dialog;
	/**
	 * Sent with every submit as "true" or "false"; it starts false and becomes true only after the
	 * user confirms the rebind dialog, then stays true for the rest of this activity.
	 */
	private boolean giveupoldcount = false;

	/**
	 * Written both when a code is requested and when Next passes validation, so submit sends
	 * whatever the field held at the moment Next was tapped.
	 */
	private String phone;
	private ClearableEditText et_inputphonenum;
	private ClearableEditText et_yanzhengma;
	private Button btn_next;
	private TimeCount time;
	/**
	 * Passed as the method argument of the SMS code request; fixed to "3" in onCreate.
	 */
	private String smeth;

	/**
	 * Inflated once in initView and shown again each time the already-registered result arrives.
	 */
	private View huanbang_dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_genghuanphone_next);
		// 60000 ms total with 1000 ms ticks; onTick shows whole seconds by integer division, e.g.
		// 45500 ms remaining displays 45.
		time = new TimeCount(60000, 1000);
		smeth = "3";
		initView();
	}

	private void initView() {
		// Created empty; showDialog supplies the inflated layout as its content.
		dialog = new AlertDialog.Builder(HuanBangPhoneActivityNext.this)
				.create();
		huanbang_dialog = getLayoutInflater().inflate(
				R.layout.dialog_huanbang_phone_or_thirdcount, null);
		TextView tv_content = (TextView) huanbang_dialog
				.findViewById(R.id.tv_content);
		TextView tv_cancel = (TextView) huanbang_dialog
				.findViewById(R.id.tv_cancel_bangding);
		TextView tv_ok = (TextView) huanbang_dialog
				.findViewById(R.id.tv_ok_bangding);
		tv_content.setText("该号码已绑定到其他账号，是否放弃原账户，换绑到现在账户");
		// Both buttons route to the activity's onClick, which dismisses the dialog before checking
		// which one was pressed.
		tv_cancel.setOnClickListener(this);
		tv_ok.setOnClickListener(this);

		setTitle("更换手机号");
		tv_phonetishi = (TextView) findViewById(R.id.tv_phonetishi);
		tv_countdown = (TextView) findViewById(R.id.tv_countdown);
		tv_yanzhengtishi = (TextView) findViewById(R.id.tv_yanzhengtishi);
		tv_sendtishi = (TextView) findViewById(R.id.tv_sendtishi);
		btn_next = (Button) findViewById(R.id.btn_next);
		et_inputphonenum = (ClearableEditText) findViewById(R.id.et_inputphonenum);
		et_yanzhengma = (ClearableEditText) findViewById(R.id.et_yanzhengma);

		tv_countdown.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Empty input and input shorter than 11 characters are caught here; the number's
				// format is checked later by Validator.isMobile in yanzhengPhone.
				if (TextUtils.isEmpty(et_inputphonenum.getText().toString())) {
					tv_phonetishi.setVisibility(View.VISIBLE);
					tv_phonetishi.setText("请输入手机号！");
				} else if (et_inputphonenum.getText().toString().length() < 11) {
					tv_phonetishi.setVisibility(View.VISIBLE);
					tv_phonetishi.setText("手机号位数不正确");
				} else {
					yanzhengPhone();
				}
			}
		});

		btn_next.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Repeats the phone length check without Validator.isMobile, then requires a code
				// of at least 6 characters before storing phone and submitting.
				if (TextUtils.isEmpty(et_inputphonenum.getText().toString())) {
					tv_phonetishi.setVisibility(View.VISIBLE);
					tv_phonetishi.setText("请输入手机号！");
				} else if (et_inputphonenum.getText().toString().length() < 11) {
					tv_phonetishi.setVisibility(View.VISIBLE);
					tv_phonetishi.setText("手机号位数不正确");
				} else {
					if (TextUtils.isEmpty(et_yanzhengma.getText().toString())) {
						tv_yanzhengtishi.setVisibility(View.VISIBLE);
						tv_yanzhengtishi.setText("请输入验证码！");
					} else if (et_yanzhengma.getText().toString().length() < 6) {
						tv_yanzhengtishi.setVisibility(View.VISIBLE);
						tv_yanzhengtishi.setText("验证码位数不正确！");
					} else {
						phone = et_inputphonenum.getText().toString();
						submit();
					}
				}
			}
		});

		et_yanzhengma.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Runs only when the code field changes; the background is visual only, since the
				// click handler applies its own checks whatever colour the button shows.
				if (et_inputphonenum.getText().toString().length() == 11
						&& et_yanzhengma.getText().toString().length() >= 4) {
					btn_next.setBackgroundDrawable(getResources().getDrawable(
							R.drawable.bg_red_5_yuan_light));
				} else {
					btn_next.setBackgroundDrawable(getResources().getDrawable(
							R.drawable.bg_register_gray_light));
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
	}

	private void submit() {
		// The loading indicator is cancelled first thing in onRemoteResult.
		showLoading("loading...");
		((BaseApplication) getApplication()).request(new HttpUtil.HttpListenner() {

			@Override
			public void onRemoteResult(String arg0) {
				cancelLoading();
				// The data field is matched against fixed codes; any other value is shown to the
				// user as-is in a failure toast.
				RegisterCommit rc = JsonParser.parse(arg0, RegisterCommit.class);
				String data = rc.getData();
				// Updates the shared user entity and persists it so the new number is kept, then
				// returns result 257 to the caller before closing.
				if (TextUtils.equals(data, "SUCCESS")) {
					UserEntity userEntity = LoginManager.getInstance()
							.getUserEntity();
					userEntity.setPhonenum(phone);
					LocalKeeperNew.writeUserInfo(HuanBangPhoneActivityNext.this,
							userEntity);
					setResult(257);
					finish(); // 更换手机号成功
				} else if (TextUtils.equals(data, "PHONENUMHASBEENREGISTERED")) {
					// The user's choice is handled in onClick; nothing more happens here until
					// then.
					showDialog(huanbang_dialog); // 该手机号绑定到其它相号，是否换绑
				} else if (TextUtils.equals(data, "CODEERROR")) {
					ToastUtil.showFailToast(HuanBangPhoneActivityNext.this,
							"验证码错误");
				} else if (TextUtils.equals(data, "APIEXCEPTION")) {
					ToastUtil.showFailToast(HuanBangPhoneActivityNext.this,
							"服务器异常，请稍后再试...");
				} else if (TextUtils.equals(data, "EXPIRED")) {
					ToastUtil.showFailToast(HuanBangPhoneActivityNext.this,
							"验证码超时");
				} else {
					ToastUtil.showFailToast(HuanBangPhoneActivityNext.this,
							data);
				}
			}
		}, 1, UrlUtils.URL_CHMODPHONE, new String[] {
				"giveupoldcount", giveupoldcount + "", "code",
				et_yanzhengma.getText().toString(), "newphone", phone, "token",
				LoginManager.getInstance().getUserEntity().getToken() });
	}

	/** 判断手机号码是否正确 如果正确 进行获取验证码操作 */
	protected void yanzhengPhone() {
		phone = et_inputphonenum.getText().toString();
		if (Validator.isMobile(phone)) {
			LoginRequestManager.getManager().requestMessageVerCode(this, phone,
					smeth, new NetRequestListener() {
						@Override
						public void requestStart() {
						}

						@Override
						public void requestSuccess(String result) {
							// The countdown starts only after the server reports the code was
							// sent; a failure leaves the countdown view clickable for another try.
							time.start();
						}

						@Override
						public void requestFail(String error) {
						}
					});
		} else {
			tv_phonetishi.setVisibility(View.VISIBLE);
			tv_phonetishi.setText("手机号格式输入不正确！");
		}
	}

	/************************* 获取验证码倒计时 ****************************/
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			// The countdown view starts in its normal state; each tick re-applies the disabled
			// grey look.
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔

		}

		@Override
		public void onFinish() {// 计时完毕时触发
			// Re-enables the countdown view so a new code can be requested.
			tv_countdown.setText("重新验证");
			tv_countdown.setTextColor(Color.parseColor("#38adff"));
			tv_countdown.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			// Set on every tick, which keeps the view unclickable throughout the countdown.
			tv_countdown.setClickable(false);
			tv_countdown.setTextColor(Color.parseColor("#999999"));
			tv_countdown.setText(millisUntilFinished / 1000 + "秒倒计时");
		}
	}

	/******************************** 手机号绑定到第三方账号提示框 *****************************/
	private void showDialog(View v) {
		// Not cancelable, so the user must pick cancel or OK to close it.
		dialog.setCancelable(false);
		dialog.show();
		// Replaces the shown dialog window's content with the inflated confirmation layout.
		dialog.getWindow().setContentView(v);
	}

	@Override
	public void onClick(View v) {
		// Any click closes the dialog; cancel does nothing more, while OK resubmits with the same
		// phone and the current code field.
		dialog.dismiss();
		switch (v.getId()) {
		case R.id.tv_ok_bangding:
			giveupoldcount = true;
			submit();
			break;

		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		// Stops pending ticks so the timer no longer updates this activity's views after it is
		// destroyed.
		time.cancel();
		super.onDestroy();
	}

}
