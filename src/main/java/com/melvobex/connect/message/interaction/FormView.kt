/*
 * Builds a vertical form for one message: one inflated label-and-input row per form element, then
 * either a live submit button or, when the form already carries values, an unclickable button
 * showing the submitted caption. Field text comes from form.values if present, otherwise from the
 * answer the handler holds for messageId. Each keystroke is written back through
 * handler.setFormElementValue, and the submit button's enabled state is recomputed from the
 * handler's current answer, so the handler owns the state and the view only mirrors it. Submitting
 * hides the keyboard before calling handler.submit.
 */
package com.melvobex.connect.message.interaction

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import com.bumptech.glide.request.target.FixedSizeDrawable
import com.google.android.material.button.MaterialButton
import com.melvobex.connect.R
import com.melvobex.connect.api.model.message.Form
import com.melvobex.connect.api.model.message.FormElementType
import com.melvobex.connect.message.model.FormAnswer
import com.melvobex.connect.util.hideKeyboard
import com.melvobex.connect.util.toPx

class FormView @JvmOverloads constructor(
    context: Context,
    private val form: Form,
    messageId: String,
    handler: FormHandler,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    init {
        orientation = VERTICAL
        // A transparent spacer 1 wide and 8.toPx() tall; with SHOW_DIVIDER_MIDDLE it separates the
        // rows without adding space above the first or below the last.
        val divider = FixedSizeDrawable(ColorDrawable(Color.TRANSPARENT), 1, 8.toPx())
        dividerDrawable = divider
        showDividers = SHOW_DIVIDER_MIDDLE

        // Values on the form take precedence over a draft from the handler; the as? cast yields
        // null if the handler holds an answer of another type, which leaves the fields empty and
        // submit disabled.
        val answer = form.values?.let { FormAnswer(it) } ?: handler.getAnswer(messageId) as? FormAnswer

        val submitButton = MaterialButton(context, null, R.attr.messageButtonStyle).also {
            it.text = form.caption
            // Enabled only when a valid draft exists and the form has no values yet; a null answer
            // keeps it disabled.
            it.isEnabled = answer?.isValid() == true && form.values == null
            it.setOnClickListener { v ->
                v.hideKeyboard()
                handler.submit(messageId)
            }
        }

        form.elements.forEach { element ->
            val fieldView = LayoutInflater.from(context)
                .inflate(R.layout.interact_interaction_form_field, this, false)

            fieldView.findViewById<TextView>(R.id.fieldLabel).text = element.caption

            fieldView.findViewById<EditText>(R.id.fieldInput).also {
                it.hint = element.caption
                // Fields are read-only whenever the form already carries values, and are then
                // dimmed to half opacity with no background.
                it.isEnabled = form.values == null

                if (!it.isEnabled) {
                    it.setBackgroundColor(Color.TRANSPARENT)
                    it.alpha = 0.5F
                }

                // The text is filled before the watcher is attached, so restoring a saved value
                // does not echo back into the handler.
                it.setText(answer?.values?.get(element.key) ?: "")
                it.inputType = when (element.type) {
                    FormElementType.string -> InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_CAP_SENTENCES
                    FormElementType.email -> InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
                }

                it.addTextChangedListener(object : TextWatcher {
                    override fun afterTextChanged(s: Editable?) {}

                    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

                    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                        handler.setFormElementValue(messageId, element.key, s.toString())
                        // Validity is checked against the handler's updated answer, not against
                        // the snapshot read at construction.
                        submitButton.isEnabled = form.isValid(handler.getAnswer(messageId))

                        it.invalidate()
                    }
                })
            }

            addView(fieldView)
        }

        // With values present the live submit button is never added; the submitted caption appears
        // only if the form provides one.
        if (form.values == null) {
            addView(submitButton)
        } else if (form.captionSubmitted != null) {
            addView(MaterialButton(context, null, R.attr.messageButtonStyleDisabled).also {
                it.text = form.captionSubmitted
                it.isClickable = false
            })
        }
    }
}
