/*
 * Whenever this receiver gets a broadcast, it updates the network availability and network type
 * parameters that DatongHelper adds to each report event.
 */
package com.renrinex.android.asdk.core.report.datong

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.renrinex.android.asdk.core.utils.ConnectivityUtils
import com.renrinex.android.asdk.core.utils.NetworkUtils

/** Keeps the network parameters of report events current. */
class NetworkChangeReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent?) {
        // Stored as the text "true" or "false".
        DatongHelper["network_available"] = ConnectivityUtils.isNetworkAvailable(context).toString()
        DatongHelper["network_type_ex"] = NetworkUtils.getNetworkType(context)
    }
}
