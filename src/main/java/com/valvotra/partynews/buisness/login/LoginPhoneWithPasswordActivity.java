/*
 * Runs the password sign-in page, with links to code login, registration, password recovery and
 * third-party platforms. skipLogin is the entry that slides it up from the bottom with
 * isComeFromBottom set and raises the static isHasStart flag, which onDestroy clears. onClick
 * validates phone and password and hands them to LoginRequestManager with this activity as
 * listener, so startRequest, requestSuccess and requestFail drive mLoadingDialog. Pages started
 * for result report back through onActivityResult: request 256 covers registration and recovery,
 * REQUEST_LOGIN covers the code page, and a login success there is passed on to this page's own
 * caller.
 */
package com.valvotra.partynews.buisness.login;

import com.valvotra.partynews.app.CommonFile;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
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
import com.valvotra.partynews.buisness.my.FindPasswordActivity;
import com.valvotra.partynews.buisness.my.PhoneRegister;
import com.valvotra.partynews.utils.LoginRequestManager;
import com.valvotra.partynews.utils.Validator;
import com.valvotra.partynews.view.ClearableEditText;

/*
    密码登录界面
 */
public class LoginPhoneWithPasswordActivity extends BaseActivity implements View.OnClickListener,LoginRequestManager.LoginRequestListener{

    // 标记密码登录页是否已打开
    public static boolean isHasStart;
    private TextView mSkipLoginNoPassword;

    private TextView mFindBackPassword;
    private ClearableEditText mPhoneText;
    private TextView mAlterInputPhone;
    private ClearableEditText mPassword;
    private TextView mAlterInputPassword;
    private Button mLoginBtn;
    private ViewGroup mPasswordParentLayout;
    private LoadingDialog mLoadingDialog;
    /**
     * skipLogin sets this to true, while the launch from the code page does not; it picks the exit
     * animation and what the code-login link does.
     */
    private boolean isComeFromBottom;
    /**
     * The context must be an Activity, because of the cast below. Request code REQUEST_LOGIN means the
     * caller receives RESULT_LOGIN_SUCCESS on a successful login.
     */
    public static void skipLogin(Context context){
            // popshow animates this page in and activity_exit animates the caller out, and finish
            // later plays pophide.
            Intent intent = new Intent(context,LoginPhoneWithPasswordActivity.class);
            intent.putExtra("isComeFromBottom",true);
            ((Activity)context).startActivityForResult(intent,CommonFile.ACTIVITY_ACTION.REQUEST_LOGIN);
            ((Activity)context).overridePendingTransition(R.anim.popshow, R.anim.activity_exit);
            // Set only here, while every instance's onDestroy clears it.
            isHasStart = true;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_window_layout);
        isComeFromBottom = getIntent().getBooleanExtra("isComeFromBottom",false);
        initView();

    }

    private void initView(){
        mSkipLoginNoPassword = (TextView) findViewById(R.id.login_with_id_code);
        mSkipLoginNoPassword.setOnClickListener(this);

        findViewById(R.id.iv_close).setOnClickListener(this);
        mFindBackPassword = (TextView) findViewById(R.id.tv_retrievepassword);
        mFindBackPassword.setOnClickListener(this);
        mPhoneText = (ClearableEditText) findViewById(R.id.input_phone_edit);
        mAlterInputPhone = (TextView) findViewById(R.id.alter_phone_input);
        mAlterInputPhone.setVisibility(View.GONE);
        mPassword = (ClearableEditText) findViewById(R.id.et_password);
        mAlterInputPassword = (TextView) findViewById(R.id.alter_password_input);
        mAlterInputPassword.setVisibility(View.GONE);
        mLoginBtn = (Button) findViewById(R.id.btn_login);
        mLoginBtn.setOnClickListener(this);
        findViewById(R.id.btn_register).setOnClickListener(this);
        findViewById(R.id.wechat_login).setOnClickListener(this);
        findViewById(R.id.qq_login).setOnClickListener(this);
        findViewById(R.id.sina_login).setOnClickListener(this);
        // One watcher serves both fields, so editing either one reruns checkedFouction.
        EditTextWatcher mEditTextWatcher = new EditTextWatcher();
        mPhoneText.addTextChangedListener(mEditTextWatcher);
        mPassword.addTextChangedListener(mEditTextWatcher);
        mPasswordParentLayout = (ViewGroup) findViewById(R.id.rl_password);

    }

    public class EditTextWatcher extends EditFinishListener {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            checkedFouction();
        }
    }

    /**
     * Clears every hint and mark on each edit, then selects the login button for an 11-character
     * phone and a password of 6 or more characters. Selection is only visual: a 3-character
     * password leaves the button unselected, yet a click still sends the login, because onClick
     * only rejects an empty password.
     */
    private void checkedFouction(){
         mAlterInputPhone.setVisibility(View.GONE);
        mAlterInputPassword.setVisibility(View.GONE);
        mPasswordParentLayout.setSelected(false);
        mAlterInputPhone.setSelected(false);
        mPhoneText.setSelected(false);
        if (mPhoneText.getText().toString().length() == 11 && mPassword.getText().toString().length()>=6){
            mLoginBtn.setSelected(true);
        } else {
            mLoginBtn.setSelected(false);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_close:
                finish();
                break;
            case R.id.tv_retrievepassword:
                Intent intent = new Intent(this,FindPasswordActivity.class);
                // Registration and recovery share request code 256, so onActivityResult treats
                // their results alike.
                startActivityForResult(intent,256);
                break;
            case R.id.btn_login:
                // Checks run phone empty, phone invalid, password empty. A phone error marks both
                // the field and its hint, and a password error marks mPasswordParentLayout.
                final String phone = mPhoneText.getText().toString();
                final String password = mPassword.getText().toString();
                if ( TextUtils.isEmpty(phone)){
                    mAlterInputPhone.setVisibility(View.VISIBLE);
                    mAlterInputPhone.setText(getString(R.string.input_phone_number_));
                    mPhoneText.setSelected(true);
                    mAlterInputPhone.setSelected(true);
                } else if(!Validator.isMobile(phone)){
                    mAlterInputPhone.setVisibility(View.VISIBLE);
                    mAlterInputPhone.setText(getString(R.string.input_phone_error_number_));
                    mPhoneText.setSelected(true);
                    mAlterInputPhone.setSelected(true);
                } else {
                    if ( TextUtils.isEmpty(password)){
                        mAlterInputPassword.setVisibility(View.VISIBLE);
                        mAlterInputPassword.setText(getString(R.string.input_password_));
                        mPasswordParentLayout.setSelected(true);
                     } else {
                        // Clears a phone hint left from an earlier failure before the request
                        // starts.
                        mAlterInputPhone.setVisibility(View.GONE);
                        // 发起密码登录
                        LoginRequestManager.getManager().loginPhoneWithPassword(this,phone,password,this);

                    }
                }
                break;
            case R.id.btn_register:
                Intent intent1 = new Intent(this, PhoneRegister.class);
                startActivityForResult(intent1,256);
                break;
            case R.id.login_with_id_code:
                // 从底部弹出进入时打开验证码登录页面
                if (isComeFromBottom){
                    // No isComeFromBottom extra is added, so the code page opened here returns to
                    // this one from its own switch link instead of opening another password page.
                    Intent intent2 = new Intent(this,LoginPhoneAndRegCodeActivity.class);
                    // REQUEST_LOGIN pairs with onActivityResult, so a successful code login also closes this
                    // page.
                    startActivityForResult(intent2,CommonFile.ACTIVITY_ACTION.REQUEST_LOGIN);
                } else {
                    // Without the bottom flag, as when opened from the code page, finishing
                    // returns to the page underneath.
                    finish();
                }
                break;
            case R.id.wechat_login:
                // The platform is named by its ShareSDK NAME constant, and results come back
                // through the same listener methods as password login.
                LoginRequestManager.getManager().threePlateformAuthorUserInfo(this, Wechat.NAME,this);
                break;
            case R.id.qq_login:
                LoginRequestManager.getManager().threePlateformAuthorUserInfo(this,QQ.NAME,this);
                break;
            case R.id.sina_login:
                LoginRequestManager.getManager().threePlateformAuthorUserInfo(this,SinaWeibo.NAME,this);
                break;
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Plays pophide as the exit animation, with no enter animation, only for the bottom entry
        // made by skipLogin.
        if(isComeFromBottom){
            overridePendingTransition(0,R.anim.pophide);
        }
    }

    @Override
    public void startRequest() {
        // A new dialog is built for each request, and onDestroy closes the latest one.
        mLoadingDialog = new LoadingDialog(this);
        mLoadingDialog.setInterceptBack(false)
                .setLoadingText("正在登录...")
                .setLoadSpeed(LoadingDialog.Speed.SPEED_TWO)
                .setDrawColor(Color.argb(100,255,255,255))
                .setFailedText("登录失败！");
        mLoadingDialog.show();
    }

    @Override
    public void requestSuccess() {
        // The null check covers a success callback that arrives with no dialog built by
        // startRequest.
        if (mLoadingDialog!=null){
            mLoadingDialog.loadSuccess();
        }
        // RESULT_LOGIN_SUCCESS is the result that skipLogin callers check for.
        setResult(CommonFile.ACTIVITY_ACTION.RESULT_LOGIN_SUCCESS);
        finish();

    }

    /**
     * Relies on startRequest having built mLoadingDialog, since both branches use it directly. A
     * cancel is shown as a success with its own text.
     */
    @Override
    public void requestFail(int failCode) {
        if (failCode== LoginRequestManager.LOGIN_ERROR_CODE_CANCLE){
            mLoadingDialog.setSuccessText("取消登录成功");
            mLoadingDialog.loadSuccess();
        } else {
            // A wrong-password code marks both fields and shows the message under the phone field.
            // Any other failure hides that hint, and the dialog keeps "登录失败！".
            if (failCode == LoginRequestManager.LOGIN_ERROR_CODE_ERROR_PASSWORD){
                mPasswordParentLayout.setSelected(true);
                mPhoneText.setSelected(true);
               mAlterInputPhone.setVisibility(View.VISIBLE);
               mAlterInputPhone.setText("用戶名或密码有误！");
            } else {
                mAlterInputPhone.setVisibility(View.GONE);
            }
            mLoadingDialog.loadFailed();

        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode){
            // A result of 257 from registration or recovery closes this page without calling
            // setResult, so the caller gets RESULT_CANCELED unless a result was set earlier.
            case 256:
                // 注册  忘记密码请求成功
                if (resultCode==257){
                    finish();
                }
                break;
            case CommonFile.ACTIVITY_ACTION.REQUEST_LOGIN:
                // A code-page login success is passed upward before finish, since setResult must
                // come before finish to reach the caller.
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
        // Clears the flag on every destroy, including for instances not started through skipLogin.
        isHasStart = false;
    }

}
