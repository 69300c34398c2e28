// Stand-in for the Tencent QQ SDK (com.tencent.connect.UserInfo): the profile of the signed-in QQ user, from system properties.
package com.tencent.connect;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfo {

    private final QQToken token;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public UserInfo(Context context, QQToken token) {
        this.token = token;
    }

    /**
     * Reports on the main looper a JSONObject with {@code nickname} (system property
     * {@code tencent.qq.nickname}, default QQ用户) and {@code figureurl_qq_1}
     * ({@code tencent.qq.figureurl}, default empty), or an error when the token has no openid or
     * access token.
     */
    public void getUserInfo(final IUiListener listener) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (token.getOpenId() == null || token.getAccessToken() == null) {
                    listener.onError(new UiError(-1, "not signed in", null));
                    return;
                }
                JSONObject response = new JSONObject();
                try {
                    response.put("nickname", System.getProperty("tencent.qq.nickname", "QQ用户"));
                    response.put("figureurl_qq_1", System.getProperty("tencent.qq.figureurl", ""));
                } catch (JSONException e) {
                    listener.onError(new UiError(-1, e.getMessage(), null));
                    return;
                }
                listener.onComplete(response);
            }
        });
    }
}
