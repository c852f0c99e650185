package com.renrinex.android.asdk.core.report.beacon

/** One event for the beacon report host; a realtime one is sent at once. */
class BeaconEvent(val key: String) {
    var realtime: Boolean = false
    val params: MutableMap<String, Any?> = LinkedHashMap()
}
