package app.databinding2;

import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.ContentLoadingProgressBar;

import com.google.android.material.button.MaterialButton;

import progress.ProgressViewModel;

/**
 * Card binding whose title follows the view model's loading state. Super gets 1, matching the
 * single observation slot (0) used in ProgressCardBindingImpl.c().
 */
public abstract class ProgressCardBinding extends u0.f_2 {
   public final MaterialButton actionButton;
   public final ContentLoadingProgressBar progressBar;
   public final TextView subtitleView;
   public final TextView titleView;

   /**
    * Null until set; c() then reads the state holder as null.
    */
   public ProgressViewModel viewModel;
   public final ConstraintLayout container;
   public static final int layoutIndex = 0;

   public ProgressCardBinding(u0.c_2 component, View root, TextView titleView, ContentLoadingProgressBar progressBar, TextView subtitleView, ConstraintLayout container, MaterialButton actionButton) {
      super(root, 1, component);
      this.titleView = titleView;
      this.progressBar = progressBar;
      this.subtitleView = subtitleView;
      this.container = container;
      this.actionButton = actionButton;
   }
}
