/*
 * Runs each interaction message in the list end to end. The test fills in the view, submits it,
 * waits for the item to come back answered, then checks both the value `api` recorded and the
 * answered view. interaction returns the first child of the item's interactionView frame. button
 * relies on the submit button being that view's last child. The tall screen qualifier keeps
 * positions 3 to 5 laid out, so their holders exist without scrolling.
 */
package com.melvobex.connect

import android.text.InputType
import android.view.MotionEvent
import android.view.ViewGroup
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.RatingBar
import androidx.core.view.children
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.button.MaterialButton
import com.google.android.material.slider.Slider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h1500dp")
class InteractionTest : AppTest() {

    /** The form, rating or sliders view of the message at position. */
    private fun RecyclerView.interaction(position: Int) = findViewHolderForAdapterPosition(position)
        ?.itemView?.findViewById<FrameLayout>(R.id.interactionView)?.getChildAt(0) as ViewGroup?

    private fun ViewGroup.button() = children.last() as MaterialButton

    /**
     * Reads the value `api` recorded for the message's interaction after a submit.
     */
    private fun value(position: Int) = (api.messages[position]["interaction"] as Map<*, *>)["value"]

    @Test
    fun formIsFilledSubmittedAndComesBackAnswered() {
        val (_, recyclerView) = startMessageList()
        val form = recyclerView.interaction(3)!!
        val (name, email) = form.children.take(2).map { it.findViewById<EditText>(R.id.fieldInput) }.toList()
        // The name field capitalises sentences, and the email field uses the email-address
        // variation of text input.
        assertEquals(InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_CAP_SENTENCES, name.inputType)
        assertEquals(InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS, email.inputType)
        // The submit button stays disabled until every field is valid, so an email with no domain
        // still keeps it off.
        assertFalse(form.button().isEnabled)

        name.setText("Ada")
        email.setText("ada@")
        assertFalse(form.button().isEnabled)
        email.setText("ada@example.com")
        assertTrue(form.button().isEnabled)
        form.button().performClick()

        // The view is looked up again on each poll because the answered item can be bound to new
        // views. The first field turning disabled marks the answered state.
        waitUntil { recyclerView.interaction(3)?.getChildAt(0)?.findViewById<EditText>(R.id.fieldInput)?.isEnabled == false }
        // `api` keeps the submitted values keyed by element id.
        assertEquals(mapOf("name" to "Ada", "email" to "ada@example.com"), value(3))
        val answered = recyclerView.interaction(3)!!
        assertEquals("ada@example.com", answered.getChildAt(1).findViewById<EditText>(R.id.fieldInput).text.toString())
        assertEquals("Sent, see you there", answered.button().text.toString())
    }

    @Test
    fun ratingIsPickedSubmittedAndComesBackAsStars() {
        val (_, recyclerView) = startMessageList()
        val rating = recyclerView.interaction(4)!!
        val stars = rating.getChildAt(0) as RatingBar
        assertFalse(rating.button().isEnabled)

        // a tap on the fourth star
        val x = stars.paddingLeft + (stars.width - stars.paddingLeft - stars.paddingRight) * 0.75f
        // x is measured from paddingLeft at three quarters of the content width, so padding does
        // not shift the tap. A DOWN then UP at the vertical middle counts as a tap at that point.
        listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP).forEach {
            stars.dispatchTouchEvent(MotionEvent.obtain(0, 0, it, x, stars.height / 2f, 0))
        }
        assertTrue(rating.button().isEnabled)
        rating.button().performClick()

        waitUntil { (recyclerView.interaction(4)?.getChildAt(0) as RatingBar?)?.isIndicator == true }
        // The stored rating is the Double 4.0, not an Int.
        assertEquals(4.0, value(4))
        val answered = recyclerView.interaction(4)!!
        // The answered view shows the submitted rating and is an indicator-only bar.
        assertEquals(4f, (answered.getChildAt(0) as RatingBar).rating)
        assertEquals("Thanks for rating", answered.button().text.toString())
    }

    @Test
    fun slidersAreMovedSubmittedAndComeBackAnswered() {
        val (_, recyclerView) = startMessageList()
        val sliders = recyclerView.interaction(5)!!
        fun ViewGroup.slider(index: Int) = getChildAt(index).findViewById<Slider>(R.id.sliderView)
        // unanswered, each slider stands at the start of its range
        assertEquals(2f, sliders.slider(1).value)

        // An untouched slider counts as unanswered, so moving only the first keeps the button off.
        // The button turns on once the second moves from its start value 2 to 4.
        sliders.slider(0).value = 6f
        assertFalse(sliders.button().isEnabled)
        sliders.slider(1).value = 4f
        assertTrue(sliders.button().isEnabled)
        sliders.button().performClick()

        // Answered sliders are disabled. `api` stores their values as Doubles (6.0, 4.0), and the
        // views are set back to the submitted positions.
        waitUntil { recyclerView.interaction(5)?.slider(0)?.isEnabled == false }
        assertEquals(mapOf("sound" to 6.0, "bar" to 4.0), value(5))
        val answered = recyclerView.interaction(5)!!
        assertEquals(listOf(6f, 4f), listOf(answered.slider(0).value, answered.slider(1).value))
        assertEquals("Thanks for your answer", answered.button().text.toString())
    }
}
