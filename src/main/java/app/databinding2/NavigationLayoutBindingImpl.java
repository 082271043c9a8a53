package app.databinding2;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.bottomnavigation.BottomNavigationView;

public final class NavigationLayoutBindingImpl extends NavigationLayoutBinding {
   public static final SparseIntArray sViewsWithIds = new SparseIntArray();
   public long dirtyFlags;

   static {
      // Maps view ids to the view indices 1 through 5.
      sViewsWithIds.put(2131361896, 1);
      sViewsWithIds.put(2131362479, 2);
      sViewsWithIds.put(2131362095, 3);
      sViewsWithIds.put(2131361871, 4);
      sViewsWithIds.put(2131361924, 5);
   }

   @Override
   public final void c() {
      synchronized(this) {
         this.dirtyFlags = 0L;
      }
   }

   @Override
   public final boolean f() {
      synchronized(this) {
         return this.dirtyFlags != 0L;
      }
   }

   @Override
   public final void h() {
      synchronized(this) {
         // Bit 1 marks a full rebind; f() reports true until c() clears it.
         this.dirtyFlags = 1L;
      }

      this.m();
   }

   @Override
   public final boolean k(int localFieldId, int fieldId, Object object) {
      // With no observed fields, no change notification is ever accepted.
      return false;
   }

   public NavigationLayoutBindingImpl(u0.c_2 bindingComponent, View root, RelativeLayout container, BottomNavigationView bottomNavigation, ConstraintLayout rootLayout, MaterialToolbar toolbar) {
      super(bindingComponent, root, container, bottomNavigation, rootLayout, toolbar);
   }
}
