/*
 * Base of the message row holders, letting each reshape its card's left corners according to its
 * place in a group.
 */
package com.melvobex.connect.message.message

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.card.MaterialCardView
import com.melvobex.connect.R
import com.melvobex.connect.util.toPx

/**
 * A message's place in its group decides which of the card's left corners are rounded.
 */
abstract class MessageViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    /**
     * 16 dp at the system display density, for example 32 px at density 2.0.
     */
    protected val radius: Float = 16.toPx().toFloat()

    open fun applySingleDecoration() = roundCardLeftCorners(radius, radius)

    open fun applyTopDecoration() = roundCardLeftCorners(radius, 0f)

    open fun applyMiddleDecoration() = roundCardLeftCorners(0f, 0f)

    open fun applyBottomDecoration() = roundCardLeftCorners(0f, radius)

    /**
     * Builds the new shape from the card's current one, so the right corners and other shape
     * settings stay as they were.
     */
    private fun roundCardLeftCorners(topLeft: Float, bottomLeft: Float) {
        val cardView = itemView.findViewById<MaterialCardView>(R.id.cardView)
        cardView.shapeAppearanceModel = cardView.shapeAppearanceModel
            .toBuilder()
            .setTopLeftCornerSize(topLeft)
            .setBottomLeftCornerSize(bottomLeft)
            .build()
    }
}
