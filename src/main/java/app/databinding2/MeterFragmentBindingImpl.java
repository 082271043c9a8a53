package app.databinding2;

import G0.e0_2;

import H6.r_2;

import U8.A_2;
import U8.L_2;

import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.quanoria.android.apps.soundmeter.ui.front.BallView;
import com.github.mikephil.charting.charts.LineChart;

import dataview.SoundDataView;
import front.FrontViewModel;
import app.sound.data.ChartConfig;

/**
 * Dirty bits: 2 sound data, 4 start state, 8 chart config, 16 chart shown, 32 expanded. k() sets
 * these for slots 1–5. h() sets 128 for a full rebind, and bit 64 is part of every mask.
 */
public final class MeterFragmentBindingImpl extends MeterFragmentBinding {
   // included layouts: the intensity scale item at view index 13
   public static final Y4.j_2 sIncludes = new Y4.j_2(22);
   public static final SparseIntArray sViewsWithIds;
   public long dirtyFlags;

   static {
      String[] layouts = {"intensity_scale_item"};
      int[] indexes = {13};
      int[] layoutIds = {2131558487};
      ((String[][]) sIncludes.b_3)[0] = layouts;
      ((int[][]) sIncludes.c)[0] = indexes;
      ((int[][]) sIncludes.d)[0] = layoutIds;
      // Index 13 is absent from this map because it is the included layout's position. These views
      // use indices 12 and 14–24.
      sViewsWithIds = new SparseIntArray();
      sViewsWithIds.put(2131362167, 12);
      sViewsWithIds.put(2131362481, 14);
      sViewsWithIds.put(2131362473, 15);
      sViewsWithIds.put(2131362209, 16);
      sViewsWithIds.put(2131362203, 17);
      sViewsWithIds.put(2131361909, 18);
      sViewsWithIds.put(2131362336, 19);
      sViewsWithIds.put(2131362406, 20);
      sViewsWithIds.put(2131362337, 21);
      sViewsWithIds.put(2131362106, 22);
      sViewsWithIds.put(2131361843, 23);
      sViewsWithIds.put(2131361942, 24);
   }

   @Override
   public final void c() {
      long dirtyFlags;
      synchronized(this) {
         dirtyFlags = this.dirtyFlags;
         this.dirtyFlags = 0L;
      }

      FrontViewModel viewModel = this.viewModel;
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
      // 254 covers every bit from 2 to 128, so any tracked change enters this block.
      if ((dirtyFlags & 254L) != 0L) {
         soundData: {
            // Each group is recomputed only when its own mask matches. For example, sound data
            // needs 194 = 128|64|2.
            if ((dirtyFlags & 194L) != 0L) {
               A_2 soundDataFlow = viewModel != null ? viewModel.getSoundData() : null;
               u0.i_2.b(this, 1, soundDataFlow);
               SoundDataView soundDataValue = soundDataFlow != null ? (SoundDataView)soundDataFlow.getValue() : null;
               // If the bit is unset, or the holder or its value is null, all four strings fall
               // through to null.
               if (soundDataValue != null) {
                  maxValue = soundDataValue.max;
                  minValue = soundDataValue.min;
                  averageValue = soundDataValue.average;
                  runtimeValue = soundDataValue.runtime;
                  break soundData;
               }
            }

            runtimeValue = null;
            averageValue = null;
            maxValue = null;
            minValue = null;
         }

         long startFlags = dirtyFlags & 196L;
         if (startFlags != 0L) {
            A_2 startStateFlow = viewModel != null ? viewModel.getStartButtonState() : null;
            u0.i_2.b(this, 2, startStateFlow);
            boolean startState = u0.f_2.n(startStateFlow != null ? (Boolean)startStateFlow.getValue() : null);
            if (startFlags != 0L) {
               // These set only bits from 256 upward, which lie outside every mask tested below,
               // so they never add updates. The same holds for the later groups.
               dirtyFlags |= startState ? 33554944L : 16777472L;
            }

            // The start description and drawable are chosen from the same flag, so they stay in
            // step.
            if (startState) {
               startDescription = this.startButton.getResources().getString(2132018104);
            } else {
               startDescription = this.startButton.getResources().getString(2132018115);
            }

            startDrawable = r_2.g(this.startButton.getContext(), startState ? 2131231038 : 2131231040);
         } else {
            startDescription = null;
            startDrawable = null;
         }

         long chartConfigFlags = dirtyFlags & 200L;
         if (chartConfigFlags != 0L) {
            A_2 chartConfigFlow = viewModel != null ? viewModel.getChartConfig() : null;
            u0.i_2.b(this, 3, chartConfigFlow);
            ChartConfig chartConfig = chartConfigFlow != null ? (ChartConfig)chartConfigFlow.getValue() : null;
            boolean zoomed;
            // A null config counts as not zoomed.
            if (chartConfig != null) {
               zoomed = chartConfig.zoomed;
            } else {
               zoomed = false;
            }

            if (chartConfigFlags != 0L) {
               dirtyFlags |= zoomed ? 10496000L : 5248000L;
            }

            zoomDrawable = r_2.g(this.actionButton.getContext(), zoomed ? 2131231044 : 2131230844);
            // Zoomed narrows the scale labels to 25–75; otherwise they read 0–100. The max goes to
            // levelText and the min to unitText.
            scaleMaxLabel = zoomed ? "75" : "100";
            scaleMinLabel = zoomed ? "25" : "0";
            if (zoomed) {
               zoomDescription = this.actionButton.getResources().getString(2132018659);
            } else {
               zoomDescription = this.actionButton.getResources().getString(2132018658);
            }
         } else {
            zoomDescription = null;
            zoomDrawable = null;
            scaleMaxLabel = null;
            scaleMinLabel = null;
         }

         long chartShownFlags = dirtyFlags & 208L;
         if (chartShownFlags != 0L) {
            A_2 chartShownFlow = viewModel != null ? viewModel.getChartShown() : null;
            u0.i_2.b(this, 4, chartShownFlow);
            boolean chartShown = u0.f_2.n(chartShownFlow != null ? (Boolean)chartShownFlow.getValue() : null);
            if (chartShownFlags != 0L) {
               dirtyFlags |= chartShown ? 671252480L : 335626240L;
            }

            // When the chart is shown, the list is INVISIBLE (4) and the chart VISIBLE (0);
            // otherwise the reverse. INVISIBLE keeps each view's layout space, so swapping them
            // does not move other views.
            tableDrawable = r_2.g(this.backButton.getContext(), chartShown ? 2131231053 : 2131231052);
            listVisibility = chartShown ? 4 : 0;
            if (chartShown) {
               chartVisibility = 0;
            } else {
               chartVisibility = 4;
            }

            if (chartShown) {
               tableDescription = this.backButton.getResources().getString(2132018403);
            } else {
               tableDescription = this.backButton.getResources().getString(2132017389);
            }
         } else {
            tableDescription = null;
            tableDrawable = null;
            listVisibility = 0;
            chartVisibility = 0;
         }

         long expandedFlags = dirtyFlags & 224L;
         if (expandedFlags != 0L) {
            A_2 viewModelIsExpandedAB = viewModel != null ? viewModel.expanded : null;
            u0.i_2.b(this, 5, viewModelIsExpandedAB);
            boolean viewModelIsExpanded = u0.f_2.n(viewModelIsExpandedAB != null ? (Boolean)((L_2)viewModelIsExpandedAB.a).getValue() : null);
            if (expandedFlags != 0L) {
               dirtyFlags |= viewModelIsExpanded ? 524288L : 262144L;
            }

            // When expanded the overlay is VISIBLE (0); when collapsed it is GONE (8).
            if (viewModelIsExpanded) {
               overlayVisibility = 0;
            } else {
               overlayVisibility = 8;
            }
         } else {
            overlayVisibility = 0;
         }
      } else {
         // These defaults are never applied, because each setter block below checks its own mask
         // first.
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

      // The setter blocks touch disjoint views, one set per mask, so their order does not matter.
      if ((dirtyFlags & 194L) != 0L) {
         z5.f_2.t(this.titleView, averageValue);
         z5.f_2.t(this.minLabel, minValue);
         z5.f_2.t(this.maxLabel, maxValue);
         z5.f_2.t(this.statusText, runtimeValue);
      }

      if ((dirtyFlags & 208L) != 0L) {
         // The content description is set only when this check passes; the drawable is set
         // regardless.
         if (u0.f_2.m >= 4) {
            this.backButton.setContentDescription(tableDescription);
         }

         this.backButton.setImageDrawable(tableDrawable);
         this.chart.setVisibility(chartVisibility);
         // The included scale item takes the chart's visibility, so both show and hide together.
         this.intensityScale.d.setVisibility(chartVisibility);
         this.recyclerView.setVisibility(listVisibility);
      }

      if ((dirtyFlags & 200L) != 0L) {
         z5.f_2.t(this.levelText, scaleMaxLabel);
         z5.f_2.t(this.unitText, scaleMinLabel);
         this.actionButton.setImageDrawable(zoomDrawable);
         if (u0.f_2.m >= 4) {
            this.actionButton.setContentDescription(zoomDescription);
         }
      }

      if ((dirtyFlags & 224L) != 0L) {
         this.overlay.setVisibility(overlayVisibility);
      }

      if ((dirtyFlags & 196L) != 0L) {
         if (u0.f_2.m >= 4) {
            this.startButton.setContentDescription(startDescription);
         }

         this.startButton.setImageDrawable(startDrawable);
      }

      // The included binding is called on every pass, even when no local bit is set.
      this.intensityScale.d();
   }

   @Override
   public final boolean f() {
      synchronized(this) {
         if (this.dirtyFlags != 0L) {
            return true;
         }
      }

      // Pending work in the included binding also counts as pending here.
      return this.intensityScale.f();
   }

   @Override
   public final void h() {
      synchronized(this) {
         this.dirtyFlags = 128L;
      }

      // A full rebind also invalidates the included binding before m() runs.
      this.intensityScale.h();
      this.m();
   }

   @Override
   public final boolean k(int localFieldId, int fieldId, Object object) {
      // localFieldId to bit: 0→1, 1→2 (sound data), 2→4 (start state), 3→8 (chart config), 4→16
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

                  return this.onChangeMaxLevel(fieldId);
               }

               return this.onChangeMinLevel(fieldId);
            }

            return this.onChangeCalibration(fieldId);
         }

         return this.onChangeRecording(fieldId);
      }

      return this.onChangeRootViewModel(fieldId);
   }

   @Override
   public final void o(e0_2 lifecycleOwner) {
      // The included binding gets the same lifecycle owner as this one.
      super.o(lifecycleOwner);
      this.intensityScale.o(lifecycleOwner);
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

   public final boolean onChangeMaxLevel(int fieldId) {
      if (fieldId == 0) {
         synchronized(this) {
            this.dirtyFlags |= 16L;
            return true;
         }
      } else {
         return false;
      }
   }

   public final boolean onChangeMinLevel(int fieldId) {
      if (fieldId == 0) {
         synchronized(this) {
            this.dirtyFlags |= 8L;
            return true;
         }
      } else {
         return false;
      }
   }

   public final boolean onChangeCalibration(int fieldId) {
      if (fieldId == 0) {
         synchronized(this) {
            this.dirtyFlags |= 4L;
            return true;
         }
      } else {
         return false;
      }
   }

   public final boolean onChangeRecording(int fieldId) {
      if (fieldId == 0) {
         synchronized(this) {
            this.dirtyFlags |= 2L;
            return true;
         }
      } else {
         return false;
      }
   }

   public MeterFragmentBindingImpl(u0.c_2 bindingComponent, View rootView, TextView titleView, ImageButton backButton, ImageButton settingsButton, BallView ballView, TextView levelText, TextView unitText, LineChart chart, IntensityScaleItemBinding intensityScaleItem, RecyclerView recyclerView, View overlay, TextView minLabel, TextView maxLabel, ImageButton startButton, View spacer, View divider, ConstraintLayout root, TextView valueText, TextView statusText, ImageButton actionButton) {
      super(bindingComponent, rootView, titleView, backButton, settingsButton, ballView, levelText, unitText, chart, intensityScaleItem, recyclerView, overlay, minLabel, maxLabel, startButton, spacer, divider, root, valueText, statusText, actionButton);
   }
}
