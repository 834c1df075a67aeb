/*
 * Drives ScannerScreen end to end. A local registry server runs over a temporary JSON file, its
 * URL goes in the bio.url property, and DataMatrix images go into the folder named by
 * camera.frames. Each card the screen opens is recorded as a pair of code and duplicate flag. The
 * single test covers manual add, a first scan of a known code, a rescan after that code is stored,
 * and an unknown code. Between rounds a new key rebuilds the screen so that it scans again. System
 * properties, BioLookup.results and HomeMeds.database are shared with the app.
 */
package ru.cyvolor.homemedkit.ui.screens

import android.Manifest
import android.graphics.Bitmap
import android.graphics.Color
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.google.zxing.BarcodeFormat
import com.google.zxing.MultiFormatWriter
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.test.StandardTestDispatcher
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import ru.cyvolor.homemedkit.HomeMeds
import ru.cyvolor.homemedkit.data.dto.Medicine
import ru.cyvolor.homemedkit.network.BioLookup
import ru.cyvolor.homemedkit.stubs.startBioServer
import ru.cyvolor.homemedkit.ui.theme.AppTheme
import java.io.File

/**
 * Native graphics gives bitmaps real pixels, which setPixel, compress and the decoding of frames
 * need.
 */
@RunWith(AndroidJUnit4::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ScannerScreenTest {
    // The scan resumes from camera, network and database threads: this dispatcher queues those resumptions
    // and runs them on the main thread as the rule's clock advances.
    @OptIn(ExperimentalTestApi::class)
    @get:Rule
    val rule = createComposeRule(StandardTestDispatcher())

    /**
     * Holds the registry JSON, the frames folder and the file each frame is written to before it
     * is moved.
     */
    @get:Rule
    val folder = TemporaryFolder()

    /** Puts a frame holding a DataMatrix of [code] into the camera stand-in's folder. */
    private fun showFrame(code: String) {
        // Each true bit of the matrix is a dark module.
        val matrix = MultiFormatWriter().encode(code, BarcodeFormat.DATA_MATRIX, 200, 200)
        // For a 200 by 200 matrix the bitmap is 240 by 240, leaving a 20px white margin on every
        // side around the code.
        val bitmap = Bitmap.createBitmap(matrix.width + 40, matrix.height + 40, Bitmap.Config.ARGB_8888)
        bitmap.eraseColor(Color.WHITE)
        for (x in 0 until matrix.width) for (y in 0 until matrix.height)
            if (matrix[x, y]) bitmap.setPixel(x + 20, y + 20, Color.BLACK)
        val file = File(folder.root, "frame.png")
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        // The frame is written outside the frames folder and then moved in. That way a pass over
        // the folder does not read a partly written file.
        file.renameTo(File(System.getProperty("camera.frames"), "frame.png"))
    }

    @Test
    fun scannedCodeOpensCardOrDuplicateUnknownShowsErrorManualAddOpensEmptyCard() {
        // Only code "0460" has an entry; the server answers 404 for any other code.
        val data = folder.newFile("bio.json").apply {
            writeText("""{"0460": {"productName":"Aspirin","expireDate":5,"productProperty":
                {"prodFormNormName":"Tablets","prodDNormName":"100 mg","structure":"Aspirin"}}}""")
        }
        // Port 0 takes a free port, and the URL is built from the port actually bound.
        val server = startBioServer(data, 0)
        System.setProperty("bio.url", "http://localhost:${server.address.port}/")
        System.setProperty("camera.frames", folder.newFolder("frames").path)
        // With the camera granted, the screen starts scanning instead of asking for the
        // permission.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA)
        val opened = mutableListOf<Pair<String, Boolean>>()
        // round is Compose state, so bumping it changes the key, disposing the old ScannerScreen
        // and composing a fresh one.
        var round by mutableIntStateOf(0)
        // A fresh screen scans anew; waitUntil alone does not run the main looper, so it needs waitForIdle
        val scanAgain = { round++; rule.waitForIdle() }
        rule.setContent {
            AppTheme { key(round) { ScannerScreen({}) { cis, duplicate -> opened += cis to duplicate } } }
        }

        // The manual add is recorded first as ("", false), and the scan of the frame follows once
        // the server has answered.
        rule.onNodeWithText("Add manually").performClick()
        showFrame("0460")
        rule.waitUntil(10_000) { opened.size == 2 }
        assertEquals(listOf("" to false, "0460" to false), opened)
        // The server's answer is kept in BioLookup.results under the scanned code.
        assertEquals("Aspirin", BioLookup.results["0460"]?.productName)

        // With a medicine of that cis stored, rescanning the same frame must report a duplicate.
        runBlocking { HomeMeds.database.medicineDAO().insert(Medicine(cis = "0460")) }
        scanAgain()
        rule.waitUntil(10_000) { opened.size == 3 }
        assertEquals("0460" to true, opened[2])

        // "999" gets a 404, so the screen shows an error and opens no card.
        showFrame("999")
        scanAgain()
        rule.waitUntil(10_000) {
            rule.onAllNodesWithText("This code is not a medicine").fetchSemanticsNodes().isNotEmpty()
        }
        // A delay of 0 stops the server at once.
        server.stop(0)
    }
}
