/*
 * Binds the main activity layout, whose views carry no bound values, so only the dirty-flag cycle
 * remains. invalidateAll marks a pending pass, executeBindings clears it without touching any
 * view, and onFieldChange never reports a change. hasPendingBindings is therefore false after each
 * pass until the next invalidateAll.
 */
package app.databinding2;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import com.quanoria.android.apps.soundmeter.R;

public final class NavigationLayoutBindingImpl extends NavigationLayoutBinding {
   /**
    * Slot indices for the five views with ids; the private constructor reads slots 2, 4 and 5 from
    * them.
    */
   public static final SparseIntArray sViewsWithIds = new SparseIntArray();
   public long dirtyFlags;

   static {
      sViewsWithIds.put(R.id.appBar, 1);
      sViewsWithIds.put(R.id.toolbar, 2);
      sViewsWithIds.put(R.id.nav_host_fragment, 3);
      sViewsWithIds.put(R.id.adContainer, 4);
      sViewsWithIds.put(R.id.bottomNavigationView, 5);
   }

   @Override
   protected final void executeBindings() {
      // Clearing the bits is the whole pass, since no view here has a bound value.
      synchronized(this) {
         this.dirtyFlags = 0L;
      }
   }

   @Override
   public final boolean hasPendingBindings() {
      synchronized(this) {
         return this.dirtyFlags != 0L;
      }
   }

   @Override
   public final void invalidateAll() {
      synchronized(this) {
         // Bit 1 marks a full rebind; hasPendingBindings() reports true until executeBindings() clears it.
         this.dirtyFlags = 1L;
      }

      this.requestRebind();
   }

   @Override
   protected final boolean onFieldChange(int localFieldId, Object object, int fieldId) {
      // No slot is ever registered, so there is nothing to react to.
      return false;
   }

   @Override
   public final boolean setVariable(int variableId, Object value) {
      // The layout declares no variables.
      return false;
   }

   /** Binds an inflated activity_main: slot 0 is the root, slots 1 to 5 the views with ids. */
   public NavigationLayoutBindingImpl(DataBindingComponent bindingComponent, View root) {
      this(bindingComponent, root, mapBindings(bindingComponent, root, 6, null, sViewsWithIds));
   }

   private NavigationLayoutBindingImpl(DataBindingComponent bindingComponent, View root, Object[] views) {
      this(bindingComponent, root, (RelativeLayout) views[4], (BottomNavigationView) views[5], (ConstraintLayout) views[0], (MaterialToolbar) views[2]);
      this.dirtyFlags = -1L;
      // The root is the one slot not listed in sViewsWithIds, so it was found by its tag, which is
      // cleared once captured.
      this.rootLayout.setTag(null);
      setRootTag(root);
      // Replaces the -1 with 1 and schedules the first pass.
      invalidateAll();
   }

   public NavigationLayoutBindingImpl(DataBindingComponent bindingComponent, View root, RelativeLayout container, BottomNavigationView bottomNavigation, ConstraintLayout rootLayout, MaterialToolbar toolbar) {
      super(bindingComponent, root, container, bottomNavigation, rootLayout, toolbar);
   }
}
