package com.melvobex.connect.error

import android.content.Context
import com.melvobex.connect.R
import java.io.IOException
import timber.log.Timber

class ErrorHandler(private val context: Context) {

    /**
     * A label for the user: a network failure has its own, anything else the general one.
     */
    fun getLabel(e: Throwable): String = context.getString(
        if (e is IOException) R.string.error_network else R.string.error_general
    )

    fun logError(e: Throwable) {
        Timber.e(e)
    }
}
