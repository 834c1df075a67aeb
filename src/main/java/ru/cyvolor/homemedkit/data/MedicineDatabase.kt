package ru.cyvolor.homemedkit.data

import android.content.Context
import androidx.room.Room
import androidx.room.RoomDatabase
import ru.cyvolor.homemedkit.data.dao.AlarmDAO
import ru.cyvolor.homemedkit.data.dao.IntakeDAO
import ru.cyvolor.homemedkit.data.dao.KitDAO
import ru.cyvolor.homemedkit.data.dao.MedicineDAO
import ru.cyvolor.homemedkit.data.dao.TakenDAO

/** Room database; MedicineDatabase_Impl is written by hand in the form Room 2.6 generates. */
abstract class MedicineDatabase : RoomDatabase() {
    /**
     * Each accessor hands out one cached DAO instance per database.
     */
    abstract fun medicineDAO(): MedicineDAO
    abstract fun kitDAO(): KitDAO
    abstract fun intakeDAO(): IntakeDAO
    abstract fun takenDAO(): TakenDAO
    abstract fun alarmDAO(): AlarmDAO

    companion object {
        /**
         * File name on disk; changing it opens a fresh empty database instead of the existing one.
         */
        const val NAME = "medicines.db"

        // Screens read DAOs during composition, so main-thread queries are allowed.
        fun create(context: Context, name: String? = NAME): MedicineDatabase =
            (if (name == null) Room.inMemoryDatabaseBuilder(context, MedicineDatabase::class.java)
            else Room.databaseBuilder(context, MedicineDatabase::class.java, name))
                .allowMainThreadQueries()
                .build()
    }
}
