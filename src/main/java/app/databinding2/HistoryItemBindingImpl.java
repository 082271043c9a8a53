/*
 * Implements HistoryItemBinding for the history_item layout. The constructor maps the view tree
 * into 11 slots, hands them to the base class, and marks everything dirty. setData sets the data
 * bit and asks for a rebind. executeBindings, which the runtime runs later, takes and clears the
 * dirty bits under the lock, then writes the five texts from the data. Only dirtyFlags is read and
 * written under the lock.
 */
package app.databinding2;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;

import com.quanoria.android.apps.soundmeter.R;

import dataview.SoundDataView;

/** Dirty bits: 1 the data, 2 a full rebind. */
public final class HistoryItemBindingImpl extends HistoryItemBinding {
   /**
    * Maps the ids of the views that mapBindings finds by id to slots 6–10; the bound texts in
    * slots 1–5 are found by their binding tags instead.
    */
   public static final SparseIntArray sViewsWithIds = new SparseIntArray();
   public long dirtyFlags;

   static {
      sViewsWithIds.put(R.id.historyDivider, 6);
      sViewsWithIds.put(R.id.menu_share, 7);
      sViewsWithIds.put(R.id.menu_delete, 8);
      sViewsWithIds.put(R.id.menu_graph, 9);
      sViewsWithIds.put(R.id.historyTitle, 10);
   }

   /**
    * Binds an inflated history_item: slot 0 is the root, 1–5 the bound texts (date, duration,
    * average, max, min), 6–10 the views with ids.
    */
   public HistoryItemBindingImpl(DataBindingComponent bindingComponent, View root) {
      this(bindingComponent, root, mapBindings(bindingComponent, root, 11, null, sViewsWithIds));
   }

   private HistoryItemBindingImpl(DataBindingComponent bindingComponent, View root, Object[] views) {
      // The casts pass each slot's view into the base constructor's order; for example, slot 5
      // goes first as minView.
      super(bindingComponent, root, (TextView) views[5], (TextView) views[1], (ImageButton) views[7], (ImageButton) views[8], (TextView) views[4], (TextView) views[3], (ConstraintLayout) views[0], (ImageButton) views[9], (TextView) views[2], (TextView) views[10]);
      // Setting -1 marks every bit dirty until invalidateAll narrows the flags to 2 below.
      this.dirtyFlags = -1L;
      // These calls clear the binding tags that mapBindings matched on, once the views are mapped.
      this.rootLayout.setTag(null);
      this.dateView.setTag(null);
      this.durationView.setTag(null);
      this.levelView.setTag(null);
      this.maxView.setTag(null);
      this.minView.setTag(null);
      // Lets the data-binding runtime find this binding again from its root view.
      setRootTag(root);
      invalidateAll();
   }

   @Override
   public void setData(SoundDataView data) {
      this.mData = data;
      synchronized(this) {
         // The mask in executeBindings is 3, so either bit rewrites the texts; for example,
         // invalidateAll (2) followed by setData gives 3, 3 & 3 is not 0, and one pass writes
         // everything.
         this.dirtyFlags |= 1L;
      }
      requestRebind();
   }

   @Override
   protected final void executeBindings() {
      long dirtyFlags;
      synchronized(this) {
         // The flags are copied and cleared together, so a setData during binding sets them again
         // and gets its own rebind.
         dirtyFlags = this.dirtyFlags;
         this.dirtyFlags = 0L;
      }

      SoundDataView data = this.mData;
      if ((dirtyFlags & 3L) != 0L) {
         // With no data the texts are cleared.
         this.dateView.setText(data != null ? data.getStartDate() : null);
         this.durationView.setText(data != null ? data.getRuntime() : null);
         this.levelView.setText(data != null ? data.getAverage() : null);
         this.maxView.setText(data != null ? data.getMax() : null);
         this.minView.setText(data != null ? data.getMin() : null);
      }
   }

   @Override
   public final boolean hasPendingBindings() {
      synchronized(this) {
         // Pending from construction until the first executeBindings, and again after each setData
         // or invalidateAll.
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
      // The data is a plain value, not observed.
      return false;
   }

   @Override
   public final boolean setVariable(int variableId, Object value) {
      // There are no BR ids in this build: the data is set through setData.
      return false;
   }
}
