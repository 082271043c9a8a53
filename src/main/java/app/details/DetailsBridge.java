/*
 * Abstract BaseViewModel subclass declaring dispose, refresh, setting a cover bitmap, and getters
 * for an L_2 and an A_2 object.
 */
package app.details;

import U8.A_2;
import U8.L_2;

import android.graphics.Bitmap;

import app.navigation.BaseViewModel;

public abstract class DetailsBridge extends BaseViewModel{

    public abstract void dispose();

    public abstract void refresh();

    public abstract void setCoverImage(Bitmap uri);

    public abstract L_2 getDataSource();
    public abstract A_2 getUiState();
}
