/*
 * Declares the account entry layout's views as public final fields together with its model, and
 * inflate() creates the concrete ItemDetailBinding from auth_fragment_entry. Only the loading
 * overlay is driven by the model; the other views are plain references for callers.
 */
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
      TextView authTitle, MaterialButton emailRegisterBtn, MaterialButton facebookBtn
      , MaterialButton googleBtn, View authFirstDivider, View authSecondDivider, View loadingOverlay
      , MaterialButton logInBtn, ConstraintLayout rootLayout) {
    // One observable slot, id 0, which the subclass uses for the model's visibility holder.
    super(bindingComponent, root_, 1);
    this.authTitle = authTitle;
    this.emailRegisterBtn = emailRegisterBtn;
    this.facebookBtn = facebookBtn;
    this.googleBtn = googleBtn;
    this.authFirstDivider = authFirstDivider;
    this.authSecondDivider = authSecondDivider;
    this.loadingOverlay = loadingOverlay;
    this.logInBtn = logInBtn;
    this.rootLayout = rootLayout;
  }

  public final TextView authTitle;

  public final MaterialButton emailRegisterBtn;

  public final MaterialButton facebookBtn;

  public final MaterialButton googleBtn;

  /**
   * Filled from slot 8, like the second divider from slot 9; no binding expression changes either
   * divider.
   */
  public final View authFirstDivider;

  public final View authSecondDivider;

  public final View loadingOverlay;

  public final MaterialButton logInBtn;

  public final ConstraintLayout rootLayout;

  /**
   * Declared as EntryViewModel, but the subclass reads it as BaseViewModel for its visibility
   * holder. A null model feeds null to unboxBoolean.
   */
  public EntryViewModel model;

  /**
   * The field id an ObservableBoolean sends on change; onChangeModelVisibility compares against
   * it.
   */
  public static final int DEFAULT_ID = 0;

  /** Inflates auth_fragment_entry and binds its views. */
  public static ItemDetailBindingBase inflate(LayoutInflater inflater, ViewGroup parent, boolean attach) {
    // No DataBindingComponent is supplied; the model starts null, so the first pass hides the
    // overlay.
    return new ItemDetailBinding(null, inflater.inflate(R.layout.auth_fragment_entry, parent, attach));
  }
}
