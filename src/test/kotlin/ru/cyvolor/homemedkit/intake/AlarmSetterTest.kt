/*
 * Checks which alarms AlarmSetter stores and schedules for each schema type. set stores an intake
 * that starts next Monday and calls setAlarms. alarms reads the stored rows, asserts that their
 * triggers equal the shadow AlarmManager's scheduled ones, and turns each into a day offset from
 * Monday and a local time. fire plays the system's part by calling setNext. All three helpers
 * share intakeId, which each call to set replaces.
 */
package ru.cyvolor.homemedkit.intake

import android.app.AlarmManager
import android.content.Context
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import java.time.DayOfWeek
import java.time.Instant
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.ZoneId
import java.time.temporal.TemporalAdjusters
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import ru.cyvolor.homemedkit.HomeMeds
import ru.cyvolor.homemedkit.data.dto.Intake
import ru.cyvolor.homemedkit.data.dto.IntakeTime
import ru.cyvolor.homemedkit.helpers.INTAKE_DATE
import ru.cyvolor.homemedkit.helpers.SchemaTypes
import ru.cyvolor.homemedkit.receivers.AlarmSetter

@RunWith(AndroidJUnit4::class)
class AlarmSetterTest {
    private val context = ApplicationProvider.getApplicationContext<Context>()
    private val setter = AlarmSetter(context)
    private val dao = HomeMeds.database.intakeDAO()
    /**
     * TemporalAdjusters.next returns a date strictly after today, so the start is always in the
     * future and day offset 0 is always a Monday.
     */
    private val monday = LocalDate.now().with(TemporalAdjusters.next(DayOfWeek.MONDAY))
    private var intakeId = 0L
    private val shadow = shadowOf(context.getSystemService(AlarmManager::class.java))

    /** Fires the first alarm: the system drops it, the receiver calls setNext. */
    private fun fire() = runBlocking {
        // The result is discarded. The call matters only for what it does to the shadow's
        // scheduled list, which alarms() later compares with the stored rows.
        shadow.nextScheduledAlarm
        // minBy picks the earliest stored alarm, which the system would fire first. It throws if
        // no alarm is stored.
        setter.setNext(dao.getAlarms(intakeId).minBy { it.trigger })
    }

    /** Stores [intake] from next Monday for [days] days (none: no end) and sets its alarms at [times]. */
    private fun set(intake: Intake, days: Long?, vararg times: String) = runBlocking {
        // With days = 14 the final date is Monday plus 13, which is the second Sunday.
        val stored = intake.copy(
            startDate = monday.format(INTAKE_DATE),
            finalDate = days?.let { monday.plusDays(it - 1).format(INTAKE_DATE) }.orEmpty()
        )
        intakeId = dao.insert(stored)
        setter.setAlarms(stored.copy(intakeId = intakeId), times.map { IntakeTime(intakeId = intakeId, time = it, amount = 1.0) })
    }

    /** Stored alarms as (days from Monday, "HH:mm"), checked against the scheduled ones. */
    private fun alarms() = dao.getAlarms(intakeId).also { stored ->
        assertEquals(stored.map { it.trigger }.sorted(), shadow.scheduledAlarms.map { it.triggerAtMs }.sorted())
    }.map {
        val at = LocalDateTime.ofInstant(Instant.ofEpochMilli(it.trigger), ZoneId.systemDefault())
        // Period.days is only the day part. It equals the full offset while offsets stay under a
        // month, as they do here.
        monday.until(at.toLocalDate()).days to at.toLocalTime().toString()
    }.sortedBy { it.first }

    @Test
    fun byDaysFallOnPickedDaysWithinPeriodAndPreAlarmsAnHourAhead() {
        set(Intake(schemaType = SchemaTypes.BY_DAYS, interval = 0b101, preAlarm = true), 14, "08:00")
        // 0b101 sets bits 0 and 2, which are Monday and Wednesday. Over 14 days that gives offsets
        // 0, 2, 7 and 9, each with a 07:00 pre-alarm and the 08:00 dose.
        val days = listOf(0, 2, 7, 9)
        assertEquals(days.flatMap { listOf(it to "07:00", it to "08:00") }, alarms().sortedBy { it.second }.sortedBy { it.first })
        assertEquals(listOf("07:00"), dao.getAlarms(intakeId).filter { it.preAlarm }
            .map { LocalDateTime.ofInstant(Instant.ofEpochMilli(it.trigger), ZoneId.systemDefault()).toLocalTime().toString() }.distinct())
    }

    @Test
    fun personalRepeatsEveryIntervalWithinPeriodAndFiringAddsNothing() {
        set(Intake(schemaType = SchemaTypes.PERSONAL, interval = 2), 5, "08:00", "20:00")
        // Every second day of a 5-day period gives offsets 0, 2 and 4, with two times each. All of
        // them are stored up front, so firing one leaves 5 and adds none.
        assertEquals(listOf(0, 0, 2, 2, 4, 4), alarms().map { it.first })
        fire()
        assertEquals(5, alarms().size)
    }

    @Test
    fun withoutEndOnlyTheNextAlarmIsStoredAndFiringChainsTheFollowingOne() {
        set(Intake(schemaType = SchemaTypes.INDEFINITELY, interval = 3), 30, "08:00")
        // A 30-day period is passed, but only the first alarm is stored. Firing it replaces it
        // with the alarm 3 days later.
        assertEquals(listOf(0 to "08:00"), alarms())
        fire()
        assertEquals(listOf(3 to "08:00"), alarms())
        runBlocking { setter.removeAlarms(intakeId) }
        assertEquals(listOf<Pair<Int, String>>(), alarms())
        set(Intake(schemaType = SchemaTypes.BY_DAYS, interval = 0b10000), null, "21:15")
        // This intake has no end date. Bit 4 of 0b10000 is Friday, which is offset 4.
        assertEquals(listOf(4 to "21:15"), alarms())
    }
}
