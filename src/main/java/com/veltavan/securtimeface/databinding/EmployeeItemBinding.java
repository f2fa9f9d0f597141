/*
 * Binds an employee_item row. bind reuses the root as container, then finds the tick image and the
 * employee text by id; inflate feeds it the freshly built row. Any missing child ends in a
 * NullPointerException naming that child's resource.
 */
package com.veltavan.securtimeface.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.veltavan.securtimeface.R;

/**
 * Row binding for employee_item, written by hand in the generated style: a tick image and the
 * employee text inside a ConstraintLayout root with id container.
 */
public final class EmployeeItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Same object as rootView, cast from the root in bind.
   */
  @NonNull
  public final ConstraintLayout container;

  @NonNull
  public final ImageView ivTicked;

  @NonNull
  public final TextView tvEmployee;

  private EmployeeItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout container, @NonNull ImageView ivTicked,
      @NonNull TextView tvEmployee) {
    this.rootView = rootView;
    this.container = container;
    this.ivTicked = ivTicked;
    this.tvEmployee = tvEmployee;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static EmployeeItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EmployeeItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false lets the parent supply LayoutParams only; attachToParent true with a null
    // parent fails at addView.
    View root = inflater.inflate(R.layout.employee_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EmployeeItemBinding bind(@NonNull View rootView) {
    int id;
    // The container cast runs before any lookup, so a root of the wrong type throws
    // ClassCastException before a missing child could be reported.
    missingId: {
      // container is the root itself, so it needs no lookup.
      ConstraintLayout container = (ConstraintLayout) rootView;

      // Setting id before each lookup is what lets the code after the block name the missing view.
      id = R.id.iv_ticked;
      ImageView ivTicked = ViewBindings.findChildViewById(rootView, id);
      if (ivTicked == null) {
        break missingId;
      }

      id = R.id.tv_employee;
      TextView tvEmployee = ViewBindings.findChildViewById(rootView, id);
      if (tvEmployee == null) {
        break missingId;
      }

      return new EmployeeItemBinding((ConstraintLayout) rootView, container, ivTicked,
          tvEmployee);
    }
    // Resolves the id to its resource name, for example tv_employee's full name if only that text
    // is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
