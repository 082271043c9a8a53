/*
 * One-method callback that receives a single visible-or-not flag.
 */
package app.media.controls;

public interface VisibilityListener {
    void onVisibilityChanged(boolean visible);
}
