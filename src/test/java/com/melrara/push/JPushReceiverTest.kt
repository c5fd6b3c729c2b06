/*
 * Checks that the push registration ID of a signed-in user is stored in AppState.currentSsid and
 * sent to the test cloud for that user.
 */
package com.melrara.push

import app.util2.AppState
import cn.jpush.android.api.JPushInterface
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment.getApplication
import testsupport.Standins
import testsupport.awaitMain
import testsupport.signIn

@RunWith(RobolectricTestRunner::class)
class JPushReceiverTest {
    @get:Rule val standins = Standins()

    @Test
    fun registeredPushIdIsKeptAndSentForTheSignedInUser() {
        signIn("13800000031")
        JPushInterface.init(getApplication())
        // The ID is read after init. The wait then runs until the server's single user holds the
        // same value.
        val regId = JPushInterface.getRegistrationID(getApplication())
        awaitMain("push id on the server") { standins.cloud.users.single().pushId == regId }
        assertEquals(regId, AppState.currentSsid)
    }
}
