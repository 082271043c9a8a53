package app.databinding2;

import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;

import dataview.IntensityScaleDataView;

/** Dirty bits: 1 the item, 2 a full rebind. */
public final class IntensityScaleItemBindingImpl extends IntensityScaleItemBinding {
   public long dirtyFlags;

   /** Binds an inflated intensity_scale_item: slot 0 is the row, 1 the title, 2 the description. */
   public IntensityScaleItemBindingImpl(DataBindingComponent bindingComponent, View root) {
      this(bindingComponent, root, mapBindings(bindingComponent, root, 3, null, null));
   }

   private IntensityScaleItemBindingImpl(DataBindingComponent bindingComponent, View root, Object[] views) {
      super(bindingComponent, root, (ConstraintLayout) views[0], (TextView) views[2], (TextView) views[1]);
      this.dirtyFlags = -1L;
      this.row.setTag(null);
      this.descriptionView.setTag(null);
      this.titleView.setTag(null);
      setRootTag(root);
      invalidateAll();
   }

   @Override
   public void setItem(IntensityScaleDataView item) {
      this.mItem = item;
      synchronized(this) {
         this.dirtyFlags |= 1L;
      }
      requestRebind();
   }

   @Override
   protected final void executeBindings() {
      long dirtyFlags;
      synchronized(this) {
         dirtyFlags = this.dirtyFlags;
         this.dirtyFlags = 0L;
      }

      IntensityScaleDataView item = this.mItem;
      if ((dirtyFlags & 3L) != 0L) {
         // With no item the texts are cleared and the row is not selected.
         this.titleView.setText(item != null ? item.getTitle() : null);
         this.descriptionView.setText(item != null ? item.getDescription() : null);
         this.row.setSelected(item != null && item.getSelected());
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
         this.dirtyFlags = 2L;
      }

      this.requestRebind();
   }

   @Override
   protected final boolean onFieldChange(int localFieldId, Object object, int fieldId) {
      // The item is a plain value, not observed.
      return false;
   }

   @Override
   public final boolean setVariable(int variableId, Object value) {
      // There are no BR ids in this build: the item is set through setItem.
      return false;
   }
}
