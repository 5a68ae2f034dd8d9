/*
 * Shows a shop page in a WebView whose address comes from ShopViewModel. onCreate injects
 * dependencies, gets the activity-scoped view model and adds a back handler that walks the WebView
 * history first. onViewCreated configures the WebView and loads the URL once the view is started.
 * Failures in fetching the URL or opening a link externally are shown through showError and
 * logged.
 */
package com.melvobex.connect.shop

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.activity.OnBackPressedCallback
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.ViewModelProvider
import com.melvobex.connect.R
import com.melvobex.connect.app.ConnectApp
import com.melvobex.connect.app.ViewModelFactory
import com.melvobex.connect.error.ErrorHandler
import com.melvobex.connect.ui.BaseFragment
import java.util.concurrent.CancellationException
import javax.inject.Inject
import timber.log.Timber

class ShopFragment : BaseFragment(R.layout.shop_fragment) {
    private lateinit var viewModel: ShopViewModel

    @Inject
    lateinit var errorHandler: ErrorHandler

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ConnectApp.get(requireContext()).component().inject(this)
        // Scoped to the activity, so this ShopViewModel instance is shared with the activity's
        // other fragments and outlives this fragment's recreation.
        viewModel = ViewModelProvider(requireActivity(), ViewModelFactory(requireContext())).get(ShopViewModel::class.java)

        requireActivity().onBackPressedDispatcher.addCallback(
            this,
            object : OnBackPressedCallback(true) {
                override fun handleOnBackPressed() {
                    if (requireView().findViewById<WebView>(R.id.webView).canGoBack()) {
                        requireView().findViewById<WebView>(R.id.webView).goBack()
                    } else {
                        // if we can't go back in the web view, go back with activity
                        isEnabled = false
                        requireActivity().onBackPressed()
                    }
                }
            }
        )
    }

    @SuppressLint("SetJavaScriptEnabled")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<WebView>(R.id.webView).settings.apply {
            javaScriptEnabled = true
            domStorageEnabled = true
            databaseEnabled = true
            builtInZoomControls = true
            displayZoomControls = false
        }
        requireView().findViewById<WebView>(R.id.webView).apply {
            webViewClient = ShopWebViewClient()
        }

        // Suspends until the view lifecycle is started and is cancelled with the view, so the URL
        // is fetched again each time the view is recreated.
        viewLifecycleOwner.lifecycleScope.launchWhenStarted {
            openShop()
        }
    }

    private suspend fun openShop() {
        // On the JVM, coroutine cancellation throws this java.util.concurrent type, so it is
        // caught before Exception and a cancelled load shows no error.
        try {
            val url = viewModel.getShopUrl()
            Timber.d("Opening shop at URL $url")
            requireView().findViewById<WebView>(R.id.webView).loadUrl(url)
        } catch (e: CancellationException) {
            // cancellation is not reported as an error
        } catch (e: Exception) {
            showError(errorHandler.getLabel(e))
            errorHandler.logError(e)
        }
    }

    inner class ShopWebViewClient : WebViewClient() {
        override fun shouldOverrideUrlLoading(
            view: WebView,
            request: WebResourceRequest
        ): Boolean = when {
            // Returning true stops the WebView from loading the URL, even when starting the
            // activity fails. For example, a path ending in /checkout/appconfirm goes to an
            // external app, while a null path compares as false and loads in place.
            request.url.path?.endsWith("/checkout/appconfirm") == true -> {
                try {
                    Timber.d("Known URL detected. Opening in external browser")
                    requireContext().startActivity(
                        Intent(
                            Intent.ACTION_VIEW,
                            request.url
                        )
                    )
                } catch (e: Exception) {
                    showError(errorHandler.getLabel(e))
                    errorHandler.logError(e)
                }
                true
            }
            else -> false
        }
    }
}
