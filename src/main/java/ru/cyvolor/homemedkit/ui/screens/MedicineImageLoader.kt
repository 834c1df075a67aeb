package ru.cyvolor.homemedkit.ui.screens

import android.content.Context
import android.graphics.BitmapFactory
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.asImageBitmap
import java.io.File

internal suspend fun loadMedicineImage(
    context: Context,
    image: String
): ImageBitmap? {
    // Any failure, including a file that cannot be decoded, yields no image
    return try {
        // The name is resolved under the app's internal files directory, not treated as a
        // standalone path.
        val file = File(context.filesDir, image)
        BitmapFactory.decodeFile(file.absolutePath).asImageBitmap()
    } catch (e: Throwable) {
        null
    }
}
