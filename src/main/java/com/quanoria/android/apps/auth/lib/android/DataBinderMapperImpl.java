/*
 * Turns the root view of one of four auth fragment layouts into its binding object. A layout
 * resource id is mapped through INTERNAL_LAYOUT_ID_LOOKUP to a local code. The root's plain tag
 * must equal the expected layout string. The views from f_2.j are then cast by fixed index and
 * passed to the matching binding constructor. Each new binding is marked dirty, stored on the root
 * under a keyed tag and has h called before it is returned, while an unknown layout id gives null
 * instead of an error.
 */
package com.quanoria.android.apps.auth.lib.android;

import authbinding.AuthFragmentEntryBinding;
import authbinding.AuthFragmentRegisterBinding;
import app.databinding.ButtonPanelBinding;
import app.databinding.FormBinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentContainerView;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import java.util.ArrayList;
import java.util.List;

import u0.b;
import u0.f_2;

public class DataBinderMapperImpl extends b {
  /**
   * Local codes start at 1 because SparseIntArray.get returns 0 for a missing key, so 0 can only
   * mean that the layout is not one of these four.
   */
  private static final int LAYOUT_AUTHFRAGMENTDETAILS = 1;

  private static final int LAYOUT_AUTHFRAGMENTENTRY = 2;

  private static final int LAYOUT_AUTHFRAGMENTLOGIN = 3;

  private static final int LAYOUT_AUTHFRAGMENTREGISTER = 4;

  /**
   * Keys are R.layout resource ids and values are the local codes above; the initial capacity of 4
   * matches the four puts in the static block.
   */
  public static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(4);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.auth_fragment_details, LAYOUT_AUTHFRAGMENTDETAILS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.auth_fragment_entry, LAYOUT_AUTHFRAGMENTENTRY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.auth_fragment_login, LAYOUT_AUTHFRAGMENTLOGIN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.auth_fragment_register, LAYOUT_AUTHFRAGMENTREGISTER);
  }

  /**
   * Builds a new one-element list on every call, holding a fresh instance of the androidx base
   * adapters mapper.
   */
  @Override
  public final List<b> a() {
    ArrayList<b> result = new ArrayList<b>(1);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  /**
   * Example: passing R.layout.auth_fragment_login looks up 3, the root's tag must then equal
   * layout/auth_fragment_login_0, and a FormBinding built from twelve indexed views is returned.
   */
  @Override
  public final f_2 b(View view, int layoutId) {
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    // Ids not in the table read back as 0 and fall through to the final null without any tag
    // check.
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      // For a known layout a null tag is an error, and it is raised before the switch so that no
      // case has to guard against it.
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_AUTHFRAGMENTDETAILS: {
          // The tag must match exactly; any other value, such as a tag from a different layout,
          // reaches the IllegalArgumentException below with the received value in its message.
          if ("layout/auth_fragment_details_0".equals(tag)) {
            // Slots 0 to 4 are read by index, and each cast must match the view stored at that
            // index or a ClassCastException is thrown.
            Object[] bindings = f_2.j(view, 5, null, ButtonPanelBinding.VIEWS_WITH_IDS);
            View headerView = (View) bindings[1];
            MaterialButton firstButton = (MaterialButton) bindings[3];
            FragmentContainerView fragmentContainer = (FragmentContainerView) bindings[2];
            MaterialButton secondButton = (MaterialButton) bindings[4];
            ConstraintLayout rootLayout = (ConstraintLayout) bindings[0];
            ButtonPanelBinding binding = new ButtonPanelBinding(null, view, headerView, firstButton, secondButton, rootLayout);
            // every binding starts dirty so the first rebind sets all views
            binding.dirtyFlags = -1L;
            // The plain tag of rootLayout is cleared only after the comparison above has used it;
            // the binding then goes under a separate keyed tag on the passed view, so it stays
            // reachable from that view.
            binding.rootLayout.setTag(null);
            view.setTag(2131362005, binding);
            binding.h();
            return binding;
          }
          throw new IllegalArgumentException("The tag for auth_fragment_details is invalid. Received: " + tag);
        }
        case  LAYOUT_AUTHFRAGMENTENTRY: {
          if ("layout/auth_fragment_entry_0".equals(tag)) {
            Object[] bindings = f_2.j(view, 11, null, AuthFragmentEntryBinding.VIEWS_WITH_IDS);
            TextView titleText = (TextView) bindings[7];
            MaterialButton firstButton = (MaterialButton) bindings[6];
            MaterialButton secondButton = (MaterialButton) bindings[5];
            MaterialButton thirdButton = (MaterialButton) bindings[4];
            View firstDivider = (View) bindings[8];
            View secondDivider = (View) bindings[9];
            View headerView = (View) bindings[1];
            MaterialButton fourthButton = (MaterialButton) bindings[10];
            ConstraintLayout contentLayout = (ConstraintLayout) bindings[3];
            ConstraintLayout rootLayout = (ConstraintLayout) bindings[0];
            ScrollView scrollView = (ScrollView) bindings[2];
            AuthFragmentEntryBinding binding = new AuthFragmentEntryBinding(null, view, titleText, firstButton, secondButton,
                thirdButton, firstDivider, secondDivider, headerView, fourthButton, rootLayout);
            binding.dirtyFlags = -1L;
            binding.rootLayout.setTag(null);
            view.setTag(2131362005, binding);
            binding.h();
            return binding;
          }
          throw new IllegalArgumentException("The tag for auth_fragment_entry is invalid. Received: " + tag);
        }
        case  LAYOUT_AUTHFRAGMENTLOGIN: {
          if ("layout/auth_fragment_login_0".equals(tag)) {
            // This case follows the same steps with twelve slots; the two TextInputEditText views
            // sit at 7 and 9, with their TextInputLayout wrappers at 6 and 8.
            Object[] bindings = f_2.j(view, 12, null, FormBinding.VIEWS_WITH_IDS);
            MaterialButton actionButton = (MaterialButton) bindings[10];
            TextInputEditText firstInput = (TextInputEditText) bindings[7];
            TextInputLayout firstInputLayout = (TextInputLayout) bindings[6];
            MaterialButton firstButton = (MaterialButton) bindings[5];
            MaterialButton secondButton = (MaterialButton) bindings[11];
            MaterialButton thirdButton = (MaterialButton) bindings[4];
            View headerView = (View) bindings[1];
            ConstraintLayout contentLayout = (ConstraintLayout) bindings[3];
            TextInputEditText secondInput = (TextInputEditText) bindings[9];
            TextInputLayout secondInputLayout = (TextInputLayout) bindings[8];
            ConstraintLayout rootLayout = (ConstraintLayout) bindings[0];
            ScrollView scrollView = (ScrollView) bindings[2];
            FormBinding binding = new FormBinding(null, view, actionButton, firstInput, firstButton, secondButton,
                thirdButton, headerView, secondInput, rootLayout);
            binding.dirtyFlags = -1L;
            binding.rootLayout.setTag(null);
            view.setTag(2131362005, binding);
            binding.h();
            return binding;
          }
          throw new IllegalArgumentException("The tag for auth_fragment_login is invalid. Received: " + tag);
        }
        case  LAYOUT_AUTHFRAGMENTREGISTER: {
          if ("layout/auth_fragment_register_0".equals(tag)) {
            Object[] bindings = f_2.j(view, 9, null, AuthFragmentRegisterBinding.VIEWS_WITH_IDS);
            TextInputEditText firstInput = (TextInputEditText) bindings[5];
            TextInputLayout firstInputLayout = (TextInputLayout) bindings[4];
            View headerView = (View) bindings[1];
            ConstraintLayout contentLayout = (ConstraintLayout) bindings[3];
            TextInputEditText secondInput = (TextInputEditText) bindings[7];
            TextInputLayout secondInputLayout = (TextInputLayout) bindings[6];
            ConstraintLayout rootLayout = (ConstraintLayout) bindings[0];
            ScrollView scrollView = (ScrollView) bindings[2];
            MaterialButton actionButton = (MaterialButton) bindings[8];
            AuthFragmentRegisterBinding binding = new AuthFragmentRegisterBinding(null, view, firstInput, headerView,
                secondInput, rootLayout, actionButton);
            binding.dirtyFlags = -1L;
            binding.rootLayout.setTag(null);
            view.setTag(2131362005, binding);
            binding.h();
            return binding;
          }
          throw new IllegalArgumentException("The tag for auth_fragment_register is invalid. Received: " + tag);
        }
      }
    }
    // Reached only when the layout id is not in the table, because every listed id either returns
    // a binding or throws inside its case.
    return null;
  }

  /**
   * Multi-view variant. An empty array returns null before the lookup, so views[0] is read only
   * when at least one view exists. For a listed layout, a missing tag on the first view still
   * throws; every other path returns null.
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
