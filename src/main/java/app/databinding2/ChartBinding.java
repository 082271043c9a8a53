package app.databinding2;

import android.view.View;
import android.widget.ImageButton;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.github.mikephil.charting.charts.LineChart;

import details.ChartViewModel;

/**
 * Super gets 2, matching observation slots 0 (expanded) and 1 (chart config) used in
 * ChartBindingImpl.c().
 */
public abstract class ChartBinding extends u0.f_2 {
   public final LineChart chart;
   public final View divider;
   public ChartViewModel viewModel;
   public final ConstraintLayout container;
   public final ImageButton toggleButton;
   public static final int layoutIndex = 0;

   public ChartBinding(u0.c_2 component, View root, LineChart chart, View divider, ConstraintLayout container, ImageButton toggleButton) {
      super(root, 2, component);
      this.chart = chart;
      this.divider = divider;
      this.container = container;
      this.toggleButton = toggleButton;
   }
}
