package com.melrara

import android.app.Activity
import android.content.Intent
import app.common.CommonBindDataSource
import com.melrara.feature.login.LoginActivity
import com.melrara.feature.main.MainActivity
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment.getApplication
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast
import testsupport.Standins
import testsupport.idleFor
import testsupport.passAppTime
import testsupport.screenshot
import testsupport.signIn
import testsupport.textsOn

/**
 * The start command (README): runs the app under Robolectric with the stand-ins on loopback (cloud API, the
 * router's LAN broker and the cloud broker, a router with a smart socket), from the launcher activity the
 * manifest declares, or with -Dstart.activity=login|main at that screen (behind the splash's signature
 * check; main with a signed-in user whose home holds the router and the socket). Saves a screenshot of what
 * it shows under target/screenshots/ and prints the texts on it.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h720dp-xhdpi")
class AppStart {
    @get:Rule val standins = Standins()

    @Test
    fun start() {
        val router = standins.router()
        val app = getApplication()
        val screen: Activity = when (val at = System.getProperty("start.activity", "").ifEmpty { "launcher" }) {
            "launcher" -> standins.open(
                Class.forName(app.packageManager.getLaunchIntentForPackage(app.packageName)!!.component!!.className)
                    .asSubclass(Activity::class.java),
            )
            "login" -> standins.open(LoginActivity::class.java)
            "main" -> {
                val login = signIn()
                runBlocking {
                    val bind = CommonBindDataSource()
                    bind.bindDevice(login.token, router.ucode, 1, "RT-1", null, "1.0.0")
                    router.sockets.forEach {
                        bind.bindDevice(login.token, it.ucode, 2, it.model, router.ucode, it.softwareVer)
                        it.bound = true // as its router knows it
                    }
                }
                standins.open(MainActivity::class.java, Intent(app, MainActivity::class.java))
            }
            else -> throw IllegalArgumentException("start.activity: launcher, login or main, not $at")
        }
        passAppTime(4_000)
        idleFor(1_000)
        val file = screenshot(screen, "start-${screen.javaClass.simpleName}")
        println("AppStart: ${screen.javaClass.name} -> $file")
        textsOn(screen).forEach { println("AppStart text: $it") }
        ShadowToast.getTextOfLatestToast()?.let { println("AppStart toast: $it") }
        assertTrue(file.length() > 0)
    }
}
