package com.renrinex.android.asdk.core.rainbow

import android.app.Application
import com.renrinex.android.asdk.core.log.LoggerFactory

/**
 * Asks for the monitor switch of this app ("canASDKMonitor" + package name), which the full
 * fetch keeps for the next process start, where LogContentProvider reads it.
 */
object RainbowSetup {
    private val logger = LoggerFactory.getLogger("RainbowSetup")

    fun init(app: Application) {
        val key = "canASDKMonitor" + app.packageName
        RainbowConfig.requestConfigForKey(key) { value -> logger.info("$key: $value") }
    }
}
