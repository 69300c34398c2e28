/*
 * Logs users in to the app by phone and password, by phone and SMS verification code, or through a
 * WeChat, QQ or Sina Weibo account, and asks the server to send SMS codes. Each login method
 * checks its input, calls startRequest on the caller's LoginRequestListener, sends the request
 * through BaseApplication.request, and reads the reply's data field to choose success or a
 * negative error code. On success it builds a UserEntity from the datainfo JSON and saves it with
 * LocalKeeperNew. It records the login type and credentials in SharedPreferenceManager, then
 * starts two background syncs of locally saved favourites and followed accounts. Third-party login
 * first runs ShareSDK authorization, then passes the platform's user data to thirdLogin.
 */
package com.valvotra.partynews.utils;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.google.gson.Gson;
import com.k.net.HttpUtil;
import com.valvotra.partynews.app.BaseApplication;
import com.valvotra.partynews.buisness.guanzhu.DBHeadLineNumberManager;
import com.valvotra.partynews.db.DBNewsCollectionManager;
import com.valvotra.partynews.listener.NetRequestListener;
import com.valvotra.partynews.model.entity.Result;
import com.valvotra.partynews.model.entity.my.UserEntity;
import com.valvotra.partynews.widget.ToastUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录请求管理类
 */
public class LoginRequestManager {

    /**
     * Value stored under the LOGIN_TYPE preference key after a successful login: 0 for phone plus
     * password, 1 for phone plus code, 2 for a third-party platform.
     */
    public static final int LOGIN_TYPE_PHONE_WITH_PASSWORD = 0;
    public static final int LOGIN_TYPE_PHONE_WITH_VERCODE = 1;
    public static final int LOGIN_TYPE_THREE_PLATE_FORM = 2;


    /**
     * Negative codes passed to LoginRequestListener.requestFail; the response handlers below map
     * each server data value to one of them.
     */
    public static final int LOGIN_ERROR_CODE_EXPIRED = -8;  //验证码已过期

    public static final int LOGIN_ERROR_CODE_CODEERROR = -9;  //验证码错误

    /**
     * The code login reports this when the server answers with data NULL, under either status.
     */
    public static int LOGIN_ERROR_CODE_NOREG = -1;  //该手机未注册

    /**
     * Password login reports this code for every failure it reports: a wrong password, a NULL
     * reply, a non-zero status, or an exception while parsing. Code login uses it for any data
     * value it does not recognise.
     */
    public static int LOGIN_ERROR_CODE_ERROR_PASSWORD = -2; //密码错误

    /**
     * Posted through mHandler when the user cancels third-party authorization.
     */
    public static int LOGIN_ERROR_CODE_CANCLE = -3;  //取消授权

    /**
     * Posted through mHandler when ShareSDK reports an error during authorization or while
     * fetching user info.
     */
    public static int LOGIN_ERROR_CODE_THREE_PLATFORM_ERROR = -4;  //三方平台账号登录后的错误

    /**
     * thirdLogin reports this whenever the server does not answer with data SUCCESS, whether the
     * status is zero or not.
     */
    public static int LOGIN_ERROT_CODE_THREE_PLATFORM_SERVER_NULL = -5;  //服务器返回的内容空

    /**
     * thirdLogin reports this when parsing the reply or building the user throws any exception.
     */
    public static int LOGIN_ERROR_CODE_THREE_PLATFORM_SERVER_REQUEST_JSON_EXCEPTION = -6;

    public static int LOGIN_ERROR_CODE_NOSUCHPHONEDATA = -7;


    /**
     * Built with the no-argument constructor, so it posts to the looper of the thread that first
     * creates the singleton. Only the ShareSDK error and cancel callbacks use it.
     */
    private Handler mHandler = new Handler();

    /**
     * Private, so instances come only from getManager.
     */
    private LoginRequestManager() {

    }

    private static LoginRequestManager mManager;

    /**
     * Creates the one shared instance lazily. The second null check inside the lock stops two
     * threads that both saw null from each building an instance.
     */
    public static LoginRequestManager getManager() {
        if (mManager == null) {
            synchronized (LoginRequestManager.class) {
                if (mManager == null) {
                    mManager = new LoginRequestManager();
                }
            }
        }
        return mManager;
    }


    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {

    }

    /**
     * Validation runs before any listener call. An empty phone, a number that Validator.isMobile
     * rejects, or an empty password shows a toast and returns without calling startRequest or
     * requestFail.
     */
    public void loginPhoneWithPassword(final Context context, String phone, final String password, LoginRequestListener listener) {
        if (TextUtils.isEmpty(phone)) {
            ToastUtil.showAlteroast(context, "请输入手机号");
            return;
        }
        if (!Validator.isMobile(phone)) {
            ToastUtil.showAlteroast(context, "请输入正确手机号");
            return;
        }
        if (TextUtils.isEmpty(password)) {
            ToastUtil.showAlteroast(context, "请输入密码");
            return;
        }
        // startRequest fires only after the input has passed validation, just before the request
        // is sent.
        final LoginRequestListener mLoginRequestListener = listener;
        if (mLoginRequestListener != null) {
            mLoginRequestListener.startRequest();
        }
        // Final copy of the phone so the anonymous callback can read it.
        final String _phone = phone;
        ((BaseApplication) context.getApplicationContext()).request(new HttpUtil.HttpListenner() {
            @Override
            public void onRemoteResult(String result) {
                // Success needs both a status of 0 in the parsed Result and a data field equal to
                // SUCCESS. Any exception in this block, including one from a null Result, goes to
                // the catch at the end.
                Result mResult = JsonParser.parse(result, Result.class);
                try {
                    JSONObject temp = new JSONObject(result);
                    String stauts=temp.optString("data");
                    if (mResult.getStatus() == 0) {
                        if (TextUtils.equals(stauts, "SUCCESS")) {
                            String domain=temp.optString("domain");
                            Gson g = new Gson();
                            String v = temp.optString("datainfo");
                            UserEntity userEntity = g.fromJson(v, UserEntity.class);
                            // The token comes from local preferences, not from the reply. The
                            // domain comes from the reply's top-level domain field, not from
                            // datainfo.
                            userEntity.setToken(SharedPreferenceManager.getToken());
                            userEntity.setDomain(domain);
                            userEntity.setLogin(true);
                            // The user is saved first, then the login type and credentials, and
                            // both syncs start before requestSuccess. So by the time the listener
                            // hears of success, everything is stored; the two sync requests may
                            // still be running.
                            LocalKeeperNew.writeUserInfo(context, userEntity);
                            SharedPreferenceManager.putInt("LOGIN_TYPE", LOGIN_TYPE_PHONE_WITH_PASSWORD);
                            ToastUtil.showSuccessToast(context, "登录成功");
                            SharedPreferenceManager.setPhoneNum(_phone);
                            SharedPreferenceManager.setUserPassword(password);
                            synchronizationArtical(context);//同步收藏的文章
                            synchronizationHeadLine(context);//同步关注的头条号列表
                            if (mLoginRequestListener != null) {
                                mLoginRequestListener.requestSuccess();
                            }
                            // Returning here keeps the failure branches below from also running.
                            return;
                        }
                        if (TextUtils.equals(stauts, "PASSWORDERROR")) {
                            if (mLoginRequestListener != null) {
                                mLoginRequestListener.requestFail(LOGIN_ERROR_CODE_ERROR_PASSWORD);
                            }
                        } else if (TextUtils.equals(stauts, "NULL")) {
                            if (mLoginRequestListener != null) {
                                mLoginRequestListener.requestFail(LOGIN_ERROR_CODE_ERROR_PASSWORD);
                            }
                        }
                    } else {
                        if (TextUtils.equals(stauts, "NULL")) {
                            if (mLoginRequestListener != null) {
                                mLoginRequestListener.requestFail(LOGIN_ERROR_CODE_ERROR_PASSWORD);
                            }

                        } else {

                            if (mLoginRequestListener != null) {
                                mLoginRequestListener.requestFail(LOGIN_ERROR_CODE_ERROR_PASSWORD);
                            }

                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    if (mLoginRequestListener != null) {
                        mLoginRequestListener.requestFail(LOGIN_ERROR_CODE_ERROR_PASSWORD);
                    }
                }
            }
        }, 1, UrlUtils.URL_LOGIN, "phone", phone, "password", password);
    }


    /**
     * 请求手机验证码
     *
     * @param phoneNum
     * @param listener
     */
    public void requestMessageVerCode(final Context context, String phoneNum, final NetRequestListener listener) {
        // Unlike the login methods, this overload checks no input. requestStart runs at once, and
        // the raw data value is passed to requestSuccess or requestFail.
        if (listener != null) {
            listener.requestStart();
        }

        ((BaseApplication) context.getApplicationContext()).request(new HttpUtil.HttpListenner() {
            @Override
            public void onRemoteResult(String result) {
                Result mResult = JsonParser.parse(result, Result.class);
                try {
                    JSONObject temp = new JSONObject(result);
                    // optString gives an empty string when data is missing, which matches none of
                    // the values compared below.
                    String stauts=temp.optString("data");
                    if (mResult.getStatus() == 0) {
                        // Only this overload shows a toast on success. With status 0, a
                        // WAITINGTOBESENTAGAIN reply fails without a toast; with any other status
                        // it also shows the throttle toast.
                        if (TextUtils.equals(stauts, "SUCCESS")) {
                            if (listener != null) {
                                listener.requestSuccess(stauts);
                            }
                            ToastUtil.showSuccessToast(context, "已发送验证码");
                        } else if (TextUtils.equals(stauts, "WAITINGTOBESENTAGAIN")) {
                            if (listener != null) {
                                listener.requestFail(stauts);
                            }
                        }


                    } else {
                        if (TextUtils.equals(stauts, "WAITINGTOBESENTAGAIN")) {
                            if (listener != null) {
                                listener.requestFail(stauts);
                            }
                            ToastUtil.showAlteroast(context, "发送过于频繁，请稍后再试");
                        } else {

                            if (listener != null) {
                                listener.requestFail(stauts);
                            }

                            // The server's raw data value becomes the toast text.
                            ToastUtil.showFailToast(context, stauts);
                        }
                    }
                } catch (JSONException e) {
                    // Only JSONException is caught here; the listener then gets the fixed message
                    // 数据异常 instead of a server value.
                    e.printStackTrace();
                    if (listener != null) {
                        listener.requestFail("数据异常");
                    }
                }
            }
        }, 1, UrlUtils.URL_SEND_MSG, "phone", phoneNum);
    }

    /**
     * 请求手机验证码
     *
     * @param phoneNum
     * @param listener
     */
    public void requestMessageVerCode(final Context context, String phoneNum, String smeth, final NetRequestListener listener) {
        // Same flow as the two-argument overload, but it also sends smeth to the server.
        // PHONENUMHASBEENREGISTERED and NOSUCHPHONENUM each get their own toast, whether the
        // status is 0 or not.
        if (listener != null) {
            listener.requestStart();
        }

        ((BaseApplication) context.getApplicationContext()).request(new HttpUtil.HttpListenner() {
            @Override
            public void onRemoteResult(String result) {
                Result mResult = JsonParser.parse(result, Result.class);
                try {
                    JSONObject temp = new JSONObject(result);
                    String stauts=temp.optString("data");
                    if (mResult.getStatus() == 0) {
                        if (TextUtils.equals(stauts, "SUCCESS")) {
                            if (listener != null) {
                                listener.requestSuccess(stauts);
                            }
                        } else if (TextUtils.equals(stauts, "WAITINGTOBESENTAGAIN")) {
                            // This overload shows the throttle message for WAITINGTOBESENTAGAIN
                            // under both status values, unlike the other overload.
                            ToastUtil.showAlteroast(context, "发送过于频繁，请稍后再试");
                            if (listener != null) {
                                listener.requestFail(stauts);
                            }
                        } else if (TextUtils.equals(stauts, "PHONENUMHASBEENREGISTERED")) {
                            ToastUtil.showFailToast(context, "该号码已被注册");
                            if (listener != null) {
                                listener.requestFail(stauts);
                            }
                        } else if (TextUtils.equals(stauts, "NOSUCHPHONENUM")) {
                            ToastUtil.showFailToast(context, "手机号格式不正确,请重新输入");
                            if (listener != null) {
                                listener.requestFail(stauts);
                            }
                        }


                    } else {
                        if (TextUtils.equals(stauts, "WAITINGTOBESENTAGAIN")) {
                            ToastUtil.showAlteroast(context, "发送过于频繁，请稍后再试");
                            if (listener != null) {
                                listener.requestFail(stauts);
                            }
                        } else if (TextUtils.equals(stauts, "PHONENUMHASBEENREGISTERED")) {
                            ToastUtil.showFailToast(context, "该号码已被注册");
                            if (listener != null) {
                                listener.requestFail(stauts);
                            }
                        } else if (TextUtils.equals(stauts, "NOSUCHPHONENUM")) {
                            ToastUtil.showFailToast(context, "手机号格式不正确,请重新输入");
                            if (listener != null) {
                                listener.requestFail(stauts);
                            }
                        } else {
                            ToastUtil.showFailToast(context, stauts);
                            if (listener != null) {
                                listener.requestFail(stauts);
                            }
                        }
                    }
                } catch (JSONException e) {
                    // A parse failure here reports 网络超时异常 to the listener.
                    e.printStackTrace();
                    if (listener != null) {
                        listener.requestFail("网络超时异常");
                    }
                }
            }
        }, 1, UrlUtils.URL_SEND_MSG, "phone", phoneNum, "smeth", smeth);
    }

    /**
     * 手机验证码登录
     *
     * @param context
     * @param phone
     * @param vercode
     * @param listener
     */
    public void loginPhoneWithVerCode(final Context context, final String phone, String vercode, LoginRequestListener listener) {
        // Same checks as password login, except the code is only checked for emptiness. A failed
        // check shows a toast and returns with no listener call.
        if (TextUtils.isEmpty(phone)) {
            ToastUtil.showAlteroast(context, "请输入手机号");
            return;
        }
        if (!Validator.isMobile(phone)) {
            ToastUtil.showAlteroast(context, "请输入正确手机号");
            return;
        }
        if (TextUtils.isEmpty(vercode)) {
            ToastUtil.showAlteroast(context, "请输入验证码");
            return;
        }
        final LoginRequestListener mLoginRequestListener = listener;
        if (mLoginRequestListener != null) {
            mLoginRequestListener.startRequest();
        }
        ((BaseApplication) context.getApplicationContext()).request(new HttpUtil.HttpListenner() {
            @Override
            public void onRemoteResult(String result) {
                Result mResult = JsonParser.parse(result, Result.class);
                try {
                    JSONObject temp = new JSONObject(result);
                    String stauts=temp.optString("data");
                    // The error mapping is the same under both status values: NULL gives -1,
                    // CODEERROR -9, EXPIRED -8, anything else -2. For example, data EXPIRED with
                    // status 1 ends in requestFail(-8).
                    if (mResult.getStatus() == 0) {

                        if (TextUtils.equals(stauts, "SUCCESS")) {

                            String domain=temp.optString("domain");
                            String v = temp.optString("datainfo");
                            if (v != null) {
                                Gson g = new Gson();
                                UserEntity userEntity = g.fromJson(v, UserEntity.class);
                                userEntity.setToken(SharedPreferenceManager.getToken());
                                userEntity.setDomain(domain);
                                userEntity.setLogin(true);

                                LocalKeeperNew.writeUserInfo(context, userEntity);
                                SharedPreferenceManager.setPhoneNum(phone);
                                // An empty password is stored, replacing any password kept from an
                                // earlier password login.
                                SharedPreferenceManager.setUserPassword("");
                                SharedPreferenceManager.putInt("LOGIN_TYPE", LOGIN_TYPE_PHONE_WITH_VERCODE);
                            }
                            // As in password login, both syncs start before requestSuccess. The
                            // phone number is stored again after the callback.
                            synchronizationArtical(context);//同步收藏的文章
                            synchronizationHeadLine(context);//同步关注的头条号列表
                            if (mLoginRequestListener != null) {
                                mLoginRequestListener.requestSuccess();
                            }
                            SharedPreferenceManager.setPhoneNum(phone);
                            return;
                        }
                        if (TextUtils.equals(stauts, "NULL")) {
                            if (mLoginRequestListener != null) {
                                mLoginRequestListener.requestFail(LOGIN_ERROR_CODE_NOREG);
                            }
                        } else if (TextUtils.equals(stauts,"CODEERROR")) {
                            if (mLoginRequestListener != null) {
                                mLoginRequestListener.requestFail(LOGIN_ERROR_CODE_CODEERROR);
                            }
                        } else if (TextUtils.equals(stauts, "EXPIRED")) {
                            if (mLoginRequestListener != null) {
                                mLoginRequestListener.requestFail(LOGIN_ERROR_CODE_EXPIRED);
                            }
                        } else {
                            if (mLoginRequestListener != null) {
                                mLoginRequestListener.requestFail(LOGIN_ERROR_CODE_ERROR_PASSWORD);
                            }
                        }
                    } else {

                        if (TextUtils.equals(stauts, "NULL")) {
                            if (mLoginRequestListener != null) {
                                mLoginRequestListener.requestFail(LOGIN_ERROR_CODE_NOREG);
                            }
                        } else if (TextUtils.equals(stauts,"CODEERROR")) {
                            if (mLoginRequestListener != null) {
                                mLoginRequestListener.requestFail(LOGIN_ERROR_CODE_CODEERROR);
                            }
                        } else if (TextUtils.equals(stauts, "EXPIRED")) {
                            if (mLoginRequestListener != null) {
                                mLoginRequestListener.requestFail(LOGIN_ERROR_CODE_EXPIRED);
                            }
                        } else {

                            if (mLoginRequestListener != null) {
                                mLoginRequestListener.requestFail(LOGIN_ERROR_CODE_ERROR_PASSWORD);
                            }

                        }

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (mLoginRequestListener != null) {
                        mLoginRequestListener.requestFail(LOGIN_ERROR_CODE_ERROR_PASSWORD);
                    }
                }
            }
        }, 1, UrlUtils.URL_LOGIN_VERCODE, "phone", phone, "code", vercode);
    }

    /**
     * platformName is passed to ShareSDK.getPlatform. If no platform comes back, a toast is shown
     * and the method returns before startRequest.
     */
    public void threePlateformAuthorUserInfo(final Context context, String platformName, final LoginRequestListener listener) {
        final Platform plat = ShareSDK.getPlatform(context, platformName);
        if (plat == null) {
            ToastUtil.showAlteroast(context, "请指定授权的平台");
            return;
        }
        //先去除之前的授权
        if (plat.isAuthValid()) {
            plat.removeAccount();
        }
        if (listener != null) {
            listener.startRequest();
        }
        // The listener is set before showUser at the end, which starts authorization and reports
        // through these three callbacks.
        plat.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onComplete(final Platform platform, final int i, final HashMap<String, Object> map) {
                LogUtils.e("onComplete", "i" + i + ",map[" + map.toString() + "]");
                // The openid, avatar and nickname are read from the platform's local user
                // database.
                final String openId = platform.getDb().getUserId();
                String headImg = platform.getDb().getUserIcon();
                final String name = platform.getDb().getUserName();
                final Map<String, String> params = new HashMap<String, String>();
                // atype codes the platform: QQ 1, WeChat 2, Sina Weibo 3. For any other platform,
                // params stays empty, so thirdLogin sends null for all four fields.
                if (platform.getName().equals(Wechat.NAME)) {
                    params.put("atype", "2");
                    params.put("openid", openId);
                    params.put("headimg", headImg);
                    params.put("nickname", name);
                } else if (platform.getName().equals(QQ.NAME)) {
                    params.put("atype", "1");
                    params.put("openid", openId);
                    params.put("headimg", headImg);
                    params.put("nickname", name);
                } else if (platform.getName().equals(SinaWeibo.NAME)) {
                    params.put("atype", "3");
                    params.put("openid", openId);
                    params.put("headimg", headImg);
                    params.put("nickname", name);

                }
                // thirdLogin is called directly from this callback, not through mHandler, so its
                // request starts on whatever thread ShareSDK uses for onComplete.
                thirdLogin(context, params, listener);
            }

            @Override
            public void onError(final Platform platform, final int i, final Throwable throwable) {
                LogUtils.e("onError", "i" + i + ",throwable[" + throwable.toString() + "]");
                // The failure is posted to mHandler, so requestFail runs on the handler's looper
                // thread rather than the ShareSDK callback thread.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.requestFail(LOGIN_ERROR_CODE_THREE_PLATFORM_ERROR);
                        }
                    }
                });

            }

            @Override
            public void onCancel(final Platform platform, final int i) {
                LogUtils.e("onCancel", "i" + i);
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.requestFail(LOGIN_ERROR_CODE_CANCLE);
                        }

                    }
                });
            }
        });
        //不使用SSO授权
        plat.SSOSetting(false);
        //获取用户资料
        plat.showUser(null);

    }

    /**
     * Sends the four params to the third-party login endpoint and reports through the listener. It
     * does not call startRequest itself; threePlateformAuthorUserInfo has already done so.
     */
    public boolean thirdLogin(final Context context, final Map<String, String> params, final LoginRequestListener listener) {
        ((BaseApplication) context.getApplicationContext()).request(new HttpUtil.HttpListenner() {
            @Override
            public void onRemoteResult(String result) {
                Result mResult = JsonParser.parse(result, Result.class);
                try {
                    JSONObject temp = new JSONObject(result);
                    String stauts= temp.optString("data");
                    if (mResult.getStatus() == 0) {
                        // As in the other logins, success needs status 0 and data SUCCESS. The
                        // user's token is again taken from local preferences.
                        if (TextUtils.equals(stauts, "SUCCESS")) {
                            String domain=temp.optString("domain");
                            Gson g = new Gson();
                            String v = temp.optString("datainfo");
                            UserEntity userEntity = g.fromJson(v, UserEntity.class);
                            userEntity.setToken(SharedPreferenceManager.getToken());
                            userEntity.setLogin(true);
                            userEntity.setDomain(domain);
                            LocalKeeperNew.writeUserInfo(context, userEntity);
                            // Phone and password are cleared and the platform identity is saved in
                            // their place, so the stored credentials describe this third-party
                            // login.
                            SharedPreferenceManager.setPhoneNum("");
                            SharedPreferenceManager.setUserPassword("");
                            SharedPreferenceManager.setAtype(params.get("atype"));
                            SharedPreferenceManager.setOpenId(params.get("openid"));
                            SharedPreferenceManager.setThirdImg(params.get("headimg"));
                            SharedPreferenceManager.setThirdUsername(params.get("nickname"));
                            SharedPreferenceManager.putInt("LOGIN_TYPE", LOGIN_TYPE_THREE_PLATE_FORM);
                            synchronizationArtical(context);//同步收藏的文章
                            synchronizationHeadLine(context);//同步关注的头条号列表
                            if (listener != null) {
                                listener.requestSuccess();
                            }
                        } else {
                            if (listener != null) {
                                listener.requestFail(LOGIN_ERROT_CODE_THREE_PLATFORM_SERVER_NULL);
                            }

                        }
                    } else {
                        if (listener != null) {
                            listener.requestFail(LOGIN_ERROT_CODE_THREE_PLATFORM_SERVER_NULL);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (listener != null) {
                        listener.requestFail(LOGIN_ERROR_CODE_THREE_PLATFORM_SERVER_REQUEST_JSON_EXCEPTION);
                    }
                }
            }
        }, 1, UrlUtils.URL_THIRD_LOGIN, "atype", params.get("atype"), "openid", params.get("openid"), "nickname", params.get("nickname"), "headimg", params.get("headimg"));

        // The return value is always false and carries no login result; the outcome reaches the
        // caller only through the listener.
        return false;
    }

    //登录成功后同步头条号
    private void synchronizationHeadLine(final Context context) {
        // Uploads the followed headline account ids from the local database, together with the
        // stored token. The reply is only logged, and its success line appears only when the s
        // field is true; any failure is swallowed, so login success never depends on it.
        HttpUtil.HttpListenner listener = new HttpUtil.HttpListenner() {
            @Override
            public void onRemoteResult(String result) {
                LogUtils.e("数据同步   ", result);
                try {
                    JSONObject j = new JSONObject(result);
                    // getBoolean throws JSONException if s is missing or not a boolean; the catch
                    // only prints the stack trace.
                    if (j.getBoolean("s")) {
                        LogUtils.e("------", "同步成功");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        };
        ((BaseApplication) context.getApplicationContext()).request(listener, 1, UrlUtils.URL_HEADLINE_SYN, "token", SharedPreferenceManager.getToken(), "accoutIds", DBHeadLineNumberManager.getInstances(context).getHeadLineNumbers());
    }

    //登录成功后同步收藏的文章
    private void synchronizationArtical(final Context context) {
        // Same pattern for favourited article ids from DBNewsCollectionManager, sent to the
        // collection sync endpoint under the same accoutIds key and token.
        HttpUtil.HttpListenner listener = new HttpUtil.HttpListenner() {
            @Override
            public void onRemoteResult(String result) {
                LogUtils.e("收藏文章数据同步   ", result);
                try {
                    JSONObject j = new JSONObject(result);
                    if (j.getBoolean("s")) {
                        LogUtils.e("------", "同步成功收藏文章");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        };

        ((BaseApplication) context.getApplicationContext()).request(listener, 1, UrlUtils.URL_COLLECTION_NEWS_SYN, "token",
                SharedPreferenceManager.getToken(), "accoutIds", DBNewsCollectionManager.getInstances(context).getCollectionIds());
    }

    /**
     * Callbacks for login progress: startRequest when a request is about to go out, then
     * requestSuccess or requestFail with one of the negative codes above.
     */
    public interface LoginRequestListener {
        void startRequest();//开始请求时
        
        void requestSuccess();//请求成功时

        /**
         * errorCode is one of the negative constants above; for example, -9 means the verification
         * code was wrong.
         */
        void requestFail(int errorCode);//请求失败

    }


}
