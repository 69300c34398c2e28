/*
 * Shows a full-screen splash page, sizes its two images to the screen width, and after a fixed
 * 2-second delay sends the user on to the next screen. It reads the install channel first; for
 * three channels it switches the URL line from type 3 to type 5 and asks the server,
 * asynchronously, whether that channel and version may switch back. A TimeHandler message then
 * chooses between MainActivity alone, GuideActivity over MainActivity on a first launch or
 * upgrade, and LaunchActivityAD over MainActivity when a cached ad item exists and its image was
 * downloaded. The handler reaches the activity through the static mActivity and reads
 * UrlUtils.LINE_TYPE when it fires, so the server reply only counts if it arrives within those 2
 * seconds.
 */
package com.valvotra.partynews.buisness;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import cn.jpush.android.api.JPushInterface;
import cn.sharesdk.framework.ShareSDK;

import com.k.net.HttpUtil;
import com.valvotra.partynews.BaseActivity;
import com.valvotra.partynews.R;
import com.valvotra.partynews.app.BaseApplication;
import com.valvotra.partynews.model.entity.NewsItemData;
import com.valvotra.partynews.utils.ACache;
import com.valvotra.partynews.utils.ChannelUtil;
import com.valvotra.partynews.utils.LogUtils;
import com.valvotra.partynews.utils.SharedPreferenceManager;
import com.valvotra.partynews.utils.UIUtils;
import com.valvotra.partynews.utils.UrlUtils;

import org.json.JSONObject;

/**
 * 启动页activity
 */
public class LaunchActivity extends BaseActivity {

    /**
     * 完成加载
     */
    private static final int CODE_FINISH_LOADING = 1;
    /**
     * Static so the static TimeHandler can start activities from it and finish it; assigned in
     * onCreate before any message is posted.
     */
    private static LaunchActivity mActivity;
    /**
     * Holds the serialized launch-ad item under the key "start_ad_json_info".
     */
    private ACache mACache;
    /**
     * Set at the start of each launch from ChannelUtil with "DM" as the fallback argument;
     * updateChannel lowercases it into the channel URL.
     */
    public static String strChannel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 隐藏标题栏
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Must be set before the delayed message is posted, because TimeHandler dereferences it
        // when it fires.
        mActivity = this;
        mACache = ACache.get(this);
        // 隐藏状态栏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_launch);
        ShareSDK.initSDK(this);

        int width = UIUtils.getScreenWidthPixels(this);
        // Multiplying before dividing keeps integer precision: a 1080-pixel-wide screen gives
        // 689*1080/480 = 1550 pixels of height.
        int hight = 689*width/480;
        ImageView ad_image = (ImageView) findViewById(R.id.iv_ad_lunch);
        ViewGroup.LayoutParams layoutParams = ad_image.getLayoutParams();
        layoutParams.width = width;
        layoutParams.height = hight;
        ad_image.setLayoutParams(layoutParams);

        ImageView ad_bottom_image = (ImageView) findViewById(R.id.dm_tag_image);
        // Same scaling for the bottom strip: 37*1080/108 = 370 pixels on a 1080-pixel screen.
        hight = 37*width/108;
        layoutParams = ad_bottom_image.getLayoutParams();
        layoutParams.width = width;
        layoutParams.height = hight;

        strChannel = ChannelUtil.getChannel(this, "DM");
        LogUtils.e(this,"频道号strChannel === "+strChannel);
        // 百度、华为、360渠道 切换线路
        if((TextUtils.equals(strChannel, "BAIDU")||TextUtils.equals(strChannel, "HUAWEI")||TextUtils.equals(strChannel, "360")) && UrlUtils.LINE_TYPE == 3&&!SharedPreferenceManager.isChannelBoss1()){
            UrlUtils.LINE_TYPE = 5;
            UrlUtils.initUrl();
            updateChannel();
        }

        // 缓存的启动广告数据
        NewsItemData itemData = (NewsItemData) mACache.getAsObject("start_ad_json_info");
        // The cached item rides on the message as msg.obj, so the handler can pass it on to the ad
        // screen.
        if(itemData != null)
        {
            TimeHandler mHandler = new TimeHandler();
            Message msg = mHandler.obtainMessage();
            msg.obj = itemData;
            msg.what = CODE_FINISH_LOADING;
            mHandler.sendMessageDelayed(msg,2000);
            // Removed as soon as it is read, so each cached ad is offered on at most one launch.
            mACache.remove("start_ad_json_info");
        }
        else
        {
            TimeHandler mHandler = new TimeHandler();
            // An empty message leaves msg.obj null, which makes the handler skip the ad branch.
            mHandler.sendEmptyMessageDelayed(CODE_FINISH_LOADING, 2000);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * 线路切换
     */
    public void updateChannel() {
        try {
            // The lowercase channel fills both %s slots of the URL format, e.g. "BAIDU" becomes
            // "baidu" twice.
            String temp = strChannel.toLowerCase();
            String url = String.format(UrlUtils.URL_CHANELL, temp, temp);
            ((BaseApplication) this.getApplication()).request(new HttpUtil.HttpListenner() {
                @Override
                public void onRemoteResult(String con) {
                    try {
                        JSONObject jCon = new JSONObject(con);
                        // The key includes the version code, e.g. versionCode 12 reads "isBoss12";
                        // a missing key or malformed JSON counts as false and the line stays 5.
                        boolean isBoss = jCon.optBoolean("isBoss"+BaseApplication.versionCode, false);
                        if(isBoss){
                            UrlUtils.LINE_TYPE = 3;
                            UrlUtils.initUrl();
                            // Persisting the flag makes the check in onCreate skip the switch on
                            // every later launch.
                            SharedPreferenceManager.setChannelBoss1(true);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, 0, url, new String[]{"code", BaseApplication.versionCode+""});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    static  class TimeHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case CODE_FINISH_LOADING:
                    // Line type 5 always goes straight to MainActivity, skipping both the guide
                    // and the ad.
                    if(UrlUtils.LINE_TYPE == 5){
                        MainActivity.invoke(mActivity, "LaunchActivity", false);
                        mActivity.finish();
                    }else {
                        // True on a first launch, or when the stored version code is lower than
                        // the running one, e.g. stored 11 with running 12.
                        if (SharedPreferenceManager.getFirstLaunch() || SharedPreferenceManager.getVersionCode() < BaseApplication.versionCode) {
                            SharedPreferenceManager.setFirstLaunch();
                            SharedPreferenceManager.setVersionCode(BaseApplication.versionCode);
                            Intent guideIntent = new Intent(mActivity, GuideActivity.class);
                            Intent mainIntent = new Intent(mActivity, MainActivity.class);
                            // MainActivity is placed under GuideActivity, so leaving the guide
                            // lands on the main screen.
                            mActivity.startActivities(new Intent[]{mainIntent, guideIntent});
                            mActivity.finish();
                        }else{
                            NewsItemData itemData = (NewsItemData) msg.obj;
                            boolean isHasImage = SharedPreferenceManager.getBoolean("ad_media_data_has_downlod",false);
                            // Both the cached item and the downloaded-image flag are needed;
                            // either one alone falls through to MainActivity.
                            if(itemData != null && isHasImage){
                                Intent adIntent = new Intent(mActivity, LaunchActivityAD.class);
                                adIntent.putExtra("ad_item", itemData);
                                Intent mainIntent = new Intent(mActivity, MainActivity.class);
                                mActivity.startActivities(new Intent[]{mainIntent, adIntent});
                                mActivity.finish();
                                // Clearing the flag means the next ad needs its image downloaded
                                // again before it can be shown.
                                SharedPreferenceManager.removeValue("ad_media_data_has_downlod");
                            }else{
                                MainActivity.invoke(mActivity, "LaunchActivity", false);
                                mActivity.finish();
                            }
                        }
                    }
                    break;
            }
        }
    }

    @Override
    public void onBackPressed() {
        //重写onBackPressed()方法后，屏蔽掉返回键
    }

    @Override
    protected void onResume() {
        super.onResume();
        JPushInterface.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        JPushInterface.onPause(this);
    }

}
