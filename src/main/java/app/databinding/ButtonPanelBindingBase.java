/*
 * Holds the views of the account details layout as public final fields, plus a mutable model that
 * the concrete ButtonPanelBinding reads; inflate() is the entry point that builds that binding
 * from auth_fragment_details.
 */
package app.databinding;

import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.button.MaterialButton;

import app.auth.details.ButtonPanelState;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.quanoria.android.apps.auth.lib.android.R;

public abstract class ButtonPanelBindingBase extends ViewDataBinding {
  public ButtonPanelBindingBase(DataBindingComponent bindingComponent, View root_
      , View loadingOverlay, MaterialButton logOutBtn, MaterialButton deleteAccountBtn
      , ConstraintLayout rootLayout) {
    // The last argument is the number of observable slots: one, id 0, which holds the model's
    // visibility holder.
    super(bindingComponent, root_, 1);
    this.loadingOverlay = loadingOverlay;
    this.logOutBtn = logOutBtn;
    this.deleteAccountBtn = deleteAccountBtn;
    this.rootLayout = rootLayout;
  }

  public final View loadingOverlay;

  public final MaterialButton logOutBtn;

  public final MaterialButton deleteAccountBtn;

  public final ConstraintLayout rootLayout;

  /**
   * Read as a BaseViewModel in executeBindings to reach its visibility holder; assigning it does
   * not by itself trigger a rebind.
   */
  public ButtonPanelState model;

  /**
   * Equals the field id an ObservableBoolean sends on change; the subclass checks it before
   * marking itself dirty.
   */
  public static final int DEFAULT_ID = 0;

  /** Inflates auth_fragment_details and binds its views. */
  public static ButtonPanelBindingBase inflate(LayoutInflater inflater, ViewGroup parent, boolean attach) {
    // No DataBindingComponent is supplied.
    return new ButtonPanelBinding(null, inflater.inflate(R.layout.auth_fragment_details, parent, attach));
  }
}
