// Stand-in for the ASDK backend: a small HTTP server on 127.0.0.1 for one app, answering OrderService's routes from what it holds; every order stays not paid.
package com.renrinex.android.asdk.backend

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonArray
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.longOrNull
import kotlinx.serialization.json.put
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.util.Base64
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec

/**
 * Holds one app (its id, pay channel list, products, config and package names) and the orders
 * created through it. Requests are JSON POSTs; replies carry retcode 0 or an error retcode. Verify
 * and confirm answer 30001 "order not paid" unless the order's status is PAID.
 * Signed requests (header X-ASDK-Sign, Base64 HMAC-SHA256 of the body under the app id) must match.
 */
class AsdkBackendServer(val appId: String) : AutoCloseable {
    class Channel(
        val id: Long,
        val name: String,
        val className: String,
        val initParams: Map<String, String> = emptyMap(),
        val verifyStatus: Int = 0
    )

    class Product(val id: String, val name: String, val price: String, val unit: String = "", val symbol: String = "")

    /**
     * status 1: created and not paid. Nothing here ever pays an order; 4 (paid) or 3 (failed) is
     * only what a test may set.
     */
    class Order(val orderId: String, val productId: String, val userId: String, val price: String, val channelId: Long) {
        @Volatile
        var status = 1

        companion object {
            const val PAID = 4
        }
    }

    val channels = CopyOnWriteArrayList<Channel>()
    val products = CopyOnWriteArrayList<Product>()
    val packageNames = CopyOnWriteArrayList<String>()
    val config = ConcurrentHashMap<String, String>()
    val orders = ConcurrentHashMap<String, Order>()

    class User(val openId: String, val accessToken: String, val name: String)

    /** Users signed in through the /login page, by login id. */
    val logins = ConcurrentHashMap<String, User>()

    /** Every event the beacon route received, in arrival order. */
    val beaconReports = CopyOnWriteArrayList<JsonObject>()

    /** Route of every request, in arrival order. */
    val calls = CopyOnWriteArrayList<String>()

    private val json = Json { ignoreUnknownKeys = true }
    private val server: HttpServer = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)

    /** Base URL, ending in "/". */
    val url: String get() = "http://127.0.0.1:${server.address.port}/"

    init {
        server.createContext("/") { exchange -> handle(exchange) }
        server.start()
    }

    override fun close() = server.stop(0)

    private fun handle(exchange: HttpExchange) {
        val route = exchange.requestURI.path.trim('/')
        calls.add(route)
        if (route == "login") {
            return login(exchange)
        }
        val text = exchange.requestBody.readBytes().decodeToString()
        val reply = try {
            val body = json.parseToJsonElement(text).jsonObject
            val sign = exchange.requestHeaders.getFirst("X-ASDK-Sign")
            if (route == "beacon") {
                beaconReports.add(body)
                ok {}
            } else if (!sign.isNullOrEmpty() && sign != sign(text)) {
                error(10003, "bad sign")
            } else {
                answer(route, body)
            }
        } catch (e: Exception) {
            error(10000, "bad request: ${e.message}")
        }
        val bytes = reply.toString().toByteArray()
        exchange.responseHeaders.add("Content-Type", "application/json; charset=utf-8")
        exchange.sendResponseHeaders(if (reply == NOT_FOUND) 404 else 200, bytes.size.toLong())
        exchange.responseBody.use { it.write(bytes) }
    }

    private fun answer(route: String, body: JsonObject): JsonObject = when (route) {
        "sdk/init" -> if (body.str("app_id") != appId) error(10001, "unknown app") else ok {
            put("encryption", buildJsonObject {})
            put("hosts", buildJsonObject {
                put("biz", buildJsonArray { add(JsonPrimitive(url)) })
                put("beacon_report", buildJsonArray { add(JsonPrimitive(url + "beacon")) })
            })
            put("package_names", JsonArray(packageNames.map { JsonPrimitive(it) }))
            put("login_method", buildJsonArray {
                add(buildJsonObject {
                    put("type", 2)
                    put("url", url + "login")
                    put("title", "Google")
                    put("method_id", "google")
                })
            })
        }
        "config/get" -> ok {
            put("config", JsonObject(config.mapValues { JsonPrimitive(it.value) }))
            put("timestamp", (System.currentTimeMillis() / 1000).toInt())
        }
        "pay/list" -> if (body.str("app_id") != appId) error(10001, "unknown app") else ok {
            put("channels", JsonArray(channels.map { channelJson(it) }))
        }
        "product/get" -> {
            val ids = body["prod_id"]?.jsonArray?.map { it.jsonPrimitive.content } ?: emptyList()
            ok {
                put("products", JsonObject(products.filter { ids.isEmpty() || it.id in ids }
                    .associate { it.id to productJson(it) }))
            }
        }
        "order/create" -> createOrder(body)
        "order/verify", "order/confirm" -> when (orders[body.str("order_id")]?.status) {
            null -> error(30002, "order not found")
            Order.PAID -> ok {}
            else -> error(30001, "order not paid")
        }
        "order/query" -> ok {
            val ids = body["order_id"]?.jsonArray?.map { it.jsonPrimitive.content } ?: emptyList()
            put("info", JsonArray(ids.mapNotNull { orders[it] }.map { o ->
                buildJsonObject {
                    put("order_id", o.orderId)
                    put("status", o.status)
                    put("user_id", o.userId)
                    put("prod_id", o.productId)
                }
            }))
        }
        "login/open_info" -> logins[body.str("request_id")]?.let { user ->
            ok {
                put("open_info", buildJsonObject {
                    put("open_id", user.openId)
                    put("access_token", user.accessToken)
                    put("union_id", user.openId)
                })
                put("user_info", buildJsonObject {
                    put("open_id", user.openId)
                    put("name", user.name)
                })
            }
        } ?: error(40001, "no login for this request")
        else -> NOT_FOUND
    }

    /**
     * The sign-in page: GET /login?login_id=X&calling_package_name=P signs a new user in for X and
     * sends the browser back to the app (P.logincallback://login?login_id=X).
     */
    private fun login(exchange: HttpExchange) {
        val query = (exchange.requestURI.rawQuery ?: "").split('&').mapNotNull {
            val at = it.indexOf('=')
            if (at < 0) null else it.substring(0, at) to URLDecoder.decode(it.substring(at + 1), "UTF-8")
        }.toMap()
        val loginId = query["login_id"] ?: ""
        val pkg = query["calling_package_name"] ?: ""
        if (loginId.isEmpty() || pkg.isEmpty()) {
            exchange.sendResponseHeaders(400, -1)
        } else {
            logins[loginId] = User(UUID.randomUUID().toString(), UUID.randomUUID().toString(), "user-" + (logins.size + 1))
            exchange.responseHeaders.add("Location", "$pkg.logincallback://login?login_id=$loginId")
            exchange.sendResponseHeaders(302, -1)
        }
        exchange.close()
    }

    private fun createOrder(body: JsonObject): JsonObject {
        val orderId = body.str("order_id")
        val product = products.firstOrNull { it.id == body.str("prod_id") }
        return when {
            body.str("app_id") != appId -> error(10001, "unknown app")
            orderId.isEmpty() -> error(10000, "order_id is empty")
            orders.containsKey(orderId) -> error(20001, "order already exists")
            product == null -> error(20002, "product not found")
            else -> {
                val channelId = (body["pay_channel_id"] as? JsonPrimitive)?.longOrNull ?: 0L
                orders[orderId] = Order(orderId, product.id, body.str("user_id"), product.price, channelId)
                ok {
                    put("order_id", orderId)
                    put("price", product.price)
                    put("pay_url", url + "pay?order_id=" + orderId)
                    put("prod_id", product.id)
                }
            }
        }
    }

    private fun channelJson(c: Channel) = buildJsonObject {
        put("id", c.id)
        put("name", c.name)
        put("class_name", c.className)
        put("init_params", JsonObject(c.initParams.mapValues { JsonPrimitive(it.value) }))
        put("verify_status", c.verifyStatus)
    }

    private fun productJson(p: Product) = buildJsonObject {
        put("id", p.id)
        put("name", p.name)
        put("price", p.price)
        put("unit", p.unit)
        put("symbol", p.symbol)
    }

    private fun sign(text: String): String {
        val mac = Mac.getInstance("HmacSHA256")
        mac.init(SecretKeySpec(appId.toByteArray(), "HmacSHA256"))
        return Base64.getEncoder().encodeToString(mac.doFinal(text.toByteArray()))
    }

    private fun JsonObject.str(key: String): String = (this[key] as? JsonPrimitive)?.content ?: ""

    private inline fun ok(fill: kotlinx.serialization.json.JsonObjectBuilder.() -> Unit) = buildJsonObject {
        put("retcode", 0)
        put("errmsg", "")
        fill()
    }

    private fun error(retcode: Int, errmsg: String) = buildJsonObject {
        put("retcode", retcode)
        put("errmsg", errmsg)
    }

    private companion object {
        val NOT_FOUND: JsonObject = buildJsonObject { put("retcode", 404); put("errmsg", "no such route") }
    }
}
