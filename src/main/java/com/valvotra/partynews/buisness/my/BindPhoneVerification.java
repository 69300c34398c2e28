/*
 * Lets a user set a new password for the phone number passed in the intent extra "phone",
 * confirmed by an SMS code. Tapping the countdown view asks LoginRequestManager for a code with
 * request flag "1". When that request succeeds, a 60-second TimeCount starts and locks the view
 * until it runs out. Two text watchers recolour the submit button from the lengths of both fields.
 * Submitting runs findPwd, which checks the fields and the password pattern and then posts code,
 * phone and password. On a SUCCESS reply it stores the returned user and the new credentials
 * locally and closes the screen.
 */
package com.valvotra.partynews.buisness.my;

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

public class BindPhoneVerification extends BaseActivity {
    /**
     * 输入验证码
     */
    private ClearableEditText et_yanzhengma;
    /**
     * 输入密码
     */
    private ClearableEditText tv_inputpassword;
    /**
     * 验证码没提示
     */
    private TextView tv_yanzhengtishi;
    /**
     * 验证码倒计时
     */
    private TextView tv_countdown;
    /**
     * 密码提示
     */
    private TextView tv_mimatishi;
    /**
     * 确认修改
     */
    private Button btn_submit;
    /**
     * 发送验证短信
     */
    private TextView tv_sendtishi;
    /**
     *  所需要请求标识
     */
    protected String smeth ;
    /**
     * 忘记密码所需要的密码
     */
    private String password;
    /**
     * 手机号
     */
    protected String phone;
    /**
     * 倒计时
     */
    private TimeCount time;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bindphone_yzm);
        // 60000 ms in total with 1000 ms ticks gives about one tick per second for a minute. The
        // timer is only built here; it is started after a code request succeeds, and onDestroy
        // cancels it whether or not it ever ran.
        time = new TimeCount(60000, 1000);
        // Flag passed to requestMessageVerCode with every code request from this screen;
        // HuanBangPhoneActivity sends "4" instead.
        smeth = "1" ;
        initView();
    }

    /**
     * 初始化View
     */
    private void initView() {
        setTitle("修改密码");
        et_yanzhengma = (ClearableEditText) findViewById(R.id.et_yanzhengma);
        tv_countdown = (TextView) findViewById(R.id.tv_countdown);
        tv_inputpassword = (ClearableEditText) findViewById(R.id.tv_inputpassword);
        tv_mimatishi = (TextView) findViewById(R.id.tv_mimatishi);
        tv_yanzhengtishi = (TextView) findViewById(R.id.tv_yanzhengtishi);
        btn_submit = (Button) findViewById(R.id.btn_submit);
        btn_submit.setText("确认修改");
        tv_sendtishi = (TextView) findViewById(R.id.tv_sendtishi);
        et_yanzhengma.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Both watchers use the same test, so the colour always reflects both fields,
                // whichever one changed. For example, code "123456" with password "abc12" stays
                // gray until a sixth password character is typed. Only the background changes: the
                // button stays clickable, and findPwd does its own checks.
                if (et_yanzhengma.getText().toString().length() == 6
                        && tv_inputpassword.getText().toString().length() >= 6) {
                    btn_submit.setBackgroundDrawable(getResources()
                            .getDrawable(R.drawable.bg_red_5_yuan_light));
                } else {
                    btn_submit.setBackgroundDrawable(getResources()
                            .getDrawable(R.drawable.bg_register_gray_light));
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int before,
                                          int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        tv_inputpassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (et_yanzhengma.getText().toString().length() == 6
                        && tv_inputpassword.getText().toString().length() >= 6) {
                    btn_submit.setBackgroundDrawable(getResources()
                            .getDrawable(R.drawable.bg_red_5_yuan_light));
                } else {
                    btn_submit.setBackgroundDrawable(getResources()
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

        // Only tv_countdown and btn_submit have cases in click; taps on the other views fall
        // through the switch and do nothing.
        et_yanzhengma.setOnClickListener(click);
        tv_countdown.setOnClickListener(click);
        tv_inputpassword.setOnClickListener(click);
        tv_mimatishi.setOnClickListener(click);
        tv_yanzhengtishi.setOnClickListener(click);
        btn_submit.setOnClickListener(click);
        tv_sendtishi.setOnClickListener(click);
        // Read after the listeners are set. getStringExtra gives null when the extra is absent,
        // and that value would then be used as-is in both requests.
        phone = getIntent().getStringExtra("phone");
    }

    private View.OnClickListener click = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.tv_countdown:
                    // Each tap sends a new code request for the same phone and flag. While the
                    // timer runs, onTick keeps this view unclickable, which blocks repeat
                    // requests.
                    LoginRequestManager.getManager().requestMessageVerCode(BindPhoneVerification.this, phone, smeth, new NetRequestListener() {
                        @Override
                        public void requestStart() {
                            showLoading("正在请求验证码");
                        }

                        @Override
                        public void requestSuccess(String result) {
                            cancelLoading();
                            // Starting the countdown only on success leaves the view clickable
                            // after a failed request, so the user can retry at once.
                            time.start();
                            tv_sendtishi.setVisibility(View.VISIBLE);
                            tv_sendtishi.setText("已向手机" + phone
                                    + "发送验证码");
                        }

                        @Override
                        public void requestFail(String failCode) {
                            // On failure only the loading indicator is hidden; no message is shown
                            // and the countdown is not started.
                            cancelLoading();
                        }
                    });
                    break;
                case R.id.btn_submit:
                    findPwd();
                    break;
            }
        }
    };

    /**
     * 修改密码验证
     */
    private void findPwd() {
        // The checks run in order: empty code shows the code hint, empty password shows the
        // password hint, and only then the pattern is tested. Only the first failing check shows
        // its hint, and hints shown earlier are not hidden again here.
        if (TextUtils.isEmpty(et_yanzhengma.getText().toString())) {
            tv_yanzhengtishi.setVisibility(View.VISIBLE);
        } else if (TextUtils.isEmpty(tv_inputpassword.getText().toString())) {
            tv_mimatishi.setVisibility(View.VISIBLE);
        } else {
            // Accepts only 6 to 12 ASCII letters or digits from start to end. "abc123" passes,
            // while "abc12" (too short) and "abc 123" (contains a space) fail.
            String check = "^[0-9a-zA-Z]{6,12}$";
            Pattern regex = Pattern.compile(check);
            Matcher matcher = regex.matcher(tv_inputpassword.getText().toString());
            boolean flag = matcher.matches();
            if (!flag) {
                tv_mimatishi.setVisibility(View.VISIBLE);
                tv_mimatishi.setText("密码长度应为6-12位字符，支持英文字母、数字");
            } else {
                // Kept in a field so the callback stores exactly the password that was sent.
                password = tv_inputpassword.getText().toString();
                showLoading("正在修改密码...");
                request(new HttpUtil.HttpListenner() {
                    @Override
                    public void onRemoteResult(String response) {
                        // The reply is parsed as RegisterCommit, and its data string picks one of
                        // the branches below.
                        RegisterCommit rc = JsonParser.parse(response, RegisterCommit.class);
                        String data = rc.getData();
                        if (TextUtils.equals("SUCCESS", data)) {
                            ToastUtil.showSuccessToast(BindPhoneVerification.this, "修改成功");
                            UserEntity userEntity = new UserEntity();
                            String domain = rc.getDomain();
                            // The newly created UserEntity is replaced by the one from datainfo.
                            // The token comes from SharedPreferenceManager rather than from the
                            // reply, and the domain comes from the reply's top level.
                            userEntity = rc.getDatainfo();
                            userEntity.setToken(SharedPreferenceManager.getToken());
                            userEntity.setLogin(true);
                            userEntity.setDomain(domain);
                            // 将用户信息保存在本地
                            LocalKeeperNew.writeUserInfo(BindPhoneVerification.this, userEntity);
                            // Phone and new password are also saved in preferences before finish
                            // closes the screen.
                            SharedPreferenceManager.setPhoneNum(phone);
                            SharedPreferenceManager.setUserPassword(password);
                            finish();
                        } else if (TextUtils.equals("CODEERROR", data)) {
                            ToastUtil.showFailToast(BindPhoneVerification.this, "验证码错误");
                        } else if (TextUtils.equals("EXPIRED", data)) {
                            ToastUtil.showFailToast(BindPhoneVerification.this, "验证码超时");
                        } else if (TextUtils.equals("APIEXCEPTION", data)) {
                            ToastUtil.showFailToast(BindPhoneVerification.this, "服务器异常，请稍后重试。。。");
                        } else {
                            ToastUtil.showFailToast(BindPhoneVerification.this,
                                    "密码修改失败");
                        }
                        // Runs after every branch, including after finish on success.
                        cancelLoading();
                    }
                }, 1, UrlUtils.URL_FIND_PWD, new String[]{"code", et_yanzhengma.getText().toString(), "phone", phone, "password", password});
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops pending ticks, so they cannot update views after the activity is
        // destroyed.
        time.cancel();
        super.onDestroy();
    }

    /**
     * Drives tv_countdown. Each tick greys the view, disables it and shows the remaining whole
     * seconds. onFinish restores the blue colour, the "重新验证" text and clickability.
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {// 计时完毕时触发
            tv_countdown.setText("重新验证");
            tv_countdown.setTextColor(Color.parseColor("#38adff"));
            tv_countdown.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {// 计时过程显示
            tv_countdown.setClickable(false);
            tv_countdown.setTextColor(Color.parseColor("#999999"));
            // Integer division truncates; for example, 45500 ms left shows "45秒倒计时".
            tv_countdown.setText(millisUntilFinished / 1000 + "秒倒计时");
        }
    }
}
