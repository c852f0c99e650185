package com.renrinex.android.asdk.core.report.beacon

import android.text.TextUtils
import com.renrinex.android.asdk.core.ASDKManager
import com.renrinex.android.asdk.core.log.LoggerFactory
import com.renrinex.android.asdk.core.net.service.OrderService
import com.renrinex.android.asdk.core.thread.ThreadHelper
import com.renrinex.android.asdk.core.utils.PreferenceUtils
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import java.util.UUID
import java.util.concurrent.ConcurrentLinkedQueue

/**
 * Sends report events to the beacon report host that SDK init returns, one JSON POST an event
 * ({"event": key, "realtime": ..., "params": {name: text}}), in order. Events wait until the host
 * is known; a realtime event sends the waiting ones at once.
 */
object BeaconReporter {
    private val logger = LoggerFactory.getLogger("BeaconReporter")
    private val pending = ConcurrentLinkedQueue<BeaconEvent>()
    private val JSON = "application/json; charset=utf-8".toMediaType()

    /**
     * Makes this device's QIMEI pair (kept from an earlier start, else new) known to
     * QimeiManager.
     */
    fun initBeacon() {
        val manager = QimeiManager.getInstance()
        val qimei36 = manager.qimei36Version.takeUnless { TextUtils.isEmpty(it) } ?: UUID.randomUUID().toString()
        val qimei = PreferenceUtils.getString(ASDKManager.app, "key_qimei_cache").takeUnless { TextUtils.isEmpty(it) }
            ?: qimei36.replace("-", "").substring(0, 16)
        manager.saveQimei(qimei, qimei36)
    }

    fun scheduleReport(event: BeaconEvent) {
        pending.add(event)
        if (event.realtime) {
            flush()
        }
    }

    /** Sends what waits, on the work thread. */
    fun flush() {
        ThreadHelper.workHandler().post { send() }
    }

    private fun send() {
        val host = OrderService.beaconHost ?: return
        while (true) {
            val event = pending.peek() ?: return
            val body = buildJsonObject {
                put("event", event.key)
                put("realtime", event.realtime)
                put("params", buildJsonObject {
                    event.params.forEach { (k, v) -> put(k, JsonPrimitive(v?.toString() ?: "")) }
                })
            }.toString()
            val request = Request.Builder().url(host).post(body.toRequestBody(JSON)).build()
            try {
                OrderService.client.newCall(request).execute().use { rsp ->
                    if (!rsp.isSuccessful) {
                        logger.warn("beacon report ${event.key} failed: ${rsp.code}")
                        return
                    }
                }
            } catch (e: Exception) {
                logger.warn("beacon report ${event.key} failed", e)
                return
            }
            pending.poll()
        }
    }
}
