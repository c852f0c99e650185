package com.renrinex.android.asdk.core.report.datong

import com.renrinex.android.asdk.core.log.LoggerFactory
import com.renrinex.android.asdk.core.report.beacon.QimeiManager
import java.util.concurrent.ConcurrentHashMap

/** The common parameters of every report event. */
object DatongHelper {
    val logger = LoggerFactory.getLogger("DatongHelper")

    private val params = ConcurrentHashMap<String, Any>()

    /** A null value removes the parameter. */
    operator fun set(key: String, value: Any?) {
        if (value == null) params.remove(key) else params[key] = value
    }

    fun snapshot(): Map<String, Any> = HashMap(params)

    /** The device id parameter, from the current QIMEI36. */
    fun refreshMainImei() {
        this["main_imei"] = QimeiManager.getInstance().qimei36Version
    }
}
