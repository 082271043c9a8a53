/*
 * Pushes two StateFlow values from DetailsViewModel onto the details screen: the expanded flag
 * sets the loading overlay's visibility, and the chart config's zoom flag picks the zoom button's
 * icon and description. setViewModel, invalidateAll and onFieldChange only OR bits into dirtyFlags
 * and ask for a rebind. executeBindings later takes and clears those bits, re-registers the flows
 * whose masks matched and writes only the matching views. Flow changes come back through the slot
 * index given to updateStateFlowRegistration, so slots 0 and 1 must mean the same thing in
 * executeBindings and onFieldChange.
 */
package app.databinding2;

import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageButton;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBindingKtx;

import com.github.mikephil.charting.charts.LineChart;
import com.quanoria.android.apps.soundmeter.R;

import app.sound.data.ChartConfig;
import details.DetailsViewModel;
import kotlinx.coroutines.flow.StateFlow;

/**
 * Dirty bits: 1 = expanded changed, 2 = chart config changed, 8 = full rebind, and bit 4 is part
 * of both masks. Mask 13 (1|4|8) drives the loading overlay; mask 14 (2|4|8) drives the zoom button.
 */
public final class ChartBindingImpl extends ChartBinding {
   public static final SparseIntArray sViewsWithIds = new SparseIntArray();
   public long dirtyFlags;

   static {
      sViewsWithIds.put(R.id.loadingOverlay, 2);
      sViewsWithIds.put(R.id.detailsChart, 3);
      sViewsWithIds.put(R.id.buttonBar, 4);
   }

   @Override
   protected final void executeBindings() {
      long dirtyFlags;
      // Reading and zeroing the bits in one locked step means a change that arrives while the
      // views are being written sets fresh bits for the next pass instead of being lost.
      synchronized(this) {
         dirtyFlags = this.dirtyFlags;
         this.dirtyFlags = 0L;
      }

      DetailsViewModel viewModel = this.mViewModel;
      int overlayVisibility = 0;
      ChartConfig chartConfig = null;
      String zoomDescription = null;
      Drawable zoomDrawable;
      if ((dirtyFlags & 15L) != 0L) {
         long expandedFlags = dirtyFlags & 13L;
         int expandedVisibility;
         if (expandedFlags != 0L) {
            StateFlow<Boolean> expandedFlow = viewModel != null ? viewModel.getExpanded() : null;
            // Re-registering on every pass that reads the value also moves the listener to a new
            // view model's flow; a null flow leaves slot 0 without a listener.
            ViewDataBindingKtx.updateStateFlowRegistration(this, 0, expandedFlow);
            // safeUnbox turns a missing flow or null value into false, so with no view model the
            // overlay ends up GONE.
            boolean expanded = safeUnbox(expandedFlow != null ? expandedFlow.getValue() : null);
            if (expandedFlags != 0L) {
               dirtyFlags |= expanded ? 128L : 64L;
            }

            // When expanded the loading overlay is VISIBLE (0); when collapsed it is GONE (8) and drops
            // out of layout.
            expandedVisibility = expanded ? 0 : 8;
         } else {
            expandedVisibility = 0;
         }

         // Example: after an expanded-only change dirtyFlags is 1, and 1 & 14 is 0, so the chart
         // config is not read and the zoom button keeps its current icon.
         long chartConfigFlags = dirtyFlags & 14L;
         if (chartConfigFlags != 0L) {
            StateFlow<ChartConfig> chartConfigFlow = viewModel != null ? viewModel.getChartConfig() : null;
            ViewDataBindingKtx.updateStateFlowRegistration(this, 1, chartConfigFlow);
            if (chartConfigFlow != null) {
               chartConfig = (ChartConfig)chartConfigFlow.getValue();
            }

            boolean zoomed = false;
            if (chartConfig != null) {
               zoomed = chartConfig.getChartZoomed();
            }

            if (chartConfigFlags != 0L) {
               dirtyFlags |= zoomed ? 544L : 272L;
            }

            zoomDrawable = AppCompatResources.getDrawable(this.zoomButton.getContext(), zoomed ? R.drawable.ic_zoom_out : R.drawable.zoom_in);
            zoomDescription = this.zoomButton.getResources().getString(zoomed ? R.string.front_zoom_out : R.string.front_zoom_in);
         } else {
            zoomDrawable = null;
         }

         overlayVisibility = expandedVisibility;
      } else {
         zoomDrawable = null;
      }

      // Example: a new view model (4) or full rebind (8) refreshes the overlay, while a
      // chart-config-only change (2) skips it because 2 & 13 is 0.
      if ((dirtyFlags & 13L) != 0L) {
         this.loadingOverlay.setVisibility(overlayVisibility);
      }

      if ((dirtyFlags & 14L) != 0L) {
         if (getBuildSdkInt() >= 4) {
            this.zoomButton.setContentDescription(zoomDescription);
         }

         this.zoomButton.setImageDrawable(zoomDrawable);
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
         // Assigning rather than ORing drops any other pending bits, which is harmless because 8
         // is in both masks and the next pass rereads both flows.
         this.dirtyFlags = 8L;
      }

      this.requestRebind();
   }

   @Override
   public void setViewModel(DetailsViewModel viewModel) {
      this.mViewModel = viewModel;
      synchronized(this) {
         // Bit 4 lies in masks 13 and 14, so a new view model gets both flows re-registered on the
         // next pass.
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

      return this.onChangeExpanded(fieldId);
   }

   public final boolean onChangeExpanded(int fieldId) {
      // Only fieldId 0 counts; returning true lets the base class schedule a rebind for the bit
      // just set.
      if (fieldId == 0) {
         synchronized(this) {
            this.dirtyFlags |= 1L;
            return true;
         }
      } else {
         return false;
      }
   }

   /** Binds an inflated fragment_details: slot 0 is the root, 1 the zoom button, 2–4 the views with ids. */
   public ChartBindingImpl(DataBindingComponent bindingComponent, View root) {
      this(bindingComponent, root, mapBindings(bindingComponent, root, 5, null, sViewsWithIds));
   }

   private ChartBindingImpl(DataBindingComponent bindingComponent, View root, Object[] views) {
      this(bindingComponent, root, (LineChart) views[3], (View) views[2], (ConstraintLayout) views[0], (ImageButton) views[1]);
      this.dirtyFlags = -1L;
      // Slots 0 and 1 are not in sViewsWithIds, so mapBindings found them through their binding
      // tags; the tags are cleared once the views are captured.
      this.container.setTag(null);
      this.zoomButton.setTag(null);
      setRootTag(root);
      invalidateAll();
   }

   public ChartBindingImpl(DataBindingComponent bindingComponent, View root, LineChart chart, View loadingOverlay, ConstraintLayout container, ImageButton zoomButton) {
      super(bindingComponent, root, chart, loadingOverlay, container, zoomButton);
   }
}
