/*
 * Small composables that draw the parts of the intake editor from IntakeState and report user
 * input as IntakeEvent values. The layout that arranges these parts sits outside this file. Nearly
 * every input control is disabled or read-only while state.default is true. The three dropdowns
 * (schema type, interval, period) share Menu, which reads its open flag from state and turns a
 * picked index into an enum entry by position. Food choices and extras are positional too:
 * foodType indexes FOOD_TYPES, and an extra's ordinal indexes the extras flag list.
 */
@file:OptIn(ExperimentalMaterial3Api::class)

package ru.cyvolor.homemedkit.ui.screens

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.DateRange
import androidx.compose.material.icons.filled.Info
import androidx.compose.material.icons.filled.Remove
import androidx.compose.material.icons.outlined.Schedule
import androidx.compose.material3.Checkbox
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ExposedDropdownMenuAnchorType
import androidx.compose.material3.ExposedDropdownMenuBoxScope
import androidx.compose.material3.ExposedDropdownMenuDefaults
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.ListItem
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.material3.TextField
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.pluralStringResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import java.time.format.TextStyle
import java.util.Locale
import ru.cyvolor.homemedkit.R
import ru.cyvolor.homemedkit.helpers.IntakeExtras
import ru.cyvolor.homemedkit.helpers.Intervals
import ru.cyvolor.homemedkit.helpers.Periods
import ru.cyvolor.homemedkit.helpers.SchemaTypes
import ru.cyvolor.homemedkit.helpers.doseTypeName
import ru.cyvolor.homemedkit.models.events.IntakeEvent
import ru.cyvolor.homemedkit.models.states.IntakeAmountTime
import ru.cyvolor.homemedkit.models.states.IntakeState

/** Intake.foodType 0..2. */
private val FOOD_TYPES = listOf(
    R.string.intake_text_food_before, R.string.intake_text_food_during, R.string.intake_text_food_after
)

/** Flags of the extras, in the order of IntakeExtras. */
private val IntakeState.extras get() = listOf(cancellable, noSound, preAlarm, fullScreen)

/**
 * Most labels here go through this shorthand for a string-resource Text.
 */
@Composable
private fun Label(text: Int) = Text(stringResource(text))

/** A list item that opens the state-driven menu of [items] (string res) and picks one by index. */
@Composable
private fun ExposedDropdownMenuBoxScope.Menu(
    title: Int, value: Int, items: List<Int>, expanded: Boolean, enabled: Boolean, toggle: () -> Unit, pick: (Int) -> Unit
) {
    // The anchor and the click handler both take enabled. A disabled menu neither opens from the
    // anchor nor reacts to taps on the row.
    ListItem(
        headlineContent = { Label(title) },
        supportingContent = { Label(value) },
        trailingContent = { ExposedDropdownMenuDefaults.TrailingIcon(expanded) },
        modifier = Modifier
            .menuAnchor(ExposedDropdownMenuAnchorType.PrimaryNotEditable, enabled)
            .clickable(enabled, onClick = toggle)
    )
    // Whether the menu is open comes only from the expanded parameter. A tap outside calls toggle,
    // which sends the same show event that opened the menu. A pick calls pick(index) alone, so the
    // menu closes only if handling that event clears the flag in state.
    ExposedDropdownMenu(expanded, toggle) {
        // Callers map the index back with entries[index], so items must be listed in entries
        // order. Each caller builds items from entries.map, which keeps that order.
        items.forEachIndexed { index, item -> DropdownMenuItem({ Label(item) }, { pick(index) }) }
    }
}

/** A number field; it shows [error] when that is set. */
@Composable
private fun NumberField(value: String, enabled: Boolean, error: Int?, suffix: String, onChange: (String) -> Unit) = TextField(
    value = value,
    onValueChange = onChange,
    readOnly = !enabled,
    placeholder = { Label(R.string.placeholder_dose) },
    suffix = { Text(suffix) },
    isError = error != null,
    keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Decimal),
    singleLine = true
)

@Composable
internal fun IntakeTitle() = Label(R.string.intake_screen_title)

@Composable
internal fun IntakeNavIcon(onClick: () -> Unit) = IconButton(onClick) {
    // The icon has no content description.
    Icon(Icons.AutoMirrored.Filled.ArrowBack, null)
}

/**
 * A pick sends SetSchemaType with SchemaTypes.entries at the chosen position. The menu is disabled
 * while the intake is in its default state.
 */
@Composable
internal fun ExposedDropdownMenuBoxScope.SchemaTypeMenu(state: IntakeState, event: (IntakeEvent) -> Unit) = Menu(
    R.string.intake_text_schema_type, state.schemaType.title, SchemaTypes.entries.map { it.title },
    state.showSchemaTypePicker, !state.default, { event(IntakeEvent.ShowSchemaTypePicker) }
) { event(IntakeEvent.SetSchemaType(SchemaTypes.entries[it])) }

@Composable
internal fun DaysPickerTitle() = Label(R.string.text_repeat)

/**
 * Exactly seven picked days show the every-day text. Fewer are sorted in natural order, shown as
 * short localized names and joined by the default ", " separator. For example, Friday and Monday
 * show as "Mon, Fri" in an English locale.
 */
@Composable
internal fun DaysPickerSupport(state: IntakeState) = Text(
    if (state.pickedDays.size == 7) stringResource(R.string.text_every_day)
    else state.pickedDays.sorted().joinToString { it.getDisplayName(TextStyle.SHORT, Locale.getDefault()) }
)

@Composable
internal fun AmountTitle() = Label(R.string.intake_text_amount)

/**
 * The stock amount goes through BigDecimal.stripTrailingZeros and toPlainString. So 2.0 shows as
 * "2" and 1.50 as "1.5", never in exponent notation.
 */
@Composable
internal fun AmountSupport(state: IntakeState) = Text(
    "${stringResource(R.string.intake_text_in_stock)}: ${state.medicine.prodAmount.toBigDecimal().stripTrailingZeros().toPlainString()} " +
        stringResource(doseTypeName(state.medicine.doseType))
)

@Composable
internal fun AmountSameTitle() = Label(R.string.text_same_amount)

/**
 * Shows on or off to match the sameAmount flag.
 */
@Composable
internal fun AmountSameDescription(state: IntakeState) = Label(if (state.sameAmount) R.string.text_on else R.string.text_off)

/**
 * The toggle event carries no value, so the new flag is decided where the event is handled.
 */
@Composable
internal fun AmountSwitch(state: IntakeState, event: (IntakeEvent) -> Unit) =
    Switch(state.sameAmount, { event(IntakeEvent.SetSameAmount) }, enabled = !state.default)

/**
 * A single amount for all times. Only the presence of amountError reaches NumberField, where it
 * switches on the field's error state. The suffix is the dose type name.
 */
@Composable
internal fun AmountSameText(state: IntakeState, event: (IntakeEvent) -> Unit) =
    NumberField(state.amount, !state.default, state.amountError, stringResource(doseTypeName(state.medicine.doseType))) {
        // Raw text goes to the event unparsed; any validation happens where the event is handled.
        event(IntakeEvent.SetAmount(it))
    }

@Composable
internal fun AmountSameSupport() = Label(R.string.intake_text_quantity)

/**
 * Same pattern as SchemaTypeMenu. A pick sends the Intervals overload of SetInterval.
 */
@Composable
internal fun ExposedDropdownMenuBoxScope.IntervalMenu(state: IntakeState, event: (IntakeEvent) -> Unit) = Menu(
    R.string.intake_text_interval, state.intervalType.title, Intervals.entries.map { it.title },
    state.showIntervalTypePicker, !state.default, { event(IntakeEvent.ShowIntervalTypePicker) }
) { event(IntakeEvent.SetInterval(Intervals.entries[it])) }

/**
 * The typed text goes to the String overload of SetInterval, unlike the enum pick in IntervalMenu.
 * intervalError only marks the field as in error.
 */
@Composable
internal fun IntervalCustom(state: IntakeState, event: (IntakeEvent) -> Unit) =
    NumberField(state.interval, !state.default, state.intervalError, stringResource(R.string.text_days_short)) {
        event(IntakeEvent.SetInterval(it))
    }

@Composable
internal fun IntervalSupport() = Label(R.string.text_every)

/**
 * A pick sends SetPeriod with Periods.entries at the chosen position. The menu is disabled in the
 * default state.
 */
@Composable
internal fun ExposedDropdownMenuBoxScope.PeriodMenu(state: IntakeState, event: (IntakeEvent) -> Unit) = Menu(
    R.string.intake_text_period, state.periodType.title, Periods.entries.map { it.title },
    state.showPeriodTypePicker, !state.default, { event(IntakeEvent.ShowPeriodTypePicker) }
) { event(IntakeEvent.SetPeriod(Periods.entries[it])) }

/**
 * Reuses the dose placeholder text.
 */
@Composable
internal fun PeriodPlaceholder() = Label(R.string.placeholder_dose)

@Composable
internal fun PeriodLeadingIcon() = Icon(Icons.Default.DateRange, null)

@Composable
internal fun PeriodSuffix() = Label(R.string.text_days_short)

@Composable
internal fun PeriodStartTitle() = Label(R.string.intake_text_start)

/**
 * An empty start date shows the not-selected text instead.
 */
@Composable
internal fun PeriodStart(state: IntakeState) = Text(state.startDate.ifEmpty { stringResource(R.string.text_not_selected) })

/**
 * The calendar icon is drawn only when the period type is PICK. Otherwise this draws nothing.
 */
@Composable
internal fun PeriodStartIcon(state: IntakeState) {
    if (state.periodType == Periods.PICK) Icon(Icons.Default.DateRange, null)
}

@Composable
internal fun PeriodFinalTitle() = Label(R.string.intake_text_finish)

/**
 * An empty final date shows the not-selected text, as for the start date.
 */
@Composable
internal fun PeriodFinal(state: IntakeState) = Text(state.finalDate.ifEmpty { stringResource(R.string.text_not_selected) })

/**
 * Follows the same PICK-only rule as the start icon.
 */
@Composable
internal fun PeriodFinalIcon(state: IntakeState) = PeriodStartIcon(state)

@Composable
internal fun FoodTitle() = Label(R.string.intake_text_food)

/**
 * getOrNull sends any foodType outside 0..2, such as -1, to the not-selected text instead of
 * throwing.
 */
@Composable
internal fun FoodSupport(state: IntakeState) = Label(FOOD_TYPES.getOrNull(state.foodType) ?: R.string.text_not_selected)

/**
 * One chip per FOOD_TYPES entry. A chip is selected when its index equals foodType. A tap sends
 * SetFoodType with that index, even on the chip that is already selected.
 */
@Composable
internal fun FoodMenu(state: IntakeState, event: (IntakeEvent) -> Unit) = Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
    FOOD_TYPES.forEachIndexed { index, food ->
        FilterChip(state.foodType == index, { event(IntakeEvent.SetFoodType(index)) }, { Label(food) }, enabled = !state.default)
    }
}

@Composable
internal fun TimeTitle() = Label(R.string.intake_text_time)

/**
 * A times error replaces the count. Otherwise the plural form is chosen by the number of picked
 * times, and that same number is passed as the format argument. For example, 3 times gives the "3
 * ... a day" form.
 */
@Composable
internal fun TimeSupport(state: IntakeState) = Text(
    state.timesError?.let { stringResource(it) }
        ?: pluralStringResource(R.plurals.intake_times_a_day, state.pickedTime.size, state.pickedTime.size)
)

/**
 * Times are numbered from 1, so index 0 shows as "1".
 */
@Composable
internal fun TimeItemTitle(index: Int) = Text("${index + 1}")

/**
 * An empty time shows the time placeholder.
 */
@Composable
internal fun TimeItemTime(item: IntakeAmountTime) = Text(item.time.ifEmpty { stringResource(R.string.placeholder_time) })

@Composable
internal fun TimeItemIcon() = Icon(Icons.Outlined.Schedule, null)

/** The first time adds a time, every other one removes itself. */
@Composable
internal fun TimeItemTrailing(state: IntakeState, index: Int, event: (IntakeEvent) -> Unit) = IconButton(
    { event(if (index == 0) IntakeEvent.AddTime else IntakeEvent.RemoveTime(index)) },
    enabled = !state.default
) { Icon(if (index == 0) Icons.Default.Add else Icons.Default.Remove, null) }

@Composable
internal fun TimeAmountPlaceholder() = Label(R.string.placeholder_dose)

@Composable
internal fun TimeAmountSuffix(state: IntakeState) = Label(doseTypeName(state.medicine.doseType))

@Composable
internal fun ExtraTitle() = Label(R.string.intake_text_extra)

/**
 * Counts the true flags among the four extras, against IntakeExtras.entries.size. For example,
 * with cancellable and noSound on, the resource gets 2 and the entries count.
 */
@Composable
internal fun ExtraDescription(state: IntakeState) =
    Text(stringResource(R.string.text_selected_of, state.extras.count { it }, IntakeExtras.entries.size))

@Composable
internal fun ExtraName(extra: IntakeExtras) = Label(extra.title)

/**
 * The checkbox state is extras[extra.ordinal], so the IntakeExtras order must match the order of
 * the extras list. There is no change handler, so a tap on the box does nothing by itself. It is
 * also disabled in the default state.
 */
@Composable
internal fun ExtraSupport(extra: IntakeExtras, state: IntakeState) =
    Checkbox(state.extras[extra.ordinal], null, enabled = !state.default)

/** Opens the extra's description. */
@Composable
internal fun ExtraSwitch(extra: IntakeExtras, event: (IntakeEvent) -> Unit) =
    IconButton({ event(IntakeEvent.ShowDialogDescription(extra.description)) }) { Icon(Icons.Default.Info, null) }

/**
 * The label of the button that closes the description dialog.
 */
@Composable
internal fun DialogDescriptionOk() = Label(R.string.text_confirm)

@Composable
internal fun DialogDescriptionTitle() = Label(R.string.text_medicine_description)

/**
 * Exit and stay are the choices of the dialog shown when leaving with unsaved intake changes.
 */
@Composable
internal fun DialogDataLossConfirm() = Label(R.string.text_exit)

@Composable
internal fun DialogDataLossCancel() = Label(R.string.text_stay)

@Composable
internal fun DialogDataLossText() = Label(R.string.text_not_saved_intake)
