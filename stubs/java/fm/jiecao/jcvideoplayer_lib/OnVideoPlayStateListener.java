// Stand-in for JieCaoVideoPlayer (fm.jiecao.jcvideoplayer_lib): play/stop callback of a list player.
package fm.jiecao.jcvideoplayer_lib;

/**
 * Told when a player starts playing ({@code isPlay} true) or stops, pauses, completes or fails.
 */
public interface OnVideoPlayStateListener {
    void videoPlayStateListener(int position, boolean isPlay, JCVideoPlayer view);
}
