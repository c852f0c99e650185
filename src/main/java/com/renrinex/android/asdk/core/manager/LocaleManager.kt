package com.renrinex.android.asdk.core.manager

import java.util.Locale

object LocaleManager {
    /** The language code pay pages take, e.g. "en" or "ru". */
    @JvmStatic
    fun getLanguage(locale: Locale): String = locale.language
}
