/*
 * Tests PermissionManagerActivity's single row for the location permission. The row shows the
 * closed text while fine location is denied, then the open text once it is granted and the screen
 * is paused and resumed, as when coming back from the system settings. Clicking the row starts the
 * system's app details settings for this app's package.
 */
package com.melrara.feature.permission_manager

import android.Manifest
import android.app.Application
import android.net.Uri
import android.provider.Settings
import android.widget.TextView
import com.melrara.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import testsupport.TestApp
import testsupport.awaitInTime

/** The permission screen: the location permission's state, kept current, and the jump to the system settings. */
@RunWith(RobolectricTestRunner::class)
@Config(application = TestApp::class)
class PermissionManagerTest {
    /**
     * A getter, so each use returns the current test's application.
     */
    private val app: Application get() = RuntimeEnvironment.getApplication()

    @Test
    fun locationPermissionStateAndSystemSettings() {
        // The controller is kept so the screen can later be paused and resumed.
        val controller = Robolectric.buildActivity(PermissionManagerActivity::class.java).setup()
        val list = controller.get().getViewBinding().list
        // Waits until the first row is laid out, then reads one of its text views by id.
        fun row(id: Int): String {
            awaitInTime("row shown") { list.findViewHolderForAdapterPosition(0) != null }
            return list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<TextView>(id).text.toString()
        }
        assertEquals(app.getString(R.string.permission_close), row(R.id.tv_permission_status))

        // granted in the system settings: shown when the screen is back
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        // The state is read again on resume, as after a return from the settings.
        controller.pause().resume()
        awaitInTime("state refreshed") { row(R.id.tv_permission_status) == app.getString(R.string.permission_open) }

        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        val settings = shadowOf(app).nextStartedActivity
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.action)
        // The settings screen is opened for the app's own package through a "package:" URI.
        assertEquals(Uri.parse("package:com.melrara.linksureiot"), settings.data)
    }
}
