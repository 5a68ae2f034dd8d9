/*
 * Renders one labelled Material slider per element of a sliders message, taking each slider's
 * range and step from its element. The sliders are followed by a live submit button or, when
 * values are already present, an optional unclickable button with the submitted caption. Each
 * slider move stores the integer value through handler.setSliderElementValue and re-checks
 * sliders.isValid against the handler's answer to decide whether submission is enabled.
 */
package com.melvobex.connect.message.interaction

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView
import com.google.android.material.button.MaterialButton
import com.melvobex.connect.R
import com.melvobex.connect.api.model.message.Sliders
import com.melvobex.connect.message.model.SlidersAnswer

class SlidersView @JvmOverloads constructor(
    context: Context,
    sliders: Sliders,
    messageId: String,
    handler: SlidersHandler,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    init {
        orientation = VERTICAL

        // Values on the message take precedence over a draft from the handler; an answer of
        // another type becomes null through the as? cast.
        val answer = sliders.values?.let { SlidersAnswer(it) } ?: handler.getAnswer(messageId) as? SlidersAnswer

        val submitButton = MaterialButton(context, null, R.attr.messageButtonStyle).also {
            it.text = sliders.caption
            // Submit starts disabled when there is no draft or the draft is not valid.
            it.isEnabled = answer != null && answer.isValid()
            it.setOnClickListener {
                handler.submit(messageId)
            }
        }

        sliders.elements.forEach { slider ->
            val sliderView = LayoutInflater.from(context)
                .inflate(R.layout.interact_interaction_slider, this, false)

            sliderView.findViewById<TextView>(R.id.textView).text = slider.caption
            val sliderInput = sliderView.findViewById<com.google.android.material.slider.Slider>(R.id.sliderView)

            // The slider starts at the stored value for this key, or at its lower bound when none
            // exists.
            sliderInput.value = answer?.values?.get(slider.key)?.toFloat() ?: slider.from.toFloat()
            // Sliders are locked once the message carries values.
            sliderInput.isEnabled = sliders.values == null
            sliderInput.valueFrom = slider.from.toFloat()
            sliderInput.valueTo = slider.to.toFloat()
            sliderInput.stepSize = slider.step.toFloat()

            // The listener is attached after the initial value is set, so only later changes reach
            // the handler; value.toInt() truncates, so 7.0 is stored as 7.
            sliderInput.addOnChangeListener { _, value, _ ->
                handler.setSliderElementValue(messageId, slider.key, value.toInt())
                submitButton.isEnabled = sliders.isValid(handler.getAnswer(messageId))
            }

            addView(sliderView)
        }

        // Submission is offered only while no values exist; afterwards the submitted caption is
        // shown only if one is provided.
        if (sliders.values == null) {
            addView(submitButton)
        } else if (sliders.captionSubmitted != null) {
            addView(MaterialButton(context, null, R.attr.messageButtonStyleDisabled).also {
                it.text = sliders.captionSubmitted
                it.isClickable = false
            })
        }
    }
}
