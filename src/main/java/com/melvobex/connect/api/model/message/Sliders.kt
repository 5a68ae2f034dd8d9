/*
 * Sliders interaction that counts as set once a value map is present, and accepts a SlidersAnswer
 * only when its keys match the slider element keys exactly.
 */
package com.melvobex.connect.api.model.message

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import com.melvobex.connect.message.model.Answer
import com.melvobex.connect.message.model.SlidersAnswer

@JsonClass(generateAdapter = true)
data class Sliders(
    val caption: String,
    @Json(name = "captionsubmitted") val captionSubmitted: String? = null,
    @Json(name = "sliderelements") val elements: List<Slider> = emptyList(),
    @Json(name = "value") val values: Map<String, Int>? = null
) : Interaction() {
    override fun isValueSet(): Boolean = values != null

    /**
     * Keys are compared as sets, so a missing or extra key fails, while the slider values
     * themselves are not checked.
     */
    override fun isValid(answer: Answer?): Boolean =
        answer is SlidersAnswer && answer.values.keys == elements.map { it.key }.toSet()
}
