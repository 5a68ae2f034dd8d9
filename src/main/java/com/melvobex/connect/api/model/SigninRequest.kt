/*
 * Sign-in request body whose lowercase JSON keys are set by @Json; when callers omit them, the
 * version is sent under "v" from ApiService.version and the account id is the build's venue id.
 */
package com.melvobex.connect.api.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import com.melvobex.connect.BuildConfig
import com.melvobex.connect.api.ApiService

@JsonClass(generateAdapter = true)
data class SigninRequest(
    val email: String,
    @Json(name = "deviceid") val deviceId: String,
    @Json(name = "devicename") val deviceName: String,
    @Json(name = "resetphone") val resetPhone: Boolean,
    @Json(name = "safetynetattestation") val safetynetAttestation: String,
    @Json(name = "v") val v: Int = ApiService.version,
    @Json(name = "accountid") val accountId: Long = BuildConfig.VENUE_ID
)
