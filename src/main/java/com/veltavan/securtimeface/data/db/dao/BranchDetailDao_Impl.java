/*
 * Reads and writes BranchDetail rows through Room, using the same adapter-and-transaction pattern
 * for inserts, deletes and the update. Both reads select the branches whose affiliateId matches
 * the argument, and they map each row the same way. fetchBranchesByAffiliateSuspend runs its query
 * once through CoroutinesRoom.execute and releases its statement at the end.
 * fetchBranchesByAffiliate keeps its bound statement alive for a Flow that reruns whenever
 * BranchDetail changes.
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

import com.veltavan.securtimeface.data.db.tables.BranchDetail;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.coroutines.Continuation;

import kotlinx.coroutines.flow.Flow;

/**
 * Room data access for the BranchDetail table. Both reads return the branches of one affiliate,
 * once as a suspending query and once as a Flow.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class BranchDetailDao_Impl implements BranchDetailDao {
  // Supplied by AppDatabase_Impl. Its transactions and invalidation tracker are the ones used
  // throughout this class.
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<BranchDetail> __insertionAdapterOfBranchDetail;

  private final EntityDeletionOrUpdateAdapter<BranchDetail> __deletionAdapterOfBranchDetail;

  private final EntityDeletionOrUpdateAdapter<BranchDetail> __updateAdapterOfBranchDetail;

  public BranchDetailDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfBranchDetail = new EntityInsertionAdapter<BranchDetail>(__db) {
      @Override
      public String createQuery() {
        // A branch whose id is already stored is replaced, not rejected.
        return "INSERT OR REPLACE INTO `BranchDetail` (`id`,`affiliateId`,`name`,`streetAddress`) VALUES (?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, BranchDetail value) {
        // id and affiliateId are bound as longs with no null branch. name is NOT NULL with no
        // default, so a null name aborts the insert.
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getAffiliateId());
        if (value.getName() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getName());
        }
        if (value.getStreetAddress() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getStreetAddress());
        }
      }
    };
    this.__deletionAdapterOfBranchDetail = new EntityDeletionOrUpdateAdapter<BranchDetail>(__db) {
      @Override
      public String createQuery() {
        // Keyed on id alone; affiliateId and the other fields play no part.
        return "DELETE FROM `BranchDetail` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, BranchDetail value) {
        stmt.bindLong(1, value.getId());
      }
    };
    this.__updateAdapterOfBranchDetail = new EntityDeletionOrUpdateAdapter<BranchDetail>(__db) {
      @Override
      public String createQuery() {
        // OR ABORT undoes this statement on a constraint conflict, such as a null name.
        return "UPDATE OR ABORT `BranchDetail` SET `id` = ?,`affiliateId` = ?,`name` = ?,`streetAddress` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, BranchDetail value) {
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getAffiliateId());
        if (value.getName() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getName());
        }
        if (value.getStreetAddress() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getStreetAddress());
        }
        // The fifth placeholder repeats the id for the WHERE clause, so the row keeps its key. An
        // entity whose id is not stored changes nothing.
        stmt.bindLong(5, value.getId());
      }
    };
  }

  @Override
  public void insert(final BranchDetail any) {
    // Throws when called inside a suspending Room transaction, which keeps these blocking writes
    // outside one.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // A throwing insert skips setTransactionSuccessful, so endTransaction rolls the row back.
      __insertionAdapterOfBranchDetail.insert(any);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insert(final BranchDetail... any) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // All rows go in one transaction, so if one fails, none are written.
      __insertionAdapterOfBranchDetail.insert(any);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insert(final List<? extends BranchDetail> any) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Each list item is bound and run in turn within the single transaction, so a failure on any
      // item rolls back every earlier one.
      __insertionAdapterOfBranchDetail.insert(any);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final BranchDetail any) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The row count from handle is dropped, so deleting a branch that is not stored is silent.
      __deletionAdapterOfBranchDetail.handle(any);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final List<? extends BranchDetail> any) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Each branch is deleted by its id, all under one transaction.
      __deletionAdapterOfBranchDetail.handleMultiple(any);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final BranchDetail any) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Matches the stored row by the entity's own id. A failure leaves the table as it was.
      __updateAdapterOfBranchDetail.handle(any);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public Object fetchBranchesByAffiliateSuspend(final long affiliateId,
      final Continuation<? super List<BranchDetail>> continuation) {
    // Matches on affiliateId, which is not the key, so many branches can come back. An affiliate
    // with no branches gives an empty list.
    final String _sql = "SELECT * FROM BranchDetail  WHERE affiliateId =?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // Placeholder 1 takes the affiliate id. For example, 12 selects every branch stored with
    // affiliateId 12.
    _statement.bindLong(_argIndex, affiliateId);
    // The signal is handed to CoroutinesRoom.execute, which cancels it if the calling coroutine is
    // cancelled.
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    // Returns Object because a suspend function seen from Java may return the coroutine suspension
    // marker instead of the list. The false argument means the query runs without a transaction of
    // its own.
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<BranchDetail>>() {
      @Override
      public List<BranchDetail> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfAffiliateId = CursorUtil.getColumnIndexOrThrow(_cursor, "affiliateId");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfStreetAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "streetAddress");
          // Capacity equals the row count, so three matching branches fill a list of three.
          final List<BranchDetail> _result = new ArrayList<BranchDetail>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final BranchDetail _item;
            final long _tmpId;
            // id and affiliateId are NOT NULL columns, so they are read with getLong and no null
            // test.
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            final long _tmpAffiliateId;
            _tmpAffiliateId = _cursor.getLong(_cursorIndexOfAffiliateId);
            final String _tmpName;
            // A null name or street address in a row becomes a Java null rather than a string.
            if (_cursor.isNull(_cursorIndexOfName)) {
              _tmpName = null;
            } else {
              _tmpName = _cursor.getString(_cursorIndexOfName);
            }
            final String _tmpStreetAddress;
            if (_cursor.isNull(_cursorIndexOfStreetAddress)) {
              _tmpStreetAddress = null;
            } else {
              _tmpStreetAddress = _cursor.getString(_cursorIndexOfStreetAddress);
            }
            // Arguments follow the column order: id, affiliateId, name, streetAddress.
            _item = new BranchDetail(_tmpId,_tmpAffiliateId,_tmpName,_tmpStreetAddress);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
          // Released here because this callable runs only once. The flow variant below keeps its
          // statement instead.
          _statement.release();
        }
      }
    }, continuation);
  }

  @Override
  public Flow<List<BranchDetail>> fetchBranchesByAffiliate(final long affiliateId) {
    final String _sql = "SELECT * FROM BranchDetail  WHERE affiliateId =?";
    // The statement is bound once here, so every rerun of the flow queries the same affiliate.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, affiliateId);
    // The query reruns for the same affiliate whenever the BranchDetail table changes.
    return CoroutinesRoom.createFlow(__db, false, new String[] {"BranchDetail"}, new Callable<List<BranchDetail>>() {
      @Override
      public List<BranchDetail> call() throws Exception {
        // Each rerun opens a fresh cursor on the same bound statement.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfAffiliateId = CursorUtil.getColumnIndexOrThrow(_cursor, "affiliateId");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfStreetAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "streetAddress");
          final List<BranchDetail> _result = new ArrayList<BranchDetail>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final BranchDetail _item;
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            final long _tmpAffiliateId;
            _tmpAffiliateId = _cursor.getLong(_cursorIndexOfAffiliateId);
            final String _tmpName;
            if (_cursor.isNull(_cursorIndexOfName)) {
              _tmpName = null;
            } else {
              _tmpName = _cursor.getString(_cursorIndexOfName);
            }
            final String _tmpStreetAddress;
            if (_cursor.isNull(_cursorIndexOfStreetAddress)) {
              _tmpStreetAddress = null;
            } else {
              _tmpStreetAddress = _cursor.getString(_cursorIndexOfStreetAddress);
            }
            _item = new BranchDetail(_tmpId,_tmpAffiliateId,_tmpName,_tmpStreetAddress);
            _result.add(_item);
          }
          return _result;
        } finally {
          // Only the cursor is closed here; the statement stays for the next emission.
          _cursor.close();
        }
      }

      // The flow may run the query many times, so the statement is released only when this
      // callable is finalized.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  // Empty because every column is text or a long, so no type converters are needed.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
