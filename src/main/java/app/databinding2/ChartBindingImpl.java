package app.databinding2;

import H6.r_2;

import U8.A_2;
import U8.L_2;

import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageButton;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.github.mikephil.charting.charts.LineChart;

import details.ChartViewModel;
import app.sound.data.ChartConfig;

/**
 * Dirty bits: 1 = expanded changed, 2 = chart config changed, 8 = full rebind, and bit 4 is part
 * of both masks. Mask 13 (1|4|8) drives the divider; mask 14 (2|4|8) drives the toggle button.
 */
public final class ChartBindingImpl extends ChartBinding {
   public static final SparseIntArray sViewsWithIds = new SparseIntArray();
   public long dirtyFlags;

   static {
      sViewsWithIds.put(2131362167, 2);
      sViewsWithIds.put(2131361959, 3);
      sViewsWithIds.put(2131361843, 4);
   }

   @Override
   public final void c() {
      long dirtyFlags;
      synchronized(this) {
         dirtyFlags = this.dirtyFlags;
         this.dirtyFlags = 0L;
      }

      ChartViewModel viewModel = this.viewModel;
      int viewModelIsExpandedVISIBLEVISIBLEGONE = 0;
      ChartConfig viewModelChartConfig = null;
      String viewModelIsExpandedContentDescriptionViewViewContext = null;
      Drawable viewModelIsExpandedDrawable;
      if ((dirtyFlags & 15L) != 0L) {
         long expandedFlags = dirtyFlags & 13L;
         int dividerVisibility;
         if (expandedFlags != 0L) {
            A_2 viewModelIsExpandedAB = viewModel != null ? viewModel.expanded : null;
            u0.i_2.b(this, 0, viewModelIsExpandedAB);
            boolean viewModelIsExpandedBoolean = u0.f_2.n(viewModelIsExpandedAB != null ? (Boolean)((L_2)viewModelIsExpandedAB.a).getValue() : null);
            if (expandedFlags != 0L) {
               // 128 and 64 lie outside masks 13 and 14, so recording the branch here never widens
               // the updates below.
               dirtyFlags |= viewModelIsExpandedBoolean ? 128L : 64L;
            }

            // When expanded the divider is VISIBLE (0); when collapsed it is GONE (8) and drops
            // out of layout.
            dividerVisibility = viewModelIsExpandedBoolean ? 0 : 8;
         } else {
            dividerVisibility = 0;
         }

         long chartConfigFlags = dirtyFlags & 14L;
         if (chartConfigFlags != 0L) {
            A_2 viewModelChartConfigAB = viewModel != null ? viewModel.getChartConfig() : null;
            u0.i_2.b(this, 1, viewModelChartConfigAB);
            if (viewModelChartConfigAB != null) {
               viewModelChartConfig = (ChartConfig)viewModelChartConfigAB.getValue();
            }

            boolean viewModelChartConfigChartZoomed = false;
            // A null config counts as not zoomed.
            if (viewModelChartConfig != null) {
               viewModelChartConfigChartZoomed = viewModelChartConfig.zoomed;
            }

            if (chartConfigFlags != 0L) {
               // 544 = 512|32 and 272 = 256|16; none of these bits falls inside the later masks.
               dirtyFlags |= viewModelChartConfigChartZoomed ? 544L : 272L;
            }

            // The same zoomed flag picks both the icon and its content description, so the two
            // always change together.
            viewModelIsExpandedDrawable = r_2.g(this.toggleButton.getContext(), viewModelChartConfigChartZoomed ? 2131231044 : 2131230844);
            viewModelIsExpandedContentDescriptionViewViewContext = this.toggleButton.getResources().getString(viewModelChartConfigChartZoomed ? 2132018659 : 2132018658);
         } else {
            viewModelIsExpandedDrawable = null;
         }

         viewModelIsExpandedVISIBLEVISIBLEGONE = dividerVisibility;
      } else {
         viewModelIsExpandedDrawable = null;
      }

      if ((dirtyFlags & 13L) != 0L) {
         this.divider.setVisibility(viewModelIsExpandedVISIBLEVISIBLEGONE);
      }

      if ((dirtyFlags & 14L) != 0L) {
         // The content description is set only when this check passes; the drawable below is set
         // regardless.
         if (u0.f_2.m >= 4) {
            this.toggleButton.setContentDescription(viewModelIsExpandedContentDescriptionViewViewContext);
         }

         this.toggleButton.setImageDrawable(viewModelIsExpandedDrawable);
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
      if (localFieldId != 0) {
         boolean changed = false;
         if (localFieldId != 1) {
            return false;
         }

         // chart config changed
         if (fieldId == 0) {
            synchronized(this) {
               this.dirtyFlags |= 2L;
               changed = true;
            }
         }

         return changed;
      }

      // localFieldId 0 is the expanded holder (bit 1) and 1 is the chart config (bit 2); other
      // slots and fields are ignored.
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

   public ChartBindingImpl(u0.c_2 bindingComponent, View root, LineChart chart, View divider, ConstraintLayout container, ImageButton toggleButton) {
      super(bindingComponent, root, chart, divider, container, toggleButton);
   }
}
