/*
 * Declares the data-binding type for the login screen: it holds the nine views of
 * R.layout.login_fragment and a bindable LoginViewModel variable, while a subclass supplies
 * setViewmodel and the binding work. Each inflate and bind factory funnels into ViewDataBinding's
 * inflateInternal or bind with a binding component. When none is given, that component is
 * DataBindingUtil.getDefaultComponent(). Callers set the view model through setViewmodel so that
 * dependent views refresh.
 */
package com.veltavan.securtimeface.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.veltavan.securtimeface.R;
import com.veltavan.securtimeface.ui.login.login.LoginViewModel;

public abstract class LoginFragmentBinding extends ViewDataBinding {
  @NonNull
  public final Button btSubmit;

  @NonNull
  public final TextInputEditText etPassword;

  @NonNull
  public final TextInputEditText etUserName;

  @NonNull
  public final FrameLayout fragContainer;

  @NonNull
  public final ProgressBar pbSignIn;

  @NonNull
  public final ConstraintLayout rootContainer;

  @NonNull
  public final TextInputLayout tilPassword;

  @NonNull
  public final TextInputLayout tilUserName;

  @NonNull
  public final TextView tvSignIn;

  /**
   * Written by the subclass's setViewmodel and read both by getViewmodel and by the subclass's
   * binding pass; it stays null until a view model is set.
   */
  @Bindable
  protected LoginViewModel mViewmodel;

  /**
   * _localFieldCount tells the base class how many observable fields to track. The view arguments
   * arrive in this order from the subclass, which takes them from its mapped bindings array.
   */
  protected LoginFragmentBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button btSubmit, TextInputEditText etPassword, TextInputEditText etUserName,
      FrameLayout fragContainer, ProgressBar pbSignIn, ConstraintLayout rootContainer,
      TextInputLayout tilPassword, TextInputLayout tilUserName, TextView tvSignIn) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btSubmit = btSubmit;
    this.etPassword = etPassword;
    this.etUserName = etUserName;
    this.fragContainer = fragContainer;
    this.pbSignIn = pbSignIn;
    this.rootContainer = rootContainer;
    this.tilPassword = tilPassword;
    this.tilUserName = tilUserName;
    this.tvSignIn = tvSignIn;
  }

  public abstract void setViewmodel(@Nullable LoginViewModel viewmodel);

  @Nullable
  public LoginViewModel getViewmodel() {
    return mViewmodel;
  }

  @NonNull
  public static LoginFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default binding component, so this is the form to call unless a custom component is
    // needed; the four-argument overload it delegates to is deprecated.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static LoginFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<LoginFragmentBinding>inflateInternal(inflater, R.layout.login_fragment, root, attachToRoot, component);
  }

  @NonNull
  public static LoginFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as the three-argument form with no parent and no attachment, passing the default
    // component through the deprecated overload.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static LoginFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<LoginFragmentBinding>inflateInternal(inflater, R.layout.login_fragment, null, false, component);
  }

  public static LoginFragmentBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static LoginFragmentBinding bind(@NonNull View view, @Nullable Object component) {
    // The layout id tells the base lookup which layout's binding to build for view; the result is
    // cast to this type.
    return (LoginFragmentBinding)bind(component, view, R.layout.login_fragment);
  }
}
