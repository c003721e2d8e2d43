/*
 * Stores and reads per-user print options in the print_option table through Room, with every
 * operation handed to CoroutinesRoom.execute along with the caller's Kotlin Continuation. The
 * constructor builds the insert and update adapters and the two delete statements once, and the
 * write methods reuse them. Each write runs inside its own transaction on the shared db, and
 * writes pass true as the transaction flag. The two reads instead acquire a fresh RoomSQLiteQuery
 * on each call, bind it at once, map the cursor inside the callable and release the query in its
 * finally block. Reads pass false and a cancellation signal.
 */
package com.eldatec.persistence.print_option;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

@SuppressWarnings({"unchecked", "deprecation"})
public final class PrintOptionDao_Impl implements PrintOptionDao {
  // Single database handle shared by every adapter, shared statement and query in this class; the
  // write callables begin and end their transactions on it.
  private final RoomDatabase db;

  // Built once in the constructor and reused by every insertPrintOption call, so the INSERT text
  // is fixed here and not per call.
  private final EntityInsertionAdapter<PrintOption> __insertionAdapterOfPrintOption;

  private final EntityDeletionOrUpdateAdapter<PrintOption> __updateAdapterOfPrintOption;

  // Shared statements hand out one compiled statement through acquire(); callers must release()
  // it, which both delete methods do in finally so a failed delete does not keep it.
  private final SharedSQLiteStatement __preparedStmtOfDeletePrintOption;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public PrintOptionDao_Impl(RoomDatabase __db) {
    this.db = __db;
    this.__insertionAdapterOfPrintOption = new EntityInsertionAdapter<PrintOption>(__db) {
      @Override
      public String createQuery() {
        // nullif turns a bound id of 0 into NULL in the id column. Any other id, say 7, is written
        // as is, and OR REPLACE then overwrites the row that clashes with it instead of failing.
        return "INSERT OR REPLACE INTO `print_option` (`userName`,`transportName`,`shipperName`,`consigneeName`,`id`) VALUES (?,?,?,?,nullif(?, 0))";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, PrintOption value) {
        // Each of the four text fields is checked on its own, so a null field is stored as SQL
        // NULL rather than passed to bindString.
        if (value.getUserName() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getUserName());
        }
        if (value.getTransportName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getTransportName());
        }
        if (value.getShipperName() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getShipperName());
        }
        if (value.getConsigneeName() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getConsigneeName());
        }
        stmt.bindLong(5, value.getId());
      }
    };
    this.__updateAdapterOfPrintOption = new EntityDeletionOrUpdateAdapter<PrintOption>(__db) {
      @Override
      public String createQuery() {
        // The row is found by its id. A PrintOption whose id matches no row changes nothing and
        // raises no error. A constraint clash aborts the statement, and the exception leaves the
        // transaction unmarked, so it rolls back.
        return "UPDATE OR ABORT `print_option` SET `userName` = ?,`transportName` = ?,`shipperName` = ?,`consigneeName` = ?,`id` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, PrintOption value) {
        if (value.getUserName() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getUserName());
        }
        if (value.getTransportName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getTransportName());
        }
        if (value.getShipperName() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getShipperName());
        }
        if (value.getConsigneeName() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getConsigneeName());
        }
        stmt.bindLong(5, value.getId());
        // The sixth placeholder is the WHERE id, bound to the same value as the SET id, so an
        // update never moves a row to another key.
        stmt.bindLong(6, value.getId());
      }
    };
    this.__preparedStmtOfDeletePrintOption = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Removes every row with that user name, not just one, if several share it.
        final String _query = "DELETE FROM print_option  WHERE userName = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM print_option";
        return _query;
      }
    };
  }

  @Override
  public Object insertPrintOption(final PrintOption printOption,
      final Continuation<? super Unit> continuation) {
    // The callable opens its own transaction. If insert throws, setTransactionSuccessful is
    // skipped and endTransaction rolls the write back before the exception reaches the caller.
    return CoroutinesRoom.execute(db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        db.beginTransaction();
        try {
          __insertionAdapterOfPrintOption.insert(printOption);
          db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          db.endTransaction();
        }
      }
    }, continuation);
  }

  @Override
  public Object updatePrintOption(final PrintOption printOption,
      final Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        db.beginTransaction();
        try {
          // The count of updated rows returned by handle is discarded, so callers cannot tell a
          // missed id from a successful update.
          __updateAdapterOfPrintOption.handle(printOption);
          db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          db.endTransaction();
        }
      }
    }, continuation);
  }

  @Override
  public Object deletePrintOption(final String userName,
      final Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // The shared statement is taken before binding, and the value bound here stays on it until
        // release in the finally block below.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeletePrintOption.acquire();
        int _argIndex = 1;
        if (userName == null) {
          // A null user name binds NULL, and "userName = NULL" is never true in SQL, so null
          // deletes no rows.
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindString(_argIndex, userName);
        }
        db.beginTransaction();
        try {
          _stmt.executeUpdateDelete();
          db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          db.endTransaction();
          // Release comes after endTransaction, inside finally, so the statement goes back for
          // reuse whether the delete committed or threw.
          __preparedStmtOfDeletePrintOption.release(_stmt);
        }
      }
    }, continuation);
  }

  @Override
  public Object deleteAll(final Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // No arguments to bind; the statement clears the whole table in one transaction.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
        db.beginTransaction();
        try {
          _stmt.executeUpdateDelete();
          db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          db.endTransaction();
          __preparedStmtOfDeleteAll.release(_stmt);
        }
      }
    }, continuation);
  }

  @Override
  public Object queryPrintOption(final String userName,
      final Continuation<? super PrintOption> continuation) {
    final String _sql = "SELECT * FROM print_option WHERE userName = ? ";
    // The query is acquired with room for one argument and bound now, at call time, not when the
    // callable runs; the callable's finally releases it.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (userName == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, userName);
    }
    // Passing this signal into execute lets cancelling the calling coroutine cancel the running
    // query.
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(db, false, _cancellationSignal, new Callable<PrintOption>() {
      @Override
      public PrintOption call() throws Exception {
        final Cursor _cursor = DBUtil.query(db, _statement, false, null);
        try {
          // Column positions are looked up by name once per query; a missing column throws before
          // any row is read.
          final int _cursorIndexOfUserName = CursorUtil.getColumnIndexOrThrow(_cursor, "userName");
          final int _cursorIndexOfTransportName = CursorUtil.getColumnIndexOrThrow(_cursor, "transportName");
          final int _cursorIndexOfShipperName = CursorUtil.getColumnIndexOrThrow(_cursor, "shipperName");
          final int _cursorIndexOfConsigneeName = CursorUtil.getColumnIndexOrThrow(_cursor, "consigneeName");
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final PrintOption _result;
          // Only the first matching row is mapped, so if several rows share the user name the rest
          // are ignored; no match returns null.
          if(_cursor.moveToFirst()) {
            final String _tmpUserName;
            if (_cursor.isNull(_cursorIndexOfUserName)) {
              _tmpUserName = null;
            } else {
              _tmpUserName = _cursor.getString(_cursorIndexOfUserName);
            }
            final String _tmpTransportName;
            if (_cursor.isNull(_cursorIndexOfTransportName)) {
              _tmpTransportName = null;
            } else {
              _tmpTransportName = _cursor.getString(_cursorIndexOfTransportName);
            }
            final String _tmpShipperName;
            if (_cursor.isNull(_cursorIndexOfShipperName)) {
              _tmpShipperName = null;
            } else {
              _tmpShipperName = _cursor.getString(_cursorIndexOfShipperName);
            }
            final String _tmpConsigneeName;
            if (_cursor.isNull(_cursorIndexOfConsigneeName)) {
              _tmpConsigneeName = null;
            } else {
              _tmpConsigneeName = _cursor.getString(_cursorIndexOfConsigneeName);
            }
            // The constructor takes only the four names, so the id is copied in afterwards from
            // its own column.
            _result = new PrintOption(_tmpUserName,_tmpTransportName,_tmpShipperName,_tmpConsigneeName);
            _result.setId(_cursor.getInt(_cursorIndexOfId));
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
  public Object queryAllPrintOption(
      final Continuation<? super List<PrintOption>> continuation) {
    final String _sql = "SELECT * FROM print_option";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(db, false, _cancellationSignal, new Callable<List<PrintOption>>() {
      @Override
      public List<PrintOption> call() throws Exception {
        final Cursor _cursor = DBUtil.query(db, _statement, false, null);
        try {
          final int _cursorIndexOfUserName = CursorUtil.getColumnIndexOrThrow(_cursor, "userName");
          final int _cursorIndexOfTransportName = CursorUtil.getColumnIndexOrThrow(_cursor, "transportName");
          final int _cursorIndexOfShipperName = CursorUtil.getColumnIndexOrThrow(_cursor, "shipperName");
          final int _cursorIndexOfConsigneeName = CursorUtil.getColumnIndexOrThrow(_cursor, "consigneeName");
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          // Sized to the row count so the list does not grow while rows are added.
          final List<PrintOption> _result = new ArrayList<PrintOption>(_cursor.getCount());
          // The cursor starts before the first row, so moveToNext visits each row once; an empty
          // table yields an empty list, not null.
          while(_cursor.moveToNext()) {
            final PrintOption _item;
            final String _tmpUserName;
            if (_cursor.isNull(_cursorIndexOfUserName)) {
              _tmpUserName = null;
            } else {
              _tmpUserName = _cursor.getString(_cursorIndexOfUserName);
            }
            final String _tmpTransportName;
            if (_cursor.isNull(_cursorIndexOfTransportName)) {
              _tmpTransportName = null;
            } else {
              _tmpTransportName = _cursor.getString(_cursorIndexOfTransportName);
            }
            final String _tmpShipperName;
            if (_cursor.isNull(_cursorIndexOfShipperName)) {
              _tmpShipperName = null;
            } else {
              _tmpShipperName = _cursor.getString(_cursorIndexOfShipperName);
            }
            final String _tmpConsigneeName;
            if (_cursor.isNull(_cursorIndexOfConsigneeName)) {
              _tmpConsigneeName = null;
            } else {
              _tmpConsigneeName = _cursor.getString(_cursorIndexOfConsigneeName);
            }
            _item = new PrintOption(_tmpUserName,_tmpTransportName,_tmpShipperName,_tmpConsigneeName);
            _item.setId(_cursor.getInt(_cursorIndexOfId));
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

  // No type converters are needed, since every column maps straight to a String or integer.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
