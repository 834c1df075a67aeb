/*
 * Draws one ListItem for a dose: name, short form name, amount with dose type, image and time. It
 * adds taken status and a take or undo button only when both callbacks are given.
 */
package ru.cyvolor.homemedkit.ui.screens

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.size
import androidx.compose.material3.ListItem
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import ru.cyvolor.homemedkit.R
import ru.cyvolor.homemedkit.helpers.doseTypeName
import ru.cyvolor.homemedkit.helpers.formName as shortFormName

/** A row of the intakes lists: a dose at [triggerTime]; with take and undo, also whether it was taken. */
@Composable
fun MedicineItem(
    productName: String,
    formName: String,
    doseType: String,
    amount: Double,
    image: String,
    triggerTime: Long,
    taken: Boolean = false,
    onTaken: (() -> Unit)? = null,
    onUndo: (() -> Unit)? = null,
    modifier: Modifier = Modifier
) = ListItem(
    headlineContent = { Text(productName) },
    modifier = modifier,
    overlineContent = { Text(shortFormName(formName)) },
    supportingContent = { Text("$amount ${stringResource(doseTypeName(doseType))}") },
    leadingContent = { MedicineImage(medicineImage = image, modifier = Modifier.size(56.dp)) },
    trailingContent = {
        Column(horizontalAlignment = Alignment.End) {
            // The trigger time is formatted as 24-hour HH:mm in the default time zone, so 1:05 PM
            // shows as 13:05.
            Text(SimpleDateFormat("HH:mm", Locale.getDefault()).format(Date(triggerTime)))
            // Both callbacks are required. With either one missing, only the time is shown.
            if (onTaken != null && onUndo != null) {
                Text(stringResource(if (taken) R.string.intake_text_taken else R.string.intake_text_not_taken))
                // A taken dose offers undo, and an untaken one offers take. The label follows the
                // same flag.
                TextButton(onClick = if (taken) onUndo else onTaken) {
                    Text(stringResource(if (taken) R.string.text_cancel else R.string.text_do_intake))
                }
            }
        }
    }
)
