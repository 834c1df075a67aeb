/*
 * Observable permission status plus actions to request, recheck or open settings.
 */
package ru.cyvolor.homemedkit.helpers.permissions

interface PermissionState {
    var isGranted: Boolean
    var showRationale: Boolean

    fun launchRequest()
    fun refresh()
    fun openSettings()
}
