package app.databinding2;

import U8.L_2;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.ContentLoadingProgressBar;

import com.google.android.material.button.MaterialButton;

import loading.LoadingState;
import progress.ProgressViewModel;

/**
 * Dirty bits 1, 2 and 4 form mask 7. k() sets bit 1 when the state value changes, and h() sets bit
 * 4 for a full rebind.
 */
public final class ProgressCardBindingImpl extends ProgressCardBinding {
   public static final SparseIntArray sViewsWithIds = new SparseIntArray();
   public long dirtyFlags;

   static {
      sViewsWithIds.put(2131362175, 2);
      sViewsWithIds.put(2131362438, 3);
      sViewsWithIds.put(2131362163, 4);
   }

   @Override
   public final void c() {
      long dirtyFlags;
      synchronized(this) {
         // Read and clear under the lock, so a change that arrives during the apply sets fresh
         // bits for the next pass and is not lost.
         dirtyFlags = this.dirtyFlags;
         this.dirtyFlags = 0L;
      }

      ProgressViewModel viewModel = this.viewModel;
      long stateFlags = dirtyFlags & 7L;
      String viewModelStateTitle = null;
      if (stateFlags != 0L) {
         L_2 viewModelStateM = viewModel != null ? viewModel.getState() : null;
         // Keep this slot index equal to the localFieldId that k() accepts for the state (0 sets
         // bit 1).
         u0.i_2.b(this, 0, viewModelStateM);
         LoadingState loaderViewModelStateSelectorNonNullValue = viewModelStateM != null ? (LoadingState)viewModelStateM.getValue() : null;
         // A null view model, state holder or state value leaves the title null.
         if (loaderViewModelStateSelectorNonNullValue != null) {
            viewModelStateTitle = loaderViewModelStateSelectorNonNullValue.message;
         }
      }

      if (stateFlags != 0L) {
         z5.f_2.t(this.titleView, viewModelStateTitle);
      }

   }

   @Override
   public final boolean f() {
      synchronized(this) {
         return this.dirtyFlags != 0L;
      }
   }

   @Override
   public final void h() {
      synchronized(this) {
         this.dirtyFlags = 4L;
      }

      this.m();
   }

   @Override
   public final boolean k(int localFieldId, int fieldId, Object object) {
      boolean changed = false;
      // Only slot 0 with field 0 marks the binding dirty; anything else returns false.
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

   public ProgressCardBindingImpl(u0.c_2 bindingComponent, View root, TextView titleView, ContentLoadingProgressBar progressBar, TextView subtitleView, ConstraintLayout container, MaterialButton actionButton) {
      super(bindingComponent, root, titleView, progressBar, subtitleView, container, actionButton);
   }
}
