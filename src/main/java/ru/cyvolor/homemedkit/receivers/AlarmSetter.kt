package ru.cyvolor.homemedkit.receivers

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import java.time.Instant
import java.time.LocalDate
import java.time.LocalTime
import java.time.ZoneId
import java.time.temporal.ChronoUnit
import ru.cyvolor.homemedkit.HomeMeds
import ru.cyvolor.homemedkit.data.dto.Alarm
import ru.cyvolor.homemedkit.data.dto.Intake
import ru.cyvolor.homemedkit.data.dto.IntakeTime
import ru.cyvolor.homemedkit.helpers.INTAKE_DATE
import ru.cyvolor.homemedkit.helpers.SchemaTypes
import ru.cyvolor.homemedkit.helpers.extensions.canScheduleExactAlarms

/**
 * Stores the Alarm rows of intakes and schedules them. An intake with an end date gets all its alarms at once,
 * one without (INDEFINITELY, or no final date) only the next one per time, chained by [setNext].
 */
class AlarmSetter(private val context: Context) {
    private val manager = context.getSystemService(AlarmManager::class.java)!!
    private val alarms = HomeMeds.database.alarmDAO()
    private val intakes = HomeMeds.database.intakeDAO()

    suspend fun setAlarms(intake: Intake, times: List<IntakeTime>) {
        // Old alarms are cancelled and deleted first, so saving an intake again does not double
        // them.
        removeAlarms(intake.intakeId)
        times.forEach { time ->
            val at = LocalTime.parse(time.time)
            var trigger = next(intake, at, System.currentTimeMillis())
            while (trigger != null) {
                add(Alarm(intakeId = intake.intakeId, trigger = trigger, amount = time.amount))
                // The pre-alarm is a reminder of its own an hour ahead; the intake is recorded at its own alarm.
                if (intake.preAlarm) add(Alarm(intakeId = intake.intakeId, trigger = trigger - HOUR, amount = time.amount, preAlarm = true))
                // Without an end date, only the first trigger is stored and setNext chains the
                // rest. With one, next returns null past the end, which stops the loop.
                trigger = if (end(intake) == null) null else next(intake, at, trigger)
            }
        }
    }

    suspend fun removeAlarms(intakeId: Long) = intakes.getAlarms(intakeId).forEach {
        // Cancelling works because intent builds the same request code and component as schedule
        // used.
        manager.cancel(intent(it.alarmId))
        alarms.delete(it)
    }

    /** After [alarm] fired: deletes it and, for an intake without end, stores and schedules the next one. */
    suspend fun setNext(alarm: Alarm) {
        alarms.delete(alarm)
        val intake = intakes.getById(alarm.intakeId) ?: return
        if (end(intake) != null) return
        // The time comes from the fired trigger. For a pre-alarm, that is an hour before the
        // intake time, so the chain keeps that offset.
        val at = Instant.ofEpochMilli(alarm.trigger).atZone(ZoneId.systemDefault()).toLocalTime()
        // maxOf skips days already past when the alarm fired late. alarmId 0 leaves the new id to
        // insert.
        next(intake, at, maxOf(alarm.trigger, System.currentTimeMillis()))?.let { add(alarm.copy(alarmId = 0L, trigger = it)) }
    }

    fun resetAll() = alarms.getAll().forEach(::schedule)

    /** The first trigger at [time] after [after] on an intake day within the period; null past its end. */
    private fun next(intake: Intake, time: LocalTime, after: Long): Long? {
        // An empty start date counts from today.
        val start = if (intake.startDate.isEmpty()) LocalDate.now() else LocalDate.parse(intake.startDate, INTAKE_DATE)
        var day = maxOf(start, Instant.ofEpochMilli(after).atZone(ZoneId.systemDefault()).toLocalDate())
        // Without an end, the search covers interval + 7 days. For example, interval 3 checks up
        // to 10 days.
        val last = end(intake) ?: day.plusDays(intake.interval + 7L)
        while (!day.isAfter(last)) {
            val trigger = day.atTime(time).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli()
            // For BY_DAYS, interval is a weekday bitmask with bit 0 for Monday. For example, 5
            // (0b101) means Monday and Wednesday. Otherwise every interval-th day from start
            // counts; interval 2 from a Monday gives Mon, Wed, Fri.
            val intakeDay = if (intake.schemaType == SchemaTypes.BY_DAYS) intake.interval shr day.dayOfWeek.ordinal and 1 == 1
            else ChronoUnit.DAYS.between(start, day) % intake.interval == 0L
            // The strict > keeps the trigger just fired, or now, from being returned again.
            if (trigger > after && intakeDay) return trigger
            day = day.plusDays(1)
        }
        return null
    }

    private fun end(intake: Intake) =
        if (intake.schemaType == SchemaTypes.INDEFINITELY || intake.finalDate.isEmpty()) null
        else LocalDate.parse(intake.finalDate, INTAKE_DATE)

    /**
     * Insert comes first so the alarm is scheduled under its stored id.
     */
    private suspend fun add(alarm: Alarm) = schedule(alarm.copy(alarmId = alarms.insert(alarm)))

    private fun schedule(alarm: Alarm) =
        if (canScheduleExactAlarms(context))
            manager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, alarm.trigger, intent(alarm.alarmId))
        else manager.setAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, alarm.trigger, intent(alarm.alarmId))

    private fun intent(alarmId: Long) = PendingIntent.getBroadcast(
        context, alarmId.toInt(),
        Intent(context, AlarmReceiver::class.java).putExtra(ALARM_ID, alarmId),
        PendingIntent.FLAG_IMMUTABLE
    )

    companion object {
        const val ALARM_ID = "alarmId"
        // One hour in milliseconds; pre-alarms fire this much earlier.
        private const val HOUR = 3_600_000L
    }
}
