/*
 * Implements KitDAO over the kits table with the same pattern as AlarmDAO_Impl: suspending insert
 * and delete each run in their own transaction, getAll blocks on the calling thread, and getFlow
 * re-queries whenever kits changes. Rows map to Kit from kitId and title alone.
 */
package ru.cyvolor.homemedkit.data.dao;

import android.database.Cursor;

import androidx.annotation.NonNull;
import androidx.room.CoroutinesRoom;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import kotlinx.coroutines.flow.Flow;

import ru.cyvolor.homemedkit.data.dto.Kit;

@SuppressWarnings({"unchecked", "deprecation"})
public final class KitDAO_Impl implements KitDAO {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<Kit> __insertionAdapterOfKit;

  private final EntityDeletionOrUpdateAdapter<Kit> __deletionAdapterOfKit;

  public KitDAO_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfKit = new EntityInsertionAdapter<Kit>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        // kitId 0 becomes NULL, so Kit(0, title) gets a new id that insert returns; a nonzero
        // kitId that already exists aborts with a constraint exception and the transaction rolls
        // back.
        return "INSERT OR ABORT INTO `kits` (`kitId`,`title`) VALUES (nullif(?, 0),?)";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final Kit entity) {
        statement.bindLong(1, entity.getKitId());
        statement.bindString(2, entity.getTitle());
      }
    };
    this.__deletionAdapterOfKit = new EntityDeletionOrUpdateAdapter<Kit>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        // Matches on kitId alone; the title in the passed Kit plays no part.
        return "DELETE FROM `kits` WHERE `kitId` = ?";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final Kit entity) {
        statement.bindLong(1, entity.getKitId());
      }
    };
  }

  // Suspends the caller until the insert commits on Room's transaction executor, then resolves to
  // the new row id.
  @Override
  public Object insert(final Kit item, final Continuation<? super Long> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Long>() {
      @Override
      @NonNull
      public Long call() throws Exception {
        __db.beginTransaction();
        try {
          final Long _result = __insertionAdapterOfKit.insertAndReturnId(item);
          __db.setTransactionSuccessful();
          return _result;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  // A kitId with no row deletes nothing and raises no error.
  @Override
  public Object delete(final Kit item, final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          __deletionAdapterOfKit.handle(item);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public List<Kit> getAll() {
    // There is no ORDER BY, so the list order is whatever SQLite returns.
    final String _sql = "SELECT * FROM kits";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Fails when called under a suspending transaction's context from a thread outside it;
    // main-thread calls are otherwise allowed by MedicineDatabase.create.
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfKitId = CursorUtil.getColumnIndexOrThrow(_cursor, "kitId");
      final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
      // An empty kits table yields an empty list.
      final List<Kit> _result = new ArrayList<Kit>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final Kit _item;
        final long _tmpKitId;
        _tmpKitId = _cursor.getLong(_cursorIndexOfKitId);
        final String _tmpTitle;
        _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
        _item = new Kit(_tmpKitId,_tmpTitle);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      // Closing the cursor and releasing the pooled query happen even if mapping throws.
      _statement.release();
    }
  }

  @Override
  public Flow<List<Kit>> getFlow() {
    final String _sql = "SELECT * FROM kits";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Listens only to kits, so each insert or delete through this DAO makes the flow emit a fresh
    // full list.
    return CoroutinesRoom.createFlow(__db, false, new String[] {"kits"}, new Callable<List<Kit>>() {
      @Override
      @NonNull
      public List<Kit> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfKitId = CursorUtil.getColumnIndexOrThrow(_cursor, "kitId");
          final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
          final List<Kit> _result = new ArrayList<Kit>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final Kit _item;
            final long _tmpKitId;
            _tmpKitId = _cursor.getLong(_cursorIndexOfKitId);
            final String _tmpTitle;
            _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
            _item = new Kit(_tmpKitId,_tmpTitle);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // The statement is reused by every re-query, so its release waits until the callable is
      // garbage collected.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    // Both columns map to a long or a string, so no converters are needed.
    return Collections.emptyList();
  }
}
