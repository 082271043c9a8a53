/*
 * Declares the registration layout's views as public final fields along with its model, and
 * inflate() builds the concrete InputBinding from auth_fragment_register.
 */
package app.databinding;

import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;

import register.RegisterViewModel;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.quanoria.android.apps.auth.lib.android.R;

public abstract class InputBindingBase extends ViewDataBinding {
  public InputBindingBase(DataBindingComponent bindingComponent, View root_
      , TextInputEditText emailInput, View loadingOverlay, TextInputEditText passwordInput
      , ConstraintLayout rootLayout, MaterialButton registerBtn) {
    // One observable slot, id 0, which InputBinding uses for the model's visibility holder.
    super(bindingComponent, root_, 1);
    this.emailInput = emailInput;
    this.loadingOverlay = loadingOverlay;
    this.passwordInput = passwordInput;
    this.rootLayout = rootLayout;
    this.registerBtn = registerBtn;
  }

  public final TextInputEditText emailInput;

  public final View loadingOverlay;

  public final TextInputEditText passwordInput;

  public final ConstraintLayout rootLayout;

  public final MaterialButton registerBtn;

  /**
   * Declared as RegisterViewModel, but the subclass reads it as BaseViewModel for its visibility
   * holder. Only the loading overlay depends on it.
   */
  public RegisterViewModel model;

  /**
   * The field id an ObservableBoolean sends on change; the subclass checks it before setting a
   * dirty bit.
   */
  public static final int DEFAULT_ID = 0;

  /** Inflates auth_fragment_register and binds its views. */
  public static InputBindingBase inflate(LayoutInflater inflater, ViewGroup parent, boolean attach) {
    // No DataBindingComponent is supplied; a model assigned later is picked up only on the next
    // rebind.
    return new InputBinding(null, inflater.inflate(R.layout.auth_fragment_register, parent, attach));
  }
}
