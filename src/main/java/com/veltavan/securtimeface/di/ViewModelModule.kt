/*
 * Registers each screen's ViewModel with Koin so that activities and fragments can obtain it, with
 * every constructor argument resolved by type from definitions in other loaded modules.
 */
package com.veltavan.securtimeface.di

import com.veltavan.securtimeface.ui.home.HomeViewModel
import com.veltavan.securtimeface.ui.home.filter.FilterBranchViewModel
import com.veltavan.securtimeface.ui.home.liveMode.LiveModeViewModel
import com.veltavan.securtimeface.ui.home.localAdmin.SetLocalAdminViewModel
import com.veltavan.securtimeface.ui.home.mapEmployee.MapEmployeeViewModel
import com.veltavan.securtimeface.ui.home.register.RegisterEmpViewModel
import com.veltavan.securtimeface.ui.login.login.LoginViewModel
import com.veltavan.securtimeface.ui.login.org.OrganizationViewModel
import com.veltavan.securtimeface.ui.login.register.RegisterViewModel
import com.veltavan.securtimeface.ui.splash.SplashViewModel

import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

val viewModelModule = module {
    // Each get() is resolved when the ViewModel is first requested, not when the module loads, so
    // a missing definition fails only at that point.
    viewModel() { SplashViewModel(get()) }
    viewModel() { OrganizationViewModel(get()) }
    viewModel() { RegisterViewModel(get(), get()) }
    viewModel() { LoginViewModel(get(), get()) }
    viewModel() {
        HomeViewModel(get())
    }
    viewModel() {
        // Arguments are matched by parameter type alone, so reordering this constructor's
        // parameters needs no change here as long as each type stays registered.
        LiveModeViewModel(
            get(),
            get(),
            get(),
            get(),
            get()
        )
    }
    viewModel() {
        RegisterEmpViewModel(get(), get())
    }
    viewModel() { MapEmployeeViewModel(get()) }
    viewModel() { SetLocalAdminViewModel(get()) }
    viewModel() { FilterBranchViewModel(get()) }
}
