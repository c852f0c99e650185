package com.renrinex.android.asdk.core.manager

import android.app.Application
import java.util.Locale

/** The app's configuration as pay pages need it: its current locale. */
object AppConfigHolder {
    @Volatile
    var application: Application? = null

    /** The first locale of the app's configuration, or the JVM default before init. */
    @JvmStatic
    fun getLocale(): Locale = application?.resources?.configuration?.locales?.get(0) ?: Locale.getDefault()
}
