/*
 * Holds direct references to the six views of the live-mode layout under a FrameLayout root, so
 * callers reach the camera preview, overlay, refresh layout, search field and two text views
 * without repeated lookups. inflate builds the tree from R.layout.fragment_live_mode and hands it
 * to bind. bind finds each child by id and calls the private constructor only after all of them
 * are found, so every public field of an instance is non-null. A layout missing any of those ids
 * makes bind throw rather than return a partial binding.
 */
package com.veltavan.securtimeface.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatAutoCompleteTextView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.veltavan.securtimeface.R;
import com.veltavan.securtimeface.util.camera.CameraSourcePreview;
import com.veltavan.securtimeface.util.camera.GraphicOverlay;

public final class FragmentLiveModeBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final CameraSourcePreview cameraView;

  @NonNull
  public final GraphicOverlay graphicOverlay;

  @NonNull
  public final SwipeRefreshLayout srlRefresh;

  @NonNull
  public final AppCompatAutoCompleteTextView svSearchEmployee;

  @NonNull
  public final TextView tvBoundingBox;

  @NonNull
  public final TextView tvSelectedEmployee;

  private FragmentLiveModeBinding(@NonNull FrameLayout rootView,
      @NonNull CameraSourcePreview cameraView, @NonNull GraphicOverlay graphicOverlay,
      @NonNull SwipeRefreshLayout srlRefresh,
      @NonNull AppCompatAutoCompleteTextView svSearchEmployee, @NonNull TextView tvBoundingBox,
      @NonNull TextView tvSelectedEmployee) {
    this.rootView = rootView;
    this.cameraView = cameraView;
    this.graphicOverlay = graphicOverlay;
    this.srlRefresh = srlRefresh;
    this.svSearchEmployee = svSearchEmployee;
    this.tvBoundingBox = tvBoundingBox;
    this.tvSelectedEmployee = tvSelectedEmployee;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentLiveModeBinding inflate(@NonNull LayoutInflater inflater) {
    // The one-argument form inflates with no parent, so no layout params from a container are
    // applied and the view is not attached; the caller must add getRoot() to a hierarchy itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentLiveModeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is always inflated unattached and then added by hand, so bind receives the inflated
    // root rather than the parent. With attachToParent true, parent must be non-null or addView
    // fails.
    View root = inflater.inflate(R.layout.fragment_live_mode, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentLiveModeBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup stores its id before searching, so a break leaves id holding the id of the view
    // that was missing. For example, if camera_view is found but graphic_overlay is not, the
    // message names graphic_overlay and the later ids are never searched.
    missingId: {
      id = R.id.camera_view;
      CameraSourcePreview cameraView = ViewBindings.findChildViewById(rootView, id);
      if (cameraView == null) {
        break missingId;
      }

      id = R.id.graphic_overlay;
      GraphicOverlay graphicOverlay = ViewBindings.findChildViewById(rootView, id);
      if (graphicOverlay == null) {
        break missingId;
      }

      id = R.id.srl_refresh;
      SwipeRefreshLayout srlRefresh = ViewBindings.findChildViewById(rootView, id);
      if (srlRefresh == null) {
        break missingId;
      }

      id = R.id.sv_search_employee;
      AppCompatAutoCompleteTextView svSearchEmployee = ViewBindings.findChildViewById(rootView, id);
      if (svSearchEmployee == null) {
        break missingId;
      }

      id = R.id.tv_bounding_box;
      TextView tvBoundingBox = ViewBindings.findChildViewById(rootView, id);
      if (tvBoundingBox == null) {
        break missingId;
      }

      id = R.id.tv_selected_employee;
      TextView tvSelectedEmployee = ViewBindings.findChildViewById(rootView, id);
      if (tvSelectedEmployee == null) {
        break missingId;
      }

      // The cast assumes the layout's root is a FrameLayout; any other root type raises
      // ClassCastException here, after all six children were found.
      return new FragmentLiveModeBinding((FrameLayout) rootView, cameraView, graphicOverlay,
          srlRefresh, svSearchEmployee, tvBoundingBox, tvSelectedEmployee);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
