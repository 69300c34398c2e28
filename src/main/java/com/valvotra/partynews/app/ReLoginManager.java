/*
 * Logs in again without the user, using details saved in `SharedPreferenceManager`. `goLogin`
 * chooses password, verification-code or third-party login from the stored login type, and falls
 * back to inferring it when no type is stored. Each login method makes a blocking request on the
 * calling thread. On success it persists the returned user with the stored token and a logged-in
 * flag, records the login type and details for next time, and returns true. Results are returned
 * and, when a listener is given, also passed to `onLogin`.
 */
package com.valvotra.partynews.app;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.k.net.HttpUtil;
import com.valvotra.partynews.model.entity.Result;
import com.valvotra.partynews.model.entity.my.UserEntity;
import com.valvotra.partynews.utils.JsonParser;
import com.valvotra.partynews.utils.LocalKeeperNew;
import com.valvotra.partynews.utils.SharedPreferenceManager;
import com.valvotra.partynews.utils.UrlUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ReLoginManager {
    private Context context;
    public ReLoginManager(Context context) {
        this.context=context;
    }
    private String phone;
    private String password;

    public boolean goLogin(LoginListenner listenner) {

        // -1 means no login type has been stored. Then an empty password leads to third-party
        // login if a provider type (`atype`) is saved, or to failure otherwise; a saved password
        // leads to password login.
        int LOGIN_TYPE = SharedPreferenceManager.getInt(CommonFile.LOGIN_ACTION.LOGIN_TYPE,-1);
        if(LOGIN_TYPE<0){

            phone = SharedPreferenceManager.getPhoneNum();
            password = SharedPreferenceManager.getUserPassword();
            boolean b = false;
            if (TextUtils.isEmpty(password)) {
                String atype = SharedPreferenceManager.getAtype();
                String openid = SharedPreferenceManager.getOpenId();
                String headimg = SharedPreferenceManager.getThirdImg();
                String nickname = SharedPreferenceManager.getThirdUsername();
                Map<String, String> map = new HashMap<>();
                map.put("atype", atype);
                map.put("openid", openid);
                map.put("headimg", headimg);
                map.put("nickname", nickname);
                if(!TextUtils.isEmpty(atype)){
                    return thirdLogin(context, map, listenner);
                }else{
                    if(listenner!=null){
                        listenner.onLogin(false);
                    }
                    return false;
                }
            }
            // When this is reached the password is non-empty, so password login runs even if the
            // saved phone is empty.
            if (!TextUtils.isEmpty(phone) || !TextUtils.isEmpty(password)) {
                b = loginWithPassword(context, phone, password, listenner);
            }
            return b;
        }
        boolean b = false;
        // With a stored type: 0 needs both phone and password, 1 needs only the phone, and 2 needs
        // the saved provider type. Anything else fails.
        switch (LOGIN_TYPE){
            case 0:
                phone = SharedPreferenceManager.getPhoneNum();
                password = SharedPreferenceManager.getUserPassword();
                if (!TextUtils.isEmpty(phone) && !TextUtils.isEmpty(password)) {
                    b = loginWithPassword(context, phone, password, listenner);
                }else{
                    if(listenner!=null){
                        listenner.onLogin(false);
                    }
                }
                break;
            case 1:
                phone = SharedPreferenceManager.getPhoneNum();

                if(TextUtils.isEmpty(phone)){
                    if(listenner!=null){
                        listenner.onLogin(false);
                    }
                    break;
                }

                b = loginWithVerCode(context,phone,"aaaa",listenner);
                break;
            case 2:
                String atype = SharedPreferenceManager.getAtype();
                String openid = SharedPreferenceManager.getOpenId();
                String headimg = SharedPreferenceManager.getThirdImg();
                String nickname = SharedPreferenceManager.getThirdUsername();
                Map<String, String> map = new HashMap<>();
                map.put("atype", atype);
                map.put("openid", openid);
                map.put("headimg", headimg);
                map.put("nickname", nickname);
                if(!TextUtils.isEmpty(atype)){
                    b = thirdLogin(context, map, listenner);
                }else if(listenner!=null){
                    listenner.onLogin(false);
                }
                break;
            default:
                if(listenner!=null){
                    listenner.onLogin(false);
                }
                break;
        }
        return b;
    }

    /**
     * Sends phone, password and the current token using method code 1. Success requires `Result`
     * status 0 and `data` equal to `"SUCCESS"`. Then it parses `datainfo` into a `UserEntity`,
     * persists it, and saves login type 0 with the credentials, so the next `goLogin` takes case
     * 0.
     */
    private boolean loginWithPassword(Context context, final String phone, final String password, LoginListenner listenner) {
        HttpUtil hu = new HttpUtil();
        String strJ = hu.requestData(UrlUtils.URL_LOGIN, 1,
                "phone", phone,
                "password", password,
                "token",SharedPreferenceManager.getToken());
        Result res = JsonParser.parse(strJ, Result.class);
        if (res.getStatus() == 0) {
            try {
                JSONObject jo = new JSONObject(strJ);
                String data = jo.optString("data");
                if (TextUtils.equals(data, "SUCCESS")) {
                    String domain = jo.optString("domain");
                    UserEntity userEntity = new Gson().fromJson(jo.optString("datainfo"), UserEntity.class);
                    // The token comes from preferences, not from the response, so it is the one
                    // most recently stored by the token refresh.
                    userEntity.setToken(SharedPreferenceManager.getToken());

                    userEntity.setDomain(domain);
                    userEntity.setLogin(true);
                    LocalKeeperNew.writeUserInfo(context, userEntity);
                    SharedPreferenceManager.putInt(CommonFile.LOGIN_ACTION.LOGIN_TYPE,0);
                    SharedPreferenceManager.setPhoneNum(phone);
                    SharedPreferenceManager.setUserPassword(password);
                    if(listenner!=null){
                        listenner.onLogin(true);
                    }
                    return true;
                }


            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        // Reached for a non-zero status, a `data` other than `"SUCCESS"`, or a JSON error.
        if(listenner!=null){
            listenner.onLogin(false);
        }

        return  false;

    }

    /**
     * Sends the saved third-party fields and the current token using method code 1; success is
     * judged the same way as in `loginWithPassword`.
     */
    private boolean thirdLogin(Context context, final Map<String, String> map, LoginListenner listenner) {
        HttpUtil hu = new HttpUtil();
        String strJ = hu.requestData(UrlUtils.URL_THIRD_LOGIN, 1,
                "atype", map.get("atype"),
                "openid", map.get("openid"),
                "nickname", map.get("nickname"),
                "headimg", map.get("headimg"),
                "token", SharedPreferenceManager.getToken());
        Result res = JsonParser.parse(strJ, Result.class);
        if (res.getStatus() == 0) {
            try {
                JSONObject jo = new JSONObject(strJ);
                String data = jo.optString("data");
                if (TextUtils.equals(data, "SUCCESS")) {
                    String domain = jo.optString("domain");
                    UserEntity userEntity = new Gson().fromJson(jo.optString("datainfo"), UserEntity.class);
                    userEntity.setToken(SharedPreferenceManager.getToken());


                    userEntity.setLogin(true);
                    userEntity.setDomain(domain);
                    LocalKeeperNew.writeUserInfo(context, userEntity);
                    // Clears the saved phone and password, so if the stored type is ever missing,
                    // the fallback branch chooses third-party login.
                    SharedPreferenceManager.setPhoneNum("");
                    SharedPreferenceManager.setUserPassword("");
                    SharedPreferenceManager.setAtype(map.get("atype"));
                    SharedPreferenceManager.setOpenId(map.get("openid"));
                    SharedPreferenceManager.setThirdImg(map.get("headimg"));
                    SharedPreferenceManager.setThirdUsername(map.get("nickname"));
                    // Type 2 makes the next `goLogin` take the third-party case.
                    SharedPreferenceManager.putInt(CommonFile.LOGIN_ACTION.LOGIN_TYPE,2);
                    if(listenner!=null){
                        listenner.onLogin(true);
                    }
                    return true;
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if(listenner!=null){
            listenner.onLogin(false);
        }
        return false;
    }

    /**
     * Reports success whenever `data` is `"SUCCESS"`, but persists the user and sets login type 1
     * only when `datainfo` is non-empty; otherwise nothing is saved.
     */
    public boolean loginWithVerCode(Context context, String number, String vercode,LoginListenner listenner) {
        HttpUtil hu = new HttpUtil();
        String strJ = hu.requestData(UrlUtils.URL_LOGIN_VERCODE, 1,
                "phone", number,
                "code", vercode,
                "token", SharedPreferenceManager.getToken());
        Result res = JsonParser.parse(strJ, Result.class);
        if (res.getStatus() == 0) {
            try {
                JSONObject jo = new JSONObject(strJ);
                String data = jo.optString("data");
                if (TextUtils.equals(data, "SUCCESS")) {
                    String domain = jo.optString("domain");
                    if (!TextUtils.isEmpty(jo.optString("datainfo"))) {
                        UserEntity userEntity = new Gson().fromJson(jo.optString("datainfo"), UserEntity.class);
                        userEntity.setToken(SharedPreferenceManager.getToken());

                        userEntity.setDomain(domain);
                        userEntity.setLogin(true);
                        LocalKeeperNew.writeUserInfo(context, userEntity);
                        SharedPreferenceManager.setPhoneNum(number);
                        // The password is cleared, so a later fallback without a stored type
                        // cannot pick password login.
                        SharedPreferenceManager.setUserPassword("");
                        SharedPreferenceManager.putInt(CommonFile.LOGIN_ACTION.LOGIN_TYPE,1);
                    }

                    if(listenner!=null){
                        listenner.onLogin(true);
                    }
                    return true;

                }

            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        if(listenner!=null){
            listenner.onLogin(false);
        }
        return false;
    }
    /**
     * Callback used by this class; it has the same shape as `LoginManager.LoginListener` but is a
     * separate type.
     */
    public interface LoginListenner {
        void onLogin(boolean isLogin);
    }
}
