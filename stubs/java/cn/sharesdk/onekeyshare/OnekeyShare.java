// Stand-in for ShareSDK's OnekeyShare module (cn.sharesdk.onekeyshare.OnekeyShare): shares straight to the chosen platform.
package cn.sharesdk.onekeyshare;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import java.util.HashMap;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

/**
 * Collects the content, then {@link #show(Context)} shares it to the platform named by
 * {@link #setPlatform(String)}. Without a callback the outcome is shown as a toast.
 */
public class OnekeyShare {

    private static final String TAG = "OnekeyShare";

    private final Platform.ShareParams params = new Platform.ShareParams();
    private String platform;
    private boolean ssoDisabled;
    private View viewToShare;
    private PlatformActionListener callback;

    /** Signs in through the web rather than the platform's app. */
    public void disableSSOWhenAuthorize() {
        ssoDisabled = true;
    }

    public void setTitle(String title) {
        params.setTitle(title);
    }

    public void setTitleUrl(String titleUrl) {
        params.setTitleUrl(titleUrl);
    }

    public void setText(String text) {
        params.setText(text);
    }

    public void setImageUrl(String imageUrl) {
        params.setImageUrl(imageUrl);
    }

    public void setUrl(String url) {
        params.setUrl(url);
    }

    public void setComment(String comment) {
        params.setComment(comment);
    }

    public void setSite(String site) {
        params.setSite(site);
    }

    public void setSiteUrl(String siteUrl) {
        params.setSiteUrl(siteUrl);
    }

    /** The platform to share to, by its {@code NAME}. */
    public void setPlatform(String platform) {
        this.platform = platform;
    }

    /** Shares a snapshot of the view, taken when {@link #show(Context)} runs. */
    public void setViewToShare(View view) {
        this.viewToShare = view;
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
        if (viewToShare != null && viewToShare.getWidth() > 0 && viewToShare.getHeight() > 0) {
            Bitmap snapshot = Bitmap.createBitmap(viewToShare.getWidth(), viewToShare.getHeight(),
                    Bitmap.Config.ARGB_8888);
            viewToShare.draw(new Canvas(snapshot));
            params.setImageData(snapshot);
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
