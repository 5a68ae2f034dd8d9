/*
 * Reads the gallery activity's required Gallery argument back from the bundle written by
 * MessageListFragmentDirections.
 */
package com.melvobex.connect.message.gallery

import android.os.Bundle
import androidx.navigation.NavArgs

/**
 * What Navigation's Safe Args would generate for GalleryActivity's argument.
 */
data class GalleryActivityArgs(val gallery: Gallery) : NavArgs {

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): GalleryActivityArgs {
            // The app's class loader must be set before getParcelable, or unparcelling the app's
            // own Gallery class can fail.
            bundle.classLoader = GalleryActivityArgs::class.java.classLoader
            val gallery = bundle.getParcelable<Gallery>("gallery")
                ?: throw IllegalArgumentException("Required argument \"gallery\" is missing")
            return GalleryActivityArgs(gallery)
        }
    }
}
