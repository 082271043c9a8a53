/*
 * Declares the typed view fields and the inflate entry point for the history_item layout.
 * HistoryItemBindingImpl fills these fields from the inflated view tree and writes the data's
 * texts into them. A caller inflates the binding and passes a SoundDataView through setData. The
 * data-binding runtime then applies the texts on its next rebind.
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

import com.quanoria.android.apps.soundmeter.R;

import dataview.SoundDataView;

/**
 * Binding of history_item: one saved measurement, its start date, duration and levels from the
 * bound SoundDataView, and its share, delete and details buttons.
 */
public abstract class HistoryItemBinding extends ViewDataBinding {
   public final TextView dateView;
   public final TextView durationView;
   public final TextView levelView;
   public final TextView maxView;
   public final TextView minView;
   public final TextView titleView;
   public final ImageButton menuShare;
   public final ImageButton menuDelete;
   public final ImageButton menuGraph;
   public final ConstraintLayout rootLayout;

   /**
    * Set by the subclass's setData and read back by getData.
    */
   protected SoundDataView mData;

   /**
    * The parameters come in the subclass's slot order, not in field order.
    */
   protected HistoryItemBinding(DataBindingComponent component, View root, TextView minView, TextView dateView, ImageButton menuShare, ImageButton menuDelete, TextView maxView, TextView levelView, ConstraintLayout rootLayout, ImageButton menuGraph, TextView durationView, TextView titleView) {
      // The 0 means no observable fields are tracked, and the subclass's onFieldChange returns
      // false.
      super(component, root, 0);
      this.minView = minView;
      this.dateView = dateView;
      this.menuShare = menuShare;
      this.menuDelete = menuDelete;
      this.maxView = maxView;
      this.levelView = levelView;
      this.rootLayout = rootLayout;
      this.menuGraph = menuGraph;
      this.durationView = durationView;
      this.titleView = titleView;
   }

   /**
    * Abstract, so the subclass can also mark the data dirty and ask for a rebind.
    */
   public abstract void setData(SoundDataView data);

   public SoundDataView getData() {
      return this.mData;
   }

   /** Inflates history_item into [parent]'s layout parameters and binds it. */
   public static HistoryItemBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
      // The view is inflated unattached, so the binding maps it before it joins parent.
      View view = inflater.inflate(R.layout.history_item, parent, false);
      // With a null component, no custom binding adapters are used.
      HistoryItemBinding binding = new HistoryItemBindingImpl(null, view);
      if (attachToParent) {
         // parent must not be null when attachToParent is true.
         parent.addView(view);
      }
      return binding;
   }
}
