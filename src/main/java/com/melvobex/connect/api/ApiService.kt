/*
 * Declares the server's HTTP endpoints as suspending Retrofit calls and builds the client for
 * them. The companion's Moshi instance turns the JSON message list into subclasses of Message by
 * each object's "type" field. It turns the interaction inside an interaction message into
 * subclasses of Interaction the same way. create plugs that Moshi into Retrofit as the converter
 * for request bodies and responses, and every relative path resolves against the base URL given to
 * create.
 */
package com.melvobex.connect.api

import com.melvobex.connect.api.model.GetShopUrlRequest
import com.melvobex.connect.api.model.GetShopUrlResponse
import com.melvobex.connect.api.model.PushDeviceData
import com.melvobex.connect.api.model.UpdateDeviceResponse
import com.melvobex.connect.api.model.message.Form
import com.melvobex.connect.api.model.message.ImagesMessage
import com.melvobex.connect.api.model.message.Interaction
import com.melvobex.connect.api.model.message.InteractionMessage
import com.melvobex.connect.api.model.message.Message
import com.melvobex.connect.api.model.message.Rating
import com.melvobex.connect.api.model.message.Sliders
import com.melvobex.connect.api.model.message.TextMessage
import com.squareup.moshi.Moshi
import com.squareup.moshi.adapters.PolymorphicJsonAdapterFactory
import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path

interface ApiService {

    @POST("device")
    suspend fun updateDevice(@Body device: PushDeviceData): UpdateDeviceResponse

    @DELETE("device")
    suspend fun unregisterDevice()

    @POST("shop/url")
    suspend fun getShopUrl(@Body request: GetShopUrlRequest): GetShopUrlResponse

    /**
     * Newest first.
     */
    @GET("messages")
    suspend fun getMessages(): List<Message>

    /**
     * Each suspending call throws to its caller: HttpException for a non-2xx answer, IOException
     * when the connection fails.
     */
    @POST("messages/{id}/read")
    suspend fun setMessageRead(@Path("id") id: String)

    /**
     * value is the answer's JSON value: an object of strings (form), a number (rating) or an
     * object of numbers (sliders).
     */
    @POST("messages/{id}/answer")
    suspend fun submitAnswer(@Path("id") id: String, @Body value: Any)

    companion object {
        const val version = 1

        /**
         * Messages and interactions are told apart by their "type" field.
         */
        val moshi: Moshi = Moshi.Builder()
            .add(
                PolymorphicJsonAdapterFactory.of(Message::class.java, "type")
                    .withSubtype(TextMessage::class.java, "text")
                    .withSubtype(ImagesMessage::class.java, "images")
                    .withSubtype(InteractionMessage::class.java, "interaction")
            )
            .add(
                PolymorphicJsonAdapterFactory.of(Interaction::class.java, "type")
                    .withSubtype(Form::class.java, "form")
                    .withSubtype(Rating::class.java, "rating")
                    .withSubtype(Sliders::class.java, "sliders")
            )
            .build()

        // Retrofit rejects a base URL that does not end in a slash. Each call builds a new
        // Retrofit and service, and AppModule keeps a single one as a singleton.
        fun create(baseUrl: String): ApiService = Retrofit.Builder()
            .baseUrl(baseUrl)
            .addConverterFactory(MoshiConverterFactory.create(moshi))
            .build()
            .create(ApiService::class.java)
    }
}
