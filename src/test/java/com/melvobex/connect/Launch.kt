/*
 * Starts the message list, pauses for a fixed two seconds, then prints one line per list item and
 * saves a PNG of the whole window. describe walks the view tree depth first and turns each visible
 * leaf into text: editable fields as hint and text, labels as their text, and ratings, sliders and
 * images as bracketed markers. Hidden views, with everything inside them, contribute nothing.
 */
package com.melvobex.connect

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.RatingBar
import android.widget.TextView
import androidx.core.view.children
import androidx.core.view.isVisible
import com.google.android.material.slider.Slider
import java.io.File
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/**
 * The start example: the API stand-in on 127.0.0.1, then the app and MainActivity under
 * Robolectric. Prints each message on screen as a line and writes the screen to target/screen.png.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h1500dp")
class Launch : AppTest() {

    @Test
    fun start() {
        val (activity, recyclerView) = startMessageList()
        // lets Glide bring the images
        val end = System.currentTimeMillis() + 2_000
        // The condition only turns true once two seconds have passed, so waitUntil serves here as
        // a fixed pause.
        waitUntil { System.currentTimeMillis() > end }

        recyclerView.children.forEach { println(describe(it).joinToString(" | ")) }

        val screen = activity.window.decorView
        // The NATIVE graphics mode lets draw render real pixels into this ARGB bitmap. PNG is
        // lossless, so the quality argument 100 has no effect.
        val bitmap = Bitmap.createBitmap(screen.width, screen.height, Bitmap.Config.ARGB_8888)
        screen.draw(Canvas(bitmap))
        File("target/screen.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Screen written to target/screen.png")
    }

    private fun describe(view: View): List<String> = when {
        // EditText comes before TextView because it extends TextView, and the more specific branch
        // has to win.
        !view.isVisible -> emptyList()
        view is EditText -> listOf("[${view.hint}: ${view.text}]")
        // Empty labels add nothing, so only text that is actually shown appears in the line.
        view is TextView -> listOfNotNull(view.text.takeIf { it.isNotEmpty() }?.toString())
        view is RatingBar -> listOf("[${view.rating.toInt()} of ${view.numStars} stars]")
        view is Slider -> listOf("[slider ${view.value.toInt()} of ${view.valueFrom.toInt()}..${view.valueTo.toInt()}]")
        view is ImageView -> listOf("[image]")
        // A container contributes its children's descriptions in child order, flattened into one
        // list.
        view is ViewGroup -> view.children.flatMap { describe(it) }.toList()
        else -> emptyList()
    }
}
