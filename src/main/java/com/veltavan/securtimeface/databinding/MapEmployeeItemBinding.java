/*
 * Binds one employee row whose ConstraintLayout root contains a CheckedTextView; bind resolves
 * that text view by id and throws if it is missing.
 */
package com.veltavan.securtimeface.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.veltavan.securtimeface.R;

public final class MapEmployeeItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * The same object as the root view: bind gets it by casting the root rather than by an id
   * lookup.
   */
  @NonNull
  public final ConstraintLayout rootContainer;

  @NonNull
  public final CheckedTextView tvEmployee;

  private MapEmployeeItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout rootContainer, @NonNull CheckedTextView tvEmployee) {
    this.rootView = rootView;
    this.rootContainer = rootContainer;
    this.tvEmployee = tvEmployee;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MapEmployeeItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MapEmployeeItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.map_employee_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MapEmployeeItemBinding bind(@NonNull View rootView) {
    // The cast happens before the labelled block, so a root that is not a ConstraintLayout throws
    // ClassCastException before the tv_employee lookup; only that lookup can reach the missing-id
    // error.
    ConstraintLayout rootContainer = (ConstraintLayout) rootView;

    int id;
    missingId: {
      id = R.id.tv_employee;
      CheckedTextView tvEmployee = ViewBindings.findChildViewById(rootView, id);
      if (tvEmployee == null) {
        break missingId;
      }

      return new MapEmployeeItemBinding((ConstraintLayout) rootView, rootContainer, tvEmployee);
    }
    // getResourceName turns the numeric id into its package:type/name form, so the message ends
    // with id/tv_employee when that view is missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
