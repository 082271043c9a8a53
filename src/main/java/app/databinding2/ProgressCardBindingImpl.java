/*
 * Copies the message of ProgressViewModel's LoadingState flow into the card's title; no other card
 * view receives a bound value. invalidateAll and onFieldChange set bits in dirtyFlags and ask for
 * a rebind. executeBindings takes and clears them, re-registers the state flow in slot 0 and
 * writes the title whenever any of bits 1, 2 or 4 was set. The view model is a public field read
 * on each pass, and assigning it sets no bit, so a new value shows only on a pass that some other
 * bit triggers.
 */
package app.databinding2;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.ContentLoadingProgressBar;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBindingKtx;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.google.android.material.button.MaterialButton;

import kotlinx.coroutines.flow.StateFlow;

import loading.LoadingState;
import progress.ProgressViewModel;

import com.quanoria.android.apps.soundmeter.R;

/**
 * Dirty bits 1, 2 and 4 form mask 7. onFieldChange() sets bit 1 when the state value changes, and
 * invalidateAll() sets bit 4 for a full rebind.
 */
public final class ProgressCardBindingImpl extends ProgressCardBinding {
   /**
    * Three ids at slots 2 to 4; the card root (0) and the title (1) are found by their tags.
    */
   public static final SparseIntArray sViewsWithIds = new SparseIntArray();
   public long dirtyFlags;

   static {
      sViewsWithIds.put(R.id.syncSubtitle, 2);
      sViewsWithIds.put(R.id.syncActionButton, 3);
      sViewsWithIds.put(R.id.syncProgressBar, 4);
   }

   @Override
   protected final void executeBindings() {
      long dirtyFlags;
      synchronized(this) {
         dirtyFlags = this.dirtyFlags;
         // Reading and zeroing in one locked step keeps a state change that arrives mid-pass for
         // the next pass.
         this.dirtyFlags = 0L;
      }

      ProgressViewModel viewModel = this.viewModel;
      long stateFlags = dirtyFlags & 7L;
      String viewModelStateTitle = null;
      if (stateFlags != 0L) {
         StateFlow<?> viewModelStateM = viewModel != null ? viewModel.getState() : null;
         // Keep this slot index equal to the localFieldId that onFieldChange() accepts for the state (0 sets
         // bit 1).
         ViewDataBindingKtx.updateStateFlowRegistration(this, 0, viewModelStateM);
         // No view model or no state value leaves the title null, which the write below puts into
         // the view.
         LoadingState loaderViewModelStateSelectorNonNullValue = viewModelStateM != null ? (LoadingState)viewModelStateM.getValue() : null;
         if (loaderViewModelStateSelectorNonNullValue != null) {
            viewModelStateTitle = loaderViewModelStateSelectorNonNullValue.message;
         }
      }

      // Example: after invalidateAll dirtyFlags is 4, and 4 & 7 is 4, so the title is written,
      // null if the view model is not yet set.
      if (stateFlags != 0L) {
         TextViewBindingAdapter.setText(this.titleView, viewModelStateTitle);
      }

   }

   @Override
   public final boolean hasPendingBindings() {
      synchronized(this) {
         return this.dirtyFlags != 0L;
      }
   }

   @Override
   public final void invalidateAll() {
      synchronized(this) {
         // Bit 4 replaces any pending bits and lies inside mask 7, so the next pass rereads the
         // state.
         this.dirtyFlags = 4L;
      }

      this.requestRebind();
   }

   @Override
   protected final boolean onFieldChange(int localFieldId, Object object, int fieldId) {
      boolean changed = false;
      // Slot 0 is the only registered slot; any other id is ignored.
      if (localFieldId != 0) {
         return false;
      }

      if (fieldId == 0) {
         synchronized(this) {
            this.dirtyFlags |= 1L;
            changed = true;
         }
      }

      return changed;
   }

   @Override
   public final boolean setVariable(int variableId, Object value) {
      // The view model is set as a field.
      return false;
   }

   /** Binds an inflated fragment_account: slot 0 is the card, 1 its title, 2 to 4 the views with ids. */
   public ProgressCardBindingImpl(DataBindingComponent bindingComponent, View root) {
      this(bindingComponent, root, mapBindings(bindingComponent, root, 5, null, sViewsWithIds));
   }

   private ProgressCardBindingImpl(DataBindingComponent bindingComponent, View root, Object[] views) {
      this(bindingComponent, root, (TextView) views[1], (ContentLoadingProgressBar) views[4], (TextView) views[2], (ConstraintLayout) views[0], (MaterialButton) views[3]);
      // The card root and title are the slots missing from sViewsWithIds, so their binding tags
      // are cleared once they are captured.
      this.container.setTag(null);
      this.titleView.setTag(null);
      setRootTag(root);
      invalidateAll();
   }

   public ProgressCardBindingImpl(DataBindingComponent bindingComponent, View root, TextView titleView, ContentLoadingProgressBar progressBar, TextView subtitleView, ConstraintLayout container, MaterialButton actionButton) {
      super(bindingComponent, root, titleView, progressBar, subtitleView, container, actionButton);
   }
}
