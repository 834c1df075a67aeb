/*
 * Picks the Material colour scheme from two preferences and the system dark mode, and shares its
 * preference flow with the preference widgets.
 */
package ru.cyvolor.homemedkit.ui.theme

import android.os.Build
import android.preference.PreferenceManager
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.dynamicDarkColorScheme
import androidx.compose.material3.dynamicLightColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext
import me.zhanghai.compose.preference.ProvidePreferenceLocals
import me.zhanghai.compose.preference.createPreferenceFlow
import ru.cyvolor.homemedkit.helpers.THEMES

/** The app theme, following the app_theme and dynamic_color preferences as they change. */
@Composable
fun AppTheme(content: @Composable () -> Unit) {
    val context = LocalContext.current
    // Remembered: a new flow on every recomposition would recompose this again without end.
    @Suppress("DEPRECATION")
    val flow = remember { createPreferenceFlow(PreferenceManager.getDefaultSharedPreferences(context)) }
    val preferences by flow.collectAsState()
    // An unset app_theme counts as THEMES[0]. THEMES[1] forces light, THEMES[2] forces dark, and
    // any other value follows the system.
    val dark = when (preferences.get<String>("app_theme") ?: THEMES[0]) {
        THEMES[1] -> false
        THEMES[2] -> true
        else -> isSystemInDarkTheme()
    }
    // Dynamic colours need Android 12 (API 31); below that the flag is ignored and the fixed
    // schemes are used.
    val dynamic = preferences.get<Boolean>("dynamic_color") == true && Build.VERSION.SDK_INT >= Build.VERSION_CODES.S
    val colors = when {
        dynamic && dark -> dynamicDarkColorScheme(context)
        dynamic -> dynamicLightColorScheme(context)
        dark -> darkColorScheme()
        else -> lightColorScheme()
    }
    MaterialTheme(colorScheme = colors) {
        // The same flow is passed on, so preference widgets inside content read and write the
        // store this theme watches.
        ProvidePreferenceLocals(flow, content = content)
    }
}
