/*
 * Serializes request models with the app's shared Moshi instance and compares the exact JSON text.
 * This pins the JSON field names and the defaults filled in for constructor arguments the calls
 * leave out, such as accountid and v.
 */
package com.melvobex.connect

import com.melvobex.connect.api.ApiService
import com.melvobex.connect.api.model.AuthenticateShopRequest
import com.melvobex.connect.api.model.AuthenticationRequest
import com.melvobex.connect.api.model.GetShopUrlRequest
import com.melvobex.connect.api.model.SigninRequest
import org.junit.Assert.assertEquals
import org.junit.Test

class RequestBodiesTest {

    /**
     * The adapter is looked up by the object's runtime class, so each request model serializes
     * through its own adapter.
     */
    private fun json(body: Any) = ApiService.moshi.adapter<Any>(body.javaClass).toJson(body)

    @Test
    fun requestBodiesTakeTheirJsonNamesAndDefaults() {
        assertEquals(
            """{"email":"ada@example.com","deviceid":"d1","devicename":"Pixel","resetphone":false,"safetynetattestation":"att","v":1,"accountid":10114}""",
            json(SigninRequest("ada@example.com", "d1", "Pixel", false, "att"))
        )
        // The comparison is on whole strings, so key order is fixed too, and reordering properties
        // would fail this test.
        assertEquals("""{"authtoken":"t1","pincode":"1234","accountid":10114}""", json(AuthenticationRequest("t1", "1234")))
        assertEquals("""{"venueid":10114,"code":"c1"}""", json(AuthenticateShopRequest(code = "c1")))
        assertEquals("""{"endpoint":"home"}""", json(GetShopUrlRequest()))
    }
}
