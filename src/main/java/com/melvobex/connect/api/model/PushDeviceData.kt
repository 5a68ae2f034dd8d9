/*
 * Moshi bodies for registering a push device and for the server's replies; the @Json names map the
 * server's lower-case keys onto camel-case properties.
 */
package com.melvobex.connect.api.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class PushDeviceData(
    val type: String,
    @Json(name = "appcode") val appCode: String,
    @Json(name = "tokenid") val tokenId: String
)

@JsonClass(generateAdapter = true)
data class UpdateDeviceResponse(@Json(name = "deviceid") val deviceId: String)

@JsonClass(generateAdapter = true)
data class GetShopUrlResponse(val url: String)
