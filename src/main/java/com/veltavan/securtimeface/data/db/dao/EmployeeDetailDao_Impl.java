/*
 * Maps EmployeeDetail objects to and from rows of the EmployeeDetail table through Room. Each
 * write is a blocking call that wraps one adapter call in its own transaction. Each read builds a
 * RoomSQLiteQuery, binds its arguments and hands it to one of two shared runners, which execute it
 * through CoroutinesRoom and deliver the result through the caller's Continuation. Insert and
 * update bind their columns through one shared binder, and every read turns rows back into objects
 * with one shared cursor reader, which the MappedEmployees DAO also calls. The database handle and
 * the three adapters are created once in the constructor and reused by every call.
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
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.veltavan.securtimeface.data.db.tables.EmployeeDetail;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;

import kotlin.coroutines.Continuation;

/**
 * Room data access for the EmployeeDetail table. Every read is a suspending query; IN lists get one
 * placeholder per element.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class EmployeeDetailDao_Impl implements EmployeeDetailDao {
  // The Room database that every adapter, query and transaction in this class runs against.
  private final RoomDatabase __db;

  // Holds the INSERT OR REPLACE statement, which the single, varargs and list inserts all reuse.
  private final EntityInsertionAdapter<EmployeeDetail> __insertionAdapterOfEmployeeDetail;

  // Deletes by accountNo alone, so the other fields of the object passed in have no effect on
  // which row goes.
  private final EntityDeletionOrUpdateAdapter<EmployeeDetail> __deletionAdapterOfEmployeeDetail;

  // Rewrites all twelve columns of the row whose accountNo matches the object passed in.
  private final EntityDeletionOrUpdateAdapter<EmployeeDetail> __updateAdapterOfEmployeeDetail;

  // Builds the three write adapters against the given database so that every write method can
  // reuse them.
  public EmployeeDetailDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfEmployeeDetail = new EntityInsertionAdapter<EmployeeDetail>(__db) {
      @Override
      public String createQuery() {
        // An employee whose accountNo is already stored is replaced, so every download
        // overwrites the stored row.
        return "INSERT OR REPLACE INTO `EmployeeDetail` (`accountNo`,`name`,`profilePic`,`registeredFaceUrl`,`mobileKioskData`,`userName`,`email`,`employeeId`,`enrollmentId`,`branchId`,`qrCodeValue`,`isAdmin`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, EmployeeDetail value) {
        __bindEmployeeDetail(stmt, value);
      }
    };
    this.__deletionAdapterOfEmployeeDetail = new EntityDeletionOrUpdateAdapter<EmployeeDetail>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `EmployeeDetail` WHERE `accountNo` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, EmployeeDetail value) {
        // Only the key is bound, matching the single placeholder in the DELETE.
        stmt.bindLong(1, value.getAccountNo());
      }
    };
    this.__updateAdapterOfEmployeeDetail = new EntityDeletionOrUpdateAdapter<EmployeeDetail>(__db) {
      @Override
      public String createQuery() {
        // OR ABORT makes a constraint conflict fail the statement with an error rather than
        // replace another row, unlike the insert's OR REPLACE.
        return "UPDATE OR ABORT `EmployeeDetail` SET `accountNo` = ?,`name` = ?,`profilePic` = ?,`registeredFaceUrl` = ?,`mobileKioskData` = ?,`userName` = ?,`email` = ?,`employeeId` = ?,`enrollmentId` = ?,`branchId` = ?,`qrCodeValue` = ?,`isAdmin` = ? WHERE `accountNo` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, EmployeeDetail value) {
        __bindEmployeeDetail(stmt, value);
        // The WHERE parameter carries the same accountNo as parameter 1.
        stmt.bindLong(13, value.getAccountNo());
      }
    };
  }

  @Override
  public void insert(final EmployeeDetail any) {
    // Room rejects these blocking writes while a suspending transaction is open on the calling
    // thread, so this throws in that case.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfEmployeeDetail.insert(any);
      // Reached only if the insert returns normally; if it throws, endTransaction in the finally
      // block rolls the write back.
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insert(final EmployeeDetail... any) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // All rows go in one transaction, so if one fails, none are written.
      __insertionAdapterOfEmployeeDetail.insert(any);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insert(final List<? extends EmployeeDetail> any) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // An empty list writes nothing but still opens and commits a transaction.
      __insertionAdapterOfEmployeeDetail.insert(any);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final EmployeeDetail any) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle returns the number of deleted rows, which is discarded here, so deleting an account
      // that is not stored is not an error.
      __deletionAdapterOfEmployeeDetail.handle(any);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final List<? extends EmployeeDetail> any) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Each element is deleted by its accountNo inside the same transaction, so a failure partway
      // through leaves every row in place.
      __deletionAdapterOfEmployeeDetail.handleMultiple(any);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final EmployeeDetail any) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // An object whose accountNo is not stored updates no row and raises no error.
      __updateAdapterOfEmployeeDetail.handle(any);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Returns only admins (isAdmin=1) whose branchId is in the set. The SQL is rebuilt on every call
  // because the number of placeholders depends on the size of the set.
  @Override
  public Object getAllEmployeesByBranches(final Set<Long> branchIds,
      final Continuation<? super List<EmployeeDetail>> continuation) {
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT * FROM EmployeeDetail WHERE branchId IN (");
    // With three branch ids the SQL ends in "IN (?,?,?) AND isAdmin=1" and _argCount is 3. A null
    // set still gets one placeholder, which __bindLongs fills with NULL, so no row matches.
    final int _inputSize = branchIds == null ? 1 : branchIds.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(") AND isAdmin=1");
    final String _sql = _stringBuilder.toString();
    final int _argCount = 0 + _inputSize;
    // acquire takes a pooled query object sized for _argCount arguments, and the runner releases
    // it after reading.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    __bindLongs(_statement, 1, branchIds);
    return __queryEmployees(_statement, continuation);
  }

  // Has no LIMIT, but if several rows share the value, only the first is read.
  @Override
  public Object getEmployeeDetailByBarcodeValue(final String value,
      final Continuation<? super EmployeeDetail> continuation) {
    final String _sql = "SELECT * FROM EmployeeDetail WHERE qrCodeValue =?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (value == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, value);
    }
    // A null value binds NULL, and "qrCodeValue = NULL" matches no row.
    return __queryFirstEmployee(_statement, continuation);
  }

  // A null list binds a single NULL, and "accountNo NOT IN (NULL)" is never true, so that case
  // returns no rows.
  @Override
  public Object getAllUnMappedEmployees(final List<Long> accountNos,
      final Continuation<? super List<EmployeeDetail>> continuation) {
    // An empty list gives "NOT IN ()", which SQLite accepts and which matches every row.
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT * FROM EmployeeDetail WHERE accountNo  NOT IN (");
    final int _inputSize = accountNos == null ? 1 : accountNos.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    __bindLongs(_statement, 1, accountNos);
    return __queryEmployees(_statement, continuation);
  }

  // Applies both filters: accounts outside accountNos that also belong to one of branchIds.
  @Override
  public Object getAllUnMappedEmployeesByBranches(final List<Long> accountNos, final Set<Long> branchIds,
      final Continuation<? super List<EmployeeDetail>> continuation) {
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT * FROM EmployeeDetail WHERE accountNo NOT IN (");
    // A null argument still takes one placeholder, so the offsets below stay consistent.
    final int _inputSize = accountNos == null ? 1 : accountNos.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(") AND branchId IN (");
    final int _inputSize_1 = branchIds == null ? 1 : branchIds.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize_1);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final int _argCount = 0 + _inputSize + _inputSize_1;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    __bindLongs(_statement, 1, accountNos);
    // Branch ids are bound right after the account numbers. With 2 account numbers and 3 branches
    // the SQL has 5 placeholders: accounts at 1 and 2, branches from 3 to 5.
    __bindLongs(_statement, 1 + _inputSize, branchIds);
    return __queryEmployees(_statement, continuation);
  }

  // Account numbers with no stored row are simply absent from the result, and a number repeated in
  // the list does not repeat its row.
  @Override
  public Object getAllMappedEmployees(final List<Long> accountNos,
      final Continuation<? super List<EmployeeDetail>> continuation) {
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT * FROM EmployeeDetail WHERE accountNo IN (");
    final int _inputSize = accountNos == null ? 1 : accountNos.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    __bindLongs(_statement, 1, accountNos);
    return __queryEmployees(_statement, continuation);
  }

  @Override
  public Object getEmployeeByAccountNo(final long accountNo,
      final Continuation<? super EmployeeDetail> continuation) {
    // A missing account yields null through __queryFirstEmployee rather than an exception.
    final String _sql = "SELECT * FROM EmployeeDetail WHERE accountNo =? LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, accountNo);
    return __queryFirstEmployee(_statement, continuation);
  }

  @Override
  public Object getAllEmployees(
      final Continuation<? super List<EmployeeDetail>> continuation) {
    // Returns all non-admin rows (isAdmin=0); admins are left out.
    final String _sql = "SELECT * FROM EmployeeDetail WHERE isAdmin=0";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return __queryEmployees(_statement, continuation);
  }

  // Returns the admins whose accountNo is not in adminsList. An empty list returns every admin,
  // and a null list returns none.
  @Override
  public Object getNonLocalAdmins(final List<Long> adminsList,
      final Continuation<? super List<EmployeeDetail>> continuation) {
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT * FROM EmployeeDetail WHERE accountNo  NOT IN (");
    final int _inputSize = adminsList == null ? 1 : adminsList.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(") AND isAdmin =1");
    final String _sql = _stringBuilder.toString();
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    __bindLongs(_statement, 1, adminsList);
    return __queryEmployees(_statement, continuation);
  }

  /** Runs a query that returns one employee, or null when no row matches. */
  private Object __queryFirstEmployee(final RoomSQLiteQuery _statement,
      final Continuation<? super EmployeeDetail> continuation) {
    // The signal lets CoroutinesRoom cancel the running query when the calling coroutine is
    // cancelled.
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    // false means no transaction is opened around the read; the result reaches the caller through
    // the continuation.
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<EmployeeDetail>() {
      @Override
      public EmployeeDetail call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final EmployeeDetail _result;
          // Only the first matching row is read; with no match the result is null.
          if (_cursor.moveToFirst()) {
            _result = __employeeDetailFromCursor(_cursor);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
          // Returns the query to Room's pool, so the statement must not be used after this point.
          _statement.release();
        }
      }
    }, continuation);
  }

  /** Runs a query that returns employees, reading every row with the cursor reader below. */
  private Object __queryEmployees(final RoomSQLiteQuery _statement,
      final Continuation<? super List<EmployeeDetail>> continuation) {
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<EmployeeDetail>>() {
      @Override
      public List<EmployeeDetail> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // getCount sizes the list to the row count in advance; a query that matches nothing
          // gives an empty list, never null.
          final List<EmployeeDetail> _result = new ArrayList<EmployeeDetail>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final EmployeeDetail _item = __employeeDetailFromCursor(_cursor);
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

  /** Binds each id from _argIndex on; a null collection binds a single NULL, as its one placeholder. */
  private static void __bindLongs(final RoomSQLiteQuery _statement, int _argIndex,
      final Collection<Long> ids) {
    if (ids == null) {
      _statement.bindNull(_argIndex);
    } else {
      // Iteration order decides which placeholder receives which id. For ids {7, 9} starting at
      // index 1, 7 goes to placeholder 1 and 9 to placeholder 2.
      for (Long _item : ids) {
        // A null element binds NULL, which an IN test never matches.
        if (_item == null) {
          _statement.bindNull(_argIndex);
        } else {
          _statement.bindLong(_argIndex, _item);
        }
        // The caller must have sized the query to the collection, so that _argIndex ends one past
        // the last placeholder it owns.
        _argIndex++;
      }
    }
  }

  /** Binds the twelve columns in table order, as parameters 1 to 12. */
  private static void __bindEmployeeDetail(final SupportSQLiteStatement stmt, final EmployeeDetail value) {
    stmt.bindLong(1, value.getAccountNo());
    if (value.getName() == null) {
      stmt.bindNull(2);
    } else {
      stmt.bindString(2, value.getName());
    }
    if (value.getProfilePic() == null) {
      stmt.bindNull(3);
    } else {
      stmt.bindString(3, value.getProfilePic());
    }
    if (value.getRegisteredFaceUrl() == null) {
      stmt.bindNull(4);
    } else {
      stmt.bindString(4, value.getRegisteredFaceUrl());
    }
    if (value.getMobileKioskData() == null) {
      stmt.bindNull(5);
    } else {
      stmt.bindString(5, value.getMobileKioskData());
    }
    if (value.getUserName() == null) {
      stmt.bindNull(6);
    } else {
      stmt.bindString(6, value.getUserName());
    }
    if (value.getEmail() == null) {
      stmt.bindNull(7);
    } else {
      stmt.bindString(7, value.getEmail());
    }
    if (value.getEmployeeId() == null) {
      stmt.bindNull(8);
    } else {
      stmt.bindString(8, value.getEmployeeId());
    }
    if (value.getEnrollmentId() == null) {
      stmt.bindNull(9);
    } else {
      stmt.bindString(9, value.getEnrollmentId());
    }
    // branchId is a nullable Long, so it is checked for null before it is unboxed into bindLong.
    if (value.getBranchId() == null) {
      stmt.bindNull(10);
    } else {
      stmt.bindLong(10, value.getBranchId());
    }
    if (value.getQrCodeValue() == null) {
      stmt.bindNull(11);
    } else {
      stmt.bindString(11, value.getQrCodeValue());
    }
    final int _tmp;
    // The flag is stored as 1 or 0, which the isAdmin=1 and isAdmin=0 filters in the reads depend
    // on.
    _tmp = value.isAdmin() ? 1 : 0;
    stmt.bindLong(12, _tmp);
  }

  /**
   * Reads the cursor's current row: the ten constructor columns, then qrCodeValue and isAdmin.
   * MappedEmployeesDao_Impl reads its related employees with it too.
   */
  static EmployeeDetail __employeeDetailFromCursor(final Cursor _cursor) {
    // Column indices are looked up by name on every call, so the reader works with both SELECT *
    // and the explicit column list used by the mapped-employees lookup; a column that is missing
    // makes this throw.
    final int _cursorIndexOfAccountNo = CursorUtil.getColumnIndexOrThrow(_cursor, "accountNo");
    final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
    final int _cursorIndexOfProfilePic = CursorUtil.getColumnIndexOrThrow(_cursor, "profilePic");
    final int _cursorIndexOfRegisteredFaceUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "registeredFaceUrl");
    final int _cursorIndexOfMobileKioskData = CursorUtil.getColumnIndexOrThrow(_cursor, "mobileKioskData");
    final int _cursorIndexOfUserName = CursorUtil.getColumnIndexOrThrow(_cursor, "userName");
    final int _cursorIndexOfEmail = CursorUtil.getColumnIndexOrThrow(_cursor, "email");
    final int _cursorIndexOfEmployeeId = CursorUtil.getColumnIndexOrThrow(_cursor, "employeeId");
    final int _cursorIndexOfEnrollmentId = CursorUtil.getColumnIndexOrThrow(_cursor, "enrollmentId");
    final int _cursorIndexOfBranchId = CursorUtil.getColumnIndexOrThrow(_cursor, "branchId");
    final int _cursorIndexOfQrCodeValue = CursorUtil.getColumnIndexOrThrow(_cursor, "qrCodeValue");
    final int _cursorIndexOfIsAdmin = CursorUtil.getColumnIndexOrThrow(_cursor, "isAdmin");
    final EmployeeDetail _entity;
    final long _tmpAccountNo;
    // accountNo is a primitive long, so it is read with no null check.
    _tmpAccountNo = _cursor.getLong(_cursorIndexOfAccountNo);
    final String _tmpName;
    if (_cursor.isNull(_cursorIndexOfName)) {
      _tmpName = null;
    } else {
      _tmpName = _cursor.getString(_cursorIndexOfName);
    }
    final String _tmpProfilePic;
    if (_cursor.isNull(_cursorIndexOfProfilePic)) {
      _tmpProfilePic = null;
    } else {
      _tmpProfilePic = _cursor.getString(_cursorIndexOfProfilePic);
    }
    final String _tmpRegisteredFaceUrl;
    if (_cursor.isNull(_cursorIndexOfRegisteredFaceUrl)) {
      _tmpRegisteredFaceUrl = null;
    } else {
      _tmpRegisteredFaceUrl = _cursor.getString(_cursorIndexOfRegisteredFaceUrl);
    }
    final String _tmpMobileKioskData;
    if (_cursor.isNull(_cursorIndexOfMobileKioskData)) {
      _tmpMobileKioskData = null;
    } else {
      _tmpMobileKioskData = _cursor.getString(_cursorIndexOfMobileKioskData);
    }
    final String _tmpUserName;
    if (_cursor.isNull(_cursorIndexOfUserName)) {
      _tmpUserName = null;
    } else {
      _tmpUserName = _cursor.getString(_cursorIndexOfUserName);
    }
    final String _tmpEmail;
    if (_cursor.isNull(_cursorIndexOfEmail)) {
      _tmpEmail = null;
    } else {
      _tmpEmail = _cursor.getString(_cursorIndexOfEmail);
    }
    final String _tmpEmployeeId;
    if (_cursor.isNull(_cursorIndexOfEmployeeId)) {
      _tmpEmployeeId = null;
    } else {
      _tmpEmployeeId = _cursor.getString(_cursorIndexOfEmployeeId);
    }
    final String _tmpEnrollmentId;
    if (_cursor.isNull(_cursorIndexOfEnrollmentId)) {
      _tmpEnrollmentId = null;
    } else {
      _tmpEnrollmentId = _cursor.getString(_cursorIndexOfEnrollmentId);
    }
    final Long _tmpBranchId;
    if (_cursor.isNull(_cursorIndexOfBranchId)) {
      _tmpBranchId = null;
    } else {
      // Mirrors the binder: a NULL column stays null instead of becoming 0.
      _tmpBranchId = _cursor.getLong(_cursorIndexOfBranchId);
    }
    _entity = new EmployeeDetail(_tmpAccountNo,_tmpName,_tmpProfilePic,_tmpRegisteredFaceUrl,_tmpMobileKioskData,_tmpUserName,_tmpEmail,_tmpEmployeeId,_tmpEnrollmentId,_tmpBranchId);
    final String _tmpQrCodeValue;
    if (_cursor.isNull(_cursorIndexOfQrCodeValue)) {
      _tmpQrCodeValue = null;
    } else {
      _tmpQrCodeValue = _cursor.getString(_cursorIndexOfQrCodeValue);
    }
    _entity.setQrCodeValue(_tmpQrCodeValue);
    final boolean _tmpIsAdmin;
    final int _tmp;
    _tmp = _cursor.getInt(_cursorIndexOfIsAdmin);
    // Any nonzero value reads as true, so a stored 1 maps back to true and 0 to false.
    _tmpIsAdmin = _tmp != 0;
    _entity.setAdmin(_tmpIsAdmin);
    return _entity;
  }

  // Empty because isAdmin is stored as 0/1 and every other column is text or a long.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
