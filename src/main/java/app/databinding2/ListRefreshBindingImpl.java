package app.databinding2;

import U8.A_2;
import U8.L_2;

import android.util.SparseIntArray;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import history.HistoryDelegate;

/**
 * Dirty bits: 1 expanded, 2 empty state, 8 full rebind, and bit 4 is part of both masks. Mask 13
 * (1|4|8) drives emptyView; mask 14 (2|4|8) drives headerView.
 */
public final class ListRefreshBindingImpl extends ListRefreshBinding {
   public static final SparseIntArray sViewsWithIds = new SparseIntArray();
   public long dirtyFlags;

   static {
      sViewsWithIds.put(2131362063, 1);
      sViewsWithIds.put(2131362167, 2);
      sViewsWithIds.put(2131362436, 3);
      sViewsWithIds.put(2131362262, 4);
      sViewsWithIds.put(2131362339, 5);
   }

   @Override
   public final void c() {
      long dirtyFlags;
      synchronized(this) {
         dirtyFlags = this.dirtyFlags;
         this.dirtyFlags = 0L;
      }

      HistoryDelegate viewModel = this.viewModel;
      // Starts as VISIBLE (0) and becomes GONE (8) only when the empty-state flag is false. The
      // header therefore shows exactly while that flag is true.
      int viewModelStateIsEmptyViewMODELINVISIBLEGONEVISIBLEVISIBLE = 0;
      int viewModelIsExpandedBoolean;
      if ((dirtyFlags & 15L) != 0L) {
         long expandedFlags = dirtyFlags & 13L;
         if (expandedFlags != 0L) {
            A_2 viewModelIsExpandedAB = viewModel != null ? viewModel.expanded : null;
            u0.i_2.b(this, 0, viewModelIsExpandedAB);
            boolean viewModelIsExpandedABBooleanBoolean = u0.f_2.n(viewModelIsExpandedAB != null ? (Boolean)((L_2)viewModelIsExpandedAB.a).getValue() : null);
            if (expandedFlags != 0L) {
               // 32 and 16 sit outside masks 13 and 14, so they never trigger updates.
               dirtyFlags |= viewModelIsExpandedABBooleanBoolean ? 32L : 16L;
            }

            // This int holds a visibility for emptyView: VISIBLE when expanded, GONE otherwise.
            viewModelIsExpandedBoolean = viewModelIsExpandedABBooleanBoolean ? 0 : 8;
         } else {
            viewModelIsExpandedBoolean = 0;
         }

         long emptyStateFlags = dirtyFlags & 14L;
         if (emptyStateFlags != 0L) {
            A_2 viewModelStateIsEmptyAB = viewModel != null ? viewModel.getEmptyState() : null;
            u0.i_2.b(this, 1, viewModelStateIsEmptyAB);
            boolean viewModelStateIsEmptyABBooleanBoolean = u0.f_2.n(viewModelStateIsEmptyAB != null ? (Boolean)viewModelStateIsEmptyAB.getValue() : null);
            if (emptyStateFlags != 0L) {
               // 128 and 64 are likewise outside both masks.
               dirtyFlags |= viewModelStateIsEmptyABBooleanBoolean ? 128L : 64L;
            }

            if (!viewModelStateIsEmptyABBooleanBoolean) {
               viewModelStateIsEmptyViewMODELINVISIBLEGONEVISIBLEVISIBLE = 8;
            }
         }
      } else {
         viewModelIsExpandedBoolean = 0;
      }

      if ((dirtyFlags & 14L) != 0L) {
         this.headerView.setVisibility(viewModelStateIsEmptyViewMODELINVISIBLEGONEVISIBLEVISIBLE);
      }

      if ((dirtyFlags & 13L) != 0L) {
         this.emptyView.setVisibility(viewModelIsExpandedBoolean);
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
         this.dirtyFlags = 8L;
      }

      this.m();
   }

   @Override
   public final boolean k(int localFieldId, int fieldId, Object object) {
      // localFieldId 0 is the expanded holder (bit 1) and 1 is the empty state (bit 2). Only
      // fieldId 0 marks a change.
      if (localFieldId != 0) {
         boolean changed = false;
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

      return this.onChangeViewModelIsExpanded(fieldId);
   }

   public final boolean onChangeViewModelIsExpanded(int fieldId) {
      if (fieldId == 0) {
         synchronized(this) {
            this.dirtyFlags |= 1L;
            return true;
         }
      } else {
         return false;
      }
   }

   public ListRefreshBindingImpl(u0.c_2 bindingComponent, View root, View headerView, View emptyView, RecyclerView listView, ConstraintLayout container, SwipeRefreshLayout refreshLayout) {
      super(bindingComponent, root, headerView, emptyView, listView, container, refreshLayout);
   }
}
