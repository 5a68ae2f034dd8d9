package com.melvobex.connect

import android.app.Activity
import android.os.Looper
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.melvobex.connect.api.ApiStandIn
import org.junit.AfterClass
import org.junit.Before
import org.junit.BeforeClass
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/**
 * Runs the app against the API stand-in: the stand-in starts before the app, so that the app's
 * ApiService points at it, and goes back to its first state before each test.
 */
abstract class AppTest {

    companion object {
        lateinit var api: ApiStandIn

        @BeforeClass
        @JvmStatic
        fun startApi() {
            api = ApiStandIn()
            System.setProperty("connect.api.url", api.url)
        }

        @AfterClass
        @JvmStatic
        fun stopApi() = api.close()
    }

    @Before
    fun resetApi() = api.reset()

    /** Runs the main looper until condition holds, for at most ten seconds. */
    fun waitUntil(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "Timed out" }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10))
            Thread.sleep(10)
        }
    }

    fun snackbarText(activity: Activity): String? =
        activity.findViewById<TextView>(com.google.android.material.R.id.snackbar_text)?.text?.toString()

    /** Opens a screen of the bottom navigation, as a tap on its item does. */
    fun MainActivity.open(destination: Int) {
        findViewById<BottomNavigationView>(R.id.bottomNavigation).selectedItemId = destination
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Starts MainActivity and waits until its message list shows the stand-in's messages. */
    fun startMessageList(): Pair<MainActivity, RecyclerView> {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val recyclerView = activity.findViewById<RecyclerView>(R.id.recyclerView)
        waitUntil { recyclerView.adapter!!.itemCount == api.messages.size && recyclerView.childCount > 0 }
        return activity to recyclerView
    }
}
