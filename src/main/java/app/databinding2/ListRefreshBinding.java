/*
 * Holds the history screen's view handles (list, refresh layout, empty message, loading overlay
 * and container) and the HistoryDelegate they bind to. inflate() inflates the layout unattached
 * and lets ListRefreshBindingImpl map the views and fill these final fields. Only afterwards does
 * it add the view to root, and only when attachToRoot is true. setViewModel is supplied by the
 * implementation, which stores mViewModel and schedules a rebind.
 */
package app.databinding2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.quanoria.android.apps.soundmeter.R;

import history.HistoryDelegate;

/**
 * History list binding. Super gets 2, matching slots 0 (expanded) and 1 (empty state) used in
 * ListRefreshBindingImpl.executeBindings(). viewModel stays null until set.
 */
public abstract class ListRefreshBinding extends ViewDataBinding {
   public final View loadingOverlay;
   public final View emptyMessage;

   public final RecyclerView listView;
   public final ConstraintLayout container;
   public final SwipeRefreshLayout refreshLayout;

   /**
    * Read by ListRefreshBindingImpl.executeBindings on each pass; getViewModel returns the value
    * last set.
    */
   protected HistoryDelegate mViewModel;
   public static final int layoutIndex = 0;

   public ListRefreshBinding(DataBindingComponent component, View root, View emptyMessage, View loadingOverlay, RecyclerView listView, ConstraintLayout container, SwipeRefreshLayout refreshLayout) {
      super(component, root, 2);
      this.emptyMessage = emptyMessage;
      this.loadingOverlay = loadingOverlay;
      this.listView = listView;
      this.container = container;
      this.refreshLayout = refreshLayout;
   }

   public abstract void setViewModel(HistoryDelegate viewModel);

   public HistoryDelegate getViewModel() {
      return this.mViewModel;
   }

   /** Inflates fragment_history and binds its views. */
   public static ListRefreshBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
      // Inflating with false returns the layout's root itself, which is the view the binding
      // walks.
      View view = inflater.inflate(R.layout.fragment_history, root, false);
      ListRefreshBinding binding = new ListRefreshBindingImpl(null, view);
      if (attachToRoot) {
         root.addView(view);
      }
      return binding;
   }
}
