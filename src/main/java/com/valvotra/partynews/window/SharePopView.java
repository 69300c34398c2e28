package com.valvotra.partynews.window;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.valvotra.partynews.R;
import com.valvotra.partynews.share.ShareThreadPlateformManager;
import com.valvotra.partynews.utils.FileUtil;
import com.valvotra.partynews.utils.SharedPreferenceManager;
import com.valvotra.partynews.view.NewsFontSettingView;

/**
 * The detail screens' top "more" sheet (layout pop_newsinfo_morepages): share targets, then a row
 * with font size, night mode and report. "Font size" swaps both rows for the 4-step slider. Sharing
 * goes through {@link ShareThreadPlateformManager} with the data of the {@link ShareBean}; the other
 * actions are handed to the screen's listeners.
 */
public class SharePopView extends PopupWindow implements View.OnClickListener,
        NewsFontSettingView.OnSelectChangeListener {

    /** Called when "report" is tapped. */
    public interface NewsReportListener {
        void report();
    }

    /** Called when "night mode" is tapped; the screen flips the mode and calls refreshTheme. */
    public interface NightModleChangerListener {
        void modleChange();
    }

    private final Activity mActivity;
    private final ShareThreadPlateformManager mShareManager;
    private final View mMenuView;
    private final View mShareIconView;
    private final View mSetView;
    private final View mTextSizeView;
    private final NewsFontSettingView mFontSettingView;
    private final Button mCancelButton;
    private final TextView[] mShareViews;
    private final TextView[] mSetViews;

    /** Day and night icons of mShareViews, in the same order. */
    private static final int[] SHARE_ICONS = {
            R.drawable.share_pengyouquan, R.drawable.share_weixin, R.drawable.share_qq,
            R.drawable.share_qzone, R.drawable.share_sina, R.drawable.share_copy
    };
    private static final int[] SHARE_ICONS_NIGHT = {
            R.drawable.share_pengyouquan_night, R.drawable.share_weixin_night, R.drawable.share_qq_night,
            R.drawable.share_qzone_night, R.drawable.share_sina_night, R.drawable.share_copy_night
    };

    private ShareBean mShareBean;
    private NewsFontSettingView.OnSelectChangeListener mFontSizeChangeListener;
    private NewsReportListener mReportListener;
    private NightModleChangerListener mModleChangerListener;
    private int mCurrentSizePosition = 1;

    public SharePopView(Activity activity) {
        this(activity, false);
    }

    /**
     * The ad screens and the topic screen pass true. What the flag changed is not known from the
     * callers (they all use every entry of the sheet), so both constructors build the same sheet.
     */
    public SharePopView(Activity activity, boolean flag) {
        super(activity);
        mActivity = activity;
        mShareManager = ShareThreadPlateformManager.getManager(activity.getApplicationContext());
        mMenuView = LayoutInflater.from(activity).inflate(R.layout.pop_newsinfo_morepages, null);

        mShareIconView = mMenuView.findViewById(R.id.sc_shareicon);
        mSetView = mMenuView.findViewById(R.id.ll_set);
        mTextSizeView = mMenuView.findViewById(R.id.rl_textsizeset);
        mFontSettingView = (NewsFontSettingView) mMenuView.findViewById(R.id.newsFontSettingView);
        mFontSettingView.setOnSelectChangeListener(this);
        mCancelButton = (Button) mMenuView.findViewById(R.id.btn_cancel);
        mShareViews = new TextView[]{
                (TextView) mMenuView.findViewById(R.id.tv_friendnet),
                (TextView) mMenuView.findViewById(R.id.tv_weixin),
                (TextView) mMenuView.findViewById(R.id.tv_qq),
                (TextView) mMenuView.findViewById(R.id.tv_qqzone),
                (TextView) mMenuView.findViewById(R.id.tv_sina),
                (TextView) mMenuView.findViewById(R.id.tv_copylink)
        };
        mSetViews = new TextView[]{
                (TextView) mMenuView.findViewById(R.id.tv_fontsetting),
                (TextView) mMenuView.findViewById(R.id.tv_nightmode),
                (TextView) mMenuView.findViewById(R.id.tv_report)
        };
        for (TextView v : mShareViews) {
            v.setOnClickListener(this);
        }
        for (TextView v : mSetViews) {
            v.setOnClickListener(this);
        }
        mCancelButton.setOnClickListener(this);

        setContentView(mMenuView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setFocusable(true);
        setAnimationStyle(R.style.PopupAnimation);
        setBackgroundDrawable(new ColorDrawable(0x30000000));
        setOutsideTouchable(false);
        // The window fills the screen: a release above the visible panel closes it.
        mMenuView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                View panel = (View) mCancelButton.getParent();
                if (event.getAction() == MotionEvent.ACTION_UP && event.getY() < panel.getTop()) {
                    dismiss();
                }
                return true;
            }
        });
        refreshTheme();
    }

    public void setShareBean(ShareBean shareBean) {
        mShareBean = shareBean;
    }

    public void setFontSizeChangeListener(NewsFontSettingView.OnSelectChangeListener listener) {
        mFontSizeChangeListener = listener;
    }

    /** Slider position 0-3 (font level 1-4) shown when the font panel opens. */
    public void setCurrentSizePosition(int position) {
        mCurrentSizePosition = position;
        mFontSettingView.setCurrentPosition(position);
    }

    public void setReportLitener(NewsReportListener listener) {
        mReportListener = listener;
    }

    public void setModleChangerListener(NightModleChangerListener listener) {
        mModleChangerListener = listener;
    }

    /** Opens the sheet at the bottom with the share and settings rows (not the slider). */
    public void showWindow(View anchor) {
        showPanel(false);
        showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
    }

    /** Shares the page to a WeChat friend. */
    public void shareWeiXin() {
        shareWx(Wechat.NAME);
    }

    /** Shares the page to WeChat Moments. */
    public void shareWeiXinFriends() {
        shareWx(WechatMoments.NAME);
    }

    /** Re-reads the stored night mode and recolours the sheet and its icons. */
    public void refreshTheme() {
        boolean night = SharedPreferenceManager.getNightMode();
        Resources res = mActivity.getResources();
        int panelColor = night ? res.getColor(R.color.channelTabbg_night) : 0xFFF5F5F5;
        int textColor = night ? res.getColor(R.color.window_edit_send_text_color) : 0xFF555555;
        mShareIconView.setBackgroundColor(panelColor);
        mSetView.setBackgroundColor(panelColor);
        mTextSizeView.setBackgroundColor(panelColor);
        mCancelButton.setBackgroundColor(night ? res.getColor(R.color.bg_night) : 0xFFFFFFFF);
        mCancelButton.setTextColor(night ? res.getColor(R.color.text_blue_night) : res.getColor(R.color.blue_light));
        for (int i = 0; i < mShareViews.length; i++) {
            mShareViews[i].setTextColor(textColor);
            mShareViews[i].setCompoundDrawablesWithIntrinsicBounds(0,
                    night ? SHARE_ICONS_NIGHT[i] : SHARE_ICONS[i], 0, 0);
        }
        for (TextView v : mSetViews) {
            v.setTextColor(textColor);
        }
        mSetViews[1].setText(night ? "日间模式" : "夜间模式");
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_fontsetting) {
            mFontSettingView.setCurrentPosition(mCurrentSizePosition);
            showPanel(true);
            return;
        }
        dismiss();
        if (id == R.id.tv_friendnet) {
            shareWeiXinFriends();
        } else if (id == R.id.tv_weixin) {
            shareWeiXin();
        } else if (id == R.id.tv_qq) {
            share(QQ.NAME);
        } else if (id == R.id.tv_qqzone) {
            share(QZone.NAME);
        } else if (id == R.id.tv_sina) {
            share(SinaWeibo.NAME);
        } else if (id == R.id.tv_copylink) {
            FileUtil.copy(mShareBean == null ? null : mShareBean.shareUrl,
                    mActivity.getApplicationContext());
        } else if (id == R.id.tv_nightmode) {
            if (mModleChangerListener != null) {
                mModleChangerListener.modleChange();
            }
        } else if (id == R.id.tv_report) {
            if (mReportListener != null) {
                mReportListener.report();
            }
        }
        // btn_cancel: only closes.
    }

    /**
     * Slider moved: remembered for the next opening and passed to the screen. A report of the
     * position already held (e.g. from setCurrentPosition) is not passed on.
     */
    @Override
    public void change(int position) {
        if (position == mCurrentSizePosition) {
            return;
        }
        mCurrentSizePosition = position;
        if (mFontSizeChangeListener != null) {
            mFontSizeChangeListener.change(position);
        }
    }

    /** Either the font slider alone, or the share targets with the settings row. */
    private void showPanel(boolean fontSlider) {
        mShareIconView.setVisibility(fontSlider ? View.GONE : View.VISIBLE);
        mSetView.setVisibility(fontSlider ? View.GONE : View.VISIBLE);
        mTextSizeView.setVisibility(fontSlider ? View.VISIBLE : View.GONE);
    }

    private void shareWx(String platform) {
        ShareBean b = mShareBean == null ? new ShareBean() : mShareBean;
        mShareManager.shareWx(platform, b.title, b.shareUrl, b.contentText,
                b.hasImage != null && b.hasImage, b.imageUrl);
    }

    private void share(String platform) {
        ShareBean b = mShareBean == null ? new ShareBean() : mShareBean;
        mShareManager.share(platform, b.title, b.shareUrl, b.contentText,
                b.hasImage != null && b.hasImage, b.imageUrl);
    }
}
