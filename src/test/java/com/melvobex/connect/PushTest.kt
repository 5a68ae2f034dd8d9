/*
 * Checks device registration for push. A new token from ConnectMessagingService registers the
 * device with `api`, unregister clears it, an empty token sends nothing, and a failed call does
 * not stop a later token from registering. collectErrors replaces Timber's trees before each test
 * with one that records the throwable of every ERROR log. Tests can then wait for a logged
 * IOException.
 */
package com.melvobex.connect

import android.util.Log
import com.melvobex.connect.app.ConnectApp
import com.melvobex.connect.api.ApiStandIn
import com.melvobex.connect.push.ConnectMessagingService
import java.io.IOException
import java.net.URI
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import timber.log.Timber

@RunWith(RobolectricTestRunner::class)
class PushTest : AppTest() {

    /**
     * Logging may come from any thread, so every read and write synchronizes on this list.
     */
    private val logged = mutableListOf<Throwable?>()

    @Before
    fun collectErrors() {
        // Uprooting first leaves this tree as the only receiver of logs.
        Timber.uprootAll()
        Timber.plant(object : Timber.Tree() {
            override fun log(priority: Int, tag: String?, message: String, t: Throwable?) {
                if (priority == Log.ERROR) synchronized(logged) { logged += t }
            }
        })
    }

    /** A new token, as Firebase hands it to the app's messaging service. */
    private fun newToken(token: String) =
        Robolectric.buildService(ConnectMessagingService::class.java).create().get().onNewToken(token)

    /**
     * The registration body `api` is expected to hold for the given token.
     */
    private fun registered(token: String) = mapOf("type" to "firebase", "appcode" to BuildConfig.APP_CODE, "tokenid" to token)

    @Test
    fun aNewTokenRegistersTheDevice() {
        newToken("token-1")
        waitUntil { api.device != null }
        assertEquals(registered("token-1"), api.device)
    }

    @Test
    fun unregisterForgetsTheDevice() {
        newToken("token-2")
        waitUntil { api.device != null }
        // unregister suspends, and runBlocking waits for it to finish, so device can be checked
        // right after without polling.
        runBlocking { ConnectApp.get(RuntimeEnvironment.getApplication()).component().pushManager().unregister() }
        assertNull(api.device)
    }

    @Test
    fun emptyTokensSendNothingAndAFailedCallLetsTheNextTokenThrough() {
        // the token provider has failed already: Firebase has no configuration here
        newToken("")
        // A dropped empty token leaves nothing to wait for, so the test pauses a fixed 300 ms
        // before checking that no device was registered.
        val end = System.currentTimeMillis() + 300
        waitUntil { System.currentTimeMillis() > end }
        assertNull(api.device)

        // The port is kept so that the new `api` listens at the same address the app calls.
        val port = URI(api.url).port
        api.close()
        // With the server closed, the registration for token-3 fails, and the test waits for its
        // IOException in the error log.
        newToken("token-3")
        waitUntil { synchronized(logged) { logged.any { it is IOException } } }

        // token-4 still registers, which shows the failed call left nothing that blocks the next
        // token.
        api = ApiStandIn(port = port)
        newToken("token-4")
        waitUntil { api.device != null }
        assertEquals(registered("token-4"), api.device)
    }
}
