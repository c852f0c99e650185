/*
 * Records the application for locale lookups, then logs the package, version code and locale.
 */
package com.renrinex.android.asdk.core.manager

import android.app.Application
import com.renrinex.android.asdk.core.log.LoggerFactory

object AppInitializer {
    private val logger = LoggerFactory.getLogger("AppInitializer")

    fun init(app: Application) {
        // Set first, so the logged locale comes from the app's configuration rather than the JVM
        // default.
        AppConfigHolder.application = app
        logger.info("app ${AppInfo.packageName} versionCode ${AppInfo.versionCode}, locale ${AppConfigHolder.getLocale()}")
    }
}
