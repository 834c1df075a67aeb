/*
 * Implements MedicineDAO over the medicines and images tables. Entity writes go through three
 * adapters built once in the constructor (insert, delete by id, full-row update), and image writes
 * go through two shared statements that bind a medicineId and, for adds, an image string. Every
 * write is a suspending call that runs in its own transaction through CoroutinesRoom.execute.
 * Reads map each cursor row to an eleven-field Medicine the same way in four places: a Flow that
 * re-runs on writes to medicines, a blocking list, and single-row lookups by id or cis. Image
 * strings are read separately by medicineId.
 */
package ru.cyvolor.homemedkit.data.dao;

import android.database.Cursor;

import androidx.annotation.NonNull;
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

import kotlinx.coroutines.flow.Flow;

import ru.cyvolor.homemedkit.data.dto.Medicine;

@SuppressWarnings({"unchecked", "deprecation"})
public final class MedicineDAO_Impl implements MedicineDAO {
  private final RoomDatabase __db;

  // The three entity adapters are built once here and bound from a Medicine on each call.
  private final EntityInsertionAdapter<Medicine> __insertionAdapterOfMedicine;

  private final EntityDeletionOrUpdateAdapter<Medicine> __deletionAdapterOfMedicine;

  private final EntityDeletionOrUpdateAdapter<Medicine> __updateAdapterOfMedicine;

  // Shared statements compile once and are reused; acquire hands out the compiled statement and
  // release returns it for the next call.
  private final SharedSQLiteStatement __preparedStmtOfDeleteImages;

  private final SharedSQLiteStatement __preparedStmtOfAddImage;

  public MedicineDAO_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    // bind fills placeholders 1 to 11 in column order from the Medicine's getters; the insert and
    // update adapters must keep this order in step with their SQL.
    this.__insertionAdapterOfMedicine = new EntityInsertionAdapter<Medicine>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        // nullif(?, 0) makes id 0 a NULL so AUTOINCREMENT assigns one: inserting Medicine(id = 0,
        // ...) when the highest id ever used is 7 stores and returns 8; a nonzero id that already
        // exists aborts with a constraint exception.
        return "INSERT OR ABORT INTO `medicines` (`id`,`kitId`,`cis`,`productName`,`nameAlias`,`expDate`,`prodFormNormName`,`prodDNormName`,`prodAmount`,`doseType`,`structure`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final Medicine entity) {
        statement.bindLong(1, entity.getId());
        // kitId is the only nullable column: a Medicine with no kit is stored as SQL NULL rather
        // than a number.
        if (entity.getKitId() == null) {
          statement.bindNull(2);
        } else {
          statement.bindLong(2, entity.getKitId());
        }
        statement.bindString(3, entity.getCis());
        statement.bindString(4, entity.getProductName());
        statement.bindString(5, entity.getNameAlias());
        // expDate is stored as a plain INTEGER; no conversion happens here.
        statement.bindLong(6, entity.getExpDate());
        statement.bindString(7, entity.getProdFormNormName());
        statement.bindString(8, entity.getProdDNormName());
        statement.bindDouble(9, entity.getProdAmount());
        statement.bindString(10, entity.getDoseType());
        statement.bindString(11, entity.getStructure());
      }
    };
    // The deletion adapter binds only the id, so a Medicine copy with stale fields still deletes
    // the right row.
    this.__deletionAdapterOfMedicine = new EntityDeletionOrUpdateAdapter<Medicine>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        // With foreign keys on (see MedicineDatabase_Impl.onOpen), deleting the row also removes
        // its images rows through ON DELETE CASCADE.
        return "DELETE FROM `medicines` WHERE `id` = ?";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final Medicine entity) {
        statement.bindLong(1, entity.getId());
      }
    };
    this.__updateAdapterOfMedicine = new EntityDeletionOrUpdateAdapter<Medicine>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        // Rewrites every column of the row matched by id, so any field left empty in the passed
        // Medicine overwrites the stored value.
        return "UPDATE OR ABORT `medicines` SET `id` = ?,`kitId` = ?,`cis` = ?,`productName` = ?,`nameAlias` = ?,`expDate` = ?,`prodFormNormName` = ?,`prodDNormName` = ?,`prodAmount` = ?,`doseType` = ?,`structure` = ? WHERE `id` = ?";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final Medicine entity) {
        statement.bindLong(1, entity.getId());
        if (entity.getKitId() == null) {
          statement.bindNull(2);
        } else {
          statement.bindLong(2, entity.getKitId());
        }
        statement.bindString(3, entity.getCis());
        statement.bindString(4, entity.getProductName());
        statement.bindString(5, entity.getNameAlias());
        statement.bindLong(6, entity.getExpDate());
        statement.bindString(7, entity.getProdFormNormName());
        statement.bindString(8, entity.getProdDNormName());
        statement.bindDouble(9, entity.getProdAmount());
        statement.bindString(10, entity.getDoseType());
        statement.bindString(11, entity.getStructure());
        // The WHERE key is bound from the same id as SET id, so the primary key never changes:
        // update(Medicine(id = 3, ...)) rewrites the other ten columns of row 3, and an id with no
        // row updates nothing.
        statement.bindLong(12, entity.getId());
      }
    };
    // Shared statements rather than adapters, since these writes take a bare medicineId and image
    // instead of an entity.
    this.__preparedStmtOfDeleteImages = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // Removes all image rows of one medicine in a single statement.
        final String _query = "DELETE FROM images WHERE medicineId = ?";
        return _query;
      }
    };
    this.__preparedStmtOfAddImage = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // images.id is left out so SQLite assigns it; medicineId must name an existing medicine,
        // since foreign keys are enforced.
        final String _query = "INSERT INTO images (medicineId, image) VALUES (?, ?)";
        return _query;
      }
    };
  }

  // Suspends until the insert commits and resolves to the new row id; an abort rolls back the
  // transaction and surfaces as the thrown constraint exception.
  @Override
  public Object insert(final Medicine item, final Continuation<? super Long> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Long>() {
      @Override
      @NonNull
      public Long call() throws Exception {
        __db.beginTransaction();
        try {
          // insertAndReturnId binds the item, executes the insert and returns SQLite's row id,
          // which is the id column.
          final Long _result = __insertionAdapterOfMedicine.insertAndReturnId(item);
          __db.setTransactionSuccessful();
          return _result;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object update(final Medicine item, final Continuation<? super Unit> $completion) {
    // Runs on Room's transaction executor; the caller suspends until the update commits or throws.
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          // handle's count of updated rows is not passed on, so update resolves to Unit whether or
          // not a row matched.
          __updateAdapterOfMedicine.handle(item);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  // Resolves to Unit once the transaction commits, whether or not a row had that id.
  @Override
  public Object delete(final Medicine item, final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          // The medicine row and its cascaded image rows commit or roll back together in this
          // transaction.
          __deletionAdapterOfMedicine.handle(item);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object deleteImages(final long medicineId, final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        // The statement is acquired and bound before the transaction opens; the outer finally
        // returns it even when the delete throws.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteImages.acquire();
        int _argIndex = 1;
        // The compiled statement is reused between calls, so each call rebinds its argument before
        // executing.
        _stmt.bindLong(_argIndex, medicineId);
        try {
          __db.beginTransaction();
          try {
            // Deletes zero or more rows; a medicine with no images is not an error.
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return Unit.INSTANCE;
          } finally {
            __db.endTransaction();
          }
        } finally {
          __preparedStmtOfDeleteImages.release(_stmt);
        }
      }
    }, $completion);
  }

  @Override
  public Object addImage(final long medicineId, final String image,
      final Continuation<? super Unit> $completion) {
    // Same shape as deleteImages: acquire and bind outside the transaction, execute inside it,
    // release in the outer finally.
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        // Arguments are bound in SQL order: medicineId at 1, image at 2.
        final SupportSQLiteStatement _stmt = __preparedStmtOfAddImage.acquire();
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, medicineId);
        _argIndex = 2;
        _stmt.bindString(_argIndex, image);
        try {
          __db.beginTransaction();
          try {
            // Fails with a foreign key constraint exception if medicineId names no medicine, for
            // example addImage(42, ...) with no row 42, and the transaction rolls back.
            _stmt.executeInsert();
            __db.setTransactionSuccessful();
            return Unit.INSTANCE;
          } finally {
            __db.endTransaction();
          }
        } finally {
          // Released in every case so the shared statement can be acquired again.
          __preparedStmtOfAddImage.release(_stmt);
        }
      }
    }, $completion);
  }

  @Override
  public Flow<List<Medicine>> getFlow() {
    // Whole-table query with no ORDER BY; row order follows SQLite.
    final String _sql = "SELECT * FROM medicines";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Subscribes only to medicines, so adding or deleting image rows alone doesn't make this flow
    // emit.
    return CoroutinesRoom.createFlow(__db, false, new String[] {"medicines"}, new Callable<List<Medicine>>() {
      @Override
      @NonNull
      public List<Medicine> call() throws Exception {
        // Runs on Room's query executor, once for the first emission and again after each write to
        // medicines.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfKitId = CursorUtil.getColumnIndexOrThrow(_cursor, "kitId");
          final int _cursorIndexOfCis = CursorUtil.getColumnIndexOrThrow(_cursor, "cis");
          final int _cursorIndexOfProductName = CursorUtil.getColumnIndexOrThrow(_cursor, "productName");
          final int _cursorIndexOfNameAlias = CursorUtil.getColumnIndexOrThrow(_cursor, "nameAlias");
          final int _cursorIndexOfExpDate = CursorUtil.getColumnIndexOrThrow(_cursor, "expDate");
          final int _cursorIndexOfProdFormNormName = CursorUtil.getColumnIndexOrThrow(_cursor, "prodFormNormName");
          final int _cursorIndexOfProdDNormName = CursorUtil.getColumnIndexOrThrow(_cursor, "prodDNormName");
          final int _cursorIndexOfProdAmount = CursorUtil.getColumnIndexOrThrow(_cursor, "prodAmount");
          final int _cursorIndexOfDoseType = CursorUtil.getColumnIndexOrThrow(_cursor, "doseType");
          final int _cursorIndexOfStructure = CursorUtil.getColumnIndexOrThrow(_cursor, "structure");
          final List<Medicine> _result = new ArrayList<Medicine>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final Medicine _item;
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            final Long _tmpKitId;
            // isNull is checked first because getLong reads a NULL as 0, which would be
            // indistinguishable from kit id 0.
            if (_cursor.isNull(_cursorIndexOfKitId)) {
              _tmpKitId = null;
            } else {
              _tmpKitId = _cursor.getLong(_cursorIndexOfKitId);
            }
            final String _tmpCis;
            _tmpCis = _cursor.getString(_cursorIndexOfCis);
            final String _tmpProductName;
            _tmpProductName = _cursor.getString(_cursorIndexOfProductName);
            final String _tmpNameAlias;
            _tmpNameAlias = _cursor.getString(_cursorIndexOfNameAlias);
            final long _tmpExpDate;
            _tmpExpDate = _cursor.getLong(_cursorIndexOfExpDate);
            final String _tmpProdFormNormName;
            _tmpProdFormNormName = _cursor.getString(_cursorIndexOfProdFormNormName);
            final String _tmpProdDNormName;
            _tmpProdDNormName = _cursor.getString(_cursorIndexOfProdDNormName);
            final double _tmpProdAmount;
            _tmpProdAmount = _cursor.getDouble(_cursorIndexOfProdAmount);
            final String _tmpDoseType;
            _tmpDoseType = _cursor.getString(_cursorIndexOfDoseType);
            final String _tmpStructure;
            _tmpStructure = _cursor.getString(_cursorIndexOfStructure);
            // All eleven columns are passed positionally, so this order must match Medicine's
            // constructor parameters.
            _item = new Medicine(_tmpId,_tmpKitId,_tmpCis,_tmpProductName,_tmpNameAlias,_tmpExpDate,_tmpProdFormNormName,_tmpProdDNormName,_tmpProdAmount,_tmpDoseType,_tmpStructure);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // The bound query is reused on every re-run, so it goes back to the pool only when the
      // callable is finalized.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public List<Medicine> getAll() {
    final String _sql = "SELECT * FROM medicines";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Blocks the calling thread; main-thread use passes because MedicineDatabase.create allows it,
    // but a call under a suspending transaction's context from another thread throws.
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfKitId = CursorUtil.getColumnIndexOrThrow(_cursor, "kitId");
      final int _cursorIndexOfCis = CursorUtil.getColumnIndexOrThrow(_cursor, "cis");
      final int _cursorIndexOfProductName = CursorUtil.getColumnIndexOrThrow(_cursor, "productName");
      final int _cursorIndexOfNameAlias = CursorUtil.getColumnIndexOrThrow(_cursor, "nameAlias");
      final int _cursorIndexOfExpDate = CursorUtil.getColumnIndexOrThrow(_cursor, "expDate");
      final int _cursorIndexOfProdFormNormName = CursorUtil.getColumnIndexOrThrow(_cursor, "prodFormNormName");
      final int _cursorIndexOfProdDNormName = CursorUtil.getColumnIndexOrThrow(_cursor, "prodDNormName");
      final int _cursorIndexOfProdAmount = CursorUtil.getColumnIndexOrThrow(_cursor, "prodAmount");
      final int _cursorIndexOfDoseType = CursorUtil.getColumnIndexOrThrow(_cursor, "doseType");
      final int _cursorIndexOfStructure = CursorUtil.getColumnIndexOrThrow(_cursor, "structure");
      // An empty table gives an empty list.
      final List<Medicine> _result = new ArrayList<Medicine>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final Medicine _item;
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        final Long _tmpKitId;
        if (_cursor.isNull(_cursorIndexOfKitId)) {
          _tmpKitId = null;
        } else {
          _tmpKitId = _cursor.getLong(_cursorIndexOfKitId);
        }
        final String _tmpCis;
        _tmpCis = _cursor.getString(_cursorIndexOfCis);
        final String _tmpProductName;
        _tmpProductName = _cursor.getString(_cursorIndexOfProductName);
        final String _tmpNameAlias;
        _tmpNameAlias = _cursor.getString(_cursorIndexOfNameAlias);
        final long _tmpExpDate;
        _tmpExpDate = _cursor.getLong(_cursorIndexOfExpDate);
        final String _tmpProdFormNormName;
        _tmpProdFormNormName = _cursor.getString(_cursorIndexOfProdFormNormName);
        final String _tmpProdDNormName;
        _tmpProdDNormName = _cursor.getString(_cursorIndexOfProdDNormName);
        final double _tmpProdAmount;
        _tmpProdAmount = _cursor.getDouble(_cursorIndexOfProdAmount);
        final String _tmpDoseType;
        _tmpDoseType = _cursor.getString(_cursorIndexOfDoseType);
        final String _tmpStructure;
        _tmpStructure = _cursor.getString(_cursorIndexOfStructure);
        // Same mapping as getFlow, run once on the caller's thread.
        _item = new Medicine(_tmpId,_tmpKitId,_tmpCis,_tmpProductName,_tmpNameAlias,_tmpExpDate,_tmpProdFormNormName,_tmpProdDNormName,_tmpProdAmount,_tmpDoseType,_tmpStructure);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      // Cursor and pooled query are released even when mapping fails.
      _statement.release();
    }
  }

  @Override
  public Medicine getById(final long id) {
    // id is the primary key, so at most one row can match.
    final String _sql = "SELECT * FROM medicines WHERE id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfKitId = CursorUtil.getColumnIndexOrThrow(_cursor, "kitId");
      final int _cursorIndexOfCis = CursorUtil.getColumnIndexOrThrow(_cursor, "cis");
      final int _cursorIndexOfProductName = CursorUtil.getColumnIndexOrThrow(_cursor, "productName");
      final int _cursorIndexOfNameAlias = CursorUtil.getColumnIndexOrThrow(_cursor, "nameAlias");
      final int _cursorIndexOfExpDate = CursorUtil.getColumnIndexOrThrow(_cursor, "expDate");
      final int _cursorIndexOfProdFormNormName = CursorUtil.getColumnIndexOrThrow(_cursor, "prodFormNormName");
      final int _cursorIndexOfProdDNormName = CursorUtil.getColumnIndexOrThrow(_cursor, "prodDNormName");
      final int _cursorIndexOfProdAmount = CursorUtil.getColumnIndexOrThrow(_cursor, "prodAmount");
      final int _cursorIndexOfDoseType = CursorUtil.getColumnIndexOrThrow(_cursor, "doseType");
      final int _cursorIndexOfStructure = CursorUtil.getColumnIndexOrThrow(_cursor, "structure");
      final Medicine _result;
      // moveToFirst is false when no row matched, which yields null.
      if (_cursor.moveToFirst()) {
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        final Long _tmpKitId;
        if (_cursor.isNull(_cursorIndexOfKitId)) {
          _tmpKitId = null;
        } else {
          _tmpKitId = _cursor.getLong(_cursorIndexOfKitId);
        }
        final String _tmpCis;
        _tmpCis = _cursor.getString(_cursorIndexOfCis);
        final String _tmpProductName;
        _tmpProductName = _cursor.getString(_cursorIndexOfProductName);
        final String _tmpNameAlias;
        _tmpNameAlias = _cursor.getString(_cursorIndexOfNameAlias);
        final long _tmpExpDate;
        _tmpExpDate = _cursor.getLong(_cursorIndexOfExpDate);
        final String _tmpProdFormNormName;
        _tmpProdFormNormName = _cursor.getString(_cursorIndexOfProdFormNormName);
        final String _tmpProdDNormName;
        _tmpProdDNormName = _cursor.getString(_cursorIndexOfProdDNormName);
        final double _tmpProdAmount;
        _tmpProdAmount = _cursor.getDouble(_cursorIndexOfProdAmount);
        final String _tmpDoseType;
        _tmpDoseType = _cursor.getString(_cursorIndexOfDoseType);
        final String _tmpStructure;
        _tmpStructure = _cursor.getString(_cursorIndexOfStructure);
        _result = new Medicine(_tmpId,_tmpKitId,_tmpCis,_tmpProductName,_tmpNameAlias,_tmpExpDate,_tmpProdFormNormName,_tmpProdDNormName,_tmpProdAmount,_tmpDoseType,_tmpStructure);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public Medicine getByCis(final String cis) {
    // cis has no unique constraint in the schema, so several rows may match; only the first row
    // the query returns is mapped, and no match gives null.
    final String _sql = "SELECT * FROM medicines WHERE cis = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // Bound as a string; SQLite compares it with its default exact, case-sensitive match.
    _statement.bindString(_argIndex, cis);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfKitId = CursorUtil.getColumnIndexOrThrow(_cursor, "kitId");
      final int _cursorIndexOfCis = CursorUtil.getColumnIndexOrThrow(_cursor, "cis");
      final int _cursorIndexOfProductName = CursorUtil.getColumnIndexOrThrow(_cursor, "productName");
      final int _cursorIndexOfNameAlias = CursorUtil.getColumnIndexOrThrow(_cursor, "nameAlias");
      final int _cursorIndexOfExpDate = CursorUtil.getColumnIndexOrThrow(_cursor, "expDate");
      final int _cursorIndexOfProdFormNormName = CursorUtil.getColumnIndexOrThrow(_cursor, "prodFormNormName");
      final int _cursorIndexOfProdDNormName = CursorUtil.getColumnIndexOrThrow(_cursor, "prodDNormName");
      final int _cursorIndexOfProdAmount = CursorUtil.getColumnIndexOrThrow(_cursor, "prodAmount");
      final int _cursorIndexOfDoseType = CursorUtil.getColumnIndexOrThrow(_cursor, "doseType");
      final int _cursorIndexOfStructure = CursorUtil.getColumnIndexOrThrow(_cursor, "structure");
      final Medicine _result;
      if (_cursor.moveToFirst()) {
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        final Long _tmpKitId;
        if (_cursor.isNull(_cursorIndexOfKitId)) {
          _tmpKitId = null;
        } else {
          _tmpKitId = _cursor.getLong(_cursorIndexOfKitId);
        }
        final String _tmpCis;
        _tmpCis = _cursor.getString(_cursorIndexOfCis);
        final String _tmpProductName;
        _tmpProductName = _cursor.getString(_cursorIndexOfProductName);
        final String _tmpNameAlias;
        _tmpNameAlias = _cursor.getString(_cursorIndexOfNameAlias);
        final long _tmpExpDate;
        _tmpExpDate = _cursor.getLong(_cursorIndexOfExpDate);
        final String _tmpProdFormNormName;
        _tmpProdFormNormName = _cursor.getString(_cursorIndexOfProdFormNormName);
        final String _tmpProdDNormName;
        _tmpProdDNormName = _cursor.getString(_cursorIndexOfProdDNormName);
        final double _tmpProdAmount;
        _tmpProdAmount = _cursor.getDouble(_cursorIndexOfProdAmount);
        final String _tmpDoseType;
        _tmpDoseType = _cursor.getString(_cursorIndexOfDoseType);
        final String _tmpStructure;
        _tmpStructure = _cursor.getString(_cursorIndexOfStructure);
        _result = new Medicine(_tmpId,_tmpKitId,_tmpCis,_tmpProductName,_tmpNameAlias,_tmpExpDate,_tmpProdFormNormName,_tmpProdDNormName,_tmpProdAmount,_tmpDoseType,_tmpStructure);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<String> getMedicineImages(final long id) {
    // Only the image column is selected, so each row is read from column 0 without a name lookup.
    final String _sql = "SELECT image FROM images WHERE medicineId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    __db.assertNotSuspendingTransaction();
    // Runs on the caller's thread like the other blocking reads.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Rows come back in no fixed order, since there is no ORDER BY; an unknown id yields an
      // empty list.
      final List<String> _result = new ArrayList<String>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final String _item;
        _item = _cursor.getString(0);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Medicine columns map to primitives and strings, so no type converters are needed.
  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
