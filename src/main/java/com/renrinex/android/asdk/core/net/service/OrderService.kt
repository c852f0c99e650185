/*
 * Each public call encodes its request with JsonUtils, posts it signed to one route and decodes
 * the reply's JSON object into the response type. Suspending calls move the blocking work to
 * Dispatchers.IO through call. getConfig instead blocks the caller and reports network failures to
 * its listener rather than throwing them. sdkInit stores the hosts it receives in the companion
 * object, which every instance and BeaconReporter share. All requests go through one lazily built
 * OkHttpClient.
 */
package com.renrinex.android.asdk.core.net.service

import android.content.Context
import android.content.pm.PackageManager
import com.renrinex.android.asdk.base.ASDKNetworkException
import com.renrinex.android.asdk.core.ASDKManager
import com.renrinex.android.asdk.core.log.LoggerFactory
import com.renrinex.android.asdk.core.net.entity.ConfirmReq
import com.renrinex.android.asdk.core.net.entity.ConfirmRsp
import com.renrinex.android.asdk.core.net.entity.CreateOrderReq
import com.renrinex.android.asdk.core.net.entity.CreateOrderRsp
import com.renrinex.android.asdk.core.net.entity.GetConfigReq
import com.renrinex.android.asdk.core.net.entity.GetConfigRsp
import com.renrinex.android.asdk.core.net.entity.GetOpenInfoReq
import com.renrinex.android.asdk.core.net.entity.GetOpenInfoRsp
import com.renrinex.android.asdk.core.net.entity.GetPayListReq
import com.renrinex.android.asdk.core.net.entity.GetPayListRsp
import com.renrinex.android.asdk.core.net.entity.GetProductReq
import com.renrinex.android.asdk.core.net.entity.GetProductRsp
import com.renrinex.android.asdk.core.net.entity.QueryOrderReq
import com.renrinex.android.asdk.core.net.entity.QueryOrderRsp
import com.renrinex.android.asdk.core.net.entity.SDKInitReq
import com.renrinex.android.asdk.core.net.entity.SDKInitRsp
import com.renrinex.android.asdk.core.net.entity.VerifyReq
import com.renrinex.android.asdk.core.net.entity.VerifyRsp
import com.renrinex.android.asdk.core.rainbow.OnFetchListener
import com.renrinex.android.asdk.core.report.beacon.BeaconReporter
import com.renrinex.android.asdk.core.utils.DeviceUtils
import com.renrinex.android.asdk.core.utils.JsonUtils
import com.tencent.msdk.dns.MSDKDnsResolver
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.serialization.json.decodeFromJsonElement
import kotlinx.serialization.json.encodeToJsonElement
import kotlinx.serialization.json.intOrNull
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import okhttp3.Dns
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import java.util.concurrent.TimeUnit

/**
 * The ASDK backend client: JSON over HTTP POST, one route a call. The server comes from the app's
 * meta-data [META_SERVER_URL] until SDK init returns the business hosts. A reply whose retcode is
 * not 0, an HTTP error or an I/O failure becomes an ASDKNetworkException named after the route.
 */
internal class OrderService(val context: Context = ASDKManager.app) : ApiServiceClient {

    suspend fun sdkInit(req: SDKInitReq): SDKInitRsp {
        val rsp: SDKInitRsp = call("sdk/init", req)
        // A stored host is replaced only when the list has a non-empty entry, so an empty or
        // missing list keeps the earlier host.
        rsp.hosts?.biz?.firstOrNull { it.isNotEmpty() }?.let { bizHost = it }
        rsp.hosts?.beaconReport?.firstOrNull { it.isNotEmpty() }?.let { beaconHost = it }
        // Flushed after the hosts are stored, so events queued before the beacon host was known
        // can now go out.
        BeaconReporter.flush()
        return rsp
    }

    /** Blocking; hands the whole key→value map on, or success false when none came. */
    fun getConfig(req: GetConfigReq, listener: OnFetchListener) {
        // Only ASDKNetworkException is caught. Any other exception, such as a failed decode of the
        // reply, reaches the caller, and the listener is not called.
        val config = try {
            execute<GetConfigReq, GetConfigRsp>("config/get", req).config
        } catch (e: ASDKNetworkException) {
            logger.warn("get config failed", e)
            null
        }
        // An empty map counts as failure, the same as no config.
        listener.onFetch(!config.isNullOrEmpty(), config ?: emptyMap())
    }

    suspend fun getPayList(req: GetPayListReq): GetPayListRsp = call("pay/list", req)

    suspend fun getProducts(req: GetProductReq): GetProductRsp = call("product/get", req)

    override suspend fun createOrder(req: CreateOrderReq): CreateOrderRsp = call("order/create", req)

    suspend fun verify(req: VerifyReq): VerifyRsp = call("order/verify", req)

    suspend fun queryOrder(req: QueryOrderReq): QueryOrderRsp = call("order/query", req)

    suspend fun confirm(req: ConfirmReq): ConfirmRsp = call("order/confirm", req)

    suspend fun getOpenInfo(req: GetOpenInfoReq): GetOpenInfoRsp = call("login/open_info", req)

    /**
     * Q and R must be reified so execute can pick their serializers, and that requires inline.
     */
    private suspend inline fun <reified Q, reified R> call(route: String, req: Q): R =
        withContext(Dispatchers.IO) { execute<Q, R>(route, req) }

    private inline fun <reified Q, reified R> execute(route: String, req: Q): R {
        // The body is encoded once, and this same text is both signed and sent in post.
        val body = JsonUtils.json.encodeToJsonElement(req).toString()
        val text = post(route, body)
        // Text that is not a JSON object becomes code -1 with HTTP status 200. That includes the
        // "" post returns for a reply without a body.
        val obj = try {
            JsonUtils.json.parseToJsonElement(text).jsonObject
        } catch (e: Exception) {
            throw ASDKNetworkException(route, -1, "bad reply", 200, "", e)
        }
        // A missing or non-integer retcode counts as -1, so {"retcode":"x"} fails too.
        val retcode = obj["retcode"]?.jsonPrimitive?.intOrNull ?: -1
        if (retcode != ASDKNetworkException.NO_ERROR_CODE) {
            // The error carries the reply's errmsg, or "" when the reply has none.
            val errmsg = obj["errmsg"]?.jsonPrimitive?.content ?: ""
            throw ASDKNetworkException(route, retcode, errmsg, 200, "", null)
        }
        // The whole object is decoded into R, retcode and errmsg included.
        return JsonUtils.json.decodeFromJsonElement(obj)
    }

    private fun post(route: String, body: String): String {
        // The host from sdkInit wins. Until then, the meta-data url is read again on every post.
        // Without either, the call fails with status 0.
        val base = bizHost ?: serverUrl(context)
            ?: throw ASDKNetworkException(route, -1, "no server url", 0, "", null)
        val request = Request.Builder()
            .url(base.trimEnd('/') + "/" + route)
            .header("User-Agent", DeviceUtils.getUserAgent())
            .header(SIGN_HEADER, ASDKManager.sign(body))
            .post(body.toRequestBody(JSON))
            .build()
        try {
            client.newCall(request).execute().use { rsp ->
                if (!rsp.isSuccessful) {
                    // A status outside 200..299 fails with the HTTP code and message, and the body
                    // is not read.
                    throw ASDKNetworkException(route, -1, "", rsp.code, rsp.message, null)
                }
                // A successful reply without a body becomes "", which execute then rejects as a
                // bad reply.
                return rsp.body?.string() ?: ""
            }
        } catch (e: ASDKNetworkException) {
            // Rethrown as is, so the HTTP error above is not wrapped again by the catch below.
            throw e
        } catch (e: Exception) {
            // Other failures, such as I/O errors and timeouts, become code -1 with status 0 and
            // keep the cause.
            throw ASDKNetworkException(route, -1, e.message ?: "", 0, "", e)
        }
    }

    companion object {
        /** Meta-data of the app that names the ASDK server, e.g. "https://host:port/". */
        const val META_SERVER_URL = "asdk_server_url"

        /** Header carrying ASDKManager.sign of the request body. */
        const val SIGN_HEADER = "X-ASDK-Sign"

        private val JSON = "application/json; charset=utf-8".toMediaType()
        private val logger = LoggerFactory.getLogger("OrderService")

        /** First business host SDK init returned; used instead of the meta-data from then on. */
        @Volatile
        var bizHost: String? = null

        /** First beacon report host SDK init returned. */
        @Volatile
        var beaconHost: String? = null

        /**
         * Built on first use and shared by every OrderService and BeaconReporter, so they share
         * OkHttp's connection pool. Connecting times out after 10 s and reading after 15 s.
         */
        val client: OkHttpClient by lazy {
            OkHttpClient.Builder()
                .dns(object : Dns {
                    // Every hostname lookup goes to MSDKDnsResolver instead of OkHttp's system
                    // DNS.
                    override fun lookup(hostname: String) = MSDKDnsResolver.getInstance().getAddrsByName(hostname)
                })
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(15, TimeUnit.SECONDS)
                .build()
        }

        /**
         * Gives null when the package is not found or when the meta-data or key is missing. A
         * value that is not a string also gives null.
         */
        fun serverUrl(context: Context): String? = try {
            context.packageManager.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
                .metaData?.getString(META_SERVER_URL)
        } catch (e: PackageManager.NameNotFoundException) {
            null
        }
    }
}
