/*
 * Checks the shop screen. MainActivity opens the shop fragment, whose WebView loads a URL obtained
 * from `api`, keeps the shop's own pages inside and hands appconfirm pages to another app, and
 * consumes back presses while it has history. openShop waits until the WebView has loaded
 * something before returning. request builds a minimal main-frame GET request so the WebViewClient
 * can be called directly.
 */
package com.melvobex.connect

import android.content.Intent
import android.net.Uri
import android.webkit.WebResourceRequest
import android.webkit.WebView
import androidx.navigation.findNavController
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ShopTest : AppTest() {

    private fun openShop(): Pair<MainActivity, WebView> {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        activity.open(R.id.shopFragment)
        val webView = activity.findViewById<WebView>(R.id.webView)
        // The URL arrives after an API call, so the last loaded URL stays null until then.
        waitUntil { shadowOf(webView).lastLoadedUrl != null }
        return activity to webView
    }

    private fun request(url: String) = object : WebResourceRequest {
        override fun getUrl() = Uri.parse(url)
        override fun isForMainFrame() = true
        override fun isRedirect() = false
        override fun hasGesture() = true
        override fun getMethod() = "GET"
        override fun getRequestHeaders() = emptyMap<String, String>()
    }

    @Test
    fun loadsTheShopUrlFromTheApi() {
        val (_, webView) = openShop()
        assertEquals(api.url + "shop/home", shadowOf(webView).lastLoadedUrl)
        // JavaScript and DOM storage must be on, and the on-screen zoom controls hidden.
        assertTrue(webView.settings.javaScriptEnabled && webView.settings.domStorageEnabled)
        assertFalse(webView.settings.displayZoomControls)
    }

    @Test
    fun appConfirmPagesOpenOutsideTheApp() {
        val (activity, webView) = openShop()
        val client = shadowOf(webView).webViewClient

        // A page on `api`'s own address stays in the WebView: the client returns false and starts
        // nothing.
        assertFalse(client.shouldOverrideUrlLoading(webView, request(api.url + "shop/cart")))
        assertNull(shadowOf(activity.application).nextStartedActivity)
        val confirm = "https://pay.example/checkout/appconfirm?order=7"
        // The appconfirm checkout URL is overridden and must leave the app as an ACTION_VIEW
        // intent carrying that URL.
        assertTrue(client.shouldOverrideUrlLoading(webView, request(confirm)))
        val intent = shadowOf(activity.application).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW to Uri.parse(confirm), intent.action to intent.data)
    }

    @Test
    fun backGoesBackInTheWebViewThenLeaves() {
        val (activity, webView) = openShop()
        // With history, back goes to the previous page once, and the shop stays the current
        // destination.
        shadowOf(webView).setCanGoBack(true)
        activity.onBackPressedDispatcher.onBackPressed()
        assertEquals(1, shadowOf(webView).goBackInvocations)
        assertEquals(R.id.shopFragment, activity.findNavController(R.id.navHostFragment).currentDestination!!.id)

        // Without history, back pops the navigation to the message list.
        shadowOf(webView).setCanGoBack(false)
        activity.onBackPressedDispatcher.onBackPressed()
        assertEquals(R.id.messageListFragment, activity.findNavController(R.id.navHostFragment).currentDestination!!.id)
    }
}
