/*
 * Shows live camera frames and decodes each one until a code is found. It then looks the code up
 * and opens the medicine card, telling it whether a medicine with that code is already stored.
 * Three pieces of state drive the screen: the camera permission, the last frame to draw, and the
 * string id of a lookup error. While the permission is missing, it shows an explanation and a
 * request button instead of the preview. A button to add a medicine by hand is always present.
 */
package ru.cyvolor.homemedkit.ui.screens

import android.Manifest
import android.graphics.Bitmap
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.res.stringResource
import com.google.zxing.BinaryBitmap
import com.google.zxing.MultiFormatReader
import com.google.zxing.NotFoundException
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.common.HybridBinarizer
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.mapNotNull
import kotlinx.coroutines.flow.onEach
import ru.cyvolor.homemedkit.HomeMeds
import ru.cyvolor.homemedkit.R
import ru.cyvolor.homemedkit.helpers.permissions.rememberPermissionState
import ru.cyvolor.homemedkit.network.BioLookup
import ru.cyvolor.homemedkit.stubs.Camera
import java.io.IOException

/**
 * Reads a code from the camera frames, looks it up and opens the medicine card for it; a lookup
 * error shows a dialog to scan again.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ScannerScreen(navigateBack: () -> Unit, navigateToMedicine: (cis: String, duplicate: Boolean) -> Unit) {
    val camera = rememberPermissionState(Manifest.permission.CAMERA)
    // Latest frame from the camera, drawn in the column; null until the first frame arrives.
    var frame by remember { mutableStateOf<Bitmap?>(null) }
    // String resource id of the error to show. A non-null value both shows the dialog and stops
    // the scan effect.
    var error by remember { mutableStateOf<Int?>(null) }

    // Leaves the composition while the error dialog shows, so "try again" scans anew.
    if (camera.isGranted && error == null) LaunchedEffect(Unit) {
        // flowOn(Dispatchers.Default) moves the frame source, the frame update and decoding off
        // the main thread. first() takes the first frame that decodes and cancels the flow, so
        // scanning stops after one code.
        val code = Camera.frames().onEach { frame = it }.mapNotNull(::decode).flowOn(Dispatchers.Default).first()
        try {
            // The lookup result is stored under the code in BioLookup.results before navigating.
            BioLookup.results[code] = BioLookup.find(code)
            // duplicate is true when getByCis finds a stored medicine with this code.
            navigateToMedicine(code, HomeMeds.database.medicineDAO().getByCis(code) != null)
        } catch (e: IOException) {
            // An IOException from the lookup shows the connection error.
            error = R.string.text_connection_error
        } catch (e: IllegalArgumentException) {
            // An IllegalArgumentException shows that the code does not belong to a medicine.
            error = R.string.text_error_not_medicine
        }
    }

    Scaffold(
        topBar = {
            TopAppBar(
                title = {},
                navigationIcon = {
                    IconButton(navigateBack) {
                        Icon(Icons.AutoMirrored.Default.ArrowBack, null)
                    }
                }
            )
        }
    ) { padding ->
        Column(
            Modifier.padding(padding).fillMaxSize(),
            Arrangement.SpaceEvenly,
            Alignment.CenterHorizontally
        ) {
            // With the permission granted, the latest frame is shown as a preview, and nothing is
            // shown before the first frame arrives.
            if (camera.isGranted) frame?.let { Image(it.asImageBitmap(), null) }
            else {
                Text(stringResource(R.string.text_explain_camera))
                Button(camera::launchRequest) { Text(stringResource(R.string.text_request_camera)) }
            }
            // Manual add passes an empty code with duplicate false.
            TextButton({ navigateToMedicine("", false) }) { Text(stringResource(R.string.manual_add)) }
        }
    }

    error?.let {
        // Try again clears error, which restarts the scan; tapping outside the dialog leaves the
        // screen instead.
        AlertDialog(
            onDismissRequest = navigateBack,
            confirmButton = {
                TextButton({ error = null }) { Text(stringResource(R.string.text_try_again)) }
            },
            text = { Text(stringResource(it)) }
        )
    }
}

/** The text of the DataMatrix or barcode in the frame, or null if it holds none. */
private fun decode(frame: Bitmap): String? {
    // One ARGB int per pixel, so a 640 by 480 frame gives 307200 entries.
    val pixels = IntArray(frame.width * frame.height)
    // The stride equals the width, so the rows are packed back to back.
    frame.getPixels(pixels, 0, frame.width, 0, 0, frame.width, frame.height)
    val source = RGBLuminanceSource(frame.width, frame.height, pixels)
    return try {
        // HybridBinarizer turns the luminance into black and white, and MultiFormatReader tries
        // every format it supports.
        MultiFormatReader().decode(BinaryBitmap(HybridBinarizer(source))).text
    } catch (e: NotFoundException) {
        // A frame with no code gives null, which mapNotNull drops, so scanning moves on to the
        // next frame.
        null
    }
}
