/*
 * Builds the Compose screen where an intake schedule for a medicine is set up or edited, driven by
 * the state flow of IntakeViewModel. IntakeScreen collects that state and passes either the State
 * holder or a plain snapshot, plus model::onEvent, to a column of cards. Each tap or edit goes
 * back to the model as an IntakeEvent, and the model's new state recomposes the screen. The schema
 * type decides which cards appear, and a set of boolean flags decides which dialog is shown. Where
 * state.default is true, clicks are disabled and text fields are read-only.
 */
@file:OptIn(ExperimentalMaterial3Api::class)

package ru.cyvolor.homemedkit.ui.screens

import androidx.activity.compose.BackHandler
import androidx.compose.animation.animateContentSize
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.selection.toggleable
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ExposedDropdownMenuBox
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.ListItem
import androidx.compose.material3.ListItemDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedCard
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TextField
import androidx.compose.material3.TextFieldDefaults
import androidx.compose.material3.TimePicker
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.OffsetMapping
import androidx.compose.ui.text.input.TransformedText
import androidx.compose.ui.text.intl.Locale
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import java.time.DayOfWeek
import java.time.format.TextStyle
import ru.cyvolor.homemedkit.R
import ru.cyvolor.homemedkit.data.dto.Medicine
import ru.cyvolor.homemedkit.dialogs.DateRangePicker
import ru.cyvolor.homemedkit.dialogs.TimePickerDialog
import ru.cyvolor.homemedkit.helpers.IntakeExtras
import ru.cyvolor.homemedkit.helpers.Intervals
import ru.cyvolor.homemedkit.helpers.Periods
import ru.cyvolor.homemedkit.helpers.SchemaTypes
import ru.cyvolor.homemedkit.helpers.extensions.canUseFullScreenIntent
import ru.cyvolor.homemedkit.helpers.formName
import ru.cyvolor.homemedkit.helpers.toExpDate
import ru.cyvolor.homemedkit.models.events.IntakeEvent
import ru.cyvolor.homemedkit.models.states.IntakeState
import ru.cyvolor.homemedkit.models.viewModels.IntakeViewModel
import ru.cyvolor.homemedkit.receivers.AlarmSetter

/**
 * Root of the screen: shows PermissionsScreen on first launch, otherwise the intake form, and at
 * most one dialog on top of either.
 */
@Composable
fun IntakeScreen(
    navigateBack: () -> Unit
) {
    // viewModel() returns the instance scoped to the nearest ViewModelStoreOwner, so the same
    // model and its state outlive recompositions and configuration changes.
    val model = viewModel<IntakeViewModel>()
    // The State holder itself is kept because several item composables take it and read the value
    // on their own; collection pauses while the lifecycle is below STARTED.
    val screenState = model.state.collectAsStateWithLifecycle()
    // Delegated read of the holder, used for this function's own checks below.
    val state by screenState
    val context = LocalContext.current
    // This runs on each recomposition and hands the model an AlarmSetter built from the current
    // context.
    model.setAlarmSetter(AlarmSetter(context))

    // Disabled during first launch, so back then falls through to other handlers. While adding or
    // editing, back opens the data-loss dialog instead of leaving, so unsaved input is not dropped
    // silently.
    BackHandler(!state.isFirstLaunch) {
        if (state.adding || state.editing) model.onEvent(IntakeEvent.ShowDialogDataLoss(true))
        else navigateBack()
    }

    // The flag is cleared only through the setExitFirstLaunch callback given to PermissionsScreen;
    // until then the form is not built at all.
    if (state.isFirstLaunch)
        PermissionsScreen(
            navigateBack,
            model::setExitFirstLaunch
        )
    else Scaffold(
        topBar = {
            TopAppBar(
                title = { IntakeTitle() },
                navigationIcon = {
                    IntakeNavIcon {
                        // Same rule as the system back handler, so both exits ask before dropping
                        // changes.
                        if (state.adding || state.editing) {
                            model.onEvent(IntakeEvent.ShowDialogDataLoss(true))
                        } else navigateBack()
                    }
                },
                actions = { TopBarActions(model, screenState) },
                colors = TopAppBarDefaults.topAppBarColors(
                    containerColor = MaterialTheme.colorScheme.tertiaryContainer,
                    navigationIconContentColor = MaterialTheme.colorScheme.onTertiaryContainer,
                    actionIconContentColor = MaterialTheme.colorScheme.onTertiaryContainer
                )
            )
        }
    ) { paddings ->
        LazyColumn(
            modifier = Modifier.padding(top = 16.dp),
            contentPadding = PaddingValues(
                start = 8.dp,
                top = paddings.calculateTopPadding(),
                end = 8.dp,
                bottom = 8.dp
            ),
            verticalArrangement = Arrangement.spacedBy(24.dp)
        ) {
            // Cards in fixed order: medicine info, schema type, then days or interval, then
            // period, food, time, amount and extras.
            item {
                MedicineInfoItem(screenState)
            }
            item {
                SchemaTypeItem(model, screenState)
            }
            // BY_DAYS shows the weekday picker and the next check hides the interval card, so
            // exactly one of these two cards is present for any schema type.
            if (state.schemaType == SchemaTypes.BY_DAYS) {
                item {
                    DaysPickerItem(model, screenState)
                }
            }
            if (state.schemaType != SchemaTypes.BY_DAYS) {
                item {
                    IntervalItem(model, screenState)
                }
            }
            // For INDEFINITELY there is no period to choose, so the period card is left out.
            if (state.schemaType != SchemaTypes.INDEFINITELY) {
                item {
                    PeriodItem(model, screenState)
                }
            }
            item {
                // These cards take a snapshot of the state and the event function rather than the
                // whole model.
                Food(state, model::onEvent)
            }
            item {
                Time(state, model::onEvent)
            }
            item {
                Amount(state, model::onEvent)
            }
            item {
                Extra(state, model::onEvent)
            }
        }
    }
    when {
        // when stops at the first true flag, so only one dialog shows at a time, in this priority:
        // description, data loss, delete, date range, time picker. A second flag set at once stays
        // pending until the earlier one is cleared.
        state.showDialogDescription -> DialogDescription(
            state,
            model::onEvent
        )

        state.showDialogDataLoss -> DialogDataLoss(
            model::onEvent,
            navigateBack
        )

        // Cancel sends ShowDialogDelete; confirm deletes through the model first and only then
        // leaves the screen.
        state.showDialogDelete -> DialogDelete(
            R.string.text_confirm_deletion_int,
            { model.onEvent(IntakeEvent.ShowDialogDelete) }) {
            model.delete()
            navigateBack()

        }

        // The picker starts from the current start and final dates; its result goes through
        // SetPeriod, the same event name used by the custom period text field in Period.
        state.showDateRangePicker -> DateRangePicker(
            state.startDate,
            state.finalDate,
            { model.onEvent(IntakeEvent.SetPeriod(it)) },
            { model.onEvent(IntakeEvent.ShowDateRangePicker) }
        )

        // Dismissing sends ShowTimePicker with no index; confirming sends SetPickedTime, leaving
        // it to the model to copy the picker's value into the entry.
        state.showTimePicker -> TimePickerDialog(
            { model.onEvent(IntakeEvent.ShowTimePicker()) },
            { model.onEvent(IntakeEvent.SetPickedTime) }
        ) {
            // The picker is bound to the picker state of the entry at timePickerIndex, which must
            // be a valid index into pickedTime or the lookup throws.
            TimePicker(state.pickedTime[state.timePickerIndex].picker)
        }
    }
}

/**
 * Header card content: the medicine image on the left and three label/value pairs (name, form,
 * expiry) on the right, in a row of fixed 144 dp height.
 */
@Composable
internal fun MedicineInfo(medicine: Medicine, image: String) {
    Row(
        horizontalArrangement = Arrangement.spacedBy(12.dp),
        verticalAlignment = Alignment.Top,
        modifier = Modifier
            .fillMaxWidth()
            .height(144.dp)
    ) {
        // Fixed 128 dp width with a border in the medium theme shape; the inner 8 dp padding keeps
        // the image off the border.
        MedicineImage(
            image,
            Modifier
                .fillMaxHeight()
                .width(128.dp)
                .border(
                    width = 1.dp,
                    color = MaterialTheme.colorScheme.onSurface,
                    shape = MaterialTheme.shapes.medium
                )
                .padding(8.dp)
        )
        // The row height is fixed, so this column scrolls vertically when the three pairs do not
        // fit, for example with large font scaling.
        Column(
            verticalArrangement = Arrangement.SpaceAround,
            modifier = Modifier.verticalScroll(rememberScrollState())
        ) {
            Column(
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                Text(
                    text = stringResource(R.string.text_medicine_product_name),
                    style = MaterialTheme.typography.titleMedium
                        .copy(fontWeight = FontWeight.Normal)
                )
                // A non-empty alias wins over productName. softWrap is off and the line scrolls
                // sideways, so a long name stays on one line instead of pushing the other pairs
                // down.
                Text(
                    text = medicine.nameAlias.ifEmpty { medicine.productName },
                    modifier = Modifier
                        .fillMaxWidth()
                        .horizontalScroll(rememberScrollState()),
                    softWrap = false,
                    style = MaterialTheme.typography.titleMedium
                        .copy(fontWeight = FontWeight.SemiBold)
                )
            }
            Column(
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                Text(
                    text = stringResource(R.string.text_medicine_form),
                    style = MaterialTheme.typography.titleMedium
                        .copy(fontWeight = FontWeight.Normal)
                )
                // An empty result from formName, such as for a form that does not map to a name,
                // is shown as the unspecified text.
                Text(
                    text = formName(medicine.prodFormNormName).ifEmpty {
                        stringResource(R.string.text_unspecified)
                    },
                    style = MaterialTheme.typography.titleMedium
                        .copy(fontWeight = FontWeight.SemiBold)
                )
            }
            Column(
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                Text(
                    text = stringResource(R.string.text_exp_date),
                    style = MaterialTheme.typography.titleMedium
                        .copy(fontWeight = FontWeight.Normal)
                )
                // Same fallback as the form: an empty result from toExpDate is shown as
                // unspecified.
                Text(
                    text = toExpDate(medicine.expDate).ifEmpty {
                        stringResource(R.string.text_unspecified)
                    },
                    style = MaterialTheme.typography.titleMedium
                        .copy(fontWeight = FontWeight.SemiBold)
                )
            }
        }
    }
}

/**
 * Card holding the schema type dropdown; its anchor and items come from SchemaTypeMenu.
 */
@Composable
internal fun SchemaType(
    state: IntakeState,
    event: (IntakeEvent) -> Unit
) {
    OutlinedCard {
        // Visibility of the menu is driven by the state, not by the box itself
        ExposedDropdownMenuBox(
            state.showSchemaTypePicker,
            { }
        ) {
            SchemaTypeMenu(state, event)
        }
    }
}

/**
 * Weekday selector for the BY_DAYS schema: a title with a summary, then one circular toggle per
 * day.
 */
@Composable
internal fun DaysPicker(
    state: IntakeState,
    event: (IntakeEvent) -> Unit
) {
    OutlinedCard {
        ListItem(
            headlineContent = { DaysPickerTitle() },
            supportingContent = { DaysPickerSupport(state) }
        )
        Row(
            horizontalArrangement = Arrangement.SpaceAround,
            verticalAlignment = Alignment.CenterVertically,
            modifier = Modifier
                .fillMaxWidth()
                .background(ListItemDefaults.containerColor)
                .padding(vertical = 8.dp)
        ) {
            // DayOfWeek.entries runs Monday to Sunday, so the row always shows seven circles in
            // that order whatever the locale's first day of the week.
            DayOfWeek.entries.forEach { day ->
                val selected = day in state.pickedDays
                // Picked days use the tertiary container and its matching text color; the others
                // use the surface colors.
                val containerColor = if (selected) MaterialTheme.colorScheme.tertiaryContainer
                else MaterialTheme.colorScheme.surface
                Box(
                    contentAlignment = Alignment.Center,
                    modifier = Modifier
                        .size(32.dp)
                        .clip(CircleShape)
                        .border(1.dp, MaterialTheme.colorScheme.onSurface, CircleShape)
                        .background(containerColor)
                        .clickable(!state.default) {
                            // Only the tapped day is sent; the model decides whether it is added
                            // to or removed from pickedDays.
                            event(IntakeEvent.SetPickedDay(day))
                        }
                ) {
                    // Narrow names can repeat, for example Tuesday and Thursday both show as T in
                    // English, so only the position in the row tells them apart.
                    Text(
                        text = day.getDisplayName(
                            TextStyle.NARROW,
                            Locale.current.platformLocale
                        ),
                        color =
                        if (selected) MaterialTheme.colorScheme.onTertiaryContainer
                        else MaterialTheme.colorScheme.onSurface
                    )
                }
            }
        }
    }
}

/**
 * Amount card: a summary, a switch for one shared dose, and, while that switch is on, the single
 * shared amount field.
 */
@Composable
private fun Amount(
    state: IntakeState,
    event: (IntakeEvent) -> Unit
) {
    // animateContentSize smooths the height change when the shared amount row appears or
    // disappears.
    OutlinedCard(
        modifier = Modifier.animateContentSize()
    ) {
        ListItem(
            headlineContent = { AmountTitle() },
            supportingContent = { AmountSupport(state) }
        )
        HorizontalDivider()
        ListItem(
            headlineContent = { AmountSameTitle() },
            supportingContent = { AmountSameDescription(state) },
            trailingContent = {
                AmountSwitch(state, event)
            },
        )
        // With sameAmount on, the single amount is entered here; with it off, each time row in
        // Time gets its own amount field instead, so exactly one of the two inputs is ever shown.
        if (state.sameAmount) {
            HorizontalDivider()
            ListItem(
                headlineContent = { AmountSameText(state, event) },
                leadingContent = { AmountSameSupport() }
            )
        }
    }
}

/**
 * Interval card: a dropdown of interval types, plus a custom value row only when CUSTOM is chosen.
 */
@Composable
internal fun Interval(
    state: IntakeState,
    event: (IntakeEvent) -> Unit
) {
    OutlinedCard(modifier = Modifier.animateContentSize()) {
        // As with the schema type, the box never expands by itself; showIntervalTypePicker alone
        // controls the menu.
        ExposedDropdownMenuBox(
            state.showIntervalTypePicker,
            { }
        ) {
            IntervalMenu(state, event)
        }
        // Only CUSTOM needs a typed value; the other interval types are complete as picked.
        if (state.intervalType == Intervals.CUSTOM) {
            HorizontalDivider()
            ListItem(
                headlineContent = { IntervalCustom(state, event) },
                leadingContent = { IntervalSupport() }
            )
        }
    }
}

/**
 * Period card: a type dropdown, an optional typed length for OTHER, and start and end dates unless
 * the period is INDEFINITE.
 */
@Composable
internal fun Period(
    state: IntakeState,
    event: (IntakeEvent) -> Unit
) {
    OutlinedCard(modifier = Modifier.animateContentSize()) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The dropdown takes weight 1f, so with the OTHER field beside it the row splits in
            // half; otherwise the dropdown fills the row.
            ExposedDropdownMenuBox(
                state.showPeriodTypePicker,
                { },
                modifier = Modifier.weight(1f)
            ) {
                PeriodMenu(state, event)
            }
            if (state.periodType == Periods.OTHER) {
                // Raw text goes straight into SetPeriod and is shown back from state.period, so
                // any checking of the number happens in the model. The number keyboard only
                // suggests digits and does not stop pasted text.
                TextField(
                    value = state.period,
                    onValueChange = { event(IntakeEvent.SetPeriod(it)) },
                    modifier = Modifier
                        .height(72.dp)
                        .weight(1f),
                    readOnly = state.default,
                    textStyle = MaterialTheme.typography.titleMedium,
                    placeholder = { PeriodPlaceholder() },
                    leadingIcon = { PeriodLeadingIcon() },
                    suffix = { PeriodSuffix() },
                    isError = state.periodError != null,
                    keyboardOptions = KeyboardOptions(
                        keyboardType = KeyboardType.Number
                    ),
                    singleLine = true,
                    colors = TextFieldDefaults.colors().copy(
                        focusedContainerColor = ListItemDefaults.containerColor,
                        unfocusedContainerColor = ListItemDefaults.containerColor,
                        focusedIndicatorColor = Color.Transparent,
                        unfocusedIndicatorColor = Color.Transparent
                    )
                )
            }
        }
        // INDEFINITE has no bounds, so the date row is hidden; the other types still show start
        // and final dates.
        if (state.periodType != Periods.INDEFINITE) {
            HorizontalDivider()
            Row(
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top,
            ) {
                // Both date cells open the same range picker, and only for PICK on a non-default
                // schedule; for other types the dates are shown but cannot be tapped.
                ListItem(
                    headlineContent = { PeriodStartTitle() },
                    supportingContent = { PeriodStart(state) },
                    trailingContent = { PeriodStartIcon(state) },
                    modifier = Modifier
                        .weight(1f)
                        .clickable(!state.default && state.periodType == Periods.PICK) {
                            event(IntakeEvent.ShowDateRangePicker)
                        },
                    colors = ListItemDefaults.colors(
                        containerColor = if (state.periodError != null && state.startDate.isEmpty())
                            MaterialTheme.colorScheme.errorContainer
                        else ListItemDefaults.containerColor
                    )
                )
                // Mirror of the start cell, reading finalDate for its error color.
                ListItem(
                    headlineContent = { PeriodFinalTitle() },
                    supportingContent = { PeriodFinal(state) },
                    trailingContent = { PeriodFinalIcon(state) },
                    modifier = Modifier
                        .weight(1f)
                        .clickable(!state.default && state.periodType == Periods.PICK) {
                            event(IntakeEvent.ShowDateRangePicker)
                        },
                    colors = ListItemDefaults.colors(
                        containerColor = if (state.periodError != null && state.finalDate.isEmpty())
                            MaterialTheme.colorScheme.errorContainer
                        else ListItemDefaults.containerColor
                    )
                )
            }
        }
    }
}

/**
 * Food card: a title with a summary of the current choice, then the menu that sends the change.
 */
@Composable
private fun Food(
    state: IntakeState,
    event: (IntakeEvent) -> Unit
) {
    OutlinedCard {
        ListItem(
            headlineContent = { FoodTitle() },
            supportingContent = { FoodSupport(state) },
        )
        ListItem(
            headlineContent = { FoodMenu(state, event) }
        )
    }
}

/**
 * Time card: one row per entry in pickedTime, each with its time and, when amounts differ, its own
 * amount field.
 */
@Composable
private fun Time(
    state: IntakeState,
    event: (IntakeEvent) -> Unit
) {
    // Rows are added and removed as pickedTime changes, and animateContentSize smooths the height
    // change.
    OutlinedCard(modifier = Modifier.animateContentSize()) {
        ListItem(
            headlineContent = { TimeTitle() },
            supportingContent = { TimeSupport(state) }
        )
        HorizontalDivider()
        // The list index is passed to the title, the trailing content and every event, so each row
        // edits only its own entry.
        state.pickedTime.forEachIndexed { index, intakeAmountTime ->
            Row(
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top,
            ) {
                ListItem(
                    headlineContent = { TimeItemTitle(index) },
                    supportingContent = { TimeItemTime(intakeAmountTime) },
                    leadingContent = { TimeItemIcon() },
                    trailingContent = { TimeItemTrailing(state, index, event) },
                    modifier = Modifier
                        .weight(1f)
                        .clickable(!state.default) {
                            // Stores this row's index in the state; the time picker dialog in
                            // IntakeScreen then reads timePickerIndex to know which entry it
                            // edits.
                            event(IntakeEvent.ShowTimePicker(index))
                        },
                    colors = ListItemDefaults.colors(
                        containerColor = if (state.timesError != null && intakeAmountTime.time.isEmpty())
                            MaterialTheme.colorScheme.errorContainer
                        else ListItemDefaults.containerColor
                    )
                )
                // Per-row amounts appear only when sameAmount is off (see Amount). The display
                // swaps '.' for ',' while the stored text keeps '.', so 0.5 shows as 0,5. Identity
                // offset mapping is valid because the swap replaces one character with one and
                // keeps the length. The error color applies only to empty amounts while
                // amountError is set.
                if (!state.sameAmount)
                    TextField(
                        value = intakeAmountTime.amount,
                        onValueChange = {
                            event(IntakeEvent.SetAmount(it, index))
                        },
                        modifier = Modifier
                            .height(72.dp)
                            .weight(0.6f),
                        readOnly = state.default,
                        placeholder = { TimeAmountPlaceholder() },
                        suffix = { TimeAmountSuffix(state) },
                        singleLine = true,
                        isError = state.amountError != null && intakeAmountTime.amount.isEmpty(),
                        visualTransformation = {
                            TransformedText(
                                AnnotatedString(it.text.replace('.', ',')),
                                OffsetMapping.Identity
                            )
                        },
                        keyboardOptions = KeyboardOptions(
                            keyboardType = KeyboardType.Decimal
                        ),
                        colors = TextFieldDefaults.colors().copy(
                            focusedContainerColor = ListItemDefaults.containerColor,
                            unfocusedContainerColor = ListItemDefaults.containerColor,
                            focusedIndicatorColor = Color.Transparent,
                            unfocusedIndicatorColor = Color.Transparent
                        )
                    )
            }
        }
    }
}

/**
 * Extras card: one toggle row per extra option, with the full-screen option shown only when the
 * device allows full-screen intents.
 */
@Composable
private fun Extra(
    state: IntakeState,
    event: (IntakeEvent) -> Unit
) {
    OutlinedCard {
        ListItem(
            headlineContent = { ExtraTitle() },
            supportingContent = { ExtraDescription(state) }
        )
        HorizontalDivider()
        // Read in the composable body because canUseFullScreenIntent needs a context and cannot
        // read LocalContext inside the filter lambda.
        val context = LocalContext.current
        // Only FULLSCREEN can be dropped, and only when full-screen intents are not allowed; the
        // other three extras are always listed.
        IntakeExtras.entries.filter {
            !(it == IntakeExtras.FULLSCREEN && !canUseFullScreenIntent(context))
        }.forEach { extra ->
            val checked = when (extra) {
                // The when covers all four extras, so a new IntakeExtras entry will not compile
                // until it is mapped to a state field here.
                IntakeExtras.CANCELLABLE -> state.cancellable
                IntakeExtras.NO_SOUND -> state.noSound
                IntakeExtras.PREALARM -> state.preAlarm
                IntakeExtras.FULLSCREEN -> state.fullScreen
            }
            // The whole row toggles as a checkbox and is disabled for a default schedule. The
            // event carries only the extra, not the new value, so the model flips the matching
            // flag.
            ListItem(
                headlineContent = { ExtraName(extra) },
                modifier = Modifier
                    .toggleable(
                        value = checked,
                        enabled = !state.default,
                        role = Role.Checkbox,
                        onValueChange = { event(IntakeEvent.SetIntakeExtra(extra)) }
                    ),
                leadingContent = { ExtraSupport(extra, state) },
                trailingContent = { ExtraSwitch(extra, event) }
            )
        }
    }
}

/**
 * Info dialog about an extra; both the OK button and an outside tap send ShowDialogDescription
 * with no argument.
 */
@Composable
private fun DialogDescription(state: IntakeState, event: (IntakeEvent) -> Unit) {
    // The OK button sits in the dismiss slot and confirmButton is empty. When extraDesc is null
    // the text slot gets null and only the title is shown; otherwise extraDesc is read as a string
    // resource id.
    AlertDialog(
        onDismissRequest = { event(IntakeEvent.ShowDialogDescription()) },
        confirmButton = {},
        dismissButton = {
            TextButton(onClick = { event(IntakeEvent.ShowDialogDescription()) }) {
                DialogDescriptionOk()
            }
        },
        title = { DialogDescriptionTitle() },
        text = state.extraDesc?.let { desc ->
            {
                Text(
                    text = stringResource(desc),
                    style = MaterialTheme.typography.bodyLarge
                )
            }
        }
    )
}

/**
 * Asks before leaving with unsaved changes.
 */
@Composable
private fun DialogDataLoss(
    event: (IntakeEvent) -> Unit,
    navigateUp: () -> Unit
) {
    // Confirm calls navigateUp directly and sends nothing to the model, so this dialog saves
    // nothing. Cancel and an outside tap send ShowDialogDataLoss(false), which hides the dialog
    // and keeps the user on the form.
    AlertDialog(
        onDismissRequest = { event(IntakeEvent.ShowDialogDataLoss(false)) },
        confirmButton = {
            TextButton(onClick = navigateUp) {
                DialogDataLossConfirm()
            }
        },
        dismissButton = {
            TextButton(onClick = { event(IntakeEvent.ShowDialogDataLoss(false)) }) {
                DialogDataLossCancel()
            }
        },
        text = { DialogDataLossText() }
    )
}
