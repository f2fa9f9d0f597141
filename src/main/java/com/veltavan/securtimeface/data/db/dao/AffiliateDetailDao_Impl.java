/*
 * Reads and writes AffiliateDetail rows through Room. The constructor builds three adapters once;
 * they hold the insert, delete and update statements and bind an entity's fields to the
 * placeholders. Each public write wraps one adapter call in a blocking transaction on the shared
 * RoomDatabase. fetchAffiliates returns a Flow whose query is registered on the AffiliateDetail
 * table, so the writes here cause it to emit a fresh list.
 */
package com.veltavan.securtimeface.data.db.dao;

import android.database.Cursor;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.veltavan.securtimeface.data.db.tables.AffiliateDetail;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlinx.coroutines.flow.Flow;

/**
 * Room data access for the AffiliateDetail table. Each write runs in its own transaction, and the
 * affiliate list is read as a Flow.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class AffiliateDetailDao_Impl implements AffiliateDetailDao {
  // The database that every adapter, transaction and query here runs on. Its invalidation tracker
  // also drives the Flow.
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<AffiliateDetail> __insertionAdapterOfAffiliateDetail;

  private final EntityDeletionOrUpdateAdapter<AffiliateDetail> __deletionAdapterOfAffiliateDetail;

  private final EntityDeletionOrUpdateAdapter<AffiliateDetail> __updateAdapterOfAffiliateDetail;

  public AffiliateDetailDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfAffiliateDetail = new EntityInsertionAdapter<AffiliateDetail>(__db) {
      @Override
      public String createQuery() {
        // An affiliate whose affiliateId is already stored is replaced, so a new download
        // overwrites it.
        return "INSERT OR REPLACE INTO `AffiliateDetail` (`affiliateId`,`name`,`address`,`organizationId`) VALUES (?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, AffiliateDetail value) {
        // Placeholders are numbered from 1, in the column order of the query above. name and
        // organizationId are NOT NULL and have no default, so binding null for either aborts the
        // insert despite OR REPLACE.
        stmt.bindLong(1, value.getAffiliateId());
        if (value.getName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getName());
        }
        if (value.getAddress() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getAddress());
        }
        if (value.getOrganizationId() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getOrganizationId());
        }
      }
    };
    this.__deletionAdapterOfAffiliateDetail = new EntityDeletionOrUpdateAdapter<AffiliateDetail>(__db) {
      @Override
      public String createQuery() {
        // Only the primary key is bound, so the entity's other fields are ignored. A key with no
        // stored row deletes nothing.
        return "DELETE FROM `AffiliateDetail` WHERE `affiliateId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, AffiliateDetail value) {
        stmt.bindLong(1, value.getAffiliateId());
      }
    };
    this.__updateAdapterOfAffiliateDetail = new EntityDeletionOrUpdateAdapter<AffiliateDetail>(__db) {
      @Override
      public String createQuery() {
        // The fifth placeholder is the WHERE key. OR ABORT undoes this statement on a constraint
        // conflict, such as a null name.
        return "UPDATE OR ABORT `AffiliateDetail` SET `affiliateId` = ?,`name` = ?,`address` = ?,`organizationId` = ? WHERE `affiliateId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, AffiliateDetail value) {
        stmt.bindLong(1, value.getAffiliateId());
        if (value.getName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getName());
        }
        if (value.getAddress() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getAddress());
        }
        if (value.getOrganizationId() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getOrganizationId());
        }
        // The same affiliateId is bound to both SET and WHERE, so an update cannot move a row to a
        // new key. For example, an entity with affiliateId 7 rewrites only row 7 and does nothing
        // if row 7 is absent.
        stmt.bindLong(5, value.getAffiliateId());
      }
    };
  }

  @Override
  public void insert(final AffiliateDetail any) {
    // Throws when called inside a suspending Room transaction, so the blocking transaction below
    // is never nested in one.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // If insert throws, setTransactionSuccessful is skipped and endTransaction rolls the row
      // back.
      __insertionAdapterOfAffiliateDetail.insert(any);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insert(final AffiliateDetail... any) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // All rows go in one transaction, so if one fails, none are written.
      __insertionAdapterOfAffiliateDetail.insert(any);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insert(final List<? extends AffiliateDetail> any) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // An empty list inserts nothing, though a transaction is still opened and committed.
      __insertionAdapterOfAffiliateDetail.insert(any);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final AffiliateDetail any) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle returns the number of rows affected, which is dropped here, so deleting a row that
      // is not stored is silent.
      __deletionAdapterOfAffiliateDetail.handle(any);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final List<? extends AffiliateDetail> any) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Each entity is deleted by its key in turn, all under the one transaction.
      __deletionAdapterOfAffiliateDetail.handleMultiple(any);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final AffiliateDetail any) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The same rollback rule as the inserts applies: a failed update leaves the table unchanged.
      __updateAdapterOfAffiliateDetail.handle(any);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public Flow<List<AffiliateDetail>> fetchAffiliates() {
    final String _sql = "SELECT * FROM AffiliateDetail";
    // Acquired with 0 arguments because the query has no placeholders. Every run of the flow
    // reuses this one statement.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The query reruns and emits a new list whenever the AffiliateDetail table is invalidated by a
    // write.
    return CoroutinesRoom.createFlow(__db, false, new String[] {"AffiliateDetail"}, new Callable<List<AffiliateDetail>>() {
      @Override
      public List<AffiliateDetail> call() throws Exception {
        // The cursor is closed in the finally below even if mapping a row throws.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Column indexes are resolved once per run, before the loop, so a missing column throws
          // here rather than partway through the rows.
          final int _cursorIndexOfAffiliateId = CursorUtil.getColumnIndexOrThrow(_cursor, "affiliateId");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "address");
          final int _cursorIndexOfOrganizationId = CursorUtil.getColumnIndexOrThrow(_cursor, "organizationId");
          // Sized to the row count. For example, 3 stored affiliates give a list with capacity 3
          // that ends up holding three items.
          final List<AffiliateDetail> _result = new ArrayList<AffiliateDetail>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final AffiliateDetail _item;
            final long _tmpAffiliateId;
            // affiliateId is read with no null test, matching its NOT NULL column.
            _tmpAffiliateId = _cursor.getLong(_cursorIndexOfAffiliateId);
            final String _tmpName;
            // Text columns are checked with isNull first, so an SQL NULL becomes a Java null.
            if (_cursor.isNull(_cursorIndexOfName)) {
              _tmpName = null;
            } else {
              _tmpName = _cursor.getString(_cursorIndexOfName);
            }
            final String _tmpAddress;
            if (_cursor.isNull(_cursorIndexOfAddress)) {
              _tmpAddress = null;
            } else {
              _tmpAddress = _cursor.getString(_cursorIndexOfAddress);
            }
            final String _tmpOrganizationId;
            if (_cursor.isNull(_cursorIndexOfOrganizationId)) {
              _tmpOrganizationId = null;
            } else {
              _tmpOrganizationId = _cursor.getString(_cursorIndexOfOrganizationId);
            }
            // Arguments follow the table's column order: affiliateId, name, address,
            // organizationId.
            _item = new AffiliateDetail(_tmpAffiliateId,_tmpName,_tmpAddress,_tmpOrganizationId);
            _result.add(_item);
          }
          return _result;
        } finally {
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
