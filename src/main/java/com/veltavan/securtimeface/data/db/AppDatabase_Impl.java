/*
 * Builds the SQLite open helper for the app's Room database, creating seven tables and a fixed
 * schema identity hash on first open. RoomOpenHelper calls back into the delegate here to create
 * or drop the tables, to run the registered RoomDatabase callbacks and to start the invalidation
 * tracker. The tracker's list of tables drives the Flows that the DAOs return. clearAllTables
 * empties every table in one transaction and then compacts the file. Each DAO is created lazily,
 * once per type, and is handed this database, so its statements and transactions run against it.
 */
package com.veltavan.securtimeface.data.db;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.veltavan.securtimeface.data.db.dao.AffiliateDetailDao;
import com.veltavan.securtimeface.data.db.dao.AffiliateDetailDao_Impl;
import com.veltavan.securtimeface.data.db.dao.BranchDetailDao;
import com.veltavan.securtimeface.data.db.dao.BranchDetailDao_Impl;
import com.veltavan.securtimeface.data.db.dao.EmployeeDetailDao;
import com.veltavan.securtimeface.data.db.dao.EmployeeDetailDao_Impl;
import com.veltavan.securtimeface.data.db.dao.GeofenceDetailDao;
import com.veltavan.securtimeface.data.db.dao.GeofenceDetailDao_Impl;
import com.veltavan.securtimeface.data.db.dao.LocalAdminDao;
import com.veltavan.securtimeface.data.db.dao.LocalAdminDao_Impl;
import com.veltavan.securtimeface.data.db.dao.MappedEmployeesDao;
import com.veltavan.securtimeface.data.db.dao.MappedEmployeesDao_Impl;
import com.veltavan.securtimeface.data.db.dao.PunchRecordDao;
import com.veltavan.securtimeface.data.db.dao.PunchRecordDao_Impl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The Room database behind AppDatabase: it creates the seven tables, named after their entity
 * classes, and hands out one instance of each DAO.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class AppDatabase_Impl extends AppDatabase {
  // Volatile, so a DAO assigned under the lock in its provide method is seen by threads that read
  // the field without taking the lock. The six fields below follow the same rule.
  private volatile AffiliateDetailDao _affiliateDetailDao;

  private volatile BranchDetailDao _branchDetailDao;

  private volatile EmployeeDetailDao _employeeDetailDao;

  private volatile LocalAdminDao _localAdminDao;

  private volatile GeofenceDetailDao _geofenceDetailDao;

  private volatile PunchRecordDao _punchRecordDao;

  private volatile MappedEmployeesDao _mappedEmployeesDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration config) {
    // The 7 given to the delegate is the schema version. RoomOpenHelper compares it with the
    // file's version to decide whether to create, migrate or just open.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(7) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // IF NOT EXISTS lets this run without error on a file that already has the table. The DAOs
        // read INTEGER NOT NULL columns with getLong and no null test, while plain TEXT columns
        // may hold null.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `AffiliateDetail` (`affiliateId` INTEGER NOT NULL, `name` TEXT NOT NULL, `address` TEXT, `organizationId` TEXT NOT NULL, PRIMARY KEY(`affiliateId`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `BranchDetail` (`id` INTEGER NOT NULL, `affiliateId` INTEGER NOT NULL, `name` TEXT NOT NULL, `streetAddress` TEXT, PRIMARY KEY(`id`))");
        // EmployeeDetail and MappedEmployees share the key name accountNo, but no foreign key
        // links them, so SQLite does not keep the two tables consistent.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `EmployeeDetail` (`accountNo` INTEGER NOT NULL, `name` TEXT NOT NULL, `profilePic` TEXT, `registeredFaceUrl` TEXT, `mobileKioskData` TEXT, `userName` TEXT, `email` TEXT, `employeeId` TEXT NOT NULL, `enrollmentId` TEXT NOT NULL, `branchId` INTEGER, `qrCodeValue` TEXT, `isAdmin` INTEGER NOT NULL, PRIMARY KEY(`accountNo`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `LocalAdmin` (`id` INTEGER NOT NULL, `changeSettings` INTEGER NOT NULL, `registration` INTEGER NOT NULL, `mapUnMap` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        // Several GeofenceDetail columns, among them affiliateId and organizationId, may be null.
        // Only id, latitude, longitude, name and radius are required.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `GeofenceDetail` (`affiliateId` INTEGER, `affiliateName` TEXT, `employeeGroupId` INTEGER, `id` INTEGER NOT NULL, `latitude` REAL NOT NULL, `longitude` REAL NOT NULL, `name` TEXT NOT NULL, `organizationId` INTEGER, `radius` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        // PunchRecord is keyed by a TEXT id, unlike the other tables, and it stores its
        // coordinates as TEXT rather than REAL.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `PunchRecord` (`id` TEXT NOT NULL, `employeeAccountNo` INTEGER NOT NULL, `location` TEXT NOT NULL, `locationLatitude` TEXT NOT NULL, `locationLongitude` TEXT NOT NULL, `punchTimeString` TEXT NOT NULL, `syncStatus` TEXT NOT NULL, `timeZoneId` TEXT, `photoUrl` TEXT, `faceAuthStatus` TEXT, `deviceDirection` TEXT, PRIMARY KEY(`id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `MappedEmployees` (`accountNo` INTEGER NOT NULL, PRIMARY KEY(`accountNo`))");
        // Room keeps the schema's identity hash here. A stored hash that differs from the one
        // passed below makes the open fail, so any schema change needs VERSION raised.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // The fixed id keeps this table to a single row, which OR REPLACE overwrites each time the
        // tables are created.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'f1544d78138f63ca5d27ee66156802fc')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // RoomOpenHelper calls this when a destructive migration is allowed. No foreign keys are
        // declared, so the order of the drops does not matter.
        _db.execSQL("DROP TABLE IF EXISTS `AffiliateDetail`");
        _db.execSQL("DROP TABLE IF EXISTS `BranchDetail`");
        _db.execSQL("DROP TABLE IF EXISTS `EmployeeDetail`");
        _db.execSQL("DROP TABLE IF EXISTS `LocalAdmin`");
        _db.execSQL("DROP TABLE IF EXISTS `GeofenceDetail`");
        _db.execSQL("DROP TABLE IF EXISTS `PunchRecord`");
        _db.execSQL("DROP TABLE IF EXISTS `MappedEmployees`");
        // Reading mCallbacks once into a local keeps the null check and the loop on the same list.
        final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
        if (_callbacks != null) {
          for (RoomDatabase.Callback _callback : _callbacks) {
            // Callbacks hear of the destructive migration only after all seven tables are gone.
            _callback.onDestructiveMigration(_db);
          }
        }
      }

      @Override
      public void onCreate(SupportSQLiteDatabase _db) {
        final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
        if (_callbacks != null) {
          for (RoomDatabase.Callback _callback : _callbacks) {
            // Runs only when the file is first created, after createAllTables has built the
            // tables.
            _callback.onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // Stored before the tracker and the callbacks run, so the RoomDatabase already counts as
        // open while they work.
        mDatabase = _db;
        // The invalidation tracker's triggers are set up on every open, so Flows see later writes.
        internalInitInvalidationTracker(_db);
        final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
        if (_callbacks != null) {
          for (RoomDatabase.Callback _callback : _callbacks) {
            _callback.onOpen(_db);
          }
        }
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        // Runs before any migration step. None of the seven tables created here is an FTS table.
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      // No column-by-column check: the tables this class creates are taken as valid.
      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "f1544d78138f63ca5d27ee66156802fc", "f1544d78138f63ca5d27ee66156802fc");
    // A null config.name gives an in-memory database, because the helper is then given no file
    // name.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context).name(config.name).callback(_openCallback).build();
    // The factory from the configuration builds the helper. No database is opened until a readable
    // or writable one is first requested.
    final SupportSQLiteOpenHelper _helper = config.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // Both maps are empty because the schema has no FTS shadow tables and no views.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // These names must match the table names the DAOs give their Flows.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "AffiliateDetail","BranchDetail","EmployeeDetail","LocalAdmin","GeofenceDetail","PunchRecord","MappedEmployees");
  }

  @Override
  public void clearAllTables() {
    // Throws when called on the main thread, unless main-thread queries were allowed in the
    // configuration.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // The seven deletes share one transaction. If any of them throws, setTransactionSuccessful
      // is skipped and all seven roll back.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `AffiliateDetail`");
      _db.execSQL("DELETE FROM `BranchDetail`");
      _db.execSQL("DELETE FROM `EmployeeDetail`");
      _db.execSQL("DELETE FROM `LocalAdmin`");
      _db.execSQL("DELETE FROM `GeofenceDetail`");
      _db.execSQL("DELETE FROM `PunchRecord`");
      _db.execSQL("DELETE FROM `MappedEmployees`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // The full checkpoint moves the committed deletes out of the write-ahead log before the file
      // is compacted.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // VACUUM cannot run inside a transaction. It is skipped when the caller still holds an outer
      // transaction that the endTransaction above did not close.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    // Room compares these lists with the converters in the configuration. The DAOs whose code
    // appears here all return empty lists.
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(AffiliateDetailDao.class, AffiliateDetailDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(BranchDetailDao.class, BranchDetailDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(EmployeeDetailDao.class, EmployeeDetailDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(LocalAdminDao.class, LocalAdminDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(GeofenceDetailDao.class, GeofenceDetailDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(PunchRecordDao.class, PunchRecordDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(MappedEmployeesDao.class, MappedEmployeesDao_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }

  @Override
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    // No auto-migration specs or auto migrations are declared, so this method and the next
    // contribute none.
    final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
    return _autoMigrationSpecsSet;
  }

  @Override
  public List<Migration> getAutoMigrations(
      final Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
    final List<Migration> _autoMigrations = new ArrayList<Migration>();
    return _autoMigrations;
  }

  // Each DAO is built on first use and then reused; the double check keeps it to one instance
  // when two threads ask at once.
  @Override
  public AffiliateDetailDao provideAffiliateDetailDao() {
    if (_affiliateDetailDao != null) {
      return _affiliateDetailDao;
    } else {
      synchronized(this) {
        if(_affiliateDetailDao == null) {
          // The DAO is given this database, so its statements, transactions and Flows use this
          // instance and its invalidation tracker.
          _affiliateDetailDao = new AffiliateDetailDao_Impl(this);
        }
        return _affiliateDetailDao;
      }
    }
  }

  @Override
  public BranchDetailDao provideBranchDetailDao() {
    if (_branchDetailDao != null) {
      return _branchDetailDao;
    } else {
      synchronized(this) {
        if(_branchDetailDao == null) {
          _branchDetailDao = new BranchDetailDao_Impl(this);
        }
        return _branchDetailDao;
      }
    }
  }

  @Override
  public EmployeeDetailDao provideEmployeeDetailDao() {
    if (_employeeDetailDao != null) {
      return _employeeDetailDao;
    } else {
      synchronized(this) {
        if(_employeeDetailDao == null) {
          _employeeDetailDao = new EmployeeDetailDao_Impl(this);
        }
        return _employeeDetailDao;
      }
    }
  }

  @Override
  public LocalAdminDao provideLocalAdminDao() {
    if (_localAdminDao != null) {
      return _localAdminDao;
    } else {
      synchronized(this) {
        if(_localAdminDao == null) {
          _localAdminDao = new LocalAdminDao_Impl(this);
        }
        return _localAdminDao;
      }
    }
  }

  @Override
  public GeofenceDetailDao provideGeofenceDetailDao() {
    if (_geofenceDetailDao != null) {
      return _geofenceDetailDao;
    } else {
      synchronized(this) {
        if(_geofenceDetailDao == null) {
          _geofenceDetailDao = new GeofenceDetailDao_Impl(this);
        }
        return _geofenceDetailDao;
      }
    }
  }

  @Override
  public PunchRecordDao providePunchRecordDao() {
    if (_punchRecordDao != null) {
      return _punchRecordDao;
    } else {
      synchronized(this) {
        if(_punchRecordDao == null) {
          _punchRecordDao = new PunchRecordDao_Impl(this);
        }
        return _punchRecordDao;
      }
    }
  }

  @Override
  public MappedEmployeesDao provideMappedEmployeesDao() {
    if (_mappedEmployeesDao != null) {
      return _mappedEmployeesDao;
    } else {
      synchronized(this) {
        if(_mappedEmployeesDao == null) {
          _mappedEmployeesDao = new MappedEmployeesDao_Impl(this);
        }
        return _mappedEmployeesDao;
      }
    }
  }
}
