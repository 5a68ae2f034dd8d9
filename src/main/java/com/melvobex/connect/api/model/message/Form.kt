/*
 * Form interaction that counts as set once a value map is present, and accepts an answer only when
 * it is a FormAnswer whose entry for each element passes that element's own check.
 */
package com.melvobex.connect.api.model.message

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import com.melvobex.connect.message.model.Answer
import com.melvobex.connect.message.model.FormAnswer

@JsonClass(generateAdapter = true)
data class Form(
    val caption: String,
    @Json(name = "captionsubmitted") val captionSubmitted: String? = null,
    @Json(name = "formelements") val elements: List<FormElement> = emptyList(),
    @Json(name = "value") val values: Map<String, String>? = null
) : Interaction() {
    override fun isValueSet(): Boolean = values != null

    override fun isValid(answer: Answer?): Boolean =
        when (answer) {
            is FormAnswer -> elements.all {
                // With no elements, all() is true, so any FormAnswer is valid.
                it.isValid(answer.values[it.key])
            }
            else -> false
        }
}
