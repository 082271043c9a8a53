/*
 * Single-method contract for attaching a MediaControls instance to a given view.
 */
package app.media.controls;

import android.view.View;

public interface MediaControlsBinder {
    void attachControls(MediaControls controls, View view);
}
