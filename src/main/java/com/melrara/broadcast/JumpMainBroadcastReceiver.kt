/*
 * Starts the main screen in a new task when its one broadcast action arrives; a null intent or any
 * other action does nothing.
 */
package com.melrara.broadcast

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.melrara.feature.main.MainActivity
import app.util2.Logger

/**
 * Opens MainActivity when the "com.melrara.router.jump_main" broadcast arrives; other actions are
 * ignored.
 */
class JumpMainBroadcastReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent?) {
        if ("com.melrara.router.jump_main" == intent?.action) {
            Logger.debug("JumpMainBroadcastReceiver receive jump main")
            val mainIntent = Intent(context, MainActivity::class.java)
            // A receiver's context is not an Activity, so starting an activity from it needs this
            // flag or Android throws.
            mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(mainIntent)
        }
    }
}
