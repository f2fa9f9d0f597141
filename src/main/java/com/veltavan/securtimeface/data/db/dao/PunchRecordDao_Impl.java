/*
 * Stores and reads PunchRecord rows in SQLite through a Room database handle. On write, each
 * record's fields become bound statement parameters. On read, each record is rebuilt column by
 * column from a cursor. The constructor builds three statement adapters (insert-or-replace, delete
 * by id, update by id) on the one shared RoomDatabase, and each write method wraps its adapter
 * call in a begin, mark-successful, end transaction. The two reads use the same row mapping but
 * split the table by whether photoUrl is NULL, and they return their list through a coroutine
 * continuation rather than blocking the caller.
 */
package com.veltavan.securtimeface.data.db.dao;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.veltavan.securtimeface.data.db.tables.PunchRecord;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.coroutines.Continuation;

@SuppressWarnings({"unchecked", "deprecation"})
public final class PunchRecordDao_Impl implements PunchRecordDao {
  // The shared database handle. All three adapters are built against it, and every public method
  // checks it, opens its transaction on it or queries through it.
  private final RoomDatabase __db;

  // Its SQL uses INSERT OR REPLACE, so inserting a record whose id already exists overwrites the
  // stored row instead of failing on the key.
  private final EntityInsertionAdapter<PunchRecord> __insertionAdapterOfPunchRecord;

  // Matches rows by id alone, so the other field values of the passed record play no part in what
  // gets deleted.
  private final EntityDeletionOrUpdateAdapter<PunchRecord> __deletionAdapterOfPunchRecord;

  // Rewrites every column of the row whose id equals the record's id. OR ABORT makes a constraint
  // failure abort the statement.
  private final EntityDeletionOrUpdateAdapter<PunchRecord> __updateAdapterOfPunchRecord;

  public PunchRecordDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfPunchRecord = new EntityInsertionAdapter<PunchRecord>(__db) {
      @Override
      public String createQuery() {
        // Eleven placeholders, numbered 1 to 11 in the column order listed. The bind method below
        // fills them in that same order, so adding or reordering a column means changing both
        // together.
        return "INSERT OR REPLACE INTO `PunchRecord` (`id`,`employeeAccountNo`,`location`,`locationLatitude`,`locationLongitude`,`punchTimeString`,`syncStatus`,`timeZoneId`,`photoUrl`,`faceAuthStatus`,`deviceDirection`) VALUES (?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, PunchRecord value) {
        // A null text field is bound as SQL NULL instead of being passed to bindString. Every
        // nullable string field below follows the same pattern.
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getId());
        }
        // employeeAccountNo is a primitive long bound with no null check, so rows written by this
        // adapter never hold NULL in that column.
        stmt.bindLong(2, value.getEmployeeAccountNo());
        if (value.getLocation() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getLocation());
        }
        if (value.getLocationLatitude() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getLocationLatitude());
        }
        if (value.getLocationLongitude() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getLocationLongitude());
        }
        if (value.getPunchTimeString() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getPunchTimeString());
        }
        if (value.getSyncStatus() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getSyncStatus());
        }
        if (value.getTimeZoneId() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getTimeZoneId());
        }
        if (value.getPhotoUrl() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getPhotoUrl());
        }
        if (value.getFaceAuthStatus() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getFaceAuthStatus());
        }
        if (value.getDeviceDirection() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getDeviceDirection());
        }
      }
    };
    this.__deletionAdapterOfPunchRecord = new EntityDeletionOrUpdateAdapter<PunchRecord>(__db) {
      @Override
      public String createQuery() {
        // The only parameter is the id. If the record's id is null, NULL is bound, and because
        // `id` = NULL is never true in SQL, no row is deleted.
        return "DELETE FROM `PunchRecord` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, PunchRecord value) {
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getId());
        }
      }
    };
    this.__updateAdapterOfPunchRecord = new EntityDeletionOrUpdateAdapter<PunchRecord>(__db) {
      @Override
      public String createQuery() {
        // Twelve placeholders: 1 to 11 feed the SET list in column order and 12 feeds the WHERE
        // clause.
        return "UPDATE OR ABORT `PunchRecord` SET `id` = ?,`employeeAccountNo` = ?,`location` = ?,`locationLatitude` = ?,`locationLongitude` = ?,`punchTimeString` = ?,`syncStatus` = ?,`timeZoneId` = ?,`photoUrl` = ?,`faceAuthStatus` = ?,`deviceDirection` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, PunchRecord value) {
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getId());
        }
        stmt.bindLong(2, value.getEmployeeAccountNo());
        if (value.getLocation() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getLocation());
        }
        if (value.getLocationLatitude() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getLocationLatitude());
        }
        if (value.getLocationLongitude() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getLocationLongitude());
        }
        if (value.getPunchTimeString() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getPunchTimeString());
        }
        if (value.getSyncStatus() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getSyncStatus());
        }
        if (value.getTimeZoneId() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getTimeZoneId());
        }
        if (value.getPhotoUrl() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getPhotoUrl());
        }
        if (value.getFaceAuthStatus() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getFaceAuthStatus());
        }
        if (value.getDeviceDirection() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getDeviceDirection());
        }
        // Position 12 reads the same getId as position 1, so an update never moves a row to a new
        // key. A null id matches no row.
        if (value.getId() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getId());
        }
      }
    };
  }

  @Override
  public void insert(final PunchRecord any) {
    // Checks Room's rule that this blocking transaction is not started while a suspending
    // transaction is open on another thread.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfPunchRecord.insert(any);
      // Marking success before endTransaction is what commits. If the insert throws, this step is
      // skipped and endTransaction in finally rolls the work back.
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insert(final PunchRecord... any) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // All records go through one transaction, so if any one insert throws, none of the batch is
      // kept. For example, three records with the third failing leave the table as it was.
      __insertionAdapterOfPunchRecord.insert(any);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insert(final List<? extends PunchRecord> any) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Same all-or-nothing behaviour as the varargs form, applied to the list's elements in one
      // transaction.
      __insertionAdapterOfPunchRecord.insert(any);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final PunchRecord any) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The affected-row count from handle is discarded, so deleting a record that is not in the
      // table ends quietly with nothing changed.
      __deletionAdapterOfPunchRecord.handle(any);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final List<? extends PunchRecord> any) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Deletes each listed record by id inside this single transaction, so a failure partway
      // rolls back the earlier deletes too.
      __deletionAdapterOfPunchRecord.handleMultiple(any);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final PunchRecord any) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The row count is discarded. A record whose id is not stored changes nothing, and unlike
      // insert, no new row is created.
      __updateAdapterOfPunchRecord.handle(any);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public Object fetchPunchRecord(final Continuation<? super List<PunchRecord>> continuation) {
    // Selects records that have no photoUrl. The query in fetchOfflinePunchRecord takes the
    // complement, so every row lands in exactly one of the two lists.
    final String _sql = "SELECT * FROM PunchRecord WHERE photoUrl IS NULL";
    // The query takes zero bind arguments. The statement comes from a pool and is handed back in
    // the finally block below.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Lets Room cancel the running query when the calling coroutine is cancelled.
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    // false means the callable runs outside a transaction. Room runs it off the caller's thread
    // and resumes the continuation with its result.
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<PunchRecord>>() {
      @Override
      public List<PunchRecord> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Column positions are looked up by name once, before the loop. getColumnIndexOrThrow
          // throws if the table lacks a column, which surfaces schema drift immediately instead of
          // misreading data.
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfEmployeeAccountNo = CursorUtil.getColumnIndexOrThrow(_cursor, "employeeAccountNo");
          final int _cursorIndexOfLocation = CursorUtil.getColumnIndexOrThrow(_cursor, "location");
          final int _cursorIndexOfLocationLatitude = CursorUtil.getColumnIndexOrThrow(_cursor, "locationLatitude");
          final int _cursorIndexOfLocationLongitude = CursorUtil.getColumnIndexOrThrow(_cursor, "locationLongitude");
          final int _cursorIndexOfPunchTimeString = CursorUtil.getColumnIndexOrThrow(_cursor, "punchTimeString");
          final int _cursorIndexOfSyncStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "syncStatus");
          final int _cursorIndexOfTimeZoneId = CursorUtil.getColumnIndexOrThrow(_cursor, "timeZoneId");
          final int _cursorIndexOfPhotoUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "photoUrl");
          final int _cursorIndexOfFaceAuthStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "faceAuthStatus");
          final int _cursorIndexOfDeviceDirection = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceDirection");
          // Presizes the list to the cursor's row count, so an empty table yields an empty list,
          // not null.
          final List<PunchRecord> _result = new ArrayList<PunchRecord>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final PunchRecord _item;
            final String _tmpId;
            // Each text column is checked with isNull first, so SQL NULL comes back as Java null
            // rather than going through getString.
            if (_cursor.isNull(_cursorIndexOfId)) {
              _tmpId = null;
            } else {
              _tmpId = _cursor.getString(_cursorIndexOfId);
            }
            final long _tmpEmployeeAccountNo;
            // Read with getLong and no null check, matching the write side, which always binds
            // this column as a number.
            _tmpEmployeeAccountNo = _cursor.getLong(_cursorIndexOfEmployeeAccountNo);
            final String _tmpLocation;
            if (_cursor.isNull(_cursorIndexOfLocation)) {
              _tmpLocation = null;
            } else {
              _tmpLocation = _cursor.getString(_cursorIndexOfLocation);
            }
            final String _tmpLocationLatitude;
            if (_cursor.isNull(_cursorIndexOfLocationLatitude)) {
              _tmpLocationLatitude = null;
            } else {
              _tmpLocationLatitude = _cursor.getString(_cursorIndexOfLocationLatitude);
            }
            final String _tmpLocationLongitude;
            if (_cursor.isNull(_cursorIndexOfLocationLongitude)) {
              _tmpLocationLongitude = null;
            } else {
              _tmpLocationLongitude = _cursor.getString(_cursorIndexOfLocationLongitude);
            }
            final String _tmpPunchTimeString;
            if (_cursor.isNull(_cursorIndexOfPunchTimeString)) {
              _tmpPunchTimeString = null;
            } else {
              _tmpPunchTimeString = _cursor.getString(_cursorIndexOfPunchTimeString);
            }
            final String _tmpSyncStatus;
            if (_cursor.isNull(_cursorIndexOfSyncStatus)) {
              _tmpSyncStatus = null;
            } else {
              _tmpSyncStatus = _cursor.getString(_cursorIndexOfSyncStatus);
            }
            final String _tmpTimeZoneId;
            if (_cursor.isNull(_cursorIndexOfTimeZoneId)) {
              _tmpTimeZoneId = null;
            } else {
              _tmpTimeZoneId = _cursor.getString(_cursorIndexOfTimeZoneId);
            }
            final String _tmpPhotoUrl;
            if (_cursor.isNull(_cursorIndexOfPhotoUrl)) {
              _tmpPhotoUrl = null;
            } else {
              _tmpPhotoUrl = _cursor.getString(_cursorIndexOfPhotoUrl);
            }
            final String _tmpFaceAuthStatus;
            if (_cursor.isNull(_cursorIndexOfFaceAuthStatus)) {
              _tmpFaceAuthStatus = null;
            } else {
              _tmpFaceAuthStatus = _cursor.getString(_cursorIndexOfFaceAuthStatus);
            }
            final String _tmpDeviceDirection;
            if (_cursor.isNull(_cursorIndexOfDeviceDirection)) {
              _tmpDeviceDirection = null;
            } else {
              _tmpDeviceDirection = _cursor.getString(_cursorIndexOfDeviceDirection);
            }
            // The arguments follow the table's column order. They must stay aligned with
            // PunchRecord's constructor, because adjacent String parameters would swap silently if
            // reordered.
            _item = new PunchRecord(_tmpId,_tmpEmployeeAccountNo,_tmpLocation,_tmpLocationLatitude,_tmpLocationLongitude,_tmpPunchTimeString,_tmpSyncStatus,_tmpTimeZoneId,_tmpPhotoUrl,_tmpFaceAuthStatus,_tmpDeviceDirection);
            _result.add(_item);
          }
          return _result;
        } finally {
          // Closing the cursor and releasing the pooled statement in finally runs even when
          // mapping throws. The statement must not be used after release.
          _cursor.close();
          _statement.release();
        }
      }
    }, continuation);
  }

  @Override
  public Object fetchOfflinePunchRecord(final Continuation<? super List<PunchRecord>> continuation) {
    // The complement of fetchPunchRecord's filter: only rows where photoUrl holds a value.
    final String _sql = "SELECT * FROM PunchRecord WHERE photoUrl IS NOT NULL";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<PunchRecord>>() {
      @Override
      public List<PunchRecord> call() throws Exception {
        // Same cursor-to-record mapping as fetchPunchRecord. A change to the columns has to be
        // made in both copies.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfEmployeeAccountNo = CursorUtil.getColumnIndexOrThrow(_cursor, "employeeAccountNo");
          final int _cursorIndexOfLocation = CursorUtil.getColumnIndexOrThrow(_cursor, "location");
          final int _cursorIndexOfLocationLatitude = CursorUtil.getColumnIndexOrThrow(_cursor, "locationLatitude");
          final int _cursorIndexOfLocationLongitude = CursorUtil.getColumnIndexOrThrow(_cursor, "locationLongitude");
          final int _cursorIndexOfPunchTimeString = CursorUtil.getColumnIndexOrThrow(_cursor, "punchTimeString");
          final int _cursorIndexOfSyncStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "syncStatus");
          final int _cursorIndexOfTimeZoneId = CursorUtil.getColumnIndexOrThrow(_cursor, "timeZoneId");
          final int _cursorIndexOfPhotoUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "photoUrl");
          final int _cursorIndexOfFaceAuthStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "faceAuthStatus");
          final int _cursorIndexOfDeviceDirection = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceDirection");
          final List<PunchRecord> _result = new ArrayList<PunchRecord>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final PunchRecord _item;
            final String _tmpId;
            if (_cursor.isNull(_cursorIndexOfId)) {
              _tmpId = null;
            } else {
              _tmpId = _cursor.getString(_cursorIndexOfId);
            }
            final long _tmpEmployeeAccountNo;
            _tmpEmployeeAccountNo = _cursor.getLong(_cursorIndexOfEmployeeAccountNo);
            final String _tmpLocation;
            if (_cursor.isNull(_cursorIndexOfLocation)) {
              _tmpLocation = null;
            } else {
              _tmpLocation = _cursor.getString(_cursorIndexOfLocation);
            }
            final String _tmpLocationLatitude;
            if (_cursor.isNull(_cursorIndexOfLocationLatitude)) {
              _tmpLocationLatitude = null;
            } else {
              _tmpLocationLatitude = _cursor.getString(_cursorIndexOfLocationLatitude);
            }
            final String _tmpLocationLongitude;
            if (_cursor.isNull(_cursorIndexOfLocationLongitude)) {
              _tmpLocationLongitude = null;
            } else {
              _tmpLocationLongitude = _cursor.getString(_cursorIndexOfLocationLongitude);
            }
            final String _tmpPunchTimeString;
            if (_cursor.isNull(_cursorIndexOfPunchTimeString)) {
              _tmpPunchTimeString = null;
            } else {
              _tmpPunchTimeString = _cursor.getString(_cursorIndexOfPunchTimeString);
            }
            final String _tmpSyncStatus;
            if (_cursor.isNull(_cursorIndexOfSyncStatus)) {
              _tmpSyncStatus = null;
            } else {
              _tmpSyncStatus = _cursor.getString(_cursorIndexOfSyncStatus);
            }
            final String _tmpTimeZoneId;
            if (_cursor.isNull(_cursorIndexOfTimeZoneId)) {
              _tmpTimeZoneId = null;
            } else {
              _tmpTimeZoneId = _cursor.getString(_cursorIndexOfTimeZoneId);
            }
            final String _tmpPhotoUrl;
            if (_cursor.isNull(_cursorIndexOfPhotoUrl)) {
              _tmpPhotoUrl = null;
            } else {
              _tmpPhotoUrl = _cursor.getString(_cursorIndexOfPhotoUrl);
            }
            final String _tmpFaceAuthStatus;
            if (_cursor.isNull(_cursorIndexOfFaceAuthStatus)) {
              _tmpFaceAuthStatus = null;
            } else {
              _tmpFaceAuthStatus = _cursor.getString(_cursorIndexOfFaceAuthStatus);
            }
            final String _tmpDeviceDirection;
            if (_cursor.isNull(_cursorIndexOfDeviceDirection)) {
              _tmpDeviceDirection = null;
            } else {
              _tmpDeviceDirection = _cursor.getString(_cursorIndexOfDeviceDirection);
            }
            _item = new PunchRecord(_tmpId,_tmpEmployeeAccountNo,_tmpLocation,_tmpLocationLatitude,_tmpLocationLongitude,_tmpPunchTimeString,_tmpSyncStatus,_tmpTimeZoneId,_tmpPhotoUrl,_tmpFaceAuthStatus,_tmpDeviceDirection);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, continuation);
  }

  // An empty list, because every column here maps directly to a String or long and no type
  // converter is involved.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
