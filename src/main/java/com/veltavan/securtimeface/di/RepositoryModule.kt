/*
 * Binds each repository interface to its implementation in a Koin module, so callers asking for an
 * interface receive the matching class. Every binding is a factory, so each injection builds a
 * fresh repository rather than sharing one instance.
 */
package com.veltavan.securtimeface.di

import com.veltavan.securtimeface.data.repo.domain.OrganizationRepository
import com.veltavan.securtimeface.data.repo.domain.OrganizationRepositoryImpl
import com.veltavan.securtimeface.data.repo.employee.EmployeeRepository
import com.veltavan.securtimeface.data.repo.employee.EmployeeRepositoryImpl
import com.veltavan.securtimeface.data.repo.kiosk.KioskRepository
import com.veltavan.securtimeface.data.repo.kiosk.KioskRepositoryImpl
import com.veltavan.securtimeface.data.repo.punch.PunchRepository
import com.veltavan.securtimeface.data.repo.punch.PunchRepositoryImpl
import com.veltavan.securtimeface.data.repo.recognition.RecognitionRepository
import com.veltavan.securtimeface.data.repo.recognition.RecognitionRepositoryImpl
import org.koin.android.ext.koin.androidContext
import org.koin.dsl.module

/**
 * Data layer Dependency Injection Module.
 *
 * This module manages the instantiation of repositories.
 */
val repositoryModule = module {

    // Organization Repository
    factory<OrganizationRepository> {
        // Each get() resolves one constructor argument from the Koin graph by the parameter type
        // at that position. Adding or reordering constructor parameters therefore needs a matching
        // get() and a definition for the new type in some loaded module.
        OrganizationRepositoryImpl(
            get(),
            get(),
            get(),
            get(),
            get(),
            get()
        )
    }

    // Employee Repository
    factory<EmployeeRepository> {
        EmployeeRepositoryImpl(
            get(),
            get(),
            get(),
            get(),
            get(),
            get(),
            get()
        )
    }

    // Recognition Repository
    factory<RecognitionRepository> {
        RecognitionRepositoryImpl(
            get(),
            get()
        )
    }

    // Kiosk Repository
    factory<KioskRepository> {
        KioskRepositoryImpl(
            get(),
            get(),
            get(),
            get(),
            get(),
            get()
        )
    }

    // Punch Repository
    factory<PunchRepository> {
        // androidContext() only resolves when Koin was started with an Android context registered;
        // otherwise building this repository fails at injection time.
        PunchRepositoryImpl(
            get(),
            get(),
            get(),
            get(),
            androidContext()
        )
    }
}
