package app.databinding2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.ContentLoadingProgressBar;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.button.MaterialButton;

import com.quanoria.android.apps.soundmeter.R;

import progress.ProgressViewModel;

/**
 * Card binding whose title follows the view model's loading state. Super gets 1, matching the
 * single observation slot (0) used in ProgressCardBindingImpl.executeBindings().
 */
public abstract class ProgressCardBinding extends ViewDataBinding {
   public final MaterialButton actionButton;
   public final ContentLoadingProgressBar progressBar;
   public final TextView subtitleView;
   public final TextView titleView;

   /**
    * Null until set; executeBindings() then reads the state holder as null.
    */
   public ProgressViewModel viewModel;
   public final ConstraintLayout container;
   public static final int layoutIndex = 0;

   public ProgressCardBinding(DataBindingComponent component, View root, TextView titleView, ContentLoadingProgressBar progressBar, TextView subtitleView, ConstraintLayout container, MaterialButton actionButton) {
      super(component, root, 1);
      this.titleView = titleView;
      this.progressBar = progressBar;
      this.subtitleView = subtitleView;
      this.container = container;
      this.actionButton = actionButton;
   }

   /** Inflates fragment_account and binds its views. */
   public static ProgressCardBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attach) {
      return new ProgressCardBindingImpl(null, inflater.inflate(R.layout.fragment_account, parent, attach));
   }
}
