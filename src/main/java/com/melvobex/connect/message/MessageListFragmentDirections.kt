/*
 * Builds the action that opens the gallery activity from the message list. It stores the Gallery
 * as a parcelable under "gallery", the key GalleryActivityArgs.fromBundle reads.
 */
package com.melvobex.connect.message

import android.os.Bundle
import androidx.navigation.NavDirections
import com.melvobex.connect.R
import com.melvobex.connect.message.gallery.Gallery

/**
 * What Navigation's Safe Args would generate for the message list's action.
 */
class MessageListFragmentDirections private constructor() {

    /**
     * Only the companion's factory creates it, because both this class and its outer class are
     * private to construct.
     */
    private data class ActionMessageListFragmentToGalleryActivity(val gallery: Gallery) : NavDirections {
        override fun getActionId(): Int = R.id.action_messageListFragment_to_galleryActivity

        override fun getArguments(): Bundle = Bundle().apply { putParcelable("gallery", gallery) }
    }

    companion object {
        fun actionMessageListFragmentToGalleryActivity(gallery: Gallery): NavDirections =
            ActionMessageListFragmentToGalleryActivity(gallery)
    }
}
