package ru.cyvolor.homemedkit.ui.screens

import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import ru.cyvolor.homemedkit.R

/** Asks to confirm a deletion; [text] is the question. */
@Composable
fun DialogDelete(text: Int, dismiss: () -> Unit, confirm: () -> Unit) = AlertDialog(
    onDismissRequest = dismiss,
    confirmButton = { TextButton(confirm) { Text(stringResource(R.string.text_delete)) } },
    dismissButton = { TextButton(dismiss) { Text(stringResource(R.string.text_cancel)) } },
    text = { Text(stringResource(text)) }
)
