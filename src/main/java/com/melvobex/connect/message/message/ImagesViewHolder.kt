/*
 * Shows an image message as a card holding either one full-size image or two image tiles plus a
 * "+N" count, loading pictures with Glide and giving each tile a transition name built from the
 * message id and image index. On every call, bind decides which views are visible and installs a
 * card click listener that passes the visible views to the interaction listener. The four
 * decoration overrides reshape the corners of the card and of all three image views using the
 * inherited radius. The result depends on the message's position: alone, top, middle or bottom.
 */
package com.melvobex.connect.message.message

import android.annotation.SuppressLint
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.core.view.isVisible
import com.bumptech.glide.Glide
import com.google.android.material.card.MaterialCardView
import com.google.android.material.imageview.ShapeableImageView
import com.melvobex.connect.R
import com.melvobex.connect.api.model.message.ImagesMessage
import com.melvobex.connect.message.interaction.InteractionListener
import com.melvobex.connect.util.glide.ColorFilterTransformation

class ImagesViewHolder(itemView: View) : MessageViewHolder(itemView) {

    /**
     * Built once per holder and reused on every bind, and applied only to the second tile.
     */
    private val transformation: ColorFilterTransformation = ColorFilterTransformation(
        ContextCompat.getColor(itemView.context, R.color.connect_black_50)
    )

    /**
     * Visibility of the one-image view, both tiles and the count is set on both branches, so the
     * result never depends on what an earlier bind of this holder left behind.
     */
    @SuppressLint("SetTextI18n")
    fun bind(message: ImagesMessage, interactionListener: InteractionListener) {
        // Only exactly one image takes the single-view layout; the else branch handles two or more
        // images and also an empty list.
        if (message.images.size == 1) {
            message.images.firstOrNull()?.let { image ->
                Glide.with(itemView.findViewById<ShapeableImageView>(R.id.onlyImageView))
                    .load(image)
                    .into(itemView.findViewById<ShapeableImageView>(R.id.onlyImageView))
            }
            itemView.findViewById<ShapeableImageView>(R.id.onlyImageView).isVisible = true
            // Index 0 in the transition name refers to the image's position in message.images, the
            // same index firstImageView gets in the else branch.
            ViewCompat.setTransitionName(
                itemView.findViewById<ShapeableImageView>(R.id.onlyImageView),
                "image-${message.id}-0"
            )
            itemView.findViewById<ShapeableImageView>(R.id.firstImageView).isVisible = false
            itemView.findViewById<ShapeableImageView>(R.id.secondImageView).isVisible = false
            itemView.findViewById<TextView>(R.id.countView).isVisible = false
        } else {
            // An empty list skips both loads, shows "+-1" as text, keeps firstImageView visible
            // and hides the second tile and the count.
            message.images.firstOrNull()?.let { image ->
                Glide.with(itemView.findViewById<ShapeableImageView>(R.id.firstImageView))
                    .load(image)
                    .into(itemView.findViewById<ShapeableImageView>(R.id.firstImageView))
            }
            // Only the first two images are ever loaded; with two or more images the second tile
            // is drawn through the transformation.
            message.images.getOrNull(1)?.let { image ->
                Glide.with(itemView.findViewById<ShapeableImageView>(R.id.secondImageView))
                    .load(image)
                    .transform(transformation)
                    .into(itemView.findViewById<ShapeableImageView>(R.id.secondImageView))
            }
            // The count is every image except the first, so 5 images give "+4" and 2 images give
            // "+1".
            itemView.findViewById<TextView>(R.id.countView).text = "+${message.images.size - 1}"
            itemView.findViewById<ShapeableImageView>(R.id.onlyImageView).isVisible = false
            itemView.findViewById<ShapeableImageView>(R.id.firstImageView).isVisible = true
            ViewCompat.setTransitionName(
                itemView.findViewById<ShapeableImageView>(R.id.firstImageView),
                "image-${message.id}-0"
            )
            // In this branch size > 1 is false only for an empty list, which hides the second tile
            // and the count together.
            itemView.findViewById<ShapeableImageView>(R.id.secondImageView).isVisible = message.images.size > 1
            // The transition name is set even when the tile is hidden.
            ViewCompat.setTransitionName(
                itemView.findViewById<ShapeableImageView>(R.id.secondImageView),
                "image-${message.id}-1"
            )
            itemView.findViewById<TextView>(R.id.countView).isVisible = message.images.size > 1
        }
        // The listener is on the whole card rather than on single images, and it reads visibility
        // when clicked, not when bound.
        itemView.findViewById<MaterialCardView>(R.id.cardView).setOnClickListener {
            interactionListener.onGalleryClicked(
                message,
                if (itemView.findViewById<ShapeableImageView>(R.id.onlyImageView).isVisible) {
                    listOf(
                        itemView.findViewById<ShapeableImageView>(R.id.onlyImageView)
                    )
                } else {
                    listOf(
                        itemView.findViewById<ShapeableImageView>(R.id.firstImageView),
                        itemView.findViewById<ShapeableImageView>(R.id.secondImageView)
                    )
                }
            )
        }
    }

    /**
     * Each decoration sets all four corners of every image view, so a later call fully replaces an
     * earlier shape. The card gets only its left corners set, so its right corners keep whatever
     * its model already had.
     */
    override fun applySingleDecoration() {
        val cardView = itemView.findViewById<MaterialCardView>(R.id.cardView)
        val onlyImageView = itemView.findViewById<ShapeableImageView>(R.id.onlyImageView)
        val firstImageView = itemView.findViewById<ShapeableImageView>(R.id.firstImageView)
        val secondImageView = itemView.findViewById<ShapeableImageView>(R.id.secondImageView)
        // toBuilder copies the current shape, so only the corners named here change.
        cardView.shapeAppearanceModel = cardView.shapeAppearanceModel
            .toBuilder()
            .setTopLeftCornerSize(radius)
            .setBottomLeftCornerSize(radius)
            .build()
        // Rounded on all four corners; firstImageView keeps the top corners and secondImageView
        // the bottom ones, so the pair has the same four rounded corners between them.
        onlyImageView.shapeAppearanceModel = onlyImageView.shapeAppearanceModel
            .toBuilder()
            .setTopLeftCornerSize(radius)
            .setBottomLeftCornerSize(radius)
            .setTopRightCornerSize(radius)
            .setBottomRightCornerSize(radius)
            .build()
        firstImageView.shapeAppearanceModel = firstImageView.shapeAppearanceModel
            .toBuilder()
            .setTopLeftCornerSize(radius)
            .setBottomLeftCornerSize(0f)
            .setTopRightCornerSize(radius)
            .setBottomRightCornerSize(0f)
            .build()
        secondImageView.shapeAppearanceModel =
            secondImageView.shapeAppearanceModel
                .toBuilder()
                .setTopLeftCornerSize(0f)
                .setBottomLeftCornerSize(radius)
                .setTopRightCornerSize(0f)
                .setBottomRightCornerSize(radius)
                .build()
    }

    /**
     * Same as the single layout except that every bottom-left corner, on the card and on the image
     * views, is squared.
     */
    override fun applyTopDecoration() {
        val cardView = itemView.findViewById<MaterialCardView>(R.id.cardView)
        val onlyImageView = itemView.findViewById<ShapeableImageView>(R.id.onlyImageView)
        val firstImageView = itemView.findViewById<ShapeableImageView>(R.id.firstImageView)
        val secondImageView = itemView.findViewById<ShapeableImageView>(R.id.secondImageView)
        cardView.shapeAppearanceModel = cardView.shapeAppearanceModel
            .toBuilder()
            .setTopLeftCornerSize(radius)
            .setBottomLeftCornerSize(0f)
            .build()
        // Only the bottom-left corner is squared; the other three keep the radius.
        onlyImageView.shapeAppearanceModel = onlyImageView.shapeAppearanceModel
            .toBuilder()
            .setTopLeftCornerSize(radius)
            .setBottomLeftCornerSize(0f)
            .setTopRightCornerSize(radius)
            .setBottomRightCornerSize(radius)
            .build()
        firstImageView.shapeAppearanceModel = firstImageView.shapeAppearanceModel
            .toBuilder()
            .setTopLeftCornerSize(radius)
            .setBottomLeftCornerSize(0f)
            .setTopRightCornerSize(radius)
            .setBottomRightCornerSize(0f)
            .build()
        // Only the bottom-right corner stays rounded, since this decoration squares every
        // bottom-left corner.
        secondImageView.shapeAppearanceModel =
            secondImageView.shapeAppearanceModel
                .toBuilder()
                .setTopLeftCornerSize(0f)
                .setBottomLeftCornerSize(0f)
                .setTopRightCornerSize(0f)
                .setBottomRightCornerSize(radius)
                .build()
    }

    /**
     * Every left corner is squared on the card and images, leaving only right-side corners
     * rounded.
     */
    override fun applyMiddleDecoration() {
        val cardView = itemView.findViewById<MaterialCardView>(R.id.cardView)
        val onlyImageView = itemView.findViewById<ShapeableImageView>(R.id.onlyImageView)
        val firstImageView = itemView.findViewById<ShapeableImageView>(R.id.firstImageView)
        val secondImageView = itemView.findViewById<ShapeableImageView>(R.id.secondImageView)
        cardView.shapeAppearanceModel = cardView.shapeAppearanceModel
            .toBuilder()
            .setTopLeftCornerSize(0f)
            .setBottomLeftCornerSize(0f)
            .build()
        onlyImageView.shapeAppearanceModel = onlyImageView.shapeAppearanceModel
            .toBuilder()
            .setTopLeftCornerSize(0f)
            .setBottomLeftCornerSize(0f)
            .setTopRightCornerSize(radius)
            .setBottomRightCornerSize(radius)
            .build()
        // Only the top-right corner stays rounded, unlike the top and single layouts which also
        // round top-left.
        firstImageView.shapeAppearanceModel = firstImageView.shapeAppearanceModel
            .toBuilder()
            .setTopLeftCornerSize(0f)
            .setBottomLeftCornerSize(0f)
            .setTopRightCornerSize(radius)
            .setBottomRightCornerSize(0f)
            .build()
        secondImageView.shapeAppearanceModel =
            secondImageView.shapeAppearanceModel
                .toBuilder()
                .setTopLeftCornerSize(0f)
                .setBottomLeftCornerSize(0f)
                .setTopRightCornerSize(0f)
                .setBottomRightCornerSize(radius)
                .build()
    }

    /**
     * Top-left corners are squared and bottom-left corners rounded, the reverse of the top
     * decoration.
     */
    override fun applyBottomDecoration() {
        val cardView = itemView.findViewById<MaterialCardView>(R.id.cardView)
        val onlyImageView = itemView.findViewById<ShapeableImageView>(R.id.onlyImageView)
        val firstImageView = itemView.findViewById<ShapeableImageView>(R.id.firstImageView)
        val secondImageView = itemView.findViewById<ShapeableImageView>(R.id.secondImageView)
        cardView.shapeAppearanceModel = cardView.shapeAppearanceModel
            .toBuilder()
            .setTopLeftCornerSize(0f)
            .setBottomLeftCornerSize(radius)
            .build()
        onlyImageView.shapeAppearanceModel = onlyImageView.shapeAppearanceModel
            .toBuilder()
            .setTopLeftCornerSize(0f)
            .setBottomLeftCornerSize(radius)
            .setTopRightCornerSize(radius)
            .setBottomRightCornerSize(radius)
            .build()
        // Only top-right keeps the radius, the same shape as in the middle decoration.
        firstImageView.shapeAppearanceModel = firstImageView.shapeAppearanceModel
            .toBuilder()
            .setTopLeftCornerSize(0f)
            .setBottomLeftCornerSize(0f)
            .setTopRightCornerSize(radius)
            .setBottomRightCornerSize(0f)
            .build()
        // Both bottom corners are rounded here, matching the single decoration's second tile.
        secondImageView.shapeAppearanceModel =
            secondImageView.shapeAppearanceModel
                .toBuilder()
                .setTopLeftCornerSize(0f)
                .setBottomLeftCornerSize(radius)
                .setTopRightCornerSize(0f)
                .setBottomRightCornerSize(radius)
                .build()
    }
}
