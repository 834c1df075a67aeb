/*
 * Shows the Material 3 date range picker in a dialog. It turns the stored "dd.MM.yyyy" dates into
 * UTC-midnight millis for the picker's state, and the picked millis back into epoch days on
 * confirm.
 */
@file:OptIn(ExperimentalMaterial3Api::class)

package ru.cyvolor.homemedkit.dialogs

import androidx.compose.material3.DatePickerDialog
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.rememberDateRangePickerState
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import java.time.LocalDate
import ru.cyvolor.homemedkit.R
import ru.cyvolor.homemedkit.helpers.INTAKE_DATE

/**
 * Milliseconds in a day, the factor between the picker's millis and epoch days.
 */
private const val DAY = 86_400_000L

/** Picks a range of days, preset to [startDate]..[finalDate] ("dd.MM.yyyy"); [onConfirm] gets it as epoch days. */
@Composable
fun DateRangePicker(startDate: String, finalDate: String, onConfirm: (LongRange) -> Unit, onDismiss: () -> Unit) {
    // An empty date leaves that end of the range unselected. For example, "02.01.1970" is epoch
    // day 1, which gives 86,400,000 ms.
    val millis = { date: String -> if (date.isEmpty()) null else LocalDate.parse(date, INTAKE_DATE).toEpochDay() * DAY }
    val state = rememberDateRangePickerState(millis(startDate), millis(finalDate))
    // Confirm stays disabled until an end date is picked. Integer division by DAY turns each
    // picked millis back into its epoch day.
    DatePickerDialog(
        onDismissRequest = onDismiss,
        confirmButton = {
            TextButton(
                onClick = { onConfirm(state.selectedStartDateMillis!! / DAY..state.selectedEndDateMillis!! / DAY) },
                enabled = state.selectedEndDateMillis != null
            ) { Text(stringResource(R.string.text_confirm)) }
        },
        dismissButton = { TextButton(onDismiss) { Text(stringResource(R.string.text_cancel)) } }
    ) { androidx.compose.material3.DateRangePicker(state, Modifier.weight(1f)) }
}
