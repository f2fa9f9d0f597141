/*
 * Abstract data-binding class for the register_fragment layout. It exposes ten views as final
 * fields, among them two spinners, two text inputs, a swipe-refresh container and a register
 * button, plus a bindable RegisterViewModel variable. Every inflate and bind overload ends in
 * ViewDataBinding.inflateInternal or ViewDataBinding.bind with this layout's id. The data-binding
 * runtime maps that id to the concrete subclass, which implements setViewmodel. Overloads without
 * a component use DataBindingUtil.getDefaultComponent().
 */
package com.veltavan.securtimeface.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.veltavan.securtimeface.R;
import com.veltavan.securtimeface.ui.login.register.RegisterViewModel;

public abstract class RegisterFragmentBinding extends ViewDataBinding {
  @NonNull
  public final Button btRegister;

  @NonNull
  public final TextInputEditText etDeviceName;

  @NonNull
  public final TextInputEditText etLocation;

  @NonNull
  public final FrameLayout fragContainer;

  /**
   * spAffiliate and spBranch are AppCompatSpinner widgets, so their choices come from adapters
   * that callers attach.
   */
  @NonNull
  public final AppCompatSpinner spAffiliate;

  @NonNull
  public final AppCompatSpinner spBranch;

  /**
   * The SwipeRefreshLayout is exposed so callers can attach a refresh listener and set its
   * refreshing state.
   */
  @NonNull
  public final SwipeRefreshLayout srlRefresh;

  /**
   * textInputLayout3 and textInputLayout5 are TextInputLayout containers reached by these names;
   * tilLocation is the third such container.
   */
  @NonNull
  public final TextInputLayout textInputLayout3;

  @NonNull
  public final TextInputLayout textInputLayout5;

  @NonNull
  public final TextInputLayout tilLocation;

  /**
   * Set through the subclass's setViewmodel and returned by getViewmodel; it is null until a view
   * model is assigned.
   */
  @Bindable
  protected RegisterViewModel mViewmodel;

  /**
   * The superclass receives the component, root and observed-field count, and this class only
   * stores the already-located views.
   */
  protected RegisterFragmentBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button btRegister, TextInputEditText etDeviceName, TextInputEditText etLocation,
      FrameLayout fragContainer, AppCompatSpinner spAffiliate, AppCompatSpinner spBranch,
      SwipeRefreshLayout srlRefresh, TextInputLayout textInputLayout3,
      TextInputLayout textInputLayout5, TextInputLayout tilLocation) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btRegister = btRegister;
    this.etDeviceName = etDeviceName;
    this.etLocation = etLocation;
    this.fragContainer = fragContainer;
    this.spAffiliate = spAffiliate;
    this.spBranch = spBranch;
    this.srlRefresh = srlRefresh;
    this.textInputLayout3 = textInputLayout3;
    this.textInputLayout5 = textInputLayout5;
    this.tilLocation = tilLocation;
  }

  /**
   * Abstract because the subclass for this layout supplies the setter that stores the view model
   * and handles any rebinding.
   */
  public abstract void setViewmodel(@Nullable RegisterViewModel viewmodel);

  @Nullable
  public RegisterViewModel getViewmodel() {
    return mViewmodel;
  }

  @NonNull
  public static RegisterFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Forwards to the deprecated four-argument overload with the default component, which does the
    // inflation.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static RegisterFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The layout id selects the binding class the runtime builds, and the cast to
    // RegisterFragmentBinding relies on that mapping.
    return ViewDataBinding.<RegisterFragmentBinding>inflateInternal(inflater, R.layout.register_fragment, root, attachToRoot, component);
  }

  @NonNull
  public static RegisterFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static RegisterFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Uses a null root and false, so the returned tree is detached and has no parent layout
    // params.
    return ViewDataBinding.<RegisterFragmentBinding>inflateInternal(inflater, R.layout.register_fragment, null, false, component);
  }

  @NonNull
  public static RegisterFragmentBinding bind(@NonNull View view) {
    // Binds an existing view tree instead of inflating one, using the default component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static RegisterFragmentBinding bind(@NonNull View view, @Nullable Object component) {
    // ViewDataBinding.bind returns a general ViewDataBinding for the layout id, so the result is
    // cast down to this type.
    return (RegisterFragmentBinding)bind(component, view, R.layout.register_fragment);
  }
}
