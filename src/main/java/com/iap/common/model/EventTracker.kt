package com.iap.common.model

import android.util.Log
import org.json.JSONObject

/** Tracks the cashier's events; each goes to the log under the tag EventTracker. */
object EventTracker {
    fun track(eventName: String, params: JSONObject) {
        Log.i("EventTracker", "$eventName $params")
    }
}
