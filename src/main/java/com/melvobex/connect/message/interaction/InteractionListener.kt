/*
 * Callbacks a host implements to react when a message's image gallery or link is tapped.
 */
package com.melvobex.connect.message.interaction

import android.view.View
import com.melvobex.connect.api.model.message.ImagesMessage

interface InteractionListener {
    fun onGalleryClicked(imagesMessage: ImagesMessage, imageViews: List<View>)
    fun onLinkClicked(url: String)
}
