package app.databinding2;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.bottomnavigation.BottomNavigationView;

/**
 * Binding with four view fields and no bound variable. The 0 passed to super matches its
 * implementation, which observes no value slots.
 */
public abstract class NavigationLayoutBinding extends u0.f_2 {
   public final RelativeLayout container;
   public final BottomNavigationView bottomNavigation;
   public final ConstraintLayout rootLayout;
   public final MaterialToolbar toolbar;
   public static final int layoutIndex = 0;

   public NavigationLayoutBinding(u0.c_2 component, View root, RelativeLayout container, BottomNavigationView bottomNavigation, ConstraintLayout rootLayout, MaterialToolbar toolbar) {
      super(root, 0, component);
      this.container = container;
      this.bottomNavigation = bottomNavigation;
      this.rootLayout = rootLayout;
      this.toolbar = toolbar;
   }
}
