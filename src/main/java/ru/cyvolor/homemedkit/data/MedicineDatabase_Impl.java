/*
 * Opens the SQLite file behind MedicineDatabase, creates its schema and hands out the DAOs.
 * createOpenHelper gives Room a delegate that creates all seven tables in a new database, drops
 * them when Room rebuilds the schema, and on each open enables foreign keys and starts
 * invalidation tracking. createInvalidationTracker watches the same seven tables, which is what
 * lets the DAO Flows re-query after a write. Each DAO getter builds its implementation on first
 * use and returns that instance afterwards.
 */
package ru.cyvolor.homemedkit.data;

import androidx.annotation.NonNull;
import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.HashMap;
import java.util.Set;

import ru.cyvolor.homemedkit.data.dao.AlarmDAO;
import ru.cyvolor.homemedkit.data.dao.AlarmDAO_Impl;
import ru.cyvolor.homemedkit.data.dao.IntakeDAO;
import ru.cyvolor.homemedkit.data.dao.IntakeDAO_Impl;
import ru.cyvolor.homemedkit.data.dao.KitDAO;
import ru.cyvolor.homemedkit.data.dao.KitDAO_Impl;
import ru.cyvolor.homemedkit.data.dao.MedicineDAO;
import ru.cyvolor.homemedkit.data.dao.MedicineDAO_Impl;
import ru.cyvolor.homemedkit.data.dao.TakenDAO;
import ru.cyvolor.homemedkit.data.dao.TakenDAO_Impl;

@SuppressWarnings({"unchecked", "deprecation"})
public final class MedicineDatabase_Impl extends MedicineDatabase {
  // Lazily built DAO instances; volatile so that a DAO stored by one thread is seen fully built by
  // the unlocked fast-path read on another.
  private volatile MedicineDAO _medicineDAO;

  private volatile KitDAO _kitDAO;

  private volatile IntakeDAO _intakeDAO;

  private volatile TakenDAO _takenDAO;

  private volatile AlarmDAO _alarmDAO;

  @Override
  @NonNull
  protected SupportSQLiteOpenHelper createOpenHelper(@NonNull final DatabaseConfiguration config) {
    // Schema version 1; the two strings are identity hashes that Room compares with the ones
    // stored in the file, refusing to open it on a mismatch.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(@NonNull final SupportSQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS `medicines` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `kitId` INTEGER, `cis` TEXT NOT NULL, `productName` TEXT NOT NULL, `nameAlias` TEXT NOT NULL, `expDate` INTEGER NOT NULL, `prodFormNormName` TEXT NOT NULL, `prodDNormName` TEXT NOT NULL, `prodAmount` REAL NOT NULL, `doseType` TEXT NOT NULL, `structure` TEXT NOT NULL)");
        // The cascade removes a medicine's image rows when that medicine row is deleted, but only
        // while foreign keys are on (see onOpen).
        db.execSQL("CREATE TABLE IF NOT EXISTS `images` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `medicineId` INTEGER NOT NULL, `image` TEXT NOT NULL, FOREIGN KEY(`medicineId`) REFERENCES `medicines`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        db.execSQL("CREATE TABLE IF NOT EXISTS `kits` (`kitId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `title` TEXT NOT NULL)");
        db.execSQL("CREATE TABLE IF NOT EXISTS `intakes` (`intakeId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `medicineId` INTEGER NOT NULL, `interval` INTEGER NOT NULL, `foodType` INTEGER NOT NULL, `period` INTEGER NOT NULL, `startDate` TEXT NOT NULL, `finalDate` TEXT NOT NULL, `schemaType` TEXT NOT NULL, `sameAmount` INTEGER NOT NULL, `fullScreen` INTEGER NOT NULL, `noSound` INTEGER NOT NULL, `preAlarm` INTEGER NOT NULL, `cancellable` INTEGER NOT NULL)");
        db.execSQL("CREATE TABLE IF NOT EXISTS `intake_time` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `intakeId` INTEGER NOT NULL, `time` TEXT NOT NULL, `amount` REAL NOT NULL, `firstTrigger` INTEGER NOT NULL)");
        db.execSQL("CREATE TABLE IF NOT EXISTS `alarms` (`alarmId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `intakeId` INTEGER NOT NULL, `trigger` INTEGER NOT NULL, `amount` REAL NOT NULL, `preAlarm` INTEGER NOT NULL)");
        db.execSQL("CREATE TABLE IF NOT EXISTS `intakes_taken` (`takenId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `medicineId` INTEGER NOT NULL, `intakeId` INTEGER NOT NULL, `alarmId` INTEGER NOT NULL, `productName` TEXT NOT NULL, `formName` TEXT NOT NULL, `amount` REAL NOT NULL, `doseType` TEXT NOT NULL, `image` TEXT NOT NULL, `trigger` INTEGER NOT NULL, `inFact` INTEGER NOT NULL, `taken` INTEGER NOT NULL, `notified` INTEGER NOT NULL)");
      }

      @Override
      public void dropAllTables(@NonNull final SupportSQLiteDatabase db) {
        // images goes first because it is the only table with a foreign key, and that key
        // references medicines.
        db.execSQL("DROP TABLE IF EXISTS `images`");
        db.execSQL("DROP TABLE IF EXISTS `medicines`");
        db.execSQL("DROP TABLE IF EXISTS `kits`");
        db.execSQL("DROP TABLE IF EXISTS `intakes`");
        db.execSQL("DROP TABLE IF EXISTS `intake_time`");
        db.execSQL("DROP TABLE IF EXISTS `alarms`");
        db.execSQL("DROP TABLE IF EXISTS `intakes_taken`");
      }

      @Override
      public void onCreate(@NonNull final SupportSQLiteDatabase db) {
      }

      @Override
      public void onOpen(@NonNull final SupportSQLiteDatabase db) {
        mDatabase = db;
        // SQLite leaves foreign key enforcement off per connection by default, so this line is
        // what makes the images cascade and the medicineId reference check work.
        db.execSQL("PRAGMA foreign_keys = ON");
        // Sets up change tracking on this connection; DAO Flows re-run their queries when it
        // reports a write to one of their tables.
        internalInitInvalidationTracker(db);
      }
    }, "5c1f0e6a9d3b47e2a8f4c7b1d2e90a31", "9a2e4b7c1d3f5e6a8b0c2d4e6f8a1b3c");
    // config.name is null for a database built with Room.inMemoryDatabaseBuilder, which gives an
    // unnamed in-memory SQLite database.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context).name(config.name).callback(_openCallback).build();
    return config.sqliteOpenHelperFactory.create(_sqliteConfig);
  }

  @Override
  @NonNull
  protected InvalidationTracker createInvalidationTracker() {
    // There are no FTS shadow tables and no views, so both maps stay empty.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // These names must match the tables the DAO Flows subscribe to, such as alarms, kits and
    // medicines, or those Flows would not re-emit.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "medicines", "images", "kits", "intakes", "intake_time", "alarms", "intakes_taken");
  }

  @Override
  public void clearAllTables() {
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("PRAGMA defer_foreign_keys = TRUE");
      _db.execSQL("DELETE FROM `images`");
      _db.execSQL("DELETE FROM `medicines`");
      _db.execSQL("DELETE FROM `kits`");
      _db.execSQL("DELETE FROM `intakes`");
      _db.execSQL("DELETE FROM `intake_time`");
      _db.execSQL("DELETE FROM `alarms`");
      _db.execSQL("DELETE FROM `intakes_taken`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // Runs in finally, after the transaction has ended, to copy write-ahead log pages into the
      // main file when the database uses WAL.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // SQLite rejects VACUUM inside a transaction; if a caller's outer transaction is still open,
      // endTransaction only closed the inner level and the file is not compacted.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public MedicineDAO medicineDAO() {
    // The fast path skips the lock once the DAO exists; the recheck inside synchronized stops two
    // racing threads from each creating a MedicineDAO_Impl. The other four getters follow the same
    // pattern.
    if (_medicineDAO != null) {
      return _medicineDAO;
    } else {
      synchronized(this) {
        if(_medicineDAO == null) {
          _medicineDAO = new MedicineDAO_Impl(this);
        }
        return _medicineDAO;
      }
    }
  }

  @Override
  public KitDAO kitDAO() {
    if (_kitDAO != null) {
      return _kitDAO;
    } else {
      synchronized(this) {
        if(_kitDAO == null) {
          _kitDAO = new KitDAO_Impl(this);
        }
        return _kitDAO;
      }
    }
  }

  @Override
  public IntakeDAO intakeDAO() {
    if (_intakeDAO != null) {
      return _intakeDAO;
    } else {
      synchronized(this) {
        if(_intakeDAO == null) {
          _intakeDAO = new IntakeDAO_Impl(this);
        }
        return _intakeDAO;
      }
    }
  }

  @Override
  public TakenDAO takenDAO() {
    if (_takenDAO != null) {
      return _takenDAO;
    } else {
      synchronized(this) {
        if(_takenDAO == null) {
          _takenDAO = new TakenDAO_Impl(this);
        }
        return _takenDAO;
      }
    }
  }

  @Override
  public AlarmDAO alarmDAO() {
    if (_alarmDAO != null) {
      return _alarmDAO;
    } else {
      synchronized(this) {
        if(_alarmDAO == null) {
          _alarmDAO = new AlarmDAO_Impl(this);
        }
        return _alarmDAO;
      }
    }
  }
}
