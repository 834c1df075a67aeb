package ru.cyvolor.homemedkit.helpers

import android.content.Context
import android.content.SharedPreferences
import android.preference.PreferenceManager

/** Stored values of the sorting_order preference, in the order of the sorting_* strings. */
val SORTING = listOf("a-z", "z-a", "newest", "oldest")

/** Stored values of the app_theme preference, in the order of the theme_* strings. */
val THEMES = listOf("system", "light", "dark")

/**
 * Reads the default shared preferences, the store the settings' preference library writes. That library writes
 * its whole copy of the store back on each change, so the first-launch flag is kept in a store of its own.
 */
@Suppress("DEPRECATION")
object Preferences {
    // Both stores are set only by init, so reading any property before init throws.
    private lateinit var preferences: SharedPreferences
    private lateinit var state: SharedPreferences

    fun init(context: Context) {
        preferences = PreferenceManager.getDefaultSharedPreferences(context)
        state = context.getSharedPreferences("state", Context.MODE_PRIVATE)
    }

    val confirmExit: Boolean
        get() = preferences.getBoolean("confirm_exit", true)

    val sortingOrder: String
        get() = preferences.getString("sorting_order", SORTING[0]) ?: SORTING[0]

    val appTheme: String
        get() = preferences.getString("app_theme", THEMES[0]) ?: THEMES[0]

    val dynamicColor: Boolean
        get() = preferences.getBoolean("dynamic_color", false)

    var isFirstLaunch: Boolean
        get() = state.getBoolean("first_launch", true)
        set(value) = state.edit().putBoolean("first_launch", value).apply()
}
