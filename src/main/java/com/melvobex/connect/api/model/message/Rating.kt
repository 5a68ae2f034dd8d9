/*
 * Rating interaction that counts as set once a value is present, and accepts only a RatingAnswer
 * carrying a positive value.
 */
package com.melvobex.connect.api.model.message

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import com.melvobex.connect.message.model.Answer
import com.melvobex.connect.message.model.RatingAnswer

@JsonClass(generateAdapter = true)
data class Rating(
    val caption: String,
    @Json(name = "captionsubmitted") val captionSubmitted: String? = null,
    val value: Int? = null
) : Interaction() {
    override fun isValueSet(): Boolean = value != null

    /**
     * A null value becomes -1, so both null and 0 are rejected.
     */
    override fun isValid(answer: Answer?): Boolean =
        answer is RatingAnswer && (answer.value ?: -1) > 0
}
