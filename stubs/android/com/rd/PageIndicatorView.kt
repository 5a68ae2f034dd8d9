// Stand-in for PageIndicatorView (com.rd), which no registry here serves: one dot a page of a
// ViewPager2, the selected page's dot solid, laid out along its orientation. Only what the app calls.
package com.rd

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.rd.draw.data.Orientation

/**
 * Draws one white dot per page, 4dp in radius and 16dp apart, opaque for the selected page and
 * faint otherwise, and sizes itself from the page count along its orientation.
 */
class PageIndicatorView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : View(context, attrs) {

    var orientation = Orientation.HORIZONTAL
        set(value) {
            field = value
            requestLayout()
        }

    /** The pager's page count. */
    var count = 0
        /**
         * Count and selection follow the pager only, while the library also lets callers set both
         * through setCount and setSelection.
         */
        private set

    /** The pager's current page. */
    var selection = 0
        private set

    private val radius = 4 * resources.displayMetrics.density
    private val step = 4 * radius
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.WHITE }

    fun setViewPager(pager: ViewPager2) {
        val update = {
            count = pager.adapter?.itemCount ?: 0
            selection = pager.currentItem
            requestLayout()
            invalidate()
        }
        pager.adapter?.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            override fun onChanged() = update()
            override fun onItemRangeInserted(positionStart: Int, itemCount: Int) = update()
            override fun onItemRangeRemoved(positionStart: Int, itemCount: Int) = update()
        })
        pager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) = update()
        })
        update()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val length = (count * step).toInt()
        val thickness = (step).toInt()
        val vertical = orientation == Orientation.VERTICAL
        setMeasuredDimension(
            resolveSize(if (vertical) thickness else length, widthMeasureSpec),
            resolveSize(if (vertical) length else thickness, heightMeasureSpec)
        )
    }

    override fun onDraw(canvas: Canvas) {
        for (page in 0 until count) {
            val along = step * page + step / 2
            paint.alpha = if (page == selection) 255 else 90
            if (orientation == Orientation.VERTICAL) {
                canvas.drawCircle(width / 2f, along, radius, paint)
            } else {
                canvas.drawCircle(along, height / 2f, radius, paint)
            }
        }
    }
}
