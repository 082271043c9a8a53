/*
 * Callbacks for play, pause, stop and buffering events, plus onTimeUpdate with two long values.
 */
package app.media.controls;

public interface PlaybackListener {

    void onTimeUpdate(long bytesRead, long bytesRemaining);

    void onPlay();

    void onPause();

    void onStop();

    void onBuffering();

}
