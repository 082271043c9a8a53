/*
 * Binds the account details layout, whose only live expression is the loading overlay's
 * visibility. The constructor maps the inflated views into slots, keeps the overlay, two buttons
 * and the root, and marks every binding dirty. A change to the model's ObservableBoolean
 * visibility sets a dirty bit through onFieldChange. executeBindings then reads and clears the
 * bits, observes the current model's holder and shows or hides the overlay. dirtyFlags is only
 * touched under the binding's own lock.
 */
package app.databinding;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableBoolean;

import android.util.SparseIntArray;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.navigation.BaseViewModel;

import com.google.android.material.button.MaterialButton;
import com.quanoria.android.apps.auth.lib.android.R;


public final class ButtonPanelBinding extends ButtonPanelBindingBase {
  /**
   * Maps view ids to slots in the array that mapBindings fills; accountDetailsContainer gets slot
   * 2 but is not kept in any field.
   */
  public static final SparseIntArray sViewsWithIds = new SparseIntArray();
  static {
    sViewsWithIds.put(R.id.loadingOverlay, 1);
    sViewsWithIds.put(R.id.accountDetailsContainer, 2);
    sViewsWithIds.put(R.id.log_out_btn, 3);
    sViewsWithIds.put(R.id.delete_account_btn, 4);
  }

  /** Binds an inflated layout: slot 0 is the root, the others the views with ids. */
  public ButtonPanelBinding(DataBindingComponent bindingComponent, View root) {
    // Five slots: the root at 0 plus the four ids above.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 5, null, sViewsWithIds));
  }

  private ButtonPanelBinding(DataBindingComponent bindingComponent, View root, Object[] views) {
    // The slot numbers must match sViewsWithIds: 1 is the overlay, 3 and 4 are the log-out and
    // delete buttons, and 0 is the root.
    this(bindingComponent, root, (View) views[1], (MaterialButton) views[3], (MaterialButton) views[4], (ConstraintLayout) views[0]);
    // The root's layout tag is cleared, setRootTag ties the root view to this binding, and
    // invalidateAll schedules the first pass so the overlay starts in the state the model gives
    // it.
    this.rootLayout.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  /**
   * Returning false means no variable id is accepted. Assigning the model field sets no dirty bit,
   * so a rebind such as invalidateAll is needed before the new model's visibility holder is read
   * and observed.
   */
  @Override
  public final boolean setVariable(int variableId, Object value) {
    // The model is set as a field.
    return false;
  }

  public ButtonPanelBinding(DataBindingComponent bindingComponent, View root, View loadingOverlay,
      MaterialButton logOutBtn, MaterialButton deleteAccountBtn, ConstraintLayout rootLayout) {
    super(bindingComponent, root, loadingOverlay, logOutBtn, deleteAccountBtn, rootLayout);
  }

  @Override
  public final void invalidateAll() {
    synchronized (this) {
        // Bit 0x4 marks a full rebind; executeBindings treats 0x1, 0x2 and 0x4 the same way
        // through its 0x7 mask.
        this.dirtyFlags = 0x4;
    }
    requestRebind();
  }

  @Override
  public final boolean hasPendingBindings() {
    synchronized (this) {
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
    // An ObservableBoolean reports a new value with field id 0, which sets bit 0x1.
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
    // The flags are copied and reset under the lock, so a change that arrives during this pass
    // sets a fresh bit and causes another pass instead of being lost.
    synchronized(this) {
        dirtyFlags = this.dirtyFlags;
        this.dirtyFlags = 0;
    }
    BaseViewModel viewModel = model;
    int loadingOverlayVisibility = 0;
    boolean modelVisible = false;

    if ((dirtyFlags & 0x7L) != 0) {
        ObservableBoolean modelVisibility = viewModel != null ? viewModel.visibility : null;
        // Moves the observation in slot 0 to the current holder; with a null holder nothing is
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
        // the loading overlay is gone unless the observed flag is true
        if (!modelVisible) {
            // Example: a null model or a false flag gives GONE, while a true flag leaves 0, which
            // is View.VISIBLE.
            loadingOverlayVisibility = View.GONE;
        }
    }
    if ((dirtyFlags & 0x7L) != 0) {
        this.loadingOverlay.setVisibility(loadingOverlayVisibility);
    }
  }
  // dirty flag
  public long dirtyFlags;
}
