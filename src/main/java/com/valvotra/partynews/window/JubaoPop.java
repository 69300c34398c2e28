/*
 * Bottom-anchored full-screen popup with one action button plus cancel for a comment. The caller
 * picks a mode with setPopJuBao, which makes the action open the report screen, or
 * setPopDeletedReply, which makes it click a view the caller supplies, and then calls show. show
 * reapplies the day or night button colors before displaying. Every close goes through the
 * overridden dismiss, which resets the host Activity's window alpha to 1.
 */
package com.valvotra.partynews.window;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.PopupWindow;

import com.valvotra.partynews.R;
import com.valvotra.partynews.buisness.home.ReportUserActivity;
import com.valvotra.partynews.utils.SharedPreferenceManager;

/**
 * 举报
 */
public class JubaoPop extends PopupWindow implements View.OnClickListener {

    private View mMenuView;
    private Context mContext;
    private View mDeletedView;
    /**
     * Sent to the report screen as "tippedID"; both mode setters overwrite it.
     */
    private long mCommitId;
    /**
     * True selects the report branch in onClick, false the delete branch; only the mode setters
     * change it, so it starts false.
     */
    private boolean isJuBao;
    /**
     * Chooses the tipType extra, 5 when true and 2 otherwise; the mode setters never reset it, so
     * it keeps its last value when the popup is reused.
     */
    private boolean isAd;

    public void setIsAD(boolean isAD) {
        isAd = isAD;
    }

    private Button btn_jubao;
    private Button btn_jubao_cancle;

    public JubaoPop(Context context) {
        super(context);
        mContext = context;
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mMenuView = inflater.inflate(R.layout.pop_jubao, null);
        btn_jubao = (Button) mMenuView.findViewById(R.id.btn_jubao);
        btn_jubao_cancle = (Button) mMenuView.findViewById(R.id.btn_jubao_cancle);


        // 设置按钮监听
        mMenuView.setOnClickListener(this);
        btn_jubao.setOnClickListener(this);
        btn_jubao_cancle.setOnClickListener(this);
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
        // mMenuView添加OnTouchListener监听判断获取触屏位置如果在选择框外面则销毁弹出框
        mMenuView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // The panel's top edge and the touch y are both in the root view's coordinates, so
                // releasing above the panel closes the window: with the panel top at 1500,
                // releasing at y 800 dismisses and at 1600 it stays open. Returning true consumes
                // every touch on the root.
                int height = mMenuView.findViewById(R.id.pop_layout).getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height) {
                        dismiss();
                    }
                }
                return true;
            }
        });

    }

    /**
     * Reads the night-mode preference on each call, so show picks up a theme switch made while the
     * popup was hidden.
     */
    public void initColorFul() {
        if (SharedPreferenceManager.getNightMode()) {
            btn_jubao.setBackgroundColor(mContext.getResources()
                    .getColor(R.color.line_fenge_night));
            btn_jubao_cancle.setBackgroundColor(mContext.getResources()
                    .getColor(R.color.line_fenge_night));

        } else {
            btn_jubao.setBackgroundColor(Color.WHITE);
            btn_jubao_cancle.setBackgroundColor(Color.WHITE);
        }
    }

    /**
     * Delete mode relabels the action button and forwards its tap to deletedView as a click, so
     * the deletion runs in that view's own click handler.
     */
    public void setPopDeletedReply(View deletedView, long commitId) {
        btn_jubao.setText(mContext.getString(R.string.delect));
        mDeletedView = deletedView;
        mCommitId = commitId;
        isJuBao = false;
    }

    public void setPopJuBao(long commitId) {
        btn_jubao.setText(mContext.getString(R.string.report));
        mDeletedView = null;
        mCommitId = commitId;
        isJuBao = true;
    }

    /**
     * One of the two mode setters must run first; the delete branch depends on the view stored by
     * setPopDeletedReply.
     */
    public void show(View view) {
        initColorFul();
        showAtLocation(view, Gravity.BOTTOM, 0, 0);
    }

    @Override
    public void dismiss() {
        backgroundAlpha(1f);
        super.dismiss();
    }

    /**
     * 设置添加屏幕的背景透明度
     *
     * @param bgAlpha
     */
    public void backgroundAlpha(float bgAlpha) {
        try {
            // The cast assumes an Activity context; any other context throws here, the exception
            // is only printed and the alpha stays as it was.
            WindowManager.LayoutParams lp = ((Activity) mContext).getWindow()
                    .getAttributes();
            lp.alpha = bgAlpha; // 0.0-1.0
            ((Activity) mContext).getWindow().setAttributes(lp);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.root_view:
                dismiss();
                break;
            case R.id.btn_jubao_cancle:
                dismiss();
                break;
            case R.id.btn_jubao:
                if (isJuBao) {
                    dismiss();
                    Intent intent = new Intent(mContext,
                            ReportUserActivity.class);
                    if (isAd) {
                        intent.putExtra("tipType", 5);
                    } else {
                        intent.putExtra("tipType", 2);
                    }
                    intent.putExtra("tippedID", mCommitId);
                    mContext.startActivity(intent);
                } else {
                    dismiss();
                    mDeletedView.performClick();
                }
                break;
        }

    }
}
