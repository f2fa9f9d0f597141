/*
 * Stores and loads GeofenceDetail records in a Room database by binding entity fields into SQL
 * parameters and rebuilding entities from cursor rows. Writes go through three entity adapters and
 * one shared delete-all statement. All four are built once in the constructor against the same
 * database and reused by every call. Each write runs in its own transaction that commits only if
 * the statement returns without throwing. Reads run the same SELECT either as a Flow that re-runs
 * on table changes or as a one-shot cancellable suspend call. Both share a duplicated row mapping,
 * so a column change must be made in both bind methods and both cursor loops.
 */
package com.veltavan.securtimeface.data.db.dao;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.annotation.NonNull;
import androidx.room.CoroutinesRoom;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.veltavan.securtimeface.data.db.tables.GeofenceDetail;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.coroutines.Continuation;

import kotlinx.coroutines.flow.Flow;

public final class GeofenceDetailDao_Impl implements GeofenceDetailDao {
  /**
   * The single database that every adapter, statement and transaction below is tied to.
   */
  private final RoomDatabase __db;

  /**
   * Builds INSERT OR REPLACE, so a row hitting a uniqueness constraint is removed and replaced
   * rather than making the insert fail.
   */
  private final EntityInsertionAdapter<GeofenceDetail> __insertionAdapterOfGeofenceDetail;

  /**
   * Deletes by id alone; only getId is read from the passed entity.
   */
  private final EntityDeletionOrUpdateAdapter<GeofenceDetail> __deletionAdapterOfGeofenceDetail;

  private final EntityDeletionOrUpdateAdapter<GeofenceDetail> __updateAdapterOfGeofenceDetail;

  /**
   * One compiled delete-all statement, shared across calls through acquire and release.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public GeofenceDetailDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfGeofenceDetail = new EntityInsertionAdapter<GeofenceDetail>(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // The column order here fixes the parameter indexes 1 to 9 used in bind, so both must
        // change together.
        return "INSERT OR REPLACE INTO `GeofenceDetail` (`affiliateId`,`affiliateName`,`employeeGroupId`,`id`,`latitude`,`longitude`,`name`,`organizationId`,`radius`) VALUES (?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final GeofenceDetail entity) {
        // Nullable fields get an explicit bindNull, so a null affiliateId is stored as SQL NULL
        // and not as 0. For example, affiliateId null and name "North" bind parameter 1 as NULL
        // and parameter 7 as 'North'.
        if (entity.getAffiliateId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindLong(1, entity.getAffiliateId());
        }
        if (entity.getAffiliateName() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getAffiliateName());
        }
        if (entity.getEmployeeGroupId() == null) {
          statement.bindNull(3);
        } else {
          statement.bindLong(3, entity.getEmployeeGroupId());
        }
        // id, latitude, longitude and radius are bound with no null check because the code treats
        // them as always present.
        statement.bindLong(4, entity.getId());
        statement.bindDouble(5, entity.getLatitude());
        statement.bindDouble(6, entity.getLongitude());
        if (entity.getName() == null) {
          statement.bindNull(7);
        } else {
          statement.bindString(7, entity.getName());
        }
        if (entity.getOrganizationId() == null) {
          statement.bindNull(8);
        } else {
          statement.bindLong(8, entity.getOrganizationId());
        }
        statement.bindLong(9, entity.getRadius());
      }
    };
    this.__deletionAdapterOfGeofenceDetail = new EntityDeletionOrUpdateAdapter<GeofenceDetail>(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // An entity whose id matches no row deletes nothing and raises no error.
        return "DELETE FROM `GeofenceDetail` WHERE `id` = ?";
      }

      @Override
      public void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final GeofenceDetail entity) {
        statement.bindLong(1, entity.getId());
      }
    };
    this.__updateAdapterOfGeofenceDetail = new EntityDeletionOrUpdateAdapter<GeofenceDetail>(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // OR ABORT makes a constraint violation fail the statement, unlike the REPLACE used for
        // inserts.
        return "UPDATE OR ABORT `GeofenceDetail` SET `affiliateId` = ?,`affiliateName` = ?,`employeeGroupId` = ?,`id` = ?,`latitude` = ?,`longitude` = ?,`name` = ?,`organizationId` = ?,`radius` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final GeofenceDetail entity) {
        if (entity.getAffiliateId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindLong(1, entity.getAffiliateId());
        }
        if (entity.getAffiliateName() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getAffiliateName());
        }
        if (entity.getEmployeeGroupId() == null) {
          statement.bindNull(3);
        } else {
          statement.bindLong(3, entity.getEmployeeGroupId());
        }
        statement.bindLong(4, entity.getId());
        statement.bindDouble(5, entity.getLatitude());
        statement.bindDouble(6, entity.getLongitude());
        if (entity.getName() == null) {
          statement.bindNull(7);
        } else {
          statement.bindString(7, entity.getName());
        }
        if (entity.getOrganizationId() == null) {
          statement.bindNull(8);
        } else {
          statement.bindLong(8, entity.getOrganizationId());
        }
        statement.bindLong(9, entity.getRadius());
        // Parameter 10 is the WHERE id and parameter 4 sets the same id, so an update never moves
        // a row to a new id. An id with no matching row changes nothing.
        statement.bindLong(10, entity.getId());
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // SQLite matches table names without regard to case, so Geofencedetail names the same
        // table as GeofenceDetail.
        final String _query = "DELETE FROM Geofencedetail";
        return _query;
      }
    };
  }

  @Override
  public void insert(final GeofenceDetail any) {
    // Applies Room's check on calling a blocking DAO method while a suspending transaction is in
    // progress, before any database work starts.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfGeofenceDetail.insert(any);
      // Marks success only after the insert returns; if it throws, endTransaction in finally rolls
      // the work back.
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insert(final GeofenceDetail... any) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfGeofenceDetail.insert(any);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insert(final List<? extends GeofenceDetail> any) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfGeofenceDetail.insert(any);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final GeofenceDetail any) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The number of deleted rows that handle returns is discarded, so callers cannot tell
      // whether the row existed.
      __deletionAdapterOfGeofenceDetail.handle(any);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final List<? extends GeofenceDetail> any) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Each entity is deleted by its id within the one transaction, so the batch succeeds or
      // fails as a whole.
      __deletionAdapterOfGeofenceDetail.handleMultiple(any);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final GeofenceDetail any) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The count of affected rows is ignored, so updating an absent id succeeds silently.
      __updateAdapterOfGeofenceDetail.handle(any);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    // The shared statement is taken before the transaction begins and handed back in finally after
    // it ends, so it returns to the pool even when the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      // Removes every row unconditionally; the row count is discarded.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  @Override
  public Flow<List<GeofenceDetail>> fetchGeofences() {
    final String _sql = "SELECT * FROM GeofenceDetail";
    // The query has no bind arguments, so it is acquired with a count of 0.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The table-name array makes the Flow re-run call whenever GeofenceDetail is written. The
    // false argument means the query is not wrapped in a transaction.
    return CoroutinesRoom.createFlow(__db, false, new String[]{"GeofenceDetail"}, new Callable<List<GeofenceDetail>>() {
      @Override
      @NonNull
      public List<GeofenceDetail> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Columns are located by name, so SELECT * column order does not matter; a missing
          // column throws at query time.
          final int _cursorIndexOfAffiliateId = CursorUtil.getColumnIndexOrThrow(_cursor, "affiliateId");
          final int _cursorIndexOfAffiliateName = CursorUtil.getColumnIndexOrThrow(_cursor, "affiliateName");
          final int _cursorIndexOfEmployeeGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "employeeGroupId");
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfLatitude = CursorUtil.getColumnIndexOrThrow(_cursor, "latitude");
          final int _cursorIndexOfLongitude = CursorUtil.getColumnIndexOrThrow(_cursor, "longitude");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfOrganizationId = CursorUtil.getColumnIndexOrThrow(_cursor, "organizationId");
          final int _cursorIndexOfRadius = CursorUtil.getColumnIndexOrThrow(_cursor, "radius");
          // The list is sized to the row count; an empty table yields an empty list, not null.
          final List<GeofenceDetail> _result = new ArrayList<GeofenceDetail>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final GeofenceDetail _item;
            final Integer _tmpAffiliateId;
            // isNull keeps a SQL NULL as a null Integer; getInt alone would turn it into a number.
            if (_cursor.isNull(_cursorIndexOfAffiliateId)) {
              _tmpAffiliateId = null;
            } else {
              _tmpAffiliateId = _cursor.getInt(_cursorIndexOfAffiliateId);
            }
            final String _tmpAffiliateName;
            if (_cursor.isNull(_cursorIndexOfAffiliateName)) {
              _tmpAffiliateName = null;
            } else {
              _tmpAffiliateName = _cursor.getString(_cursorIndexOfAffiliateName);
            }
            final Integer _tmpEmployeeGroupId;
            if (_cursor.isNull(_cursorIndexOfEmployeeGroupId)) {
              _tmpEmployeeGroupId = null;
            } else {
              _tmpEmployeeGroupId = _cursor.getInt(_cursorIndexOfEmployeeGroupId);
            }
            final int _tmpId;
            // id, latitude, longitude and radius are read without a null check, matching how they
            // are bound on write.
            _tmpId = _cursor.getInt(_cursorIndexOfId);
            final double _tmpLatitude;
            _tmpLatitude = _cursor.getDouble(_cursorIndexOfLatitude);
            final double _tmpLongitude;
            _tmpLongitude = _cursor.getDouble(_cursorIndexOfLongitude);
            final String _tmpName;
            if (_cursor.isNull(_cursorIndexOfName)) {
              _tmpName = null;
            } else {
              _tmpName = _cursor.getString(_cursorIndexOfName);
            }
            final Integer _tmpOrganizationId;
            if (_cursor.isNull(_cursorIndexOfOrganizationId)) {
              _tmpOrganizationId = null;
            } else {
              _tmpOrganizationId = _cursor.getInt(_cursorIndexOfOrganizationId);
            }
            final int _tmpRadius;
            _tmpRadius = _cursor.getInt(_cursorIndexOfRadius);
            // Arguments follow the constructor's parameter order, which matches the column order
            // of the insert.
            _item = new GeofenceDetail(_tmpAffiliateId,_tmpAffiliateName,_tmpEmployeeGroupId,_tmpId,_tmpLatitude,_tmpLongitude,_tmpName,_tmpOrganizationId,_tmpRadius);
            _result.add(_item);
          }
          return _result;
        } finally {
          // The cursor is closed even when mapping throws. The statement stays open because this
          // callable may run again on the next change.
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // The Flow can re-run call on each table change, so the query is released only when the
        // callable itself is collected.
        _statement.release();
      }
    });
  }

  @Override
  public Object fetchGeofencesSuspend(
      final Continuation<? super List<GeofenceDetail>> continuation) {
    final String _sql = "SELECT * FROM GeofenceDetail";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The signal lets Room cancel the query when the calling coroutine is cancelled.
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<GeofenceDetail>>() {
      @Override
      @NonNull
      public List<GeofenceDetail> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfAffiliateId = CursorUtil.getColumnIndexOrThrow(_cursor, "affiliateId");
          final int _cursorIndexOfAffiliateName = CursorUtil.getColumnIndexOrThrow(_cursor, "affiliateName");
          final int _cursorIndexOfEmployeeGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "employeeGroupId");
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfLatitude = CursorUtil.getColumnIndexOrThrow(_cursor, "latitude");
          final int _cursorIndexOfLongitude = CursorUtil.getColumnIndexOrThrow(_cursor, "longitude");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfOrganizationId = CursorUtil.getColumnIndexOrThrow(_cursor, "organizationId");
          final int _cursorIndexOfRadius = CursorUtil.getColumnIndexOrThrow(_cursor, "radius");
          final List<GeofenceDetail> _result = new ArrayList<GeofenceDetail>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final GeofenceDetail _item;
            final Integer _tmpAffiliateId;
            if (_cursor.isNull(_cursorIndexOfAffiliateId)) {
              _tmpAffiliateId = null;
            } else {
              _tmpAffiliateId = _cursor.getInt(_cursorIndexOfAffiliateId);
            }
            final String _tmpAffiliateName;
            if (_cursor.isNull(_cursorIndexOfAffiliateName)) {
              _tmpAffiliateName = null;
            } else {
              _tmpAffiliateName = _cursor.getString(_cursorIndexOfAffiliateName);
            }
            final Integer _tmpEmployeeGroupId;
            if (_cursor.isNull(_cursorIndexOfEmployeeGroupId)) {
              _tmpEmployeeGroupId = null;
            } else {
              _tmpEmployeeGroupId = _cursor.getInt(_cursorIndexOfEmployeeGroupId);
            }
            final int _tmpId;
            _tmpId = _cursor.getInt(_cursorIndexOfId);
            final double _tmpLatitude;
            _tmpLatitude = _cursor.getDouble(_cursorIndexOfLatitude);
            final double _tmpLongitude;
            _tmpLongitude = _cursor.getDouble(_cursorIndexOfLongitude);
            final String _tmpName;
            if (_cursor.isNull(_cursorIndexOfName)) {
              _tmpName = null;
            } else {
              _tmpName = _cursor.getString(_cursorIndexOfName);
            }
            final Integer _tmpOrganizationId;
            if (_cursor.isNull(_cursorIndexOfOrganizationId)) {
              _tmpOrganizationId = null;
            } else {
              _tmpOrganizationId = _cursor.getInt(_cursorIndexOfOrganizationId);
            }
            final int _tmpRadius;
            _tmpRadius = _cursor.getInt(_cursorIndexOfRadius);
            _item = new GeofenceDetail(_tmpAffiliateId,_tmpAffiliateName,_tmpEmployeeGroupId,_tmpId,_tmpLatitude,_tmpLongitude,_tmpName,_tmpOrganizationId,_tmpRadius);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
          // Unlike the Flow path, this callable runs once, so the query is released as soon as the
          // cursor is closed.
          _statement.release();
        }
      }
    }, continuation);
  }

  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
