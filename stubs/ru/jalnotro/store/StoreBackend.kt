// Stand-in for the JalnoTro store backend: billing and analytics routes on 127.0.0.1 (a free port), a small catalogue, no purchases.
package ru.jalnotro.store

import com.google.gson.GsonBuilder
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.math.BigDecimal
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.util.concurrent.CopyOnWriteArrayList
import ru.jalnotro.sdk.model.RemoteMarketProduct
import ru.jalnotro.sdk.model.networkrequest.ActivePurchaseResponse
import ru.jalnotro.sdk.model.networkrequest.DonePurchaseResponse
import ru.jalnotro.sdk.model.networkrequest.OrderSubscriptionResponse
import ru.jalnotro.sdk.model.networkrequest.RawSubscription

/**
 * Billing routes answer 401 unless the request carries a token [isTokenValid] accepts (by default
 * the store app's current token); analytics events are kept in [analyticsEvents].
 */
class StoreBackend(private val isTokenValid: (String) -> Boolean = StoreAccount::isCurrent) : AutoCloseable {

    private val gson = GsonBuilder().setDateFormat("yyyy-MM-dd'T'HH:mm:ss").create()

    internal val products = listOf(
        product("b7d1c2a0-0001", "coins_100", "100 coins", "99.00"),
        product("b7d1c2a0-0002", "coins_500", "500 coins", "399.00"),
        product("b7d1c2a0-0003", "no_ads", "No ads", "199.00"),
    )
    internal val subscriptions = listOf(
        RawSubscription("vip_month", "b7d1c2a0-1001", "VIP month", BigDecimal("299.00"), true, null, 7, BigDecimal.ZERO, null, listOf("No ads", "Daily bonus")),
        RawSubscription("vip_year", "b7d1c2a0-1002", "VIP year", BigDecimal("2490.00"), true, null, null, null, null, listOf("No ads")),
    )
    internal val activePurchases = CopyOnWriteArrayList<ActivePurchaseResponse>()
    internal val purchasesHistory = CopyOnWriteArrayList<DonePurchaseResponse>()
    internal val userSubscriptions = CopyOnWriteArrayList<OrderSubscriptionResponse>()
    val analyticsEvents = CopyOnWriteArrayList<String>()

    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
        createContext("/") { exchange -> try { handle(exchange) } finally { exchange.close() } }
        start()
    }

    val baseUrl: String get() = "http://127.0.0.1:${server.address.port}/"

    private fun handle(exchange: HttpExchange) {
        val path = exchange.requestURI.path
        val token = exchange.requestHeaders.getFirst("Authorization")?.removePrefix("Bearer ")
        val (code, body: Any) = when {
            exchange.requestMethod == "POST" && path == "/analytics/events" -> {
                analyticsEvents += exchange.requestBody.readBytes().decodeToString()
                200 to emptyMap<String, Any>()
            }
            token == null || !isTokenValid(token) -> 401 to mapOf("error" to "unauthorized")
            else -> route(path.removePrefix("/applications/").substringAfter('/'), query(exchange.requestURI.rawQuery))
        }
        val bytes = gson.toJson(body).toByteArray()
        exchange.responseHeaders.add("Content-Type", "application/json")
        exchange.sendResponseHeaders(code, bytes.size.toLong())
        exchange.responseBody.write(bytes)
    }

    private fun route(route: String, query: Map<String, String>): Pair<Int, Any> = when (route) {
        "products" -> 200 to page(products, query)
        "subscriptions" -> 200 to page(subscriptions, query)
        "subscriptions/active" -> 200 to userSubscriptions
        "subscriptions/to-acknowledge" -> 200 to userSubscriptions.filter { !it.isConfirmed }
        "purchases/active" -> 200 to activePurchases
        "purchases/history" -> 200 to purchasesHistory
        else -> 404 to mapOf("error" to "not found")
    }

    /** The cursor is the index of the page's first item. */
    private fun page(items: List<Any>, query: Map<String, String>): Map<String, Any?> {
        val from = query["cursor"]?.toIntOrNull() ?: 0
        val size = query["size"]?.toIntOrNull() ?: items.size
        val to = minOf(items.size, from + size)
        return mapOf(
            "results" to items.subList(minOf(from, to), to),
            "previous_cursor" to if (from > 0) maxOf(0, from - size).toString() else null,
            "next_cursor" to if (to < items.size) to.toString() else null,
        )
    }

    private fun query(raw: String?): Map<String, String> = raw.orEmpty().split('&').filter { '=' in it }
        .associate { it.substringBefore('=') to URLDecoder.decode(it.substringAfter('='), "UTF-8") }

    private fun product(guid: String, id: String, name: String, price: String) =
        RemoteMarketProduct(guid, id, name, BigDecimal(price), "$name for the game", true, null)

    override fun close() = server.stop(0)
}
