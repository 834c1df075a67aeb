/*
 * Builds the settings screen and the three confirmation dialogs it opens: export or import, fixing
 * reminders, and clearing the cache. There is one MutableState flag per dialog. The flags are
 * passed to the screen content, which sets them, and SettingsDialog resets them. Export and import
 * go through the system document pickers, and the chosen Uri is handed to DataTransfer.
 */
package ru.cyvolor.homemedkit.ui.screens

import android.content.Context
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.unit.dp
import ru.cyvolor.homemedkit.R
import ru.cyvolor.homemedkit.data.MedicineDatabase
import ru.cyvolor.homemedkit.helpers.DataTransfer
import ru.cyvolor.homemedkit.receivers.AlarmSetter

/**
 * Resolves the sorting and theme titles and wires the navigation callbacks and dialog flags into
 * the content.
 */
@Composable
fun SettingsScreen(toKitsManager: () -> Unit, toPermissionsScreen: () -> Unit) {
    val context = LocalContext.current
    val showExport = remember { mutableStateOf(false) }
    val showFixing = remember { mutableStateOf(false) }
    val showClearing = remember { mutableStateOf(false) }
    // The titles are resolved here because stringResource can only be called during composition.
    val sorting = listOf(R.string.sorting_a_z, R.string.sorting_z_a, R.string.sorting_from_newest, R.string.sorting_from_oldest)
        .map { stringResource(it) }
    val themes = listOf(R.string.theme_system, R.string.theme_light, R.string.theme_dark).map { stringResource(it) }
    // A cancelled picker gives a null Uri, and then nothing is exported.
    val export = rememberLauncherForActivityResult(ActivityResultContracts.CreateDocument("application/octet-stream")) {
        it?.let(DataTransfer(context)::export)
    }
    // OpenDocument lets the user pick any file; a null Uri on cancel does nothing.
    val import = rememberLauncherForActivityResult(ActivityResultContracts.OpenDocument()) {
        it?.let(DataTransfer(context)::import)
    }

    // SettingsScreenContent returns a composable function, which is called at once.
    SettingsScreenContent(
        toKitsManager, sorting, context, themes, toPermissionsScreen, showExport, showFixing, showClearing
    )()

    // At most one dialog shows; if several flags were true, the first one in this order wins.
    when {
        // Here the confirm button exports, with MedicineDatabase.NAME as the suggested file name,
        // and the dismiss button imports. Tapping outside does neither.
        showExport.value -> SettingsDialog(
            showExport, R.string.text_export_import_description, R.string.text_export, R.string.text_import,
            { import.launch(arrayOf("*/*")) }
        ) { export.launch(MedicineDatabase.NAME) }

        // Confirming calls resetAll on a new AlarmSetter.
        showFixing.value -> SettingsDialog(showFixing, R.string.text_fix_notifications) {
            AlarmSetter(context).resetAll()
        }

        showClearing.value -> SettingsDialog(showClearing, R.string.text_clear_app_cache_description, R.string.text_clear) {
            // Deletes everything inside cacheDir but keeps the directory itself. listFiles gives
            // null when it cannot list, and then nothing is deleted.
            context.cacheDir.listFiles()?.forEach { it.deleteRecursively() }
        }
    }
}

/** A settings dialog; either button, or a tap outside, resets [flag]. */
@Composable
private fun SettingsDialog(
    flag: MutableState<Boolean>,
    text: Int,
    confirm: Int = R.string.text_confirm,
    dismiss: Int = R.string.text_cancel,
    onDismiss: () -> Unit = {},
    onConfirm: () -> Unit
) = AlertDialog(
    onDismissRequest = { flag.value = false },
    confirmButton = { TextButton({ flag.value = false; onConfirm() }) { Text(stringResource(confirm)) } },
    dismissButton = { TextButton({ flag.value = false; onDismiss() }) { Text(stringResource(dismiss)) } },
    text = { Text(stringResource(text)) }
)

/** The entry of [localized] at the position of [value] in [values]. */
fun localize(value: String, values: List<String>, localized: List<String>) =
    AnnotatedString(localized[values.indexOf(value)])

/** Empty space closing a group of settings. */
@Composable
fun spacerContent(context: Context) = Spacer(Modifier.height(16.dp))

/** Line under a category title. */
@Composable
fun dividerContent(context: Context) = HorizontalDivider()
