/*
 * Unit-tests the isValid rules of form elements and of the form, rating and sliders interactions,
 * with no Android runtime involved. Each assertion maps a list of inputs through isValid and
 * compares the whole list of booleans. That way one failure shows which input broke the rule.
 */
package com.melvobex.connect

import com.melvobex.connect.api.model.message.Form
import com.melvobex.connect.api.model.message.FormElement
import com.melvobex.connect.api.model.message.FormElementType
import com.melvobex.connect.api.model.message.Rating
import com.melvobex.connect.api.model.message.Slider
import com.melvobex.connect.api.model.message.Sliders
import com.melvobex.connect.message.model.FormAnswer
import com.melvobex.connect.message.model.RatingAnswer
import com.melvobex.connect.message.model.SlidersAnswer
import org.junit.Assert.assertEquals
import org.junit.Test

class InteractionRulesTest {

    private val name = FormElement("name", "Name", FormElementType.string)
    private val email = FormElement("email", "E-mail", FormElementType.email)

    @Test
    fun formElementChecksItsValue() {
        // A blank-only string and null both fail the required string element. The email element
        // also rejects text with no domain after the @ and text without an @.
        assertEquals(listOf(true, false, false), listOf("Ada", " ", null).map { name.isValid(it) })
        assertEquals(listOf(true, false, false, false), listOf("ada@example.com", "ada@", "Ada", null).map { email.isValid(it) })
    }

    @Test
    fun interactionsCheckTheirAnswers() {
        // A form answer passes only when every element has a valid value. A missing email, an
        // empty name, an answer of another interaction type and a null answer all fail.
        val form = Form("Send", elements = listOf(name, email))
        assertEquals(
            listOf(true, false, false, false, false),
            listOf(
                FormAnswer(mapOf("name" to "Ada", "email" to "ada@example.com")),
                FormAnswer(mapOf("name" to "Ada")),
                FormAnswer(mapOf("name" to "", "email" to "ada@example.com")),
                RatingAnswer("m4", 3),
                null
            ).map { form.isValid(it) }
        )
        // With no elements there is nothing to check, so an empty map of values is valid.
        assertEquals(true, Form("Send").isValid(FormAnswer(emptyMap())))

        val rating = Rating("Rate")
        // 1 passes, while 0, a missing value and a null answer fail.
        assertEquals(
            listOf(true, false, false, false),
            listOf(RatingAnswer("m5", 1), RatingAnswer("m5", 0), RatingAnswer("m5", null), null).map { rating.isValid(it) }
        )

        val sliders = Sliders("Send", elements = listOf(Slider("sound", "Sound", 0, 10, 1), Slider("bar", "Bar", 0, 10, 2)))
        // The answer's keys must match the slider ids exactly: a missing key fails, and so does an
        // extra key such as "light".
        assertEquals(
            listOf(true, false, false, false),
            listOf(
                SlidersAnswer(mapOf("sound" to 6, "bar" to 4)),
                SlidersAnswer(mapOf("sound" to 6)),
                SlidersAnswer(mapOf("sound" to 6, "bar" to 4, "light" to 2)),
                null
            ).map { sliders.isValid(it) }
        )
    }
}
