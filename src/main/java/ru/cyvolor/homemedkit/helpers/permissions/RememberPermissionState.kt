/*
 * Creates a Permission for each permission string and keeps it across recompositions. It then
 * wires it to an activity-result launcher whose result triggers refresh.
 */
package ru.cyvolor.homemedkit.helpers.permissions

import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext
import androidx.lifecycle.compose.LifecycleResumeEffect

@Composable
fun rememberPermissionState(permission: String): PermissionState {
    val context = LocalContext.current
    val permissionState = remember(permission) {
        Permission(context, permission)
    }

    val launcher = rememberLauncherForActivityResult(
        contract = ActivityResultContracts.RequestPermission(),
        onResult = { permissionState.refresh() },
    )

    // On each resume, the state is rechecked if not yet granted, which picks up changes made in
    // settings, and the launcher is attached. On pause or disposal the launcher is detached, so
    // requests do nothing until the next resume.
    LifecycleResumeEffect(permission, launcher) {

        if (!permissionState.isGranted)
            permissionState.refresh()

        if (permissionState.launcher == null) {
            permissionState.launcher = launcher
        }

        onPauseOrDispose {
            permissionState.launcher = null
        }
    }

    return permissionState
}
