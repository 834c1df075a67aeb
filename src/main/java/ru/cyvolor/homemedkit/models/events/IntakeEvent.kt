package ru.cyvolor.homemedkit.models.events

import java.time.DayOfWeek
import ru.cyvolor.homemedkit.helpers.IntakeExtras
import ru.cyvolor.homemedkit.helpers.SchemaTypes

/**
 * Show* events open or close pickers and dialogs; the other events change the form and mark an
 * existing intake as edited.
 */
sealed interface IntakeEvent {
    data class SetSchemaType(val type: SchemaTypes) : IntakeEvent
    /** [interval]: an Intervals entry or the typed number of days. */
    data class SetInterval(val interval: Any) : IntakeEvent
    /** [period]: a Periods entry, the typed number of days or the picked range of epoch days (LongRange). */
    data class SetPeriod(val period: Any) : IntakeEvent
    /**
     * Sending a day that is already picked removes it, so the same event toggles.
     */
    data class SetPickedDay(val day: DayOfWeek) : IntakeEvent
    /**
     * Sending the current type again clears it back to -1.
     */
    data class SetFoodType(val type: Int) : IntakeEvent
    data object AddTime : IntakeEvent
    data class RemoveTime(val index: Int) : IntakeEvent
    /**
     * Applies the picker of the time at timePickerIndex.
     */
    data object SetPickedTime : IntakeEvent
    /** [index] -1 sets the amount shared by all times. */
    data class SetAmount(val amount: String, val index: Int = -1) : IntakeEvent
    data object SetSameAmount : IntakeEvent
    data class SetIntakeExtra(val extra: IntakeExtras) : IntakeEvent
    data object ShowSchemaTypePicker : IntakeEvent
    data object ShowIntervalTypePicker : IntakeEvent
    data object ShowPeriodTypePicker : IntakeEvent
    data object ShowDateRangePicker : IntakeEvent
    /** No index closes the picker. */
    data class ShowTimePicker(val index: Int? = null) : IntakeEvent
    /** No description closes the dialog. */
    data class ShowDialogDescription(val description: Int? = null) : IntakeEvent
    data class ShowDialogDataLoss(val show: Boolean) : IntakeEvent
    data object ShowDialogDelete : IntakeEvent
    /**
     * Both only open the delete dialog; deleting happens in the view model's delete.
     */
    data object DeleteClick : IntakeEvent
    data object OnDeleteExisting : IntakeEvent
    /** Turns the shown intake into a new one to add; [addToEditing] opens it for adding. */
    data class SaveNewClick(val addToEditing: Boolean) : IntakeEvent
}
