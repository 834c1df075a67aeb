package ru.cyvolor.homemedkit.data.dto

import ru.cyvolor.homemedkit.helpers.SchemaTypes

/** Row of `intakes`: one intake schedule of a medicine. Dates are "dd.MM.yyyy" strings. */
data class Intake(
    val intakeId: Long = 0L,
    val medicineId: Long = 0L,
    val interval: Int = 0,
    val foodType: Int = -1,
    val period: Int = 0,
    val startDate: String = "",
    val finalDate: String = "",
    val schemaType: SchemaTypes = SchemaTypes.INDEFINITELY,
    val sameAmount: Boolean = true,
    val fullScreen: Boolean = false,
    val noSound: Boolean = false,
    val preAlarm: Boolean = false,
    val cancellable: Boolean = true
)
