package ru.cyvolor.homemedkit.helpers

import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.net.Uri
import java.io.File
import ru.cyvolor.homemedkit.HomeMeds
import ru.cyvolor.homemedkit.receivers.AlarmSetter

/** Writes the stored data to a file the user picked, and reads it back into the open database. */
class DataTransfer(private val context: Context) {
    private val database = HomeMeds.database
    private val temp = File(context.cacheDir, "backup.db")

    fun export(uri: Uri) {
        // VACUUM INTO fails if the target file exists.
        temp.delete()
        // This writes one consistent copy of the open database, including pages still in the
        // write-ahead log.
        database.openHelper.writableDatabase.execSQL("VACUUM INTO ?", arrayOf(temp.path))
        context.contentResolver.openOutputStream(uri)!!.use { temp.inputStream().use { input -> input.copyTo(it) } }
        temp.delete()
    }

    /**
     * Replaces every table's rows with the picked file's inside one transaction, so open flows see the
     * new data, then schedules the imported alarms. Rows are copied through this connection: ATTACH would
     * have to turn write-ahead logging off.
     */
    fun import(uri: Uri) {
        context.contentResolver.openInputStream(uri)!!.use { temp.outputStream().use(it::copyTo) }
        val db = database.openHelper.writableDatabase
        SQLiteDatabase.openDatabase(temp.path, null, SQLiteDatabase.OPEN_READONLY).use { backup ->
            database.runInTransaction {
                // Children are cleared before parents, so no row is left pointing at a deleted
                // parent.
                TABLES.reversed().forEach { db.delete(it, null, null) }
                // Parents are filled first, so each child's parent row already exists.
                TABLES.forEach { table ->
                    backup.rawQuery("SELECT * FROM $table", null).use { rows ->
                        val sql = "INSERT INTO $table VALUES (${List(rows.columnCount) { "?" }.joinToString()})"
                        // Values are bound by position, so each backup table needs the same column
                        // order as the live one.
                        while (rows.moveToNext()) db.execSQL(sql, Array(rows.columnCount) { rows.value(it) })
                    }
                }
            }
        }
        temp.delete()
        // Runs after the transaction, so the imported alarms it schedules come from committed
        // rows.
        AlarmSetter(context).resetAll()
    }

    /**
     * Keeps each value's stored type. NULL falls through to getString, which returns null.
     */
    private fun Cursor.value(column: Int): Any? = when (getType(column)) {
        Cursor.FIELD_TYPE_INTEGER -> getLong(column)
        Cursor.FIELD_TYPE_FLOAT -> getDouble(column)
        Cursor.FIELD_TYPE_BLOB -> getBlob(column)
        else -> getString(column)
    }

    private companion object {
        /** Parents before children. */
        val TABLES = listOf("kits", "medicines", "images", "intakes", "intake_time", "alarms", "intakes_taken")
    }
}
