package app.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.button.MaterialButton;

import app.login.flow.ItemDetailViewModel;

import app.binding.BaseBinding;
import app.binding.BindingComponent;

public abstract class ItemDetailBindingBase extends BaseBinding {
  public ItemDetailBindingBase(BindingComponent bindingComponent, View root_,
      TextView titleText, MaterialButton firstButton, MaterialButton secondButton
      , MaterialButton thirdButton, View firstDivider, View secondDivider, View thirdDivider
      , MaterialButton actionButton, ConstraintLayout rootLayout) {
    // Subclasses observe exactly one field, registered at local id 0.
    super(root_, 1, bindingComponent);
    this.titleText = titleText;
    this.firstButton = firstButton;
    this.secondButton = secondButton;
    this.thirdButton = thirdButton;
    this.firstDivider = firstDivider;
    this.secondDivider = secondDivider;
    this.thirdDivider = thirdDivider;
    this.actionButton = actionButton;
    this.rootLayout = rootLayout;
  }

  public final TextView titleText;

  public final MaterialButton firstButton;

  public final MaterialButton secondButton;

  public final MaterialButton thirdButton;

  public final View firstDivider;

  public final View secondDivider;

  /**
   * The only view here whose visibility the subclass binding sets.
   */
  public final View thirdDivider;

  public final MaterialButton actionButton;

  public final ConstraintLayout rootLayout;

  /**
   * Declared as ItemDetailViewModel, but the subclass reads it as BaseViewModel for its visibility
   * holder. A null model feeds null to unboxBoolean.
   */
  public ItemDetailViewModel model;

  public static final int DEFAULT_ID = 0;
}
