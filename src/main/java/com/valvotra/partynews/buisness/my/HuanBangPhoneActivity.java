/*
 * Confirms that the user still controls the current phone number (intent extra "phone") before
 * changing it. The number is shown masked, and tapping the countdown view requests an SMS code
 * with flag "4"; on success a 60-second countdown starts. The next button posts phone and code
 * through the application's request. On a SUCCESS reply it opens HuanBangPhoneActivityNext with
 * request code 256. When that screen returns 257, this one passes 257 up and closes. The screen
 * background follows the night-mode setting through Colorful.
 */
package com.valvotra.partynews.buisness.my;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import colorful.Colorful;

import com.k.net.HttpUtil;
import com.valvotra.partynews.BaseActivity;
import com.valvotra.partynews.R;
import com.valvotra.partynews.app.BaseApplication;
import com.valvotra.partynews.listener.NetRequestListener;
import com.valvotra.partynews.model.entity.Result;
import com.valvotra.partynews.utils.JsonParser;
import com.valvotra.partynews.utils.LoginRequestManager;
import com.valvotra.partynews.utils.SharedPreferenceManager;
import com.valvotra.partynews.utils.UrlUtils;
import com.valvotra.partynews.view.ClearableEditText;
import com.valvotra.partynews.widget.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class HuanBangPhoneActivity extends BaseActivity {

    /**
     * 重新获取验证码
     */
    private TextView tv_send_msg;

    /**
     * 输入验证码
     */
    private ClearableEditText et_yanzhengma;

    /**
     * 手机号码隐藏中间几位
     */
    private TextView tv_curr_phone;

    /**
     * 验证码没提示
     */
    private TextView tv_yanzhengtishi;

    /**
     * 发送验证短信
     */
    private TextView tv_sendtishi;

    /**
     * 下一步
     */
    private Button btn_next;
    /**
     * 手机号码
     */
    private String phone;

    private String phoneShow;

    /**
     * 所需要请求标识
     */
    protected String smeth;

    /**
     * 倒计时
     */
    private TimeCount time;

    /**
     * Stays null until initColorful runs; refreshTheme checks for this and does nothing while it
     * is null.
     */
    Colorful mColorful = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_genghuanphone);
        // Must run after setContentView, because it binds sv_content, and before refreshTheme,
        // which would otherwise skip the theme change.
        initColorful();
        if (SharedPreferenceManager.getNightMode()) {
            refreshTheme(R.style.AppNight);
        } else {
            refreshTheme(R.style.AppLight);
        }

        time = new TimeCount(60000, 1000);//60s倒计时
        // Must be set before initData, which calls phone.length(); the intent therefore has to
        // carry "phone".
        phone = getIntent().getStringExtra("phone");
        smeth = "4";
        initView();
        initData();
    }

    /**
     * 初始化换肤
     */
    private void initColorful() {
        mColorful = new Colorful.Builder(this)
                .backgroundColor(R.id.sv_content, R.attr.mBackground)
                .create();
    }

    @Override
    public void refreshTheme(int id) {
        if (mColorful != null) {
            mColorful.setTheme(id);
        }
    }

    private void initData() {
        // An 11-character number keeps its first 3 and last 4 characters, so "13800138000" is
        // shown as "138****8000". Numbers of any other length are shown unmasked.
        if (phone.length() == 11) {
            phoneShow = phone.substring(0, 3) + "****" + phone.substring(7, 11);
        } else {
            phoneShow = phone;
        }

        tv_curr_phone.setText(phoneShow);
    }

    /**
     * 初始化View
     */
    private void initView() {
        setTitle("更换手机号");
        tv_yanzhengtishi = (TextView) findViewById(R.id.tv_yanzhengtishi);
        tv_sendtishi = (TextView) findViewById(R.id.tv_sendtishi);
        btn_next = (Button) findViewById(R.id.btn_next);
        // Bound to R.id.tv_countdown, so this one view both sends the code request and shows the
        // countdown.
        tv_send_msg = (TextView) findViewById(R.id.tv_countdown);
        tv_curr_phone = (TextView) findViewById(R.id.tv_curr_phone);
        et_yanzhengma = (ClearableEditText) findViewById(R.id.et_yanzhengma);
        tv_send_msg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LoginRequestManager.getManager().requestMessageVerCode(HuanBangPhoneActivity.this, phone, smeth, new NetRequestListener() {
                    @Override
                    public void requestStart() {
                        showLoading("正在请求验证码");
                    }

                    @Override
                    public void requestSuccess(String s) {
                        cancelLoading();
                        time.start();
                        tv_sendtishi.setVisibility(View.VISIBLE);
                        // The message uses the masked number, not the full one.
                        tv_sendtishi.setText("已向手机" + phoneShow + "发送验证码");
                    }

                    @Override
                    public void requestFail(String s) {
                        cancelLoading();
                    }
                });
            }
        });

        btn_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only an empty code is rejected here; any non-empty code is sent to the server.
                if (TextUtils.isEmpty(et_yanzhengma.getText().toString())) {
                    tv_yanzhengtishi.setVisibility(View.VISIBLE);
                    tv_yanzhengtishi.setText("请输入验证码！");
                } else {
                    yanzheng();
                }
            }
        });

        et_yanzhengma.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // Uses ">= 6", unlike the "== 6" test in BindPhoneVerification. Only the
                // background changes; the button stays clickable.
                if (et_yanzhengma.getText().toString().length() >= 6) {
                    btn_next.setBackgroundDrawable(getResources()
                            .getDrawable(R.drawable.bg_red_5_yuan_light));
                } else {
                    btn_next.setBackgroundDrawable(getResources()
                            .getDrawable(R.drawable.bg_register_gray_light));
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

    private void yanzheng() {
        // Goes through the application's request rather than the activity's. No loading indicator
        // is shown for this call.
        BaseApplication baseApplication = (BaseApplication) this.getApplication();
        baseApplication.request(new HttpUtil.HttpListenner() {
            @Override
            public void onRemoteResult(String response) {
                Result res = JsonParser.parse(response, Result.class);
                // A non-zero status is ignored without any message. The data field is read by
                // parsing the raw response a second time.
                if (res.getStatus() == 0) {
                    try {
                        JSONObject json = new JSONObject(response);
                        String data = json.optString("data");
                        if (TextUtils.equals(data, "SUCCESS")) {
                            Intent intent = new Intent(HuanBangPhoneActivity.this, HuanBangPhoneActivityNext.class);
                            startActivityForResult(intent, 256);
                        } else if (TextUtils.equals(data, "CODEERROR")) {
                            ToastUtil.showFailToast(HuanBangPhoneActivity.this, "验证码错误");
                        } else if (TextUtils.equals(data, "EXPIRED")) {
                            ToastUtil.showFailToast(HuanBangPhoneActivity.this, "验证码超时");
                        } else {
                            // Any other data value is shown to the user unchanged as the toast
                            // text.
                            ToastUtil.showFailToast(HuanBangPhoneActivity.this, data);
                        }
                    } catch (JSONException e) {
                        // A JSON parse error is only printed; the user sees nothing.
                        e.printStackTrace();
                    }
                }
            }
        }, 1, UrlUtils.URL_CHECKPHONEMSG, new String[]{"phone", phone, "code", et_yanzhengma.getText().toString()});
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 256:
                // Only 257 is passed up. Any other result, including a cancel, keeps this screen
                // open.
                if (resultCode == 257) {
                    setResult(257);
                    finish();
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        if (time != null) {
            time.cancel();
        }
        super.onDestroy();
    }

    /**
     * Same countdown behaviour as in BindPhoneVerification, applied to tv_send_msg: it is disabled
     * and grey while ticking, then blue and clickable with "重新验证" when finished.
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {// 计时完毕时触发
            tv_send_msg.setText("重新验证");
            tv_send_msg.setTextColor(Color.parseColor("#38adff"));
            tv_send_msg.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {// 计时过程显示
            tv_send_msg.setClickable(false);
            tv_send_msg.setTextColor(Color.parseColor("#999999"));
            tv_send_msg.setText(millisUntilFinished / 1000 + "秒倒计时");
        }
    }
}
