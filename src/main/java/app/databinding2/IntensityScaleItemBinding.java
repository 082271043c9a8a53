package app.databinding2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.quanoria.android.apps.soundmeter.R;

import dataview.IntensityScaleDataView;

/**
 * Binding of intensity_scale_item: one row of the intensity scale, its title and description from
 * the bound item. The Record screen's list uses it and includes it once for the current level.
 */
public abstract class IntensityScaleItemBinding extends ViewDataBinding {
   public final ConstraintLayout row;
   public final TextView descriptionView;
   public final TextView titleView;

   protected IntensityScaleDataView mItem;

   protected IntensityScaleItemBinding(DataBindingComponent component, View root, ConstraintLayout row, TextView descriptionView, TextView titleView) {
      super(component, root, 0);
      this.row = row;
      this.descriptionView = descriptionView;
      this.titleView = titleView;
   }

   public abstract void setItem(IntensityScaleDataView item);

   public IntensityScaleDataView getItem() {
      return this.mItem;
   }

   /** Inflates intensity_scale_item into [parent]'s layout parameters and binds it. */
   public static IntensityScaleItemBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
      View view = inflater.inflate(R.layout.intensity_scale_item, parent, false);
      IntensityScaleItemBinding binding = bind(view);
      if (attachToParent) {
         parent.addView(view);
      }
      return binding;
   }

   /** Binds an inflated intensity_scale_item, e.g. the one fragment_front includes. */
   public static IntensityScaleItemBinding bind(View view) {
      return new IntensityScaleItemBindingImpl(null, view);
   }
}
