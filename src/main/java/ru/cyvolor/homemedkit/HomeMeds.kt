/*
 * Builds the process-wide database and initializes Preferences in onCreate; reading
 * HomeMeds.database before onCreate has run throws.
 */
package ru.cyvolor.homemedkit

import android.app.Application
import ru.cyvolor.homemedkit.data.MedicineDatabase
import ru.cyvolor.homemedkit.helpers.Preferences

open class HomeMeds : Application() {
    override fun onCreate() {
        super.onCreate()
        database = MedicineDatabase.create(this)
        Preferences.init(this)
    }

    companion object {
        lateinit var database: MedicineDatabase
    }
}
