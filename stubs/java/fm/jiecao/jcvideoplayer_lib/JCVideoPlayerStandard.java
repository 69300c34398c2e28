// Stand-in for JieCaoVideoPlayer (fm.jiecao.jcvideoplayer_lib): the player with cover, title, duration, share and retry.
package fm.jiecao.jcvideoplayer_lib;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.Locale;

/**
 * {@link JCVideoPlayer} with a cover image, a title, the total duration, a loading indicator and a
 * bar holding "retry" (after an error or the end) and "share" (after the end). The share and retry
 * views carry the application's ids {@code video_share} and {@code video_retry}.
 */
public class JCVideoPlayerStandard extends JCVideoPlayer {

    private final SimpleDraweeView thumbImageView;
    private final TextView titleTextView;
    private final TextView duringTextView;
    private final ProgressBar loadingProgressBar;
    private final TextView mVideoShare;
    private final TextView mVideoRetry;

    public JCVideoPlayerStandard(Context context) {
        this(context, null);
    }

    public JCVideoPlayerStandard(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The cover goes just above the video picture, below the start button.
        thumbImageView = new SimpleDraweeView(context);
        addView(thumbImageView, 1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        titleTextView = label(context, 16);
        titleTextView.setMaxLines(2);
        titleTextView.setEllipsize(TextUtils.TruncateAt.END);
        addView(titleTextView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.TOP));

        duringTextView = label(context, 12);
        addView(duringTextView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.RIGHT));

        loadingProgressBar = new ProgressBar(context);
        addView(loadingProgressBar, new LayoutParams(dp(40), dp(40), Gravity.CENTER));

        LinearLayout endBar = new LinearLayout(context);
        endBar.setOrientation(LinearLayout.HORIZONTAL);
        mVideoRetry = label(context, 14);
        mVideoRetry.setText("重试");
        mVideoRetry.setId(appId("video_retry"));
        endBar.addView(mVideoRetry);
        mVideoShare = label(context, 14);
        mVideoShare.setText("分享");
        mVideoShare.setId(appId("video_share"));
        endBar.addView(mVideoShare);
        addView(endBar, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));

        onStateChanged(CURRENT_STATE_NORMAL);
    }

    /**
     * Binds a video. {@code objects[0]} is the title; {@code objects[1]}, when present, is text
     * shown in red wherever it occurs in the title. {@code screen} (0 list, 1 detail page) does not
     * change the layout. Binding another URL to a player that is in use stops it first.
     */
    public void setUp(OnVideoPlayStateListener listener, int position, String coverUrl, String videoUrl,
                      int screen, Object... objects) {
        if (getState() != CURRENT_STATE_NORMAL && !TextUtils.equals(videoUrl, url)) {
            stopAutoMediaManager();
        }
        this.stateListener = listener;
        this.position = position;
        this.url = videoUrl;
        thumbImageView.setImageURI(TextUtils.isEmpty(coverUrl) ? null : Uri.parse(coverUrl));
        String title = objects.length > 0 && objects[0] != null ? String.valueOf(objects[0]) : "";
        String filter = objects.length > 1 && objects[1] != null ? String.valueOf(objects[1]) : "";
        SpannableString text = new SpannableString(title);
        if (!filter.isEmpty()) {
            for (int at = title.indexOf(filter); at >= 0; at = title.indexOf(filter, at + filter.length())) {
                text.setSpan(new ForegroundColorSpan(Color.RED), at, at + filter.length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        titleTextView.setText(text);
    }

    /** Shows the total duration, given in seconds, as mm:ss; nothing when not positive. */
    public void setDuring(int seconds) {
        duringTextView.setText(seconds > 0
                ? String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60) : "");
    }

    public View getmVideoShare() {
        return mVideoShare;
    }

    public View getmVideoRetry() {
        return mVideoRetry;
    }

    @Override
    protected void onStateChanged(int state) {
        boolean showCover = state == CURRENT_STATE_NORMAL || state == CURRENT_STATE_PREPARING
                || state == CURRENT_STATE_AUTO_COMPLETE || state == CURRENT_STATE_ERROR;
        thumbImageView.setVisibility(showCover ? VISIBLE : GONE);
        titleTextView.setVisibility(state == CURRENT_STATE_PLAYING ? GONE : VISIBLE);
        duringTextView.setVisibility(state == CURRENT_STATE_NORMAL ? VISIBLE : GONE);
        loadingProgressBar.setVisibility(state == CURRENT_STATE_PREPARING ? VISIBLE : GONE);
        mVideoRetry.setVisibility(state == CURRENT_STATE_ERROR || state == CURRENT_STATE_AUTO_COMPLETE
                ? VISIBLE : GONE);
        mVideoShare.setVisibility(state == CURRENT_STATE_AUTO_COMPLETE ? VISIBLE : GONE);
    }

    private TextView label(Context context, int sp) {
        TextView view = new TextView(context);
        view.setTextColor(Color.WHITE);
        view.setTextSize(sp);
        view.setPadding(dp(8), dp(6), dp(8), dp(6));
        return view;
    }

    /** The application's id resource {@code name}, or NO_ID when it declares none. */
    private int appId(String name) {
        int id = getResources().getIdentifier(name, "id", getContext().getPackageName());
        return id != 0 ? id : NO_ID;
    }
}
