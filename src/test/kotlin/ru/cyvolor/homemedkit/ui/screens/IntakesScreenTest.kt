/*
 * Tests the Intakes screen's Current and Past tabs, the work AlarmReceiver does when an alarm
 * broadcast arrives, and the grouping functions of IntakesViewModel. store writes a medicine,
 * intakes and one alarm for each intake. fire broadcasts an alarm and drives the main looper until
 * that alarm's row is gone. posted and takenDAO then show which notification went out and what was
 * recorded. Permission grants or denials must come before fire, because the receiver checks them
 * while it runs.
 */
package ru.cyvolor.homemedkit.ui.screens

import android.Manifest
import android.app.Application
import android.app.Notification
import android.app.NotificationManager
import android.content.Intent
import android.os.Looper
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import java.time.LocalDate
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import java.time.format.FormatStyle
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import ru.cyvolor.homemedkit.HomeMeds
import ru.cyvolor.homemedkit.R
import ru.cyvolor.homemedkit.data.dto.Alarm
import ru.cyvolor.homemedkit.data.dto.Intake
import ru.cyvolor.homemedkit.data.dto.IntakeTaken
import ru.cyvolor.homemedkit.data.dto.Medicine
import ru.cyvolor.homemedkit.models.viewModels.IntakesViewModel
import ru.cyvolor.homemedkit.receivers.AlarmReceiver
import ru.cyvolor.homemedkit.receivers.AlarmSetter
import ru.cyvolor.homemedkit.ui.theme.AppTheme

@RunWith(AndroidJUnit4::class)
class IntakesScreenTest {
    @get:Rule
    val rule = createComposeRule()
    private val context: Application = ApplicationProvider.getApplicationContext()
    private val database get() = HomeMeds.database
    /**
     * This is a getter, so each read returns the shadow NotificationManager's current
     * notifications.
     */
    private val posted get() = shadowOf(context.getSystemService(NotificationManager::class.java)).allNotifications
    private val tomorrow = LocalDate.now().plusDays(1)

    /**
     * Returns the epoch milliseconds of that local hour in the system zone, the unit Alarm.trigger
     * holds.
     */
    private fun at(day: LocalDate, hour: Int) = day.atTime(hour, 0).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli()

    /** Stores a medicine, an intake per given one and an alarm of each, tomorrow at 9 and a day later. */
    private fun store(vararg intakes: Intake, preAlarm: Boolean = false) = runBlocking {
        val medicineId = database.medicineDAO().insert(Medicine(productName = "Aspirin", doseType = "pcs"))
        intakes.mapIndexed { i, intake ->
            val intakeId = database.intakeDAO().insert(intake.copy(medicineId = medicineId))
            // Intake i gets its alarm on tomorrow + i at 09:00, so two intakes give tomorrow and
            // the day after.
            val alarm = Alarm(intakeId = intakeId, trigger = at(tomorrow.plusDays(i.toLong()), 9), amount = 1.0, preAlarm = preAlarm)
            alarm.copy(alarmId = database.alarmDAO().insert(alarm))
        }
    }

    /** Fires the alarm as AlarmManager would and waits for the receiver's work, which ends in setNext. */
    private fun fire(alarmId: Long) {
        // This is an explicit broadcast carrying only the alarm id under AlarmSetter.ALARM_ID.
        // Robolectric delivers it on the main looper, so idleUntil must advance that looper.
        context.sendBroadcast(Intent(context, AlarmReceiver::class.java).putExtra(AlarmSetter.ALARM_ID, alarmId))
        idleUntil { database.alarmDAO().getById(alarmId) == null }
    }

    private fun idleUntil(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 5000
        // Each round advances the main looper's clock by 20 ms, for up to 5 seconds. The assert
        // after the loop fails the test if the work never ends.
        while (!done() && System.currentTimeMillis() < end) shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20))
        assertTrue(done())
    }

    private fun waitForText(id: Int) = rule.waitUntil(5000) { rule.onAllNodesWithText(context.getString(id)).fetchSemanticsNodes().isNotEmpty() }

    @Test
    fun listsComingAlarmsThenRecordsFiredOneForTakeAndUndo() {
        shadowOf(context).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        val alarms = store(Intake(interval = 1), Intake(interval = 1))
        rule.setContent { AppTheme { IntakesScreen {} } }
        rule.onNodeWithText(context.getString(R.string.intakes_tab_current)).performClick()
        val format = DateTimeFormatter.ofLocalizedDate(FormatStyle.LONG)
        // There is one "Aspirin" row per stored alarm, each under a header for its day in the
        // locale's long date format.
        rule.waitUntil(5000) { rule.onAllNodesWithText("Aspirin").fetchSemanticsNodes().size == 2 }
        rule.onNodeWithText(tomorrow.format(format)).assertExists()
        rule.onNodeWithText(tomorrow.plusDays(1).format(format)).assertExists()

        fire(alarms[0].alarmId)
        // The permission was granted, so firing must post exactly one notification.
        assertEquals(1, posted.size)
        rule.onNodeWithText(context.getString(R.string.intakes_tab_past)).performClick()
        waitForText(R.string.intake_text_not_taken)
        // This time is read before the click, so a valid inFact can only come from the click,
        // never from the alarm's trigger.
        val before = System.currentTimeMillis()
        rule.onNodeWithText(context.getString(R.string.text_do_intake)).performClick()
        waitForText(R.string.intake_text_taken)
        with(database.takenDAO().getAll().single()) {
            // The fired alarm left exactly one IntakeTaken row, and that row must be both taken
            // and notified.
            assertTrue(taken && notified && inFact >= before)
            assertEquals(alarms[0].alarmId, alarmId)
        }
        rule.onNodeWithText(context.getString(R.string.text_cancel)).performClick()
        waitForText(R.string.intake_text_not_taken)
        // Cancel turns the same row back to not taken, with inFact set to -1.
        with(database.takenDAO().getAll().single()) { assertTrue(!taken && inFact == -1L) }
    }

    @Test
    fun deniedNotificationsPostNothingButRecordTheIntake() {
        shadowOf(context).denyPermissions(Manifest.permission.POST_NOTIFICATIONS)
        val alarm = store(Intake(interval = 1)).single()
        fire(alarm.alarmId)
        assertTrue(posted.isEmpty())
        // With the permission denied, nothing is posted, yet the receiver still records a row with
        // the alarm's trigger.
        assertEquals(alarm.trigger, database.takenDAO().getAll().single().trigger)
    }

    @Test
    fun reminderFollowsIntakeFlagsAndItsActionMarksTaken() {
        shadowOf(context).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        // fullScreen must yield a full-screen intent, and cancellable = false must set the ongoing
        // flag.
        fire(store(Intake(interval = 1, fullScreen = true, cancellable = false, noSound = true)).single().alarmId)
        val notification = posted.single()
        assertNotNull(notification.fullScreenIntent)
        assertTrue(notification.flags and Notification.FLAG_ONGOING_EVENT != 0)
        assertEquals(AlarmReceiver.CHANNEL_INTAKES, notification.channelId)
        // Sending the notification's only action must mark the row taken and then remove the
        // notification.
        notification.actions.single().actionIntent.send()
        idleUntil { database.takenDAO().getAll().single().taken }
        idleUntil { posted.isEmpty() }

        // A pre-alarm reminds on its own channel and records nothing.
        fire(store(Intake(interval = 1), preAlarm = true).single().alarmId)
        // posted holds only this notification, because the earlier one was removed above.
        assertEquals(AlarmReceiver.CHANNEL_PRE, posted.single().channelId)
        assertEquals(1, database.takenDAO().getAll().size)
    }

    @Test
    fun groupsByLocalDayFutureEarliestFirstPastLatestFirst() {
        val today = LocalDate.now()
        // The triggers are given out of order: today 23:00, tomorrow 00:00, today 08:00.
        val alarms = listOf(at(today, 23), at(tomorrow, 0), at(today, 8)).map { Alarm(trigger = it) }
        // A pre-alarm is no dose of its own: Upcoming leaves it out.
        val future = IntakesViewModel.toFuture(alarms + Alarm(trigger = at(today, 7), preAlarm = true))
        // toFuture groups by local date, earliest day first and earliest trigger first within a
        // day. Midnight tomorrow therefore opens a day of its own.
        assertEquals(listOf(today, tomorrow), future.map { it.date })
        assertEquals(listOf(listOf(at(today, 8), at(today, 23)), listOf(at(tomorrow, 0))), future.map { day -> day.intakes.map { it.trigger } })
        val past = IntakesViewModel.toPast(alarms.map { IntakeTaken(trigger = it.trigger) })
        // toPast reverses both orders: latest day first, so past[1] is today, and within it 23:00
        // comes before 08:00.
        assertEquals(listOf(tomorrow, today), past.map { it.date })
        assertEquals(listOf(at(today, 23), at(today, 8)), past[1].intakes.map { it.trigger })
    }
}
