/*
 * Mirrors two StateFlow booleans from HistoryDelegate onto the history screen: the expanded flag
 * sets the loading overlay's visibility and the empty-state flag shows or hides the empty message.
 * setViewModel, invalidateAll and onFieldChange OR bits into dirtyFlags and request a rebind.
 * executeBindings takes and clears the bits, re-reads and re-registers only the flows whose masks
 * matched, then writes only the matching views. Slot 0 holds the expanded flow and slot 1 the
 * empty-state flow, and onFieldChange relies on that numbering.
 */
package app.databinding2;

import android.util.SparseIntArray;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBindingKtx;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import history.HistoryDelegate;
import kotlinx.coroutines.flow.StateFlow;

import com.quanoria.android.apps.soundmeter.R;

/**
 * Dirty bits: 1 expanded, 2 empty state, 8 full rebind, and bit 4 is part of both masks. Mask 13
 * (1|4|8) drives loadingOverlay; mask 14 (2|4|8) drives emptyMessage.
 */
public final class ListRefreshBindingImpl extends ListRefreshBinding {
   public static final SparseIntArray sViewsWithIds = new SparseIntArray();
   public long dirtyFlags;

   static {
      sViewsWithIds.put(R.id.historyEmpty, 1);
      sViewsWithIds.put(R.id.loadingOverlay, 2);
      sViewsWithIds.put(R.id.refreshLayout, 3);
      sViewsWithIds.put(R.id.contentLayout, 4);
      sViewsWithIds.put(R.id.historyList, 5);
   }

   @Override
   protected final void executeBindings() {
      long dirtyFlags;
      synchronized(this) {
         dirtyFlags = this.dirtyFlags;
         this.dirtyFlags = 0L;
      }

      HistoryDelegate viewModel = this.mViewModel;
      // Starts as VISIBLE (0) and becomes GONE (8) only when the empty-state flag is false. The
      // empty message therefore shows exactly while that flag is true.
      int emptyMessageVisibility = 0;
      int overlayVisibility;
      if ((dirtyFlags & 15L) != 0L) {
         long expandedFlags = dirtyFlags & 13L;
         if (expandedFlags != 0L) {
            StateFlow<Boolean> expandedFlow = viewModel != null ? viewModel.getExpanded() : null;
            // Re-registering here moves the listener to a new delegate's flow; a null flow leaves
            // slot 0 without a listener.
            ViewDataBindingKtx.updateStateFlowRegistration(this, 0, expandedFlow);
            boolean expanded = safeUnbox(expandedFlow != null ? expandedFlow.getValue() : null);
            if (expandedFlags != 0L) {
               dirtyFlags |= expanded ? 32L : 16L;
            }

            // This int holds a visibility for loadingOverlay: VISIBLE when expanded, GONE otherwise.
            overlayVisibility = expanded ? 0 : 8;
         } else {
            overlayVisibility = 0;
         }

         long emptyStateFlags = dirtyFlags & 14L;
         if (emptyStateFlags != 0L) {
            StateFlow<?> emptyStateFlow = viewModel != null ? viewModel.getEmptyState() : null;
            ViewDataBindingKtx.updateStateFlowRegistration(this, 1, emptyStateFlow);
            // With no delegate the flow is null, empty unboxes to false and the message is set to
            // GONE.
            boolean empty = safeUnbox(emptyStateFlow != null ? (Boolean)emptyStateFlow.getValue() : null);
            if (emptyStateFlags != 0L) {
               dirtyFlags |= empty ? 128L : 64L;
            }

            if (!empty) {
               emptyMessageVisibility = 8;
            }
         }
      } else {
         overlayVisibility = 0;
      }

      // Example: with dirtyFlags 1 (expanded only), 1 & 14 is 0, so the empty message keeps its
      // current visibility even though emptyMessageVisibility still holds 0 here.
      if ((dirtyFlags & 14L) != 0L) {
         this.emptyMessage.setVisibility(emptyMessageVisibility);
      }

      if ((dirtyFlags & 13L) != 0L) {
         this.loadingOverlay.setVisibility(overlayVisibility);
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
         // Assigning 8 drops other pending bits, which loses nothing because 8 is in both masks
         // and the next pass recomputes both views.
         this.dirtyFlags = 8L;
      }

      this.requestRebind();
   }

   @Override
   public void setViewModel(HistoryDelegate viewModel) {
      this.mViewModel = viewModel;
      synchronized(this) {
         // Bit 4 is in both masks, so a new delegate has slots 0 and 1 re-registered against its
         // flows.
         this.dirtyFlags |= 4L;
      }
      this.requestRebind();
   }

   @Override
   public final boolean setVariable(int variableId, Object value) {
      // There are no BR ids in this build: the view model is set through setViewModel.
      return false;
   }

   @Override
   protected final boolean onFieldChange(int localFieldId, Object object, int fieldId) {
      if (localFieldId != 0) {
         boolean changed = false;
         // Slot 1 is the empty-state flow; any slot other than 0 or 1 is ignored.
         if (localFieldId != 1) {
            return false;
         }

         // empty state changed
         if (fieldId == 0) {
            synchronized(this) {
               this.dirtyFlags |= 2L;
               changed = true;
            }
         }

         return changed;
      }

      return this.onChangeExpanded(fieldId);
   }

   public final boolean onChangeExpanded(int fieldId) {
      // Only fieldId 0 counts; returning true tells the base class to schedule a rebind.
      if (fieldId == 0) {
         synchronized(this) {
            this.dirtyFlags |= 1L;
            return true;
         }
      } else {
         return false;
      }
   }

   /** Binds an inflated fragment_history: slot 0 is the root, 1–5 the views with ids. */
   public ListRefreshBindingImpl(DataBindingComponent bindingComponent, View root) {
      // Six slots: the root plus the five ids in sViewsWithIds.
      this(bindingComponent, root, mapBindings(bindingComponent, root, 6, null, sViewsWithIds));
   }

   private ListRefreshBindingImpl(DataBindingComponent bindingComponent, View root, Object[] views) {
      this(bindingComponent, root, (View) views[1], (View) views[2], (RecyclerView) views[5], (ConstraintLayout) views[0], (SwipeRefreshLayout) views[3]);
      this.dirtyFlags = -1L;
      // The root is the one slot not listed in sViewsWithIds, so it was found by its tag, which is
      // cleared once captured.
      this.container.setTag(null);
      setRootTag(root);
      invalidateAll();
   }

   public ListRefreshBindingImpl(DataBindingComponent bindingComponent, View root, View emptyMessage, View loadingOverlay, RecyclerView listView, ConstraintLayout container, SwipeRefreshLayout refreshLayout) {
      super(bindingComponent, root, emptyMessage, loadingOverlay, listView, container, refreshLayout);
   }
}
