package com.melvobex.connect.api.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import com.melvobex.connect.BuildConfig

/**
 * Callers passing only code always send the build's venue id.
 */
@JsonClass(generateAdapter = true)
data class AuthenticateShopRequest(
    @Json(name = "venueid") val venueId: Long = BuildConfig.VENUE_ID,
    val code: String
)
