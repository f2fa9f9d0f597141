package com.veltavan.securtimeface.di

import androidx.room.Room
import com.veltavan.securtimeface.data.db.AppDatabase
import org.koin.android.ext.koin.androidContext
import org.koin.dsl.module

/**
 * Database Dependency Injection Module.
 *
 * This module provides the Room database and its DAOs, one instance each.
 */
val roomModule = module {

    single { Room.databaseBuilder(androidContext(), AppDatabase::class.java, AppDatabase.DB_NAME).build() }

    single { get<AppDatabase>().provideAffiliateDetailDao() }

    single { get<AppDatabase>().provideBranchDetailDao() }

    single { get<AppDatabase>().provideEmployeeDetailDao() }

    single { get<AppDatabase>().provideLocalAdminDao() }

    single { get<AppDatabase>().provideGeofenceDetailDao() }

    single { get<AppDatabase>().providePunchRecordDao() }

    single { get<AppDatabase>().provideMappedEmployeesDao() }
}
