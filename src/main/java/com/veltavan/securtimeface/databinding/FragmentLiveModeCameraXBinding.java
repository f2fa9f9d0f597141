/*
 * Wraps the root of the fragment_live_mode_camera_x layout, which exposes no child views, so the
 * binding carries only its FrameLayout root. inflate creates the tree and passes it to bind, which
 * checks only that the root is non-null and then casts it.
 */
package com.veltavan.securtimeface.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.veltavan.securtimeface.R;

public final class FragmentLiveModeCameraXBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  private FragmentLiveModeCameraXBinding(@NonNull FrameLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentLiveModeCameraXBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentLiveModeCameraXBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_live_mode_camera_x, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentLiveModeCameraXBinding bind(@NonNull View rootView) {
    // There are no child ids to look up, so a null root is the only input rejected here; a root
    // that is not a FrameLayout fails at the cast below.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new FragmentLiveModeCameraXBinding((FrameLayout) rootView);
  }
}
