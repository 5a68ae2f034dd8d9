package com.melvobex.connect.api.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import com.melvobex.connect.BuildConfig

/**
 * Omitting accountId sends the build's venue id, as elsewhere.
 */
@JsonClass(generateAdapter = true)
data class AuthenticationRequest(
    @Json(name = "authtoken") val authToken: String,
    val pincode: String,
    @Json(name = "accountid") val accountId: Long = BuildConfig.VENUE_ID
)
