/*
 * Binds the employee mapping screen, whose CoordinatorLayout root holds a map button, select-all
 * check box, filter icon, a ConstraintLayout, a list, a refresh layout and a search view. inflate
 * builds R.layout.map_employee_fragment and passes it to bind. bind finds the seven children by id
 * in a fixed order and creates the instance only when all are present, so every public field is
 * non-null.
 */
package com.veltavan.securtimeface.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SearchView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.veltavan.securtimeface.R;

public final class MapEmployeeFragmentBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final Button btMapEmployee;

  @NonNull
  public final CheckBox cbSelectAll;

  @NonNull
  public final ImageView ivFilter;

  /**
   * Found by id among the root's descendants, so unlike the container of the row bindings it is
   * not the same object as getRoot().
   */
  @NonNull
  public final ConstraintLayout rootContainer;

  @NonNull
  public final RecyclerView rvMapEmployee;

  @NonNull
  public final SwipeRefreshLayout srlRefresh;

  @NonNull
  public final SearchView svEmployee;

  private MapEmployeeFragmentBinding(@NonNull CoordinatorLayout rootView,
      @NonNull Button btMapEmployee, @NonNull CheckBox cbSelectAll, @NonNull ImageView ivFilter,
      @NonNull ConstraintLayout rootContainer, @NonNull RecyclerView rvMapEmployee,
      @NonNull SwipeRefreshLayout srlRefresh, @NonNull SearchView svEmployee) {
    this.rootView = rootView;
    this.btMapEmployee = btMapEmployee;
    this.cbSelectAll = cbSelectAll;
    this.ivFilter = ivFilter;
    this.rootContainer = rootContainer;
    this.rvMapEmployee = rvMapEmployee;
    this.srlRefresh = srlRefresh;
    this.svEmployee = svEmployee;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MapEmployeeFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and does not attach, so the caller must add getRoot() to a container
    // itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MapEmployeeFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false here and calling addView separately keeps bind working on the inflated root;
    // attachToParent true with a null parent fails at addView.
    View root = inflater.inflate(R.layout.map_employee_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MapEmployeeFragmentBinding bind(@NonNull View rootView) {
    int id;
    // id is updated before each lookup, so the first missing child breaks to the error path with
    // that child's id. For example, if rv_map_employee is absent, the message names
    // rv_map_employee and srl_refresh is never searched.
    missingId: {
      id = R.id.bt_map_employee;
      Button btMapEmployee = ViewBindings.findChildViewById(rootView, id);
      if (btMapEmployee == null) {
        break missingId;
      }

      id = R.id.cb_select_all;
      CheckBox cbSelectAll = ViewBindings.findChildViewById(rootView, id);
      if (cbSelectAll == null) {
        break missingId;
      }

      id = R.id.iv_filter;
      ImageView ivFilter = ViewBindings.findChildViewById(rootView, id);
      if (ivFilter == null) {
        break missingId;
      }

      id = R.id.root_container;
      ConstraintLayout rootContainer = ViewBindings.findChildViewById(rootView, id);
      if (rootContainer == null) {
        break missingId;
      }

      id = R.id.rv_map_employee;
      RecyclerView rvMapEmployee = ViewBindings.findChildViewById(rootView, id);
      if (rvMapEmployee == null) {
        break missingId;
      }

      id = R.id.srl_refresh;
      SwipeRefreshLayout srlRefresh = ViewBindings.findChildViewById(rootView, id);
      if (srlRefresh == null) {
        break missingId;
      }

      id = R.id.sv_employee;
      SearchView svEmployee = ViewBindings.findChildViewById(rootView, id);
      if (svEmployee == null) {
        break missingId;
      }

      // The root cast expects a CoordinatorLayout; another root type throws ClassCastException
      // here, after every child lookup succeeded.
      return new MapEmployeeFragmentBinding((CoordinatorLayout) rootView, btMapEmployee, cbSelectAll,
          ivFilter, rootContainer, rvMapEmployee, srlRefresh, svEmployee);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
