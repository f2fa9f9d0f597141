package com.veltavan.securtimeface.di

import com.veltavan.securtimeface.data.remote.services.EmployeeService
import com.veltavan.securtimeface.data.remote.services.FaceRecognitionService
import com.veltavan.securtimeface.data.remote.services.KioskService
import com.veltavan.securtimeface.data.remote.services.OrganizationService
import com.veltavan.securtimeface.data.remote.services.PunchService
import org.koin.dsl.module
import retrofit2.Retrofit

/**
 * Network Service Module
 *
 * Provides Retrofit service instances for API communication.
 * All services depend on the Retrofit instance resolved from Koin.
 */
val networkServiceModule = module {

    // Organization API Service
    factory { provideOrganizationService(retrofit = get()) }

    // Employee API Service
    factory { provideEmployeeService(retrofit = get()) }

    // Face Recognition API Service
    factory { provideFaceRecognitionService(retrofit = get()) }

    // Punch API Service
    factory { providePunchService(retrofit = get()) }

    // Kiosk API Service
    factory { provideKioskService(retrofit = get()) }
}

/**
 * Each factory resolution calls this again and returns a new proxy; Retrofit caches parsed
 * endpoint methods per Retrofit instance, so repeat creation stays cheap.
 */
private fun provideOrganizationService(retrofit: Retrofit): OrganizationService {
    // create throws IllegalArgumentException if the class is not an interface; bad endpoint
    // annotations surface on first call unless eager validation is enabled.
    return retrofit.create(OrganizationService::class.java)
}

private fun provideEmployeeService(retrofit: Retrofit): EmployeeService {
    return retrofit.create(EmployeeService::class.java)
}

private fun provideFaceRecognitionService(retrofit: Retrofit): FaceRecognitionService {
    return retrofit.create(FaceRecognitionService::class.java)
}

private fun providePunchService(retrofit: Retrofit): PunchService {
    return retrofit.create(PunchService::class.java)
}

private fun provideKioskService(retrofit: Retrofit): KioskService {
    return retrofit.create(KioskService::class.java)
}
