/*
 * Drives the message list. The tests mark the first visible message read after scrolling, tap a
 * text message to open its URL or an images message to open the gallery, show error snackbars, and
 * shape cards into time groups. card returns the MaterialCardView of a laid-out position. The last
 * test closes `api` and starts it again in finally.
 */
package com.melvobex.connect

import android.content.Intent
import android.graphics.RectF
import android.net.Uri
import android.view.MotionEvent
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.card.MaterialCardView
import com.melvobex.connect.message.gallery.Gallery
import com.melvobex.connect.message.gallery.GalleryActivity
import com.melvobex.connect.message.gallery.GalleryActivityArgs
import com.melvobex.connect.message.message.ImagesViewHolder
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h1500dp")
class MessageListTest : AppTest() {

    private fun card(recyclerView: RecyclerView, position: Int) =
        recyclerView.findViewHolderForAdapterPosition(position)!!.itemView.findViewById<MaterialCardView>(R.id.cardView)

    @Test
    fun marksTheFirstVisibleMessageReadOnceScrollingSettles() {
        val (_, recyclerView) = startMessageList()
        // Before any scroll, the newest message is unread.
        assertEquals(false, api.messages[0]["read"])

        // a short drag that lets go without a fling
        listOf(MotionEvent.ACTION_DOWN to 300f, MotionEvent.ACTION_MOVE to 200f, MotionEvent.ACTION_MOVE to 200f, MotionEvent.ACTION_UP to 200f)
            .forEachIndexed { i, (action, y) -> recyclerView.dispatchTouchEvent(MotionEvent.obtain(0, i * 500L, action, 100f, y, 0)) }
        // Events 500 ms apart make a slow drag that ends without a fling, so the list settles.
        // Only position 0 must then turn read, and position 1 stays unread.
        waitUntil { api.messages[0]["read"] == true }
        assertEquals(false, api.messages[1]["read"])
    }

    @Test
    fun tappingATextMessageWithAUrlViewsIt() {
        val (activity, recyclerView) = startMessageList()
        card(recyclerView, 0).performClick()

        // With no resolution check, the tap starts a VIEW intent whose data is the message's url.
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, intent.action)
        assertEquals(Uri.parse(api.messages[0]["url"] as String), intent.data)
    }

    @Test
    fun aLinkThatNoAppTakesShowsTheErrorLabel() {
        val (activity, recyclerView) = startMessageList()
        // checkActivities(true) makes starting an intent with no matching activity throw. The VIEW
        // intent therefore fails, and the list must show the general error.
        shadowOf(activity.application).checkActivities(true)
        card(recyclerView, 0).performClick()

        waitUntil { snackbarText(activity) == activity.getString(R.string.error_general) }
    }

    @Test
    fun tappingAnImagesMessageOpensTheGallery() {
        val (activity, recyclerView) = startMessageList()
        (recyclerView.findViewHolderForAdapterPosition(2) as ImagesViewHolder).itemView
            .findViewById<MaterialCardView>(R.id.cardView).performClick()

        val intent = shadowOf(activity).nextStartedActivity
        // The started component is GalleryActivity, and its extras parse back into the same
        // Gallery, id m3 with the message's images.
        assertEquals(GalleryActivity::class.java.name, intent.component!!.className)
        @Suppress("UNCHECKED_CAST")
        assertEquals(Gallery("m3", api.messages[2]["images"] as List<String>), GalleryActivityArgs.fromBundle(intent.extras!!).gallery)
    }

    @Test
    fun messagesLessThanAnHourApartFormGroups() {
        val (_, recyclerView) = startMessageList()
        // The full radius is read from position 3, a message alone in its group, so the test does
        // not depend on the dimension's actual value.
        val radius = card(recyclerView, 3).shapeAppearanceModel.topLeftCornerSize.getCornerSize(RectF())
        // m1..m3 ten minutes apart, m4 a day before, m5 and m6 half an hour apart
        val expected = listOf(radius to 0f, 0f to 0f, 0f to radius, radius to radius, radius to 0f, 0f to radius)
        // Each pair is (top-left, bottom-left) corner size. m1 rounds its top as the start of a
        // group, m2 is inside it, m3 rounds its bottom as the end, m4 rounds both, and m5 and m6
        // form a pair.
        expected.forEachIndexed { position, corners ->
            val shape = card(recyclerView, position).shapeAppearanceModel
            // An empty RectF is enough for absolute sizes; a size relative to the bounds would
            // read as 0 here.
            assertEquals("message $position", corners, shape.topLeftCornerSize.getCornerSize(RectF()) to shape.bottomLeftCornerSize.getCornerSize(RectF()))
        }
    }

    @Test
    fun anUnreachableServerShowsTheNetworkErrorLabel() {
        // Closing `api` before the activity is built makes the first load fail. The list then
        // stays empty and the network error label shows.
        api.close()
        try {
            val activity = org.robolectric.Robolectric.buildActivity(MainActivity::class.java).setup().get()
            waitUntil { snackbarText(activity) == activity.getString(R.string.error_network) }
            assertEquals(0, activity.findViewById<RecyclerView>(R.id.recyclerView).adapter!!.itemCount)
        } finally {
            // This sits in finally, so it runs whether or not the assertions above pass.
            startApi()
        }
    }
}
