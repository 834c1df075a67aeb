/*
 * Implements IntakeDAO over a Room database, mapping Intake rows in the intakes table, IntakeTime
 * rows in intake_time and read-only Alarm rows in alarms to and from SQL. The constructor builds
 * one reusable statement helper per write operation. Each suspending write passes a Callable to
 * CoroutinesRoom.execute; the Callable opens a transaction, runs its helper, and commits only if
 * nothing threw. getFlow returns a Flow that queries again whenever the intakes table changes,
 * while getById, getAlarms and getTime block the calling thread. Booleans are stored as 1/0
 * integers and SchemaTypes as constant names, converted by the two private helpers at the end.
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

import ru.cyvolor.homemedkit.data.dto.Alarm;
import ru.cyvolor.homemedkit.data.dto.Intake;
import ru.cyvolor.homemedkit.data.dto.IntakeTime;
import ru.cyvolor.homemedkit.helpers.SchemaTypes;

/**
 * Holds one database handle and six prebuilt write helpers, all final and created once in the
 * constructor; each read method instead acquires its own RoomSQLiteQuery per call and releases it
 * when done.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class IntakeDAO_Impl implements IntakeDAO {
  // Database that every statement here runs against; each write pairs beginTransaction,
  // setTransactionSuccessful and endTransaction on it.
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<Intake> __insertionAdapterOfIntake;

  private final EntityInsertionAdapter<IntakeTime> __insertionAdapterOfIntakeTime;

  private final EntityDeletionOrUpdateAdapter<Intake> __deletionAdapterOfIntake;

  private final EntityDeletionOrUpdateAdapter<Intake> __updateAdapterOfIntake;

  // One parameterised delete of all intake_time rows for a given intake id; it is shared between
  // calls, so each use must acquire it, bind, execute and then release it.
  private final SharedSQLiteStatement __preparedStmtOfDeleteIntakeTime;

  // Combines an insert helper and an update helper for the same Intake so a single upsert call can
  // either add a row or overwrite an existing one.
  private final EntityUpsertionAdapter<Intake> __upsertionAdapterOfIntake;

  public IntakeDAO_Impl(@NonNull final RoomDatabase db) {
    this.__db = db;
    this.__insertionAdapterOfIntake = new EntityInsertionAdapter<Intake>(db) {
      @Override
      @NonNull
      protected String createQuery() {
        // nullif(?, 0) turns a bound id of 0 into NULL, so an Intake whose id is 0 is inserted
        // without a key and the table's key column supplies one, while any non-zero id is stored
        // as given; OR ABORT makes a key clash throw and undo this statement.
        return "INSERT OR ABORT INTO `intakes` (`intakeId`,`medicineId`,`interval`,`foodType`,`period`,`startDate`,`finalDate`,`schemaType`,`sameAmount`,`fullScreen`,`noSound`,`preAlarm`,`cancellable`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final Intake entity) {
        // Bind positions must follow the column order in the query above: 1 is intakeId, and 13 is
        // cancellable.
        statement.bindLong(1, entity.getIntakeId());
        statement.bindLong(2, entity.getMedicineId());
        statement.bindLong(3, entity.getInterval());
        statement.bindLong(4, entity.getFoodType());
        statement.bindLong(5, entity.getPeriod());
        // Start and final dates are stored as text exactly as the entity holds them; nothing here
        // parses or checks their format.
        statement.bindString(6, entity.getStartDate());
        statement.bindString(7, entity.getFinalDate());
        // The schema type goes into the column as its constant name, for example BY_DAYS becomes
        // the text BY_DAYS.
        statement.bindString(8, __SchemaTypes_enumToString(entity.getSchemaType()));
        // Booleans become 1 for true and 0 for false; the readers below turn any non-zero integer
        // back into true.
        final int _tmp = entity.getSameAmount() ? 1 : 0;
        statement.bindLong(9, _tmp);
        final int _tmp_1 = entity.getFullScreen() ? 1 : 0;
        statement.bindLong(10, _tmp_1);
        final int _tmp_2 = entity.getNoSound() ? 1 : 0;
        statement.bindLong(11, _tmp_2);
        final int _tmp_3 = entity.getPreAlarm() ? 1 : 0;
        statement.bindLong(12, _tmp_3);
        final int _tmp_4 = entity.getCancellable() ? 1 : 0;
        statement.bindLong(13, _tmp_4);
      }
    };
    this.__insertionAdapterOfIntakeTime = new EntityInsertionAdapter<IntakeTime>(db) {
      @Override
      @NonNull
      protected String createQuery() {
        // Same nullif rule as the intake insert: an IntakeTime with id 0 gets a key from the
        // table, and a non-zero id is kept.
        return "INSERT OR ABORT INTO `intake_time` (`id`,`intakeId`,`time`,`amount`,`firstTrigger`) VALUES (nullif(?, 0),?,?,?,?)";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final IntakeTime entity) {
        statement.bindLong(1, entity.getId());
        statement.bindLong(2, entity.getIntakeId());
        statement.bindString(3, entity.getTime());
        // Amount is bound as a double, so fractional doses such as 0.5 are kept exactly as the
        // entity holds them.
        statement.bindDouble(4, entity.getAmount());
        statement.bindLong(5, entity.getFirstTrigger());
      }
    };
    this.__deletionAdapterOfIntake = new EntityDeletionOrUpdateAdapter<Intake>(db) {
      @Override
      @NonNull
      protected String createQuery() {
        // Deletion matches on the key alone; the entity's other fields play no part in which row
        // is removed.
        return "DELETE FROM `intakes` WHERE `intakeId` = ?";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final Intake entity) {
        statement.bindLong(1, entity.getIntakeId());
      }
    };
    this.__updateAdapterOfIntake = new EntityDeletionOrUpdateAdapter<Intake>(db) {
      @Override
      @NonNull
      protected String createQuery() {
        // Every column is rewritten, including intakeId, and the row is found by the 14th
        // parameter; both take the same getIntakeId value, so the key itself never changes.
        return "UPDATE OR ABORT `intakes` SET `intakeId` = ?,`medicineId` = ?,`interval` = ?,`foodType` = ?,`period` = ?,`startDate` = ?,`finalDate` = ?,`schemaType` = ?,`sameAmount` = ?,`fullScreen` = ?,`noSound` = ?,`preAlarm` = ?,`cancellable` = ? WHERE `intakeId` = ?";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final Intake entity) {
        statement.bindLong(1, entity.getIntakeId());
        statement.bindLong(2, entity.getMedicineId());
        statement.bindLong(3, entity.getInterval());
        statement.bindLong(4, entity.getFoodType());
        statement.bindLong(5, entity.getPeriod());
        statement.bindString(6, entity.getStartDate());
        statement.bindString(7, entity.getFinalDate());
        statement.bindString(8, __SchemaTypes_enumToString(entity.getSchemaType()));
        final int _tmp = entity.getSameAmount() ? 1 : 0;
        statement.bindLong(9, _tmp);
        final int _tmp_1 = entity.getFullScreen() ? 1 : 0;
        statement.bindLong(10, _tmp_1);
        final int _tmp_2 = entity.getNoSound() ? 1 : 0;
        statement.bindLong(11, _tmp_2);
        final int _tmp_3 = entity.getPreAlarm() ? 1 : 0;
        statement.bindLong(12, _tmp_3);
        final int _tmp_4 = entity.getCancellable() ? 1 : 0;
        statement.bindLong(13, _tmp_4);
        // Position 14 feeds the WHERE clause, so an entity whose id matches no row updates nothing
        // and raises no error.
        statement.bindLong(14, entity.getIntakeId());
      }
    };
    this.__preparedStmtOfDeleteIntakeTime = new SharedSQLiteStatement(db) {
      @Override
      @NonNull
      public String createQuery() {
        // Removes every time slot of the intake at once, not just one; callers that replace a
        // schedule delete here and then add the new slots.
        final String _query = "DELETE FROM intake_time WHERE intakeId = ?";
        return _query;
      }
    };
    // EntityUpsertionAdapter runs this insert first; when it fails on a unique-key conflict it
    // runs the update helper below with the same entity, so an existing intakeId is overwritten
    // rather than duplicated.
    this.__upsertionAdapterOfIntake = new EntityUpsertionAdapter<Intake>(new EntityInsertionAdapter<Intake>(db) {
      @Override
      @NonNull
      protected String createQuery() {
        // The plain INSERT keeps SQLite's default ABORT behaviour, which raises the constraint
        // error the upsertion adapter needs to switch to the update path.
        return "INSERT INTO `intakes` (`intakeId`,`medicineId`,`interval`,`foodType`,`period`,`startDate`,`finalDate`,`schemaType`,`sameAmount`,`fullScreen`,`noSound`,`preAlarm`,`cancellable`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final Intake entity) {
        statement.bindLong(1, entity.getIntakeId());
        statement.bindLong(2, entity.getMedicineId());
        statement.bindLong(3, entity.getInterval());
        statement.bindLong(4, entity.getFoodType());
        statement.bindLong(5, entity.getPeriod());
        statement.bindString(6, entity.getStartDate());
        statement.bindString(7, entity.getFinalDate());
        statement.bindString(8, __SchemaTypes_enumToString(entity.getSchemaType()));
        final int _tmp = entity.getSameAmount() ? 1 : 0;
        statement.bindLong(9, _tmp);
        final int _tmp_1 = entity.getFullScreen() ? 1 : 0;
        statement.bindLong(10, _tmp_1);
        final int _tmp_2 = entity.getNoSound() ? 1 : 0;
        statement.bindLong(11, _tmp_2);
        final int _tmp_3 = entity.getPreAlarm() ? 1 : 0;
        statement.bindLong(12, _tmp_3);
        final int _tmp_4 = entity.getCancellable() ? 1 : 0;
        statement.bindLong(13, _tmp_4);
      }
    }, new EntityDeletionOrUpdateAdapter<Intake>(db) {
      @Override
      @NonNull
      protected String createQuery() {
        // Update half of the upsert: same column list and bind order as the standalone update,
        // without OR ABORT.
        return "UPDATE `intakes` SET `intakeId` = ?,`medicineId` = ?,`interval` = ?,`foodType` = ?,`period` = ?,`startDate` = ?,`finalDate` = ?,`schemaType` = ?,`sameAmount` = ?,`fullScreen` = ?,`noSound` = ?,`preAlarm` = ?,`cancellable` = ? WHERE `intakeId` = ?";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final Intake entity) {
        statement.bindLong(1, entity.getIntakeId());
        statement.bindLong(2, entity.getMedicineId());
        statement.bindLong(3, entity.getInterval());
        statement.bindLong(4, entity.getFoodType());
        statement.bindLong(5, entity.getPeriod());
        statement.bindString(6, entity.getStartDate());
        statement.bindString(7, entity.getFinalDate());
        statement.bindString(8, __SchemaTypes_enumToString(entity.getSchemaType()));
        final int _tmp = entity.getSameAmount() ? 1 : 0;
        statement.bindLong(9, _tmp);
        final int _tmp_1 = entity.getFullScreen() ? 1 : 0;
        statement.bindLong(10, _tmp_1);
        final int _tmp_2 = entity.getNoSound() ? 1 : 0;
        statement.bindLong(11, _tmp_2);
        final int _tmp_3 = entity.getPreAlarm() ? 1 : 0;
        statement.bindLong(12, _tmp_3);
        final int _tmp_4 = entity.getCancellable() ? 1 : 0;
        statement.bindLong(13, _tmp_4);
        // Position 14 again selects the row by the entity's own id, so the update path only
        // touches the row that caused the insert conflict.
        statement.bindLong(14, entity.getIntakeId());
      }
    });
  }

  @Override
  public Object insert(final Intake item, final Continuation<? super Long> $completion) {
    // Passing true runs the Callable on Room's transaction executor; the result or any exception
    // reaches the suspended caller through the continuation.
    return CoroutinesRoom.execute(__db, true, new Callable<Long>() {
      @Override
      @NonNull
      public Long call() throws Exception {
        // If the insert throws, setTransactionSuccessful is skipped and endTransaction in the
        // finally block rolls the work back.
        __db.beginTransaction();
        try {
          // Returns the row id SQLite assigned; for example an Intake built with id 0 into an
          // empty table would come back with the first key the table hands out, which callers can
          // then use as intakeId for its IntakeTime rows.
          final Long _result = __insertionAdapterOfIntake.insertAndReturnId(item);
          __db.setTransactionSuccessful();
          return _result;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object addIntakeTime(final IntakeTime intakeTime,
      final Continuation<? super Long> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Long>() {
      @Override
      @NonNull
      public Long call() throws Exception {
        __db.beginTransaction();
        try {
          // Returns the new intake_time row id; a key clash under OR ABORT throws out of this call
          // instead of returning.
          final Long _result = __insertionAdapterOfIntakeTime.insertAndReturnId(intakeTime);
          __db.setTransactionSuccessful();
          return _result;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object delete(final Intake item, final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          // The count of deleted rows that handle returns is discarded, so deleting an Intake that
          // is not stored completes quietly.
          __deletionAdapterOfIntake.handle(item);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object update(final Intake item, final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          // Like delete, the affected-row count is ignored; the caller cannot tell from this call
          // whether any row matched.
          __updateAdapterOfIntake.handle(item);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object deleteIntakeTime(final long intakeId, final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        // The shared statement is acquired before any transaction starts and the intake id is
        // bound to its single placeholder.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteIntakeTime.acquire();
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, intakeId);
        // This outer try guarantees the statement is released even when the delete or the
        // transaction calls throw.
        try {
          __db.beginTransaction();
          try {
            // Any number of rows may go, including none when the intake has no time slots; the
            // count is not returned.
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return Unit.INSTANCE;
          } finally {
            __db.endTransaction();
          }
        } finally {
          // Releasing hands the statement back for the next call; skipping it would leave the
          // shared statement unavailable for reuse.
          __preparedStmtOfDeleteIntakeTime.release(_stmt);
        }
      }
    }, $completion);
  }

  @Override
  public Object upsert(final Intake item, final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          // Performs the insert-or-update inside the same transaction, so a failing update after a
          // conflicting insert leaves no partial change.
          __upsertionAdapterOfIntake.upsert(item);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Flow<List<Intake>> getFlow() {
    // Reads every intake with no filter or ordering, so list order is whatever order SQLite
    // returns.
    final String _sql = "SELECT * FROM intakes";
    // Zero bind arguments; this one query object is reused for every emission of the Flow.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The Flow watches the intakes table and runs the Callable again after each change to it,
    // emitting a fresh full list; false means each read runs outside an explicit transaction.
    return CoroutinesRoom.createFlow(__db, false, new String[] {"intakes"}, new Callable<List<Intake>>() {
      @Override
      @NonNull
      public List<Intake> call() throws Exception {
        // Runs the query without a cancellation signal and without copying the cursor, and the
        // cursor is closed after each emission.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Column positions are looked up once per run by name, before the row loop; a missing
          // column throws here rather than midway through the rows.
          final int _cursorIndexOfIntakeId = CursorUtil.getColumnIndexOrThrow(_cursor, "intakeId");
          final int _cursorIndexOfMedicineId = CursorUtil.getColumnIndexOrThrow(_cursor, "medicineId");
          final int _cursorIndexOfInterval = CursorUtil.getColumnIndexOrThrow(_cursor, "interval");
          final int _cursorIndexOfFoodType = CursorUtil.getColumnIndexOrThrow(_cursor, "foodType");
          final int _cursorIndexOfPeriod = CursorUtil.getColumnIndexOrThrow(_cursor, "period");
          final int _cursorIndexOfStartDate = CursorUtil.getColumnIndexOrThrow(_cursor, "startDate");
          final int _cursorIndexOfFinalDate = CursorUtil.getColumnIndexOrThrow(_cursor, "finalDate");
          final int _cursorIndexOfSchemaType = CursorUtil.getColumnIndexOrThrow(_cursor, "schemaType");
          final int _cursorIndexOfSameAmount = CursorUtil.getColumnIndexOrThrow(_cursor, "sameAmount");
          final int _cursorIndexOfFullScreen = CursorUtil.getColumnIndexOrThrow(_cursor, "fullScreen");
          final int _cursorIndexOfNoSound = CursorUtil.getColumnIndexOrThrow(_cursor, "noSound");
          final int _cursorIndexOfPreAlarm = CursorUtil.getColumnIndexOrThrow(_cursor, "preAlarm");
          final int _cursorIndexOfCancellable = CursorUtil.getColumnIndexOrThrow(_cursor, "cancellable");
          // The cursor's row count is used only as the initial list capacity; an empty table
          // yields an empty list, not null.
          final List<Intake> _result = new ArrayList<Intake>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final Intake _item;
            final long _tmpIntakeId;
            _tmpIntakeId = _cursor.getLong(_cursorIndexOfIntakeId);
            final long _tmpMedicineId;
            _tmpMedicineId = _cursor.getLong(_cursorIndexOfMedicineId);
            final int _tmpInterval;
            _tmpInterval = _cursor.getInt(_cursorIndexOfInterval);
            final int _tmpFoodType;
            _tmpFoodType = _cursor.getInt(_cursorIndexOfFoodType);
            final int _tmpPeriod;
            _tmpPeriod = _cursor.getInt(_cursorIndexOfPeriod);
            final String _tmpStartDate;
            _tmpStartDate = _cursor.getString(_cursorIndexOfStartDate);
            final String _tmpFinalDate;
            _tmpFinalDate = _cursor.getString(_cursorIndexOfFinalDate);
            final SchemaTypes _tmpSchemaType;
            // A schema type text that matches no known constant throws, which fails the whole
            // emission rather than skipping that row.
            _tmpSchemaType = __SchemaTypes_stringToEnum(_cursor.getString(_cursorIndexOfSchemaType));
            final boolean _tmpSameAmount;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfSameAmount);
            // Any non-zero stored value reads as true, so 1, 2 or -1 all give true and only 0
            // gives false.
            _tmpSameAmount = _tmp != 0;
            final boolean _tmpFullScreen;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfFullScreen);
            _tmpFullScreen = _tmp_1 != 0;
            final boolean _tmpNoSound;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfNoSound);
            _tmpNoSound = _tmp_2 != 0;
            final boolean _tmpPreAlarm;
            final int _tmp_3;
            _tmp_3 = _cursor.getInt(_cursorIndexOfPreAlarm);
            _tmpPreAlarm = _tmp_3 != 0;
            final boolean _tmpCancellable;
            final int _tmp_4;
            _tmp_4 = _cursor.getInt(_cursorIndexOfCancellable);
            _tmpCancellable = _tmp_4 != 0;
            // Constructor arguments follow the column order read above; changing the Intake
            // constructor means changing this call and the one in getById together.
            _item = new Intake(_tmpIntakeId,_tmpMedicineId,_tmpInterval,_tmpFoodType,_tmpPeriod,_tmpStartDate,_tmpFinalDate,_tmpSchemaType,_tmpSameAmount,_tmpFullScreen,_tmpNoSound,_tmpPreAlarm,_tmpCancellable);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // The query object is released only when this Callable is finalized, because the Flow may
      // run call again on every table change and needs the statement each time.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public Intake getById(final long intakeId) {
    // Looks up one intake by its key; the intake id is bound to the only placeholder below.
    final String _sql = "SELECT * FROM intakes WHERE intakeId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, intakeId);
    // Room checks that this blocking read is not made from a coroutine that inherited a suspending
    // transaction while running on another thread.
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfIntakeId = CursorUtil.getColumnIndexOrThrow(_cursor, "intakeId");
      final int _cursorIndexOfMedicineId = CursorUtil.getColumnIndexOrThrow(_cursor, "medicineId");
      final int _cursorIndexOfInterval = CursorUtil.getColumnIndexOrThrow(_cursor, "interval");
      final int _cursorIndexOfFoodType = CursorUtil.getColumnIndexOrThrow(_cursor, "foodType");
      final int _cursorIndexOfPeriod = CursorUtil.getColumnIndexOrThrow(_cursor, "period");
      final int _cursorIndexOfStartDate = CursorUtil.getColumnIndexOrThrow(_cursor, "startDate");
      final int _cursorIndexOfFinalDate = CursorUtil.getColumnIndexOrThrow(_cursor, "finalDate");
      final int _cursorIndexOfSchemaType = CursorUtil.getColumnIndexOrThrow(_cursor, "schemaType");
      final int _cursorIndexOfSameAmount = CursorUtil.getColumnIndexOrThrow(_cursor, "sameAmount");
      final int _cursorIndexOfFullScreen = CursorUtil.getColumnIndexOrThrow(_cursor, "fullScreen");
      final int _cursorIndexOfNoSound = CursorUtil.getColumnIndexOrThrow(_cursor, "noSound");
      final int _cursorIndexOfPreAlarm = CursorUtil.getColumnIndexOrThrow(_cursor, "preAlarm");
      final int _cursorIndexOfCancellable = CursorUtil.getColumnIndexOrThrow(_cursor, "cancellable");
      final Intake _result;
      // Only the first row is used; when no row has this id the method returns null, so callers
      // must handle a missing intake.
      if (_cursor.moveToFirst()) {
        final long _tmpIntakeId;
        _tmpIntakeId = _cursor.getLong(_cursorIndexOfIntakeId);
        final long _tmpMedicineId;
        _tmpMedicineId = _cursor.getLong(_cursorIndexOfMedicineId);
        final int _tmpInterval;
        _tmpInterval = _cursor.getInt(_cursorIndexOfInterval);
        final int _tmpFoodType;
        _tmpFoodType = _cursor.getInt(_cursorIndexOfFoodType);
        final int _tmpPeriod;
        _tmpPeriod = _cursor.getInt(_cursorIndexOfPeriod);
        final String _tmpStartDate;
        _tmpStartDate = _cursor.getString(_cursorIndexOfStartDate);
        final String _tmpFinalDate;
        _tmpFinalDate = _cursor.getString(_cursorIndexOfFinalDate);
        final SchemaTypes _tmpSchemaType;
        _tmpSchemaType = __SchemaTypes_stringToEnum(_cursor.getString(_cursorIndexOfSchemaType));
        final boolean _tmpSameAmount;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfSameAmount);
        _tmpSameAmount = _tmp != 0;
        final boolean _tmpFullScreen;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfFullScreen);
        _tmpFullScreen = _tmp_1 != 0;
        final boolean _tmpNoSound;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfNoSound);
        _tmpNoSound = _tmp_2 != 0;
        final boolean _tmpPreAlarm;
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfPreAlarm);
        _tmpPreAlarm = _tmp_3 != 0;
        final boolean _tmpCancellable;
        final int _tmp_4;
        _tmp_4 = _cursor.getInt(_cursorIndexOfCancellable);
        _tmpCancellable = _tmp_4 != 0;
        _result = new Intake(_tmpIntakeId,_tmpMedicineId,_tmpInterval,_tmpFoodType,_tmpPeriod,_tmpStartDate,_tmpFinalDate,_tmpSchemaType,_tmpSameAmount,_tmpFullScreen,_tmpNoSound,_tmpPreAlarm,_tmpCancellable);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      // Releasing after closing the cursor returns the query object to Room's pool on both the
      // found and not-found paths.
      _statement.release();
    }
  }

  @Override
  public List<Alarm> getAlarms(final long intakeId) {
    // Reads alarms from a separate table, matched by the owning intake's id; an intake with no
    // alarms gives an empty list.
    final String _sql = "SELECT * FROM alarms WHERE intakeId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, intakeId);
    __db.assertNotSuspendingTransaction();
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
        // The trigger is read as a long and passed through unchanged; this class attaches no unit
        // or time zone to it.
        _tmpTrigger = _cursor.getLong(_cursorIndexOfTrigger);
        final double _tmpAmount;
        _tmpAmount = _cursor.getDouble(_cursorIndexOfAmount);
        final boolean _tmpPreAlarm;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfPreAlarm);
        // As with intakes, any non-zero preAlarm value becomes true.
        _tmpPreAlarm = _tmp != 0;
        _item = new Alarm(_tmpAlarmId,_tmpIntakeId,_tmpTrigger,_tmpAmount,_tmpPreAlarm);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<IntakeTime> getTime(final long intakeId) {
    // Returns every time slot of one intake, in the order SQLite returns them, or an empty list
    // when there are none.
    final String _sql = "SELECT * FROM intake_time WHERE intakeId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, intakeId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfIntakeId = CursorUtil.getColumnIndexOrThrow(_cursor, "intakeId");
      final int _cursorIndexOfTime = CursorUtil.getColumnIndexOrThrow(_cursor, "time");
      final int _cursorIndexOfAmount = CursorUtil.getColumnIndexOrThrow(_cursor, "amount");
      final int _cursorIndexOfFirstTrigger = CursorUtil.getColumnIndexOrThrow(_cursor, "firstTrigger");
      final List<IntakeTime> _result = new ArrayList<IntakeTime>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final IntakeTime _item;
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        final long _tmpIntakeId;
        _tmpIntakeId = _cursor.getLong(_cursorIndexOfIntakeId);
        final String _tmpTime;
        _tmpTime = _cursor.getString(_cursorIndexOfTime);
        final double _tmpAmount;
        _tmpAmount = _cursor.getDouble(_cursorIndexOfAmount);
        final long _tmpFirstTrigger;
        // firstTrigger is read as a long, mirroring the bindLong used when the slot was inserted.
        _tmpFirstTrigger = _cursor.getLong(_cursorIndexOfFirstTrigger);
        _item = new IntakeTime(_tmpId,_tmpIntakeId,_tmpTime,_tmpAmount,_tmpFirstTrigger);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // No Room type converters are needed, because booleans and SchemaTypes are converted inline by
  // the code above.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  // Only INDEFINITELY, BY_DAYS and PERSONAL map to text; any other value throws
  // IllegalArgumentException, so a constant added to SchemaTypes needs a case here and in
  // __SchemaTypes_stringToEnum.
  private String __SchemaTypes_enumToString(@NonNull final SchemaTypes _value) {
    switch (_value) {
      case INDEFINITELY: return "INDEFINITELY";
      case BY_DAYS: return "BY_DAYS";
      case PERSONAL: return "PERSONAL";
      default: throw new IllegalArgumentException("Can't convert enum to string, unknown enum value: " + _value);
    }
  }

  // Matching is exact and case-sensitive: the text BY_DAYS returns SchemaTypes.BY_DAYS, while
  // by_days or an empty string throws IllegalArgumentException and aborts the read that called it.
  private SchemaTypes __SchemaTypes_stringToEnum(@NonNull final String _value) {
    switch (_value) {
      case "INDEFINITELY": return SchemaTypes.INDEFINITELY;
      case "BY_DAYS": return SchemaTypes.BY_DAYS;
      case "PERSONAL": return SchemaTypes.PERSONAL;
      default: throw new IllegalArgumentException("Can't convert value to enum, unknown value: " + _value);
    }
  }
}
