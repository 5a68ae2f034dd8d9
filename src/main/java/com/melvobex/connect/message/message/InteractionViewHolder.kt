/*
 * Binds an interaction message row, rebuilding the view for its interaction on every bind.
 */
package com.melvobex.connect.message.message

import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.melvobex.connect.R
import com.melvobex.connect.api.model.message.Form
import com.melvobex.connect.api.model.message.InteractionMessage
import com.melvobex.connect.api.model.message.Rating
import com.melvobex.connect.api.model.message.Sliders
import com.melvobex.connect.message.MessageListViewModel
import com.melvobex.connect.message.interaction.FormView
import com.melvobex.connect.message.interaction.RatingView
import com.melvobex.connect.message.interaction.SlidersView

/**
 * Shows the message's text with its form, rating or sliders under it.
 */
class InteractionViewHolder(itemView: View) : MessageViewHolder(itemView) {

    fun bind(message: InteractionMessage, handler: MessageListViewModel) {
        itemView.findViewById<TextView>(R.id.textView).text = message.text
        val container = itemView.findViewById<FrameLayout>(R.id.interactionView)
        // A recycled row still holds the previous message's interaction view, so the container is
        // emptied before the new one is added.
        container.removeAllViews()
        val context = itemView.context
        // The view gets the message id and the view model, through which it reads and stores the
        // answer. An interaction of any other kind returns early and leaves the container empty.
        container.addView(
            when (val interaction = message.interaction) {
                is Form -> FormView(context, interaction, message.id, handler)
                is Rating -> RatingView(context, interaction, message.id, handler)
                is Sliders -> SlidersView(context, interaction, message.id, handler)
                else -> return
            }
        )
    }
}
