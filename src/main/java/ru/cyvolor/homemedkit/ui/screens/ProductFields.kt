/*
 * Builds the pieces of the medicine card: the picture, the main fields, the name, form and dose
 * fields, and the read-only composition. Every editable piece reads its value from a MedicineState
 * and reports each change as a MedicineEvent through handleEvent, so none of them keeps the value
 * itself. state.default switches all of them at once between editing and view mode. In view mode
 * it makes the text fields read only, disables the pickers and turns off the tap on the picture.
 * The private Field and Picker hold the text-field and menu behaviour they share.
 */
package ru.cyvolor.homemedkit.ui.screens

import android.Manifest
import android.graphics.Bitmap
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusDirection
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import java.io.File
import java.io.OutputStream
import ru.cyvolor.homemedkit.HomeMeds
import ru.cyvolor.homemedkit.R
import ru.cyvolor.homemedkit.helpers.DOSE_TYPES
import ru.cyvolor.homemedkit.helpers.doseTypeName
import ru.cyvolor.homemedkit.helpers.permissions.rememberPermissionState
import ru.cyvolor.homemedkit.models.events.MedicineEvent
import ru.cyvolor.homemedkit.models.states.MedicineState

/** The picture; while adding or editing, a tap sets it from the camera or the gallery, as a file in the app's files. */
@Composable
fun ProductImage(state: MedicineState, handleEvent: (MedicineEvent) -> Unit) {
    val context = LocalContext.current
    // True while the camera-or-gallery dialog is open; both dialog buttons clear it before they
    // launch anything.
    var picking by remember { mutableStateOf(false) }
    // The app declares CAMERA, so the system camera refuses it until it is granted.
    val permission = rememberPermissionState(Manifest.permission.CAMERA)
    // Shared by both launchers. It writes the image to a new file in filesDir named image_
    // followed by the current milliseconds, closes the file, and then sends only the file name,
    // not the path, in SetImage.
    val save = { write: (OutputStream) -> Unit ->
        val name = "image_${System.currentTimeMillis()}"
        File(context.filesDir, name).outputStream().use(write)
        handleEvent(MedicineEvent.SetImage(name))
    }
    // TakePicturePreview gives a small Bitmap, or null when cancelled, and then nothing is saved.
    // The bitmap is stored as PNG, which is lossless, so the quality of 100 has no effect.
    val camera = rememberLauncherForActivityResult(ActivityResultContracts.TakePicturePreview()) { bitmap ->
        bitmap?.let { save { out -> it.compress(Bitmap.CompressFormat.PNG, 100, out) } }
    }
    // GetContent gives a content Uri, or null on cancel. The picked bytes are copied unchanged, so
    // the file keeps the source's format.
    val gallery = rememberLauncherForActivityResult(ActivityResultContracts.GetContent()) { uri ->
        uri?.let { save { out -> context.contentResolver.openInputStream(it)!!.use { input -> input.copyTo(out) } } }
    }
    // The tap is enabled only when state.default is false, so in view mode the picture opens no
    // dialog.
    MedicineImage(state.image, Modifier.fillMaxHeight().width(128.dp).clickable(!state.default) { picking = true })
    if (picking) AlertDialog(
        onDismissRequest = { picking = false },
        confirmButton = {},
        title = { Text(stringResource(R.string.text_set_image)) },
        text = {
            Column {
                // Without the camera permission this button only asks for it and starts no camera;
                // once it is granted, the user taps Take a picture again.
                TextButton({ picking = false; if (permission.isGranted) camera.launch(null) else permission.launchRequest() }) {
                    Text(stringResource(R.string.text_take_picture))
                }
                TextButton({ picking = false; gallery.launch("image/*") }) {
                    Text(stringResource(R.string.text_choose_from_gallery))
                }
            }
        }
    )
}

/** Name, amount with dose type, expiry ("MM/yyyy") and kit. */
@Composable
fun ProductBrief(state: MedicineState, focusManager: FocusManager, handleEvent: (MedicineEvent) -> Unit) =
    Column(Modifier.verticalScroll(rememberScrollState())) {
        // The first option pairs a null kit id with the not-selected title, so a medicine with no
        // kit shows that entry and can be set back to it.
        val kits = listOf(null to stringResource(R.string.text_not_selected)) +
                HomeMeds.database.kitDAO().getAll().map { it.kitId to it.title }
        Field(state.productName, R.string.text_medicine_product_name, state.default, focusManager) {
            handleEvent(MedicineEvent.SetProductName(it))
        }
        Row {
            // weight(1f) lets the amount field take the width of the row left over after the dose
            // type picker.
            Box(Modifier.weight(1f)) {
                // The amount goes out as the typed string; the decimal keyboard type only chooses
                // which keyboard opens.
                Field(state.prodAmount, R.string.text_amount, state.default, focusManager, KeyboardType.Decimal) {
                    handleEvent(MedicineEvent.SetAmount(it))
                }
            }
            // The button shows the name of the current dose type. The options pair each DOSE_TYPES
            // key with its resolved name, and the key is what SetDoseType receives.
            Picker(stringResource(doseTypeName(state.doseType)), !state.default,
                DOSE_TYPES.map { (key, name) -> key to stringResource(name) }) {
                handleEvent(MedicineEvent.SetDoseType(it))
            }
        }
        // The expiry is edited as free text, and this field does no parsing of it.
        Field(state.expDate, R.string.text_exp_date, state.default, focusManager) {
            handleEvent(MedicineEvent.SetExpDate(it))
        }
        // The label joins the kit title, a colon and the chosen kit's name, for example ending in
        // ": Home" for the kit Home. An id that matches no kit falls back to kits[0], the
        // not-selected entry.
        Picker(
            "${stringResource(R.string.text_kit_title)}: ${(kits.find { it.first == state.kitId } ?: kits[0]).second}",
            !state.default, kits
        ) { handleEvent(MedicineEvent.SetKit(it)) }
    }

/**
 * Field for the display name; the keyboard action moves the focus down to the next field.
 */
@Composable
fun ProductAlias(state: MedicineState, focusManager: FocusManager, handleEvent: (MedicineEvent) -> Unit) =
    Field(state.nameAlias, R.string.text_medicine_display_name, state.default, focusManager) {
        handleEvent(MedicineEvent.SetNameAlias(it))
    }

/**
 * Field for the form name, sent as SetFormName; it moves the focus down like the others.
 */
@Composable
fun ProductFormName(state: MedicineState, focusManager: FocusManager, handleEvent: (MedicineEvent) -> Unit) =
    Field(state.prodFormNormName, R.string.text_medicine_form, state.default, focusManager) {
        handleEvent(MedicineEvent.SetFormName(it))
    }

/**
 * Dose field; no focus manager is passed, so its keyboard action moves no focus.
 */
@Composable
fun ProductNormName(state: MedicineState, handleEvent: (MedicineEvent) -> Unit) =
    Field(state.prodDNormName, R.string.text_medicine_dose, state.default) {
        handleEvent(MedicineEvent.SetDoseName(it))
    }

/**
 * Composition text, always read only in either mode, with any change dropped.
 */
@Composable
fun Structure(state: String) = Field(state, R.string.text_medicine_composition, true) {}

/** A labelled text field, read only in view mode; Next moves the focus down. */
@Composable
private fun Field(
    value: String,
    label: Int,
    readOnly: Boolean,
    focusManager: FocusManager? = null,
    keyboardType: KeyboardType = KeyboardType.Text,
    onChange: (String) -> Unit
) = OutlinedTextField(
    value, onChange, Modifier.fillMaxWidth(),
    readOnly = readOnly,
    label = { Text(stringResource(label)) },
    keyboardOptions = KeyboardOptions(keyboardType = keyboardType, imeAction = ImeAction.Next),
    keyboardActions = KeyboardActions { focusManager?.moveFocus(FocusDirection.Down) }
)

/** A button showing [text] that opens a menu of (value, title) options. */
@Composable
private fun <T> Picker(text: String, enabled: Boolean, options: List<Pair<T, String>>, pick: (T) -> Unit) = Box {
    // Whether the menu is open; it is remembered per Picker, so each picker opens on its own.
    var expanded by remember { mutableStateOf(false) }
    // Disabled in view mode, so the menu cannot be opened there.
    TextButton({ expanded = true }, enabled = enabled) { Text(text) }
    // Tapping outside the menu closes it without calling pick.
    DropdownMenu(expanded, { expanded = false }) {
        // Choosing an option calls pick with that option's value and then closes the menu.
        options.forEach { (value, title) ->
            DropdownMenuItem({ Text(title) }, { pick(value); expanded = false })
        }
    }
}
