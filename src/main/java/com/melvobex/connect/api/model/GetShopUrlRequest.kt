package com.melvobex.connect.api.model

/**
 * Without an explicit endpoint, the request always asks for "home".
 */
data class GetShopUrlRequest(val endpoint: String = "home")
