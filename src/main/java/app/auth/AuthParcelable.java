/*
 * Marker interface that extends Parcelable and declares no members of its own.
 */
package app.auth;

import android.os.Parcelable;

public interface AuthParcelable extends Parcelable {
}
