/*
 * Base type of the interactions a message can carry, plus the form fields and sliders they are
 * made of.
 */
package com.melvobex.connect.api.model.message

import android.util.Patterns
import com.squareup.moshi.JsonClass
import com.melvobex.connect.message.model.Answer

abstract class Interaction {
    abstract fun isValueSet(): Boolean
    abstract fun isValid(answer: Answer?): Boolean
}

@Suppress("EnumEntryName")
enum class FormElementType { string, email }

@JsonClass(generateAdapter = true)
data class FormElement(val key: String, val caption: String, val type: FormElementType) {
    /**
     * A string field passes with any non-blank text; an email field passes only when the whole
     * value matches Android's email pattern, so null, empty or "a@" fail.
     */
    fun isValid(value: String?): Boolean = when (type) {
        FormElementType.string -> !value.isNullOrBlank()
        FormElementType.email -> value != null && Patterns.EMAIL_ADDRESS.matcher(value).matches()
    }
}

@JsonClass(generateAdapter = true)
data class Slider(val key: String, val caption: String, val from: Int, val to: Int, val step: Int)
