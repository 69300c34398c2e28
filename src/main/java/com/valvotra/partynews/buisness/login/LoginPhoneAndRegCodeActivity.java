/*
 * Runs a sign-in page that logs a user in with a phone number and a verification code requested
 * for that number, or hands off to password login or a third-party platform. onClick validates the
 * inputs and calls LoginRequestManager, passing this activity as the LoginRequestListener, so
 * startRequest, requestSuccess and requestFail drive the shared mLoadingDialog. After a code is
 * sent, timeHander counts current_time down once a second on the send link, and onDestroy removes
 * any pending ticks. isComeFromBottom decides both the exit animation and whether the switch link
 * opens the password page or just finishes back to it.
 */
package com.valvotra.partynews.buisness.login;

import com.valvotra.partynews.app.CommonFile;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.xiasuhuei321.loadingdialog.view.LoadingDialog;
import com.valvotra.partynews.BaseActivity;
import com.valvotra.partynews.EditFinishListener;
import com.valvotra.partynews.R;
import com.valvotra.partynews.listener.NetRequestListener;
import com.valvotra.partynews.utils.LoginRequestManager;
import com.valvotra.partynews.utils.Validator;
import com.valvotra.partynews.view.ClearableEditText;

/*
     手机号验证码登录  
 */
public class LoginPhoneAndRegCodeActivity extends BaseActivity implements View.OnClickListener,LoginRequestManager.LoginRequestListener{

    private TextView mSkipLoginPassword;

    /**
     * Send-code link; it is disabled while the countdown runs and its label then shows the seconds
     * left.
     */
    private TextView mRequestVerCode;
    private ClearableEditText mPhoneText;
    /**
     * Container of the phone field; setSelected(true) marks the phone input as wrong, and
     * checkedFouction clears that mark on the next edit.
     */
    private ViewGroup mPhoneParentLayout;
    private TextView mAlterPhoneNumber;
    private ClearableEditText mVerCodeText;
    private Button mLoginBtn;
    /**
     * mAlterPhoneRegText is hidden whenever a phone-empty or code error hint is shown, and
     * checkedFouction makes it visible again.
     */
    private TextView mAlterPhoneRegText,mAlterVerCodeText;
    /**
     * Built anew by each startRequest, so it stays null until the first login request.
     */
    private LoadingDialog mLoadingDialog;
    /**
     * Message what value used for every countdown tick.
     */
    private final int REQUEST_TIME_DOWNING = 0X1004;
    /**
     * Label pattern for the countdown; for example 59 seconds left gives "重新发送(59秒)".
     */
    private String TIME_FORMAT  = "重新发送(%s秒)";
    /**
     * Seconds left on the countdown; set back to 60 on each successful code request.
     */
    private int current_time = 60;
    /**
     * The no-argument Handler binds to the Looper of the thread that creates the activity, so
     * ticks run on the UI thread and may update views.
     */
    private Handler timeHander = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case REQUEST_TIME_DOWNING:
                    // Each tick decrements first: after a send, ticks at 0 s, 1 s and onward show
                    // 59 down to 1, and the tick at 59 s brings current_time to 0, re-enables the
                    // link and restores its label.
                    current_time -- ;
                    if (current_time>0) {
                        // The next tick is scheduled only while seconds remain, so the chain stops
                        // by itself at zero.
                        sendEmptyMessageDelayed(REQUEST_TIME_DOWNING,1000);
                        mRequestVerCode.setText(String.format(TIME_FORMAT,current_time));
                    } else {
                        mRequestVerCode.setEnabled(true);
                        mRequestVerCode.setText(getString(R.string.send_check_number));
                    }
                    break;
            }
        }
    };

    private boolean isComeFromBottom;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Defaults to false when the extra is absent, as with the launch from the password page.
        isComeFromBottom = getIntent().getBooleanExtra("isComeFromBottom",false);
        setContentView(R.layout.login_no_password_window_layout);
        initView();
    }
    private void initView(){
        mSkipLoginPassword = (TextView) findViewById(R.id.login_with_id_code);
        mSkipLoginPassword.setOnClickListener(this);

        findViewById(R.id.iv_close).setOnClickListener(this);
        mRequestVerCode = (TextView) findViewById(R.id.tv_retrievepassword);
        mRequestVerCode.setOnClickListener(this);
        mPhoneText = (ClearableEditText) findViewById(R.id.input_phone_edit);
        mPhoneParentLayout = (ViewGroup) findViewById(R.id.input_phone_edit_parent);
        mAlterPhoneNumber = (TextView) findViewById(R.id.alter_phone_input);
        // Hidden here with INVISIBLE, which keeps its space, while checkedFouction and the send
        // path hide it with GONE.
        mAlterPhoneNumber.setVisibility(View.INVISIBLE);
        mVerCodeText = (ClearableEditText) findViewById(R.id.input_reg_code);

        mLoginBtn = (Button) findViewById(R.id.btn_login);
        mLoginBtn.setOnClickListener(this);
        mAlterPhoneRegText = (TextView) findViewById(R.id.alter_no_reg);
        mAlterVerCodeText = (TextView) findViewById(R.id.alter_reg_code_error);
        mAlterVerCodeText.setVisibility(View.INVISIBLE);
        findViewById(R.id.wechat_login).setOnClickListener(this);
        findViewById(R.id.qq_login).setOnClickListener(this);
        findViewById(R.id.sina_login).setOnClickListener(this);
        // One watcher serves both fields, so editing either one reruns checkedFouction.
        EditTextWatcher mEditTextWatcher = new EditTextWatcher();
        mPhoneText.addTextChangedListener(mEditTextWatcher);
        mVerCodeText.addTextChangedListener(mEditTextWatcher);
    }

    public class EditTextWatcher extends EditFinishListener {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            checkedFouction();
        }
    }

    /**
     * Runs on every edit of either field: it clears all error hints and marks, then selects the
     * login button only for an 11-character phone and a code of 4 or more characters. Selection
     * only changes how the button is drawn; onClick repeats its own checks, so a 5-character code
     * selects the button yet the click shows the code-length error.
     */
    private void checkedFouction(){
        mAlterPhoneNumber.setVisibility(View.GONE);
        mAlterVerCodeText.setVisibility(View.GONE);
        mAlterPhoneRegText.setVisibility(View.VISIBLE);
        mPhoneParentLayout.setSelected(false);
        mVerCodeText.setSelected(false);
        if (mPhoneText.getText().toString().length() == 11 && mVerCodeText.getText().toString().length()>=4){
            mLoginBtn.setSelected(true);
        } else {
            mLoginBtn.setSelected(false);
        }
    }

    /**
     * super.finish runs first; overridePendingTransition then swaps in pophide as the exit
     * animation, with no enter animation, when the page was opened from the bottom.
     */
    @Override
    public void finish() {
        super.finish();
        if(isComeFromBottom){
            overridePendingTransition(0,R.anim.pophide);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_close:
                finish();
                break;
            case R.id.tv_retrievepassword:
                // Checks run in order: empty phone, then Validator.isMobile. Only a valid number
                // reaches the request, and each error also marks mPhoneParentLayout.
                final String phone = mPhoneText.getText().toString();
                if ( TextUtils.isEmpty(phone)){
                    mAlterPhoneNumber.setVisibility(View.VISIBLE);
                    mAlterPhoneNumber.setText(getResources().getString(R.string.input_phone_number_));
                    mPhoneParentLayout.setSelected(true);
                } else if(!Validator.isMobile(phone)){
                    mAlterPhoneNumber.setVisibility(View.VISIBLE);
                    mAlterPhoneNumber.setText(getString(R.string.input_phone_number_not_ensure));
                    mPhoneParentLayout.setSelected(true);
                } else {
                    mAlterPhoneNumber.setVisibility(View.GONE);
                    // 请求验证码
                    LoginRequestManager.getManager().requestMessageVerCode(this, phone, new NetRequestListener() {
                        @Override
                        public void requestStart() {
                            showLoading("正在请求验证码");
                        }

                        @Override
                        public void requestSuccess(String message) {
                            cancelLoading();
                            // The button is disabled before the first tick so it can't be tapped
                            // during the countdown. The first tick is sent with no delay, so the
                            // label changes at once. Each request counts down from 60 again.
                            mRequestVerCode.setEnabled(false);
                            current_time = 60;
                            timeHander.sendEmptyMessage(REQUEST_TIME_DOWNING);
                        }

                        @Override
                        public void requestFail(String message) {
                            cancelLoading();
                            // On failure the link becomes usable at once with its normal label,
                            // and no countdown starts.
                            mRequestVerCode.setEnabled(true);
                            mRequestVerCode.setText(getString(R.string.send_check_number));
                        }
                    });
                }
                break;
            case R.id.btn_login:
                // Checks run phone empty, phone invalid, code empty, code length. The first
                // failure sets its hint and marks its field, and only a valid phone with a code of
                // exactly 4 characters reaches loginPhoneWithVerCode.
                final String phone1 = mPhoneText.getText().toString();
                final String vercode = mVerCodeText.getText().toString();
                if ( TextUtils.isEmpty(phone1)){
                    mPhoneParentLayout.setSelected(true);
                    mAlterPhoneNumber.setVisibility(View.VISIBLE);
                    mAlterPhoneRegText.setVisibility(View.GONE);
                    mAlterPhoneNumber.setText(getResources().getString(R.string.input_phone_number_));
                } else {
                    mAlterPhoneRegText.setVisibility(View.VISIBLE);
                    if(!Validator.isMobile(phone1)){
                        mPhoneParentLayout.setSelected(true);
                        mAlterPhoneNumber.setVisibility(View.VISIBLE);
                        mAlterPhoneNumber.setText(getString(R.string.input_phone_number_not_ensure));
                    } else {
                        if ( TextUtils.isEmpty(vercode)){
                            mVerCodeText.setSelected(true);
                            mAlterPhoneRegText.setVisibility(View.GONE);
                            mAlterVerCodeText.setVisibility(View.VISIBLE);
                            mAlterVerCodeText.setText(getString(R.string.input_check_number_));
                        } else {
                            if (vercode.length()!=4){
                                mVerCodeText.setSelected(true);
                                mAlterPhoneRegText.setVisibility(View.GONE);
                                mAlterVerCodeText.setVisibility(View.VISIBLE);
                                mAlterVerCodeText.setText(getString(R.string.input_check_number_error));
                            } else {
                                // 发起验证码登录
                                LoginRequestManager.getManager().loginPhoneWithVerCode(this,phone1,vercode,this);
                            }
                        }
                    }
                }
                break;
            case R.id.login_with_id_code:
                // 从底部弹出进入时打开手机号密码页面
                if (isComeFromBottom){
                    // The intent carries no isComeFromBottom extra, so the password page opened
                    // here finishes back to this one from its own switch link.
                    Intent intent = new Intent(this,LoginPhoneWithPasswordActivity.class);
                    // REQUEST_LOGIN pairs with onActivityResult, where result RESULT_LOGIN_SUCCESS means the login succeeded.
                    startActivityForResult(intent,CommonFile.ACTIVITY_ACTION.REQUEST_LOGIN);
                } else {
                    // Opened without the bottom flag, as from the password page, this page just
                    // closes and that page shows again.
                    finish();
                }
                break;
            case R.id.wechat_login:
                // Third-party login names the platform by its ShareSDK NAME constant and reports
                // through the same listener methods as phone login.
                LoginRequestManager.getManager().threePlateformAuthorUserInfo(this, Wechat.NAME,this);
                break;
            case R.id.qq_login:
                LoginRequestManager.getManager().threePlateformAuthorUserInfo(this, QQ.NAME,this);
                break;
            case R.id.sina_login:
                LoginRequestManager.getManager().threePlateformAuthorUserInfo(this, SinaWeibo.NAME,this);
                break;

        }
    }

    @Override
    public void startRequest() {
        // A new dialog is built for each request, and onDestroy closes the latest one. The success
        // text set here is what loadSuccess shows in requestSuccess.
        mLoadingDialog = new LoadingDialog(this);
        mLoadingDialog.setInterceptBack(false)
                .setLoadingText("正在登录...")
                .setLoadSpeed(LoadingDialog.Speed.SPEED_TWO)
                .setDrawColor(Color.argb(100,255,255,255))
                .setSuccessText("登录成功")
                .setFailedText("登录失败！");
        mLoadingDialog.show();
    }

    /**
     * Stops the countdown so no tick arrives after the page closes. RESULT_LOGIN_SUCCESS is the success result that
     * callers using request REQUEST_LOGIN check for.
     */
    @Override
    public void requestSuccess() {
        // The null check covers a success callback that arrives with no dialog built by
        // startRequest.
        if (mLoadingDialog!=null){
            mLoadingDialog.loadSuccess();
        }
        if (timeHander!=null){
            timeHander.removeMessages(REQUEST_TIME_DOWNING);
        }
        setResult(CommonFile.ACTIVITY_ACTION.RESULT_LOGIN_SUCCESS);
        finish();
        // 手机登录成功
    }

    /**
     * Relies on startRequest having built mLoadingDialog, since both branches use it directly. A
     * cancel is shown as a success with its own text rather than as a failure.
     */
    @Override
    public void requestFail(int failCode) {
        if (failCode==LoginRequestManager.LOGIN_ERROR_CODE_CANCLE){
            mLoadingDialog.setSuccessText("取消登录成功");
            mLoadingDialog.loadSuccess();
        }  else {
            // -9 and -8 each set the dialog's failure text and the code hint to their own string
            // and mark the code field. Any other code keeps the "登录失败！" text set in startRequest,
            // and loadFailed runs after the switch.
            switch (failCode){
                case -9:
                    mLoadingDialog.setFailedText(getString(R.string.input_check_number_error));

                    mVerCodeText.setSelected(true);
                    mAlterVerCodeText.setVisibility(View.VISIBLE);
                    mAlterVerCodeText.setText(getString(R.string.input_check_number_error));
                    break;
                case -8:
                    mLoadingDialog.setFailedText(getString(R.string.input_check_number_error_outtime));

                    mVerCodeText.setSelected(true);
                    mAlterVerCodeText.setVisibility(View.VISIBLE);
                    mAlterVerCodeText.setText(getString(R.string.input_check_number_error_outtime));
                    break;
            }
            mLoadingDialog.loadFailed();
        }
    }

    /**
     * Passes RESULT_LOGIN_SUCCESS on so the page that opened this one closes as well. Any other result leaves this
     * page open.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode){
            case CommonFile.ACTIVITY_ACTION.REQUEST_LOGIN:
                if (resultCode==CommonFile.ACTIVITY_ACTION.RESULT_LOGIN_SUCCESS){
                    setResult(CommonFile.ACTIVITY_ACTION.RESULT_LOGIN_SUCCESS);
                    finish();
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mLoadingDialog!=null){
            mLoadingDialog.close();
        }
        // Removing pending ticks stops the handler from updating views of a destroyed page,
        // whether or not a countdown was running.
        timeHander.removeMessages(REQUEST_TIME_DOWNING);
    }

}
