/*
 * Holds the screen's message list and the user's unsent answers, and sends reads and answers to
 * the server. refreshNewMessages replaces the whole list in a StateFlow the screen observes. The
 * handler methods keep one Answer per message id as the user types, taps or slides, and submit
 * sends it and refreshes. The map and set are plain collections, touched from callers and from
 * viewModelScope, which runs on the main thread.
 */
package com.melvobex.connect.message

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.melvobex.connect.api.ApiService
import com.melvobex.connect.api.model.message.Message
import com.melvobex.connect.message.interaction.FormHandler
import com.melvobex.connect.message.interaction.RatingHandler
import com.melvobex.connect.message.interaction.SlidersHandler
import com.melvobex.connect.message.model.Answer
import com.melvobex.connect.message.model.FormAnswer
import com.melvobex.connect.message.model.RatingAnswer
import com.melvobex.connect.message.model.SlidersAnswer
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import timber.log.Timber

class MessageListViewModel(
    private val api: ApiService
) : ViewModel(), FormHandler, RatingHandler, SlidersHandler {

    /**
     * A StateFlow starts empty and skips a value equal to the current one, so a fetch that returns
     * the same list emits nothing.
     */
    private val messages = MutableStateFlow<List<Message>>(emptyList())

    private val answers = mutableMapOf<String, Answer>()

    /**
     * Ids already reported read, so each message is reported once.
     */
    private val readMessageIds = mutableSetOf<String>()

    fun observeMessages(): Flow<List<Message>> = messages

    /**
     * API failures propagate to the caller, which shows and logs them.
     */
    suspend fun refreshNewMessages() {
        messages.value = api.getMessages()
    }

    fun setMessageRead(message: Message) {
        // Returns at once for a message the server already marks read or an id already in the set.
        // add both checks and claims the id before the request starts.
        if (message.read || !readMessageIds.add(message.id)) return
        viewModelScope.launch {
            try {
                api.setMessageRead(message.id)
            } catch (e: Exception) {
                // not reported, so the next settle tries again
                readMessageIds.remove(message.id)
                Timber.e(e)
            }
        }
    }

    override fun getAnswer(messageId: String): Answer? = answers[messageId]

    override fun setFormElementValue(messageId: String, key: String, value: String) {
        // Adds or overwrites one key and keeps the rest: {name=A} plus email=B gives {name=A,
        // email=B}. Any non-form answer stored under the id is dropped.
        answers[messageId] = FormAnswer((answers[messageId] as? FormAnswer)?.values.orEmpty() + (key to value))
    }

    override fun setRatingValue(messageId: String, value: Int) {
        answers[messageId] = RatingAnswer(messageId, value)
    }

    override fun setSliderElementValue(messageId: String, key: String, value: Int) {
        answers[messageId] = SlidersAnswer((answers[messageId] as? SlidersAnswer)?.values.orEmpty() + (key to value))
    }

    /**
     * Sends the message's answer, then fetches the list again, so the message comes back answered.
     */
    override fun submit(messageId: String) {
        val value: Any = when (val answer = answers[messageId]) {
            is FormAnswer -> answer.values
            is RatingAnswer -> answer.value ?: return
            is SlidersAnswer -> answer.values
            null -> return
        }
        viewModelScope.launch {
            try {
                api.submitAnswer(messageId, value)
                // The answer is removed only after the server accepts it, so a failed submit keeps
                // what the user entered for another try.
                answers.remove(messageId)
                refreshNewMessages()
            } catch (e: Exception) {
                Timber.e(e)
            }
        }
    }
}
