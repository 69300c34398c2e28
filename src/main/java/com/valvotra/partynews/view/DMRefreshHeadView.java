/*
 * Builds all its views in code: a fixed-height bar holding a centred column with the state text
 * and the time text, plus a spinner near the left. The header-handler callbacks change only the
 * spinner's visibility and the two texts; nothing else is kept as state. Colours come from theme
 * attributes through themeColor, with fixed fallbacks, and the list footer uses the same helper.
 */
package com.valvotra.partynews.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.valvotra.partynews.R;
import com.valvotra.partynews.utils.DensityUtil;
import com.zly.www.easyrecyclerview.handler.RefreshHeaderHandler;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Pull-to-refresh header of the lists: a spinner, the state text ({@code pull_to_refresh_text})
 * and the last refresh time ({@code title}) in a bar ({@code fl_inner}). Those ids are the ones
 * the screens theme. Its height is the distance to pull for a refresh.
 */
public class DMRefreshHeadView extends LinearLayout implements RefreshHeaderHandler {

    /**
     * Only the inner bar gets this height. The outer vertical layout has no other child, so its
     * height follows the bar's.
     */
    private static final int HEIGHT_DP = 60;

    /**
     * Every child view is created once in the constructor, and the callbacks only update these.
     */
    private final FrameLayout mInner;
    private final ProgressBar mProgress;
    private final TextView mStateText;
    private final TextView mTimeText;

    public DMRefreshHeadView(Context context) {
        this(context, null);
    }

    public DMRefreshHeadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);

        mInner = new FrameLayout(context);
        mInner.setId(R.id.fl_inner);
        mInner.setBackgroundColor(themeColor(context, R.attr.refresh_background, 0xFFF5F5F5));
        // The bar's fixed height is the header's whole height, and so the pull distance that the
        // class comment ties to it.
        addView(mInner, new LayoutParams(LayoutParams.MATCH_PARENT, DensityUtil.dp2px(context, HEIGHT_DP)));

        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(VERTICAL);
        texts.setGravity(Gravity.CENTER_HORIZONTAL);
        mInner.addView(texts, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        mStateText = new TextView(context);
        mStateText.setId(R.id.pull_to_refresh_text);
        mStateText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        mStateText.setTextColor(themeColor(context, R.attr.refresh_head_text_color, 0xFF999999));
        mStateText.setText("下拉刷新");
        texts.addView(mStateText);

        mTimeText = new TextView(context);
        mTimeText.setId(R.id.title);
        mTimeText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        mTimeText.setTextColor(themeColor(context, R.attr.textColorMy, 0xFF333333));
        texts.addView(mTimeText);

        // The spinner is added after the text column, so where the two overlap in the FrameLayout
        // the spinner draws on top.
        mProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        mProgress.setVisibility(GONE);
        FrameLayout.LayoutParams progressLp = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT,
                Gravity.CENTER_VERTICAL | Gravity.LEFT);
        // The spinner is pinned 60 dp in from the left edge and centred vertically, independent of
        // the centred texts.
        progressLp.leftMargin = DensityUtil.dp2px(context, 60);
        mInner.addView(mProgress, progressLp);
    }

    @Override
    public void onPullStart(long lastUpdateTime) {
        mProgress.setVisibility(GONE);
        mStateText.setText("下拉刷新");
        // A time of zero or less means there is no earlier refresh to show, so the time line is
        // hidden. Otherwise the pattern gives month-day and 24-hour time with leading zeros,
        // formatted in the Chinese locale whatever the device locale is.
        if (lastUpdateTime > 0) {
            mTimeText.setText("最后更新：" + new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA)
                    .format(new Date(lastUpdateTime)));
            mTimeText.setVisibility(VISIBLE);
        } else {
            mTimeText.setVisibility(GONE);
        }
    }

    @Override
    public void onPull(int distance, int refreshDistance) {
        // The text flips exactly at the threshold: with refreshDistance 180, a distance of 179
        // shows the pull text and 180 shows the release text.
        mStateText.setText(distance >= refreshDistance ? "松开刷新" : "下拉刷新");
    }

    @Override
    public void onRefreshing() {
        mProgress.setVisibility(VISIBLE);
        mStateText.setText("正在刷新...");
    }

    @Override
    public void onRefreshComplete() {
        mProgress.setVisibility(GONE);
        mStateText.setText("刷新完成");
    }

    /** A colour attribute of the context's theme, or {@code fallback} when it has none. */
    static int themeColor(Context context, int attr, int fallback) {
        TypedArray a = context.obtainStyledAttributes(new int[]{attr});
        try {
            // The fallback is returned when the theme has no value for attr. The finally block
            // recycles the TypedArray even if getColor throws.
            return a.getColor(0, fallback);
        } finally {
            a.recycle();
        }
    }
}
