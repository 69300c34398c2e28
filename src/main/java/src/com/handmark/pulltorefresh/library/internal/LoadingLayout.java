package src.com.handmark.pulltorefresh.library.internal;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import src.com.handmark.pulltorefresh.library.ILoadingLayout;

/**
 * The row that shows a pull: an image and a label of fixed height, of which only the pulled part
 * ({@link #getVisibleHeight()}) is shown. The start (header) row reveals its content from the
 * bottom, the end (footer) row from the top. Pulling the whole content into sight arms a refresh.
 */
public class LoadingLayout extends FrameLayout implements ILoadingLayout {

    private static final int CONTENT_HEIGHT_DP = 60;
    private static final int IMAGE_SIZE_DP = 24;

    private final ImageView mImage;
    private final TextView mLabel;
    private final int mContentHeight;
    private final CharSequence mPullLabel;
    private final CharSequence mReleaseLabel;
    private CharSequence mRefreshingLabel = "正在载入...";
    private int mVisibleHeight;
    private boolean mRefreshing;

    /**
     * @param atStart true for the row above the content (pull down), false for the row below it
     */
    public LoadingLayout(Context context, boolean atStart) {
        super(context);
        float density = getResources().getDisplayMetrics().density;
        mContentHeight = Math.round(CONTENT_HEIGHT_DP * density);
        mPullLabel = atStart ? "下拉刷新" : "上拉加载更多";
        mReleaseLabel = atStart ? "松开刷新" : "松开加载更多";

        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.HORIZONTAL);
        content.setGravity(Gravity.CENTER);
        mImage = new ImageView(context);
        int imageSize = Math.round(IMAGE_SIZE_DP * density);
        content.addView(mImage, new LinearLayout.LayoutParams(imageSize, imageSize));
        mLabel = new TextView(context);
        mLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        mLabel.setTextColor(0xff999999);
        mLabel.setText(mPullLabel);
        LinearLayout.LayoutParams labelParams = new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        labelParams.leftMargin = Math.round(8 * density);
        content.addView(mLabel, labelParams);
        addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, mContentHeight,
                atStart ? Gravity.BOTTOM : Gravity.TOP));
    }

    /** Height that must be pulled to refresh. */
    public int getContentHeight() {
        return mContentHeight;
    }

    public int getVisibleHeight() {
        return mVisibleHeight;
    }

    /** Shows {@code distance} px of the row while it is pulled. */
    public void pull(int distance) {
        setVisibleHeight(distance);
        mLabel.setText(distance >= mContentHeight ? mReleaseLabel : mPullLabel);
    }

    /** Shows the whole row with the refreshing label. */
    public void refreshing() {
        mRefreshing = true;
        setVisibleHeight(mContentHeight);
        mLabel.setText(mRefreshingLabel);
    }

    /** Hides the row. */
    public void reset() {
        mRefreshing = false;
        setVisibleHeight(0);
        mLabel.setText(mPullLabel);
    }

    @Override
    public void setLoadingDrawable(Drawable drawable) {
        mImage.setImageDrawable(drawable);
    }

    @Override
    public void setRefreshingLabel(CharSequence refreshingLabel) {
        mRefreshingLabel = refreshingLabel;
        if (mRefreshing) {
            mLabel.setText(refreshingLabel);
        }
    }

    private void setVisibleHeight(int height) {
        height = Math.max(0, height);
        if (height != mVisibleHeight) {
            mVisibleHeight = height;
            requestLayout();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(mContentHeight, MeasureSpec.EXACTLY));
        setMeasuredDimension(getMeasuredWidth(), mVisibleHeight);
    }
}
