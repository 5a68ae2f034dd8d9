/*
 * Shows a five-star rating for one message in one of two modes, chosen by whether rating.value is
 * set. With a value, the bar is a read-only indicator of that score, followed by an optional
 * unclickable button with the submitted caption. Without one, the bar is editable: each user
 * change is stored through handler.setRatingValue, and a submit button, enabled by rating.isValid,
 * calls handler.submit.
 */
package com.melvobex.connect.message.interaction

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatRatingBar
import com.google.android.material.button.MaterialButton
import com.melvobex.connect.R
import com.melvobex.connect.api.model.message.Rating
import com.melvobex.connect.message.model.RatingAnswer

class RatingView @JvmOverloads constructor(
    context: Context,
    rating: Rating,
    messageId: String,
    handler: RatingHandler,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    init {
        orientation = VERTICAL

        // A value on the rating wins over a draft held by the handler; if neither exists, progress
        // falls back to 0.
        val answer = rating.value?.let {
            RatingAnswer(messageId, it)
        } ?: handler.getAnswer(messageId) as? RatingAnswer

        if (rating.value != null) {
            AppCompatRatingBar(context, null, R.attr.ratingBarStyle).also {
                it.numStars = 5
                it.stepSize = 1F
                it.setIsIndicator(true)
                it.progress = answer?.value ?: 0

                // This sets the container's own gravity, which centres the bar horizontally.
                gravity = Gravity.CENTER_HORIZONTAL
                it.layoutParams = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
                addView(it)

                if (rating.captionSubmitted != null) {
                    val submitButton = MaterialButton(context, null, R.attr.messageButtonStyleDisabled).also {
                        it.text = rating.captionSubmitted
                        it.isClickable = false
                    }

                    addView(submitButton)
                }
            }
        } else {
            val ratingBar = AppCompatRatingBar(context, null, R.attr.ratingBarStyle).also {
                it.numStars = 5
                it.stepSize = 1F
                it.progress = answer?.value ?: 0

                gravity = Gravity.CENTER_HORIZONTAL
                it.layoutParams = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
                addView(it)
            }

            val submitButton = MaterialButton(context, null, R.attr.messageButtonStyle).also {
                it.text = rating.caption
                // The initial state uses the draft read at construction; later changes re-read the
                // handler's answer.
                it.isEnabled = rating.isValid(answer)
                it.setOnClickListener {
                    handler.submit(messageId)
                }
            }

            // Only user gestures are forwarded, so programmatic progress changes never reach the
            // handler. The float is truncated, so a rating of 4.0 is stored as 4.
            ratingBar.setOnRatingBarChangeListener { _, ratingValue, isUser ->
                if (isUser) {
                    handler.setRatingValue(messageId, ratingValue.toInt())
                    submitButton.isEnabled = rating.isValid(handler.getAnswer(messageId))
                }
            }

            addView(submitButton)
        }
    }
}
