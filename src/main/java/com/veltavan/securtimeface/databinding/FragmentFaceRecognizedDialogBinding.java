/*
 * Binds the face-recognized dialog. inflate builds the tree and hands it to bind, which finds the
 * photo, account number, name and punch time views by id in that order; bind builds the binding
 * only when all four exist. The first one missing is reported by resource name in a
 * NullPointerException.
 */
package com.veltavan.securtimeface.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.veltavan.securtimeface.R;

/**
 * Binding for fragment_face_recognized_dialog, written by hand in the generated style: the
 * employee photo, name, account number and punch time.
 */
public final class FragmentFaceRecognizedDialogBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * bind sets no content on this or the text views; it only finds them.
   */
  @NonNull
  public final ImageView ivPhoto;

  @NonNull
  public final TextView tvAccountNo;

  @NonNull
  public final TextView tvName;

  @NonNull
  public final TextView tvPunchTime;

  private FragmentFaceRecognizedDialogBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView ivPhoto, @NonNull TextView tvAccountNo, @NonNull TextView tvName,
      @NonNull TextView tvPunchTime) {
    this.rootView = rootView;
    this.ivPhoto = ivPhoto;
    this.tvAccountNo = tvAccountNo;
    this.tvName = tvName;
    this.tvPunchTime = tvPunchTime;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentFaceRecognizedDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's layout_ attributes give no LayoutParams.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentFaceRecognizedDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so the parent only supplies LayoutParams; attachToParent true needs a
    // non-null parent for the addView below.
    View root = inflater.inflate(R.layout.fragment_face_recognized_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentFaceRecognizedDialogBinding bind(@NonNull View rootView) {
    int id;
    // id is reassigned before each lookup so that, after a break, it holds the missing view's id.
    // For example, a missing tv_name leaves id equal to R.id.tv_name, since the first two lookups
    // succeeded.
    missingId: {
      id = R.id.iv_photo;
      ImageView ivPhoto = ViewBindings.findChildViewById(rootView, id);
      if (ivPhoto == null) {
        break missingId;
      }

      id = R.id.tv_account_no;
      TextView tvAccountNo = ViewBindings.findChildViewById(rootView, id);
      if (tvAccountNo == null) {
        break missingId;
      }

      id = R.id.tv_name;
      TextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      id = R.id.tv_punch_time;
      TextView tvPunchTime = ViewBindings.findChildViewById(rootView, id);
      if (tvPunchTime == null) {
        break missingId;
      }

      // All four views were found here; the root cast throws ClassCastException if the dialog root
      // is not a LinearLayout.
      return new FragmentFaceRecognizedDialogBinding((LinearLayout) rootView, ivPhoto,
          tvAccountNo, tvName, tvPunchTime);
    }
    // Converts the id to its full resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
