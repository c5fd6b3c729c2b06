/*
 * Wraps one LocalBroadcastManager; register/unregister and their
 * registerReceiver/unregisterReceiver forms forward straight to it, so either pair works.
 */
package app.util

import android.content.BroadcastReceiver
import android.content.Context
import android.content.IntentFilter
import androidx.localbroadcastmanager.content.LocalBroadcastManager

/**
 * The app's local broadcasts (LocalBroadcastManager), in the forms the screens call.
 */
class BroadcastHelper private constructor(private val manager: LocalBroadcastManager) {

    fun register(receiver: BroadcastReceiver, filter: IntentFilter) = manager.registerReceiver(receiver, filter)

    fun unregister(receiver: BroadcastReceiver) = manager.unregisterReceiver(receiver)

    fun registerReceiver(receiver: BroadcastReceiver, filter: IntentFilter) = register(receiver, filter)

    fun unregisterReceiver(receiver: BroadcastReceiver) = unregister(receiver)

    companion object {
        // Each call builds a new wrapper, but LocalBroadcastManager.getInstance gives the one
        // process-wide manager, so a receiver registered through one wrapper can be unregistered
        // through another.
        fun getInstance(context: Context) = BroadcastHelper(LocalBroadcastManager.getInstance(context))
    }
}
