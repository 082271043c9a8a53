/*
 * Declares the login form's views as public final fields, together with the FormViewModel that
 * FormBinding reads. inflate() creates that binding from the auth_fragment_login layout.
 */
package app.databinding;

import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;

import app.login.flow.FormViewModel;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.quanoria.android.apps.auth.lib.android.R;

public abstract class FormBindingBase extends ViewDataBinding {
  public FormBindingBase(DataBindingComponent bindingComponent, View root_
      , MaterialButton emailLogInBtn, TextInputEditText emailInput, MaterialButton facebookBtn
      , MaterialButton forgotPasswordBtn, MaterialButton googleBtn, View loadingOverlay
      , TextInputEditText passwordInput, ConstraintLayout rootLayout) {
    // One observable slot, id 0, which the subclass uses for the model's visibility holder.
    super(bindingComponent, root_, 1);
    this.emailLogInBtn = emailLogInBtn;
    this.emailInput = emailInput;
    this.facebookBtn = facebookBtn;
    this.forgotPasswordBtn = forgotPasswordBtn;
    this.googleBtn = googleBtn;
    this.loadingOverlay = loadingOverlay;
    this.passwordInput = passwordInput;
    this.rootLayout = rootLayout;
  }

  public final MaterialButton emailLogInBtn;

  public final TextInputEditText emailInput;

  public final MaterialButton facebookBtn;

  public final MaterialButton forgotPasswordBtn;

  public final MaterialButton googleBtn;

  public final View loadingOverlay;

  public final TextInputEditText passwordInput;

  public final ConstraintLayout rootLayout;

  /**
   * FormBinding reads this as a BaseViewModel to find the visibility holder. A null model hides
   * the overlay, and a replacement model takes effect only on the next rebind.
   */
  public FormViewModel model;

  /**
   * The field id an ObservableBoolean sends on change; onChangeModelVisibility compares against
   * it.
   */
  public static final int DEFAULT_ID = 0;

  /** Inflates auth_fragment_login and binds its views. */
  public static FormBindingBase inflate(LayoutInflater inflater, ViewGroup parent, boolean attach) {
    // No DataBindingComponent is supplied.
    return new FormBinding(null, inflater.inflate(R.layout.auth_fragment_login, parent, attach));
  }
}
