package ru.cyvolor.homemedkit.helpers.extensions

import android.app.AlarmManager
import android.app.NotificationManager
import android.content.Context
import android.os.Build
import android.os.PowerManager

/** Whether exact alarms may be scheduled (always before Android 12). */
fun canScheduleExactAlarms(context: Context): Boolean =
    Build.VERSION.SDK_INT < Build.VERSION_CODES.S ||
        context.getSystemService(AlarmManager::class.java)!!.canScheduleExactAlarms()

/** Whether full-screen notifications may be posted (always before Android 14). */
fun canUseFullScreenIntent(context: Context): Boolean =
    Build.VERSION.SDK_INT < Build.VERSION_CODES.UPSIDE_DOWN_CAKE ||
        context.getSystemService(NotificationManager::class.java)!!.canUseFullScreenIntent()

/** Whether the app is exempt from battery optimizations. */
fun isIgnoringBatteryOptimizations(context: Context): Boolean =
    context.getSystemService(PowerManager::class.java)!!.isIgnoringBatteryOptimizations(context.packageName)
