/*
 * Common fields of every message and the three kinds Moshi picks between by the "type" field. read
 * defaults to false and images to an empty list, so those keys may be absent from the JSON. A
 * missing id, date, text or interaction makes parsing fail.
 */
package com.melvobex.connect.api.model.message

import com.squareup.moshi.JsonClass

/**
 * date is in epoch seconds.
 */
abstract class Message {
    abstract val id: String
    abstract val date: Long
    abstract val read: Boolean
}

@JsonClass(generateAdapter = true)
data class TextMessage(
    override val id: String,
    override val date: Long,
    override val read: Boolean = false,
    val text: String,
    val url: String? = null
) : Message()

@JsonClass(generateAdapter = true)
data class ImagesMessage(
    override val id: String,
    override val date: Long,
    override val read: Boolean = false,
    val images: List<String> = emptyList()
) : Message()

@JsonClass(generateAdapter = true)
data class InteractionMessage(
    override val id: String,
    override val date: Long,
    override val read: Boolean = false,
    val text: String,
    val interaction: Interaction
) : Message()
