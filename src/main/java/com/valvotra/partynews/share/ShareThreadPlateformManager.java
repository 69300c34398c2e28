/*
 * Sends share requests to social platforms through ShareSDK and reports the outcome with toasts.
 * getManager makes a single instance lazily; that instance initializes the SDK and keeps the first
 * caller's context. shareWx and share each fill a ShareParams, look the platform up by name,
 * attach a listener and start the share. The listener's callbacks post to a Handler, so the toasts
 * run on the thread that built the manager, and getName turns the platform into the label shown in
 * each toast.
 */
package com.valvotra.partynews.share;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.valvotra.partynews.R;
import com.valvotra.partynews.utils.UrlUtils;
import com.valvotra.partynews.widget.ToastUtil;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 分享功能具体实现
 */
public class ShareThreadPlateformManager {
    /**
     * Lazily created single instance shared by all callers of getManager.
     */
    private static ShareThreadPlateformManager sManager;
    private Context mContext;
    /**
     * Created with the looper of the thread that constructs the manager, so that thread must have
     * one; every callback posts its toast here.
     */
    private Handler mHandler = new Handler();

    /**
     * Runs ShareSDK.initSDK once per instance, which with the singleton means only on the first
     * getManager call.
     */
    private ShareThreadPlateformManager(Context context) {
        ShareSDK.initSDK(context);
        this.mContext = context;
    }

    /**
     * Only the first call's context is used; contexts passed later are ignored, and toasts keep
     * using the first one.
     */
    public static ShareThreadPlateformManager getManager(Context context) {
        if (sManager == null) {
            synchronized (ShareThreadPlateformManager.class) {
                if (sManager == null) {
                    sManager = new ShareThreadPlateformManager(context);
                }
            }
        }
        return sManager;
    }

    /**
     * Builds a link-style share: an empty title falls back to the default app title, an empty
     * picURL falls back to a fixed logo URL, and shareURL is set as both the title URL and the
     * link.
     */
    public void shareWx(String platform, String title, final String shareURL, String content, boolean type, String picURL){
        Platform.ShareParams sp = new Platform.ShareParams();//微信分享
        sp.setTitle(TextUtils.isEmpty(title) ? "党媒头条" : title);  //分享标题
        sp.setTitleUrl(shareURL);
        sp.setText(content);
        if (TextUtils.isEmpty(picURL)) {
            sp.setImageUrl("http://logo-cdn.example/online/ic_logo.png");
        }else {
            sp.setImageUrl(picURL);
        }
        sp.setSite(mContext.getResources().getString(R.string.app_name)); //分享出去的 应用名
        sp.setSiteUrl(UrlUtils.HOME_BASE_DOMAIN_M);
        sp.setShareType(4);
        sp.setUrl(shareURL);
        Platform weixin = ShareSDK.getPlatform(platform);
        // Each callback posts its toast to mHandler rather than showing it on the callback's own
        // thread.
        weixin.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onComplete(final Platform platform, int i, HashMap<String, Object> hashMap) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtil.showSuccessToast(mContext,getName(platform) + "分享成功");
                    }
                });
            }

            @Override
            public void onError(final Platform platform, int i, Throwable throwable) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtil.showFailToast(mContext,getName(platform) + "分享失败");
                    }
                });
            }

            @Override
            public void onCancel(final Platform platform, int i) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtil.showFailToast(mContext,getName(platform) + "分享取消");
                    }
                });
            }
        });
        weixin.share(sp);
    }

    /**
     * Compares the platform's name against each SDK constant in turn and returns the matching
     * display label; any other platform gets the generic third-party label.
     */
    public static String getName(Platform platform) {
        String name = null;
        if (platform.getName().equals(QQ.NAME)) {
            name = "QQ";
        } else if (platform.getName().equals(SinaWeibo.NAME)) {
            name = "新浪微博";
        }else if (platform.getName().equals(QZone.NAME)) {
            name = "QQ空间";
        }else if (platform.getName().equals(Wechat.NAME)) {
            name = "微信";
        }else if (platform.getName().equals(WechatMoments.NAME)) {
            name = "朋友圈";
        }else {
            name = "第三方分享";
        }
        return name;
    }
    
    /**
     * Unlike shareWx, appends the link to non-empty content: content Hi with URL u gives the text
     * Hi, a newline, then u. Empty content sets no text here.
     */
    public void share(String platform, String title, final String shareURL, String content, boolean type, String picURL){
        Platform.ShareParams sp = new Platform.ShareParams();
        if (TextUtils.isEmpty(title)) {
            title = "党媒头条";
        }
        sp.setTitle(title);  //分享标题
        sp.setTitleUrl(shareURL);
        if (!TextUtils.isEmpty(content))
                sp.setText(content + "\n" + shareURL);   //分享内容
        // For Sina Weibo no image is set, and the text is replaced by the title, a newline and
        // shareURL, discarding content. Other platforms get picURL or, when it is empty, the fixed
        // logo URL.
        if (type) {//图文分享
            if (!platform.equals(SinaWeibo.NAME)) {
                if (TextUtils.isEmpty(picURL)) {
                    sp.setImageUrl("http://logo-cdn-new.example/online/ic_logo.png");
                }else {
                    sp.setImageUrl(picURL);
                }
            }else {
                sp.setText(title + "\n" + shareURL);
            }
        }else {
            if (!platform.equals(SinaWeibo.NAME)) {
                if (TextUtils.isEmpty(picURL)) {
                    sp.setImageUrl("http://logo-cdn-new.example/online/ic_logo.png");
                }else {
                    sp.setImageUrl(picURL);
                }
            }else {
                sp.setText(title + "\n" + shareURL);
            }
        }

        sp.setSite(mContext.getResources().getString(R.string.app_name)); //分享出去的 应用名
        sp.setSiteUrl(UrlUtils.HOME_BASE_DOMAIN_M);
        Platform weibo = ShareSDK.getPlatform(platform);
        //回调中的提示和UI操作要传到主线程handler里去执行
        weibo.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onComplete(final Platform platform, int i, HashMap<String, Object> hashMap) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtil.showSuccessToast(mContext,getName(platform) + "分享成功");
                    }
                });
            }

            @Override
            public void onError(final Platform platform, int i, final Throwable throwable) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {

                        // For Sina Weibo the error message is read as JSON whose error field is
                        // itself a JSON string holding error_code. Code 20019 shows the
                        // too-frequent-posting alert and returns before the generic failure toast.
                        try {
                            //将错误信息解析为json
                            if (platform.getName().equals(SinaWeibo.NAME)) {
                                String str = throwable.getMessage();
                                JSONObject obj = new JSONObject(str);
                                String error = obj.getString("error");
                                JSONObject error_code = new JSONObject(error);
                                long code = error_code.getLong("error_code");
                                if (code == 20019) {
                                    ToastUtil.showAlteroast(mContext,"发布内容过于频繁");
                                    return;
                                }
                            }
                            ToastUtil.showFailToast(mContext,getName(platform) + "分享失败");


                        } catch (JSONException e) {
                            e.printStackTrace();
                            // If the message is not valid JSON, the failure toast uses the raw
                            // platform name rather than the getName label.
                            ToastUtil.showFailToast(mContext,platform.getName() + "分享失败");
                        }
                    }
                });
            }

            @Override
            public void onCancel(final Platform platform, int i) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtil.showFailToast(mContext,getName(platform) + "分享取消");
                    }
                });
            }
        });
        weibo.share(sp);// 执行分享

    }

}
