/*
 * Holds typed references to the views of the nav_header_main layout, whose root is a LinearLayout
 * that contains a nested login layout, itself wrapped in a LoginFragmentBinding. Both inflate
 * overloads build the view tree and then hand it to bind. Callers can also call bind directly on
 * an existing tree. bind looks up the layout_login child and throws when it is absent.
 */
package com.veltavan.securtimeface.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.veltavan.securtimeface.R;

public final class NavHeaderMainBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LoginFragmentBinding layoutLogin;

  private NavHeaderMainBinding(@NonNull LinearLayout rootView,
      @NonNull LoginFragmentBinding layoutLogin) {
    this.rootView = rootView;
    this.layoutLogin = layoutLogin;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NavHeaderMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NavHeaderMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against the parent without attaching lets the inflater take layout params from the
    // parent. Attaching is then done by hand, so attachToParent set to true needs a non-null
    // parent.
    View root = inflater.inflate(R.layout.nav_header_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NavHeaderMainBinding bind(@NonNull View rootView) {
    int id;
    // Each failed lookup breaks out of this labeled block with id still holding the id it searched
    // for, so the message below names the view that was missing.
    missingId: {
      View layoutLogin = ViewBindings.findChildViewById(rootView, id = R.id.layout_login);
      if (layoutLogin == null) {
        break missingId;
      }
      LoginFragmentBinding binding_layoutLogin = LoginFragmentBinding.bind(layoutLogin);

      // The cast assumes the layout's root is a LinearLayout; any other root type would throw
      // ClassCastException here.
      return new NavHeaderMainBinding((LinearLayout) rootView, binding_layoutLogin);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
