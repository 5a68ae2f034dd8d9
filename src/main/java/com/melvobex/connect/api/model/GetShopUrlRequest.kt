/*
 * Request body naming a shop endpoint, sent as "home" unless given.
 */
package com.melvobex.connect.api.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class GetShopUrlRequest(val endpoint: String = "home")
