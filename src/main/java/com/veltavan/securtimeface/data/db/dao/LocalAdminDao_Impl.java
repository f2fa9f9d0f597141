/*
 * Implements LocalAdminDao on a Room database. It writes LocalAdmin rows through prepared insert,
 * delete and update adapters, each call inside its own transaction. It reads admins back paired
 * with the EmployeeDetail whose accountNo equals the admin id. Both read methods make two passes
 * over one cursor: first they collect every admin id, then they batch-load the matching employees,
 * then they rewind and build LocalAdminDetail objects. getAllLocalAdmin returns a Flow that
 * re-runs when EmployeeDetail or LocalAdmin change, while getLocalAdminEmployees runs the same
 * read once as a suspending call.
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

import com.veltavan.securtimeface.data.db.relation.LocalAdminDetail;
import com.veltavan.securtimeface.data.db.tables.EmployeeDetail;
import com.veltavan.securtimeface.data.db.tables.LocalAdmin;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.coroutines.Continuation;

import kotlinx.coroutines.flow.Flow;

@SuppressWarnings("unchecked")
public final class LocalAdminDao_Impl implements LocalAdminDao {
  /**
   * Database that every adapter, statement and query in this class runs against; its transactions
   * wrap each public method.
   */
  private final RoomDatabase __db;

  /**
   * Uses INSERT OR REPLACE, so inserting an admin whose id already exists overwrites that row
   * instead of failing.
   */
  private final EntityInsertionAdapter<LocalAdmin> __insertionAdapterOfLocalAdmin;

  /**
   * Matches rows by id only; the three flag fields of the passed object play no part in which row
   * is removed.
   */
  private final EntityDeletionOrUpdateAdapter<LocalAdmin> __deletionAdapterOfLocalAdmin;

  private final EntityDeletionOrUpdateAdapter<LocalAdmin> __updateAdapterOfLocalAdmin;

  /**
   * One DELETE statement shared across calls; each use must pair acquire with release so the
   * compiled statement returns to the pool.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteAllLocalAdmins;

  public LocalAdminDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfLocalAdmin = new EntityInsertionAdapter<LocalAdmin>(__db) {
      @Override
      public String createQuery() {
        // The three boolean flags are stored as integer columns, which is why bind converts each
        // to 1 or 0.
        return "INSERT OR REPLACE INTO `LocalAdmin` (`id`,`changeSettings`,`registration`,`mapUnMap`) VALUES (?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, LocalAdmin value) {
        stmt.bindLong(1, value.getId());
        final int _tmp;
        // true becomes 1 and false becomes 0; the read path maps any nonzero value back to true.
        _tmp = value.getChangeSettings() ? 1 : 0;
        stmt.bindLong(2, _tmp);
        final int _tmp_1;
        _tmp_1 = value.getRegistration() ? 1 : 0;
        stmt.bindLong(3, _tmp_1);
        final int _tmp_2;
        _tmp_2 = value.getMapUnMap() ? 1 : 0;
        stmt.bindLong(4, _tmp_2);
      }
    };
    this.__deletionAdapterOfLocalAdmin = new EntityDeletionOrUpdateAdapter<LocalAdmin>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `LocalAdmin` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, LocalAdmin value) {
        stmt.bindLong(1, value.getId());
      }
    };
    this.__updateAdapterOfLocalAdmin = new EntityDeletionOrUpdateAdapter<LocalAdmin>(__db) {
      @Override
      public String createQuery() {
        // UPDATE OR ABORT aborts the statement on a constraint conflict; id is set to the value it
        // is matched on, so the row's key never changes here.
        return "UPDATE OR ABORT `LocalAdmin` SET `id` = ?,`changeSettings` = ?,`registration` = ?,`mapUnMap` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, LocalAdmin value) {
        stmt.bindLong(1, value.getId());
        final int _tmp;
        _tmp = value.getChangeSettings() ? 1 : 0;
        stmt.bindLong(2, _tmp);
        final int _tmp_1;
        _tmp_1 = value.getRegistration() ? 1 : 0;
        stmt.bindLong(3, _tmp_1);
        final int _tmp_2;
        _tmp_2 = value.getMapUnMap() ? 1 : 0;
        stmt.bindLong(4, _tmp_2);
        // The WHERE parameter comes from the same object as the SET values, so the row updated is
        // the one whose id the object carries; if none matches, nothing changes.
        stmt.bindLong(5, value.getId());
      }
    };
    this.__preparedStmtOfDeleteAllLocalAdmins = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // No WHERE clause, so every LocalAdmin row is removed.
        final String _query = "DELETE FROM LocalAdmin";
        return _query;
      }
    };
  }

  /**
   * If the insert throws, setTransactionSuccessful is skipped and endTransaction in finally rolls
   * the write back.
   */
  @Override
  public void insert(final LocalAdmin localAdmin) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfLocalAdmin.insert(localAdmin);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * All admins go into one transaction, so a failure on any element leaves none of them inserted.
   */
  @Override
  public void insert(final LocalAdmin... admin) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfLocalAdmin.insert(admin);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insert(final List<? extends LocalAdmin> admin) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfLocalAdmin.insert(admin);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final LocalAdmin localAdmin) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfLocalAdmin.handle(localAdmin);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Deletes the whole list in a single transaction; list entries with no matching row are simply
   * not counted.
   */
  @Override
  public void delete(final List<? extends LocalAdmin> admin) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfLocalAdmin.handleMultiple(admin);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Applies one update inside a transaction; the rollback on failure works as in insert.
   */
  @Override
  public void update(final LocalAdmin localAdmin) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfLocalAdmin.handle(localAdmin);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAllLocalAdmins() {
    __db.assertNotSuspendingTransaction();
    // The statement is acquired before the transaction starts and released in finally after
    // endTransaction, so it goes back to the pool even when the delete fails.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllLocalAdmins.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAllLocalAdmins.release(_stmt);
    }
  }

  @Override
  public Flow<List<LocalAdminDetail>> getAllLocalAdmin() {
    final String _sql = "select * from LocalAdmin";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The true argument runs the callable inside a transaction, and the table array lists what the
    // Flow observes; a change to either table re-executes call.
    return CoroutinesRoom.createFlow(__db, true, new String[] {"EmployeeDetail",
        "LocalAdmin"}, new Callable<List<LocalAdminDetail>>() {
      @Override
      public List<LocalAdminDetail> call() throws Exception {
        __db.beginTransaction();
        try {
          final Cursor _cursor = DBUtil.query(__db, _statement, true, null);
          try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfChangeSettings = CursorUtil.getColumnIndexOrThrow(_cursor, "changeSettings");
            final int _cursorIndexOfRegistration = CursorUtil.getColumnIndexOrThrow(_cursor, "registration");
            final int _cursorIndexOfMapUnMap = CursorUtil.getColumnIndexOrThrow(_cursor, "mapUnMap");
            // Keys are admin ids; values start as null placeholders and are filled in place by the
            // relationship fetch.
            final LongSparseArray<EmployeeDetail> _collectionEmployees = new LongSparseArray<EmployeeDetail>();
            while (_cursor.moveToNext()) {
              final long _tmpKey = _cursor.getLong(_cursorIndexOfId);
              _collectionEmployees.put(_tmpKey, null);
            }
            // Rewinds to before the first row so the second pass with moveToNext starts again at
            // row one.
            _cursor.moveToPosition(-1);
            __fetchRelationshipEmployeeDetailAscomVeltavanSecurtimefaceDataDbTablesEmployeeDetail(_collectionEmployees);
            // Capacity is the row count, since each cursor row yields exactly one
            // LocalAdminDetail.
            final List<LocalAdminDetail> _result = new ArrayList<LocalAdminDetail>(_cursor.getCount());
            while (_cursor.moveToNext()) {
              final LocalAdminDetail _item;
              final LocalAdmin _tmpAdmin;
              // A LocalAdmin is built unless all four columns are null; only that all-null case
              // yields a null admin.
              if (!(_cursor.isNull(_cursorIndexOfId) && _cursor.isNull(_cursorIndexOfChangeSettings) && _cursor.isNull(_cursorIndexOfRegistration) && _cursor.isNull(_cursorIndexOfMapUnMap))) {
                final long _tmpId;
                _tmpId = _cursor.getLong(_cursorIndexOfId);
                final boolean _tmpChangeSettings;
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfChangeSettings);
                // Any nonzero stored value reads as true, so 1 and 5 both give true and only 0
                // gives false.
                _tmpChangeSettings = _tmp != 0;
                final boolean _tmpRegistration;
                final int _tmp_1;
                _tmp_1 = _cursor.getInt(_cursorIndexOfRegistration);
                _tmpRegistration = _tmp_1 != 0;
                final boolean _tmpMapUnMap;
                final int _tmp_2;
                _tmp_2 = _cursor.getInt(_cursorIndexOfMapUnMap);
                _tmpMapUnMap = _tmp_2 != 0;
                _tmpAdmin = new LocalAdmin(_tmpId,_tmpChangeSettings,_tmpRegistration,_tmpMapUnMap);
              } else {
                _tmpAdmin = null;
              }
              final EmployeeDetail _tmpEmployeeDetail;
              final long _tmpKey_1;
              _tmpKey_1 = _cursor.getLong(_cursorIndexOfId);
              // get returns null when no employee had accountNo equal to this id, so the detail
              // can carry a null EmployeeDetail.
              _tmpEmployeeDetail = _collectionEmployees.get(_tmpKey_1);
              _item = new LocalAdminDetail(_tmpAdmin,_tmpEmployeeDetail);
              _result.add(_item);
            }
            __db.setTransactionSuccessful();
            return _result;
          } finally {
            _cursor.close();
          }
        } finally {
          __db.endTransaction();
        }
      }

      // The query runs again on each table change, so the statement cannot be released after one
      // run; it is released only when this callable is finalized.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public Object getLocalAdminEmployees(final Continuation<? super List<LocalAdminDetail>> continuation) {
    final String _sql = "SELECT * FROM LocalAdmin";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    // The true argument asks Room to run the callable in a transaction, and the callable also
    // begins one explicitly around the query.
    return CoroutinesRoom.execute(__db, true, _cancellationSignal, new Callable<List<LocalAdminDetail>>() {
      @Override
      public List<LocalAdminDetail> call() throws Exception {
        __db.beginTransaction();
        try {
          final Cursor _cursor = DBUtil.query(__db, _statement, true, null);
          try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfChangeSettings = CursorUtil.getColumnIndexOrThrow(_cursor, "changeSettings");
            final int _cursorIndexOfRegistration = CursorUtil.getColumnIndexOrThrow(_cursor, "registration");
            final int _cursorIndexOfMapUnMap = CursorUtil.getColumnIndexOrThrow(_cursor, "mapUnMap");
            final LongSparseArray<EmployeeDetail> _collectionEmployees = new LongSparseArray<EmployeeDetail>();
            while (_cursor.moveToNext()) {
              final long _tmpKey = _cursor.getLong(_cursorIndexOfId);
              _collectionEmployees.put(_tmpKey, null);
            }
            _cursor.moveToPosition(-1);
            __fetchRelationshipEmployeeDetailAscomVeltavanSecurtimefaceDataDbTablesEmployeeDetail(_collectionEmployees);
            final List<LocalAdminDetail> _result = new ArrayList<LocalAdminDetail>(_cursor.getCount());
            while (_cursor.moveToNext()) {
              final LocalAdminDetail _item;
              final LocalAdmin _tmpAdmin;
              if (!(_cursor.isNull(_cursorIndexOfId) && _cursor.isNull(_cursorIndexOfChangeSettings) && _cursor.isNull(_cursorIndexOfRegistration) && _cursor.isNull(_cursorIndexOfMapUnMap))) {
                final long _tmpId;
                _tmpId = _cursor.getLong(_cursorIndexOfId);
                final boolean _tmpChangeSettings;
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfChangeSettings);
                _tmpChangeSettings = _tmp != 0;
                final boolean _tmpRegistration;
                final int _tmp_1;
                _tmp_1 = _cursor.getInt(_cursorIndexOfRegistration);
                _tmpRegistration = _tmp_1 != 0;
                final boolean _tmpMapUnMap;
                final int _tmp_2;
                _tmp_2 = _cursor.getInt(_cursorIndexOfMapUnMap);
                _tmpMapUnMap = _tmp_2 != 0;
                _tmpAdmin = new LocalAdmin(_tmpId,_tmpChangeSettings,_tmpRegistration,_tmpMapUnMap);
              } else {
                _tmpAdmin = null;
              }
              final EmployeeDetail _tmpEmployeeDetail;
              final long _tmpKey_1;
              _tmpKey_1 = _cursor.getLong(_cursorIndexOfId);
              _tmpEmployeeDetail = _collectionEmployees.get(_tmpKey_1);
              _item = new LocalAdminDetail(_tmpAdmin,_tmpEmployeeDetail);
              _result.add(_item);
            }
            __db.setTransactionSuccessful();
            return _result;
          } finally {
            _cursor.close();
            // Unlike the Flow version, this query runs once, so its statement is released right
            // after the cursor closes.
            _statement.release();
          }
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  /**
   * The DAO needs no type converters, as the booleans are mapped to integers inline.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  /**
   * Fills each value of _map with the EmployeeDetail whose accountNo equals the key; keys with no
   * match keep their null value, and the caller reads the results back from the same map.
   */
  private void __fetchRelationshipEmployeeDetailAscomVeltavanSecurtimefaceDataDbTablesEmployeeDetail(
      final LongSparseArray<EmployeeDetail> _map) {
    // With no keys there is nothing to look up, and an empty IN list would be invalid SQL.
    if (_map.isEmpty()) {
      return;
    }
    // Splits large key sets so no query binds more parameters than the database allows. With limit
    // N and 2N+5 keys, the loop fetches chunks of N, N and finally 5.
    if (_map.size() > RoomDatabase.MAX_BIND_PARAMETER_CNT) {
      LongSparseArray<EmployeeDetail> _tmpInnerMap = new LongSparseArray<EmployeeDetail>(RoomDatabase.MAX_BIND_PARAMETER_CNT);
      int _tmpIndex = 0;
      int _mapIndex = 0;
      final int _limit = _map.size();
      while (_mapIndex < _limit) {
        _tmpInnerMap.put(_map.keyAt(_mapIndex), null);
        _mapIndex++;
        _tmpIndex++;
        // Each full chunk is fetched by a recursive call that takes the single-query path below,
        // and its results are then copied back into the outer map.
        if (_tmpIndex == RoomDatabase.MAX_BIND_PARAMETER_CNT) {
          __fetchRelationshipEmployeeDetailAscomVeltavanSecurtimefaceDataDbTablesEmployeeDetail(_tmpInnerMap);
          // putAll writes the fetched values over the outer map's null placeholders; the keys are
          // the same ones already present.
          _map.putAll(_tmpInnerMap);
          _tmpInnerMap = new LongSparseArray<EmployeeDetail>(RoomDatabase.MAX_BIND_PARAMETER_CNT);
          _tmpIndex = 0;
        }
      }
      // Fetches the leftover keys that did not fill a whole chunk; when the key count is an exact
      // multiple of the limit, _tmpIndex is 0 and this is skipped.
      if (_tmpIndex > 0) {
        __fetchRelationshipEmployeeDetailAscomVeltavanSecurtimefaceDataDbTablesEmployeeDetail(_tmpInnerMap);
        _map.putAll(_tmpInnerMap);
      }
      return;
    }
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT `accountNo`,`name`,`profilePic`,`registeredFaceUrl`,`mobileKioskData`,`userName`,`email`,`employeeId`,`enrollmentId`,`branchId`,`qrCodeValue`,`isAdmin` FROM `EmployeeDetail` WHERE `accountNo` IN (");
    final int _inputSize = _map.size();
    // Adds one ? placeholder per key, so the bind loop below must bind exactly _inputSize values,
    // starting at index 1.
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _stmt = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    for (int i = 0; i < _map.size(); i++) {
      final long _item = _map.keyAt(i);
      _stmt.bindLong(_argIndex, _item);
      _argIndex++;
    }
    // Opens no transaction of its own; both callers already hold one, so the admins and employees
    // are read consistently.
    final Cursor _cursor = DBUtil.query(__db, _stmt, false, null);
    try {
      final int _itemKeyIndex = CursorUtil.getColumnIndex(_cursor, "accountNo");
      // If the accountNo column is missing from the result, every value in the map stays null.
      if (_itemKeyIndex == -1) {
        return;
      }
      while (_cursor.moveToNext()) {
        final long _tmpKey;
        _tmpKey = _cursor.getLong(_itemKeyIndex);
        // The guard skips any row whose key was not requested.
        if (_map.containsKey(_tmpKey)) {
          // Builds the employee through EmployeeDetailDao_Impl's cursor helper; if two rows shared
          // an accountNo, the later row would overwrite the earlier one.
          _map.put(_tmpKey, EmployeeDetailDao_Impl.__employeeDetailFromCursor(_cursor));
        }
      }
    } finally {
      _cursor.close();
    }
  }
}
