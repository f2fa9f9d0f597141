/*
 * Holds typed references to the views of the register_emp_fragment layout, whose root is a
 * CoordinatorLayout. Among them are a camera preview with its graphic overlay, four guidelines, a
 * swipe-refresh container, a search field and a register button. Both inflate overloads create the
 * tree and pass it to bind. bind resolves every view by id and builds the binding only when all of
 * them are found. The first missing view ends the lookup with a NullPointerException naming its
 * resource.
 */
package com.veltavan.securtimeface.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatAutoCompleteTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.veltavan.securtimeface.R;
import com.veltavan.securtimeface.util.camera.CameraSourcePreview;
import com.veltavan.securtimeface.util.camera.GraphicOverlay;

public final class RegisterEmpFragmentBinding implements ViewBinding {
  /**
   * Kept private and exposed through getRoot, which returns the CoordinatorLayout that bind casts
   * the root to.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final Button btRegister;

  /**
   * CameraSourcePreview and GraphicOverlay are app types from the util.camera package; this class
   * only locates them and stores them.
   */
  @NonNull
  public final CameraSourcePreview cameraPreview;

  @NonNull
  public final GraphicOverlay graphicOverlay;

  /**
   * The four guidelines are bound even though they only position other views, so a layout without
   * any one of them makes bind throw.
   */
  @NonNull
  public final Guideline guideline2;

  @NonNull
  public final Guideline guideline3;

  @NonNull
  public final Guideline guideline4;

  @NonNull
  public final Guideline guideline5;

  @NonNull
  public final ImageView ivFilter;

  /**
   * This is a ConstraintLayout found by id inside the tree, separate from the CoordinatorLayout
   * root held in rootView.
   */
  @NonNull
  public final ConstraintLayout rootContainer;

  @NonNull
  public final SwipeRefreshLayout srlRefresh;

  /**
   * The declared type is AppCompatAutoCompleteTextView, so callers get that widget's API, such as
   * setting an adapter for suggestions.
   */
  @NonNull
  public final AppCompatAutoCompleteTextView svSearchEmployee;

  @NonNull
  public final TextView tvNearBy;

  private RegisterEmpFragmentBinding(@NonNull CoordinatorLayout rootView,
      @NonNull Button btRegister, @NonNull CameraSourcePreview cameraPreview,
      @NonNull GraphicOverlay graphicOverlay, @NonNull Guideline guideline2,
      @NonNull Guideline guideline3, @NonNull Guideline guideline4, @NonNull Guideline guideline5,
      @NonNull ImageView ivFilter, @NonNull ConstraintLayout rootContainer,
      @NonNull SwipeRefreshLayout srlRefresh,
      @NonNull AppCompatAutoCompleteTextView svSearchEmployee, @NonNull TextView tvNearBy) {
    this.rootView = rootView;
    this.btRegister = btRegister;
    this.cameraPreview = cameraPreview;
    this.graphicOverlay = graphicOverlay;
    this.guideline2 = guideline2;
    this.guideline3 = guideline3;
    this.guideline4 = guideline4;
    this.guideline5 = guideline5;
    this.ivFilter = ivFilter;
    this.rootContainer = rootContainer;
    this.srlRefresh = srlRefresh;
    this.svSearchEmployee = svSearchEmployee;
    this.tvNearBy = tvNearBy;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RegisterEmpFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attachment, so the root gets no layout params from a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RegisterEmpFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The tree is always inflated unattached and then added by hand. A true attachToParent with a
    // null parent fails at addView.
    View root = inflater.inflate(R.layout.register_emp_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RegisterEmpFragmentBinding bind(@NonNull View rootView) {
    int id;
    // The views are checked in a fixed order, and id is overwritten before each lookup. If both
    // camera_preview and iv_filter are missing, the block breaks at camera_preview, so the message
    // names only that view.
    missingId: {
      Button btRegister = ViewBindings.findChildViewById(rootView, id = R.id.bt_register);
      if (btRegister == null) {
        break missingId;
      }

      CameraSourcePreview cameraPreview = ViewBindings.findChildViewById(rootView, id = R.id.camera_preview);
      if (cameraPreview == null) {
        break missingId;
      }

      GraphicOverlay graphicOverlay = ViewBindings.findChildViewById(rootView, id = R.id.graphic_overlay);
      if (graphicOverlay == null) {
        break missingId;
      }

      Guideline guideline2 = ViewBindings.findChildViewById(rootView, id = R.id.guideline2);
      if (guideline2 == null) {
        break missingId;
      }

      Guideline guideline3 = ViewBindings.findChildViewById(rootView, id = R.id.guideline3);
      if (guideline3 == null) {
        break missingId;
      }

      Guideline guideline4 = ViewBindings.findChildViewById(rootView, id = R.id.guideline4);
      if (guideline4 == null) {
        break missingId;
      }

      Guideline guideline5 = ViewBindings.findChildViewById(rootView, id = R.id.guideline5);
      if (guideline5 == null) {
        break missingId;
      }

      ImageView ivFilter = ViewBindings.findChildViewById(rootView, id = R.id.iv_filter);
      if (ivFilter == null) {
        break missingId;
      }

      ConstraintLayout rootContainer = ViewBindings.findChildViewById(rootView, id = R.id.root_container);
      if (rootContainer == null) {
        break missingId;
      }

      SwipeRefreshLayout srlRefresh = ViewBindings.findChildViewById(rootView, id = R.id.srl_refresh);
      if (srlRefresh == null) {
        break missingId;
      }

      AppCompatAutoCompleteTextView svSearchEmployee = ViewBindings.findChildViewById(rootView, id = R.id.sv_search_employee);
      if (svSearchEmployee == null) {
        break missingId;
      }

      TextView tvNearBy = ViewBindings.findChildViewById(rootView, id = R.id.tv_near_by);
      if (tvNearBy == null) {
        break missingId;
      }

      // The cast requires the layout root to be a CoordinatorLayout; any other root type throws
      // ClassCastException here instead of the missing-view exception.
      return new RegisterEmpFragmentBinding((CoordinatorLayout) rootView, btRegister, cameraPreview,
          graphicOverlay, guideline2, guideline3, guideline4, guideline5, ivFilter, rootContainer,
          srlRefresh, svSearchEmployee, tvNearBy);
    }
    // getResourceName turns the failing id into its full resource name for the message, and it
    // throws Resources.NotFoundException if the id cannot be resolved.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
