package app.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.button.MaterialButton;

import accountentry.EntryViewModel;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.quanoria.android.apps.auth.lib.android.R;

public abstract class ItemDetailBindingBase extends ViewDataBinding {
  public ItemDetailBindingBase(DataBindingComponent bindingComponent, View root_,
      TextView titleText, MaterialButton firstButton, MaterialButton secondButton
      , MaterialButton thirdButton, View firstDivider, View secondDivider, View thirdDivider
      , MaterialButton actionButton, ConstraintLayout rootLayout) {
    // Subclasses observe exactly one field, registered at local id 0.
    super(bindingComponent, root_, 1);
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
  public EntryViewModel model;

  public static final int DEFAULT_ID = 0;

  /** Inflates auth_fragment_entry and binds its views. */
  public static ItemDetailBindingBase inflate(LayoutInflater inflater, ViewGroup parent, boolean attach) {
    return new ItemDetailBinding(null, inflater.inflate(R.layout.auth_fragment_entry, parent, attach));
  }
}
