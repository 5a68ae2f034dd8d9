// Stand-in for the app's server, which can't be had here: serves ApiService's endpoints on
// 127.0.0.1 from its own state. Messages come from messages.json beside this file (image paths there
// are made absolute), read flags and answers are kept (an answer comes back as its interaction's
// value), so is the one registered device; the shop URL is built from the request's endpoint, and
// the images are the PNG files in images/.
package com.melvobex.connect.api

import com.squareup.moshi.Moshi
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress

@Suppress("UNCHECKED_CAST")
class ApiStandIn(port: Int = 0, private val folder: File = File("stubs/api")) : AutoCloseable {

    private val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0)
    private val json = Moshi.Builder().build().adapter(Any::class.java)

    val url = "http://127.0.0.1:${server.address.port}/"

    lateinit var messages: List<MutableMap<String, Any?>>
        private set

    /** The registered device's data, null when none is. */
    @Volatile
    var device: Map<String, Any?>? = null

    init {
        reset()
        server.createContext("/") { exchange ->
            try {
                synchronized(this) { handle(exchange) }
            } finally {
                exchange.close()
            }
        }
        server.start()
    }

    /** Back to the messages of messages.json, none read or answered, and no device. */
    @Synchronized
    fun reset() {
        messages = (json.fromJson(File(folder, "messages.json").readText()) as List<MutableMap<String, Any?>>)
            .onEach { message -> message["images"]?.let { images -> message["images"] = (images as List<String>).map { url + it } } }
        device = null
    }

    private fun handle(exchange: HttpExchange) {
        val method = exchange.requestMethod
        val path = exchange.requestURI.path.trim('/').split('/')
        val body = exchange.requestBody.readBytes().decodeToString()
        when {
            method == "GET" && path == listOf("messages") -> reply(exchange, json.toJson(messages))
            method == "POST" && path.size == 3 && path[0] == "messages" -> {
                val message = messages.find { it["id"] == path[1] } ?: return reply(exchange, null, 404)
                when (path[2]) {
                    "read" -> message["read"] = true
                    "answer" -> (message["interaction"] as MutableMap<String, Any?>)["value"] = json.fromJson(body)
                    else -> return reply(exchange, null, 404)
                }
                reply(exchange, null, 204)
            }
            method == "POST" && path == listOf("device") -> {
                device = json.fromJson(body) as Map<String, Any?>
                reply(exchange, json.toJson(mapOf("deviceid" to "device-${device!!["tokenid"].hashCode()}")))
            }
            method == "DELETE" && path == listOf("device") -> {
                device = null
                reply(exchange, null, 204)
            }
            method == "POST" && path == listOf("shop", "url") ->
                reply(exchange, json.toJson(mapOf("url" to url + "shop/" + (json.fromJson(body) as Map<String, Any?>)["endpoint"])))
            method == "GET" && path[0] == "shop" ->
                reply(exchange, "<html><body><h1>Shop: ${path.drop(1).joinToString("/")}</h1></body></html>", type = "text/html")
            method == "GET" && path.size == 2 && path[0] == "images" && File(folder, "images/${path[1]}").isFile ->
                reply(exchange, File(folder, "images/${path[1]}").readBytes(), type = "image/png")
            else -> reply(exchange, null, 404)
        }
    }

    private fun reply(exchange: HttpExchange, body: Any?, status: Int = 200, type: String = "application/json") {
        val bytes = (body as? ByteArray) ?: body?.toString()?.toByteArray() ?: ByteArray(0)
        exchange.responseHeaders.add("Content-Type", type)
        exchange.sendResponseHeaders(status, if (bytes.isEmpty()) -1 else bytes.size.toLong())
        if (bytes.isNotEmpty()) exchange.responseBody.write(bytes)
    }

    override fun close() = server.stop(0)
}
