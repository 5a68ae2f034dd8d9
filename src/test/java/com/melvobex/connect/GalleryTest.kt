/*
 * Drives GalleryActivity under Robolectric with the three images of message index 2 from `api`,
 * and checks paging, pinch-zoom locking, sharing and downloading. startGallery builds the intent
 * extras the way the message list's navigation action does and returns an activity that is already
 * resumed. page pulls the currently shown PhotoView out of the ViewPager2's inner RecyclerView.
 * Tests that need a ready page poll with waitUntil for a drawable or a laid-out width, because the
 * page is not ready right after setup. pinch feeds a synthetic two-finger gesture into a page so
 * that the activity's reaction to zoom can be asserted.
 */
package com.melvobex.connect

import android.app.DownloadManager
import android.content.Intent
import android.net.Uri
import android.os.Environment
import androidx.core.net.toUri
import android.view.MotionEvent
import android.view.MotionEvent.PointerCoords
import android.view.MotionEvent.PointerProperties
import androidx.recyclerview.widget.RecyclerView
import com.github.chrisbanes.photoview.PhotoView
import com.melvobex.connect.message.MessageListFragmentDirections
import com.melvobex.connect.message.gallery.Gallery
import com.melvobex.connect.message.gallery.GalleryActivity
import java.io.File
import kotlinx.android.synthetic.main.gallery.downloadButton
import kotlinx.android.synthetic.main.gallery.pageIndicatorView
import kotlinx.android.synthetic.main.gallery.shareButton
import kotlinx.android.synthetic.main.gallery.viewPager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class GalleryTest : AppTest() {

    /**
     * The cast is unchecked because the message is a map read by string key; the indicator test
     * relies on this list holding three entries.
     */
    @Suppress("UNCHECKED_CAST")
    private val images get() = api.messages[2]["images"] as List<String>

    /** Opens the gallery as the message list's action does. */
    private fun startGallery(images: List<String> = this.images): GalleryActivity {
        // Building the extras through the generated Directions class makes them match what the
        // app's navigation passes, so GalleryActivity parses them exactly as it does in use.
        val arguments = MessageListFragmentDirections.actionMessageListFragmentToGalleryActivity(Gallery("m3", images)).arguments
        val intent = Intent(RuntimeEnvironment.getApplication(), GalleryActivity::class.java).putExtras(arguments)
        // setup() runs create, start, resume and visible, so the view pager and the buttons exist
        // by the time the caller gets the activity.
        return Robolectric.buildActivity(GalleryActivity::class.java, intent).setup().get()
    }

    private fun page(activity: GalleryActivity): PhotoView? {
        // ViewPager2 keeps its pages in a RecyclerView as its first child. The holder at
        // currentItem is null until that page is laid out, which is why the result is nullable.
        val pages = activity.viewPager.getChildAt(0) as RecyclerView
        return pages.findViewHolderForAdapterPosition(activity.viewPager.currentItem)?.itemView as PhotoView?
    }

    @Test
    fun eachImageIsAPageAndTheIndicatorFollows() {
        val activity = startGallery()
        // The indicator already counts all three images before any page has loaded.
        assertEquals(3, activity.pageIndicatorView.count)
        waitUntil { page(activity)?.drawable != null }

        // Jumping straight to the last page must move the indicator selection to index 2.
        activity.viewPager.currentItem = 2
        waitUntil { page(activity)?.drawable != null }
        assertEquals(2, activity.pageIndicatorView.selection)
    }

    @Test
    fun zoomingInLocksSwipingAndBackAtScaleOneUnlocks() {
        val activity = startGallery()
        // A positive width is needed before pinching, because pinch places the fingers around the
        // view's centre.
        waitUntil { page(activity)!!.width > 0 }
        assertTrue(page(activity)!!.isZoomable)

        // Spreading the fingers from 200 to 310 apart scales by about 310/200 ≈ 1.55, and the test
        // expects pager swiping to be off while zoomed. Pinching back multiplies by about 200/310,
        // which PhotoView clamps at 1, and that must turn swiping on again.
        pinch(page(activity)!!, 200f, 310f)
        assertFalse(activity.viewPager.isUserInputEnabled)
        pinch(page(activity)!!, 310f, 200f)
        assertTrue(activity.viewPager.isUserInputEnabled)
    }

    @Test
    fun shareSendsTheCurrentImageThroughTheFileProvider() {
        val activity = startGallery()
        activity.shareButton.performClick()
        // The started activity is polled for rather than read at once, because the click does not
        // start the share synchronously.
        waitUntil { shadowOf(activity).peekNextStartedActivity() != null }

        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_SEND, intent.action)
        val uri = intent.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!
        // The stream URI uses the FileProvider authority with the first image's file name under an
        // images path. The read-grant flag lets the receiving app open it, and the copied file in
        // cacheDir must not be empty.
        assertEquals("content://com.melvobex.connect.deschalm.fileprovider/images/red.png", uri.toString())
        assertTrue(intent.flags and Intent.FLAG_GRANT_READ_URI_PERMISSION != 0)
        assertTrue(File(activity.cacheDir, "red.png").length() > 0)
    }

    @Test
    fun aFailedShareShowsTheErrorLabel() {
        // This URL under api.url points at an image that is not served, so the share fails and
        // must surface as the general error snackbar.
        val activity = startGallery(listOf(api.url + "images/missing.png"))
        activity.shareButton.performClick()
        waitUntil { snackbarText(activity) == activity.getString(R.string.error_general) }
    }

    @Test
    fun downloadHandsTheCurrentImageToTheDownloadManager() {
        val activity = startGallery()
        // Moving to page 1 checks that the download takes the current page's image, not the first
        // one.
        activity.viewPager.currentItem = 1
        activity.downloadButton.performClick()

        val downloads = shadowOf(activity.getSystemService(DownloadManager::class.java))
        assertEquals(1, downloads.requestCount)
        // Request ids are not fixed, so the test takes the first of ids 0 and 1 that holds a
        // request.
        val request = shadowOf((0L..1L).firstNotNullOf { downloads.getRequest(it) })
        assertEquals(Uri.parse(images[1]), request.uri)
        // The destination is the public Pictures directory with the image's own file name, which
        // for the second image is green.png.
        assertEquals(File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "green.png").toUri(), request.destination)
    }

    @Test
    fun anImageWithoutSchemeIsNotHandedToTheDownloadManager() {
        // A relative path has no scheme, so the click must leave the DownloadManager's request
        // count at 0.
        val activity = startGallery(listOf("images/red.png"))
        activity.downloadButton.performClick()
        assertEquals(0, shadowOf(activity.getSystemService(DownloadManager::class.java)).requestCount)
    }

    /** Two fingers on the view, moving from one distance apart to another. */
    private fun pinch(view: PhotoView, fromSpan: Float, toSpan: Float) {
        // Pointer index i sits at centreX + (i − 0.5)·span on the horizontal midline. Index 0 is
        // at centre − span/2 and index 1 at centre + span/2, so two pointers are exactly span
        // apart.
        fun event(time: Long, action: Int, span: Float, pointers: Int) = MotionEvent.obtain(
            0, time, action, pointers,
            Array(pointers) { PointerProperties().apply { id = it; toolType = MotionEvent.TOOL_TYPE_FINGER } },
            Array(pointers) { PointerCoords().apply { x = view.width / 2f + (it - 0.5f) * span; y = view.height / 2f } },
            0, 0, 1f, 1f, 0, 0, 0, 0
        )
        // POINTER_DOWN and POINTER_UP carry the changing pointer's index in the bits above
        // ACTION_POINTER_INDEX_SHIFT; this value encodes index 1, the second finger.
        val second = 1 shl MotionEvent.ACTION_POINTER_INDEX_SHIFT
        view.dispatchTouchEvent(event(0, MotionEvent.ACTION_DOWN, fromSpan, 1))
        // The second finger lands at time 10. The ten moves that follow, at times 20 to 110, step
        // the span linearly: for 200 to 310 the fourth move is 200 + 110·4/10 = 244 apart.
        view.dispatchTouchEvent(event(10, MotionEvent.ACTION_POINTER_DOWN or second, fromSpan, 2))
        (1..10).forEach { view.dispatchTouchEvent(event(10L + it * 10, MotionEvent.ACTION_MOVE, fromSpan + (toSpan - fromSpan) * it / 10, 2)) }
        view.dispatchTouchEvent(event(120, MotionEvent.ACTION_POINTER_UP or second, toSpan, 2))
        // The second finger lifts before the first, so the gesture ends in a valid pointer order.
        view.dispatchTouchEvent(event(130, MotionEvent.ACTION_UP, toSpan, 1))
    }
}
