/*
 * Maps IntakeTaken objects to and from rows of the intakes_taken table through Room. Writes take
 * one of two paths. Insert, update, delete and upsert are suspending calls that
 * CoroutinesRoom.execute runs inside a transaction, binding an entity's thirteen fields in a fixed
 * column order. setTaken and setNotified block the caller and change one or two columns of a row
 * chosen by takenId. Reads either block and return a list or a single row, or return a Flow that
 * re-runs the same query whenever the table changes.
 */
package ru.cyvolor.homemedkit.data.dao;

import android.database.Cursor;

import androidx.annotation.NonNull;
import androidx.room.CoroutinesRoom;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.EntityUpsertionAdapter;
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

import kotlinx.coroutines.flow.Flow;

import ru.cyvolor.homemedkit.data.dto.IntakeTaken;

/**
 * Implements TakenDAO against one RoomDatabase. All adapters and shared statements are built once
 * in the constructor and reused by every later call, so construction has no per-call cost.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class TakenDAO_Impl implements TakenDAO {
  // Database that every statement runs on and whose transactions wrap each write.
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<IntakeTaken> __insertionAdapterOfIntakeTaken;

  private final EntityDeletionOrUpdateAdapter<IntakeTaken> __deletionAdapterOfIntakeTaken;

  private final EntityDeletionOrUpdateAdapter<IntakeTaken> __updateAdapterOfIntakeTaken;

  // Reused compiled statement for setTaken; only one caller may hold it between acquire and
  // release.
  private final SharedSQLiteStatement __preparedStmtOfSetTaken;

  private final SharedSQLiteStatement __preparedStmtOfSetNotified;

  // Pairs a plain insert with an update, so upsert can fall back to updating when the insert hits
  // a uniqueness conflict.
  private final EntityUpsertionAdapter<IntakeTaken> __upsertionAdapterOfIntakeTaken;

  public TakenDAO_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfIntakeTaken = new EntityInsertionAdapter<IntakeTaken>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        // nullif(?, 0) turns a takenId of 0 into NULL, so an entity built with id 0 is stored
        // without a key of its own and insertAndReturnId hands back the row id the database
        // picked. Any other id is written as given, and OR ABORT makes a clash with an existing
        // key raise an error instead of overwriting.
        return "INSERT OR ABORT INTO `intakes_taken` (`takenId`,`medicineId`,`intakeId`,`alarmId`,`productName`,`formName`,`amount`,`doseType`,`image`,`trigger`,`inFact`,`taken`,`notified`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      // Bind positions must match the column list above one for one, from position 1 for takenId
      // to 13 for notified.
      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final IntakeTaken entity) {
        statement.bindLong(1, entity.getTakenId());
        statement.bindLong(2, entity.getMedicineId());
        statement.bindLong(3, entity.getIntakeId());
        statement.bindLong(4, entity.getAlarmId());
        statement.bindString(5, entity.getProductName());
        statement.bindString(6, entity.getFormName());
        statement.bindDouble(7, entity.getAmount());
        statement.bindString(8, entity.getDoseType());
        statement.bindString(9, entity.getImage());
        statement.bindLong(10, entity.getTrigger());
        statement.bindLong(11, entity.getInFact());
        // Booleans are stored as the integers 1 and 0; the readers below treat any nonzero value
        // as true.
        final int _tmp = entity.getTaken() ? 1 : 0;
        statement.bindLong(12, _tmp);
        final int _tmp_1 = entity.getNotified() ? 1 : 0;
        statement.bindLong(13, _tmp_1);
      }
    };
    this.__deletionAdapterOfIntakeTaken = new EntityDeletionOrUpdateAdapter<IntakeTaken>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        // Only the key is bound, so the other fields of the passed entity have no effect on which
        // row is removed.
        return "DELETE FROM `intakes_taken` WHERE `takenId` = ?";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final IntakeTaken entity) {
        statement.bindLong(1, entity.getTakenId());
      }
    };
    this.__updateAdapterOfIntakeTaken = new EntityDeletionOrUpdateAdapter<IntakeTaken>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        // The fourteenth placeholder repeats takenId for the WHERE clause; if no row has that id,
        // nothing changes and no error is raised.
        return "UPDATE OR ABORT `intakes_taken` SET `takenId` = ?,`medicineId` = ?,`intakeId` = ?,`alarmId` = ?,`productName` = ?,`formName` = ?,`amount` = ?,`doseType` = ?,`image` = ?,`trigger` = ?,`inFact` = ?,`taken` = ?,`notified` = ? WHERE `takenId` = ?";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final IntakeTaken entity) {
        statement.bindLong(1, entity.getTakenId());
        statement.bindLong(2, entity.getMedicineId());
        statement.bindLong(3, entity.getIntakeId());
        statement.bindLong(4, entity.getAlarmId());
        statement.bindString(5, entity.getProductName());
        statement.bindString(6, entity.getFormName());
        statement.bindDouble(7, entity.getAmount());
        statement.bindString(8, entity.getDoseType());
        statement.bindString(9, entity.getImage());
        statement.bindLong(10, entity.getTrigger());
        statement.bindLong(11, entity.getInFact());
        final int _tmp = entity.getTaken() ? 1 : 0;
        statement.bindLong(12, _tmp);
        final int _tmp_1 = entity.getNotified() ? 1 : 0;
        statement.bindLong(13, _tmp_1);
        // Same takenId as position 1, so the key column is rewritten with its current value.
        statement.bindLong(14, entity.getTakenId());
      }
    };
    this.__preparedStmtOfSetTaken = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // Placeholders in order: the taken flag, the inFact value, then the row key.
        final String _query = "UPDATE intakes_taken SET taken = ?, inFact = ? WHERE takenId = ?";
        return _query;
      }
    };
    this.__preparedStmtOfSetNotified = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // Only ever sets the flag to 1; nothing in this class clears it.
        final String _query = "UPDATE intakes_taken SET notified = 1 WHERE takenId = ?";
        return _query;
      }
    };
    // Example: an entity with takenId 0 goes through nullif and always inserts a new row. One with
    // takenId 5 that already exists makes the insert fail on the key, and the adapter then runs
    // the update below for row 5.
    this.__upsertionAdapterOfIntakeTaken = new EntityUpsertionAdapter<IntakeTaken>(new EntityInsertionAdapter<IntakeTaken>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        // Unlike the plain insert adapter there is no OR ABORT clause, but SQLite's default
        // conflict action is also abort. That is what lets the upsert adapter see the conflict as
        // an error and switch to the update.
        return "INSERT INTO `intakes_taken` (`takenId`,`medicineId`,`intakeId`,`alarmId`,`productName`,`formName`,`amount`,`doseType`,`image`,`trigger`,`inFact`,`taken`,`notified`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final IntakeTaken entity) {
        statement.bindLong(1, entity.getTakenId());
        statement.bindLong(2, entity.getMedicineId());
        statement.bindLong(3, entity.getIntakeId());
        statement.bindLong(4, entity.getAlarmId());
        statement.bindString(5, entity.getProductName());
        statement.bindString(6, entity.getFormName());
        statement.bindDouble(7, entity.getAmount());
        statement.bindString(8, entity.getDoseType());
        statement.bindString(9, entity.getImage());
        statement.bindLong(10, entity.getTrigger());
        statement.bindLong(11, entity.getInFact());
        final int _tmp = entity.getTaken() ? 1 : 0;
        statement.bindLong(12, _tmp);
        final int _tmp_1 = entity.getNotified() ? 1 : 0;
        statement.bindLong(13, _tmp_1);
      }
    }, new EntityDeletionOrUpdateAdapter<IntakeTaken>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        return "UPDATE `intakes_taken` SET `takenId` = ?,`medicineId` = ?,`intakeId` = ?,`alarmId` = ?,`productName` = ?,`formName` = ?,`amount` = ?,`doseType` = ?,`image` = ?,`trigger` = ?,`inFact` = ?,`taken` = ?,`notified` = ? WHERE `takenId` = ?";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final IntakeTaken entity) {
        statement.bindLong(1, entity.getTakenId());
        statement.bindLong(2, entity.getMedicineId());
        statement.bindLong(3, entity.getIntakeId());
        statement.bindLong(4, entity.getAlarmId());
        statement.bindString(5, entity.getProductName());
        statement.bindString(6, entity.getFormName());
        statement.bindDouble(7, entity.getAmount());
        statement.bindString(8, entity.getDoseType());
        statement.bindString(9, entity.getImage());
        statement.bindLong(10, entity.getTrigger());
        statement.bindLong(11, entity.getInFact());
        final int _tmp = entity.getTaken() ? 1 : 0;
        statement.bindLong(12, _tmp);
        final int _tmp_1 = entity.getNotified() ? 1 : 0;
        statement.bindLong(13, _tmp_1);
        statement.bindLong(14, entity.getTakenId());
      }
    });
  }

  // Suspending insert; the returned Object is what CoroutinesRoom.execute produces for the
  // coroutine machinery, and the Long delivered to the caller is the new row id.
  @Override
  public Object insert(final IntakeTaken item, final Continuation<? super Long> $completion) {
    // The true flag asks Room to run the callable on the database's transaction executor rather
    // than on the caller's thread.
    return CoroutinesRoom.execute(__db, true, new Callable<Long>() {
      @Override
      @NonNull
      public Long call() throws Exception {
        __db.beginTransaction();
        try {
          // If the insert throws, setTransactionSuccessful is skipped and endTransaction in the
          // finally block rolls the write back.
          final Long _result = __insertionAdapterOfIntakeTaken.insertAndReturnId(item);
          __db.setTransactionSuccessful();
          return _result;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object delete(final IntakeTaken item, final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          // handle deletes by key; a missing row is not an error.
          __deletionAdapterOfIntakeTaken.handle(item);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object update(final IntakeTaken item, final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          __updateAdapterOfIntakeTaken.handle(item);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  // Blocking write that runs on the calling thread rather than through a coroutine. Example:
  // setTaken(7, true, 1200) runs UPDATE ... SET taken = 1, inFact = 1200 WHERE takenId = 7; an id
  // with no row changes nothing.
  @Override
  public void setTaken(final long id, final boolean taken, final long inFact) {
    // Refuses to run while a suspending transaction is open on this database, since this blocking
    // call would not join it.
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfSetTaken.acquire();
    int _argIndex = 1;
    final int _tmp = taken ? 1 : 0;
    _stmt.bindLong(_argIndex, _tmp);
    _argIndex = 2;
    _stmt.bindLong(_argIndex, inFact);
    _argIndex = 3;
    _stmt.bindLong(_argIndex, id);
    try {
      __db.beginTransaction();
      try {
        _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
      } finally {
        __db.endTransaction();
      }
    } finally {
      // Release happens even when the update throws, so the shared statement is never left held
      // and the next call can reuse it.
      __preparedStmtOfSetTaken.release(_stmt);
    }
  }

  // Marks one row by key; calling it again on the same row leaves the row unchanged.
  @Override
  public void setNotified(final long id) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfSetNotified.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, id);
    try {
      __db.beginTransaction();
      try {
        _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
      } finally {
        __db.endTransaction();
      }
    } finally {
      __preparedStmtOfSetNotified.release(_stmt);
    }
  }

  // Insert-or-update of a single entity, wrapped in one transaction so the failed insert and the
  // fallback update commit together.
  @Override
  public Object upsert(final IntakeTaken item, final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          __upsertionAdapterOfIntakeTaken.upsert(item);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  // Blocking read of every row, in whatever order SQLite returns them since there is no ORDER BY.
  // An empty table yields an empty list, never null.
  @Override
  public List<IntakeTaken> getAll() {
    final String _sql = "SELECT * FROM intakes_taken";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Columns are looked up by name once before the loop, so the order in which SELECT * returns
      // them does not matter; a missing column throws before any row is read.
      final int _cursorIndexOfTakenId = CursorUtil.getColumnIndexOrThrow(_cursor, "takenId");
      final int _cursorIndexOfMedicineId = CursorUtil.getColumnIndexOrThrow(_cursor, "medicineId");
      final int _cursorIndexOfIntakeId = CursorUtil.getColumnIndexOrThrow(_cursor, "intakeId");
      final int _cursorIndexOfAlarmId = CursorUtil.getColumnIndexOrThrow(_cursor, "alarmId");
      final int _cursorIndexOfProductName = CursorUtil.getColumnIndexOrThrow(_cursor, "productName");
      final int _cursorIndexOfFormName = CursorUtil.getColumnIndexOrThrow(_cursor, "formName");
      final int _cursorIndexOfAmount = CursorUtil.getColumnIndexOrThrow(_cursor, "amount");
      final int _cursorIndexOfDoseType = CursorUtil.getColumnIndexOrThrow(_cursor, "doseType");
      final int _cursorIndexOfImage = CursorUtil.getColumnIndexOrThrow(_cursor, "image");
      final int _cursorIndexOfTrigger = CursorUtil.getColumnIndexOrThrow(_cursor, "trigger");
      final int _cursorIndexOfInFact = CursorUtil.getColumnIndexOrThrow(_cursor, "inFact");
      final int _cursorIndexOfTaken = CursorUtil.getColumnIndexOrThrow(_cursor, "taken");
      final int _cursorIndexOfNotified = CursorUtil.getColumnIndexOrThrow(_cursor, "notified");
      // getCount sizes the list to the row count up front, so it does not grow while rows are
      // added.
      final List<IntakeTaken> _result = new ArrayList<IntakeTaken>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final IntakeTaken _item;
        final long _tmpTakenId;
        _tmpTakenId = _cursor.getLong(_cursorIndexOfTakenId);
        final long _tmpMedicineId;
        _tmpMedicineId = _cursor.getLong(_cursorIndexOfMedicineId);
        final long _tmpIntakeId;
        _tmpIntakeId = _cursor.getLong(_cursorIndexOfIntakeId);
        final long _tmpAlarmId;
        _tmpAlarmId = _cursor.getLong(_cursorIndexOfAlarmId);
        final String _tmpProductName;
        _tmpProductName = _cursor.getString(_cursorIndexOfProductName);
        final String _tmpFormName;
        _tmpFormName = _cursor.getString(_cursorIndexOfFormName);
        final double _tmpAmount;
        _tmpAmount = _cursor.getDouble(_cursorIndexOfAmount);
        final String _tmpDoseType;
        _tmpDoseType = _cursor.getString(_cursorIndexOfDoseType);
        final String _tmpImage;
        _tmpImage = _cursor.getString(_cursorIndexOfImage);
        final long _tmpTrigger;
        _tmpTrigger = _cursor.getLong(_cursorIndexOfTrigger);
        final long _tmpInFact;
        _tmpInFact = _cursor.getLong(_cursorIndexOfInFact);
        final boolean _tmpTaken;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfTaken);
        _tmpTaken = _tmp != 0;
        final boolean _tmpNotified;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfNotified);
        _tmpNotified = _tmp_1 != 0;
        // Constructor arguments follow the same field order as the insert binding, from takenId to
        // notified.
        _item = new IntakeTaken(_tmpTakenId,_tmpMedicineId,_tmpIntakeId,_tmpAlarmId,_tmpProductName,_tmpFormName,_tmpAmount,_tmpDoseType,_tmpImage,_tmpTrigger,_tmpInFact,_tmpTaken,_tmpNotified);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Cursor close and statement release both run even if mapping a row throws.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public Flow<List<IntakeTaken>> getFlow() {
    // The query is acquired once here and shared by every re-run of the callable below, so it is
    // not released after each run.
    final String _sql = "SELECT * FROM intakes_taken";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Room watches the listed table and calls the callable again after each committed change to
    // it, emitting a fresh list. The false flag means each run is not wrapped in a transaction.
    return CoroutinesRoom.createFlow(__db, false, new String[] {"intakes_taken"}, new Callable<List<IntakeTaken>>() {
      @Override
      @NonNull
      public List<IntakeTaken> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfTakenId = CursorUtil.getColumnIndexOrThrow(_cursor, "takenId");
          final int _cursorIndexOfMedicineId = CursorUtil.getColumnIndexOrThrow(_cursor, "medicineId");
          final int _cursorIndexOfIntakeId = CursorUtil.getColumnIndexOrThrow(_cursor, "intakeId");
          final int _cursorIndexOfAlarmId = CursorUtil.getColumnIndexOrThrow(_cursor, "alarmId");
          final int _cursorIndexOfProductName = CursorUtil.getColumnIndexOrThrow(_cursor, "productName");
          final int _cursorIndexOfFormName = CursorUtil.getColumnIndexOrThrow(_cursor, "formName");
          final int _cursorIndexOfAmount = CursorUtil.getColumnIndexOrThrow(_cursor, "amount");
          final int _cursorIndexOfDoseType = CursorUtil.getColumnIndexOrThrow(_cursor, "doseType");
          final int _cursorIndexOfImage = CursorUtil.getColumnIndexOrThrow(_cursor, "image");
          final int _cursorIndexOfTrigger = CursorUtil.getColumnIndexOrThrow(_cursor, "trigger");
          final int _cursorIndexOfInFact = CursorUtil.getColumnIndexOrThrow(_cursor, "inFact");
          final int _cursorIndexOfTaken = CursorUtil.getColumnIndexOrThrow(_cursor, "taken");
          final int _cursorIndexOfNotified = CursorUtil.getColumnIndexOrThrow(_cursor, "notified");
          final List<IntakeTaken> _result = new ArrayList<IntakeTaken>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final IntakeTaken _item;
            final long _tmpTakenId;
            _tmpTakenId = _cursor.getLong(_cursorIndexOfTakenId);
            final long _tmpMedicineId;
            _tmpMedicineId = _cursor.getLong(_cursorIndexOfMedicineId);
            final long _tmpIntakeId;
            _tmpIntakeId = _cursor.getLong(_cursorIndexOfIntakeId);
            final long _tmpAlarmId;
            _tmpAlarmId = _cursor.getLong(_cursorIndexOfAlarmId);
            final String _tmpProductName;
            _tmpProductName = _cursor.getString(_cursorIndexOfProductName);
            final String _tmpFormName;
            _tmpFormName = _cursor.getString(_cursorIndexOfFormName);
            final double _tmpAmount;
            _tmpAmount = _cursor.getDouble(_cursorIndexOfAmount);
            final String _tmpDoseType;
            _tmpDoseType = _cursor.getString(_cursorIndexOfDoseType);
            final String _tmpImage;
            _tmpImage = _cursor.getString(_cursorIndexOfImage);
            final long _tmpTrigger;
            _tmpTrigger = _cursor.getLong(_cursorIndexOfTrigger);
            final long _tmpInFact;
            _tmpInFact = _cursor.getLong(_cursorIndexOfInFact);
            final boolean _tmpTaken;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfTaken);
            _tmpTaken = _tmp != 0;
            final boolean _tmpNotified;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfNotified);
            _tmpNotified = _tmp_1 != 0;
            _item = new IntakeTaken(_tmpTakenId,_tmpMedicineId,_tmpIntakeId,_tmpAlarmId,_tmpProductName,_tmpFormName,_tmpAmount,_tmpDoseType,_tmpImage,_tmpTrigger,_tmpInFact,_tmpTaken,_tmpNotified);
            _result.add(_item);
          }
          return _result;
        } finally {
          // Only the cursor is closed per run; the statement must stay alive for the next re-run.
          _cursor.close();
        }
      }

      // The shared statement goes back to its pool only when the callable itself is
      // garbage-collected, after the Flow stops using it.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  // Returns the newest row for an alarm, or null when no row has that alarmId. Example: rows with
  // alarmId 3 and takenIds 4 and 9 sort with 9 first, moveToFirst picks that one, and the rest are
  // ignored.
  @Override
  public IntakeTaken getByAlarmId(final long alarmId) {
    final String _sql = "SELECT * FROM intakes_taken WHERE alarmId = ? ORDER BY takenId DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, alarmId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfTakenId = CursorUtil.getColumnIndexOrThrow(_cursor, "takenId");
      final int _cursorIndexOfMedicineId = CursorUtil.getColumnIndexOrThrow(_cursor, "medicineId");
      final int _cursorIndexOfIntakeId = CursorUtil.getColumnIndexOrThrow(_cursor, "intakeId");
      final int _cursorIndexOfAlarmId = CursorUtil.getColumnIndexOrThrow(_cursor, "alarmId");
      final int _cursorIndexOfProductName = CursorUtil.getColumnIndexOrThrow(_cursor, "productName");
      final int _cursorIndexOfFormName = CursorUtil.getColumnIndexOrThrow(_cursor, "formName");
      final int _cursorIndexOfAmount = CursorUtil.getColumnIndexOrThrow(_cursor, "amount");
      final int _cursorIndexOfDoseType = CursorUtil.getColumnIndexOrThrow(_cursor, "doseType");
      final int _cursorIndexOfImage = CursorUtil.getColumnIndexOrThrow(_cursor, "image");
      final int _cursorIndexOfTrigger = CursorUtil.getColumnIndexOrThrow(_cursor, "trigger");
      final int _cursorIndexOfInFact = CursorUtil.getColumnIndexOrThrow(_cursor, "inFact");
      final int _cursorIndexOfTaken = CursorUtil.getColumnIndexOrThrow(_cursor, "taken");
      final int _cursorIndexOfNotified = CursorUtil.getColumnIndexOrThrow(_cursor, "notified");
      final IntakeTaken _result;
      // moveToFirst is false for an empty result, which selects the null branch.
      if (_cursor.moveToFirst()) {
        final long _tmpTakenId;
        _tmpTakenId = _cursor.getLong(_cursorIndexOfTakenId);
        final long _tmpMedicineId;
        _tmpMedicineId = _cursor.getLong(_cursorIndexOfMedicineId);
        final long _tmpIntakeId;
        _tmpIntakeId = _cursor.getLong(_cursorIndexOfIntakeId);
        final long _tmpAlarmId;
        _tmpAlarmId = _cursor.getLong(_cursorIndexOfAlarmId);
        final String _tmpProductName;
        _tmpProductName = _cursor.getString(_cursorIndexOfProductName);
        final String _tmpFormName;
        _tmpFormName = _cursor.getString(_cursorIndexOfFormName);
        final double _tmpAmount;
        _tmpAmount = _cursor.getDouble(_cursorIndexOfAmount);
        final String _tmpDoseType;
        _tmpDoseType = _cursor.getString(_cursorIndexOfDoseType);
        final String _tmpImage;
        _tmpImage = _cursor.getString(_cursorIndexOfImage);
        final long _tmpTrigger;
        _tmpTrigger = _cursor.getLong(_cursorIndexOfTrigger);
        final long _tmpInFact;
        _tmpInFact = _cursor.getLong(_cursorIndexOfInFact);
        final boolean _tmpTaken;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfTaken);
        _tmpTaken = _tmp != 0;
        final boolean _tmpNotified;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfNotified);
        _tmpNotified = _tmp_1 != 0;
        _result = new IntakeTaken(_tmpTakenId,_tmpMedicineId,_tmpIntakeId,_tmpAlarmId,_tmpProductName,_tmpFormName,_tmpAmount,_tmpDoseType,_tmpImage,_tmpTrigger,_tmpInFact,_tmpTaken,_tmpNotified);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Returns no classes, since every column maps directly to a long, double, String or
  // integer-coded boolean and needs no type converter.
  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
