/*
 * Exposes the main activity layout's root, toolbar, container and bottom navigation as final
 * fields, with no data variables. inflate() inflates the layout without a parent and hands it to
 * NavigationLayoutBindingImpl, which maps the views and fills these fields.
 */
package app.databinding2;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.quanoria.android.apps.soundmeter.R;

public abstract class NavigationLayoutBinding extends ViewDataBinding {
   public final RelativeLayout container;
   public final BottomNavigationView bottomNavigation;
   public final ConstraintLayout rootLayout;
   public final MaterialToolbar toolbar;
   public static final int layoutIndex = 0;

   public NavigationLayoutBinding(DataBindingComponent component, View root, RelativeLayout container, BottomNavigationView bottomNavigation, ConstraintLayout rootLayout, MaterialToolbar toolbar) {
      // Zero observable slots: the layout binds no values, so nothing is registered for changes.
      super(component, root, 0);
      this.container = container;
      this.bottomNavigation = bottomNavigation;
      this.rootLayout = rootLayout;
      this.toolbar = toolbar;
   }

   /** Inflates activity_main and binds its views. */
   public static NavigationLayoutBinding inflate(LayoutInflater inflater) {
      // Inflated with no parent and not attached; placing the returned root is left to the caller.
      return new NavigationLayoutBindingImpl(null, inflater.inflate(R.layout.activity_main, null, false));
   }
}
