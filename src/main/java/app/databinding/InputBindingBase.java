package app.databinding;

import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;

import register.InputViewModel;

import app.binding.BaseBinding;
import app.binding.BindingComponent;

public abstract class InputBindingBase extends BaseBinding {
  public InputBindingBase(BindingComponent bindingComponent, View root_
      , TextInputEditText nameInput, View divider, TextInputEditText valueInput
      , ConstraintLayout rootLayout, MaterialButton submitButton) {
    // Subclasses observe exactly one field, registered at local id 0.
    super(root_, 1, bindingComponent);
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
  public InputViewModel model;

  public static final int DEFAULT_ID = 0;
}
