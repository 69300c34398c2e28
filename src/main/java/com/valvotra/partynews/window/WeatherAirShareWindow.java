/*
 * Bottom share sheet that shares a captured ScrollView rather than a link: a full-screen
 * PopupWindow lists five targets with day or night icons chosen from the stored night-mode flag.
 * The caller passes the view with setmScrollView and then calls showWindow. A tapped item closes
 * the window and calls sharePlatform, which builds a OnekeyShare request for that one platform
 * with the view as content and reports the outcome through toasts. Closing through dismiss resets
 * the host window's alpha to 1, and refreshTheme re-applies colors and rebuilds the list.
 */
package com.valvotra.partynews.window;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.valvotra.partynews.R;
import com.valvotra.partynews.adapter.SharePlateformAdapter;
import com.valvotra.partynews.listener.OnItemClickListener;
import com.valvotra.partynews.model.entity.ShareWidgetContent;
import com.valvotra.partynews.utils.SharedPreferenceManager;
import com.valvotra.partynews.widget.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;

public class WeatherAirShareWindow extends PopupWindow implements View.OnClickListener {

    private Context mContext ;
    private View mMenuView ;

    private RecyclerView mShareListView ;
    private LinearLayoutManager linearLayoutManager ;

    private SharePlateformAdapter sharePlateformAdapter ;
    /**
     * Adapter's backing list; the entry at index i is the item the click listener handles as case
     * i.
     */
    private ArrayList<ShareWidgetContent> mSharePlateFormList = new ArrayList<>();

    /**
     * View whose content is shared; it must be set before an item is tapped, since sharePlatform
     * reads it at that point.
     */
    private ScrollView mScrollView ;

    private TextView mCancleImageView ;

    /**
     * Five targets with no copy-link entry; widgetImgIds, widgetImgIdsNight and widgetNames must
     * keep the same length and order as the click switch.
     */
    private int[] widgetImgIds = {
            R.drawable.share_pengyouquan ,
            R.drawable.share_weixin,
            R.drawable.share_qq ,
            R.drawable.share_qzone ,
            R.drawable.share_sina
    } ;

    private int[] widgetImgIdsNight = {
            R.drawable.share_pengyouquan_night ,
            R.drawable.share_weixin_night,
            R.drawable.share_qq_night ,
            R.drawable.share_qzone_night ,
            R.drawable.share_sina_night
    } ;

    private String[] widgetNames = {
            "朋友圈" , "微信好友" , "QQ" , "QQ空间", "新浪微博"
    } ;

    public WeatherAirShareWindow(Context context) {
        super(context) ;
        mContext = context ;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService( Context.LAYOUT_INFLATER_SERVICE ) ;
        // Null parent with attachToRoot false, so the root's layout attributes are not applied;
        // the popup's MATCH_PARENT size below governs the content.
        mMenuView = inflater.inflate( R.layout.share_popupwindow_bottom_layout , null , false ) ;
        mShareListView = (RecyclerView) mMenuView.findViewById(R.id.share_plateform_list) ;
        linearLayoutManager = new LinearLayoutManager( context , LinearLayoutManager.HORIZONTAL , false ) ;
        mShareListView.setLayoutManager( linearLayoutManager );
        sharePlateformAdapter = new SharePlateformAdapter( mSharePlateFormList ) ;
        mShareListView.setAdapter(sharePlateformAdapter);
        // Filled after setAdapter so the notifyDataSetChanged in initShareDataList reaches the
        // attached adapter.
        initShareDataList() ;
        sharePlateformAdapter.setOnItemClickListener( mShareOnItemClickListener );

        mCancleImageView = (TextView) mMenuView.findViewById( R.id.cancel_action ) ;
        mCancleImageView.setOnClickListener( this );

        setContentView(mMenuView);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setFocusable(true);
        // 设置弹出窗体动画效果
        this.setAnimationStyle(R.style.popwindow_anim_style);
        // 实例化一个ColorDrawable颜色为半透明
        ColorDrawable dw = new ColorDrawable(0x30000000);
        // 设置弹出窗体的背景
        this.setBackgroundDrawable(dw);
        // With outside touches off and a full-screen window, the touch listener below is what
        // closes the sheet on a tap above the list.
        this.setOutsideTouchable(false);
        // mMenuView添加OnTouchListener监听判断获取触屏位置如果在选择框外面则销毁弹出框

        mMenuView.setOnTouchListener( new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // Both values are in mMenuView's coordinates: a release at y = 150 with the list
                // top at 800 dismisses, while a release at or below the list top does not.
                int height = mMenuView.findViewById(R.id.share_plateform_list).getTop() ;
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height) {
                        dismiss();
                    }
                }
                // Consumes every event so the up event reaches this listener.
                return true;
            }
        });

        initColorful();
    }

    /**
     * 设置要分享的视图
     * @param scrollView
     */
    public void setmScrollView(ScrollView scrollView){
        mScrollView = scrollView ;
    }

    /**
     * Colors follow the night-mode flag as stored when this runs; refreshTheme calls it again
     * after a switch.
     */
    private void initColorful() {
        if (SharedPreferenceManager.getNightMode()) {
            mShareListView.setBackgroundColor(mContext.getResources().getColor(R.color.channelTabbg_night));
            mCancleImageView.setBackgroundColor(mContext.getResources().getColor(R.color.channelTabbg_night));
            mCancleImageView.setTextColor(mContext.getResources().getColor(R.color.text_blue_night));
        } else {
            mShareListView.setBackgroundColor(Color.WHITE);
            mCancleImageView.setBackgroundColor(Color.WHITE);
            mCancleImageView.setTextColor(mContext.getResources().getColor(R.color.blue_light));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancel_action:
                dismiss();
                break;

        }
    }
    public void refreshTheme() {
        initColorful();
        initShareDataList() ;
    }

    /**
     * Casts the context to Activity; if that or the window access fails, the exception is printed
     * and the alpha is left as is.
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
        // Resets full opacity first so a host window dimmed through backgroundAlpha is restored
        // when the sheet closes.
        backgroundAlpha(1f);
        super.dismiss();
    }

    public void showWindow(View view) {
        this.showAtLocation( view, Gravity.BOTTOM, 0, 0 );
    }

    /**
     * Clears before refilling so calls from refreshTheme replace the five entries instead of
     * adding more.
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

    private void sharePlatform(String platform) {
        // ShareSDK is initialised with this context on every share, before the request is built.
        ShareSDK.initSDK( mContext );
        OnekeyShare oks = new OnekeyShare();
        // 关闭sso授权
        oks.disableSSOWhenAuthorize();
        // The ScrollView is handed over as the content to share; if setmScrollView was never
        // called, null is passed.
        oks.setViewToShare(mScrollView);
        oks.setComment("党媒头条");
        oks.setSite(mContext.getString(R.string.app_name));
        // Restricts the request to the single platform chosen by the tapped item.
        oks.setPlatform(platform);
        oks.setCallback(new PlatformActionListener() {

            // Each callback shows a toast built from the platform's name with a failure, success
            // or cancel wording.
            @Override
            public void onError(Platform sharedPlatform, int action, Throwable throwable) {
                ToastUtil.showSuccessToast(mContext, sharedPlatform.getName() + "分享失败");
            }

            @Override
            public void onComplete(Platform sharedPlatform, int action,
                                   HashMap<String, Object> result) {
                ToastUtil.showSuccessToast(mContext, sharedPlatform.getName() + "分享成功");

            }

            @Override
            public void onCancel(Platform sharedPlatform, int action) {
                ToastUtil.showSuccessToast(mContext,"取消"+sharedPlatform.getName()+ "分享" );

            }
        });
        // Runs after the click listener has already dismissed the popup, so the share is shown on
        // mContext, the host context.
        oks.show( mContext );
    }

    OnItemClickListener mShareOnItemClickListener = new OnItemClickListener() {
        @Override
        public void itemClick(int position,Object entity) {

            // The sheet closes before any share starts; positions 0 to 4 map to one platform each,
            // in the order of the icon arrays.
            WeatherAirShareWindow.this.dismiss();
            switch (position) {
                case 0:
                    sharePlatform(cn.sharesdk.wechat.moments.WechatMoments.NAME);
                    break;
                case 1:
                    sharePlatform( Wechat.NAME);
                    break;
                case 2:
                    sharePlatform( cn.sharesdk.tencent.qq.QQ.NAME);
                    break;
                case 3:
                    sharePlatform( cn.sharesdk.tencent.qzone.QZone.NAME);
                    break;
                case 4:
                    sharePlatform( cn.sharesdk.sina.weibo.SinaWeibo.NAME);
                    break;
                case 5:
                    dismiss();
                    break;

            }
        }
    } ;
}
