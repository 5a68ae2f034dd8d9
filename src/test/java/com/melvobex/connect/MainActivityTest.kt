/*
 * Checks that the message list binds each of `api`'s messages to the matching holder type. It also
 * checks that image messages show either one image alone or a grid with an overflow count. Every
 * position needs a laid-out holder, which the tall screen qualifier makes possible.
 */
package com.melvobex.connect

import android.widget.TextView
import androidx.core.view.isVisible
import com.melvobex.connect.message.message.ImagesViewHolder
import com.melvobex.connect.message.message.InteractionViewHolder
import com.melvobex.connect.message.message.TextViewHolder
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h1500dp")
class MainActivityTest : AppTest() {

    @Test
    fun showsTheStandInsMessagesNewestFirst() {
        val (_, recyclerView) = startMessageList()
        // The !! fails if any message is off screen, because only laid-out positions have a
        // holder.
        val holders = api.messages.indices.map { recyclerView.findViewHolderForAdapterPosition(it)!! }

        val text = holders[0] as TextViewHolder
        assertEquals(api.messages[0]["text"], text.itemView.findViewById<TextView>(R.id.textView).text.toString())
        // one image alone; three as the first and the second with "+2"
        val single = (holders[1] as ImagesViewHolder).itemView
        assertTrue(single.findViewById<android.view.View>(R.id.onlyImageView).isVisible)
        assertFalse(single.findViewById<TextView>(R.id.countView).isVisible)
        val three = (holders[2] as ImagesViewHolder).itemView
        assertFalse(three.findViewById<android.view.View>(R.id.onlyImageView).isVisible)
        assertEquals("+2", three.findViewById<TextView>(R.id.countView).text.toString())
        // Every message from position 3 on is bound as an interaction.
        assertTrue(holders.drop(3).all { it is InteractionViewHolder })
    }
}
