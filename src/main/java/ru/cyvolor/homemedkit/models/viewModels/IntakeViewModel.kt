/*
 * Drives the intake form. The route's intake is read from the database into an IntakeState. The
 * screen sends IntakeEvents to onEvent, which handles dialog and picker visibility itself and
 * passes field edits to change, marking a stored intake as being edited. save checks the fields
 * first and puts any errors into state; only then does it build the Intake and write it, its times
 * and its alarms in a coroutine. setAlarmSetter must be called before save or delete, since both
 * use the late-initialised setter.
 */
@file:OptIn(ExperimentalMaterial3Api::class)

package ru.cyvolor.homemedkit.models.viewModels

import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.TimePickerState
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.navigation.toRoute
import java.time.DayOfWeek
import java.time.LocalDate
import java.time.LocalTime
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import ru.cyvolor.homemedkit.HomeMeds
import ru.cyvolor.homemedkit.R
import ru.cyvolor.homemedkit.data.dto.Intake
import ru.cyvolor.homemedkit.data.dto.IntakeTime
import ru.cyvolor.homemedkit.data.dto.Medicine
import ru.cyvolor.homemedkit.helpers.INTAKE_DATE
import ru.cyvolor.homemedkit.helpers.IntakeExtras
import ru.cyvolor.homemedkit.helpers.Intervals
import ru.cyvolor.homemedkit.helpers.Periods
import ru.cyvolor.homemedkit.helpers.Preferences
import ru.cyvolor.homemedkit.helpers.SchemaTypes
import ru.cyvolor.homemedkit.models.events.IntakeEvent
import ru.cyvolor.homemedkit.models.states.IntakeAmountTime
import ru.cyvolor.homemedkit.models.states.IntakeState
import ru.cyvolor.homemedkit.receivers.AlarmSetter
import ru.cyvolor.homemedkit.ui.navigation.Screen

/** The intake form of Screen.Intake; a BY_DAYS intake keeps its days as a bit mask (Monday = 1) in Intake.interval. */
class IntakeViewModel(savedStateHandle: SavedStateHandle) : ViewModel() {
    private val dao = HomeMeds.database.intakeDAO()
    /**
     * load runs while the view model is constructed, calling the DAOs directly rather than from a
     * coroutine.
     */
    private val _state = MutableStateFlow(load(savedStateHandle.toRoute<Screen.Intake>()))
    val state: StateFlow<IntakeState> = _state.asStateFlow()
    /**
     * Set by setAlarmSetter; save and delete read it, and Kotlin throws
     * UninitializedPropertyAccessException if it was never set.
     */
    private lateinit var alarmSetter: AlarmSetter

    private fun load(args: Screen.Intake): IntakeState {
        val intake = dao.getById(args.intakeId) ?: Intake(medicineId = args.medicineId)
        val medicines = HomeMeds.database.medicineDAO()
        val new = IntakeState(
            adding = true,
            medicine = medicines.getById(intake.medicineId) ?: Medicine(),
            image = medicines.getMedicineImages(intake.medicineId).firstOrNull().orEmpty()
        )
        // An intake id of 0 means nothing is stored, so the form stays in adding mode with only
        // the medicine and its first picture filled in.
        if (intake.intakeId == 0L) return new
        // For BY_DAYS the stored interval is a weekday mask, so the interval fields fall back to
        // daily and "1" and the days are decoded: bit n set picks the DayOfWeek with ordinal n,
        // e.g. mask 5 (binary 101) gives Monday and Wednesday.
        val byDays = intake.schemaType == SchemaTypes.BY_DAYS
        val times = dao.getTime(intake.intakeId).map {
            // LocalTime.parse throws if a stored time is not ISO local-time text such as "08:30".
            val time = LocalTime.parse(it.time)
            // The amount is turned back into editable text by amount(), e.g. 1.50 becomes "1.5".
            IntakeAmountTime(TimePickerState(time.hour, time.minute, true), it.time, amount(it.amount))
        }
        // Any stored final date reopens as Periods.PICK and an empty one as INDEFINITE. The shared
        // amount is taken from the first time, because save writes the shared amount to every time
        // when sameAmount is set.
        return new.copy(
            intakeId = intake.intakeId,
            adding = false,
            schemaType = intake.schemaType,
            intervalType = if (byDays) Intervals.DAILY
            else Intervals.entries.find { it.days == intake.interval } ?: Intervals.CUSTOM,
            interval = if (byDays) "1" else intake.interval.toString(),
            periodType = if (intake.finalDate.isEmpty()) Periods.INDEFINITE else Periods.PICK,
            period = intake.period.toString(),
            startDate = intake.startDate,
            finalDate = intake.finalDate,
            pickedDays = if (byDays) DayOfWeek.entries.filter { intake.interval shr it.ordinal and 1 == 1 }
            else DayOfWeek.entries,
            foodType = intake.foodType,
            pickedTime = times,
            sameAmount = intake.sameAmount,
            amount = times.firstOrNull()?.amount.orEmpty(),
            cancellable = intake.cancellable,
            noSound = intake.noSound,
            preAlarm = intake.preAlarm,
            fullScreen = intake.fullScreen
        )
    }

    fun setAlarmSetter(setter: AlarmSetter) {
        alarmSetter = setter
    }

    /** Ends the first-launch step that shows the permissions screen. */
    fun setExitFirstLaunch() {
        // Persisted before the state update so that later IntakeStates, whose default reads this
        // preference, also skip the step.
        Preferences.isFirstLaunch = false
        _state.update { it.copy(isFirstLaunch = false) }
    }

    /**
     * Visibility events only flip or set flags. All field edits go through change and then set
     * editing to true unless the form is adding, so adding mode is never turned into editing.
     */
    fun onEvent(event: IntakeEvent) = _state.update { s ->
        when (event) {
            IntakeEvent.ShowSchemaTypePicker -> s.copy(showSchemaTypePicker = !s.showSchemaTypePicker)
            IntakeEvent.ShowIntervalTypePicker -> s.copy(showIntervalTypePicker = !s.showIntervalTypePicker)
            IntakeEvent.ShowPeriodTypePicker -> s.copy(showPeriodTypePicker = !s.showPeriodTypePicker)
            IntakeEvent.ShowDateRangePicker -> s.copy(showDateRangePicker = !s.showDateRangePicker)
            IntakeEvent.ShowDialogDelete -> s.copy(showDialogDelete = !s.showDialogDelete)
            // Both only open the confirmation dialog; the rows are removed by delete().
            IntakeEvent.DeleteClick, IntakeEvent.OnDeleteExisting -> s.copy(showDialogDelete = true)
            is IntakeEvent.ShowDialogDataLoss -> s.copy(showDialogDataLoss = event.show)
            is IntakeEvent.ShowDialogDescription ->
                s.copy(showDialogDescription = event.description != null, extraDesc = event.description)

            is IntakeEvent.ShowTimePicker ->
                s.copy(showTimePicker = event.index != null, timePickerIndex = event.index ?: s.timePickerIndex)

            is IntakeEvent.SaveNewClick -> s.copy(intakeId = 0L, adding = event.addToEditing, editing = false)
            else -> change(s, event).copy(editing = !s.adding)
        }
    }

    /**
     * Applies one field edit; choosing a type also closes its picker. Choosing Intervals.CUSTOM
     * clears the interval text for typing. A picked range of epoch days 100..106 gives period "7",
     * with its two ends formatted as the start and final dates. Typed text "7" starts today and
     * ends six days later, while "0" or non-numeric text leaves finalDate empty, which save
     * reports as a missing period.
     */
    private fun change(s: IntakeState, event: IntakeEvent) = when (event) {
        is IntakeEvent.SetSchemaType -> s.copy(schemaType = event.type, showSchemaTypePicker = false)
        is IntakeEvent.SetInterval -> when (val interval = event.interval) {
            is Intervals -> s.copy(
                intervalType = interval,
                interval = if (interval == Intervals.CUSTOM) "" else interval.days.toString(),
                showIntervalTypePicker = false
            )

            else -> s.copy(interval = interval as String)
        }

        is IntakeEvent.SetPeriod -> when (val period = event.period) {
            is Periods -> s.copy(periodType = period, period = "", startDate = "", finalDate = "", showPeriodTypePicker = false)
            is LongRange -> s.copy(
                period = (period.last - period.first + 1).toString(),
                startDate = LocalDate.ofEpochDay(period.first).format(INTAKE_DATE),
                finalDate = LocalDate.ofEpochDay(period.last).format(INTAKE_DATE),
                showDateRangePicker = false
            )

            else -> s.copy(
                period = period as String,
                startDate = LocalDate.now().format(INTAKE_DATE),
                finalDate = period.toLongOrNull()?.takeIf { it > 0 }
                    ?.let { LocalDate.now().plusDays(it - 1).format(INTAKE_DATE) }.orEmpty()
            )
        }

        is IntakeEvent.SetPickedDay -> s.copy(
            pickedDays = if (event.day in s.pickedDays) s.pickedDays - event.day else s.pickedDays + event.day
        )

        is IntakeEvent.SetFoodType -> s.copy(foodType = if (s.foodType == event.type) -1 else event.type)
        // A new time starts unpicked, so save reports timesError until a time is chosen for it.
        IntakeEvent.AddTime -> s.copy(pickedTime = s.pickedTime + IntakeAmountTime())
        is IntakeEvent.RemoveTime -> s.copy(pickedTime = s.pickedTime.filterIndexed { i, _ -> i != event.index })
        // Writes the picker's hour and minute to the time at timePickerIndex as zero-padded text,
        // e.g. 9 and 5 give "09:05", the form that load parses back.
        IntakeEvent.SetPickedTime -> s.copy(
            pickedTime = s.pickedTime.mapIndexed { i, item ->
                if (i != s.timePickerIndex) item
                else item.copy(time = "%02d:%02d".format(item.picker.hour, item.picker.minute))
            },
            showTimePicker = false
        )

        is IntakeEvent.SetAmount -> event.amount.replace(',', '.').let { amount ->
            if (event.index < 0) s.copy(amount = amount)
            else s.copy(pickedTime = s.pickedTime.mapIndexed { i, item -> if (i == event.index) item.copy(amount = amount) else item })
        }

        // Only flips the flag; both the shared amount and the per-time amounts are kept, and save
        // decides which one to use.
        IntakeEvent.SetSameAmount -> s.copy(sameAmount = !s.sameAmount)
        is IntakeEvent.SetIntakeExtra -> when (event.extra) {
            IntakeExtras.CANCELLABLE -> s.copy(cancellable = !s.cancellable)
            IntakeExtras.NO_SOUND -> s.copy(noSound = !s.noSound)
            IntakeExtras.PREALARM -> s.copy(preAlarm = !s.preAlarm)
            IntakeExtras.FULLSCREEN -> s.copy(fullScreen = !s.fullScreen)
        }

        else -> s
    }

    /**
     * Adding and editing run the same save; whether it inserts or updates depends only on
     * intakeId.
     */
    fun onAddNew() = save()

    fun onEditExisting() = save()

    /** Deletes the intake with its times, and cancels its alarms (this outlives the screen that asks). */
    fun delete() {
        // The id is read before launching, so the deletion targets the intake shown at the call
        // even if state changes afterwards.
        val intakeId = _state.value.intakeId
        viewModelScope.launch(NonCancellable) {
            alarmSetter.removeAlarms(intakeId)
            dao.deleteIntakeTime(intakeId)
            dao.delete(Intake(intakeId = intakeId))
        }
    }

    /** Stores the intake (a new one when intakeId is 0), replaces its times and alarms; with a field error stores nothing. */
    private fun save() {
        val s = _state.value
        val fill = R.string.text_fill_field
        // Errors are recomputed from scratch on each attempt, so a field fixed since the last try
        // loses its error. The interval must be a whole number of at least 1 unless the schema is
        // BY_DAYS ("0", "" and "1.5" all fail). The period is checked only when both the schema
        // and the period type are not indefinite. Every time must be picked, and the amounts in
        // use, either the shared one or each per-time one, must parse as numbers.
        val errors = s.copy(
            intervalError = fill.takeIf { s.schemaType != SchemaTypes.BY_DAYS && (s.interval.toIntOrNull() ?: 0) < 1 },
            periodError = fill.takeIf {
                s.schemaType != SchemaTypes.INDEFINITELY && s.periodType != Periods.INDEFINITE && s.finalDate.isEmpty()
            },
            timesError = fill.takeIf { s.pickedTime.any { it.time.isEmpty() } },
            amountError = fill.takeIf {
                if (s.sameAmount) s.amount.toDoubleOrNull() == null else s.pickedTime.any { it.amount.toDoubleOrNull() == null }
            }
        )
        // Written even when everything passes, so that errors from an earlier attempt disappear.
        _state.value = errors
        if (listOf(errors.intervalError, errors.periodError, errors.timesError, errors.amountError).any { it != null }) return
        val indefinite = s.schemaType == SchemaTypes.INDEFINITELY
        // A BY_DAYS interval is the day mask, e.g. Monday and Friday (ordinals 0 and 4) give 1 +
        // 16 = 17; otherwise the checked text is converted with toInt(). A new INDEFINITELY
        // intake, or any intake without a start date, starts today, while an existing indefinite
        // intake keeps its start.
        val intake = Intake(
            intakeId = s.intakeId,
            medicineId = s.medicine.id,
            interval = if (s.schemaType == SchemaTypes.BY_DAYS) s.pickedDays.sumOf { 1 shl it.ordinal } else s.interval.toInt(),
            foodType = s.foodType,
            period = if (indefinite) 0 else s.period.toIntOrNull() ?: 0,
            startDate = if ((indefinite && s.intakeId == 0L) || s.startDate.isEmpty()) LocalDate.now().format(INTAKE_DATE) else s.startDate,
            finalDate = if (indefinite) "" else s.finalDate,
            schemaType = s.schemaType,
            sameAmount = s.sameAmount,
            fullScreen = s.fullScreen,
            noSound = s.noSound,
            preAlarm = s.preAlarm,
            cancellable = s.cancellable
        )
        // The writes and alarm setup finish after save has returned; the state's intakeId changes
        // only once they are done.
        viewModelScope.launch {
            // insert returns the new row id. For an existing intake the row is updated and its old
            // times are deleted, so the loop below re-adds the full current list.
            val intakeId = if (s.intakeId == 0L) dao.insert(intake) else s.intakeId.also {
                dao.update(intake)
                dao.deleteIntakeTime(it)
            }
            val times = s.pickedTime.map {
                IntakeTime(intakeId = intakeId, time = it.time, amount = (if (s.sameAmount) s.amount else it.amount).toDouble())
            }
            times.forEach { dao.addIntakeTime(it) }
            // Alarms get the intake with its real id, because intake was built with id 0 for a new
            // one.
            alarmSetter.setAlarms(intake.copy(intakeId = intakeId), times)
            // Returns the form to view mode with the stored id, so a later save updates this
            // intake instead of inserting another.
            _state.update { it.copy(intakeId = intakeId, adding = false, editing = false) }
        }
    }

    /**
     * Writes an amount with no trailing zeros and no exponent: 2.50 gives "2.5", 1.0 gives "1",
     * and 100.0 gives "100".
     */
    private fun amount(value: Double) = value.toBigDecimal().stripTrailingZeros().toPlainString()
}
