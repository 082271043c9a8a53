package app.databinding2;

import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import history.HistoryDelegate;

/**
 * History list binding. Super gets 2, matching slots 0 (expanded) and 1 (empty state) used in
 * ListRefreshBindingImpl.c(). viewModel stays null until set.
 */
public abstract class ListRefreshBinding extends u0.f_2 {
   public final View emptyView;
   public final View headerView;

   public final RecyclerView listView;
   public final ConstraintLayout container;
   public final SwipeRefreshLayout refreshLayout;

   public HistoryDelegate viewModel;
   public static final int layoutIndex = 0;

   public ListRefreshBinding(u0.c_2 component, View root, View headerView, View emptyView, RecyclerView listView, ConstraintLayout container, SwipeRefreshLayout refreshLayout) {
      super(root, 2, component);
      this.headerView = headerView;
      this.emptyView = emptyView;
      this.listView = listView;
      this.container = container;
      this.refreshLayout = refreshLayout;
   }
}
