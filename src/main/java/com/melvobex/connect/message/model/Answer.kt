package com.melvobex.connect.message.model

/**
 * What the user has entered for one interaction message, kept until it is submitted.
 */
sealed class Answer

data class FormAnswer(val values: Map<String, String>) : Answer() {
    fun isValid(): Boolean = values.isNotEmpty() && values.values.none { it.isBlank() }
}

data class RatingAnswer(val messageId: String, val value: Int?) : Answer()

data class SlidersAnswer(val values: Map<String, Int>) : Answer() {
    fun isValid(): Boolean = values.isNotEmpty()
}
