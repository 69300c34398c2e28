// Stand-in for the Tencent QQ SDK (com.tencent.tauth.Tencent): a QQ login that signs in locally as a user set by system properties.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQToken;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.UUID;

/**
 * {@link #login} reports, on the main looper, the openid from the system property
 * {@code tencent.qq.openid} (default {@code qq-openid-1}) with a fresh access token.
 */
public class Tencent {

    /** Lifetime reported for a new access token, in seconds (90 days). */
    private static final String EXPIRES_IN_SECONDS = "7776000";

    private final QQToken token = new QQToken();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private Tencent() {
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent();
    }

    /** Signs in; the listener gets a JSONObject with openid, access_token and expires_in. */
    public void login(Activity activity, String scope, final IUiListener listener) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                JSONObject response = new JSONObject();
                try {
                    response.put("openid", System.getProperty("tencent.qq.openid", "qq-openid-1"));
                    response.put("access_token", UUID.randomUUID().toString().replace("-", ""));
                    response.put("expires_in", EXPIRES_IN_SECONDS);
                } catch (JSONException e) {
                    listener.onError(new UiError(-1, e.getMessage(), null));
                    return;
                }
                listener.onComplete(response);
            }
        });
    }

    /**
     * Hands an activity result to the listener if it came from a QQ login activity. This login
     * never starts one, so nothing is handled.
     *
     * @return whether the result was a QQ login result
     */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data,
                                               IUiListener listener) {
        return false;
    }

    public void setAccessToken(String accessToken, String expiresIn) {
        token.setAccessToken(accessToken);
    }

    public void setOpenId(String openId) {
        token.setOpenId(openId);
    }

    public QQToken getQQToken() {
        return token;
    }
}
