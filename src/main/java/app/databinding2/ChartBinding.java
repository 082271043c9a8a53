/*
 * Declares the view handles of the details chart screen and the DetailsViewModel they bind to.
 * inflate() inflates the layout unattached and lets ChartBindingImpl map the views and fill these
 * final fields. Only then does it add the view to root, and only when attachToRoot is true.
 * setViewModel is left to the implementation, which records mViewModel and schedules a rebind.
 */
package app.databinding2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.github.mikephil.charting.charts.LineChart;
import com.quanoria.android.apps.soundmeter.R;

import details.DetailsViewModel;

/**
 * Super gets 2, matching observation slots 0 (expanded) and 1 (chart config) used in
 * ChartBindingImpl.executeBindings().
 */
public abstract class ChartBinding extends ViewDataBinding {
   public final LineChart chart;
   public final View loadingOverlay;
   /**
    * Written by ChartBindingImpl.setViewModel and null until then; getViewModel returns whatever
    * was last set.
    */
   protected DetailsViewModel mViewModel;
   public final ConstraintLayout container;
   public final ImageButton zoomButton;
   public static final int layoutIndex = 0;

   public ChartBinding(DataBindingComponent component, View root, LineChart chart, View loadingOverlay, ConstraintLayout container, ImageButton zoomButton) {
      super(component, root, 2);
      this.chart = chart;
      this.loadingOverlay = loadingOverlay;
      this.container = container;
      this.zoomButton = zoomButton;
   }

   public abstract void setViewModel(DetailsViewModel viewModel);

   public DetailsViewModel getViewModel() {
      return this.mViewModel;
   }

   /** Inflates fragment_details and binds its views. */
   public static ChartBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
      // Passing false makes inflate return the layout's own root, which is the view the binding
      // maps.
      View view = inflater.inflate(R.layout.fragment_details, root, false);
      ChartBinding binding = new ChartBindingImpl(null, view);
      if (attachToRoot) {
         root.addView(view);
      }
      return binding;
   }
}
