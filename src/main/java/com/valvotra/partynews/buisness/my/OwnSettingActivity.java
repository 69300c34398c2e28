/*
 * Settings screen that shows the image cache size, clears it after a confirmation dialog, lets the
 * user pick one of four text sizes from a popup, flips two stored toggles and opens a cover
 * screen. Each choice is stored through SharedPreferenceManager and read back from it: the toggles
 * in init, the text-size label in onResume and when the popup closes. Clearing deletes two folders
 * inside the dialog callback, then posts add to handle, which measures the folders again, updates
 * the label and hides the loading indicator the callback showed.
 */
package com.valvotra.partynews.buisness.my;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.ToggleButton;

import cn.jpush.android.api.JPushInterface;

import com.facebook.common.memory.MemoryTrimType;
import com.facebook.common.memory.MemoryTrimmable;
import com.facebook.common.memory.NoOpMemoryTrimmableRegistry;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipeline;
import com.valvotra.partynews.BaseActivity;
import com.valvotra.partynews.BaseFragmentActivity;
import com.valvotra.partynews.R;
import com.valvotra.partynews.listener.DialogClickedListener;
import com.valvotra.partynews.utils.DataCleanManager;
import com.valvotra.partynews.utils.FileUtil;
import com.valvotra.partynews.utils.SharedPreferenceManager;
import com.valvotra.partynews.widget.ToastUtil;
import com.valvotra.partynews.window.DialogStyleManager1;
import com.valvotra.partynews.window.FontPopView;

import java.io.File;

/**
 * Registered as the change listener of both toggles in init; onCheckedChanged tells them apart by
 * view id.
 */
public class OwnSettingActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener {
    /**
     * Created anew on each tap of the font row; fontclick dismisses it, so its options only work
     * while this popup is the one showing.
     */
    private FontPopView morePopWindow;
    /**
     * Its text also serves as state: the clear-cache row compares it with "0.0B" to decide whether
     * to show the dialog at all.
     */
    private TextView tv_cachenum;
    private TextView tv_size;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_setting);
        setTitle("设置");
        init();
    }

    void toCoverF() {
        BaseFragmentActivity.toFragment(this, CoverFragment.class);
    }

    private void init() {
        tv_cachenum = (TextView) findViewById(R.id.tv_cachenum);
        try {
            // Sums the same two folders the clear action deletes, one under the app's internal
            // cache dir and one at the root of external storage; if measuring throws, the label
            // keeps the text from the layout.
            double size1 = DataCleanManager.getFolderSize(new File(getApplication().getCacheDir(),
                    "ImagePipelineCacheSmall"));
            double size2 = DataCleanManager.getFolderSize(new File(Environment.getExternalStorageDirectory()
                    .getAbsoluteFile(), "ImagePipelineCacheDefault"));
            String cacheData = DataCleanManager.getFormatSize(size1 + size2);
            tv_cachenum.setText(cacheData);
        } catch (Exception e) {
        }
        ToggleButton tb = (ToggleButton) findViewById(R.id.tb);
        ToggleButton tb_pushnotify = (ToggleButton) findViewById(R.id.tb_pushnotify);

        // Listeners are attached before the saved states are restored below, so restoring a state
        // that differs from the layout's starts onCheckedChanged.
        tb.setOnCheckedChangeListener(this);
        tb_pushnotify.setOnCheckedChangeListener(this);

        // Both toggles use the night or day drawable, depending on the stored night-mode flag.
        if (SharedPreferenceManager.getNightMode()) {
            tb.setBackgroundResource(R.drawable.wd_yejian_tangle_btn);
            tb_pushnotify.setBackgroundResource(R.drawable.wd_yejian_tangle_btn);
        } else {
            tb.setBackgroundResource(R.drawable.wd_tangle_btn);
            tb_pushnotify.setBackgroundResource(R.drawable.wd_tangle_btn);
        }

        // When this changes the toggle's state, onCheckedChanged runs, writes the same value back
        // and calls JPush resumePush or stopPush.
        tb_pushnotify.setChecked(SharedPreferenceManager.getPush());
        tb.setChecked(SharedPreferenceManager.getShowPicInWiFi());

        findViewById(R.id.rl_cleancache).setOnClickListener(click);
        findViewById(R.id.rl_typefacesize).setOnClickListener(click);
        findViewById(R.id.rl_cover).setOnClickListener(click);
        // Found here so that onResume, which runs after onCreate, can set its text.
        tv_size = (TextView) findViewById(R.id.tv_size);
    }

    /**
     * Built while the activity is constructed on the main thread, so posted runnables run on that
     * thread after the current click handler returns.
     */
    Handler handle = new Handler();
    /**
     * Measures the two cache folders. While their total is above zero it shows that size and
     * hides the loading indicator. At zero it shows the empty size, hides the loading indicator
     * and toasts success. An exception hides the loading indicator.
     */
    Runnable add = new Runnable() {
        @Override
        public void run() {
            try {
                double size1 = DataCleanManager.getFolderSize(new File(getApplication().getCacheDir(),
                        "ImagePipelineCacheSmall"));
                double size2 = DataCleanManager.getFolderSize(new File(Environment.getExternalStorageDirectory()
                        .getAbsoluteFile(), "ImagePipelineCacheDefault"));
                if (size1 + size2 > 0) {
                    tv_cachenum.setText(DataCleanManager.getFormatSize(size1 + size2));
                    cancelLoading();
                } else {
                    tv_cachenum.setText(DataCleanManager.getFormatSize(0));
                    cancelLoading();
                    ToastUtil.showSuccessToast(OwnSettingActivity.this, "清除缓存成功");
                }
            } catch (Exception e) {
                cancelLoading();
            }

        }
    };

    private View.OnClickListener click = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.rl_typefacesize:
                    morePopWindow = new FontPopView(OwnSettingActivity.this, fontclick);
                    // On close, the label is refreshed from the stored size, which fontclick has
                    // just saved if the user picked an option.
                    morePopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                        @Override
                        public void onDismiss() {
                            // Maps 1.0, 2.0, 3.0 and 4.0 to 小, 中, 大 and 特大; any other stored value
                            // leaves the label unchanged.
                            float size = SharedPreferenceManager.getTextSize(2.0f);
                            if (size == 1.0f) {
                                tv_size.setText("小");
                            } else if (size == 2.0f) {
                                tv_size.setText("中");
                            } else if (size == 3.0f) {
                                tv_size.setText("大");
                            } else if (size == 4.0f) {
                                tv_size.setText("特大");
                            }
                        }
                    });
                    View view = View.inflate(OwnSettingActivity.this, R.layout.pop_setting_fontsize_empty, null);
                    // The popup is placed at the bottom of the screen with no offset.
                    morePopWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
                    break;
                case R.id.rl_cover:
                    toCoverF();
                    break;
                case R.id.rl_cleancache:
                    // The dialog appears only when the label reads anything other than exactly
                    // "0.0B"; otherwise a toast says the cache is already empty.
                    if (!tv_cachenum.getText().equals("0.0B")) {
                        DialogStyleManager1.showIosAlert(OwnSettingActivity.this, "确定清除缓存吗？", "取消", "确定", true, true,
                                new DialogClickedListener() {
                                    @Override
                                    public void confirmCall() {
                                        // Both deletions below run synchronously inside this
                                        // callback, before add is posted.
                                        showLoading("正在清除缓存...");
                                        // These are the same two folders that init and add
                                        // measure. add measures them once after deletion.
                                        FileUtil.deleteFileTree(new File(getApplication().getCacheDir(),
                                                "ImagePipelineCacheSmall"));
                                        FileUtil.deleteFileTree(new File(Environment.getExternalStorageDirectory()
                                                .getAbsoluteFile(), "ImagePipelineCacheDefault"));

                                        NoOpMemoryTrimmableRegistry.getInstance().registerMemoryTrimmable(
                                                new MemoryTrimmable() {
                                                    @Override
                                                    public void trim(MemoryTrimType trimType) {
                                                        final double suggestedTrimRatio = trimType
                                                                .getSuggestedTrimRatio();
                                                        if (MemoryTrimType.OnCloseToDalvikHeapLimit
                                                                .getSuggestedTrimRatio() == suggestedTrimRatio
                                                                || MemoryTrimType.OnSystemLowMemoryWhileAppInBackground
                                                                .getSuggestedTrimRatio() == suggestedTrimRatio
                                                                || MemoryTrimType.OnSystemLowMemoryWhileAppInForeground
                                                                .getSuggestedTrimRatio() == suggestedTrimRatio) {
                                                            ImagePipeline imagePipeline = Fresco.getImagePipeline();
                                                            imagePipeline.clearMemoryCaches();
                                                            imagePipeline.clearDiskCaches();
                                                            imagePipeline.clearCaches();
                                                        }
                                                    }
                                                });
                                        // The loading indicator shown above is only hidden by add,
                                        // once the folders are measured.
                                        handle.post(add);
                                    }

                                    @Override
                                    public void cancelCall() {

                                    }
                                });
                    } else {
                        ToastUtil.showAlteroast(OwnSettingActivity.this, "缓存已经清空");
                    }
                    break;
                default:
                    break;
            }
        }
    };

    private View.OnClickListener fontclick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Each option stores its size, for example tv_big stores 3.0, and dismisses the popup,
            // which sets the label to 大.
            switch (v.getId()) {
                case R.id.tv_small:
                    SharedPreferenceManager.setTextSize(1.00f);
                    morePopWindow.dismiss();
                    break;
                case R.id.tv_in:
                    SharedPreferenceManager.setTextSize(2.00f);
                    morePopWindow.dismiss();
                    break;
                case R.id.tv_big:
                    SharedPreferenceManager.setTextSize(3.00f);
                    morePopWindow.dismiss();
                    break;
                case R.id.tv_larger:
                    SharedPreferenceManager.setTextSize(4.00f);
                    morePopWindow.dismiss();
                    break;
                default:
                    break;
            }
            // This broadcast goes out on every click in the popup, including clicks that match no
            // case and store nothing.
            Intent it = new Intent();
            it.setAction("action.chnange.mode.night");
            sendBroadcast(it);
        }
    };

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The tb toggle only stores its flag; the push toggle also resumes or stops JPush at once
        // using the application context.
        switch (buttonView.getId()) {
            case R.id.tb:
                SharedPreferenceManager.setShowPicInWiFi(isChecked);
                break;
            case R.id.tb_pushnotify:
                SharedPreferenceManager.setPush(isChecked);
                if (isChecked) {
                    JPushInterface.resumePush(getApplicationContext());
                } else {
                    JPushInterface.stopPush(getApplicationContext());
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Uses the same mapping as the popup's dismiss listener, so returning to this screen shows
        // the stored size.
        float size = SharedPreferenceManager.getTextSize(2.0f);
        if (size == 1.0f) {
            tv_size.setText("小");
        } else if (size == 2.0f) {
            tv_size.setText("中");
        } else if (size == 3.0f) {
            tv_size.setText("大");
        } else if (size == 4.0f) {
            tv_size.setText("特大");
        }
    }
}
