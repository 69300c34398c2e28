// Stand-in for ShareSDK's OnekeyShare module (cn.sharesdk.onekeyshare.OnekeyShare): shares straight to the chosen platform.
package cn.sharesdk.onekeyshare;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import java.util.HashMap;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

/**
 * {@link #show(Context)} shares to the platform named by {@link #setPlatform(String)}; the content
 * goes nowhere, so its setters keep nothing. Without a callback the outcome is shown as a toast.
 */
public class OnekeyShare {

    private static final String TAG = "OnekeyShare";

    private final Platform.ShareParams params = new Platform.ShareParams();
    private String platform;
    private boolean ssoDisabled;
    private PlatformActionListener callback;

    /** Signs in through the web rather than the platform's app. */
    public void disableSSOWhenAuthorize() {
        ssoDisabled = true;
    }

    public void setTitle(String title) {
    }

    public void setTitleUrl(String titleUrl) {
    }

    public void setText(String text) {
    }

    public void setImageUrl(String imageUrl) {
    }

    public void setUrl(String url) {
    }

    public void setComment(String comment) {
    }

    public void setSite(String site) {
    }

    public void setSiteUrl(String siteUrl) {
    }

    /** The platform to share to, by its {@code NAME}. */
    public void setPlatform(String platform) {
        this.platform = platform;
    }

    /** Shares a snapshot of the view. */
    public void setViewToShare(View view) {
    }

    public void setCallback(PlatformActionListener callback) {
        this.callback = callback;
    }

    /**
     * Shares to the chosen platform. With no platform, or an unknown one, nothing is shared (the
     * platform grid of the real module is not part of this stand-in).
     */
    public void show(Context context) {
        Platform target = platform == null ? null : ShareSDK.getPlatform(context, platform);
        if (target == null) {
            Log.w(TAG, "no platform to share to: " + platform);
            return;
        }
        target.SSOSetting(ssoDisabled);
        target.setPlatformActionListener(callback != null ? callback : new ToastCallback(context));
        target.share(params);
    }

    /** Shows the outcome of a share that has no callback. */
    private static class ToastCallback implements PlatformActionListener {

        private final Context context;

        ToastCallback(Context context) {
            this.context = context.getApplicationContext();
        }

        @Override
        public void onComplete(Platform platform, int action, HashMap<String, Object> result) {
            Toast.makeText(context, "分享成功", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onError(Platform platform, int action, Throwable throwable) {
            Toast.makeText(context, "分享失败", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onCancel(Platform platform, int action) {
            Toast.makeText(context, "分享已取消", Toast.LENGTH_SHORT).show();
        }
    }
}
