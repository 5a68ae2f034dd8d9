/*
 * Splits answer editing by interaction kind, so each view sees only its own setter plus the shared
 * get and submit; MessageListViewModel implements all three.
 */
package com.melvobex.connect.message.interaction

import com.melvobex.connect.message.model.Answer

/**
 * Keeps each interaction message's answer by message id, and sends it.
 */
interface InteractionHandler {
    fun getAnswer(messageId: String): Answer?
    fun submit(messageId: String)
}

interface FormHandler : InteractionHandler {
    fun setFormElementValue(messageId: String, key: String, value: String)
}

interface RatingHandler : InteractionHandler {
    fun setRatingValue(messageId: String, value: Int)
}

interface SlidersHandler : InteractionHandler {
    fun setSliderElementValue(messageId: String, key: String, value: Int)
}
