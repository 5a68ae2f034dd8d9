/*
 * Fetches the shop address from the API on demand; every call makes a new request, with no
 * caching.
 */
package com.melvobex.connect.shop

import androidx.lifecycle.ViewModel
import com.melvobex.connect.api.ApiService
import com.melvobex.connect.api.model.GetShopUrlRequest

class ShopViewModel(
    private val api: ApiService
) : ViewModel() {

    suspend fun getShopUrl(): String {
        val response = api.getShopUrl(GetShopUrlRequest())
        return response.url
    }
}
