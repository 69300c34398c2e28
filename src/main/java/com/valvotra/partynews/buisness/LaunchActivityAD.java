/*
 * Shows a downloaded launch-ad image full-screen with a skip label that counts down once per
 * second, then closes itself so the activity beneath it, MainActivity as started by
 * LaunchActivity, comes to the front. The ad item arrives as the intent extra "ad_item" and is
 * read in onPostCreate, where the image marked as the face is located in local storage by the last
 * path segment of its URL. The countdown is driven by repeated DOWNLOING messages; tapping the ad
 * stops them and opens a web, article or video page chosen by ad_skip, and onActivityResult
 * restarts them when that page returns.
 */
package com.valvotra.partynews.buisness;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.valvotra.partynews.BaseActivity;
import com.valvotra.partynews.R;
import com.valvotra.partynews.model.entity.NewsItemData;
import com.valvotra.partynews.model.entity.home.ImageDetail;
import com.valvotra.partynews.utils.FileUtil;
import com.valvotra.partynews.utils.UIUtils;

import java.util.List;

public class LaunchActivityAD extends BaseActivity implements View.OnClickListener{
    private ImageView ad_image;
    private ImageView ad_bottom_image;
    private NewsItemData mADData;
    private TextView tv_qdy;
    /**
     * Value shown before "跳过"; each tick shows it and then decrements it, and the activity closes
     * when it reaches 0.
     */
    private int timer = 3;
    /**
     * Message code for one countdown tick.
     */
    private final int DOWNLOING = 101;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 隐藏标题栏
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // 隐藏状态栏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_launch_ad);
        tv_qdy = (TextView) findViewById(R.id.tv_qdy);

        int width = UIUtils.getScreenWidthPixels(this);
        int hight = 689*width/480;
        ad_image = (ImageView) findViewById(R.id.iv_ad_lunch);
        ViewGroup.LayoutParams layoutParams = ad_image.getLayoutParams();
        layoutParams.width = width;
        layoutParams.height = hight;
        ad_image.setLayoutParams(layoutParams);

        ad_bottom_image = (ImageView) findViewById(R.id.dm_tag_image);
        hight = 37*width/108;
        layoutParams = ad_bottom_image.getLayoutParams();
        layoutParams.width = width;
        layoutParams.height = hight;
        ad_bottom_image.setOnClickListener(this);
        ad_bottom_image.setLayoutParams(layoutParams);

        ad_image.setOnClickListener(this);
        ad_image.setVisibility(View.VISIBLE);

        tv_qdy.setOnClickListener(this);
        // Starting at 3, this shows "3", and the ticks then show "2" and "1" before closing, so
        // the ad stays about two seconds.
        tv_qdy.setText(timer+"跳过");
        timer--;
        handler.sendEmptyMessageDelayed(DOWNLOING,1000);
    }

    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // onPostCreate runs after onCreate, so ad_image already has its scaled size when the
        // bitmap is set.
        mADData = (NewsItemData) getIntent().getSerializableExtra("ad_item");

        ad_image.setVisibility(View.VISIBLE);

        //设置媒体图片地址
        List<ImageDetail> bImgs = mADData.getB_imgs();
        // Falls back to a_imgs when b_imgs is null or empty.
        if(bImgs == null || bImgs.size() == 0){
            bImgs = mADData.getA_imgs();
        }

        //遍历数据集合
        String face = "";
        for (int i = 0; i < bImgs.size(); i++) {
            ImageDetail imageDetail = bImgs.get(i);
            // A later face-marked entry overwrites an earlier one, so the last one wins; with none
            // marked, face stays empty.
            if(imageDetail.isImg_isFace()){
                face = imageDetail.getImg_url();
            }
        }

        String url = face;
        String path = "";
        // For a URL "img/ad/b.jpg" the last slash is at index 6, so path becomes "/b.jpg" with its
        // slash; with no slash, or one at index 0, path stays empty.
        int inde = url.lastIndexOf("/");
        if(inde > 0){
            path = url.substring(inde);
        }

        String fileName = FileUtil.PROJECT_PATH+path;
        // decodeFile returns null when the file is missing or cannot be decoded, and
        // setImageBitmap(null) then leaves the view without an image.
        Bitmap bm = BitmapFactory.decodeFile(fileName);
        ad_image.setImageBitmap(bm);
    }

    @Override
    public void onClick(View arg0) {
        switch (arg0.getId()) {
            case R.id.iv_ad_lunch:
            case R.id.dm_tag_image:
                if(mADData != null){
                    int ad_skip = mADData.getAd_skip();
                    // ad_skip 1 opens the web page, 2 the article page and 3 the video page; any
                    // other value does nothing and the countdown keeps running.
                    switch (ad_skip) {
                        case 1:
                            String title = mADData.getTitle();
                            Intent intent = new Intent(this, ADWebActivity.class);
                            intent.putExtra("title", title);
                            intent.putExtra("ad", mADData);
                            startActivityForResult(intent,5);
                            // Removing the pending tick pauses the countdown while the detail page
                            // is open; timer keeps its value until onActivityResult resumes it.
                            handler.removeMessages(DOWNLOING);
                            break;
                        case 2:
                            Intent newsIntent = new Intent(this, ADAritcalActivity.class);
                            newsIntent.putExtra("news", mADData);
                            if (mADData.getMarkid() != null) {
                                newsIntent.putExtra("channelid", mADData.getMarkid());
                            }
                            startActivityForResult(newsIntent,0);
                            handler.removeMessages(DOWNLOING);
                            break;
                        case 3:
                            Intent videoIntent = new Intent(this, ADVideoActivity.class);
                            videoIntent.putExtra("ad", mADData);
                            if (mADData.getMarkid() != null) {
                                videoIntent.putExtra("channelid", mADData.getMarkid());
                            }
                            startActivityForResult(videoIntent,6);
                            handler.removeMessages(DOWNLOING);
                            break;
                    }
                }
                break;
            case R.id.tv_qdy:
                onBackPressed();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Drops any pending tick so it cannot fire after the activity has finished.
        handler.removeMessages(DOWNLOING);
        super.onBackPressed();
    }

    private Handler handler = new Handler(){
        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            switch (msg.what) {
                case DOWNLOING:
                    tv_qdy.setText(timer+"跳过");
                    timer--;
                    // The value is checked after decrementing, so the tick that moves it from 1 to
                    // 0 closes the activity.
                    if(timer==0){
                        onBackPressed();
                    }else{
                        handler.sendEmptyMessageDelayed(DOWNLOING,1000);
                    }
                    break;
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Runs for every request code and schedules a fresh tick from the current timer value.
        tv_qdy.setText(timer+"跳过");
        handler.sendEmptyMessageDelayed(DOWNLOING,1000);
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

    @Override
    protected void onDestroy() {
        // Removes any queued tick so the handler does not touch tv_qdy after the activity is
        // destroyed.
        handler.removeMessages(DOWNLOING);
        super.onDestroy();
    }
}
