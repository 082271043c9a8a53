package app.databinding;

import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;

import app.login.flow.FormViewModel;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.quanoria.android.apps.auth.lib.android.R;

public abstract class FormBindingBase extends ViewDataBinding {
  public FormBindingBase(DataBindingComponent bindingComponent, View root_
      , MaterialButton submitButton, TextInputEditText titleInput, MaterialButton saveButton
      , MaterialButton editButton, MaterialButton deleteButton, View divider
      , TextInputEditText descriptionInput, ConstraintLayout rootLayout) {
    // Subclasses observe exactly one field, registered at local id 0.
    super(bindingComponent, root_, 1);
    this.submitButton = submitButton;
    this.titleInput = titleInput;
    this.saveButton = saveButton;
    this.editButton = editButton;
    this.deleteButton = deleteButton;
    this.divider = divider;
    this.descriptionInput = descriptionInput;
    this.rootLayout = rootLayout;
  }

  public final MaterialButton submitButton;

  public final TextInputEditText titleInput;

  public final MaterialButton saveButton;

  public final MaterialButton editButton;

  public final MaterialButton deleteButton;

  /**
   * The only view here whose visibility the subclass binding sets.
   */
  public final View divider;

  public final TextInputEditText descriptionInput;

  public final ConstraintLayout rootLayout;

  /**
   * Declared as FormViewModel, but the subclass reads it as BaseViewModel for its visibility
   * holder. A null model feeds null to unboxBoolean.
   */
  public FormViewModel model;

  public static final int DEFAULT_ID = 0;

  /** Inflates auth_fragment_login and binds its views. */
  public static FormBindingBase inflate(LayoutInflater inflater, ViewGroup parent, boolean attach) {
    return new FormBinding(null, inflater.inflate(R.layout.auth_fragment_login, parent, attach));
  }
}
