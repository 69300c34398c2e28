/*
 * Runs the second step of three phone-number flows: the user enters an SMS code and a password,
 * and the `type` intent extra picks the flow (1 register, 2 reset password, 3 bind phone) and the
 * endpoint the submit button calls. Tapping the countdown label asks `LoginRequestManager` for a
 * code using the `smeth` value chosen from `type`. Only a successful request starts the 60-second
 * `TimeCount`, which keeps the label unclickable until it finishes. On a `SUCCESS` reply, the
 * returned user entity gets the stored token, a login flag and the domain, and is written with
 * `LocalKeeperNew`. The phone and password then go to `SharedPreferenceManager`, result 257 is set
 * and the activity finishes.
 */
package com.valvotra.partynews.buisness.my;

import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.k.net.HttpUtil;
import com.valvotra.partynews.BaseActivity;
import com.valvotra.partynews.EditFinishListener;
import com.valvotra.partynews.R;
import com.valvotra.partynews.app.BaseApplication;
import com.valvotra.partynews.listener.NetRequestListener;
import com.valvotra.partynews.model.entity.my.RegisterCommit;
import com.valvotra.partynews.model.entity.my.UserEntity;
import com.valvotra.partynews.utils.JsonParser;
import com.valvotra.partynews.utils.LocalKeeperNew;
import com.valvotra.partynews.utils.LoginRequestManager;
import com.valvotra.partynews.utils.SharedPreferenceManager;
import com.valvotra.partynews.utils.UrlUtils;
import com.valvotra.partynews.utils.Validator;
import com.valvotra.partynews.view.ClearableEditText;
import com.valvotra.partynews.widget.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterVerification extends BaseActivity {
    private Button btn_submit;
    private TextView tv_countdown;
    private ClearableEditText et_inputpassword;
    private ClearableEditText et_yanzhengma;
    protected String phone;
    private TextView tv_mimatishi;
    private TextView tv_yanzhengtishi;
    private TextView tv_sendtishi;
    protected String token;
    /**
     * Sixty-second resend countdown, created once in `onCreate` and restarted on each successful
     * code request.
     */
    private TimeCount time;
    /**
     * Set by `submit` and `findPwd` just before the request so their callbacks can read the
     * entered password later; `bind` uses a local variable of the same name instead.
     */
    private String password;

    /**
     * Only 1, 2 and 3 choose a flow; with the default 0 or any other value `smeth` stays null and
     * the submit button does nothing.
     */
    private int type = 0;
    /**
     * Sent with the SMS code request: "0" for registration, "1" for password reset, "3" for
     * binding.
     */
    private String smeth;
    /**
     * Read only for type 3, from the `data` extra with -1 when absent, and sent to the bind
     * endpoint as `tuserid`.
     */
    private int datainfo2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_registerlast);
        // 60000 ms total with a tick every 1000 ms, so the label counts down roughly from 59 to 0
        // seconds.
        time = new TimeCount(60000, 1000);// 构造CountDownTimer对象
        // `type` must be read before the branches below, because it decides the title, `smeth` and
        // later which submit method runs.
        type = getIntent().getIntExtra("type", 0);
        phone = getIntent().getStringExtra("phone");
        if (type == 1) {
            setTitle("手机号注册");
            smeth = "0";
        } else if (type == 2) {
            setTitle("找回密码");
            smeth = "1";
        } else if (type == 3) {
            setTitle("绑定手机号");
            smeth = "3";
            datainfo2 = getIntent().getIntExtra("data", -1);
        }

        initView();
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops pending ticks from updating `tv_countdown` after the activity is gone.
        if (time != null) {
            time.cancel();
        }
        super.onDestroy();
    }

    protected void PhoneYzmIsRight() {

    }

    private void initView() {
        et_yanzhengma = (ClearableEditText) findViewById(R.id.et_yanzhengma);
        tv_countdown = (TextView) findViewById(R.id.tv_countdown);
        et_inputpassword = (ClearableEditText) findViewById(R.id.et_inputpassword);
        tv_mimatishi = (TextView) findViewById(R.id.tv_mimatishi);
        tv_yanzhengtishi = (TextView) findViewById(R.id.tv_yanzhengtishi);
        btn_submit = (Button) findViewById(R.id.btn_submit);
        tv_sendtishi = (TextView) findViewById(R.id.tv_sendtishi);

        // One watcher serves both fields, because the check reads both fields whatever was typed
        // into.
        EditTextWatcher mEditTextWatcher = new EditTextWatcher();
        et_yanzhengma.addTextChangedListener(mEditTextWatcher);
        et_inputpassword.addTextChangedListener(mEditTextWatcher);

        tv_countdown.setOnClickListener(click);
        btn_submit.setOnClickListener(click);

    }

    class EditTextWatcher extends EditFinishListener {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // The passed text is ignored; `checkedFouction` rereads both fields.
            checkedFouction(s);
        }
    }

    private void checkedFouction(CharSequence s) {
        // The button looks enabled only when a code is present and the untrimmed password has at
        // least 6 characters: with code "1234", "abc12" (length 5) gives false and "abc123" gives
        // true. Selection is only visual; clicks still go through and the submit methods
        // revalidate.
        if (TextUtils.isEmpty(et_yanzhengma.getText().toString()) || et_inputpassword.getText().toString().length() < 6) {
            btn_submit.setSelected(false);
        } else {
            btn_submit.setSelected(true);
        }
    }

    private View.OnClickListener click = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tv_countdown:
                    // Asks for a code for `phone` with the flow's `smeth`; on failure only the
                    // loading dialog closes, so the label stays clickable for another try.
                    LoginRequestManager.getManager().requestMessageVerCode(RegisterVerification.this, phone, smeth,
                            new NetRequestListener() {

                                @Override
                                public void requestStart() {
                                    showLoading("请求验证码");
                                }

                                @Override
                                public void requestSuccess(String response) {
                                    // Starting the timer here means its first tick disables the
                                    // label until `onFinish` re-enables it.
                                    time.start();
                                    tv_sendtishi.setVisibility(View.VISIBLE);
                                    tv_sendtishi.setText("已向手机" + phone + "发送验证码");
                                    cancelLoading();
                                }

                                @Override
                                public void requestFail(String error) {
                                    cancelLoading();
                                }
                            });
                    break;
                case R.id.btn_submit:
                    // Routes the same button to the flow chosen by `type`; any other value falls
                    // through without a request.
                    if (type == 1) {
                        submit();
                    } else if (type == 2) {
                        findPwd();
                    } else if (type == 3) {
                        bind();
                    }

                    break;

                default:
                    break;
            }

        }
    };

    private void bind() {
        // Validation runs in order: an empty code shows only the code hint; an empty password
        // shows the password hint with its layout text; a password rejected by
        // `Validator.isPassword` shows the 6–12 character rule. No request is sent until all
        // checks pass.
        if (TextUtils.isEmpty(et_yanzhengma.getText().toString())) {
            tv_yanzhengtishi.setVisibility(View.VISIBLE);
        } else {
            String password = et_inputpassword.getText().toString().trim();
            if (TextUtils.isEmpty(password)) {
                tv_mimatishi.setVisibility(View.VISIBLE);
            } else if (!Validator.isPassword(password)) {
                tv_mimatishi.setVisibility(View.VISIBLE);
                tv_mimatishi.setText("密码长度应为6-12位字符，支持英文字母、数字");
            } else {
                showLoading("绑定中...");
                ((BaseApplication) getApplication()).request(new HttpUtil.HttpListenner() {
                    @Override
                    public void onRemoteResult(String result) {
                        cancelLoading();
                        // The `data` string of the parsed reply picks the branch; on `CODEERROR`
                        // the server's own `info` text is shown.
                        RegisterCommit rc = JsonParser.parse(result, RegisterCommit.class);
                        String data = rc.getData();
                        if (TextUtils.equals("CODEERROR", data)) {
                            ToastUtil.showFailToast(RegisterVerification.this, rc.getInfo());
                        } else if (TextUtils.equals("SUCCESS", data)) {
                            ToastUtil.showSuccessToast(RegisterVerification.this, "绑定成功");
                            UserEntity userEntity = rc.getDatainfo();
                            final String domain = rc.getDomain();
                            JSONObject jo = null;
                            // The user is saved only when the raw result also parses as a
                            // `JSONObject`. In either case, result 257 is set and the screen
                            // closes.
                            try {
                                jo = new JSONObject(result);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            if (jo != null) {
                                // The token comes from stored preferences, not from the bind
                                // reply.
                                userEntity.setToken(SharedPreferenceManager.getToken());
                                userEntity.setLogin(true);
                                userEntity.setPhonenum(phone);
                                userEntity.setDomain(domain);
                                LocalKeeperNew.writeUserInfo(RegisterVerification.this, userEntity);
                                ToastUtil.showSuccessToast(RegisterVerification.this, "登录成功");
                                SharedPreferenceManager.setPhoneNum(phone);
                                SharedPreferenceManager.setUserPassword(password);
                            }

                            // 257 is the result code all three success paths hand back to the
                            // caller.
                            setResult(257);
                            finish();
                        } else if (TextUtils.equals("PHONENUMHASBEENREGISTERED", data)) {
                            ToastUtil.showAlteroast(RegisterVerification.this, "您的手机号已绑定");
                        } else {
                            ToastUtil.showFailToast(RegisterVerification.this, "绑定失败");
                        }
                    }

                }, 1, UrlUtils.URL_BIND_PHONE, new String[]{"code", et_yanzhengma.getText().toString(), "tuserid", datainfo2 + "", "newphone", phone,
                        "password", password});
            }
        }
    }

    private void submit() {
        if (TextUtils.isEmpty(et_yanzhengma.getText().toString())) {
            tv_yanzhengtishi.setVisibility(View.VISIBLE);
        } else {
            String pName = "phonenum";
            // The phone number is sent under `loginname` when `UrlUtils.LINE_TYPE` is 5, otherwise
            // under `phonenum`.
            if (UrlUtils.LINE_TYPE == 5) {
                pName = "loginname";
            }
            password = et_inputpassword.getText().toString().trim();
            if (TextUtils.isEmpty(password)) {
                tv_mimatishi.setVisibility(View.VISIBLE);
            } else if (!Validator.isPassword(password)) {
                tv_mimatishi.setVisibility(View.VISIBLE);
                tv_mimatishi.setText("密码长度应为6-12位字符，支持英文字母、数字");
            } else {
                showLoading("loading...");
                ((BaseApplication) getApplication()).request(new HttpUtil.HttpListenner() {
                    @Override
                    public void onRemoteResult(String result) {
                        cancelLoading();
                        RegisterCommit rc = JsonParser.parse(result, RegisterCommit.class);
                        String data = rc.getData();
                        if (TextUtils.equals("CODEERROR", data)) {
                            ToastUtil.showFailToast(RegisterVerification.this, "验证码错误");
                        } else if (TextUtils.equals("SUCCESS", data)) {
                            UserEntity userEntity = new UserEntity();
                            final String domain = rc.getDomain();

                            UserEntity userEntity2 = rc.getDatainfo();
                            // The server's user entity is completed locally with the stored token,
                            // a login flag and the reply's domain before it is persisted.
                            userEntity2.setToken(SharedPreferenceManager.getToken());
                            userEntity2.setLogin(true);
                            userEntity2.setDomain(domain);
                            LocalKeeperNew.writeUserInfo(RegisterVerification.this, userEntity2);
                            ToastUtil.showSuccessToast(RegisterVerification.this, "注册成功");
                            //设置用户手机和密码
                            SharedPreferenceManager.setPhoneNum(phone);
                            SharedPreferenceManager.setUserPassword(password);

                            setResult(257);
                            finish();


                        } else if (TextUtils.equals("PHONENUMHASBEENREGISTERED", data)) {

                            ToastUtil.showAlteroast(RegisterVerification.this, "该手机号已被注册");
                        } else if (TextUtils.equals("EXPIRED", data)) {
                            ToastUtil.showFailToast(RegisterVerification.this, "验证码超时");
                        } else if (TextUtils.equals("APIEXCEPTION", data)) {
                            ToastUtil.showFailToast(RegisterVerification.this, "服务器异常，请稍后重试。。。");
                        } else {
                            // Any unrecognised status shows the server's `info` message.
                            ToastUtil.showFailToast(RegisterVerification.this, rc.getInfo());
                        }

                    }

                }, 1, UrlUtils.URL_REGISTER, new String[]{"code", et_yanzhengma.getText().toString(), pName, phone,
                        "password", password});
            }
        }
    }

    //找回密码
    private void findPwd() {
        if (TextUtils.isEmpty(et_yanzhengma.getText().toString())) {
            tv_yanzhengtishi.setVisibility(View.VISIBLE);
        } else {
            password = et_inputpassword.getText().toString().trim();
            if (TextUtils.isEmpty(password)) {
                tv_mimatishi.setVisibility(View.VISIBLE);
            } else if (!Validator.isPassword(password)) {
                tv_mimatishi.setVisibility(View.VISIBLE);
                tv_mimatishi.setText("密码长度应为6-12位字符，支持英文字母、数字");
            } else {
                showLoading("loading...");
                ((BaseApplication) getApplication()).request(new HttpUtil.HttpListenner() {
                    @Override
                    public void onRemoteResult(String result) {
                        // Unlike the other two callbacks, this one closes the loading dialog only
                        // after every branch has run.
                        RegisterCommit rc = JsonParser.parse(result, RegisterCommit.class);
                        String data = rc.getData();
                        if (TextUtils.equals("SUCCESS", data)) {

                            UserEntity userEntity = new UserEntity();
                            final String domain = rc.getDomain();

                            UserEntity userEntity2 = rc.getDatainfo();
                            userEntity2.setToken(SharedPreferenceManager.getToken());
                            userEntity2.setLogin(true);
                            userEntity2.setDomain(domain);
                            LocalKeeperNew.writeUserInfo(RegisterVerification.this, userEntity2);
                            ToastUtil.showSuccessToast(RegisterVerification.this, "密码找回成功");
                            setResult(257);
                            // `finish` does not end this method, so the phone and password below
                            // are still saved.
                            finish();

                            //设置用户手机和密码
                            SharedPreferenceManager.setPhoneNum(phone);
                            SharedPreferenceManager.setUserPassword(password);

                        } else if (TextUtils.equals("CODEERROR", data)) {
                            ToastUtil.showFailToast(RegisterVerification.this, "验证码错误");
                        } else if (TextUtils.equals("APIEXCEPTION", data)) {
                            ToastUtil.showFailToast(RegisterVerification.this, "服务器异常，请稍后再试...");
                        } else if (TextUtils.equals("EXPIRED", data)) {
                            ToastUtil.showFailToast(RegisterVerification.this, "验证码超时");
                        } else {
                            // An unrecognised status shows the raw `data` code itself rather than
                            // `info`.
                            ToastUtil.showFailToast(RegisterVerification.this, data);
                        }
                        cancelLoading();
                    }
                }, 1, UrlUtils.URL_FIND_PWD, new String[]{"code", et_yanzhengma.getText().toString(), "phone", phone, "password", password});
            }
        }
    }

    /* 定义一个倒计时的内部类 */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // When the countdown ends, the label turns blue, offers a resend and accepts clicks
            // again.
            tv_countdown.setText("重新验证");
            tv_countdown.setTextColor(Color.parseColor("#38adff"));
            tv_countdown.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Every tick keeps the label unclickable and grey. Integer division drops the
            // fraction, so 59400 ms left shows as 59 seconds.
            tv_countdown.setClickable(false);
            tv_countdown.setTextColor(Color.parseColor("#999999"));
            tv_countdown.setText(millisUntilFinished / 1000 + "秒倒计时");
        }
    }
}
