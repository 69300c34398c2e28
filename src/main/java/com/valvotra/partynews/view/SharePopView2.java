/*
 * A full-screen popup that shows a share panel with a translucent dark backdrop, animates in with
 * the popup style and hands every item click to one listener supplied by the caller. Touches are
 * routed through a listener on the whole content view, which closes the popup when a release lands
 * above the share icon list. The caller can reach the icon list and the settings layout through
 * getters to change them after construction. The font-size callback does nothing.
 */
package com.valvotra.partynews.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import com.valvotra.partynews.R;

public class SharePopView2 extends PopupWindow implements  NewsFontSettingView.OnSelectChangeListener{

	// 分享图标列表
	private ScrollView sc_shareicon;
	/**
	 * Looked up but given no listener here; callers reach it through the getter.
	 */
	private LinearLayout ll_set;
	public ScrollView getSc_shareicon() {
		return sc_shareicon;
	}
	public LinearLayout getLl_set() {
		return ll_set;
	}
	// 字体设置
	private TextView tv_fontsetting;

	// 举报
	private TextView tv_report;

	// 分享好友
	private TextView tv_friendnet;
	// 分享微信
	private TextView tv_weixin;
	// 分享QQ
	private TextView tv_qq;
	// 分享QQ空间
	private TextView tv_qqzone;
	// 分享新浪
	private TextView tv_sina;
	// 复制链接
	private TextView tv_copylink;
	// 取消按钮
	private Button btn_cancel;
	// 夜间模式
	private TextView tv_nightmode;

	// 整个 Pop的View
	private View mMenuView;

	/**
	 * The same listener is attached to all six share/copy items and the cancel button, so it must
	 * tell them apart by the clicked view.
	 */
	public SharePopView2(Context context, View.OnClickListener itemsOnClick) {
		super(context);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated with no parent, so the popup's size comes from the setWidth/setHeight calls
		// below rather than from the layout root.
		mMenuView = inflater.inflate(R.layout.pop_newsinfo_belowshare, null);

		sc_shareicon = (ScrollView) mMenuView.findViewById(R.id.sc_shareicon);
		ll_set = (LinearLayout) mMenuView.findViewById(R.id.ll_set);
		tv_friendnet = (TextView) mMenuView.findViewById(R.id.tv_friendnet);
		tv_weixin = (TextView) mMenuView.findViewById(R.id.tv_weixin);
		tv_qq = (TextView) mMenuView.findViewById(R.id.tv_qq);
		tv_qqzone = (TextView) mMenuView.findViewById(R.id.tv_qqzone);
		tv_sina = (TextView) mMenuView.findViewById(R.id.tv_sina);
		tv_copylink = (TextView) mMenuView.findViewById(R.id.tv_copylink);
		// 取消按钮
		btn_cancel = (Button) mMenuView.findViewById(R.id.btn_cancel);

		// 设置按钮监听
		tv_friendnet.setOnClickListener(itemsOnClick);
		tv_weixin.setOnClickListener(itemsOnClick);
		tv_qq.setOnClickListener(itemsOnClick);
		tv_qqzone.setOnClickListener(itemsOnClick);
		tv_sina.setOnClickListener(itemsOnClick);
		tv_copylink.setOnClickListener(itemsOnClick);
		btn_cancel.setOnClickListener(itemsOnClick);
		// 设置弹出窗体的View
		this.setContentView(mMenuView);
		// 设置弹出窗体的宽
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		// 设置弹出窗体的高
		this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		// 设置弹出窗体可点击
		this.setFocusable(true);
		// 设置弹出窗体动画效果
		this.setAnimationStyle(R.style.PopupAnimation);
		// 实例化一个ColorDrawable颜色为半透明
		ColorDrawable dw = new ColorDrawable(0xb0000000);
		// 设置弹出窗体的背景
		this.setBackgroundDrawable(dw);
		// Outside touches are off; because the popup fills the screen, closing on a tap in the
		// empty area is done by the touch listener instead.
		this.setOutsideTouchable(false);
		// mMenuView添加OnTouchListener监听判断获取触屏位置，如果在选择框外面则销毁弹出框
		mMenuView.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				// getTop is measured from the list's parent, while event.getY is measured from
				// mMenuView.
				int height = mMenuView.findViewById(R.id.sc_shareicon).getTop();//分享列表距离顶部的高度
				int y = (int) event.getY();//点击事件距离顶部的高度
				if (event.getAction() == MotionEvent.ACTION_UP) {

					// Example: with the list top at 800 px, a release at y = 500 dismisses, and a
					// release at y = 900 leaves the popup open.
					if (y < height) {
						// 点击外部区域
						dismiss();
					}

				}
				// Every event is consumed, including ACTION_DOWN, which is what lets the later
				// ACTION_UP reach this listener.
				return true;
			}
		});
	}

	/**
	 * Font-size changes are accepted but ignored here.
	 */
	@Override
	public void change(int font_size) {

	}

}
