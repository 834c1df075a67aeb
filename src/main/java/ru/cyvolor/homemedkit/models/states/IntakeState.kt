@file:OptIn(ExperimentalMaterial3Api::class)

package ru.cyvolor.homemedkit.models.states

import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.TimePickerState
import java.time.DayOfWeek
import ru.cyvolor.homemedkit.data.dto.Medicine
import ru.cyvolor.homemedkit.helpers.Intervals
import ru.cyvolor.homemedkit.helpers.Periods
import ru.cyvolor.homemedkit.helpers.Preferences
import ru.cyvolor.homemedkit.helpers.SchemaTypes

/** The intake form; amounts and typed numbers are kept as entered, errors are string resources. */
data class IntakeState(
    val intakeId: Long = 0L,
    val adding: Boolean = false,
    val editing: Boolean = false,
    val default: Boolean = false,
    val isFirstLaunch: Boolean = Preferences.isFirstLaunch,
    val medicine: Medicine = Medicine(),
    val image: String = "",
    val schemaType: SchemaTypes = SchemaTypes.INDEFINITELY,
    val intervalType: Intervals = Intervals.DAILY,
    val interval: String = "1",
    val periodType: Periods = Periods.PICK,
    val period: String = "",
    val startDate: String = "",
    val finalDate: String = "",
    val pickedDays: List<DayOfWeek> = DayOfWeek.entries,
    val foodType: Int = -1,
    val pickedTime: List<IntakeAmountTime> = listOf(IntakeAmountTime()),
    val sameAmount: Boolean = true,
    val amount: String = "",
    val cancellable: Boolean = true,
    val noSound: Boolean = false,
    val preAlarm: Boolean = false,
    val fullScreen: Boolean = false,
    val timePickerIndex: Int = 0,
    val extraDesc: Int? = null,
    val showSchemaTypePicker: Boolean = false,
    val showIntervalTypePicker: Boolean = false,
    val showPeriodTypePicker: Boolean = false,
    val showDateRangePicker: Boolean = false,
    val showTimePicker: Boolean = false,
    val showDialogDescription: Boolean = false,
    val showDialogDataLoss: Boolean = false,
    val showDialogDelete: Boolean = false,
    val intervalError: Int? = null,
    val periodError: Int? = null,
    val timesError: Int? = null,
    val amountError: Int? = null
)

/** A time of the intake ("HH:mm", empty until picked) with the picker that sets it and its amount. */
data class IntakeAmountTime(
    val picker: TimePickerState = TimePickerState(12, 0, true),
    val time: String = "",
    val amount: String = ""
)
