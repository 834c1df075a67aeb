package ru.cyvolor.homemedkit.data.dto

/** Row of `intake_time`: a time of day ("HH:mm") of an intake with its amount. */
data class IntakeTime(
    val id: Long = 0L,
    val intakeId: Long = 0L,
    val time: String = "",
    val amount: Double = 0.0,
    val firstTrigger: Long = 0L
)
