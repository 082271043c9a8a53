/*
 * Maps a layout resource id and its inflated root view to the generated binding for that layout,
 * covering seven layouts, and lists three other mappers this one depends on. The static table
 * turns a layout id into a small case number. b then checks the root view's tag against the exact
 * "layout/<name>_0" string, casts the elements of the array from ViewDataBinding.j to typed views
 * and builds the binding from them. It stores the binding on the root view under a fixed key and
 * finally calls h(). c takes several root views but only ever returns null or throws.
 */
package com.quanoria.android.apps.soundmeter;

import app.databinding2.ChartBindingImpl;
import app.databinding2.HistoryItemBinding;
import app.databinding2.IntensityScaleItemBinding;
import app.databinding2.ListRefreshBindingImpl;
import app.databinding2.MeterFragmentBindingImpl;
import app.databinding2.NavigationLayoutBindingImpl;
import app.databinding2.ProgressCardBindingImpl;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.ContentLoadingProgressBar;
import androidx.databinding.DataBinderMapper;
import androidx.databinding.ViewDataBinding;
import androidx.fragment.app.FragmentContainerView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.quanoria.android.apps.soundmeter.ui.front.BallView;
import com.github.mikephil.charting.charts.LineChart;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.button.MaterialButton;

import java.util.ArrayList;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Case numbers start at 1 because SparseIntArray.get returns 0 for a key that was never put, and
   * b reads 0 as an unknown layout.
   */
  private static final int LAYOUT_ACTIVITYMAIN = 1;

  private static final int LAYOUT_FRAGMENTACCOUNT = 2;

  private static final int LAYOUT_FRAGMENTDETAILS = 3;

  private static final int LAYOUT_FRAGMENTFRONT = 4;

  private static final int LAYOUT_FRAGMENTHISTORY = 5;

  private static final int LAYOUT_HISTORYITEM = 6;

  private static final int LAYOUT_INTENSITYSCALEITEM = 7;

  // layout resource id -> index of the layout in the switch below
  public static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(7);

  static {
    // Filled once when the class initializes, and the capacity of 7 matches the seven entries.
    // Another layout needs a new nonzero constant, an entry here and a matching case in b;
    // otherwise b returns null for it.
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.quanoria.android.apps.soundmeter.R.layout.activity_main, LAYOUT_ACTIVITYMAIN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.quanoria.android.apps.soundmeter.R.layout.fragment_account, LAYOUT_FRAGMENTACCOUNT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.quanoria.android.apps.soundmeter.R.layout.fragment_details, LAYOUT_FRAGMENTDETAILS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.quanoria.android.apps.soundmeter.R.layout.fragment_front, LAYOUT_FRAGMENTFRONT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.quanoria.android.apps.soundmeter.R.layout.fragment_history, LAYOUT_FRAGMENTHISTORY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.quanoria.android.apps.soundmeter.R.layout.history_item, LAYOUT_HISTORYITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.quanoria.android.apps.soundmeter.R.layout.intensity_scale_item, LAYOUT_INTENSITYSCALEITEM);
  }

  @Override
  public final List<DataBinderMapper> collectDependencies() {
    // Each call builds a new list of new mapper instances, and the initial capacity of 3 matches
    // the three adds.
    List<DataBinderMapper> localResult = new ArrayList<DataBinderMapper>(3);
    localResult.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    localResult.add(new com.quanoria.android.apps.auth.lib.android.DataBinderMapperImpl());
    localResult.add(new com.quanoria.android.apps.billing.lib.android.DataBinderMapperImpl());
    return localResult;
  }

  @Override
  public final ViewDataBinding b(View view, int layoutId) {
    // An id missing from the table gives 0, which skips the whole block and ends at return null.
    // For example, the id of activity_main gives 1 and selects the first case.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // The tag is read only for a known layout, so an untagged view with an unknown id returns
      // null instead of throwing.
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_ACTIVITYMAIN: {
          // The tag must equal this exact string. Any other non-null tag falls through to the
          // IllegalArgumentException below, whose message quotes the tag that was received.
          if ("layout/activity_main_0".equals(tag)) {
            // Each case passes a count one past the highest index it reads: 6 here for indexes 0
            // to 5, 25 for fragment_front and 3 for intensity_scale_item.
            Object[] mappedViews = ViewDataBinding.j(view, 6, null, NavigationLayoutBindingImpl.viewsWithIds);
            // every mapped view is type-checked, also those the binding does not keep
            RelativeLayout contentLayout = (RelativeLayout) mappedViews[4];
            AppBarLayout appBar = (AppBarLayout) mappedViews[1];
            BottomNavigationView bottomNavigation = (BottomNavigationView) mappedViews[5];
            FragmentContainerView fragmentContainer = (FragmentContainerView) mappedViews[3];
            ConstraintLayout rootLayout = (ConstraintLayout) mappedViews[0];
            MaterialToolbar toolbar = (MaterialToolbar) mappedViews[2];
            NavigationLayoutBindingImpl binding =
                new NavigationLayoutBindingImpl(null, view, contentLayout, bottomNavigation, rootLayout, toolbar);
            // -1L sets all 64 bits of dirtyFlags, so every flag bit starts set before h() runs.
            binding.dirtyFlags = -1L;
            // Only rootLayout has its tag cleared here. appBar and fragmentContainer are cast but
            // not passed to the constructor.
            binding.rootLayout.setTag(null);
            // keep the binding on its root view
            view.setTag(2131362005, binding);
            // In every case h() is the last step, after the flags are set, the tags are cleared
            // and the binding is stored on the root view.
            binding.h();
            return binding;
          }
          throw new IllegalArgumentException("The tag for activity_main is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTACCOUNT: {
          if ("layout/fragment_account_0".equals(tag)) {
            Object[] mappedViews = ViewDataBinding.j(view, 5, null, ProgressCardBindingImpl.viewsWithIds);
            TextView firstText = (TextView) mappedViews[1];
            ContentLoadingProgressBar progressBar = (ContentLoadingProgressBar) mappedViews[4];
            TextView secondText = (TextView) mappedViews[2];
            ConstraintLayout rootLayout = (ConstraintLayout) mappedViews[0];
            MaterialButton button = (MaterialButton) mappedViews[3];
            ProgressCardBindingImpl binding =
                new ProgressCardBindingImpl(null, view, firstText, progressBar, secondText, rootLayout, button);
            binding.dirtyFlags = -1L;
            // Here firstText and rootLayout lose their tags, while secondText, progressBar and
            // button keep theirs. Which views are cleared differs for each layout, so copy the
            // list from that layout's own case when editing.
            binding.firstText.setTag(null);
            binding.rootLayout.setTag(null);
            view.setTag(2131362005, binding);
            binding.h();
            return binding;
          }
          throw new IllegalArgumentException("The tag for fragment_account is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTDETAILS: {
          if ("layout/fragment_details_0".equals(tag)) {
            // Index 2 is cast to plain View, so any view type is accepted at that position.
            Object[] mappedViews = ViewDataBinding.j(view, 5, null, ChartBindingImpl.viewsWithIds);
            ConstraintLayout chartLayout = (ConstraintLayout) mappedViews[4];
            LineChart chart = (LineChart) mappedViews[3];
            View divider = (View) mappedViews[2];
            ConstraintLayout rootLayout = (ConstraintLayout) mappedViews[0];
            ImageButton actionButton = (ImageButton) mappedViews[1];
            ChartBindingImpl binding = new ChartBindingImpl(null, view, chart, divider, rootLayout, actionButton);
            binding.dirtyFlags = -1L;
            binding.rootLayout.setTag(null);
            binding.actionButton.setTag(null);
            view.setTag(2131362005, binding);
            binding.h();
            return binding;
          }
          throw new IllegalArgumentException("The tag for fragment_details is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTFRONT: {
          if ("layout/fragment_front_0".equals(tag)) {
            // Only this case passes an includes table, and only here is an element (index 13) cast
            // to a binding class instead of a View.
            Object[] mappedViews = ViewDataBinding.j(view, 25, MeterFragmentBindingImpl.includes,
                MeterFragmentBindingImpl.viewsWithIds);
            // Six of the 25 elements, at indexes 14 to 18 and 23, are cast only for the type check
            // and are not handed to the constructor.
            ConstraintLayout overlayLayout = (ConstraintLayout) mappedViews[23];
            TextView fourthText = (TextView) mappedViews[4];
            TextView tenthText = (TextView) mappedViews[18];
            ImageButton secondButton = (ImageButton) mappedViews[8];
            ImageButton fourthButton = (ImageButton) mappedViews[24];
            BallView ball = (BallView) mappedViews[22];
            TextView sixthText = (TextView) mappedViews[6];
            TextView fifthText = (TextView) mappedViews[5];
            LineChart chart = (LineChart) mappedViews[11];
            IntensityScaleItemBinding intensityScale = (IntensityScaleItemBinding) mappedViews[13];
            RecyclerView list = (RecyclerView) mappedViews[10];
            View firstDivider = (View) mappedViews[12];
            TextView thirdText = (TextView) mappedViews[3];
            TextView ninthText = (TextView) mappedViews[17];
            TextView secondText = (TextView) mappedViews[2];
            TextView eighthText = (TextView) mappedViews[16];
            ImageButton firstButton = (ImageButton) mappedViews[7];
            View secondDivider = (View) mappedViews[19];
            View thirdDivider = (View) mappedViews[21];
            ConstraintLayout rootLayout = (ConstraintLayout) mappedViews[0];
            TextView eleventhText = (TextView) mappedViews[20];
            TextView firstText = (TextView) mappedViews[1];
            TextView seventhText = (TextView) mappedViews[15];
            ConstraintLayout innerLayout = (ConstraintLayout) mappedViews[14];
            ImageButton thirdButton = (ImageButton) mappedViews[9];
            MeterFragmentBindingImpl binding = new MeterFragmentBindingImpl(null, view, fourthText, secondButton,
                fourthButton, ball, sixthText, fifthText, chart, intensityScale, list, firstDivider, thirdText,
                secondText, firstButton, secondDivider, thirdDivider, rootLayout, eleventhText, firstText,
                thirdButton);
            binding.dirtyFlags = -1L;
            // Tags are cleared on twelve of the views passed to the constructor. ball,
            // fourthButton, eleventhText and the three dividers keep theirs, and intensityScale is
            // handled separately below.
            binding.fourthText.setTag(null);
            binding.secondButton.setTag(null);
            binding.sixthText.setTag(null);
            binding.fifthText.setTag(null);
            binding.chart.setTag(null);
            // the included layout's binding points back to this one
            ViewDataBinding scale = binding.intensityScale;
            // A null at index 13 passes the cast above, so the back reference is set only when the
            // included binding exists.
            if (scale != null) {
              scale.i = binding;
            }
            binding.list.setTag(null);
            binding.thirdText.setTag(null);
            binding.secondText.setTag(null);
            binding.firstButton.setTag(null);
            binding.rootLayout.setTag(null);
            binding.firstText.setTag(null);
            binding.thirdButton.setTag(null);
            view.setTag(2131362005, binding);
            binding.h();
            return binding;
          }
          throw new IllegalArgumentException("The tag for fragment_front is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTHISTORY: {
          if ("layout/fragment_history_0".equals(tag)) {
            // contentLayout at index 4 is cast but not passed on. The constructor gets the two
            // dividers, list, rootLayout and refreshLayout.
            Object[] mappedViews = ViewDataBinding.j(view, 6, null, ListRefreshBindingImpl.viewsWithIds);
            View firstDivider = (View) mappedViews[1];
            View secondDivider = (View) mappedViews[2];
            ConstraintLayout contentLayout = (ConstraintLayout) mappedViews[4];
            RecyclerView list = (RecyclerView) mappedViews[5];
            ConstraintLayout rootLayout = (ConstraintLayout) mappedViews[0];
            SwipeRefreshLayout refreshLayout = (SwipeRefreshLayout) mappedViews[3];
            ListRefreshBindingImpl binding =
                new ListRefreshBindingImpl(null, view, firstDivider, secondDivider, list, rootLayout, refreshLayout);
            binding.dirtyFlags = -1L;
            binding.rootLayout.setTag(null);
            view.setTag(2131362005, binding);
            binding.h();
            return binding;
          }
          throw new IllegalArgumentException("The tag for fragment_history is invalid. Received: " + tag);
        }
        case  LAYOUT_HISTORYITEM: {
          if ("layout/history_item_0".equals(tag)) {
            // This layout reads fourteen elements, indexes 0 to 13. sixthText through ninthText
            // and divider are type-checked but not passed to the constructor.
            Object[] mappedViews = ViewDataBinding.j(view, 14, null, HistoryItemBinding.viewsWithIds);
            TextView fifthText = (TextView) mappedViews[5];
            TextView ninthText = (TextView) mappedViews[13];
            TextView firstText = (TextView) mappedViews[1];
            ImageButton firstButton = (ImageButton) mappedViews[7];
            ImageButton secondButton = (ImageButton) mappedViews[8];
            TextView fourthText = (TextView) mappedViews[4];
            TextView eighthText = (TextView) mappedViews[12];
            TextView thirdText = (TextView) mappedViews[3];
            TextView seventhText = (TextView) mappedViews[11];
            ConstraintLayout rootLayout = (ConstraintLayout) mappedViews[0];
            ImageButton thirdButton = (ImageButton) mappedViews[9];
            TextView secondText = (TextView) mappedViews[2];
            TextView sixthText = (TextView) mappedViews[10];
            View divider = (View) mappedViews[6];
            HistoryItemBinding binding = new HistoryItemBinding(null, view, fifthText, firstText, firstButton,
                secondButton, fourthText, thirdText, rootLayout, thirdButton, secondText);
            binding.dirtyFlags = -1L;
            binding.fifthText.setTag(null);
            binding.firstText.setTag(null);
            binding.fourthText.setTag(null);
            binding.thirdText.setTag(null);
            binding.rootLayout.setTag(null);
            binding.secondText.setTag(null);
            view.setTag(2131362005, binding);
            binding.h();
            return binding;
          }
          throw new IllegalArgumentException("The tag for history_item is invalid. Received: " + tag);
        }
        case  LAYOUT_INTENSITYSCALEITEM: {
          if ("layout/intensity_scale_item_0".equals(tag)) {
            // Unlike the other cases, this one passes null for both tables. With a count of 3 it
            // reads indexes 0 to 2, and all three views have their tags cleared.
            Object[] mappedViews = ViewDataBinding.j(view, 3, null, null);
            ConstraintLayout rootLayout = (ConstraintLayout) mappedViews[0];
            TextView secondText = (TextView) mappedViews[2];
            TextView firstText = (TextView) mappedViews[1];
            IntensityScaleItemBinding binding =
                new IntensityScaleItemBinding(null, view, rootLayout, secondText, firstText);
            binding.dirtyFlags = -1L;
            binding.rootLayout.setTag(null);
            binding.secondText.setTag(null);
            binding.firstText.setTag(null);
            view.setTag(2131362005, binding);
            binding.h();
            return binding;
          }
          throw new IllegalArgumentException("The tag for intensity_scale_item is invalid. Received: " + tag);
        }
      }
    }
    // Reached only for an id not in the table, because each known case either returns its binding
    // or throws.
    return null;
  }

  /**
   * This variant for several root views never builds a binding. An empty array returns null, a
   * known layout id whose first view has no tag throws RuntimeException, and every other path
   * returns null.
   */
  @Override
  public final ViewDataBinding c(View[] views, int layoutId) {
    // Checking the length first keeps views[0] from throwing ArrayIndexOutOfBoundsException on an
    // empty array.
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
