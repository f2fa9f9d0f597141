/*
 * Abstract data-binding class for the organization_fragment layout: it exposes five of the
 * layout's views as final fields and a bindable OrganizationViewModel variable. The inflate and
 * bind overloads all resolve to ViewDataBinding.inflateInternal or ViewDataBinding.bind with this
 * layout's id. Those calls return the concrete subclass that implements setViewmodel. Overloads
 * without a component argument pass DataBindingUtil.getDefaultComponent(), so the deprecated
 * component overloads carry all the work.
 */
package com.veltavan.securtimeface.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.veltavan.securtimeface.R;
import com.veltavan.securtimeface.ui.login.org.OrganizationViewModel;

public abstract class OrganizationFragmentBinding extends ViewDataBinding {
  @NonNull
  public final Button btSubmit;

  @NonNull
  public final TextInputEditText etOrganization;

  @NonNull
  public final FrameLayout fragContainer;

  @NonNull
  public final ProgressBar pbOrganization;

  @NonNull
  public final TextInputLayout tilOrganization;

  /**
   * Written only by the subclass's setViewmodel and read by getViewmodel; it stays null until a
   * view model is set.
   */
  @Bindable
  protected OrganizationViewModel mViewmodel;

  /**
   * _localFieldCount is how many observable fields the binding tracks; the subclass passes 0, so
   * none are observed.
   */
  protected OrganizationFragmentBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button btSubmit, TextInputEditText etOrganization, FrameLayout fragContainer,
      ProgressBar pbOrganization, TextInputLayout tilOrganization) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btSubmit = btSubmit;
    this.etOrganization = etOrganization;
    this.fragContainer = fragContainer;
    this.pbOrganization = pbOrganization;
    this.tilOrganization = tilOrganization;
  }

  /**
   * Abstract so that the subclass for this layout decides what setting the variable does beyond
   * storing it in mViewmodel.
   */
  public abstract void setViewmodel(@Nullable OrganizationViewModel viewmodel);

  @Nullable
  public OrganizationViewModel getViewmodel() {
    return mViewmodel;
  }

  @NonNull
  public static OrganizationFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Forwards to the four-argument overload with the default component. When attachToRoot is true
    // the inflated tree is added to root.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static OrganizationFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The layout id tells the data-binding runtime which binding class to build, and the cast to
    // OrganizationFragmentBinding depends on that mapping.
    return ViewDataBinding.<OrganizationFragmentBinding>inflateInternal(inflater, R.layout.organization_fragment, root, attachToRoot, component);
  }

  @NonNull
  public static OrganizationFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static OrganizationFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Passes a null root and false, so the inflated view is detached and gets no layout params
    // from a parent.
    return ViewDataBinding.<OrganizationFragmentBinding>inflateInternal(inflater, R.layout.organization_fragment, null, false, component);
  }

  @NonNull
  public static OrganizationFragmentBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static OrganizationFragmentBinding bind(@NonNull View view, @Nullable Object component) {
    // ViewDataBinding.bind returns a general ViewDataBinding for the layout id, so the result is
    // cast down to this type.
    return (OrganizationFragmentBinding)bind(component, view, R.layout.organization_fragment);
  }
}
