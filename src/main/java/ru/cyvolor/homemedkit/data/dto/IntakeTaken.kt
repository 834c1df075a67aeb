package ru.cyvolor.homemedkit.data.dto

/** Row of `intakes_taken`: a fired reminder, taken or not ([inFact] is when it was taken). */
data class IntakeTaken(
    val takenId: Long = 0L,
    val medicineId: Long = 0L,
    val intakeId: Long = 0L,
    val alarmId: Long = 0L,
    val productName: String = "",
    val formName: String = "",
    val amount: Double = 0.0,
    val doseType: String = "",
    val image: String = "",
    val trigger: Long = 0L,
    val inFact: Long = -1L,
    val taken: Boolean = false,
    val notified: Boolean = false
)
