/*
 * Feeds the message list to a RecyclerView through ListAdapter, picking one of three row layouts
 * by message subclass. It rounds each card's corners by how the row groups with its neighbours:
 * rows whose dates lie within an hour of the adjacent row join a group. The first, middle and last
 * rows of a group and a lone row each get their own decoration. Text and image rows report taps to
 * the InteractionListener, while interaction rows write answers into the view model.
 */
package com.melvobex.connect.message

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import com.melvobex.connect.R
import com.melvobex.connect.api.model.message.ImagesMessage
import com.melvobex.connect.api.model.message.InteractionMessage
import com.melvobex.connect.api.model.message.Message
import com.melvobex.connect.api.model.message.TextMessage
import com.melvobex.connect.message.interaction.InteractionListener
import com.melvobex.connect.message.message.ImagesViewHolder
import com.melvobex.connect.message.message.InteractionViewHolder
import com.melvobex.connect.message.message.MessageViewHolder
import com.melvobex.connect.message.message.TextViewHolder
import kotlin.math.abs

class MessageAdapter(
    private val interactionListener: InteractionListener,
    private val viewModel: MessageListViewModel
) : ListAdapter<Message, MessageViewHolder>(DIFF_CALLBACK) {

    companion object {
        private const val TYPE_TEXT = 0
        private const val TYPE_IMAGES = 1
        private const val TYPE_INTERACTION = 2

        /**
         * Neighbouring messages closer than this (in seconds) form a group.
         */
        private const val GROUP_SECONDS = 60 * 60

        /**
         * Rows are matched by id and rebound when any data-class field differs, so a message that
         * comes back read or answered is redrawn in place.
         */
        val DIFF_CALLBACK = object : DiffUtil.ItemCallback<Message>() {
            override fun areItemsTheSame(oldItem: Message, newItem: Message): Boolean =
                oldItem.id == newItem.id

            @SuppressLint("DiffUtilEquals")
            override fun areContentsTheSame(oldItem: Message, newItem: Message): Boolean =
                oldItem == newItem
        }
    }

    /**
     * Anything that is neither an images nor an interaction message gets the text type.
     */
    override fun getItemViewType(position: Int): Int = when (getItem(position)) {
        is ImagesMessage -> TYPE_IMAGES
        is InteractionMessage -> TYPE_INTERACTION
        else -> TYPE_TEXT
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MessageViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return when (viewType) {
            TYPE_IMAGES -> ImagesViewHolder(inflater.inflate(R.layout.interact_message_images, parent, false))
            TYPE_INTERACTION -> InteractionViewHolder(inflater.inflate(R.layout.interact_message_interaction, parent, false))
            else -> TextViewHolder(inflater.inflate(R.layout.interact_message_text, parent, false))
        }
    }

    override fun onBindViewHolder(holder: MessageViewHolder, position: Int) {
        when (val message = getItem(position)) {
            is TextMessage -> (holder as TextViewHolder).bind(message, interactionListener)
            is ImagesMessage -> (holder as ImagesViewHolder).bind(message, interactionListener)
            is InteractionMessage -> (holder as InteractionViewHolder).bind(message, viewModel)
        }
        // Example: dates 1000, 2000 and 9000 give gaps of 1000 (< 3600, grouped) and 7000 (not
        // grouped). Row 0 gets top, row 1 bottom and row 2 single decoration.
        val joinsAbove = isGrouped(position - 1, position)
        val joinsBelow = isGrouped(position, position + 1)
        when {
            joinsAbove && joinsBelow -> holder.applyMiddleDecoration()
            joinsBelow -> holder.applyTopDecoration()
            joinsAbove -> holder.applyBottomDecoration()
            else -> holder.applySingleDecoration()
        }
    }

    /**
     * A message's decoration depends on its neighbours, which a new list may have changed.
     */
    override fun onCurrentListChanged(previousList: List<Message>, currentList: List<Message>) {
        // Rebinds every row, not just those DiffUtil saw change; an empty list notifies nothing.
        notifyItemRangeChanged(0, currentList.size)
    }

    private fun isGrouped(first: Int, second: Int): Boolean {
        // Positions -1 and size fall outside the list and give false, so the ends never join past
        // the list. The gap is taken as an absolute value, so it works whatever the sort order.
        val firstMessage = currentList.getOrNull(first) ?: return false
        val secondMessage = currentList.getOrNull(second) ?: return false
        return abs(firstMessage.date - secondMessage.date) < GROUP_SECONDS
    }
}
