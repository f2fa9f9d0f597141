/*
 * Stores which account numbers are mapped, as single-column MappedEmployees rows, and joins them
 * with EmployeeDetail rows on read. The blocking insert, delete and update calls each run one
 * adapter call in their own transaction. deleteAll runs as a suspending transaction. The
 * account-number list comes either from a one-shot suspending read or from a Flow that runs the
 * query again when the table changes. The two MapEmployeesDetail reads first collect the mapped
 * accountNo values as keys of a LongSparseArray, fill it through the shared relationship loader,
 * then walk the cursor again to pair each mapped row with its employee. That loader reads
 * employees with EmployeeDetailDao_Impl's cursor reader, so both classes depend on the same
 * EmployeeDetail column names.
 */
package com.veltavan.securtimeface.data.db.dao;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.collection.LongSparseArray;
import androidx.room.CoroutinesRoom;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.veltavan.securtimeface.data.db.relation.MapEmployeesDetail;
import com.veltavan.securtimeface.data.db.tables.EmployeeDetail;
import com.veltavan.securtimeface.data.db.tables.MappedEmployees;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import kotlinx.coroutines.flow.Flow;

/**
 * Room data access for the MappedEmployees table. The MapEmployeesDetail reads load each mapped
 * account's EmployeeDetail, matched by accountNo, in a second query.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class MappedEmployeesDao_Impl implements MappedEmployeesDao {
  // The Room database that every adapter, shared statement and query in this class uses.
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<MappedEmployees> __insertionAdapterOfMappedEmployees;

  // Deletes a mapping by its accountNo, the table's only column.
  private final EntityDeletionOrUpdateAdapter<MappedEmployees> __deletionAdapterOfMappedEmployees;

  private final EntityDeletionOrUpdateAdapter<MappedEmployees> __updateAdapterOfMappedEmployees;

  // Reusable "DELETE FROM MappedEmployees" statement. Each use must acquire it and then release
  // it, as deleteAll does.
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public MappedEmployeesDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfMappedEmployees = new EntityInsertionAdapter<MappedEmployees>(__db) {
      @Override
      public String createQuery() {
        // Mapping an account that is already mapped replaces the row, so it stays mapped once.
        return "INSERT OR REPLACE INTO `MappedEmployees` (`accountNo`) VALUES (?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, MappedEmployees value) {
        stmt.bindLong(1, value.getAccountNo());
      }
    };
    this.__deletionAdapterOfMappedEmployees = new EntityDeletionOrUpdateAdapter<MappedEmployees>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `MappedEmployees` WHERE `accountNo` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, MappedEmployees value) {
        stmt.bindLong(1, value.getAccountNo());
      }
    };
    this.__updateAdapterOfMappedEmployees = new EntityDeletionOrUpdateAdapter<MappedEmployees>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `MappedEmployees` SET `accountNo` = ? WHERE `accountNo` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, MappedEmployees value) {
        stmt.bindLong(1, value.getAccountNo());
        // Both parameters carry the same accountNo, so the row is matched by its current value and
        // set to that same value.
        stmt.bindLong(2, value.getAccountNo());
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM MappedEmployees";
        return _query;
      }
    };
  }

  @Override
  public void insert(final MappedEmployees any) {
    // Room rejects these blocking writes while a suspending transaction is open on the calling
    // thread, so this throws in that case.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfMappedEmployees.insert(any);
      // Reached only if the insert returns normally; otherwise endTransaction rolls the write
      // back.
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insert(final MappedEmployees... any) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // All rows go in one transaction, so if one fails, none are written.
      __insertionAdapterOfMappedEmployees.insert(any);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insert(final List<? extends MappedEmployees> any) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // An empty list writes nothing but still opens and commits a transaction.
      __insertionAdapterOfMappedEmployees.insert(any);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final MappedEmployees any) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Removes only the mapping; the EmployeeDetail row with the same accountNo is left as it is.
      __deletionAdapterOfMappedEmployees.handle(any);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final List<? extends MappedEmployees> any) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Each element is deleted by its accountNo inside one transaction, so a failure partway
      // through leaves every mapping in place.
      __deletionAdapterOfMappedEmployees.handleMultiple(any);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final MappedEmployees any) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfMappedEmployees.handle(any);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public Object deleteAll(final Continuation<? super Unit> continuation) {
    // Unlike the blocking writes above, this one runs on Room's transaction executor and resumes
    // the caller when the rows are gone.
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // acquire hands out the shared compiled statement, and the finally block releases it even
        // when the delete throws.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
        __db.beginTransaction();
        try {
          // The count of deleted rows is discarded, so clearing an already empty table is not an
          // error.
          _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
          __preparedStmtOfDeleteAll.release(_stmt);
        }
      }
    }, continuation);
  }

  // Returns the mapping for one account together with its EmployeeDetail, or null if the account
  // is not mapped. Unlike getMappedEmployeeDetails, this read opens no transaction around its two
  // queries.
  @Override
  public Object fetchMappedEmployee(final long accountNo,
      final Continuation<? super MapEmployeesDetail> continuation) {
    final String _sql = "SELECT * FROM MappedEmployees WHERE accountNo =?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, accountNo);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<MapEmployeesDetail>() {
      @Override
      public MapEmployeesDetail call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, true, null);
        try {
          final int _cursorIndexOfAccountNo = CursorUtil.getColumnIndexOrThrow(_cursor, "accountNo");
          // Keys start with null values; the relationship loader replaces each one that has a
          // matching employee.
          final LongSparseArray<EmployeeDetail> _collectionEmployeeDetail = new LongSparseArray<EmployeeDetail>();
          while (_cursor.moveToNext()) {
            final long _tmpKey = _cursor.getLong(_cursorIndexOfAccountNo);
            _collectionEmployeeDetail.put(_tmpKey, null);
          }
          _cursor.moveToPosition(-1);
          __fetchRelationshipEmployeeDetailAscomVeltavanSecurtimefaceDataDbTablesEmployeeDetail(_collectionEmployeeDetail);
          final MapEmployeesDetail _result;
          // Only the first mapped row is turned into a result; a missing mapping gives null.
          if (_cursor.moveToFirst()) {
            final MappedEmployees _tmpMappedEmployees;
            // A NULL key column would leave the MappedEmployees part null instead of building it.
            if (!(_cursor.isNull(_cursorIndexOfAccountNo))) {
              final long _tmpAccountNo;
              _tmpAccountNo = _cursor.getLong(_cursorIndexOfAccountNo);
              _tmpMappedEmployees = new MappedEmployees(_tmpAccountNo);
            } else {
              _tmpMappedEmployees = null;
            }
            final EmployeeDetail _tmpEmployeeDetail;
            final long _tmpKey_1;
            _tmpKey_1 = _cursor.getLong(_cursorIndexOfAccountNo);
            // Stays null when no EmployeeDetail has this accountNo, and the MapEmployeesDetail
            // constructor then throws, since its employeeDetail is non-null.
            _tmpEmployeeDetail = _collectionEmployeeDetail.get(_tmpKey_1);
            _result = new MapEmployeesDetail(_tmpMappedEmployees,_tmpEmployeeDetail);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, continuation);
  }

  @Override
  public Flow<List<Long>> fetchAllMappedEmployees() {
    final String _sql = "SELECT accountNo FROM MappedEmployees";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The account list is emitted again whenever the MappedEmployees table changes.
    return CoroutinesRoom.createFlow(__db, false, new String[] {"MappedEmployees"}, new Callable<List<Long>>() {
      @Override
      public List<Long> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final List<Long> _result = new ArrayList<Long>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            // The single selected column is at index 0.
            final Long _item;
            _item = _cursor.getLong(0);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // The pooled query is released only when this Callable is garbage-collected, because the
      // Flow runs it again on every table change.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  // One-shot read of the same account list that the Flow emits; here the query is released as soon
  // as the rows have been read.
  @Override
  public Object fetchMappedEmployeesSuspend(final Continuation<? super List<Long>> continuation) {
    final String _sql = "SELECT accountNo FROM MappedEmployees";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<Long>>() {
      @Override
      public List<Long> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final List<Long> _result = new ArrayList<Long>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            // The single selected column is at index 0.
            final Long _item;
            _item = _cursor.getLong(0);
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

  @Override
  public Object getMappedEmployeeDetails(
      final Continuation<? super List<MapEmployeesDetail>> continuation) {
    final String _sql = "SELECT * FROM MappedEmployees";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    // true runs the Callable as a transaction on Room's transaction executor, to match the
    // transaction it opens below.
    return CoroutinesRoom.execute(__db, true, _cancellationSignal, new Callable<List<MapEmployeesDetail>>() {
      @Override
      public List<MapEmployeesDetail> call() throws Exception {
        // The mapped rows and the employee lookup run in one transaction, so both reads see the
        // same database state.
        __db.beginTransaction();
        try {
          final Cursor _cursor = DBUtil.query(__db, _statement, true, null);
          try {
            final int _cursorIndexOfAccountNo = CursorUtil.getColumnIndexOrThrow(_cursor, "accountNo");
            final LongSparseArray<EmployeeDetail> _collectionEmployeeDetail = new LongSparseArray<EmployeeDetail>();
            // First pass: every mapped accountNo becomes a key, so all employees are fetched
            // together rather than once per row.
            while (_cursor.moveToNext()) {
              final long _tmpKey = _cursor.getLong(_cursorIndexOfAccountNo);
              _collectionEmployeeDetail.put(_tmpKey, null);
            }
            // Rewinds to before the first row so that the second while loop starts again at row 0;
            // without it the loop would add nothing.
            _cursor.moveToPosition(-1);
            // Three mapped accounts cost one extra IN query here, not three separate lookups.
            __fetchRelationshipEmployeeDetailAscomVeltavanSecurtimefaceDataDbTablesEmployeeDetail(_collectionEmployeeDetail);
            final List<MapEmployeesDetail> _result = new ArrayList<MapEmployeesDetail>(_cursor.getCount());
            while (_cursor.moveToNext()) {
              final MapEmployeesDetail _item;
              final MappedEmployees _tmpMappedEmployees;
              if (!(_cursor.isNull(_cursorIndexOfAccountNo))) {
                final long _tmpAccountNo;
                _tmpAccountNo = _cursor.getLong(_cursorIndexOfAccountNo);
                _tmpMappedEmployees = new MappedEmployees(_tmpAccountNo);
              } else {
                _tmpMappedEmployees = null;
              }
              final EmployeeDetail _tmpEmployeeDetail;
              final long _tmpKey_1;
              _tmpKey_1 = _cursor.getLong(_cursorIndexOfAccountNo);
              // Stays null when no EmployeeDetail has this accountNo, and the MapEmployeesDetail
              // constructor then throws, since its employeeDetail is non-null.
              _tmpEmployeeDetail = _collectionEmployeeDetail.get(_tmpKey_1);
              _item = new MapEmployeesDetail(_tmpMappedEmployees,_tmpEmployeeDetail);
              _result.add(_item);
            }
            // Reached only after every row is built; if a MapEmployeesDetail constructor throws,
            // this is skipped and endTransaction ends the transaction without marking it
            // successful.
            __db.setTransactionSuccessful();
            return _result;
          } finally {
            _cursor.close();
            _statement.release();
          }
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  // Empty because every column is text, a long or a 0/1 flag, so no type converters are needed.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  /**
   * The map's keys are account numbers. On return, each value holds the matching EmployeeDetail,
   * or null if there is none.
   */
  private void __fetchRelationshipEmployeeDetailAscomVeltavanSecurtimefaceDataDbTablesEmployeeDetail(
      final LongSparseArray<EmployeeDetail> _map) {
    // An empty key set needs no lookup, so no query is run.
    if (_map.isEmpty()) {
      return;
    }
    // Larger key sets are split into batches of at most RoomDatabase.MAX_BIND_PARAMETER_CNT.
    if (_map.size() > RoomDatabase.MAX_BIND_PARAMETER_CNT) {
      // With a limit of L and L+5 keys, the loop's recursive call covers the first L keys and the
      // call after the loop covers the last 5.
      LongSparseArray<EmployeeDetail> _tmpInnerMap = new LongSparseArray<EmployeeDetail>(RoomDatabase.MAX_BIND_PARAMETER_CNT);
      int _tmpIndex = 0;
      int _mapIndex = 0;
      final int _limit = _map.size();
      while (_mapIndex < _limit) {
        _tmpInnerMap.put(_map.keyAt(_mapIndex), null);
        _mapIndex++;
        _tmpIndex++;
        if (_tmpIndex == RoomDatabase.MAX_BIND_PARAMETER_CNT) {
          __fetchRelationshipEmployeeDetailAscomVeltavanSecurtimefaceDataDbTablesEmployeeDetail(_tmpInnerMap);
          // Copies the filled values back into the caller's map under the same keys.
          _map.putAll(_tmpInnerMap);
          _tmpInnerMap = new LongSparseArray<EmployeeDetail>(RoomDatabase.MAX_BIND_PARAMETER_CNT);
          _tmpIndex = 0;
        }
      }
      // Handles the keys left over after the last full batch.
      if (_tmpIndex > 0) {
        __fetchRelationshipEmployeeDetailAscomVeltavanSecurtimefaceDataDbTablesEmployeeDetail(_tmpInnerMap);
        _map.putAll(_tmpInnerMap);
      }
      return;
    }
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT `accountNo`,`name`,`profilePic`,`registeredFaceUrl`,`mobileKioskData`,`userName`,`email`,`employeeId`,`enrollmentId`,`branchId`,`qrCodeValue`,`isAdmin` FROM `EmployeeDetail` WHERE `accountNo` IN (");
    final int _inputSize = _map.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _stmt = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    // keyAt walks the keys in ascending order and binds one to each placeholder.
    for (int i = 0; i < _map.size(); i++) {
      final long _item = _map.keyAt(i);
      _stmt.bindLong(_argIndex, _item);
      _argIndex++;
    }
    final Cursor _cursor = DBUtil.query(__db, _stmt, false, null);
    try {
      // getColumnIndex returns -1 when the column is absent, and then every value is left null.
      final int _itemKeyIndex = CursorUtil.getColumnIndex(_cursor, "accountNo");
      if (_itemKeyIndex == -1) {
        return;
      }
      while (_cursor.moveToNext()) {
        final long _tmpKey;
        _tmpKey = _cursor.getLong(_itemKeyIndex);
        // Rows whose key was not requested are skipped.
        if (_map.containsKey(_tmpKey)) {
          // Replaces the null value for this key with the employee read from the current row.
          _map.put(_tmpKey, EmployeeDetailDao_Impl.__employeeDetailFromCursor(_cursor));
        }
      }
    } finally {
      _cursor.close();
    }
  }
}
