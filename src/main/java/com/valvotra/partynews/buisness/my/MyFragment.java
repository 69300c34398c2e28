/*
 * Runs the "my" tab of the app. It shows whether the user is logged in and offers login by phone
 * and password, phone and code, or a third-party platform. It also has a night-mode toggle, links
 * to other screens, and a version check that can download and install an update. onCreateView
 * inflates the layout and init wires views and listeners, then onActivityCreated builds the theme
 * mapping, which needs the views attached to the activity. Each onResume, and each successful
 * login result, calls changeView to swap between the logged-in and logged-out layouts. The
 * fragment is also the login callback target, and mLoadingDialog is shared from startRequest to
 * requestSuccess or requestFail.
 */
package com.valvotra.partynews.buisness.my;

import com.valvotra.partynews.app.CommonFile;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.ToggleButton;

import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import colorful.Colorful;
import colorful.setter.TextViewSetterLeft;
import colorful.setter.TextViewSetterLeftRight;
import colorful.setter.TextViewSetterRight;

import com.facebook.drawee.view.SimpleDraweeView;
import com.k.net.HttpUtil;
import com.xiasuhuei321.loadingdialog.view.LoadingDialog;
import com.valvotra.partynews.BaseFragment;
import com.valvotra.partynews.R;
import com.valvotra.partynews.app.BaseApplication;
import com.valvotra.partynews.app.LoginManager;
import com.valvotra.partynews.buisness.LaunchActivity;
import com.valvotra.partynews.buisness.login.LoginPhoneAndRegCodeActivity;
import com.valvotra.partynews.buisness.login.LoginPhoneWithPasswordActivity;
import com.valvotra.partynews.model.entity.home.VersionInfo;
import com.valvotra.partynews.utils.ChannelUtil;
import com.valvotra.partynews.utils.FileUtil;
import com.valvotra.partynews.utils.JsonParser;
import com.valvotra.partynews.utils.LoginRequestManager;
import com.valvotra.partynews.utils.SharedPreferenceManager;
import com.valvotra.partynews.utils.UrlUtils;
import com.valvotra.partynews.utils.Validator;
import com.valvotra.partynews.utils.VersionInfoUtil;
import com.valvotra.partynews.widget.AlertDialogFragment;
import com.valvotra.partynews.widget.ToastUtil;

/**
 * Serves as the single click listener for every interactive view and as the listener for
 * third-party login progress, so both flows end in methods of this class.
 */
public class MyFragment extends BaseFragment implements LoginRequestManager.LoginRequestListener, View.OnClickListener {

    /**
     * Root inflated in onCreateView; init looks up all of its child views through it.
     */
    private View view;
    private TextView tv_username;
    private ToggleButton tb;
    private SimpleDraweeView iv_avatar;

    private TextView mLoginWithPhoneAndPassword;
    private TextView mLoginWithPhoneAndRegCode;
    private TextView mLoginWechat;
    private TextView mLoginQQ;
    private TextView mLoginSina;

    /**
     * Shown only when logged in, while mNotLoginLayoutl is shown only when logged out; changeView
     * always sets the two to opposite visibilities.
     */
    private ViewGroup mLoginLayout;
    private ViewGroup mNotLoginLayoutl;

    /**
     * Null until the first startRequest, which creates a new dialog on each login attempt; the
     * result callbacks therefore check it for null.
     */
    private LoadingDialog mLoadingDialog;

    /**
     * Built in initColorful during onActivityCreated; onRefreshTheme dereferences it, so it relies
     * on that step having run first.
     */
    Colorful mColorful = null;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        view = inflater.inflate(R.layout.fragment_my, container, false);
        // Must run before the view is returned, because onResume's changeView uses tb, the two
        // layouts, tv_username and iv_avatar, which init assigns.
        init();
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Done here rather than in onCreateView because initColorful finds views through the
        // activity, which can only see this fragment's views once they are in the activity's
        // hierarchy.
        initColorful();
    }

    private void initColorful() {

        // 左右都有图标的,或者有不确定的都用这个
        TextViewSetterLeftRight collectionSetting = new TextViewSetterLeftRight(getActivity().findViewById(R.id.tv_collection),
                R.attr.wd_sc_left_icon, R.attr.mine_text_right_icon1);
        TextViewSetterLeftRight readhistorySetting = new TextViewSetterLeftRight(getActivity().findViewById(R.id.tv_read_history),
                R.attr.wd_readhistory_left_icon,R.attr.mine_text_right_icon1);

        TextViewSetterLeft yeJianSetting = new TextViewSetterLeft(getActivity().findViewById(R.id.tv_night),
                R.attr.wd_yj_left_icon);
        TextViewSetterLeftRight settingSetting = new TextViewSetterLeftRight(getActivity().findViewById(R.id.tv_setting),
                R.attr.wd_setting_left_icon,R.attr.mine_text_right_icon1);
        TextViewSetterLeft banbenSetting = new TextViewSetterLeft(getActivity().findViewById(R.id.tv_currentversion),
                R.attr.wd_bb_left_icon);
        TextViewSetterLeftRight aboutSetting = new TextViewSetterLeftRight(getActivity().findViewById(R.id.tv_aboutus),
                R.attr.wd_sc_left_icon,R.attr.mine_text_right_icon1);
        TextViewSetterLeftRight costanceSetting = new TextViewSetterLeftRight(getActivity().findViewById(R.id.tv_contactus),
                R.attr.wd_sc_left_icon,R.attr.mine_text_right_icon1);

        TextViewSetterLeft wechatloginSetting = new TextViewSetterLeft(getActivity().findViewById(R.id.wechat_login),
                R.attr.mine_login_wechat_icon);
        TextViewSetterLeft qqloginSetting = new TextViewSetterLeft(getActivity().findViewById(R.id.qq_login),
                R.attr.mine_login_qq_icon);
        TextViewSetterLeft sinaloginSetting = new TextViewSetterLeft(getActivity().findViewById(R.id.sina_login),
                R.attr.mine_login_sina_icon);

        TextViewSetterRight loginNoPasswordRightSetting = new TextViewSetterRight(getActivity().findViewById(R.id.login_with_id_code),
                R.attr.mine_text_right_icon);

        TextViewSetterRight userNameRightSetting = new TextViewSetterRight(getActivity().findViewById(R.id.tv_username),
                R.attr.mine_text_right_icon);


        // Maps each view id to the theme attribute for its background, text colour or drawable, so
        // a later setTheme call can re-resolve every listed attribute against the new theme.
        mColorful = new Colorful.Builder(getActivity())
                .backgroundColor(R.id.root_fragment_view, R.attr.mBackground)
                .textColor(R.id.tv_username, R.attr.mine_no_password_text_color)
                .textColor(R.id.tv_collection, R.attr.textColorMy)
                .textColor(R.id.tv_read_history, R.attr.textColorMy)
                .textColor(R.id.tv_night, R.attr.textColorMy)
                .textColor(R.id.tv_setting, R.attr.textColorMy)
                .backgroundDrawable(R.id.login_or_reg,R.attr.white_coner_background)
                .textColor(R.id.login_or_reg, R.attr.bg_red_layout)
                .textColor(R.id.tv_currentversion, R.attr.textColorMy)
                .textColor(R.id.tv_version, R.attr.textColorMy)
                .textColor(R.id.tv_aboutus, R.attr.textColorMy)
                .textColor(R.id.tv_contactus, R.attr.textColorMy)
                .textColor(R.id.wechat_login, R.attr.white_text_color)
                .textColor(R.id.qq_login, R.attr.white_text_color)
                .textColor(R.id.sina_login, R.attr.white_text_color)
                .backgroundColor(R.id.not_login, R.attr.bg_red_layout)
                .backgroundColor(R.id.line1, R.attr.line)
                .backgroundColor(R.id.line2, R.attr.line)
                .backgroundColor(R.id.line3, R.attr.line)
                .backgroundColor(R.id.line4, R.attr.line)
                .backgroundColor(R.id.line5, R.attr.line)
                .backgroundColor(R.id.line6, R.attr.line)
                .backgroundColor(R.id.line7, R.attr.line)
                .textColor(R.id.login_with_id_code,R.attr.mine_no_password_text_color)

                .setter(loginNoPasswordRightSetting)
                .setter(collectionSetting)
                .setter(readhistorySetting)
                .setter(userNameRightSetting)
                .setter(yeJianSetting)
                .setter(settingSetting)
                .setter(banbenSetting)
                .setter(aboutSetting)
                .setter(costanceSetting)
                .setter(wechatloginSetting)
                .setter(qqloginSetting)
                .setter(sinaloginSetting)
                .backgroundColor(R.id.ll_login,R.attr.bg_red_layout)
                .create();
    }


    @Override
    public void onRefreshTheme(int theme) {
        super.onRefreshTheme(theme);
        // Passes the new theme to Colorful so that every registered view re-reads its colours and
        // icons.
        mColorful.setTheme(theme);
    }

    private void init() {
        mLoginLayout = (ViewGroup) view.findViewById(R.id.ll_login);
        mNotLoginLayoutl = (ViewGroup) view.findViewById(R.id.not_login);

        mLoginWithPhoneAndPassword = (TextView) view.findViewById(R.id.login_or_reg);
        mLoginWithPhoneAndPassword.setOnClickListener(this);
        mLoginWithPhoneAndRegCode = (TextView) view.findViewById(R.id.login_with_id_code);
        mLoginWithPhoneAndRegCode.setOnClickListener(this);
        mLoginWechat = (TextView) view.findViewById(R.id.wechat_login);
        mLoginWechat.setOnClickListener(this);
        mLoginQQ = (TextView) view.findViewById(R.id.qq_login);
        mLoginQQ.setOnClickListener(this);
        mLoginSina = (TextView) view.findViewById(R.id.sina_login);
        mLoginSina.setOnClickListener(this);

        iv_avatar = (SimpleDraweeView) view.findViewById(R.id.iv_avatar);
        tb = (ToggleButton) view.findViewById(R.id.tb);
        tv_username = (TextView) view.findViewById(R.id.tv_username);

        TextView tv_version = (TextView) view.findViewById(R.id.tv_version);
        // Shows the version name with a leading "v", for example "v2.1.0".
        tv_version.setText("v" + BaseApplication.versionCodeName);


        // Sets the toggle from the stored preference, not from any saved view state.
        if (SharedPreferenceManager.getNightMode()) {
            tb.setChecked(true);
        } else {
            tb.setChecked(false);
        }

        tb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 发送广播，修改主题
                boolean isOpenNight;
                // Flips the stored value instead of reading tb.isChecked, so the preference
                // remains the source of truth.
                if (!SharedPreferenceManager.getNightMode()) {
                    isOpenNight = true;
                } else {
                    isOpenNight = false;
                }
                // Saved before the broadcast because the intent carries no extras; receivers have
                // to read the new mode from the preferences.
                SharedPreferenceManager.setNightMode(isOpenNight);

                Intent it = new Intent();
                it.setAction("action.change.mode.night");
                getActivity().sendBroadcast(it);
            }
        });


        // Only the logged-out placeholder is set here; the logged-in name and avatar are filled in
        // by changeView on resume.
        if (!LoginManager.getInstance().isLogin()) {
            // 没登陆
            tv_username.setText("立即登录");
            iv_avatar.setImageResource(R.drawable.wd_mrtx);
        }

        // The avatar and the username share one click case in onClick.
        iv_avatar.setOnClickListener(this);
        view.findViewById(R.id.rl_version).setOnClickListener(this);
        view.findViewById(R.id.tv_read_history).setOnClickListener(this);
        view.findViewById(R.id.tv_collection).setOnClickListener(this);
        tv_username.setOnClickListener(this);
        view.findViewById(R.id.tv_setting).setOnClickListener(this);
        view.findViewById(R.id.tv_aboutus).setOnClickListener(this);
        view.findViewById(R.id.tv_contactus).setOnClickListener(this);

    }

    /***
     * 更新app的请求
     */
    public void updateAppRequest() {
        // The channel is lowercased and placed in both placeholders of the update URL; for
        // example, channel "Xiaomi" fills both slots with "xiaomi".
        String strChannel = ChannelUtil.getChannel(getContext(), "DM");
        String ch = strChannel.toLowerCase();
        String url = String.format(UrlUtils.URL_CHECK_UPDATE, ch, ch);
        new HttpUtil().request(new HttpUtil.HttpListenner() {
            @Override
            public void onRemoteResult(final String con) {
                // The callback shows dialogs and toasts, so its handling is posted to the UI
                // thread.
                getBaseActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // A parse failure, a null result or a bad number format all land in
                            // the catch block and are only printed, so the user sees no message.
                            VersionInfo vi = JsonParser.parse(con, VersionInfo.class);
                            // A non-zero status is ignored silently; only status 0 leads to a
                            // comparison or a toast.
                            if (vi.getStatus() == 0) {
                                // 成功
                                VersionInfo.Data data = vi.getResult();
                                // Both codes pass through strings into floats and are compared
                                // numerically: local 11 against server "12" gives 11.0 < 12.0,
                                // which offers an update, while server "11" shows the
                                // no-new-version toast instead.
                                float currentVersion = Float.parseFloat("" + BaseApplication.versionCode);
                                float serverVersion = Float.parseFloat("" + data.getCode());
                                if (currentVersion < serverVersion) {
                                    // 有新的更新
                                    if (TextUtils.equals(data.getIsForce(), "true")) {

                                        // 强制更新
                                        String  url = data.getUrl();
                                        // The URL is chosen in order: the default URL, then the
                                        // 360 URL for 360 builds, and finally the test download
                                        // URL built from updateVersionName when test update is on.
                                        // The optional branch below repeats this and differs only
                                        // in the force flag.
                                        if(VersionInfoUtil.is360()){
                                            url = data.getUrl_360();
                                            if(BaseApplication.isTestUpdate){
                                                url = String.format(UrlUtils.APP_TEST_DOWNLOAD_360,BaseApplication.updateVersionName);
                                            }
                                        }else {
                                            if(BaseApplication.isTestUpdate){
                                                url = String.format(UrlUtils.APP_TEST_DOWNLOAD,BaseApplication.updateVersionName);
                                            }
                                        }
                                        showDialogUpdate(url, data.getContent(), true, "立即更新");
                                    } else {
                                        // 不强制更新
                                        String  url = data.getUrl();
                                        if(VersionInfoUtil.is360()){
                                            url = data.getUrl_360();
                                            if(BaseApplication.isTestUpdate){
                                                url = String.format(UrlUtils.APP_TEST_DOWNLOAD_360,BaseApplication.updateVersionName);
                                            }
                                        }else {
                                            if(BaseApplication.isTestUpdate){
                                                url = String.format(UrlUtils.APP_TEST_DOWNLOAD,BaseApplication.updateVersionName);
                                            }
                                        }
                                        showDialogUpdate(url, data.getContent(), false, "立即更新");
                                    }
                                } else {
                                    // 暂时没有发现新版本
                                    ToastUtil.showAlteroast(getBaseActivity(), "暂时没有发现新版本");
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        }, 0, url, new String[]{"code", "11"});

    }

    /***
     * 显示DialogFragment
     *
     * @param url
     */
    private void showDialogUpdate(final String url, final String con, final boolean isForce, String btnCon) {
        // The left button always reads "下次再说" and the right button takes btnCon, so the same
        // dialog can offer a first download or a retry; isForce is passed to the dialog as well.
        AlertDialogFragment.getInstance().showView(getBaseActivity().getSupportFragmentManager(), "发现新版本",
                con, "下次再说", btnCon, new AlertDialogFragment.OnButtonListener() {
                    @Override
                    public void onClickRight() {
                        try {
                            String path = "";
                            // The file name is the last URL segment with its leading slash:
                            // ".../apk/news.apk" gives "/news.apk", which is appended to
                            // PROJECT_PATH. When there is no slash past index 0, the path stays
                            // empty and the target is PROJECT_PATH itself.
                            final int inde = url.lastIndexOf("/");
                            if (inde > 0) {
                                path = url.substring(inde);
                            }
                            final String fileName = FileUtil.PROJECT_PATH + path;
                            // A file URI is built ahead of time so the installer intent can point
                            // at the downloaded package once progress reaches 100.
                            final Uri uriFile = Uri.parse("file://" + fileName);
                            getHttpUtil().download(new HttpUtil.HttpListenner() {
                                @Override
                                public void onRemoteResult(String arg0) {

                                }

                                @Override
                                public void onDownloadingResult(String arg0) {
                                    // Progress arrives as a percentage string; each update
                                    // switches the dialog into download mode and shows the text
                                    // and the value.
                                    AlertDialogFragment.getInstance().doDownload(true);
                                    AlertDialogFragment.getInstance().update("正在更新，已完成" + arg0 + "%", arg0);
                                    // "100" completes the download and "-1" marks a failure; any
                                    // other value only updates the progress.
                                    if ("100".equals(arg0)) {
                                        AlertDialogFragment.getInstance().dismissAllowingStateLoss();
                                        Intent install = new Intent(Intent.ACTION_VIEW);
                                        install.setDataAndType(uriFile, "application/vnd.android.package-archive");
                                        // NEW_TASK is added so the package installer starts as its
                                        // own task.
                                        install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        startActivity(install);
                                        if (TextUtils.equals(LaunchActivity.strChannel, "360")) {
                                        }
                                    } else if ("-1".equals(arg0)) {
                                        ToastUtil.showFailToast(getBaseActivity(), "下载失败");
                                        AlertDialogFragment.getInstance().doDownload(false);

                                        // Shows the dialog again with the same URL and force flag
                                        // and a retry label, so the user can start the download
                                        // over.
                                        showDialogUpdate(url, con, isForce, "重新下载");

                                    }
                                }
                            }, url, fileName);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onClickLeft(String data) {
                        // Finishes the host activity only when the left button reports the exit
                        // label; any other left-click value is not acted on here.
                        if (TextUtils.equals(data, "退出程序")) {
                            getBaseActivity().finish();
                        }
                    }
                }, isForce);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_avatar:
            case R.id.tv_username:
                // 跳转到账户管理里面
                if (LoginManager.getInstance().isLogin()) {
                    Intent intent = new Intent(getActivity(), AccountManagerment.class);
                    getBaseActivity().overridePendingTransition(R.anim.dialog_enter_center, R.anim.dialog_exit_center);
                    startActivity(intent);
                } else {
                    // 去登陆
                    LoginPhoneWithPasswordActivity.skipLogin(getBaseActivity());
                }
                break;
            case R.id.tv_collection:
                // 跳转到我的收藏里面
                Intent intent = new Intent(getActivity(), OwnCollectionArticaleActivity.class);
                // Request codes 1 and 2, for collection and read history, have no case in
                // onActivityResult here; they only reach LoginRequestManager.
                startActivityForResult(intent, 1);
                break;
            case R.id.login_or_reg:
                Intent loginIntent = new Intent(getActivity(), LoginPhoneWithPasswordActivity.class);
                loginIntent.putExtra("isComeFromBottom", true);
                // Started through the activity rather than the fragment, so the result reaches
                // this fragment's onActivityResult only if the activity passes it on; onResume's
                // changeView refreshes the view on return either way.
                getActivity().startActivityForResult(loginIntent, CommonFile.ACTIVITY_ACTION.REQUEST_LOGIN);
                getActivity().overridePendingTransition(R.anim.popshow, R.anim.activity_exit);
                break;
            case R.id.login_with_id_code:
                Intent loginIntent1 = new Intent(getActivity(), LoginPhoneAndRegCodeActivity.class);
                loginIntent1.putExtra("isComeFromBottom", true);
                getActivity().startActivityForResult(loginIntent1, CommonFile.ACTIVITY_ACTION.REQUEST_LOGIN);
                getActivity().overridePendingTransition(R.anim.popshow, R.anim.activity_exit);
                break;

            case R.id.wechat_login:
                //微信登录
                LoginRequestManager.getManager().threePlateformAuthorUserInfo(getActivity(), Wechat.NAME, this);
                break;
            case R.id.qq_login:
                //qq登录
                LoginRequestManager.getManager().threePlateformAuthorUserInfo(getActivity(), QQ.NAME, this);
                break;
            case R.id.sina_login:
                //新浪微博
                LoginRequestManager.getManager().threePlateformAuthorUserInfo(getActivity(), SinaWeibo.NAME, this);
                break;
            case R.id.tv_read_history:
                // 跳转到阅读历史里面
                Intent intent2 = new Intent(getActivity(), ReadHistoryActivity.class);
                startActivityForResult(intent2, 2);
                break;
            case R.id.tv_setting:
                // 跳转到设置的页面
                Intent intent3 = new Intent(getActivity(), OwnSettingActivity.class);
                startActivity(intent3);
                break;
            case R.id.rl_version:
                // 检查版本更新
                updateAppRequest();
                break;
            case R.id.tv_aboutus:
                // 跳转到关于我们的界面
                Intent intent4 = new Intent(getActivity(), AboutUs.class);
                // "About us" and "contact us" both reuse AboutUs and differ only in the title and
                // url extras.
                intent4.putExtra("title", "关于我们");
                intent4.putExtra("url", UrlUtils.URL_ABOUT_US);
                startActivity(intent4);
                break;

            case R.id.tv_contactus:
                // 联系我们
                Intent intent5 = new Intent(getActivity(), AboutUs.class);
                intent5.putExtra("title", "联系我们");
                intent5.putExtra("url", UrlUtils.URL_CONTRACT_US);
                startActivity(intent5);
                break;

        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is handed to LoginRequestManager before the local switch, whatever its
        // request code.
        LoginRequestManager.getManager().onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case CommonFile.ACTIVITY_ACTION.REQUEST_LOGIN:
                // Only a successful login refreshes the view here; other result codes leave it
                // unchanged until the next resume.
                if (resultCode == CommonFile.ACTIVITY_ACTION.RESULT_LOGIN_SUCCESS) {//登录成功刷新数据
                    changeView();
                }
                break;
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes on every resume so that login, logout or night-mode changes made on other
        // screens show on return.
        changeView();
    }

    private void changeView() {
        if (SharedPreferenceManager.getNightMode()) {
            tb.setChecked(true);
        } else {
            tb.setChecked(false);
        }
        if (LoginManager.getInstance().isLogin()) {
            mLoginLayout.setVisibility(View.VISIBLE);
            mNotLoginLayoutl.setVisibility(View.GONE);

            String nickName = LoginManager.getInstance().getUserEntity().getNickname();

            String phoneNum = LoginManager.getInstance().getUserEntity().getPhonenum();

            if(!TextUtils.isEmpty(phoneNum)) {
                // Masks the middle digits: "13812345678" becomes "138****5678". This assumes at
                // least 11 characters; a shorter non-empty number makes substring throw.
                phoneNum = phoneNum.substring(0, 3) + "****" + phoneNum.substring(7, 11);
            }
            String showName;

            // The display name is chosen in order: nickname, then the masked phone number, then a
            // fixed placeholder when both are empty.
            if(!TextUtils.isEmpty(nickName)){
                showName = nickName;
            }else if(!TextUtils.isEmpty(phoneNum)){
                showName = phoneNum;
            }else{
                showName = "没有用户名";
            }

            tv_username.setText(showName);

            String userImage = LoginManager.getInstance().getUserEntity().getUserImage();
            // An empty or null image path is passed on as an empty URI.
            if(TextUtils.isEmpty(userImage)){
                userImage = "";
            }else {
                // A path that Validator does not treat as an IP address is joined to the user's
                // domain, while one it accepts is used as is.
                if(!Validator.isIPAddr(userImage)){
                    userImage = UrlUtils.getMergedURL(
                            LoginManager.getInstance().getUserEntity().getDomain(), userImage);
                }
            }

            iv_avatar.setImageURI(Uri.parse(userImage));
        } else {
            mLoginLayout.setVisibility(View.GONE);
            mNotLoginLayoutl.setVisibility(View.VISIBLE);
        }
    }


    @Override
    public void startRequest() {
        // A fresh dialog is made for each attempt, so text changed on an earlier dialog, such as
        // the cancel text, does not carry over.
        mLoadingDialog = new LoadingDialog(getActivity());


        mLoadingDialog
                .setInterceptBack(false)
                .setLoadingText("正在登录...")
                .setLoadSpeed(LoadingDialog.Speed.SPEED_TWO)
                .setDrawColor(Color.argb(100, 255, 255, 255))
                .setSuccessText("登录成功")//显示加载成功时的文字
                .setFailedText("登录失败！");
        mLoadingDialog.show();
    }

    @Override
    public void requestSuccess() {
        if (mLoadingDialog != null) {
            mLoadingDialog.loadSuccess();
        }
        // Calls onResume directly, which runs the base resume logic and changeView so the
        // logged-in layout appears at once.
        onResume();
    }

    @Override
    public void requestFail(int failCode) {
        if (mLoadingDialog != null) {
            // A user cancel is shown through the success animation with its own text, and every
            // other fail code shows the failure state.
            if(failCode == LoginRequestManager.LOGIN_ERROR_CODE_CANCLE){
                mLoadingDialog.setSuccessText("取消登录成功");
                mLoadingDialog.loadSuccess();
            }else {
                mLoadingDialog.loadFailed();
            }
        }
    }
}
