/*
 * Contract for a playback controller. It takes a VideoSource, plays, seeks, mutes, loops and
 * switches fullscreen. It reports position, duration, buffering and readiness, and hands out its
 * MediaControls and PlayerInfo.
 */
package app.media.controls;

import player.PlayerInfo;
import media.VideoSource;

public interface PlaybackController {
    void toggleFullscreen();

    void setFullscreen(boolean enabled);

    int getQualityIndex();

    boolean isMuted();

    MediaControls getControls();

    long getBufferedPosition();

    void resetPlayback();

    void setPlaying(boolean playing);

    void setSource(VideoSource source);

    void seekTo(long targetPos);

    void play();

    void setLooping(boolean isLooping);

    void setRepeatMode(boolean oldMode, int newMode);

    /**
     * Listeners are only added through these three methods; no matching removal method is
     * declared.
     */
    void addSizeListener(SizeListener size);

    void addVisibilityListener(VisibilityListener listener);

    void addPositionListener(PositionListener listener);

    void setSeekDelay(long delayMillis);

    PlayerInfo getPlayerInfo();

    boolean isReady();

    boolean isPrepared();

    int getRotation();

    boolean isSeeking();

    long getDuration();

    boolean isStalled();

    void release();

    void setControlsVisible(boolean visible);

    void setAutoHideDelay(long delayLengthMillis);

    long getPosition();

    long getBufferedBytes();

    void setMuted(boolean isMuted);

    boolean trySetSource(VideoSource source);
}
