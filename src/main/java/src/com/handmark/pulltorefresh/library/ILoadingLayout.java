package src.com.handmark.pulltorefresh.library;

import android.graphics.drawable.Drawable;

/** What a screen may change on the pull-to-refresh header and footer rows. */
public interface ILoadingLayout {

    /** Sets the image shown beside the label. */
    void setLoadingDrawable(Drawable drawable);

    /** Sets the label shown while refreshing; a row that is refreshing shows it at once. */
    void setRefreshingLabel(CharSequence refreshingLabel);
}
