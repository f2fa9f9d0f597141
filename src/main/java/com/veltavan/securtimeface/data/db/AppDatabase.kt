/*
 * Declares the Room database with seven entity tables: affiliates, branches, employees, local
 * admins, geofences, punch records and employee mappings. It exposes one DAO per table through
 * abstract methods that Room implements. The companion holds the schema version and the database
 * name.
 */
package com.veltavan.securtimeface.data.db

import androidx.room.Database
import androidx.room.RoomDatabase

import com.veltavan.securtimeface.data.db.dao.AffiliateDetailDao
import com.veltavan.securtimeface.data.db.dao.BranchDetailDao
import com.veltavan.securtimeface.data.db.dao.EmployeeDetailDao
import com.veltavan.securtimeface.data.db.dao.GeofenceDetailDao
import com.veltavan.securtimeface.data.db.dao.LocalAdminDao
import com.veltavan.securtimeface.data.db.dao.MappedEmployeesDao
import com.veltavan.securtimeface.data.db.dao.PunchRecordDao
import com.veltavan.securtimeface.data.db.tables.AffiliateDetail
import com.veltavan.securtimeface.data.db.tables.BranchDetail
import com.veltavan.securtimeface.data.db.tables.EmployeeDetail
import com.veltavan.securtimeface.data.db.tables.GeofenceDetail
import com.veltavan.securtimeface.data.db.tables.LocalAdmin
import com.veltavan.securtimeface.data.db.tables.MappedEmployees
import com.veltavan.securtimeface.data.db.tables.PunchRecord

/**
 * exportSchema writes each version's schema as JSON for migration checks. Any entity change needs
 * VERSION raised and a migration or destructive fallback when the database is built, or opening it
 * fails.
 */
@Database(
    version = AppDatabase.VERSION,
    entities = [
        AffiliateDetail::class, BranchDetail::class, EmployeeDetail::class,
        LocalAdmin::class, GeofenceDetail::class, PunchRecord::class, MappedEmployees::class
    ],
    exportSchema = true
)
abstract class AppDatabase : RoomDatabase() {

    abstract fun provideAffiliateDetailDao(): AffiliateDetailDao

    abstract fun provideBranchDetailDao(): BranchDetailDao

    abstract fun provideEmployeeDetailDao(): EmployeeDetailDao

    abstract fun provideLocalAdminDao(): LocalAdminDao

    abstract fun provideGeofenceDetailDao(): GeofenceDetailDao

    abstract fun providePunchRecordDao(): PunchRecordDao

    abstract fun provideMappedEmployeesDao(): MappedEmployeesDao

    companion object {
        /**
         * Raise this whenever an entity or its columns change.
         */
        const val VERSION = 7
        const val DB_NAME = "securtimeFaceDB"
    }
}
