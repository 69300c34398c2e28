/*
 * Bottom share sheet: a full-screen PopupWindow whose horizontal RecyclerView lists six share
 * targets, with day or night icons picked from the stored night-mode flag. A caller sets a
 * ShareBean and then calls showWindow. The tapped item's position picks the channel and the bean's
 * fields are read at that moment. WeChat Moments and WeChat friends go to shareWx on the manager,
 * QQ, QZone and Weibo go to share, and the last item copies the URL through FileUtil. Closing
 * through dismiss resets the host window's alpha to 1, and refreshTheme re-applies colors and
 * rebuilds the list after a theme change.
 */
package com.valvotra.partynews.window;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.valvotra.partynews.R;
import com.valvotra.partynews.adapter.SharePlateformAdapter;
import com.valvotra.partynews.listener.OnItemClickListener;
import com.valvotra.partynews.model.entity.ShareWidgetContent;
import com.valvotra.partynews.share.ShareThreadPlateformManager;
import com.valvotra.partynews.utils.FileUtil;
import com.valvotra.partynews.utils.SharedPreferenceManager;
import com.valvotra.partynews.view.NewsFontSettingView;

import java.util.ArrayList;

public class SharePopViewBottom extends PopupWindow implements View.OnClickListener,
        NewsFontSettingView.OnSelectChangeListener {

    /**
     * Used to read theme colors and, in backgroundAlpha, cast to Activity; if it is not an
     * Activity that cast throws and the exception is caught there.
     */
    private Context mContext;

    private RecyclerView mShareListView;
    private LinearLayoutManager linearLayoutManager;

    private View mMenuView;


    private SharePlateformAdapter sharePlateformAdapter;
    /**
     * Backing list for the adapter; its index order is the position numbering the click listener
     * switches on, so item order and switch cases must change together.
     */
    private ArrayList<ShareWidgetContent> mSharePlateFormList = new ArrayList<>();

    private ShareThreadPlateformManager mShareManager;
    private TextView mCancleImageView;
    private View line;

    private ShareBean mShareBean;

    /**
     * Day icons; index i pairs with widgetNames[i] and with case i of the click switch, so the
     * arrays need the same order and widgetNames needs at least as many entries.
     */
    private int[] widgetImgIds = {
            R.drawable.share_pengyouquan,
            R.drawable.share_weixin,
            R.drawable.share_qq,
            R.drawable.share_qzone,
            R.drawable.share_sina,
            R.drawable.share_copy
    };

    private String[] widgetNames = {
            "朋友圈", "微信好友", "QQ", "QQ空间", "新浪微博", "复制链接"
    };

    /**
     * Night counterpart of widgetImgIds, used when the stored night-mode flag is on; it must keep
     * the same length and order.
     */
    private int[] widgetImgIdsNight = {
            R.drawable.share_pengyouquan_night,
            R.drawable.share_weixin_night,
            R.drawable.share_qq_night,
            R.drawable.share_qzone_night,
            R.drawable.share_sina_night,
            R.drawable.share_copy_night
    };

    public SharePopViewBottom(Context context) {
        super(context);
        mContext = context;
        // The manager is given the application context rather than the popup's own context.
        mShareManager = ShareThreadPlateformManager.getManager(context.getApplicationContext());
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with a null parent, so the root's layout attributes are ignored; the popup's
        // own width and height set below size the content.
        mMenuView = inflater.inflate(R.layout.share_popupwindow_bottom_layout, null);
        line = mMenuView.findViewById(R.id.line1);
        mCancleImageView = (TextView) mMenuView.findViewById(R.id.cancel_action);

        mCancleImageView.setOnClickListener(this);

        mShareListView = (RecyclerView) mMenuView.findViewById(R.id.share_plateform_list);
        linearLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        mShareListView.setLayoutManager(linearLayoutManager);
        // The adapter is attached before initShareDataList fills the list, so the
        // notifyDataSetChanged at the end of that method reaches it.
        sharePlateformAdapter = new SharePlateformAdapter(mSharePlateFormList);
        mShareListView.setAdapter(sharePlateformAdapter);
        initShareDataList();
        sharePlateformAdapter.setOnItemClickListener(mShareOnItemClickListener);

        // 设置弹出窗体的View
        this.setContentView(mMenuView);
        // 设置弹出窗体的宽
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // 设置弹出窗体的高
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // 设置弹出窗体可点击
        this.setFocusable(true);
        // 设置弹出窗体动画效果
        this.setAnimationStyle(R.style.popwindow_anim_style);
        // 实例化一个ColorDrawable颜色为半透明
        ColorDrawable dw = new ColorDrawable(0x30000000);
        // 设置弹出窗体的背景
        this.setBackgroundDrawable(dw);
        // With outside touches off and a MATCH_PARENT window, the touch listener below decides
        // when a tap closes the sheet.
        this.setOutsideTouchable(false);
        // mMenuView添加OnTouchListener监听判断获取触屏位置如果在选择框外面则销毁弹出框

        mMenuView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // Touch y and the list's top are both in mMenuView's coordinates, so a release
                // above the list (for example y = 200 with the list top at 900) dismisses, while a
                // release at or below the top does not.
                int height = mMenuView.findViewById(R.id.share_plateform_list).getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height) {
                        dismiss();
                    }
                }
                // Returning true consumes every event on the root, including the down event, so
                // the matching up event is delivered here.
                return true;
            }
        });

        initColorful();

    }


    /**
     * 设置分享的bean
     *
     * @param shareBean
     */
    public void setShareBean(ShareBean shareBean) {
        // Only the reference is kept; fields are read at click time, so the bean must be set
        // before the user taps, and a null bean leaves every share field null.
        mShareBean = shareBean;
    }

    /**
     * Required by OnSelectChangeListener; the selection tag is ignored.
     */
    @Override
    public void change(int tag) {

    }

    /**
     * Anchored at the bottom of the window holding view, with the animation style set in the
     * constructor.
     */
    public void showWindow(View view) {

        this.showAtLocation(view, Gravity.BOTTOM, 0, 0);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancel_action:
                dismiss();
                break;

        }
    }

    private void initColorful() {
        // Colors are applied here once in the constructor and again only through refreshTheme; the
        // divider line gets its own color in each mode.
        if (SharedPreferenceManager.getNightMode()) {
            mShareListView.setBackgroundColor(mContext.getResources().getColor(R.color.channelTabbg_night));
            mCancleImageView.setBackgroundColor(mContext.getResources().getColor(R.color.channelTabbg_night));
            mCancleImageView.setTextColor(mContext.getResources().getColor(R.color.text_blue_night));
            line.setBackgroundColor(mContext.getResources().getColor(R.color.line_fenge_night));
        } else {
            mShareListView.setBackgroundColor(Color.WHITE);
            mCancleImageView.setBackgroundColor(Color.WHITE);
            mCancleImageView.setTextColor(mContext.getResources().getColor(R.color.blue_light));
            line.setBackgroundColor(mContext.getResources().getColor(R.color.line_graydeep));
        }
    }

    /**
     * Clears first so repeated calls from refreshTheme replace the six entries instead of
     * appending another set.
     */
    private void initShareDataList() {
        if (SharedPreferenceManager.getNightMode()) {
            int size = widgetImgIdsNight.length;
            mSharePlateFormList.clear();
            for (int i = 0; i < size; i++) {
                ShareWidgetContent shareWidgetContent = new ShareWidgetContent();
                shareWidgetContent.icon_id = widgetImgIdsNight[i];
                shareWidgetContent.icon_name = widgetNames[i];
                mSharePlateFormList.add(shareWidgetContent);
            }
            sharePlateformAdapter.notifyDataSetChanged();
        } else {
            int size = widgetImgIds.length;
            mSharePlateFormList.clear();
            for (int i = 0; i < size; i++) {
                ShareWidgetContent shareWidgetContent = new ShareWidgetContent();
                shareWidgetContent.icon_id = widgetImgIds[i];
                shareWidgetContent.icon_name = widgetNames[i];
                mSharePlateFormList.add(shareWidgetContent);
            }
            sharePlateformAdapter.notifyDataSetChanged();
        }
    }

    OnItemClickListener mShareOnItemClickListener = new OnItemClickListener() {
        @Override
        public void itemClick(int position, Object entity) {
            // Locals start null so the fall-through chain below can tell whether an earlier case
            // already chose a channel: each case sets shareChannel only while it is still empty.
            String shareChannel = null;
            String title = null;
            String shareUrl = null;
            String contentText = null;
            boolean hasImage = false;
            String imageUrl = "";
            // Position 0 falls through into case 1: it sets WechatMoments, then case 1 sees a
            // non-empty channel and keeps it, so both WeChat targets share the dismiss, bean read
            // and shareWx call.
            switch (position) {
                case 0:
                    if (TextUtils.isEmpty(shareChannel)) {
                        shareChannel = WechatMoments.NAME;
                    }
                case 1:
                    dismiss();
                    if (TextUtils.isEmpty(shareChannel)) {
                        shareChannel = Wechat.NAME;
                    }
                    if (mShareBean != null) {
                        title = mShareBean.title;
                        shareUrl = mShareBean.shareUrl;
                        // hasImage on the bean is a boxed Boolean; null is mapped to false so it
                        // is never unboxed.
                        hasImage = mShareBean.hasImage == null ? false : mShareBean.hasImage;
                        contentText = mShareBean.contentText;
                        imageUrl = mShareBean.imageUrl;
                    }

                    mShareManager.shareWx(shareChannel, title, shareUrl, contentText, hasImage, imageUrl);
                    break;

                // Same fall-through scheme: position 2 sets QQ and runs through cases 3 and 4,
                // which keep QQ; position 3 enters with QZone and reaches case 4; position 4 sets
                // Weibo itself.
                case 2:
                    if (TextUtils.isEmpty(shareChannel)) {
                        shareChannel = cn.sharesdk.tencent.qq.QQ.NAME;
                    }
                case 3:
                    if (TextUtils.isEmpty(shareChannel)) {
                        shareChannel = cn.sharesdk.tencent.qzone.QZone.NAME;
                    }
                case 4:
                    dismiss();
                    if (TextUtils.isEmpty(shareChannel)) {
                        shareChannel = cn.sharesdk.sina.weibo.SinaWeibo.NAME;
                    }


                    if (mShareBean != null) {
                        title = mShareBean.title;
                        shareUrl = mShareBean.shareUrl;
                        hasImage = mShareBean.hasImage == null ? false : mShareBean.hasImage;
                        contentText = mShareBean.contentText;
                        imageUrl = mShareBean.imageUrl;
                    }

                    mShareManager.share(shareChannel, title, shareUrl, contentText, hasImage, imageUrl);
                    break;

                // Copies only the share URL; with no bean the URL stays null and is passed on as
                // is.
                case 5:
                    dismiss();
                    if (mShareBean != null) {
                        shareUrl = mShareBean.shareUrl;

                    }
                    FileUtil.copy(shareUrl, getContentView().getContext().getApplicationContext());
                    break;

            }
        }
    };


    /**
     * Call after the stored night-mode flag changes; both steps read it again, so an existing
     * popup follows the new theme.
     */
    public void refreshTheme() {
        initColorful();
        initShareDataList();
    }


    /**
     * Sets the host Activity window's alpha; any failure of the cast or window access is caught
     * and printed, leaving the alpha unchanged.
     */
    public void backgroundAlpha(float bgAlpha) {
        try {
            WindowManager.LayoutParams lp = ((Activity) mContext).getWindow()
                    .getAttributes();
            lp.alpha = bgAlpha; // 0.0-1.0
            ((Activity) mContext).getWindow().setAttributes(lp);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void dismiss() {
        // Restores full opacity before closing so a host window dimmed through backgroundAlpha
        // does not stay dimmed.
        backgroundAlpha(1f);
        super.dismiss();
    }


}
