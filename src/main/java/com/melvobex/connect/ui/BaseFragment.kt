/*
 * Base for screens needing the injected bus and a long snackbar for errors. bus is usable only
 * after the subclass has been injected, and showError needs the fragment's view to exist.
 */
package com.melvobex.connect.ui

import androidx.annotation.LayoutRes
import androidx.fragment.app.Fragment
import com.google.android.material.snackbar.Snackbar
import com.squareup.otto.Bus
import javax.inject.Inject

abstract class BaseFragment(@LayoutRes layoutId: Int) : Fragment(layoutId) {

    @Inject
    lateinit var bus: Bus

    fun showError(text: String) {
        Snackbar.make(requireView(), text, Snackbar.LENGTH_LONG).show()
    }
}
