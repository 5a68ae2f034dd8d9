/*
 * Binds a text message row: its text, plus a card click that passes the message's link, when it
 * has one, to the listener.
 */
package com.melvobex.connect.message.message

import android.view.View
import android.widget.TextView
import com.google.android.material.card.MaterialCardView
import com.melvobex.connect.R
import com.melvobex.connect.api.model.message.TextMessage
import com.melvobex.connect.message.interaction.InteractionListener

class TextViewHolder(itemView: View) : MessageViewHolder(itemView) {

    fun bind(message: TextMessage, interactionListener: InteractionListener) {
        itemView.findViewById<TextView>(R.id.textView).text = message.text
        val cardView = itemView.findViewById<MaterialCardView>(R.id.cardView)
        val url = message.url
        if (url == null) {
            // A recycled card may still carry an earlier message's link listener, so it is removed
            // and made unclickable. Setting a listener in the other branch makes the card
            // clickable again.
            cardView.setOnClickListener(null)
            cardView.isClickable = false
        } else {
            cardView.setOnClickListener { interactionListener.onLinkClicked(url) }
        }
    }
}
