/*
 * Handles the forced-logout broadcast: it wipes stored login, device, family and room records plus
 * other user data in the background, then clears the activity stack and opens the login screen as
 * a new task.
 */
package com.melrara.broadcast

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.melrara.feature.login.LoginActivity
import app.dao.DaoProvider.deviceDao
import app.dao.DaoProvider.familyDao
import app.dao.DaoProvider.loginDao
import app.dao.DaoProvider.roomDao
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import app.util2.ActivityStack
import app.util2.Logger
import app.util2.UserDataClearer
import app.util2.safeLaunch

class TokenInvalidBroadcastReceiver : BroadcastReceiver() {
    private val scope by lazy{ CoroutineScope(Dispatchers.IO) }

    override fun onReceive(context: Context, intent: Intent?) {
        if ("com.melrara.router.jump_login" == intent?.action) {
            Logger.debug("TokenInvalidBroadcastReceiver receive jump login")
            // The deletions run one after another on the IO dispatcher and are not awaited, so the
            // stack clearing and login launch below go ahead while they may still be running.
            scope.safeLaunch {
                loginDao().deleteAll()
                deviceDao().deleteAll()
                familyDao().deleteAll()
                roomDao().deleteAll()
                UserDataClearer.clearUserData()
            }
            ActivityStack.clearAllActivity()
            val loginIntent = Intent(context, LoginActivity::class.java)
            loginIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(loginIntent)
        }
    }
}
