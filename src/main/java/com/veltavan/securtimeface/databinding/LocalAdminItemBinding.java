/*
 * Binds one admin row layout with a ConstraintLayout root: three permission check boxes, an
 * employee icon, a tick image and an employee name text. bind resolves the children by id, stops
 * at the first that is missing, and builds the instance only when all are present. The container
 * field is not looked up by id; it is the root view itself, so container and getRoot() return the
 * same object.
 */
package com.veltavan.securtimeface.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.veltavan.securtimeface.R;

public final class LocalAdminItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final CheckBox cbChangeSettings;

  @NonNull
  public final CheckBox cbMapUnmap;

  @NonNull
  public final CheckBox cbRegistration;

  @NonNull
  public final ConstraintLayout container;

  @NonNull
  public final ImageView icEmployee;

  @NonNull
  public final ImageView ivTicked;

  @NonNull
  public final TextView tvEmployee;

  private LocalAdminItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull CheckBox cbChangeSettings, @NonNull CheckBox cbMapUnmap,
      @NonNull CheckBox cbRegistration, @NonNull ConstraintLayout container,
      @NonNull ImageView icEmployee, @NonNull ImageView ivTicked, @NonNull TextView tvEmployee) {
    this.rootView = rootView;
    this.cbChangeSettings = cbChangeSettings;
    this.cbMapUnmap = cbMapUnmap;
    this.cbRegistration = cbRegistration;
    this.container = container;
    this.icEmployee = icEmployee;
    this.ivTicked = ivTicked;
    this.tvEmployee = tvEmployee;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LocalAdminItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so layout params that a parent would supply are not applied and
    // the caller must attach getRoot() itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LocalAdminItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.local_admin_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LocalAdminItemBinding bind(@NonNull View rootView) {
    int id;
    // The labelled block lets any failed lookup jump to the single error path below with id still
    // holding the id that failed. For example, a missing cb_registration gives a message naming
    // cb_registration after the two earlier check boxes were found.
    missingId: {
      id = R.id.cb_change_settings;
      CheckBox cbChangeSettings = ViewBindings.findChildViewById(rootView, id);
      if (cbChangeSettings == null) {
        break missingId;
      }

      id = R.id.cb_map_unmap;
      CheckBox cbMapUnmap = ViewBindings.findChildViewById(rootView, id);
      if (cbMapUnmap == null) {
        break missingId;
      }

      id = R.id.cb_registration;
      CheckBox cbRegistration = ViewBindings.findChildViewById(rootView, id);
      if (cbRegistration == null) {
        break missingId;
      }

      // container comes from casting the root rather than from findChildViewById, so it can never
      // be reported missing. If the root is not a ConstraintLayout, the cast throws
      // ClassCastException before the remaining lookups run.
      ConstraintLayout container = (ConstraintLayout) rootView;

      id = R.id.ic_employee;
      ImageView icEmployee = ViewBindings.findChildViewById(rootView, id);
      if (icEmployee == null) {
        break missingId;
      }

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

      return new LocalAdminItemBinding((ConstraintLayout) rootView, cbChangeSettings, cbMapUnmap,
          cbRegistration, container, icEmployee, ivTicked, tvEmployee);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
