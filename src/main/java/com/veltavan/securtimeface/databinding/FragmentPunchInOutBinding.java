/*
 * Binds the punch-in/out screen: a FrameLayout root with two Chip buttons, a logo image and a
 * welcome text. inflate reads R.layout.fragment_punch_in_out and always routes through bind. bind
 * resolves the four children in order and builds the instance only if all are found, so each field
 * stays non-null for the binding's lifetime.
 */
package com.veltavan.securtimeface.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.chip.Chip;
import com.veltavan.securtimeface.R;

public final class FragmentPunchInOutBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final Chip btPunchIn;

  @NonNull
  public final Chip btPunchOut;

  @NonNull
  public final AppCompatImageView ivLogo;

  @NonNull
  public final TextView tvWelcome;

  private FragmentPunchInOutBinding(@NonNull FrameLayout rootView, @NonNull Chip btPunchIn,
      @NonNull Chip btPunchOut, @NonNull AppCompatImageView ivLogo, @NonNull TextView tvWelcome) {
    this.rootView = rootView;
    this.btPunchIn = btPunchIn;
    this.btPunchOut = btPunchOut;
    this.ivLogo = ivLogo;
    this.tvWelcome = tvWelcome;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPunchInOutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPunchInOutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is inflated unattached and added to parent only when asked, so bind always receives
    // the inflated root itself; attachToParent true with a null parent fails at addView.
    View root = inflater.inflate(R.layout.fragment_punch_in_out, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPunchInOutBinding bind(@NonNull View rootView) {
    int id;
    // Children are looked up in field order: bt_punch_in, bt_punch_out, iv_logo, tv_welcome.
    // Because id is reassigned before each search, a missing iv_logo leaves id set to iv_logo and
    // the exception reports that name, even if tv_welcome is also absent.
    missingId: {
      id = R.id.bt_punch_in;
      Chip btPunchIn = ViewBindings.findChildViewById(rootView, id);
      if (btPunchIn == null) {
        break missingId;
      }

      id = R.id.bt_punch_out;
      Chip btPunchOut = ViewBindings.findChildViewById(rootView, id);
      if (btPunchOut == null) {
        break missingId;
      }

      id = R.id.iv_logo;
      AppCompatImageView ivLogo = ViewBindings.findChildViewById(rootView, id);
      if (ivLogo == null) {
        break missingId;
      }

      id = R.id.tv_welcome;
      TextView tvWelcome = ViewBindings.findChildViewById(rootView, id);
      if (tvWelcome == null) {
        break missingId;
      }

      return new FragmentPunchInOutBinding((FrameLayout) rootView, btPunchIn, btPunchOut, ivLogo,
          tvWelcome);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
