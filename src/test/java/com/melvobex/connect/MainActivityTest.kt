package com.melvobex.connect

import android.widget.TextView
import com.melvobex.connect.message.message.ImagesViewHolder
import com.melvobex.connect.message.message.InteractionViewHolder
import com.melvobex.connect.message.message.TextViewHolder
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MainActivityTest : AppTest() {

    @Test
    fun startsWithTheStandInsMessages() {
        val (_, recyclerView) = startMessageList()

        val first = recyclerView.findViewHolderForAdapterPosition(0) as TextViewHolder
        assertEquals(api.messages[0]["text"], first.itemView.findViewById<TextView>(R.id.textView).text.toString())
        assertTrue(recyclerView.findViewHolderForAdapterPosition(1) is ImagesViewHolder)
    }
}
