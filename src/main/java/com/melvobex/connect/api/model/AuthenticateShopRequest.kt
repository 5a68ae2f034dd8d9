package com.melvobex.connect.api.model

import com.squareup.moshi.Json

/**
 * Callers passing only code always send the fixed default venueId.
 */
data class AuthenticateShopRequest(
    @Json(name = "venueid") val venueId: Long = 10114,
    val code: String
)
