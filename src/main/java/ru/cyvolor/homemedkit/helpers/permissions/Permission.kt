/*
 * Wraps one Android permission as observable Compose state, where hasPermission recomputes
 * isGranted and showRationale on creation and on each refresh. Exact alarms, full-screen intents
 * and battery optimization are checked through helper functions instead of the runtime permission
 * check. A request goes through the attached launcher only for notifications and camera. Every
 * other permission, and any permission whose rationale should be shown, goes to a system settings
 * screen.
 */
package ru.cyvolor.homemedkit.helpers.permissions

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.provider.Settings
import androidx.activity.result.ActivityResultLauncher
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import ru.cyvolor.homemedkit.helpers.extensions.canScheduleExactAlarms
import ru.cyvolor.homemedkit.helpers.extensions.canUseFullScreenIntent
import ru.cyvolor.homemedkit.helpers.extensions.isIgnoringBatteryOptimizations

class Permission(
    private val context: Context,
    private val permission: String,
) : PermissionState {

    override var showRationale by mutableStateOf(false)

    /**
     * The initial value calls hasPermission, which also assigns showRationale, so showRationale
     * must be declared above this property.
     */
    override var isGranted by mutableStateOf(hasPermission())

    /**
     * rememberPermissionState attaches this and clears it. While it is null, launchRequest does
     * nothing for notifications or camera.
     */
    internal var launcher: ActivityResultLauncher<String>? = null

    override fun launchRequest() {
        val hasBuiltInPermissionRequestUi = permission in listOf(
            Manifest.permission.POST_NOTIFICATIONS,
            Manifest.permission.CAMERA,
        )

        // Permissions without a system request dialog, or already denied with rationale, go to settings
        if (!hasBuiltInPermissionRequestUi || showRationale) {
            openSettings()
            return
        }

        launcher?.launch(permission)
    }

    override fun refresh() {
        isGranted = hasPermission()
    }

    override fun openSettings() {
        val actionType = when (permission) {
            Manifest.permission.POST_NOTIFICATIONS -> Settings.ACTION_APP_NOTIFICATION_SETTINGS
            Manifest.permission.REQUEST_IGNORE_BATTERY_OPTIMIZATIONS ->
                Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS
            Manifest.permission.USE_FULL_SCREEN_INTENT -> Settings.ACTION_MANAGE_APP_USE_FULL_SCREEN_INTENT
            Manifest.permission.SCHEDULE_EXACT_ALARM -> Settings.ACTION_REQUEST_SCHEDULE_EXACT_ALARM
            else -> Settings.ACTION_APPLICATION_DETAILS_SETTINGS
        }

        val launchIntent = Intent(actionType).apply {
            flags = Intent.FLAG_ACTIVITY_NEW_TASK
            // The notification settings screen takes the package name as an extra, while the other
            // actions take it as a package URI.
            if (actionType == Settings.ACTION_APP_NOTIFICATION_SETTINGS) {
                putExtra(Settings.EXTRA_APP_PACKAGE, context.packageName)
            } else {
                data = Uri.fromParts("package", context.packageName, null)
            }
        }
        context.startActivity(launchIntent)
    }

    private fun hasPermission(): Boolean {
        val isGranted = when (permission) {
            Manifest.permission.SCHEDULE_EXACT_ALARM -> canScheduleExactAlarms(context)
            Manifest.permission.USE_FULL_SCREEN_INTENT -> canUseFullScreenIntent(context)
            Manifest.permission.REQUEST_IGNORE_BATTERY_OPTIMIZATIONS -> isIgnoringBatteryOptimizations(context)
            else -> ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED
        }

        // context is cast to Activity, so this instance must be created with an Activity context
        // or the cast throws.
        showRationale = !isGranted &&
            ActivityCompat.shouldShowRequestPermissionRationale(context as Activity, permission)

        return isGranted
    }
}
