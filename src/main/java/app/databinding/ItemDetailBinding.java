package app.databinding;

import app.observable.ObservableHolder;
import app.observable.ObservableChange;
import app.observable.ObservableValue;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.navigation.BaseViewModel;

import com.google.android.material.button.MaterialButton;

import app.binding.BaseBinding;
import app.binding.BindingComponent;
import app.binding.BindingObservers;

public final class ItemDetailBinding extends ItemDetailBindingBase {
  /**
   * Filled once at class load and shared by every instance.
   */
  public static final SparseIntArray sViewsWithIds = new SparseIntArray();
  static {
    sViewsWithIds.put(2131362167, 1);
    sViewsWithIds.put(2131362352, 2);
    sViewsWithIds.put(2131362262, 3);
    sViewsWithIds.put(2131362105, 4);
    sViewsWithIds.put(2131362075, 5);
    sViewsWithIds.put(2131362001, 6);
    sViewsWithIds.put(2131361881, 7);
    sViewsWithIds.put(2131362157, 8);
    sViewsWithIds.put(2131362158, 9);
    sViewsWithIds.put(2131362169, 10);
  }

  public ItemDetailBinding(BindingComponent bindingComponent, View root, TextView titleText,
      MaterialButton firstButton, MaterialButton secondButton, MaterialButton thirdButton,
      View firstDivider, View secondDivider, View thirdDivider, MaterialButton actionButton,
      ConstraintLayout rootLayout) {
    super(bindingComponent, root, titleText, firstButton, secondButton, thirdButton, firstDivider
        , secondDivider, thirdDivider, actionButton, rootLayout);
  }

  @Override
  public final void invalidateAll() {
    synchronized (this) {
        // Replaces all bits with 0x4, the full-rebind bit, which the 0x7 mask in executeBindings
        // always picks up.
        this.dirtyFlags = 0x4;
    }
    requestRebind();
  }

  @Override
  public final boolean hasPendingBindings() {
    synchronized (this) {
        // Any set bit counts as pending, including bits outside the 0x7 mask.
        if (this.dirtyFlags != 0) {
            return true;
        }
    }
    return false;
  }

  @Override
  public final boolean onFieldChange(int localFieldId, int fieldId, Object object) {
    // Only local id 0 is registered, so every other id is ignored.
    switch (localFieldId) {
      case 0 :
        return onChangeModelHide((ObservableChange) object, fieldId);
    }
    return false;
  }
  /**
   * Marks bit 0x1 only for field id 0. Other field ids return false and request no rebind.
   */
  private boolean onChangeModelHide(ObservableChange ModelHide, int fieldId) {
    if (fieldId == DEFAULT_ID) {
      synchronized(this) {
          this.dirtyFlags |= 0x1;
      }
      return true;
    }
    return false;
  }

  @Override
  public final void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
        // Snapshot and clear under the lock, so a change that arrives mid-binding sets a bit for
        // the next pass.
        dirtyFlags = this.dirtyFlags;
        this.dirtyFlags = 0;
    }
    BaseViewModel ModelView_model = model;
    int ModelViewModelHideGoneUnGone = 0;
    boolean modelHide = false;

    if ((dirtyFlags & 0x7L) != 0) {
        ObservableHolder modelVisibility = ModelView_model != null ? ModelView_model.visibility : null;
        // Registers slot 0 with the current holder, which may be null, on every dirty pass.
        BindingObservers.register(this, 0, modelVisibility);
        // state must be an ObservableValue holding a Boolean or the casts throw. A null model or
        // holder passes null to unboxBoolean.
        modelHide = BaseBinding.unboxBoolean(modelVisibility != null
            ? (Boolean) ((ObservableValue) modelVisibility.state).getValue() : null);
        if((dirtyFlags & 0x7L) != 0) {
            if(modelHide) {
                    dirtyFlags |= 0x10L;
            }
            else {
                    dirtyFlags |= 0x8L;
            }
        }
        // the divider is gone unless the observed flag is true
        if (!modelHide) {
            ModelViewModelHideGoneUnGone = View.GONE;
        }
    }
    if ((dirtyFlags & 0x7L) != 0) {
        // 0 here is View.VISIBLE. No other view in this layout is touched.
        this.thirdDivider.setVisibility(ModelViewModelHideGoneUnGone);
    }
  }
  // dirty flag
  public long dirtyFlags;
}
