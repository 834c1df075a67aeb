package ru.cyvolor.homemedkit.data.dto

/** Row of `alarms`: one scheduled reminder of an intake, at [trigger] epoch millis. */
data class Alarm(
    val alarmId: Long = 0L,
    val intakeId: Long = 0L,
    val trigger: Long = 0L,
    val amount: Double = 0.0,
    val preAlarm: Boolean = false
)
