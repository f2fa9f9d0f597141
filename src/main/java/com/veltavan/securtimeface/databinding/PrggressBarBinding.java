/*
 * Binds the prggress_bar layout by inflating it straight into a required parent and then searching
 * that parent for the progressbar view. The parent, not a view from the layout, becomes the
 * binding's root. bind can also be called on any view that already contains a progressbar child.
 */
package com.veltavan.securtimeface.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.veltavan.securtimeface.R;

import java.util.Objects;

public final class PrggressBarBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final ProgressBar progressbar;

  private PrggressBarBinding(@NonNull View rootView, @NonNull ProgressBar progressbar) {
    this.rootView = rootView;
    this.progressbar = progressbar;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static PrggressBarBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // The layout is inflated straight into the parent, so a null parent fails here with a
    // NullPointerException whose message is "parent".
    Objects.requireNonNull(parent, "parent");
    inflater.inflate(R.layout.prggress_bar, parent);
    // Binding against the parent makes getRoot return the parent and makes the lookup search
    // everything inside it, including views that were already there.
    return bind(parent);
  }

  @NonNull
  public static PrggressBarBinding bind(@NonNull View rootView) {
    int id;
    // A failed lookup leaves id set to R.id.progressbar, which the code after the block turns into
    // a resource name for the error message.
    missingId: {
      ProgressBar progressbar = ViewBindings.findChildViewById(rootView, id = R.id.progressbar);
      if (progressbar == null) {
        break missingId;
      }

      return new PrggressBarBinding(rootView, progressbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
