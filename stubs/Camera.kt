/*
 * STAND-IN for the device camera, which can't be had here. It hands out as camera frames the image
 * files (PNG, JPEG...) in the folder named by the system property camera.frames (default
 * stubs/frames), one after another, over and over, as a camera delivers frames.
 */
package ru.cyvolor.homemedkit.stubs

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import java.io.File

object Camera {
    /** Frames until the collector stops, one pass over the folder every 200 ms. */
    fun frames(): Flow<Bitmap> = flow {
        while (true) {
            val folder = File(System.getProperty("camera.frames", "stubs/frames"))
            folder.listFiles().orEmpty().sorted().forEach { file ->
                file.inputStream().use(BitmapFactory::decodeStream)?.let { emit(it) }
            }
            delay(200)
        }
    }
}
