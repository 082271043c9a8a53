/*
 * Contract for a controls view that can be shown, hidden or set to hide on its own. It takes
 * artwork directly or through setArtworkTarget's callback and weak reference, and exposes its
 * view.
 */
package app.media.controls;

import android.graphics.drawable.Drawable;
import android.view.View;

import views.ControlsBase;

import java.lang.ref.WeakReference;

public interface MediaControls extends ControlsBase {

    void hideControls();

    void setArtwork(Drawable drawable);

    void setArtworkTarget(Object callback, WeakReference reference, boolean enabled);

    void setAutoHide(boolean enabled);

    View getControlView();

    void showControls();

}
