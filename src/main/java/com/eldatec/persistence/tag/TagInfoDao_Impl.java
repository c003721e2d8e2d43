/*
 * Keeps rows of the tag table, each a user name, a long timeStr and a float tepStr, through Room.
 * The constructor prepares a single-row insert, a batch insert, an update adapter and two shared
 * delete statements. Every write callable wraps its adapter or statement in its own transaction on
 * db. Each read acquires and binds one RoomSQLiteQuery when the method is called.
 * RxRoom.createFlowable then reruns that query when tag changes, and the query is released only
 * when the callable object is finalized.
 */
package com.eldatec.persistence.tag;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.rxjava3.RxRoom;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.core.Flowable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Room DAO for the tag table, exposed as RxJava Completable and Flowable values; nothing runs
 * until a subscriber subscribes.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class TagInfoDao_Impl implements TagInfoDao {
  private final RoomDatabase db;

  private final EntityInsertionAdapter<TagInfo> __insertionAdapterOfTagInfo;

  // Second adapter with the same SQL as the single insert; it is used only by
  // insertMultipleTagInfo for lists.
  private final EntityInsertionAdapter<TagInfo> __multipleInsertionAdapterOfTagInfo;

  private final EntityDeletionOrUpdateAdapter<TagInfo> __updateAdapterOfTagInfo;

  private final SharedSQLiteStatement __preparedStmtOfDeleteTagInfo;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAllTagInfo;

  public TagInfoDao_Impl(RoomDatabase __db) {
    this.db = __db;
    this.__insertionAdapterOfTagInfo = new EntityInsertionAdapter<TagInfo>(__db) {
      @Override
      public String createQuery() {
        // nullif stores an id of 0 as NULL in id; a nonzero id is kept, and OR REPLACE overwrites
        // the row it clashes with.
        return "INSERT OR REPLACE INTO `tag` (`username`,`timeStr`,`tepStr`,`id`) VALUES (?,?,?,nullif(?, 0))";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TagInfo value) {
        if (value.getUsername() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getUsername());
        }
        // timeStr binds as a long, and tepStr is widened from float to double to bind; the reads
        // narrow it back with getFloat.
        stmt.bindLong(2, value.getTimeStr());
        stmt.bindDouble(3, value.getTepStr());
        stmt.bindLong(4, value.getId());
      }
    };
    this.__multipleInsertionAdapterOfTagInfo = new EntityInsertionAdapter<TagInfo>(__db) {
      @Override
      public String createQuery() {
        // Like the single insert, the batch uses OR REPLACE: a clashing id replaces the existing
        // row, and the whole list runs in one transaction.
        return "INSERT OR REPLACE INTO `tag` (`username`,`timeStr`,`tepStr`,`id`) VALUES (?,?,?,nullif(?, 0))";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TagInfo value) {
        if (value.getUsername() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getUsername());
        }
        stmt.bindLong(2, value.getTimeStr());
        stmt.bindDouble(3, value.getTepStr());
        stmt.bindLong(4, value.getId());
      }
    };
    this.__updateAdapterOfTagInfo = new EntityDeletionOrUpdateAdapter<TagInfo>(__db) {
      @Override
      public String createQuery() {
        // Matches the row by id. An id with no row updates nothing silently, and a constraint
        // clash aborts and rolls back the surrounding transaction.
        return "UPDATE OR ABORT `tag` SET `username` = ?,`timeStr` = ?,`tepStr` = ?,`id` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TagInfo value) {
        if (value.getUsername() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getUsername());
        }
        stmt.bindLong(2, value.getTimeStr());
        stmt.bindDouble(3, value.getTepStr());
        stmt.bindLong(4, value.getId());
        // The WHERE id gets the same value as the SET id, so the row's key is left as it was.
        stmt.bindLong(5, value.getId());
      }
    };
    this.__preparedStmtOfDeleteTagInfo = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Removes every row for that name, however many there are.
        final String _query = "DELETE FROM tag  WHERE username = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAllTagInfo = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM tag";
        return _query;
      }
    };
  }

  @Override
  public Completable insertTagInfo(final TagInfo user) {
    // Completable.fromCallable ignores the returned value, so returning null here only signals
    // completion; a thrown exception becomes onError.
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        db.beginTransaction();
        try {
          __insertionAdapterOfTagInfo.insert(user);
          db.setTransactionSuccessful();
          return null;
        } finally {
          db.endTransaction();
        }
      }
    });
  }

  @Override
  public Completable insertMultipleTagInfo(final List<TagInfo> list) {
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        db.beginTransaction();
        try {
          // The whole list goes through one compiled statement in one transaction, so one failing
          // row rolls back all of them; an empty list commits nothing.
          __multipleInsertionAdapterOfTagInfo.insert(list);
          db.setTransactionSuccessful();
          return null;
        } finally {
          db.endTransaction();
        }
      }
    });
  }

  @Override
  public Completable updateTagInfo(final TagInfo user) {
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        db.beginTransaction();
        try {
          __updateAdapterOfTagInfo.handle(user);
          db.setTransactionSuccessful();
          return null;
        } finally {
          db.endTransaction();
        }
      }
    });
  }

  @Override
  public Completable updateMultipleTagInfo(final TagInfo... user) {
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        db.beginTransaction();
        try {
          // Each element is updated by its own id, and an abort on any of them leaves the
          // transaction unmarked, undoing the earlier updates in the batch.
          __updateAdapterOfTagInfo.handleMultiple(user);
          db.setTransactionSuccessful();
          return null;
        } finally {
          db.endTransaction();
        }
      }
    });
  }

  @Override
  public Completable deleteTagInfo(final String userName) {
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        // The bound name stays on the shared statement until release in the finally block,
        // whatever the delete's outcome.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteTagInfo.acquire();
        int _argIndex = 1;
        // Binding NULL makes "username = ?" false for every row, so a null name deletes nothing.
        if (userName == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindString(_argIndex, userName);
        }
        db.beginTransaction();
        try {
          _stmt.executeUpdateDelete();
          db.setTransactionSuccessful();
          return null;
        } finally {
          db.endTransaction();
          __preparedStmtOfDeleteTagInfo.release(_stmt);
        }
      }
    });
  }

  @Override
  public Completable deleteAllTagInfo() {
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllTagInfo.acquire();
        db.beginTransaction();
        try {
          _stmt.executeUpdateDelete();
          db.setTransactionSuccessful();
          return null;
        } finally {
          db.endTransaction();
          // Released after endTransaction, so the statement is returned for reuse even if the
          // delete threw.
          __preparedStmtOfDeleteAllTagInfo.release(_stmt);
        }
      }
    });
  }

  @Override
  public Flowable<TagInfo> querySingleTagInfo(final String userName) {
    final String _sql = "SELECT * FROM tag WHERE username = ?";
    // Acquired and bound once per querySingleTagInfo call; every later rerun of the Flowable
    // executes this same bound query.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (userName == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, userName);
    }
    // The Flowable re-runs the query whenever tag changes, so subscribers see every later
    // write to that table.
    return RxRoom.createFlowable(db, false, new String[]{"tag"}, new Callable<TagInfo>() {
      @Override
      public TagInfo call() throws Exception {
        // The cursor is closed after each run, but the query is kept, because the next table
        // change runs call() again with it.
        final Cursor _cursor = DBUtil.query(db, _statement, false, null);
        try {
          final int _cursorIndexOfUsername = CursorUtil.getColumnIndexOrThrow(_cursor, "username");
          final int _cursorIndexOfTimeStr = CursorUtil.getColumnIndexOrThrow(_cursor, "timeStr");
          final int _cursorIndexOfTepStr = CursorUtil.getColumnIndexOrThrow(_cursor, "tepStr");
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final TagInfo _result;
          // Only the first match is mapped; when no row has that name the callable returns null.
          if(_cursor.moveToFirst()) {
            final String _tmpUsername;
            if (_cursor.isNull(_cursorIndexOfUsername)) {
              _tmpUsername = null;
            } else {
              _tmpUsername = _cursor.getString(_cursorIndexOfUsername);
            }
            final long _tmpTimeStr;
            _tmpTimeStr = _cursor.getLong(_cursorIndexOfTimeStr);
            final float _tmpTepStr;
            _tmpTepStr = _cursor.getFloat(_cursorIndexOfTepStr);
            // The constructor takes the three data fields, so the id is copied in from its column
            // afterwards.
            _result = new TagInfo(_tmpUsername,_tmpTimeStr,_tmpTepStr);
            _result.setId(_cursor.getInt(_cursorIndexOfId));
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // The query cannot be released in call()'s finally, because reruns reuse it, so it is
        // released once the callable itself is collected.
        _statement.release();
      }
    });
  }

  @Override
  public Flowable<List<TagInfo>> queryAllTagInfo() {
    final String _sql = "SELECT * FROM tag";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return RxRoom.createFlowable(db, false, new String[]{"tag"}, new Callable<List<TagInfo>>() {
      @Override
      public List<TagInfo> call() throws Exception {
        final Cursor _cursor = DBUtil.query(db, _statement, false, null);
        try {
          final int _cursorIndexOfUsername = CursorUtil.getColumnIndexOrThrow(_cursor, "username");
          final int _cursorIndexOfTimeStr = CursorUtil.getColumnIndexOrThrow(_cursor, "timeStr");
          final int _cursorIndexOfTepStr = CursorUtil.getColumnIndexOrThrow(_cursor, "tepStr");
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          // Presized to the row count; an empty table gives an empty list rather than null.
          final List<TagInfo> _result = new ArrayList<TagInfo>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final TagInfo _item;
            final String _tmpUsername;
            if (_cursor.isNull(_cursorIndexOfUsername)) {
              _tmpUsername = null;
            } else {
              _tmpUsername = _cursor.getString(_cursorIndexOfUsername);
            }
            final long _tmpTimeStr;
            _tmpTimeStr = _cursor.getLong(_cursorIndexOfTimeStr);
            final float _tmpTepStr;
            _tmpTepStr = _cursor.getFloat(_cursorIndexOfTepStr);
            _item = new TagInfo(_tmpUsername,_tmpTimeStr,_tmpTepStr);
            _item.setId(_cursor.getInt(_cursorIndexOfId));
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // Released only on finalize, for the same reason as in querySingleTagInfo: the query
        // serves every rerun of the Flowable.
        _statement.release();
      }
    });
  }

  // No type converters are needed, because every tag column maps to a String, long, float or
  // integer.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
