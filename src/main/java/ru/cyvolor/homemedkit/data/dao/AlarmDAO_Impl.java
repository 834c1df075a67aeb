/*
 * Implements AlarmDAO over the alarms table of the database passed in. Writes are suspending calls
 * through CoroutinesRoom.execute, each wrapped in its own transaction around an insert or delete
 * adapter built in the constructor. Blocking reads run a query on the calling thread and map each
 * cursor row to an Alarm. getFlow wraps the same mapping in a Room Flow that re-runs whenever the
 * invalidation tracker reports a write to alarms.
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

import ru.cyvolor.homemedkit.data.dto.Alarm;

@SuppressWarnings({"unchecked", "deprecation"})
public final class AlarmDAO_Impl implements AlarmDAO {
  private final RoomDatabase __db;

  // Built once here and reused by every insert and delete call.
  private final EntityInsertionAdapter<Alarm> __insertionAdapterOfAlarm;

  private final EntityDeletionOrUpdateAdapter<Alarm> __deletionAdapterOfAlarm;

  public AlarmDAO_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfAlarm = new EntityInsertionAdapter<Alarm>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        // nullif turns alarmId 0 into NULL so AUTOINCREMENT picks the next id: Alarm(0, ...) gets
        // a fresh id, which insert returns, while Alarm(5, ...) keeps id 5 and, if row 5 already
        // exists, ABORT fails the insert with a constraint exception.
        return "INSERT OR ABORT INTO `alarms` (`alarmId`,`intakeId`,`trigger`,`amount`,`preAlarm`) VALUES (nullif(?, 0),?,?,?,?)";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final Alarm entity) {
        statement.bindLong(1, entity.getAlarmId());
        statement.bindLong(2, entity.getIntakeId());
        statement.bindLong(3, entity.getTrigger());
        statement.bindDouble(4, entity.getAmount());
        // preAlarm is stored as INTEGER 1 or 0; the reads below treat any nonzero value as true.
        final int _tmp = entity.getPreAlarm() ? 1 : 0;
        statement.bindLong(5, _tmp);
      }
    };
    this.__deletionAdapterOfAlarm = new EntityDeletionOrUpdateAdapter<Alarm>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        // Deletes by primary key only; the other fields of the Alarm are ignored, and an id with
        // no row deletes nothing without an error.
        return "DELETE FROM `alarms` WHERE `alarmId` = ?";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final Alarm entity) {
        statement.bindLong(1, entity.getAlarmId());
      }
    };
  }

  // As a suspend fun seen from Java, the Continuation receives the result and the returned Object
  // is either the id or a suspension marker. Passing true runs the callable on Room's transaction
  // executor unless a transaction is already open.
  @Override
  public Object insert(final Alarm item, final Continuation<? super Long> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Long>() {
      @Override
      @NonNull
      public Long call() throws Exception {
        __db.beginTransaction();
        try {
          // If the insert throws, setTransactionSuccessful is skipped and endTransaction rolls the
          // transaction back.
          final Long _result = __insertionAdapterOfAlarm.insertAndReturnId(item);
          __db.setTransactionSuccessful();
          return _result;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object delete(final Alarm item, final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          __deletionAdapterOfAlarm.handle(item);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public List<Alarm> getAll() {
    // Ordered by trigger ascending; rows with an equal trigger come back in no fixed order.
    final String _sql = "SELECT * FROM alarms ORDER BY `trigger`";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Throws if this blocking read runs under a suspending transaction's context on a thread
    // outside that transaction.
    __db.assertNotSuspendingTransaction();
    // Runs on the calling thread; main-thread calls are allowed because MedicineDatabase.create
    // enables them.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Columns are looked up by name once per query, so SELECT * does not depend on column order;
      // a missing column throws.
      final int _cursorIndexOfAlarmId = CursorUtil.getColumnIndexOrThrow(_cursor, "alarmId");
      final int _cursorIndexOfIntakeId = CursorUtil.getColumnIndexOrThrow(_cursor, "intakeId");
      final int _cursorIndexOfTrigger = CursorUtil.getColumnIndexOrThrow(_cursor, "trigger");
      final int _cursorIndexOfAmount = CursorUtil.getColumnIndexOrThrow(_cursor, "amount");
      final int _cursorIndexOfPreAlarm = CursorUtil.getColumnIndexOrThrow(_cursor, "preAlarm");
      // getCount presizes the list; an empty table yields an empty list, never null.
      final List<Alarm> _result = new ArrayList<Alarm>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final Alarm _item;
        final long _tmpAlarmId;
        _tmpAlarmId = _cursor.getLong(_cursorIndexOfAlarmId);
        final long _tmpIntakeId;
        _tmpIntakeId = _cursor.getLong(_cursorIndexOfIntakeId);
        final long _tmpTrigger;
        _tmpTrigger = _cursor.getLong(_cursorIndexOfTrigger);
        final double _tmpAmount;
        _tmpAmount = _cursor.getDouble(_cursorIndexOfAmount);
        final boolean _tmpPreAlarm;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfPreAlarm);
        _tmpPreAlarm = _tmp != 0;
        _item = new Alarm(_tmpAlarmId,_tmpIntakeId,_tmpTrigger,_tmpAmount,_tmpPreAlarm);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor and the pooled query are both given back even when mapping throws.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public Flow<List<Alarm>> getFlow() {
    final String _sql = "SELECT * FROM alarms ORDER BY `trigger`";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // false means the query runs outside a transaction; the array names the tables whose writes
    // re-trigger it.
    return CoroutinesRoom.createFlow(__db, false, new String[] {"alarms"}, new Callable<List<Alarm>>() {
      @Override
      @NonNull
      public List<Alarm> call() throws Exception {
        // Runs on Room's query executor for the first emission and again after each invalidation,
        // reusing the same bound statement.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfAlarmId = CursorUtil.getColumnIndexOrThrow(_cursor, "alarmId");
          final int _cursorIndexOfIntakeId = CursorUtil.getColumnIndexOrThrow(_cursor, "intakeId");
          final int _cursorIndexOfTrigger = CursorUtil.getColumnIndexOrThrow(_cursor, "trigger");
          final int _cursorIndexOfAmount = CursorUtil.getColumnIndexOrThrow(_cursor, "amount");
          final int _cursorIndexOfPreAlarm = CursorUtil.getColumnIndexOrThrow(_cursor, "preAlarm");
          final List<Alarm> _result = new ArrayList<Alarm>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final Alarm _item;
            final long _tmpAlarmId;
            _tmpAlarmId = _cursor.getLong(_cursorIndexOfAlarmId);
            final long _tmpIntakeId;
            _tmpIntakeId = _cursor.getLong(_cursorIndexOfIntakeId);
            final long _tmpTrigger;
            _tmpTrigger = _cursor.getLong(_cursorIndexOfTrigger);
            final double _tmpAmount;
            _tmpAmount = _cursor.getDouble(_cursorIndexOfAmount);
            final boolean _tmpPreAlarm;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfPreAlarm);
            _tmpPreAlarm = _tmp != 0;
            _item = new Alarm(_tmpAlarmId,_tmpIntakeId,_tmpTrigger,_tmpAmount,_tmpPreAlarm);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // The pooled query is kept for every re-run, so it goes back to the pool only when this
      // callable is finalized.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public Alarm getById(final long alarmId) {
    final String _sql = "SELECT * FROM alarms WHERE alarmId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, alarmId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfAlarmId = CursorUtil.getColumnIndexOrThrow(_cursor, "alarmId");
      final int _cursorIndexOfIntakeId = CursorUtil.getColumnIndexOrThrow(_cursor, "intakeId");
      final int _cursorIndexOfTrigger = CursorUtil.getColumnIndexOrThrow(_cursor, "trigger");
      final int _cursorIndexOfAmount = CursorUtil.getColumnIndexOrThrow(_cursor, "amount");
      final int _cursorIndexOfPreAlarm = CursorUtil.getColumnIndexOrThrow(_cursor, "preAlarm");
      final Alarm _result;
      // alarmId is the primary key, so at most one row matches; no row gives null.
      if (_cursor.moveToFirst()) {
        final long _tmpAlarmId;
        _tmpAlarmId = _cursor.getLong(_cursorIndexOfAlarmId);
        final long _tmpIntakeId;
        _tmpIntakeId = _cursor.getLong(_cursorIndexOfIntakeId);
        final long _tmpTrigger;
        _tmpTrigger = _cursor.getLong(_cursorIndexOfTrigger);
        final double _tmpAmount;
        _tmpAmount = _cursor.getDouble(_cursorIndexOfAmount);
        final boolean _tmpPreAlarm;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfPreAlarm);
        _tmpPreAlarm = _tmp != 0;
        _result = new Alarm(_tmpAlarmId,_tmpIntakeId,_tmpTrigger,_tmpAmount,_tmpPreAlarm);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // No type converters: every column maps to a primitive.
  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
