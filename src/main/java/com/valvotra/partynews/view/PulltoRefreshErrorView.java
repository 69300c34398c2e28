package com.valvotra.partynews.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valvotra.partynews.R;
import com.valvotra.partynews.utils.DensityUtil;

/**
 * Placeholder shown instead of a pull-to-refresh list that has nothing to show: an icon over a
 * short message. It starts with the load-failure message; {@link #showNoData()} and
 * {@link #showNoData1()} switch to the empty-list messages.
 */
public class PulltoRefreshErrorView extends LinearLayout {

    private final ImageView mIcon;
    private final TextView mMessage;

    public PulltoRefreshErrorView(Context context) {
        this(context, null);
    }

    public PulltoRefreshErrorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        mIcon = new ImageView(context);
        mIcon.setImageResource(R.drawable.icon_nodata);
        addView(mIcon, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        mMessage = new TextView(context);
        mMessage.setGravity(Gravity.CENTER);
        mMessage.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        mMessage.setTextColor(0xFF999999);
        LayoutParams textLp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        textLp.topMargin = DensityUtil.dp2px(context, 12);
        addView(mMessage, textLp);
        mMessage.setText("加载失败，请稍后重试");
    }

    /** Shows the message for a list with no content yet. */
    public void showNoData() {
        mMessage.setText("暂无数据");
    }

    /** Shows the message for a refresh that brought nothing new. */
    public void showNoData1() {
        mMessage.setText("暂无新内容，请稍后再来看看");
    }
}
