/*
 * Account-management screen that shows the signed-in user's avatar, nickname, signature, phone
 * binding and QQ/WeChat/Weibo bindings, and sends each edit to the server through
 * BaseApplication.request or xUtils HttpUtils. Each successful change is written into the
 * UserEntity held by LoginManager and saved with LocalKeeperNew.writeUserInfo. Binding runs from a
 * toggle click to a confirm dialog, then ShareSDK authorize, then bindThirdopenid. Unbinding runs
 * from a toggle click to releasebind. Both flows depend on the atype field, which the last toggle
 * clicked sets. The giveupoldcount flag and the mMap parameter cache carry state from a bind the
 * server rejected to its retry.
 */
package com.valvotra.partynews.buisness.my;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.ToggleButton;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.facebook.drawee.view.SimpleDraweeView;
import com.k.net.HttpUtil;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.valvotra.partynews.BaseActivity;
import com.valvotra.partynews.R;
import com.valvotra.partynews.app.BaseApplication;
import com.valvotra.partynews.app.LoginManager;
import com.valvotra.partynews.buisness.guanzhu.DBHeadLineNumberManager;
import com.valvotra.partynews.db.DBNewsCollectionManager;
import com.valvotra.partynews.listener.DialogClickedListener;
import com.valvotra.partynews.model.entity.Result;
import com.valvotra.partynews.model.entity.my.UserEntity;
import com.valvotra.partynews.share.ShareThreadPlateformManager;
import com.valvotra.partynews.utils.FileUtils;
import com.valvotra.partynews.utils.HeadPhotosCameraManager;
import com.valvotra.partynews.utils.JsonParser;
import com.valvotra.partynews.utils.LocalKeeperNew;
import com.valvotra.partynews.utils.LogUtils;
import com.valvotra.partynews.utils.SharedPreferenceManager;
import com.valvotra.partynews.utils.UrlUtils;
import com.valvotra.partynews.utils.Validator;
import com.valvotra.partynews.view.ChangeHeaderPicPop;
import com.valvotra.partynews.widget.ToastUtil;
import com.valvotra.partynews.window.DialogStyleManager1;
import com.valvotra.partynews.window.DialogStyleManager3;
import com.valvotra.partynews.window.SendNickNameWindow;
import com.valvotra.partynews.window.SendSigntureWindow;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的~~~账号管理
 *
 */
public class AccountManagerment extends BaseActivity {
    /**
     * Password row: showBindViews shows it only when a phone number is bound, because changing the
     * password sends a code to that phone.
     */
    private ViewGroup rl_changepassword;
    private SimpleDraweeView iv_touxiang;
    private TextView tv_nicknameinfo, tv_autographinfo, tv_bindphonenum, tv_mobile;
    private ToggleButton tb_wx, tb_qq, tb_sina;
    /**
     * Created in onCreate after intView. Its callback uploads the picked file through
     * updateAvatar, and onActivityResult passes RESULT_OK results to it.
     */
    private HeadPhotosCameraManager mPhotosCameraManager;
    private ChangeHeaderPicPop headerPicPop;
    private SendNickNameWindow mSendNicknameWindow;
    private SendSigntureWindow mSendSigntureWindow;
    /**
     * Built on the thread that constructs the activity, so Runnables posted from ShareSDK
     * callbacks run their UI work there.
     */
    private Handler mHandler = new Handler();
    /**
     * Parameters from the most recent completed ShareSDK authorization, kept so the tv_ok_bangding
     * click can send them again.
     */
    private Map<String, String> mMap;
    /**
     * Shared by every navigation from this screen; each click overwrites it before starting the
     * next activity.
     */
    private Intent intent;
    /**
     * Platform of the last toggle clicked (QQ_TYPE, WX or SINA). The dialog listener and the
     * releasebind and bindThirdopenid callbacks read it to choose the toggle and id to update, and
     * it is sent to the server as the atype parameter. Clicking another toggle before a response
     * arrives changes which toggle that response updates.
     */
    private int atype;
    /**
     * Sent as the giveupoldcount parameter of bindThirdopenid. It is set true only after an
     * OTHERUSERBIND answer or on the tv_ok_bangding click. It is reset to false by the dialog's
     * cancelCall and at the start of every bind response.
     */
    private boolean giveupoldcount = false;//是否放弃原来的账户,true可以直接放弃原来的账号

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_accountmanagement);
        intView();
        // Runs after intView, which is fine because ShareSDK.getPlatform is only called later,
        // from the confirm dialog.
        ShareSDK.initSDK(this);
        mPhotosCameraManager = new HeadPhotosCameraManager(new HeadPhotosCameraManager.PhotoCallBack() {
            @Override
            public void getPhoto(Object photos) {
                // The callback delivers an Object, which is cast to File. A file that does not
                // exist is ignored, so no upload and no loading indicator start.
                File file = (File) photos;
                if (file.exists()) {
                    updateAvatar(file);
                }
            }

            // Nothing to undo on cancel, because loading is shown only once updateAvatar runs.
            @Override
            public void cancelPhoto() {

            }
        });
    }

    private void intView() {
        setTitle("账号管理");
        rl_changepassword = (ViewGroup) findViewById(R.id.rl_changepassword);
        iv_touxiang = (SimpleDraweeView) findViewById(R.id.iv_touxiang);
        tv_nicknameinfo = (TextView) findViewById(R.id.tv_nicknameinfo);
        tv_autographinfo = (TextView) findViewById(R.id.tv_autographinfo);
        tv_bindphonenum = (TextView) findViewById(R.id.tv_bindphonenum);
        tv_mobile = (TextView) findViewById(R.id.tv_mobile);
        tb_wx = (ToggleButton) findViewById(R.id.tb_wx);
        tb_sina = (ToggleButton) findViewById(R.id.tb_sina);
        tb_qq = (ToggleButton) findViewById(R.id.tb_qq);
        // Toggle backgrounds follow the night-mode preference, read once while the views are
        // built.
        if (SharedPreferenceManager.getNightMode()) {
            tb_qq.setBackgroundResource(R.drawable.wd_yejian_tangle_btn);
            tb_wx.setBackgroundResource(R.drawable.wd_yejian_tangle_btn);
            tb_sina.setBackgroundResource(R.drawable.wd_yejian_tangle_btn);

        } else {
            tb_qq.setBackgroundResource(R.drawable.wd_tangle_btn);
            tb_wx.setBackgroundResource(R.drawable.wd_tangle_btn);
            tb_sina.setBackgroundResource(R.drawable.wd_tangle_btn);
        }

        tb_qq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // ToggleButton flips its checked state before onClick runs, so isChecked here is
                // the state the user asked for: checked means bind, unchecked means unbind.
                atype = QQ_TYPE;
                if (tb_qq.isChecked()) {
                    // Binding waits for the confirm dialog. threadPlateformBindListener reads
                    // atype to choose the platform, and its cancelCall unchecks this toggle again.
                    DialogStyleManager1.showIosAlert(AccountManagerment.this, "“党媒头条” 想要打开 “QQ”", "取消", "打开", true, true, threadPlateformBindListener);
                } else {
                    UserEntity userEntity = LoginManager.getInstance().getUserEntity();
                    // A zero id means no QQ binding is on record, so no request is sent and the
                    // toggle simply stays unchecked.
                    if (userEntity.getThirdqqId() != 0) {
                        releasebind();
                    }
                }
            }
        });
        tb_wx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                atype = WX;
                if (tb_wx.isChecked()) {
                    DialogStyleManager1.showIosAlert(AccountManagerment.this, "“党媒头条” 想要打开 “微信”", "取消", "打开", true, true, threadPlateformBindListener);
                } else {
                    UserEntity userEntity = LoginManager.getInstance().getUserEntity();
                    // Same rule as QQ: the unbind request goes out only when a non-zero WeChat id
                    // is stored.
                    if (userEntity.getThirdwechatId() != 0) {
                        releasebind();
                    }
                }

            }
        });
        tb_sina.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                atype = SINA;
                if (tb_sina.isChecked()) {
                    DialogStyleManager1.showIosAlert(AccountManagerment.this, "“党媒头条” 想要打开 “微博”", "取消", "打开", true, true, threadPlateformBindListener);
                } else {
                    UserEntity userEntity = LoginManager.getInstance().getUserEntity();
                    // Same rule for Weibo, using the stored Sina id.
                    if (userEntity.getThirdsinaId() != 0) {
                        releasebind();
                    }
                }

            }
        });
        // All six rows share one listener, which routes by view id.
        findViewById(R.id.rl_headportrait).setOnClickListener(click);//头像
        findViewById(R.id.rl_nickname).setOnClickListener(click);//昵称
        findViewById(R.id.rl_autograph).setOnClickListener(click);//签名
        findViewById(R.id.rl_changepassword).setOnClickListener(click);//修改密码
        findViewById(R.id.btn_exitlogin).setOnClickListener(click);//退出登录
        findViewById(R.id.rl_phone).setOnClickListener(click);//绑定手机
        mSendNicknameWindow = new SendNickNameWindow(this);
        mSendNicknameWindow.setInputCallBack(new SendNickNameWindow.InputCallBack() {
            @Override
            public void getInputCallBack(String input, boolean isSend) {
                LogUtils.e("input", input + "===" + isSend);
                // Only a confirmed send saves anything. Every ' ' character is stripped first, so
                // " Li Ming " becomes "LiMing". Tabs and other whitespace are not removed.
                if (isSend) {
                    String s = input.replaceAll(" ", "");
                    updateNickname(s);
                }
            }
        });
        mSendSigntureWindow = new SendSigntureWindow(this);
        mSendSigntureWindow.setInputCallBack(new SendSigntureWindow.InputCallBack() {
            @Override
            public void getInputCallBack(String input, boolean isSend) {
                if (isSend) {
                    // Same stripping as the nickname: "a b c" is saved as "abc".
                    String s = input.replaceAll(" ", "");
                    updateSignature(s);
                }
            }
        });
        // Runs last, after every view and window above exists, because it writes into those views.
        initData();
    }

    /**
     * 解绑
     */
    private void releasebind() {
        ((BaseApplication) getApplication()).request(new HttpUtil.HttpListenner() {
            // Runs when the server answers the unbind request sent with the token and atype. The
            // click already unchecked the toggle, so every path that does not reach SUCCESS
            // re-checks it at the end.
            @Override
            public void onRemoteResult(String response) {
                // Status 0 only means the call was handled. The outcome is in the data string:
                // SUCCESS, LASTBIND, APIEXCEPTION, or any other text, which is shown as the toast.
                Result res = JsonParser.parse(response, Result.class);
                int status = res.getStatus();
                boolean unbound = false;
                try {
                    if (status == 0) {
                        JSONObject jo = new JSONObject(response);
                        String data = jo.optString("data");
                        if (TextUtils.equals(data, "SUCCESS")) {
                            ToastUtil.showSuccessToast(AccountManagerment.this, "解绑成功");
                            UserEntity userEntity = LoginManager.getInstance().getUserEntity();
                            // On SUCCESS the platform's stored id is set to zero, which matches
                            // the != 0 test used by the toggles and initData, and the entity is
                            // saved.
                            if (atype == QQ_TYPE) {
                                userEntity.setThirdqqId(0);
                                tb_qq.setChecked(false);
                            } else if (atype == WX) {
                                userEntity.setThirdwechatId(0);
                                tb_wx.setChecked(false);
                            } else if (atype == SINA) {
                                userEntity.setThirdsinaId(0);
                                tb_sina.setChecked(false);
                            }
                            LocalKeeperNew.writeUserInfo(AccountManagerment.this, userEntity);
                            // Marks success, so the block below leaves the toggle unchecked.
                            unbound = true;
                        } else if (TextUtils.equals(data, "LASTBIND")) {//"解绑失败,最后一个可登录账号"
                            // LASTBIND: the server refuses because this is the last login method
                            // left, so the toggle goes back to checked.
                            switch (atype) {
                                case QQ_TYPE:
                                    tb_qq.setChecked(true);
                                    break;
                                case WX:
                                    tb_wx.setChecked(true);
                                    break;
                                case SINA:
                                    tb_sina.setChecked(true);
                                    break;
                            }
                            ToastUtil.showAlteroast(AccountManagerment.this, "不可以解绑最后一个可用账户");
                        } else if (TextUtils.equals(data, "APIEXCEPTION")) {
                            ToastUtil.showFailToast(AccountManagerment.this, "服务器异常，请稍后重试...");
                        } else {
                            ToastUtil.showFailToast(AccountManagerment.this, data);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Covers a non-zero status, JSON errors and every data value other than SUCCESS:
                // the clicked toggle is re-checked to match the binding that still exists.
                if (!unbound) {
                    if (atype == QQ_TYPE) {
                        tb_qq.setChecked(true);
                    } else if (atype == WX) {
                        tb_wx.setChecked(true);
                    } else if (atype == SINA) {
                        tb_sina.setChecked(true);
                    }
                }
            }
        }, 1, UrlUtils.URL_RELEASEBIND,
                "token", LoginManager.getInstance().getUserEntity().getToken(),
                "atype", atype + "");
    }

    @Override
    protected void onResume() {
        // Clears any loading indicator still showing when the screen returns to the front.
        cancelLoading();
        super.onResume();
    }

    private void initData() {
        UserEntity userEntity = LoginManager.getInstance().getUserEntity();
        // Avatar path: an empty value stays empty. A value that Validator.isIPAddr rejects is
        // joined to the user's domain with UrlUtils.getMergedURL. Any other value is used as is.
        String userImage = userEntity.getUserImage();
        if (TextUtils.isEmpty(userImage)) {
            userImage = "";
        } else if (!Validator.isIPAddr(userImage)) {
            userImage = UrlUtils.getMergedURL(LoginManager.getInstance().getUserEntity().getDomain(), userImage);
        }
        iv_touxiang.setImageURI(Uri.parse(userImage));
        tv_nicknameinfo.setText(userEntity.getNickname());
        tv_autographinfo.setText(userEntity.getSignature());
        showBindViews(userEntity);
        // Each toggle shows whether the matching third-party id is non-zero.
        if (userEntity.getThirdqqId() != 0) {
            tb_qq.setChecked(true);
        } else {
            tb_qq.setChecked(false);
        }
        if (userEntity.getThirdsinaId() != 0) {
            tb_sina.setChecked(true);
        } else {
            tb_sina.setChecked(false);
        }
        if (userEntity.getThirdwechatId() != 0) {
            tb_wx.setChecked(true);
        } else {
            tb_wx.setChecked(false);
        }
    }

    /**
     * With a phone bound, the password row and the masked number show and the bind prompt hides.
     * With no phone, the reverse.
     */
    void showBindViews(UserEntity userEntity) {
        String mobile = userEntity.getPhonenum();
        boolean isBind = !TextUtils.isEmpty(mobile);
        if (isBind) {
            rl_changepassword.setVisibility(View.VISIBLE);
            tv_mobile.setVisibility(View.VISIBLE);
            tv_bindphonenum.setVisibility(View.GONE);
        } else {
            rl_changepassword.setVisibility(View.GONE);
            tv_mobile.setVisibility(View.GONE);
            tv_bindphonenum.setVisibility(View.VISIBLE);
        }
        if (!TextUtils.isEmpty(mobile)) {
            // Only 11-digit numbers are masked: "13812345678" becomes "138" + "****" + "5678".
            // Numbers of other lengths are shown unchanged, and an empty value leaves the text
            // empty.
            if (mobile.length() == 11) {
                mobile = mobile.substring(0, 3) + "****" + mobile.substring(7, 11);
            }
        }
        tv_mobile.setText(mobile);
    }

    @Override
    public void refreshTheme(int status_bar) {
        super.refreshTheme(status_bar);
        // Only the nickname window is refreshed here. The null check covers calls made before
        // intView has created it.
        if (mSendNicknameWindow != null) {
            mSendNicknameWindow.refreshTheme();
        }
    }

    /**
     * Platform codes sent as atype to the bind and unbind endpoints. They also tell which toggle a
     * response belongs to.
     */
    private static final int QQ_TYPE = 1;
    private static final int WX = 2;
    private static final int SINA = 3;

    /**
     * 授权验证
     */
    private void authorize(Platform plat) {

        // A null platform only shows a prompt; no listener is set and no login starts.
        if (plat == null) {
            ToastUtil.showAlteroast(this, "请指定授权的平台");
        } else {
            if (plat.isAuthValid()) {//判断指定平台是否已经完成授权
                // An existing valid authorization is removed so that showUser goes through the
                // platform login again instead of reusing the old session.
                plat.removeAccount();
            }
            // All three callbacks pick the toggle by platform name, not by atype.
            plat.setPlatformActionListener(new PlatformActionListener() {
                public void onComplete(Platform platform, int i, HashMap<String, Object> map) {
                    //授权完成的回调
                    LogUtils.e("onComplete",
                            "i" + i + ",map[" + map.toString() + "]");
                    // The id, avatar and name are read from the platform's local auth store once
                    // login has finished.
                    final String openid = platform.getDb().getUserId();
                    final String headimg = platform.getDb().getUserIcon();
                    final String nickname = platform.getDb().getUserName();
                    // Loading is shown through mHandler, so the call runs on that handler's thread
                    // rather than on the callback's thread.
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            showLoading("绑定中...");
                        }
                    });
                    // Every platform sends the same four keys. A platform whose name matches none
                    // of the three leaves the map empty, and bindThirdopenid then reads null for
                    // each key.
                    Map<String, String> params = new HashMap<>();
                    if (platform.getName().equals(Wechat.NAME)) {
                        params.put("atype", atype + "");
                        params.put("openid", openid);
                        params.put("headimg", headimg);
                        params.put("nickname", nickname);
                    } else if (platform.getName().equals(QQ.NAME)) {
                        params.put("atype", atype + "");
                        params.put("openid", openid);
                        params.put("headimg", headimg);
                        params.put("nickname", nickname);
                    } else if (platform.getName().equals(SinaWeibo.NAME)) {
                        params.put("atype", atype + "");
                        params.put("openid", openid);
                        params.put("headimg", headimg);
                        params.put("nickname", nickname);
                    }
                    // Saved so the tv_ok_bangding click can send the same parameters again with
                    // giveupoldcount true.
                    mMap = params;
                    bindThirdopenid(params);
                }

                public void onError(Platform platform, int i, Throwable throwable) {
                    //授权失败的回调
                    LogUtils.e("onError",
                            "i" + i + ",throwable[" + throwable.toString() + "]");
                    // The bind never reached the server, so the handler only shows the error, ends
                    // loading and unchecks the platform's toggle.
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtil.showFailToast(AccountManagerment.this, ShareThreadPlateformManager.getName(platform) + "绑定异常");
                            cancelLoading();
                            if (platform.getName().equals(Wechat.NAME)) {
                                tb_wx.setChecked(false);
                            } else if (platform.getName().equals(QQ.NAME)) {
                                tb_qq.setChecked(false);
                            } else if (platform.getName().equals(SinaWeibo.NAME)) {
                                tb_sina.setChecked(false);
                            }
                        }
                    });
                    ShareSDK.logDemoEvent(i, platform);
                }

                public void onCancel(Platform platform, int i) {
                    //取消授权的回调
                    LogUtils.e("onCancel", "i" + i);
                    // Cancel is handled like an error, with its own message.
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtil.showFailToast(AccountManagerment.this, "取消" + ShareThreadPlateformManager.getName(platform) + "绑定");
                            cancelLoading();
                            if (platform.getName().equals(Wechat.NAME)) {
                                tb_wx.setChecked(false);
                            } else if (platform.getName().equals(QQ.NAME)) {
                                tb_qq.setChecked(false);
                            } else if (platform.getName().equals(SinaWeibo.NAME)) {
                                tb_sina.setChecked(false);
                            }
                        }
                    });
                }
            });

            plat.SSOSetting(false);  //true表示不使用SSO授权方式
            // Starts authorization. The listener set above receives the result, so it has to be
            // set before this call.
            plat.showUser(null);//授权并获取用户信息
        }

    }

    /**
     * Shared by the first bind confirmation and by the OTHERUSERBIND retry dialog. Both paths run
     * the ShareSDK login again.
     */
    private DialogClickedListener threadPlateformBindListener = new DialogClickedListener() {
        @Override
        public void confirmCall() {
            //绑定第三方平台
            switch (atype) {
                case QQ_TYPE:
                    Platform qzone = ShareSDK.getPlatform(QQ.NAME);
                    authorize(qzone);
                    // Loading is shown here after authorize returns. onComplete shows it again
                    // through mHandler before the bind request.
                    showLoading("绑定中...");
                    break;
                case WX:
                    Platform wechat = ShareSDK.getPlatform(Wechat.NAME);
                    authorize(wechat);
                    showLoading("绑定中...");
                    break;
                case SINA:
                    Platform weibo = ShareSDK.getPlatform(SinaWeibo.NAME);
                    authorize(weibo);
                    showLoading("绑定中...");
                    break;

            }
        }

        @Override
        public void cancelCall() {
            // Cancelling drops any pending switch-over, so a later bind is sent with
            // giveupoldcount false. It also unchecks the toggle that opened the dialog.
            giveupoldcount = false;
            switch (atype) {
                case QQ_TYPE:
                    tb_qq.setChecked(false);
                    break;
                case WX:
                    tb_wx.setChecked(false);
                    break;
                case SINA:
                    tb_sina.setChecked(false);
                    break;
            }
        }
    };

    private View.OnClickListener click = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.rl_headportrait:
                    showAvatarPop();//头像
                    break;
                case R.id.rl_nickname:
                    // Opens the nickname window with a 20-character limit, prefilled with the
                    // current trimmed nickname.
                    mSendNicknameWindow.setTitle("请输入昵称");
                    mSendNicknameWindow.setAlter("2-20个字符,支持中文、英文、数字、下划线和减号。");
                    mSendNicknameWindow.setMaxNum(20);
                    String nickname = tv_nicknameinfo.getText().toString().trim();
                    mSendNicknameWindow.show(v, nickname);
                    break;
                case R.id.rl_autograph:
                    // Opens the signature window with a 100-character limit, prefilled with the
                    // current trimmed signature.
                    mSendSigntureWindow.setTitle("请输入个性签名");
                    mSendSigntureWindow.setAlter("最多可输入100字符");
                    mSendSigntureWindow.setMaxNum(100);
                    String signature = tv_autographinfo.getText().toString().trim();
                    mSendSigntureWindow.show(v, signature);
                    break;

                case R.id.rl_phone:

                    // With no bound phone, BindPhoneActivity opens; otherwise
                    // HuanBangPhoneActivity opens. Both receive the current number, which is empty
                    // in the first case, and use request code 256, which onActivityResult checks
                    // for result 257.
                    String phoneNumber = LoginManager.getInstance().getUserEntity().getPhonenum();
                    if (TextUtils.isEmpty(phoneNumber)) {
                        intent = new Intent(AccountManagerment.this, BindPhoneActivity.class);
                        intent.putExtra("phone", LoginManager.getInstance().getUserEntity().getPhonenum());
                    } else {

                        intent = new Intent(AccountManagerment.this, HuanBangPhoneActivity.class);
                        intent.putExtra("phone", LoginManager.getInstance().getUserEntity().getPhonenum());
                    }
                    startActivityForResult(intent, 256);

                    break;

                case R.id.rl_changepassword://修改密码
                    UserEntity userEntity = LoginManager.getInstance().getUserEntity();
                    String mobile = userEntity.getPhonenum();
                    // Same masking rule as showBindViews, used only for the dialog text.
                    if (!TextUtils.isEmpty(mobile) && mobile.length() == 11) {
                        mobile = mobile.substring(0, 3) + "****" + mobile.substring(7, 11);
                    }
                    mobile = "将给手机" + mobile + "发送验证码";
                    DialogStyleManager3.showIosAlert(AccountManagerment.this, "修改登录密码", mobile, "取消", "确定", true, true, new DialogClickedListener() {
                        @Override
                        public void confirmCall() {
                            // Confirm opens BindPhoneVerification with the full, unmasked number.
                            intent = new Intent(AccountManagerment.this, BindPhoneVerification.class);
                            intent.putExtra("phone", LoginManager.getInstance().getUserEntity().getPhonenum());
                            startActivity(intent);
                        }

                        @Override
                        public void cancelCall() {

                        }
                    });
                    break;
                case R.id.btn_exitlogin://退出登录
                    DialogStyleManager3.showIosAlert(AccountManagerment.this, "退出确认", "确定退出登录账号吗？", "取消", "确认退出", true, true, new DialogClickedListener() {
                        @Override
                        public void confirmCall() {
                            //退出动作
                            showLoading("正在退出");
                            // logout ends the loading indicator inside its callback on every
                            // response path.
                            logout();

                        }

                        @Override
                        public void cancelCall() {

                        }
                    });
                    break;
                case R.id.tv_ok_bangding://换绑
                    // Sends the cached mMap again with giveupoldcount true, asking the server to
                    // move the binding from the other account. No new ShareSDK login runs.
                    giveupoldcount = true;
                    showLoading("绑定中...");
                    bindThirdopenid(mMap);
                    break;
            }
        }
    };

    private void showAvatarPop() {
        // A new popup is built on each tap. mClick handles the choice made in it.
        headerPicPop = new ChangeHeaderPicPop(this, mClick);
        headerPicPop.showAtLocation(View.inflate(getApplicationContext(), R.layout.pop_changeheadpic_null, null),
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    private View.OnClickListener mClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // The popup is dismissed before any choice is handled, so the cancel case needs no
            // further work.
            headerPicPop.dismiss();
            switch (v.getId()) {
                case R.id.rl_choose_pic_cancle:// 取消
                    headerPicPop.dismiss();
                    break;
                case R.id.activity_picture:
                    if (mPhotosCameraManager != null) {
                        // The photo manager's callback, set in onCreate, receives the picked file
                        // and passes it to updateAvatar.
                        mPhotosCameraManager.cacheFromAlbum(AccountManagerment.this, true);
                    }
                    break;
                case R.id.activity_take_photo:
                    if (mPhotosCameraManager != null) {
                        mPhotosCameraManager.cacheFromCamera(AccountManagerment.this, true);
                    }
                    break;
            }

        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 256:
                // Only result 257 from the phone screens redraws the bind rows from the current
                // user entity.
                if (resultCode == 257) {
                    showBindViews(LoginManager.getInstance().getUserEntity());
                }
                break;
        }

        // Any RESULT_OK result is passed to the photo manager, whatever its request code. Result
        // 257 is not RESULT_OK, so phone-screen results are not passed on.
        if (resultCode == RESULT_OK && mPhotosCameraManager != null) {
            mPhotosCameraManager.onActivityResult(this, requestCode, resultCode, data);
        }
    }

    /**
     * 上传头像
     */
    private void updateAvatar(final File photo) {
        // Sends the file as the multipart body field userImage, together with the token, through a
        // new xUtils HttpUtils POST instead of BaseApplication.request.
        RequestParams params = new RequestParams();
        photo.getAbsolutePath();
        params.addBodyParameter("userImage", photo.getAbsoluteFile());
        params.addBodyParameter("token", LoginManager.getInstance().getUserEntity().getToken());
        showLoading("保存中...");
        HttpUtils hu = new HttpUtils();
        hu.send(HttpRequest.HttpMethod.POST,
                UrlUtils.URL_UPLOADAVATAR,
                params,
                new RequestCallBack<String>() {
                    @Override
                    public void onFailure(HttpException exception, String message) {
                        // Transport failure: the toast shows and loading ends; the avatar view and
                        // the entity stay unchanged.
                        ToastUtil.showFailToast(AccountManagerment.this, "保存失败");
                        cancelLoading();
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        Result res = JsonParser.parse(responseInfo.result, Result.class);
                        int status = res.getStatus();
                        // Success needs status 0 and data SUCCESS. Then datainfo holds the new
                        // image path and domain holds the host it belongs to.
                        if (status == 0) {
                            try {
                                JSONObject jo = new JSONObject(responseInfo.result);
                                String data = jo.optString("data");
                                if (TextUtils.equals(data, "SUCCESS")) {
                                    String result = jo.optString("datainfo");
                                    // getString throws JSONException when domain is missing. The
                                    // exception is caught below, so the entity is not updated, but
                                    // loading still ends because cancelLoading comes after the
                                    // try.
                                    String domain = jo.getString("domain");
                                    if (TextUtils.isEmpty(result)) {
                                        ToastUtil.showFailToast(AccountManagerment.this, "服务器返回图像地址为空");
                                    } else {
                                        if (!Validator.isIPAddr(result)) {
                                            // A path that Validator.isIPAddr rejects is merged
                                            // with the returned domain, the same rule initData
                                            // applies. The stored value can then be loaded
                                            // directly.
                                            result = UrlUtils.getMergedURL(domain, result);
                                        }
                                        ToastUtil.showSuccessToast(AccountManagerment.this, "保存成功");
                                        // The view shows the local file straight away instead of
                                        // downloading the uploaded copy. The entity keeps the
                                        // server URL for later use.
                                        iv_touxiang.setImageURI(FileUtils.getFileUri(photo.getAbsolutePath()));
                                        UserEntity userEntity = LoginManager.getInstance().getUserEntity();
                                        userEntity.setUserImage(result);
                                        LocalKeeperNew.writeUserInfo(AccountManagerment.this, userEntity);
                                    }
                                } else {
                                    ToastUtil.showFailToast(AccountManagerment.this, "保存失败");
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else {
                            ToastUtil.showFailToast(AccountManagerment.this, "保存失败");
                        }
                        cancelLoading();
                    }
                });
    }

    private void updateNickname(final String nickname) {
        // Empty input, including input that was only spaces before stripping, shows a prompt and
        // sends nothing.
        if (TextUtils.isEmpty(nickname)) {
            ToastUtil.showAlteroast(this, "请输入用户名");
            return;
        }

        // Loading covers the request and is ended in the callback on every response path.
        showLoading("保存中。。。");
        ((BaseApplication) getApplication()).request(new HttpUtil.HttpListenner() {
            @Override
            public void onRemoteResult(String response) {
                Result res = JsonParser.parse(response, Result.class);
                int status = res.getStatus();
                if (status == 0) {
                    try {
                        JSONObject jo = new JSONObject(response);
                        String data = jo.optString("data");
                        // With status 0 and data SUCCESS, the label, the entity and the saved user
                        // info all get the new nickname. Any other data value is shown to the user
                        // as the error text.
                        if (TextUtils.equals(data, "SUCCESS")) {
                            ToastUtil.showSuccessToast(AccountManagerment.this, "保存成功");
                            tv_nicknameinfo.setText(nickname);
                            UserEntity userEntity = LoginManager.getInstance().getUserEntity();
                            userEntity.setNickname(nickname);
                            LocalKeeperNew.writeUserInfo(AccountManagerment.this, userEntity);
                        } else {
                            ToastUtil.showFailToast(AccountManagerment.this, data);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    ToastUtil.showFailToast(AccountManagerment.this, "保存失败");
                }
                cancelLoading();
            }
        }, 1, UrlUtils.URL_UPDATEUSERINFO,
                "token", LoginManager.getInstance().getUserEntity().getToken(),
                "nickname", nickname);
    }

    private void updateSignature(final String signature) {
        // Same flow as updateNickname, sending the signature parameter to the same update
        // endpoint.
        if (TextUtils.isEmpty(signature)) {
            ToastUtil.showAlteroast(this, "请输入签名");
            return;
        }

        showLoading("保存中。。。");
        ((BaseApplication) getApplication()).request(new HttpUtil.HttpListenner() {
            @Override
            public void onRemoteResult(String response) {
                Result res = JsonParser.parse(response, Result.class);
                int status = res.getStatus();
                if (status == 0) {
                    try {
                        JSONObject jo = new JSONObject(response);
                        String data = jo.optString("data");
                        if (TextUtils.equals(data, "SUCCESS")) {
                            ToastUtil.showSuccessToast(AccountManagerment.this, "保存成功");
                            tv_autographinfo.setText(signature);
                            UserEntity userEntity = LoginManager.getInstance().getUserEntity();
                            userEntity.setSignature(signature);
                            LocalKeeperNew.writeUserInfo(AccountManagerment.this, userEntity);
                        } else {
                            ToastUtil.showFailToast(AccountManagerment.this, data);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    ToastUtil.showFailToast(AccountManagerment.this, "保存失败");
                }
                cancelLoading();
            }
        }, 1, UrlUtils.URL_UPDATEUSERINFO,
                "token", LoginManager.getInstance().getUserEntity().getToken(),
                "signature", signature);
    }

    private void logout() {
        ((BaseApplication) getApplication()).request(new HttpUtil.HttpListenner() {
            @Override
            public void onRemoteResult(String response) {
                // The token argument is read when the request is built, before loginOut clears the
                // session.
                Result res = JsonParser.parse(response, Result.class);
                int status = res.getStatus();
                // Local data is cleared only when status is 0. Clearing also
                // requires "data" to be "SUCCESS".
                if (status == 0) {
                    {
                        cancelLoading();
                        try {
                            JSONObject jo = new JSONObject(response);
                            String data = jo.optString("data");
                            if (TextUtils.equals(data, "SUCCESS")) {
                                ToastUtil.showSuccessToast(AccountManagerment.this, "退出成功");
                                // 清除关注的头条号/地市号
                                DBHeadLineNumberManager.getInstances(AccountManagerment.this).clear();
                                // 清除收藏的新闻
                                DBNewsCollectionManager.getInstances(AccountManagerment.this).clear();

                                // Logout only proceeds after the server has confirmed it. Then the
                                // session and the saved phone, password and third-party login
                                // details are wiped so none of them remain on the device.
                                LoginManager.getInstance().loginOut();
                                SharedPreferenceManager.setPhoneNum("");
                                SharedPreferenceManager.setUserPassword("");
                                SharedPreferenceManager.setAtype("");
                                SharedPreferenceManager.setOpenId("");
                                SharedPreferenceManager.setThirdImg("");
                                SharedPreferenceManager.setThirdUsername("");

                                // Closes this screen. If data is anything other than SUCCESS,
                                // loading ends but the screen stays open and no toast appears.
                                finish();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    cancelLoading();
                    ToastUtil.showFailToast(AccountManagerment.this, "退出失败");
                }
            }
        }, 1, UrlUtils.URL_LOGINOUT,
                "token", LoginManager.getInstance().getUserEntity().getToken());
    }

    //使用唯一标识绑定
    private void bindThirdopenid(Map<String, String> map) {
        ((BaseApplication) getApplication()).request(new HttpUtil.HttpListenner() {
            // Request parameters, including giveupoldcount, are read when the call is made, so the
            // server sees the flag's value at that moment. The handler then resets the flag and
            // ends loading before it parses anything.
            @Override
            public void onRemoteResult(String result) {
                try {
                    giveupoldcount = false;
                    cancelLoading();
                    JSONObject jo = new JSONObject(result);
                    String data = jo.optString("data");
                    String datainfo = jo.optString("datainfo");
                    if (TextUtils.equals(data, "SUCCESS")) {
                        // datainfo is itself a JSON string that holds the updated user fields.
                        JSONObject jo1 = new JSONObject(datainfo);
                        String tnickname = jo1.optString("nickname");
                        String headimg = jo1.optString("userImage");
                        UserEntity userEntity = LoginManager.getInstance().getUserEntity();
                        // The third-party nickname and avatar fill only empty local values, so
                        // existing profile data is kept.
                        if (TextUtils.isEmpty(userEntity.getNickname())) {
                            userEntity.setNickname(tnickname);
                        }
                        if (TextUtils.isEmpty(userEntity.getUserImage())) {
                            userEntity.setUserImage(headimg);
                        }
                        if (atype == QQ_TYPE) {
                            // optInt returns 0 when the id is missing, and 0 is the value the
                            // toggles treat as not bound.
                            int qqId = jo1.optInt("thirdqqId");
                            userEntity.setThirdqqId(qqId);
                            tb_qq.setChecked(true);
                        } else if (atype == WX) {
                            int wechatId = jo1.optInt("thirdwechatId");
                            userEntity.setThirdwechatId(wechatId);
                            tb_wx.setChecked(true);
                        } else if (atype == SINA) {
                            int sinaId = jo1.optInt("thirdsinaId");
                            userEntity.setThirdsinaId(sinaId);
                            tb_sina.setChecked(true);
                        }
                        LocalKeeperNew.writeUserInfo(AccountManagerment.this, userEntity);
                        ToastUtil.showSuccessToast(AccountManagerment.this, "绑定成功");

                    } else if ("THIRDCOUNTALREADYBIND".equals(data)) {//"第三方平台已经完成了绑定不能重复绑定"

                        // THIRDCOUNTALREADYBIND: this user already has another account of that
                        // platform bound, so the toggle stays checked.
                        if (atype == QQ_TYPE) {
                            ToastUtil.showAlteroast(AccountManagerment.this, "已经绑定过其他QQ账号");
                            tb_qq.setChecked(true);
                        } else if (atype == WX) {
                            ToastUtil.showAlteroast(AccountManagerment.this, "已经绑定过其他微信账号");
                            tb_wx.setChecked(true);
                        } else if (atype == SINA) {
                            ToastUtil.showAlteroast(AccountManagerment.this, "已经绑定过其他微博账号");
                            tb_sina.setChecked(true);
                        }

                    } else if ("OTHERUSERBIND".equals(data)) {//"他人已经完成绑定此账户",绑定其他账户了....
                        // OTHERUSERBIND: the platform account belongs to another user. The toggle
                        // is unchecked, giveupoldcount is set, and the shared confirm dialog
                        // reruns authorize and bindThirdopenid with the flag true. The QQ text is
                        // the default message.
                        String dialogMessage = "该QQ已绑定到其他账号，是否放弃原账户，换绑到现在账户";
                        if (atype == QQ_TYPE) {
                            tb_qq.setChecked(false);
                            dialogMessage = "该QQ已绑定到其他账号，是否放弃原账户，换绑到现在账户";
                        } else if (atype == WX) {
                            tb_wx.setChecked(false);
                            dialogMessage = "该微信已绑定到其他账号，是否放弃原账户，换绑到现在账户";
                        } else if (atype == SINA) {
                            tb_sina.setChecked(false);
                            dialogMessage = "该微博已绑定到其他账号，是否放弃原账户，换绑到现在账户";
                        }
                        giveupoldcount = true;
                        DialogStyleManager1.showIosAlert(AccountManagerment.this, dialogMessage, "取消", "打开", true, true, AccountManagerment.this.threadPlateformBindListener);
                    } else {
                        // Any other data value counts as a failure and unchecks the toggle.
                        ToastUtil.showFailToast(AccountManagerment.this, "绑定失败");
                        if (atype == QQ_TYPE) {
                            tb_qq.setChecked(false);
                        } else if (atype == WX) {
                            tb_wx.setChecked(false);
                        } else if (atype == SINA) {
                            tb_sina.setChecked(false);
                        }
                    }
                } catch (Exception e) {
                    // Any exception, including malformed JSON, is only logged. Loading has already
                    // ended at the top of the handler, and the toggle keeps its current state.
                    e.printStackTrace();
                }
            }
        }, 1, UrlUtils.URL_BINDTHIRDOPENID,
                "giveupoldcount", giveupoldcount + "", "atype", map.get("atype"),
                "openid", map.get("openid"), "nickname", map.get("nickname"),
                "headimgpath", map.get("headimg"), "token", LoginManager.getInstance().getUserEntity().getToken());

    }
}
