/*
 * Stores and fetches Entities.Store rows in the stores table, each holding a text code, a text url
 * and a long sync time. Every method passes its work to DBUtil.performSuspending, which runs the
 * lambda on a connection and then completes the continuation. Writes ask for a writable connection
 * inside a transaction, and the lookup asks for a read-only one.
 */
package com.pelrira.core.data.databases.app;

import androidx.annotation.NonNull;
import androidx.room.EntityInsertAdapter;
import androidx.room.RoomDatabase;
import androidx.room.util.DBUtil;
import androidx.room.util.SQLiteStatementUtil;
import androidx.sqlite.SQLiteConnection;
import androidx.sqlite.SQLiteStatement;

import java.util.Collections;
import java.util.List;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

public final class Dao_Stores_Impl implements Dao.Stores {
  private final RoomDatabase __db;

  /**
   * Created once in the constructor and reused by each insert for the upsert SQL and its binding.
   */
  private final EntityInsertAdapter<Entities.Store> __insertAdapterOfStore;

  public Dao_Stores_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__insertAdapterOfStore = new EntityInsertAdapter<Entities.Store>() {
      @Override
      @NonNull
      protected String createQuery() {
        // OR REPLACE means a row that clashes on a unique constraint is deleted and replaced by
        // the new one, so the insert does not fail.
        return "INSERT OR REPLACE INTO `stores` (`code`,`url`,`purchases_sync_time`) VALUES (?,?,?)";
      }

      @Override
      protected void bind(@NonNull final SQLiteStatement statement,
          @NonNull final Entities.Store entity) {
        // Parameters are 1-based and follow the column order of the query; null strings are bound
        // as SQL NULL instead of being passed to bindText.
        if (entity.getCode() == null) {
          statement.bindNull(1);
        } else {
          statement.bindText(1, entity.getCode());
        }
        if (entity.getUrl() == null) {
          statement.bindNull(2);
        } else {
          statement.bindText(2, entity.getUrl());
        }
        statement.bindLong(3, entity.getPurchasesSyncTime());
      }
    };
  }

  @Override
  public Object insert(final Entities.Store entity, final Continuation<? super Unit> $completion) {
    // A null entity fails here, before any connection is opened.
    if (entity == null) throw new NullPointerException();
    return DBUtil.performSuspending(__db, false, true, (_connection) -> {
      __insertAdapterOfStore.insert(_connection, entity);
      return Unit.INSTANCE;
    }, $completion);
  }

  @Override
  public Object loadByUid(final String code,
      final Continuation<? super Entities.Store> $completion) {
    final String _sql = "SELECT * FROM stores WHERE code = ?";
    return DBUtil.performSuspending(__db, true, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        // A null code binds NULL, and since code = NULL is never true in SQL, the query then
        // matches no row and the result is null.
        if (code == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, code);
        }
        // Positions are found by column name; a missing column throws rather than reading a wrong
        // index.
        final int _columnIndexOfCode = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "code");
        final int _columnIndexOfUrl = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "url");
        final int _columnIndexOfPurchasesSyncTime = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "purchases_sync_time");
        final Entities.Store _result;
        // Only the first matching row is read, so the result is one Store or null.
        if (_stmt.step()) {
          final String _tmpCode;
          if (_stmt.isNull(_columnIndexOfCode)) {
            _tmpCode = null;
          } else {
            _tmpCode = _stmt.getText(_columnIndexOfCode);
          }
          final String _tmpUrl;
          if (_stmt.isNull(_columnIndexOfUrl)) {
            _tmpUrl = null;
          } else {
            _tmpUrl = _stmt.getText(_columnIndexOfUrl);
          }
          final long _tmpPurchasesSyncTime;
          // There is no null check here; SQLite's getLong returns 0 for a NULL value.
          _tmpPurchasesSyncTime = _stmt.getLong(_columnIndexOfPurchasesSyncTime);
          _result = new Entities.Store(_tmpCode,_tmpUrl,_tmpPurchasesSyncTime);
        } else {
          _result = null;
        }
        return _result;
      } finally {
        _stmt.close();
      }
    }, $completion);
  }

  @Override
  public Object updatePurchasesSyncTimeByCode(final String code, final long syncTime,
      final Continuation<? super Unit> $completion) {
    final String _sql = "UPDATE stores SET purchases_sync_time = ? WHERE code = ?";
    return DBUtil.performSuspending(__db, false, true, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        // SET comes first in the SQL, so syncTime binds at index 1 and code at index 2.
        _stmt.bindLong(_argIndex, syncTime);
        _argIndex = 2;
        if (code == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, code);
        }
        // One step runs the update; a code that matches no row changes nothing and raises no
        // error.
        _stmt.step();
        return Unit.INSTANCE;
      } finally {
        _stmt.close();
      }
    }, $completion);
  }

  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    // Empty because each column maps straight to a String or a long, so no converters are needed.
    return Collections.emptyList();
  }
}
