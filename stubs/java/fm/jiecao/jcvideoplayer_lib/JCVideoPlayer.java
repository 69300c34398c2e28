// Stand-in for JieCaoVideoPlayer (fm.jiecao.jcvideoplayer_lib): android.media.MediaPlayer on a TextureView, one player at a time.
package fm.jiecao.jcvideoplayer_lib;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.SurfaceTexture;
import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.io.IOException;

/**
 * Plays one video URL. Tapping {@link #startButton} prepares the URL asynchronously and plays it,
 * pauses while playing and resumes while paused; tapping the picture while playing pauses too.
 * Starting a player stops the one playing before. Subclasses add the cover and labels through
 * {@link #onStateChanged(int)}.
 */
public abstract class JCVideoPlayer extends FrameLayout implements View.OnClickListener,
        TextureView.SurfaceTextureListener, MediaPlayer.OnPreparedListener,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener,
        MediaPlayer.OnVideoSizeChangedListener {

    public static final int CURRENT_STATE_NORMAL = 0;
    public static final int CURRENT_STATE_PREPARING = 1;
    public static final int CURRENT_STATE_PLAYING = 2;
    public static final int CURRENT_STATE_PAUSE = 3;
    public static final int CURRENT_STATE_AUTO_COMPLETE = 4;
    public static final int CURRENT_STATE_ERROR = 5;

    /** The player holding the MediaPlayer, if any. */
    private static JCVideoPlayer sCurrentPlayer;

    public ImageView startButton;

    protected String url;
    protected int position;
    protected OnVideoPlayStateListener stateListener;

    private final TextureView textureView;
    private int currentState = CURRENT_STATE_NORMAL;
    private MediaPlayer mediaPlayer;
    private Surface surface;
    private int videoWidth;
    private int videoHeight;

    public JCVideoPlayer(Context context) {
        this(context, null);
    }

    public JCVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
        textureView = new TextureView(context);
        textureView.setSurfaceTextureListener(this);
        // Only the picture and a centred start button are built here. The library player also has
        // a progress bar, a seek bar and a full-screen button, and it takes the URL through a
        // set-up call. This stub has none of these, and subclasses set the protected url field
        // directly.
        addView(textureView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        startButton = new ImageView(context);
        startButton.setImageResource(android.R.drawable.ic_media_play);
        startButton.setOnClickListener(this);
        int size = dp(48);
        addView(startButton, new LayoutParams(size, size, Gravity.CENTER));
        setOnClickListener(this);
    }

    /**
     * Stops and releases the player that is playing, preparing or paused.
     */
    public static void releaseAllVideos() {
        if (sCurrentPlayer != null) {
            sCurrentPlayer.stopAutoMediaManager();
        }
    }

    /**
     * Whether a player consumed the back key. There is no full-screen mode to leave, so never.
     */
    public static boolean backPress() {
        return false;
    }

    /** One of the {@code CURRENT_STATE_*} values. */
    public int getState() {
        return currentState;
    }

    /**
     * Stops and releases this player's MediaPlayer and shows the cover again.
     */
    public void stopAutoMediaManager() {
        boolean active = mediaPlayer != null;
        releaseMediaPlayer();
        setState(CURRENT_STATE_NORMAL);
        if (active) {
            notifyListener(false);
        }
    }

    @Override
    public void onClick(View v) {
        if (v == startButton) {
            onStartClicked();
        } else if (v == this && currentState == CURRENT_STATE_PLAYING) {
            // Tapping the picture while it plays pauses it in this stub; in the library, a tap on
            // the picture shows or hides the playback controls instead.
            onStartClicked();
        }
    }

    private void onStartClicked() {
        switch (currentState) {
            case CURRENT_STATE_PREPARING:
                break;
            case CURRENT_STATE_PLAYING:
                mediaPlayer.pause();
                setState(CURRENT_STATE_PAUSE);
                notifyListener(false);
                break;
            case CURRENT_STATE_PAUSE:
                mediaPlayer.start();
                setState(CURRENT_STATE_PLAYING);
                notifyListener(true);
                break;
            default:
                prepare();
                break;
        }
    }

    private void prepare() {
        if (sCurrentPlayer != null && sCurrentPlayer != this) {
            sCurrentPlayer.stopAutoMediaManager();
        }
        sCurrentPlayer = this;
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setAudioAttributes(new AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_MEDIA)
                .setContentType(AudioAttributes.CONTENT_TYPE_MOVIE)
                .build());
        mediaPlayer.setOnPreparedListener(this);
        mediaPlayer.setOnCompletionListener(this);
        mediaPlayer.setOnErrorListener(this);
        mediaPlayer.setOnVideoSizeChangedListener(this);
        if (surface != null) {
            mediaPlayer.setSurface(surface);
        }
        setState(CURRENT_STATE_PREPARING);
        notifyListener(true);
        try {
            mediaPlayer.setDataSource(url == null ? "" : url);
            mediaPlayer.prepareAsync();
        } catch (IOException | IllegalArgumentException | IllegalStateException | SecurityException e) {
            onError(mediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        }
    }

    private void releaseMediaPlayer() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        if (sCurrentPlayer == this) {
            sCurrentPlayer = null;
        }
        videoWidth = 0;
        videoHeight = 0;
        textureView.setTransform(null);
    }

    private void setState(int state) {
        currentState = state;
        setKeepScreenOn(state == CURRENT_STATE_PREPARING || state == CURRENT_STATE_PLAYING);
        startButton.setVisibility(state == CURRENT_STATE_PREPARING || state == CURRENT_STATE_PLAYING
                ? INVISIBLE : VISIBLE);
        onStateChanged(state);
    }

    /** Updates the subclass's views for {@code state}. */
    protected abstract void onStateChanged(int state);

    private void notifyListener(boolean isPlay) {
        if (stateListener != null) {
            stateListener.videoPlayStateListener(position, isPlay, this);
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        if (mp == mediaPlayer) {
            mp.start();
            setState(CURRENT_STATE_PLAYING);
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        releaseMediaPlayer();
        setState(CURRENT_STATE_AUTO_COMPLETE);
        notifyListener(false);
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        releaseMediaPlayer();
        setState(CURRENT_STATE_ERROR);
        notifyListener(false);
        return true;
    }

    @Override
    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
        videoWidth = width;
        videoHeight = height;
        fitVideo();
    }

    /** Scales the picture to fit the view with its own aspect ratio, centred. */
    private void fitVideo() {
        int viewWidth = textureView.getWidth();
        int viewHeight = textureView.getHeight();
        if (videoWidth == 0 || videoHeight == 0 || viewWidth == 0 || viewHeight == 0) {
            return;
        }
        float scale = Math.min((float) viewWidth / videoWidth, (float) viewHeight / videoHeight);
        Matrix matrix = new Matrix();
        matrix.setScale(videoWidth * scale / viewWidth, videoHeight * scale / viewHeight,
                viewWidth / 2f, viewHeight / 2f);
        textureView.setTransform(matrix);
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
        surface = new Surface(surfaceTexture);
        if (mediaPlayer != null) {
            mediaPlayer.setSurface(surface);
        }
        fitVideo();
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
        fitVideo();
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        if (mediaPlayer != null) {
            mediaPlayer.setSurface(null);
        }
        surface.release();
        surface = null;
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
    }

    protected int dp(int value) {
        return Math.round(value * getResources().getDisplayMetrics().density);
    }
}
