package app.databinding;

import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.button.MaterialButton;

import app.auth.details.ButtonPanelState;

import app.binding.BaseBinding;
import app.binding.BindingComponent;

public abstract class ButtonPanelBindingBase extends BaseBinding {
  public ButtonPanelBindingBase(BindingComponent bindingComponent, View root_
      , View container, MaterialButton confirmButton, MaterialButton cancelButton
      , ConstraintLayout rootLayout) {
    // Subclasses observe exactly one field, registered at local id 0.
    super(root_, 1, bindingComponent);
    this.container = container;
    this.confirmButton = confirmButton;
    this.cancelButton = cancelButton;
    this.rootLayout = rootLayout;
  }

  public final View container;

  public final MaterialButton confirmButton;

  public final MaterialButton cancelButton;

  public final ConstraintLayout rootLayout;

  /**
   * Declared as ButtonPanelState, but the subclass reads it as BaseViewModel to get its visibility
   * holder.
   */
  public ButtonPanelState model;

  public static final int DEFAULT_ID = 0;
}
