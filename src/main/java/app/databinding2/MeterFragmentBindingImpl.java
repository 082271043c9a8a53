/*
 * Pushes five StateFlow values from FrontViewModel onto the meter screen: sound statistics into
 * four texts, the running flag into the start button, and the chart config into the zoom button
 * and scale labels. The chart-shown flag drives the chart, scale and list visibilities, and the
 * expanded flag the loading overlay. Writers OR bits into dirtyFlags and call requestRebind.
 * executeBindings takes and clears the bits, re-reads and re-registers only the flows whose masks
 * matched, then writes only the matching views. Flow slots 1 to 5 tie executeBindings to
 * onFieldChange, and the included intensity scale binding is invalidated, executed and given the
 * lifecycle owner along with this one.
 */
package app.databinding2;

import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBindingKtx;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.RecyclerView;

import com.quanoria.android.apps.soundmeter.ui.front.BallView;
import com.github.mikephil.charting.charts.LineChart;
import com.quanoria.android.apps.soundmeter.R;

import dataview.SoundDataView;
import front.FrontViewModel;
import app.sound.data.ChartConfig;
import kotlinx.coroutines.flow.StateFlow;

/**
 * Dirty bits: 2 sound data, 4 running, 8 chart config, 16 chart shown, 32 expanded.
 * onFieldChange() sets these for slots 1–5. invalidateAll() sets 128 for a full rebind, and bit 64,
 * the view model, is part of every mask.
 */
public final class MeterFragmentBindingImpl extends MeterFragmentBinding {
   public static final SparseIntArray sViewsWithIds;
   /**
    * Changed only under synchronized(this) by the binding methods; any nonzero value makes
    * hasPendingBindings true.
    */
   public long dirtyFlags;

   static {
      // The included intensity_scale_item is found by its id at index 13 and
      // bound by IntensityScaleItemBinding.bind. The other views with ids use indices 12 and 14–24.
      sViewsWithIds = new SparseIntArray();
      sViewsWithIds.put(R.id.intensityLevelLayout, 13);
      sViewsWithIds.put(R.id.loadingOverlay, 12);
      sViewsWithIds.put(R.id.statsLabels, 14);
      sViewsWithIds.put(R.id.minTitle, 15);
      sViewsWithIds.put(R.id.avgTitle, 16);
      sViewsWithIds.put(R.id.maxTitle, 17);
      sViewsWithIds.put(R.id.runtimeTitle, 18);
      sViewsWithIds.put(R.id.levelGradientView, 19);
      sViewsWithIds.put(R.id.valueText, 20);
      sViewsWithIds.put(R.id.scaleGradientView, 21);
      sViewsWithIds.put(R.id.ballView, 22);
      sViewsWithIds.put(R.id.buttonBar, 23);
      sViewsWithIds.put(R.id.frontButtonCalibrateId, 24);
   }

   @Override
   protected final void executeBindings() {
      long dirtyFlags;
      // Taking and zeroing the bits in one locked step lets a change during this pass set new bits
      // for the next one instead of being lost.
      synchronized(this) {
         dirtyFlags = this.dirtyFlags;
         this.dirtyFlags = 0L;
      }

      FrontViewModel viewModel = this.mViewModel;
      String minValue;
      String averageValue;
      String runtimeValue;
      Drawable zoomDrawable;
      String scaleMaxLabel;
      String scaleMinLabel;
      int listVisibility;
      String maxValue;
      String startDescription;
      Drawable startDrawable;
      String zoomDescription;
      int chartVisibility;
      Drawable tableDrawable;
      String tableDescription;
      int overlayVisibility;
      // 254 covers bits 2 through 128, the ones the sections below test.
      if ((dirtyFlags & 254L) != 0L) {
         // The labeled block lets a present SoundDataView break out with its four strings; every
         // other path, including an unmatched mask, falls through and sets all four to null.
         soundData: {
            // 194 is 128 | 64 | 2: full rebind, new view model or sound-data change.
            if ((dirtyFlags & 194L) != 0L) {
               StateFlow<?> soundDataFlow = viewModel != null ? viewModel.getSoundData() : null;
               // Slot 1 must match the localFieldId that onFieldChange routes to
               // onChangeSoundData; a null flow leaves the slot without a listener.
               ViewDataBindingKtx.updateStateFlowRegistration(this, 1, soundDataFlow);
               SoundDataView soundDataValue = soundDataFlow != null ? (SoundDataView)soundDataFlow.getValue() : null;
               if (soundDataValue != null) {
                  maxValue = soundDataValue.getMax();
                  minValue = soundDataValue.getMin();
                  averageValue = soundDataValue.getAverage();
                  runtimeValue = soundDataValue.getRuntime();
                  break soundData;
               }
            }

            runtimeValue = null;
            averageValue = null;
            maxValue = null;
            minValue = null;
         }

         // 196 is 128 | 64 | 4: full rebind, new view model or running change.
         long startFlags = dirtyFlags & 196L;
         if (startFlags != 0L) {
            StateFlow<?> startStateFlow = viewModel != null ? viewModel.getRunning() : null;
            ViewDataBindingKtx.updateStateFlowRegistration(this, 2, startStateFlow);
            // No view model or a null value unboxes to false, so the start button gets the play
            // icon and the start description.
            boolean startState = safeUnbox(startStateFlow != null ? (Boolean)startStateFlow.getValue() : null);
            if (startFlags != 0L) {
               dirtyFlags |= startState ? 33554944L : 16777472L;
            }

            if (startState) {
               startDescription = this.startButton.getResources().getString(R.string.front_pause);
            } else {
               startDescription = this.startButton.getResources().getString(R.string.front_start);
            }

            startDrawable = AppCompatResources.getDrawable(this.startButton.getContext(), startState ? R.drawable.ic_pause : R.drawable.ic_play);
         } else {
            startDescription = null;
            startDrawable = null;
         }

         // 200 is 128 | 64 | 8: full rebind, new view model or chart config change.
         long chartConfigFlags = dirtyFlags & 200L;
         if (chartConfigFlags != 0L) {
            StateFlow<?> chartConfigFlow = viewModel != null ? viewModel.getChartConfig() : null;
            ViewDataBindingKtx.updateStateFlowRegistration(this, 3, chartConfigFlow);
            // A missing config counts as unzoomed, giving the zoom-in icon and the unzoomed scale
            // labels.
            ChartConfig chartConfig = chartConfigFlow != null ? (ChartConfig)chartConfigFlow.getValue() : null;
            boolean zoomed;
            if (chartConfig != null) {
               zoomed = chartConfig.getChartZoomed();
            } else {
               zoomed = false;
            }

            if (chartConfigFlags != 0L) {
               dirtyFlags |= zoomed ? 10496000L : 5248000L;
            }

            zoomDrawable = AppCompatResources.getDrawable(this.zoomButton.getContext(), zoomed ? R.drawable.ic_zoom_out : R.drawable.zoom_in);
            // Zoomed narrows the scale labels to 25–75; otherwise they read 0–100. The max goes to
            // scaleMaxText and the min to scaleMinText.
            scaleMaxLabel = zoomed ? "75" : "100";
            scaleMinLabel = zoomed ? "25" : "0";
            if (zoomed) {
               zoomDescription = this.zoomButton.getResources().getString(R.string.front_zoom_out);
            } else {
               zoomDescription = this.zoomButton.getResources().getString(R.string.front_zoom_in);
            }
         } else {
            zoomDescription = null;
            zoomDrawable = null;
            scaleMaxLabel = null;
            scaleMinLabel = null;
         }

         // 208 is 128 | 64 | 16: full rebind, new view model or chart-shown change.
         long chartShownFlags = dirtyFlags & 208L;
         if (chartShownFlags != 0L) {
            StateFlow<?> chartShownFlow = viewModel != null ? viewModel.getChartShown() : null;
            ViewDataBindingKtx.updateStateFlowRegistration(this, 4, chartShownFlow);
            // Example: chartShown true gives the table icon, chart VISIBLE and list INVISIBLE;
            // false gives the chart icon, chart INVISIBLE and list VISIBLE.
            boolean chartShown = safeUnbox(chartShownFlow != null ? (Boolean)chartShownFlow.getValue() : null);
            if (chartShownFlags != 0L) {
               dirtyFlags |= chartShown ? 671252480L : 335626240L;
            }

            tableDrawable = AppCompatResources.getDrawable(this.chartButton.getContext(), chartShown ? R.drawable.ic_table : R.drawable.ic_chart);
            // INVISIBLE (4) rather than GONE keeps the hidden view's layout space, so the chart
            // and the list swap in place.
            listVisibility = chartShown ? 4 : 0;
            if (chartShown) {
               chartVisibility = 0;
            } else {
               chartVisibility = 4;
            }

            if (chartShown) {
               tableDescription = this.chartButton.getResources().getString(R.string.front_show_table);
            } else {
               tableDescription = this.chartButton.getResources().getString(R.string.front_show_chart);
            }
         } else {
            tableDescription = null;
            tableDrawable = null;
            listVisibility = 0;
            chartVisibility = 0;
         }

         // 224 is 128 | 64 | 32: full rebind, new view model or expanded change.
         long expandedFlags = dirtyFlags & 224L;
         if (expandedFlags != 0L) {
            StateFlow<Boolean> expandedFlow = viewModel != null ? viewModel.getExpanded() : null;
            ViewDataBindingKtx.updateStateFlowRegistration(this, 5, expandedFlow);
            // No view model unboxes to false, so the overlay is set to GONE.
            boolean expanded = safeUnbox(expandedFlow != null ? expandedFlow.getValue() : null);
            if (expandedFlags != 0L) {
               dirtyFlags |= expanded ? 524288L : 262144L;
            }

            // When expanded the loading overlay is VISIBLE (0); when collapsed it is GONE (8).
            if (expanded) {
               overlayVisibility = 0;
            } else {
               overlayVisibility = 8;
            }
         } else {
            overlayVisibility = 0;
         }
      } else {
         maxValue = null;
         tableDescription = null;
         runtimeValue = null;
         averageValue = null;
         tableDrawable = null;
         zoomDescription = null;
         zoomDrawable = null;
         scaleMaxLabel = null;
         scaleMinLabel = null;
         minValue = null;
         startDescription = null;
         startDrawable = null;
         overlayVisibility = 0;
         chartVisibility = 0;
         listVisibility = 0;
      }

      // A null SoundDataView passes null to all four texts, so the statistics are cleared rather
      // than left stale.
      if ((dirtyFlags & 194L) != 0L) {
         TextViewBindingAdapter.setText(this.avgText, averageValue);
         TextViewBindingAdapter.setText(this.minLabel, minValue);
         TextViewBindingAdapter.setText(this.maxLabel, maxValue);
         TextViewBindingAdapter.setText(this.runtimeText, runtimeValue);
      }

      // The chart button's icon and description and the three visibilities are written together,
      // so the button always describes the view that is not shown.
      if ((dirtyFlags & 208L) != 0L) {
         if (getBuildSdkInt() >= 4) {
            this.chartButton.setContentDescription(tableDescription);
         }

         this.chartButton.setImageDrawable(tableDrawable);
         this.chart.setVisibility(chartVisibility);
         this.intensityScale.getRoot().setVisibility(chartVisibility);
         this.recyclerView.setVisibility(listVisibility);
      }

      if ((dirtyFlags & 200L) != 0L) {
         TextViewBindingAdapter.setText(this.scaleMaxText, scaleMaxLabel);
         TextViewBindingAdapter.setText(this.scaleMinText, scaleMinLabel);
         this.zoomButton.setImageDrawable(zoomDrawable);
         if (getBuildSdkInt() >= 4) {
            this.zoomButton.setContentDescription(zoomDescription);
         }
      }

      if ((dirtyFlags & 224L) != 0L) {
         this.loadingOverlay.setVisibility(overlayVisibility);
      }

      // Content description and icon are set together from the running flag, so the description
      // names the action the icon shows.
      if ((dirtyFlags & 196L) != 0L) {
         if (getBuildSdkInt() >= 4) {
            this.startButton.setContentDescription(startDescription);
         }

         this.startButton.setImageDrawable(startDrawable);
      }

      // Runs on every pass, whatever bits were set, so the included scale binding applies its own
      // pending work right after this binding's views.
      executeBindingsOn(this.intensityScale);
   }

   @Override
   public final boolean hasPendingBindings() {
      // Pending work in the included binding counts too, so callers waiting for an idle binding
      // also wait for the scale.
      synchronized(this) {
         if (this.dirtyFlags != 0L) {
            return true;
         }
      }

      return this.intensityScale.hasPendingBindings();
   }

   @Override
   public final void invalidateAll() {
      synchronized(this) {
         // Assigning 128 drops other pending bits, which loses nothing because 128 is in every
         // mask and the next pass rereads all five flows.
         this.dirtyFlags = 128L;
      }

      // A full rebind also invalidates the included binding before requestRebind() runs.
      this.intensityScale.invalidateAll();
      this.requestRebind();
   }

   @Override
   public void setViewModel(FrontViewModel viewModel) {
      this.mViewModel = viewModel;
      synchronized(this) {
         // Bit 64 is also in every mask, so a new view model has slots 1 to 5 re-registered
         // against its flows.
         this.dirtyFlags |= 64L;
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
      // localFieldId to bit: 0→1, 1→2 (sound data), 2→4 (running), 3→8 (chart config), 4→16
      // (chart shown), 5→32 (expanded). Only fieldId 0 counts as a change.
      if (localFieldId != 0) {
         boolean changed = true;
         if (localFieldId != 1) {
            if (localFieldId != 2) {
               if (localFieldId != 3) {
                  if (localFieldId != 4) {
                     if (localFieldId != 5) {
                        return false;
                     }

                     if (fieldId == 0) {
                        synchronized(this) {
                           this.dirtyFlags |= 32L;
                        }
                     } else {
                        changed = false;
                     }

                     return changed;
                  }

                  return this.onChangeChartShown(fieldId);
               }

               return this.onChangeChartConfig(fieldId);
            }

            return this.onChangeRunning(fieldId);
         }

         return this.onChangeSoundData(fieldId);
      }

      return this.onChangeRootViewModel(fieldId);
   }

   @Override
   public final void setLifecycleOwner(LifecycleOwner lifecycleOwner) {
      // StateFlow listeners collect only while a lifecycle owner is set, so the included binding
      // is given the same owner.
      super.setLifecycleOwner(lifecycleOwner);
      this.intensityScale.setLifecycleOwner(lifecycleOwner);
   }

   public final boolean onChangeRootViewModel(int fieldId) {
      if (fieldId == 0) {
         synchronized(this) {
            this.dirtyFlags |= 1L;
            return true;
         }
      } else {
         return false;
      }
   }

   /**
    * Each helper below sets its own bit only for fieldId 0 and returns whether it did, which tells
    * the base class whether to request a rebind.
    */
   public final boolean onChangeChartShown(int fieldId) {
      if (fieldId == 0) {
         synchronized(this) {
            this.dirtyFlags |= 16L;
            return true;
         }
      } else {
         return false;
      }
   }

   public final boolean onChangeChartConfig(int fieldId) {
      if (fieldId == 0) {
         synchronized(this) {
            this.dirtyFlags |= 8L;
            return true;
         }
      } else {
         return false;
      }
   }

   public final boolean onChangeRunning(int fieldId) {
      if (fieldId == 0) {
         synchronized(this) {
            this.dirtyFlags |= 4L;
            return true;
         }
      } else {
         return false;
      }
   }

   public final boolean onChangeSoundData(int fieldId) {
      if (fieldId == 0) {
         synchronized(this) {
            this.dirtyFlags |= 2L;
            return true;
         }
      } else {
         return false;
      }
   }

   /** Binds an inflated fragment_front: slot 0 is the root, 1–11 the tagged views, 12–24 the views with ids. */
   public MeterFragmentBindingImpl(DataBindingComponent bindingComponent, View root) {
      this(bindingComponent, root, mapBindings(bindingComponent, root, 25, null, sViewsWithIds));
   }

   private MeterFragmentBindingImpl(DataBindingComponent bindingComponent, View root, Object[] views) {
      // IntensityScaleItemBinding.bind wraps the include's root from slot 13, so the included
      // layout has its own binding before this one is built.
      this(bindingComponent, root, (TextView) views[4], (ImageButton) views[8], (ImageButton) views[24], (BallView) views[22], (TextView) views[6], (TextView) views[5], (LineChart) views[11], IntensityScaleItemBinding.bind((View) views[13]), (RecyclerView) views[10], (View) views[12], (TextView) views[3], (TextView) views[2], (ImageButton) views[7], (View) views[19], (View) views[21], (ConstraintLayout) views[0], (TextView) views[20], (TextView) views[1], (ImageButton) views[9]);
      this.dirtyFlags = -1L;
      // Slots 0 to 11 are not in sViewsWithIds and were found by their binding tags; each of them
      // has its tag cleared once captured.
      this.avgText.setTag(null);
      this.chartButton.setTag(null);
      this.scaleMaxText.setTag(null);
      this.scaleMinText.setTag(null);
      this.chart.setTag(null);
      // The included layout's binding points back to this one.
      setContainedBinding(this.intensityScale);
      this.recyclerView.setTag(null);
      this.minLabel.setTag(null);
      this.maxLabel.setTag(null);
      this.startButton.setTag(null);
      this.root.setTag(null);
      this.runtimeText.setTag(null);
      this.zoomButton.setTag(null);
      setRootTag(root);
      // invalidateAll replaces the -1 with 128 and invalidates the included binding, so both bind
      // fully on the first pass.
      invalidateAll();
   }

   public MeterFragmentBindingImpl(DataBindingComponent bindingComponent, View rootView, TextView avgText, ImageButton chartButton, ImageButton calibrateButton, BallView ballView, TextView scaleMaxText, TextView scaleMinText, LineChart chart, IntensityScaleItemBinding intensityScaleItem, RecyclerView recyclerView, View loadingOverlay, TextView minLabel, TextView maxLabel, ImageButton startButton, View levelGradientView, View scaleGradientView, ConstraintLayout root, TextView valueText, TextView runtimeText, ImageButton zoomButton) {
      super(bindingComponent, rootView, avgText, chartButton, calibrateButton, ballView, scaleMaxText, scaleMinText, chart, intensityScaleItem, recyclerView, loadingOverlay, minLabel, maxLabel, startButton, levelGradientView, scaleGradientView, root, valueText, runtimeText, zoomButton);
   }
}
