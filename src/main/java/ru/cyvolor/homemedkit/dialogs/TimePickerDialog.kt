package ru.cyvolor.homemedkit.dialogs

import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import ru.cyvolor.homemedkit.R

/** A dialog around a time picker ([content]). */
@Composable
fun TimePickerDialog(onDismiss: () -> Unit, onConfirm: () -> Unit, content: @Composable () -> Unit) = AlertDialog(
    onDismissRequest = onDismiss,
    confirmButton = { TextButton(onConfirm) { Text(stringResource(R.string.text_confirm)) } },
    dismissButton = { TextButton(onDismiss) { Text(stringResource(R.string.text_cancel)) } },
    title = { Text(stringResource(R.string.text_select_time)) },
    text = content
)
