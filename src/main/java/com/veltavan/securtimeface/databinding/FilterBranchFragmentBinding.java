/*
 * Binds the branch filter sheet. inflate builds the tree, and bind looks up the clear-all button,
 * the close image and the branch RecyclerView by id in that order, throwing on the first one
 * missing. bind sets no adapter or layout manager on the RecyclerView, so it is exposed bare.
 */
package com.veltavan.securtimeface.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.veltavan.securtimeface.R;

/**
 * Binding for filter_branch_fragment, the branch filter bottom sheet, written by hand in the
 * generated style: the clear-all button, the close image and the branch list.
 */
public final class FilterBranchFragmentBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btClearAll;

  @NonNull
  public final ImageView ivClose;

  @NonNull
  public final RecyclerView rvFilterBranch;

  private FilterBranchFragmentBinding(@NonNull LinearLayout rootView,
      @NonNull Button btClearAll, @NonNull ImageView ivClose,
      @NonNull RecyclerView rvFilterBranch) {
    this.rootView = rootView;
    this.btClearAll = btClearAll;
    this.ivClose = ivClose;
    this.rvFilterBranch = rvFilterBranch;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FilterBranchFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent here, the root's layout_ attributes give no LayoutParams.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FilterBranchFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies LayoutParams; the addView below does the attaching and needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.filter_branch_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FilterBranchFragmentBinding bind(@NonNull View rootView) {
    int id;
    // Each step stores its id first, so a break leaves id set to the first missing view. With the
    // close image and the list both gone, iv_close is reported.
    missingId: {
      id = R.id.bt_clear_all;
      Button btClearAll = ViewBindings.findChildViewById(rootView, id);
      if (btClearAll == null) {
        break missingId;
      }

      id = R.id.iv_close;
      ImageView ivClose = ViewBindings.findChildViewById(rootView, id);
      if (ivClose == null) {
        break missingId;
      }

      id = R.id.rv_filter_branch;
      RecyclerView rvFilterBranch = ViewBindings.findChildViewById(rootView, id);
      if (rvFilterBranch == null) {
        break missingId;
      }

      return new FilterBranchFragmentBinding((LinearLayout) rootView, btClearAll, ivClose,
          rvFilterBranch);
    }
    // Turns the int id into a resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
