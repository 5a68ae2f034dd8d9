package com.melvobex.connect.api.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Omitting accountId sends the same fixed default as elsewhere.
 */
@JsonClass(generateAdapter = true)
data class AuthenticationRequest(
    @Json(name = "authtoken") val authToken: String,
    val pincode: String,
    @Json(name = "accountid") val accountId: Long = 10114
)
