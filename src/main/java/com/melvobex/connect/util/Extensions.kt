/*
 * Android helpers: hiding the soft keyboard for a view's window, converting dp to pixels, and
 * hooking a callback to the end of a Glide load.
 */
package com.melvobex.connect.util

import android.content.Context
import android.content.res.Resources
import android.view.View
import android.view.inputmethod.InputMethodManager
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target

fun View.hideKeyboard() {
    (context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
        .hideSoftInputFromWindow(windowToken, 0)
}

/**
 * Uses the system density, and toInt truncates: 3 dp at density 2.625 gives 7.875, so 7 px.
 */
fun Int.toPx(): Int = (this * Resources.getSystem().displayMetrics.density).toInt()

/**
 * Runs action once the load ends, whether it succeeded or failed.
 */
fun <T> RequestBuilder<T>.doOnEnd(action: () -> Unit): RequestBuilder<T> = addListener(object : RequestListener<T> {
    override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<T>?, isFirstResource: Boolean): Boolean {
        action()
        // Returning false, here and on success, lets Glide carry on with its own handling, so the
        // target still gets the error or the image.
        return false
    }

    override fun onResourceReady(resource: T, model: Any?, target: Target<T>?, dataSource: DataSource?, isFirstResource: Boolean): Boolean {
        action()
        return false
    }
})
