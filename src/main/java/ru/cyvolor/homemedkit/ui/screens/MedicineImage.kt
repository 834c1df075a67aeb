/*
 * Shows a medicine image loaded asynchronously from the app's files by name, with the medication
 * icon as a placeholder.
 */
package ru.cyvolor.homemedkit.ui.screens

import androidx.compose.foundation.Image
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Medication
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.produceState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.platform.LocalContext

/** A medicine's image from the app's files, or a plain placeholder when it has none. */
@Composable
fun MedicineImage(medicineImage: String, modifier: Modifier = Modifier) {
    val context = LocalContext.current
    // Loading restarts whenever the name changes. The value stays null during loading and for an
    // empty name, so the icon shows in the meantime.
    val bitmap by produceState<ImageBitmap?>(null, medicineImage) {
        value = if (medicineImage.isEmpty()) null else loadMedicineImage(context, medicineImage)
    }
    bitmap?.let { Image(it, null, modifier) } ?: Icon(Icons.Default.Medication, null, modifier)
}
