/*
 * Binds the account entry layout, in which the only bound expression is the loading overlay's
 * visibility. The constructor fills ten id slots plus the root, keeps nine of those views as
 * fields and marks everything dirty. A change in the model's ObservableBoolean visibility sets bit
 * 0x1 through onFieldChange. executeBindings takes and clears the bits, observes the current
 * holder and shows or hides the overlay. dirtyFlags is accessed only under the binding's lock.
 */
package app.databinding;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableBoolean;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.navigation.BaseViewModel;

import com.google.android.material.button.MaterialButton;
import com.quanoria.android.apps.auth.lib.android.R;


public final class ItemDetailBinding extends ItemDetailBindingBase {
  /**
   * authScroll and contentLayout take slots 2 and 3 but are not kept in fields.
   */
  public static final SparseIntArray sViewsWithIds = new SparseIntArray();
  static {
    sViewsWithIds.put(R.id.loadingOverlay, 1);
    sViewsWithIds.put(R.id.authScroll, 2);
    sViewsWithIds.put(R.id.contentLayout, 3);
    sViewsWithIds.put(R.id.google_btn, 4);
    sViewsWithIds.put(R.id.facebook_btn, 5);
    sViewsWithIds.put(R.id.email_register_btn, 6);
    sViewsWithIds.put(R.id.authTitle, 7);
    sViewsWithIds.put(R.id.authFirstDivider, 8);
    sViewsWithIds.put(R.id.authSecondDivider, 9);
    sViewsWithIds.put(R.id.log_in_btn, 10);
  }

  /** Binds an inflated layout: slot 0 is the root, the others the views with ids. */
  public ItemDetailBinding(DataBindingComponent bindingComponent, View root) {
    // Eleven slots: the root at 0 plus the ten ids above.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 11, null, sViewsWithIds));
  }

  private ItemDetailBinding(DataBindingComponent bindingComponent, View root, Object[] views) {
    // Each cast follows sViewsWithIds: 7 title, 6 email register, 5 Facebook, 4 Google, 8 and 9
    // the dividers, 1 overlay, 10 log-in, 0 root. A change in the id order must be mirrored here.
    this(bindingComponent, root, (TextView) views[7], (MaterialButton) views[6], (MaterialButton) views[5], (MaterialButton) views[4], (View) views[8], (View) views[9], (View) views[1], (MaterialButton) views[10], (ConstraintLayout) views[0]);
    // Clears the root's layout tag and ties the root to this binding, then invalidateAll schedules
    // the first pass.
    this.rootLayout.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  /**
   * No variable id is accepted; after the model field is assigned, a rebind such as invalidateAll
   * is needed before its visibility holder is observed.
   */
  @Override
  public final boolean setVariable(int variableId, Object value) {
    // The model is set as a field.
    return false;
  }

  public ItemDetailBinding(DataBindingComponent bindingComponent, View root, TextView authTitle,
      MaterialButton emailRegisterBtn, MaterialButton facebookBtn, MaterialButton googleBtn,
      View authFirstDivider, View authSecondDivider, View loadingOverlay, MaterialButton logInBtn,
      ConstraintLayout rootLayout) {
    super(bindingComponent, root, authTitle, emailRegisterBtn, facebookBtn, googleBtn, authFirstDivider
        , authSecondDivider, loadingOverlay, logInBtn, rootLayout);
  }

  @Override
  public final void invalidateAll() {
    synchronized (this) {
        // 0x4 marks a full rebind; executeBindings treats 0x1, 0x2 and 0x4 alike through its 0x7
        // mask.
        this.dirtyFlags = 0x4;
    }
    requestRebind();
  }

  @Override
  public final boolean hasPendingBindings() {
    synchronized (this) {
        // True until executeBindings has taken the dirty bits.
        if (this.dirtyFlags != 0) {
            return true;
        }
    }
    return false;
  }

  @Override
  protected final boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // Local id 0 is the visibility holder registered in executeBindings; returning true makes the
    // base class schedule a rebind.
    switch (localFieldId) {
      case 0 :
        return onChangeModelVisibility((ObservableBoolean) object, fieldId);
    }
    return false;
  }
  private boolean onChangeModelVisibility(ObservableBoolean modelVisibility, int fieldId) {
    // An ObservableBoolean sends field id 0 when set, which marks bit 0x1.
    if (fieldId == DEFAULT_ID) {
      synchronized(this) {
          this.dirtyFlags |= 0x1;
      }
      return true;
    }
    return false;
  }

  @Override
  protected final void executeBindings() {
    long dirtyFlags = 0;
    // Taking and clearing the bits under the lock keeps a change that arrives during this pass
    // from being lost; it sets a new bit and triggers another pass.
    synchronized(this) {
        dirtyFlags = this.dirtyFlags;
        this.dirtyFlags = 0;
    }
    BaseViewModel viewModel = model;
    int loadingOverlayVisibility = 0;
    boolean modelVisible = false;

    if ((dirtyFlags & 0x7L) != 0) {
        ObservableBoolean modelVisibility = viewModel != null ? viewModel.visibility : null;
        // Moves observation slot 0 to the current model's holder; with a null holder nothing is
        // observed.
        updateRegistration(0, modelVisibility);
        // A null model or holder counts as false.
        modelVisible = modelVisibility != null && modelVisibility.get();
        if((dirtyFlags & 0x7L) != 0) {
            if(modelVisible) {
                    dirtyFlags |= 0x10L;
            }
            else {
                    dirtyFlags |= 0x8L;
            }
        }
        // the divider is gone unless the observed flag is true
        if (!modelVisible) {
            // The value computed here is applied to loadingOverlay below; neither divider is
            // bound. Example: no model or a false flag gives GONE, while a true flag keeps 0,
            // which is View.VISIBLE.
            loadingOverlayVisibility = View.GONE;
        }
    }
    if ((dirtyFlags & 0x7L) != 0) {
        // The view is updated only when a bit was set.
        this.loadingOverlay.setVisibility(loadingOverlayVisibility);
    }
  }
  // dirty flag
  public long dirtyFlags;
}
