/*
 * Holds the meter screen's view handles, among them the live value and statistics texts, the
 * start, chart, zoom and calibrate buttons, the line chart, the table list and the binding of the
 * included intensity scale. inflate() inflates the layout unattached and builds
 * MeterFragmentBindingImpl over it, which fills these final fields. Only then does it attach the
 * view to root, and only when asked. setViewModel is left to the implementation; mViewModel is the
 * value it records and getViewModel returns.
 */
package app.databinding2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.quanoria.android.apps.soundmeter.ui.front.BallView;
import com.github.mikephil.charting.charts.LineChart;
import com.quanoria.android.apps.soundmeter.R;

import front.FrontViewModel;

/**
 * Meter screen binding. Super gets 6, matching slots 0–5 handled by MeterFragmentBindingImpl.onFieldChange().
 * The included intensity scale item keeps its own binding in intensityScale. The implementation
 * passes rebinds, pending checks and the lifecycle owner on to that binding.
 */
public abstract class MeterFragmentBinding extends ViewDataBinding {
   public final ImageButton zoomButton;
   public final BallView ballView;
   public final ImageButton chartButton;
   public final TextView scaleMaxText;
   public final TextView maxLabel;
   public final TextView minLabel;
   public final TextView runtimeText;

   /**
    * Null until set; executeBindings() then reads every observed holder as null.
    */
   protected FrontViewModel mViewModel;

   /**
    * Its root view's visibility is set together with chart's, so the scale and the chart show and
    * hide as one.
    */
   public final IntensityScaleItemBinding intensityScale;

   public final RecyclerView recyclerView;
   public final ImageButton calibrateButton;
   public final ImageButton startButton;
   public final TextView avgText;
   public final TextView scaleMinText;
   /**
    * Comes from slot 0 of the mapped views, the same view as the binding's root, but typed as the
    * layout's ConstraintLayout.
    */
   public final ConstraintLayout root;
   public final LineChart chart;
   public final View scaleGradientView;

   /**
    * Its visibility follows the expanded flag in MeterFragmentBindingImpl: VISIBLE when expanded,
    * GONE otherwise.
    */
   public final View loadingOverlay;
   public final View levelGradientView;
   public final TextView valueText;
   public static final int layoutIndex = 0;

   public MeterFragmentBinding(DataBindingComponent component, View rootView, TextView avgText, ImageButton chartButton, ImageButton calibrateButton, BallView ballView, TextView scaleMaxText, TextView scaleMinText, LineChart chart, IntensityScaleItemBinding intensityScaleItem, RecyclerView recyclerView, View loadingOverlay, TextView minLabel, TextView maxLabel, ImageButton startButton, View levelGradientView, View scaleGradientView, ConstraintLayout root, TextView valueText, TextView runtimeText, ImageButton zoomButton) {
      super(component, rootView, 6);
      this.avgText = avgText;
      this.chartButton = chartButton;
      this.calibrateButton = calibrateButton;
      this.ballView = ballView;
      this.scaleMaxText = scaleMaxText;
      this.scaleMinText = scaleMinText;
      this.chart = chart;
      this.intensityScale = intensityScaleItem;
      this.recyclerView = recyclerView;
      this.loadingOverlay = loadingOverlay;
      this.minLabel = minLabel;
      this.maxLabel = maxLabel;
      this.startButton = startButton;
      this.levelGradientView = levelGradientView;
      this.scaleGradientView = scaleGradientView;
      this.root = root;
      this.valueText = valueText;
      this.runtimeText = runtimeText;
      this.zoomButton = zoomButton;
   }

   public abstract void setViewModel(FrontViewModel viewModel);

   public FrontViewModel getViewModel() {
      return this.mViewModel;
   }

   /** Inflates fragment_front and binds its views; [component] is unused and may be null. */
   public static MeterFragmentBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, Object component) {
      View view = inflater.inflate(R.layout.fragment_front, root, false);
      MeterFragmentBinding binding = new MeterFragmentBindingImpl(null, view);
      // The binding is built over the detached view first, so mapping never walks the parent's
      // other children.
      if (attachToRoot) {
         root.addView(view);
      }
      return binding;
   }
}
