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
   public final ImageButton actionButton;
   public final BallView ballView;
   public final ImageButton backButton;
   public final TextView levelText;
   public final TextView maxLabel;
   public final TextView minLabel;
   public final TextView statusText;

   /**
    * Null until set; executeBindings() then reads every observed holder as null.
    */
   protected FrontViewModel mViewModel;

   public final IntensityScaleItemBinding intensityScale;

   public final RecyclerView recyclerView;
   public final ImageButton settingsButton;
   public final ImageButton startButton;
   public final TextView titleView;
   public final TextView unitText;
   public final ConstraintLayout root;
   public final LineChart chart;
   public final View divider;

   public final View overlay;
   public final View spacer;
   public final TextView valueText;
   public static final int layoutIndex = 0;

   public MeterFragmentBinding(DataBindingComponent component, View rootView, TextView titleView, ImageButton backButton, ImageButton settingsButton, BallView ballView, TextView levelText, TextView unitText, LineChart chart, IntensityScaleItemBinding intensityScaleItem, RecyclerView recyclerView, View overlay, TextView minLabel, TextView maxLabel, ImageButton startButton, View spacer, View divider, ConstraintLayout root, TextView valueText, TextView statusText, ImageButton actionButton) {
      super(component, rootView, 6);
      this.titleView = titleView;
      this.backButton = backButton;
      this.settingsButton = settingsButton;
      this.ballView = ballView;
      this.levelText = levelText;
      this.unitText = unitText;
      this.chart = chart;
      this.intensityScale = intensityScaleItem;
      this.recyclerView = recyclerView;
      this.overlay = overlay;
      this.minLabel = minLabel;
      this.maxLabel = maxLabel;
      this.startButton = startButton;
      this.spacer = spacer;
      this.divider = divider;
      this.root = root;
      this.valueText = valueText;
      this.statusText = statusText;
      this.actionButton = actionButton;
   }

   public abstract void setViewModel(FrontViewModel viewModel);

   public FrontViewModel getViewModel() {
      return this.mViewModel;
   }

   /** Inflates fragment_front and binds its views; [component] is unused and may be null. */
   public static MeterFragmentBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, Object component) {
      View view = inflater.inflate(R.layout.fragment_front, root, false);
      MeterFragmentBinding binding = new MeterFragmentBindingImpl(null, view);
      if (attachToRoot) {
         root.addView(view);
      }
      return binding;
   }
}
