/*
 * Callbacks for seek previews, start, position changes and duration changes during playback.
 */
package app.media.controls;

public interface PositionListener {
    void onSeekPreview(long timeUs, int durationMs);
    void onStart();

    void onPositionChanged(long value, int loopDelayMs);

    void onDurationChanged(long oldValue, long newValue);
}
