/*
 * Robolectric tests of the permissions screen and of how Permission routes a request or a settings
 * call, run on MainActivity with an 800dp-tall screen. One test walks the UI from Settings to
 * Permissions, grants notifications through the shadow application, then pauses and resumes the
 * activity before reading the card. The other tests build Permission objects directly. They pop
 * each intent that a call starts from the shadow application's queue and compare its action, and
 * its target package, with the screen expected for that permission.
 */
package ru.cyvolor.homemedkit.ui.screens

import android.Manifest.permission.CAMERA
import android.Manifest.permission.POST_NOTIFICATIONS
import android.Manifest.permission.REQUEST_IGNORE_BATTERY_OPTIMIZATIONS
import android.Manifest.permission.SCHEDULE_EXACT_ALARM
import android.Manifest.permission.USE_FULL_SCREEN_INTENT
import android.provider.Settings
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.assert
import androidx.compose.ui.test.filterToOne
import androidx.compose.ui.test.hasScrollAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.onChildren
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import androidx.core.app.ActivityOptionsCompat
import androidx.lifecycle.Lifecycle
import androidx.test.ext.junit.runners.AndroidJUnit4
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import ru.cyvolor.homemedkit.MainActivity
import ru.cyvolor.homemedkit.helpers.permissions.Permission

@RunWith(AndroidJUnit4::class)
@Config(qualifiers = "h800dp")
class PermissionsScreenTest {
    @get:Rule
    val rule = createAndroidComposeRule<MainActivity>()
    /**
     * A getter, so each use wraps the current activity's application in its shadow.
     * nextStartedActivity removes the intent it returns, so each read sees the next one started.
     */
    private val app get() = shadowOf(rule.activity.application)

    private fun card(title: String) = rule.onNodeWithText(title)
    /**
     * filterToOne needs exactly one child with text "Grant", so grant(...).assertExists() also
     * shows that the card is not yet granted.
     */
    private fun grant(title: String) = card(title).onChildren().filterToOne(hasText("Grant"))

    @Test
    fun grantingFromTheSettingsShowsGranted() {
        rule.onNodeWithText("Settings").performClick()
        // The settings list scrolls, so the Permissions entry is brought into view before it is
        // clicked.
        rule.onNode(hasScrollAction()).performScrollToNode(hasText("Permissions"))
        rule.onNodeWithText("Permissions").performClick()
        grant("Notifications").assertExists()

        app.grantPermissions(POST_NOTIFICATIONS)
        // Going down to STARTED and back to RESUMED is the pause and resume that returning from a
        // system screen gives, and the card is checked only after it.
        rule.activityRule.scenario.moveToState(Lifecycle.State.STARTED).moveToState(Lifecycle.State.RESUMED)
        card("Notifications").assert(hasText("Granted"))

        // The alarms card's Grant starts the exact-alarm settings screen rather than a dialog,
        // which the next line reads from the queue.
        grant("Alarms and reminders").performClick()
        assertEquals(Settings.ACTION_REQUEST_SCHEDULE_EXACT_ALARM, app.nextStartedActivity.action)
    }

    @Test
    fun requestAsksTheSystemDialogOnlyWithoutRationale() {
        val asked = mutableListOf<String>()
        // Records each permission passed to launch instead of showing the system dialog.
        val launcher = object : ActivityResultLauncher<String>() {
            override val contract = ActivityResultContracts.RequestPermission()
            override fun launch(input: String, options: ActivityOptionsCompat?) { asked += input }
            override fun unregister() {}
        }
        // Returns the action of any activity the request started, or null when none was started,
        // so null means the request went only to the launcher.
        val request = { permission: String ->
            Permission(rule.activity, permission).also { it.launcher = launcher }.launchRequest()
            app.nextStartedActivity?.action
        }
        assertNull(request(POST_NOTIFICATIONS))
        // This request starts its settings screen directly.
        assertEquals(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS, request(REQUEST_IGNORE_BATTERY_OPTIMIZATIONS))
        // With a rationale due, the same notifications request goes to the app's notification
        // settings instead of the launcher.
        shadowOf(rule.activity.packageManager).setShouldShowRequestPermissionRationale(POST_NOTIFICATIONS, true)
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, request(POST_NOTIFICATIONS))
        // Of the three requests, only the first one reached the launcher.
        assertEquals(listOf(POST_NOTIFICATIONS), asked)
    }

    @Test
    fun settingsOpenEachPermissionsOwnScreenForThisApp() {
        // Each permission maps to the settings action its openSettings must start; CAMERA gets the
        // app details screen.
        mapOf(
            POST_NOTIFICATIONS to Settings.ACTION_APP_NOTIFICATION_SETTINGS,
            SCHEDULE_EXACT_ALARM to Settings.ACTION_REQUEST_SCHEDULE_EXACT_ALARM,
            USE_FULL_SCREEN_INTENT to Settings.ACTION_MANAGE_APP_USE_FULL_SCREEN_INTENT,
            REQUEST_IGNORE_BATTERY_OPTIMIZATIONS to Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS,
            CAMERA to Settings.ACTION_APPLICATION_DETAILS_SETTINGS
        ).forEach { (permission, action) ->
            Permission(rule.activity, permission).openSettings()
            // Each openSettings queues one intent, and popping it here leaves the queue empty for
            // the next permission.
            val intent = app.nextStartedActivity
            assertEquals(action, intent.action)
            // The notifications intent names the package in EXTRA_APP_PACKAGE. The others carry it
            // in the data URI, whose scheme-specific part is the package name.
            assertEquals(
                rule.activity.packageName,
                if (permission == POST_NOTIFICATIONS) intent.getStringExtra(Settings.EXTRA_APP_PACKAGE)
                else intent.data!!.schemeSpecificPart
            )
        }
    }
}
