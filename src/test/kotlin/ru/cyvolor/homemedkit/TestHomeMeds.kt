package ru.cyvolor.homemedkit

import org.jetbrains.compose.resources.AndroidContextProvider
import org.robolectric.Robolectric

/** Robolectric runs this in place of HomeMeds. */
class TestHomeMeds : HomeMeds() {
    override fun onCreate() {
        // Does the system's part: starts the provider the manifest declares, as a device would.
        Robolectric.setupContentProvider(AndroidContextProvider::class.java)
        // Comes after the provider setup, so the provider is already running when HomeMeds starts.
        super.onCreate()
    }
}
