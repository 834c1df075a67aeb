/*
 * Two extensions. One posts a notification only when the notification permission is granted and
 * otherwise drops it without any signal. The other runs suspend work from a broadcast receiver and
 * holds the broadcast open through its pending result until that work ends; it then cancels the
 * scope and finishes the result.
 */
package ru.cyvolor.homemedkit.helpers.extensions

import android.Manifest
import android.annotation.SuppressLint
import android.app.Notification
import android.content.BroadcastReceiver
import android.content.Context
import android.content.pm.PackageManager
import androidx.core.app.ActivityCompat
import androidx.core.app.NotificationManagerCompat
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch

@SuppressLint("MissingPermission")
fun NotificationManagerCompat.safeNotify(context: Context, code: Int, notification: Notification) {
    if (
        ActivityCompat.checkSelfPermission(context, Manifest.permission.POST_NOTIFICATIONS)
        == PackageManager.PERMISSION_GRANTED
    ) {
        notify(code, notification)
    }
}


/**
 * Runs [block] in a coroutine and keeps the receiver alive until it completes.
 */
@SuppressLint("LogNotTimber")
fun BroadcastReceiver.goAsync(
    coroutineContext: CoroutineContext = Dispatchers.Default,
    block: suspend CoroutineScope.() -> Unit
) {
    val coroutineScope = CoroutineScope(coroutineContext)
    val pendingResult = goAsync()

    coroutineScope.launch {
        try {
            try {
                // coroutineScope returns only after every child that block launches has completed,
                // so the receiver stays alive for all of them.
                coroutineScope(block)
            } catch (t: Throwable) {
                t.printStackTrace()
            } finally {
                coroutineScope.cancel()
            }
        } finally {
            try {
                // This sits in the outer finally, so the pending result is finished even when the
                // block throws.
                pendingResult.finish()
            } catch (t: IllegalStateException) {
                t.printStackTrace()
            }
        }
    }
}
