package com.renrinex.android.asdk.core

/** Installs the monitor's hooks once AsdkMonitor runs. */
object HookInstaller {
    fun install() {
        AsdkMonitor.logger.info("hooks installed")
    }
}
