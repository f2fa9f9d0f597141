/*
 * Binds activity_home's views to typed fields. inflate builds the view tree and passes it to bind,
 * which finds each required child by id and stops at the first one missing; when all are found,
 * bind builds the binding through the private constructor. The drawer field and the root are the
 * same DrawerLayout object, and the drawer panel is exposed as its own nested binding.
 */
package com.veltavan.securtimeface.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.veltavan.securtimeface.R;

/**
 * Binding for activity_home, written by hand in the generated style. The root is the
 * DrawerLayout; the drawer panel is the included nav_header_main.
 */
public final class ActivityHomeBinding implements ViewBinding {
  @NonNull
  private final DrawerLayout rootView;

  @NonNull
  public final ImageView btMore;

  @NonNull
  public final DrawerLayout drawerLayout;

  @NonNull
  public final ImageView icToggleCamera;

  /**
   * Nested binding whose root is the found include view, so the header's children are reached as
   * navViewLayout fields.
   */
  @NonNull
  public final NavHeaderMainBinding navViewLayout;

  @NonNull
  public final TextView tvHeading;

  private ActivityHomeBinding(@NonNull DrawerLayout rootView, @NonNull ImageView btMore,
      @NonNull DrawerLayout drawerLayout, @NonNull ImageView icToggleCamera,
      @NonNull NavHeaderMainBinding navViewLayout, @NonNull TextView tvHeading) {
    this.rootView = rootView;
    this.btMore = btMore;
    this.drawerLayout = drawerLayout;
    this.icToggleCamera = icToggleCamera;
    this.navViewLayout = navViewLayout;
    this.tvHeading = tvHeading;
  }

  @Override
  @NonNull
  public DrawerLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityHomeBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's layout_ attributes give no LayoutParams.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityHomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with the parent but attachToRoot false lets the parent build the root's
    // LayoutParams, while the add itself happens just below. attachToParent true with a null
    // parent throws a NullPointerException at addView.
    View root = inflater.inflate(R.layout.activity_home, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityHomeBinding bind(@NonNull View rootView) {
    int id;
    // Each step stores the id before its lookup, so a break leaves id naming the first view not
    // found, in the order bt_more, ic_toggle_camera, nav_view_layout, tv_heading.
    missingId: {
      id = R.id.bt_more;
      ImageView btMore = ViewBindings.findChildViewById(rootView, id);
      if (btMore == null) {
        break missingId;
      }

      // drawerLayout is the root itself, so it needs no lookup.
      DrawerLayout drawerLayout = (DrawerLayout) rootView;

      id = R.id.ic_toggle_camera;
      ImageView icToggleCamera = ViewBindings.findChildViewById(rootView, id);
      if (icToggleCamera == null) {
        break missingId;
      }

      // The include's id replaces the id of nav_header_main's root, which is bound here.
      id = R.id.nav_view_layout;
      View navViewLayout = ViewBindings.findChildViewById(rootView, id);
      if (navViewLayout == null) {
        break missingId;
      }
      NavHeaderMainBinding binding_navViewLayout = NavHeaderMainBinding.bind(navViewLayout);

      id = R.id.tv_heading;
      TextView tvHeading = ViewBindings.findChildViewById(rootView, id);
      if (tvHeading == null) {
        break missingId;
      }

      return new ActivityHomeBinding((DrawerLayout) rootView, btMore, drawerLayout, icToggleCamera,
          binding_navViewLayout, tvHeading);
    }
    // getResourceName turns the int id into its full resource name for the message, so a missing
    // tv_heading is reported by that name, not by its number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
