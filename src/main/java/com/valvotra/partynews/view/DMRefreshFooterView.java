package com.valvotra.partynews.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.valvotra.partynews.R;
import com.valvotra.partynews.utils.DensityUtil;
import com.zly.www.easyrecyclerview.handler.LoadFooterHandler;

/**
 * Load-more row at the end of the lists: a spinner and a text ({@code footerTv}, the id the
 * screens theme). The screens drive it: {@link #startLoading()} while a page loads,
 * {@link #endLoading()} after, {@link #hasNoMore()} / {@link #onNoMore()} at the end of the data,
 * {@link #hideLoadText()} when the list is too short to need it.
 */
public class DMRefreshFooterView extends LinearLayout implements LoadFooterHandler {

    private static final String TEXT_IDLE = "上拉加载更多";
    private static final String TEXT_LOADING = "正在加载...";
    private static final String TEXT_NO_MORE = "没有更多了";

    private final ProgressBar mProgress;
    private final TextView mText;

    public DMRefreshFooterView(Context context) {
        this(context, null);
    }

    public DMRefreshFooterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        setMinimumHeight(DensityUtil.dp2px(context, 48));
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        setBackgroundColor(DMRefreshHeadView.themeColor(context, R.attr.refresh_background, 0xFFF5F5F5));

        mProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        mProgress.setVisibility(GONE);
        LayoutParams progressLp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        progressLp.rightMargin = DensityUtil.dp2px(context, 8);
        addView(mProgress, progressLp);

        mText = new TextView(context);
        mText.setId(R.id.footerTv);
        mText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        mText.setTextColor(DMRefreshHeadView.themeColor(context, R.attr.refresh_head_text_color, 0xFF999999));
        mText.setText(TEXT_IDLE);
        addView(mText);
    }

    /** A page is loading: spinner and loading text. */
    public void startLoading() {
        mProgress.setVisibility(VISIBLE);
        mText.setVisibility(VISIBLE);
        mText.setText(TEXT_LOADING);
    }

    /** The page has loaded: back to the idle text. */
    public void endLoading() {
        mProgress.setVisibility(GONE);
        mText.setVisibility(VISIBLE);
        mText.setText(TEXT_IDLE);
    }

    /** No further page: the end-of-data text. */
    public void hasNoMore() {
        mProgress.setVisibility(GONE);
        mText.setVisibility(VISIBLE);
        mText.setText(TEXT_NO_MORE);
    }

    /** Leaves the row empty (spinner and text hidden) until the next state change. */
    public void hideLoadText() {
        mProgress.setVisibility(GONE);
        mText.setVisibility(INVISIBLE);
    }

    @Override
    public void onNoMore() {
        hasNoMore();
    }
}
