/*
 * Renders the launched activity's window into a bitmap and saves it as a PNG that can be viewed
 * outside the test.
 */
package ru.cyvolor.homemedkit

import android.graphics.Bitmap
import android.graphics.Canvas
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.test.ext.junit.runners.AndroidJUnit4
import java.io.File
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/** Starts the app under Robolectric and writes its first screen to target/screenshots/main.png (README: start command). */
@RunWith(AndroidJUnit4::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class AppScreenshot {
    @get:Rule
    val rule = createAndroidComposeRule<MainActivity>()

    @Test
    fun screenshot() {
        // Waits for composition to settle, so the first frame is complete before drawing.
        rule.waitForIdle()
        val view = rule.activity.window.decorView
        // The qualifiers give 411 dp at xxhdpi, which is 3 px per dp, so the window is about 1233
        // px wide.
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        rule.runOnUiThread { view.draw(Canvas(bitmap)) }
        // The screenshot.dir system property overrides the folder, and mkdirs creates it when
        // missing.
        val out = File(File(System.getProperty("screenshot.dir") ?: "target/screenshots").apply { mkdirs() }, "main.png")
        out.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("screenshot: ${out.absolutePath}")
    }
}
