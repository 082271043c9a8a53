/*
 * Turns the root view of one of four billing layouts into its binding object: a feature data item,
 * a feature header item, the feature list layout and the main billing layout. The layout resource
 * id is translated through INTERNAL_LAYOUT_ID_LOOKUP to a local code from 1 to 4. The root's plain
 * tag must equal the expected layout string, and the views from f_2.j are cast by fixed index into
 * the binding constructor. Each binding is then marked dirty, has selected plain tags cleared, is
 * stored on the root under a keyed tag and has h called.
 */
package com.quanoria.android.apps.billing.lib.android;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.Space;

import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.core.widget.ContentLoadingProgressBar;
import androidx.fragment.app.FragmentContainerView;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.textview.MaterialTextView;

import billingbinding.BillingFeatureDataItemBinding;
import billingbinding.BillingFeatureHeaderItemBinding;
import billingbinding.BillingFeatureLayoutBinding;
import billingbinding.BillingLayoutBinding;

import java.util.ArrayList;
import java.util.List;

import u0.b;
import u0.f_2;

public class DataBinderMapperImpl extends b {
  /**
   * Codes start at 1 because SparseIntArray.get returns 0 for a missing key, which the > 0 test
   * treats as a layout this mapper does not handle.
   */
  private static final int LAYOUT_BILLINGFEATUREDATAITEM = 1;

  private static final int LAYOUT_BILLINGFEATUREHEADERITEM = 2;

  private static final int LAYOUT_BILLINGFEATURELAYOUT = 3;

  private static final int LAYOUT_BILLINGLAYOUT = 4;

  /**
   * Maps resource ids to local codes; the capacity is sized for exactly the four puts below.
   */
  public static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(4);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.billing_feature_data_item, LAYOUT_BILLINGFEATUREDATAITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.billing_feature_header_item, LAYOUT_BILLINGFEATUREHEADERITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.billing_feature_layout, LAYOUT_BILLINGFEATURELAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.billing_layout, LAYOUT_BILLINGLAYOUT);
  }

  /**
   * Returns a new single-element list holding a fresh androidx base adapters mapper on every call.
   */
  @Override
  public final List<b> a() {
    ArrayList<b> result = new ArrayList<b>(1);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  /**
   * Example: R.layout.billing_feature_layout maps to 3. With tag layout/billing_feature_layout_0,
   * slot 1 gives the RecyclerView and slot 0 the root, and a BillingFeatureLayoutBinding is
   * returned. A listed id with a null tag throws RuntimeException, and a wrong tag throws
   * IllegalArgumentException naming the received tag.
   */
  @Override
  public final f_2 b(View view, int layoutId) {
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    // Unlisted ids read as 0 and skip straight to the final null without touching the tag.
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_BILLINGFEATUREDATAITEM: {
          if ("layout/billing_feature_data_item_0".equals(tag)) {
            // Seven slots, 0 to 6, are read by index, and each cast must match the view at that
            // index or a ClassCastException is thrown.
            Object[] bindings = f_2.j(view, 7, null, BillingFeatureDataItemBinding.VIEWS_WITH_IDS);
            Barrier barrier = (Barrier) bindings[5];
            Space space = (Space) bindings[6];
            MaterialTextView valueText = (MaterialTextView) bindings[3];
            ImageView iconImage = (ImageView) bindings[1];
            ConstraintLayout contentLayout = (ConstraintLayout) bindings[4];
            ConstraintLayout rootLayout = (ConstraintLayout) bindings[0];
            MaterialTextView titleText = (MaterialTextView) bindings[2];
            BillingFeatureDataItemBinding binding = new BillingFeatureDataItemBinding(null, view, valueText, iconImage,
                rootLayout, titleText);
            // every binding starts dirty so the first rebind sets all views
            binding.dirtyFlags = -1L;
            // Plain tags are cleared on all four views handed to the constructor, after the root's
            // tag has already been compared above.
            binding.valueText.setTag(null);
            binding.iconImage.setTag(null);
            binding.rootLayout.setTag(null);
            binding.titleText.setTag(null);
            view.setTag(2131362005, binding);
            binding.h();
            return binding;
          }
          throw new IllegalArgumentException("The tag for billing_feature_data_item is invalid. Received: " + tag);
        }
        case  LAYOUT_BILLINGFEATUREHEADERITEM: {
          if ("layout/billing_feature_header_item_0".equals(tag)) {
            // This layout passes null where the others pass a VIEWS_WITH_IDS array, and only three
            // slots, 0 to 2, are read.
            Object[] bindings = f_2.j(view, 3, null, null);
            MaterialTextView valueText = (MaterialTextView) bindings[2];
            ConstraintLayout rootLayout = (ConstraintLayout) bindings[0];
            MaterialTextView titleText = (MaterialTextView) bindings[1];
            BillingFeatureHeaderItemBinding binding = new BillingFeatureHeaderItemBinding(null, view, valueText,
                rootLayout, titleText);
            binding.dirtyFlags = -1L;
            binding.valueText.setTag(null);
            binding.rootLayout.setTag(null);
            binding.titleText.setTag(null);
            view.setTag(2131362005, binding);
            binding.h();
            return binding;
          }
          throw new IllegalArgumentException("The tag for billing_feature_header_item is invalid. Received: " + tag);
        }
        case  LAYOUT_BILLINGFEATURELAYOUT: {
          if ("layout/billing_feature_layout_0".equals(tag)) {
            Object[] bindings = f_2.j(view, 2, null, BillingFeatureLayoutBinding.VIEWS_WITH_IDS);
            RecyclerView recyclerView = (RecyclerView) bindings[1];
            ConstraintLayout rootLayout = (ConstraintLayout) bindings[0];
            BillingFeatureLayoutBinding binding = new BillingFeatureLayoutBinding(null, view, recyclerView, rootLayout);
            binding.dirtyFlags = -1L;
            binding.rootLayout.setTag(null);
            view.setTag(2131362005, binding);
            binding.h();
            return binding;
          }
          throw new IllegalArgumentException("The tag for billing_feature_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_BILLINGLAYOUT: {
          if ("layout/billing_layout_0".equals(tag)) {
            // All twenty-three slots, 0 to 22, are cast by index before the constructor call.
            Object[] bindings = f_2.j(view, 23, null, BillingLayoutBinding.VIEWS_WITH_IDS);
            ConstraintLayout headerLayout = (ConstraintLayout) bindings[3];
            Space space = (Space) bindings[14];
            MaterialTextView titleText = (MaterialTextView) bindings[4];
            MaterialTextView subtitleText = (MaterialTextView) bindings[5];
            MaterialTextView captionText = (MaterialTextView) bindings[15];
            MaterialTextView labelText = (MaterialTextView) bindings[12];
            Guideline startGuideline = (Guideline) bindings[10];
            ConstraintLayout optionsLayout = (ConstraintLayout) bindings[8];
            Guideline endGuideline = (Guideline) bindings[19];
            MaterialTextView footerText = (MaterialTextView) bindings[20];
            FragmentContainerView fragmentContainer = (FragmentContainerView) bindings[11];
            ContentLoadingProgressBar progressBar = (ContentLoadingProgressBar) bindings[22];
            ConstraintLayout detailsLayout = (ConstraintLayout) bindings[9];
            ConstraintLayout contentLayout = (ConstraintLayout) bindings[1];
            MaterialTextView headerText = (MaterialTextView) bindings[2];
            MaterialTextView infoText = (MaterialTextView) bindings[13];
            MaterialTextView noteText = (MaterialTextView) bindings[7];
            MaterialCardView cardView = (MaterialCardView) bindings[18];
            MaterialButton actionButton = (MaterialButton) bindings[6];
            MaterialButton bottomButton = (MaterialButton) bindings[21];
            MaterialButton cardButton = (MaterialButton) bindings[16];
            ConstraintLayout rootLayout = (ConstraintLayout) bindings[0];
            MaterialTextView cardText = (MaterialTextView) bindings[17];
            BillingLayoutBinding binding = new BillingLayoutBinding(null, view, headerLayout, titleText, subtitleText,
                labelText, optionsLayout, detailsLayout, contentLayout, headerText, noteText, actionButton,
                bottomButton, cardButton, rootLayout, cardText);
            binding.dirtyFlags = -1L;
            // Tags are cleared on ten of the fourteen views passed in, while labelText,
            // bottomButton, cardButton and cardText keep whatever plain tag they had.
            binding.headerLayout.setTag(null);
            binding.titleText.setTag(null);
            binding.subtitleText.setTag(null);
            binding.optionsLayout.setTag(null);
            binding.detailsLayout.setTag(null);
            binding.contentLayout.setTag(null);
            binding.headerText.setTag(null);
            binding.noteText.setTag(null);
            binding.actionButton.setTag(null);
            binding.rootLayout.setTag(null);
            // The binding goes under a keyed tag on the passed view, separate from the plain tag
            // checked and cleared above, so it stays reachable from that view.
            view.setTag(2131362005, binding);
            binding.h();
            return binding;
          }
          throw new IllegalArgumentException("The tag for billing_layout is invalid. Received: " + tag);
        }
      }
    }
    // Only ids missing from the table get here, because each listed id returns a binding or throws
    // inside its case.
    return null;
  }

  /**
   * An empty array returns null before any lookup, so views[0] is never read out of range. For a
   * listed layout an untagged first view throws, and every other path returns null.
   */
  @Override
  public final f_2 c(View[] views, int layoutId) {
    if(views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }
}
