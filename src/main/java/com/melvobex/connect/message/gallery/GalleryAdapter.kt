/*
 * Binds each image URL to a PhotoView page, and only the page the activity last selected can be
 * zoomed. selectItem stores that position and rebinds every page. onBindViewHolder then passes the
 * zoom flag, and it passes the scale listener only to the zoomable page and the transition
 * callback only to position 0. Items are plain URL strings compared by equality.
 */
package com.melvobex.connect.message.gallery

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.Priority
import com.github.chrisbanes.photoview.OnScaleChangedListener
import com.github.chrisbanes.photoview.PhotoView
import com.melvobex.connect.R
import com.melvobex.connect.util.doOnEnd

class GalleryAdapter(
    private val messageId: String,
    private val onScaleChangedListener: OnScaleChangedListener,
    private val onReadyToTransition: () -> Unit
) : ListAdapter<String, GalleryAdapter.ViewHolder>(DIFF_CALLBACK) {

    companion object {
        val DIFF_CALLBACK = object : DiffUtil.ItemCallback<String>() {

            override fun areItemsTheSame(oldItem: String, newItem: String): Boolean =
                oldItem == newItem

            override fun areContentsTheSame(oldItem: String, newItem: String): Boolean =
                oldItem == newItem
        }
    }

    /**
     * The selected page; it starts at 0 to match the pager's initial page.
     */
    private var currentPosition = 0

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun bind(
            messageId: String,
            url: String,
            onScaleChangedListener: OnScaleChangedListener,
            isZoomable: Boolean,
            onReadyToTransition: (() -> Unit)?
        ) {
            val photoView = itemView.findViewById<PhotoView>(R.id.photoView)
            photoView.isZoomable = isZoomable
            // For message id m1, position 0 gives image-m1-0, while positions 1, 2 and onward all
            // give image-m1-1.
            photoView.transitionName = "image-$messageId-${adapterPosition.coerceAtMost(1)}"
            // The listener is cleared on pages that are not zoomable, so a recycled view cannot
            // keep toggling the pager's input.
            photoView.setOnScaleChangeListener(if (isZoomable) onScaleChangedListener else null)
            Glide.with(photoView)
                .load(url)
                .priority(Priority.IMMEDIATE)
                .doOnEnd {
                    // Null for every page except position 0, so only the first image's load
                    // releases the postponed transition.
                    if (onReadyToTransition != null) {
                        onReadyToTransition()
                    }
                }
                .into(photoView)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        LayoutInflater.from(parent.context).inflate(R.layout.gallery_item, parent, false).let {
            ViewHolder(it)
        }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(
            messageId,
            getItem(position),
            onScaleChangedListener,
            currentPosition == position,
            if (position == 0) onReadyToTransition else null
        )
    }

    fun selectItem(position: Int) {
        currentPosition = position
        // Every bound page is rebound, so the previously selected page loses zoom and its scale
        // listener.
        notifyDataSetChanged()
    }
}
