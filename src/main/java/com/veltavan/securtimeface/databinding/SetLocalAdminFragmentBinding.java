/*
 * Holds the views of the local admin layout under a FrameLayout root: a save button, a select-all
 * checkbox, an employee list, a refresh wrapper and a search view. inflate builds the layout and
 * hands it to bind, which looks up each view by id and fails with the name of the first missing
 * one.
 */
package com.veltavan.securtimeface.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.veltavan.securtimeface.R;

public final class SetLocalAdminFragmentBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final Button btSave;

  @NonNull
  public final CheckBox cbSelectAll;

  @NonNull
  public final RecyclerView rvEmployees;

  @NonNull
  public final SwipeRefreshLayout srlRefresh;

  @NonNull
  public final SearchView svEmployees;

  private SetLocalAdminFragmentBinding(@NonNull FrameLayout rootView, @NonNull Button btSave,
      @NonNull CheckBox cbSelectAll, @NonNull RecyclerView rvEmployees,
      @NonNull SwipeRefreshLayout srlRefresh, @NonNull SearchView svEmployees) {
    this.rootView = rootView;
    this.btSave = btSave;
    this.cbSelectAll = cbSelectAll;
    this.rvEmployees = rvEmployees;
    this.srlRefresh = srlRefresh;
    this.svEmployees = svEmployees;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SetLocalAdminFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SetLocalAdminFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is always inflated with attach set to false and added by hand afterwards, so bind
    // sees the inflated root itself rather than the parent. With attachToParent true, a null
    // parent fails at addView.
    View root = inflater.inflate(R.layout.set_local_admin_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SetLocalAdminFragmentBinding bind(@NonNull View rootView) {
    int id;
    // The first missing view breaks out of this block and leaves id set to that view's id for the
    // message below. For example, a missing cb_select_all stops the lookup before rv_employees is
    // searched.
    missingId: {
      id = R.id.bt_save;
      Button btSave = ViewBindings.findChildViewById(rootView, id);
      if (btSave == null) {
        break missingId;
      }

      id = R.id.cb_select_all;
      CheckBox cbSelectAll = ViewBindings.findChildViewById(rootView, id);
      if (cbSelectAll == null) {
        break missingId;
      }

      id = R.id.rv_employees;
      RecyclerView rvEmployees = ViewBindings.findChildViewById(rootView, id);
      if (rvEmployees == null) {
        break missingId;
      }

      id = R.id.srl_refresh;
      SwipeRefreshLayout srlRefresh = ViewBindings.findChildViewById(rootView, id);
      if (srlRefresh == null) {
        break missingId;
      }

      id = R.id.sv_employees;
      SearchView svEmployees = ViewBindings.findChildViewById(rootView, id);
      if (svEmployees == null) {
        break missingId;
      }

      // The root must be a FrameLayout, or this cast fails.
      SetLocalAdminFragmentBinding viewBinding = new SetLocalAdminFragmentBinding((FrameLayout) rootView,
          btSave, cbSelectAll, rvEmployees, srlRefresh, svEmployees);
      return viewBinding;
    }
    // getResourceName turns the failing id back into its resource name for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
