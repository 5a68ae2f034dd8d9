package com.melvobex.connect.api.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Callers passing only code always send the fixed default venueId.
 */
@JsonClass(generateAdapter = true)
data class AuthenticateShopRequest(
    @Json(name = "venueid") val venueId: Long = 10114,
    val code: String
)
