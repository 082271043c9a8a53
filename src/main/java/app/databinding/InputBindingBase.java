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
      , TextInputEditText nameInput, View divider, TextInputEditText valueInput
      , ConstraintLayout rootLayout, MaterialButton submitButton) {
    // Subclasses observe exactly one field, registered at local id 0.
    super(bindingComponent, root_, 1);
    this.nameInput = nameInput;
    this.divider = divider;
    this.valueInput = valueInput;
    this.rootLayout = rootLayout;
    this.submitButton = submitButton;
  }

  public final TextInputEditText nameInput;

  public final View divider;

  public final TextInputEditText valueInput;

  public final ConstraintLayout rootLayout;

  public final MaterialButton submitButton;

  /**
   * Declared as InputViewModel, but the subclass reads it as BaseViewModel for its visibility
   * holder. Only divider depends on it.
   */
  public RegisterViewModel model;

  public static final int DEFAULT_ID = 0;

  /** Inflates auth_fragment_register and binds its views. */
  public static InputBindingBase inflate(LayoutInflater inflater, ViewGroup parent, boolean attach) {
    return new InputBinding(null, inflater.inflate(R.layout.auth_fragment_register, parent, attach));
  }
}
